package com.android.dazhihui.classic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.view.MainScreen;
import com.android.dazhihui.classic.view.MinuteScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command (not a test; surefire's default includes skip it):
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * runs the app from its launcher against the stand-in server, prints each screen it reaches with
 * its visible texts, and saves a screenshot of each to target/screens/: launcher, InitScreen, what
 * a first start shows (the notice, the guide), MainScreen and its pages, the screen each grid item opens,
 * then a stock's minute chart and K-line, search and a news article.
 */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final File dir = new File(System.getProperty("dzh.target", "target"), "screens");
    private int shots;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        Activity screen = Walk.launch();
        while (true) {
            show(screen);
            if (screen instanceof MainScreen) {
                break;
            }
            Activity next = Walk.next(Walk.answer(screen));
            if (next == null) {
                System.out.println("stopped at " + screen.getClass().getSimpleName());
                return;
            }
            screen = next;
        }
        Walk.settle(3000);
        show(screen);
        MainScreen main = (MainScreen) screen;
        for (int page : new int[] {2, 0, 1}) { // its other pages: the chart and lists, the left lists
            main.switchScreen(page);
            Walk.settle(2000);
            show(main);
        }
        GridView grid = main.findViewById(R.id.mainmenu_gridall);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            grid.performItemClick(null, i, i);
            try {
                Activity item = Walk.next(main);
                Walk.settle(3000);
                show(item);
                item.finish();
            } catch (RuntimeException | AssertionError e) {
                System.out.println("grid item " + i + ": " + e);
            }
        }
        // a stock row's minute chart (浦发银行 on the left page: market.json holds its daily bars)
        // and its K-line, search, a news article
        main.switchScreen(0);
        Walk.settle(1000);
        ListView left = main.findViewById(R.id.mLeftListView);
        left.performItemClick(null, 2, 2);
        MinuteScreen minute = (MinuteScreen) open(main);
        minute.setMinuteMode(7); // the 大单 segment: big trades and the analysis panel
        show(minute);
        minute.openKlineScreen(0);
        open(minute).finish();
        minute.finish();
        main.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        open(main).finish();
        main.switchScreen(1);
        Walk.settle(1000);
        ListView news = main.findViewById(R.id.main_info_list);
        news.performItemClick(null, 0, 0);
        open(main).finish();
    }

    private Activity open(Activity from) throws IOException, InterruptedException {
        Activity screen = Walk.next(from);
        Walk.settle(3000);
        show(screen);
        return screen;
    }

    private void show(Activity screen) throws IOException, InterruptedException {
        View root = screen.getWindow().getDecorView();
        Walk.settle(500);
        settled(root);
        String name = String.format("%02d-%s", ++shots, screen.getClass().getSimpleName());
        System.out.println("== " + name + ": " + texts(root));
        save(root, name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == screen) {
            View d = dialog.getWindow().getDecorView();
            System.out.println("   dialog: " + texts(d));
            save(d, name + "-dialog");
        }
    }

    /** Drops the lists' layout animations (rows fading in), which a drawing outside a frame never advances. */
    private static void settled(View v) {
        if (v instanceof ViewGroup) {
            ((ViewGroup) v).setLayoutAnimation(null);
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                settled(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private static List<String> texts(View v) {
        List<String> r = new ArrayList<>();
        if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
            r.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                r.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return r;
    }

    private void save(View root, String name) throws IOException {
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
