/*
 * Shows one category of ranked stock rows in a TableLayout: it sends requests under message 2955,
 * reads the reply payload of the same id, turns each row into display strings, colors and numeric
 * sort keys, and hands them to the table. The category type at screenIndex in screenConfig picks
 * the request form. Type 107 sends the stockCodes list and gets it back whole, in up to two parts
 * split at 50, through syncData. Type 106 sends GlobalState.searchHistory, and other types ask for
 * a sorted window by offset and row count that onPageScroll moves and onSortChanged resets. After
 * a reply for a new window, resendRequest registers the same query as a repeating request kept in
 * this.request, which paging, sorting and the time check in handleResponseData remove before
 * replacing. initLayout must run first, since it loads screenConfig and headers and builds the
 * table through initScreen.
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

/**
 * The NetworkBench annotation and TraceFieldInterface go with the lifecycle overrides at the end
 * of the class, which report create, resume, start and stop events to that library's tracing
 * engine.
 */
@NBSInstrumented
public class Level2RankingScreen extends WindowsManager implements TraceFieldInterface{
  /**
   * Key code of the key currently held down; onKeyDown stores it and onKeyUp sets it back to 0.
   */
  int lastKeyCode;
  /**
   * Column titles loaded in initLayout; their count sets the width of every row array built in
   * handleResponseData and syncData, so they must be loaded before any reply is decoded.
   */
  String[] headers = null;
  private TableLayout tableLayout;

  /** 排序字段 */
  private int sortColumn = 10;
  /**
   * Sort direction sent with sorted requests, 0 or 1; onSortChanged resets it to 0 for a new
   * column and flips it when the same column is chosen again.
   */
  private byte sortOrder;
  private TabGalleryControl toolbarController;
  /** 菜单图标适配器对象 */
  private GridIconAdapter pageAdapter = null;

  /**
   * Per-column click flags given to the table in initScreen; only the first column is not
   * clickable.
   */
  boolean[] canClick = {false, true, true, true, true, true, true, true, true, true};

  /**
   * Numeric sort keys parallel to the displayed rows, one long per column; onSortChanged reorders
   * them together with codes for screens 20106 and 20107.
   */
  private long[][] numericValues = null;
  /**
   * Row codes in display order; handleResponseData replaces it with each page, while syncData
   * fills it for the whole list.
   */
  private String[] codes = null;
  /** 当前分类信息索引号 */
  private int screenIndex = 0;
  /** 分页偏移量 */
  private int dataOffset = 0;
  /**
   * Number of rows asked for in the next paged request. It is 10 while paging and
   * GlobalState.gridRows after a reset.
   */
  private int rowCount;

  /** 上次已显示数据的偏移量 */
  private int lastOffset = 0;

  /** 请求的字段掩码 */
  private int fieldMask = 2176;

  private BottomButton bottomButton;

  /** 股票代码列表 */
  private Vector<String> stockCodes = new Vector<String>();

  private String[] rowNames = null;
  /**
   * Total row count the server reports for the category; it is compared with offset plus rows
   * received to tell the table whether more pages exist.
   */
  private int totalCount;
  /**
   * Whole-list buffers for the type 107 category, sized to GlobalState.mineStockSum when the first
   * part arrives and filled by both parts in syncData.
   */
  private String[][] displayValues = null;
  private int[][] colors = null;
  /**
   * Category list loaded from the database in initLayout; its types, codes and names arrays are
   * all indexed by screenIndex.
   */
  private MarketTypeConfig screenConfig;
  private TaskBar taskBar;

  /**
   * Left empty, though onConfigurationChanged still calls it as one step of its relayout sequence.
   */
  @Override
  public void refreshData() {
  }

  /**
   * 请求股票代码列表中第50个起的数据
   */
  public void requestFirstPage(boolean bool) {
    // Sends the second part of a long type 107 code list, the range from index 50, tagged 1002 so
    // syncData stores those rows from offset 50 on. syncData calls it once the first part is in,
    // and the flag goes straight to sendRequest.
    tableLayout.setTurn(sortOrder);
    PacketWriter request = new PacketWriter(2955);

    request.writeShort(107);
    request.writeShort(fieldMask);

    // 数字交易代码的查询条件
    request.writeStringVectorRange(stockCodes, 50,50);

    RequestPacket packet = new RequestPacket(request, screenId);
    packet.setRequestId(1002);
    sendRequest(packet, bool);
  }

  /**
   * 数据请求方法,用于向服务器发送查询
   */
  private void requestPage(boolean bool) {
    // Builds one request under message 2955 in one of three forms, chosen by the current category
    // type, and sends it once; the reply comes back through handleResponseData.
    tableLayout.setTurn(sortOrder);
    PacketWriter[] request = new PacketWriter[1];
    // Type 107 sends the code list itself, at most the first 50 codes; the rest are fetched by
    // requestFirstPage after the first part arrives.
    if(screenConfig.getTypes()[screenIndex] == 107){
      request[0] = new PacketWriter(2955);

      request[0].writeShort(107);
      request[0].writeShort(fieldMask);
      // 数字交易代码的查询条件
      if (stockCodes.size() > 50) {
        request[0].writeStringVectorRange(stockCodes, 0, 50);
      } else {
        request[0].writeStringVector(stockCodes);
      }
    }else if (screenConfig.getTypes()[screenIndex] == 106){
      request[0] = new PacketWriter(2955);
      request[0].writeShort(106);
      request[0].writeShort(fieldMask);
      request[0].writeStringVector(GlobalState.searchHistory);
    }else{
      // Every other type asks for a sorted window: sort field, direction, start offset and row
      // count. With dataOffset 40 and rowCount 10 the server is asked for rows 40 to 49.
      request[0] = new PacketWriter(2955);
      request[0].writeShort(screenConfig.getTypes()[screenIndex]);
      request[0].writeShort(fieldMask);
      request[0].writeByte(sortColumn);
      request[0].writeByte(sortOrder);
      request[0].writeShort(dataOffset);
      request[0].writeShort(rowCount);
    }

    RequestPacket packet = new RequestPacket(request, screenId);

    // Only a list longer than 50 is tagged 1001, which makes syncData reset dataOffset to 0 and
    // then fetch the second part; a shorter list goes untagged and keeps the current dataOffset.
    if(screenConfig.getTypes()[screenIndex] == 107){
      if(stockCodes.size() > 50){
        packet.setRequestId(1001);
      }
    }
    sendRequest(packet, bool);
  }

  /**
   * 按当前显示区域重新发送查询,并作为自动刷新的请求
   */
  public void resendRequest() {
    // Repeats the request of requestPage, but a sorted window takes the table's begin id and data
    // length instead of dataOffset and rowCount, so the query follows what the table holds. The
    // packet is registered with addTradeRequest rather than sent once. It is kept in this.request
    // so paging, sorting and handleResponseData can remove it later.
    tableLayout.setTurn(sortOrder);
    PacketWriter[] request = new PacketWriter[1];

    if(screenConfig.getTypes()[screenIndex] == 107){
      request[0] = new PacketWriter(2955);

      request[0].writeShort(107);
      request[0].writeShort(fieldMask);
      // 数字交易代码的查询条件
      if (stockCodes.size() > 50) {
        request[0].writeStringVectorRange(stockCodes, 0, 50);
      } else {
        request[0].writeStringVector(stockCodes);
      }
    }else if (screenConfig.getTypes()[screenIndex] == 106){
      request[0] = new PacketWriter(2955);
      request[0].writeShort(106);
      request[0].writeShort(fieldMask);
      request[0].writeStringVector(GlobalState.searchHistory);
    }else{
      request[0] = new PacketWriter(2955);
      request[0].writeShort(screenConfig.getTypes()[screenIndex]);
      request[0].writeShort(fieldMask);
      request[0].writeByte(sortColumn);
      request[0].writeByte(sortOrder);
      request[0].writeShort(tableLayout.getBeginId());
      request[0].writeShort(tableLayout.getDataLen());
    }

    RequestPacket packet = new RequestPacket(request, screenId);
    if(screenConfig.getTypes()[screenIndex] == 107){
      if(stockCodes.size() > 50){
        packet.setRequestId(1001);
      }
    }

    addTradeRequest(packet);
    this.request = packet;
  }

  /**
   * 翻页时调用
   */
  @Override
  public void onPageScroll(int scrollDir) {
    // Paging applies only to sorted categories; a type 107 list is loaded whole, so scrolling
    // sends nothing. Before each new page the registered refresh request is removed, and
    // handleResponseData registers a new one when the reply brings a changed offset.
    if (screenConfig.getTypes()[screenIndex] != 107) {
      // Direction 2 asks for the 10 rows before the table's first row, clamped at 0: begin id 25
      // gives offset 15, and begin id 6 gives 0. Nothing is sent when dataOffset is already 0.
      if (scrollDir == 2) {
        if (dataOffset != 0) {
          removeTradeRequest(this.request);

          rowCount = 10;
          dataOffset = tableLayout.getBeginId() - rowCount > 0 ? tableLayout.getBeginId() - rowCount
              : 0;
          requestPage(false);
        }
      } else if (scrollDir == 3) {
        // Direction 3 asks for 10 rows after the last one held, but only while the table has data
        // and reports more: end id 39 gives offset 40.
        if (tableLayout.getData() != null && tableLayout.hasMoreData()) {
          removeTradeRequest(this.request);

          dataOffset = tableLayout.getEndId() + 1;
          rowCount = 10;
          requestPage(false);
        }
      }
    }
  }

  /**
   * Left empty; decoding failures are caught inside handleResponseData instead.
   */
  @Override
  public void handleError(Exception e) {
  }

  /**
   * 接收到服务器发回的数据
   */
  @Override
  public void handleResponseData(ResponsePacket response) {
    try {
      // Only the payload of message 2955 is read; without it the method goes straight to the
      // refresh check.
      byte[] data = response.getValue(2955);
      // A type 107 list is decoded by syncData; false from it means the reply carried another
      // type, and it is dropped before the refresh check.
      if (null != data && screenConfig.getTypes()[screenIndex] == 107) {
        if (!syncData(response, data)) {
          return;
        }
      }else if (null != data) {

        DataStreamReader reader = new DataStreamReader(data);
        // Each reply starts with its type code and one more unsigned short that is skipped. A
        // reply whose type differs from the current category is dropped without reaching the
        // refresh check.
        int code = reader.readUnsignedShort();

        reader.readUnsignedShort();

        if (screenConfig.getTypes()[screenIndex] == 107) {
          if (code != 107)
            return;
        } else if (screenConfig.getTypes()[screenIndex] == 106) {
          if (code != 106)
            return;
        } else if (code != screenConfig.getTypes()[screenIndex]) {
          return;
        }

        // 股票总数
        totalCount = reader.readUnsignedShort();

        // This local shadows the rowCount field, so the paging count that requestPage sends is not
        // changed by a reply.
        int rowCount = reader.readUnsignedShort();
        String[][] values = new String[rowCount][headers.length];
        String[] stockNames = new String[rowCount];
        codes = stockNames;
        int[][] colors = new int[rowCount][headers.length];
        numericValues = new long[rowCount][headers.length];
        // Rows are read with index counting down from startIndex, and abs(index - startIndex)
        // turns that into 0, 1, 2 upward: with 3 rows, index 2 fills row 0 and index 0 fills row
        // 2, so rows keep the order they arrive in.
        int startIndex = rowCount - 1;
        // More pages exist while offset plus rows received falls short of the total: offset 20
        // plus 10 rows gives true against a total of 35 and false against 30.
        boolean more = rowCount + dataOffset < totalCount ? true : false;

        tableLayout.setMoreInfo(more);
        tableLayout.setAllLength(totalCount);

        for (int index = startIndex; index >= 0; --index) {
          int position = index - startIndex;
          // Column 0 holds the name read after the code, with a sort key of 0.
          codes[0 + Math.abs(position)] = reader.readString();
          values[0 + Math.abs(position)][0] = reader.readString();
          colors[0 + Math.abs(position)][0] = 0xFFFF9C00;
          numericValues[0 + Math.abs(position)][0] = 0L;

          // Fixed-width fields follow in a set order: decimal count, a skipped byte, previous
          // close, then the close price among skipped ints. The reads must match the server layout
          // exactly, or every later field shifts.
          int decimals = reader.readByte();
          reader.readByte();
          int previousClose = reader.readRawInt();
          reader.readRawInt();
          int closePrice = reader.readRawInt();
          reader.readRawInt();
          reader.readRawInt();
          reader.readRawInt();

          // Rows for screen 20105 carry one more unsigned short here, which is read and discarded.
          if (screenId == 20105) {
            reader.readUnsignedShort();
          }
          // This byte is kept only to choose the name color: the value 1 gives column 0 a
          // different color below.
          int currentVol = reader.readByte();


          // Columns 1 to 7 keep each value both as text and as sort key; 1 to 5 are formatted with
          // 3 decimals, 6 and 7 with none.
          int totalVol = reader.readShort();
          values[0 + Math.abs(position)][1] = PriceFormat.formatPrice(totalVol, 3);
          numericValues[0 + Math.abs(position)][1] = totalVol;
          int cje = reader.readShort();
          values[0 + Math.abs(position)][2] = PriceFormat.formatPrice(cje, 3);
          numericValues[0 + Math.abs(position)][2] = cje;

          int delta = reader.readInt();
          values[0 + Math.abs(position)][3] = PriceFormat.formatPrice(delta, 3);
          numericValues[0 + Math.abs(position)][3] = delta;
          int deviation = reader.readInt();
          values[0 + Math.abs(position)][4] = PriceFormat.formatPrice(deviation, 3);
          numericValues[0 + Math.abs(position)][4] = deviation;
          int commission = reader.readInt();
          values[0 + Math.abs(position)][5] = PriceFormat.formatPrice(commission, 3);
          numericValues[0 + Math.abs(position)][5] = commission;
          int buyCount = reader.readByte();
          values[0 + Math.abs(position)][6] = PriceFormat.formatPrice(buyCount, 0);
          numericValues[0 + Math.abs(position)][6] = buyCount;
          int sellCount = reader.readByte();
          values[0 + Math.abs(position)][7] = PriceFormat.formatPrice(sellCount, 0);
          numericValues[0 + Math.abs(position)][7] = sellCount;
          for (int col = 1; col < 8; ++col)
            colors[0 + Math.abs(position)][col] = 0xFFC0C0C0;
          // Column 8 is the close price with the row's own decimal count, and column 9 is the
          // change rate from previous close; both take the color getPriceColor gives for close
          // against previous close. The price sort key is passed 10 to the power of decimals, so 2
          // decimals gives 100.
          values[0 + Math.abs(position)][8] = PriceFormat.formatPrice(closePrice, decimals);
          colors[0 + Math.abs(position)][8] = PriceFormat.getPriceColor(closePrice, previousClose);
          numericValues[0 + Math.abs(position)][8] = PriceFormat.toSortValue(closePrice, (int) Math.pow(10.0D, decimals));
          values[0 + Math.abs(position)][9] = PriceFormat.formatChangeRate(closePrice, previousClose);
          colors[0 + Math.abs(position)][9] = colors[0 + Math.abs(position)][8];
          numericValues[0 + Math.abs(position)][9] = PriceFormat.toSortValue(closePrice, previousClose);

          if (currentVol == 1) {
            colors[0 + Math.abs(position)][0] = 0xFFFFFFFF;
          }
          // Column 10 repeats the code as text, with a sort key of 0.
          values[0 + Math.abs(position)][10] = codes[0 + Math.abs(position)];
          colors[0 + Math.abs(position)][10] = 0xFFFFFF00;
          numericValues[0 + Math.abs(position)][10] = 0L;
        }
        // 数据初始化及格式刷新
        tableLayout.setSendId(dataOffset);

        // Type 0 is used when the reply is for the offset already shown and the table has rows,
        // which is a refresh of the same window; a new offset or an empty table gives type 1. Only
        // type 1 re-registers the refresh request through resendRequest, so a refresh reply does
        // not register another one.
        int type = dataOffset == lastOffset && tableLayout.getDataLen() > 0 ? 0 : 1;
        tableLayout.appendData(type, values, colors);
        tableLayout.setLoadingEnabled(false);

        // The table is told which way the window moved: a forward move with at least 50 rows held
        // calls loadPrevPage, and a backward move calls undoPageShift.
        if (dataOffset != lastOffset) {
          if (dataOffset > lastOffset) {
            if (tableLayout.getDataLen() >= 50) {
              tableLayout.loadPrevPage();
            }
          } else {
            tableLayout.undoPageShift();
          }
        }
        // lastOffset is updated only after the table has the rows, so the comparisons above still
        // see the previous window.
        lastOffset = dataOffset;
        if (type == 1) {
          resendRequest();
        }
        super.setTitle("\u8d44\u91d1\u6d41\u5411");
      }

      // 交易时段外停止自动刷新
      if (GlobalState.currentPage >= 9 && GlobalState.currentPage <= 15){
        if(GlobalState.currentPage == 15 && GlobalState.pageSize >= 30){
          removeTradeRequest(this.request);
        }
      }else{
        removeTradeRequest(this.request);
      }
    } catch (Exception e) {
      // A failed decode sets dataOffset back to the last shown offset, so the next page request
      // starts from the rows the table holds, and the table's loading state is switched off.
      dataOffset = lastOffset;
      tableLayout.setLoadingEnabled(false);
      e.printStackTrace();
    }

  }

  /**
   * 处理股票代码列表的返回数据
   *
   * @return 返回类型不符时为false
   */
  private boolean syncData(ResponsePacket response, byte[] data)
  {
    // Decodes a type 107 reply into the whole-list buffers. The request id tells which part it is:
    // 1001 writes from row 0, 1002 from row 50, and any other id keeps dataOffset as it is.
    DataStreamReader reader = new DataStreamReader(data);
    int code = reader.readUnsignedShort();
    reader.readUnsignedShort();
    if(code != 107)
      return false;
    if (response.getRequestId() == 1001)
      dataOffset = 0;
    else if (response.getRequestId() == 1002) {
      dataOffset = 50;
    }

    // Unlike a sorted reply, the total field here is skipped; the row count follows it.
    reader.readUnsignedShort();
    int count = reader.readUnsignedShort();

    // Rows are capped at GlobalState.mineStockSum, the size of the arrays below. With mineStockSum 70, offset
    // 50 and 30 rows sent, only 20 are read.
    if (dataOffset + count > GlobalState.mineStockSum)
    {
      count = GlobalState.mineStockSum - dataOffset;
    }
    // 股票列表初始化
    if (dataOffset == 0) {
      // Buffers are made only for the first part, and the part at offset 50 writes into the same
      // arrays, so it has to follow a first part of the same list.
      displayValues = new String[GlobalState.mineStockSum][headers.length];
      numericValues = new long[GlobalState.mineStockSum][headers.length];
      codes = new String[GlobalState.mineStockSum];
      rowNames = new String[GlobalState.mineStockSum];
      colors = new int[GlobalState.mineStockSum][headers.length];
    }


    // 逐个接收数据
    for (int j = dataOffset; j < dataOffset + count; j++) {

      // Fields are read in the same order as in handleResponseData, but row j lands at its
      // absolute position, so the second part fills rows 50 onward.
      codes[0 + java.lang.Math.abs(j - 0)] = reader.readString();
      displayValues[0 + java.lang.Math.abs(j - 0)][0] = reader.readString();
      colors[0 + java.lang.Math.abs(j - 0)][0] = 0xFFFF9C00;
      numericValues[0 + java.lang.Math.abs(j - 0)][0] = 0L;
      int decimals = reader.readByte();// decimals
      reader.readByte();
      int prevClose = reader.readRawInt();// prevClose
      // reserved
      reader.readRawInt();
      int lastClose = reader.readRawInt();// lastClose

      reader.readRawInt();
      reader.readRawInt();
      reader.readRawInt();
      if (screenId == 20105) {
        reader.readUnsignedShort();
      }

      int status = reader.readByte();
      int totalHand = reader.readShort();
      displayValues[0 + java.lang.Math.abs(j - 0)][1] = PriceFormat.formatPrice(totalHand, 3);
      numericValues[0 + java.lang.Math.abs(j - 0)][1] = totalHand;
      int amount = reader.readShort();
      displayValues[0 + java.lang.Math.abs(j - 0)][2] = PriceFormat.formatPrice(amount, 3);
      numericValues[0 + java.lang.Math.abs(j - 0)][2] = amount;
      int captial = reader.readInt();
      displayValues[0 + java.lang.Math.abs(j - 0)][3] = PriceFormat.formatPrice(captial, 3);
      numericValues[0 + java.lang.Math.abs(j - 0)][3] = captial;
      int turnover = reader.readInt();
      displayValues[0 + java.lang.Math.abs(j - 0)][4] = PriceFormat.formatPrice(turnover, 3);
      numericValues[0 + java.lang.Math.abs(j - 0)][4] = turnover;
      int appreciation = reader.readInt();
      displayValues[0 + java.lang.Math.abs(j - 0)][5] = PriceFormat.formatPrice(appreciation, 3);
      numericValues[0 + java.lang.Math.abs(j - 0)][5] = appreciation;

      int buyLevel = reader.readByte();
      displayValues[0 + java.lang.Math.abs(j - 0)][6] = PriceFormat.formatPrice(buyLevel, 0);
      numericValues[0 + java.lang.Math.abs(j - 0)][6] = buyLevel;
      int sellLevel = reader.readByte();
      displayValues[0 + java.lang.Math.abs(j - 0)][7] = PriceFormat.formatPrice(sellLevel, 0);
      numericValues[0 + java.lang.Math.abs(j - 0)][7] = sellLevel;
      for (int count1 = 1; count1 < 8; count1++) {
          colors[0 + java.lang.Math.abs(j - 0)][count1] = 0xFFC0C0C0;
      }
      displayValues[0 + java.lang.Math.abs(j - 0)][8] = PriceFormat.formatPrice(lastClose,
          decimals);
      colors[0 + java.lang.Math.abs(j - 0)][8] = PriceFormat.getPriceColor(lastClose,
          prevClose);
      numericValues[0 + java.lang.Math.abs(j - 0)][8] = PriceFormat.toSortValue(lastClose,
          (int) java.lang.Math.pow(10.0D, decimals));
      displayValues[0 + java.lang.Math.abs(j - 0)][9] = PriceFormat.formatChangeRate(lastClose,
          prevClose);
      colors[0 + java.lang.Math.abs(j - 0)][9] = colors[0
          + java.lang.Math.abs(j - 0)][8];
      numericValues[0 + java.lang.Math.abs(j - 0)][9] = PriceFormat.toSortValue(lastClose,
          prevClose);
      if (status == 1) {
        colors[0 + java.lang.Math.abs(j - 0)][0] = 0xFFFFFFFF;
      }
      displayValues[0 + java.lang.Math.abs(j - 0)][10] = codes[0
          + java.lang.Math.abs(j - 0)];
      colors[0 + java.lang.Math.abs(j - 0)][10] = 0xFFFFFF00;
      numericValues[0 + java.lang.Math.abs(j - 0)][10] = 0L;

    }

    // 列表超过50个且只收到前一部分时,继续请求余下的数据
    if (dataOffset <= 0 && GlobalState.mineStockSum > 50) {
      // With mineStockSum 70 and 50 rows in the first part, 50 < 70, so the rest is requested at
      // offset 50; true is passed when the table already has rows.
      if (count < GlobalState.mineStockSum && GlobalState.mineStockSum > 50) {
        if (tableLayout.getDataLen() > 0) {
          requestFirstPage(true);
        } else {
          requestFirstPage(false);
        }
      }
    } else {
      // Reached with the whole list in hand: either a short list or the part at offset 50. The
      // table gets all mineStockSum rows from row 0 at once.
      UrlRouter.logDebug("tableCtrl set data");

      // The table total is first set to the buffer size, then, after the append, reset to the
      // length the table reports holding.
      if (displayValues != null) {
        tableLayout.setAllLength(displayValues.length);
      }
      tableLayout.setSendId(0);

      // Type 1 is used when the table is empty and 0 when it already has rows; only type 1
      // registers the refresh request.
      int type = 0;
      if (tableLayout.getDataLen() > 0) {
        type = 0;
      } else {
        type = 1;
      }

      UrlRouter.logDebug("type = " + type);
      tableLayout.appendData(type, displayValues, colors);
      tableLayout.setLoadingEnabled(false);
      tableLayout.setAllLength(tableLayout.getDataLen());
      lastOffset = dataOffset;
      if (type == 1) {
        resendRequest();
      }
    }
    return true;
  }

  @Override
  public void onInitData() {
  }

  /**
   * Sets the shared GlobalState.tableRect and tabRowRect that initScreen and
   * onConfigurationChanged apply: the table starts below the title bar, and the tab row sits
   * directly under the table.
   */
  @Override
  public void computeLayout() {
    // buttonBarHeight is computed only while it is still 0 and is reused after that.
    if (GlobalState.buttonBarHeight == 0)
      GlobalState.buttonBarHeight = (int) (4.0F * GlobalState.density + GlobalState.defaultRegion.getHeight() * GlobalState.textScale);
    // screenOrientation holds the orientation minus 1, so portrait is 0 here. Portrait leaves room
    // for bottomButtonHeight and buttonBarHeight below the table.
    if (screenMode == Configuration.ORIENTATION_PORTRAIT - 1) {
      GlobalState.tableRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth, GlobalState.screenHeight
          - 30 * GlobalState.scalePercent / 100 - GlobalState.bottomButtonHeight
          - GlobalState.buttonBarHeight - GlobalState.titleHeight);
    } else {
      GlobalState.tableRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth, GlobalState.screenHeight
          - 30 * GlobalState.scalePercent / 100 - GlobalState.titleHeight);
    }
    // The tab row is 30 scaled by scalePercent, so at 150 percent it is 45 tall, and the table
    // height above leaves exactly that much room for it.
    GlobalState.tabRowRect = new ScreenRect(0, GlobalState.tableRect.getY() + GlobalState.tableRect.getHeight(), GlobalState.screenWidth,
        30 * GlobalState.scalePercent / 100);

  }

  /**
   * Sets up state in the order later steps need: codes from GlobalState.historyItems, the column
   * headers, then the category list from the database, which is closed right after loading. If
   * loading throws, screenConfig stays null, and its uses below would throw.
   */
  @Override
  public void initLayout() {
    stockCodes.addAll(GlobalState.historyItems);
    headers = getResources().getStringArray(R.array.level2_table_header);
    DatabaseHelper databaseHelper = new DatabaseHelper(this);
    try {
      screenConfig = MarketTypeConfig.MarketTypeLoader.load(databaseHelper, this);
    } catch (Exception e) {
      e.printStackTrace();
    }
    databaseHelper.close();
    // The screenId extra is read first and a saved one replaces it, so a recreated screen comes
    // back to the same category.
    screenId = getIntent().getExtras().getInt("screenId");
    if (savedState != null) {
      screenId = savedState.getInt("screenId");
    }
    pageAdapter = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS, MenuConfig.MENU_NAMES);
    // A positive screenId selects the matching category, and screenIndex stays 0 if none matches;
    // otherwise the configured selected index decides both screenIndex and screenId.
    if (screenId > 0) {
      for (int i = 0; i < screenConfig.getCodes().length; i++) {
        if (screenConfig.getCodes()[i] == screenId) {
          screenIndex = i;
          break;
        }
      }
    } else {
      screenIndex = screenConfig.getSelectedIndex();
      screenId = screenConfig.getCodes()[screenIndex];
    }
    // initScreen builds the table before requestPage runs, because requestPage first sets the
    // table's sort direction.
    initScreen(screenId);
    requestPage(true);
    UrlRouter.recordCodeFrequency("", 1005);
  }

  /**
   * Stores the new orientation as orientation minus 1 and reruns the layout hooks. Portrait then
   * shows the bottom bar and task bar with 4 items; any other orientation hides them and uses 5.
   * Finally tableRect is reapplied to the table.
   */
  @Override
  public void onConfigurationChanged(Configuration paramConfiguration) {
    super.onConfigurationChanged(paramConfiguration);
    screenMode = paramConfiguration.orientation - 1;
    UrlRouter.logDebug("orientation = " + screenMode);
    measureScreen();
    onInitData();
    computeLayout();
    refreshData();
    if (paramConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
      bottomButton.setVisibility(View.VISIBLE);
      taskBar.setVisibility(View.VISIBLE);
      tableLayout.setItemNum(4);
    } else {
      bottomButton.setVisibility(View.INVISIBLE);
      taskBar.setVisibility(View.INVISIBLE);
      tableLayout.setItemNum(5);
    }
    toolbarController.applyLayout(GlobalState.tabRowRect);

    RelativeLayout.LayoutParams tableLayoutParams = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
    tableLayoutParams.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
    tableLayout.setLayoutParams(tableLayoutParams);
    tableLayout.setRect(GlobalState.tableRect);
    tableLayout.resetY();
    tableLayout.refreshData();
    tableLayout.updateLoadFlags();
  }

  /**
   * Saves screenId so initLayout can restore the category after the screen is recreated.
   */
  @Override
  protected void onSaveInstanceState(Bundle paramBundle) {
    super.onSaveInstanceState(paramBundle);
    paramBundle.putInt("screenId", screenId);
  }

  /**
   * Rebuilds the view for a category. Paging restarts at offset 0, the layout is inflated, and
   * GlobalState.tableRect sizes the table, so computeLayout must have run first. Screens 20106 and
   * 20107 start with sort field 0, header column 0 and scrolling on; others use field 10 and
   * header column 1.
   */
  public void initScreen(int paramInt) {
    dataOffset = 0;
    lastOffset = 0;
    this.screenId = paramInt;
    setContentView(R.layout.table_layout);
    setFatherLayout(findViewById(R.id.table_layout));

    ((TitleView) findViewById(R.id.table_upbar)).setTitle(getString(R.string.zjjc));
    tableLayout = ((TableLayout) findViewById(R.id.table_tableLayout));
    tableLayout.setHeaders(headers);
    tableLayout.setCanClick(canClick);
    RelativeLayout.LayoutParams tableLayoutParams = new RelativeLayout.LayoutParams(
        GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
    tableLayoutParams.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
    tableLayout.setLayoutParams(tableLayoutParams);
    if (screenMode == Configuration.ORIENTATION_PORTRAIT - 1) {
      tableLayout.setItemNum(4);
    } else {
      tableLayout.setItemNum(5);
    }
    if (paramInt == 20106 || paramInt == 20107) {
      tableLayout.setScroll(true);
      sortColumn = 0;
      tableLayout.setHeadColum(0);
    } else {
      tableLayout.setScroll(false);
      sortColumn = 10;
      tableLayout.setHeadColum(1);
    }

    // The first request for a category asks for gridRows rows; paging later switches to 10.
    rowCount = GlobalState.gridRows;

    bottomButton = ((BottomButton) findViewById(R.id.table_button));
    taskBar = ((TaskBar) findViewById(R.id.table_btnbar));
    taskBar.setLeftId(14);
    taskBar.setRightId(5);
    LinearLayout localLinearLayout = (LinearLayout) findViewById(R.id.table_row_2);
    toolbarController = new TabGalleryControl(this, screenConfig.getNames());
    toolbarController.setContainer(localLinearLayout);
    toolbarController.applyLayout(GlobalState.tabRowRect);
    toolbarController.show();
    String screenName = screenConfig.getNames()[screenIndex];
    toolbarController.selectTab(screenIndex);
    tableLayout.setStockName(screenName);
    // Any non-portrait orientation hides the bottom bar and task bar, matching
    // onConfigurationChanged.
    if (screenMode != Configuration.ORIENTATION_PORTRAIT - 1) {
      bottomButton.setVisibility(View.INVISIBLE);
      taskBar.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Maps the clicked column to the server sort field: 0 to 0, 1 to 7 to 10 to 16, 8 to 4, 9 to 1,
   * anything else to 0. Clicking column 3 twice sends field 12 with order 0, then field 12 with
   * order 1.
   */
  @Override
  public void onSortChanged(int paramInt) {
    UrlRouter.logDebug("seqtable id = " + paramInt);
    int column = 0;
    switch (paramInt) {
      case 0:
        column = 0;
        break;
      case 1:
        column = 10;
        break;
      case 2:
        column = 11;
        break;
      case 3:
        column = 12;
        break;
      case 4:
        column = 13;
        break;
      case 5:
        column = 14;
        break;
      case 6:
        column = 15;
        break;
      case 7:
        column = 16;
        break;
      case 8:
        column = 4;
        break;
      default:
        column = 0;
        break;
      case 9:
        column = 1;
        break;
    }
    if (column != sortColumn) {
      sortOrder = 0;
    } else {
      sortOrder = (byte) (sortOrder == 0 ? 1 : 0);
    }
    sortColumn = column;

    // 这两类在本地排序后按排好的代码顺序重新请求
    if ((screenId == 20106) || (screenId == 20107)){
      // For these two screens the codes are reordered here by a bubble sort on column paramInt of
      // numericValues rather than by the server. For 20106, order 1 puts larger values first; for
      // 20107, order 0 does. Each swap moves the key in that column and the code together.
      if(screenId == 20106){
        for(int j=0;j < numericValues.length-1;j++){
          for(int i=0;i< numericValues.length-j-1;i++){
            if(sortOrder == 1){
              if(numericValues[i][paramInt]<numericValues[i+1][paramInt]){
                long temp = numericValues[i][paramInt];
                numericValues[i][paramInt] = numericValues[i+1][paramInt];
                numericValues[i+1][paramInt] = temp;
                String tempCode = codes[i];
                codes[i] = codes[i+1];
                codes[i+1] = tempCode;
              }
            }else{
              if(numericValues[i][paramInt]>numericValues[i+1][paramInt]){
                long temp = numericValues[i][paramInt];
                numericValues[i][paramInt] = numericValues[i+1][paramInt];
                numericValues[i+1][paramInt] = temp;
                String tempCode = codes[i];
                codes[i] = codes[i+1];
                codes[i+1] = tempCode;
              }
            }

          }
        }
        // The reordered codes replace GlobalState.searchHistory, the list that type 106 requests
        // send.
        GlobalState.searchHistory = new Vector<String>();
        for(int married=0;married< codes.length;married++){
          GlobalState.searchHistory.add(codes[married]);
        }

      }else{
        for(int j=0;j < numericValues.length-1;j++){
          for(int i=0;i< numericValues.length-j-1;i++){
            if(sortOrder == 0){
              if(numericValues[i][paramInt]<numericValues[i+1][paramInt]){
                long temp = numericValues[i][paramInt];
                numericValues[i][paramInt] = numericValues[i+1][paramInt];
                numericValues[i+1][paramInt] = temp;
                String tempCode = codes[i];
                codes[i] = codes[i+1];
                codes[i+1] = tempCode;
              }
            }else{
              if(numericValues[i][paramInt]>numericValues[i+1][paramInt]){
                long temp = numericValues[i][paramInt];
                numericValues[i][paramInt] = numericValues[i+1][paramInt];
                numericValues[i+1][paramInt] = temp;
                String tempCode = codes[i];
                codes[i] = codes[i+1];
                codes[i+1] = tempCode;
              }
            }
          }
        }
        // The reordered codes replace stockCodes, the list that type 107 requests send.
        stockCodes.clear();
        for(int i=0;i< codes.length;i++){
          stockCodes.add(codes[i]);
        }
      }
    }

    // Every sort change cancels the refresh request and starts again from offset 0 with gridRows
    // rows on a cleared table.
    removeTradeRequest(this.request);

    dataOffset = 0;
    lastOffset = 0;
    rowCount = GlobalState.gridRows;
    tableLayout.resetY();
    tableLayout.clearData();
    requestPage(true);
  }

  /**
   * Choosing another tab opens a new instance of this screen with that tab's code and closes this
   * one, while choosing the current tab does nothing. GlobalState.maxItems follows the change only
   * when it held the current screenId.
   */
  @Override
  public void onSubPageChanged(int pageindex) {
    if (screenId != screenConfig.getCodes()[pageindex]) {
      Bundle BundleData = new Bundle();
      BundleData.putInt("screenId", screenConfig.getCodes()[pageindex]);
      if (GlobalState.maxItems == screenId) {
        GlobalState.maxItems = screenConfig.getCodes()[pageindex];
      }
      startScreenWithBundle(Level2RankingScreen.class, BundleData);
      finish();
    }
  }

  /**
   * Key 82 opens the popup, 84 opens the search screen, and 4 closes this screen, first opening
   * MainScreen when at most one screen is on the stack. The method returns false for every key.
   */
  @Override
  public boolean onKeyDown(int k,KeyEvent evt)
  {
    lastKeyCode = k;
    switch (lastKeyCode)
    {
      case 82:
        showPopup();
        break;
      case 84:
      {
        startScreen(SearchStockScreen.class);
        break;
      }
      case 4:
      {
        if(GlobalState.screenStack.size() <= 1)
          startScreen(MainScreen.class);
        finish();
        GlobalState.screenStack.remove(this);

        break;
      }
    }

    return false;
  }

  /**
   * Clears lastKeyCode before passing the key on to the superclass.
   */
  @Override
  public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent) {

    UrlRouter.logDebug("release="+paramInt);
    lastKeyCode = 0;
    return super.onKeyUp(paramInt, paramKeyEvent);
  }

  /**
   * Reports every touch as handled without acting on it.
   */
  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent) {
    return true;
  }

  /**
   * Opens MinuteScreen only when the selection lies within the code list. The full code list and
   * the selected index are first copied to GlobalState.warningNames and warningLevel, and the name
   * passed along comes from column 0 of the row data.
   */
  @Override
  public void onRowClicked() {
    Vector<String> code = tableLayout.getCode();
    if (code != null) {
      int select = tableLayout.getSelection();
      int length = code.size();
      if (select >= 0 && select < length) {
        String str1 = code.elementAt(select);
        String str2 = ((String[]) tableLayout.getData().elementAt(select))[0];

        GlobalState.warningLevel = select;
        GlobalState.warningNames = new String[length];
        for (int j = 0; j < code.size(); j++)
          GlobalState.warningNames[j] = code.elementAt(j);

        Bundle BundleData = new Bundle();
        BundleData.putString("code", str1);
        BundleData.putString("name", str2);
        startScreenWithBundle(MinuteScreen.class, BundleData);
        MinuteScreen.setSourceScreen(this);
      }
    }
  }

  @Override
  public void showPopup() {
    // Popup height is 1 plus twice menuItemHeight times density, truncated: 40 and 1.5 give 121.
    setPopupData(GlobalState.screenWidth, 1 + (int) (2 * GlobalState.menuItemHeight * GlobalState.density),
        pageAdapter);
    super.showPopup();
  }

  @Override
  public void onMenuAction(int paramInt) {
    super.onMenuAction(paramInt);
    // Action 1 refreshes, after the superclass has handled the action.
    if (paramInt == 1)
      onRefresh();
  }

  @Override
  public void onPopupItemClick(int paramInt) {
    // Each entry closes all screens except 1000 and opens another screen with its own screenId.
    // Entry 5 first checks UrlRouter.isFeatureAllowed and does nothing when that check fails, and
    // unknown entries return at once.
    switch (paramInt) {
    default:
      return;
    case 0:
      finishAllExcept(1000);
      Bundle BundleData3 = new Bundle();
      BundleData3.putInt("screenId", 1110);
      startScreenWithBundle(StockListScreen.class, BundleData3);
      return;

    case 1:
      // The login flag is set from bit 13 of GlobalState.readTime, then the two flags pick one of
      // four screen ids: warning on and logged in gives 1001, only logged in 1003, only warning
      // 1004, and neither 1002.
      GlobalState.isLoggedIn = false;

      int isWarning = (int) ((GlobalState.readTime >>> 13) & 1L);
      if (isWarning == 1) {
        GlobalState.isLoggedIn = true;
      }

      Bundle localBundle = new Bundle();
      if ((GlobalState.warningEnabled) && (GlobalState.isLoggedIn)) {
        localBundle.putInt("screenId", 1001);
      } else if ((!GlobalState.warningEnabled) && (GlobalState.isLoggedIn)) {
        localBundle.putInt("screenId", 1003);
      } else if ((GlobalState.warningEnabled) && (!GlobalState.isLoggedIn)) {
        localBundle.putInt("screenId", 1004);
      } else {
        localBundle.putInt("screenId", 1002);
      }

      finishAllExcept(1000);
      startScreenWithBundle(DecisionSystem.class, localBundle);
      return;

    case 2:
      finishAllExcept(1000);
      Bundle localBundle2 = new Bundle();
      localBundle2.putInt("screenId", 4052);
      startScreenWithBundle(FiveMinuteListScreen.class, localBundle2);
      return;

    case 3:
      finishAllExcept(1000);
      Bundle localBundle3 = new Bundle();
      localBundle3.putInt("screenId", 4100);
      localBundle3.putInt("datakey", 3001);
      startScreenWithBundle(MyFutruesScreen.class, localBundle3);
      return;

    case 4:
      finishAllExcept(1000);
      Bundle localBundle4 = new Bundle();
      localBundle4.putInt("screenId", 2601);
      localBundle4.putBoolean("isStock", true);
      startScreenWithBundle(FundListScreen.class, localBundle4);
      return;

    case 5:
      if (!UrlRouter.isFeatureAllowed(1, this)){
        return;
      }
      finishAllExcept(1000);
      Bundle localBundle5 = new Bundle();
      localBundle5.putInt("screenId", 20109);
      startScreenWithBundle(WorldMarketScreen.class, localBundle5);
      return;

    case 6:
      finishAllExcept(1000);
      startScreen(HKMarketScreen.class);
      return;

    case 7:
      finishAllExcept(1000);
      Bundle localBundle7 = new Bundle();
      localBundle7.putInt("screenId", 20013);
      startScreenWithBundle(BondScreen.class, localBundle7);
      return;

    }
  }

  @Override
  public void populateMenu(Menu paramMenu) {
  }

  @Override
  public void onMenuSelected(int paramInt) {
  }

  @Override
  public void releaseResources() {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Tracing starts after the superclass create, while the hooks below report to the library
    // before calling the superclass.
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
