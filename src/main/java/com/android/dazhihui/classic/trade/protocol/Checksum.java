package com.android.dazhihui.classic.trade.protocol;

import java.util.zip.CRC32;

/**
 * Checksum of a trade socket packet: CRC-32 of the header after its checksum int plus the body.
 */
public class Checksum {
    public static int compute(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, data.length);
        return (int) crc.getValue();
    }
}
