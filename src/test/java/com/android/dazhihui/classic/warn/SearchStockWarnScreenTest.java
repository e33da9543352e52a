/*
 * Types a code into SearchStockWarnScreen's SoftInput and waits until the search fills the list
 * with exactly one row, the stock's name. It then taps that row and checks that the started intent
 * targets AddWarningScreen and carries both the code and the name. startUp runs first so the app
 * is in its launched state before the screen is built.
 */
package com.android.dazhihui.classic.warn;

import static com.android.dazhihui.classic.warn.MessageWarnScreenTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.view.AddWarningScreen;
import com.android.dazhihui.classic.view.SearchStockWarnScreen;
import com.android.dazhihui.classic.widget.SoftInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** SearchStockWarnScreen finds a typed stock and opens AddWarningScreen for it. */
@RunWith(StandInRunner.class)
public class SearchStockWarnScreenTest {
    @Test
    public void findsStockAndOpensAddWarning() throws Exception {
        MessageWarnScreenTest.startUp();
        final SearchStockWarnScreen screen = Robolectric.buildActivity(SearchStockWarnScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchStockWarnScreen.class)).setup().get();
        final ListView list = screen.findViewById(R.id.searchstock_warn_listview);
        ((SoftInput) screen.findViewById(R.id.softInput)).setText("SH600000");
        // The adapter may still be null until the first search reply, so it is checked before its
        // count. Each item is the name string itself.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && "浦发银行".equals(list.getAdapter().getItem(0)));

        // A null view with position 0 and id 0 is enough to fire the list's item click listener.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddWarningScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("SH600000", next.getStringExtra("code"));
        assertEquals("浦发银行", next.getStringExtra("name"));
    }
}
