/* Stand-in: obfuscated name the code calls for pinyin4j 2.5.1 (net.sourceforge.pinyin4j); hands on to the real library. */
package b.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;

/** HanyuPinyinCaseType: a UPPERCASE, b LOWERCASE (pinyin4j's order). */
public class a_2 {
    public static final a_2 a = new a_2(HanyuPinyinCaseType.UPPERCASE);
    public static final a_2 b = new a_2(HanyuPinyinCaseType.LOWERCASE);

    final HanyuPinyinCaseType type;

    private a_2(HanyuPinyinCaseType type) {
        this.type = type;
    }
}
