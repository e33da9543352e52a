/*
 * Describes where the ad shows. type is TYPE_APP or TYPE_WAP, and the app and site fields hold the
 * details for each.
 */
package com.android.dazhihui.classic.net.ssp.bean;

public class Media {
    /**
     * 媒体类型：1-APP，2-WAP
     */
    public static final int TYPE_APP = 1;
    public static final int TYPE_WAP = 2;
    public int type;
    public Site site;
    public App app;
}
