/*
 * Shows a paged, sortable quote table for one market picked from a MarketTypeConfig list by
 * screenId, and sends taps, keys and menu picks on to other screens. initLayout loads the config
 * and maps screenId to currentIndex. It then builds the views in setupLayout and sets the market
 * type, which sends the first 2955 request. handleResponseData turns each 2955 reply into ten
 * string and colour columns for the TableLayout, while onPageScroll and onSortChanged change the
 * window or sort and request again. beginId is the window last requested and lastBeginId the one
 * last accepted; comparing them decides how the table shifts after a reply.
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
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Vector;

@NBSInstrumented
public class WorldMarketScreen extends WindowsManager implements TraceFieldInterface {
    private BottomButton bottomButton;

    /**
     * 股票代码列表，和表表格
     */
    private TableLayout tableLayout;

    private TaskBar taskBar;
    /**
     * Icon grid that showPopup passes to setPopupData as the popup menu contents.
     */
    private GridIconAdapter chartHelper = null;
    /**
     * Holds the key currently pressed; onKeyDown sets it and onKeyUp resets it to 0.
     */
    int keyCode;

    private TabGalleryControl tabBarView;
    private MarketTypeConfig screenTable;
    private String[] headers = null;
    /**
     * Per-column click flags handed to the table in setupLayout; nine entries, all false.
     */
    boolean[] canClick = {false, false, false, false, false, false, false, false, false};

    /**
     * Sort direction sent as a byte in every 2955 request; onSortChanged flips it between 0 and 1
     * when the same sort column is picked twice.
     */
    private byte sortOrder = 0;
    /**
     * Index into the screenTable code, type and name arrays for the market shown; it stays 0 when
     * screenId is not found among the codes.
     */
    private int currentIndex;
    /**
     * Row count sent with the next request: GlobalState.gridRows for a fresh table, 10 for each
     * page scroll.
     */
    private int pageSize = 0;
    /**
     * Market type sent in every request; replies whose first short differs from it are ignored.
     */
    private int marketType = 0;
    /**
     * Sent as the second short of every 2955 request and never changed here.
     */
    private int fieldMask = 1;
    /**
     * Sort column sent as a byte; onSortChanged maps table columns onto it.
     */
    private int tabType = 1;
    /**
     * First row of the window last requested; handleResponseData uses it to work out whether more
     * rows exist and whether the window moved.
     */
    private int beginId = 0;
    /**
     * First row of the last window applied to the table; the error path in handleResponseData
     * restores beginId to it.
     */
    private int lastBeginId = 0;


    /**
     * 初始化
     */
    @Override
    public void initLayout() {
        DatabaseHelper db = new DatabaseHelper(this);
        try {
            // If loading throws, the stack trace is printed and screenTable keeps its previous
            // value, which the code below then reads.
            this.screenTable = MarketTypeConfig.MarketTypeLoader.load(db, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The helper is only needed for the load, so it is closed right after.
        db.close();
        screenId = getIntent().getExtras().getInt("screenId");
        if (savedState != null) {
            // A saved screenId from an earlier instance overrides the intent extra, so a rebuilt
            // activity reopens the same market.
            screenId = savedState.getInt("screenId");
        }

        // A positive screenId is looked up among the codes to find its index; otherwise the
        // config's selected index decides, and screenId is taken from that entry.
        if (screenId > 0) {
            for (int i = 0; i < this.screenTable.getCodes().length; i++) {
                if (this.screenTable.getCodes()[i] == screenId) {
                    this.currentIndex = i;
                    break;
                }
            }
        } else {
            this.currentIndex = this.screenTable.getSelectedIndex();
            this.screenId = this.screenTable.getCodes()[this.currentIndex];
        }
        // Headers must be loaded before setupLayout, which passes them to the table;
        // handleResponseData also sizes its arrays from them.
        this.headers = getResources().getStringArray(R.array.hk_table_header);
        this.chartHelper = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS, MenuConfig.MENU_NAMES);
        // setupLayout runs before setMarketType because it sets pageSize and tableLayout, both of
        // which the first request reads.
        setupLayout(this.screenId);
        int number = this.screenTable.getTypes()[this.currentIndex];
        this.setMarketType(number);
        // Screen 5005 also fetches the 2500 configuration; the other three listed codes record a
        // usage count under a fixed number.
        switch (this.screenId) {
            case 5005:
                requestScreenConfig();
                break;
            case 20104:
                UrlRouter.recordCodeFrequency("", 1049);
                break;
            case 20110:
                UrlRouter.recordCodeFrequency("", 1049);
                break;
            case 20109:
                UrlRouter.recordCodeFrequency("", 1087);
                break;
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets initLayout pick the same market when the activity is rebuilt from savedState.
        outState.putInt("screenId", this.screenId);
    }

    @Override
    public void onInitData() {
    }

    /**
     * 根据不同的界面显示，设置个区域的矩形大小
     */
    @Override
    public void computeLayout() {
        // buttonBarHeight is computed once and reused while it stays non-zero.
        if (GlobalState.buttonBarHeight == 0) {
            // Sized from the default region height scaled by textScale plus 4 dp of padding.
            GlobalState.buttonBarHeight = (int) (GlobalState.defaultRegion.getHeight() * GlobalState.textScale + 4.0f * GlobalState.density);
        }

        // orientationIndex 0 is portrait, where room is also left for the lower bars. tabRowRect sits
        // directly under regionE, with a height of chartTopMargin * 30 / 100 in integer math; a
        // margin of 100 gives 30.
        if (this.screenMode == 0) {
            // Example in portrait with screenHeight 800, titleHeight 50, scalePercent 100,
            // buttonBarHeight 40 and bottomButtonHeight 60: 800-30-50-40-60 gives a 620 px table,
            // so the tab row sits at 670 and 100 px are left for the lower bars.
            GlobalState.tableRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.scalePercent * 30 / 100 - GlobalState.titleHeight - GlobalState.buttonBarHeight - GlobalState.bottomButtonHeight);
        } else {
            // In landscape the lower bars are hidden, so only the title and the tab row are taken
            // from the height.
            GlobalState.tableRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.titleHeight - GlobalState.scalePercent * 30 / 100);
        }
        GlobalState.tabRowRect = new ScreenRect(0, GlobalState.titleHeight + GlobalState.tableRect.getHeight(), GlobalState.screenWidth, GlobalState.scalePercent * 30 / 100);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        UrlRouter.logDebug("keyCode=" + keyCode);
        // Android key codes 4, 84 and 82 are BACK, SEARCH and MENU.
        this.keyCode = keyCode;
        switch (this.keyCode) {
            case 4:
                // Back closes this screen only when another screen remains on the shared stack; on
                // the last screen it shows dialog 0 instead.
                if (GlobalState.screenStack.size() > 1) {
                    GlobalState.screenStack.remove(this);
                    finish();
                } else {
                    showDialog(0);
                }

                break;
            case 84:
                startScreen(SearchStockScreen.class);
                break;
            case 82:
                showPopup();
                break;
            default:
                break;
        }
        // Returns false for every key without calling the superclass handler.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        UrlRouter.logDebug("release=" + keyCode);
        this.keyCode = 0;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the activity, so none are passed on.
        return true;
    }

    @Override
    public void onRowClicked() {

        // Only a selection inside the current code list opens a chart; an out-of-range index or a
        // null list does nothing.
        Vector<String> codeVector = this.tableLayout.getCode();
        if (codeVector != null) {
            int selection = this.tableLayout.getSelection();
            int codeSize = codeVector.size();
            if (selection >= 0 && selection < codeSize) {
                String stockCode = codeVector.elementAt(selection);
                // Column 0 of each data row holds the name, as filled in handleResponseData.
                String[] stockData = (String[]) this.tableLayout.getData().elementAt(selection);
                String name = stockData[0];
                // Stores the selected index and a copy of every listed code in GlobalState before
                // MinuteScreen starts, so it can read them.
                GlobalState.warningLevel = selection;
                GlobalState.warningNames = new String[codeSize];
                for (int i = 0; i < codeVector.size(); i++) {
                    GlobalState.warningNames[i] = codeVector.elementAt(i);
                }
                Bundle bundle = new Bundle();
                bundle.putString("code", stockCode);
                bundle.putString("name", name);
                startScreenWithBundle(MinuteScreen.class, bundle);
                // Registers this screen as the chart's source after the start call.
                MinuteScreen.setSourceScreen(this);
            }
        }

    }

    private void setMarketType(int type) {
        this.marketType = type;
        // Sends with true, unlike the false used by page scrolls.
        requestData(true);
    }

    /**
     * The field order must match the 2955 request layout: short market, short field mask, byte sort
     * column, byte sort order, short start, short count. Any pending request is cancelled first so its reply cannot
     * overwrite this page.
     */
    private void requestData(boolean z) {
        PacketWriter pack = new PacketWriter(2955);
        // Cancels the pending request before sending the new one.
        this.removeTradeRequest(this.request);
        pack.writeShort(this.marketType);
        pack.writeShort(fieldMask);
        pack.writeByte(this.tabType);
        pack.writeByte(this.sortOrder);
        pack.writeShort(this.beginId);
        pack.writeShort(this.pageSize);
        RequestPacket writer = new RequestPacket(pack, this.screenId);
        this.sendRequest(writer, z);
        // The packet is closed after it is wrapped and sent.
        pack.close();
    }

    /**
     * Builds the same 2955 layout but for the window the table now holds (its begin id and data
     * length). The request is registered with addTradeRequest and kept in request, so the next
     * requestData or page scroll removes it.
     */
    public void requestRefresh() {
        PacketWriter pack = new PacketWriter(2955);
        pack.writeShort(this.marketType);
        pack.writeShort(fieldMask);
        pack.writeByte(this.tabType);
        pack.writeByte(this.sortOrder);
        pack.writeShort(this.tableLayout.getBeginId());
        pack.writeShort(this.tableLayout.getDataLen());
        RequestPacket writer = new RequestPacket(pack, this.screenId);
        this.addTradeRequest(writer);
        this.request = writer;
    }

    @Override
    public void onPageScroll(int direction) {
        // Direction 2 moves back by 10 rows and direction 3 moves forward by 10; a back scroll
        // does nothing when beginId is already 0, and a forward scroll needs data and hasMoreData.
        if (direction == 2) {
            if (this.beginId != 0) {
                this.removeTradeRequest(this.request);
                this.pageSize = 10;
                // Clamped at 0: with the table starting at 25 the new start is 15, with it
                // starting at 5 it becomes 0.
                this.beginId = this.tableLayout.getBeginId() - this.pageSize > 0 ? this.tableLayout.getBeginId() - this.pageSize : 0;
                this.requestData(false);
            }
        } else if (direction == 3 && this.tableLayout.getData() != null && this.tableLayout.hasMoreData()) {
            this.removeTradeRequest(this.request);
            // Starts right after the last shown row; for rows ending at 29 the request begins at
            // 30.
            this.beginId = this.tableLayout.getEndId() + 1;
            this.pageSize = 10;
            this.requestData(false);
        }
    }

    private void requestScreenConfig() {
        // A 2500 request with a single zero byte, both sent at once and registered with
        // addTradeRequest. It is not stored in request, so requestData does not cancel it.
        PacketWriter packetWriter = new PacketWriter(2500);
        packetWriter.writeByte(0);
        RequestPacket writer = new RequestPacket(packetWriter, this.screenId);
        this.sendRequest(writer, true);
        this.addTradeRequest(writer);
        packetWriter.close();
    }

    @Override
    public void handleError(Exception error) {
        error.printStackTrace();
    }

    @Override
    public void handleResponseData(ResponsePacket packet) {
        try {
            // Only the 2955 part of the reply is read; packets without it are ignored.
            byte[] bytes = packet.getValue(2955);
            if (bytes != null) {
                DataStreamReader reader = new DataStreamReader(bytes);
                int marketType = reader.readUnsignedShort();
                int mask = reader.readUnsignedShort();

                // A reply for another market, such as one that arrives after a switch, is dropped
                // without touching the table.
                if (marketType == this.marketType) {
                    int length;
                    int decimals, preClose, close, high, low, volume, amount;
                    String[][] data;
                    int[][] color;
                    int num = 0;
                    int total = reader.readUnsignedShort();
                    boolean flag;
                    int rowCount = reader.readUnsignedShort();
                    // The row count is checked against the reply size before it is used to size
                    // arrays.
                    if (rowCount < 0 || rowCount > bytes.length) {
                        throw new IllegalArgumentException("row count out of range: " + rowCount);
                    }
                    // Each row fills columns 0 to 9, so the header array must have at least ten
                    // entries or the write throws and the catch below restores beginId.
                    data = new String[rowCount][this.headers.length];
                    color = new int[data.length][this.headers.length];
                    length = data.length - 1;
                    // Sets the more-rows flag. With beginId 20, 10 rows and total 35, 30 < 35
                    // means more rows exist; with total 30 there are none.
                    if (beginId + data.length < total) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    tableLayout.setMoreInfo(flag);
                    tableLayout.setAllLength(total);
                    for (int i = length; i >= 0; i--) {
                        // num stays 0, so x runs from 0 up to length and rows are stored in the
                        // order they are read.
                        int x = Math.abs(i - length) + num;
                        // Row layout read in order: code, name, decimals byte, one skipped byte,
                        // previous close, one skipped int, close, high, low, amount, then an
                        // optional short and volume.
                        String stockCode = reader.readString();
                        data[x][0] = reader.readString();
                        color[x][0] = -25600;
                        decimals = reader.readByte();
                        reader.readByte();
                        preClose = reader.readInt();
                        reader.readInt();
                        close = reader.readInt();
                        high = reader.readInt();
                        low = reader.readInt();
                        amount = reader.readInt();
                        // Each row carries an extra short and a volume only when the header mask
                        // is positive. Otherwise nothing more is read and volume shows as 0.
                        if (mask > 0) {
                            reader.readUnsignedShort();
                            volume = reader.readInt();
                        } else {
                            volume = 0;
                        }
                        // Columns 1 to 3 are price, change rate and change; change rate and change
                        // reuse the price colour, which compares close with the previous close.
                        data[Math.abs(i - length) + num][1] = PriceFormat.formatPrice(close, decimals);
                        color[Math.abs(i - length) + num][1] = PriceFormat.getPriceColor(close, preClose);
                        data[Math.abs(i - length) + num][2] = PriceFormat.formatChangeRate(close, preClose);
                        color[Math.abs(i - length) + num][2] = color[Math.abs(i - length) + num][1];
                        data[Math.abs(i - length) + num][3] = PriceFormat.formatChange(close, preClose, decimals);
                        color[Math.abs(i - length) + num][3] = color[Math.abs(i - length) + num][1];
                        data[Math.abs(i - length) + num][4] = PriceFormat.formatPrice(preClose, decimals);
                        color[Math.abs(i - length) + num][4] = -1;
                        data[Math.abs(i - length) + num][5] = UrlRouter.formatLargeAmount(PriceFormat.decodeLong(volume));
                        color[Math.abs(i - length) + num][5] = -256;
                        // The decoded amount is multiplied by 10000 before it is formatted.
                        data[Math.abs(i - length) + num][6] = UrlRouter.formatLargeAmount(PriceFormat.decodeLong(amount) * 10000L);
                        color[Math.abs(i - length) + num][6] = -16711681;
                        data[Math.abs(i - length) + num][7] = PriceFormat.formatPrice(high, decimals);
                        color[Math.abs(i - length) + num][7] = PriceFormat.getPriceColor(high, preClose);
                        data[Math.abs(i - length) + num][8] = PriceFormat.formatPrice(low, decimals);
                        color[Math.abs(i - length) + num][8] = PriceFormat.getPriceColor(low, preClose);
                        // The code goes in the last column, after the low price.
                        data[Math.abs(i - length) + num][9] = stockCode;
                        color[Math.abs(i - length) + num][9] = -256;
                    }
                    // The two branches apply the same steps; this one passes copies of the arrays
                    // instead of the arrays themselves.
                    if (total <= data.length) {
                        // 把数据复制到新的数组
                        String[][] idData = new String[data.length][this.headers.length];
                        int[][] idColor = new int[data.length][this.headers.length];
                        for (int i = 0; i < data.length; i++) {
                            for (int j = 0; j < this.headers.length; j++) {
                                idData[i][j] = data[i][j];
                                idColor[i][j] = color[i][j];
                            }
                        }
                        this.tableLayout.setSendId(this.beginId);
                        int flag1 = 0;
                        // The append flag is 1 when the window moved or the table is empty.
                        if (this.beginId != this.lastBeginId || this.tableLayout.getDataLen() <= 0) {
                            flag1 = 1;
                        }
                        this.tableLayout.appendData(flag1, idData, idColor);
                        this.tableLayout.setLoadingEnabled(false);
                        // After a forward move the table calls loadPrevPage once it holds 50 or
                        // more rows; after a backward move it calls undoPageShift.
                        if (this.beginId != this.lastBeginId) {
                            if (this.beginId > this.lastBeginId) {
                                if (this.tableLayout.getDataLen() >= 50) {
                                    this.tableLayout.loadPrevPage();
                                }
                            } else {
                                this.tableLayout.undoPageShift();
                            }
                        }
                        this.lastBeginId = this.beginId;
                        // Only a moved window or a first fill registers a new refresh request for
                        // what the table now shows.
                        if (flag1 == 1) {
                            this.requestRefresh();
                        }
                    } else {
                        this.tableLayout.setSendId(this.beginId);
                        int flag2 = 0;
                        if (this.beginId != this.lastBeginId || this.tableLayout.getDataLen() <= 0) {
                            flag2 = 1;
                        }
                        this.tableLayout.appendData(flag2, data, color);
                        this.tableLayout.setLoadingEnabled(false);
                        if (this.beginId != this.lastBeginId) {
                            if (this.beginId > this.lastBeginId) {
                                if (this.tableLayout.getDataLen() >= 50) {
                                    this.tableLayout.loadPrevPage();
                                }
                            } else {
                                this.tableLayout.undoPageShift();
                            }
                        }
                        this.lastBeginId = this.beginId;
                        if (flag2 == 1) {
                            this.requestRefresh();
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any decode failure rolls beginId back to the last accepted window and clears the
            // loading state, so the next scroll starts from rows actually shown.
            this.beginId = this.lastBeginId;
            this.tableLayout.setLoadingEnabled(false);
        }

    }

    /**
     * 初始化界面组件
     *
     * @param screenId 界面ID
     */
    public void setupLayout(int screenId) {

        // Paging restarts from row 0 each time the layout is built.
        this.beginId = 0;
        this.lastBeginId = 0;
        this.screenId = screenId;

        setContentView(R.layout.table_layout);
        setFatherLayout(findViewById(R.id.table_layout));

        TitleView titleView = (TitleView) findViewById(R.id.table_upbar);
        tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
        // Screens 20109, 20104 and 20110 share one tab gallery, selecting tab 0, 1 and 2 in that
        // order. Every other screen gets no gallery and tabBarView stays null. All branches size
        // the table from GlobalState.tableRect.
        if (this.screenId == 20109) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect
                    .getHeight());
            layoutParams.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
            this.tableLayout.setLayoutParams(layoutParams);

            LinearLayout ll = (LinearLayout) findViewById(R.id.table_row_2);
            String[] params = this.getResources().getStringArray(R.array.gallery_whsc);
            this.tabBarView = new TabGalleryControl(this, params);
            this.tabBarView.setContainer(ll);
            this.tabBarView.applyLayout(GlobalState.tabRowRect);
            this.tabBarView.show();
            this.tabBarView.selectTab(0);
        } else if (this.screenId == 20104) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect
                    .getHeight());
            layoutParams.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
            this.tableLayout.setLayoutParams(layoutParams);

            LinearLayout ll = (LinearLayout) findViewById(R.id.table_row_2);
            String[] params = this.getResources().getStringArray(R.array.gallery_whsc);
            this.tabBarView = new TabGalleryControl(this, params);
            this.tabBarView.setContainer(ll);
            this.tabBarView.applyLayout(GlobalState.tabRowRect);
            this.tabBarView.show();
            this.tabBarView.selectTab(1);
        } else if (this.screenId == 20110) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect
                    .getHeight());
            layoutParams.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
            this.tableLayout.setLayoutParams(layoutParams);

            LinearLayout ll = (LinearLayout) findViewById(R.id.table_row_2);
            String[] params = this.getResources().getStringArray(R.array.gallery_whsc);
            this.tabBarView = new TabGalleryControl(this, params);
            this.tabBarView.setContainer(ll);
            this.tabBarView.applyLayout(GlobalState.tabRowRect);
            this.tabBarView.show();
            this.tabBarView.selectTab(2);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect
                    .getHeight());
            layoutParams.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
            this.tableLayout.setLayoutParams(layoutParams);
        }
        this.tableLayout.setHeaders(this.headers);
        this.tableLayout.setCanClick(this.canClick);
        this.tableLayout.setHeadColum(2);
        // A fresh table requests one screen of rows; page scrolls later switch pageSize to 10.
        this.pageSize = GlobalState.gridRows;
        this.bottomButton = (BottomButton) findViewById(R.id.table_button);
        this.taskBar = (TaskBar) findViewById(R.id.table_btnbar);
        String captionName = this.screenTable.getNames()[this.currentIndex];
        // The table caption keeps the first four characters plus "...", so a six-character name
        // shows as its first four followed by "...". The title bar gets the full name.
        if (captionName.length() > 4) {
            captionName = captionName.substring(0, 4) + "...";
        }
        this.tableLayout.setStockName(captionName);
        titleView.setTitle(this.screenTable.getNames()[this.currentIndex]);

        this.taskBar.setLeftId(14);
        this.taskBar.setRightId(5);
        // screenMode 0 is portrait; in any other mode the bottom buttons and task bar are hidden.
        if (this.screenMode != 0) {
            this.bottomButton.setVisibility(View.INVISIBLE);
            this.taskBar.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 当屏幕的方向发生改变时的调用
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android orientation 1 is portrait and 2 landscape, so screenMode becomes 0 or 1.
        this.screenMode = newConfig.orientation - 1;
        UrlRouter.logDebug("orientation = " + this.screenMode);
        // screenMode must be set first because computeLayout reads it to rebuild the shared
        // rectangles used below.
        this.measureScreen();
        this.onInitData();
        this.computeLayout();
        this.refreshData();
        if (newConfig.orientation == 1) {
            this.bottomButton.setVisibility(View.VISIBLE);
            this.taskBar.setVisibility(View.VISIBLE);
        } else {
            this.bottomButton.setVisibility(View.INVISIBLE);
            this.taskBar.setVisibility(View.INVISIBLE);
        }
        // For 20109 tabBarView is called without a null check, as setupLayout always creates it
        // for that screen. Other screens may have no gallery, hence the check.
        if (this.screenId == 20109) {
            this.tabBarView.applyLayout(GlobalState.tabRowRect);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect
                    .getHeight());
            layoutParams.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
            this.tableLayout.setLayoutParams(layoutParams);
            this.tableLayout.setRect(GlobalState.tableRect);
        } else {
            if (this.tabBarView != null) {
                this.tabBarView.applyLayout(GlobalState.tabRowRect);
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(GlobalState.tableRect.getWidth(), GlobalState.tableRect
                    .getHeight());
            layoutParams.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
            this.tableLayout.setLayoutParams(layoutParams);
            this.tableLayout.setRect(GlobalState.tableRect);
        }
        // After resizing, the table resets its scroll offset, redraws its current data and updates
        // its load flags, with no new request.
        this.tableLayout.resetY();
        this.tableLayout.refreshData();
        this.tableLayout.updateLoadFlags();
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void onSubPageChanged(int order) {
        // order indexes screenTable's codes; picking the current market does nothing, otherwise a
        // new screen for that code replaces this one.
        if (this.screenId != this.screenTable.getCodes()[order]) {
            Bundle bundle = new Bundle();
            bundle.putInt("screenId", this.screenTable.getCodes()[order]);
            // The global value is carried over to the new code only when it pointed at this
            // screen.
            if (GlobalState.maxItems == this.screenId) {
                GlobalState.maxItems = this.screenTable.getCodes()[order];
            }
            startScreenWithBundle(WorldMarketScreen.class, bundle);
            this.finish();
        }

    }

    @Override
    public void onMenuAction(int currentPage) {
        super.onMenuAction(currentPage);
        // Only page 1 triggers a refresh, after the superclass handling.
        if (currentPage == 1) {
            this.onRefresh();
        }
    }

    @Override
    public void onSortChanged(int field) {
        int tab = 0;
        UrlRouter.logDebug("seqtable id = " + field);
        // Column 1 sorts by 4, column 2 by 1, and columns 3 to 7 and any other field by 0.
        switch (field) {
            case 1:
                tab = 4;
                break;
            case 2:
                tab = 1;
                break;
            case 3:
                tab = 0;
                break;
            case 4:
                tab = 0;
                break;
            case 5:
                tab = 0;
                break;
            case 6:
                tab = 0;
                break;
            case 7:
                tab = 0;
                break;
        }
        // A new sort column starts at order 0; picking the same column again flips the order, so
        // with tabType 1 a click on column 2 changes sortOrder from 0 to 1.
        if (tab != this.tabType) {
            this.sortOrder = 0;
        } else {
            this.sortOrder = this.sortOrder == 0 ? (byte) 1 : (byte) 0;
        }
        this.tabType = tab;
        // A new sort resets the window to row 0 and a full page and clears the table before
        // sending.
        this.beginId = 0;
        this.lastBeginId = 0;
        this.pageSize = GlobalState.gridRows;
        this.tableLayout.resetY();
        this.tableLayout.clearData();
        this.requestData(true);
    }

    /**
     * 创建菜单
     */
    @Override
    public void populateMenu(Menu menu) {

    }

    @Override
    public void showPopup() {
        // Popup height is two menu rows scaled by density plus 1: a 40 px row at density 1.5 gives
        // 121.
        this.setPopupData(GlobalState.screenWidth, (int) (2 * GlobalState.menuItemHeight * GlobalState.density) + 1, this.chartHelper);
        super.showPopup();
    }

    /**
     * 按下底部按钮的处理函数
     */
    @Override
    public void onPopupItemClick(int type) {
        // Each pick closes screens through finishAllExcept(1000) and opens the chosen screen with
        // a fixed screenId.
        switch (type) {
            case 0:
                this.finishAllExcept(1000);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("screenId", 1110);
                this.startScreenWithBundle(StockListScreen.class, bundle1);
                break;
            case 1:
                this.finishAllExcept(1000);
                GlobalState.isLoggedIn = false;
                // Logged-in state comes from bit 13 of readTime: a readTime of 8192 sets it to
                // true.
                if ((int) (GlobalState.readTime >>> 13 & 0x01) == 1) {
                    GlobalState.isLoggedIn = true;
                }

                Bundle bundle2 = new Bundle();
                // The four combinations of warningEnabled and isLoggedIn choose screen 1001, 1003,
                // 1004 or 1002.
                if (GlobalState.warningEnabled && GlobalState.isLoggedIn) {
                    bundle2.putInt("screenId", 1001);
                } else if (!GlobalState.warningEnabled && GlobalState.isLoggedIn) {
                    bundle2.putInt("screenId", 1003);
                } else if (GlobalState.warningEnabled && !GlobalState.isLoggedIn) {
                    bundle2.putInt("screenId", 1004);
                } else {
                    bundle2.putInt("screenId", 1002);
                }
                this.startScreenWithBundle(DecisionSystem.class, bundle2);
                break;

            case 2:
                this.finishAllExcept(1000);
                Bundle bundle3 = new Bundle();
                bundle3.putInt("screenId", 4052);
                this.startScreenWithBundle(FiveMinuteListScreen.class, bundle3);
                break;

            case 3:
                this.finishAllExcept(1000);
                Bundle bundle4 = new Bundle();
                bundle4.putInt("screenId", 4100);
                bundle4.putInt("datakey", 3001);
                this.startScreenWithBundle(MyFutruesScreen.class, bundle4);
                break;

            case 4:
                this.finishAllExcept(1000);
                Bundle bundle5 = new Bundle();
                bundle5.putInt("screenId", 2601);
                bundle5.putBoolean("isStock", true);
                this.startScreenWithBundle(FundListScreen.class, bundle5);
                break;


            case 5:
                // On 20109 this pick does nothing. Otherwise, when isFeatureAllowed refuses, it
                // breaks before any screen is closed, unlike the other cases.
                if (this.screenId != 20109) {
                    if (!UrlRouter.isFeatureAllowed(1, this)) {
                        break;
                    }
                    this.finishAllExcept(1000);
                    Bundle bundle6 = new Bundle();
                    bundle6.putInt("screenId", 20109);
                    this.startScreenWithBundle(WorldMarketScreen.class, bundle6);
                }
                break;


            case 6:
                this.finishAllExcept(1000);
                this.startScreen(HKMarketScreen.class);
                break;
            case 7:
                this.finishAllExcept(1000);
                Bundle bundle7 = new Bundle();
                bundle7.putInt("screenId", 20013);
                this.startScreenWithBundle(BondScreen.class, bundle7);
                break;
        }
    }

    @Override
    public void onMenuSelected(int index) {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the NBS trace engine after the superclass onCreate; the other lifecycle hooks
        // below report to NBS before calling the superclass.
        com.networkbench.agent.impl.instrumentation.NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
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

    @Override
    public void refreshData() {
        //do nothing
    }

}
