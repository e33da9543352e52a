/*
 * Runs HTTP requests on a pool of worker threads and posts each outcome back through one Handler.
 * send queues a task that picks the address, percent-encodes its Chinese runs, sets headers, and
 * writes the request tag bytes as the body. A 3xx reply re-sends to the Location header; a 200
 * reply is read fully into a BytesPayload for onResult. Every other outcome reaches onError with a
 * generic exception.
 */
package com.android.dazhihui.classic.network;

import android.os.Handler;
import android.text.TextUtils;

import com.android.dazhihui.classic.callback.RequestCallback;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpTaskManager {
    /**
     * Created lazily on the first getInstance call; the constructor also builds the Handler used
     * for every callback.
     */
    private static HttpTaskManager instance;
    /**
     * new Handler() binds to the Looper of the thread running the constructor, so callbacks run on
     * whichever thread first called getInstance, and that thread needs a Looper.
     */
    private static Handler mainHandler;
    /**
     * Matches runs of CJK ideographs from U+4E00 to U+9FA5; only those runs are percent-encoded by
     * encodeChinese.
     */
    private static String chinesePattern = "[\u4e00-\u9fa5]+";
    private ExecutorService executor = null;

    /**
     * Chunk size for each read in readBytes.
     */
    private int bufferSize = 2048;

    private HttpTaskManager() {
        // At most five requests run at once; further ones wait in the pool's queue.
        executor = Executors.newFixedThreadPool(5);
        mainHandler = new Handler();
    }

    public static HttpTaskManager getInstance() {
        if (instance == null) {
            instance = new HttpTaskManager();
        }
        return instance;
    }

    public void send(final HttpRequest http) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                InputStream netStream = null;
                OutputStream outStream = null;
                HttpURLConnection conn = null;
                // The referer, when set, is used as the address ahead of the body; a redirect
                // stores the new Location there, so the resend goes to it.
                String url = http.getReferer();
                if (TextUtils.isEmpty(url)) {
                    url = http.getBody();
                }

                try {
                    String uri = encodeChinese(url, "UTF-8");
                    URL mUrl = new URL(uri);
                    conn = (HttpURLConnection) NBSInstrumentation.openConnection(mUrl.openConnection());
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);

                    // The tag must be a byte array or null; any other type throws here and ends in
                    // onError.
                    byte[] outBytes = (byte[]) http.getTag();
                    if (outBytes != null && outBytes.length > 0) {
                        try {
                            conn.setRequestProperty("Content-Length",
                                    String.valueOf(outBytes.length));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        // Caller headers are set first, so the fixed accept, connection and
                        // Content-Type values below replace any caller header with the same name.
                        if (http.getHeaders() != null
                                && http.getHeaders().size() > 0) {
                            for (Map.Entry<String, String> entry : http
                                    .getHeaders().entrySet()) {
                                conn.setRequestProperty(entry.getKey(),
                                        entry.getValue());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        conn.setRequestProperty("accept", "*/*");
                        conn.setRequestProperty("connection", "Keep-Alive");
                        // A non-empty getUrl supplies the Content-Type; otherwise the body is
                        // labelled application/octet-stream.
                        if (!TextUtils.isEmpty(http.getUrl())) {
                            conn.setRequestProperty("Content-Type",
                                    http.getUrl());
                        } else {
                            conn.setRequestProperty("Content-Type",
                                    "application/octet-stream");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String method = http.getMethod();
                    // An empty method leaves the connection's default in place.
                    if (!TextUtils.isEmpty(method)) {
                        conn.setRequestMethod(method);
                    }

                    conn.connect();
                    // The body is written only when the tag holds at least one byte.
                    if (outBytes != null && outBytes.length > 0) {
                        outStream = conn.getOutputStream();
                        outStream.write(outBytes);
                        outStream.flush();
                    }

                    int response = conn.getResponseCode();
                    String redirect = null;
                    // Integer division maps every status from 300 to 399 to 3; example: 302 / 100
                    // is 3.
                    if (response / 100 == 3) {
                        redirect = conn.getHeaderField("Location");
                        http.setReferer(redirect);
                    }

                    // 重定向跳转
                    if (!TextUtils.isEmpty(redirect)) {
                        // The resend is queued as a new pool task and this one returns, with the
                        // finally block still disconnecting. A 3xx without a Location leaves
                        // redirect empty and falls through to the error below.
                        send(http);
                        return;
                    }

                    // Any status other than 200, including other 2xx codes, is reported as a
                    // failure without reading the body.
                    if (response != HttpURLConnection.HTTP_OK) {
                        deliverError(http.getListener(), http, new Exception("请求数据失败："));
                        return;
                    }

                    netStream = conn.getInputStream();
                    // readBytes throws if the read fails part way, which ends in onError below.
                    byte[] tempBytes = readBytes(conn, netStream);
                    BytesPayload payload = new BytesPayload(tempBytes);
                    // The body bytes go to onResult on the handler thread, with the request itself
                    // as the tag.
                    deliverResponse(http.getListener(), http, payload);
                } catch (Exception e) {
                    // Any thrown exception, from a malformed URL to a failed read, reaches the
                    // listener as the same generic error.
                    e.printStackTrace();
                    deliverError(http.getListener(), http, new Exception("请求数据失败："));
                } finally {
                    // Cleanup runs on every path, including the redirect return.
                    if (conn != null) {
                        conn.disconnect();
                    }
                    // 关闭流
                    if (outStream != null) {
                        try {
                            outStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (netStream != null) {
                        try {
                            netStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
    }

    /**
     * Reads the stream in 2048-byte chunks until read returns 0 or less; returns null when conn or
     * the stream is null, and rethrows when a read throws.
     */
    private byte[] readBytes(HttpURLConnection conn, InputStream netStream) throws Exception {
        ByteArrayOutputStream byteOutStream = null;
        byte[] returnData = null;
        if (conn == null || netStream == null) {
            return null;
        }
        try {
            byte[] tempBytes = new byte[bufferSize];
            byteOutStream = new ByteArrayOutputStream();
            int len = 0;
            while ((len = netStream.read(tempBytes, 0, bufferSize)) > 0) {
                byteOutStream.write(tempBytes, 0, len);
            }
            returnData = byteOutStream.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (byteOutStream != null) {
                byteOutStream.close();
            }
        }
        return returnData;
    }

    /**
     * Posts to mainHandler so onResult runs on the handler's thread; a null listener silently
     * drops the result.
     */
    private void deliverResponse(final RequestCallback listener, final RequestTag tag, final ResponseData resp) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(tag, resp);
                }
            }
        });

    }

    /**
     * Same hand-off as deliverResponse, but calling onError.
     */
    private void deliverError(final RequestCallback listener, final RequestTag tag, final Exception error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(tag, error);
                }
            }
        });
    }


    /**
     * 对url中的中文部分进行URL编码
     *
     * @param source 原始url
     * @param enc    编码
     * @return 编码后的url
     * @throws UnsupportedEncodingException
     */
    public static String encodeChinese(String source, String enc) throws UnsupportedEncodingException {
        // The replacement text is made only of %XX escapes, so it holds none of the $ or \
        // characters that appendReplacement treats specially. A null source throws from matcher,
        // which send turns into onError.
        Pattern p = Pattern.compile(chinesePattern);
        Matcher m = p.matcher(source);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(b, URLEncoder.encode(m.group(0), enc));
        }

        m.appendTail(b);

        return b.toString();
    }
}
