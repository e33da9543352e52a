package com.android.dazhihui.classic.trade.protocol;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

/**
 * One block of a trade packet (RequestPacket type 2, replies of sub type above 10000). Blocks
 * travel as PacketBlock's do: byte 123, then per block its type, an int, the length and the data,
 * byte 58 between blocks and byte 125 at the end. Before the login handshake that int is 0; after
 * setKey it carries the command number the server handed out with the handshake.
 */
public class DataPacket {
    /** Type of an ordinary trade text block; the login handshake uses 13 and phone registration 15. */
    public static final int TYPE_TEXT = 0;

    private static byte[] sessionKey;
    private static int command;
    private static final Random random = new Random();

    private int type;
    private byte[] data;

    public DataPacket(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public DataPacket(byte[] data) {
        this(TYPE_TEXT, data);
    }

    public byte[] getData() {
        return this.data;
    }

    public static byte[] encode(DataPacket[] blocks) {
        PacketReader pr = new PacketReader();
        pr.writeByte(123);
        for (int i = 0; i < blocks.length; i++) {
            pr.writeInt(blocks[i].type);
            pr.writeInt(command);
            pr.writeInt(blocks[i].data.length);
            pr.writeBytes(blocks[i].data);
            if (i < blocks.length - 1) {
                pr.writeByte(58);
            }
        }
        pr.writeByte(125);
        return pr.toByteArray();
    }

    public static DataPacket[] decode(byte[] buf) {
        PacketReader pr = new PacketReader(buf);
        do {
        } while (pr.readByte() != 123);
        Vector<DataPacket> blocks = new Vector<DataPacket>(1);
        int separator;
        do {
            int type = pr.readInt();
            pr.readInt();
            int length = pr.readInt();
            if (length < 0 || length > buf.length) {
                throw new RuntimeException();
            }
            blocks.addElement(new DataPacket(type, pr.readBytes(length)));
            separator = pr.readByte();
        } while (separator == 58);
        if (separator != 125) {
            throw new RuntimeException();
        }
        DataPacket[] ret = new DataPacket[blocks.size()];
        blocks.copyInto(ret);
        return ret;
    }

    /** Keeps the key agreed in the handshake and the command number sent with every later block; null and 0 reset both. */
    public static void setKey(byte[] key, int cmd) {
        sessionKey = key;
        command = cmd;
    }

    public static byte[] randomBytes(int length) {
        byte[] ret = new byte[length];
        random.nextBytes(ret);
        return ret;
    }

    /** The text's bytes cut or padded with zeros to exactly length bytes. */
    public static byte[] toFixedBytes(String text, int length) {
        return Arrays.copyOf(PacketReader.encode(text), length);
    }

    /** Seconds since 1970. */
    public static int timestamp() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static boolean bytesEqual(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }
}
