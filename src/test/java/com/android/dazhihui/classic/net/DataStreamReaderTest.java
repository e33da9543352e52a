/*
 * Tests DataStreamReader on hand-built byte arrays. Numbers are read little-endian and signed, a
 * string is a 16-bit length followed by UTF-8 bytes, and a length that runs past the data throws.
 */
package com.android.dazhihui.classic.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class DataStreamReaderTest {

    /**
     * Taking ints lets literals such as 0xFE go in without casts; each one is narrowed to its low
     * byte.
     */
    private static DataStreamReader reader(int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        return new DataStreamReader(data);
    }

    @Test
    public void numbersAreLittleEndianAndSigned() {
        // Read in order as 2, 2, 4, 3, 8 and 1 bytes, twenty bytes in all.
        DataStreamReader r = reader(0x34, 0x12, 0xFE, 0xFF, 0x78, 0x56, 0x34, 0x12,
                0xFF, 0xFF, 0xFF, 0x01, 0, 0, 0, 0, 0, 0, 0x80, 0x9C);
        assertEquals(0x1234, r.readUnsignedShort());
        assertEquals(-2, r.readShort());
        assertEquals(0x12345678, r.readInt());
        // Three 0xFF bytes, sign-extended from 24 bits, give -1.
        assertEquals(-1, r.readInt24());
        // The low byte 0x01 comes first and the high byte 0x80 last, giving 0x8000000000000001.
        assertEquals(0x8000000000000001L, r.readLong());
        // 0x9C is 156 unsigned, and 156 - 256 = -100 signed.
        assertEquals(-100, r.readByte());
    }

    @Test
    public void stringsHaveU16LengthAndUtf8Bytes() {
        byte[] name = "股票".getBytes(StandardCharsets.UTF_8);
        // The count, then each string's length and bytes: 2 + (2 + 6) + (2 + 2) for the two
        // strings here.
        byte[] data = new byte[2 + 2 + name.length + 2 + 2];
        data[0] = 2; // count
        data[2] = (byte) name.length;
        System.arraycopy(name, 0, data, 4, name.length);
        int p = 4 + name.length;
        data[p] = 2;
        data[p + 2] = 'a';
        data[p + 3] = 'b';
        assertArrayEquals(new String[] {"股票", "ab"}, new DataStreamReader(data).readStringArray());
    }

    @Test(expected = RuntimeException.class)
    public void sizedBytesLongerThanThePacketAreRejected() {
        // The length says 5, but only 3 bytes follow.
        reader(0x05, 0x00, 1, 2, 3).readSizedBytes(0);
    }
}
