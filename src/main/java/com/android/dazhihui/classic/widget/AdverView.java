/*
 * Shows an ad banner that holds a GIF image and a close button, starting hidden and sliding in and
 * out with animations. The state field gates the transitions: startShowAnimation runs only while
 * state is 200 and forceClose is false, then sets 100; startHideAnimation runs only at 100; the
 * end of the hide animation restores GONE and 200. Pressing close hides the banner and sets
 * forceClose, so later show calls do nothing until setForceClose(false). Image clicks and the end
 * of the show animation are passed to the registered listener.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.dazhihui.classic.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class AdverView extends LinearLayout {

	/**
	 * 广告关闭的接口
	 * 
	 */
	public interface AdverCloseListener {

		/**
		 * 点击关闭后执行的回调方法
		 */
		void onClose();

		/**
		 * 点击事件
		 */
		void onClick(View view);
		
		/**
		 * 动画结束; a listener that lays itself out elsewhere (MainScreen) keeps this no-op.
		 */
		default void onShowEnd() {
		}
	}

	/**
	 * Inflated layout; both animations run on it rather than on this container.
	 */
	private View contentView;

	private GifView gifImage;

	private Animation showAnimation;

	private Animation hideAnimation;

	private ImageButton closeButton;

	/**
	 * Set to 100 when showing starts and back to 200 only when the hide animation ends.
	 */
	private int state = 200;

	private boolean forceClose = false;

	private AdverCloseListener closeListener;
	
	/**
	 * Set true on the first show and never reset here, so it records that a show has started, not
	 * that the banner is visible now.
	 */
	private boolean showing = false;

	public AdverView(Context context) {
		this(context, null);
	}

	public AdverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Starts GONE so nothing is laid out until startShowAnimation makes it VISIBLE.
		setVisibility(View.GONE);
		initViews();
	}

	private void initViews() {
		contentView = LayoutInflater.from(getContext()).inflate(R.layout.ui_adver, null);
		addView(contentView);
		showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.adv_up_in);
		showAnimation.setAnimationListener(new ShowAnimationListener());
		hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.adv_down_out);
		hideAnimation.setAnimationListener(new HideAnimationListener());
		closeButton = (ImageButton) contentView.findViewById(R.id.adv_btn_close);

		gifImage = (GifView) contentView.findViewById(R.id.adv_Image);
		gifImage.setClickable(true);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				startHideAnimation();
				// Set after starting the hide, which does not read this flag; it is what blocks
				// the next startShowAnimation.
				forceClose = true;
				if (closeListener != null) {
					closeListener.onClose();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		gifImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				if (closeListener != null) {
					// Passes this whole banner view, not the GIF view that was tapped.
					closeListener.onClick(AdverView.this);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});

	}

	/**
	 * 获取是否已开始显示广告，开始显示后一直为true
	 * @return
	 */
	public boolean isShowing(){
		return showing;
	}
	
	class ShowAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (closeListener != null) {
				closeListener.onShowEnd();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}

	class HideAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// GONE is applied only after the slide-out finishes, so the animation stays visible;
			// state 200 then allows another show.
			setVisibility(View.GONE);
			state = 200;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}

	public void startGif() {
	}
	
	public void stopGif() {
		gifImage.pause();
	}

	public boolean isForceClose() {
		return forceClose;
	}

	public void setForceClose(boolean forceClose) {
		this.forceClose = forceClose;
	}

	public void setGifData(byte[] gifData) {
		// Null or arrays shorter than 2 bytes are ignored, leaving the current image.
		if (gifData == null || gifData.length < 2) {
			return;
		}
		gifImage.setGifImage(gifData);
	}

	public void startHideAnimation() {
		// State stays 100 while the hide animation runs, so a second call during it restarts the
		// slide-out.
		if (state == 100) {
			contentView.startAnimation(hideAnimation);
		}
	}

	public void startShowAnimation() {
		if (state == 200 && !forceClose) {
			state = 100;
			showing = true;
			setVisibility(View.VISIBLE);
			contentView.startAnimation(showAnimation);
		}
	}

	public void setOnAdverCloseListener(AdverCloseListener closeListener) {
		this.closeListener = closeListener;
	}
}
