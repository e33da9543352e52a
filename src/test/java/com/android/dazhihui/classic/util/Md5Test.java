/*
 * Checks the MD5 helpers against known digests, printing each digest as lowercase hex.
 */
package com.android.dazhihui.classic.util;

import static org.junit.Assert.assertEquals;

import com.android.dazhihui.classic.trade.protocol.Md5Digest;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class Md5Test {

    /**
     * Writes two hex digits per byte. Masking with 0xFF keeps a negative byte such as 0x90 from
     * printing as a sign-extended int, and %02x pads 0x01 to 01.
     */
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    @Test
    public void md5DigestMatchesKnownDigestsAcrossBlocks() {
        // Three bytes fit in one 64-byte block; the next check crosses into a second block.
        assertEquals("900150983cd24fb0d6963f7d28e17f72",
                hex(Md5Digest.digest("abc".getBytes(StandardCharsets.US_ASCII))));
        // 80 bytes: more than one 64-byte block
        assertEquals("57edf4a22be3c955ac49da2e2107b67a", hex(Md5Digest.digest(
                "12345678901234567890123456789012345678901234567890123456789012345678901234567890"
                        .getBytes(StandardCharsets.US_ASCII))));
    }

    @Test
    public void md52GivesPaddedHex() {
        // This is the digest of the empty input.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md52.md5Hex(""));
    }

    @Test
    public void md5WritesBytesBelow0x10WithALeadingZero() {
        // 90 01 50 98 ...: the 01 byte is written "01"
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5.md5Hex("abc"));
    }
}
