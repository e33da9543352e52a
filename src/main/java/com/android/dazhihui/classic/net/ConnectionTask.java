/*
 * run performs one blocking execute on this thread, then posts exactly one callback, either
 * handleResponseData or handleError, through runOnUiThread. cancel can be called from another
 * thread; the volatile flag makes it visible to the posted runnable.
 */
package com.android.dazhihui.classic.net;

import com.android.dazhihui.classic.network.NetworkConnection;
import com.android.dazhihui.classic.view.InitScreen;

/**
 * Sends the start-up packet once by HTTP on its own thread and posts the reply, or the error, to
 * the InitScreen on the main thread.
 */
public class ConnectionTask extends Thread {
    private InitScreen screen;
    private RequestPacket request;
    private NetworkConnection connection = new NetworkConnection();
    private volatile boolean cancelled = false;

    public ConnectionTask(InitScreen screen, RequestPacket request) {
        this.screen = screen;
        this.request = request;
    }

    @Override
    public void run() {
        ResponsePacket response = null;
        Exception error = null;
        try {
            response = connection.execute(request);
        } catch (Exception e) {
            error = e;
        }
        // A null reply without an exception is turned into an error, so the screen always gets one
        // of the two callbacks.
        if (response == null && error == null) {
            error = new Exception("no response");
        }
        final ResponsePacket result = response;
        final Exception failure = error;
        screen.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is checked on the main thread, so a cancel made after the request ends
                // but before this runs still drops the result.
                if (cancelled) {
                    return;
                }
                if (failure != null) {
                    screen.handleError(failure);
                } else {
                    screen.handleResponseData(result);
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
        // The streams are also closed while execute may still be running on this thread.
        connection.closeStreams();
    }
}
