/*
 * Types into SearchStockScreen from a fresh MainScreen through Mine's helpers and checks the
 * matching names: by code, by pinyin initials, and with no match. A long press adds a match to the
 * own stocks, and a plain tap starts MinuteScreen for it.
 */
package com.android.dazhihui.classic.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.view.MainScreen;
import com.android.dazhihui.classic.view.MinuteScreen;
import com.android.dazhihui.classic.view.SearchStockScreen;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.android.dazhihui.classic.StandInRunner;

/** SearchStockScreen from MainScreen's Search key, against the stand-in's 2943. */
@RunWith(StandInRunner.class)
public class SearchStockScreenTest {
    @Test
    public void stockFoundAndAddedShowsInMineList() throws Exception {
        MainScreen main = Mine.start();
        SearchStockScreen search = Mine.openSearch(main);
        // Mine.type polls until the list equals the expected names, so the assertion fails only if
        // it never settles to them.
        assertEquals(Collections.singletonList("贵州茅台"), Mine.type(search, "600519", Collections.singletonList("贵州茅台")));
        ListView list = search.findViewById(R.id.searchstock_warn_listview);
        // The long-click listener is called directly on row 0 with a null view, adding 贵州茅台 to the
        // own stocks.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // Search is finished first, so the own-stock list is opened after the addition.
        search.finish();

        // The check uses contains rather than equality, because the start's own stocks are listed
        // too.
        assertTrue(Mine.names(Mine.openList(main)).contains("贵州茅台"));
    }

    @Test
    public void pinyinInitialsFindTheStockAndOpenItsChart() throws Exception {
        MainScreen main = Mine.start();
        SearchStockScreen search = Mine.openSearch(main);
        assertEquals(Arrays.asList("浦发银行"), Mine.type(search, "pfyh", Arrays.asList("浦发银行")));
        ListView list = search.findViewById(R.id.searchstock_warn_listview);
        list.performItemClick(null, 0, 0);
        Intent chart = shadowOf(search).getNextStartedActivity();
        assertEquals(MinuteScreen.class.getName(), chart.getComponent().getClassName());
        // The chart gets the matched stock's code with its SH market prefix.
        assertEquals("SH600000", chart.getStringExtra("code"));
    }

    @Test
    public void searchWithoutMatchEmptiesTheList() throws Exception {
        MainScreen main = Mine.start();
        SearchStockScreen search = Mine.openSearch(main);
        // A first match fills the list, so the empty result below shows that the list was cleared,
        // not merely never filled.
        assertEquals(Arrays.asList("平安银行"), Mine.type(search, "000001", Arrays.asList("平安银行")));
        assertEquals(Collections.emptyList(), Mine.type(search, "zzzz", Collections.<String>emptyList()));
    }
}
