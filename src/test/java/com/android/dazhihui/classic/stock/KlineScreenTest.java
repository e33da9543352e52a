package com.android.dazhihui.classic.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.ctrl.KlineView;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.view.KlineScreen;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The K-line of SH600000 against market.json: its daily bars ("history" and "daily", 20231204 to 20231229), then
 * the weekly period, whose bars the stand-in aggregates from them.
 */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class KlineScreenTest {
    @Test
    public void showsDailyBarsThenWeeklyAggregates() throws Exception {
        Walk.toMainScreen();
        // as MinuteScreen.openKlineScreen starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KlineScreen.class);
        intent.putExtra("code", "SH600000");
        intent.putExtra("name", "浦发银行");
        intent.putExtra("type", 1);
        KlineScreen screen = Robolectric.buildActivity(KlineScreen.class, intent).setup().get();
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        KlineView kline = (KlineView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);

        List<String> texts = MinuteScreenTest.drawnUntil(kline, "7.21", "12/29");
        // header: last 721 against prev 710; the axis from the highest high (716) to the lowest low (682) of
        // the 20 bars; the highest daily volume 356100 (20231228); first and last dates
        assertTrue(texts.toString(), texts.containsAll(List.of("浦发银行(600000)", "7.21", "7.16", "6.82", "356100",
                "12/04", "12/29")));
        assertEquals(20231204, (int) kline.getPosition().get(0));
        assertEquals(20231229, kline.getNowPosition());

        // the sub-menu bar's periods (its first entry): 周线
        Gallery periods = (Gallery) ((ViewGroup) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(1)).getChildAt(0)).getChildAt(1);
        View week = periods.getAdapter().getView(6, null, periods);
        assertEquals("周线", ((TextView) week).getText().toString());
        periods.performItemClick(week, 6, 6);
        texts = MinuteScreenTest.drawnUntil(kline, "12/08");
        // four weeks dated by their last day; the week of 12/25-12/29 traded 266500 + 274900 + 301200
        // + 356100 + 289900 = 1488600, the largest weekly volume
        assertTrue(texts.toString(), texts.containsAll(List.of("7.16", "6.82", "1488600", "12/08", "12/29")));
        assertEquals(20231208, (int) kline.getPosition().get(0));

        // a tap on the volume panel moves to the next indicator (MACD); the sub-menu turns to the indicators
        long t = SystemClock.uptimeMillis();
        float y = kline.height - 20 + GlobalState.contentTop;
        screen.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, kline.width / 2f, y, 0));
        screen.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, kline.width / 2f, y, 0));
        assertEquals(1, kline.getMode());
        assertEquals(3, screen.getSubMenuSelected());
        assertEquals("MACD", ((TextView) periods.getAdapter().getView(1, null, periods)).getText().toString());
    }

    @Test
    public void aMonthOfAnIndexShowsItsWholeVolume() throws Exception {
        Walk.toMainScreen();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KlineScreen.class)
                .putExtra("code", "SH000001").putExtra("name", "上证指数").putExtra("type", 0);
        KlineScreen screen = Robolectric.buildActivity(KlineScreen.class, intent).setup().get();
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        KlineView kline = (KlineView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        MinuteScreenTest.drawnUntil(kline, "12/29");
        screen.setIndicator(7); // 月线
        // December's 20 daily bars sum to 5546958600 hands, past an int: the volume axis tops at 55.46亿
        List<String> texts = MinuteScreenTest.drawnUntil(kline, "55.46亿");
        assertTrue(texts.toString(), texts.contains("55.46亿"));
    }
}
