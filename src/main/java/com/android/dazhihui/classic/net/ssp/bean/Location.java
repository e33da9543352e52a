/*
 * Device position sent with the ad request. type defaults to 3 (TYPE_BD09) and source to 2
 * (SOURCE_BAIDU), per the constants above.
 */
package com.android.dazhihui.classic.net.ssp.bean;

/**
 * 设备位置信息
 */
public class Location {

    //定位来源: 1-原生，2-百度
    public static final int SOURCE_NATIVE = 1;
    public static final int SOURCE_BAIDU = 2;
    //位置所属坐标系：1-WGS84，2-国测局GCJ02，3-百度BD09
    public static final int TYPE_WGS84 = 1;
    public static final int TYPE_GCJ02 = 2;
    public static final int TYPE_BD09 = 3;

    public double longitude;
    public double latitude;
    public int type = 3;
    public int source = 2;
    public int timestamp;
}
