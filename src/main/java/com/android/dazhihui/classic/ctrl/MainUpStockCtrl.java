/*
 * Shows a fixed left panel for the SH000001 index and three right-hand quote panels that rotate
 * one at a time with fade animations. A caller drives it by calling refresh repeatedly. Every 3
 * seconds refresh advances the visible layer, and every 20 seconds it sends a request built from
 * getCodes. setData fills the panels when a reply arrives. getCodes picks one of two code lists by
 * the current page and records the choice in marketType, which the click listener later reads to
 * decide which index a tapped panel opens in MinuteScreen.
 */
package com.android.dazhihui.classic.ctrl;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.news.StockQuoteRow;
import com.android.dazhihui.classic.news.StockRowGroup;
import com.android.dazhihui.classic.view.MinuteScreen;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;
import java.util.Vector;

public class MainUpStockCtrl extends LinearLayout {
	/**
	 * Cast from the constructing Context, so this view must be created inside a WindowsManager; it
	 * is used both to send requests and to open MinuteScreen.
	 */
	private WindowsManager windowsManager;

	/**
	 * Used outside pages 7 to 20; entry 0 is the same as in indexCodes, and entries 1 to 3 differ.
	 */
	private Vector<String> indexCodesAlt;
	
	/**
	 * One fade-in per rotating layer, indexed like admLayers. Only these carry FadeListener, so
	 * hiding the old layers waits for the incoming layer's fade-in to end.
	 */
	Animation[] fadeInAnims;
	Animation[] fadeOutAnims;
	private ImageView[] flagImgs;
	private TextView[] stockNames;
	private TextView[] upDownInt;
	private TextView[] upDownFloat;
	private TextView[] priceCNs;
	private TextView[] priceENs;
	private TextView[] upDownPercents;
	private TextView[] textLiuFlag;
	private TextView[] textLiuData;
	private LinearLayout[] admLayers;
	private LinearLayout leftLayer;
	private StockClickListener clickListener;

	private StockRowGroup stockData;
	/**
	 * Zero until setData first succeeds or switchLayer runs, so a refresh before any data switches
	 * layers at once.
	 */
	private long lastSwitchTime;
	/**
	 * Zero forces the next refresh to send a request; setData also resets it, so each reply
	 * postpones the next request by 20 seconds.
	 */
	private long lastRequestTime;
	/**
	 * Layer currently shown; switchLayer fades it out and then sets it to animIndex.
	 */
	private int currentLayer;
	private int animIndex;                      //当前动画的层.
	private boolean started;    //启动

	private TextView leftName;
	private TextView leftVolume;
	private TextView leftPrice;
	private TextView leftChange;
	private TextView leftPercent;
	private ImageView leftFlag;
	private TextView leftLiuFlag;
	private TextView leftLiuData;
	private Vector<String> indexCodes;	//股票指数列表
	
	/**
	 * Set only by getCodes: 101 when indexCodes was last chosen, 0 otherwise, and read by
	 * StockClickListener. Before the first getCodes call it is 0, so clicks open the indexCodesAlt
	 * indices.
	 */
	private int marketType;
	
	public MainUpStockCtrl(Context context) {
		this(context, null);
	}

	public MainUpStockCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
		windowsManager = (WindowsManager) context;
		initView();
		// Separate Animation objects per layer, so an outgoing and an incoming layer never share
		// one running animation.
		fadeInAnims = new Animation[3];
		fadeInAnims[0] = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
		fadeInAnims[1] = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
		fadeInAnims[2] = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
		fadeOutAnims = new Animation[3];
		fadeOutAnims[0] = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
		fadeOutAnims[1] = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
		fadeOutAnims[2] = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
		// One shared listener serves all three fade-ins; it reads animIndex when an animation
		// ends, not which animation finished.
		FadeListener listener = new FadeListener();
		fadeInAnims[0].setAnimationListener(listener);
		fadeInAnims[1].setAnimationListener(listener);
		fadeInAnims[2].setAnimationListener(listener);
	}

	private void initView() {
		final LayoutInflater factory = LayoutInflater.from(getContext());
		// Inflated without a parent, then added as this control's child at the end of initView.
		final View view = factory.inflate(R.layout.ui_main_up, null);
		bindViews(view);
		indexCodes = new Vector<String>();
		indexCodesAlt = new Vector<String>();
		
		// Entry 0 is the index shown in the left panel; entries 1 to 3 go to the rotating panels
		// and, on click, to GlobalState.warningNames.
		indexCodes.add("SH000001");
		indexCodes.add("SZ399001");
		indexCodes.add("HKHSI");
		indexCodes.add("IXN225");
		
		indexCodesAlt.add("SH000001");
		indexCodesAlt.add("IXDJIA");
		indexCodesAlt.add("IXNDX");
		indexCodesAlt.add("IXSPX");
		
		// Both start at 0, so layer 0 is shown first and the first switch moves to layer 1.
		animIndex = 0;
		currentLayer = 0;
		started = false;
		addView(view);
	}


	/**
	 * Advances animIndex modulo the layer count, so with three layers it cycles 0, 1, 2, 0.
	 * Example from layer 2: animIndex becomes 3 and wraps to 0. Layer 0 is made visible and fades
	 * in while layer 2 fades out, and FadeListener later hides layers 1 and 2.
	 */
	private void switchLayer() {
		animIndex++;
		if (animIndex >= admLayers.length)
			animIndex -= admLayers.length;
		if (animIndex != currentLayer) {
			// Made visible before its fade-in starts so the animation is drawn; the outgoing layer
			// stays visible until FadeListener hides it.
			admLayers[animIndex].setVisibility(View.VISIBLE);
			admLayers[currentLayer].startAnimation(fadeOutAnims[currentLayer]);
			admLayers[animIndex].startAnimation(fadeInAnims[animIndex]);
		}
		currentLayer = animIndex;
		// Restarts the 3-second rotation interval that refresh checks.
		lastSwitchTime = System.currentTimeMillis();
	}

	/**
	 * Returns the shared Vector itself, which requestData writes straight into the packet; each
	 * call also sets marketType as a side effect.
	 */
	public Vector<String> getCodes() {
		Vector<String> result;
		synchronized (this) {
			// Pages 7 to 20 get indexCodes, all others indexCodesAlt. marketType is 101 only for
			// indexCodes, so the click handler takes its 101 branches for that list alone.
			if (GlobalState.currentPage > 6 && GlobalState.currentPage < 21) {
				marketType = 101;
				result = indexCodes;
			} else {
				marketType = 0;
				result = indexCodesAlt;
			}
		}
		return result;
	}

	private void bindViews(View view) {
		// The left panel and the three right panels share child ids, so each lookup is scoped to
		// its own container view.
		final View vLeft = view.findViewById(R.id.stockInfoLeft);
		leftLayer = (LinearLayout) view.findViewById(R.id.layer_left);
		leftName = (TextView) vLeft.findViewById(R.id.stockName);
		leftVolume = (TextView) vLeft.findViewById(R.id.tv_cje);
		leftPrice = (TextView) vLeft.findViewById(R.id.tv_zx);
		leftChange = (TextView) vLeft.findViewById(R.id.tv_zd);
		leftPercent = (TextView) vLeft.findViewById(R.id.tv_zf);
		leftFlag = (ImageView) vLeft.findViewById(R.id.img_flag);
		leftLiuFlag = (TextView) vLeft.findViewById(R.id.tv_liuFlag);
		leftLiuData = (TextView) vLeft.findViewById(R.id.tv_liuData);

		// Three layers; switchLayer, FadeListener and both animation arrays all use indexes 0 to 2
		// in step.
		admLayers = new LinearLayout[3];
		admLayers[0] = (LinearLayout) view.findViewById(R.id.admLayer1);
		admLayers[1] = (LinearLayout) view.findViewById(R.id.admLayer2);
		admLayers[2] = (LinearLayout) view.findViewById(R.id.admLayer3);

		final View right[] = new View[3];
		right[0] = view.findViewById(R.id.stockInfoRight1);
		right[1] = view.findViewById(R.id.stockInfoRight2);
		right[2] = view.findViewById(R.id.stockInfoRight3);
		stockNames = new TextView[3];
		upDownInt = new TextView[3];
		upDownFloat = new TextView[3];
		priceCNs = new TextView[3];
		priceENs = new TextView[3];
		upDownPercents = new TextView[3];
		flagImgs = new ImageView[3];
		textLiuFlag = new TextView[3];
		textLiuData = new TextView[3];
		for (int i = 0; i < right.length; i++) {
			stockNames[i] = (TextView) right[i].findViewById(R.id.stockName);
			upDownInt[i] = (TextView) right[i].findViewById(R.id.tv_cje);
			priceCNs[i] = (TextView) right[i].findViewById(R.id.tv_zx);
			upDownFloat[i] = (TextView) right[i].findViewById(R.id.tv_zd);
			upDownPercents[i] = (TextView) right[i].findViewById(R.id.tv_zf);
			flagImgs[i] = (ImageView) right[i].findViewById(R.id.img_flag);
			textLiuFlag[i] = (TextView) right[i].findViewById(R.id.tv_liuFlag);
			textLiuData[i] = (TextView) right[i].findViewById(R.id.tv_liuData);
		}

		// One listener serves the left panel and all three layers, telling them apart by view id.
		clickListener = new StockClickListener();
		leftLayer.setOnClickListener(clickListener);
		for (int i = 0; i < admLayers.length; i++) {
			admLayers[i].setOnClickListener(clickListener);
		}
	}

	@NBSInstrumented
	class StockClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Every path through onClick ends in a matching onClickEventExit call.
			NBSEventTraceEngine.onClickEventEnter(v, this);
			String code = null;
			String name = null;
			switch (v.getId()) {
				case R.id.layer_left:
					// The left panel always opens SH000001, and warningNames gets that single
					// code.
					GlobalState.warningLevel = 0;
					GlobalState.warningNames = new String[1];
					GlobalState.warningNames[0] = ("SH000001");
					code = "SH000001";
					name = "上证指数";
					Bundle bUnd = new Bundle();
					bUnd.putString("code", code);
					bUnd.putString("name", name);
					windowsManager.startScreenWithBundle(MinuteScreen.class,bUnd);
					MinuteScreen.setSourceScreen(windowsManager);
					// Clearing code and name skips the shared block below, so the one-entry
					// warningNames is kept and MinuteScreen is not started a second time.
					code=null;
					name=null;
					break;
				case R.id.admLayer1:
					// warningLevel 0, 1 and 2 for layers 1, 2 and 3 is the position of the clicked
					// code in the three-entry warningNames built below.
					if(marketType == 101) {
						GlobalState.warningLevel = 0;
						code = "SZ399001";
						name = "深圳成指";
					} else {
						GlobalState.warningLevel = 0;
						code = "IXDJIA";
						name = "道琼斯";
					}
					break;
				case R.id.admLayer2:
					if(marketType == 101) {
						GlobalState.warningLevel = 1;
						code = "HKHSI";
						name = "恒生指数";
					} else {
						GlobalState.warningLevel = 1;
						code = "IXNDX";
						name = "纳斯达克";
					}

					break;
				case R.id.admLayer3:
					if(marketType == 101) {
						GlobalState.warningLevel = 2;
						code = "IXN225";
						name = "日经225指";
					} else {
						GlobalState.warningLevel = 2;
						code = "IXSPX";
						name = "标普500";
					}
					break;
			}
			
			// warningNames holds entries 1 to 3 of the list, the codes the panels show; with
			// indexCodes that is SZ399001, HKHSI, IXN225, and warningLevel is the clicked one's.
			if (code != null && name != null) {
				if(marketType == 101) {
					GlobalState.warningNames = new String[3];
					for (int i = 0; i < 3; i++) {
						GlobalState.warningNames[i] = indexCodes.get(i + 1);
					}
				} else {
					GlobalState.warningNames = new String[3];
					for (int i = 0; i < 3; i++) {
						GlobalState.warningNames[i] = indexCodesAlt.get(i + 1);
					}
				}

				Bundle b = new Bundle();
				b.putString("code", code);
				b.putString("name", name);
				windowsManager.startScreenWithBundle(MinuteScreen.class, b);
				MinuteScreen.setSourceScreen(windowsManager);
				NBSEventTraceEngine.onClickEventExit();
			} else {
				NBSEventTraceEngine.onClickEventExit();
			}
		}
	}

	/**
	 * Attached only to the fade-in animations.
	 */
	class FadeListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Hides and clears every layer except animIndex, so once the incoming fade-in ends
			// only that layer is visible. Example after switching from 0 to 1: layers 0 and 2
			// become INVISIBLE.
			for (int i = 0; i < admLayers.length; i++) {
				if (i != animIndex) {
					admLayers[i].setVisibility(View.INVISIBLE);
					admLayers[i].clearAnimation();
				}
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}

	/**
	 * Does nothing unless an interval has elapsed, so callers may invoke it as often as they like;
	 * both intervals are measured against the wall clock.
	 */
	public void refresh() {
		if (System.currentTimeMillis() - lastSwitchTime > 3000) {
			switchLayer();
		}
		if(System.currentTimeMillis() - lastRequestTime > 20000) {
			requestData();
			// Stamped when the request is sent, so a reply that never comes still delays the next
			// request by 20 seconds.
			lastRequestTime = System.currentTimeMillis();
		}
	}

	/**
	 * Makes the next refresh send a request regardless of when the last one went out.
	 */
	public void invalidateRequestTime() {
		lastRequestTime = 0;
	}

	public void requestData() {
		// getCodes runs while the packet is built, so every request also updates marketType for
		// later clicks.
		PacketWriter writer = new PacketWriter(2955);
		writer.writeShort(107);
		writer.writeShort(4096);
		writer.writeStringVector(getCodes());
		RequestPacket request = new RequestPacket(writer, 1000);
		request.setRequestId(1020);
		windowsManager.sendRequest(request, false);
	}

	public void setData(StockRowGroup rowData) {
		// Null replies are ignored and leave the panels and timers unchanged.
		if (rowData != null) {
			stockData = rowData;
			// The first data starts the 3-second rotation from now, so the first layer stays up
			// for a full interval.
			if (!started) {
				started = true;
				lastSwitchTime = System.currentTimeMillis();
			}
			lastRequestTime = System.currentTimeMillis();
			// The left panel is filled from the group's selected row, but its name comes from a
			// fixed string resource rather than from the row.
			StockQuoteRow firstRow = rowData.getSelectedRow();
			leftName.setText(getContext().getString(R.string.szzs));
			leftPrice.setText(firstRow.getRateText());
			leftVolume.setText(firstRow.getTurnoverText());
			leftChange.setText(firstRow.getChangeAmountText());
			leftPercent.setText(firstRow.getPriceText());
			leftFlag.setImageBitmap(firstRow.getTrendIcon());
			leftLiuFlag.setText(firstRow.getProfitLabel());
			leftLiuData.setText(firstRow.getProfitText());
			leftPrice.setTextColor(firstRow.getTrendColor());
			leftChange.setTextColor(firstRow.getTrendColor());
			leftPercent.setTextColor(firstRow.getTrendColor());

			List<StockQuoteRow> rows = rowData.getRows();
			// Row i fills right panel i. Rows beyond the third are ignored, and with fewer than
			// three rows the remaining panels keep their previous text.
			for (int i = 0; i < rows.size(); i++) {
				if (i >= 3)
					break;
				StockQuoteRow row = rows.get(i);
				stockNames[i].setText(row.getStockCode());
				upDownInt[i].setText(row.getTurnoverText());
				priceCNs[i].setText(row.getRateText());
				upDownFloat[i].setText(row.getChangeAmountText());
				upDownPercents[i].setText(row.getPriceText());
				textLiuFlag[i].setText(row.getProfitLabel());
				textLiuData[i].setText(row.getProfitText());
				flagImgs[i].setImageBitmap(row.getTrendIcon());
				priceCNs[i].setTextColor(row.getTrendColor());
				upDownFloat[i].setTextColor(row.getTrendColor());
				upDownPercents[i].setTextColor(row.getTrendColor());
			}
		}
	}
}
