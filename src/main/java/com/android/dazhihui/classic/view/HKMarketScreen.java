/*
 * Shows a paged, sortable market table for one group of stocks, with a tab row to switch groups, a
 * popup menu to jump to other market screens, and a tap on a row to open its minute chart.
 * initLayout loads the group config and the screen id, builds the views through initViews, and
 * sends the first request. Each request is built by sendRequest from the shared sort and paging
 * fields. handleResponseData turns the reply into rows and colours for tableLayout, and it drops
 * replies whose sort type no longer matches. Paging, sorting and menu refresh all change those
 * fields and then send a new request.
 */
package com.android.dazhihui.classic.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
 * 股票表格界面
 *
 */
@NBSInstrumented
public class HKMarketScreen extends WindowsManager implements TraceFieldInterface {
  /**
   * 分组类别button
   */
  private TabGalleryControl stockTabBar;
  private GridIconAdapter tableAdapter = null;//表格图标适配器
  /* 表格数据界面 */
  private TableLayout tableLayout;
  private String[] headers = null;

  // 底部按钮管理器
  private BottomButton bottomButton;
  // 底部标签按钮
  private TaskBar taskBar;
  /**
   * One flag per column, all false, handed to tableLayout.setCanClick in initViews.
   */
  boolean[] canClick = new boolean[]{false, false, false, false, false, false, false, false, false};
  /**
   * Sort direction toggle, 0 or 1, sent as a byte in each request; onSortChanged flips it when the
   * same table type is chosen again.
   */
  private byte sortFlag = 0;
  /**
   * Rows asked for per request: GlobalState.gridRows for a fresh load or a re-sort, and 10 when
   * paging.
   */
  private int pageSize = 0;
  private int sortType = 0;
  /**
   * Sent with every request but never changed in this class.
   */
  private int sortMode = 1;
  /**
   * Server-side sort column code from onSortChanged; it starts at 1 until the user taps a header.
   */
  private int tableType = 1;
  /**
   * startId is the first row index of the pending request; lastStartId is the index of the last
   * page applied, so a reply can tell a move forward, a move back or a reload.
   */
  private int startId = 0, lastStartId = 0;
  private int totalCount;
  private MarketTypeConfig screenConfig;
  private int screenIndex;

  @Override
  public void onSubPageChanged(int index) {
    // Only a different group restarts the screen; tapping the current tab does nothing.
    if (screenId != screenConfig.getCodes()[index]) {
      Bundle bundle = new Bundle();
      bundle.putInt("screenId", screenConfig.getCodes()[index]);
      // GlobalState.maxItems follows the group change only if it pointed at this screen's id.
      if (GlobalState.maxItems == screenId) {
        GlobalState.maxItems = screenConfig.getCodes()[index];
      }
      // A new instance is started with the new id and this one is closed, so initLayout runs again
      // from scratch.
      startScreenWithBundle(HKMarketScreen.class, bundle);
      finish();
    }
  }

  @Override
  public void showPopup() {
    // The popup height is two menu rows plus one pixel, for example 2 * 40 * 1.5 + 1 = 121 px when
    // menuItemHeight is 40 and density is 1.5.
    setPopupData(GlobalState.screenWidth, (int) (2 * GlobalState.menuItemHeight
        * GlobalState.density) + 1,
      tableAdapter);
    super.showPopup();
  }

  @Override
  public void onPopupItemClick(int index) {
    // Index 6 and any index above 7 fall through to default and do nothing.
    switch (index) {
      case 0: {//行情
        finishAllExcept(1000);
        Bundle bundle = new Bundle();
        bundle.putInt("screenId", 1110);
        startScreenWithBundle(StockListScreen.class, bundle);

        break;
      }
      case 1: {//决策
        GlobalState.isLoggedIn = false;
        // Bit 13 of GlobalState.readTime alone decides isLoggedIn before the decision screen id is
        // picked.
        if ((GlobalState.readTime >>> 13 & 1L) == 1) {
          GlobalState.isLoggedIn = true;
        }
        Bundle bundle = new Bundle();
        // The four combinations of warningEnabled and isLoggedIn each map to a screen id, and 1002
        // covers the case where both are false.
        if (GlobalState.warningEnabled && GlobalState.isLoggedIn) {
          bundle.putInt("screenId", 1001);
        } else if (!GlobalState.warningEnabled && GlobalState.isLoggedIn) {
          bundle.putInt("screenId", 1003);
        } else if (GlobalState.warningEnabled && !GlobalState.isLoggedIn) {
          bundle.putInt("screenId", 1004);
        } else {
          // default
          bundle.putInt("screenId", 1002);
        }
        finishAllExcept(1000);
        startScreenWithBundle(DecisionSystem.class, bundle);
        break;
      }
      case 2: {//五分钟
        finishAllExcept(1000);
        Bundle bundle = new Bundle();
        bundle.putInt("screenId", 4052);
        startScreenWithBundle(FiveMinuteListScreen.class, bundle);
        break;
      }
      case 3: {//期货
        finishAllExcept(1000);
        Bundle bundle = new Bundle();
        bundle.putInt("screenId", 4100);
        bundle.putInt("datakey", 3001);
        startScreenWithBundle(MyFutruesScreen.class, bundle);

        break;
      }
      case 4: {//基金
        finishAllExcept(1000);
        Bundle bundle = new Bundle();
        bundle.putInt("screenId", 2601);
        bundle.putBoolean("isStock", true);
        startScreenWithBundle(FundListScreen.class, bundle);
        break;
      }
      case 5: {//全球
        // The global market entry does nothing, and leaves other screens open, when
        // isFeatureAllowed(1, this) is false.
        if (UrlRouter.isFeatureAllowed(1, this)) {
          finishAllExcept(1000);
          Bundle bundle = new Bundle();
          bundle.putInt("screenId", 20109);
          startScreenWithBundle(WorldMarketScreen.class, bundle);
        }
        break;
      }
      case 7: {
        finishAllExcept(1000);
        Bundle bundle = new Bundle();
        bundle.putInt("screenId", 20013);
        startScreenWithBundle(BondScreen.class, bundle);
        break;
      }

      default:
        break;
    }
  }

  /**
   * Holds the key currently down; onKeyUp clears it to 0.
   */
  int lastKeyCode;


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    UrlRouter.logDebug("keyCode=" + keyCode);
    this.lastKeyCode = keyCode;
    switch (lastKeyCode) {
      case KeyEvent.KEYCODE_BACK:// 后退键
        // When this is the last screen on the stack, the main screen is started first, so back
        // never leaves the app without a screen.
        if (GlobalState.screenStack.size() <= 1) {// 如果栈中只有一个界面
          startScreen(MainScreen.class);// 转到主页面
        }
        GlobalState.screenStack.removeElement(this);
        finish();
        break;
      case KeyEvent.KEYCODE_MENU:
        showPopup();

        break;

      case KeyEvent.KEYCODE_SEARCH:

        startScreen(SearchStockScreen.class);

        break;

      default:
        break;
    }
    // Returns false for every key, handled or not.
    return false;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    UrlRouter.logDebug("release=" + keyCode);
    lastKeyCode = 0;
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Consumes every touch that reaches the activity itself.
    return true;
  }

  @Override
  public void onRowClicked() {
    Vector<String> code = tableLayout.getCode();
    if (code != null) {
      int selection = tableLayout.getSelection();
      int size = code.size();
      // Out-of-range selections, including -1, are ignored so elementAt cannot throw.
      if (selection >= 0 && selection < size) {
        String c = code.elementAt(selection);
        // The name comes from column 0 of the row data, which handleResponseData fills with the
        // stock name.
        String n = ((String[]) tableLayout.getData().elementAt(selection))[0];
        GlobalState.warningLevel = selection;
        // All codes of the visible list are copied to GlobalState, with the selected index, so the
        // minute screen can step through this list.
        GlobalState.warningNames = new String[size];// 列表中的股票代码
        for (int i = 0; i < code.size(); i++) {
          GlobalState.warningNames[i] = code.elementAt(i);
        }
        // 传递选中股票信息
        Bundle bundle = new Bundle();
        bundle.putString("code", c);
        bundle.putString("name", n);
        startScreenWithBundle(MinuteScreen.class, bundle);
        MinuteScreen.setSourceScreen(this);
      }
    }
  }

  private void resetAndRequest(int sort) {
    // Both offsets go to 0 so the reply counts as a fresh first page.
    startId = 0;
    lastStartId = 0;
    sortType = sort;
    sendRequest(true);
  }

  private void sendRequest(boolean flag) {
    tableLayout.setTurn(sortFlag);
    // Any request still pending is dropped before a new one is queued, so only the newest page is
    // waiting.
    removeTradeRequest(request);
    PacketWriter pw;
    pw = new PacketWriter(2955);
    // The field order here has to match what handleResponseData reads back: sort type, sort mode,
    // table type, direction, start index, page size.
    pw.writeShort(sortType);
    pw.writeShort(sortMode);
    pw.writeByte(tableType);
    pw.writeByte(sortFlag);
    pw.writeShort(startId);
    pw.writeShort(pageSize);
    RequestPacket rp = new RequestPacket(pw, screenId);
    sendRequest(rp, flag);
    pw.close();
  }

  @Override
  public void onPageScroll(int directionCode) {
    // Direction 2 is the previous page and 3 is the next page; other codes are ignored.
    if (directionCode == 2) { // 上一页
      if (startId != 0) {
        removeTradeRequest(request);
        pageSize = 10;
        // The start steps back 10 rows from the first visible row and is clamped at 0; for example
        // getBeginId 25 gives 15, and 5 gives 0.
        startId = tableLayout.getBeginId() - pageSize > 0 ? tableLayout.getBeginId() - pageSize : 0;
        sendRequest(false);
      }
    } else if (directionCode == 3) { // 下一页
      if (tableLayout.getData() != null && tableLayout.hasMoreData()) {
        removeTradeRequest(request);
        // The next page starts just after the last loaded row, so getEndId 19 gives 20.
        startId = tableLayout.getEndId() + 1;
        pageSize = 10;
        sendRequest(false);
      }
    }
  }

  @Override
  public void handleResponseData(ResponsePacket pack) {
    try {
      byte[] content;
      content = pack.getValue(2955);
      if (content != null) {
        DataStreamReader dsReader = new DataStreamReader(content);
        int mType = dsReader.readShort();// sort type
        dsReader.readShort();

        // A reply for a sort type other than the current one is stale and skipped, with no change
        // to the table.
        if (mType == sortType) {
          totalCount = dsReader.readShort();//股票总数量
          int rowCount = dsReader.readShort();//股票数量

          // Each row gets headers.length columns, and indices 0 to 9 are written below, so the
          // header array needs at least ten entries.
          String[][] title = new String[rowCount][headers.length];
          int[][] color = new int[rowCount][headers.length];

          int len = rowCount - 1;

          // More rows exist when this page ends before the total; for example startId 20, rowCount
          // 10 and totalCount 45 gives 30 < 45, which is true.
          boolean more = startId + rowCount < totalCount;
          tableLayout.setMoreInfo(more);
          tableLayout.setAllLength(totalCount);// 所要请求的股票总数
          // i runs down from len while Math.abs(i - len) runs up from 0, so rows are stored in the
          // order they arrive.
          for (int i = len; i >= 0; i--) {
            String code = dsReader.readString();
            title[0 + Math.abs(i - len)][0] = dsReader.readString(); // 名称

            color[0 + Math.abs(i - len)][0] = -25600; // 名称
            // setCode is passed to the price formatters along with each raw price.
            int setCode = dsReader.readByte();
            // Fields read and thrown away still have to be consumed so that later reads stay
            // aligned with the reply's layout.
            dsReader.readByte();
            int hqCur = dsReader.readInt();
            dsReader.readInt();
            int hqHQ = dsReader.readInt();
            int hqSp = dsReader.readInt();
            int hqLo = dsReader.readInt();
            int cjSL = dsReader.readInt();
            dsReader.readShort();
            int zdSpl = dsReader.readInt();
            title[0 + Math.abs(i - len)][1] = PriceFormat.formatPrice(hqHQ, setCode);// 最新
            // Latest price colour compares the latest price with the previous close; the change
            // and change-rate columns reuse it.
            color[0 + Math.abs(i - len)][1] = PriceFormat.getPriceColor(hqHQ, hqCur);// 最新

            title[0 + Math.abs(i - len)][2] = PriceFormat.formatChangeRate(hqHQ, hqCur); // 涨跌幅
            color[0 + Math.abs(i - len)][2] = color[0 + Math.abs(i - len)][1]; // 涨跌幅

            title[0 + Math.abs(i - len)][3] = PriceFormat.formatChange(hqHQ, hqCur, setCode);// 涨跌
            color[0 + Math.abs(i - len)][3] = color[0 + Math.abs(i - len)][1];// 涨跌

            title[0 + Math.abs(i - len)][4] = PriceFormat.formatPrice(hqCur,
              setCode);// 前收
            color[0 + Math.abs(i - len)][4] = -1;

            title[0 + Math.abs(i - len)][5] = UrlRouter.formatLargeAmount(PriceFormat.decodeLong(zdSpl));// 总手

            color[0 + Math.abs(i - len)][5] = -256;
            // The decoded value is scaled by 10000 before it is formatted as a large amount.
            title[0 + Math.abs(i - len)][6] = UrlRouter.formatLargeAmount(PriceFormat.decodeLong(cjSL) * 10000L);// 折合成额

            color[0 + Math.abs(i - len)][6] = -16711681;

            title[0 + Math.abs(i - len)][7] = PriceFormat.formatPrice(hqSp, setCode);// 最高
            color[0 + Math.abs(i - len)][7] = PriceFormat.getPriceColor(hqSp, hqCur);// 最高

            title[0 + Math.abs(i - len)][8] = PriceFormat.formatPrice(hqLo, setCode);// 最低
            color[0 + Math.abs(i - len)][8] = PriceFormat.getPriceColor(hqLo, hqCur);// 最低

            title[0 + Math.abs(i - len)][9] = code; // 代码
            color[0 + Math.abs(i - len)][9] = -256;// 代码
          }
          // Both branches hand the rows to the table in the same way; this one passes copies of
          // the arrays.
          if (totalCount <= rowCount) {
            String[][] titles = new String[rowCount][headers.length];
            int[][] colors = new int[rowCount][headers.length];
            for (int i = 0; i < rowCount; i++) {
              for (int j = 0; j < headers.length; j++) {
                titles[i][j] = title[i][j];
                colors[i][j] = color[i][j];
              }
            }
            tableLayout.setSendId(startId);
            // Tag 0 is used when the same start index is reloaded and the table already has rows,
            // and tag 1 is used for a new position or an empty table.
            int tag = (startId == lastStartId && tableLayout.getDataLen() > 0) ? 0 : 1;
            tableLayout.appendData(tag, titles, colors);
            tableLayout.setLoadingEnabled(false);
            // After a forward move the table loads its previous page once it holds 50 or more
            // rows; after a backward move undoPageShift is called instead.
            if (startId != lastStartId) {
              if (startId > lastStartId) {
                if (tableLayout.getDataLen() >= 50) {
                  tableLayout.loadPrevPage();
                }
              } else {
                tableLayout.undoPageShift();
              }
            }
            // Recording the applied start lets the next reply tell its direction and lets the
            // catch block roll back to it.
            lastStartId = startId;
          } else {
            tableLayout.setSendId(startId);

            int tag = (startId == lastStartId && tableLayout.getDataLen() > 0) ? 0 : 1;
            tableLayout.appendData(tag, title, color);
            tableLayout.setLoadingEnabled(false);
            if (startId != lastStartId) {
              if (startId > lastStartId) {
                if (tableLayout.getDataLen() >= 50) {
                  tableLayout.loadPrevPage();
                }
              } else {
                tableLayout.undoPageShift();
              }
            }
            lastStartId = startId;
          }
        }
      }

    } catch (Exception e) {
      // A bad or short reply puts startId back on the last good page and stops the loading
      // indicator, so paging can be tried again.
      startId = lastStartId; // 重置开始位置
      tableLayout.setLoadingEnabled(false);

      e.printStackTrace();
    }
  }


  public void initViews() {
    setContentView(R.layout.table_layout);
    setFatherLayout(findViewById(R.id.table_layout));
    TitleView titleView = (TitleView) findViewById(R.id.table_upbar);
    titleView.setTitle(getString(R.string.gghq));

    tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
    // headers must already be loaded by initLayout, since the table takes them here.
    tableLayout.setHeaders(headers);
    tableLayout.setCanClick(canClick);

    // The table is placed from GlobalState.tableRect, which computeLayout fills.
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
      GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
    lp.setMargins(GlobalState.tableRect.getX(),
      GlobalState.tableRect.getY(), 0, 0);
    tableLayout.setLayoutParams(lp);
    // Sets the table's head column count to 2.
    tableLayout.setHeadColum(2);
    pageSize = GlobalState.gridRows;

    // 底部按钮
    bottomButton = (BottomButton) findViewById(R.id.table_button);
    taskBar = (TaskBar) findViewById(R.id.table_btnbar);
    taskBar.setLeftId(14);
    taskBar.setRightId(5);

    // 分组按钮
    LinearLayout layout = (LinearLayout) findViewById(R.id.table_row_2);
    stockTabBar = new TabGalleryControl(this, screenConfig.getNames());
    stockTabBar.setContainer(layout);
    stockTabBar.applyLayout(GlobalState.tabRowRect);
    stockTabBar.show();
    // The tab and the table title both come from screenIndex, so they show the same group.
    stockTabBar.selectTab(screenIndex);
    String mTitle = screenConfig.getNames()[screenIndex];
    tableLayout.setStockName(mTitle);

    // A non-zero screenMode means landscape, where the bottom bars are hidden.
    if (screenMode != 0) {// 横屏状态隐藏底部按钮
      bottomButton.setVisibility(View.INVISIBLE);
      taskBar.setVisibility(View.INVISIBLE);
    }
    // The notice dialog appears only on the first visit, and the flag is saved under
    // IS_First_Enter_HKStock so later launches skip it.
    if (GlobalState.firstEnterHKStock == 0) {
      showDialog(39);
      GlobalState.firstEnterHKStock = 1;
      store.saveInt("IS_First_Enter_HKStock", GlobalState.firstEnterHKStock);
      store.close();
    }
  }

  DatabaseHelper store;

  @Override
  public void refreshData() {
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stores screenId under the same key that initLayout reads from the intent extras.
    outState.putInt("screenId", screenId);
  }

  @Override
  public void initLayout() {
    tableAdapter = new GridIconAdapter(this, 2,
      MenuConfig.MENU_ICONS, MenuConfig.MENU_NAMES);
    headers = getResources().getStringArray(R.array.hk_table_header);// 表格的header
    store = new DatabaseHelper(this);

    try {
      // A load failure is only printed; screenConfig is used right after this.
      screenConfig = MarketTypeConfig.MarketTypeLoader.load(store, this);
    } catch (Exception e) {
      e.printStackTrace();
    }
    store.close();
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      screenId = bundle.getInt("screenId");
    }
    // An id from the extras selects the matching tab; if no code matches, screenIndex keeps 0.
    if (screenId > 0) {
      for (int i = 0; i < screenConfig.getCodes().length; i++) {
        if (screenConfig.getCodes()[i] == screenId) {
          screenIndex = i;
          break;
        }

      }
    } else {
      // Without an id, the config's selected group sets both the index and the screen id.
      screenIndex = screenConfig.getSelectedIndex();
      screenId = screenConfig.getCodes()[screenIndex];
    }


    // Views are built before the first request, because sendRequest and handleResponseData use
    // tableLayout.
    this.initViews();//将数据初始化到控件中
    resetAndRequest(screenConfig.getTypes()[screenIndex]);
    UrlRouter.recordCodeFrequency("", 1048);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Orientation 1, portrait, gives screenMode 0, and 2, landscape, gives 1, which matches the
    // checks in initViews and computeLayout.
    screenMode = newConfig.orientation - 1;
    UrlRouter.logDebug("orientation = " + screenMode);
    // Sizes are measured again before computeLayout rebuilds the rects, and then the table and the
    // tab row are placed from the new rects.
    measureScreen();
    onInitData();
    computeLayout();
    refreshData();
    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      bottomButton.setVisibility(View.VISIBLE);
      taskBar.setVisibility(View.VISIBLE);
    } else {
      bottomButton.setVisibility(View.INVISIBLE);
      taskBar.setVisibility(View.INVISIBLE);
    }
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
      GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
    lp.setMargins(GlobalState.tableRect.getX(),
      GlobalState.tableRect.getY(), 0, 0);
    tableLayout.setLayoutParams(lp);
    tableLayout.setRect(GlobalState.tableRect);

    // The table is repositioned and redrawn from the rows it already holds, with no new request.
    tableLayout.resetPosition();
    tableLayout.refreshData();
    tableLayout.updateLoadFlags();
    stockTabBar.applyLayout(GlobalState.tabRowRect);
  }

  @Override
  public void onInitData() {
  }

  @Override
  public void onMenuAction(int cmd) {
    super.onMenuAction(cmd);
    // Menu command 1 asks again for the current page with the current sort.
    if (cmd == 1) {
      sendRequest(true);
    }
  }


  @Override
  public void computeLayout() {
    // buttonBarHeight is computed once, while still 0, and then reused.
    if (GlobalState.buttonBarHeight == 0) {// 只运行一次
      GlobalState.buttonBarHeight = (int) (GlobalState.defaultRegion.getHeight()
        * GlobalState.textScale + 4
        * GlobalState.density);
    }
    // In portrait, buttonBarHeight and bottomButtonHeight are also subtracted to leave room for the bottom bars;
    // landscape gives that space to the table.
    if (screenMode == 0) {
      // In portrait, with screenHeight 800, scalePercent 100, titleHeight 50, buttonBarHeight 40
      // and bottomButtonHeight 60, the table height is 800 - 30 - 50 - 40 - 60 = 620.
      GlobalState.tableRect = new ScreenRect(0, GlobalState.titleHeight,
        GlobalState.screenWidth, GlobalState.screenHeight
        - GlobalState.scalePercent * 30 / 100
        - GlobalState.titleHeight - GlobalState.buttonBarHeight
        - GlobalState.bottomButtonHeight);
    } else {
      GlobalState.tableRect = new ScreenRect(0, GlobalState.titleHeight,
        GlobalState.screenWidth, GlobalState.screenHeight
        - GlobalState.titleHeight
        - GlobalState.scalePercent * 30 / 100);
    }
    // The tab row sits right under the table and is scalePercent * 30 / 100 high; with the numbers
    // above it starts at y = 670 and is 30 high.
    GlobalState.tabRowRect = new ScreenRect(0, GlobalState.titleHeight
      + GlobalState.tableRect.getHeight(), GlobalState.screenWidth,
      GlobalState.scalePercent * 30 / 100);
  }

  @Override
  public void onSortChanged(int colIndex) {
    UrlRouter.logDebug("seqtable id = " + colIndex);
    int t = 0;
    // Column 1 maps to table type 4 and column 2 to type 1; columns 3 to 7, and any column not
    // listed, map to 0.
    switch (colIndex) {
      case 1:
        t = 4;
        break;
      case 2:
        t = 1;
        break;
      case 3:
        t = 0;
        break;
      case 4:
        t = 0;
        break;
      case 5:
        t = 0;
        break;
      case 6:
        t = 0;
        break;
      case 7:
        t = 0;
        break;
    }
    // Choosing the type already in use flips the direction, and a new type starts at 0; since
    // columns 3 to 7 share type 0, switching between them also flips it.
    if (t != tableType) {
      sortFlag = 0;
    } else {
      if (sortFlag == 0) {
        sortFlag = 1;
      } else {
        sortFlag = 0;
      }
    }
    tableType = t;
    // A sort change restarts from the top with a full page and an empty table.
    startId = 0;
    lastStartId = 0;
    pageSize = GlobalState.gridRows;
    tableLayout.resetPosition();
    tableLayout.clearData();
    sendRequest(true);
  }

  @Override
  public void populateMenu(Menu menu) {
  }

  @Override
  public void onMenuSelected(int settingId) {
  }

  @Override
  public void releaseResources() {
  }

  @Override
  public void handleError(Exception e) {
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    final String message;
    Dialog dialog;
    switch (id) {
      // 非实时行情提醒
      case 39:
        message = getString(R.string.hk_stock_non_real_time);
        dialog = new AlertDialog.Builder(HKMarketScreen.this)
          .setIcon(R.drawable.alert_dialog_icon).setMessage(
            message).setPositiveButton(R.string.confirm,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
              }
            }).create();
        break;
      default:
        dialog = super.onCreateDialog(id);
        break;
    }
    return dialog;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Starts tracing for this class right after the superclass creates the activity.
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
    // The start and stop hooks report this class to the tracing agent before calling the
    // superclass.
    NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
    super.onStart();
  }

  @Override
  public void onStop() {
    NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
    super.onStop();
  }
}
