/* Stand-in: obfuscated name the code calls for pinyin4j 2.5.1 (net.sourceforge.pinyin4j); hands on to the real library. */
package b.a.a;

import b.a.a.a.a.a_2;
import b.a.a.a.b_2;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** PinyinHelper. */
public class c_2 {
    /** toHanyuPinyinStringArray */
    public static String[] a(char c, b_2 format) throws a_2 {
        try {
            return PinyinHelper.toHanyuPinyinStringArray(c, format.format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            throw new a_2(e.getMessage());
        }
    }
}
