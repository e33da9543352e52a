/*
 * A bottom navigation bar of five buttons, inflated from a layout into this view as its only
 * child, that moves the hosting screen to the home, ranking, watch-list, trading or more sections.
 * The constructor reads the label-row index, casts the context to WindowsManager and builds the
 * buttons. One shared click listener then routes each tap by button id, using the concrete screen
 * type of that context to choose between acting in place and closing screens to launch another.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.trade.RemoveAccount;
import com.android.dazhihui.classic.trade.TradeLogin1;
import com.android.dazhihui.classic.trade.TradeLogin2;
import com.android.dazhihui.classic.trade.TradeMenuNew;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.view.CashRankingScreen;
import com.android.dazhihui.classic.view.KlineScreen;
import com.android.dazhihui.classic.view.MainScreen;
import com.android.dazhihui.classic.view.MinuteScreen;
import com.android.dazhihui.classic.view.StockMineListScreen;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

public class BottomButton extends LinearLayout {
	/**
	 * Holds the hosting screen, already cast to WindowsManager, so the click handler can call its
	 * navigation methods and test its concrete screen type.
	 */
	private Context context;
	private Button[] buttons;// 底部按钮
	private String[][] labels = { { "首页", "排行", "自选", "交易", "更多" },
			{ "首页", "排行", "自选", "交易", "更多" },
			{ "首页", "排行", "自选", "交易", "更多" }};
	/**
	 * Must be 0, 1 or 2 when initButtons runs, since it indexes the three rows of labels; the rows
	 * currently hold the same five labels.
	 */
	private int type;// 按钮文字组的下标

	public BottomButton(Context context) {
		this(context, null);
	}

	public BottomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.DZHLayout);
		// Reads attribute index 8 of the DZHLayout styleable, defaulting to row 0; the array is
		// recycled right after, as TypedArray requires.
		this.type = a.getInt(8, 0);
		a.recycle();
		// Throws ClassCastException if the view is hosted by any context that is not a
		// WindowsManager.
		this.context = (WindowsManager) context;
		initButtons();
	}

	/**
	 * Labels are applied only inside initButtons, so changing the type afterwards does not relabel
	 * buttons that already exist.
	 */
	public void setType(int type){
		this.type = type;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The inflated button bar is always child 0 and fills the whole view whenever it is not
		// GONE.
		View v0 = getChildAt(0);
		if (v0.getVisibility() != View.GONE) {
			v0.layout(0, 0, getWidth(), getHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		View v0 = getChildAt(0);
		// Passes this view's own measure specs straight to the bar, so it is measured at the same
		// size as its container.
		v0.measure(widthMeasureSpec, heightMeasureSpec);
	}

	/** 初始化底部按钮 **/
	public void initButtons() {
		buttons = new Button[5];
		// Inflated with no parent and then added, so the bar becomes child 0, which onMeasure and
		// onLayout rely on.
		LinearLayout buttonele = (LinearLayout) View.inflate(context,
				R.layout.button_ele, null);
		addView(buttonele);
		buttons[0] = (Button) buttonele.findViewById(R.id.btnele_btn1);
		buttons[1] = (Button) buttonele.findViewById(R.id.btnele_btn2);
		buttons[2] = (Button) buttonele.findViewById(R.id.btnele_btn3);
		buttons[3] = (Button) buttonele.findViewById(R.id.btnele_btn4);
		buttons[4] = (Button) buttonele.findViewById(R.id.btnele_btn5);
		ButtonClickListener listener = new ButtonClickListener();
		// Each button gets its text from the selected label row, white text and the same listener,
		// which tells buttons apart by view id.
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setText(labels[type][i]);
			buttons[i].setTextColor(0xffffffff);
			buttons[i].setOnClickListener(listener);
		}
	}

	public void setSelectedIndex(int index) {
	}

	@NBSInstrumented
	class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Enter and exit trace calls bracket the whole switch, so every path, including early
			// breaks, reaches the exit call below.
			NBSEventTraceEngine.onClickEventEnter(v, this);
			MainScreen mainscreen = null;

			switch (v.getId()) {
			case R.id.btnele_btn1:
				// On the home screen already, only its menu action 1 runs and no screens are
				// closed.
				if(context instanceof MainScreen){
					((MainScreen) context).onMenuAction(1);
					break;
				}
				try {
					((WindowsManager) context)
							.finishAllExcept(1000);
					// Reuses a home screen still open after the others are closed; only when none
					// is found is a new one launched with type 0, after which all tracked screens
					// are finished.
					mainscreen = UrlRouter.findMainScreen();
					if(mainscreen != null){
						mainscreen.onMenuAction(1);
					}else{
						Bundle bundle = new Bundle();
						bundle.putInt("type", 0);
						GlobalState.maxItems = 1000;
						WindowsManager.launchFromContextWithBundle(context,
								MainScreen.class, bundle);
						UrlRouter.finishAllScreens();
						
					}
				} catch (Exception e) {
					// Any failure in the path above falls back to finishing all screens and
					// launching a fresh home screen.
					UrlRouter.finishAllScreens();
					Bundle bundle = new Bundle();
					bundle.putInt("type", 0);
					WindowsManager.launchFromContextWithBundle(context,
							MainScreen.class, bundle);
				}
				break;
			case R.id.btnele_btn2:
				// 排行********************************************************************************************
				((WindowsManager) context).finishAllExcept(1000);

				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 20000);
				WindowsManager.launchFromContextWithBundle(context,
						CashRankingScreen.class, bundle);
				break;
			case R.id.btnele_btn3:
				// 自选********************************************************************************************

				((WindowsManager) context).finishAllExcept(1000);
				WindowsManager.launchFromContext(context,
						StockMineListScreen.class);

				break;
			case R.id.btnele_btn4:

				// On trading menu, login or account-removal screens the trade button does nothing.
				if (context instanceof TradeMenuNew
						|| context instanceof TradeLogin2
						|| context instanceof TradeLogin1
						|| context instanceof RemoveAccount) {
					break;
				}else if (context instanceof MinuteScreen || context instanceof KlineScreen) {
					((WindowsManager)context).showChartMenu(2);
					break;
				}
				// 交易********************************************************************************************
				if (TradeSession.isLoggedIn()) {
					if (context instanceof WindowsManager)
						((WindowsManager) context).finishAllExcept(1000);

					WindowsManager.launchFromContext(context,
							TradeMenuNew.class);
				} else {
					if (context instanceof WindowsManager)
						((WindowsManager) context)
								.finishAllExcept(1000);
					WindowsManager.launchFromContext(context,
							TradeLogin1.class);
				}
				break;
			case R.id.btnele_btn5:
				// 其它********************************************************************************************
				if(context instanceof MinuteScreen || context instanceof KlineScreen){
					((WindowsManager)context).showChartMenu(1);
					break;
				}
				((WindowsManager) context).showPopup();
				break;
			default:
				break;
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	}
}
