/*
 * Routes each outgoing RequestPacket to one of four transports held in fields: the HTTP worker,
 * the warning worker, the quote socket or the trade socket. Each is created on first use and then
 * drained when polled. Static fields hold connection settings and traffic counters read by the
 * rest of the app. autoRequests keeps the packets that start resends for the current screen. The
 * stop methods drop transports so that the next send reconnects. Every reply passes through
 * dispatch to the screen's four handlers in a fixed order.
 */
package com.android.dazhihui.classic.net;

import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.network.RequestWorker;
import com.android.dazhihui.classic.service.WarningService;
import com.android.dazhihui.classic.socket.SocketManager;
import com.android.dazhihui.classic.util.UrlRouter;

import java.util.Vector;

/**
 * 网络管理器. RefreshManager polls it on the main thread every 100 ms: processOutgoing hands the
 * transport errors, processIncoming the replies, to the current screen, or to WarningService when
 * there is no screen. Type 0 (quote) and type 2 (trade) packets go by socket unless the
 * connection runs through a carrier WAP proxy (connType 2 or 3), which only passes HTTP; every
 * other packet goes by HTTP.
 */
public class NetConfig implements ConnectionListener {
    /**
     * The one run/test setting: Java system property "dzh.server" = "host:port" (for example
     * -Ddzh.server=127.0.0.1:8880). When given, it replaces every address the code names: the
     * quote server list (ServerList), the trade server (setTradeAddress: same host, port + 1, as
     * SocketClient tells trade replies by their address), the ad server (ServerAddress), the
     * scheme and host of every URL fetched by NetworkConnection and DownloadThread (localUrl),
     * and it turns off a device proxy such as the carrier proxies 10.0.0.172 / 10.0.0.200
     * (useProxy). Quote packets then reach host:port both by socket (they start with '{') and by
     * HTTP POST.
     */
    public static final String LOCAL_SERVER = System.getProperty("dzh.server");

    //行情服务器 "host:port"，主机，端口
    public static String serverAddress = null;
    public static String serverHost = null;
    public static int serverPort = 0;
    //交易服务器 "host:port"，主机，端口
    public static String tradeAddress = null;
    public static String tradeHost = null;
    public static int tradePort = 0;
    //代理
    public static String proxyHost = null;
    public static int proxyPort = 0;
    public static int routeState = 0;
    //接入方式 1 直连 2 cmwap 3 ctwap 4 wifi
    public static int connType = 0;
    public static int serverChoice = 0;
    //流量统计
    public static long totalBytes = 0;
    public static long sentBytes = 0;
    public static int sentCount = 0;
    public static int receivedCount = 0;
    public static String countCode = "";
    public static String tradeText = "";

    private WindowsManager screen = null;
    private WarningService warningService = null;
    private RequestWorker httpWorker = null;
    private RequestWorker warningWorker = null;
    private SocketManager quoteSocket = null;
    private SocketManager tradeSocket = null;
    private String tradeSocketAddress = null;
    //自动刷新的请求
    private Vector<RequestPacket> autoRequests = new Vector<RequestPacket>();

    public static void setTradeAddress(String address) {
        // parts[0] is the host and parts[1] the port: "h:9000" gives port 9000, or with dzh.server
        // "h:8880" gives 8881. A non-numeric port throws NumberFormatException.
        String[] parts = UrlRouter.splitKeyValue(LOCAL_SERVER != null ? LOCAL_SERVER : address);
        tradeHost = parts[0].trim();
        tradePort = Integer.parseInt(parts[1].trim()) + (LOCAL_SERVER != null ? 1 : 0);
        // sendTrade compares this rebuilt string with the address of its open socket to detect a
        // change.
        tradeAddress = tradeHost + ":" + tradePort;
    }

    /**
     * With the dzh.server setting, the scheme and host of an absolute URL are replaced by it
     * ("http://news.example/a/b.json" gives "http://127.0.0.1:8880/a/b.json").
     */
    public static String localUrl(String url) {
        if (LOCAL_SERVER == null || url == null || url.indexOf("://") < 0) {
            return url;
        }
        // The original scheme is dropped as well; a URL with no path after the host gets "/"
        // appended.
        int start = url.indexOf("://") + 3;
        int end = url.indexOf('/', start);
        return "http://" + LOCAL_SERVER + (end < 0 ? "/" : url.substring(end));
    }

    public static boolean useProxy() {
        // An empty proxyHost counts as no proxy.
        return LOCAL_SERVER == null && proxyHost != null && proxyHost.length() > 0;
    }

    private boolean useSocket() {
        // connType 0, the unset value, also routes by socket.
        return connType != 2 && connType != 3;
    }

    public void setScreen(WindowsManager screen) {
        this.screen = screen;
    }

    public void setWarningService(WarningService warningService) {
        this.warningService = warningService;
    }

    public void send(RequestPacket request, boolean showProgress) {
        if (request == null) {
            return;
        }
        if (showProgress && screen != null) {
            screen.showProgress();
        }
        // Every accepted call counts, including each resend made by start.
        sentCount++;
        if (request.getType() == 0 && useSocket()) {
            // An existing socket is reused unless it has stopped; the request is queued on it
            // either way.
            quoteSocket = openSocket(quoteSocket, 0);
            quoteSocket.addRequest(request);
        } else if (request.getType() == 2 && useSocket()) {
            sendTrade(request);
        } else {
            // Any other type goes by HTTP, and so do quote and trade packets when connType is 2 or
            // 3.
            sendHttp(request);
        }
    }

    public void sendRequest(RequestPacket request, boolean showProgress) {
        send(request, showProgress);
    }

    //带请求标记发送，标记在响应的magic中返回
    public void sendWithId(RequestPacket request, int id, boolean showProgress) {
        if (request == null) {
            return;
        }
        if (showProgress && screen != null) {
            screen.showProgress();
        }
        sentCount++;
        // The id becomes the packet's magic only for trade packets on a socket route; every other
        // packet, quote ones included, goes to the HTTP worker with the id.
        if (request.getType() == 2 && useSocket()) {
            request.setMagic(id);
            sendTrade(request);
        } else {
            if (httpWorker == null) {
                httpWorker = new RequestWorker(this);
            }
            httpWorker.enqueueWithId(request, id);
        }
    }

    //预警通道
    public void sendWarning(RequestPacket request, boolean showProgress) {
        if (request == null) {
            return;
        }
        if (showProgress && screen != null) {
            screen.showProgress();
        }
        sentCount++;
        // This worker is separate so that stopKeepWarning can close the screen's channels while
        // warnings keep flowing.
        if (warningWorker == null) {
            warningWorker = new RequestWorker(this);
        }
        warningWorker.enqueue(request);
    }

    public void sendHttp(RequestPacket request) {
        if (httpWorker == null) {
            httpWorker = new RequestWorker(this);
        }
        httpWorker.enqueue(request);
    }

    private void sendTrade(RequestPacket request) {
        // String.valueOf turns a null address into "null", so the comparison cannot throw. When
        // the trade address has changed, the old socket is closed and a new one opens to the new
        // address.
        if (tradeSocket != null && !String.valueOf(tradeAddress).equals(tradeSocketAddress)) {
            tradeSocket.cleanup();
            tradeSocket = null;
        }
        tradeSocketAddress = tradeAddress;
        tradeSocket = openSocket(tradeSocket, 1);
        tradeSocket.addRequest(request);
    }

    private SocketManager openSocket(SocketManager socket, int mode) {
        // A socket is replaced only when it is neither running nor connecting, so requests queued
        // during a connect are kept.
        if (socket == null || (!socket.isRunning() && !socket.isConnecting())) {
            if (socket != null) {
                socket.cleanup();
            }
            socket = new SocketManager(this, mode);
            socket.startConnecting();
        }
        return socket;
    }

    public void addRequest(RequestPacket request) {
        // Duplicates, as judged by contains, are not added a second time.
        if (request != null && !autoRequests.contains(request)) {
            autoRequests.addElement(request);
        }
    }

    public void removeRequest(RequestPacket request) {
        autoRequests.removeElement(request);
    }

    //取消某页面登记的自动刷新请求
    public void cancelRequests(int screenId) {
        // Walking backwards keeps the indexes of unvisited elements valid after each removal.
        for (int i = autoRequests.size() - 1; i >= 0; i--) {
            if (autoRequests.elementAt(i).getScreenId() == screenId) {
                autoRequests.removeElementAt(i);
            }
        }
    }

    //自动刷新：重发当前页面登记的请求
    public void start() {
        if (screen == null) {
            return;
        }
        screen.resetRefreshTime();
        for (int i = 0; i < autoRequests.size(); i++) {
            RequestPacket request = autoRequests.elementAt(i);
            // Only packets registered under the current screen's id are resent; the rest stay
            // registered for later.
            if (request.getScreenId() == screen.getScreenId()) {
                send(request, false);
            }
        }
    }

    //登录状态改变后更新请求中的2925心跳包
    public void refresh() {
        for (int i = 0; i < autoRequests.size(); i++) {
            autoRequests.elementAt(i).adjustHeartbeat();
        }
    }

    //断开所有连接，下次发送时重连
    public void stop() {
        // Together these close all four transports.
        stopKeepWarning();
        clear();
    }

    public void stopAll() {
        stop();
        // stopAll also forgets every registered refresh, so start sends nothing until requests are
        // added again.
        autoRequests.removeAllElements();
    }

    //断开页面的连接，保留预警通道
    public void stopKeepWarning() {
        // Each field is nulled so that the next send builds a fresh transport.
        if (httpWorker != null) {
            httpWorker.stop();
            httpWorker = null;
        }
        if (quoteSocket != null) {
            quoteSocket.cleanup();
            quoteSocket = null;
        }
        if (tradeSocket != null) {
            tradeSocket.cleanup();
            tradeSocket = null;
        }
    }

    //重置预警通道
    public void clear() {
        if (warningWorker != null) {
            warningWorker.stop();
            warningWorker = null;
        }
    }

    /**
     * pollError is called once per existing transport on each call.
     */
    public void processOutgoing() {
        if (httpWorker != null) {
            dispatchError(httpWorker.pollError());
        }
        if (warningWorker != null) {
            dispatchError(warningWorker.pollError());
        }
        if (quoteSocket != null) {
            dispatchError(quoteSocket.pollError());
        }
        if (tradeSocket != null) {
            dispatchError(tradeSocket.pollError());
        }
    }

    public void processIncoming() {
        if (httpWorker != null) {
            dispatch(httpWorker.pollResponse());
        }
        if (warningWorker != null) {
            dispatch(warningWorker.pollResponse());
        }
        if (quoteSocket != null) {
            dispatch(quoteSocket.pollResponse());
        }
        if (tradeSocket != null) {
            dispatch(tradeSocket.pollResponse());
        }
    }

    private void dispatch(ResponsePacket response) {
        if (response == null) {
            return;
        }
        // The count is taken before delivery, so it includes replies whose handler throws.
        receivedCount++;
        try {
            // A finishing screen is skipped in favour of the warning service; with neither
            // present, the reply is dropped.
            if (screen != null && !screen.isFinishing()) {
                screen.hideProgress();
                // The three handlers see the same reply in this order.
                screen.handleResponse(response);
                screen.handleWarnPacket(response);
                screen.handleResponseData(response);
            } else if (warningService != null) {
                warningService.handleResponse(response);
            }
        } catch (Exception e) {
            // A handler exception is caught so the caller's polling of the remaining transports
            // continues.
            e.printStackTrace();
        }
    }

    private void dispatchError(Exception e) {
        if (e == null) {
            return;
        }
        if (screen != null && !screen.isFinishing()) {
            screen.hideProgress();
            screen.handleError(e);
        } else {
            // Without a live screen the error is only logged; the warning service gets replies but
            // never errors.
            UrlRouter.logError("NetConfig", e.toString());
        }
    }
}
