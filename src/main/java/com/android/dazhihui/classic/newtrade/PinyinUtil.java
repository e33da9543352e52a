/*
 * Turns a string into every possible string of initial letters. Each character maps to a list of
 * candidates. A Chinese character in U+4E00..U+9FA5 gives the uppercase first letter of each of
 * its readings, from pinyin4j. An ASCII letter keeps its own case, and anything else gives an
 * empty string. The per-character lists are then joined as a Cartesian product in input order. For
 * example, a two-character string whose first character has readings starting with "C" and "Z",
 * followed by "a", yields {"Ca","Za"}.
 */
package com.android.dazhihui.classic.newtrade;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音首字母
 *
 */
public class PinyinUtil {

    /**
     * 取得汉字的首拼音的头字母
     */
    private static String[] initialsOfChar(char c, HanyuPinyinOutputFormat format) throws BadHanyuPinyinOutputFormatCombination {
        // The tone-free, uppercase format is built once in getInitials and passed in for every
        // character.
        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
        if (pinyins == null || pinyins.length <= 0) {
            return  null;
        }
        String[] ret = new String[pinyins.length];
        // Initials are not deduplicated, so two readings starting with the same letter give two
        // equal entries, and the product repeats them.
        for (int i = 0; i < ret.length; i++) {
            ret[i] = pinyins[i].substring(0, 1);
        }
        return ret;
    }
    
    /**
     * 汉字转拼音，取拼音的头字母
     */
    public static String[] getInitials(String content) {
        // Null, empty and whitespace-only input return null; this also guarantees at least one row
        // for combineAll.
        if (content == null || content.trim().equalsIgnoreCase("")) {
            return null;
        }
        
        char[] input = content.toCharArray();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        // Row n holds the candidates for character n; every branch below fills it with at least
        // one string.
        String[][] pinyins = new String[content.length()][];
        for (int n = 0; n < input.length; n++) {
            char c = input[n];
            // Only a character in U+4E00..U+9FA5 is looked up; a failed lookup is printed, and
            // a failed or empty lookup gives an empty string.
            if (String.valueOf(c).matches("[\\u4E00-\\u9FA5]+")) {
                try {
                    pinyins[n] = initialsOfChar(input[n], format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
                if (pinyins[n] == null) {
                    pinyins[n] = new String[] {""};
                }
            }
            else if (c >= 'A' && c <= 'Z') {
                pinyins[n] = new String[1];
                pinyins[n][0] = String.valueOf(input[n]);
            }
            else if (c >= 'a' && c <= 'z') {
                pinyins[n] = new String[1];
                pinyins[n][0] = String.valueOf(input[n]);
            }
            else {
                pinyins[n] = new String[1];
                pinyins[n][0] = "";//other character
            }
        }
        return combineAll(pinyins);
    }
    
    private static String[] combineAll(String[][] pinyins) {
        // The product collapses all rows into one, so row 0 holds every combination.
        String[][] result = cartesianProduct(pinyins);
        return result[0];
    }
    
    private static String[][] cartesianProduct(String[][] pinyins) {
        // Each call joins the first two rows into one row of every pairwise concatenation, with
        // the first row as the outer loop, then recurses on the shorter stack. For example,
        // {{"A","B"},{"C"},{"D","E"}} becomes {{"AC","BC"},{"D","E"}} and then
        // {{"ACD","ACE","BCD","BCE"}}. The final size is the product of all row lengths, and a
        // single row is returned unchanged.
        String[][] result = pinyins;
        if(pinyins.length >= 2) {
            int len1 = pinyins[0].length;
            int len2 = pinyins[1]. length;
            String[] combine_1_2 = new String[len1 * len2];
            int nCount = 0;
            for(int n = 0; n < len1; n++) {
                for(int k = 0; k < len2; k++) {
                    combine_1_2[nCount] = pinyins[0][n] + pinyins[1][k];
                    nCount++;
                }
            }
            // Slot 0 takes the joined row; rows from index 2 on shift down by one.
            String[][] newStack = new String[pinyins.length - 1][];
            for(int n = 2; n < pinyins.length; n++) {
                newStack[n-1] = pinyins[n];
            }
            newStack[0] = combine_1_2;
            result = cartesianProduct(newStack);
        }
        return result;
    } 
}
