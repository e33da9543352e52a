/*
 * Frames a PacketWriter's payload for sending: two little-endian bytes of function id, two zero
 * bytes, two little-endian bytes of payload length, an optional four-byte little-endian session
 * id, then the payload. E.g. id 0x0203 with a 5-byte body starts 03 02 00 00 05 00. Only the low
 * 16 bits of the id and of the length are kept, and any exception leaves getData returning null.
 */
package com.android.dazhihui.classic.util;

import java.io.ByteArrayOutputStream;

import com.android.dazhihui.classic.net.PacketWriter;

public class Packet {
    private byte[] data = null;

    public Packet(PacketWriter writer) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            os.write(writer.getFunctionId() & 0xFF);
            os.write((writer.getFunctionId() >>> 8) & 0xFF);
            os.write(0x00);
            os.write(0x00);
            os.write(writer.toBytes().length & 0xFF);
            os.write((writer.toBytes().length >>> 8) & 0xFF);
            os.write(writer.toBytes());
            data = os.toByteArray();
            os.close();
        } catch (Exception e) {
        }
    }

    public Packet(PacketWriter writer, int sessionId) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            os.write(writer.getFunctionId() & 0xFF);
            os.write((writer.getFunctionId() >>> 8) & 0xFF);
            os.write(0x00);
            os.write(0x00);
            os.write(writer.toBytes().length & 0xFF);
            os.write((writer.toBytes().length >>> 8) & 0xFF);
            // The session id goes lowest byte first, after the length and before the payload.
            os.write((sessionId >>> 0) & 0xFF);
            os.write((sessionId >>> 8) & 0xFF);
            os.write((sessionId >>> 16) & 0xFF);
            os.write((sessionId >>> 24) & 0xFF);
            os.write(writer.toBytes());
            data = os.toByteArray();
            os.close();
        } catch (Exception e) {
        }
    }

    public byte[] getData() {
        return data;
    }

}
