/*
 * Shows one web page from the intent's url extra in a WebView, with the optional title extra as
 * the activity title. The back key first steps back through the page history. Once there is no
 * history left it finishes, and it starts MainScreen first when the nextScreen extra is
 * "mainScreen".
 */
package com.android.dazhihui.classic.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one page (extras url, title), e.g. the start-up ad's target. Leaving it opens the screen
 * named by nextScreen ("mainScreen": MainScreen).
 */
public class WebviewScreen extends Activity {
	private WebView webView;
	private String nextScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		nextScreen = intent.getStringExtra("nextScreen");
		String title = intent.getStringExtra("title");
		if (title != null) {
			setTitle(title);
		}
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links followed inside this WebView, so they add to the
		// history the back key walks.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		String url = intent.getStringExtra("url");
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				// Any other nextScreen value, or none, just closes the screen and returns to
				// whatever lies beneath it.
				if ("mainScreen".equals(nextScreen)) {
					startActivity(new Intent(this, MainScreen.class));
				}
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
