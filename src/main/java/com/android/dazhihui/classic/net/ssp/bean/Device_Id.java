/*
 * Pairs one device identifier string with its kind from the TYPE_* values. Device holds a list of
 * these, so several identifiers can be sent at once.
 */
package com.android.dazhihui.classic.net.ssp.bean;

/**
 * 设备ID多种取值类型
 */
public class Device_Id {
    /**
     * 1-imei，2-mac，3-idfa，4-androidid，5-idfv, 6-openudid
     */
    public static final int TYPE_IMEI = 1;
    public static final int TYPE_MAC = 2;
    public static final int TYPE_IDFA = 3;
    public static final int TYPE_ANDROIDID = 4;
    public static final int TYPE_IDFV = 5;
    public static final int TYPE_OPEN_UDID = 6;
    public int type;
    public String id;
}
