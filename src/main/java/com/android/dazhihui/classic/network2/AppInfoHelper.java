/*
 * Supplies app and screen facts through one lazily created shared instance. The channel id comes
 * from an asset file, the version name and versionCode from the package manager, and the size from
 * the system display metrics, with the ad size equal to the full screen. Each reader that can fail
 * returns a fallback (0 or null) instead of throwing.
 */
package com.android.dazhihui.classic.network2;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.android.dazhihui.classic.DzhApplication;

import java.io.InputStream;

/**
 * App and screen facts for the ad request.
 */
public class AppInfoHelper {
    private static AppInfoHelper instance;

    public static synchronized AppInfoHelper getInstance() {
        if (instance == null) {
            instance = new AppInfoHelper();
        }
        return instance;
    }

    //渠道号：assets/compId.txt，没有时为0
    public int getChannelId(Context context) {
        try {
            InputStream in = context.getAssets().open("compId.txt");
            // available() is taken as the whole file size. A missing file, unreadable text or
            // contents that are not a number all end in the catch and give 0.
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
            return Integer.parseInt(new String(buffer, "UTF-8").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    //版本号的第三段：应用的versionCode
    public int getMicroVersion() {
        try {
            // Uses the application instance rather than a passed context, so DzhApplication must
            // already exist; any failure gives 0.
            Context context = DzhApplication.getInstance();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public int getScreenWidth() {
        // Resources.getSystem() gives the metrics of the whole display in its current orientation,
        // not of a window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    //开屏广告占满屏幕
    public int getAdWidth() {
        return getScreenWidth();
    }

    public int getAdHeight() {
        return getScreenHeight();
    }

    public String getSerialId() {
        return Build.SERIAL;
    }
}
