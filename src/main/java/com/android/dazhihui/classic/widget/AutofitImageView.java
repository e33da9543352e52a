/*
 * Measures an ImageView so its height follows its width, either from fixed ratio attributes or
 * from the drawable's intrinsic aspect ratio. With MATRIX scale type, setImageDrawable also scales
 * the image uniformly so its intrinsic width spans the screen width from AppInfoHelper. Only the
 * constructors taking attributes read the ratios; the single-argument one leaves both at 0, which
 * disables ratio mode.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.network2.AppInfoHelper;

public class AutofitImageView extends ImageView {

	public AutofitImageView(Context context) {
		super(context);
	}

	public AutofitImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs, 0, 0);
	}

	public AutofitImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs, 0, 0);
	}

	private int widthRatio;
	private int heightRatio;
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = 0;
		// Both ratios set: e.g. widthRatio 16, heightRatio 9, width 320 gives 320*9/16 = 180,
		// using integer division.
		if (widthRatio * heightRatio != 0) {
			width = getMeasuredWidth();
			int height = (int) (width * heightRatio / widthRatio);
			setMeasuredDimension(width, height);
		} else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			Drawable image = getDrawable();
			if (image != null) {
				width = MeasureSpec.getSize(widthMeasureSpec);
				int height = (int) Math.ceil(width * ((float) image.getIntrinsicHeight()) / ((float) image.getIntrinsicWidth()));
				setMeasuredDimension(width, height);
				Log.i("AutofitImageView", "onMeasure:" + getMeasuredHeight());
			}
		}
	}

	private void readAttributes(AttributeSet attrs, int defStyle, int defStyleRes) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AutofitImageView, defStyle,
				defStyleRes);
		// index 0: height ratio, index 1: width ratio
		heightRatio = a.getInt(0, 0);
		widthRatio = a.getInt(1, 0);
		// Attribute defaults of 0 leave ratio mode off.
		a.recycle();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Runs before super so the matrix already matches the new drawable; other scale types keep
		// the platform scaling.
		if (getScaleType() == ScaleType.MATRIX && drawable != null) {
			int width = drawable.getIntrinsicWidth();
			fitMatrixToScreen(width);
		}
		super.setImageDrawable(drawable);
	}

	private void fitMatrixToScreen(int width) {
		// Skips a zero width, which would divide by zero; e.g. screen 1080 and image 540 give
		// scale 2.0 on both axes.
		if (width != 0) {
			float r = (float) AppInfoHelper.getInstance().getScreenWidth() / (float) width;
			Matrix m = new Matrix();
			m.setScale(r, r);
			setImageMatrix(m);
			Log.i("AutofitImageView", "fitImageViewInMatrix:" + getMeasuredHeight());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.i("AutofitImageView", "onSizeChanged: h=" + h + ",oldh=" + oldh);
	}

}
