package com.android.dazhihui.classic.net;

/**
 * 广告服务器地址. With the dzh.server setting it points at that address (see NetConfig).
 */
public class ServerAddress {
    public static final String sspServerUrl = NetConfig.localUrl("http://ssp.example/api/ad");
}
