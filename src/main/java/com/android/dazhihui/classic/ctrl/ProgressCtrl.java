/*
 * Draws a yellow progress bar over a grey track only while enabled. show resets it to 0 and
 * enables it, hide sets 100 and disables it, and setProgress stores the level and calls
 * postInvalidate so the bar redraws.
 */
package com.android.dazhihui.classic.ctrl;

import android.content.Context;
import android.graphics.Canvas;

import com.android.dazhihui.classic.util.BitmapLoader;

public class ProgressCtrl extends BaseControlView {

    private int progress;

    public ProgressCtrl(Context context) {
        super(context);
        enabled = false;
    }

    public void show() {
        progress = 0;
        enabled = true;
    }

    public void hide() {
        progress = 100;
        enabled = false;
    }

    public void setProgress(int level) {
        progress = level;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (enabled) {
            canvas.save();
            super.onDraw(canvas);
            BitmapLoader.clipRect(left, top, width, height, canvas);
            BitmapLoader.fillRect(left, top, width, height, 0xFF888888, canvas);
            // progress * 100 / 100 equals progress, so the fill is width * progress / 100; width
            // 200 at 35 gives 70 pixels. This square rect starts 6 pixels left of the clip,
            // squaring the left end, while the round rect over it rounds the right end.
            BitmapLoader.fillRect(left - 6, top, width * (progress * 100 / 100) / 100, height,
                    0xFFFFFF00, canvas);
            BitmapLoader.fillRoundRect(left, top, width * (progress * 100 / 100) / 100, height, 6,
                    6, 0xFFFFFF00, canvas);
            canvas.restore();
        }
    }

}
