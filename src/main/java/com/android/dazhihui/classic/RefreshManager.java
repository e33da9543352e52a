/*
 * Drives the app's periodic work from one timer loop: start runs a thread that posts a tick
 * message every 100 ms, and each tick is handled on the handler's looper. A tick stamps
 * GlobalState.nowMillis, then either serves the current screen (refresh calls, the throttled
 * requests in checkAutoRefresh, warning sync or heartbeat, auto refresh) or, with no screen, polls
 * the warning service between 8:00 and 17:59. Finally NetConfig processes outgoing and incoming
 * data. Each throttled request keeps its own last-sent time and fires once nowMillis passes its
 * interval.
 */
package com.android.dazhihui.classic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.dazhihui.classic.net.NetConfig;
import com.android.dazhihui.classic.service.WarningService;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.view.CashRankingScreen;
import com.android.dazhihui.classic.view.InitScreen;
import com.android.dazhihui.classic.view.KlineScreen;
import com.android.dazhihui.classic.view.Level2RankingScreen;
import com.android.dazhihui.classic.view.MinuteScreen;
import com.android.dazhihui.classic.view.MyFutruesScreen;
import com.android.dazhihui.classic.view.PartstaticScreen;
import com.android.dazhihui.classic.view.StockListScreen;
import com.android.dazhihui.classic.view.StockMineListScreen;
import com.android.dazhihui.classic.view.StockPondScreen;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class RefreshManager
  implements Runnable
{
  /**
   * Created on the first getInstance call, with no locking. reset drops it, so the next
   * getInstance builds a new one with a fresh NetConfig.
   */
  private static RefreshManager instance = null;
  private Calendar calendar = null;
  private Handler handler;
  /**
   * Hour of day (0 to 23) taken from the calendar on each tick; it gates the warning service.
   */
  private int hourOfDay;
  /**
   * Ensures createHandler runs once per instance, from the first run call.
   */
  private boolean initialized;
  /**
   * Time of the last warn sync or heartbeat sent through the screen.
   */
  private long lastRefreshTime = 0L;
  /**
   * Shared by the sendUserAction step in checkAutoRefresh and the warning-service branch, so each
   * resets the other's clock.
   */
  private long lastWarningTime = 0L;
  private Looper looper;
  private NetConfig netManager = null;
  /**
   * Volatile because the loop thread and the handler both read it. After stop, the loop ends after
   * its current sleep, and any tick still queued returns at once.
   */
  public volatile boolean running;
  /**
   * Public and also written directly, as clearCaches does. Such writes skip setScreen, so
   * NetConfig keeps the old screen.
   */
  public WindowsManager screen;
  public WarningService warningService;

  RefreshManager()
  {
    this.netManager = new NetConfig();
    this.initialized = false;
  }

  public static RefreshManager getInstance()
  {
    if (instance == null) {
      instance = new RefreshManager();
    }
    return instance;
  }

  public static void reset()
  {
    instance = null;
  }

  /**
   * Called on every tick that has a screen. Each block below is its own throttle with its own
   * timestamp. Any exception, such as from a screen method, is swallowed and skips the remaining
   * blocks for that tick only.
   */
  public void checkAutoRefresh()
  {
    try
    {
      // A screen that intercepts suppresses every automatic request.
      if (this.screen.shouldIntercept()) {
        return;
      }
      // 300000 ms is 5 minutes. Screen 100 is excluded.
      if ((GlobalState.userId.length() == 0) && (GlobalState.phoneNumber.length() != 11) && (GlobalState.userRanId.length() == 33) && (this.screen.screenId != 100) && (GlobalState.nowMillis - GlobalState.lastRefreshWindow >= 300000L))
      {
        this.screen.checkUserIdentity();
        GlobalState.lastRefreshWindow = GlobalState.nowMillis;
      }
      // Only while infoAutoShow is 0 and the screen is one of these chart or list types.
      if ((GlobalState.infoAutoShow == 0) && (((this.screen instanceof MinuteScreen)) || ((this.screen instanceof KlineScreen)) || ((this.screen instanceof StockPondScreen)) || ((this.screen instanceof StockListScreen)) || ((this.screen instanceof CashRankingScreen)) || ((this.screen instanceof MyFutruesScreen)) || ((this.screen instanceof Level2RankingScreen)) || ((this.screen instanceof PartstaticScreen)) || ((this.screen instanceof StockMineListScreen))))
      {
        if (GlobalState.lastAlertTime == 0L) {
          GlobalState.lastAlertTime = GlobalState.nowMillis;
        }
        if (GlobalState.nowMillis - GlobalState.lastAlertTime >= 60000L)
        {
          this.screen.sendStockInfoRequest();
          GlobalState.lastAlertTime = GlobalState.nowMillis;
          UrlRouter.logDebug(GlobalState.lastAlertTime + "handle sendInfo" + GlobalState.nowMillis);
        }
      }
      if ((!(this.screen instanceof InitScreen)) && (GlobalState.nowMillis - this.lastWarningTime > 60000L))
      {
        // lastWarningTime is 0 after start, so the first pass only stamps it and onPeriodicTick
        // starts one minute later. The warning-service path shares this field.
        if (this.lastWarningTime != 0L) {
          this.screen.sendUserAction();
        }
        this.lastWarningTime = GlobalState.nowMillis;
      }
      // Polls every 20 s, only while both TradeSession.isLoggedIn() and the ready flag hold.
      // clearCaches clears the flag.
      if ((this.screen.screenId != 3002) && (TradeSession.isLoggedIn()) && (TradeSession.loggedIn) && (GlobalState.nowMillis - GlobalState.lastPollTime >= 20000L))
      {
        this.screen.sendTradeLogin();
        GlobalState.lastPollTime = GlobalState.nowMillis;
      }
      if (!(this.screen instanceof InitScreen))
      {
        // Skipped on InitScreen. The first qualifying tick only stamps the time, so the first
        // heartbeat comes 300000 ms later.
        if (GlobalState.lastHeartbeat == 0L) {
          GlobalState.lastHeartbeat = GlobalState.nowMillis;
        }
        if (GlobalState.nowMillis - GlobalState.lastHeartbeat >= 300000L)
        {
          this.screen.sendHeartbeat();
          GlobalState.lastHeartbeat = GlobalState.nowMillis;
        }
      }
    }
    catch (Exception localException) {}
  }

  public Handler getHandler()
  {
    return this.handler;
  }

  public NetConfig getNetManager()
  {
    return this.netManager;
  }

  public boolean hasWarningService()
  {
    return this.warningService != null;
  }

  public void run()
  {
    // Runs on this worker thread the first time only; see createHandler for which looper it binds.
    if (!this.initialized) {
      createHandler();
    }
    // Posts a tick to the handler every 100 ms while running.
    while (this.running)
    {
      try
      {
        // Removing a pending tick first keeps at most one tick queued, so ticks do not pile up
        // when the looper's thread is busy.
        this.handler.removeMessages(0);
        // handleMessage ignores the what, arg and obj values.
        Message localMessage = this.handler.obtainMessage(0, 1, 1, "Message order");
        this.handler.sendMessage(localMessage);
        // Interrupts and other exceptions are swallowed, and the loop simply goes on while running
        // is true.
        Thread.sleep(100L);
      }
      catch (Exception localException) {}
    }
  }

  public void createHandler()
  {
      Looper localLooper1 = Looper.myLooper();
      Looper localLooper2 = Looper.getMainLooper();
      // The thread started by start has no looper, so the handler binds to the main looper and
      // ticks run on the main thread.
      if (localLooper1 != null) {
        this.looper = localLooper1;
      } else {
        this.looper = localLooper2;
      }
      // A screen takes precedence: the warning-service branch runs only when no screen is set.
      this.handler = new Handler(this.looper)
      {
        public void handleMessage(Message paramAnonymousMessage)
        {
          if (!RefreshManager.this.running) {
            return;
          }
          GlobalState.nowMillis = System.currentTimeMillis();
          RefreshManager.this.calendar = new GregorianCalendar();
          RefreshManager.this.hourOfDay = RefreshManager.this.calendar.get(11);
          if ((RefreshManager.this.screen == null) && (RefreshManager.this.warningService == null)) {
            return;
          }
          if (RefreshManager.this.screen != null)
          {
            // A countdownBase of 0 is stamped now, so the auto-refresh countdown starts from the
            // first tick that sees the screen.
            if (RefreshManager.this.screen.countdownBase == 0L) {
              RefreshManager.this.screen.countdownBase = System.currentTimeMillis();
            }
            // These three screen calls run on every tick, before the throttled checks.
            RefreshManager.this.screen.advanceFlash();
            RefreshManager.this.screen.refreshData();
            RefreshManager.this.screen.refreshSourceFlag();
            RefreshManager.this.checkAutoRefresh();
            // With the defaults, a non-null empty warningList selects a sync every 300000 ms; a
            // null or non-empty list selects a heartbeat every 45000 ms. Both use a strict
            // greater-than, and neither runs on InitScreen.
            if ((GlobalState.warningList != null) && (GlobalState.warningList.size() == 0))
            {
              if ((!(RefreshManager.this.screen instanceof InitScreen)) && (GlobalState.nowMillis - RefreshManager.this.lastRefreshTime > GlobalState.timeoutSeconds * 1000))
              {
                RefreshManager.this.screen.sendWarnSync();
                RefreshManager.this.lastRefreshTime = GlobalState.nowMillis;
              }
            }
            else if ((!(RefreshManager.this.screen instanceof InitScreen)) && (GlobalState.nowMillis - RefreshManager.this.lastRefreshTime > GlobalState.refreshInterval * 1000))
            {
              RefreshManager.this.screen.sendWarnHeartbeat();
              RefreshManager.this.lastRefreshTime = GlobalState.nowMillis;
            }
            // sourceFlag is in seconds: with sourceFlag 5 and countdownBase T, this passes on
            // every tick from T+5000 ms. This handler does not reset countdownBase.
            if (GlobalState.nowMillis - RefreshManager.this.screen.countdownBase >= RefreshManager.this.screen.sourceFlag * 1000)
            {
              RefreshManager.this.netManager.start();
              RefreshManager.this.screen.onAutoRefreshDue();
            }
          }
          else if (RefreshManager.this.warningService != null)
          {
            // Warnings are only polled between 8:00 and 17:59.
            if ((RefreshManager.this.hourOfDay >= 8) && (RefreshManager.this.hourOfDay <= 17))
            {
              // Same null-versus-empty choice as the screen branch, timed by lastWarningTime.
              if ((GlobalState.warningList != null) && (GlobalState.warningList.size() == 0))
              {
                if (GlobalState.nowMillis - RefreshManager.this.lastWarningTime > GlobalState.timeoutSeconds * 1000)
                {
                  RefreshManager.this.warningService.sendWarningSync();
                  RefreshManager.this.lastWarningTime = GlobalState.nowMillis;
                }
              }
              else if (GlobalState.nowMillis - RefreshManager.this.lastWarningTime > GlobalState.refreshInterval * 1000)
              {
                RefreshManager.this.warningService.sendWarningHeart();
                RefreshManager.this.lastWarningTime = GlobalState.nowMillis;
              }
            }
            else
            {
              // Outside 8:00 to 17:59, the network manager is stopped instead of polling.
              RefreshManager.this.netManager.stop();
            }
          }
          // Runs after the checks, on every tick that got past the early return, whether a screen
          // or the warning service was served.
          RefreshManager.this.netManager.processOutgoing();
          RefreshManager.this.netManager.processIncoming();
        }
      };
      this.initialized = true;
  }

  /**
   * Passes the same screen to NetConfig so both stay pointed at one target.
   */
  public void setScreen(WindowsManager paramWindowsManager)
  {
    this.screen = paramWindowsManager;
    this.netManager.setScreen(this.screen);
  }

  /**
   * Passes the same service to NetConfig as well.
   */
  public void setWarningService(WarningService paramWarningService)
  {
    this.warningService = paramWarningService;
    this.netManager.setWarningService(this.warningService);
  }

  public void start()
  {
    // running is set before the thread starts so the loop does not exit at once. Each call starts
    // another thread, but removeMessages still keeps at most one tick queued.
    this.running = true;
    new Thread(this).start();
    // Reset so that, on the screen path, the first warning pass only stamps the time.
    this.lastWarningTime = 0L;
  }

  public void stop()
  {
    this.running = false;
  }
}
