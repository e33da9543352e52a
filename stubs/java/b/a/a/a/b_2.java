/* Stand-in: obfuscated name the code calls for pinyin4j 2.5.1 (net.sourceforge.pinyin4j); hands on to the real library. */
package b.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

/** HanyuPinyinOutputFormat (final in pinyin4j, so held). */
public class b_2 {
    public final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    /** setCaseType */
    public void a(a_2 caseType) {
        format.setCaseType(caseType.type);
    }

    /** setToneType */
    public void a(c_2 toneType) {
        format.setToneType(toneType.type);
    }

    /** setVCharType */
    public void a(d vCharType) {
        format.setVCharType(vCharType.type);
    }
}
