/*
 * Exercises NewsList over the server's replies: Walk reaches MainScreen, a grid click opens the
 * news screen, and static helpers poll, read and drag its AppendList. waitFor pumps the paused
 * main looper while replies arrive on other threads. headline reads the adapter's data while drawn
 * reads the laid-out row views, so the tests check both what is loaded and what is shown. The
 * second test clears GlobalState.quoteList and stops StandInServer before the click, then restarts
 * the server in finally.
 */
package com.android.dazhihui.classic.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.view.MainScreen;
import com.android.dazhihui.classic.view.NewsDetailInfo;
import com.android.dazhihui.classic.view.NewsList;
import com.android.dazhihui.classic.widget.AppendList;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/** NewsList as MainScreen's news item opens it: the menu's first channel, the next page on a pull up, a row's article. */
@RunWith(StandInRunner.class)
public class NewsListTest {
    /**
     * Polls up to 100 times. Each pass sleeps 50 ms of real time so worker threads can answer,
     * then advances the main looper 200 ms so posted callbacks and delayed messages run. The final
     * assert fails if done is still false after about 5 seconds of wall time; StockInfoScreenTest
     * reuses this.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns the title of data row row, offset past the header views; a position that would fall
     * on a footer or past the adapter gives an empty string, so waitFor can poll before a page has
     * loaded. Example: one header, one footer and a count of 12 give row 0 reading item 1, while
     * row 10 tests 11 < 11, which is false, and yields an empty string.
     */
    private static String headline(AppendList list, int row) {
        ListAdapter a = list.getAdapter();
        return row + list.getHeaderViewsCount() < a.getCount() - list.getFooterViewsCount()
                ? ((NewsBrief) a.getItem(row + list.getHeaderViewsCount())).getTitle() : "";
    }

    /** The titles the list's rows draw, top to bottom. */
    private static String drawn(AppendList list) {
        StringBuilder r = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without a tv_title view, such as a header or footer, add neither text nor a
            // separator, so the string begins with the first article's title.
            TextView t = list.getChildAt(i).findViewById(R.id.tv_title);
            r.append(t == null ? "" : t.getText() + "|");
        }
        return r.toString();
    }

    /**
     * Sends a synthetic down, two moves and an up, 10 ms apart, through dispatchTouchEvent so the
     * list's own touch handling sees a drag; the middle move at the halfway point gives it an
     * intermediate position. fromY above toY drags upward (a pull up), fromY below toY drags
     * downward.
     */
    private static void drag(AppendList list, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void channelHeadlinesNextPageAndArticle() throws Exception {
        MainScreen main = Walk.toMainScreen();
        ((GridView) main.findViewById(R.id.mainmenu_gridall)).performItemClick(null, 9, 9);
        // The grid item at position 9 opens NewsList, and Walk.next returns the activity
        // MainScreen started.
        NewsList screen = (NewsList) Walk.next(main);
        AppendList list = (AppendList) screen.findViewById(R.id.myAppendList);
        // The first page arrives asynchronously, so it is polled rather than asserted at once.
        waitFor(() -> headline(list, 0).equals("沪指早盘震荡走高"));
        assertEquals("银行板块午前活跃", headline(list, 1));
        // The drawn text of the first page is kept to compare after the list returns to it.
        String first = drawn(list);
        assertTrue(first, first.startsWith("沪指早盘震荡走高|银行板块午前活跃|"));

        drag(list, 400, 0); // pull up at the end: the next page, drawn in place of the first
        waitFor(() -> drawn(list).startsWith("地产股集体反弹|"));
        drag(list, 0, 400); // pull down at the top: the first page again, its rows drawn without a crash
        waitFor(() -> drawn(list).equals(first));
        drag(list, 400, 0);
        waitFor(() -> drawn(list).startsWith("地产股集体反弹|"));

        // Position getHeaderViewsCount is the first data row, which after the last pull shows the
        // next page's first article.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        NewsDetailInfo detail = (NewsDetailInfo) Walk.next(screen);
        TextView title = (TextView) detail.findViewById(R.id.news_title);
        waitFor(() -> "地产股集体反弹".equals(title.getText().toString()));
        // getLastLoadDataWithBaseURL gives the HTML last handed to the WebView, so the article
        // body is checked without rendering it.
        String html = shadowOf((android.webkit.WebView) detail.findViewById(R.id.myWeb)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("地产股集体反弹。"));

        detail.onMenuAction(2); // the font-size control: big re-renders the article
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_font_big).performClick();
        // The HTML is read again after the click: the larger font must have loaded new HTML that
        // still carries the article text.
        html = shadowOf((android.webkit.WebView) detail.findViewById(R.id.myWeb)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("font-size:20px") && html.contains("地产股集体反弹。"));
    }

    @Test
    public void aPullBeforeTheMenuCameIsIgnored() throws Exception {
        MainScreen main = Walk.toMainScreen();
        GlobalState.quoteList.clear(); // as before MainScreen's menu (907) is in
        StandInServer.stop(); // and NewsList's own menu request gets no answer
        try {
            ((GridView) main.findViewById(R.id.mainmenu_gridall)).performItemClick(null, 9, 9);
            NewsList screen = (NewsList) Walk.next(main);
            drag((AppendList) screen.findViewById(R.id.myAppendList), 400, 0); // pulled up: no page to follow
            // The bottom progress view staying hidden shows the pull started no load.
            assertNotEquals(View.VISIBLE, screen.findViewById(R.id.hj_gress_bottom).getVisibility());
        } finally {
            // Restarted in finally so a failing assert does not leave later tests without the
            // server.
            StandInServer.start();
        }
    }
}
