/*
 * Draws a three-tab bar on its own canvas. onLayout records the bounds, splits the width into
 * equal tabs and loads the background, and dispatchDraw needs all of these, so drawing depends on
 * a prior layout pass. Each draw paints the background, the centered GlobalState.bitmapM, a
 * clipped slice of bitmapN over the selected tab, and centered titles. A touch down picks the tab
 * under the finger by its x.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.util.BitmapLoader;

public class Tab extends ViewGroup {
	public Tab(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		this.context = paramContext;
		this.windowsManager = (WindowsManager) this.context;
		this.tabCount = 3;
		textPaint.setTextSize(GlobalState.counterD);
		textPaint.setColor(-1);
	}

	private String[] titles = { "功能设置", "账户管理", "使用帮助" };
	private Context context;
	private Drawable background;
	private int selectedIndex;
	private int tabCount;
	private int tabWidth;
	private WindowsManager windowsManager;
	private ScreenRect bounds;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	@Override
	protected void onLayout(boolean paramBoolean, int left, int top, int right, int bottom) {

		this.bounds = new ScreenRect(left, top, right - left, bottom - top);
		// Integer division: a width of 481 gives tabs of 160.
		this.tabWidth = (this.bounds.width / this.tabCount);

		this.background = BitmapLoader.loadDrawable(this.context.getResources(), R.drawable.shape07);

		this.background.setBounds(0, 0, right, bottom);
	}

	@Override
	public void dispatchDraw(Canvas paramCanvas) {
		super.dispatchDraw(paramCanvas);

		this.background.draw(paramCanvas);

		// Shift binds looser than subtraction, so this is (width - bitmapWidth) / 2, centering the
		// bitmap: width 480 and bitmap 450 give 15. Tab x positions start from this offset.
		int i = this.bounds.width - GlobalState.bitmapM.getWidth() >> 1;
		int j = this.bounds.height - GlobalState.bitmapM.getHeight() >> 1;

		BitmapLoader.drawBitmap(GlobalState.bitmapM, i, j, paramCanvas);

		// The same centering applied vertically to the text: y plus half the height left over
		// after the text size.
		int k = this.bounds.y+(this.bounds.height - GlobalState.counterD >> 1);

		for (int i1 = 0; i1 < this.tabCount; ++i1){
			int i2 = i + i1 * this.tabWidth;
			if (i1 == this.selectedIndex){
				// clip to the selected tab, draw the highlight, then restore the canvas
				BitmapLoader.saveAndClip(i2, 0, this.tabWidth, this.bounds.height, paramCanvas);
				BitmapLoader.drawBitmap(GlobalState.bitmapN, i, j, paramCanvas);
				paramCanvas.restore();
			}
			BitmapLoader.drawText(this.titles[i1], i2 + (this.tabWidth / 2), k, Paint.Align.CENTER, paramCanvas, textPaint);
		}
	}

	public int indexAt(int paramInt1, int paramInt2) {
		// Only x is used. With tabWidth 160, x 500 gives 3, which is clamped to the last tab, 2.
		int i = paramInt1 / this.tabWidth;
		if (i >= this.tabCount){
			i = this.tabCount - 1;
		}
		return i;
	}

	public void refreshSelection() {
		int selected = this.selectedIndex;
	}

	public void setIndex(int paramInt) {
		this.selectedIndex = paramInt;
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		int i = paramMotionEvent.getAction();
		float f1 = paramMotionEvent.getX();
		float f2 = paramMotionEvent.getY();
		switch (i) {
		// 0 is ACTION_DOWN, so only a press changes the selection; returning true consumes every
		// event.
		case 0:
			int j = indexAt((int) f1, (int) f2);
			this.selectedIndex = j;
			refreshSelection();
			break;
		}
		return true;
	}
}
