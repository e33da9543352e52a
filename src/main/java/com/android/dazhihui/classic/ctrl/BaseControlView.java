/*
 * Abstract base for custom-drawn controls: it keeps the control's placement (left, top, width,
 * height) taken from a ScreenRect, the default display's metrics read at construction, and a tab
 * index. It offers empty tab and touch hooks that subclasses override to react to input.
 */
package com.android.dazhihui.classic.ctrl;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.WindowsManager;

public abstract class BaseControlView extends View {

	protected WindowsManager windowsManager;
	protected Display display;
	protected DisplayMetrics metrics;

	public boolean enabled;
	public int width;
	public int height;
	public int beginY;
	public int top;
	public int left;
	public boolean pressed;
	protected int tabIndex = 0;
	protected boolean focusable = false;
	public ScreenRect rect = null;

	public BaseControlView(Context context) {
		super(context);
		// The context must be a WindowsManager, or this cast throws ClassCastException.
		windowsManager = (WindowsManager) context;
		display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		metrics = new DisplayMetrics();
		// Fills metrics from the default display once, so later display changes are not picked up.
		display.getMetrics(metrics);
	}

	public void setBeginY(int beginY)
	{
		this.beginY = beginY;
	}

	public void setRect(ScreenRect rect)
	{
		// Copies size and origin into the public fields and keeps the ScreenRect itself, so both
		// stay available to subclasses.
		width = rect.getWidth();
		height = rect.getHeight();
		left = rect.getX();
		top = rect.getY();
		this.rect = rect;
	}

	public void onTabSelected(int item)
	{
	}

	public void onTabReleased(int item)
	{
	}

	public void onTouchDown(int localX, int localY)
	{
	}

	public void onTouchUp(int localX, int localY)
	{
	}

	public void onTouchMove(int localX, int localY)
	{
	}

	public void onTouchLeave(int localX, int localY)
	{
	}

	public void setTabIndex(int index)
	{
		tabIndex = index;
	}

	public int getTabIndex()
	{
		return tabIndex;
	}
}
