package com.android.dazhihui.classic.decision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.ListView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.WarnActivity;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.view.DecisionSystem;
import com.android.dazhihui.classic.view.MainScreen;
import com.android.dazhihui.classic.view.StockPondScreen;
import com.android.dazhihui.classic.widget.TableLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The decision system MainScreen's grid item 7 opens, and its stock pool behind right 11. */
@RunWith(StandInRunner.class)
public class DecisionSystemTest {
    @After
    public void revoke() {
        StandInServer.revokeAll();
    }

    private static DecisionSystem open() throws InterruptedException {
        MainScreen main = Walk.toMainScreen();
        GridView grid = main.findViewById(R.id.mainmenu_gridall);
        grid.performItemClick(null, 7, 7);
        return (DecisionSystem) Walk.next(main);
    }

    @Test
    public void poolWithTheRightShowsTheServersPool() throws Exception {
        StandInServer.grant(11, 20991231);
        DecisionSystem ds = open();
        // the server's menu tree (2949 pondMenus): three pools, the first with one child
        assertEquals("短线池", GlobalState.controls[0].name);
        assertEquals("今日关注", GlobalState.controls[0].children[0].name);
        ListView list = ds.findViewById(R.id.myList);
        list.performItemClick(null, 1, 1);
        Activity warn = Walk.next(ds); // the risk notice (2954) before the pool
        assertEquals(WarnActivity.class, warn.getClass());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StockPondScreen pond = (StockPondScreen) Walk.next(ds);
        TableLayout table = pond.findViewById(R.id.stockpond_tableLayout);
        Walk.until(() -> table.getDataLen() != 0);
        // pool 101 of pondStocks: 浦发银行 picked today at 7.15, 万科A on 2023-12-29 at 10.40
        assertEquals(2, table.getDataLen());
        String[] row = table.getData().elementAt(0);
        assertEquals("浦发银行", row[0]);
        assertEquals("09:45", row[1]);
        assertEquals("7.15", row[2]);
        assertEquals("7.21", row[3]);
        assertEquals("2023-12-29", table.getData().elementAt(1)[1]);
    }

    @Test
    public void poolWithoutTheRightIsRefused() throws Exception {
        DecisionSystem ds = open();
        ((ListView) ds.findViewById(R.id.myList)).performItemClick(null, 1, 1);
        Walk.settle(500);
        assertNull(shadowOf(ds).getNextStartedActivity());
        assertEquals(ds.getString(R.string.rightnotopen), ShadowToast.getTextOfLatestToast());
    }
}
