/*
 * Tests the attention screen in two ways. First it is reached as the ranking's first row opens it,
 * and the labels filled from the data file are read. Then an InterestView is fed hand-built region
 * and stock packets of different lengths, and afterwards none, and its maximum label is checked
 * each time. PacketWriter writes the byte layouts that setRegionData and setStockData are given.
 */
package com.android.dazhihui.classic.decision;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.view.InterestLevelScreen;
import com.android.dazhihui.classic.view.InterestListScreen;
import com.android.dazhihui.classic.widget.InterestView;
import com.android.dazhihui.classic.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** One stock's attention, as InterestListScreen's row (关注排行, screen 5602) opens it (type 100, code, name). */
@RunWith(StandInRunner.class)
public class InterestLevelScreenTest {
    @Test
    public void theStocksLatestAttentionIsShown() throws Exception {
        Walk.toMainScreen();
        Intent list = new Intent(RuntimeEnvironment.getApplication(), InterestListScreen.class).putExtra("screenId", 5602);
        InterestListScreen ranking = Robolectric.buildActivity(InterestListScreen.class, list).setup().get();
        TableLayout table = ranking.findViewById(R.id.table_tableLayout);
        // The ranking arrives after setup, so the table is not drawn or touched until it holds
        // rows.
        Walk.until(() -> table.getDataLen() != 0);
        table.draw(new Canvas(Bitmap.createBitmap(table.getWidth(), table.getHeight(), Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        // The touch goes to the middle of the first row below the header, which must start
        // InterestLevelScreen for that row's stock.
        int y = GlobalState.headerHeight + GlobalState.rowHeight / 2;
        table.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        table.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        // Robolectric records the intent instead of starting the screen, so its extras are checked
        // and the screen is then built from that same intent.
        Intent intent = shadowOf(ranking).getNextStartedActivity();
        assertEquals("SH600000", intent.getStringExtra("code"));
        assertEquals("浦发银行", intent.getStringExtra("name"));
        InterestLevelScreen screen = Robolectric.buildActivity(InterestLevelScreen.class, intent).setup().get();
        TextView value = screen.findViewById(R.id.interest_frame_tv1);
        // The wait ends only on the exact expected value, not on any non-empty text, so the later
        // labels are read only after this one holds the data file's figure.
        Walk.until(() -> "6100".equals(value.getText().toString()));
        // attention.stocks.SH600000 of market.json: its last day, first of the ranking, against 上证指数
        assertEquals("6100", value.getText().toString());
        assertEquals("2024-01-02", ((TextView) screen.findViewById(R.id.interest_frame_tv2)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.interest_frame_tv0)).getText().toString());
        assertEquals("上证指数", ((TextView) screen.findViewById(R.id.interest_frame_tv5)).getText().toString());
        assertEquals("102000", ((TextView) screen.findViewById(R.id.interest_frame_tv6)).getText().toString());
    }

    /** Both series of 100 rows or more, of other lengths, and then no series at all. */
    @Test
    public void theChartLinesUpSeriesOfOtherLengthsAndShowsDashesWithoutData() throws Exception {
        Walk.toMainScreen();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterestLevelScreen.class)
                .putExtra("type", 100).putExtra("code", "SH600000").putExtra("name", "浦发银行");
        InterestLevelScreen screen = Robolectric.buildActivity(InterestLevelScreen.class, intent).setup().get();
        InterestView view = new InterestView(screen);
        view.setStockType(1);
        // The region packet holds a code, a name, a byte 2, a count of 120 and then 120 rows of
        // three ints; in each row the first int rises by one from 20240001, the second rises from
        // 50000 and the third stays at 300000.
        PacketWriter region = new PacketWriter();
        region.writeString("SH000001");
        region.writeString("上证指数");
        region.writeByte(2);
        region.writeShort(120);
        for (int i = 0; i < 120; i++) {
            region.writeInt(20240001 + i);
            region.writeInt(50000 + i);
            region.writeInt(300000);
        }
        // The stock packet holds a byte, a short 0 and a count of 100 before its rows, so the two
        // series differ: 120 region rows against 100 stock rows.
        PacketWriter stock = new PacketWriter();
        stock.writeByte(2);
        stock.writeShort(0);
        stock.writeShort(100); // the stock's rows start 20 days after the region's
        for (int i = 0; i < 100; i++) {
            stock.writeInt(20240021 + i);
            stock.writeInt(1000 + i);
            stock.writeInt(715);
        }
        view.setRegionData(region.toBytes());
        view.setStockData(stock.toBytes());
        // The stock rows' second ints run from 1000 to 1099, so the maximum label must read 1099
        // even though the region series is 20 rows longer.
        view.getMaxData();
        assertEquals("1099", ((TextView) view.findViewById(R.id.interest_frame_tv1)).getText().toString());

        // A fresh view that was given no data must show a dash instead of a number when getMaxData
        // runs.
        InterestView empty = new InterestView(screen);
        empty.getMaxData();
        assertEquals("-", ((TextView) empty.findViewById(R.id.interest_frame_tv1)).getText().toString());
    }
}
