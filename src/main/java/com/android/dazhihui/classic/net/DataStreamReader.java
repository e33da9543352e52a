/*
 * Decodes little-endian binary fields from either a byte array or an input stream, both wrapped in
 * one DataInputStream that every reader method advances in turn, so callers must read fields in
 * exactly the order they were written. Multi-byte integers are built byte by byte with the low
 * byte first. The array, string and vector readers take their element count from a two-byte
 * unsigned prefix via readCount. On a short read, the byte readers throw RuntimeException, the
 * integer readers return 0 and readString returns null.
 */
package com.android.dazhihui.classic.net;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * 数据流
 * 
 */
public class DataStreamReader {

	private boolean closed = false;
	private ByteArrayInputStream byteSource;
	private DataInputStream input;
	private int offset = 0;

	public DataStreamReader(byte data[]) {
		byteSource = new ByteArrayInputStream(data);
		input = new DataInputStream(byteSource);
		try {
			input.available();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public DataStreamReader(InputStream is) {
		input = new DataInputStream(is);
	}

	public int readCount() {
		return readUnsignedShort();
	}

	/**
	 * Returns the next byte sign-extended to -128..127; any failure, including end of data,
	 * becomes an unchecked RuntimeException.
	 */
	public int readByte() {
		try {
			int nByte = input.readByte();
			return nByte;
		} catch (Exception e) {

		}
		throw new RuntimeException();
	}

	/**
	 * readFully blocks until nSize bytes arrive or throws, so a short stream surfaces as
	 * RuntimeException rather than as a partly filled array.
	 */
	public byte[] readBytes(int nSize) {
		try {
			byte[] szData = new byte[nSize];
			input.readFully(szData);
			return szData;
		} catch (Exception e) {

		}
		throw new RuntimeException();
	}

	/**
	 * Sign-extends the two-byte value. When bit 15 is set, inverting m - 1 and masking to 16 bits
	 * gives the magnitude, which is then negated; e.g. bytes FF FF give m = 65535, magnitude 1,
	 * result -1.
	 */
	public int readShort() {
		int m = readUnsignedShort();
		int n = m >> (16 - 1);
		if (n != 0) {
			m = (~(m - 1)) & 0xffff;
			m = -m;
		}
		return m;
	}

	/**
	 * Low byte first: bytes 0x34 0x12 give 0x1234 = 4660. If either read hits end of data, the
	 * EOFException is caught by the IOException handler and 0 is returned, which looks the same as
	 * a real zero.
	 */
	public int readUnsignedShort() {
		int n = 0;
		try {
			int ch1 = input.read();
			int ch2 = input.read();
			if ((ch1 | ch2) < 0)
				throw new EOFException();
			return n = (ch1 << 0) + (ch2 << 8);
		} catch (IOException e) {
		}
		return n;
	}

	public int readInt() {
		int m = readRawInt();
		int n = m >> (32 - 1);
		if (n != 0) {
			m = (~(m - 1)) & 0xffffffff;
			m = -m;
		}
		return m;
	}

	/**
	 * Three bytes, low byte first, sign-extended from bit 23: FF FF FF gives 0xFFFFFF, magnitude
	 * 1, result -1, while 01 00 00 gives 1. End of data returns 0.
	 */
	public int readInt24() {
		int n = 0;
		try {
			int ch1 = input.read();
			int ch2 = input.read();
			int ch3 = input.read();
			if ((ch1 | ch2 | ch3) < 0)
				throw new EOFException();
			n = (ch1 << 0) + (ch2 << 8) + (ch3 << 16);
			if (n >> (24 - 1) != 0) {
				n = (~(n - 1)) & 0xffffff;
				n = -n;
			}
		} catch (IOException e) {
		}
		return n;
	}

	public int readRawInt() {
		int n = 0;
		try {
			int ch1 = input.read();
			int ch2 = input.read();
			int ch3 = input.read();
			int ch4 = input.read();
			if ((ch1 | ch2 | ch3 | ch4) < 0)
				throw new EOFException();

			// Bytes 78 56 34 12 give 0x12345678; ch4 << 24 lands directly in the int sign bit, so
			// the value is already signed.
			n = ((ch1 << 0) + (ch2 << 8) + (ch3 << 16) + (ch4 << 24));
		} catch (IOException e) {
		}
		return n;
	}

	/**
	 * Reinterprets the little-endian 32-bit pattern as an IEEE 754 float; end of data yields 0.0
	 * through readRawInt.
	 */
	public float readFloat() {
		float value = 0;
		try {
			value = Float.intBitsToFloat(readRawInt());
		} catch (Exception ex) {
		}
		return value;
	}

	public int[] readIntArray() {
		int[] values = new int[readCount()];
		for (int i = 0; i < values.length; i++) {
			values[i] = readRawInt();
		}
		return values;
	}

	/**
	 * Each byte is widened to long before shifting, so shifts of 32 bits and more keep their
	 * bytes; an int shift would wrap the distance modulo 32.
	 */
	public long readLong() {
		long n = 0;
		try {
			long ch1 = input.read();
			long ch2 = input.read();
			long ch3 = input.read();
			long ch4 = input.read();
			long ch5 = input.read();
			long ch6 = input.read();
			long ch7 = input.read();
			long ch8 = input.read();
			if ((ch1 | ch2 | ch3 | ch4 | ch5 | ch6 | ch7 | ch8) < 0)
				throw new EOFException();
			return n = (ch1 << 0) + (ch2 << 8) + (ch3 << 16) + (ch4 << 24)
					+ (ch5 << 32) + (ch6 << 40) + (ch7 << 48) + (ch8 << 56);
		} catch (IOException e) {
		}
		return n;
	}

	/**
	 * The prefix is a byte count (0..65535), not a character count. A zero length yields an empty
	 * string, and a short stream yields null.
	 */
	public String readString() {
		String result = null;
		try {
			int nLen = readCount();
			byte[] data = new byte[nLen];
			input.readFully(data);
			result = new String(data, "UTF-8");
		} catch (IOException e) {

		}
		return result;
	}

	public String[] readStringArray() {
		String[] values = new String[readCount()];
		for (int i = 0; i < values.length; i++) {
			values[i] = readString();
		}
		return values;
	}

	/**
	 * flag 0 selects a two-byte length and any other value a four-byte one. For array-backed
	 * readers the length is checked against the remaining bytes before allocating, so a corrupt
	 * length cannot allocate past the data; stream-backed readers skip that check.
	 */
	public byte[] readSizedBytes(int flag) {
		int sizeOfBytes = flag == 0 ? readUnsignedShort() : readRawInt();
		if (sizeOfBytes < 0
				|| (byteSource != null && sizeOfBytes > byteSource.available())) {
			throw new RuntimeException();
		}
		byte[] bytes = new byte[sizeOfBytes];
		if (bytes.length != 0) {
			System.currentTimeMillis();
			int chunkSize = 0;
			try {
				// read may return fewer bytes than requested, so the loop continues from chunkSize
				// until the buffer is full; -1 means the stream ended early.
				while (chunkSize < bytes.length) {
					int read = input.read(bytes, chunkSize, bytes.length
							- chunkSize);
					if (read == -1) {
						throw new IOException();
					} else
						chunkSize += read;
				}
			} catch (IOException e) {
				throw new RuntimeException();
			}
		}
		return bytes;
	}

	/**
	 * For an array-backed reader, available() reports all remaining bytes, so this drains the
	 * rest; an I/O error returns null.
	 */
	public byte[] readAvailableBytes() {
		byte[] bytes = null;
		try {
			int len = input.available();
			bytes = new byte[len];
			for (int i = 0; i < len; i++)
				bytes[i] = input.readByte();
		} catch (IOException ex) {
			bytes = null;
		}
		return bytes;
	}

	public Vector readStringVector() {
		int size = readCount();
		Vector vector = new Vector(size);
		for (int i = 0; i < size; i++)
			vector.addElement(readString());
		return vector;
	}

	/**
	 * Unlike readBytes, a short read here only prints the trace and returns the buffer, whose
	 * unread tail stays zero.
	 */
	public byte[] readFixedBytes(int count) {
		byte[] bFields = new byte[count];
		try {
			input.readFully(bFields);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bFields;
	}
}
