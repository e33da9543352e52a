/*
 * Wraps a string into lines no wider than the screen minus a 10 px margin and sizes itself to the
 * line count times the text size times mul. It draws each line in white with a 5 px inset, and its
 * touch and key handlers do nothing.
 */
package com.android.dazhihui.classic.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ViewGroup;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.util.BitmapLoader;

import java.util.ArrayList;

public class TextBlockView extends BaseControlView{
	private ArrayList<String> lines = new ArrayList<String>();
	private int kind = 0;
	
	public TextBlockView(Context con, String s, int kind,float mul) {
		super(con);
		
		// The text must be wrapped first, because the height below comes from the line count.
		setText(s);
		setRect(new ScreenRect(0, 0,GlobalState.screenWidth,(int)(lines.size() * GlobalState.cacheLimit * mul)));
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		
		// Five pixels are added on top of the computed height.
		params.height = height + 5;
		params.width = width;
		setLayoutParams(params);
		this.kind = kind;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		BitmapLoader.mainPaint.setTextSize(GlobalState.cacheLimit);
		// Lines are spaced by the text size alone; mul affects only the view height.
		for (int i = 0; i < lines.size(); i++)
			BitmapLoader.drawText(lines.get(i), left + 5, top + 5 + GlobalState.cacheLimit * i,
					0xFFFFFFFF, Paint.Align.LEFT, canvas);
		
	}

	public void setText(String s) {
		lines.clear();
		lines = BitmapLoader.wrapText(s, (GlobalState.screenWidth - 10) , 
				(GlobalState.screenWidth- 10) );
	}

	@Override
	public void onTabSelected(int keyCode) {		
	}
	@Override
	public void onTabReleased(int keyCode) {
	}
	@Override
	public void onTouchDown(int x, int y) {
	}
	@Override
	public void onTouchUp(int x, int y) {
	}
	@Override
	public void onTouchLeave(int x, int y) {
	}
}
