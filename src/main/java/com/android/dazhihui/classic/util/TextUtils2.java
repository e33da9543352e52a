/*
 * String helpers: a separator split that trims each piece and keeps empty ones, and a reader that
 * joins the lines of an asset file.
 */
package com.android.dazhihui.classic.util;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class TextUtils2 {

    /**
     * Throws NullPointerException for a null string and IllegalArgumentException for a null or
     * empty separator. Every piece is trimmed and empty pieces are kept, e.g. "a, ,b," split on
     * "," gives 'a', '', 'b', '', and an empty input gives one empty piece.
     */
    public static ArrayList<String> split(String s, String separator) {

        if (s == null) {
            throw new NullPointerException();
        }
        if (separator == null || separator.length() < 1) {
            throw new IllegalArgumentException();
        }
        ArrayList<String> res = new ArrayList<String>();
        int begin = 0;
        final int len = s.length();
        final int seplen = separator.length();
        int nextSep = begin;
        do {
            nextSep = s.indexOf(separator, begin);
            if (nextSep < 0) {
                nextSep = len;
            }
            String value = s.substring(begin, nextSep);
            res.add(value.trim());
            if (nextSep == len) {
                break;
            }
            begin = nextSep + seplen;
            // A separator at the very end adds a final empty piece, since the next search would
            // start past the end of the string.
            if (begin == len) {
                res.add("");
                break;
            }
        } while (true);
        return res;
    }

    /**
     * 读取assets目录下文件的文本内容
     */
    public static String readAssetText(AssetManager mgr, String fileName) throws IOException {
        // Line breaks are dropped, so lines "a" and "b" come back as "ab", and the reader is
        // closed even if reading fails.
        InputStreamReader inputReader = new InputStreamReader(mgr.open(fileName));
        BufferedReader bufReader = new BufferedReader(inputReader);
        String line = "";
        String res = "";
        try {
            while ((line = bufReader.readLine()) != null) {
                res += line;
            }
        } finally {
            bufReader.close();
        }
        return res;
    }

}
