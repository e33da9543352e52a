/*
 * Builds a two-button bar from R.layout.button_bar_layout and hands the bar's FlashIndex to the
 * host WindowsManager. Each button's integer id, taken from XML attributes or the setters, picks
 * its image in setButtonImage and is stored as the ImageView's view id. ButtonClickListener reads
 * that view id back to choose an action: calling addToFavorites or removeFromFavorites,
 * refreshing, opening list, bond, fund, ranking or hot key screens with a screenId bundle, or
 * starting the warning activity. The context must be a WindowsManager, and several actions cast it
 * further to a specific screen type.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WarnActivity;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.view.BondScreen;
import com.android.dazhihui.classic.view.BrowserScreen;
import com.android.dazhihui.classic.view.CashRankingScreen;
import com.android.dazhihui.classic.view.FundListScreen;
import com.android.dazhihui.classic.view.HotKeySettingScreen;
import com.android.dazhihui.classic.view.MainScreen;
import com.android.dazhihui.classic.view.StockListScreen;
import com.android.dazhihui.classic.view.StockMineListScreen;

public class TaskBar extends LinearLayout {

	private WindowsManager windowsManager;
	private ImageView leftImage;
	private ImageView rightImage;
	/**
	 * Button ids choose both the image and the click action; a negative id means hidden.
	 */
	private int leftId;
	private int rightId;
	private ButtonClickListener buttonClickListener;

	public TaskBar(Context context)
	{
		this(context, null);
	}

	public TaskBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.windowsManager = ((WindowsManager)context);

		// Attributes at indices 4 and 3 of DZHLayout give the right and left ids, defaulting to 5
		// and 0; recycle releases the array afterwards.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DZHLayout);

		this.rightId = typedArray.getInt(4, 5);
		this.leftId = typedArray.getInt(3, 0);

		typedArray.recycle();
		initViews();
	}

	public void initViews()
	{
		LinearLayout localLinearLayout = (LinearLayout)this.windowsManager.inflateView(R.layout.button_bar_layout);
		this.leftImage = ((ImageView)localLinearLayout.findViewById(R.id.left_image_view));
		this.rightImage = ((ImageView)localLinearLayout.findViewById(R.id.right_image_view));

		// Each inflation replaces the host's flashIndex with this bar's FlashIndex, so after a
		// rebuild the host points at the new one.
		this.windowsManager.flashIndex = ((FlashIndex)localLinearLayout.findViewById(R.id.flashindex));
		this.buttonClickListener = new ButtonClickListener();

		// Images and view ids are set here, but click listeners are attached only by setLeftId,
		// setRightId and setLeftIdWithInit.
		setButtonImage(this.leftImage, this.leftId);
		setButtonImage(this.rightImage, this.rightId);

		addView(localLinearLayout);
	}

	@Override
	protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
	{
		super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
		// The single inflated bar fills the whole TaskBar; getChildAt(0) relies on initViews
		// having added it.
		View localView = getChildAt(0);
		if (localView.getVisibility() != View.GONE)
			localView.layout(0, 0, getWidth(), getHeight());
	}

	@Override
	protected void onMeasure(int paramInt1, int paramInt2)
	{
		super.onMeasure(paramInt1, paramInt2);
		// The child is measured with the bar's own specs, so it matches the size it is given in
		// onLayout.
		getChildAt(0).measure(paramInt1, paramInt2);
	}

	public void setRightId(int paramInt)
	{
		this.rightId = paramInt;
		// A negative id hides the button. Visibility is set before setButtonImage, so the ids that
		// method hides (1, 5, 13, 14) end up gone despite VISIBLE here.
		if (paramInt < 0)
		{
			this.rightImage.setVisibility(View.GONE);
		}
		else
		{
			this.rightImage.setVisibility(View.VISIBLE);
			setButtonImage(this.rightImage, paramInt);
			this.rightImage.setClickable(true);
			this.rightImage.setOnClickListener(this.buttonClickListener);
		}
	}

	public void setLeftId(int paramInt)
	{
		// Same rules as setRightId, applied to the left button.
		this.leftId = paramInt;
		if (paramInt < 0)
		{
			this.leftImage.setVisibility(View.GONE);
		}
		else
		{
			this.leftImage.setVisibility(View.VISIBLE);
			setButtonImage(this.leftImage, paramInt);
			this.leftImage.setClickable(true);
			this.leftImage.setOnClickListener(this.buttonClickListener);
		}
	}

	public void setLeftIdWithInit(int paramInt)
	{
		this.leftId = paramInt;
		if (paramInt < 0)
		{
			// The negative case only hides the left button and does not rebuild the bar.
			this.leftImage.setVisibility(View.GONE);
		}
		else
		{
			// Rebuilds the bar: removeAllViews drops the old child and initViews inflates fresh
			// image views with the stored ids. Listeners must therefore be attached afterwards, to
			// the new views.
			removeAllViews();
			initViews();
			this.leftImage.setClickable(true);
			this.leftImage.setOnClickListener(this.buttonClickListener);
			// The right button gets a listener only when its stored id is non-negative.
			if (this.rightId >= 0)
			{
				this.rightImage.setClickable(true);
				this.rightImage.setOnClickListener(this.buttonClickListener);
			}
		}
	}

	public int getLeftId()
	{
		return this.leftId;
	}

	public int getRIghtId()
	{
		return this.rightId;
	}

	public void setButtonImage(ImageView paramImageView, int paramInt)
	{
		// A negative id changes nothing, not even the view id.
		if (paramInt >= 0)
		{
			// The view id carries the button id to ButtonClickListener, which switches on it.
			paramImageView.setId(paramInt);
			// A scaleUnit below 1 selects the plain image set; otherwise the _b set is used. Both
			// branches map ids the same way.
			if (GlobalState.scaleUnit < 1.0f) {
				switch (paramInt) {
				case 0:
					paramImageView.setImageResource(R.drawable.img_btn_zx);
					break;
				case 14:
					paramImageView.setImageResource(R.drawable.img_btn_dzh);
					paramImageView.setVisibility(View.GONE);
					break;
				case 13:
					paramImageView.setImageResource(R.drawable.img_btn_zdsz);
					paramImageView.setVisibility(View.GONE);
					break;
				case 12:
					paramImageView.setImageResource(R.drawable.img_btn_szgz);
					break;
				case 11:
					paramImageView.setImageResource(R.drawable.img_btn_shgz);
					break;
				// Ids 2 and 3 share one image. Ids 1, 13 and 14 get an image but are hidden, and 5
				// is hidden with no image. Ids above 14 only set the view id.
				case 2:
				case 3:
					paramImageView.setImageResource(R.drawable.img_btn_tjzx);
					break;
				case 4:
					paramImageView.setImageResource(R.drawable.img_btn_sczx);
					break;
				case 1:
					paramImageView.setImageResource(R.drawable.img_btn_bj);
					paramImageView.setVisibility(View.GONE);
					break;
				case 5:
					paramImageView.setVisibility(View.GONE);
					break;
				case 6:
					paramImageView.setImageResource(R.drawable.img_btn_bdg);
					break;
				case 10:
					paramImageView.setImageResource(R.drawable.img_btn_fbjj);
					break;
				case 9:
					paramImageView.setImageResource(R.drawable.img_btn_kfjj);
					break;
				case 8:
					paramImageView.setImageResource(R.drawable.img_btn_gnzs);
					break;
				case 7:

					paramImageView.setImageResource(R.drawable.img_btn_qqzs);
					break;
				default:
				}

			}else{
				switch (paramInt) {
				case 0:
					paramImageView.setImageResource(R.drawable.img_btn_zx_b);
					break;
				case 14:
					paramImageView.setImageResource(R.drawable.img_btn_dzh_b);
					paramImageView.setVisibility(View.GONE);
					break;
				case 13:
					paramImageView.setImageResource(R.drawable.img_btn_zdsz_b);
					paramImageView.setVisibility(View.GONE);
					break;
				case 12:
					paramImageView.setImageResource(R.drawable.img_btn_szgz_b);
					break;
				case 11:
					paramImageView.setImageResource(R.drawable.img_btn_shgz_b);
					break;
				case 2:
				case 3:
					paramImageView.setImageResource(R.drawable.img_btn_tjzx_b);
					break;
				case 4:
					paramImageView.setImageResource(R.drawable.img_btn_sczx_b);
					break;
				case 1:
					paramImageView.setImageResource(R.drawable.img_btn_bj_b);
					paramImageView.setVisibility(View.GONE);
					break;
				case 5:
					paramImageView.setVisibility(View.GONE);
					break;
				case 6:
					paramImageView.setImageResource(R.drawable.img_btn_bdg_b);
					break;
				case 10:
					paramImageView.setImageResource(R.drawable.img_btn_fbjj_b);
					break;
				case 9:
					paramImageView.setImageResource(R.drawable.img_btn_kfjj_b);
					break;
				case 8:
					paramImageView.setImageResource(R.drawable.img_btn_gnzs_b);
					break;
				case 7:

					paramImageView.setImageResource(R.drawable.img_btn_qqzs_b);
					break;
				default:
				}
			}
		}
	}

	private class ButtonClickListener implements View.OnClickListener
	{
		private ButtonClickListener()
		{
		}

		@Override
		public void onClick(View paramView)
		{
			ImageView localImageView = (ImageView)paramView;
			// -1 is View.NO_ID; other ids are matched by their absolute value.
			if (localImageView.getId() == -1)
				return;

			switch (Math.abs(localImageView.getId())) {
			case 3://添加自选
				TaskBar.this.windowsManager.addToFavorites();
				break;
			case 4:
				TaskBar.this.windowsManager.removeFromFavorites();
				break;
			case 5:
				// On a MainScreen, refresh does nothing; a BrowserScreen reloads its page, and any
				// other host calls onRefresh.
				if (!(TaskBar.this.windowsManager instanceof MainScreen)){
					if (TaskBar.this.windowsManager instanceof BrowserScreen) {
						BrowserScreen localBrowserScreen = (BrowserScreen) TaskBar.this.windowsManager;
						localBrowserScreen.reloadPage();
					}
					else{
						TaskBar.this.windowsManager.onRefresh();
					}

				}else{
					break;
				}
				break;
			case 0:
				TaskBar.this.windowsManager.startScreen(StockMineListScreen.class);
				TaskBar.this.windowsManager.finishAllExcept(1000);
				break;
			case 8:
				// Cases 8, 11, 12 and 7 open a screen with a screenId extra, then finish the
				// current one so the new screen replaces it.
				Bundle bundle2 = new Bundle();
				bundle2.putInt("screenId", 20101);
				TaskBar.this.windowsManager.startScreenWithBundle(StockListScreen.class, bundle2);
				TaskBar.this.windowsManager.finish();// 跳转到另一行情
				break;
			case 9:// 基金
				((FundListScreen) TaskBar.this.windowsManager).showScreen(2601, true);
				break;
			case 10:// 封闭基金
				((FundListScreen) TaskBar.this.windowsManager).showScreen(2602, false);
				break;
			case 11://上证债券
				Bundle bundle3 = new Bundle();
				bundle3.putInt("screenId", 20013);
				TaskBar.this.windowsManager.startScreenWithBundle(BondScreen.class, bundle3);
				TaskBar.this.windowsManager.finish();
				break;
			case 12://深证债券
				Bundle bundle4 = new Bundle();
				bundle4.putInt("screenId", 20023);
				TaskBar.this.windowsManager.startScreenWithBundle(BondScreen.class, bundle4);
				TaskBar.this.windowsManager.finish();
				break;
			case 6://现金流/资金排名
				Bundle bundle6 = new Bundle();
				bundle6.putInt("screenId", 4013);
				TaskBar.this.windowsManager.startScreenWithBundle(CashRankingScreen.class, bundle6);
				TaskBar.this.windowsManager.finishAllExcept(1000);
				break;
			case 13://置顶设置
				// Each of the three host types first refreshes its own list, then opens the hot
				// key settings with its own global arrays and a type of 0, 1 or 2; any other host
				// does nothing.
				if (TaskBar.this.windowsManager instanceof CashRankingScreen) {
					((CashRankingScreen) TaskBar.this.windowsManager).refreshList();
					Bundle bundle = new Bundle();
					bundle.putStringArray("hotkey", GlobalState.hotkeyTitles);
					bundle.putBooleanArray("ishotkeycheck",
							GlobalState.hotkeyChecks);
					bundle.putByteArray("hotkeyid", GlobalState.hotkeyIds);
					bundle.putInt("type", 0);
					TaskBar.this.windowsManager.startScreenWithBundle(
							HotKeySettingScreen.class, bundle);
				} else if (TaskBar.this.windowsManager instanceof StockListScreen) {
					((StockListScreen) TaskBar.this.windowsManager).requestSortedData();
					Bundle bundle = new Bundle();
					bundle.putStringArray("hotkey", GlobalState.hotkeyTitles2);
					bundle.putBooleanArray("ishotkeycheck",
							GlobalState.hotkeyChecks2);
					bundle.putByteArray("hotkeyid", GlobalState.hotkeyIds2);
					bundle.putInt("type", 1);
					TaskBar.this.windowsManager.startScreenWithBundle(
							HotKeySettingScreen.class, bundle);
				} else if (TaskBar.this.windowsManager instanceof StockMineListScreen) {
					((StockMineListScreen) TaskBar.this.windowsManager).refreshSelfStocks(false);
					Bundle bundle = new Bundle();
					bundle.putStringArray("hotkey", GlobalState.hotkeyTitles3);
					bundle.putBooleanArray("ishotkeycheck",
							GlobalState.hotkeyChecks3);
					bundle.putByteArray("hotkeyid", GlobalState.hotkeyIds3);
					bundle.putInt("type", 2);
					TaskBar.this.windowsManager.startScreenWithBundle(
							HotKeySettingScreen.class, bundle);
				}

				break;
			case 14://预警/报警
				Bundle bundle = new Bundle();
				bundle.putInt("type", 34);
				// Unlike the other cases, this starts WarnActivity with a plain Intent carrying
				// type 34 in its extras.
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(TaskBar.this.windowsManager, WarnActivity.class);
				TaskBar.this.windowsManager.startActivity(intent);
				break;
			case 7:
				// If UrlRouter refuses feature 0, the click is ignored and no screen opens.
				if (!UrlRouter.isFeatureAllowed(0, TaskBar.this.windowsManager))
					return;
				Bundle bundle5 = new Bundle();
				bundle5.putInt("screenId", 20102);
				TaskBar.this.windowsManager.startScreenWithBundle(StockListScreen.class, bundle5);
				TaskBar.this.windowsManager.finish();
				break;
			// Ids 1 and 2 and ids above 14 have no action.
			default:
				break;
			}
		}
	}
}
