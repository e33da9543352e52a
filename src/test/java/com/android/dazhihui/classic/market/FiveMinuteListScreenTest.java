package com.android.dazhihui.classic.market;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.view.FiveMinuteListScreen;
import com.android.dazhihui.classic.widget.TableLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The five-minute gainers the common market menu opens (item 2, screenId 4052: 沪深A股 by five-minute speed). */
@RunWith(StandInRunner.class)
public class FiveMinuteListScreenTest {
    @Test
    public void fastestRisersOfTheLastFiveMinutesFirst() throws InterruptedException {
        WindowsManager indexes = (WindowsManager) Market.fromGrid(Market.main(), 3);
        FiveMinuteListScreen screen = (FiveMinuteListScreen) Market.fromMenu(indexes, 2);
        TableLayout table = screen.findViewById(R.id.table_tableLayout);
        Market.await(() -> table.getDataLen() > 0);
        // 泰山医药 went from 25.56 at 10:15 to 25.93 at 10:30
        assertArrayEquals(new String[] {"泰山医药", "25.93", "+6.22%", "1.44"}, Arrays.copyOf(table.getData().elementAt(0), 4));
        assertEquals(Arrays.asList("泰山医药", "东方制造", "西部矿业股", "华山机械"), CashRankingScreenTest.names(table, 4));
    }

    /**
     * Each tab asks with its own request id for the ranking its name says: 五分钟跌幅 the A-shares by
     * five-minute speed, lowest first; 市盈率 by last price over earnings per share, highest first.
     */
    @Test
    public void eachTabRanksTheStocksByItsName() throws InterruptedException {
        FiveMinuteListScreen screen = (FiveMinuteListScreen) Market.fromMenu(
                (WindowsManager) Market.fromGrid(Market.main(), 3), 2);
        // 长江传媒 fell from 28.16 to 27.81 in five minutes; 泰山医药 rose the most
        TableLayout falls = tab(screen, 4);
        assertArrayEquals(new String[] {"长江传媒", "27.81", "-7.11%", "-1.24"}, Arrays.copyOf(falls.getData().elementAt(0), 4));
        assertEquals("泰山医药", last(falls));
        // 北方稀土材: 10.46 over 0.09 a share; 万科A lost 1.59 a share
        TableLayout earnings = tab((FiveMinuteListScreen) falls.getContext(), 12);
        assertEquals("北方稀土材", earnings.getData().elementAt(0)[0]);
        assertEquals("万科A", last(earnings));
    }

    /** Taps tab index of the screen's tab bar and returns the table of the screen it opens, once rows came. */
    private static TableLayout tab(FiveMinuteListScreen screen, int index) throws InterruptedException {
        ((AdapterView<?>) ((LinearLayout) screen.findViewById(R.id.table_row_2)).getChildAt(0)).performItemClick(null, index, index);
        TableLayout table = Walk.next(screen).findViewById(R.id.table_tableLayout);
        Market.await(() -> table.getDataLen() > 0);
        return table;
    }

    /** Scrolls the table to the ranking's end and returns the name of its last row. */
    private static String last(TableLayout table) {
        Market.dragUp(table, 100, table.getHeight() - 10, 1000);
        Market.await(() -> table.getDataLen() == 17);
        return table.getData().elementAt(16)[0];
    }
}
