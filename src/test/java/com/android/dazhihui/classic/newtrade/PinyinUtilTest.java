/*
 * Pins down PinyinUtil.getInitials: upper-case initials for Chinese characters, one result for
 * each combination of a character's readings, and null for blank input.
 */
package com.android.dazhihui.classic.newtrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PinyinUtilTest {

    @Test
    public void initialsAreUpperCaseAndKeepLetters() {
        // The digit drops out, while Latin letters stay with their own case.
        assertArrayEquals(new String[] {"PAaB"}, PinyinUtil.getInitials("平安a1B"));
    }

    @Test
    public void everyReadingOfACharacterGivesACombination() {
        // 长 reads zhang or chang
        assertArrayEquals(new String[] {"ZJ", "CJ"}, PinyinUtil.getInitials("长江"));
    }

    @Test
    public void blankInputGivesNull() {
        assertNull(PinyinUtil.getInitials(" "));
    }
}
