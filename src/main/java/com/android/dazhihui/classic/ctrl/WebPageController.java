/*
 * Sets up a given WebView: it turns on JavaScript and zoom and loads the start page through
 * NetConfig.localUrl. It also attaches handlers for link taps, page start and end, and load
 * progress. Links that start with the telephone prefix open the dialer. Every other link goes
 * through onUrlChanged and then UrlRouter, with a referer taken from the page's original URL. Load
 * progress is forwarded to the ProgressCtrl, which is shown when a page starts and hidden when it
 * finishes.
 */
package com.android.dazhihui.classic.ctrl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.callback.Placeholder;
import com.android.dazhihui.classic.net.NetConfig;
import com.android.dazhihui.classic.net.UrlUtils;
import com.android.dazhihui.classic.util.UrlRouter;

public class WebPageController {

	private ScreenRect layout;

	private ProgressCtrl progressListener;

	private WebViewClient webViewClient;

	private WebView webView;

	private WindowsManager activity;

	/**
	 * The context must be a WindowsManager; it supplies string resources and starts the dial
	 * intent.
	 */
	public WebPageController(Context mContext, WebView webView,
			ProgressCtrl progressListener, final String url) {
		this.webView = webView;
		activity = (WindowsManager) mContext;
		this.progressListener = progressListener;

		final String telPrefix = activity.getString(R.string.browser_tel);
		activity.getString(R.string.browserphonenumber);

		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.loadUrl(NetConfig.localUrl(url));

		webViewClient = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A tel-prefixed link becomes an ACTION_DIAL intent for the parsed URI.
				if (url.startsWith(telPrefix)) {
					Uri uri;
					uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					activity.startActivity(intent);
				} else {
					onUrlChanged(url);
					String org = UrlUtils.getRefererUrl(view.getOriginalUrl());
					UrlRouter.handleUrl(activity, webView, url, org);
				}
				// Returning true stops the WebView from loading any tapped URL by itself;
				// UrlRouter or the dialer handles it.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				UrlRouter.logDebug("start ");
				WebPageController.this.progressListener.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				UrlRouter.logDebug("end ");
				WebPageController.this.progressListener.hide();

				// Injected scripts bind the onclick of the elements with ids nm and cn to methods
				// on the object registered as click. A page without those elements raises an error
				// only inside its own script.
				view.loadUrl("javascript:(function(){document.getElementById('nm').onclick=function(){window.click.nmOnClick();}})()");
				view.loadUrl("javascript:(function(){document.getElementById('cn').onclick=function(){window.click.cnOnClick();}})()");
			}

		};

		// Registers the object under the name click, which the scripts injected in onPageFinished
		// call.
		this.webView.addJavascriptInterface(new Placeholder(), "click");

		this.webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Forwards the WebView's 0 to 100 progress value unchanged.
				WebPageController.this.progressListener.setProgress(newProgress);
			}
		});

		this.webView.setWebViewClient(webViewClient);
	}

	public void applyLayout(ScreenRect bounds) {
		this.layout = bounds;
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(bounds.getWidth(), bounds.getHeight());
		webView.setLayoutParams(p);
		// The margins are written into the params object the WebView already holds, so they take
		// effect with it.
		p.setMargins(bounds.x, bounds.y, 0, 0);
	}

	/**
	 * Called with the tapped URL before UrlRouter handles it; it does nothing in this class.
	 */
	public void onUrlChanged(String url) {
	}
}
