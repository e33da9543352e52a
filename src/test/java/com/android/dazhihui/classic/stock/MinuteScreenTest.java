/*
 * Tests MinuteScreen against the server's market.json. openFromList starts the app and opens the
 * screen as a list row would, with GlobalState.warningLevel and warningNames holding the row and
 * its list. drawnUntil renders a view onto Robolectric's legacy ShadowCanvas while pumping the
 * looper until the expected texts appear. chart finds the MinuteChartView, and tap sends a down
 * and an up at the centre of a ScreenRect. The tests cover the header, axis and minute data, the
 * tick panel, the next stock of the list, the K-line, the big-trade segment and the commentary
 * dialog.
 */
package com.android.dazhihui.classic.stock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.ctrl.MinuteChartView;
import com.android.dazhihui.classic.ctrl.SegmentedBar;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.view.KlineScreen;
import com.android.dazhihui.classic.view.MinuteScreen;
import com.android.dazhihui.classic.view.StockInfoScreen;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

/** The minute chart of one stock against the stand-in's market.json (SH600000, then SH600036 of the same list). */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MinuteScreenTest {

    /** Starts the app, then opens the minute screen as a list row does (StockListScreen.onRowClick). */
    static MinuteScreen openFromList(String[] codes, int row, String name) throws Exception {
        // Starting through Walk first sets the app's global state, so the screen can then be built
        // directly.
        Walk.toMainScreen();
        // warningLevel holds the row index and warningNames the list's codes; the next-stock test
        // expects warningLevel to move from 0 to 1.
        GlobalState.warningLevel = row;
        GlobalState.warningNames = codes;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MinuteScreen.class);
        intent.putExtra("code", codes[row]);
        intent.putExtra("name", name);
        MinuteScreen screen = Robolectric.buildActivity(MinuteScreen.class, intent).setup().get();
        MinuteScreen.setSourceScreen(null);
        return screen;
    }

    /** Lets the refresh ticks deliver the stand-in's replies until the view draws all the expected texts. */
    static List<String> drawnUntil(View view, String... expected) throws Exception {
        // Starts empty so the loop runs at least once.
        List<String> texts = new ArrayList<>();
        // A ten-second wall-clock limit. The last texts drawn are returned either way, so a
        // caller's assert prints them on failure.
        long end = System.currentTimeMillis() + 10000;
        while (!texts.containsAll(List.of(expected)) && System.currentTimeMillis() < end) {
            // Each pass advances the main looper 100 ms so refresh ticks and their replies run,
            // then sleeps 20 ms of real time so network threads can answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            texts = drawnTexts(view);
        }
        return texts;
    }

    static List<String> drawnTexts(View view) {
        // A 480 by 480 bitmap gives the canvas a size; in LEGACY graphics mode the ShadowCanvas
        // records each drawText call, which is what this reads back.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        // Texts are kept in draw order, duplicates included, so indexOf can compare where two
        // entries were drawn, as in the tick test.
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    static MinuteChartView chart(MinuteScreen screen) {
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        // The chart is the first child of the screen's root layout; its parent frame also holds
        // the side panels and the mode bar used below.
        return (MinuteChartView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    static void tap(MinuteScreen screen, ScreenRect r) {
        long t = SystemClock.uptimeMillis();
        float x = r.x + r.getWidth() / 2f;
        // Both coordinates are the rect's centre, and contentTop is added to the y coordinate
        // before the event goes to onTouchEvent.
        float y = r.y + r.getHeight() / 2f + GlobalState.contentTop;
        screen.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, so no movement is reported between
        // them.
        screen.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void showsLastPriceAndMinuteLine() throws Exception {
        MinuteScreen screen = openFromList(new String[] {"SH600000", "SH600036"}, 0, "浦发银行");
        MinuteChartView chart = chart(screen);
        // The test waits on both the header price and the axis top so both have been drawn before
        // the asserts.
        List<String> texts = drawnUntil(chart, "7.21", "7.25");
        // last 721, prev 710: the header's price, change and rate
        assertTrue(texts.toString(), texts.containsAll(List.of("7.21", "+0.11", "+1.54%")));
        // the price axis spans prev close +- the largest distance of a price from it (high 725)
        assertTrue(texts.toString(), texts.containsAll(List.of("7.25", "7.10", "6.95")));
        // minutes [hhmm, price, volume]: time, price and each minute's own volume from the cumulative one sent
        int[][] minutes = {{930, 712, 21000}, {931, 713, 9800}, {945, 716, 7600}, {1000, 719, 6900},
                {1015, 724, 8100}, {1030, 721, 5200}};
        // Columns 0, 1 and 3 of each data row are compared. The volume is per minute: for example,
        // cumulative totals of 21000 and then 30800 give 9800 for the second minute.
        for (int i = 0; i < minutes.length; i++) {
            int[] row = chart.getData()[i];
            assertArrayEquals(minutes[i], new int[] {row[0], row[1], row[3]});
        }
        // 明: the side panel lists the ticks (2941), the newest first
        screen.switchPage(2);
        // The side panels are siblings of the chart in its parent frame; child 1 is the tick panel
        // switched to above.
        ViewGroup frame = (ViewGroup) chart.getParent();
        List<String> ticks = drawnTexts(frame.getChildAt(1));
        assertTrue(ticks.toString(), ticks.containsAll(List.of("10:30", "7.21", "180", "10:15", "7.24", "320")));
        // Newest first: 10:30 must be drawn before 10:15.
        assertTrue(ticks.toString(), ticks.indexOf("10:30") < ticks.indexOf("10:15"));
    }

    @Test
    public void nextArrowShowsTheNextStockOfTheList() throws Exception {
        MinuteScreen screen = openFromList(new String[] {"SH600000", "SH600036"}, 0, "浦发银行");
        MinuteChartView chart = chart(screen);
        drawnUntil(chart, "7.21");
        // Tapping nextButtonRect should move to row 1 of warningNames.
        tap(screen, chart.nextButtonRect);
        // The chart is looked up again after the switch rather than reusing the old reference.
        chart = chart(screen);
        List<String> texts = drawnUntil(chart, "招商银行(600036)", "27.65");
        assertEquals("SH600036", screen.getStockCode());
        assertTrue(texts.toString(), texts.containsAll(List.of("招商银行(600036)", "27.65")));
        assertEquals(1, GlobalState.warningLevel);
        // its own minute line only: 5 points, the first at 930 for 27.80
        assertEquals(2780, chart.getData()[0][1]);
        // Five points fill indexes 0 to 4, so index 5 must be null; a row left over from the first
        // stock would show up here.
        assertEquals(null, chart.getData()[5]);
    }

    @Test
    @Config(qualifiers = "land")
    public void tapOnKlineOpensTheKlineOfThisStock() throws Exception {
        MinuteScreen screen = openFromList(new String[] {"SH600000"}, 0, "浦发银行");
        MinuteChartView chart = chart(screen);
        // In this landscape layout the K线 text is expected among the drawn texts before the right
        // panel is tapped.
        assertTrue(drawnUntil(chart, "7.21").contains("K线"));
        tap(screen, chart.rightPanelRect);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(KlineScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("SH600000", next.getStringExtra("code"));
        // After the tap, KlineScreen.getCurrentWindow is expected to hold this MinuteScreen.
        assertEquals(screen, KlineScreen.getCurrentWindow());
    }

    @Test
    public void bigTradeSegmentShowsTheDaysTradesBySize() throws Exception {
        MinuteScreen screen = openFromList(new String[] {"SH600000"}, 0, "浦发银行");
        ViewGroup frame = (ViewGroup) chart(screen).getParent();
        drawnUntil(chart(screen), "7.21");
        // the mode bar's fourth segment (大单) of a stock
        SegmentedBar bar = (SegmentedBar) frame.getChildAt(4);
        // The tapped rect is the right quarter of the bar: it starts three quarters of the way
        // across, is a quarter of the width wide, and tap hits its centre.
        tap(screen, new ScreenRect(bar.rect.x + bar.rect.width * 3 / 4, bar.rect.y, bar.rect.width / 4, bar.rect.height));
        // The fourth segment switches the screen to minute mode 7.
        assertEquals(7, screen.getMinuteMode());
        View bigTrade = frame.getChildAt(2);
        assertEquals(View.VISIBLE, bigTrade.getVisibility());
        // ticks: buys 320 (特大), 95 (中), 180 (大); sells 150 and 260 (大), 410 (特大). The 特大 buy share
        // 320 / 595 = 5378 of the day's 256300 hands is 137838; one 特大 trade a side
        List<String> texts = drawnUntil(bigTrade, "共3单", "198手/单", "273手/单", "137838", "1笔");
        // Three trades on each side: buys total 595, and 595 / 3 gives 198 hands per trade; sells
        // total 820, and 820 / 3 gives 273.
        assertTrue(texts.toString(), texts.containsAll(List.of("共3单", "198手/单", "273手/单", "137838", "1笔")));
        // the analysis panel: today's 大 + 特大 net is 500 - 820 hands
        ViewGroup flow = (ViewGroup) frame.getChildAt(3).findViewById(R.id.stockanalysis_linear3);
        // 大 and 特大 net: buys 180 + 320 = 500, sells 150 + 260 + 410 = 820, so 500 - 820 = -320.
        assertEquals("今日大单-320手", ((TextView) flow.getChildAt(1)).getText().toString());
        // With a net outflow today the run of inflow days is 0.
        assertEquals("大单资金连续0日净流入", ((TextView) flow.getChildAt(4)).getText().toString());
        // its K线 section opens the K-line of this stock
        frame.getChildAt(3).findViewById(R.id.stockanalysis_linear1).performClick();
        assertEquals(KlineScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commentaryShowsTheMarketsNewestLineAndMoreOpensItsList() throws Exception {
        MinuteScreen screen = openFromList(new String[] {"SH600000"}, 0, "浦发银行");
        GlobalState.lastAlertTime = 1; // a minute has passed since the last commentary (资讯自动显示 is on)
        // ProgressDialog is a subclass of AlertDialog, so it is excluded; otherwise a loading
        // dialog would be taken for the commentary.
        Walk.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("大盘早盘震荡走高", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 更多
        StockInfoScreen info = (StockInfoScreen) Walk.next(screen);
        ListView lines = (ListView) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
        // The lines load asynchronously after the screen opens, so the test waits for more than
        // one before reading row 0.
        Walk.until(() -> lines.getAdapter().getCount() > 1);
        assertEquals("大盘早盘震荡走高", lines.getAdapter().getItem(0));
    }
}
