/*
 * Runs the stock-fund ranking and one fund's tabs from start to finish. The ranking opens with
 * screenId 2601, and its row order and cells are checked. A touch on the first row must start
 * FundTabHost with that fund's code and name. Each tab screen is then built directly from that
 * intent with its own screenId. The net-value trend is checked by rendering the window and
 * counting coloured pixels, and the table tabs go through the tab helper, which waits for rows
 * before asserting.
 */
package com.android.dazhihui.classic.decision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.view.FundHold;
import com.android.dazhihui.classic.view.FundListScreen;
import com.android.dazhihui.classic.view.FundShare;
import com.android.dazhihui.classic.view.FundStruct;
import com.android.dazhihui.classic.view.FundTabHost;
import com.android.dazhihui.classic.view.FundTextScreen;
import com.android.dazhihui.classic.view.FundTrend;
import com.android.dazhihui.classic.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The stock-fund ranking (screenId 2601, as SVListScreen's menu opens it) and a fund's tabs. */
@RunWith(StandInRunner.class)
public class FundListScreenTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fundsAreRankedByDayGrowthAndARowOpensTheFund() throws Exception {
        Walk.toMainScreen();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundListScreen.class)
                .putExtra("screenId", 2601).putExtra("isStock", true);
        FundListScreen screen = Robolectric.buildActivity(FundListScreen.class, intent).setup().get();
        TableLayout table = screen.findViewById(R.id.table_tableLayout);
        // The ranking rows arrive after setup, so nothing is read until the table holds data.
        Walk.until(() -> table.getDataLen() != 0);
        // funds of kind 0 in market.json by the change of their last two net values: +0.98 %, +0.50 %, -1.00 %
        assertEquals(3, table.getDataLen());
        String[] first = table.getData().elementAt(0);
        assertEquals("成长优选", first[0]);
        assertEquals("1.5410", first[1]);
        assertEquals("1", first[4]);
        assertEquals("红利先锋", table.getData().elementAt(1)[0]);
        assertEquals("价值精选", table.getData().elementAt(2)[0]);

        // createBitmap rejects a zero width or height, so Math.max keeps the bitmap at least 1 by
        // 1 if the table has not been measured yet; the draw happens before any touch reaches the
        // table.
        table.draw(new Canvas(Bitmap.createBitmap(Math.max(1, table.getWidth()), Math.max(1, table.getHeight()),
                Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        // The touch lands in the middle of the first data row, half a row below the header; for
        // example, a 40 px header and 30 px rows give y = 55.
        int y = GlobalState.headerHeight + GlobalState.rowHeight / 2;
        table.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        table.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        // Robolectric records the started activity instead of launching it, so the intent is read
        // back from the shadow and reused as the base for every tab screen.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(FundTabHost.class.getName(), opened.getComponent().getClassName());
        assertEquals("OF110011", opened.getStringExtra("code"));
        assertEquals("成长优选", opened.getStringExtra("name"));

        // the fund's tabs (Robolectric runs no TabActivity children: each is started with the intent its
        // tab holds): holdings (2312), share changes (2313), holders (2314) and text (2315) of market.json
        Robolectric.buildActivity(FundTabHost.class, opened).setup();
        // the net-value trend (2311): on focus the chart takes the tab's area, its highest value red at the
        // area's top and its line yellow
        Intent trendTab = new Intent(opened).setClass(RuntimeEnvironment.getApplication(), FundTrend.class)
                .putExtra("screenId", 2611);
        ActivityController<FundTrend> trend = Robolectric.buildActivity(FundTrend.class, trendTab).setup();
        // The wait comes before the focus change, so the trend's data has had time to arrive when
        // focus makes the chart take the tab's area.
        Walk.settle(1000);
        trend.windowFocusChanged(true);
        View root = trend.get().getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        int[] at = new int[2];
        // getLocationInWindow gives the frame's top-left corner in window pixels, so at[1] is the
        // frame's first row in the screenshot.
        trend.get().findViewById(R.id.fundframe_framelayout).getLocationInWindow(at);
        int yellow = 0;
        int red = 0;
        // One flat loop visits every pixel, with row i / width and column i % width; with a
        // 480-wide shot, i = 1000 is pixel (40, 2). Yellow pixels are counted anywhere, but red
        // ones only within the 20 rows from the frame's top.
        for (int i = 0; i < shot.getWidth() * shot.getHeight(); i++) {
            int row = i / shot.getWidth();
            int c = shot.getPixel(i % shot.getWidth(), row);
            yellow += Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) < 60 ? 1 : 0;
            red += row >= at[1] && row < at[1] + 20 && Color.red(c) > 200 && Color.green(c) < 60 ? 1 : 0;
        }
        assertTrue("yellow " + yellow + ", red " + red, yellow > 0 && red > 0);
        // Each table tab is built with its own screenId through tab, which requires exactly two
        // rows; here the first cell of the first row is checked.
        assertEquals("贵州茅台", tab(FundHold.class, opened, 2613, 2).getData().elementAt(0)[0]);
        // the last columns keep their figures: net change 20000, individuals' share 57.14 %
        assertEquals("20000", tab(FundShare.class, opened, 2614, 2).getData().elementAt(0)[5]);
        assertEquals("57.14%", tab(FundStruct.class, opened, 2615, 2).getData().elementAt(0)[6]);
        Intent textTab = new Intent(opened).setClass(RuntimeEnvironment.getApplication(), FundTextScreen.class)
                .putExtra("screenId", 2612);
        TextView text = Robolectric.buildActivity(FundTextScreen.class, textTab).setup().get().findViewById(R.id.fund_TextView);
        // The text screen fills after setup, so the wait ends once the text starts with the fund's
        // name, and only then is the whole text compared.
        Walk.until(() -> text.getText().toString().startsWith("成长优选"));
        assertEquals("成长优选：股票型基金，成立于2010年。", text.getText().toString());
    }

    /** Starts the tab screen as FundTabHost does and waits for its table to hold rows rows. */
    private static TableLayout tab(Class<? extends Activity> screen, Intent opened, int screenId, int rows)
            throws InterruptedException {
        // The copy of the opened intent keeps the fund's code and name extras; only the target
        // class and the screenId change.
        Intent intent = new Intent(opened).setClass(RuntimeEnvironment.getApplication(), screen).putExtra("screenId", screenId);
        TableLayout t = Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.table3_tableLayout);
        // Waiting for at least rows rows lets a table with extra rows end the wait, and the exact
        // count is then asserted with the screen's simple name as the message, which shows which
        // tab failed.
        Walk.until(() -> t.getDataLen() >= rows);
        assertEquals(screen.getSimpleName(), rows, t.getDataLen());
        return t;
    }
}
