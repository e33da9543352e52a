/*
 * Logs the trading session out after a period of inactivity. start records the current time as the
 * last activity and, if a timeout is set and a session is logged in, launches one polling thread;
 * later start calls only refresh that time. The thread checks once a second and stops when the
 * timeout is zero. When the time runs out, it resets the session and opens WarnActivity with type
 * 5.
 */
package com.android.dazhihui.classic.trade.protocol;

import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.classic.WarnActivity;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.trade.TradeDatabase;

public class TradeTimeoutWatcher implements Runnable {
    /**
     * Written by start and read by the polling thread, hence volatile.
     */
    private volatile long lastActiveTime;
    private volatile boolean running = false;
    TradeDatabase tradeConfig = new TradeDatabase(this.windowsManager);
    WindowsManager windowsManager;

    @Override
    public void run() {
        while (this.running) {
            if (TradeDatabase.timeoutMinutes == 0) {
                stop();
                return;
            } else if (System.currentTimeMillis() - this.lastActiveTime > (TradeDatabase.timeoutMinutes * 60000)) {
                TradeSession.reset();
                stop();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 5);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(this.windowsManager, WarnActivity.class);
                this.windowsManager.startActivity(intent);
                return;
            } else {
                try {
                    Thread.sleep(1000);
                } catch (Throwable e) {
                    // keep polling
                }
            }
        }
    }

    public void start(WindowsManager windowsManager) {
        this.windowsManager = windowsManager;
        if (TradeDatabase.timeoutMinutes != 0 && TradeSession.isLoggedIn()) {
            this.lastActiveTime = System.currentTimeMillis();
            // Keeps to one polling thread per running period; stop lets the thread exit at its
            // next check, within about a second.
            if (!this.running) {
                this.running = true;
                new Thread(this).start();
            }
        }
    }

    public void stop() {
        this.running = false;
    }

    private TradeTimeoutWatcher() {
    }

    public static TradeTimeoutWatcher getInstance() {
        return instance;
    }

    /**
     * Created when the class loads; getInstance always returns this one object.
     */
    private static TradeTimeoutWatcher instance = new TradeTimeoutWatcher();
}
