/*
 * Checks StockMineListScreen against the five own stocks a fresh start has. Switching among the
 * title popup's table modes must keep those names, a column sort reorders them on the phone, and
 * the clear button empties the table, GlobalState.historyItems and the stored count.
 */
package com.android.dazhihui.classic.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.database.DatabaseHelper;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.view.StockMineListScreen;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** StockMineListScreen's table modes and its local sort. */
@RunWith(StandInRunner.class)
public class StockMineListScreenTest {
    @Test
    public void everyModeListsTheOwnStocksAndAColumnSortsThem() throws Exception {
        StockMineListScreen screen = Mine.openList(Mine.start());
        List<String> own = Arrays.asList("道琼斯", "纳斯达克", "恒生指数", "深证成指", "上证指数");
        assertEquals(own, Mine.names(screen, own));
        for (int item = 1; item <= 3; item++) { // modes 102, 103, 104 from the title's list
            // onMenuAction(3) shows the modes popup, which is then found as the application's
            // latest popup window.
            screen.onMenuAction(3);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView modes = popup.getContentView().findViewById(R.id.popList);
            // Position and id are both the item index, so items 1 to 3 are picked in turn.
            modes.performItemClick(null, item, item);
            assertEquals("mode item " + item, own, Mine.names(screen, own));
        }
        // mode 104's column 5 is the last price; the first sort is descending
        screen.onSortChanged(5);
        List<String> byPrice = Arrays.asList("道琼斯", "恒生指数", "纳斯达克", "深证成指", "上证指数");
        assertEquals(byPrice, Mine.names(screen, byPrice));
    }

    @Test
    public void clearEmptiesTheOwnStocksAndTheTable() throws Exception {
        StockMineListScreen screen = Mine.openList(Mine.start());
        List<String> own = Arrays.asList("道琼斯", "纳斯达克", "恒生指数", "深证成指", "上证指数");
        assertEquals(own, Mine.names(screen, own));
        screen.findViewById(R.id.btnClear).performClick(); // the title's 清空
        assertEquals(List.of(), Mine.names(screen, List.of()));
        assertEquals(List.of(), GlobalState.historyItems);
        // A new DatabaseHelper reads the stored count, which shows that the clear reached storage
        // and not only memory.
        assertEquals(0, new DatabaseHelper(screen).loadInt("MINESTOCK_SUM"));
        Walk.settle(1000); // the next refresh keeps it empty
        // Read without waiting: after the refresh the table must already be empty.
        assertEquals(List.of(), Mine.names(screen));
    }
}
