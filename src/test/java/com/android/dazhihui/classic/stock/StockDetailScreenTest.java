/*
 * Walks the app to its main screen, then starts StockDetailScreen with an intent carrying a screen
 * id and the code "SH600000". It waits for the tick list to fill and checks the last-price and
 * open fields. It then checks the first header column, the time of the first tick row, and that
 * both texts have a size and the row is tall enough to show them.
 */
package com.android.dazhihui.classic.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.view.StockDetailScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** StockDetailScreen (2030) as a caller would start it after the app's start: the quote with its last price, the ticks. */
@RunWith(StandInRunner.class)
public class StockDetailScreenTest {
    @Test
    public void showsTheQuoteTheLastPriceAndTheTicks() throws Exception {
        // The detail screen is started only after this walk, so it runs on whatever state the
        // app's start leaves behind.
        Walk.toMainScreen();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailScreen.class)
                .putExtra("screenId", 2030).putExtra("code", "SH600000");
        StockDetailScreen screen = Robolectric.buildActivity(StockDetailScreen.class, intent).setup().get();
        ListView ticks = screen.findViewById(R.id.stockliststock_list);
        // More than one child means the list has laid out rows; the asserts below read those rows,
        // so they must not run before this.
        Walk.until(() -> ticks.getChildCount() > 1);
        assertEquals("7.21", ((TextView) screen.findViewById(R.id.stocklisttext20)).getText().toString()); // 最新
        assertEquals("7.12", ((TextView) screen.findViewById(R.id.stocklisttext1)).getText().toString()); // 今开
        // the header and the newest tick, in text that draws
        TextView time = (TextView) ((LinearLayout) screen.findViewById(R.id.stockliststock_headlayout)).getChildAt(0);
        assertEquals("时间", time.getText().toString());
        TextView tick = ticks.getChildAt(0).findViewById(R.id.listele3_tx01);
        assertEquals("10:30", tick.getText().toString());
        // A row height above the text size shows the tick row was laid out tall enough for its
        // text, not just filled with a string.
        assertTrue(time.getTextSize() > 0 && tick.getTextSize() > 0 && tick.getHeight() > tick.getTextSize());
    }
}
