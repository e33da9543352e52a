/*
 * Frames a list of typed byte blocks into one buffer and parses such a buffer back. encode writes
 * '{' (123), then for each block its type, a zero int, the data length and the data, with ':' (58)
 * between blocks and '}' (125) at the end. decode skips bytes up to the first '{' and reads blocks
 * for as long as each one is followed by ':'.
 */
package com.android.dazhihui.classic.trade.protocol;

import java.util.Vector;

public class PacketBlock {
    private int type;
    private byte[] data;

    /**
     * Used only by decode, which fills the fields directly.
     */
    private PacketBlock() {
    }

    public PacketBlock(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return this.type;
    }

    public byte[] getData() {
        return this.data;
    }

    public static byte[] encode(PacketBlock[] blocks) {
        PacketReader pr = new PacketReader();
        pr.writeByte(123);
        for (int i = 0; i < blocks.length; i++) {
            PacketBlock block = blocks[i];
            pr.writeInt(block.type);
            pr.writeInt(0);
            pr.writeInt(block.data.length);
            pr.writeBytes(block.data);
            if (i < blocks.length - 1) {
                pr.writeByte(58);
            }
        }
        pr.writeByte(125);
        return pr.toByteArray();
    }

    public static PacketBlock[] decode(byte[] buf) {
        PacketReader pr = new PacketReader(buf);
        do {
        } while (pr.readByte() != 123);
        Vector blocks = new Vector(1);
        int separator;
        do {
            PacketBlock block = new PacketBlock();
            block.type = pr.readInt();
            pr.readInt();
            int length = pr.readInt();
            // A length below zero or above the whole input size ends parsing with an exception.
            if (length < 0 || length > buf.length) {
                throw new RuntimeException();
            }
            block.data = pr.readBytes(length);
            blocks.addElement(block);
            separator = pr.readByte();
        } while (separator == 58);
        // Anything but '}' after the last block is rejected.
        if (separator != 125) {
            throw new RuntimeException();
        }
        PacketBlock[] ret = new PacketBlock[blocks.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (PacketBlock) blocks.elementAt(i);
        }
        return ret;
    }
}
