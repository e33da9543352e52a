/*
 * Appends a keytime parameter to a URL, holding the current local time to the minute as twelve
 * digits in yyyyMMddHHmm form.
 */
package com.android.dazhihui.classic.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UrlTimestamp {
    public static String appendKeytime(String url) {
        // The "?" is always added, so the url must not already carry a query string.
        StringBuffer urlBuffer = new StringBuffer(url + "?keytime=");
        try {
            urlBuffer.append(new SimpleDateFormat("yyyyMMddHHmm").format(new Date()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlBuffer.toString();
    }
}
