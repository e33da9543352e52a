/*
 * Drives two quote tables opened from MainScreen's grid: the recently browsed stocks, taken from
 * GlobalState.searchHistory, and the indexes. Each test waits for the rows to arrive, checks the
 * names and the top row's first seven cells, then taps the table to sort by a column or to open a
 * chart.
 */
package com.android.dazhihui.classic.market;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.view.MainScreen;
import com.android.dazhihui.classic.view.MinuteScreen;
import com.android.dazhihui.classic.view.StockListScreen;
import com.android.dazhihui.classic.widget.TableLayout;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The quote tables MainScreen's grid opens with screenId 1110 (recently browsed) and 20101 (indexes). */
@RunWith(StandInRunner.class)
public class StockListScreenTest {
    @Test
    public void recentlyBrowsedListsTheStocksAndSortsByPrice() throws InterruptedException {
        MainScreen main = Market.main();
        // The history is set before the grid tap so that the screen asks for exactly these three
        // codes, shown last-added first.
        GlobalState.searchHistory = new Vector<>(Arrays.asList("SH600000", "SH600519", "SZ000002"));
        StockListScreen screen = (StockListScreen) Market.fromGrid(main, 1);
        TableLayout table = screen.findViewById(R.id.table_tableLayout);
        // Rows arrive asynchronously, so the test polls rather than reading the table at once.
        Market.await(() -> table.getDataLen() == 3);
        // the last browsed first; price, change rate, change, previous close, volume, amount
        assertEquals(Arrays.asList("万科A", "贵州茅台", "浦发银行"), CashRankingScreenTest.names(table, 3));
        // 10.73 - 10.49 = 0.24, and 0.24 / 10.49 = 2.288%, cut to 2.28.
        assertArrayEquals(new String[] {"万科A", "10.73", "2.28", "+0.24", "10.49", "80.12万", "8.53亿"},
                Arrays.copyOf(table.getData().elementAt(0), 7));

        // the 最新 header orders the stocks by price
        Market.tap(table, table.getCellWidth() * 3 / 2, GlobalState.headerHeight / 2);
        // Waiting for 贵州茅台 on top shows that the re-sorted rows have arrived, not just the old
        // three.
        Market.await(() -> table.getDataLen() == 3 && "贵州茅台".equals(table.getData().elementAt(0)[0]));
        assertEquals(Arrays.asList("贵州茅台", "万科A", "浦发银行"), CashRankingScreenTest.names(table, 3));
    }

    @Test
    public void indexTableShowsTheIndexes() throws InterruptedException {
        StockListScreen screen = (StockListScreen) Market.fromGrid(Market.main(), 3);
        TableLayout table = screen.findViewById(R.id.table_tableLayout);
        Market.await(() -> table.getDataLen() == 3);
        assertEquals(Arrays.asList("上证指数", "深证成指", "创业板指"), CashRankingScreenTest.names(table, 3));
        // 2982.60 - 2962.42 = 20.18, and 20.18 / 2962.42 = 0.681%, shown as 0.68.
        assertArrayEquals(new String[] {"上证指数", "2982.60", "0.68", "+20.18", "2962.42", "1.82亿", "2123.46亿"},
                Arrays.copyOf(table.getData().elementAt(0), 7));

        // a row opens that index's minute chart
        Market.tap(table, 10, GlobalState.headerHeight + GlobalState.rowHeight / 2);
        // Robolectric records the started Intent instead of launching it, so its component and
        // extras can be read.
        Intent minute = shadowOf(screen).getNextStartedActivity();
        assertEquals(MinuteScreen.class.getName(), minute.getComponent().getClassName());
        assertEquals("SH000001", minute.getStringExtra("code"));
        assertEquals("上证指数", minute.getStringExtra("name"));
    }
}
