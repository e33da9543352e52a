/*
 * Maps a scroll position among stepCount steps to a thumb offset along a track and draws both.
 * computeLayout derives the thumb size and a per-step distance scaled by 10000 from the rect
 * height. setPosition, stepBack and stepForward turn the position into thumbOffset, and the last
 * step is always pinned to the track end. With vertical false, the thumb moves along y.
 */
package com.android.dazhihui.classic.ctrl;

import android.graphics.Canvas;

import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.util.BitmapLoader;

public class SliderHelper {
    private int thumbSize = 0;// 单个移动点的大小
    private int stepPixels = 0;// 滚动条移动长度放大1万倍，以增加移动精度
    private int position = 0;// 当前位置
    private int stepCount = 0;// 滚动步数
    private int thumbOffset = 0; // 当前移动点位置偏移量
    private int trackLength = 0;// 滚动条长度减去边框
    private int direction = 1;
    private boolean vertical = false;
    public ScreenRect bounds = null;
    public int top, left, width, height;
    public boolean visible;

    /**
     *
     * @param rect 滚动条区域
     * @param scale 移动步数
     */
    public SliderHelper(ScreenRect rect, int scale) {

        setBounds(rect);
        stepCount = scale;
        position = 0;
        vertical = false;
        computeLayout(height);
    }

    // 计算布局
    private void computeLayout(int size) {
        trackLength = size - 2;
        // stepCount must be positive; zero throws ArithmeticException here. Example: height 102
        // gives trackLength 100; with 7 steps, 100 / 7 = 14 remainder 2, rounded up to 15, and the
        // minimum is 3.
        thumbSize = trackLength / stepCount;
        thumbSize = (trackLength % stepCount) == 0 ? thumbSize : thumbSize + 1;
        thumbSize = thumbSize < 3 ? 3 : thumbSize;
        thumbOffset = thumbSize * position;
        // With a single step, stepPixels stays 0, and the last-step rule puts the thumb at the
        // track end.
        if ((stepCount - 1) > 0) {
            // Example: (100 - 15) * 10000 / 6 = 141666, so position 3 gives offset 141666 * 3 /
            // 10000 = 42.
            stepPixels = (trackLength - thumbSize) * 10000 / (stepCount - 1);
        }
    }

    public void setBounds(ScreenRect rect) {
        width = rect.getWidth();
        height = rect.getHeight();
        left = rect.getX();
        top = rect.getY();
        bounds = rect;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.clipRect(left, top, left + width, height + top);
        // 滚动条背景
        BitmapLoader.fillRect(left, top, width, height, 0xFF000000, canvas);
        BitmapLoader.fillRect(left + 1, top + 1, width - 2, height - 2, 0xFF808080, canvas);

        if (!vertical)
          // 移动条
            BitmapLoader.fillRect(left + 1, top + thumbOffset + 1, width - 2, thumbSize * direction,
                  0xFFFEFEFE, canvas);
        else
            BitmapLoader.fillRect(left + thumbOffset + 1, top + 1, thumbSize, height - 2,
                    0xFFFEFEFE, canvas);
        canvas.restore();
    }

    /**
     * Does not clamp pos, unlike stepBack and stepForward; only the offset is capped.
     */
    public void setPosition(int pos) {
        position = pos;
        thumbOffset = stepPixels * position / 10000;
        thumbOffset = thumbOffset > (trackLength - thumbSize) ? (trackLength - thumbSize)
                : thumbOffset;
        // The last step snaps to the end to absorb rounding: 141666 * 6 / 10000 = 84, while the
        // end is 100 - 15 = 85.
        thumbOffset = (position + 1) == stepCount ? (trackLength - thumbSize) : thumbOffset;
    }

    public void stepBack() {
        // Position stays within 0 and stepCount - 1, clamped at 0 here and at the top in
        // stepForward.
        position--;
        position = position <= 0 ? 0 : position;
        thumbOffset = stepPixels * position / 10000;
        thumbOffset = thumbOffset > (trackLength - thumbSize) ? (trackLength - thumbSize)
                : thumbOffset;
        thumbOffset = (position + 1) == stepCount ? (trackLength - thumbSize) : thumbOffset;
    }

    public void stepForward() {
        position++;
        position = position >= (stepCount - 1) ? (stepCount - 1) : position;
        thumbOffset = stepPixels * position / 10000;
        thumbOffset = thumbOffset > (trackLength - thumbSize) ? (trackLength - thumbSize)
                : thumbOffset;
        thumbOffset = (position + 1) == stepCount ? (trackLength - thumbSize) : thumbOffset;
    }
}
