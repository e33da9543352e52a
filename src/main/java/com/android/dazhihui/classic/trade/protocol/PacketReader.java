package com.android.dazhihui.classic.trade.protocol;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Reads and writes the binary parts of trade packets: single bytes, little-endian ints (as
 * net.PacketWriter and the trade socket header use) and raw byte runs. A reader made on an array
 * reads it from the front; one made without writes into a growing buffer. Trade text is UTF-8.
 */
public class PacketReader {
    private byte[] buf;
    private int pos;
    private ByteArrayOutputStream out;

    public PacketReader() {
        this.out = new ByteArrayOutputStream();
    }

    public PacketReader(byte[] data) {
        this.buf = data;
        this.pos = 0;
    }

    // Reading past the end throws, as a short packet is a broken one.
    public int readByte() {
        if (this.pos >= this.buf.length) {
            throw new RuntimeException();
        }
        return this.buf[this.pos++];
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public int readInt() {
        return (readByte() & 255) | ((readByte() & 255) << 8) | ((readByte() & 255) << 16) | ((readByte() & 255) << 24);
    }

    public void skipInt() {
        readInt();
    }

    public byte[] readBytes(int length) {
        if (length < 0 || this.pos + length > this.buf.length) {
            throw new RuntimeException();
        }
        byte[] ret = new byte[length];
        System.arraycopy(this.buf, this.pos, ret, 0, length);
        this.pos += length;
        return ret;
    }

    public int available() {
        return this.buf.length - this.pos;
    }

    public void writeByte(int value) {
        this.out.write(value);
    }

    public void writeInt(int value) {
        this.out.write(value & 255);
        this.out.write((value >>> 8) & 255);
        this.out.write((value >>> 16) & 255);
        this.out.write((value >>> 24) & 255);
    }

    public void writeBytes(byte[] data) {
        this.out.write(data, 0, data.length);
    }

    public byte[] toByteArray() {
        return this.out.toByteArray();
    }

    /** Trade text to bytes; null gives an empty array. */
    public static byte[] encode(String text) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }

    /** Bytes of a trade text block back to the text; null gives "". */
    public static String toText(byte[] data) {
        if (data == null) {
            return "";
        }
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }
}
