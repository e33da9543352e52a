/* Stand-in: obfuscated name the code calls for pinyin4j 2.5.1 (net.sourceforge.pinyin4j); hands on to the real library. */
package b.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/** HanyuPinyinToneType: a WITH_TONE_NUMBER, b WITHOUT_TONE, c WITH_TONE_MARK (pinyin4j's order). */
public class c_2 {
    public static final c_2 a = new c_2(HanyuPinyinToneType.WITH_TONE_NUMBER);
    public static final c_2 b = new c_2(HanyuPinyinToneType.WITHOUT_TONE);
    public static final c_2 c = new c_2(HanyuPinyinToneType.WITH_TONE_MARK);

    final HanyuPinyinToneType type;

    private c_2(HanyuPinyinToneType type) {
        this.type = type;
    }
}
