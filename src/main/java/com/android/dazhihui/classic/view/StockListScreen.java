/*
 * Shows a scrollable table of stock quotes in one of several modes chosen by screenId: 1110 lists
 * the codes held in GlobalState.searchHistory, 20017 shows an index table fed by two reply blocks,
 * and other ids come from a MarketTypeConfig loaded from the database, with a tab row for
 * switching. initLayout picks the mode, builds the views and sends the first request;
 * handleResponseData decodes the binary reply into text and color grids for TableLayout.
 * onPageScroll moves the request window through beginId and pageSize, and onSortChanged reorders
 * codes locally and asks again. requestCode filters stale replies, and the request field remembers
 * the registered request so removeTradeRequest can drop it.
 */
package com.android.dazhihui.classic.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.MenuConfig;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.adapter.GridIconAdapter;
import com.android.dazhihui.classic.ctrl.TabGalleryControl;
import com.android.dazhihui.classic.database.DatabaseHelper;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.util.MarketTypeConfig;
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.widget.BottomButton;
import com.android.dazhihui.classic.widget.TableLayout;
import com.android.dazhihui.classic.widget.TaskBar;
import com.android.dazhihui.classic.widget.TitleView;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.Vector;

@NBSInstrumented
public class StockListScreen extends WindowsManager implements TraceFieldInterface {
	private TableLayout tableLayout;
	private BottomButton bottomButton;
	private TaskBar taskBar;

	private GridIconAdapter menuAdapter = null;
	
	/**
	 * Codes of the rows last decoded, in table order; onSortChanged reorders them and copies them
	 * into GlobalState.searchHistory.
	 */
	private String[] stockCodes = null;
	/**
	 * One numeric sort key per row and column, sized rows by headers.length; only screen 1110
	 * fills columns 1 to 16, so on other screens every key stays 0.
	 */
	private long[][] sortValues;
	/**
	 * 0 sorts ascending and 1 descending; it is written into the sorted-data request and passed to
	 * the table as its turn flag.
	 */
	private byte sortOrder = 0;
	
	/**
	 * Holds a column id until updateHeadColumns maps it to the display slot that shows that id.
	 */
	private int headColumn = 0;
	String [] headers = null;
	String [] cashHeaders = null;
	String [] importantHeaders = null;
	/**
	 * One flag per column: column 0 (the name) can't be clicked, all 15 others can; used only on
	 * screen 1110.
	 */
	boolean [] canClick = new boolean[]{false, true, true, true, true, true, true, true,
										true, true, true, true, true, true, true, true };
	String [] popupItems = null;
	
	/**
	 * Eight icons, one for each popup option 0 to 7 handled in onPopupItemClick, paired with
	 * popupItems on screen 1110.
	 */
	Integer[] menuIcons = new Integer[] {
			R.drawable.menu_cleardata, R.drawable.menu_jcxt,
			R.drawable.menu_zdf5min, R.drawable.menu_futures,
			R.drawable.menu_jj, R.drawable.menu_foreigncharge,
			R.drawable.menu_hkstock, R.drawable.menu_bound };

	private MarketTypeConfig screenInfo;
	
	private TabGalleryControl rowPanel;

	/**
	 * Index of the first row asked for; onPageScroll moves it, onSortChanged resets it to 0.
	 */
	private int beginId = 0;
	/**
	 * beginId of the last reply handled; handleResponseData compares the two to tell a reload of
	 * the same window from a page move.
	 */
	private int lastBeginId = 0;
	private int pageSize;

	private int marketType = 0x01F9;

	private int requestColumn = 0x0069;
	private int sortType = 1;

	/**
	 * Set by each request method and matched against the type at the head of a 0x0B93 reply, so a
	 * reply to an older request is dropped.
	 */
	private int requestCode = 0;

	/**
	 * Position of screenId inside screenInfo.getCodes(), also the tab selected in rowPanel; stays
	 * -1 until a match is found.
	 */
	private int selectedIndex = -1;
	/**
	 * Area of the table when the tab row is shown; computeLayout sets it from the screen size and
	 * orientation.
	 */
	private ScreenRect listRect;

	@Override
	public void refreshData() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Kept in the keyCode field after the call; every branch still returns false.
		this.keyCode = keyCode;
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// On the last screen on the stack, Back shows dialog 0 instead of closing, so the app
			// isn't left without a screen.
			if (GlobalState.screenStack.size() <= 1){
				showDialog(0);
				return false;
			}
			finish();
			// Removed from the shared stack too, so the size check above stays in step with the
			// screens that are open.
			GlobalState.screenStack.remove(this);
			break;
		case KeyEvent.KEYCODE_SEARCH:
			startScreen(SearchStockScreen.class);
			break;
		case KeyEvent.KEYCODE_MENU:
			showPopup();
			break;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 // Returns true for every touch, so the event is always taken as handled here.
		 return true;
	}

	
	@Override
	public void onRowClicked() {
		// Returns quietly on a null code list or a selection outside it, for example -1 before any
		// row is chosen.
		Vector<String> codeData = tableLayout.getCode();
		if (codeData == null)return;
		int selection = tableLayout.getSelection();
		int max = codeData.size();
		if (selection < 0 || selection >= max)
			return;
		String code = codeData.elementAt(selection);
		// Column 0 of the selected data row holds the name that the decoder wrote there.
		String cname = ((String[]) tableLayout.getData().elementAt(selection))[0];
		// The selected row and a copy of every code in the list go into GlobalState, so
		// MinuteScreen can step through the same list.
		GlobalState.warningLevel = selection;
		GlobalState.warningNames = new String[max];
		for (int i = 0; i < codeData.size(); i++) {
			GlobalState.warningNames[i] = codeData.elementAt(i);
		}
		Bundle bundle = new Bundle();
		bundle.putString("code", code);
		bundle.putString("name", cname);
		// The source screen is set after the start call, giving MinuteScreen a link back to this
		// list.
		startScreenWithBundle(MinuteScreen.class, bundle);
		MinuteScreen.setSourceScreen(this);
		
	}

	@Override
	public void handleResponseData(ResponsePacket response) {
		String[][] sData = null;
		int[][] cData = null;
		int decimal = 2;
		byte[] buffer = response.getValue(0x0B93);
		if (buffer != null) {
			DataStreamReader reader = new DataStreamReader(buffer);
			int type = reader.readUnsignedShort();
			int mask = reader.readUnsignedShort();
			// A reply whose type differs from requestCode belongs to an earlier request and is
			// ignored.
			if (type != requestCode)
				return;
			int totalCount = reader.readUnsignedShort();
			int maxColumns;
			// The fourth short is the row count; every grid is sized rows by headers.length, so
			// headers must already be set by initViews.
			sData = new String[reader.readUnsignedShort()][headers.length];
			stockCodes = new String[sData.length];

			maxColumns = headers.length;
			cData = new int[sData.length][maxColumns];
			
			maxColumns = headers.length;
			sortValues = new long[sData.length][maxColumns];
			// More rows exist when the window ends before totalCount: beginId 20 with 10 rows and
			// a total of 45 gives 30 < 45, so true.
			boolean moreInfo = beginId + sData.length < totalCount;
			tableLayout.setMoreInfo(moreInfo);
			tableLayout.setAllLength(totalCount);
			int adviseOrder = 0;
			// On screen 1110 rows are stored in reverse: with 3 rows adviseOrder is 2, so r = 0,
			// 1, 2 go to indices 2, 1, 0; other screens keep r itself.
			if (screenId == 1110) {
				adviseOrder = sData.length - 1;
			}
			for (int r = 0; r < sData.length; r++) {
				int c = 0;
				stockCodes[Math.abs(r - adviseOrder)] = reader.readString();
				sData[Math.abs(r - adviseOrder)][c] = reader.readString();
				// The name is column 0 and the post-increment moves c to 1, where every later
				// column in this row starts.
				cData[Math.abs(r - adviseOrder)][c++] = 0xFFFF9C00;
				sortValues[Math.abs(r - adviseOrder)][0] = 0L;
				// decimal is read fresh for each row and is still set afterwards, so the 0x0BA4
				// block formats with the last row's value, or 2 if no row was read.
				decimal = reader.readByte();
				reader.readByte();
				int yesterday = reader.readInt();
				reader.readInt();
				int now = reader.readInt();
				int high = reader.readInt();
				int low = reader.readInt();
				int amount = reader.readInt();
				int volume = 0;
				int up = 0;
				int down = 0;
				int buy1 = 0;
				int sell1 = 0;
				int buy2 = 0;
				int sell2 = 0;

				int stockStatus = 0; 
				
				// the bits of mask tell which optional fields follow
				if (((mask >>> 0) & 0x01) != 0) {
					// Bit 0 covers two fields: a short that is skipped and the volume int, which
					// must both be read to keep the stream aligned.
					reader.readUnsignedShort();
					volume = reader.readInt();
				}
				if (((mask >>> 3) & 0x01) != 0) {
					up = reader.readUnsignedShort();
				}
				if (((mask >>> 4) & 0x01) != 0) {
					down = reader.readUnsignedShort();
				}
				if (((mask >>> 5) & 0x01) != 0) {
					buy1 = reader.readShort();
				}
				if (((mask >>> 6) & 0x01) != 0) {
					sell1 = reader.readShort();
				}
				if (((mask >>> 7) & 0x01) != 0) {
					stockStatus = reader.readByte();
				}
				if (((mask >>> 8) & 0x01) != 0) {
					buy2 = reader.readInt();
					sell2 = reader.readInt();
				}
				// Only screen 1110 fills sortValues, with fixed indices 1 to 16 that match the
				// column each value is written to.
				if (screenId == 1110) {
					sData[Math.abs(r - adviseOrder)][c] = PriceFormat.formatPrice(now, decimal);
					cData[Math.abs(r - adviseOrder)][c++] = PriceFormat.getPriceColor(
							now, yesterday);
					sortValues[Math.abs(r - adviseOrder)][1] = PriceFormat
							.toSortValue(now, (int) Math.pow(10, decimal));

					sData[Math.abs(r - adviseOrder)][c] = PriceFormat
							.formatChangeRate(now, yesterday);
					// The index c++ is taken first and the right side sees c already increased:
					// writing column 2 leaves c at 3, so c - 2 is 1, the price column, and the
					// change rate takes the price color.
					cData[Math.abs(r - adviseOrder)][c++] = cData[Math.abs(r
							- adviseOrder)][c - 2];
					sortValues[Math.abs(r - adviseOrder)][2] = PriceFormat
							.toSortValue(now, yesterday);

					sData[Math.abs(r - adviseOrder)][c] = PriceFormat.formatChange(
							now, yesterday, decimal);
					// Same order as above: column 3 leaves c at 4, so c - 3 points back to column
					// 1 and the change also takes the price color.
					cData[Math.abs(r - adviseOrder)][c++] = cData[Math.abs(r
							- adviseOrder)][c - 3];
					sortValues[Math.abs(r - adviseOrder)][3] = PriceFormat
							.toSortValue(now - yesterday, (int) Math.pow(10, decimal));

					sData[Math.abs(r - adviseOrder)][c] = PriceFormat.formatPrice(
							yesterday, decimal);
					cData[Math.abs(r - adviseOrder)][c++] = 0xFFFFFFFF;
					sortValues[Math.abs(r - adviseOrder)][4] = PriceFormat
							.toSortValue(yesterday ,(int) Math.pow(10, decimal));

					// Volume and amount are decoded to long first; amount is scaled by 10000
					// before it is formatted and again for its sort key.
					sData[Math.abs(r - adviseOrder)][c] = UrlRouter.formatLargeAmount(PriceFormat.decodeLong(volume));
					cData[Math.abs(r - adviseOrder)][c++] = 0xFFFFFF00;
					sortValues[Math.abs(r - adviseOrder)][5] = PriceFormat
							.decodeLong(volume);
					
					sData[Math.abs(r - adviseOrder)][c] = UrlRouter.formatLargeAmount(PriceFormat.decodeLong(amount) * 10000L);
					cData[Math.abs(r - adviseOrder)][c++] = 0xFF00FFFF;
					sortValues[Math.abs(r - adviseOrder)][6] = PriceFormat
							.decodeLong(amount) * 10000L;
					
					sData[Math.abs(r - adviseOrder)][c] = PriceFormat
							.formatPrice(high, decimal);
					cData[Math.abs(r - adviseOrder)][c++] = PriceFormat.getPriceColor(
							high, yesterday);
					sortValues[Math.abs(r - adviseOrder)][7] = PriceFormat
							.toSortValue(high, (int) Math.pow(10, decimal));

					sData[Math.abs(r - adviseOrder)][c] = PriceFormat
							.formatPrice(low, decimal);
					cData[Math.abs(r - adviseOrder)][c++] = PriceFormat.getPriceColor(
							low, yesterday);
					sortValues[Math.abs(r - adviseOrder)][8] = PriceFormat
							.toSortValue(low, (int) Math.pow(10, decimal));

					sData[Math.abs(r - adviseOrder)][c] = PriceFormat.formatAmplitude(high - low, yesterday);
					cData[Math.abs(r - adviseOrder)][c++] = 0xFFFFFFFF;
					sortValues[Math.abs(r - adviseOrder)][9] = PriceFormat
							.toSortValue(high - low, yesterday);

					sData[Math.abs(r - adviseOrder)][c] = PriceFormat.formatRate(buy1);
					// buy1 and the reference are both shifted by 10000, so the pair passed for
					// color differs by exactly buy1.
					cData[Math.abs(r - adviseOrder)][c++] = PriceFormat.getPriceColor(
							buy1 + 10 * 1000, 10 * 1000);
					sortValues[Math.abs(r - adviseOrder)][10] = PriceFormat
							.toSortValue(buy1 + 10 * 1000, 10 * 1000);

					sData[Math.abs(r - adviseOrder)][c] = PriceFormat.formatRate(down);
					cData[Math.abs(r - adviseOrder)][c++] = 0xFFFFFF00;
					sortValues[Math.abs(r - adviseOrder)][11] = PriceFormat
							.toSortValue(down + 10 * 1000, 10 * 1000);

					sData[Math.abs(r - adviseOrder)][c] = PriceFormat.formatPrice(
							up, 2);
					cData[Math.abs(r - adviseOrder)][c++] = 0xFFFFFFFF;
					sortValues[Math.abs(r - adviseOrder)][12] = up;
										
					// sell1 is divided by 100 and shown with two decimals, and its color follows
					// its own sign.
					sData[Math.abs(r - adviseOrder)][c] = PriceFormat.formatPrice(sell1 / 100.0f, 2);
					cData[Math.abs(r - adviseOrder)][c++] = PriceFormat.getSignColor(sell1);
					sortValues[Math.abs(r - adviseOrder)][13] = sell1;

					sData[Math.abs(r - adviseOrder)][c] = PriceFormat
							.formatRate(buy2);
					cData[Math.abs(r - adviseOrder)][c++] = 0xFFFFFF00;
					sortValues[Math.abs(r - adviseOrder)][14] = PriceFormat
							.toSortValue(buy2 + 10 * 1000, 10 * 1000);

					sData[Math.abs(r - adviseOrder)][c] = PriceFormat
							.formatRate(sell2);
					cData[Math.abs(r - adviseOrder)][c++] = 0xFFFFFFFF;
					sortValues[Math.abs(r - adviseOrder)][15] = PriceFormat
							.toSortValue(sell2 + 10 * 1000, 10 * 1000);

					// A stockStatus of 1 turns the name column white, replacing the color set when
					// the name was read.
					if (stockStatus == 1) {
						cData[Math.abs(r - adviseOrder)][0] = 0xFFFFFFFF;
					}
					sData[Math.abs(r - adviseOrder)][c] = stockCodes[Math
							.abs(r - adviseOrder)];
					cData[Math.abs(r - adviseOrder)][c++] = 0xFFFFFF00;
					sortValues[Math.abs(r - adviseOrder)][16] = 0;

				} else {
					// Other screens write the same values in a shorter order (price, rate, change,
					// previous close, volume, amount, high, low, amplitude, buy1, up, sell1)
					// without sort keys.
					sData[Math.abs(r - adviseOrder)][c] = PriceFormat.formatPrice(
							now, decimal);
					cData[Math.abs(r - adviseOrder)][c++] = PriceFormat.getPriceColor(
							now, yesterday);

					sData[Math.abs(r - adviseOrder)][c] = PriceFormat.formatChangeRate(
							now, yesterday);
					cData[Math.abs(r - adviseOrder)][c++] = cData[Math.abs(r
							- adviseOrder)][c - 2];

					sData[Math.abs(r - adviseOrder)][c] = PriceFormat.formatChange(
							now, yesterday, decimal);
					cData[Math.abs(r - adviseOrder)][c++] = cData[Math.abs(r
							- adviseOrder)][c - 3];

					sData[Math.abs(r - adviseOrder)][c] = PriceFormat.formatPrice(
							yesterday, decimal);
					cData[Math.abs(r - adviseOrder)][c++] = 0xFFFFFFFF;

					sData[Math.abs(r - adviseOrder)][c] = UrlRouter.formatLargeAmount(PriceFormat.decodeLong(volume));
					cData[Math.abs(r - adviseOrder)][c++] = 0xFFFFFF00;
					
					sData[Math.abs(r - adviseOrder)][c] = UrlRouter.formatLargeAmount(PriceFormat.decodeLong(amount) * 10000L);
					cData[Math.abs(r - adviseOrder)][c++] = 0xFF00FFFF;
					
					sData[Math.abs(r - adviseOrder)][c] = PriceFormat
							.formatPrice(high, decimal);
					cData[Math.abs(r - adviseOrder)][c++] = PriceFormat.getPriceColor(
							high, yesterday);
					
					sData[Math.abs(r - adviseOrder)][c] = PriceFormat
							.formatPrice(low, decimal);
					cData[Math.abs(r - adviseOrder)][c++] = PriceFormat.getPriceColor(
							low, yesterday);

					sData[Math.abs(r - adviseOrder)][c] = PriceFormat.formatAmplitude(high - low, yesterday);
					cData[Math.abs(r - adviseOrder)][c++] = 0xFFFFFFFF;

					sData[Math.abs(r - adviseOrder)][c] = PriceFormat.formatRate(buy1);
					cData[Math.abs(r - adviseOrder)][c++] = PriceFormat.getPriceColor(
							buy1 + 10 * 1000, 10 * 1000);

					sData[Math.abs(r - adviseOrder)][c] = PriceFormat.formatPrice(
							up, 2);
					cData[Math.abs(r - adviseOrder)][c++] = 0xFFFFFFFF;

					sData[Math.abs(r - adviseOrder)][c] = PriceFormat.formatRate(sell1);
					cData[Math.abs(r - adviseOrder)][c++] = PriceFormat.getPriceColor(
							sell1 + 10 * 1000, 10 * 1000);

					// the code always goes into the last column
					sData[Math.abs(r - adviseOrder)][headers.length - 1] = stockCodes[Math
							.abs(r - adviseOrder)];
					cData[Math.abs(r - adviseOrder)][headers.length - 1] = 0xFFFFFF00;
					

					if (stockStatus == 1) {
						cData[Math.abs(r - adviseOrder)][0] = 0xFFFFFFFF;
					}
				}
			}
			
			if (screenId != 20017) {
				int order;
				tableLayout.setSendId(beginId);
				// Order 0 is used for a reload of the same window into a table that already has
				// rows; any page move or an empty table uses order 1.
				if (beginId == lastBeginId && tableLayout.getDataLen() > 0) {
					order = 0;
				} else {
					
					order = 1;
				}
				tableLayout.appendData(order, sData,
						cData);
				tableLayout.setLoadingEnabled(false);
				// After moving forward with 50 or more rows held the table calls loadPrevPage, and
				// after moving back it undoes its page shift.
				if (beginId != lastBeginId) {
					if (beginId > lastBeginId) {
						if (tableLayout.getDataLen() >= 50)
							tableLayout.loadPrevPage();
					} else {
						tableLayout.undoPageShift();
					}
				}
				lastBeginId = beginId;
				// A fresh page for any request type other than the code list (0x006A) also builds
				// a sorted-data request for the current window.
				if (order == 1 && requestCode != 0x006A) {
					requestSortedData();
				}
			}
		}
		// A 0x0BA4 block carries more values for rows already decoded from 0x0B93, so that block
		// must have come in the same reply.
		buffer = response.getValue(0x0BA4);
		if (buffer != null) {
			DataStreamReader reader = new DataStreamReader(buffer);
			int totalCount = reader.readUnsignedShort();
			int maxOrder = reader.readUnsignedShort();
			// This block always ends the list, so the table is told no more rows follow.
			tableLayout.setMoreInfo(false);
			tableLayout.setAllLength(totalCount);
			for (int i = 0; i < maxOrder; i++) {
				// These values go into columns 13 to 18, after the columns filled from the 0x0B93
				// block.
				int c = 13;
				reader.readString();
				
				int order = reader.readUnsignedShort();
				
				reader.readInt();
				int open = reader.readInt();
				reader.readInt();
				int high = reader.readInt();
				int low = reader.readInt();
				int close = reader.readInt();
				int up = reader.readInt();
				
				reader.readUnsignedShort();
				
				// Rows here are indexed by i directly, so row i fills the row decoded at index i
				// above.
				sData[Math.abs(i - 0)][c] = PriceFormat.formatRate(up);
				cData[Math.abs(i - 0)][c++] = 0xFFFFFFFF;
				
				// High, low, close and open use the decimal left over from the 0x0B93 block.
				sData[Math.abs(i - 0)][c] = PriceFormat.formatPrice(high, decimal);
				cData[Math.abs(i - 0)][c++] = 0xFFFFFFFF;

				sData[Math.abs(i - 0)][c] = PriceFormat.formatPrice(low, decimal);
				cData[Math.abs(i - 0)][c++] = 0xFFFFFFFF;

				sData[Math.abs(i - 0)][c] = PriceFormat.formatPrice(close, decimal);
				cData[Math.abs(i - 0)][c++] = 0xFFFFFFFF;

				sData[Math.abs(i - 0)][c] = PriceFormat.formatPrice(open, decimal);
				cData[Math.abs(i - 0)][c++] = 0xFFFFFFFF;

				sData[Math.abs(i - 0)][c] = PriceFormat.formatVolume(order);
				cData[Math.abs(i - 0)][c++] = 0xFFFFFFFF;
			}
			int order;
			tableLayout.setSendId(beginId);
			if (beginId == lastBeginId && tableLayout.getDataLen() > 0) {
				order = 0;
			} else {
				order = 1;
			}
			tableLayout.appendData(order,
					sData, cData);
			tableLayout.setLoadingEnabled(false);
			lastBeginId = beginId;
		}
		// With && binding tighter than ||, the request is kept only when currentPage is 9 to 14,
		// or 15 with pageSize below 30; every other case removes it.
		if (GlobalState.currentPage < 9 || GlobalState.currentPage > 15
				|| GlobalState.currentPage == 15 && GlobalState.pageSize >= 30) {
			removeTradeRequest(this.request);
		}
	}

	@Override
	public void onInitData() {
		
	}

	@Override
	public void handleError(Exception exception) {
		
	}

	@Override
	public void computeLayout() {
		// buttonBarHeight is computed only while it is still 0, so it keeps its first value.
		if (GlobalState.buttonBarHeight == 0)
			GlobalState.buttonBarHeight = (int) (GlobalState.defaultRegion.getHeight()
					* GlobalState.textScale + 4.0F * GlobalState.density);
		// Only portrait subtracts bottomButtonHeight and buttonBarHeight, the space for the bottom bars that are
		// hidden in landscape.
		if (screenMode == 0) {
			// tableRect in portrait spans from the title bar down to the two bottom bars.
			GlobalState.tableRect = new ScreenRect(0, GlobalState.titleHeight,
					GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.bottomButtonHeight
							- GlobalState.buttonBarHeight - GlobalState.titleHeight);
			// The list leaves a strip of chartTopMargin * 30 / 100 below it for the tab row (100
			// gives 30); tabRowRect starts where the list ends.
			listRect = new ScreenRect(0, GlobalState.titleHeight,
					GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.bottomButtonHeight
							- GlobalState.buttonBarHeight - GlobalState.scalePercent
							* 30 / 100 - GlobalState.titleHeight);
		} else {
			// In landscape the bars are hidden, so tableRect takes the whole height below the
			// title.
			GlobalState.tableRect = new ScreenRect(0, GlobalState.titleHeight,
					GlobalState.screenWidth, GlobalState.screenHeight
							- GlobalState.titleHeight);
			listRect = new ScreenRect(0, GlobalState.titleHeight,
					GlobalState.screenWidth, GlobalState.screenHeight
							- GlobalState.scalePercent * 30 / 100
							- GlobalState.titleHeight);
		}
		GlobalState.tabRowRect = new ScreenRect(0, listRect.getY()
				+ listRect.getHeight(), GlobalState.screenWidth, GlobalState.scalePercent
				* 30 / 100);
	}

	@Override
	public void initLayout() {
		
		cashHeaders = getResources().getStringArray(
				R.array.cash_table_header);
		importantHeaders = getResources().getStringArray(
				R.array.important_table_header);
		popupItems = this.getResources().getStringArray(
				R.array.stocklist_popwin_array);
		
		// The helper is closed after the catch, so it closes even when loading fails, which leaves
		// screenInfo null.
		DatabaseHelper helper = new DatabaseHelper(this);
		try {
			screenInfo = MarketTypeConfig.MarketTypeLoader.load(helper, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		helper.close();
		// A saved state replaces the intent's id, so a rebuilt screen keeps the id written in
		// onSaveInstanceState.
		screenId = getIntent().getExtras().getInt("screenId");
		if (savedState != null) {
			screenId = savedState.getInt("screenId");
		}
		// Each branch builds a popup adapter and the views, then sends the first request; 1110
		// uses its own icons and names, the others use MenuConfig.
		switch (screenId) {
		case 1110:
			menuAdapter = new GridIconAdapter(this, 2, menuIcons,
					popupItems);
			initViews();
			requestStockList(true);
			UrlRouter.recordCodeFrequency("", 1002);
			break;
		case 20017:
			menuAdapter = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS,
					MenuConfig.MENU_NAMES);
			for (int i = 0; i < screenInfo.getCodes().length; i++) {
				if (screenInfo.getCodes()[i] == screenId) {
					selectedIndex = i;
					break;
				}
			}
			initViews();
			requestIndexData();
			break;
		default:
			menuAdapter = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS,
					MenuConfig.MENU_NAMES);
			// A positive id is looked up in the configured codes; otherwise the configured
			// selection gives both the index and the id.
			if (screenId > 0) {
				for (int i = 0; i < screenInfo.getCodes().length; i++) {
					if (screenInfo.getCodes()[i] == screenId) {
						selectedIndex = i;
						break;
					}
				}
			} else {
				selectedIndex = screenInfo.getSelectedIndex();
				screenId = screenInfo.getCodes()[selectedIndex];
			}
			initViews();
			// The request type comes from the config entry at selectedIndex, so selectedIndex has
			// to be found before this call.
			requestTableType(screenInfo.getTypes()[selectedIndex]);
			if (screenId == 20102) {
				UrlRouter.recordCodeFrequency("", 1033);
			} else {
				UrlRouter.recordCodeFrequency("", 1004);
			}
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in initLayout so the same list reopens after the activity is rebuilt.
		outState.putInt("screenId", screenId);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Android's portrait constant is 1 and landscape is 2, so screenMode becomes 0 in portrait
		// and 1 in landscape, the values computeLayout and initViews test.
		screenMode = newConfig.orientation - 1;
		UrlRouter.logDebug("orientation = " + screenMode);
		// Screen size is measured again before computeLayout rebuilds tableRect, listRect and
		// tabRowRect from it.
		measureScreen();
		onInitData();
		computeLayout();
		refreshData();
		// The bottom button and task bar show only in portrait, matching the space computeLayout
		// sets aside.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bottomButton.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
		} else {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		// Ids 20017, 20101 and 20102 move the tab row and fit the table to listRect; every other
		// id is fitted to tableRect.
		if (screenId == 20017 ) {
			rowPanel.applyLayout(GlobalState.tabRowRect);
			rowPanel.selectTab(selectedIndex);
			tableLayout.setRect(listRect);
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
					listRect.getWidth(), listRect.getHeight());
			layout.setMargins(listRect.getX(), listRect.getY(), 0, 0);
			tableLayout.setLayoutParams(layout);
		} else if (screenId == 20101) {
			rowPanel.applyLayout(GlobalState.tabRowRect);
			rowPanel.selectTab(selectedIndex);
			tableLayout.setRect(listRect);
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
					listRect.getWidth(), listRect.getHeight());
			layout.setMargins(listRect.getX(), listRect.getY(), 0, 0);
			tableLayout.setLayoutParams(layout);
		} else if (screenId == 20102) {
			rowPanel.applyLayout(GlobalState.tabRowRect);
			rowPanel.selectTab(selectedIndex);
			tableLayout.setRect(listRect);
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
					listRect.getWidth(), listRect.getHeight());
			layout.setMargins(listRect.getX(), listRect.getY(), 0, 0);
			tableLayout.setLayoutParams(layout);
		} else {
			tableLayout.setRect(GlobalState.tableRect);
			RelativeLayout.LayoutParams tableLayoutLp = new RelativeLayout.LayoutParams(
					GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
			tableLayoutLp.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(),
					0, 0);
			tableLayout.setLayoutParams(tableLayoutLp);
		}
		// After resizing, the table resets its vertical scroll and redraws its rows.
		tableLayout.resetY();
		tableLayout.refreshData();
		tableLayout.updateLoadFlags();
	}

	@Override
	public void onMenuAction(int status) {
		super.onMenuAction(status);
		// Status 1 rebuilds the columns through onRefresh, which only acts on screen 1110.
		if (status == 1) {
			onRefresh();
		}
	}

	private void sendRequest(int type, boolean forward) {
		// requestCode is stored first so the reply check in handleResponseData accepts the answer
		// to this request.
		requestCode = type;
		PacketWriter packet = new PacketWriter(0x0B93);
		packet.writeShort(requestCode);
		// Only type 0x0066 carries a window: sort type, two flag bytes, then beginId and pageSize;
		// other types send requestColumn and zeros.
		if (requestCode == 0x0066) {
			packet.writeShort(sortType);
			packet.writeByte(1);
			packet.writeByte(0);
			packet.writeShort(beginId);
			packet.writeShort(pageSize);
		} else {
			packet.writeShort(requestColumn);
			packet.writeByte(0);
			packet.writeByte(0);
			packet.writeShort(0);
			packet.writeShort(0);
		}

		RequestPacket request = new RequestPacket(packet, screenId);
		sendRequest(request, forward);
		addTradeRequest(request);
		// Kept so the next removeTradeRequest call in this class drops this request before a new
		// one is registered.
		this.request = request;
        // The writer is closed after the request has been built and sent.
        packet.close();
	}

	private void requestTableType(int type) {
		sendRequest(type, true);
	}

	public void requestStockList(boolean forward) {
		// The earlier request is removed first, so only this one stays registered.
		removeTradeRequest(this.request);
		// The table's turn flag follows sortOrder, so it matches the order onSortChanged left in
		// searchHistory.
		tableLayout.setTurn(sortOrder);
		requestCode = 0x006A;
		PacketWriter[] packets = new PacketWriter[1];
		packets[0] = new PacketWriter(0x0B93);
		packets[0].writeShort(requestCode);
		packets[0].writeShort(marketType);
		// The codes are written in searchHistory order, which onSortChanged sets to the sorted
		// order.
		packets[0].writeStringVector(GlobalState.searchHistory);
		RequestPacket request = new RequestPacket(packets, screenId);
		sendRequest(request, forward);
		addTradeRequest(request);
		this.request = request;
	}

	private void requestIndexData() {
		requestCode = 0x0011;
		PacketWriter[] packets = new PacketWriter[2];
		// Two sub-requests go in one packet: a plain 0x0B93 list and a 0x0BA4 query with 0 and 10,
		// which the two blocks of handleResponseData decode.
		packets[0] = new PacketWriter(0x0B93);
		packets[0].writeShort(requestCode);
		packets[0].writeShort(requestColumn);
		packets[0].writeByte(0);
		packets[0].writeByte(0);
		packets[0].writeShort(0);
		packets[0].writeShort(0);
		packets[1] = new PacketWriter(0x0BA4);
		packets[1].writeShort(0);
		packets[1].writeShort(10);
		RequestPacket request = new RequestPacket(packets, screenId);
		sendRequest(request, true);
		addTradeRequest(request);
	}

	@Override
	public void onSortChanged(int num) {
		UrlRouter.logDebug("seqtable id = " + num);
		// Does nothing until a reply has filled both arrays.
		if (sortValues == null || stockCodes == null) {
			return;
		}
		headColumn = num;
		// A new column starts ascending; clicking the same column again switches between ascending
		// and descending.
		if (num != lastSortColumn) {
			sortOrder = 0;
		} else {
			sortOrder = sortOrder == 0 ? (byte) 1 : 0;
		}
		lastSortColumn = num;
		// Bubble sort on column num, moving each code with its key; only this column of sortValues
		// is swapped. Ascending [3, 1, 2] becomes [1, 2, 3].
		for (int i = 0; i < sortValues.length - 1; i++) {
			for (int j = 0; j < sortValues.length - i - 1; j++) {
				if ((sortOrder == 1 && sortValues[j][num] < sortValues[j + 1][num])
						|| (sortOrder == 0 && sortValues[j][num] > sortValues[j + 1][num])) {
					long tempL = sortValues[j][num];
					sortValues[j][num] = sortValues[j + 1][num];
					sortValues[j + 1][num] = tempL;

					String temp = stockCodes[j];
					stockCodes[j] = stockCodes[j + 1];
					stockCodes[j + 1] = temp;
				}
			}
		}
		// The sorted codes replace the shared list, which requestStockList sends as the code list.
		GlobalState.searchHistory = new Vector<String>();
		for (int i = 0; i < stockCodes.length; i++) {
			GlobalState.searchHistory.add(stockCodes[i]);
		}
		// The window goes back to the first row with a page of gridRows, and the table is cleared
		// so the new order fills it from the top.
		beginId = 0;
		lastBeginId = 0;
		pageSize = GlobalState.gridRows;
		tableLayout.resetY();
		tableLayout.clearData();
		requestStockList(true);
	}

	@Override
	public void onSubPageChanged(int num) {
		// Picking the tab already shown does nothing; another tab opens a new list screen for that
		// code and closes this one.
		if (screenInfo.getCodes()[num] != screenId) {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", screenInfo.getCodes()[num]);
			// maxItems follows the switch only while it held this screen's id.
			if (GlobalState.maxItems == screenId) {
				GlobalState.maxItems = screenInfo.getCodes()[num];
			}
			startScreenWithBundle(StockListScreen.class, bundle);
			finish();
		}
	}

	public void updateHeadColumns() {
		if (screenId == 1110) {
			// Slot 0 is always column 0; each enabled flag appends its hotkeyIds2 value. Flags
			// {true, false, true} give [0, b0, b2, 0] and headCount 3; unused tail slots stay 0.
			headColumns = new byte[GlobalState.hotkeyChecks2.length + 1];
			headColumns[0] = 0;
			int count = 0;
			for (int i = 0; i < GlobalState.hotkeyChecks2.length; i++) {
				if (GlobalState.hotkeyChecks2[i]) {
					count++;
					headColumns[count] = GlobalState.hotkeyIds2[i];
					// A held column id is replaced by the display slot it lands in, and the
					// table's head column is updated to match.
					if (GlobalState.hotkeyIds2[i] == headColumn) {
						headColumn = count;
						tableLayout.setHeadColum(headColumn);
					}
				}
			}
			headCount = count + 1;
			tableLayout.setRowOrder(headColumns, headCount);
		}
	}

	@Override
	public void onRefresh() {
		// Only screen 1110 has configurable columns; other screens ignore refresh.
		if (screenId == 1110) {
			updateHeadColumns();
			tableLayout.resetX();
			tableLayout.refreshData();
			tableLayout.updateLoadFlags();
		}
	}

	/**
	 * Column ids in display order and how many slots are used, built by updateHeadColumns and
	 * passed to the table.
	 */
	byte[] headColumns = null;
	int headCount = 0;

	public void resetHeadColumn() {
		// Returns the head column to column 0, the name.
		headColumn = 0;
		tableLayout.setHeadColum(0);
	}

	public void initViews() {
		// This reads GlobalState.tableRect or listRect, so layoutRects must have run first.
		setContentView(R.layout.table_layout);
		tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		pageSize = GlobalState.gridRows;
		String title;
		setFatherLayout(findViewById(R.id.table_layout));
		TitleView titleView = (TitleView) findViewById(R.id.table_upbar);
		int leftID = 13;
		int rightID = 5;
		// Screen 1110 uses the cash headers and tableRect with no tab row; the other two branches
		// use listRect and build a tab row from the configured names.
		if (screenId == 1110) {
			headers = cashHeaders;
			title = getString(R.string.zxll);
			// Only screen 1110 gets clickable headers; the other branches pass null.
			tableLayout.setCanClick(canClick);
			tableLayout.setHeadColum(0);
			tableLayout.setShowHKStockIcon(true);
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
					GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
			layout.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
			tableLayout.setLayoutParams(layout);
		} else if (screenId == 20017) {
			headers = importantHeaders;

			title = screenInfo.getNames()[selectedIndex];
			tableLayout.setCanClick(null);
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
					listRect.getWidth(), listRect.getHeight());
			layout.setMargins(listRect.getX(), listRect.getY(), 0, 0);
			tableLayout.setLayoutParams(layout);
			LinearLayout rowLayout = (LinearLayout) findViewById(R.id.table_row_2);
			// Task bar ids are 13 on screen 1110 and 14 when a tab row is shown; the right id is 5
			// in every mode.
			leftID = 14;
			rowPanel = new TabGalleryControl(this, screenInfo.getNames());
			rowPanel.setContainer(rowLayout);
			rowPanel.applyLayout(GlobalState.tabRowRect);
			rowPanel.show();
			rowPanel.selectTab(selectedIndex);
		} else {
			headers = this.getResources().getStringArray(
					R.array.chinaindex_table_header);

			title = screenInfo.getNames()[selectedIndex];
			tableLayout.setCanClick(null);
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
					listRect.getWidth(), listRect.getHeight());
			layout.setMargins(listRect.getX(), listRect.getY(), 0, 0);
			tableLayout.setLayoutParams(layout);
			LinearLayout rowLayout = (LinearLayout) findViewById(R.id.table_row_2);
			leftID = 14;
			rowPanel = new TabGalleryControl(this, screenInfo.getNames());
			rowPanel.setContainer(rowLayout);
			rowPanel.applyLayout(GlobalState.tabRowRect);
			rowPanel.show();
			rowPanel.selectTab(selectedIndex);
		}
		tableLayout.setHeaders(headers);
		updateHeadColumns();
		tableLayout.setStockName(title);
		titleView.setTitle(title);
		bottomButton = (BottomButton) findViewById(R.id.table_button);
		taskBar = (TaskBar) findViewById(R.id.table_btnbar);
		taskBar.setLeftId(leftID);
		taskBar.setRightId(rightID);
		// Landscape hides both bars, the same as onConfigurationChanged does.
		if (screenMode != 0) {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Starts at -1, a value no column has, so the first sort always starts ascending.
	 */
	private int lastSortColumn = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tracing starts after the base onCreate; the lifecycle hooks below report each event to
		// the monitoring agent before calling super.
		NBSTraceEngine.startTracing(StockListScreen.this.getClass().getName());
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(StockListScreen.this.getClass().getName());
		super.onPostCreate(savedInstanceState);
	}
    
    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(StockListScreen.this.getClass().getName());
        super.onPostResume();
    }


	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(StockListScreen.this.getClass().getName());
		super.onStart();
	}


	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(StockListScreen.this.getClass().getName());
		super.onStop();
	}


	@Override
	public void releaseResources() {
	
	}

	@Override
	public void onMenuSelected(int num) {
	}

	@Override
	public void populateMenu(Menu menu) {
	}


	@Override
	public void showPopup() {

		// The popup spans the screen width, and its height is 2 * menuItemHeight * density + 1:
		// menuItemHeight 50 at density 2 gives 201 pixels.
		setPopupData(GlobalState.screenWidth, (int) (2 * GlobalState.menuItemHeight * GlobalState.density)+1, menuAdapter);
		super.showPopup();
	}


	@Override
	public void onPopupItemClick(int option) {

		switch (option) {
		case 0: {
			// From any other screen option 0 opens the 1110 list; on 1110 it clears the codes, the
			// shared history and the table, then asks again.
			if (screenId != 1110) {
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 1110);
				startScreenWithBundle(StockListScreen.class, bundle);
			} else {
				stockCodes =null;
				GlobalState.searchHistory.clear();
				UrlRouter.clearHistory();
				tableLayout.clearData();
				requestStockList(false);
			}
		}
			break;
		case 1: {
			GlobalState.isLoggedIn = false;
			// Login is taken from bit 13 of readTime alone, so the false set above stays only when
			// that bit is 0.
			if ((int)((GlobalState.readTime>>>13)&0x01L)==1) {
				GlobalState.isLoggedIn = true;
			}
			Bundle bundle = new Bundle();
			// The four pairs of warningEnabled and isLoggedIn map to ids 1001, 1003, 1004 and 1002
			// for the next screen.
			if (GlobalState.warningEnabled && GlobalState.isLoggedIn) {
				bundle.putInt("screenId", 1001);
			} else if (!GlobalState.warningEnabled && GlobalState.isLoggedIn) {
				bundle.putInt("screenId", 1003);
			} else if (GlobalState.warningEnabled && !GlobalState.isLoggedIn) {
				bundle.putInt("screenId", 1004);
			} else {
				bundle.putInt("screenId", 1002);
			}
			// Options 1 to 5 and 7 close every screen but 1000 before opening the next one.
			finishAllExcept(1000);
			startScreenWithBundle(DecisionSystem.class,bundle);
		}
			break;
		case 2: {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 4052);
			finishAllExcept(1000);
			startScreenWithBundle(FiveMinuteListScreen.class, bundle);
		}
			break;
		case 3: {
			Bundle b = new Bundle();
			finishAllExcept(1000);
			Bundle bundle= new Bundle();
			bundle.putInt("screenId", 4100);
			bundle.putInt("datakey", 3001 );
			startScreenWithBundle(MyFutruesScreen.class,bundle);
		}
			break;
		case 4: {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 2601);
			bundle.putBoolean("isStock", true);
			finishAllExcept(1000);
			startScreenWithBundle(FundListScreen.class, bundle);
		}
			break;
		case 5: {
			// Option 5 opens its screen only when isFeatureAllowed(1, ...) agrees; otherwise it
			// does nothing.
			if (UrlRouter.isFeatureAllowed(1,
					StockListScreen.this)) {
				Bundle b = new Bundle();
				b.putInt("screenId", 20109);
				finishAllExcept(1000);
				startScreenWithBundle(WorldMarketScreen.class, b);
			}
		}
			break;
		case 6: {
			// Option 6 opens its screen without closing the others.
			startScreen(HKMarketScreen.class);

		}
			break;
		case 7: {
		
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 20013);
			finishAllExcept(1000);
			startScreenWithBundle(BondScreen.class, bundle);
		}
			break;
		}
	}

	@Override
	public void onPageScroll(int num) {
		// 2 asks for the rows above: the window goes back 10 rows and stops at 0, so begin 25
		// gives 15 and begin 6 gives 0.
		if (num == 2) {
			if (beginId != 0) {
				removeTradeRequest(this.request);
				beginId = tableLayout.getBeginId() - 10 > 0 ? tableLayout
						.getBeginId() - 10 : 0;
				pageSize = 10;
				sendRequest(screenInfo.getTypes()[selectedIndex], false);
			}
		} else if (num == 3) {
			// 3 asks for the rows below, only when the table has data and reports more; the window
			// starts after the last row shown.
			if (tableLayout.getData() == null || !tableLayout.hasMoreData()) {
				return;
			}
			removeTradeRequest(this.request);
			beginId = tableLayout.getEndId() + 1;
			pageSize = 10;
			sendRequest(screenInfo.getTypes()[selectedIndex], false);
		}
	}

	/**
	 * Called from handleResponseData after a fresh page, for request types other than 0x006A.
	 */
	public void requestSortedData() {
		PacketWriter packet = new PacketWriter(0x0B93);
		packet.writeShort(requestCode);
		packet.writeShort(marketType);
		// Column and order are written as single bytes; the window is taken from what the table
		// currently holds. The request is registered and kept as pendingRequest, so the next
		// removeTradeRequest(request) targets it.
		packet.writeByte(lastSortColumn);
		packet.writeByte(sortOrder);
		packet.writeShort(tableLayout.getBeginId());
		packet.writeShort(tableLayout.getDataLen());
		RequestPacket request = new RequestPacket(packet, screenId);
		removeTradeRequest(this.request);
		addTradeRequest(request);
		this.request = request;
	}

	/**
	 * Last key seen by onKeyDown.
	 */
	int keyCode;

}
