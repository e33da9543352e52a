/*
 * Overlays an inflated progress view with a text label on a RelativeLayout and fades it in and out
 * with 300 ms alpha animations. The constructor inflates the view, adds it to the parent as
 * invisible and builds both animations. show() then applies the stored text and position and
 * starts the fade-in, and hide() starts the fade-out. The visible flag is shared by both animation
 * listeners, show(), hide() and isShown(): it turns true when the fade-in starts and false only
 * when the fade-out ends.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.classic.R;

/**
 * 浮动的进度条,支持自定义文本和字体
 */
public class FloatProgressBar {

	private TextView textView;
	private String text = "";
	private View barView;
	private RelativeLayout parentLayout;
	private int marginX;
	private int marginY;
	private int width;
	private int height;
	private boolean visible;
	private Context context;
	private AlphaAnimation showAnimation;
	private AlphaAnimation hideAnimation;
	private int textSize;
	private int textColor;

	public FloatProgressBar(Context context, View view) {
		this.context = context;
		// The passed view must be a RelativeLayout, or this cast throws ClassCastException.
		this.parentLayout = (RelativeLayout) view;
		initView();
	}

	/**
	 * 初始化进度条
	 */
	private void initView() {
		marginX = 0;
		marginY = 0;
		visible = false;
		textSize = 16;
		textColor = Color.WHITE;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no root, so show() supplies the layout params itself.
		barView = inflater.inflate(R.layout.ui_float_gressbar, null);
		textView = (TextView) barView.findViewById(R.id.tv_gress_content);
		parentLayout.addView(barView);

		// The bar stays in the parent but is invisible until the fade-in starts.
		barView.setVisibility(View.INVISIBLE);
		initAnimations();
	}

	/**
	 * 初始化动画
	 */
	private void initAnimations() {
		// 设置动画渐变
		showAnimation = new AlphaAnimation(0.0F, 1.0F);
		showAnimation.setDuration(300);
		// Keeps the final alpha after each animation ends instead of snapping back.
		showAnimation.setFillAfter(true);
		showAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				visible = true;
				if (barView != null) {
					barView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		hideAnimation = new AlphaAnimation(1.0F, 0.0F);
		hideAnimation.setDuration(300);
		hideAnimation.setFillAfter(true);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				visible = false;
				if (barView != null) {
					barView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	public void hide() {
		if (barView != null && visible) {
			barView.startAnimation(hideAnimation);
		}
	}

	public void show() {
		// During a fade-out, visible is still true but hideAnimation is attached, so show() goes
		// on and reverses the fade.
		if (visible && barView.getAnimation() != hideAnimation) {
			return;
		}
		try {
			textView.setText(text);
			// A width or height of zero or less falls back to the parent's measured size.
			if (width <= 0 || height <= 0) {
				width = parentLayout.getMeasuredWidth();
				height = parentLayout.getMeasuredHeight();
			}
			// 根据设置大小值,设置位置
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// While both margins are zero, the bar is centred in the parent.
			if (marginX == 0 && marginY == 0) {
				lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			} else {
				lp.setMargins(marginX, marginY, 0, 0);
			}
			barView.setLayoutParams(lp);
			if (barView != null) {
				barView.startAnimation(showAnimation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置文本内容、字体大小和字体色
	 */
	public FloatProgressBar setStyle(String text, int textSize, int textColor) {
		// The text is used on the next show(). Size (in sp) and colour are applied at once, and
		// returning this allows chained calls.
		this.text = text;
		this.textSize = textSize;
		this.textColor = textColor;
		if (textView != null) {
			textView.setTextSize(this.textSize);
			textView.setTextColor(this.textColor);
		}
		return this;
	}

	public boolean isShown() {
		return visible;
	}
}
