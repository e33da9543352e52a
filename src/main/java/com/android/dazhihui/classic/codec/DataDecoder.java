package com.android.dazhihui.classic.codec;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Decoder of the compressed reply fields: 2942, 2944 and 2933 sent with attribute 2, and the
 * compressed rows of 2951 (row type 0x81).
 * Format: the value is a zlib stream (RFC 1950; java.util.zip.Deflater encodes it) of the plain
 * bytes in the layout the readers expect. In a 2951 row the plain bytes are
 * {B type, H length, then length bytes of little-endian ints}, and each price in them is stored
 * as its difference from the row's reference price: the second int of every 8-byte minute point
 * (type 1), or ints 2 to 5 of every 20-byte k-line record (other types).
 */
public class DataDecoder {

    public static byte[] decode2942(byte[] data) {
        return inflate(data, data.length);
    }

    public static byte[] decode2944(byte[] data) {
        return inflate(data, data.length);
    }

    public static byte[] decode2933(byte[] data) {
        return inflate(data, data.length);
    }

    //type: the row type as sent (high bit = compressed); refPrice: the row's reference price
    public static byte[] decode(byte[] data, int type, int length, int refPrice) {
        byte[] plain = inflate(data, length);
        int step = (plain[0] & 0x7f) == 1 ? 8 : 20;
        for (int off = 3; off + step <= plain.length; off += step) {
            for (int col = 4; col < step; col += 4) {
                int p = off + col;
                int v = (plain[p] & 0xff) | (plain[p + 1] & 0xff) << 8 | (plain[p + 2] & 0xff) << 16 | plain[p + 3] << 24;
                v += refPrice;
                plain[p] = (byte) v;
                plain[p + 1] = (byte) (v >> 8);
                plain[p + 2] = (byte) (v >> 16);
                plain[p + 3] = (byte) (v >> 24);
            }
        }
        return plain;
    }

    private static byte[] inflate(byte[] data, int length) {
        Inflater inflater = new Inflater();
        inflater.setInput(data, 0, length);
        ByteArrayOutputStream out = new ByteArrayOutputStream(length * 4);
        byte[] buffer = new byte[1024];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IllegalArgumentException("truncated data");
                }
                out.write(buffer, 0, count);
            }
        } catch (DataFormatException e) {
            throw new IllegalArgumentException(e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }
}
