package com.android.dazhihui.classic.mine;

import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.view.MainScreen;
import com.android.dazhihui.classic.view.SearchStockScreen;
import com.android.dazhihui.classic.view.StockMineListScreen;
import com.android.dazhihui.classic.widget.SoftInput;
import com.android.dazhihui.classic.widget.TableLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** The own-stock screens as a user reaches them from MainScreen. */
final class Mine {
    private Mine() {
    }

    /** A fresh start (own stocks as a new process has them: none) to MainScreen. */
    static MainScreen start() throws InterruptedException {
        GlobalState.historyItems = new Vector<String>();
        GlobalState.searchHistory = new Vector<String>();
        return Walk.toMainScreen();
    }

    /** MainScreen's grid item 0, with its first rows in. */
    static StockMineListScreen openList(MainScreen main) throws InterruptedException {
        ((GridView) main.findViewById(R.id.mainmenu_gridall)).performItemClick(null, 0, 0);
        StockMineListScreen list = (StockMineListScreen) Walk.next(main);
        Walk.settle(1500);
        return list;
    }

    /** The names in the list's rows, top to bottom. */
    static List<String> names(StockMineListScreen screen) {
        List<String> r = new ArrayList<>();
        for (Object row : ((TableLayout) screen.findViewById(R.id.table2_tableLayout)).getData()) {
            r.add(((String[]) row)[0]);
        }
        return r;
    }

    /** Waits up to 10 s for the list's names to become expected; returns them. */
    static List<String> names(StockMineListScreen screen, List<String> expected) throws InterruptedException {
        for (int i = 0; i < 100 && !expected.equals(names(screen)); i++) {
            Thread.sleep(50);
            Walk.settle(100);
        }
        return names(screen);
    }

    /** MainScreen's Search key. */
    static SearchStockScreen openSearch(MainScreen main) throws InterruptedException {
        main.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        SearchStockScreen search = (SearchStockScreen) Walk.next(main);
        Walk.settle(500);
        return search;
    }

    /** Enters text in the search box and waits up to 10 s for the list to become expected. */
    static List<String> type(SearchStockScreen search, String text, List<String> expected) throws InterruptedException {
        ((SoftInput) search.findViewById(R.id.softInput)).setText(text);
        ListView list = search.findViewById(R.id.searchstock_warn_listview);
        Thread.sleep(600); // the screen searches once typing has paused 500 ms
        for (int i = 0; i < 100 && !expected.equals(rows(list)); i++) {
            Thread.sleep(50);
            Walk.settle(100);
        }
        return rows(list);
    }

    static List<String> rows(ListView list) {
        List<String> r = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            r.add((String) list.getAdapter().getItem(i));
        }
        return r;
    }
}
