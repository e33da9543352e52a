/*
 * Shows a scrolling fund table for one code taken from the launching intent's extras. initLayout
 * reads the code and name, builds the popup grid and calls initScreen, which inflates the layout,
 * sizes the table from GlobalState.tableRect and sends a request for that code. Replies arrive in
 * handleResponseData, which checks several keyed payloads in turn, decodes each into parallel text
 * and color grids, and hands them to the table. It uses requestOffset and lastRequestOffset to
 * choose between replacing rows and paging. computeLayout and onConfigurationChanged rebuild the
 * shared GlobalState rectangles and resize the table on rotation, and onPopupItemClick navigates
 * to other market screens.
 */
package com.android.dazhihui.classic.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.RelativeLayout;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.MenuConfig;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.adapter.GridIconAdapter;
import com.android.dazhihui.classic.ctrl.TabGalleryControl;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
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

import java.lang.reflect.Array;

/**
 * Relies on the screenId and screenMode fields of WindowsManager; screenMode 0 is treated as
 * portrait and any other value as landscape.
 */
@NBSInstrumented
public class FundShare extends WindowsManager  implements TraceFieldInterface{
  private String stockCode;
  private String stockName;
  private int[] otherRequestIds = {2611, 2613};
  private ScreenRect lowerRect;
  private GridIconAdapter popupMenu = null;
  private boolean isSubPage;
  /**
   * Rows per page, copied from GlobalState.gridRows; a reply under keys 2312 to 2314 with exactly
   * this many rows gets one spare grid row.
   */
  private int pageSize;
  private int[] tabRequestIds = {2612, 2614, 2615, 2616};
  private TabGalleryControl tableController;
  private String[] headerTitles = null;
  private byte pageFlag = 0;
  /**
   * Offset the current request was issued for; passed to setSendId and compared with
   * lastRequestOffset to tell a repeat from a move forward or back.
   */
  private int requestOffset = 0;
  /**
   * Offset of the last reply that was applied; updated after each decoded table payload, and also
   * on failure, so the next reply compares against it.
   */
  private int lastRequestOffset = 0;
  private TableLayout tableLayout;
  private BottomButton bottomButton;
  private TaskBar taskBar;

  @Override
  public void initLayout() {
    // Without extras, stockCode stays null and requestStockData later writes that null code into
    // its packet.
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      this.stockCode = extras.getString("code");
      this.stockName = extras.getString("name");
    }
    this.popupMenu = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS, MenuConfig.MENU_NAMES);
    // Opens as screen 2614, which is none of 2611, 2601 or 2602, so a rotation later resizes the
    // table to GlobalState.tableRect.
    initScreen(2614, true);
  }

  public void initScreen(int screenId, boolean isSubPage) {
    this.screenId = screenId;
    // The content view must be set before the findViewById calls below, which search this layout.
    setContentView(R.layout.table_layout3);
    setFatherLayout(findViewById(R.id.table3_layout));
    this.taskBar = (TaskBar) findViewById(R.id.table3_btnbar);
    this.tableLayout = (TableLayout) findViewById(R.id.table3_tableLayout);
    // Reads GlobalState.tableRect, so it must already be filled, as computeLayout does; the same
    // rect gives both the size and the top-left margin.
    RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
    rp.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
    this.isSubPage = isSubPage;
    // The header count fixes the column count of every grid built in handleResponseData; the
    // decoders write up to column index 6, so fewer than seven titles makes those writes throw
    // into that method's catch.
    String[] titles = getResources().getStringArray(R.array.fund_table_header_4);
    this.tableLayout.setHeaders(titles);
    this.tableLayout.setCanClick(null);
    this.tableLayout.setHeadColum(0);
    this.tableLayout.setLayoutParams(rp);
    // The first header title is also given to the table as its stock name.
    this.tableLayout.setStockName(titles[0]);
    this.tableLayout.setScroll(true);
    this.tableLayout.setHasTwoRow(false);
    this.pageSize = GlobalState.gridRows;
    this.bottomButton = (BottomButton) findViewById(R.id.table3_button);
    this.taskBar.setLeftId(-1);
    this.taskBar.setRightId(5);
    // In landscape the bottom button and task bar are made invisible (4 is View.INVISIBLE),
    // matching what onConfigurationChanged does on rotation.
    if (this.screenMode != 0) {
      this.bottomButton.setVisibility(4);
      this.taskBar.setVisibility(4);
    }
    requestStockData();
  }

  private void requestStockData() {
    // Packet type 2313 carries the stock code; its reply is decoded by the key-2313 branch of
    // handleResponseData.
    PacketWriter out = new PacketWriter(2313);
    out.writeString(this.stockCode);
    // Tagged with the current screenId; the writer is closed only after the RequestPacket has been
    // built from it.
    sendRequest(new RequestPacket(out, this.screenId), true);
    out.close();
  }

  @Override
  public void computeLayout() {
    // buttonBarHeight is computed once and then reused for as long as it stays non-zero.
    if (GlobalState.buttonBarHeight == 0) {
      GlobalState.buttonBarHeight = (int) ((GlobalState.textScale * GlobalState.defaultRegion.getHeight()) + (4.0f * GlobalState.density));
    }
    // Portrait also subtracts bottomButtonHeight and buttonBarHeight; landscape subtracts only offsetB and the tab
    // height.
    if (this.screenMode == 0) {
      // Worked example: screenHeight 800, bottomButtonHeight 50, buttonBarHeight 40, titleHeight
      // 60 and tabHeight 50 give a table 600 tall at the origin.
      GlobalState.tableRect = new ScreenRect(0, 0, GlobalState.screenWidth, (((GlobalState.screenHeight - GlobalState.bottomButtonHeight) - GlobalState.buttonBarHeight) - GlobalState.titleHeight) - FundTabHost.tabHeight);
      // lowerRect starts below the title, does not subtract the tab height, and subtracts
      // scalePercent*30/100 with integer division, e.g. 30 at scalePercent 100 or 37 at 125.
      this.lowerRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth, (((GlobalState.screenHeight - GlobalState.bottomButtonHeight) - GlobalState.buttonBarHeight) - GlobalState.titleHeight) - ((GlobalState.scalePercent * 30) / 100));
    } else {
      GlobalState.tableRect = new ScreenRect(0, 0, GlobalState.screenWidth, (GlobalState.screenHeight - GlobalState.titleHeight) - FundTabHost.tabHeight);
      this.lowerRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth, (GlobalState.screenHeight - GlobalState.titleHeight) - ((GlobalState.scalePercent * 30) / 100));
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Codes follow Android's KeyEvent constants: 4 is Back, 82 is Menu and 84 is Search; false is
    // returned for every key.
    switch (keyCode) {
      case 4:
        // If this is the only screen on the stack, the main screen is started before this one is
        // removed and finished, so Back from the last screen lands on the main screen.
        if (GlobalState.screenStack.size() <= 1) {
          startScreen(MainScreen.class);
        }
        GlobalState.screenStack.removeElement(this);
        finish();
        break;
      case 82:
        showPopup();
        break;
      case 84:
        startScreen(SearchStockScreen.class);
        break;
      default:
        break;
    }
    return false;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Configuration.orientation is 1 for portrait and 2 for landscape, so screenMode becomes 0 or
    // 1; it must be set before computeLayout, which branches on it.
    this.screenMode = newConfig.orientation - 1;
    UrlRouter.logDebug("orientation = " + this.screenMode);
    // Order matters: the screen is measured and data reinitialised before computeLayout rebuilds
    // tableRect and lowerRect, which the code below reads.
    measureScreen();
    onInitData();
    computeLayout();
    refreshData();
    if (newConfig.orientation == 1) {
      this.bottomButton.setVisibility(0);
      this.taskBar.setVisibility(0);
    } else {
      this.bottomButton.setVisibility(4);
      this.taskBar.setVisibility(4);
    }
    // Screen 2611 keeps its current layout; 2601 and 2602 use lowerRect, and any other id uses the
    // shared tableRect.
    if (screenId != 2611) {
      RelativeLayout.LayoutParams rp;
      if (screenId == 2601 || screenId == 2602) {
        rp = new RelativeLayout.LayoutParams(this.lowerRect.getWidth(), this.lowerRect.getHeight());
        rp.setMargins(this.lowerRect.getX(), this.lowerRect.getY(), 0, 0);
        this.tableLayout.setRect(this.lowerRect);
      } else {
        rp = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
        rp.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
        this.tableLayout.setRect(GlobalState.tableRect);
      }
      this.tableLayout.setLayoutParams(rp);
      // After the new params and rect are applied, the table's vertical position is reset and its
      // data and load flags are redrawn for the new size.
      this.tableLayout.resetY();
      this.tableLayout.refreshData();
      this.tableLayout.updateLoadFlags();
      if (this.tableController != null) {
        this.tableController.applyLayout(GlobalState.tabRowRect);
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Only screenId is saved; the code and name come back from the intent extras.
    outState.putInt("screenId", this.screenId);
  }

  @Override
  public void refreshData() {
  }

  @Override
  public void releaseResources() {
  }

  @Override
  public void populateMenu(Menu menu) {
  }

  @Override
  public void onMenuSelected(int tabIndex) {
  }

  @Override
  public void handleResponseData(ResponsePacket data) {
    try {
      // Each payload key is checked on its own, so one reply can fill several tables; keys 2300
      // and 2301 are paged lists that end with a total count.
      byte[] value = data.getValue(2300);
      String[][] content;
      int[][] colorGrid;
      DataStreamReader dsReader;
      int i;
      if (value != null) {
        dsReader = new DataStreamReader(value);
        int num1 = dsReader.readUnsignedShort();
        // Grids are num1 rows by the header count; rows fill top-down in read order because
        // Math.abs(i - (num1 - 1)) maps i from num1-1 down to 0 onto 0 up to num1-1, e.g. num1 = 3
        // gives rows 0, 1, 2.
        content = (String[][]) Array.newInstance(String.class, new int[]{num1, this.tableLayout.getHeaders().length});
        colorGrid = (int[][]) Array.newInstance(Integer.TYPE, new int[]{num1, this.tableLayout.getHeaders().length});
        for (i = num1 - 1; i >= 0; i--) {
          // Stream order per record is code, name, decimal count, price, previous close, then two
          // more ints; the code is held back and written to column 6 last.
          String stockCode = dsReader.readString();
          content[0 + Math.abs(i - (num1 - 1))][0] = dsReader.readString();
          colorGrid[0 + Math.abs(i - (num1 - 1))][0] = -25600;
          int decimals = dsReader.readByte();
          int price2 = dsReader.readRawInt();
          int preClose = dsReader.readRawInt();
          content[0 + Math.abs(i - (num1 - 1))][1] = PriceFormat.formatPrice(price2, decimals);
          // Price and change rate share the color computed from the price against the previous
          // close; the other columns get fixed colors.
          colorGrid[0 + Math.abs(i - (num1 - 1))][1] = PriceFormat.getPriceColor(price2, preClose);
          content[0 + Math.abs(i - (num1 - 1))][2] = PriceFormat.formatChangeRate(price2, preClose);
          colorGrid[0 + Math.abs(i - (num1 - 1))][2] = colorGrid[0 + Math.abs(i - (num1 - 1))][1];
          // Column 3 formats the next int with the same decimal count, column 4 shows the int
          // after it unformatted, and column 5 repeats the previous close.
          content[0 + Math.abs(i - (num1 - 1))][3] = PriceFormat.formatPrice(dsReader.readRawInt(), decimals);
          colorGrid[0 + Math.abs(i - (num1 - 1))][3] = -1;
          content[0 + Math.abs(i - (num1 - 1))][4] = String.valueOf(dsReader.readRawInt());
          colorGrid[0 + Math.abs(i - (num1 - 1))][4] = -1;
          content[0 + Math.abs(i - (num1 - 1))][5] = PriceFormat.formatPrice(preClose, decimals);
          colorGrid[0 + Math.abs(i - (num1 - 1))][5] = -1;
          content[0 + Math.abs(i - (num1 - 1))][6] = stockCode;
          colorGrid[0 + Math.abs(i - (num1 - 1))][6] = -256;
        }
        int num2;
        int total = dsReader.readUnsignedShort();
        // Example: offset 20, 20 rows and total 45 give 40 < 45, so the table is told more rows
        // exist; a total of 40 would not.
        boolean hasMore = this.requestOffset + num1 < total;
        this.tableLayout.setMoreInfo(hasMore);
        this.tableLayout.setAllLength(total);
        this.tableLayout.setSendId(this.requestOffset);
        // 0 is passed when the same offset is answered again and the table already holds rows, 1
        // for a new offset or an empty table; appendData takes it as its first argument.
        if (this.requestOffset == lastRequestOffset && this.tableLayout.getDataLen() > 0) {
          num2 = 0;
        } else {
          num2 = 1;
        }
        this.tableLayout.appendData(num2, content, colorGrid);
        this.tableLayout.setLoadingEnabled(false);
        // When the offset grew and at least 50 rows are held, loadPrevPage is called; when it
        // shrank, undoPageShift is called; an unchanged offset does neither.
        if (this.requestOffset != lastRequestOffset) {
          if (this.requestOffset > lastRequestOffset) {
            if(tableLayout.getDataLen() >= 50) {
              tableLayout.loadPrevPage();
            }
          } else {
            this.tableLayout.undoPageShift();
          }
        }
        // Recording the offset here is what sends the next reply at the same offset down the 0
        // path.
        lastRequestOffset = requestOffset;
      }
      value = data.getValue(2301);
      if (value != null) {
        dsReader = new DataStreamReader(value);
        // Same paging and row-order scheme as key 2300, with a different record layout.
        int num1 = dsReader.readUnsignedShort();
        content = (String[][]) Array.newInstance(String.class, new int[]{num1, this.tableLayout.getHeaders().length});
        colorGrid = (int[][]) Array.newInstance(Integer.TYPE, new int[]{num1, this.tableLayout.getHeaders().length});
        for (i = num1 - 1; i >= 0; i--) {
          String stockCode = dsReader.readString();
          content[0 + Math.abs(i - (num1 - 1))][0] = dsReader.readString();
          colorGrid[0 + Math.abs(i - (num1 - 1))][0] = -25600;
          // After the decimal count come four ints, all formatted with it, and then one more int
          // shown unformatted.
          int decimals = dsReader.readByte();
          int price = dsReader.readRawInt();
          int price2 = dsReader.readRawInt();
          int sell1 = dsReader.readRawInt();
          int sell2 = dsReader.readRawInt();
          // Writes are not in column order: the fourth price goes to column 4, but the unformatted
          // int read after it goes to column 5, which is filled first.
          content[0 + Math.abs(i - (num1 - 1))][1] = PriceFormat.formatPrice(price, decimals);
          colorGrid[0 + Math.abs(i - (num1 - 1))][1] = -1;
          content[0 + Math.abs(i - (num1 - 1))][2] = PriceFormat.formatPrice(price2, decimals);
          colorGrid[0 + Math.abs(i - (num1 - 1))][2] = -1;
          content[0 + Math.abs(i - (num1 - 1))][3] = PriceFormat.formatPrice(sell1, decimals);
          colorGrid[0 + Math.abs(i - (num1 - 1))][3] = -1;
          content[0 + Math.abs(i - (num1 - 1))][5] = String.valueOf(dsReader.readRawInt());
          colorGrid[0 + Math.abs(i - (num1 - 1))][5] = -1;
          content[0 + Math.abs(i - (num1 - 1))][4] = PriceFormat.formatPrice(sell2, decimals);
          colorGrid[0 + Math.abs(i - (num1 - 1))][4] = -1;
          content[0 + Math.abs(i - (num1 - 1))][6] = stockCode;
          colorGrid[0 + Math.abs(i - (num1 - 1))][6] = -256;
        }
        int num2;
        int total = dsReader.readUnsignedShort();
        boolean hasMore = this.requestOffset + num1 < total;
        this.tableLayout.setMoreInfo(hasMore);
        this.tableLayout.setAllLength(total);
        this.tableLayout.setSendId(this.requestOffset);
        if (this.requestOffset == lastRequestOffset && this.tableLayout.getDataLen() > 0) {
          num2 = 0;
        } else {
          num2 = 1;
        }
        this.tableLayout.appendData(num2, content, colorGrid);
        this.tableLayout.setLoadingEnabled(false);
        if (this.requestOffset != lastRequestOffset) {
          if (this.requestOffset > lastRequestOffset) {
            if(tableLayout.getDataLen() >= 50) {
              tableLayout.loadPrevPage();
            }
          } else {
            this.tableLayout.undoPageShift();
          }
        }
        lastRequestOffset = requestOffset;
      }
      value = data.getValue(2313);
      if (value != null) {
        dsReader = new DataStreamReader(value);
        // These records have no trailing total, so the row count itself becomes the table length
        // and the more-rows flag is turned off.
        int num = dsReader.readUnsignedShort();
        // one extra row when a full page arrived, and one more when not on the first page
        int maxDepth;
        // Example: pageSize 20 with 20 rows at offset 40 gives 22 grid rows, the last two left
        // null; 15 rows at offset 0 give exactly 15.
        if (num == pageSize) {
          maxDepth = num + 1;
        } else {
          maxDepth = num;
        }
        if (this.requestOffset > 0) {
          maxDepth++;
        }
        this.tableLayout.setMoreInfo(false);
        this.tableLayout.setAllLength(num);
        content = (String[][]) Array.newInstance(String.class, new int[]{maxDepth, this.tableLayout.getHeaders().length});
        colorGrid = (int[][]) Array.newInstance(Integer.TYPE, new int[]{maxDepth, this.tableLayout.getHeaders().length});
        for (i = num - 1; i >= 0; i--) {
          int price = dsReader.readRawInt();
          int price2 = dsReader.readRawInt();
          int riseItem = dsReader.readRawInt();
          int riseOut = dsReader.readRawInt();
          content[0 +Math.abs(i - (num - 1))][0] = String.valueOf(price);
          colorGrid[0 + Math.abs(i - (num - 1))][0] = -1;
          content[0 +Math.abs(i - (num - 1))][1] = String.valueOf(price2);
          colorGrid[0 +Math.abs(i - (num - 1))][1] = -1;
          content[0 +Math.abs(i - (num - 1))][2] = String.valueOf(riseItem);
          colorGrid[0 +Math.abs(i - (num - 1))][2] = -1;
          content[0 +Math.abs(i - (num - 1))][3] = String.valueOf(riseOut);
          colorGrid[0 +Math.abs(i - (num - 1))][3] = -1;
          // Column 4 is the second value plus the third minus the fourth, and column 5 is the
          // third minus the fourth: 100, 30, 10 give 120 and 20.
          content[0 +Math.abs(i - (num - 1))][4] = String.valueOf(price2 + riseItem - riseOut);
          colorGrid[0 +Math.abs(i - (num - 1))][4] = -1;
          content[0 +Math.abs(i - (num - 1))][5] = String.valueOf(riseItem - riseOut);
          colorGrid[0 +Math.abs(i - (num - 1))][5] = -1;
        }
        int num2;
        this.tableLayout.setSendId(this.requestOffset);
        // Same replace-or-append choice as the paged keys, but with no page shifting afterwards.
        if (this.requestOffset == lastRequestOffset && this.tableLayout.getDataLen() > 0) {
          num2 = 0;
        } else {
          num2 = 1;
        }
        this.tableLayout.appendData(num2, content, colorGrid);
        this.tableLayout.setLoadingEnabled(false);
        lastRequestOffset = requestOffset;
      }
      value = data.getValue(2314);
      if (value != null) {
        dsReader = new DataStreamReader(value);
        int num = dsReader.readUnsignedShort();
        int maxDepth;
        if (num == pageSize) {
          maxDepth = num + 1;
        } else {
          maxDepth = num;
        }
        if (this.requestOffset > 0) {
          maxDepth++;
        }
        this.tableLayout.setMoreInfo(false);
        this.tableLayout.setAllLength(num);
        content = (String[][]) Array.newInstance(String.class, new int[]{maxDepth, this.tableLayout.getHeaders().length});
        colorGrid = (int[][]) Array.newInstance(Integer.TYPE, new int[]{maxDepth, this.tableLayout.getHeaders().length});
        for (i = num - 1; i >= 0; i--) {
          int price = dsReader.readRawInt();
          int price2 = dsReader.readRawInt();
          int riseItem = dsReader.readRawInt();
          int riseOut = dsReader.readRawInt();
          // Each record here has a fifth int, so the stream is five ints per row with no strings.
          int riseCell = dsReader.readRawInt();
          content[0 +Math.abs(i - (num - 1))][0] = String.valueOf(price);
          colorGrid[0 + Math.abs(i - (num - 1))][0] = -1;
          content[0 +Math.abs(i - (num - 1))][1] = String.valueOf(price2);
          colorGrid[0 +Math.abs(i - (num - 1))][1] = -1;
          content[0 +Math.abs(i - (num - 1))][2] = String.valueOf(riseItem);
          colorGrid[0 +Math.abs(i - (num - 1))][2] = -1;
          content[0 +Math.abs(i - (num - 1))][3] = String.valueOf(riseOut);
          colorGrid[0 +Math.abs(i - (num - 1))][3] = -1;
          // Columns 4 and 6 are the fourth and fifth values each taken over their sum by
          // formatRatio; a zero sum is passed in as it is.
          content[0 +Math.abs(i - (num - 1))][4] = PriceFormat.formatRatio(riseOut, riseOut + riseCell);
          colorGrid[0 +Math.abs(i - (num - 1))][4] = -1;
          content[0 +Math.abs(i - (num - 1))][5] = String.valueOf(riseCell);
          colorGrid[0 +Math.abs(i - (num - 1))][5] = -1;
          content[0 +Math.abs(i - (num - 1))][6] = PriceFormat.formatRatio(riseCell, riseOut + riseCell);
          colorGrid[0 +Math.abs(i - (num - 1))][6] = -1;
        }
        int num2;
        this.tableLayout.setSendId(this.requestOffset);
        if (this.requestOffset == lastRequestOffset && this.tableLayout.getDataLen() > 0) {
          num2 = 0;
        } else {
          num2 = 1;
        }
        this.tableLayout.appendData(num2, content, colorGrid);
        this.tableLayout.setLoadingEnabled(false);
        lastRequestOffset = requestOffset;
      }
      value = data.getValue(2312);
      if (value != null) {
        dsReader = new DataStreamReader(value);
        int num = dsReader.readUnsignedShort();
        int maxDepth;
        if (num == pageSize) {
          maxDepth = num + 1;
        } else {
          maxDepth = num;
        }
        if (this.requestOffset > 0) {
          maxDepth++;
        }
        this.tableLayout.setMoreInfo(false);
        this.tableLayout.setAllLength(num);
        content = (String[][]) Array.newInstance(String.class, new int[]{maxDepth, this.tableLayout.getHeaders().length});
        colorGrid = (int[][]) Array.newInstance(Integer.TYPE, new int[]{maxDepth, this.tableLayout.getHeaders().length});
        for (i = num - 1; i >= 0; i--) {
          // Stream order per record is two strings, then four ints; the first string goes to
          // column 6 and the second to column 0.
          String product = dsReader.readString();
          content[0 +Math.abs(i - (num - 1))][6] = product;
          colorGrid[0 + Math.abs(i - (num - 1))][6] = -1;
          String stockCode = dsReader.readString();
          content[0 +Math.abs(i - (num - 1))][0] = stockCode;
          colorGrid[0 +Math.abs(i - (num - 1))][0] = -25600;
          int low = dsReader.readRawInt();
          int volume = dsReader.readRawInt();
          int dayRiseRate = dsReader.readRawInt();
          int riseRateRecent1 = dsReader.readRawInt();
          content[0 +Math.abs(i - (num - 1))][1] = String.valueOf(volume);
          colorGrid[0 +Math.abs(i - (num - 1))][1] = -1;
          // Both rate fields use a fixed decimal count of 2 with a percent sign appended, whatever
          // precision the other payloads carry.
          content[0 +Math.abs(i - (num - 1))][2] = PriceFormat.formatPrice(dayRiseRate, 2) + "%";
          colorGrid[0 +Math.abs(i - (num - 1))][2] = -1;
          content[0 +Math.abs(i - (num - 1))][3] = PriceFormat.formatPrice(riseRateRecent1, 2) + "%";
          colorGrid[0 +Math.abs(i - (num - 1))][3] = -1;
          content[0 +Math.abs(i - (num - 1))][4] = String.valueOf(low);
          colorGrid[0 +Math.abs(i - (num - 1))][4] = -1;
          // Column 5 is the change rate of the second int against the first, using the same
          // formatChangeRate as for prices.
          content[0 +Math.abs(i - (num - 1))][5] = PriceFormat.formatChangeRate(volume, low);
          colorGrid[0 +Math.abs(i - (num - 1))][5] = -1;
        }
        int num2;
        this.tableLayout.setSendId(this.requestOffset);
        if (this.requestOffset == lastRequestOffset && this.tableLayout.getDataLen() > 0) {
          num2 = 0;
        } else {
          num2 = 1;
        }
        this.tableLayout.appendData(num2, content, colorGrid);
        this.tableLayout.setLoadingEnabled(false);
        lastRequestOffset = requestOffset;
      }
      value = data.getValue(2310);
      if (value != null) {
        // the fields of this response are read but not shown
        dsReader = new DataStreamReader(value);
        dsReader.readString();
        dsReader.readString();
        dsReader.readByte();
        dsReader.readByte();
        data.getValue(2311);
      }
    } catch (Exception e) {
      // On any failure while decoding, the offset is marked as applied and loading is switched
      // off, the same end state as a successful decode.
      e.printStackTrace();
      this.lastRequestOffset = this.requestOffset;
      this.tableLayout.setLoadingEnabled(false);
    }
  }

  @Override
  public int getScreenId() {
    return this.screenId;
  }

  @Override
  public void showPopup() {
    // Popup height is two menu rows scaled by density plus one pixel: menuItemHeight 40 at density
    // 1.5 gives 121.
    setPopupData(GlobalState.screenWidth, (int) (2 * GlobalState.menuItemHeight * GlobalState.density) + 1, this.popupMenu);
    super.showPopup();
  }

  @Override
  public void onPopupItemClick(int id) {
    Bundle bundle;
    // Each case that navigates calls finishAllExcept(1000) first; most pass the target screenId in
    // a Bundle, case 6 starts its screen without one, and id 4 or any unlisted id does nothing.
    switch (id) {
      case 0:
        finishAllExcept(1000);
        bundle = new Bundle();
        bundle.putInt("screenId", 1110);
        startScreenWithBundle(StockListScreen.class, bundle);
        return;
      case 1:
        GlobalState.isLoggedIn = false;
        // Bit 13 of readTime decides the login flag: readTime 8192 sets it, 4096 leaves it false.
        if (((GlobalState.readTime >>> 13) & 1) == 1) {
          GlobalState.isLoggedIn = true;
        }
        bundle = new Bundle();
        // Mapping: warning on and logged in gives 1001, warning off and logged in 1003, off and
        // logged out 1002, on and logged out 1004; the third test reduces to warning being off,
        // since login is known false by then.
        if (GlobalState.warningEnabled && GlobalState.isLoggedIn) {
          bundle.putInt("screenId", 1001);
        } else if (!GlobalState.warningEnabled && GlobalState.isLoggedIn) {
          bundle.putInt("screenId", 1003);
        } else if (!GlobalState.warningEnabled || GlobalState.isLoggedIn) {
          bundle.putInt("screenId", 1002);
        } else {
          bundle.putInt("screenId", 1004);
        }
        finishAllExcept(1000);
        startScreenWithBundle(DecisionSystem.class, bundle);
        return;
      case 2:
        finishAllExcept(1000);
        bundle = new Bundle();
        bundle.putInt("screenId", 4052);
        startScreenWithBundle(FiveMinuteListScreen.class, bundle);
        return;
      case 3:
        finishAllExcept(1000);
        bundle = new Bundle();
        bundle.putInt("screenId", 4100);
        bundle.putInt("datakey", 3001);
        startScreenWithBundle(MyFutruesScreen.class, bundle);
        return;
      case 5:
        // Case 5 navigates only when UrlRouter allows feature 1 for this screen; otherwise nothing
        // happens.
        if (UrlRouter.isFeatureAllowed(1, this)) {
          finishAllExcept(1000);
          bundle = new Bundle();
          bundle.putInt("screenId", 20109);
          startScreenWithBundle(WorldMarketScreen.class, bundle);
          return;
        }
        return;
      case 6:
        finishAllExcept(1000);
        startScreen(HKMarketScreen.class);
        return;
      case 7:
        finishAllExcept(1000);
        bundle = new Bundle();
        bundle.putInt("screenId", 20013);
        startScreenWithBundle(BondScreen.class, bundle);
        return;
      default:
        return;
    }
  }

  @Override
  public void handleError(Exception e) {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Each lifecycle override reports the class name to the tracing agent; onCreate does so after
    // the base call, the other four before it.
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
