package com.android.dazhihui.classic.market;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.view.HKMarketScreen;
import com.android.dazhihui.classic.widget.TableLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The Hong Kong quote table of the common market menu (item 6); the bonds (item 7) are tested from the inland menu. */
@RunWith(StandInRunner.class)
public class HKBondScreenTest {
    @Test
    public void hongKongMainBoard() throws InterruptedException {
        WindowsManager indexes = (WindowsManager) Market.fromGrid(Market.main(), 3);
        HKMarketScreen screen = (HKMarketScreen) Market.fromMenu(indexes, 6);
        TableLayout table = screen.findViewById(R.id.table_tableLayout);
        Market.await(() -> table.getDataLen() == 3);
        // by change rate; Hong Kong prices carry three decimals
        assertEquals(Arrays.asList("阿里巴巴", "腾讯控股", "汇丰控股"), CashRankingScreenTest.names(table, 3));
        assertArrayEquals(new String[] {"阿里巴巴", "73.800", "2.00", "+1.450", "72.350", "31.02万", "22.71亿"},
                Arrays.copyOf(table.getData().elementAt(0), 7));
    }
}
