/*
 * Opens MainScreen through Walk, taps a grid item to open a menu screen, picks a row of its
 * ListView, and checks the first rows of the table on the screen that opens. pick does these three
 * steps in order. It returns whatever Walk.next opens, or null if no screen starts within 30 s,
 * and then the test fails at its first use of that screen. Any right given with
 * StandInServer.grant is removed by revoke after each test, so one test's grant never carries over
 * to another.
 */
package com.android.dazhihui.classic.market;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.view.BondScreen;
import com.android.dazhihui.classic.view.StockListScreen;
import com.android.dazhihui.classic.widget.TableLayout;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.StandInServer;

/** The domestic and the international market menus of MainScreen's grid (items 4 and 5) and the tables they open. */
@RunWith(StandInRunner.class)
public class MarketMenusTest {
    @After
    public void revoke() {
        // An @After method, so this also runs when a test fails.
        StandInServer.revokeAll();
    }

    private static Activity pick(int gridItem, int menuItem) throws InterruptedException {
        Activity menu = Market.fromGrid(Market.main(), gridItem);
        ((ListView) menu.findViewById(R.id.myListView)).performItemClick(null, menuItem, menuItem);
        return Walk.next(menu);
    }

    @Test
    public void inlandMenuOpensTheBonds() throws InterruptedException {
        // Grid item 4 is the domestic menu; row 2 of its list opens the bonds.
        BondScreen bonds = (BondScreen) pick(4, 2);
        TableLayout table = bonds.findViewById(R.id.table_tableLayout);
        // Waits for exactly the two bonds; await asserts after 10 s with no reply.
        Market.await(() -> table.getDataLen() == 2);
        assertEquals(Arrays.asList("22国债01", "16附息国债"), CashRankingScreenTest.names(table, 2));
        assertArrayEquals(new String[] {"22国债01", "100.150", "+0.02%", "+0.030", "100.120"},
                Arrays.copyOf(table.getData().elementAt(0), 5));
    }

    @Test
    public void internationalMenuOpensTheWorldIndexesWithRight0() throws InterruptedException {
        // The right is granted before the walk starts, so it is already in force when the screen
        // asks for its list.
        StandInServer.grant(0, 20991231);
        StockListScreen indexes = (StockListScreen) pick(5, 0);
        TableLayout table = indexes.findViewById(R.id.table_tableLayout);
        Market.await(() -> table.getDataLen() == 3);
        // 全球指数 (list type 102) by change rate
        assertEquals(Arrays.asList("道琼斯", "恒生指数", "日经225"), CashRankingScreenTest.names(table, 3));
        // Change is last minus previous close: 37710.12 − 37689.06 = 21.06, shown as +21.06.
        assertArrayEquals(new String[] {"道琼斯", "37710.12", "0.05", "+21.06", "37689.06"},
                Arrays.copyOf(table.getData().elementAt(0), 5));
    }
}
