/*
 * Shows one of several market lists, chosen from those loaded by MarketTypeConfig, as a sortable
 * table with a stockNameBar above it for switching lists. initLayout resolves screenIndex from the
 * intent, saved state or the config's selected index, builds the views and calls requestData.
 * handleResponseData decodes the 2955 reply into string, color and sort-key arrays and hands them
 * to tableLayout. Type 107 lists send codes from stockCodes in batches of 50 into one table sized
 * by GlobalState.mineStockSum, while other types page through startId and rowStep. onPageScroll
 * and onSortChanged reset the paging fields and request again, and sendRequest registers the
 * follow-up request through addTradeRequest.
 */
package com.android.dazhihui.classic.view;

import android.content.res.Configuration;
import android.graphics.Color;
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

/**
 * Request building, reply decoding and local sorting all share the paging fields (startId,
 * lastStartId, rowStep), the sort fields and the row arrays below, so they must stay consistent
 * across callbacks.
 */
@NBSInstrumented
public class PartstaticScreen extends WindowsManager implements TraceFieldInterface{

	/**
	 * Built in initLayout from MenuConfig icons and names, and passed to setPopupData in
	 * showPopup.
	 */
	private GridIconAdapter popup = null;

	/**
	 * headers.length sets the column count of every row array in handleResponseData, which writes
	 * columns 0 to 7, so the resource array needs at least eight entries.
	 */
	String[] headers = null;//表头
	private MarketTypeConfig tableConfig;
	
	/**
	 * Sent as a byte in non-list requests. initLayout sets it to 0 for screens 20107 and 20106 and
	 * to 5 otherwise, and onSortChanged maps a header index to it.
	 */
	private int sortColumn = 5;//排序方式
	/**
	 * Sent next to sortColumn. It flips between 0 and 1 when the same column is chosen again and
	 * resets to 0 for a new column.
	 */
	private byte sortTurn;//升序降序
	/**
	 * One flag per header, passed to tableLayout.setCanClick. Only the first column cannot be
	 * tapped to sort.
	 */
	boolean[] canClick = new boolean[]{		
		false,
		true,
		true,
		true,
		true,
		true,
		true,
	  };
	
	/**
	 * Numeric sort keys, parallel to the string table, that the local bubble sort in onSortChanged
	 * compares.
	 */
	private long[][] longValues = null;
	/**
	 * First string of each decoded row, repeated in column 7. onSortChanged reorders it and
	 * rebuilds stockCodes or searchHistory from it.
	 */
	private String[] names = null;
	/**
	 * Set in onKeyDown and cleared to 0 in onKeyUp.
	 */
	int keyCode;//当前按下的键
	/**窗口索引*/
	private int screenIndex = 0;
	/**数据增量*/
	private int rowStep = 0;
	/**起始索引*/
	private int startId = 0;
	/**上一次起始索引*/
	private int lastStartId = 0;
	/**
	 * Width field written into every request. Screen 20105 sends altWidth instead for sorted,
	 * paged requests.
	 */
	private int requestWidth = 1152;
	private int altWidth = 1024;
	private BottomButton bottomButton;
	private TaskBar taskBar;
	/**表格*/
	private TableLayout tableLayout;
	/**标题滑动控件*/
	private TabGalleryControl stockNameBar;
	/**
	 * Total row count from the last non-list reply, used for setAllLength and to decide
	 * setMoreInfo.
	 */
	private int totalCount;
	/**
	 * Seeded from GlobalState.historyItems. For type 107 the first 50 entries go in requestData
	 * and the next batch in requestPage. For screen 20107, onSortChanged rebuilds it in sorted
	 * order.
	 */
	private Vector<String> stockCodes = new Vector<String>();
	private String[] codes = null;

	/**
	 * Used only for type 107 replies. It is allocated when the first batch arrives and kept, so
	 * the second batch fills rows from index 50.
	 */
	private String[][] stringTable = null;
	private int[][] colorTable = null;

	/**
	 * Tracing starts after the base onCreate, under the class name. The same agent also receives
	 * the start, stop, post-create and post-resume events below.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		NBSTraceEngine.startTracing(getClass().getName());
	}

	@Override
	public void initLayout()
	{
		// Copied before any request so requestData can send the codes in its type 107 branch.
		stockCodes.addAll(GlobalState.historyItems); 
		Bundle bundle = this.getIntent().getExtras(); 
			
		// Assumes the intent carries extras. A missing key gives 0, which selects the config's
		// default list below.
		screenId = bundle.getInt("screenId");
		
		headers = this.getResources().getStringArray(R.array.partstatic_table_header);
		DatabaseHelper helper = new DatabaseHelper(this);	
		try {
			// A failed load is only printed, which leaves tableConfig null for the lookups that
			// follow.
			tableConfig = MarketTypeConfig.MarketTypeLoader.load(helper, this);		
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The helper is closed whether load returned or threw, because the catch comes first.
		helper.close();
		// 从保存的状态中恢复画面代码
		if (this.savedState != null) 
		{
			// A recreated screen reads back the id that onSaveInstanceState stored, and that id
			// wins over the intent's.
			screenId = this.savedState.getInt("screenId");
		}
		popup = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS,
				MenuConfig.MENU_NAMES);
		
		// A positive id is looked up in the config codes, and screenIndex stays 0 if none matches.
		// Otherwise the selected index chooses both index and id. For example, codes {20105,
		// 20107} and screenId 20107 give screenIndex 1.
		if(screenId>0){
			for(int i=0;i<tableConfig.getCodes().length;i++){
				if(tableConfig.getCodes()[i] == screenId) {
					screenIndex = i;
					break;
				}
			}
		}else{
			screenIndex = tableConfig.getSelectedIndex();			
			screenId = tableConfig.getCodes()[screenIndex];
		}

		startId = 0;
		lastStartId = 0;
		
		// The layout must be set before the findViewById calls, which would otherwise return null.
		this.setContentView(R.layout.table_layout);
		this.setFatherLayout(this.findViewById(R.id.table_layout));
		((TitleView) findViewById(R.id.table_upbar)).setTitle(this
				.getString(R.string.jdtj));

		this.tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);

		tableLayout.setHeaders(headers);
		tableLayout.setCanClick(canClick);//表头各列是否可点击排序
		//设置界面区域
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
		// The size and offset come from GlobalState.tableRect, which computeLayout fills.
		params.setMargins(GlobalState.tableRect.getX(),
				GlobalState.tableRect.getY(), 0, 0);
		tableLayout.setLayoutParams(params);
		// Portrait (screenMode 0) shows 4 items and landscape 5, the same values
		// onConfigurationChanged applies.
		if(screenMode==0){//0 表示处于手机竖屏放置状态
			tableLayout.setItemNum(4);
		}else{
			tableLayout.setItemNum(5);
		}
		// These two screens make column 0 the head column, sort by column 0 and allow scrolling.
		// All others use head column 1, sort column 5 and no scroll.
		if(screenId==20107 || screenId==20106){
			tableLayout.setHeadColum(0);
			sortColumn = 0;
			tableLayout.setScroll(true);
		}else{
			tableLayout.setHeadColum(1);
			sortColumn = 5;
			tableLayout.setScroll(false);
		}
		
		// The first page size. onPageScroll replaces it with 10 and onSortChanged restores it.
		this.rowStep = GlobalState.gridRows;
		
		this.tableLayout.setStockName(tableConfig.getNames()[screenIndex]);
		this.bottomButton = (BottomButton)this.findViewById(R.id.table_button);
		this.taskBar = (TaskBar)this.findViewById(R.id.table_btnbar);
		taskBar.setLeftId(14);
		taskBar.setRightId(5);
		LinearLayout gallery = (LinearLayout) this.findViewById(R.id.table_row_2);
		// The bar gets every config name and then selects screenIndex, so the highlighted tab
		// matches the shown list. Tapping a tab reaches onSubPageChanged.
		stockNameBar = new TabGalleryControl(this,tableConfig.getNames());
		stockNameBar.setContainer(gallery);
		stockNameBar.applyLayout(GlobalState.tabRowRect);	
		stockNameBar.show();
		stockNameBar.selectTab(screenIndex);	
		// Landscape hides the bottom controls, and computeLayout gives their space to the table.
		if(screenMode!=0){
			this.bottomButton.setVisibility(View.INVISIBLE);
			this.taskBar.setVisibility(View.INVISIBLE);
		}
		// The first load shows the progress indicator (bg true), while scroll requests pass false.
		this.requestData(true);//请求数据
		UrlRouter.recordCodeFrequency("", 1006);
	}

	/**
	 * 请求自选股第50条之后的数据
	 * @param bg 是否显示进度条
	 */
	public void requestPage(boolean bg) {
		// Fetches the second watch-list batch. Request id 1002 makes handleResponseData store the
		// rows from index 50, into the arrays the 1001 batch allocated.
		tableLayout.setTurn(sortTurn);
		PacketWriter writer = new PacketWriter(2955);
		writer.writeShort(107);
		writer.writeShort(requestWidth);
		// Asks for the codes after the first 50, using the range arguments 50 and 50.
		writer.writeStringVectorRange(stockCodes, 50, 50);
		RequestPacket request = new RequestPacket(writer, screenId);
		request.setRequestId(1002);
		sendRequest(request, bg);
	}

	/**
	 *  请求数据
	 * @param bg 是否显示进度条
	 */
	private void requestData(boolean bg) {
		tableLayout.setTurn(sortTurn);
		PacketWriter[] writers;
			writers = new PacketWriter[1];
			// Three packet layouts. Type 107 sends codes from stockCodes. Type 106 sends
			// GlobalState.searchHistory in reverse. Any other type sends type, width, sortColumn,
			// sortTurn, startId and rowStep, so the server returns one window of a sorted list.
			if (tableConfig.getTypes()[screenIndex] == 107) {
				writers[0] = new PacketWriter(2955);
				writers[0].writeShort(107);
				writers[0].writeShort(requestWidth);
				// Only the first 50 codes go in this request. For example, 70 codes send 50 now,
				// and id 1001 below leads handleResponseData to call requestPage for the rest.
				if (stockCodes.size() > 50) {
					writers[0].writeStringVectorRange(stockCodes, 0, 50);
				} else
					writers[0].writeStringVector(stockCodes);
			} else if (tableConfig.getTypes()[screenIndex] == 106) // 历史浏览
			{
				writers[0] = new PacketWriter(2955);
				writers[0].writeShort(106);
				writers[0].writeShort(requestWidth);
				writers[0].writeStringVectorReversed(GlobalState.searchHistory);
			} else {
				writers[0] = new PacketWriter(2955);
				writers[0].writeShort(tableConfig.getTypes()[screenIndex]);
				if (screenId == 20105) 
				{
					writers[0].writeShort(altWidth);
				} else {
					writers[0].writeShort(requestWidth);
				}
				writers[0].writeByte(sortColumn);
				writers[0].writeByte(sortTurn);
				// startId and rowStep hold the window that onPageScroll or onSortChanged set
				// before calling here.
				writers[0].writeShort(startId);
				writers[0].writeShort(rowStep);
			}
			RequestPacket request = new RequestPacket(writers, screenId); // 构造业务包
			// Id 1001 is set only for long lists, and the reply handler maps it to startId 0.
			// Shorter lists keep whatever id RequestPacket gives by default.
			if (tableConfig.getTypes()[screenIndex] == 107) 
			{
				if (stockCodes.size() > 50) {
					request.setRequestId(1001);
				}
			}
			sendRequest(request, bg);
	}
	
	/**
	 * 发待排序，翻页的时候的请求
	 */
	public void sendRequest( ) {
		tableLayout.setTurn(sortTurn);
		PacketWriter[] writers;
			writers = new PacketWriter[1];
			if (tableConfig.getTypes()[screenIndex] == 107) {
				writers[0] = new PacketWriter(2955);
				writers[0].writeShort(107);
				writers[0].writeShort(requestWidth);
				if (stockCodes.size() > 50) {
					writers[0].writeStringVectorRange(stockCodes, 0, 50);
				} else
					writers[0].writeStringVector(stockCodes);
			} else if (tableConfig.getTypes()[screenIndex] == 106) // 历史浏览
			{
				writers[0] = new PacketWriter(2955);
				writers[0].writeShort(106);
				writers[0].writeShort(requestWidth);
				writers[0].writeStringVectorReversed(GlobalState.searchHistory);
			} else {
				writers[0] = new PacketWriter(2955);
				writers[0].writeShort(tableConfig.getTypes()[screenIndex]);
				if (screenId == 20105) 
				{
					writers[0].writeShort(altWidth);
				} else {
					writers[0].writeShort(requestWidth);
				}
				writers[0].writeByte(sortColumn);
				writers[0].writeByte(sortTurn);
				writers[0].writeShort(tableLayout.getBeginId());
				writers[0].writeShort(tableLayout.getDataLen());
			}
			RequestPacket request = new RequestPacket(writers, screenId); // 构造业务包
			if (tableConfig.getTypes()[screenIndex] == 107) 
			{
				if (stockCodes.size() > 50) {
					request.setRequestId(1001);
				}
			}
			// Must be stored in this.request too, because removeTradeRequest elsewhere is given
			// only that field.
			addTradeRequest(request);
			this.request = request;
	}

	/**
	 * 滚动屏幕翻页控制
	 * @param scrollType 翻页方式
	 */
	@Override
	public void onPageScroll(int scrollType) {
		// Watch lists (type 107) never page. Both scroll directions use a 10-row window.
		if (this.tableConfig.getTypes()[screenIndex] == 107) {
			// 自选股不翻页
		} else {
			// Scroll type 2 moves back. The start is the table's begin id minus 10, floored at 0:
			// beginId 25 gives 15, beginId 6 gives 0. At startId 0 there is nothing earlier, so
			// the method returns.
			if (scrollType == 2) 
			{
				if (startId == 0)
					return;
				// Drops the registered follow-up request before asking for the new window.
				removeTradeRequest(this.request);
				rowStep = 10;
				this.startId = this.tableLayout.getBeginId()-rowStep > 0? this.tableLayout.getBeginId()-rowStep : 0;
				requestData(false);
				
			} else if (scrollType == 3) 
			{
				// Scroll type 3 moves forward, and only while the table has data and reports more.
				// For example, endId 39 requests 10 rows from 40.
				if (this.tableLayout.getData() == null
						|| !this.tableLayout.hasMoreData())
					return;
				removeTradeRequest(this.request);
				this.startId = this.tableLayout.getEndId() + 1;
				rowStep = 10;
				requestData(false);
			}
		}
	}

	@Override
	public void handleError(Exception e) {
		
	}
	
	@Override
	public void handleResponseData(ResponsePacket response) {
		try 
		{
			// A null payload skips both decoding branches but still reaches the removeTradeRequest
			// check at the end.
			byte[] result = response.getValue(2955);
			// Watch-list reply. Rows go into tables sized mineStockSum at their absolute index, so the
			// 50-code batches fill one shared table.
			if (result != null && tableConfig.getTypes()[screenIndex] == 107) // 自选股
			{
				DataStreamReader reader = new DataStreamReader(result);
				int packetType = reader.readUnsignedShort();
				reader.readUnsignedShort();
				// A reply of another type returns here, which also skips the removeTradeRequest
				// check below.
				if (packetType != 107)
					return;
				// The request id picks the batch offset: 1001 gives 0, 1002 gives 50, and any
				// other id keeps the current startId.
				if (response.getRequestId() == 1001) {
					startId = 0;
				} else if (response.getRequestId() == 1002) {
					startId = 50;
				}

				// The first short is skipped, and the second is the number of rows in this reply.
				reader.readUnsignedShort();
				int serverCount = reader.readUnsignedShort();
				// Clamps so rows never pass mineStockSum. For example, mineStockSum 100, startId 50 and a
				// server count of 60 give a count of 50.
				if (startId + serverCount > GlobalState.mineStockSum)
					serverCount = GlobalState.mineStockSum - startId;
				// Fresh arrays only for the first batch, so the second batch writes into the same
				// tables.
				if (startId == 0) 
				{
					this.stringTable = new String[GlobalState.mineStockSum][headers.length];
					this.longValues = new long[GlobalState.mineStockSum][headers.length];
					this.names = new String[GlobalState.mineStockSum];
					this.codes = new String[GlobalState.mineStockSum];
					this.colorTable = new int[GlobalState.mineStockSum][headers.length];
				}
				// Each row is read in this field order: name, column-0 text, priceShow byte, a
				// skipped byte, lastPrice, a skipped int, presentPrice, three skipped ints, then
				// an extra short on screen 20105 or a selected byte on other screens, then four
				// ints. A mismatch shifts every later field.
				for (int i = startId; i < startId + serverCount; i++) 
				{
					names[Math.abs(i - 0)] = reader.readString();
					this.stringTable[Math.abs(i - 0)][0] = reader.readString();
					// Column 0 gets color -25600 unless the selected byte is 1, which turns it
					// white further down.
					this.colorTable[Math.abs(i - 0)][0] = -25600;
					this.longValues[Math.abs(i - 0)][0] = 0;
					int priceShow = reader.readByte();
					reader.readByte();
					int lastPrice = reader.readRawInt();
					reader.readRawInt();
					int presentPrice = reader.readRawInt();
					reader.readRawInt();
					reader.readRawInt();
					reader.readRawInt();
					if(screenId == 20105){
						reader.readUnsignedShort();
					}
					int selected = 0;
					if(screenId != 20105)
					 selected= reader.readByte();//选中状态
					int v11 = reader.readRawInt();
					int v22 = reader.readRawInt();
					int v33 = reader.readRawInt();
					int v44 = reader.readRawInt();

					// The four ints are offsets from 10000. For example, v11 = 250 is formatted,
					// colored and keyed as the change of 10250 against 10000.
					this.stringTable[Math.abs(i - 0)][1] = PriceFormat.formatChange(
							v11 + 10000, 10000);
					this.colorTable[Math.abs(i - 0)][1] = PriceFormat.getPriceColor(
							v11 + 10000, 10000);
					this.longValues[Math.abs(i - 0)][1] = PriceFormat.toSortValue(
							v11 + 10000, 10000);

					this.stringTable[Math.abs(i - 0)][2] = PriceFormat.formatChange(
							v22 + 10000, 10000);
					this.colorTable[Math.abs(i - 0)][2] = Color.CYAN;
					// Columns 2 and 4 are always cyan, and a leading "+" is removed while a "-"
					// stays.
					if (this.stringTable[Math.abs(i - 0)][2].startsWith("+"))
						this.stringTable[Math.abs(i - 0)][2] = this.stringTable[Math.abs(i - 0)][2]
								.substring(1);
					this.longValues[Math.abs(i - 0)][2] = PriceFormat.toSortValue(
							v22 + 10000, 10000);

					this.stringTable[Math.abs(i - 0)][3] = PriceFormat.formatChange(
							v33 + 10000, 10000);
					this.colorTable[Math.abs(i - 0)][3] = PriceFormat.getPriceColor(
							v33 + 10000, 10000);
					// Columns 3 and 4 use the raw int as the sort key, while columns 1 and 2 go
					// through toSortValue.
					this.longValues[Math.abs(i - 0)][3] = v33;

					this.stringTable[Math.abs(i - 0)][4] = PriceFormat.formatChange(
							v44 + 10000, 10000);
					this.colorTable[Math.abs(i - 0)][4] = Color.CYAN;
					if (this.stringTable[Math.abs(i - 0)][4].startsWith("+"))
						this.stringTable[Math.abs(i - 0)][4] = this.stringTable[Math.abs(i - 0)][4]
								.substring(1);
					this.longValues[Math.abs(i - 0)][4] = v44;

					// Column 5 is the present price, formatted with priceShow. Its sort key
					// divides by 10 to the power of priceShow, so priceShow 2 uses 100. Its color
					// compares present with last price.
					this.stringTable[Math.abs(i - 0)][5] = PriceFormat.formatPrice(
							presentPrice, priceShow);
					this.colorTable[Math.abs(i - 0)][5] = PriceFormat.getPriceColor(
							presentPrice, lastPrice);
					this.longValues[Math.abs(i - 0)][5] = PriceFormat.toSortValue(
							presentPrice, (int) Math.pow(10.0, priceShow));

					// Column 6 is the change from lastPrice to presentPrice and reuses column 5's
					// color.
					this.stringTable[Math.abs(i - 0)][6] = PriceFormat.formatChange(
							presentPrice, lastPrice);
					this.colorTable[Math.abs(i - 0)][6] = this.colorTable[Math.abs(i - 0)][5];
					this.longValues[Math.abs(i - 0)][6] = PriceFormat.toSortValue(
							presentPrice, lastPrice);
					if (selected == 1) {
						this.colorTable[Math.abs(i - 0)][0] = Color.WHITE;
					}
					// Column 7 repeats the name in yellow, with sort key 0.
					this.stringTable[Math.abs(i - 0)][7] = this.names[Math.abs(i - 0)];
					this.colorTable[Math.abs(i - 0)][7] = Color.YELLOW;
					this.longValues[Math.abs(i - 0)][7] = 0;
				}
				
				// After the first batch of a list that mineStockSum allows past 50 rows, the table is
				// not filled yet. The second batch is requested first, and the whole table is
				// shown when it arrives.
				if (startId <= 0 && GlobalState.mineStockSum > 50) {
					// For example, mineStockSum 100 and a first batch of 50 call requestPage. The
					// progress indicator shows only when the table already holds rows.
					if (serverCount < GlobalState.mineStockSum
							&& GlobalState.mineStockSum > 50) {
						if (tableLayout.getDataLen() > 0) {
							this.requestPage(true);
							
						} else {
							this.requestPage(false);
							
						}
					}
				} 
				else 
				{
					// Reached for the second batch, or when mineStockSum allows no more than 50
					// rows, so the table gets every row at once.
					UrlRouter.logDebug("tableCtrl set data");
					if (stringTable != null)
						tableLayout.setAllLength((int) (stringTable.length));
					tableLayout.setSendId(0);
					int type = 0;
					// Type 1 is used when the table is empty and type 0 otherwise. With type 1,
					// sendRequest then registers the follow-up request.
					if (tableLayout.getDataLen() > 0) {
						type = 0;
					} else {
						type = 1;
					}
					UrlRouter.logDebug("type = " + type);					
					tableLayout.appendData(type, stringTable, colorTable);
					tableLayout.setLoadingEnabled(false);
					tableLayout.setAllLength(tableLayout.getDataLen());
					lastStartId = startId;

					if (type == 1) {
						this.sendRequest();
					}

				}
			} 
			else if (result != null) 
			{
				DataStreamReader stockReader = new DataStreamReader(result);
				int packetType = stockReader.readUnsignedShort();
				stockReader.readUnsignedShort();
				// Whatever branch applies, the reply is dropped unless its type equals the current
				// list's type.
				if(tableConfig.getTypes()[screenIndex] == 107){
					if(packetType != 107)
						return;
				}else if(tableConfig.getTypes()[screenIndex]  == 106)
				{
					if(packetType != 106)
						return;
				}else
				{
					if(packetType != tableConfig.getTypes()[screenIndex])
						return;
				}
				// The total of rows on the server comes first, then the count in this reply.
				totalCount = stockReader.readUnsignedShort();
				int count = stockReader.readUnsignedShort();
				// New arrays for each reply, so names and longValues, and with them the local sort
				// in onSortChanged, cover only the latest window.
				String[][] stockTable = new String[count][headers.length];
				this.names = new String[count];
				int[][] stockColors = new int[count][headers.length];
				longValues = new long[count][headers.length];
				
				int lastIndex = count - 1;
				// For example, startId 40, 10 rows and a total of 120 give 50 < 120, so more data
				// is flagged.
				if (count + this.startId < totalCount) {
					tableLayout.setMoreInfo(true);
				} else {
					tableLayout.setMoreInfo(false);
				}

				tableLayout.setAllLength((int) (totalCount));

				// i counts down from lastIndex, and |i - lastIndex| runs 0, 1, ..., lastIndex.
				// Rows therefore land in arrival order: with count 3, i = 2, 1, 0 writes rows 0,
				// 1, 2.
				for (int i = lastIndex; i >= 0; i--) 
				{
					names[Math.abs(i - lastIndex) + 0] = stockReader.readString();
					stockTable[Math.abs(i - lastIndex) + 0][0] = stockReader.readString();
					stockColors[Math.abs(i - lastIndex) + 0][0] = -25600;
					longValues[Math.abs(i - lastIndex)][0] = 0;
					
					int priceShow = stockReader.readByte();
					stockReader.readByte();
					int lastPrice = stockReader.readRawInt();
					stockReader.readRawInt();
					int presentPrice = stockReader.readRawInt();
					stockReader.readRawInt();
					stockReader.readRawInt();
					stockReader.readRawInt();
					
					// The same per-row layout as the type 107 branch, including the extra short on
					// screen 20105.
					if(screenId == 20105){
						stockReader.readUnsignedShort();
					}
					int selectedState = 0;
					if(screenId != 20105)
						selectedState = stockReader.readByte();
					int v11 = stockReader.readRawInt();
					int v22 = stockReader.readRawInt();
					int v33 = stockReader.readRawInt();
					int v44 = stockReader.readRawInt();

					stockTable[Math.abs(i - lastIndex)+0][1] = PriceFormat.formatChange(
							v11 + 10000, 10000);
					stockColors[Math.abs(i - lastIndex)+0][1] = PriceFormat.getPriceColor(
							v11 + 10000, 10000);
					longValues[Math.abs(i - lastIndex)+0][1] = PriceFormat.toSortValue(
							v11 + 10000, 10000);

					stockTable[Math.abs(i - lastIndex)+0][2] = PriceFormat.formatChange(
							v22 + 10000, 10000);
					stockColors[Math.abs(i - lastIndex)+0][2] = Color.CYAN;
					if (stockTable[Math.abs(i - lastIndex)+0][2].startsWith("+"))
						stockTable[Math.abs(i - lastIndex)+0][2] = stockTable[Math.abs(i
								- lastIndex)+0][2].substring(1);
					longValues[Math.abs(i - lastIndex)+0][2] = PriceFormat.toSortValue(
							v22 + 10000, 10000);

					stockTable[Math.abs(i - lastIndex)+0][3] = PriceFormat.formatChange(
							v33 + 10000, 10000);
					stockColors[Math.abs(i - lastIndex)+0][3] = PriceFormat.getPriceColor(
							v33 + 10000, 10000);
					longValues[Math.abs(i - lastIndex)+0][3] = v33;

					stockTable[Math.abs(i - lastIndex)+0][4] = PriceFormat.formatChange(
							v44 + 10000, 10000);
					stockColors[Math.abs(i - lastIndex)+0][4] = Color.CYAN;
					if (stockTable[Math.abs(i - lastIndex)+0][4].startsWith("+"))
						stockTable[Math.abs(i - lastIndex)+0][4] = stockTable[Math.abs(i
								- lastIndex)+0][4].substring(1);
					longValues[Math.abs(i - lastIndex)+0][4] = v44;

					stockTable[Math.abs(i - lastIndex)+0][5] = PriceFormat.formatPrice(presentPrice,
							priceShow);
					stockColors[Math.abs(i - lastIndex)+0][5] = PriceFormat.getPriceColor(presentPrice,
							lastPrice);
					longValues[Math.abs(i - lastIndex)+0][5] = PriceFormat.toSortValue(presentPrice,
							(int) Math.pow(10.0, priceShow));

					stockTable[Math.abs(i - lastIndex)+0][6] = PriceFormat.formatChange(presentPrice,
							lastPrice);
					stockColors[Math.abs(i - lastIndex)+0][6] = stockColors[Math
							.abs(i - lastIndex)+0][5];
					longValues[Math.abs(i - lastIndex)+0][6] = PriceFormat.toSortValue(presentPrice,
							lastPrice);
					if (selectedState == 1) {
						stockColors[Math.abs(i - lastIndex)+0][0] = Color.WHITE;
					}
					stockTable[Math.abs(i - lastIndex)+0][7] = names[Math.abs(i
							- lastIndex)+0];
					stockColors[Math.abs(i - lastIndex)+0][7] = Color.YELLOW;
					longValues[Math.abs(i - lastIndex)+0][7] = 0;
				}
				tableLayout.setSendId(this.startId);
				int type = 0;
				// Type 1 is used when the window moved since the last reply or the table is empty.
				if (this.startId != this.lastStartId
						|| tableLayout.getDataLen() <= 0) {
					type = 1;
				}
				tableLayout.appendData(type, stockTable, stockColors);

				
				tableLayout.setLoadingEnabled(false);
				// After the append, a forward move with at least 50 rows held calls loadPrevPage,
				// and a backward move calls undoPageShift.
				if (this.startId != this.lastStartId) 
				{
					if (this.startId > this.lastStartId) {
						if (tableLayout.getDataLen() >= 50)
							tableLayout.loadPrevPage();
					} else {
						tableLayout.undoPageShift();
					}
				}
				// Recorded so the next reply can tell whether the window moved, and so the catch
				// below can roll back to it.
				lastStartId = this.startId;
				if (type == 1) 
				{
					this.sendRequest();
				}
			}
			
			// The registered request is kept only while currentPage is between 9 and 15, and on
			// page 15 only when pageSize is under 30. For example, page 12 keeps it, while page 15
			// with pageSize 30 removes it.
			if (GlobalState.currentPage < 9 || GlobalState.currentPage > 15
					|| (GlobalState.currentPage == 15 && GlobalState.pageSize >= 30))
			{
				removeTradeRequest(this.request);
			}
		} 
		catch (Exception e) 
		{
			// A decode failure rolls startId back to the last window that was applied, so the next
			// scroll starts from rows the table really holds, and the loading state is cleared.
			e.printStackTrace();
			this.startId = this.lastStartId;
			tableLayout.setLoadingEnabled(false);
		}
	}

	// 保存系统被回收现场，注意一般保存该界面最小的东西，免得回到该界面时需要重新更新大量操作，降低体验度
	@Override
	protected void onSaveInstanceState(Bundle instance) {
		super.onSaveInstanceState(instance);
		// Only the list id survives recreation. Paging and sort state start again from
		// initLayout's defaults.
		instance.putInt("screenId", screenId);
	}

	/**
	 * 横竖屏切换后重新设计界面
	 */
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// Android reports portrait as 1 and landscape as 2, so screenMode becomes 0 or 1, the
		// values computeLayout and initLayout test.
		screenMode = configuration.orientation-1;
		UrlRouter.logDebug("orientation = "+screenMode);
		// measureScreen and computeLayout must run before the layout code below reads
		// GlobalState.tableRect and tabRowRect, so the new sizes apply.
		measureScreen();
		// 切换横竖屏的时候需要重新设置大小
		this.onInitData();
		this.computeLayout();
		refreshData();

		// Portrait shows the bottom controls and 4 items. Landscape hides them and shows 5, the
		// same rules as in initLayout.
		if (configuration.orientation == 1) 
		{
			this.bottomButton.setVisibility(View.VISIBLE);
			this.taskBar.setVisibility(View.VISIBLE);
			this.tableLayout.setItemNum(4);
		} else {
			this.bottomButton.setVisibility(View.INVISIBLE);
			this.taskBar.setVisibility(View.INVISIBLE);
			this.tableLayout.setItemNum(5);
		}

		this.stockNameBar.applyLayout(GlobalState.tabRowRect);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
		params.setMargins(GlobalState.tableRect.getX(),
				GlobalState.tableRect.getY(), 0, 0);
		this.tableLayout.setLayoutParams(params);
		tableLayout.setRect(GlobalState.tableRect);

		this.tableLayout.resetY();
		this.tableLayout.refreshData();
		this.tableLayout.updateLoadFlags();
	}

	/**
	 * 点击stockNameBar中的画面标题获得相应的数据
	 * @param index tableConfig中的表格标号
	 */
	@Override
	public void onSubPageChanged(int index) 
	{			

		// Tapping the current list does nothing. Another list opens as a new PartstaticScreen with
		// that code, and this one finishes.
		if (screenId != tableConfig.getCodes()[index]) 
		{
			Bundle myBundle = new Bundle();
			myBundle.putInt("screenId", tableConfig.getCodes()[index]);
			// GlobalState.maxItems follows the switch only when it held this screen's id.
			if (GlobalState.maxItems == screenId) {
				GlobalState.maxItems = tableConfig.getCodes()[index];
			}
			this.startScreenWithBundle(PartstaticScreen.class, myBundle);
			finish();
		}

	}

	/**
	 * 选中某一个股票，进入分时界面
	 */
	@Override
	public void onRowClicked() {
		// Hands the selected code and the whole code list to MinuteScreen. The selected index goes
		// into warningLevel and the codes into warningNames.
		Vector<String> codes = tableLayout.getCode();
		if (codes != null) {
			int selected = tableLayout.getSelection();
			int count = codes.size();
			// The selection must lie inside the code list. A negative or out-of-range selection
			// opens nothing.
			if (selected >= 0 && selected < count) {
				String code = codes.elementAt(selected);
				// The display name is column 0 of the selected row in tableLayout's data.
				String name = ((String[]) tableLayout.getData().elementAt(selected))[0];
				GlobalState.warningLevel = selected;
				GlobalState.warningNames = new String[count];
				for (int i = 0; i < codes.size(); i++) 
				{
					GlobalState.warningNames[i] = codes.elementAt(i);
				}
				Bundle bundle = new Bundle();
				bundle.putString("code", code);
				bundle.putString("name", name);
				startScreenWithBundle(MinuteScreen.class, bundle);
				MinuteScreen.setSourceScreen(this);
			}
		}
	}

	/**
	 * 排序相关
	 * @param seqtable 表格标识
	 */
	@Override
	public void onSortChanged(int seqtable) 
	{
		UrlRouter.logDebug("seqtable id = " + seqtable);
		int sortTemp = 0;
		// Maps a header index to a server sort column: 1→5, 2→6, 3→7, 4→8, 5→4, 6→1, and any other
		// index → 0. For example, tapping header 2 twice sends column 6 first with turn 0, then
		// with turn 1.
		switch (seqtable) {
		case 1:
			sortTemp = 5;
			break;
		case 2:
			sortTemp = 6;
			break;
		case 3:
			sortTemp = 7;
			break;
		case 4:
			sortTemp = 8;
			break;
		case 5:
			sortTemp = 4;
			break;
		case 6:
			sortTemp= 1;
			break;
		default:
			break;
		}
		
		if (sortTemp != this.sortColumn) {
			this.sortTurn = 0;
		} else {
			this.sortTurn = (byte) (this.sortTurn == 0 ? 1 : 0);
		}
		this.sortColumn = sortTemp;

		// Only screens 20106 and 20107 also sort locally. This needs a prior reply, because
		// longValues is null until one arrives. The bubble sort compares column seqtable, the
		// header index, and swaps only that key and the names.
		if(screenId==20107||screenId==20106){
			if(screenId==20106){
				for (int i = 0; i < this.longValues.length - 1; i++) 
				{
					for (int k = 0; k < this.longValues.length - i - 1; k++) 
					{
						// On 20106, turn 1 sorts descending and turn 0 ascending. The 20107 branch
						// below uses the opposite directions.
						if ((this.sortTurn == 1 && this.longValues[k][seqtable] < this.longValues[k + 1][seqtable])
								|| (this.sortTurn == 0 && this.longValues[k][seqtable] > this.longValues[k + 1][seqtable])) 
							{
								long temp = this.longValues[k][seqtable];
								this.longValues[k][seqtable] = this.longValues[k + 1][seqtable];
								this.longValues[k + 1][seqtable] = temp;
								String stemp = names[k];
								names[k] = names[k + 1];
								names[k + 1] = stemp;
							}
					}
				}
				// The sorted names replace searchHistory, which requestData sends in reverse for
				// type 106 lists.
				GlobalState.searchHistory = new Vector<String>();
				for (int i = 0; i < this.names.length; i++) 
				{
					GlobalState.searchHistory.add(this.names[i]);
				}
			}else{
				for (int i = 0; i < this.longValues.length - 1; i++) 
				{
					for (int k = 0; k < this.longValues.length - i - 1; k++) 
					{
						if ((this.sortTurn == 0 && this.longValues[k][seqtable] < this.longValues[k + 1][seqtable])
								|| (this.sortTurn == 1 && this.longValues[k][seqtable] > this.longValues[k + 1][seqtable])) 
							{
								long temp = this.longValues[k][seqtable];
								this.longValues[k][seqtable] = this.longValues[k + 1][seqtable];
								this.longValues[k + 1][seqtable] = temp;
								String stemp = this.names[k];
								this.names[k] = this.names[k + 1];
								this.names[k + 1] = stemp;
							}
					}
				}
				// Rebuilds stockCodes in the sorted order for the next request. Null entries, left
				// by unfilled rows of the mineStockSum-sized arrays, are skipped.
				stockCodes.clear();
				for (int i = 0; i < this.names.length; i++) 
				{
					if (this.names[i] != null)
						stockCodes.add(this.names[i]);
				}
			}
		}
			
		// Any sort restarts from the first row at the full page size and clears the table, so the
		// reply arrives with type 1.
		this.startId = 0;
		this.lastStartId = 0;
		this.rowStep = GlobalState.gridRows;
		tableLayout.resetY();
		this.tableLayout.clearData();
		this.requestData(true);

	}

	/**
	 * 手机物理按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		this.keyCode = keyCode;
		switch (keyCode) 
		{
		case KeyEvent.KEYCODE_BACK:
			// When this is the last screen on the stack, MainScreen is started first, so a screen
			// remains after this one finishes.
			if(GlobalState.screenStack.size()<=1){
				this.startScreen(MainScreen.class);
			}
			GlobalState.screenStack.remove(this);
			this.finish();
			break;
		case KeyEvent.KEYCODE_MENU:
			showPopup();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			this.startScreen(SearchStockScreen.class);
			break;
		default:
			break;
		}

		// Returns false for every key, including the ones handled above.
		return false;
	}

	/**
	 * 手机物理按键松开监听
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		UrlRouter.logDebug("release=" + keyCode);
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 触屏事件所有事件的反馈
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void onMenuAction(int type) {
		super.onMenuAction(type);
		// The popup closes only on ACTION_UP, after the base class has handled the action.
		if (type == KeyEvent.ACTION_UP) {
			hidePopup();
		}
	}

	/**
	 * 展示一个菜单
	 */
	@Override
	public void showPopup() {
		// The popup is as wide as the screen and two menu rows tall. For example, menuItemHeight
		// 48 and density 2.0 give 193.
		setPopupData(
				GlobalState.screenWidth,
				(int) (2 * GlobalState.menuItemHeight * GlobalState.density) + 1,
				this.popup);
		super.showPopup();
	}
	
	@Override
	public void onPopupItemClick(int id) {
		// Every case closes all screens except 1000 before opening its target. Case 5 does so only
		// if isFeatureAllowed(1) passes, and unknown ids do nothing.
		switch (id) {
		case 0:
			this.finishAllExcept(1000);
			Bundle nTypeBd = new Bundle();
			nTypeBd.putInt("screenId", 1110);
			startScreenWithBundle(StockListScreen.class, nTypeBd);
			break;
		case 1:

			GlobalState.isLoggedIn = false;
			// The login flag is bit 13 of readTime. For example, readTime 0x2000 sets it.
			if (((GlobalState.readTime >>> 13) & 0x1)==1) {
				GlobalState.isLoggedIn = true;
			}
			int switches = 0;
			Bundle menuBd = new Bundle();

			// The two flags choose the screenId: warnings and login give 1001, login only 1003,
			// warnings only 1004, and neither 1002.
			if (GlobalState.warningEnabled && GlobalState.isLoggedIn) {
				switches = 1001;
				menuBd.putInt("screenId", switches);
			} else if (!GlobalState.warningEnabled && GlobalState.isLoggedIn) {
				switches = 1003;
				menuBd.putInt("screenId", switches);
			} else if (GlobalState.warningEnabled && !GlobalState.isLoggedIn) {
				switches = 1004;
				menuBd.putInt("screenId", switches);
			} else {
				switches = 1002;
				menuBd.putInt("screenId", switches);
			}
			this.finishAllExcept(1000);

			this.startScreenWithBundle(DecisionSystem.class, menuBd);
			break;
		case 2:
			this.finishAllExcept(1000);
			Bundle minBuddle = new Bundle();
			minBuddle.putInt("screenId", 4052);
			startScreenWithBundle(FiveMinuteListScreen.class, minBuddle);
			break;
		case 3:
			this.finishAllExcept(1000);
			Bundle btBuddle = new Bundle();
			btBuddle.putInt("screenId", 4100);
			btBuddle.putInt("datakey", 3001);
			startScreenWithBundle(MyFutruesScreen.class, btBuddle);
			break;
		case 4:
			this.finishAllExcept(1000);
			Bundle futureBuddle = new Bundle();
			futureBuddle.putInt("screenId", 2601);
			futureBuddle.putBoolean("isStock", true);
			startScreenWithBundle(FundListScreen.class, futureBuddle);
			break;
		case 5:
			if(true==UrlRouter.isFeatureAllowed(1,this))
			{
				this.finishAllExcept(1000);
				Bundle hkStockBd = new Bundle();
				hkStockBd.putInt("screenId", 20109);
				startScreenWithBundle(WorldMarketScreen.class,hkStockBd);
			}
			break;
		case 6:
			{
				this.finishAllExcept(1000);
				startScreen(HKMarketScreen.class);
				
			}
			break;
		case 7:
			{
				this.finishAllExcept(1000);
				Bundle allList = new Bundle();
				allList.putInt("screenId", 20013);
				startScreenWithBundle(BondScreen.class,allList);
			}
			break;
		default:

			break;
		}
	}

	@Override
	public void populateMenu(Menu menu) {
	}

	@Override
	public void onMenuSelected(int index) {
	}

	@Override
	public void refreshData() {
		
	}

	@Override
	public void releaseResources() {
		
	}

	@Override
	public void onInitData() {
		
	}

	/**
	 * 计算表格区域和标题滑动控件区域
	 */
	@Override
	public void computeLayout() {
		// buttonBarHeight is computed once, while it is still 0, and reused on later layouts.
		if (GlobalState.buttonBarHeight == 0) {
			// This is the text height of defaultRegion times textScale, plus 4 density-scaled
			// pixels.
			GlobalState.buttonBarHeight = (int) (GlobalState.defaultRegion
					.getHeight() * GlobalState.textScale + 4.0F * GlobalState.density);
		}
		
		// Portrait also subtracts bottomButtonHeight and buttonBarHeight to leave room for the bottom controls.
		if (screenMode == 0) {
			// Both modes reserve scalePercent * 30 / 100 pixels for the tab row and the title
			// height. For example, scalePercent 100 reserves 30 pixels for the tab row.
			GlobalState.tableRect=new ScreenRect(
					0,
					GlobalState.titleHeight,
					GlobalState.screenWidth,
					GlobalState.screenHeight
							- GlobalState.scalePercent * 30 / 100
							- GlobalState.bottomButtonHeight
							- GlobalState.buttonBarHeight
							- GlobalState.titleHeight);

			
		} 
		else 
		{
			
			GlobalState.tableRect = new ScreenRect(
					0,
					GlobalState.titleHeight,
					GlobalState.screenWidth,
					GlobalState.screenHeight - GlobalState.scalePercent * 30 / 100
							- GlobalState.titleHeight);
			
		}		
		// The tab row sits directly below the table and uses exactly the height reserved above, so
		// the two never overlap.
		GlobalState.tabRowRect = new ScreenRect(0, GlobalState.tableRect.getY()
		+ GlobalState.tableRect.getHeight(), GlobalState.screenWidth,
		GlobalState.scalePercent * 30 / 100);

	}

	@Override
	public void onPostCreate(Bundle bundle) {
		NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
		super.onPostCreate(bundle);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		// The agent is told of the start before the base onStart runs, and of the stop before
		// onStop.
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}

}
