/*
 * Draws a row of equal-width labelled segments for one sub-menu type and turns a touch into a
 * minute mode on the host screen. The labels come from GlobalState.subMenuNames at index type.
 * setRect must run before drawing or touching, because it sets segmentWidth, which segmentAt
 * divides by, and loads the indicator drawable. onTouchDown and onTouchLeave store the touched
 * segment in selectedIndex and then call notifySelection, which casts windowsManager to
 * MinuteScreen.
 */
package com.android.dazhihui.classic.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.util.BitmapLoader;
import com.android.dazhihui.classic.view.MinuteScreen;

/**
 * Draws the subMenuNames labels for type across equal-width segments. A touch picks a segment and
 * sets the minute mode on the host, which must be a MinuteScreen.
 */
public class SegmentedBar extends BaseControlView {
  int type;
  private int segmentWidth;
  String[] labels;
  int selectedIndex;
  private Drawable indicator;
  private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public SegmentedBar(Context context, int type) {
    super(context);
    this.type = type;
    labels = GlobalState.subMenuNames.elementAt(type);
    textPaint.setTextSize(GlobalState.counterF);
    textPaint.setColor(Color.WHITE);
  }

  @Override
  public void setRect(ScreenRect rect) {
    super.setRect(rect);
    // Integer division drops the remainder, so the last few pixels belong to no segment; e.g.
    // width 302 with 3 labels gives 100 and leaves 2 pixels over.
    segmentWidth = width / labels.length;
    indicator = BitmapLoader.loadDrawable(windowsManager.getResources(), R.drawable.shape07);
    indicator.setBounds(left, top, left + width, top + height);
  }

  public void setType(int type) {
    this.type = type;
    labels = GlobalState.subMenuNames.elementAt(type);
    // Recomputed because the new type can have a different label count; this uses the width from
    // the last setRect.
    segmentWidth = width / labels.length;
  }

  public int getType() {
    return type;
  }

  public void setIndex(int index) {
    selectedIndex = index;
  }

  // 根据x坐标计算所在分段
  public int segmentAt(int x, int y) {
    // Only x is used, measured from left; e.g. left 20, segmentWidth 100, x 250 gives (230)/100 =
    // 2.
    return (x - left) / segmentWidth;
  }

  /**
   * Maps selectedIndex to a minute mode by type. For type 0, index 1 sets mode 2 only when the
   * selection changed. Type 1 maps 0, 1, 2, 3 to modes 1, 2, 3, 7. Any other type or index does
   * nothing.
   */
  public void notifySelection(boolean changed) {
    switch (type) {
      case 0:
        if (selectedIndex == 0)
          ((MinuteScreen) windowsManager).setMinuteMode(1);
        else if (selectedIndex == 1) {
          if (changed)
            ((MinuteScreen) windowsManager).setMinuteMode(2);
        } else if (selectedIndex == 2)
          ((MinuteScreen) windowsManager).setMinuteMode(3);
        break;
      case 1:
        if (selectedIndex == 0)
          ((MinuteScreen) windowsManager).setMinuteMode(1);
        else if (selectedIndex == 2)
          ((MinuteScreen) windowsManager).setMinuteMode(3);
        else if (selectedIndex == 1)
          ((MinuteScreen) windowsManager).setMinuteMode(2);
        else if (selectedIndex == 3)
          ((MinuteScreen) windowsManager).setMinuteMode(7);
        break;
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (enabled) {
      canvas.save();

      BitmapLoader.fillBackground(left, top, width, height, canvas);

      indicator.draw(canvas);

      // Centres bitmapK in the bar; the shift by one halves the leftover width and height.
      int indicatorX = left + ((width - GlobalState.bitmapK.getWidth()) >> 1);
      int indicatorY = top + ((height - GlobalState.bitmapK.getHeight()) >> 1);
      BitmapLoader.drawBitmap(GlobalState.bitmapK, indicatorX, indicatorY, canvas);

      // Top offset that centres text of height counterF vertically.
      int y = top + ((height - GlobalState.counterF) >> 1);
      // Label slot width is the segment width less two thirds of indicatorX; e.g. segmentWidth 100
      // and indicatorX 30 give 80.
      int txtWidth = segmentWidth - (indicatorX * 2 / 3);

      for (int i = 0; i < labels.length; i++) {
        // Slots are laid out from indicatorX, not from left, at txtWidth steps.
        int x = indicatorX + i * txtWidth;
        if (i == selectedIndex) {
          BitmapLoader.fillBackground(x, top, txtWidth, height, canvas);
          BitmapLoader.drawBitmap(GlobalState.bitmapL, indicatorX, indicatorY, canvas);
        }
        BitmapLoader.drawText(labels[i], x + txtWidth / 2, y, Paint.Align.CENTER, canvas, textPaint);
      }

      canvas.restore();
    }
  }

  @Override
  public void onTouchDown(int x, int y) {
    if ((rect.contains(x, y))) {
      int index = segmentAt(x, y);
      // Computed before selectedIndex is overwritten, so notifySelection can tell a new choice
      // from a repeat tap.
      boolean changed = (index != selectedIndex);
      selectedIndex = index;
      notifySelection(changed);
    }
  }

  @Override
  public void onTouchUp(int x, int y) {}

  @Override
  public void onTouchLeave(int x, int y) {
    // Leaving the bar runs the same selection logic, but only for points still inside rect.
    onTouchDown(x, y);
  }
}
