/*
 * Goes from the sector list on MainScreen's grid item 6 down to one sector's stocks. A row tap
 * records an Intent carrying a screenId and the sector code, and the member screen is then built
 * from that Intent. The test also checks the quote tables' title buttons.
 */
package com.android.dazhihui.classic.market;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.view.SearchStockScreen;
import com.android.dazhihui.classic.view.StockRegionListScreen;
import com.android.dazhihui.classic.widget.TableLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The sector list MainScreen's grid opens (screenId 4500); a sector's row opens the list of its stocks. */
@RunWith(StandInRunner.class)
public class StockRegionListScreenTest {
    @Test
    public void sectorsThenTheStocksOfOne() throws InterruptedException {
        StockRegionListScreen sectors = (StockRegionListScreen) Market.fromGrid(Market.main(), 6);
        // Region screens hold their rows in table2_tableLayout, not in table_tableLayout.
        TableLayout table = sectors.findViewById(R.id.table2_tableLayout);
        Market.await(() -> table.getDataLen() == 2);
        // by change rate: 房地产 +1.12% before 银行板块 +0.87%
        assertEquals(Arrays.asList("房地产", "银行板块"), CashRankingScreenTest.names(table, 2));
        // 998.70 - 987.60 = 11.10, and 11.10 / 987.60 = 1.124%, shown as +1.12%.
        assertArrayEquals(new String[] {"房地产", "998.70", "+1.12%", "+11.10", "987.60"},
                Arrays.copyOf(table.getData().elementAt(0), 5));

        Market.tap(table, 10, GlobalState.headerHeight + GlobalState.rowHeight / 2);
        Intent next = shadowOf(sectors).getNextStartedActivity();
        // The expected screenId is 8502, written as the sector screen's 4500 plus 4002.
        assertEquals(4500 + 4002, next.getExtras().getInt("screenId"));
        assertEquals("SH880482", next.getExtras().getString("code"));

        // The recorded Intent is not run, so the member screen is built from it and taken through
        // setup here.
        StockRegionListScreen members = Robolectric.buildActivity(StockRegionListScreen.class, next).setup().get();
        TableLayout list = members.findViewById(R.id.table2_tableLayout);
        Market.await(() -> list.getDataLen() == 1);
        assertArrayEquals(new String[] {"万科A", "10.73", "+2.28%", "+0.24", "10.49"},
                Arrays.copyOf(list.getData().elementAt(0), 5));
        // getRegionData holds the opened sector's own name and price, apart from its member rows.
        assertEquals("房地产", list.getRegionData()[0]);
        assertEquals("998.70", list.getRegionData()[1]);

        // the title of the quote tables: search (and refresh), not the own stocks' 清空 and 加自选
        assertEquals(View.GONE, sectors.findViewById(R.id.btnClear).getVisibility());
        assertEquals(View.VISIBLE, sectors.findViewById(R.id.refresh).getVisibility());
        // Clicking search records the start of SearchStockScreen.
        sectors.findViewById(R.id.search).performClick();
        assertEquals(SearchStockScreen.class.getName(), shadowOf(sectors).getNextStartedActivity().getComponent().getClassName());
    }
}
