/*
 * Edits the own stocks from end to end. The list screen is built from the Intent recorded by
 * MainScreen's grid, its popup item 0 opens StockAddMineListScreen, and raw touch events on the
 * DragListView delete one row, cancel one drag and complete another. After saving, the new order
 * must appear in the restarted list and in a list opened anew from MainScreen.
 */
package com.android.dazhihui.classic.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.view.MainScreen;
import com.android.dazhihui.classic.view.StockAddMineListScreen;
import com.android.dazhihui.classic.view.StockMineListScreen;
import com.android.dazhihui.classic.widget.DragListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Editing the own stocks from StockMineListScreen's edit item: delete, drag, save. */
@RunWith(StandInRunner.class)
public class StockAddMineListScreenTest {
    /**
     * Sends one synthetic MotionEvent whose down time and event time are the same, and recycles it
     * after dispatch.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void deletedAndMovedStocksShowInTheListAndAfterARestart() throws Exception {
        MainScreen main = Mine.start();
        ((GridView) main.findViewById(R.id.mainmenu_gridall)).performItemClick(null, 0, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        // An ActivityController lets the test pause, restart and destroy the list by hand around
        // the editor.
        ActivityController<StockMineListScreen> list = Robolectric.buildActivity(StockMineListScreen.class, started).setup();
        // the start's own stocks
        List<String> start = Arrays.asList("道琼斯", "纳斯达克", "恒生指数", "深证成指", "上证指数");
        assertEquals(start, Mine.names(list.get(), start));

        list.get().onPopupItemClick(0);
        StockAddMineListScreen edit = (StockAddMineListScreen) Walk.next(list.get());
        // The list is paused and stopped while the editor is on top, so the later restart follows
        // the lifecycle of returning to it.
        list.pause().stop();
        DragListView rows = edit.findViewById(R.id.addmine_list);
        rows.getChildAt(1).findViewById(R.id.addmine_delete).performClick(); // IXNDX
        // The settle lets the delete take effect, so the child indices below count the four
        // remaining rows.
        Walk.settle(200);
        // a drag of 道琼斯 that the system takes over (CANCEL) puts it back and takes its floating copy away
        View top = rows.getChildAt(0);
        View grip = top.findViewById(R.id.move_item);
        // Every drag starts from the middle of a row's move_item handle.
        float gx = grip.getLeft() + grip.getWidth() / 2f;
        touch(rows, MotionEvent.ACTION_DOWN, gx, top.getTop() + top.getHeight() / 2f);
        touch(rows, MotionEvent.ACTION_CANCEL, gx, top.getTop() + top.getHeight() / 2f);
        Walk.settle(200);
        assertEquals("道琼斯", ((TextView) rows.getChildAt(0).findViewById(R.id.addmine_name)).getText().toString());
        // The floating copy would be an ImageView among the window manager's views; none may
        // remain after the cancel.
        for (View v : ((ShadowWindowManagerImpl) shadowOf(edit.getWindowManager())).getViews()) {
            assertFalse("the floating copy is still shown", v instanceof ImageView);
        }
        // drag 上证指数 (now the last of four) by its handle to the top
        View last = rows.getChildAt(3);
        View handle = last.findViewById(R.id.move_item);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        touch(rows, MotionEvent.ACTION_DOWN, x, last.getTop() + last.getHeight() / 2f);
        // Each MOVE stops 2 px below the top of the row above, carrying the dragged row past 深证成指,
        // 恒生指数 and 道琼斯 in turn.
        touch(rows, MotionEvent.ACTION_MOVE, x, rows.getChildAt(2).getTop() + 2);
        touch(rows, MotionEvent.ACTION_MOVE, x, rows.getChildAt(1).getTop() + 2);
        touch(rows, MotionEvent.ACTION_MOVE, x, rows.getChildAt(0).getTop() + 2);
        touch(rows, MotionEvent.ACTION_UP, x, rows.getChildAt(0).getTop() + 2);
        Walk.settle(200);
        List<String> drawn = new ArrayList<>(); // each row draws its stock after the drag
        for (int i = 0; i < rows.getChildCount(); i++) {
            drawn.add(((TextView) rows.getChildAt(i).findViewById(R.id.addmine_name)).getText().toString());
            Drawable shade = rows.getChildAt(i).getBackground(); // and no shade over it
            // A ColorDrawable background must have alpha 0; any other kind of background counts as
            // no shade.
            assertEquals(0, shade instanceof ColorDrawable ? ((ColorDrawable) shade).getAlpha() : 0);
        }
        assertEquals(Arrays.asList("上证指数", "道琼斯", "恒生指数", "深证成指"), drawn);
        edit.findViewById(R.id.addmine_save).performClick();

        // Restart, start and resume follow the path back to the list once the editor closes;
        // Mine.names waits for the saved order.
        list.restart().start().resume();
        List<String> edited = Arrays.asList("上证指数", "道琼斯", "恒生指数", "深证成指");
        assertEquals(edited, Mine.names(list.get(), edited));
        list.pause().stop().destroy();

        // A list opened anew must show the same order, so the edit was kept beyond the old
        // activity.
        assertEquals(edited, Mine.names(Mine.openList(main), edited));
    }
}
