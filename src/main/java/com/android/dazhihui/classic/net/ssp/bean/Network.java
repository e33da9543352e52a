package com.android.dazhihui.classic.net.ssp.bean;

/**
 * 网络信息
 */
public class Network {
    /**
     * cellular_operator is the first five digits of the IMSI; it and cellular_id stay unset when
     * they cannot be read.
     */
    public int type;
    public String imsi;
    public int cellular_operator;
    public String cellular_id;
}
