/*
 * Carries request and reply traffic over one SocketClient using three threads. startConnecting
 * hands off to ConnectThread, which, under stateLock, builds a FramedSocketClient in mode 1 or a
 * plain SocketClient otherwise, connects it, and on success starts this Runnable. run starts a
 * reader thread and then acts as the sender itself. Requests move from addRequest to the requests
 * queue, and then to sentRequests as they are written. Each reply read is paired with the oldest
 * sent request, so pairing relies on replies arriving in send order. Callers poll with
 * pollResponse and pollError, and cleanup stops both loops.
 */
package com.android.dazhihui.classic.socket;

import com.android.dazhihui.classic.net.ConnectionListener;
import com.android.dazhihui.classic.net.NetConfig;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.util.DebugLog;
import com.android.dazhihui.classic.util.UrlRouter;

import java.util.LinkedList;

/**
 * <p>
 * SocketManager, it encapsulates the operations for socket library, queues
 * the requests and collects the responses and errors.
 * </p>
 * 
 */
public class SocketManager implements Runnable {
	private SocketClient socketClient = null;

	private ConnectionListener config = null;

	private ResponsePacket currentResponse = null;

	private volatile boolean running = false;

	private ConnectThread connectThread = null;

	// 直接处理结果的列表
	private LinkedList<ResponsePacket> responses = new LinkedList<ResponsePacket>();

	// 未处理的请求包队列
	private LinkedList<RequestPacket> requests = new LinkedList<RequestPacket>();

	// 已发送的请求包，等待响应
	private LinkedList<RequestPacket> sentRequests = new LinkedList<RequestPacket>();

	// 网络的异常列表
	private LinkedList<Exception> errors = new LinkedList<Exception>();

	private Object stateLock = new Object();

	private volatile boolean connecting = false;

	private int mode;

	private final String responseKey = "response_key";

	public boolean isRunning() {
		return running;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public boolean isSimpleMode() {
		return mode == 1;
	}

	// -2 disconnected, -1 connecting, 0 available; +2 while reading, +4 while sending
	private int state;

	public SocketManager(ConnectionListener config) {
		state = -2;
	}

	public SocketManager(ConnectionListener config1, int requestMode) {
		this(config1);
		// Mode 1 selects the framed client and trade host in ConnectThread, the sendData path in
		// run, and the extra reply fields.
		this.mode = requestMode;
	}

	@Override
	public void run() {
		// The reader polls every 20 ms. Its try encloses the whole loop, so one exception ends
		// reading for good after queuing SOCKET_ABNORMITY. The sender loop below instead catches
		// on each pass and continues.
		new Thread() {
			@Override
			public void run() {
				try {
					while (running) {
						// 处理收到的数据包
						byte[] key = readData();
						if (key != null) {
							ResponsePacket response = new ResponsePacket();
							synchronized (sentRequests) {
								RequestPacket requestPacket = null;
								try {
									// Replies are matched by position. If no request is waiting,
									// remove throws and this is ignored, so the reply is
									// dispatched with no request id. An empty framed reply still
									// uses up its request.
									requestPacket = sentRequests.remove(0);
								} catch (Exception e) {
								}
								if (requestPacket != null) {
									response.setRequestId(requestPacket.getRequestId());
									response.setResultCode(requestPacket.getAckCode());
								}
								if (requestPacket != null && isSimpleMode()) {
									response.setPacketType(requestPacket.getSubType());
									response.setScreenId(requestPacket.getScreenId());
									response.setMagic(requestPacket.getMagic());
								}
							}

							response.dispatchResponse(key);

							// 将已解析的数据包放到解析后的数据包列表中
							synchronized (responses) {
								responses.add(response);
							}
						}
						try {
							Thread.sleep(20);
						} catch (Exception e) {
						}
					}
				} catch (Exception e) {
					reportError(e, "SOCKET_ABNORMITY");
				}
			}
		}.start();
		// The sender takes the oldest queued request. A request with a null body is dropped
		// without being sent or recorded.
		while (running) {
			try {
				// 直发处理请求包
				RequestPacket data = null;
				synchronized (requests) {
					if (requests.size() > 0) {
						data = requests.remove(0);
					}
				}
				if (data != null) {
					if (data.getBody() != null) {
						synchronized (sentRequests) {
							// The request is recorded before the write so that a fast reply
							// already finds it in sentRequests.
							sentRequests.add(data);
						}
						if (isSimpleMode()) {
							sendData(data.getBody());
						} else {
							sendBytes(data.getBody(), data.getBody().length);
						}
					}
				}
			} catch (Exception e) {
				reportError(e, "SOCKET_ABNORMITY");
				// continue skips the 20 ms pause, so the next request is tried at once.
				continue;
			}
			try {
				Thread.sleep(20);
			} catch (Exception e) {
			}
		}
	}

	public ResponsePacket pollResponse() {
		synchronized (responses) {
			ResponsePacket p;
			if (responses.size() > 0) {
				p = responses.remove(0);
			} else {
				p = null;
			}
			return p;
		}
	}

	public Exception pollError() {
		synchronized (errors) {
			Exception p;
			if (errors.size() > 0) {
				p = errors.remove(0);
			} else {
				p = null;
			}
			return p;
		}
	}

	private void reportError(Exception ex, String code) {
		UrlRouter.logError("SocketHandlerException", ex.toString());
		synchronized (errors) {
			// Only the code string is queued, and the original exception goes only to the log.
			errors.add(new Exception(code));
		}
	}

	/**
	 * 使用新的套接字来连接 主动向服务器端发起连接，直至第一次连接成功为止。
	 */
	public void startConnecting() {
		connecting = true;
		// This client only covers the connecting phase; ConnectThread replaces it before
		// connecting.
		socketClient = new SocketClient();
		socketClient.setRunning(true);
		state = -1;
		connectThread = new ConnectThread(this);
		connectThread.start();
	}

	/**
	 * 读取socket服务器返回的数据
	 */
	private byte[] readData() {
		byte[] result = null;
		// Adds 2 for the duration of receive, which returns at once when nothing is waiting.
		state = state + 2;
		SocketClient client = socketClient;
		if (client != null) {
			result = client.receive();
		}
		state = state - 2;
		return result;
	}

	public void addRequest(RequestPacket request) {
		if (request != null) {
			synchronized (requests) {
				// The queue holds at most 30 requests, so adding a 31st drops the oldest unsent
				// one.
				if (requests.size() >= 30) {
					requests.remove(0);
				}
				requests.add(request);
			}
		}
	}

	private boolean sendBytes(byte[] data, int len) {
		boolean result = false;
		try {
			// Adds 4 while writing. On success, a state of 2 (reading) becomes 6 and then goes
			// back to 2. On failure, state becomes -2 and finally skips the undo, so -2 remains.
			state = state + 4;
			socketClient.sendWithLength(data, len);
			UrlRouter.logDebug("Socket sent data " + len + " bytes.");
			result = true;
		} catch (Exception ex) {
			state = -2;
			reportError(ex, "EXCEPTION_SOCKET_SENDDATA_EXCEPTION");
			UrlRouter.logDebug("Socket send data failed.");
			ex.printStackTrace();
			return false;
		} finally {
			if (state > -2) {
				state = state - 4;
			}
		}
		// Bytes count toward NetConfig.sentBytes only after a write succeeds.
		NetConfig.sentBytes += data.length;
		result = true;
		return result;
	}

	/**
	 * 关闭 Socket 连接。
	 */
	public void cleanup() {
		// Holding stateLock makes cleanup wait for a ConnectThread that is mid-connect. Clearing
		// connecting cancels one that has not yet taken the lock.
		synchronized (stateLock) {
			UrlRouter.logDebug("...Socket cleanup");
			connecting = false;
			if (socketClient != null) {
				socketClient.close();
				socketClient = null;
			}
			running = false;
			state = -2;
		}
	}

	class ConnectThread extends Thread {
		SocketManager connectionManager = null;

		public ConnectThread(SocketManager counectionMgr) {
			super();
			this.connectionManager = counectionMgr;
		}

		@Override
		public void run() {
			synchronized (stateLock) {
				if (connecting) {
					try {
						socketClient = null;

						// Mode 1 uses FramedSocketClient with tradeHost:tradePort, and other modes
						// use SocketClient with serverHost:serverPort.
						if (connectionManager.isSimpleMode()) {
							socketClient = new FramedSocketClient();
							socketClient.setRunning(true);
						} else {
							socketClient = new SocketClient();
							socketClient.setRunning(true);
						}
						if (!connectionManager.isSimpleMode()) {
							socketClient.connect(NetConfig.serverHost, NetConfig.serverPort);
						} else {

							socketClient.connect(NetConfig.tradeHost, NetConfig.tradePort);
						}
						UrlRouter.logDebug("Now end connect");
						// Only a state still at -1 becomes available, so a state changed during
						// the connect is left as it is.
						if (state == -1) {
							UrlRouter.logDebug("Now Available");
							state = 0;
						}

					} catch (Exception ex) {
						state = -2;
						reportError(ex, "SOCKET_ABNORMITY");
						UrlRouter.logDebug("Socket Connect Failed!");
						return;
					}
					UrlRouter.logDebug("socketState = " + state);

					if (state == 0) {
						// running must be true before the manager thread starts, because run loops
						// only while it holds.
						running = true;
						new Thread(connectionManager).start();
						UrlRouter.logDebug("Socket Connect OK.");
					} else {
						UrlRouter.logDebug("Socket Connect Failed.");
					}
					connectThread = null;
					connecting = false;
				}
			}
		}
	}

	/**
	 * 发送请求包 <br>
	 */
	public void sendData(byte[] package0) {
		if (package0 != null) {
			try {
				state = state + 4;
				socketClient.send(package0);
				DebugLog.print("Socket sent data " + package0.length + " bytes.");
			} catch (Exception ex) {
				// As in sendBytes, a failure queues an error and the bytes are not counted.
				state = -2;
				reportError(ex, "EXCEPTION_SOCKET_SENDDATA_EXCEPTION");
				DebugLog.print("Socket send data failed.");
				return;
			} finally {
				if (state > -2) {
					state = state - 4;
				}
			}
			NetConfig.sentBytes += package0.length;
		}
	}
}
