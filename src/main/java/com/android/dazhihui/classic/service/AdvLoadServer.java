/*
 * Keeps a static handle to the running service, set in onCreate and cleared in onDestroy, so other
 * code reaches it through getInstance rather than binding. A caller sets a listener and calls
 * startLoading. That starts a QuoteLoadTask, which gets this service as its IndexListener, and
 * onIndex relays each index to the listener.
 */
package com.android.dazhihui.classic.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.callback.IndexListener;
import com.android.dazhihui.classic.news.StringPair;

import java.util.List;

public class AdvLoadServer extends Service implements IndexListener {

    /**
     * Null before onCreate and after onDestroy, so getInstance callers must check for null.
     */
    public static AdvLoadServer instance = null;

    /** 窗口管理器 */
    private WindowsManager windowsManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** 回调监听，转发 onIndex 通知 */
    private IndexListener listener;

    public void setListener(IndexListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * 设置窗口管理器
     */
    public void setWindowsManager(WindowsManager windowsManager) {
        this.windowsManager = windowsManager;
    }

    /**
     * 启动加载任务
     */
    public void startLoading(List<StringPair> codes, int nIndexConIndex,
            int perQuatyTimes) {
        // The service is passed twice, once as the owner and once as the callback; each call
        // creates and starts a separate task.
        QuoteLoadTask task = new QuoteLoadTask(this, codes, nIndexConIndex,
                perQuatyTimes, this);
        task.start();
    }

    public static AdvLoadServer getInstance() {
        return instance;
    }

    @Override
    public void onIndex(int index) {
        // With no listener set, index notifications are dropped.
        if (listener != null) {
            listener.onIndex(index);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

}
