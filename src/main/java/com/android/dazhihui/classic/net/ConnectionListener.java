package com.android.dazhihui.classic.net;

/**
 * Owner of a transport (RequestWorker, SocketManager): it polls their responses and errors.
 */
public interface ConnectionListener {
}
