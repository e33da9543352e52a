/*
 * Holds the parts of one HTTP request: body string, method (GET unless changed), URL, tag,
 * headers, referer and a callback. Every method only stores or returns a value; nothing here sends
 * anything. url and method have no public setter in this class, so only code that can reach the
 * protected fields changes them.
 */
package com.android.dazhihui.classic.network;

import com.android.dazhihui.classic.callback.RequestCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 单条http请求
 *
 */
public class HttpRequest implements RequestTag {
    private String body;//请求体
    protected String method = "GET";
    protected String url;

    protected Object tag;
    /**
     * Held weakly so this request does not keep the callback alive; once the callback is
     * collected, getListener returns null.
     */
    protected WeakReference<RequestCallback> listener;
    /**
     * putHeader with an existing key replaces its value; getHeaders returns this same map, so
     * changes made through it change the request's headers.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    private String referer;//Referer url

    public HttpRequest() {
    }

    /**
     * 设置请求体
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * 获取请求体
     */
    public String getBody() {
        return body;
    }

    /**
     * 设置请求报文头
     */
    public void putHeader(String key, String value) {
        headers.put(key, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * 传输方法
     */
    public String getMethod() {
        return method;
    }

    /**
     * 请求地址
     */
    public String getUrl() {
        return url;
    }

    /**
     * 请求标签
     */
    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * 设置请求回调
     */
    public void setListener(RequestCallback listener) {
        // A null listener is wrapped too, and getListener then returns null.
        this.listener = new WeakReference<RequestCallback>(listener);
    }

    /**
     * 获取请求回调对象
     */
    public RequestCallback getListener() {
        // Null before setListener is first called, so callers must handle null from either branch.
        if (listener == null) {
            return null;
        } else {
            return listener.get();
        }
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }
}
