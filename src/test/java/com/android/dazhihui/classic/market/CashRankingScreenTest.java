package com.android.dazhihui.classic.market;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.model2.QuotePacket;
import com.android.dazhihui.classic.view.CashRankingScreen;
import com.android.dazhihui.classic.widget.TableLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The rise/fall ranking as MainScreen's grid opens it (an empty bundle: the configured default
 * market, 沪深A股): the data file's 17 stocks of list type 0, a page at a time.
 */
@RunWith(StandInRunner.class)
public class CashRankingScreenTest {
    @Test
    public void rankingShowsSortsAndPages() throws InterruptedException {
        CashRankingScreen screen = (CashRankingScreen) Market.fromGrid(Market.main(), 2);
        TableLayout table = screen.findViewById(R.id.table_tableLayout);
        Market.await(() -> table.getDataLen() > 0);

        // sorted by change rate, highest first; 北方稀土材 closed at 9.82 and trades at 10.46
        assertEquals(GlobalState.gridRows, table.getDataLen());
        String[] top = table.getData().elementAt(0);
        assertArrayEquals(new String[] {"北方稀土材", "10.46", "+6.51%", "+0.64", "9.82"}, Arrays.copyOf(top, 5));
        assertEquals(Arrays.asList("北方稀土材", "泰山医药", "黄河旋风股"), names(table, 3));

        // the 最新 header sorts by price, highest first; a second tap turns the order
        Market.tap(table, table.getCellWidth() * 3 / 2, GlobalState.headerHeight / 2);
        Market.await(() -> "贵州茅台".equals(table.getDataLen() > 0 ? table.getData().elementAt(0)[0] : null));
        assertEquals("1749.80", table.getData().elementAt(0)[1]);
        assertEquals(Arrays.asList("贵州茅台", "黄河旋风股", "长江传媒"), names(table, 3));
        Market.tap(table, table.getCellWidth() * 3 / 2, GlobalState.headerHeight / 2);
        Market.await(() -> "中原物流".equals(table.getDataLen() > 0 ? table.getData().elementAt(0)[0] : null));
        assertEquals(Arrays.asList("中原物流", "浦发银行", "华山机械"), names(table, 3));

        // scrolling past the last row asks for the next rows and shows them after the first page
        int firstPage = table.getDataLen();
        Market.dragUp(table, 100, table.getHeight() - 10, 1000);
        Market.await(() -> table.getDataLen() > firstPage);
        assertEquals(17, table.getDataLen());
        assertEquals(Arrays.asList("华夏科技", "嵩山食品"), names(table, 10).subList(8, 10));
        assertEquals("贵州茅台", table.getData().elementAt(16)[0]);
        assertEquals(16, table.getEndId());
        assertFalse(table.hasMoreData());
    }

    @Test
    public void hongKongConnectTabShowsItsStocksAndQuota() throws InterruptedException {
        CashRankingScreen screen = (CashRankingScreen) Market.fromGrid(Market.main(), 2);
        AdapterView<?> tabs = (AdapterView<?>) ((LinearLayout) screen.findViewById(R.id.table_row_2)).getChildAt(0);
        tabs.performItemClick(null, 3, 3); // 港股通, the fourth market of the configuration
        CashRankingScreen hk = (CashRankingScreen) Walk.next(screen);
        TableLayout table = hk.findViewById(R.id.table_tableLayout);
        Market.await(() -> table.getDataLen() == 3 && table.getResponse2989() != null);
        assertEquals(Arrays.asList("阿里巴巴", "腾讯控股", "汇丰控股"), names(table, 3));
        QuotePacket quota = table.getResponse2989();
        assertArrayEquals(new String[] {"01-02 10:30:00", "0.8812", "0.9364", "20.00亿", "15.23亿"},
                new String[] {quota.volume, quota.symbol, quota.marketCode, quota.turnover, quota.netAmount});
        assertEquals("5.68万", quota.formatAmount(56789)); // a balance under 1亿 keeps its fraction
    }

    @Test
    public void sectorTabDrillsIntoASectorsStocks() throws InterruptedException {
        CashRankingScreen screen = (CashRankingScreen) Market.fromGrid(Market.main(), 2);
        AdapterView<?> tabs = (AdapterView<?>) ((LinearLayout) screen.findViewById(R.id.table_row_2)).getChildAt(0);
        tabs.performItemClick(null, 4, 4); // 行业板块: the sectors (list type 105), each row with its list type
        CashRankingScreen sectors = (CashRankingScreen) Walk.next(screen);
        TableLayout table = sectors.findViewById(R.id.table_tableLayout);
        Market.await(() -> table.getDataLen() == 2);
        assertEquals(Arrays.asList("房地产", "银行板块"), names(table, 2));

        Market.tap(table, 10, GlobalState.headerHeight + GlobalState.rowHeight * 3 / 2); // 银行板块: list 4001
        CashRankingScreen bank = (CashRankingScreen) Walk.next(sectors);
        TableLayout list = bank.findViewById(R.id.table_tableLayout);
        Market.await(() -> list.getDataLen() == 3);
        assertEquals(Arrays.asList("浦发银行", "招商银行", "平安银行"), names(list, 3));
        assertEquals("银行板块", list.getRegionData()[0]);
    }

    static java.util.List<String> names(TableLayout table, int n) {
        java.util.List<String> l = new java.util.ArrayList<>();
        for (int i = 0; i < n; i++) {
            l.add(table.getData().elementAt(i)[0]);
        }
        return l;
    }
}
