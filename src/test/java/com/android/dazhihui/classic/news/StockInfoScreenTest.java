/*
 * Opens StockInfoScreen directly with the extras MinuteScreen gives it, waits for the first batch
 * of lines, then scrolls to the last row and sends the idle scroll state to the adapter by hand to
 * load more. The helpers unwrap a HeaderViewListAdapter, so row counts and the scroll listener
 * refer to the screen's own adapter rather than the wrapper that also counts header and footer
 * views.
 */
package com.android.dazhihui.classic.news;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.view.MainScreen;
import com.android.dazhihui.classic.view.StockInfoScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** After the start, StockInfoScreen as MinuteScreen opens it (stockinfo 2200, code): the stock's news lines, more at the end. */
@RunWith(StandInRunner.class)
public class StockInfoScreenTest {
    @Test
    public void listsStockNewsAndLoadsMore() throws Exception {
        MainScreen main = Walk.toMainScreen();
        Intent intent = new Intent(main, StockInfoScreen.class)
                .putExtra("stockinfo", 2200).putExtra("code", "SH600000");
        StockInfoScreen screen = Robolectric.buildActivity(StockInfoScreen.class, intent).setup().get();
        ListView view = findList(screen);
        NewsListTest.waitFor(() -> rows(view) > 0);
        // The first batch holds ten lines; more are only expected after the end is reached.
        assertEquals(10, rows(view));
        assertEquals("浦发银行资讯一", view.getAdapter().getItem(0));
        view.setSelection(9); // scrolled to the end
        // Idling the main looper lets the new selection be laid out before the scroll-state
        // callback runs.
        shadowOf(Looper.getMainLooper()).idle();
        ((AbsListView.OnScrollListener) adapterOf(view)).onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Two more lines follow the first ten, giving twelve in all.
        NewsListTest.waitFor(() -> rows(view) == 12);
        assertEquals("浦发银行资讯十二", view.getAdapter().getItem(11));
    }

    private static ListView findList(StockInfoScreen screen) {
        // The list is taken as the first child of the content frame, so this relies on the list
        // being the screen's content view.
        return (ListView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static Object adapterOf(ListView view) {
        ListAdapter a = view.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added;
        // unwrapping reaches the adapter that also implements OnScrollListener.
        return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int rows(ListView view) {
        return ((ListAdapter) adapterOf(view)).getCount();
    }
}
