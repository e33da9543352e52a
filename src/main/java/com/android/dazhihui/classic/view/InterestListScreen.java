/*
 * A screen that shows a server-fed table for one of two sub-screens, picked by a tab strip, and
 * pages it in windows. initLayout builds the table, tabs and bars, then changeScreen resets the
 * paging state, picks requestFlag from the tab and calls requestData. handleResponseData decodes
 * each reply into rows and either refreshes or shifts the table. After a new window arrives it
 * registers a refresh request through requestRefresh. requestStart, lastStart, pageSize and the
 * inherited request field are shared by the paging, request and response paths, and
 * computeLayout's GlobalState rectangles drive layout on start and on rotation.
 */
package com.android.dazhihui.classic.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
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
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.widget.BottomButton;
import com.android.dazhihui.classic.widget.TableLayout;
import com.android.dazhihui.classic.widget.TaskBar;
import com.android.dazhihui.classic.widget.TitleView;

import java.util.Vector;

public class InterestListScreen extends WindowsManager {
    /**
     * Last byte of every 2959 request: 1 for the first tab and 0 for the other, set in
     * changeScreen.
     */
    private int requestFlag;
    private BottomButton bottomButton;
    String[] headers;
    DatabaseHelper localStore = null;
    /**
     * Total row count the server reports in the first field of each reply; passed on to the table.
     */
    private int allLength;
    /**
     * Screen id for each tab, so tab index i maps to screenIds[i]. An id not in this list is
     * treated as tab 0.
     */
    private int[] screenIds = {5601, 5602};
    /**
     * requestStart of the last decoded reply. Comparing it with requestStart tells a refresh of
     * the same window from a page forward or back.
     */
    private int lastStart = 0;
    /**
     * Rows per request: gridRows on a screen change and 10 when scrolling. Zero makes requestData
     * send nothing.
     */
    private int pageSize = GlobalState.gridRows;
    /**
     * First row index of the request being sent; rolled back to lastStart if a reply fails to
     * decode.
     */
    private int requestStart = 0;
    private String[] screenNames;
    private TabGalleryControl sideMenu;
    private TableLayout tableLayout;
    private TaskBar taskBar;
    private TitleView titleView;
    private GridIconAdapter updater = null;
    /**
     * Codes of the rows in the latest reply, in display order.
     */
    private String[] codes = null;

    @Override
    public void initLayout() {
        // The launching intent must carry a "screenId" extra; onSubPageChanged supplies one when
        // it restarts this screen.
        this.screenId = getIntent().getExtras().getInt("screenId");
        setContentView(R.layout.table_layout);
        setFatherLayout(findViewById(R.id.table_layout));
        this.screenNames = getResources().getStringArray(R.array.interest_gallery_name);
        this.headers = getResources().getStringArray(R.array.interest_table_header);
        this.titleView = (TitleView) findViewById(R.id.table_upbar);
        this.tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
        this.tableLayout.setHeaders(this.headers);
        this.tableLayout.setCanClick(null);
        this.tableLayout.setShowIds(true);
        this.tableLayout.setHeadTextSize(GlobalState.counterF);
        // The table's size and position come from GlobalState.tableRect, which computeLayout
        // fills.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
        params.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
        this.tableLayout.setLayoutParams(params);
        this.bottomButton = (BottomButton) findViewById(R.id.table_button);
        LinearLayout selector = (LinearLayout) findViewById(R.id.table_row_2);
        this.sideMenu = new TabGalleryControl(this, this.screenNames);
        this.sideMenu.setContainer(selector);
        this.sideMenu.applyLayout(GlobalState.tabRowRect);
        this.sideMenu.show();
        this.taskBar = (TaskBar) findViewById(R.id.table_btnbar);
        this.taskBar.setRightId(5);
        this.taskBar.setLeftId(14);
        // screenMode is 0 only in portrait; in any other mode the bottom button and task bar are
        // set INVISIBLE (4), which keeps their space.
        if (this.screenMode != 0) {
            this.bottomButton.setVisibility(4);
            this.taskBar.setVisibility(4);
        }
        this.updater = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS, MenuConfig.MENU_NAMES);
        // Issues the first data request for the starting tab.
        changeScreen(this.screenId);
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
     * Splits the screen into the table area regionE and the tab strip tabRowRect directly below it.
     * The strip is 30% of chartTopMargin in integer math: 200 gives 60 pixels.
     */
    @Override
    public void computeLayout() {
        // buttonBarHeight is computed once and then kept for every later layout pass.
        if (GlobalState.buttonBarHeight == 0) {
            // Example: a region height of 30, textScale 1 and density 1.5 give 30 + 6 = 36.
            GlobalState.buttonBarHeight = (int) ((GlobalState.defaultRegion.getHeight() * GlobalState.textScale) + (4.0f * GlobalState.density));
        }
        // Only portrait also subtracts bottomButtonHeight and buttonBarHeight from the table height.
        if (this.screenMode == 0) {
            // Example with screenHeight 800, bottomButtonHeight 50, scalePercent 200 (strip 60),
            // buttonBarHeight 40 and titleHeight 50: 800 - 50 - 60 - 40 - 50 = 600.
            GlobalState.tableRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth, (GlobalState.screenHeight - GlobalState.bottomButtonHeight) - ((GlobalState.scalePercent * 30) / 100) - GlobalState.buttonBarHeight - GlobalState.titleHeight);
        } else {
            GlobalState.tableRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth, (GlobalState.screenHeight - ((GlobalState.scalePercent * 30) / 100)) - GlobalState.titleHeight);
        }
        // The strip's top is the table's bottom, so the two rectangles stack without a gap.
        GlobalState.tabRowRect = new ScreenRect(0, GlobalState.titleHeight + GlobalState.tableRect.getHeight(), GlobalState.screenWidth, (GlobalState.scalePercent * 30) / 100);
    }

    @Override
    public void handleError(Exception e) {
    }

    @Override
    public void onSubPageChanged(int i) {
        // Tapping the tab already shown does nothing. Any other tab restarts this screen with that
        // tab's id and closes the current instance.
        if (this.screenId != this.screenIds[i]) {
            Bundle bd = new Bundle();
            bd.putInt("screenId", this.screenIds[i]);
            // maxItems moves to the new id only when it was holding the current one.
            if (GlobalState.maxItems == this.screenId) {
                GlobalState.maxItems = this.screenIds[i];
            }
            startScreenWithBundle(InterestListScreen.class, bd);
            finish();
        }
    }

    @Override
    public void populateMenu(Menu menu) {
    }

    /**
     * Asks again for exactly the rows on screen (beginId and dataLen) and keeps the packet in
     * request, so requestData and onPageScroll can later withdraw it with removeTradeRequest.
     */
    public void requestRefresh() {
        PacketWriter writer = new PacketWriter(2959);
        writer.writeShort(this.tableLayout.getBeginId());
        writer.writeShort(this.tableLayout.getDataLen());
        writer.writeByte(this.requestFlag);
        RequestPacket req = new RequestPacket(writer, this.screenId);
        addTradeRequest(req);
        this.request = req;
    }

    @Override
    public void onMenuSelected(int counter) {
    }

    @Override
    public void onPageScroll(int direction) {
        // Direction 2 pages back and 3 pages forward; other values are ignored.
        if (direction == 2) {
            // If the current window already starts at row 0 there is nothing earlier to fetch.
            if (this.requestStart != 0) {
                removeTradeRequest(this.request);
                this.pageSize = 10;
                // Steps back 10 rows, clamped at 0: beginId 25 gives 15, beginId 8 gives 0.
                this.requestStart = this.tableLayout.getBeginId() - this.pageSize > 0 ? this.tableLayout.getBeginId() - this.pageSize : 0;
                requestData(false);
            }
        } else if (direction == 3 && this.tableLayout.getData() != null && this.tableLayout.hasMoreData()) {
            // Forward paging needs data on screen and a table that reports more rows; it starts at
            // the row after the last one shown.
            removeTradeRequest(this.request);
            this.requestStart = this.tableLayout.getEndId() + 1;
            this.pageSize = 10;
            requestData(false);
        }
    }

    /**
     * Withdraws the registered refresh request before sending, then asks for pageSize rows from
     * requestStart.
     */
    private void requestData(boolean isNotInPager) {
        if (this.pageSize != 0) {
            removeTradeRequest(this.request);
            PacketWriter writer = new PacketWriter(2959);
            writer.writeShort(this.requestStart);
            writer.writeShort(this.pageSize);
            writer.writeByte(this.requestFlag);
            sendRequest(new RequestPacket(writer, this.screenId), isNotInPager);
            writer.close();
        }
    }

    public void changeScreen(int id) {
        int index = 0;
        this.pageSize = GlobalState.gridRows;
        this.requestStart = 0;
        this.lastStart = 0;
        this.screenId = id;
        // Linear search for id in screenIds; index stays 0 when id is absent.
        int i = 0;
        while (true) {
            if (i >= this.screenIds.length) {
                break;
            } else if (this.screenIds[i] == id) {
                index = i;
                break;
            } else {
                i++;
            }
        }
        // The first tab is sent with flag 1 and the second with 0.
        if (index == 0) {
            this.requestFlag = 1;
        } else {
            this.requestFlag = 0;
        }
        // Logs code 1077 for the second tab and 1078 for the first.
        if (this.requestFlag == 0) {
            UrlRouter.recordCodeFrequency("", 1077);
        } else {
            UrlRouter.recordCodeFrequency("", 1078);
        }
        this.tableLayout.setStockName(this.headers[0]);
        this.sideMenu.selectTab(index);
        this.titleView.setTitle(this.screenNames[index]);
        requestData(true);
    }

    /**
     * Reply layout: total, start and count as unsigned shorts, then per row a code string, a name
     * string, a raw int time and an int price.
     */
    @Override
    public void handleResponseData(ResponsePacket response) {
        int appendMode = 1;
        try {
            byte[] message = response.getValue(2959);
            if (message != null) {
                DataStreamReader reader = new DataStreamReader(message);
                this.allLength = reader.readUnsignedShort();
                int start = reader.readUnsignedShort();
                int count = reader.readUnsignedShort();
                // Each row's cells and colours have one slot per header; five cells are written
                // below, so headers must have at least five entries.
                String[][] datas = new String[count][this.headers.length];
                this.codes = new String[count];
                int[][] colors = new int[count][this.headers.length];
                int rows = count - 1;
                this.tableLayout.setAllLength(this.allLength);
                // i counts down from rows, so rows - i counts up from 0 and the rows are stored in
                // the order read. Example: start 20 and count 3 give row numbers "21", "22", "23".
                for (int i = rows; i >= 0; i--) {
                    datas[Math.abs(i - rows) + 0][0] = String.valueOf((start + Math.abs(i - rows)) + 1);
                    colors[Math.abs(i - rows) + 0][0] = -1;
                    this.codes[Math.abs(i - rows) + 0] = reader.readString();
                    datas[Math.abs(i - rows) + 0][1] = reader.readString();
                    colors[Math.abs(i - rows) + 0][1] = -25600;
                    // The time field is shown as its plain integer.
                    int time = reader.readRawInt();
                    int price = reader.readInt();
                    datas[Math.abs(i - rows) + 0][2] = String.valueOf(time);
                    colors[Math.abs(i - rows) + 0][2] = -1;
                    // Price arrives in hundredths: 1234 shows as "12.34", and its colour follows
                    // the sign.
                    datas[Math.abs(i - rows) + 0][3] = PriceFormat.formatPrice(price / 100.0f, 2);
                    colors[Math.abs(i - rows) + 0][3] = PriceFormat.getSignColor(price);
                    datas[Math.abs(i - rows) + 0][4] = this.codes[Math.abs(i - rows) + 0];
                    colors[Math.abs(i - rows) + 0][4] = -16711681;
                }
                this.tableLayout.setSendId(this.requestStart);
                // Mode 0 means the same start was fetched again while rows were already shown, so
                // the reply is a refresh in place. Any other case keeps mode 1.
                if (this.requestStart == this.lastStart && this.tableLayout.getDataLen() > 0) {
                    appendMode = 0;
                }
                this.tableLayout.appendData(appendMode, datas, colors);
                this.tableLayout.setLoadingEnabled(false);
                // After a forward page with at least 50 rows loaded, the table is told to load its
                // previous page. After a backward page, the table's page shift is undone.
                if (this.requestStart != this.lastStart) {
                    if (this.requestStart > this.lastStart) {
                        if (this.tableLayout.getDataLen() >= 50) {
                            this.tableLayout.loadPrevPage();
                        }
                    } else {
                        this.tableLayout.undoPageShift();
                    }
                }
                this.lastStart = this.requestStart;
                // Only a new window is registered for refresh, so a refresh reply does not
                // register itself again.
                if (appendMode == 1) {
                    requestRefresh();
                }
            }
        } catch (Exception e) {
            // On any decode failure the window rolls back to the last good start and the loading
            // state is cleared, so the next scroll works from the rows still shown.
            this.requestStart = this.lastStart;
            this.tableLayout.setLoadingEnabled(false);
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait (1) gives mode 0 and landscape (2) gives mode 1.
        this.screenMode = newConfig.orientation - 1;
        UrlRouter.logDebug("orientation = " + this.screenMode);
        // Measure, layout params, computeLayout and refreshLayout must run before regionE and
        // tabRowRect are read below.
        measureScreen();
        // computeLayout here rebuilds tableRect and tabRowRect for the new orientation, and the
        // calls below read them.
        onInitData();
        computeLayout();
        refreshData();
        // Bars are VISIBLE (0) in portrait and INVISIBLE (4) otherwise.
        if (newConfig.orientation == 1) {
            this.bottomButton.setVisibility(0);
            this.taskBar.setVisibility(0);
        } else {
            this.bottomButton.setVisibility(4);
            this.taskBar.setVisibility(4);
        }
        this.sideMenu.applyLayout(GlobalState.tabRowRect);
        RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
        newParams.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
        this.tableLayout.setLayoutParams(newParams);
        // The new rectangle, a scroll reset and a redraw keep the table within its new bounds.
        this.tableLayout.setRect(GlobalState.tableRect);
        this.tableLayout.resetY();
        this.tableLayout.refreshData();
        this.tableLayout.updateLoadFlags();
    }

    @Override
    public void onRowClicked() {
        Vector<String> codeList = this.tableLayout.getCode();
        if (codeList != null) {
            // Any selection outside the code list, including -1, is ignored.
            int index = this.tableLayout.getSelection();
            int count = codeList.size();
            if (index >= 0 && index < count) {
                String code = codeList.elementAt(index);
                // Column 1 of the selected row holds the name decoded in handleResponseData.
                String name = ((String[]) this.tableLayout.getData().elementAt(index))[1];
                // Stores the selected index and a copy of every code in GlobalState before opening
                // InterestLevelScreen with type 100.
                GlobalState.warningLevel = index;
                GlobalState.warningNames = new String[count];
                for (int i = 0; i < codeList.size(); i++) {
                    GlobalState.warningNames[i] = codeList.elementAt(i);
                }
                Bundle bd = new Bundle();
                bd.putInt("type", 100);
                bd.putString("code", code);
                bd.putString("name", name);
                startScreenWithBundle(InterestLevelScreen.class, bd);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // BACK (4) opens MainScreen first when this is the only window, then finishes and
            // leaves the stack; 23 is the D-pad centre and 84 is SEARCH.
            case 4:
                if (GlobalState.screenStack.size() <= 1) {
                    startScreen(MainScreen.class);
                }
                finish();
                GlobalState.screenStack.removeElement(this);
                break;
            case 23:
                onRowClicked();
                break;
            case KeyEvent.KEYCODE_MENU:
                showPopup();
                break;
            case 84:
                startScreen(SearchStockScreen.class);
                break;
        }
        // Every key, including unhandled ones, returns false without reaching the superclass.
        return false;
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        return super.onKeyUp(i, keyEvent);
    }

    @Override
    public void showPopup() {
        // Popup height is two menu rows plus one pixel: a menuItemHeight of 50 at density 1.5
        // gives 151.
        setPopupData(GlobalState.screenWidth, ((int) (2 * GlobalState.menuItemHeight * GlobalState.density)) + 1, this.updater);
        super.showPopup();
    }

    @Override
    public void onPopupItemClick(int index) {
        switch (index) {
            case 0: {
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                // Each entry closes every window except id 1000 before opening its target.
                finishAllExcept(1000);
                startScreenWithBundle(StockListScreen.class, bundle);
                return;
            }
            case 1: {
                GlobalState.isLoggedIn = false;
                // Bit 13 of readTime alone decides isLoggedIn.
                if (((int) ((GlobalState.readTime >>> 13) & 1L)) == 1) {
                    GlobalState.isLoggedIn = true;
                }
                Bundle bundle = new Bundle();
                // Logged in with warnings enabled gives 1001, and logged in without them gives
                // 1003.
                if (GlobalState.warningEnabled && GlobalState.isLoggedIn) {
                    bundle.putInt("screenId", 1001);
                } else if (!GlobalState.warningEnabled && GlobalState.isLoggedIn) {
                    bundle.putInt("screenId", 1003);
                } else if (!GlobalState.warningEnabled || GlobalState.isLoggedIn) {
                    // Reached with neither flag set (1002); warnings enabled without login falls
                    // to 1004.
                    bundle.putInt("screenId", 1002);
                } else {
                    bundle.putInt("screenId", 1004);
                }
                finishAllExcept(1000);
                startScreenWithBundle(DecisionSystem.class, bundle);
                return;
            }
            case 2: {
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 4052);
                finishAllExcept(1000);
                startScreenWithBundle(FiveMinuteListScreen.class, bundle);
                return;
            }
            case 3: {
                new Bundle();
                finishAllExcept(1000);
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 4100);
                bundle.putInt("datakey", 3001);
                startScreenWithBundle(MyFutruesScreen.class, bundle);
                return;
            }
            case 4: {
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 2601);
                bundle.putBoolean("isStock", true);
                finishAllExcept(1000);
                startScreenWithBundle(FundListScreen.class, bundle);
                return;
            }
            case 5:
                // Without permission for feature 1 nothing happens and no window is closed.
                if (UrlRouter.isFeatureAllowed(1, this)) {
                    finishAllExcept(1000);
                    Bundle bundle = new Bundle();
                    bundle.putInt("screenId", 20109);
                    startScreenWithBundle(WorldMarketScreen.class, bundle);
                    return;
                }
                return;
            case 6:
                finishAllExcept(1000);
                startScreen(HKMarketScreen.class);
                return;
            case 7: {
                finishAllExcept(1000);
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 20013);
                startScreenWithBundle(BondScreen.class, bundle);
                return;
            }
            default:
                return;
        }
    }
}
