package com.android.dazhihui.classic.stock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.ctrl.MinuteChartView;
import com.android.dazhihui.classic.view.MinuteScreen;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The minute chart on a real canvas: the header's clip must not hide the line and axis drawn after it. */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MinuteChartPaintTest {

    @Test
    public void axisLabelsShowBelowTheHeader() throws Exception {
        MinuteScreen screen = MinuteScreenTest.openFromList(new String[] {"SH600000"}, 0, "浦发银行");
        MinuteChartView chart = MinuteScreenTest.chart(screen);
        long end = System.currentTimeMillis() + 10000;
        while ((chart.getData() == null || chart.getData()[0] == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Bitmap bitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        // the labels above the close are red (7.25, 7.18), those below green; the header ends well above y 100
        int red = 0;
        int green = 0;
        for (int y = 100; y < 480; y++) {
            for (int x = 0; x < 480; x++) {
                int c = bitmap.getPixel(x, y);
                red += c == 0xFFFF0000 ? 1 : 0;
                green += c == 0xFF00FF00 ? 1 : 0;
            }
        }
        assertTrue("red " + red + ", green " + green, red > 0 && green > 0);
    }
}
