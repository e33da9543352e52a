package com.android.dazhihui.classic.market;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.view.DecisionSystem;
import com.android.dazhihui.classic.widget.TableLayout;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.StandInServer;

/**
 * The capital-flow ranking (right 12), the period statistics (right 4) and the capital-flow blocks
 * (right 12) of the decision system MainScreen's grid item 7 opens.
 */
@RunWith(StandInRunner.class)
public class DecisionTablesTest {
    @After
    public void revoke() {
        StandInServer.revokeAll();
    }

    private static TableLayout open(int right, int item) throws InterruptedException {
        StandInServer.grant(right, 20991231);
        DecisionSystem ds = (DecisionSystem) Market.fromGrid(Market.main(), 7);
        ((ListView) ds.findViewById(R.id.myList)).performItemClick(null, item, item);
        Activity screen = Walk.next(ds);
        TableLayout table = screen.findViewById(R.id.table_tableLayout);
        Market.await(() -> table.getDataLen() > 0);
        return table;
    }

    @Test
    public void level2Ranking() throws InterruptedException {
        TableLayout t = open(12, 2);
        // 沪深A股, a page of rows; the stand-in has no Level-2 figures, so its column 10 ranks by change rate
        assertEquals(Arrays.asList("北方稀土材", "泰山医药", "黄河旋风股"), CashRankingScreenTest.names(t, 3));
        assertArrayEquals(new String[] {"10.46", "6.51"}, Arrays.copyOfRange(t.getData().elementAt(0), 8, 10));
    }

    @Test
    public void partstatic() throws InterruptedException {
        TableLayout t = open(4, 3);
        // the first period list of the configuration, 银行: its three stocks by change rate
        assertEquals(Arrays.asList("浦发银行", "招商银行", "平安银行"), CashRankingScreenTest.names(t, 3));
        assertArrayEquals(new String[] {"7.21", "+1.54%"}, Arrays.copyOfRange(t.getData().elementAt(0), 5, 7));
    }

    @Test
    public void svListThenTheStocksOfABlock() throws InterruptedException {
        TableLayout blocks = open(12, 4);
        // the blocks by net inflow: 银行板块 took in 1.52亿 and paid out 9800万
        assertEquals(Arrays.asList("银行板块", "房地产"), CashRankingScreenTest.names(blocks, 2));
        String[] bank = blocks.getData().elementAt(0);
        assertArrayEquals(new String[] {"5400.00万", "1.52亿", "9800.00万"}, new String[] {bank[1], bank[3], bank[4]});
        assertEquals("0.87%", bank[6]);
        assertEquals("0.54%", bank[2]); // the net 5400万 of the amount 98.77亿 (in 10^4 yuan on the row)
        Activity sv = (Activity) blocks.getContext();
        Market.tap(blocks, 10, GlobalState.headerHeight + GlobalState.rowHeight / 2);
        Activity members = Walk.next(sv);
        TableLayout t = members.findViewById(R.id.table_tableLayout);
        Market.await(() -> t.getDataLen() > 0);
        assertEquals(Arrays.asList("浦发银行", "招商银行", "平安银行"), CashRankingScreenTest.names(t, 3));
        assertEquals("1050.00万", t.getData().elementAt(0)[1]);
    }
}
