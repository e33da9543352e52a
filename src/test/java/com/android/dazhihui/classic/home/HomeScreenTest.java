/*
 * Starts each test from MainScreen and checks what one part of it shows or opens. The up/down list
 * and the index list are compared with expectations built from the data that Walk.data returns.
 * The twelve grid items are matched to the screen each must start, the news list to the first
 * channel's first page, and a paged list's header is checked after a page arrives. The texts
 * helper reads a list by building every adapter row and taking one TextView's text.
 */
package com.android.dazhihui.classic.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.adapter.StockInfoAdapter;
import com.android.dazhihui.classic.model.StockDetail;
import com.android.dazhihui.classic.trade.TradeLogin1;
import com.android.dazhihui.classic.view.CashRankingScreen;
import com.android.dazhihui.classic.view.DecisionSystem;
import com.android.dazhihui.classic.view.InLandMarket;
import com.android.dazhihui.classic.view.InternationMarket;
import com.android.dazhihui.classic.view.MainScreen;
import com.android.dazhihui.classic.view.MessageWarnScreen;
import com.android.dazhihui.classic.view.NewsDetailInfo;
import com.android.dazhihui.classic.view.NewsList;
import com.android.dazhihui.classic.view.SettingScreen;
import com.android.dazhihui.classic.view.StockListScreen;
import com.android.dazhihui.classic.view.StockMineListScreen;
import com.android.dazhihui.classic.view.StockRegionListScreen;
import com.android.dazhihui.classic.widget.MyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The home screen's jobs, each from MainScreen as the start reaches it. */
@RunWith(StandInRunner.class)
public class HomeScreenTest {
    /**
     * Each row is built through the adapter with no view to recycle, so rows that are off screen
     * are included; every row must contain a TextView with the given id.
     */
    private static List<String> texts(ListView list, int id) {
        ListAdapter a = list.getAdapter();
        List<String> r = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            r.add(((TextView) a.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return r;
    }

    @Test
    public void upDownTableListsTheStocksInTheServersOrder() throws Exception {
        MainScreen main = Walk.toMainScreen();
        ListView table = main.findViewById(R.id.appendStockList);
        main.findViewById(R.id.minuteMenu).findViewById(R.id.menu_ty2).performClick();
        // The menu click starts a request, so the list is checked only once the adapter holds all
        // ten rows.
        Walk.until(() -> table.getAdapter() != null && table.getAdapter().getCount() == 10);
        // the stocks of list type 0 in market.json by net inflow (inflow - outflow): the five
        // highest from the top, then the five lowest from the bottom
        JSONObject data = Walk.data();
        // Stocks are keyed by code; entries from marketStocks, when present, replace entries from
        // stocks that have the same code.
        Map<String, JSONObject> stocks = new HashMap<>();
        JSONArray all = data.getJSONArray("stocks");
        for (int i = 0; i < all.length(); i++) {
            stocks.put(all.getJSONObject(i).getString("code"), all.getJSONObject(i));
        }
        all = data.optJSONArray("marketStocks");
        for (int i = 0; all != null && i < all.length(); i++) {
            stocks.put(all.getJSONObject(i).getString("code"), all.getJSONObject(i));
        }
        // A LinkedHashSet keeps the order in which stocks are first seen and drops a stock that
        // appears in more than one type-0 list.
        Set<JSONObject> listed = new LinkedHashSet<>();
        for (String key : new String[] {"lists", "marketLists"}) {
            JSONArray lists = data.optJSONArray(key);
            for (int i = 0; lists != null && i < lists.length(); i++) {
                if (lists.getJSONObject(i).getInt("type") == 0) {
                    JSONArray codes = lists.getJSONObject(i).getJSONArray("codes");
                    for (int j = 0; j < codes.length(); j++) {
                        listed.add(stocks.get(codes.getString(j)));
                    }
                }
            }
        }
        List<JSONObject> sorted = new ArrayList<>(listed);
        // Sorting by outflow minus inflow in ascending order puts the largest net inflow first;
        // for example, inflow 900 and outflow 100 give -800, which comes ahead of a stock at +300.
        sorted.sort(Comparator.comparingLong(q -> q.optLong("outflow") - q.optLong("inflow")));
        List<String> expected = new ArrayList<>();
        // This needs at least five listed stocks; with fewer, get throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < 5; i++) {
            expected.add(sorted.get(i).getString("name"));
        }
        // The back five are taken in reverse, so the stock with the lowest net inflow is the tenth
        // expected name.
        for (int i = 0; i < 5; i++) {
            expected.add(sorted.get(sorted.size() - 1 - i).getString("name"));
        }
        assertEquals(expected, texts(table, R.id.tv_stockName));
    }

    @Test
    public void eachGridItemOpensItsScreen() throws Exception {
        MainScreen main = Walk.toMainScreen();
        GridView grid = main.findViewById(R.id.mainmenu_gridall);
        Class<?>[] screens = {StockMineListScreen.class, StockListScreen.class, CashRankingScreen.class,
            StockListScreen.class, InLandMarket.class, InternationMarket.class, StockRegionListScreen.class,
            DecisionSystem.class, MessageWarnScreen.class, NewsList.class, TradeLogin1.class, SettingScreen.class};
        // The count check ties the grid to exactly one item per expected class, so an added or
        // removed item fails here.
        assertEquals(screens.length, grid.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            // performItemClick with a null view still calls the grid's listener, and each
            // getNextStartedActivity call takes the next recorded start, so every item must start
            // exactly one activity.
            grid.performItemClick(null, i, i);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals("grid item " + i, screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void newsSectionListsTheFirstChannelsNews() throws Exception {
        MainScreen main = Walk.toMainScreen();
        ListView news = main.findViewById(R.id.main_info_list);
        Walk.until(() -> news.getAdapter() != null);
        // the first page of the first news channel in market.json
        JSONObject data = Walk.data();
        String channel = data.getJSONArray("newsChannels").getJSONObject(0).getString("key");
        List<String> titles = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        JSONArray all = data.getJSONArray("news");
        // Matching titles are collected in file order and collection stops at newsPageSize of
        // them, which makes up the first page.
        for (int i = 0; i < all.length() && titles.size() < data.getInt("newsPageSize"); i++) {
            if (channel.equals(all.getJSONObject(i).optString("channel"))) {
                titles.add(all.getJSONObject(i).getString("title"));
                ids.add(all.getJSONObject(i).getString("id"));
            }
        }
        assertEquals(titles, texts(news, R.id.tv_item_title));
        // Position 1 is the second item, so the expected detail URL is built from the second
        // collected id and Walk.server().
        news.performItemClick(null, 1, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailInfo.class.getName(), detail.getComponent().getClassName());
        assertEquals(Walk.server() + "/wap/data/news/detail/" + ids.get(1) + ".json", detail.getStringExtra("url"));
    }

    @Test
    public void indexListHoldsNoSavedStocksPastTheFiftieth() throws Exception {
        MainScreen main = Walk.toMainScreen();
        ListView table = main.findViewById(R.id.appendStockList);
        Vector<String> own = GlobalState.historyItems;
        // Sixty copies of one code exceed the fifty the test name refers to; the original vector
        // is put back in finally, so later tests see it unchanged even if an assertion fails.
        GlobalState.historyItems = new Vector<>(Collections.nCopies(60, "SH600519")); // 60 saved stocks
        try {
            main.findViewById(R.id.minuteMenu).findViewById(R.id.menu_ty4).performClick(); // the index list
            // the start's saved stocks hold no 日经225; the index codes market.json knows, in the list's order
            Walk.until(() -> texts(table, R.id.tv_stockName).contains("日经225"));
            assertEquals(List.of("道琼斯", "纳斯达克", "恒生指数", "日经225"), texts(table, R.id.tv_stockName));
        } finally {
            GlobalState.historyItems = own;
        }
    }

    @Test
    public void aPagedListShowsItsHeaderAgainOnceThePageCame() throws Exception {
        MainScreen main = Walk.toMainScreen();
        // The list is built directly with an empty adapter instead of coming from a layout, so
        // only its paging state takes part.
        MyListView list = new MyListView(main, null);
        list.setAdapter(new StockInfoAdapter(new ArrayList<StockDetail>(), main));
        list.setCurrentIndex(1); // a page that shows the loading rows
        list.setMax(100);
        list.loadMore();
        // The order matters: loadMore comes first, then setStartIndex reports the rows that came,
        // and only then does onScroll run with first visible 5, 10 visible and 22 in total.
        list.setStartIndex(20); // the rows from 20 came
        list.onScroll(list, 5, 10, 22);
        // The cast relies on the list wrapping its adapter in a HeaderViewListAdapter, which puts
        // the header at position 0.
        View header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
        assertEquals(View.VISIBLE, header.getVisibility());
    }
}
