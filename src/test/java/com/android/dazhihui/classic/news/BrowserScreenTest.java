/*
 * Starts BrowserScreen with the nexturl and names extras and checks that the WebView loads the
 * page mapped by NetConfig.localUrl and that the title shows the names. It then opens that URL
 * over HTTP and expects status 200, so the mapped address must answer during the test.
 */
package com.android.dazhihui.classic.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.net.NetConfig;
import com.android.dazhihui.classic.view.BrowserScreen;
import com.android.dazhihui.classic.widget.TitleView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** BrowserScreen as MainScreen's bottom button opens it: the nexturl page, under the names title. */
@RunWith(StandInRunner.class)
public class BrowserScreenTest {
    @Test
    public void loadsTheGivenPage() throws Exception {
        String page = "http://portal.example/wap/html/1/market/zbxw/1.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserScreen.class)
                .putExtra("nexturl", page).putExtra("names", "直播新闻");
        BrowserScreen screen = Robolectric.buildActivity(BrowserScreen.class, intent).setup().get();
        // The shadow records the last URL handed to the WebView; no page is drawn.
        String loaded = shadowOf((WebView) screen.findViewById(R.id.browser_webview)).getLastLoadedUrl();
        assertEquals(NetConfig.localUrl(page), loaded);
        assertEquals("直播新闻", ((TitleView) screen.findViewById(R.id.browser_upbar)).getTitle());
        // Getting the input stream makes the request, and try-with-resources closes the stream
        // afterwards.
        HttpURLConnection c = (HttpURLConnection) new URL(loaded).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertEquals(200, c.getResponseCode());
        }
    }
}
