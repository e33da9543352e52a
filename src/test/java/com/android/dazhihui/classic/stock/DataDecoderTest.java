/*
 * Checks DataDecoder against zlib data made with java.util.zip. deflate compresses plain bytes,
 * and ints builds a field made of a type byte, a 16-bit little-endian length and little-endian
 * ints. One test expects decode2942, decode2944 and decode2933 to return the plain bytes. The
 * other expects decode to rebuild minute and k-line records by adding the reference price to the
 * stored differences.
 */
package com.android.dazhihui.classic.stock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.android.dazhihui.classic.codec.DataDecoder;
import com.android.dazhihui.classic.net.DataStreamReader;

import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;

/** DataDecoder against the encoding the stand-in uses: a zlib stream of the plain field (java.util.zip.Deflater). */
public class DataDecoderTest {

    /**
     * Closing the DeflaterOutputStream in try-with-resources finishes the stream, so out holds a
     * complete zlib stream including its trailer.
     */
    private static byte[] deflate(byte[] plain) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(out)) {
            d.write(plain);
        }
        return out.toByteArray();
    }

    /**
     * Layout: b[0] holds the type, b[1] and b[2] the byte count low byte first, then each int as
     * four bytes low byte first. For example, two values give a length of 8, written as 08 00, and
     * 930 is written as A2 03 00 00.
     */
    private static byte[] ints(int type, int... values) {
        byte[] b = new byte[3 + values.length * 4];
        b[0] = (byte) type;
        b[1] = (byte) (values.length * 4);
        b[2] = (byte) (values.length * 4 >> 8);
        for (int i = 0; i < values.length; i++) {
            for (int k = 0; k < 4; k++) {
                b[3 + i * 4 + k] = (byte) (values[i] >> 8 * k);
            }
        }
        return b;
    }

    @Test
    public void attribute2FieldsInflateToThePlainBytes() throws Exception {
        byte[] plain = new byte[5000]; // longer than the inflater's buffer
        for (int i = 0; i < plain.length; i++) {
            // A pattern that changes from byte to byte, so a dropped or shifted chunk in the
            // output shows up as a mismatch.
            plain[i] = (byte) (i * 7);
        }
        assertArrayEquals(plain, DataDecoder.decode2942(deflate(plain)));
        assertArrayEquals(plain, DataDecoder.decode2944(deflate(plain)));
        assertArrayEquals(plain, DataDecoder.decode2933(deflate(plain)));
    }

    @Test
    public void compressedRowPricesAreAddedToTheReferencePrice() throws Exception {
        // minute points (type 1): time, price - ref; only the price is restored
        byte[] minute = deflate(ints(0x01, 930, -3, 931, 5));
        // 710 is the reference price: the times 930 and 931 pass through, while -3 and 5 become
        // 707 and 715.
        DataStreamReader r = new DataStreamReader(DataDecoder.decode(minute, -127, minute.length, 710));
        assertEquals(1, r.readByte());
        // 16 is the byte length of the four ints and is expected unchanged after decoding.
        assertEquals(16, r.readUnsignedShort());
        int[] expected = {930, 707, 931, 715};
        for (int v : expected) {
            assertEquals(v, r.readRawInt());
        }
        // k-line records (other types, 20 bytes): date, four prices - ref
        byte[] kline = deflate(ints(0x02, 20231229, 4, 5, -4, 0));
        r = new DataStreamReader(DataDecoder.decode(kline, -127, kline.length, 710));
        r.readByte();
        r.readUnsignedShort();
        // Each price gains 710, so 4 becomes 714, 5 becomes 715, -4 becomes 706 and 0 becomes 710;
        // the date is left as stored.
        int[] bar = {20231229, 714, 715, 706, 710};
        for (int v : bar) {
            assertEquals(v, r.readRawInt());
        }
    }
}
