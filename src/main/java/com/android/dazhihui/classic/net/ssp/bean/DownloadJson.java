/*
 * Holds a download-link reply: a return code plus a click id and destination link.
 */
package com.android.dazhihui.classic.net.ssp.bean;

public class DownloadJson {
    public ClickData data;
    public int ret;
    public class ClickData {
        public String clickid;
        public String dstlink;
    }
}
