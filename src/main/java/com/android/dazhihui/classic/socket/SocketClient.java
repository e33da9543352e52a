/*
 * Keeps one TCP connection and turns its bytes into whole replies for a caller that polls. A
 * caller connects first, which retries timed-out attempts and then opens the streams. send or
 * sendWithLength writes a request and restarts the timer, and receive returns a reply only when
 * bytes are already buffered. Replies from the trade address go through the overridable
 * parsePacket, which checks a 22-byte header and a checksum; all other replies are copied record
 * by record, guided by marker bytes. close ends the connection and also stops any retry loop.
 */
package com.android.dazhihui.classic.socket;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.net.NetConfig;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.trade.protocol.Checksum;
import com.android.dazhihui.classic.trade.protocol.PacketReader;
import com.android.dazhihui.classic.util.DebugLog;
import com.android.dazhihui.classic.util.UrlRouter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * <p>
 * SocketClient offers the APIs for sending/receiving data and parsing
 * packets.
 * </p>
 * 
 */
public class SocketClient {
	private Socket socket;

	protected InputStream input;

	private OutputStream output;

	private String host;

	private int port;

	private String address;

	private int pendingCount = 0;

	private int errorCount = 0;

	/**
	 * Also the retry flag for connectInternal: the loop runs while it is true and ends when a
	 * connect succeeds, after seven timed-out attempts, or when close clears it.
	 */
	private volatile boolean running = true;

	private long lastTime = 0;

	private ByteArrayOutputStream buffer;

	public SocketClient() {
		buffer = new ByteArrayOutputStream();
	}

	public void setRunning(boolean b) {
		running = b;
	}

	private void connectInternal(String h, int p) throws Exception {
		lastTime = System.currentTimeMillis();
		// Each pass makes a fresh Socket with a 5100 ms connect timeout. Only a
		// SocketTimeoutException leads to another try, and any other failure leaves connect at
		// once. The eighth pass throws, so at most seven attempts are made.
		int thisTry = 0;
		while (running) {
			thisTry++;
			// 重连超过7次，则认为连接不上服务器
			if (thisTry > 7) {
				DebugLog.print("throw time out exception");
				running = false;
				throw new SocketTimeoutException();
			}
			try {
				socket = new Socket();
				InetSocketAddress isa = new InetSocketAddress(h, p);
				DebugLog.print("socket new connection : " + h + ":" + p);
				socket.connect(isa, 5100);
				running = false;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			// readResponse compares address with NetConfig.tradeAddress to pick the reply format.
			address = new StringBuilder().append(h).append(":").append(p).toString();
			DebugLog.print("thisTry=" + String.valueOf(thisTry));
		}
		socket.setSendBufferSize(1024);
		socket.setReceiveBufferSize(10240);
		socket.setTcpNoDelay(true);
		input = socket.getInputStream();
		output = socket.getOutputStream();
		host = h;
		port = p;
	}

	public void connect(String h, int p) throws Exception {
		connectInternal(h, p);
	}

	/**
	 * Stores the reply length and the time since the last send or connect in GlobalState. Returns
	 * null when nothing was ready or parsing failed, and an empty array for a trade reply that
	 * failed its checksum.
	 */
	public byte[] receive() {
		byte[] response = readResponse();
		if (response != null) {
			// 记录收包长度和自发包起的耗时
			GlobalState.warningIndex = response.length;
			UrlRouter.logDebug("data.length = " + response.length);
			GlobalState.warningTime = System.currentTimeMillis() - lastTime;
		}
		return response;
	}

	private byte[] readResponse() {
		byte[] response = null;
		if (socket != null && input != null) {
			try {
				// available() keeps this from blocking: with no buffered bytes it returns null at
				// once.
				if (input.available() > 0) {
					UrlRouter.logDebug(address + "fdfs");
					UrlRouter.logDebug(NetConfig.tradeAddress + "fdfs");
					if (address.equals(NetConfig.tradeAddress)) {
						UrlRouter.logDebug(address + " -> ");
						response = parsePacket(input);
					} else {
						GlobalState.warningText = GlobalState.warningText
								+ "socket recieve begin. time = " + (System.currentTimeMillis() - lastTime) + "\n";
						UrlRouter.logDebug("do responsedata");
						DataStreamReader dsr = new DataStreamReader(input);
						PacketWriter wr = new PacketWriter();
						// A reply here is a run of records, each led by a marker byte and copied
						// into wr as read. For example, 0x7B with its two shorts and sized block,
						// then 0x7D, returns all of those bytes. A record led by 0x00 ends the
						// reply after itself, and any other marker leaves response null.
						while (true) {
							int magic = dsr.readByte();
							wr.writeByte(magic);
							if (magic == 0x7D) {
								response = wr.toBytes();
								break;
							} else if (magic == 0x7B || magic == 0x3A || magic == 0x00) {
								int type = dsr.readUnsignedShort();
								int status = dsr.readUnsignedShort();
								wr.writeShort(type);
								wr.writeShort(status);
								// The width of the block's size prefix depends on status bit
								// 0x0008 and on type, and the same lengthType is used to write the
								// block, so the copy keeps its original prefix.
								boolean isMultiFlag = (status & 0x0008) == 0x08 || type == 2956;
								int lengthType = 0;
								if (isMultiFlag) {
									lengthType = 1;
								}
								byte[] eo = dsr.readSizedBytes(lengthType);
								wr.writeSizedBytes(eo, lengthType);
								if (magic == 0x00) {
									response = wr.toBytes();
									break;
								}
							} else {
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				// Any read failure is only logged, and the partly read reply is dropped, so null
				// is returned.
				UrlRouter.logDebug("Host: " + host + "  SerHangIP2:" + NetConfig.serverHost);
				e.printStackTrace();
				if (host.equals(NetConfig.serverHost)) {
					UrlRouter.logError("SocketClient + " + host + ":" + port, " Parsing data error");
				}
			}
		}
		return response;
	}

	public void send(byte[] package0) throws Exception {
		try {
			// These are reset here so that values from the previous reply do not stay in place
			// until the next receive.
			GlobalState.warningIndex = 0;
			lastTime = System.currentTimeMillis();
			GlobalState.warningTime = 0;
			if (package0 != null) {
				output.write(package0, 0, package0.length);
				output.flush();
				UrlRouter.logDebug(address + " -> " + package0.length + " bytes");
			}
		} catch (Exception e) {
			throw e;
		}
	}

	public void sendWithLength(byte[] data, int len) throws Exception {
		try {
			GlobalState.warningIndex = 0;
			lastTime = System.currentTimeMillis();
			GlobalState.warningTime = 0;
			// Unlike send, there is no null check, and only the first len bytes are written.
			output.write(data, 0, len);
			output.flush();
		} catch (Exception e) {
			throw e;
		}
	}

	/*
	 * 读取服务器端返回的一个数据包并校验，校验失败时返回 null
	 */
	protected byte[] parsePacket(InputStream response) {
		// Reads the 22-byte header field by field and copies it into wr: checksum, two single
		// bytes, three ints and the body length.
		byte[] parsedData = null;
		try {
			response.available();
			DataStreamReader reader = new DataStreamReader(response);
			PacketWriter wr = new PacketWriter();
			int checksum = reader.readRawInt();
			wr.writeInt(checksum);
			int versionId = reader.readByte();
			wr.writeByte(versionId);
			int reserved = reader.readByte();
			wr.writeByte(reserved);
			wr.writeInt(reader.readRawInt());
			wr.writeInt(reader.readRawInt());
			wr.writeInt(reader.readRawInt());
			int vLen = reader.readRawInt();
			wr.writeInt(vLen);
			int remaining = vLen;
			// The body is read in pieces of at most 8192 bytes. With vLen 0 the do-while still
			// runs once and reads zero bytes.
			do {
				int chunk = Math.min(remaining, 8192);
				final byte[] variant = reader.readBytes(chunk);
				for (int i = 0; i < variant.length; i++) {
					wr.writeByte(variant[i]);
				}
				remaining -= chunk;
			} while (remaining > 0);
			byte[] hData = wr.toBytes();
			if (GlobalState.debugMode) {
				UrlRouter.logDebug("Trade Packet CRC Content Start...");
				for (int i = 0; i < hData.length; i++) {
					String string = Integer.toHexString(hData[i] & 0xFF);
					if (string.length() == 1) {
						string = "0" + string;
					}
					System.out.print(string.toUpperCase() + " ");
					if (i == hData.length - 1) {
						System.out.print("\n");
					}
				}
				UrlRouter.logDebug("Trade Packet CRC Content End...");
			}
			PacketReader pr = new PacketReader(hData);
			// The checksum covers everything after its own 4 bytes. For a 10-byte body that is 18
			// header bytes plus 10 body bytes, compared with the first int.
			pr.skipInt();
			int cs = Checksum.compute(pr.readBytes(pr.available()));
			if (cs == checksum) {
				// Real Data Check
				parsedData = hData;
			} else {
				// On a mismatch parsedData stays null, so receive reports nothing.
				// FramedSocketClient returns an empty array instead.
				UrlRouter.logError("NetAddr " + host + ":" + port, " Parsing data error, Response dumped!");
			}

		} catch (RuntimeException e) {
			UrlRouter.logError("Data Error", "Reading network data error from NetAddr " + host + ":" + port);
			e.printStackTrace();
		} catch (Exception e) {
			UrlRouter.logError("NetAddr " + host + ":" + port, " Parsing data error, Response dumped!");
			e.printStackTrace();
		}

		return parsedData;
	}

	/**
	 * 关闭Socket连接.
	 */
	public void close() {
		try {
			// running is cleared first so that a connect retry loop stops at its next check. Each
			// closed object is nulled, after which readResponse returns null.
			running = false;
			if (socket != null) {
				socket.close();
				socket = null;
			}
			if (input != null) {
				input.close();
				input = null;
			}
			if (output != null) {
				output.close();
				output = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
