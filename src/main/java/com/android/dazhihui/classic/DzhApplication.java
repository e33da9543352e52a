/*
 * Prepares the process when the application starts. It stores itself as the shared instance,
 * configures the image loader, starts the analytics agent while DebugFlags.DEBUG is true, builds a
 * pending intent for the main activity, and installs crashHandler as the default handler for
 * uncaught exceptions. Because isFatal returns true, every uncaught exception takes the restart
 * path: an alarm is set to fire the intent 2000 ms later, clearCaches closes screens and resets
 * trade state, the device vibrates, and the process is killed.
 */
package com.android.dazhihui.classic;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.Vibrator;
import android.util.Log;

import com.android.dazhihui.classic.service.AdvLoadServer;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.android.dazhihui.classic.trade.protocol.TradeTimeoutWatcher;
import com.android.dazhihui.classic.util.UrlRouter;
import com.networkbench.agent.impl.NBSAppAgent;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class DzhApplication extends Application
{
  /**
   * Set in onCreate, and null until the application object has been created.
   */
  private static DzhApplication instance = null;
  // Schedules a restart of the app, cleans up and kills the process on any uncaught exception.
  public Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler()
  {
    public void uncaughtException(Thread paramAnonymousThread, Throwable paramAnonymousThrowable)
    {
      // isFatal returns true for every throwable, so this delegation branch is skipped every time.
      if ((!DzhApplication.this.isFatal(paramAnonymousThrowable)) && (DzhApplication.this.previousHandler != null))
      {
        DzhApplication.this.previousHandler.uncaughtException(paramAnonymousThread, paramAnonymousThrowable);
        return;
      }
      ((AlarmManager)DzhApplication.this.getSystemService("alarm")).set(1, System.currentTimeMillis() + 2000L, DzhApplication.this.restartIntent);
      DzhApplication.this.clearCaches();
      try
      {
        // vibrateDevice returns at once and plays on its own thread. The 1000 ms sleep gives the
        // 310 ms pattern (100+10+100+100) time to finish before the process dies.
        DzhApplication.this.vibrateDevice();
        Thread.sleep(1000L);
      }
      catch (InterruptedException localInterruptedException)
      {
        Log.e("CRASH", "****", localInterruptedException);
      }
      Process.killProcess(Process.myPid());
      // Follows killProcess in case the process is still running after that call.
      System.exit(1);
    }
  };
  private Thread.UncaughtExceptionHandler previousHandler;
  private PendingIntent restartIntent;

  public static DzhApplication getInstance()
  {
    return instance;
  }

  /**
   * Does nothing unless DebugFlags.DEBUG is true. If the version lookup fails, the error is only
   * printed, and the agent started on the line above keeps running.
   */
  private void initAnalytics()
  {
    if (DebugFlags.DEBUG.booleanValue())
    {
      NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").withLocationServiceEnabled(true).start(this);
      try
      {
        // Attaches the installed versionCode, as text, to the crash reports the agent sends.
        NBSAppAgent.setUserCrashMessage("versionCode", "" + getPackageManager().getPackageInfo(getPackageName(), 16384).versionCode);
        return;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        return;
      }
    }
  }

  private void initImageLoader(Context paramContext)
  {
    // These options become the default for every display call: images are cached both in memory
    // and on disk.
    DisplayImageOptions localOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    // Disk cache files are named by an MD5 hash of the image URI, and only one size of each image
    // is kept in memory. Queued loads run newest first (LIFO), on threads of priority 3.
    ImageLoaderConfiguration localConfig = new ImageLoaderConfiguration.Builder(paramContext).defaultDisplayImageOptions(localOptions).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
    ImageLoader.getInstance().init(localConfig);
  }

  private boolean isFatal(Throwable paramThrowable)
  {
    // Returning true for every throwable sends all crashes down the restart path in crashHandler.
    return true;
  }

  public void clearCaches()
  {
    // Order matters: screens close first, then trade login state is dropped and its timeout
    // watcher is stopped, then the refresh loop loses its screen, then AdvLoadServer is stopped
    // and the two WebView databases are deleted.
    UrlRouter.finishAllScreens();
    TradeSession.loggedIn = false;
    TradeTimeoutWatcher.getInstance().stop();
    TradeSession.reset();
    // The field is written directly, not through setScreen, so RefreshManager's NetConfig does not
    // get the change. While screen is null, each tick skips all screen work.
    RefreshManager.getInstance().screen = null;
    // A failure to stop the service is ignored, so the database deletion below still runs.
    try
    {
      stopService(new Intent(getApplicationContext(), AdvLoadServer.class));
    }
    catch (Exception localException) {}
    deleteDatabase("webview.db");
    deleteDatabase("webviewCache.db");
  }

  public void onCreate()
  {
    super.onCreate();
    // instance is set before the other steps, so code they reach can already use getInstance.
    instance = this;
    initImageLoader(instance);
    initAnalytics();
    Intent localIntent = new Intent();
    localIntent.setClassName("com.android.dazhihui.classic", "com.android.dazhihui.classic.dzh.dzh");
    // restartIntent is created before the handler is installed on the next line, so crashHandler
    // never reads it as null.
    this.restartIntent = PendingIntent.getActivity(this, 0, localIntent, 268435456);
    Thread.setDefaultUncaughtExceptionHandler(this.crashHandler);
  }

  /**
   * Plays the pattern once (repeat index -1) on a new thread and returns at once: wait 100 ms,
   * vibrate 10 ms, pause 100 ms, vibrate 100 ms.
   */
  public void vibrateDevice()
  {
    new Thread()
    {
      public void run()
      {
        ((Vibrator)DzhApplication.this.getApplicationContext().getSystemService("vibrator")).vibrate(new long[] { 100L, 10L, 100L, 100L }, -1);
      }
    }.start();
  }
}
