/*
 * Builds the payload of one request section in memory, tagged with a function id that
 * RequestPacket.encode reads along with toBytes when it frames each writer. Numbers are written
 * low byte first. Strings, arrays and vectors get a two-byte count in front of them. Every write
 * goes through the data stream into one byte buffer, and toBytes copies out what has been written
 * so far.
 */
package com.android.dazhihui.classic.net;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class PacketWriter {
	
	private int functionId;
    private DataOutputStream output;
    private ByteArrayOutputStream buffer;
    private boolean    flag;

	public PacketWriter (int id, boolean needShow) {
	    this();
	    functionId = id;
	    flag = needShow;
	}
	
	public PacketWriter (int id) {
	    this();
	    functionId = id;
	    flag = false;
	}
	
	/**
	 * With this constructor functionId stays 0. All writes go through output into buffer, so the
	 * two fields must stay paired.
	 */
	public PacketWriter () {
		buffer = new ByteArrayOutputStream();
		output = new DataOutputStream (buffer);
	}
	
	public void writeCount (int value) {
		// A count takes the same two-byte form as a short, so only its low 16 bits survive: 70000
		// (0x11170) is written as 70 11.
		writeShort (value);
	}
	
	public void writeByte (int value) {
		try {
			output.writeByte (value);
		} catch (Exception ex) {
			// The failure is rethrown unchecked and without its cause, so callers need no throws
			// clause. Every write method here does the same.
			throw new RuntimeException();
		}
	}
	
	//小端写入两个字节
	public void writeShort (int value) {
		try {
			// Example: 0x1234 is written as 34 12, and bits above the low 16 are dropped.
			int value0 = (value >>>  0) & 0x00FF;
			int value1 = (value >>>  8) & 0x00FF;
			output.write ( (value >>>  0) & 0x00FF);
			output.write ( (value >>>  8) & 0x00FF);
		} catch (Exception ex) {
			throw new RuntimeException ();
		}

	}
	
	//小端写入四个字节
	public void writeInt (int value) {
		try {
			output.write ( (value >>>  0) & 0x000000FF);
			output.write ( (value >>>  8) & 0x000000FF);
			output.write ( (value >>> 16) & 0x000000FF);
			output.write ( (value >>> 24) & 0x000000FF);
		} catch (Exception ex) {
			throw new RuntimeException ();
		}
	}
	
	public void writeFloat (float value) {
		try {
		    // The float goes out as its IEEE-754 bit pattern in the same low-first order: 1.0f is
		    // 0x3F800000, written as 00 00 80 3F.
		    writeInt(Float.floatToIntBits(value));
		} catch (Exception ex) {
			throw new RuntimeException ();
		}
	}
	
	public void writeIntArray (int[] value) {
		writeCount (value.length);
		for (int i = 0; i < value.length; i ++) {
			writeInt (value[i]);
		}
	}
	
	public void writeLong (long value) {
		try {
			// Eight bytes go out lowest first. The byte cast keeps the same low 8 bits that write
			// would keep anyway.
			output.write ( (byte) ( (value >>>  0) & 0x00000000000000FF));
			output.write ( (byte) ( (value >>>  8) & 0x00000000000000FF));
			output.write ( (byte) ( (value >>> 16) & 0x00000000000000FF));
			output.write ( (byte) ( (value >>> 24) & 0x00000000000000FF));
			output.write ( (byte) ( (value >>> 32) & 0x00000000000000FF));
			output.write ( (byte) ( (value >>> 40) & 0x00000000000000FF));
			output.write ( (byte) ( (value >>> 48) & 0x00000000000000FF));
			output.write ( (byte) ( (value >>> 56) & 0x00000000000000FF));
		} catch (Exception ex) {
			throw new RuntimeException ();
		}
	}
	
	public void writeString (String value) {
		try {
			// The count is the UTF-8 byte length, not the character count: "中" counts 3. Any
			// failure, a null value included, becomes an unchecked exception.
			byte[] val = value.getBytes("UTF-8");
			writeCount (val.length);
			output.write (val);
		} catch (Exception ex) {
			throw new RuntimeException ();
		}
	}
	
	public void writeStringArray (String[] value) {
		writeCount (value.length);
		for (int i = 0; i < value.length; i ++) {
			writeString (value[i]);
		}
	}
	
	public void writeSizedBytes (byte[] value, int type) {
		// Type 0 gives a two-byte length prefix and any other value a four-byte one. For 3 bytes,
		// type 0 writes 03 00 before the data, and type 1 writes 03 00 00 00.
		if (type == 0) {
			writeShort (value.length);
		} else {
			writeInt (value.length);
		}
		for (int i = 0; i < value.length; i ++) {
			writeByte (value[i]);
		}
	}
	
	public void writeRawBytes(byte[] value) {
		// No length prefix is written, so the reader must already know the size.
		for(int i = 0;i < value.length; i++){
			writeByte(value[i]);
		}
	}
	
	public int getFunctionId () {
		return functionId;
	}
	
	public byte[] toBytes () {
		// Each call returns a fresh copy, so bytes written after a copy was taken never show up in
		// that copy.
		return buffer.toByteArray ();
	}
	
	public void writeStringVector (Vector value) {
		int len = value.size ();
		writeCount (len);
		for (int i = 0; i < len; i ++) {
			writeString ( (String) value.elementAt (i));
		}
	}
	
	public void writeStringVectorBackwards (Vector value) {
		int len = value.size ();
		writeCount (len);
		// The count comes first, then the strings from last to first: ["a","b"] gives 2, "b", "a".
		for (int i = len - 1; i >= 0; i --) {
			writeString ( (String) value.elementAt (i));
		}
	}
	
	//反向写
	public void writeStringVectorReversed(Vector value) {
		int len = value.size();
		writeCount(len);
		for (int i = len - 1; i >= 0; i--)
			writeString((String) value.elementAt(i));
	}

	public void writeStringVectorRange(Vector value, int start, int count) {
		int vsize = value.size();
		// The count is clipped so the range stops at the vector's end: with size 5, start 3 and
		// count 4, count becomes 2 and elements 3 and 4 are written.
		if ((start + count) > vsize)
			count = vsize - start;
		writeCount(count);
		for (int i = start; i < start + count; i++)
			writeString((String) value.elementAt(i));
	}
	
	/**
	 * After this both streams are null, so toBytes and every write fail. Call it only once the
	 * bytes have been taken. An IOException from closing is ignored.
	 */
	public void close () {
		try {
		if (output != null) {
			output.close ();
		}
		if (buffer != null) {
			buffer.close ();
		}
		output = null;
		buffer = null;
	} catch (IOException ex) {}
	}
}
