package com.android.dazhihui.classic.market;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.StandInRunner;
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
}
