/*
 * Sends one RequestPacket over HTTP and turns the reply into a ResponsePacket. execute picks a
 * connect routine by the request's type: 0 and 1 post to NetConfig.serverAddress, 2 posts to
 * NetConfig.tradeAddress, 3 opens NetConfig.localUrl for the request name, and 4 posts to that
 * same local URL. Each routine leaves its HttpURLConnection and streams in instance fields, which
 * execute then reads and closeStreams releases. Because the request, connection and streams live
 * in fields, one object can serve only one request at a time. Proxy settings, route state and the
 * byte counter are global NetConfig values that these methods read and change.
 */
package com.android.dazhihui.classic.network;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.RefreshManager;
import com.android.dazhihui.classic.net.NetConfig;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.net.ResponseReader;
import com.android.dazhihui.classic.util.UrlRouter;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@NBSInstrumented
public class NetworkConnection {
    /**
     * Matches a run of one or more characters from U+4E00 to U+9FA5; encodeChineseChars
     * percent-encodes each such run.
     */
    private static String chinesePattern = "[\u4e00-\u9fa5]+";
    /**
     * Overwritten by every constructor call, so it holds the most recently built object.
     */
    private static NetworkConnection instance = null;
    private HttpURLConnection connection = null;

    private InputStream inputStream = null;
    /**
     * Expected body size for type-2 replies. execute sets it from the content-length header, or to
     * -1 when the header is absent. readResponseBody uses it to choose between a counted read and
     * a read to end of stream.
     */
    int contentLength = 0;
    private long lastTime = 0;

    private int retryCount = 0;
    private Socket socket = null;
    private RequestPacket request = null;

    /**
     * Last URL built by a connect routine or by execute's cleanup block.
     */
    private URL url = null;
    private OutputStream outputStream = null;


    public NetworkConnection() {
        super();
        instance = this;
    }

    /**
     * Type 3: opens the local URL for the request name, through the HTTP proxy when
     * NetConfig.useProxy() is true. No method or body is set, so the connection uses
     * HttpURLConnection's default GET.
     */
    private void connectDirect() throws Exception {
        // Only runs of Chinese characters are percent-encoded; the rest of the local URL is used
        // exactly as given.
        String encodedUrl = encodeChineseChars(NetConfig.localUrl(request.getName()), "UTF-8");
        url = new URL(encodedUrl);
        //判断是否存在代理
        if (NetConfig.useProxy()) {
            //有代理
            if (NetConfig.proxyPort <= 0) {
                // A non-positive proxy port falls back to 80. The fallback is written into the
                // shared NetConfig field, so later requests also use port 80.
                NetConfig.proxyPort = 80;
            }
            Proxy proxy = new Proxy(Proxy.Type.HTTP,
                    new InetSocketAddress(
                            NetConfig.proxyHost, NetConfig.proxyPort));
            // The connection is opened through the NBSInstrumentation wrappers; a null result is
            // turned into an IOException just below.
            connection = (HttpURLConnection) NBSInstrumentation
                    .openConnectionWithProxy(url.openConnection(proxy));
        } else {
            connection = (HttpURLConnection) NBSInstrumentation.openConnection(url
                    .openConnection());
        }
        if (connection == null) {
            throw new IOException("URLConnection instance is null");
        }
        // Failures from here on are printed, not thrown, so execute still goes on to ask this
        // connection for its response code.
        try {
            // Set connection behavior
            connection.setConnectTimeout(10000);
            // Set headers sent by the client
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");

            connection.connect();
            System.out.println("conn:" + connection);

            // Read server response
            inputStream = connection.getInputStream();
        } catch (Exception e) {
            System.err.println("URLConnection instance is null" + encodedUrl);
            e.printStackTrace();
        }


    }

    /**
     * Type 0: posts the request body as application/octet-stream to NetConfig.serverAddress,
     * directly or through the proxy. Only FileNotFoundException is handled here; any other
     * failure, including the null-connection IOException, goes up to execute.
     */
    private void connectMainHangHost() throws Exception {
        String encodedUrl = "";
        try {

            byte body[] = null;

            UrlRouter.logDebug("Network.sSerHangIP = " + NetConfig.serverAddress);
            encodedUrl = "http://" + NetConfig.serverAddress;
            url = new URL(encodedUrl);
            body = request.getBody();
            if (NetConfig.useProxy()) {
                if (NetConfig.proxyPort <= 0) {
                    NetConfig.proxyPort = 80;
                }
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                        NetConfig.proxyHost, NetConfig.proxyPort));
                connection = (HttpURLConnection) NBSInstrumentation
                        .openConnectionWithProxy(url.openConnection(proxy));
            } else {
                connection = (HttpURLConnection) NBSInstrumentation.openConnection(url
                        .openConnection());
            }
            if (connection == null) {
                throw new IOException("URLConnection instance is null");
            }
            // Set connection behavior
            connection.setConnectTimeout(10000);
            // Set headers sent by the client
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");

            connection
                    .setRequestProperty("Content-Type", "application/octet-stream");

            // Content-Length is declared only when there is a body; a null body sends a POST with
            // no payload and no length header.
            if (body != null) {
                connection.setRequestProperty("Content-Length",
                        String.valueOf(body.length));
            }
            // Method and output flags have to be set before getOutputStream or getResponseCode
            // connects, because HttpURLConnection rejects such changes once connected.
            connection.setRequestMethod("POST");
            UrlRouter.logDebug("conn over");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);

            UrlRouter.logDebug("getContent over");
            if (body != null) {
                // The body is written and flushed before the status is requested; getOutputStream
                // is what opens the connection when there is a body.
                outputStream = connection.getOutputStream();
                outputStream.write(body);
                outputStream.flush();
            }
            // getResponseCode sends the request if needed and waits for the status line, so this
            // log appears only after the server answers.
            UrlRouter.logDebug("send length = " + (body == null ? 0 : body.length) + "responseCode:" + connection.getResponseCode());
            // Read server response
            inputStream = connection.getInputStream();

        } catch (FileNotFoundException e) {
            // 路由状态为3时改为1并重新发送请求
            if (NetConfig.routeState == 3) {

                // With route state 3, the state is switched to 1 and the same request is handed
                // again to the RefreshManager's net manager. With any other state the error is
                // dropped, and execute continues with the failed connection.
                NetConfig.routeState = 1;
                RefreshManager
                        .getInstance().getNetManager().sendRequest(request, false);
            }
        }


    }

    /**
     * Type 4: posts the body to the same local URL as type 3, but never through the proxy, and
     * with no connect timeout, accept or Content-Type header.
     */
    private void connectByRequestUrl() throws Exception {
        String encodedUrl = encodeChineseChars(NetConfig.localUrl(request.getName()), "UTF-8");
        url = new URL(encodedUrl);
        connection = (HttpURLConnection) NBSInstrumentation.openConnection(url
                .openConnection());
        if (connection == null) {
            throw new IOException("URLConnection instance is null");
        }
        // Set connection behavior
        connection.setRequestMethod("POST");
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        byte body[] = request.getBody();
        if (body != null) {
            connection.setRequestProperty("Content-Length",
                    String.valueOf(body.length));
        }
        if (body != null) {
            outputStream = connection.getOutputStream();
            outputStream.write(body);
            outputStream.flush();
        }
        // Read server response
        inputStream = connection.getInputStream();

    }

    /**
     * 中文转码
     */
    public static String encodeChineseChars(String inputStr, String encoding)
            throws UnsupportedEncodingException {
        // The pattern is compiled on every call. Each match is replaced by its URLEncoder form and
        // appendTail copies the remainder. With UTF-8, "a中b" becomes "a%E4%B8%ADb", and a string
        // without such characters comes back unchanged.
        Pattern p = Pattern.compile(chinesePattern);
        Matcher m = p.matcher(inputStr);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(b, URLEncoder.encode(m.group(0), encoding));
        }
        m.appendTail(b);

        return b.toString();
    }


    /**
     * Releases what the last connect routine opened, in the order input stream, output stream,
     * connection, socket. Each field is set to null, so a second call does nothing. One try covers
     * all four, so an exception from an earlier close leaves the later fields set.
     */
    public void closeStreams() {
        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (connection != null) {
                System.out.println("clean up!" + connection);
                connection.disconnect();
                connection = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行请求
     *
     * @param request: 请求数据包
     * @return 响应数据包，出错时为null
     */
    public ResponsePacket execute(RequestPacket request) throws Exception {
        // A null request returns null at once, without touching any global state.
        if (request == null) {
            return null;
        }
        ResponsePacket response = null;
        try {
            //每次发送新的请求清空监视器设置
            GlobalState.warningTime = 0;
            GlobalState.warningIndex = 0;

            this.request = request;

            //修改数据流量日志
            if (request.getBody() != null) {
                // The body size is added to the global NetConfig.totalBytes before any connection
                // is attempted, so requests that fail are counted too.
                NetConfig.totalBytes += request.getBody().length;
            }

            response = new ResponsePacket();


            // Each case leaves connection and its streams in the fields read below; a type not
            // listed opens nothing.
            switch (request.getType()) {

                case 0:
                    connectMainHangHost();
                    break;
                case 1:
                    connectTradeHangHost();
                    break;

                case 2:
                    connectTradeHost();
                    break;
                case 3:
                    connectDirect();
                    break;
                case 4:
                    connectByRequestUrl();
                    break;
                default:
                    break;
            }

            byte[] rawdata = null;
            // Every type but 2 reads the status code first; type 2 skips it and reads the body by
            // its advertised length.
            if (request.getType() != 2) {
                response.setChannel(connection.getResponseCode());
                // A 301 or 302 is not followed: the Location target goes back in the response's
                // error message, and the body is never read.
                if (response.getChannel() == HttpURLConnection.HTTP_MOVED_TEMP
                        || response.getChannel() == HttpURLConnection.HTTP_MOVED_PERM) {

                    String destUrl = connection.getHeaderField("Location");
                    if (destUrl != null && destUrl.startsWith("/")) {
                        destUrl = new StringBuffer().append("http://")
                                .append(connection.getURL().getAuthority())
                                .append(destUrl).toString();
                    }
                    UrlRouter.logDebug("自动跳转 地址 = " + destUrl);
                    // 自动跳转
                    response.setErrorMessage(destUrl);
                    response.setMagic(request.getMagic());
                    response.setScreenId(request.getScreenId());
                    response.setPacketType(request.getSubType());
                    response.setRequestId(request.getRequestId());
                    response.setResultCode(request.getAckCode());
                    return response;
                }
                // A content-length header that is not a number makes parseInt throw, and the catch
                // below turns that into a null response.
                String strContentLength = connection
                        .getHeaderField("content-length");
                if (strContentLength != null) {
                    response.setIndex(Integer.parseInt(strContentLength));
                    UrlRouter.logDebug("strContentLength=" + strContentLength);
                }

                // The request name goes into the response text, and the magic, screen id,
                // sub-type, id and ack code into the matching response fields, so the caller can
                // pair the reply with its request.
                response.setText(request.getName());
                response.setMagic(request.getMagic());
                response.setScreenId(request.getScreenId());
                response.setPacketType(request.getSubType());
                response.setRequestId(request.getRequestId());
                response.setResultCode(request.getAckCode());


                // The body has to be read here, inside the try, because finally closes the input
                // stream before execute returns.
                rawdata = ResponseReader.readBody(connection, inputStream);
            } else {

                // A missing header gives -1, which sends readResponseBody down its
                // read-until-end-of-stream path.
                String strContentLength = connection.getHeaderField("content-length");
                if (strContentLength != null) {
                    contentLength = Integer.parseInt(strContentLength);
                } else {
                    contentLength = -1;
                }
                // Type 2 copies the same identifiers, but not the name, and never sets the
                // response channel.
                response.setMagic(request.getMagic());
                response.setScreenId(request.getScreenId());
                response.setPacketType(request.getSubType());
                response.setRequestId(request.getRequestId());
                response.setResultCode(request.getAckCode());
                rawdata = readResponseBody();
                UrlRouter.logDebug("id:  " + request.getSubType());
            }


            response.dispatchResponse(rawdata);

        } catch (Exception e) {
            e.printStackTrace();
            UrlRouter.logDebug("=======httpClient 297 " + e);
            // Any exception inside the try, including a failed connect, ends in a null result;
            // only the finally block below can still throw out of execute.
            response = null;
        } finally {
            // Runs on every path, including the early redirect return, so the fields are released
            // before this object takes its next request.
            closeStreams();
            // hang ip
            if ((NetConfig.routeState == 2 ||
                    NetConfig.routeState == 3)
                    && request.getType() == 0) {

                url = new URL("http://" + NetConfig.serverAddress);
                //判断是否存在代理
                if (NetConfig.useProxy()) {
                    //有代理
                    if (NetConfig.proxyPort <= 0) {
                        NetConfig.proxyPort = 80;
                    }
                    Proxy proxy = new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress(
                                    NetConfig.proxyHost, NetConfig.proxyPort));
                    connection = (HttpURLConnection) NBSInstrumentation.openConnectionWithProxy(url.openConnection(proxy));
                } else {
                    connection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                }
                if (connection == null) {
                    throw new IOException("URLConnection instance is null");
                }
                // Set connection behavior
                connection.setConnectTimeout(10000);
                // Set headers sent by the client
                connection.setRequestProperty("accept", "*/*");
                connection.setRequestProperty("connection", "Keep-Alive");

                connection
                        .setRequestProperty("Content-Type", "application/octet-stream");
                connection.setRequestMethod("POST");

            }
            // Cleared on every exit, so no connect routine sees a stale request from an earlier
            // call.
            this.request = null;
        }
        return response;
    }

    /**
     * Type 1: the same POST to NetConfig.serverAddress as type 0, but without the route-state
     * handling, so every failure goes up to execute.
     */
    private void connectTradeHangHost() throws Exception {
        String encodedUrl = "";
        byte body[] = null;
        UrlRouter.logDebug("Globe.serTradeHangIP = " + NetConfig.serverAddress);
        encodedUrl = "http://" + NetConfig.serverAddress;
        url = new URL(encodedUrl);

        if (NetConfig.useProxy()) {
            if (NetConfig.proxyPort <= 0) {
                NetConfig.proxyPort = 80;
            }
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                    NetConfig.proxyHost, NetConfig.proxyPort));
            connection = (HttpURLConnection) NBSInstrumentation
                    .openConnectionWithProxy(url.openConnection(proxy));
        } else {
            connection = (HttpURLConnection) NBSInstrumentation.openConnection(url
                    .openConnection());
        }
        if (connection == null) {
            throw new IOException("URLConnection instance is null");
        }
        // Set connection behavior
        connection.setConnectTimeout(10000);

        // Set headers sent by the client
        connection.setRequestProperty("accept", "*/*");
        connection.setRequestProperty("connection", "Keep-Alive");

        connection
                .setRequestProperty("Content-Type", "application/octet-stream");
        connection.setRequestMethod("POST");

        UrlRouter.logDebug("conn over");
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setDoOutput(true);

        body = request.getBody();
        UrlRouter.logDebug("getContent over");
        if (body != null) {
            connection.setRequestProperty("Content-Length",
                    String.valueOf(body.length));
        }
        if (body != null) {
            outputStream = connection.getOutputStream();
            outputStream.write(body);
            outputStream.flush();
        }
        contentLength = connection.getContentLength();
        // Read server response
        inputStream = connection.getInputStream();

    }

    /**
     * Type 2: the only routine that posts to NetConfig.tradeAddress; execute reads its reply with
     * readResponseBody instead of ResponseReader.
     */
    private void connectTradeHost() throws Exception {
        String encodedUrl = "";
        byte body[] = null;

        UrlRouter.logDebug("Globe.serTradeIP = " + NetConfig.tradeAddress);
        encodedUrl = "http://" + NetConfig.tradeAddress;
        url = new URL(encodedUrl);

        if (NetConfig.useProxy()) {
            if (NetConfig.proxyPort <= 0) {
                NetConfig.proxyPort = 80;
            }
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                    NetConfig.proxyHost, NetConfig.proxyPort));
            connection = (HttpURLConnection) NBSInstrumentation.openConnectionWithProxy(url.openConnection(proxy));
        } else {
            connection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
        }
        if (connection == null) {
            throw new IOException("URLConnection instance is null");
        }
        // Set connection behavior
        connection.setConnectTimeout(10000);

        // Set headers sent by the client
        connection.setRequestProperty("accept", "*/*");
        connection.setRequestProperty("connection", "Keep-Alive");

        connection
                .setRequestProperty("Content-Type", "application/octet-stream");
        connection.setRequestMethod("POST");

        UrlRouter.logDebug("conn over");
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setDoOutput(true);

        body = request.getBody();
        UrlRouter.logDebug("getContent over");
        if (body != null) {
            connection.setRequestProperty("Content-Length",
                    String.valueOf(body.length));
        }
        if (body != null) {
            outputStream = connection.getOutputStream();
            outputStream.write(body);
            outputStream.flush();
        }

        // Read server response
        inputStream = connection.getInputStream();


    }

    /**
     * Reads a type-2 reply from inputStream, which the connect routine must already have opened.
     */
    private byte[] readResponseBody() throws Exception {
        byte[] bytes = null;
        // With a known length, it reads in chunks of at most 1024 bytes and never past that
        // length: 2500 bytes arrive as reads of up to 1024, 1024 and 452. Any bytes beyond the
        // length are left unread.
        if (contentLength > 0) {
            ByteArrayOutputStream received = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];
            int dw = 0, count;
            while (dw < contentLength) {
                count = inputStream.read(buffer, 0, Math.min(buffer.length, contentLength - dw));
                if (count == -1) {
                    break;
                }
                received.write(buffer, 0, count);
                dw += count;
            }
            // A stream that ends early is an error; for example, 1500 of 2500 bytes gives "数据未收全:
            // 1500/2500".
            if (dw != contentLength) {
                throw new IOException("数据未收全: " + dw + '/' + contentLength);
            }
            bytes = received.toByteArray();
        } else {
            // With length 0 or -1, it reads one byte at a time until end of stream, so a header of
            // 0 still yields whatever the server sends.
            ByteArrayOutputStream stream = new ByteArrayOutputStream(1024);
            while (true) {
                int byteData = inputStream.read();
                if (byteData == -1) {
                    break;
                }
                stream.write(byteData);
            }
            bytes = stream.toByteArray();
        }
        if (bytes != null && bytes.length > 0) {

        }

        return bytes;
    }


}
