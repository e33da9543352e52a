package com.android.dazhihui.classic.decision;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.view.InterestLevelScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** One stock's attention, as InterestListScreen's row opens it (type 100, code, name). */
@RunWith(StandInRunner.class)
public class InterestLevelScreenTest {
    @Test
    public void theStocksLatestAttentionIsShown() throws Exception {
        Walk.toMainScreen();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterestLevelScreen.class)
                .putExtra("type", 100).putExtra("code", "SH600000").putExtra("name", "浦发银行");
        InterestLevelScreen screen = Robolectric.buildActivity(InterestLevelScreen.class, intent).setup().get();
        TextView value = screen.findViewById(R.id.interest_frame_tv1);
        Walk.until(() -> "6100".equals(value.getText().toString()));
        // attention.stocks.SH600000 of market.json: its last day, first of the ranking, against 上证指数
        assertEquals("6100", value.getText().toString());
        assertEquals("2024-01-02", ((TextView) screen.findViewById(R.id.interest_frame_tv2)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.interest_frame_tv0)).getText().toString());
        assertEquals("上证指数", ((TextView) screen.findViewById(R.id.interest_frame_tv5)).getText().toString());
        assertEquals("102000", ((TextView) screen.findViewById(R.id.interest_frame_tv6)).getText().toString());
    }
}
