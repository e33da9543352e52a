/*
 * Runs request packets on a background thread and queues their results for polling. enqueue and
 * enqueueWithId add to a pending list capped at 20. The run loop takes the oldest packet every 100
 * ms and passes it to sendRequest, which calls NetworkConnection.execute. Non-null responses go
 * onto a list that pollResponse drains in arrival order, while exceptions escaping execute go to a
 * list read by pollError. Each list is guarded by its own monitor, and sendRequest and stop share
 * the lock on this object.
 */
package com.android.dazhihui.classic.network;

import com.android.dazhihui.classic.net.ConnectionListener;
import com.android.dazhihui.classic.net.NetConfig;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.util.UrlRouter;

import java.util.LinkedList;

public class RequestWorker implements Runnable {
    private static final int MAX_PENDING_COUNT = 20;
    /**
     * Cleared by stop; enqueue and enqueueWithId restart the worker when they find it false.
     */
    private volatile boolean running = false;
    private volatile Thread workerThread = null;
    private NetworkConnection connection = null;
    private ConnectionListener listener = null;
    private long lastTime = 0;
    private int retryCount = 0;
    private LinkedList<RequestPacket> pendingRequests = new LinkedList<RequestPacket>();
    private LinkedList<ResponsePacket> responses = new LinkedList<ResponsePacket>();
    private LinkedList<Exception> errors = new LinkedList<Exception>();

    /**
     * The worker thread starts here, so packets can be queued as soon as the object exists.
     */
    public RequestWorker(ConnectionListener call) {
        super();
        startWorker();
    }

    /**
     * Each start creates a new NetworkConnection and thread. run compares the current thread to
     * workerThread, so an older thread leaves its loop once it has been replaced.
     */
    private void startWorker() {
        running = true;
        connection = new NetworkConnection();
        workerThread = new Thread(this);
        workerThread.start();
    }

    /**
     * Removes and returns the oldest recorded error, or null when none are waiting.
     */
    public Exception pollError() {
        synchronized (errors) {
            Exception exception = null;
            if (errors.size() > 0) {
                exception = errors.remove(0);
            }
            return exception;
        }
    }

    private void recordError(Exception exception) {

        UrlRouter.logError("HttpHandlerException", exception.toString());
        synchronized (errors) {
            errors.add(exception);
        }
    }

    public ResponsePacket pollResponse() {
        synchronized (responses) {
            ResponsePacket response = null;
            if (responses.size() > 0) {
                response = responses.remove(0);
            }
            return response;
        }
    }

    @Override
    public void run() {
        // The loop ends when running is false or when a later startWorker has replaced
        // workerThread.
        while (running && Thread.currentThread() == workerThread) {
            try {
                RequestPacket request = null;
                synchronized (pendingRequests) {
                    if (pendingRequests.size() > 0) {
                        request = pendingRequests.remove(0);
                    }
                }

                // A null response, which is how execute reports failure, is dropped, so
                // pollResponse never returns anything for that packet.
                if (request != null) {
                    ResponsePacket response = sendRequest(request);
                    if (response != null) {
                        synchronized (responses) {
                            responses.add(response);
                        }
                    }
                }

                // Sleeps after every pass, empty or not, so at most one request starts per 100 ms
                // plus send time. Any exception, including an interrupt, is swallowed and the loop
                // goes on.
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
    }

    public void enqueue(RequestPacket request) {
        if (request != null) {
            if (!running) {
                startWorker();
            }

            synchronized (pendingRequests) {
                // When 20 requests are already waiting, the oldest is discarded to make room, so a
                // 21st enqueue drops the first.
                if (pendingRequests.size() >= MAX_PENDING_COUNT) {
                    pendingRequests.remove(0);
                }
                pendingRequests.add(request);
            }
        }
    }

    /**
     * Loops only when execute throws. Because execute catches failures inside its try and returns
     * null, a retry happens only for exceptions from its finally block, at once and with no limit,
     * until stop clears running. A stopped worker returns null without sending.
     */
    public ResponsePacket sendRequest(RequestPacket request) {
        ResponsePacket responsePacket = null;
        // 出错时记录异常并重试，直到成功或工作线程停止
        while (running) {

            try {

                // Holding this lock during execute makes stop wait until the current request
                // finishes.
                synchronized (this) {
                    responsePacket = connection.execute(request);
                    UrlRouter.logDebug("resp=" + responsePacket);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();

                responsePacket = null;
                recordError(e);
            }
        }

        return responsePacket;


    }

    /**
     * Clears running so run and any retry loop exit, then closes the connection's streams; the
     * shared lock makes this wait for an execute in progress.
     */
    public void stop() {
        synchronized (this) {
            try {
                running = false;
                if (connection != null) {
                    connection.closeStreams();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void enqueueWithId(RequestPacket request, int requestId) {
        if (request != null) {
            if (!running) {
                startWorker();
            }
            // execute copies this magic value into the ResponsePacket, letting the caller match
            // responses to requestId.
            request.setMagic(requestId);

            synchronized (pendingRequests) {
                if (pendingRequests.size() >= MAX_PENDING_COUNT) {
                    pendingRequests.remove(0);
                }
                pendingRequests.add(request);
            }

            NetConfig.totalBytes += request.getBody().length;


        }
    }
}
