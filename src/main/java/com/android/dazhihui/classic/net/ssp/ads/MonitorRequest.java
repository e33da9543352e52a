/*
 * Issues HTTP tracking requests for ad monitor URLs and acts as its own result listener. The
 * constructor turns backslash-u escapes in the URL into characters, enables one retry for three
 * listed tracking hosts, and sets the User-Agent from AdRequestBuilder's cached WebView string. On
 * success the response bytes go to an optional callback as a string. On error the request re-sends
 * itself through HttpTaskManager while retries remain and reports null to the callback.
 */
package com.android.dazhihui.classic.net.ssp.ads;

import com.android.dazhihui.classic.callback.RequestCallback;
import com.android.dazhihui.classic.network.BytesPayload;
import com.android.dazhihui.classic.network.HttpRequest;
import com.android.dazhihui.classic.network.HttpTaskManager;
import com.android.dazhihui.classic.network.RequestTag;
import com.android.dazhihui.classic.network.ResponseData;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MonitorRequest extends HttpRequest implements RequestCallback {

    /**
     * 0 means no resend; only the listed hosts raise it to 1.
     */
    private int retryLimit = 0;
    private int retryCount = 0;

    private UrlCallback callback;

    public MonitorRequest(String url, UrlCallback callback) {
        if (url != null) {
            setBody(unescapeUnicode(url));
        }
        try {
            // The host is taken from the unescaped body, so escaped characters are resolved before
            // the host comparison.
            URL u = new URL(getBody());
            String host = u.getHost();
            if ("events.adtrack-one.example".equals(host)
                    || "events.adtrack-two.example".equals(host)
                    || "events.adtrack-three.example".equals(host)) {
                setRetryLimit(1);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        putHeader("User-Agent", AdRequestBuilder.getInstance().getUserAgent());
        this.callback = callback;
        setListener(this);
    }

    /**
     * 设置重试上限
     *
     * @param limit 重试的最大次数
     */
    public void setRetryLimit(int limit) {
        this.retryLimit = limit;
    }

    /**
     * 如果重试没到上限，进行重试，并且记录重试次数
     */
    public void retry() {
        // retryCount grows only when a resend happens; with limit 1, the first error resends and
        // any later error does not.
        if (retryCount < retryLimit) {
            HttpTaskManager.getInstance().send(this);
            retryCount++;
        }
    }

    /**
     * Replaces each backslash-u plus four hex digits with that UTF-16 unit, e.g. code 0x41 becomes
     * A. Text between matches and after the last match is copied unchanged, and escapes with fewer
     * than four hex digits stay literal.
     */
    public static String unescapeUnicode(String str) {
        Charset charset = Charset.forName("UTF-8");
        Pattern pattern = Pattern.compile("\\\\u([0-9a-fA-F]{4})");
        Matcher matcher = pattern.matcher(str);
        StringBuffer strBuf = new StringBuffer();
        int start = 0;
        while (matcher.find(start)) {
            int dstart = matcher.start();
            if (dstart > start) {
                strBuf.append(str.substring(start, dstart));
            }
            start = matcher.end();
            int charCode = Integer.valueOf(matcher.group(1), 16);
            strBuf.append((char) charCode);
        }
        int length = str.length();
        if (length > start) {
            strBuf.append(str.substring(start, length));
        }
        return strBuf.toString();
    }

    @Override
    public void onResult(RequestTag tag, ResponseData response) {
        if (response instanceof BytesPayload) {
            BytesPayload bytesPayload = (BytesPayload) response;
            // Decoded with the platform default charset.
            String res = new String(bytesPayload.getData());
            if (callback != null) {
                callback.onResult(res);
            }
        }
    }

    @Override
    public void onError(RequestTag tag, Exception e) {
        // The callback receives null on every error, including one that triggers a resend, so a
        // single URL can report to it more than once.
        retry();
        if (callback != null) {
            callback.onResult(null);
        }
    }

    public interface UrlCallback {

        void onResult(String response);
    }
}
