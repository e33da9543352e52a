package com.android.dazhihui.classic.decision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.RefreshManager;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.WarnActivity;
import com.android.dazhihui.classic.ctrl.CandleChart;
import com.android.dazhihui.classic.ctrl.MenuPanel;
import com.android.dazhihui.classic.ctrl.StockTableView;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.view.DecisionSystem;
import com.android.dazhihui.classic.view.MainScreen;
import com.android.dazhihui.classic.view.StockPondScreen;
import com.android.dazhihui.classic.widget.TableLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The decision system MainScreen's grid item 7 opens, and its stock pool behind right 11. */
@RunWith(StandInRunner.class)
public class DecisionSystemTest {
    @After
    public void revoke() {
        StandInServer.revokeAll();
        // the app is left: its refresh loop stops polling the pool's charts, so that a later test in this
        // (native graphics) sandbox starts the app afresh after StartTest has dropped the connections
        RefreshManager.getInstance().stop();
    }

    private static DecisionSystem open() throws InterruptedException {
        MainScreen main = Walk.toMainScreen();
        GridView grid = main.findViewById(R.id.mainmenu_gridall);
        grid.performItemClick(null, 7, 7);
        return (DecisionSystem) Walk.next(main);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void poolWithTheRightShowsTheServersPool() throws Exception {
        StandInServer.grant(11, 20991231);
        DecisionSystem ds = open();
        // the server's menu tree (2949 pondMenus): three pools, the first with one child
        assertEquals("短线池", GlobalState.controls[0].name);
        assertEquals("今日关注", GlobalState.controls[0].children[0].name);
        ListView list = ds.findViewById(R.id.myList);
        list.performItemClick(null, 1, 1);
        Activity warn = Walk.next(ds); // the risk notice (2954) before the pool
        assertEquals(WarnActivity.class, warn.getClass());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StockPondScreen pond = (StockPondScreen) Walk.next(ds);
        TableLayout table = pond.findViewById(R.id.stockpond_tableLayout);
        Walk.until(() -> table.getDataLen() != 0);
        // pool 101 of pondStocks: 浦发银行 picked today at 7.15, 万科A on 2023-12-29 at 10.40
        assertEquals(2, table.getDataLen());
        String[] row = table.getData().elementAt(0);
        assertEquals("浦发银行", row[0]);
        assertEquals("09:45", row[1]);
        assertEquals("7.15", row[2]);
        assertEquals("7.21", row[3]);
        assertEquals("2023-12-29", table.getData().elementAt(1)[1]);
        // the sub-menu shows the pool's boards
        MenuPanel menu = (MenuPanel) ((ViewGroup) pond.findViewById(R.id.stockpond_menu)).getChildAt(0);
        assertEquals("今日关注", GlobalState.subMenuNames.elementAt(menu.getSubMenuId())[0]);

        // the second pool (中线池) opens its board 201 as charts (2951): 贵州茅台's minute line, marked
        // at its pick (10:00) with the board's name in yellow, its price axis green below the close
        long t = SystemClock.uptimeMillis();
        int x = menu.rect.getWidth() * 3 / 10;
        pond.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        pond.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        StockTableView chart = (StockTableView) ((ViewGroup) pond.findViewById(R.id.stockpond_frame)).getChildAt(0);
        Walk.until(() -> chart.getSelectItem()[0] != null);
        assertEquals("贵州茅台", chart.getSelectItem()[0]);
        Walk.settle(200);
        View root = pond.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int yellow = 0;
        int green = 0;
        for (int y = GlobalState.regionF.getY(); y < GlobalState.regionF.getY() + GlobalState.heightPercent; y++) {
            for (int px = 0; px < GlobalState.widthPercent; px++) {
                int c = screen.getPixel(px, y);
                yellow += Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) < 60 ? 1 : 0;
                green += c == 0xFF00FF00 ? 1 : 0;
            }
        }
        assertTrue("yellow " + yellow + ", green " + green, yellow > 0 && green > 0);

        // the third pool (长线池) opens its board 301 as a table again, with its own row only
        x = menu.rect.getWidth() / 2;
        t = SystemClock.uptimeMillis();
        pond.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        pond.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        Walk.until(() -> table.getDataLen() != 0);
        assertEquals(1, table.getDataLen());
        assertEquals("招商银行", table.getData().elementAt(0)[0]);
    }

    /** A pool board's day chart (StockTableView's CandleChart): the candles leave the frame and axis. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dayChartKeepsItsFrameUnderTheCandles() {
        CandleChart chart = new CandleChart();
        chart.setSource(new ScreenRect(0, 0, 200, 100));
        chart.setMarks(new String[0], new int[0]);
        chart.setData(new int[][] {{20240102, 700, 720, 690, 715}, {20240103, 715, 730, 700, 705}}, 2);
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(b));
        int frame = 0;
        for (int y = 0; y < 100; y++) {
            frame += Color.red(b.getPixel(0, y)) > 0x40 ? 1 : 0; // the frame's dark red, not black
        }
        assertTrue("frame " + frame, frame > 50);
    }

    @Test
    public void poolWithoutTheRightIsRefused() throws Exception {
        DecisionSystem ds = open();
        ((ListView) ds.findViewById(R.id.myList)).performItemClick(null, 1, 1);
        Walk.settle(500);
        assertNull(shadowOf(ds).getNextStartedActivity());
        assertEquals(ds.getString(R.string.rightnotopen), ShadowToast.getTextOfLatestToast());
    }
}
