package com.android.dazhihui.classic.net;

/**
 * 行情服务器列表 ("host:port"), one of which is picked at random until the 1000 reply names the
 * server to use. With the dzh.server setting the list is that address alone (see NetConfig).
 */
public class ServerList {
    public static final String[] addresses = NetConfig.LOCAL_SERVER != null
            ? new String[] { NetConfig.LOCAL_SERVER }
            : new String[] { "quote1.example:12346", "quote2.example:12346", "quote3.example:12346" };
}
