/* Stand-in: obfuscated name the code calls for pinyin4j 2.5.1 (net.sourceforge.pinyin4j); hands on to the real library. */
package b.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/** HanyuPinyinVCharType: a WITH_U_AND_COLON, b WITH_V, c WITH_U_UNICODE (pinyin4j's order). */
public class d {
    public static final d a = new d(HanyuPinyinVCharType.WITH_U_AND_COLON);
    public static final d b = new d(HanyuPinyinVCharType.WITH_V);
    public static final d c = new d(HanyuPinyinVCharType.WITH_U_UNICODE);

    final HanyuPinyinVCharType type;

    private d(HanyuPinyinVCharType type) {
        this.type = type;
    }
}
