/*
 * A title bar widget that inflates a fixed layout, reads a type code and a title from XML
 * attributes, and uses the type to decide which of its buttons and icons are shown. Clicks on
 * those buttons are routed to the hosting WindowsManager, either as numeric onMenuAction codes or
 * as screen launches, and the same type value chosen at construction or through setType also
 * decides which action a click sends. The host is taken from the Context and stays null when that
 * Context is a FundTabHost, so only some click paths fall back or skip when it is missing. The
 * title text is written to the view on each layout pass, not in the constructor.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.trade.CapitalandHoldingTable;
import com.android.dazhihui.classic.trade.EntrustNew;
import com.android.dazhihui.classic.view.CashRankingScreen;
import com.android.dazhihui.classic.view.FundTabHost;
import com.android.dazhihui.classic.view.HKMarketScreen;
import com.android.dazhihui.classic.view.MainScreen;
import com.android.dazhihui.classic.view.MessageWarnScreen;
import com.android.dazhihui.classic.view.RegisterScreen;
import com.android.dazhihui.classic.view.SearchStockScreen;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 标题栏块控件类
 * 
 */
public class TitleView extends LinearLayout
{
	/** 标题栏显示的文字信息 */
	private String title = "";
	/** 消息框的消息数目 */
	private int messageCount;
	/** 加载的view块 */
	private LayoutInflater inflater;
	/** 标题图标块 */
	private ImageView titleIcon;
	/** 标题名称文字块 */
	private CompoundDrawablesTextView middleTxt;
	/** 标题消息框按钮 */
	private ImageButton messageBox;
	/** 标题消息框内的消息数目文字块 */
	private TextView messageNumText;
	/** 标题引导图标块 */
	private ImageView titleLog;
	/** 标题头像按钮 */
	private ImageButton userHead;
	/** 标题消息框的布局块 */
	private RelativeLayout messageBoxContent;
	/**
	 * Wrapper around the head area; it is visible only in type 1, and a click on it opens the same
	 * registration screen as userHead.
	 */
	private LinearLayout headCont;
	/** 标题刷新按钮 */
	private ImageButton refreshButton;
	/** 标题搜索按钮 */
	private ImageButton searchButton;
	/**标题已报代码查询按钮*/
	private ImageButton signSearchButton;
	/** 标题字体设置按钮 */
	private ImageButton fontSetButton;
	/** 标题编辑按钮 */
	private Button clearButton;
	/** 标题保存按钮 */
	private Button addMineButton;
	/** 标题按钮监听 */
	private TitleButtonListener buttonListener;
	/** 使用标题块的页面 */
	private WindowsManager windowsManager;
	/** 标题控件类型 */
	private int type;

	/**
	 * With null attrs the styled attributes fall back to defaults, so type becomes 0 and title is
	 * null until setTitle or onLayout replaces it.
	 */
	public TitleView(Context context)
	{
		this(context, null);
	}

	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 */
	public TitleView(Context context, AttributeSet attrs) {
		// The context must be a FundTabHost or a WindowsManager; any other context fails the cast
		// below, and for a FundTabHost the host stays null.
		super(context, attrs);
		if (!(context instanceof FundTabHost)) {
			windowsManager = (WindowsManager) context;
		}
		// Attribute index 8 gives the type, defaulting to 0 when absent; index 7 gives the title,
		// which is null when absent.
		TypedArray ta =  context.obtainStyledAttributes(attrs,R.styleable.DZHLayout);
		type = ta.getInt(8, 0);
		title = ta.getString(7);
		ta.recycle();
		// The views must be found before refreshUserHead uses userHead, so this order is required.
		initViews();
		refreshUserHead();
	}
	/**
	 * 只有登录过以后才会有正常的头像
	 */
	public void refreshUserHead() {
		// The logged-in head is shown only when both userName and userPassword are non-empty.
		if(GlobalState.userName.length()==0||GlobalState.userPassword.length()==0){
			// GlobalState.userName and userPassword must be non-null here, because length() is
			// called on both. Callers can re-run this method after a login change, since the
			// constructor calls it only once.
			userHead.setImageResource(R.drawable.user_header);
		}
		else{
			userHead.setImageResource(R.drawable.user_head_login);
		}
	}
	private void initViews() {
		inflater = LayoutInflater.from(getContext());
		// Inflated with no root, so the inflated view gets no layout params from a parent; the
		// next line sets full width and content height before it is added.
		View view = inflater.inflate(R.layout.ui_title_layout, null);
		view.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		this.addView(view);

		/** 标题图标 */
		titleIcon = (ImageView) view.findViewById(R.id.title_icon);
		/** 标题名称 */
		middleTxt = (CompoundDrawablesTextView) view
				.findViewById(R.id.title_name);
		/** 标题头像 */
		userHead = (ImageButton) view.findViewById(R.id.title_userHead);
		/** 标题消息框 */
		messageBox = (ImageButton) view.findViewById(R.id.title_MessageBox);
		/** 标题消息框的文字消息 */
		messageNumText = (TextView) view.findViewById(R.id.title_MessageNum);

		messageBoxContent = (RelativeLayout) view.findViewById(R.id.messageBoxContent);
		headCont = (LinearLayout) view.findViewById(R.id.headCont);
		/** 刷新按钮 */
		refreshButton = (ImageButton) view.findViewById(R.id.refresh);
		/** 搜索按钮 */
		searchButton = (ImageButton) view.findViewById(R.id.search);
		/**智能搜索*/
		signSearchButton=(ImageButton) view.findViewById(R.id.Signsearch);
		/** 标题字体设置按钮 */
		fontSetButton = (ImageButton) view.findViewById(R.id.fontSet);
		/** 标题编辑按钮 */
		clearButton = (Button) view.findViewById(R.id.btnClear);
		/** 标题保存按钮 */
		addMineButton = (Button) view.findViewById(R.id.btn_addMine);
		titleLog = (ImageView) view.findViewById(R.id.title_log);
		buttonListener = new TitleButtonListener();
		// Visibility and the badge are applied only after every findViewById above, since both
		// touch those views. The field is still 0 here, so the badge starts hidden.
		applyTypeVisibility();
		setMessageCount(messageCount);
		// One shared listener serves all ten clickable views and tells them apart by view id.
		refreshButton.setOnClickListener(buttonListener);
		searchButton.setOnClickListener(buttonListener);
		signSearchButton.setOnClickListener(buttonListener);
		messageBox.setOnClickListener(buttonListener);
		messageBoxContent.setOnClickListener(buttonListener);
		userHead.setOnClickListener(buttonListener);
		headCont.setOnClickListener(buttonListener);
		fontSetButton.setOnClickListener(buttonListener);
		addMineButton.setOnClickListener(buttonListener);
		clearButton.setOnClickListener(buttonListener);
	}

	/**
	 * 设置标题名称右方的图标，并设置点击监听
	 * @param titleRightBitmap 右方的图标
	 */
	public void setNameRightBitmap(Bitmap titleRightBitmap) {
		// setCompoundDrawables draws a drawable at the bounds it already has, so the 20 by 20
		// bounds set next decide the icon size; only the right slot is filled.
		Drawable drawable = new BitmapDrawable(titleRightBitmap);
		drawable.setBounds(0, 0, 20, 20);
		middleTxt.setCompoundDrawables(null, null, drawable, null);
		middleTxt.setDrawableOffsets(5, 5);
		middleTxt.setAllDrawableTouchedResponse(false);
		middleTxt.setAlwaysClick(false);
		// Each call installs fresh listeners in place of earlier ones. Tapping the right icon or
		// the text both lead to onMenuAction(3).
		NameDrawableClickListener nameDrawable = new NameDrawableClickListener();
		middleTxt.setDrawableClickListener(nameDrawable);
		MiddleTextClickListener middleClick = new MiddleTextClickListener();
		middleTxt.setOnClickListener(middleClick);
	}

	/**
	 * Unknown type codes fall through to default and change nothing, leaving the inflated layout's
	 * own visibility. Only case 1 touches titleLog and middleTxt, hiding the text and showing the
	 * logo; the other cases leave both as they were, so calling setType away from 1 does not bring
	 * the text back.
	 */
	private void applyTypeVisibility() {
		switch (type) {
		case 0:// 主页面
			titleIcon.setVisibility(View.VISIBLE);
			messageBoxContent.setVisibility(View.GONE);
			userHead.setVisibility(View.GONE);
			headCont.setVisibility(View.GONE);
			searchButton.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.VISIBLE);
			fontSetButton.setVisibility(View.GONE);
			clearButton.setVisibility(View.GONE);
			addMineButton.setVisibility(View.GONE);
			signSearchButton.setVisibility(View.GONE);
			break;
		case 1:
			titleIcon.setVisibility(View.GONE);
			titleLog.setVisibility(View.VISIBLE);
			middleTxt.setVisibility(View.GONE);
			messageBoxContent.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.VISIBLE);
			userHead.setVisibility(View.VISIBLE);
			headCont.setVisibility(View.VISIBLE);
			fontSetButton.setVisibility(View.GONE);
			clearButton.setVisibility(View.GONE);
			addMineButton.setVisibility(View.GONE);
			signSearchButton.setVisibility(View.GONE);
			break;
		case 2:// 自选股
			titleIcon.setVisibility(View.VISIBLE);
			messageBoxContent.setVisibility(View.GONE);
			userHead.setVisibility(View.GONE);
			headCont.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			refreshButton.setVisibility(View.GONE);
			fontSetButton.setVisibility(View.GONE);
			clearButton.setVisibility(View.VISIBLE);
			addMineButton.setVisibility(View.VISIBLE);
			signSearchButton.setVisibility(View.GONE);
			// Types 2, 4, 6 and 7 all reuse clearButton and addMineButton and only swap their
			// labels, so the click handler must check the type to know which action a button
			// means.
			clearButton.setText(getResources().getString(R.string.clear));
			addMineButton.setText(getResources().getString(R.string.addMineStock));
			
			break;
		case 3:// 智能选股
			titleIcon.setVisibility(View.VISIBLE);
			messageBoxContent.setVisibility(View.GONE);
			userHead.setVisibility(View.GONE);
			headCont.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			refreshButton.setVisibility(View.GONE);
			fontSetButton.setVisibility(View.GONE);
			clearButton.setVisibility(View.GONE);
			addMineButton.setVisibility(View.GONE);
			signSearchButton.setVisibility(View.VISIBLE);
			break;
		case 4:// 提醒编辑与添加
			titleIcon.setVisibility(View.VISIBLE);
			messageBoxContent.setVisibility(View.GONE);
			userHead.setVisibility(View.GONE);
			headCont.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			refreshButton.setVisibility(View.GONE);
			fontSetButton.setVisibility(View.GONE);
			clearButton.setVisibility(View.VISIBLE);
			addMineButton.setVisibility(View.VISIBLE);
			signSearchButton.setVisibility(View.GONE);
			clearButton.setText(getResources().getString(R.string.warn_edit));
			addMineButton.setText(getResources().getString(R.string.warn_add));
			break;
		case 5:// 行情界面
			titleIcon.setVisibility(View.VISIBLE);
			messageBoxContent.setVisibility(View.GONE);
			userHead.setVisibility(View.GONE);
			headCont.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			refreshButton.setVisibility(View.GONE);
			fontSetButton.setVisibility(View.VISIBLE);
			clearButton.setVisibility(View.GONE);
			addMineButton.setVisibility(View.GONE);
			signSearchButton.setVisibility(View.GONE);
			break;
		case 6://更改个股提醒
			titleIcon.setVisibility(View.VISIBLE);
			messageBoxContent.setVisibility(View.GONE);
			userHead.setVisibility(View.GONE);
			headCont.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			refreshButton.setVisibility(View.GONE);
			fontSetButton.setVisibility(View.GONE);
			clearButton.setVisibility(View.VISIBLE);
			addMineButton.setVisibility(View.VISIBLE);
			signSearchButton.setVisibility(View.GONE);
			clearButton.setText(getResources().getString(R.string.warn_back));
			addMineButton.setText(getResources().getString(R.string.warn_clear));
			break;
		case 7://新增个股提醒
			titleIcon.setVisibility(View.VISIBLE);
			messageBoxContent.setVisibility(View.GONE);
			userHead.setVisibility(View.GONE);
			headCont.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			refreshButton.setVisibility(View.GONE);
			fontSetButton.setVisibility(View.GONE);
			clearButton.setVisibility(View.VISIBLE);
			addMineButton.setVisibility(View.VISIBLE);
			signSearchButton.setVisibility(View.GONE);
			clearButton.setText(getResources().getString(R.string.warn_cancel));
			addMineButton.setText(getResources().getString(R.string.warn_save));
			break;
		case 8://提醒项编辑按钮
			titleIcon.setVisibility(View.VISIBLE);
			messageBoxContent.setVisibility(View.GONE);
			userHead.setVisibility(View.GONE);
			headCont.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			refreshButton.setVisibility(View.GONE);
			fontSetButton.setVisibility(View.VISIBLE);
			// Types 8 and 9 reuse fontSetButton with a different image, and case 5 does not reset
			// that image, so an earlier 8 or 9 image stays if the type later changes to 5.
			fontSetButton.setImageResource(R.drawable.warn_edit_selector);
			clearButton.setVisibility(View.GONE);
			addMineButton.setVisibility(View.GONE);
			signSearchButton.setVisibility(View.GONE);
			break;
		case 9://自动升级保存按钮
			titleIcon.setVisibility(View.VISIBLE);
			messageBoxContent.setVisibility(View.GONE);
			userHead.setVisibility(View.GONE);
			headCont.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			refreshButton.setVisibility(View.GONE);
			fontSetButton.setVisibility(View.VISIBLE);
			fontSetButton.setImageResource(R.drawable.warn_save_selector);
			clearButton.setVisibility(View.GONE);
			addMineButton.setVisibility(View.GONE);
			signSearchButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	/**
	 * Returns the current type code, which the click listener also reads at click time.
	 */
	public int getType(){
		return type;
	}
	/**
	 * 设置标题块控件的类型
	 * @param type 标题块的类型
	 */
	public void setType(int type) {
		// The click handlers read type when a click happens, so a new value changes both what is
		// shown and what each button sends.
		this.type = type;
		applyTypeVisibility();
		requestLayout();
	}

	/**
	 * 设置标题栏显示的名称文字信息
	 * @param title 标题栏文字信息
	 */
	public void setTitle(String title) {
		this.title = title;
		if (this.title == null) {// 如果标题名称为空,则把""字符串赋值于它
			this.title = "";
		}
		// middleTxt is where the title actually appears; the field only keeps the value so
		// onLayout can rewrite it.
		middleTxt.setText(this.title);
		// The view must already have a parent, because getParent() is used without a null check.
		getParent().requestLayout();
		this.postInvalidate();
	}

	/**
	 * 得到标题里文字块的文字
	 * @return string 标题里文字块的文字
	 */
	public String getTitle() {
		// Can return null when the XML attribute was absent and neither setTitle nor a layout pass
		// has run yet.
		return title;
	}

	/**
	 * 得到标题中间的文字块控件
	 * @return CompoundDrawablesTextView 标题中间的文字块控件
	 */
	public CompoundDrawablesTextView getMiddleTxt() {
		return middleTxt;
	}

	/**
	 * 设置消息框内的消息数目
	 * @param messageCount 消息数目
	 */
	public void setMessageCount(int messageCount) {
		// Negative counts are clamped to zero. For example, -3 shows "0" and hides the badge,
		// while 5 shows "5" and makes it visible.
		if (messageCount < 0) {
			messageCount = 0;
		}
		messageNumText.setText(String.valueOf(messageCount));
		if (messageCount <= 0) {
			// INVISIBLE rather than GONE, so the badge keeps its space and the message box layout
			// does not shift when the count drops to zero.
			messageNumText.setVisibility(View.INVISIBLE);
		} else {
			messageNumText.setVisibility(View.VISIBLE);
		}
		this.postInvalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Writes the stored title into middleTxt on every layout pass, which is how a title from
		// XML first appears and how a null one becomes an empty string.
		setTitle(title);
	}

	/**
	 * 标题按钮监听
	 */
	@NBSInstrumented
	class TitleButtonListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			// Each onClick is bracketed by the enter call here and the exit call at the end, so
			// any new case must break rather than return early.
			NBSEventTraceEngine.onClickEventEnter(view, this);
			switch (view.getId()) {
			case R.id.messageBoxContent:
			case R.id.title_MessageBox:
				// Both the message box and its surrounding layout open MessageWarnScreen with a
				// bundle whose "type" is 2; the host is not null-checked on this path.
				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				windowsManager.startScreenWithBundle(MessageWarnScreen.class, bundle);
				break;
			case R.id.Signsearch:
			case R.id.search:
				// When the host is null, which happens for a FundTabHost context, the search
				// screen is started as a plain activity from this view's Context instead.
				if (windowsManager != null) {
					windowsManager.startScreen(SearchStockScreen.class);
				} else {
					Intent intent = new Intent(getContext(),
							SearchStockScreen.class);
					getContext().startActivity(intent);
				}
				break;
			case R.id.refresh:
				// These screens take refresh as title action 1; every other screen gets
				// refreshData(). onResumeData() follows in both cases.
				if(windowsManager instanceof MainScreen
						||windowsManager instanceof CapitalandHoldingTable
						||windowsManager instanceof EntrustNew
						||windowsManager instanceof CashRankingScreen
						||windowsManager instanceof HKMarketScreen){
					windowsManager.onMenuAction(1);
				}
				else if (windowsManager != null) {
					windowsManager.refreshData();
				}
				if (windowsManager != null) {
					windowsManager.onResumeData();
				}
				break;
			case R.id.fontSet:// 设置字体按钮监听
				// fontSet sends 2 for type 5 and 15 for types 8 and 9, and nothing for any other
				// type.
				switch (type) {
				case 5:
					windowsManager.onMenuAction(2);//设置字体
					break;
				case 8: //提醒项界面编辑按钮监听
				case 9: //自动升级界面保存按钮监听
					windowsManager.onMenuAction(15);//编辑
					break;
				default:
					break;
				}
				break;
			case R.id.btnClear:// 底上的清除按钮，用于自选股清楚所有 或 更多界面进入提醒界面的编辑按钮
				// Types 2, 4, 6 and 7 map to actions 4, 11, 10 and 9; any other type ignores the
				// click.
				if (type == 2) {
					windowsManager.onMenuAction(4);
				} else if(type == 4){
					windowsManager.onMenuAction(11);//编辑
				} else if(type == 6) {
					windowsManager.onMenuAction(10);//返回
				} else if(type == 7) {
					windowsManager.onMenuAction(9);//取消
				}
				break;
			case R.id.btn_addMine:// 进入搜索界面 ，标题底下的 搜索
				// For type 2 the host receives action 16 and then action 5 before the search
				// screen starts, in that order; types 4, 6 and 7 send a single action (6, 7 and
				// 8).
				if (type == 2) {
					windowsManager.onMenuAction(16);
					windowsManager.onMenuAction(5);
					windowsManager.startScreen(SearchStockScreen.class);
				} else if(type == 4){
					windowsManager.onMenuAction(6);
				} else if(type == 6) {
					windowsManager.onMenuAction(7);//清除
				} else if(type == 7) {
					windowsManager.onMenuAction(8);//保存 
				}
				break;
			case R.id.headCont:
			case R.id.title_userHead: //用户头像按钮
				Bundle bundle1 = new Bundle();
				bundle1.putInt("screenId", 504);//用户注册界面
				// The host is cast to Context for the launch, so this path needs a host that is
				// also a Context.
				WindowsManager.launchFromContextWithBundle((Context) windowsManager, RegisterScreen.class, bundle1);
				break;
			default:
				break;
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	/**
	 * 标题名称处监听
	 */
	@NBSInstrumented
	class MiddleTextClickListener implements OnClickListener{
		@Override
		public void onClick(View view) {
			NBSEventTraceEngine.onClickEventEnter(view, this);
			// Any exception thrown by the host's action 3 is caught and dropped, so a title tap
			// never crashes the screen.
			if(windowsManager!=null){
				try {
					windowsManager.onMenuAction(3);
				} catch (Exception e) {
				}
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	/**
	 * 标题名称右方图标的监听
	 */
	class NameDrawableClickListener implements CompoundDrawablesTextView.DrawableClickListener {

		@Override
		public void onDrawableClick(CompoundDrawablesTextView.DrawableClickListener.DrawablePosition target) {
			// Only a tap on the right-hand drawable counts; taps on other drawable positions and a
			// missing host are ignored.
			if (target == CompoundDrawablesTextView.DrawableClickListener.DrawablePosition.RIGHT && windowsManager != null) {
				windowsManager.onMenuAction(3);
			}
		}
	}
}
