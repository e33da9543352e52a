/*
 * Shows one board of a stock list, picked from a two-level menu, either as a scrolling table or as
 * a page of small charts, and turns the server's binary replies into the rows and series those
 * views draw. selectMenuItem fixes the board and view mode, switchView swaps the table and chart
 * frames and sets the page size, and requestData sends the matching request. handleResponseData
 * parses whichever block comes back; for the table it also rebuilds the repeating refresh request
 * through requestPageData. beginId, lastBeginId, pageSize and the inherited request field are
 * shared by menu selection, scrolling, paging and the response handler, so each path sets beginId
 * before asking for data. Choosing a row copies the visible codes into GlobalState and opens
 * MinuteScreen.
 */
package com.android.dazhihui.classic.view;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.WarnActivity;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.codec.DataDecoder;
import com.android.dazhihui.classic.codec.ContentDecoder;
import com.android.dazhihui.classic.ctrl.MenuPanel;
import com.android.dazhihui.classic.ctrl.StockTableView;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.util.BitmapLoader;
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.widget.BottomButton;
import com.android.dazhihui.classic.widget.TableLayout;
import com.android.dazhihui.classic.widget.TaskBar;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.Vector;

@NBSInstrumented
public class StockPondScreen extends WindowsManager implements TraceFieldInterface {

	/**
	 * chartFrame hosts the chart view in chart mode; menuFrame hosts the menu panel for the whole
	 * life of the screen.
	 */
	private FrameLayout	chartFrame, menuFrame;
	private TableLayout tableLayout;
	/**
	 * Column titles loaded in initLayout; their count sets the width of each parsed table row, so
	 * a table reply arriving before initLayout would fail.
	 */
	String[] tableHeaders = null;
	private MenuPanel indexMenu;
	private StockTableView chartView;
	private String subName = "";
	private int marketType, viewType;
	private int mainId, subId;
	/**
	 * beginId is the first row index asked of the server; lastBeginId is the beginId of the last
	 * table reply that was appended, used to tell a new page from a refresh of the same page.
	 */
	private int beginId = 0, lastBeginId = 0;
	/**
	 * totalCount comes from each reply; pageSize is the row count requested, set by switchView and
	 * onPageScroll.
	 */
	private int totalCount, pageSize;
	private int pageIndex, pageCount;
	private boolean noMenuData;
	/**
	 * Codes of the rows last parsed, index-aligned with the displayed rows; reset to null when
	 * parsing fails so onRowClicked stops early in chart mode.
	 */
	private String[] codeNames = null;
	private String warnBody;
	private String warnTitle;

	@Override
	public void handleError(Exception arg0) {
	}

	@Override
	public void releaseResources() {
	}

	/**
	 * Handles three reply blocks by id. An alert block, if present, is handled alone and the table
	 * and chart blocks are not read. Otherwise the table and chart blocks are each parsed when
	 * present, followed by a check that may drop the repeating request. Any parse error clears
	 * codeNames.
	 */
	@Override
	public void handleResponseData(ResponsePacket response) {
		try {
			byte[] buffer = response.getValue(2954);
			if (buffer != null) {
				DataStreamReader sReader = new DataStreamReader(buffer);
				// The leading unsigned short is read and discarded so the reader lands on the
				// string.
				sReader.readUnsignedShort();
				String value = sReader.readString();
				ContentDecoder parser = new ContentDecoder(this);
				parser.decode(value.getBytes());
				warnBody = parser.getBody();
				warnTitle = parser.getTitle();
				Bundle bundle = new Bundle();
				bundle.putInt("type", 101);
				bundle.putString("body", warnBody);
				bundle.putString("title", warnTitle);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(this, WarnActivity.class);
				// The caller is registered before the activity starts so WarnActivity can reach
				// this screen.
				WarnActivity.setCaller(this);
				startActivity(intent);
			} else {
				buffer = response.getValue(2950);// tableLayout数据
				if (buffer != null) {
					DataStreamReader sReader = new DataStreamReader(buffer);
					tableLayout.setMoreInfo(false);
					sReader.readUnsignedShort();// iUnUsed
					totalCount = sReader.readUnsignedShort();
					// In the table block the date comes before the row count; the chart block
					// reads these two in the opposite order.
					int dateNum = sReader.readRawInt();
					int num = sReader.readUnsignedShort();
					// Rows are filled in stream order: the index Math.abs(i - num + 1) equals num
					// - 1 - i, so with num = 3 the loop i = 2, 1, 0 writes rows 0, 1, 2.
					String[][] value = new String[num][tableHeaders.length];
					String[] code = new String[num];
					codeNames = code;
					int[][] color = new int[num][tableHeaders.length];
					int i;
					// More rows remain on the server when this batch does not reach totalCount,
					// e.g. beginId 20 plus 10 rows against totalCount 40.
					if (num + beginId < totalCount) {
						tableLayout.setMoreInfo(true);
					}
					tableLayout.setAllLength(totalCount);
					for (i = num - 1; i >= 0; i--) {
						code[Math.abs(i - num + 1)] = sReader.readString();
						value[Math.abs(i - num + 1)][0] = sReader.readString();// 名称
						color[Math.abs(i - num + 1)][0] = 0xFFFF9C00;
						int type = sReader.readByte();
						int decp = sReader.readByte();
						sReader.readUnsignedShort();
						int balance = sReader.readRawInt();
						sReader.readRawInt();
						sReader.readRawInt();
						sReader.readRawInt();
						int nowPrice = sReader.readRawInt();
						int closeNow = sReader.readRawInt();
						int dateCur = sReader.readRawInt();
						int ddd = sReader.readRawInt();
						// Only items of type 7 or 8 keep the separately read price as nowPrice;
						// every other type compares against balance instead.
						if (type != 7 && type != 8) {
							nowPrice = balance;
						}

						// When the row's timestamp falls on the reply's date, the time column
						// shows a clock time instead of a date.
						String strDateNum = PriceFormat.formatTradeDate(dateNum);
						String strDateCur = UrlRouter.formatPackedDate(dateCur);
						if (strDateNum.equals(strDateCur)) {
							strDateCur = UrlRouter.formatPackedClock(
									dateCur);
						}
						// A non-zero closeNow replaces balance, so column 4 measures ddd against
						// closeNow when one was sent.
						if (closeNow != 0) {
							balance = closeNow;
						}
						value[Math.abs(i - num + 1)][1] = strDateCur;// 时间
						color[Math.abs(i - num + 1)][1] = 0xFFFFFFFF;
						value[Math.abs(i - num + 1)][2] = PriceFormat.formatPrice(ddd, decp);
						color[Math.abs(i - num + 1)][2] = 0xFFFFFFFF;
						value[Math.abs(i - num + 1)][3] = PriceFormat.formatPrice(
								closeNow, decp);
						color[Math.abs(i - num + 1)][3] =
								PriceFormat.getPriceColor(closeNow, nowPrice);
						value[Math.abs(i - num + 1)][4] = PriceFormat.formatChange(balance,
								ddd);
						color[Math.abs(i - num + 1)][4] =
								PriceFormat.getPriceColor(balance, ddd);
						value[Math.abs(i - num + 1)][5] = PriceFormat.formatChange(closeNow, nowPrice);
						color[Math.abs(i - num + 1)][5] = color[Math.abs(i - num + 1)][3];
						value[Math.abs(i - num + 1)][6] = code[Math.abs(i - num + 1)];
						color[Math.abs(i - num + 1)][6] = 0xFFFFFF00;
					}
					tableLayout.setSendId(beginId);
					// A batch replaces rather than refreshes when the start row moved or the table
					// is empty. Example: first load with beginId 0, lastBeginId 0 and no rows
					// gives true; a later reply for the same beginId with rows shown gives false.
					boolean useNewData = beginId != lastBeginId || tableLayout.getDataLen() <= 0;

					tableLayout.appendData(useNewData ? 1 : 0, value, color);

					tableLayout.setLoadingEnabled(false);

					// Only a moved start row adjusts paging: moving forward may call loadPrevPage,
					// moving back calls undoPageShift, and lastBeginId is then brought level so
					// later replies for this page count as refreshes.
					if (beginId != lastBeginId) {
						// 如果获取数据小于50个，表示最后页，就不继续获取
						if (beginId > lastBeginId) {
							// loadPrevPage runs only when the table already holds at least 50 rows
							// after this append.
							if (tableLayout.getDataLen() >= 50) {
								tableLayout.loadPrevPage();
							}
						} else {
							tableLayout.undoPageShift();
						}
						lastBeginId = beginId;
					}

					// After a new page arrives, the repeating request is rebuilt to cover the
					// table's current first row and length.
					if (useNewData) {
						requestPageData();
					}
				}

				buffer = response.getValue(2951);// 图形数据
				if (buffer != null) {
					DataStreamReader sReader = new DataStreamReader(buffer);
					chartView.setMoreInfo(false);
					sReader.readUnsignedShort();// iUnUsed
					// totalCount is overwritten here too, so the chart's page count uses the chart
					// reply's total.
					totalCount = sReader.readUnsignedShort();
					int num = sReader.readUnsignedShort();
					int dateNum = sReader.readRawInt();
					sReader.readByte();

					codeNames = new String[num];
					String[][] value = new String[num][7];
					int[][] color = new int[num][7];
					int[] dtype = new int[num];
					int i, j, dwRows;

					if (num + beginId < totalCount) {
						chartView.setMoreInfo(true);
					}

					int kLineLen = 0, minuteLen = 0;
					int[] dwLen = new int[num];
					int[][][] dwData = new int[num][][];
					int[] closePrices = new int[num];
					int balance = 0, closeNow = 0, year = 0, ddd = 0;
					int[][] labelColors = new int[num][];
					String[][] labels = new String[num][];

					int decp=0;
					// Each record carries code, name, prices, a list of labelled values and then
					// one packed series, read in that order; any short field shifts every later
					// read.
					for (i = num - 1; i >= 0; i--) {
						value[Math.abs(i - num + 1)][1] = sReader.readString();// 代码
						codeNames[Math.abs(i - num + 1)] = value[Math
								.abs(i - num + 1)][1];
						value[Math.abs(i - num + 1)][0] = sReader.readString();// 名称
						parseMarket(value[Math.abs(i - num + 1)][1]);
						int mStock = sReader.readByte();// 所属商品
						decp = sReader.readByte();// 精度
						sReader.readUnsignedShort(); // 单位
						balance = sReader.readRawInt();// 昨收
						sReader.readRawInt();// 今开
						sReader.readRawInt();// 开始
						sReader.readRawInt();// 停牌
						closeNow = sReader.readRawInt();// 最新
						ddd = sReader.readRawInt();// 最新
						year = sReader.readRawInt();// 年月日

						// Types 7 and 8 use closeNow as the reference close; all other types use
						// balance. This reference drives the price colour and column 5.
						if (mStock == 7 || mStock == 8) {
							closePrices[Math.abs(i - num + 1)] = closeNow;
						} else {
							closePrices[Math.abs(i - num + 1)] = balance;
						}

						// Each labelled entry is an id plus two ints. The first entry supplies the
						// time and position values shown in columns 3 and 4, unless marketType is
						// 105, where an entry with id 104 overrides them.
						int posCount = sReader.readUnsignedShort();
						labels[Math.abs(i - num + 1)] = new String[posCount];
						labelColors[Math.abs(i - num + 1)] = new int[posCount];
						int posDate = 0, posnow = 0;

						for (j = 0; j < posCount; j++) {
							int posName = sReader.readUnsignedShort();
							int closePrice1 = sReader.readRawInt();
							int openPrice = sReader.readRawInt();
							if (j == 0) {
								posDate = closePrice1;
								posnow = openPrice;
							}
							if (marketType == 105 && posName == 104) {// 总仓
								posDate = closePrice1;
								posnow = openPrice;
							}
							// Label text is looked up among the menu children by the entry id,
							// giving an empty string when no child matches.
							labels[Math.abs(i - num + 1)][j] = getNameByCode(posName);
							labelColors[Math.abs(i - num + 1)][j] = closePrice1;
						}

						// The series header byte is signed. A value of -127 means the payload must
						// go through DataDecoder, keyed by the row's reference close, and the real
						// type byte and length are then read from the decoded bytes.
						dtype[Math.abs(i - num + 1)] = sReader.readByte();
						int isDecode = // 是否加密
						dtype[Math.abs(i - num + 1)] >> 7;
						int length = sReader.readUnsignedShort(); // 数据长度
						byte[] info = sReader.readFixedBytes(length);

						if (dtype[Math.abs(i - num + 1)] == -127) {// 当数据加密
							info = DataDecoder.decode(info,
									dtype[Math.abs(i - num + 1)], length,
									closePrices[Math.abs(i - num + 1)]);
						}

						DataStreamReader reader = new DataStreamReader(info);

						// 负数，类型加密
						if (dtype[Math.abs(i - num + 1)] == -127) {
							// 解密后先读报文类型
							dtype[Math.abs(i - num + 1)] = reader.readByte();
							isDecode = dtype[Math.abs(i - num + 1)] >> 7;
							dtype[Math.abs(i - num + 1)] &= 0x7f;
							length = reader.readUnsignedShort(); // 数据长度
						} else {
							// Only the low seven bits are kept as the series type.
							dtype[Math.abs(i - num + 1)] &= 0x7f;
						}

						// 当前价 [2]
						value[Math.abs(i - num + 1)][2] = PriceFormat.formatPrice(
								ddd, decp);
						color[Math.abs(i - num + 1)][2] =
								PriceFormat.getPriceColor(ddd, closePrices[Math.abs(i - num + 1)]);

						// 时间 [3]
						String strDateNum = PriceFormat.formatTradeDate(dateNum);
						String strDateCur = UrlRouter.formatPackedDate(posDate);

						// Rows stamped on the reply's date show a clock time and use one shared
						// highlight colour for name, code, time and position; other rows use the
						// plain colour.
						if (strDateNum.equals(strDateCur)) {// 时间为当前时间分钟
							strDateCur = UrlRouter.formatPackedClock(
									posDate);
							color[Math.abs(i - num + 1)][0] = 0xFFFFFF00;
							color[Math.abs(i - num + 1)][1] = 0xFFFFFF00;
							value[Math.abs(i - num + 1)][3] = strDateCur;
							color[Math.abs(i - num + 1)][3] = 0xFFFFFF00;

							// 总持仓 [4]
							value[Math.abs(i - num + 1)][4] =
									PriceFormat.formatPrice(posnow, decp);
							color[Math.abs(i - num + 1)][4] = 0xFFFFFF00;
						} else {
							color[Math.abs(i - num + 1)][0] = 0xFFFFFFFF;
							color[Math.abs(i - num + 1)][1] = 0xFFFFFFFF;
							value[Math.abs(i - num + 1)][3] = strDateCur;
							color[Math.abs(i - num + 1)][3] = 0xFFFFFFFF;

							// 总持仓 [4]
							value[Math.abs(i - num + 1)][4] =
									PriceFormat.formatPrice(posnow, decp);
							color[Math.abs(i - num + 1)][4] = 0xFFFFFFFF
									| 0xFF000000;
						}

						// A non-zero ddd replaces balance before column 6 is computed, so column 6
						// then compares the position value against ddd.
						if (ddd != 0) {
							balance = ddd;
						}

						// For marketType 105, column 6 compares the value read into year with the
						// position value instead of using balance.
						if (marketType == 105) {// 持仓图标识
							// 持仓变化量 [6]
							value[Math.abs(i - num + 1)][6] = PriceFormat.formatChange(
									year, posnow);
							color[Math.abs(i - num + 1)][6] = PriceFormat.getPriceColor(year, posnow);
						} else {
							// 涨跌 [6]
							value[Math.abs(i - num + 1)][6] = PriceFormat.formatChange(
									balance, posnow);
							color[Math.abs(i - num + 1)][6] =
									PriceFormat.getPriceColor(balance, posnow);
						}

						// 涨跌幅 [5]
						value[Math.abs(i - num + 1)][5] = PriceFormat.formatChange(
								ddd, closePrices[Math.abs(i - num + 1)]);
						color[Math.abs(i - num + 1)][5] = color[Math.abs(i - num + 1)][2];

						// Type 1 holds pairs of ints, 8 bytes each, so the pair count is length /
						// 8. Any other type holds five-int records of 20 bytes, capped at 8
						// records; e.g. length 200 gives 10, cut to 8.
						if (dtype[Math.abs(i - num + 1)] == 1) {// 解码各个数据
							dwLen[Math.abs(i - num + 1)] = length / 8;
							// The row capacity depends on the market parsed from this row's code:
							// 271 for market 4, 201 for market 5, 241 otherwise.
							dwRows = 241;
							if (market == 4) {
								dwRows = 271;
							} else if (market == 5) {
								dwRows = 201;
							}
							dwData[Math.abs(i - num + 1)] = new int[dwRows][2];
							for (j = 0; j < dwLen[Math.abs(i - num + 1)]; j++) {
								dwData[Math.abs(i - num + 1)][j][0] = reader.readRawInt();
								dwData[Math.abs(i - num + 1)][j][1] = reader.readRawInt();
							}

							minuteLen++;

						} else {
							dwLen[Math.abs(i - num + 1)] = length / 20;
							if (dwLen[Math.abs(i - num + 1)] > 8) {
								dwLen[Math.abs(i - num + 1)] = 8;
							}
							dwData[Math.abs(i - num + 1)] = new int[dwLen[Math.abs(i
									- num + 1)]][5];
							for (j = 0; j < dwLen[Math.abs(i - num + 1)]; j++) {
								dwData[Math.abs(i - num + 1)][j][0] = reader.readRawInt();
								dwData[Math.abs(i - num + 1)][j][1] = reader.readRawInt();
								dwData[Math.abs(i - num + 1)][j][2] = reader.readRawInt();
								dwData[Math.abs(i - num + 1)][j][3] = reader.readRawInt();
								dwData[Math.abs(i - num + 1)][j][4] = reader.readRawInt();
							}

							kLineLen++;
						}
					}

					// The chart is reset and then given the table columns, series counts, types,
					// lengths, reference closes and labels before any series is added.
					chartView.reset();
					chartView.setTableData(value, color);
					chartView.setKlineLen(kLineLen);
					chartView.setMinuteLen(minuteLen);
					chartView.setType(dtype);
					chartView.setDataLen(dwLen);
					chartView.setClosePrice(closePrices);
					chartView.setLabels(labels, labelColors);

					for (i = 0; i < dwData.length; i++) {
						// Every series is added with the precision of the last row parsed, since
						// decp is overwritten on each loop pass.
						chartView.addSeries(i, dwData[i], decp);
					}

					// Rounds up: totalCount 10 with pageSize 3 gives 4 pages.
					pageCount = (totalCount % pageSize == 0 ? totalCount
							/ pageSize
							: totalCount / pageSize + 1);
					// Example with pageSize 3: beginId 3 gives 3 / 3 + 1 = 2; beginId 4 gives (4 +
					// 1) / 3 + 1 = 2; so the title reads 2/4.
					pageIndex = (beginId % pageSize == 0 ? beginId / pageSize
							+ 1
							: (beginId + 1) / pageSize + 1);
					super.setTitle(pageIndex + "/" + pageCount);
				}
				// Whichever block arrived, the repeating request is dropped unless
				// GlobalState.currentPage is between 9 and 15, with page 15 kept only while
				// GlobalState.pageSize is under 30.
				if (GlobalState.currentPage < 9
						|| GlobalState.currentPage > 15
						|| (GlobalState.currentPage == 15
						&& GlobalState.pageSize >= 30)) {
					removeTradeRequest(this.request);
				}
			}
		} catch (Exception e) {
			codeNames = null;
			e.printStackTrace();
		}

	}

	//解析市场编号
	int market;
	/**
	 * Maps the two-letter prefix of a stock code to a market number stored in the shared field;
	 * prefixes not listed give 6. A code shorter than two characters or null throws inside the
	 * try, so market keeps its previous value.
	 */
	public void parseMarket(String stockcode) {
		try {
			String strFlag = stockcode.substring(0, 2);
			if (strFlag.equals("SH")) {
				market = 0;
			} else if (strFlag.equals("SZ")) {
				market = 1;
			} else if (strFlag.equals("FE")) {
				market = 1;
			} else if (strFlag.equals("SC")) {
				market = 3;
			} else if (strFlag.equals("DC")) {
				market = 3;
			} else if (strFlag.equals("ZC")) {
				market = 3;
			} else if (strFlag.equals("SF")) {
				market = 4;
			} else if (strFlag.equals("SG")) {
				market = 5;
			} else {
				market = 6;
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onInitData() {
		Resources r = getResources();
		// Menu backgrounds are scaled horizontally by scaleX; computeLayout reads their heights,
		// so this must run before computeLayout.
		GlobalState.mainMenuBgBitmap = BitmapLoader.loadScaledBitmap(r,
				R.drawable.mainmenu_bg, GlobalState.scaleX, GlobalState.scaleBase);
		GlobalState.subMenuBgBitmap = BitmapLoader.loadScaledBitmap(r,
				R.drawable.submenu_bg, GlobalState.scaleX, GlobalState.scaleBase);
		GlobalState.mainMenuDownBitmap = BitmapLoader.loadScaledBitmap(r,
				R.drawable.mainmenu_down, GlobalState.scaleX, GlobalState.scaleBase);
		GlobalState.subMenuDownBitmap = BitmapLoader.loadScaledBitmap(r,
				R.drawable.submenu_down, GlobalState.scaleX, GlobalState.scaleBase);

		// The plain and pressed icon sets share the same slot order, index 1 being filled last in
		// both.
		GlobalState.largeBitmaps[0] = BitmapLoader.loadScaledBitmap(r, R.drawable.zdph,
				GlobalState.scaleUnit, GlobalState.scaleUnit);
		GlobalState.largeBitmaps[2] = BitmapLoader.loadScaledBitmap(r, R.drawable.cy1h,
				GlobalState.scaleUnit, GlobalState.scaleUnit);
		GlobalState.largeBitmaps[3] = BitmapLoader.loadScaledBitmap(r, R.drawable.cy2h,
				GlobalState.scaleUnit, GlobalState.scaleUnit);
		GlobalState.largeBitmaps[4] = BitmapLoader.loadScaledBitmap(r, R.drawable.nlc,
				GlobalState.scaleUnit, GlobalState.scaleUnit);
		GlobalState.largeBitmaps[5] = BitmapLoader.loadScaledBitmap(r, R.drawable.gcc,
				GlobalState.scaleUnit, GlobalState.scaleUnit);
		GlobalState.largeBitmaps[1] = BitmapLoader.loadScaledBitmap(r, R.drawable.qqsc,
				GlobalState.scaleUnit, GlobalState.scaleUnit);

		GlobalState.smallBitmaps[0] = BitmapLoader.loadScaledBitmap(r,
				R.drawable.zdph_down, GlobalState.scaleUnit, GlobalState.scaleUnit);
		GlobalState.smallBitmaps[2] = BitmapLoader.loadScaledBitmap(r,
				R.drawable.cy1h_down, GlobalState.scaleUnit, GlobalState.scaleUnit);
		GlobalState.smallBitmaps[3] = BitmapLoader.loadScaledBitmap(r,
				R.drawable.cy2h_down, GlobalState.scaleUnit, GlobalState.scaleUnit);
		GlobalState.smallBitmaps[4] = BitmapLoader.loadScaledBitmap(r,
				R.drawable.nlc_down, GlobalState.scaleUnit, GlobalState.scaleUnit);
		GlobalState.smallBitmaps[5] = BitmapLoader.loadScaledBitmap(r,
				R.drawable.gcc_down, GlobalState.scaleUnit, GlobalState.scaleUnit);
		GlobalState.smallBitmaps[1] = BitmapLoader.loadScaledBitmap(r,
				R.drawable.qqsc_down, GlobalState.scaleUnit, GlobalState.scaleUnit);
	}

	@Override
	public void computeLayout() {
		// buttonBarHeight is computed once, while still 0, and then reused.
		if (GlobalState.buttonBarHeight == 0) {
			// Example: a region height of 20 with textScale 1.5 and density 2 gives 20 * 1.5 + 8 =
			// 38.
			GlobalState.buttonBarHeight = (int) (GlobalState.defaultRegion.getHeight()
					* GlobalState.textScale + 4.0F * GlobalState.density);
		}

		// regionF and regionE get identical geometry below both menu bitmaps. mainMenuBgBitmap and subMenuBgBitmap
		// must already be loaded.
		GlobalState.regionF = new ScreenRect(0,
				GlobalState.mainMenuBgBitmap.getHeight() + GlobalState.subMenuBgBitmap.getHeight(),
				GlobalState.screenWidth, GlobalState.screenHeight -
				GlobalState.bottomButtonHeight - GlobalState.mainMenuBgBitmap.getHeight()
				- GlobalState.subMenuBgBitmap.getHeight() - GlobalState.buttonBarHeight);
		// tableRect is what switchView reads to size and place the table: full width, starting
		// under both menu bars, with height left after the bottom button, both menu bars and the
		// button bar.
		GlobalState.tableRect = new ScreenRect(0,
				GlobalState.mainMenuBgBitmap.getHeight() + GlobalState.subMenuBgBitmap.getHeight(),
				GlobalState.screenWidth, GlobalState.screenHeight -
				GlobalState.bottomButtonHeight - GlobalState.mainMenuBgBitmap.getHeight()
				- GlobalState.subMenuBgBitmap.getHeight() - GlobalState.buttonBarHeight);
	}

	@Override
	public void initLayout() {
		// screenId set here is sent with every request built by this screen.
		tableHeaders = getResources().getStringArray(
				R.array.stockpond_table_header);
		screenId = 5200;
		Bundle bundle = getIntent().getExtras();
		mainId = 0;

		if (bundle != null) {
			subId = bundle.getInt("sid");
			mainId = bundle.getInt("mid");
		}

		// Saved state is read after the intent extras, so a restored screen returns to the menu
		// position it last saved.
		if (savedState != null) {
			subId = savedState.getInt("smId");
			mainId = savedState.getInt("mmId");
		}
		setContentView(R.layout.stockpond_layout);

		chartFrame = (FrameLayout) findViewById(R.id.stockpond_frame);
		menuFrame = (FrameLayout) findViewById(R.id.stockpond_menu);

		tableLayout = (TableLayout) findViewById(R.id.stockpond_tableLayout);
		BottomButton buttonPanel = (BottomButton) findViewById(R.id.stockpond_button);
		TaskBar taskBar = (TaskBar) findViewById(R.id.stockpond_btnbar);
		taskBar.setLeftId(14);
		taskBar.setRightId(5);


		int mainType = 0;
		// With no menu controls the screen runs with mainType 0 and selectMenuItem leaves the
		// board and view mode unset; otherwise mainId must be a valid index into
		// GlobalState.controls.
		if (GlobalState.controls == null ||
				GlobalState.controls.length == 0) {
			noMenuData = true;
		} else {
			String subTitle = null;
			noMenuData = false;
			subTitle = GlobalState.controls[mainId].name;
			mainType = GlobalState.controls[mainId].menuType;
		}

		indexMenu = new MenuPanel(this, 10, mainType);
		indexMenu.setMainIndex(mainId);
		indexMenu.setMainFocus(true);
		indexMenu.setSubIndex(subId);
		indexMenu.setSubFocus(true);
		menuFrame.addView(indexMenu);//菜单栏添加到了FrameLayout中
		// Selecting the starting item builds the views and sends the first request, so the screen
		// shows data without user input.
		selectMenuItem(mainId, subId);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("smId", subId);
		outState.putInt("mmId", mainId);
	}

	/**
	 * viewType 1 gives table mode with pageSize taken from GlobalState.gridRows and chartView set
	 * to null; any other value builds a fresh StockTableView, dropping the previous chart's state,
	 * and uses pageSize 3.
	 */
	public void switchView() {
		if (viewType == 1) {// 表格模式
			chartFrame.removeAllViews();
			chartFrame.setVisibility(View.GONE);//图表界面隐藏
			tableLayout.setVisibility(View.VISIBLE);//表格界面显示
			chartView = null;
			tableLayout.setHeaders(tableHeaders);
			tableLayout.setCanClick(null);
			tableLayout.setHeadColum(0);

			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(GlobalState.tableRect
					.getWidth(), GlobalState.tableRect.getHeight());
			param.setMargins(GlobalState.tableRect.getX(),
					GlobalState.tableRect.getY(), 0, 0);
			tableLayout.setLayoutParams(param);
			pageSize = GlobalState.gridRows;
		} else {
			pageSize = 3;
			chartFrame.setVisibility(View.VISIBLE);//图表界面显示
			tableLayout.setVisibility(View.GONE);//表格界面隐藏
			chartFrame.removeAllViews();
			chartView = new StockTableView(this);
			chartFrame.addView(chartView);
		}
	}

	public void selectMenuItem(int mId, int sId) {
		mainId = mId;
		subId = sId;
		String subTitle = "";
		// Only when menu data exists are the board code, view mode and names read, and the start
		// rows reset to 0; sId must be a valid child index of controls[mId].
		if (!noMenuData) {
			marketType = GlobalState.controls[mId].children[sId].code;
			viewType = GlobalState.controls[mId].children[sId].viewType;
			beginId = 0;
			lastBeginId = 0;
			subName = GlobalState.controls[mId].children[sId].name;
			subTitle = GlobalState.controls[mId].name;
			int mainType = GlobalState.controls[mId].code;
		}
		tableLayout.clearData(); // another board's rows go
		switchView();
		super.setTitle(subTitle);//设置标题
		requestData(viewType, true);//请求数据
	}

	// 请求数据
	public void requestData(int view, boolean isProgress) {
		// Table requests honour isProgress and are sent once. Chart requests always show progress
		// and are also registered as the repeating request, replacing the previous one.
		PacketWriter[] writer = new PacketWriter[1];
		if (view == 1) {
			removeTradeRequest(this.request);
			writer[0] = new PacketWriter(2950);
			writer[0].writeShort(marketType);
			writer[0].writeShort(beginId);
			writer[0].writeShort(pageSize);
			sendRequest(new RequestPacket(writer, screenId), isProgress);// 表格数据
		} else {
			writer[0] = new PacketWriter(2951);
			writer[0].writeShort(marketType);
			writer[0].writeShort(beginId);
			writer[0].writeShort(pageSize);
			// The chart request carries two extra bytes after the page fields that the table
			// request does not.
			writer[0].writeByte(1);
			writer[0].writeByte(8);
			removeTradeRequest(this.request);
			RequestPacket request = new RequestPacket(writer, screenId);
			sendRequest(request, true);// 图表数据
			addTradeRequest(request);
			this.request = request;
		}
	}

	/**
	 * Builds a table request covering exactly the rows the table now holds, from its first row for
	 * its current length, and registers it as the repeating request without sending it directly.
	 */
	public void requestPageData() {
		PacketWriter[] writer = new PacketWriter[1];
		writer[0] = new PacketWriter(2950);
		writer[0].writeShort(marketType);
		writer[0].writeShort(tableLayout.getBeginId());
		writer[0].writeShort(tableLayout.getDataLen());
		RequestPacket request = new RequestPacket(writer, screenId);
		removeTradeRequest(this.request);
		addTradeRequest(request);
		this.request = request;
	}

	/**
	 * Direction 2 scrolls back and direction 3 forward, both fetching 10 rows through the table
	 * path. Back stops at row 0: a table starting at row 25 asks from 15, one starting at 7 asks
	 * from 0. Forward needs rows and more data on the server, and starts after the last shown row.
	 */
	@Override
	public void onPageScroll(int direction) {

		if (direction == 2) {
			if (beginId == 0) {
				return;
			}
			removeTradeRequest(this.request);
			pageSize = 10;
			beginId = (tableLayout.getBeginId() - pageSize) > 0 ? tableLayout
					.getBeginId() - pageSize : 0;
			requestData(1, false);
		} else if (direction == 3) {
			if (tableLayout.getData() == null || !tableLayout.hasMoreData())// 没有新数据就不能翻页
				return;
			removeTradeRequest(this.request);
			beginId = tableLayout.getEndId() + 1;
			pageSize = 10;
			requestData(1, false);
		}
	}

	/**
	 * Asks the server for alert text; the reply is handled at the top of handleResponseData, which
	 * opens WarnActivity.
	 */
	public void requestWarnInfo() {
		int choice = 1;
		PacketWriter writer = new PacketWriter(2954);
		writer.writeShort(choice);
		writer.writeShort(0);
		sendRequest(new RequestPacket(writer, screenId), true);
		writer.close();
	}

	public int getMainId() {
		return mainId;
	}

	public int getSubId() {
		return subId;
	}

	/**
	 * Scans every control that has children and returns the name of the first child whose code
	 * matches, or an empty string when there are no controls or no match.
	 */
	public String getNameByCode(int code) {
		if (GlobalState.controls == null) {
			return "";
		}
		for (int i = 0; i < GlobalState.controls.length; i++) {
			if (GlobalState.controls[i].count > 0) {
				for (int j = 0; j < GlobalState.controls[i].children.length; j++) {
					if (code == GlobalState.controls[i].children[j].code) {
						return GlobalState.controls[i].children[j].name;
					}
				}
			}
		}
		return "";
	}

	@Override
	public void onSwipeDown() {
		if (chartView != null) {
			chartView.requestMore();
		}
	}

	@Override
	public void onSwipeUp() {
		if (chartView != null) {
			chartView.showDetail();
		}
	}

	int keyCode;

	/**
	 * Back starts MainScreen first when this is the only screen left on the stack, so leaving
	 * never empties it; keys not handled here go to the chart in chart mode.
	 */
	@Override
	public boolean onKeyDown(int _keyCode, KeyEvent event) {
		keyCode = _keyCode;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (GlobalState.screenStack.size() <= 1) {
					startScreen(MainScreen.class);
				}
				GlobalState.screenStack.removeElement(this);
				finish();
				break;
			case KeyEvent.KEYCODE_SEARCH:
				startScreen(SearchStockScreen.class);
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				onRowClicked();
				break;
			default:
				if (chartView != null) {
					chartView.onTabSelected(keyCode);
				}
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int _keyCode, KeyEvent event) {
		// The stored key code lasts only while the key is held.
		keyCode = 0;
		return super.onKeyUp(_keyCode, event);
	}

	/**
	 * Coordinates are shifted by contentTop so the chart and menu get positions relative to the
	 * content area. The gesture detector sees each event first, and the method always reports the
	 * event as consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int type = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		y -= GlobalState.contentTop;
		x += 0;

		gestureDetector.onTouchEvent(event);
		switch (type) {
			case MotionEvent.ACTION_DOWN:
				if (chartView != null) {
					chartView.onTouchDown(x, y);
				}
				indexMenu.onTouchDown(x, y);
				break;
			case MotionEvent.ACTION_UP:
				if (chartView != null) {
					chartView.onTouchUp(x, y);//传值给图表界面chartView
				}
				indexMenu.onTouchUp(x, y);
				break;
		}
		return true;
	}

	/**
	 * A tap sends a leave event at the tap point to the chart, if any, and to the menu, and only
	 * once the menu exists.
	 */
	@Override
	public void onTapAt(MotionEvent event) {
		if (indexMenu != null) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			y -= GlobalState.contentTop;
			if (chartView != null) {
				chartView.onTouchLeave(x, y);
			}
			indexMenu.onTouchLeave(x, y);
		}
	}

	/**
	 * Chart command 2 moves one page back and command 3 one page forward. Back on page 1 is
	 * refused; otherwise beginId is clamped at 0. Each move rebuilds the view and requests the new
	 * page with progress shown.
	 */
	@Override
	public boolean handlePaging() {
		if (chartView != null) {
			if (chartView.command == 2) {
				if (pageIndex == 1) {
					return false;
				}
				beginId = beginId - pageSize < 0 ? 0 : beginId - pageSize;
				switchView();
				requestData(viewType, true);
				return true;
			} else if (chartView.command == 3) {
				beginId = beginId + pageSize;
				switchView();
				requestData(viewType, true);
				return true;
			}
		}
		return false;
	}

	// 打开分时图
	@Override
	public void onRowClicked() {
		// In table mode the row is taken from the table's codes and selection; in chart mode from
		// codeNames and the chart's selection. The chosen index and the full list of codes are
		// copied into GlobalState before MinuteScreen opens. With neither view active, the screen
		// opens with empty code and name.
		String code = "", name = "";

		if (tableLayout.getVisibility() == View.VISIBLE) {
			Vector<String> table = tableLayout.getCode();
			if (table == null) return;
			int acturalIndex = tableLayout.getSelection();
			int length = table.size();
			if (acturalIndex < 0 || acturalIndex >= length) return;
			code = table.elementAt(acturalIndex);
			String[] strData = (String[]) tableLayout.getData().elementAt(
					acturalIndex);
			name = strData[0];
			// Indexes outside the code list return early above, so the stored index always fits
			// warningNames.
			GlobalState.warningLevel = acturalIndex;
			GlobalState.warningNames = new String[length];

			for (int i = 0; i < table.size(); i++) {
				GlobalState.warningNames[i] = table.elementAt(i);
			}
		} else if (chartView != null) {
			// A failed parse leaves codeNames null, which stops the click here.
			if (codeNames == null) return;
			int acturalIndex = chartView.getSelectIndex();
			if (acturalIndex >= codeNames.length)
				return;
			String[] strData = chartView.getSelectItem();
			code = codeNames[acturalIndex];
			name = strData[0];
			GlobalState.warningLevel = acturalIndex;
			GlobalState.warningNames = new String[codeNames.length];
			System.arraycopy(codeNames, 0, GlobalState.warningNames, 0,
					GlobalState.warningNames.length);
		}

		Bundle bundle = new Bundle();
		bundle.putString("code", code);
		bundle.putString("name", name);
		startScreenWithBundle(MinuteScreen.class, bundle);
		MinuteScreen.setSourceScreen(this);
	}

	@Override
	public void populateMenu(Menu menu) {
		super.inflateMenu(R.menu.stockpond_menu, menu);
		// The extra menu group is shown only while the phone number or user id is empty.
		if (GlobalState.phoneNumber.length() == 0
				|| GlobalState.userId.length() == 0) {
			menu.setGroupVisible(R.id.stockpond_group, true);
		}
	}

	@Override
	public void onMenuSelected(int id) {
		switch (id) {
			case R.id.menu_stockpond1:
				// Without a phone number or user id, a stored user name and password lead to
				// RegisterScreen; otherwise an alert of type 33 is shown. Users with both values
				// go to MainScreen with type 2.
				if (GlobalState.phoneNumber.length() == 0
						|| GlobalState.userId.length() == 0) {
					if (GlobalState.userName.length() > 0
							&& GlobalState.userPassword.length() > 0) {
						Bundle bundle = new Bundle();
						bundle.putInt("screenId", 503);
						startScreenWithBundle(RegisterScreen.class, bundle);
					} else {
						Bundle bundle = new Bundle();
						bundle.putInt("type", 33);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(this, WarnActivity.class);
						startActivity(intent);

					}
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("type", 2);
					startScreenWithBundle(MainScreen.class, bundle);
				}
				break;
			case R.id.menu_stockpond2:
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 503);
				startScreenWithBundle(RegisterScreen.class, bundle);
				break;
			case R.id.menu_stockpond3:
				requestWarnInfo();
				break;
			case R.id.menu_stockpond4:
				// This reuses the bundle variable declared under the previous case, which is still
				// in scope within the switch; it gets a fresh Bundle before use.
				bundle = new Bundle();
				bundle.putInt("type", 2);
				startScreenWithBundle(MainScreen.class, bundle);
				break;
		}
	}

	/**
	 * postInvalidate queues a redraw of the menu and chart, so this may be called off the UI
	 * thread.
	 */
	@Override
	public void refreshData() {
		if (indexMenu != null)
			indexMenu.postInvalidate();

		if (chartView != null)
			chartView.postInvalidate();
	}

	/**
	 * The onCreate hook starts tracing after the superclass runs, while onPostCreate,
	 * onPostResume, onStart and onStop report to the tracing library before calling the
	 * superclass.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NBSTraceEngine.startTracing(this.getClass().getName());
	}


	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
		super.onPostCreate(savedInstanceState);
	}


	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
		super.onPostResume();
	}


	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
	}


	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}
}
