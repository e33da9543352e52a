/*
 * Handles taps on the app's notifications. onStart reads notificationId from the extras and
 * cancels the matching notification through the shared GlobalState.notificationHelper. It then
 * picks a target screen from whether RefreshManager reports a warning service and whether
 * GlobalState.screenStack is empty. The screen is launched in a new task, and the service then
 * stops itself. The helper is created here when missing, which also starts WarningService.
 */
package com.android.dazhihui.classic.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.RefreshManager;
import com.android.dazhihui.classic.util.NotificationHelper;
import com.android.dazhihui.classic.view.BrowserScreen;
import com.android.dazhihui.classic.view.InitScreen;
import com.android.dazhihui.classic.view.MessageWarnScreen;
import com.android.dazhihui.classic.view.MinuteScreen;

public class StartMinuteService extends Service {

    /**
     * Taken from the extras; a missing key gives 0, which matches no branch, so nothing is
     * launched.
     */
    private int notificationId;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Bundle bundle = intent.getExtras();

        // This runs before any branching, so every branch below sees a non-null helper.
        if (GlobalState.notificationHelper == null) {
            GlobalState.notificationHelper = new NotificationHelper(
                    getApplicationContext());
            Intent sIntent = new Intent(this, WarningService.class);
            startService(sIntent);
        }

        if (bundle != null) {
            notificationId = bundle.getInt("notificationId");
            if (notificationId == 1) {
                GlobalState.notificationHelper.cancelAlert();
                // When commitCodes fails, the service stops without opening any screen.
                if (!GlobalState.notificationHelper.commitCodes()) {
                    onDestroy();
                    return;
                }
                // Without a warning service the minute screen opens directly; with one, a non-zero
                // screenStack size also picks the minute screen, zero picks InitScreen.
                if (!RefreshManager.getInstance().hasWarningService()) {
                    String code = GlobalState.notificationHelper.getCode();
                    String name = GlobalState.notificationHelper.getName();
                    Bundle option = new Bundle();
                    option.putString("code", code);
                    option.putString("name", name);
                    option.putBoolean("isWarn", true);
                    launchScreen(MinuteScreen.class, option);
                } else {
                    if (GlobalState.screenStack.size() != 0) {
                        String code = GlobalState.notificationHelper.getCode();
                        String name = GlobalState.notificationHelper.getName();
                        Bundle option = new Bundle();
                        option.putString("code", code);
                        option.putString("name", name);
                        option.putBoolean("isWarn", true);
                        launchScreen(MinuteScreen.class, option);
                    } else {
                        // InitScreen gets an isNotification flag instead of isWarn, plus the same
                        // code and name.
                        Bundle option = new Bundle();
                        String code = GlobalState.notificationHelper.getCode();
                        String name = GlobalState.notificationHelper.getName();

                        option.putBoolean("isNotification", true);
                        option.putString("code", code);
                        option.putString("name", name);
                        launchScreen(InitScreen.class, option);
                    }
                }
            } else if (notificationId == 3) {
                GlobalState.notificationHelper
                        .cancelThunder();
                // The news URL splits the alert code after its first two characters, e.g.
                // "SH600000" gives ".../SH/600000/index_gaoduan.html"; a code shorter than two
                // characters makes substring throw.
                String code = GlobalState.notificationHelper
                        .getAlertCode();
                String name = GlobalState.notificationHelper
                        .getAlertName();
                String url = "http://news.example/wap/news/stock/"
                        + code.substring(0, 2) + "/"
                        + code.substring(2, code.length()) + "/index_gaoduan.html";
                // InitScreen carries the URL only when a warning service exists and screenStack is
                // empty; otherwise the browser screen gets it directly.
                if (RefreshManager.getInstance().hasWarningService()
                        && GlobalState.screenStack.size() <= 0) {
                    Bundle option = new Bundle();
                    option.putBoolean("isMineNotification", true);
                    option.putString("names", name);
                    // InitScreen takes the URL under MineUrl with isMineNotification, while
                    // BrowserScreen takes it under nexturl.
                    option.putString("MineUrl", url);
                    launchScreen(InitScreen.class, option);
                } else {
                    Bundle option = new Bundle();
                    option.putString("nexturl", url);
                    option.putString("names", name);
                    launchScreen(BrowserScreen.class, option);

                }
            } else if (notificationId == 4) {
                // Routes like id 3, but the URL comes straight from the helper and the title is
                // the com_name string resource.
                GlobalState.notificationHelper.cancelUrl();
                String url = GlobalState.notificationHelper.getUrl();
                if (RefreshManager.getInstance().hasWarningService()
                        && GlobalState.screenStack.size() <= 0) {
                    Bundle option = new Bundle();
                    option.putBoolean("isMineNotification", true);
                    option.putString("names", this.getResources()
                            .getString(R.string.com_name));
                    option.putString("MineUrl", url);
                    launchScreen(InitScreen.class, option);
                } else {
                    Bundle option = new Bundle();
                    option.putString("nexturl", url);
                    option.putString("names", this.getResources().getString(
                            R.string.com_name));
                    launchScreen(BrowserScreen.class, option);
                }

            } else if (notificationId == 5) {
                GlobalState.notificationHelper.cancelSystem();
                // The shared line height is reset to 0 before either screen opens; without the
                // InitScreen route, MessageWarnScreen opens with type 1.
                GlobalState.lineHeight = 0;
                if (RefreshManager.getInstance().hasWarningService()
                        && GlobalState.screenStack.size() <= 0) {
                    Bundle option = new Bundle();
                    option.putBoolean("isMineStockNotification", true);
                    launchScreen(InitScreen.class, option);
                } else {
                    Bundle option = new Bundle();
                    option.putInt("type", 1);
                    launchScreen(MessageWarnScreen.class, option);
                }
            }
        }
        // Reached for a null bundle and for every id except a failed commitCodes, which stops
        // earlier.
        onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void launchActivity(Service activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        // A Service has no activity task, so NEW_TASK is needed to start an activity from it; with
        // MULTIPLE_TASK it may open a further task even when one already exists.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        if (bundle == null) {
            intent.setClass(activity, cls);
            activity.startActivity(intent);
        } else {
            intent.putExtras(bundle);
            intent.setClass(activity, cls);
            activity.startActivity(intent);
        }
    }

    public void launchScreen(Class<?> cls, Bundle bundle) {
        launchActivity(this, cls, bundle);
    }

    @Override
    public void onDestroy() {
        // Stops this service by calling stopService on its own class, since onStart calls this
        // method directly when it finishes.
        Intent intent = new Intent(this, StartMinuteService.class);
        stopService(intent);
        super.onDestroy();
    }

}
