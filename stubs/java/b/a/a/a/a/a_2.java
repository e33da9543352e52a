/* Stand-in: obfuscated name the code calls for pinyin4j 2.5.1 (net.sourceforge.pinyin4j); hands on to the real library. */
package b.a.a.a.a;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** BadHanyuPinyinOutputFormatCombination. */
public class a_2 extends BadHanyuPinyinOutputFormatCombination {
    public a_2(String message) {
        super(message);
    }
}
