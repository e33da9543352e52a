/*
 * Downloads one resource on its own thread, saves the bytes through AdvHelper.saveImage under a
 * cache type and id, then reports the name and id to an optional listener. run() calls
 * downloadBytes, which sends a GET to the address built by NetConfig.localUrl, and readStream
 * copies the body into a byte array. A response other than 200 yields null, so nothing is saved or
 * reported. Any exception is printed and dropped, and the listener gets no failure callback.
 */
package com.android.dazhihui.classic.service;

import android.content.Context;

import com.android.dazhihui.classic.callback.ProgressListener;
import com.android.dazhihui.classic.net.NetConfig;
import com.android.dazhihui.classic.util.AdvHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@NBSInstrumented
public class DownloadThread extends Thread {
	private String url;
	private int cacheType;
	private int cacheId;
	private Context context;
	private ProgressListener listener;
	private String name;

	public DownloadThread(String url, String name, int type, int id,
			Context context, ProgressListener listener) {
		this.cacheType = type;
		this.url = url;
		this.cacheId = id;
		this.context = context;
		this.listener = listener;
		this.name = name;
	}

	@Override
	public void run() {
		try {
			byte[] data = downloadBytes(url);
			if (data != null) {
				AdvHelper.saveImage(data, cacheType, cacheId, context);
				// The listener is optional; without one the image is still saved.
				if (listener != null)
					listener.onProgress(name, cacheId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从网络获取字节流，响应码不是200时返回null
	 */
	private byte[] downloadBytes(String path) throws Exception {
		byte[] bitIcon = null;

		URL url = new URL(NetConfig.localUrl(path));
		// The connection is passed through NBSInstrumentation.openConnection before the cast, and
		// the outer finally disconnects it even when the request or read throws.
		HttpURLConnection connection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
		try {
			connection.setRequestMethod("GET");
			// Only the read timeout is set here; connecting uses the platform default.
			connection.setReadTimeout(6000);

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 服务器返回信息,将其转化为二进制数据
				InputStream inStream = connection.getInputStream();
				try {
					bitIcon = readStream(inStream);
				} finally {
					inStream.close();
				}
			}
		} finally {
			connection.disconnect();
		}

		return bitIcon;
	}

	/**
	 * 将输入流中的信息写入字节流中
	 */
	private byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// Reads 1024-byte chunks until read returns -1, so a body of any length comes back whole;
		// an empty 200 body gives a zero-length array, not null, and is still saved.
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

}
