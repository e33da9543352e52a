package com.android.dazhihui.classic.socket;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.trade.protocol.Checksum;
import com.android.dazhihui.classic.util.UrlRouter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * Socket client for the framed protocol: a 22-byte header that starts with
 * the checksum and ends with the body length, followed by the body.
 * </p>
 * 
 */
public class FramedSocketClient extends SocketClient {
	private int expectedChecksum = 0;

	/**
	 * Reused for every packet, so only the returned copy may be kept.
	 */
	private byte[] header = new byte[22];

	@Override
	protected byte[] parsePacket(InputStream response) {
		byte[] parsedData = null;
		byte[] varient = null;

		if (response != null) {
			try {
				UrlRouter.logDebug("incoming data len: " + response.available());
			} catch (IOException e1) {
				e1.printStackTrace();
				return parsedData;
			}

			// Anything short of a full 22-byte header gives null, including end of stream or a
			// read that returns nothing.
			if (readFully(header) == header.length) {
				// The body length is the little-endian int in the last 4 header bytes, and the
				// checksum is the int in the first 4.
				int packetLen = readIntLE(header, header.length - 4);
				expectedChecksum = readIntLE(header, 0);

				// A negative length is rejected with null.
				if (packetLen >= 0) {
					varient = readBody(packetLen);

					if (varient != null) {
						// the checksum covers the header after its first 4 bytes plus the body
						byte[] hData = new byte[packetLen + 22 - 4];
						System.arraycopy(header, 4, hData, 0, 18);
						System.arraycopy(varient, 0, hData, 18, packetLen);

						int cs = Checksum.compute(hData);
						if (cs == expectedChecksum) {
							// Returns the header plus the body. For packetLen 100 the checksum
							// input is 118 bytes and the result is 122 bytes.
							parsedData = new byte[packetLen + 22];
							System.arraycopy(header, 0, parsedData, 0, 22);
							System.arraycopy(varient, 0, parsedData, 22, packetLen);
							dumpPacket(parsedData);

						} else {
							// A reply that fails its checksum is still this request's reply: it
							// comes back empty, so the next reply is matched to the next request.
							parsedData = new byte[0];
						}
					}
				}

			}

		}
		return parsedData;
	}

	// Reads the body piece by piece so that memory grows only with the bytes received.
	private byte[] readBody(int length) {
		// A length of 0 returns an empty array. A short read of any piece returns null.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		int rem = length;
		while (rem > 0) {
			byte[] part = new byte[Math.min(rem, 8192)];
			int n = readFully(part);
			if (n != part.length) {
				return null;
			}
			out.write(part, 0, n);
			rem -= n;
		}
		return out.toByteArray();
	}

	// Reads a little-endian int at the given offset, or -1 for a null buffer.
	private int readIntLE(byte[] buffer, int offset) {
		// For example, bytes 10 27 00 00 give 0x2710 = 10000.
		int value = 0xFFFFFFFF;

		if (buffer != null) {
			int offs = offset;
			value = (buffer[offs++] & 0xFF) << 0;
			value |= (buffer[offs++] & 0xFF) << 8;
			value |= (buffer[offs++] & 0xFF) << 16;
			value |= (buffer[offs++] & 0xFF) << 24;
		}

		return value;
	}

	/**
	 * Reads from the inherited input stream, which is the same stream readResponse passes in.
	 * Returns the count copied, which is short when a read returns 0 or fails, and -1 at end of
	 * stream.
	 */
	private int readFully(byte[] array) {
		int capacity = 0; // the length of the array
		int offset = 0; // the offset of the the array
		int len = 0; // the read or unread length of total data

		len = capacity = array.length;

		int rem = len;

		byte[] buf = new byte[len]; // the buffer to hold bytes received from
		// the socket
		while (rem > 0) {
			try {
				len = input.read(buf, 0, rem);

				// EOF
				if (len < 0) {
					rem = offset = -1;
					break;
				}

				// Nothing received
				if (len == 0) {
					offset = capacity - rem; // offset
					break;
				}

				System.arraycopy(buf, 0, array, offset, len);

				offset += len;
				rem -= len;

			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}

		return offset;
	}

	void dumpPacket(byte[] parsedData) {
		// Prints a hex dump only when GlobalState.debugMode is set, each byte as two upper-case
		// digits.
		if (GlobalState.debugMode) {
			System.out.println("Trade Packet CRC Content Start...");
			for (int i = 0; i < parsedData.length; i++) {
				String string = Integer.toHexString(parsedData[i] & 0xFF);
				if (string.length() == 1) {
					string = "0" + string;
				}
				System.out.print(string.toUpperCase() + " ");
				if (i == parsedData.length - 1) {
					System.out.print("\n");
				}
			}
			System.out.println("Trade Packet CRC Content End...");
		}
	}

}
