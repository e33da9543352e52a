package com.android.dazhihui.classic.callback;

import android.webkit.JavascriptInterface;

/**
 * The "click" JavaScript interface of WebPageController: the page's 'nm' and 'cn' elements call
 * these. It holds no screen, so the clicks need no action in the app.
 */
public class Placeholder {
    @JavascriptInterface
    public void nmOnClick() {
    }

    @JavascriptInterface
    public void cnOnClick() {
    }
}
