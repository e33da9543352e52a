/*
 * Identifies the requesting app by package name, version and channel.
 */
package com.android.dazhihui.classic.net.ssp.bean;

public class App {
    public String package_name = "com.android.dazhihui.classic";
    public Version app_version;
    public String channel_id;
}
