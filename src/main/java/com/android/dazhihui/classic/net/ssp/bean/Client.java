/*
 * Describes the requesting client as type 3 with version AppConfig.sdkVersion.
 */
package com.android.dazhihui.classic.net.ssp.bean;

import com.android.dazhihui.classic.net.ssp.config.AppConfig;

public class Client {
    public int type = 3;
    public Version client_version = AppConfig.sdkVersion;
}
