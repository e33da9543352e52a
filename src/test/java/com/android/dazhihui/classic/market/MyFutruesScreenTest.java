/*
 * Walks to MainScreen and opens grid item 3, a WindowsManager, and then the futures screen from
 * its menu. It waits for the two categories in the fundlist ListView, whose items are StockItem
 * objects read through its adapter. Clicking the first category fills the contracts table on the
 * same screen, so Walk.next is not needed for that step. The test checks the contracts' order and
 * the columns of the first row.
 */
package com.android.dazhihui.classic.market;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.news.StockItem;
import com.android.dazhihui.classic.view.MyFutruesScreen;
import com.android.dazhihui.classic.widget.TableLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The futures of the common market menu (item 3: screenId 4100, datakey 3001): the categories, then one's quotes. */
@RunWith(StandInRunner.class)
public class MyFutruesScreenTest {
    @Test
    public void categoriesThenTheContractsOfOne() throws InterruptedException {
        WindowsManager indexes = (WindowsManager) Market.fromGrid(Market.main(), 3);
        MyFutruesScreen screen = (MyFutruesScreen) Market.fromMenu(indexes, 3);
        ListView list = screen.findViewById(R.id.fundlist);
        // The adapter is null until the first reply, so it is checked first to keep the condition
        // from throwing.
        Market.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("沪铜", ((StockItem) list.getAdapter().getItem(0)).getName());
        assertEquals("黄金", ((StockItem) list.getAdapter().getItem(1)).getName());

        list.performItemClick(null, 0, 0);
        // The table belongs to the same screen, so no new activity is opened for it.
        TableLayout table = screen.findViewById(R.id.table_tableLayout);
        Market.await(() -> table.getDataLen() == 2);
        // by change against the previous settlement (68500 -> 68880: +0.55%); holding up 1400 lots
        assertEquals(Arrays.asList("沪铜2402", "沪铜2403"), CashRankingScreenTest.names(table, 2));
        // The change column is 68880 − 68500 = 380, shown as +380.
        assertArrayEquals(new String[] {"沪铜2402", "68880", "0.55", "+380", "68450", "1400", "5.23万", "18.12万"},
                Arrays.copyOf(table.getData().elementAt(0), 8));
    }
}
