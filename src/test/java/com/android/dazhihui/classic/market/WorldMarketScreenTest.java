/*
 * Grants right 1 on StandInServer, opens the forex table from the index screen's menu, and checks
 * its two rows and top-row cells.
 */
package com.android.dazhihui.classic.market;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.view.WorldMarketScreen;
import com.android.dazhihui.classic.widget.TableLayout;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.StandInServer;

/** The forex table of the common market menu (item 5, screenId 20109), open with right 1. */
@RunWith(StandInRunner.class)
public class WorldMarketScreenTest {
    @After
    public void revoke() {
        // Rights are withdrawn after each test so that no later test starts with them.
        StandInServer.revokeAll();
    }

    @Test
    public void forexWithTheRight() throws InterruptedException {
        StandInServer.grant(1, 20991231);
        WindowsManager indexes = (WindowsManager) Market.fromGrid(Market.main(), 3);
        // Menu item 5 of the index screen opens WorldMarketScreen; the cast fails if any other
        // screen came up.
        WorldMarketScreen screen = (WorldMarketScreen) Market.fromMenu(indexes, 5);
        TableLayout table = screen.findViewById(R.id.table_tableLayout);
        Market.await(() -> table.getDataLen() == 2);
        // by change rate; rates carry four decimals
        assertEquals(Arrays.asList("美元人民币", "欧元美元"), CashRankingScreenTest.names(table, 2));
        // 7.1105 - 7.1020 = 0.0085, and 0.0085 / 7.1020 = 0.1197%, cut to 0.11.
        assertArrayEquals(new String[] {"美元人民币", "7.1105", "0.11", "+0.0085", "7.1020"},
                Arrays.copyOf(table.getData().elementAt(0), 5));
    }
}
