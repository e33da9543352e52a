package com.android.dazhihui.classic.net;

/**
 * URL helpers for the web screens.
 */
public class UrlUtils {
    /**
     * The referer (back) URL of a page: its original URL without the fragment and without the
     * keytime stamp that UrlTimestamp appends, so going back loads a freshly stamped page.
     */
    public static String getRefererUrl(String url) {
        if (url == null) {
            return null;
        }
        int hash = url.indexOf('#');
        if (hash >= 0) {
            url = url.substring(0, hash);
        }
        int stamp = url.indexOf("keytime=");
        if (stamp > 0 && (url.charAt(stamp - 1) == '?' || url.charAt(stamp - 1) == '&')) {
            int end = url.indexOf('&', stamp);
            url = end < 0 ? url.substring(0, stamp - 1) : url.substring(0, stamp) + url.substring(end + 1);
        }
        return url;
    }
}
