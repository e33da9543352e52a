/*
 * Shows a fund's trend chart in a FundChartView that is added to a frame layout. initLayout reads
 * the code and name, and showScreen builds the views and sends one request with two packets, 2310
 * and 2311, each carrying the fund code. handleResponseData takes the division byte from the 2310
 * header and passes it, together with the raw 2311 bytes, to the chart. computeLayout writes the
 * shared GlobalState.tableRect and regionD from screen sizes. Focus and orientation changes push
 * regionD into the chart. Touches on screen 2611 go to the chart with Y made relative to the
 * content top. Back, menu and popup keys close or switch screens.
 */
package com.android.dazhihui.classic.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.MenuConfig;
import com.android.dazhihui.classic.adapter.GridIconAdapter;
import com.android.dazhihui.classic.ctrl.FundChartView;
import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.net.ResponsePacket;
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
public class FundTrend extends WindowsManager implements TraceFieldInterface{
    private String code;
    private String name;
    private FundChartView trendView;
    private BottomButton bottomButton;
    private TableLayout tableLayout;
    private TaskBar taskBar;
    private GridIconAdapter helper = null;
    private String[] galleryNames = null;
    private int[] screenIds = new int[] {2612, 2614, 2615, 2616};
    private int[] otherScreenIds = new int[] {2611, 2613};
    /**
     * The paging state below is changed only by onPageScroll.
     */
    private byte sortOrder = (byte) 0;
    private int startId = 0;
    private int pageStep;
    private int pageIndex = 0;
    private ScreenRect subRect;
    private boolean needsRefresh;

    @Override
    public void initLayout() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.code = extras.getString("code");
            this.name = extras.getString("name");
        }
        // 2611 is the default, and a saved state can replace it. showScreen then sets 2611 again.
        this.screenId = 2611;
        this.needsRefresh = true;
        this.galleryNames = getResources().getStringArray(R.array.fund_gallery_name);
        if (this.savedState != null) {
            this.screenId = this.savedState.getInt("screenId");
        }
        this.helper = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS, MenuConfig.MENU_NAMES);
        int screenId = this.screenId;
        // Builds the views and sends the trend request, so the chart exists from here on.
        showScreen(this.screenId, this.needsRefresh);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		UrlRouter.logDebug("keyCode=" + keyCode);
        switch (keyCode) {
            case 4 /*4*/:
                if (GlobalState.screenStack.size() <= 1) {
                    startScreen(MainScreen.class);
                }
                GlobalState.screenStack.removeElement(this);
                finish();
                break;
            case 82 /*82*/:
                showPopup();
                break;
            case 84 /*84*/:
                startScreen(SearchStockScreen.class);
                break;
        }
        return false;
    }

    @Override
    public void onMenuSelected(int pageIndex) {
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void onPageScroll(int pageSize) {
        // Direction 2 pages back by 10 rows from the table's first id, clamped at 0: beginId 25
        // gives 15 and beginId 6 gives 0. This does nothing while startId is already 0.
        if (pageSize == 2) {
            if (this.startId != 0) {
                removeTradeRequest(this.request);
                this.pageStep = 10;
                this.startId = this.tableLayout.getBeginId() - this.pageStep > 0 ? this.tableLayout.getBeginId() - this.pageStep : 0;
            }
        } else if (pageSize == 3 && this.tableLayout.getData() != null && this.tableLayout.hasMoreData()) {
            // The pending request is dropped before the paging state changes.
            removeTradeRequest(this.request);
            this.startId = this.tableLayout.getEndId() + 1;
            this.pageStep = 10;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        super.onConfigurationChanged(configuration);
        // Orientation 1 (portrait) gives screenMode 0, and 2 (landscape) gives 1.
        this.screenMode = configuration.orientation - 1;
        UrlRouter.logDebug("orientation = " + this.screenMode);
        measureScreen();
        onInitData();
        // computeLayout rebuilds regionD before setRect below reads it.
        computeLayout();
        refreshData();
        // Portrait shows the bottom button and task bar (VISIBLE, 0). Other orientations hide them
        // with INVISIBLE (4), which keeps their layout space.
        if (configuration.orientation == 1) {
            this.bottomButton.setVisibility(0);
            this.taskBar.setVisibility(0);
            if (this.screenId == 2611) {
                this.trendView.setRect(GlobalState.regionD);
            }
        } else {
            this.bottomButton.setVisibility(4);
            this.taskBar.setVisibility(4);
            if (this.screenId == 2611) {
                this.trendView.setRect(GlobalState.regionD);
            }
        }
    }

    /**
     * Both parameters are overwritten by constants, so every call builds the chart screen 2611 and
     * requests data.
     */
    public void showScreen(int screenId, boolean needsRefresh) {
        this.screenId = 2611;
        setContentView(R.layout.fund_framelayout);
        setFatherLayout(findViewById(R.id.fund_framelayout));
        FrameLayout mainFrame = (FrameLayout) findViewById(R.id.fundframe_framelayout);
        this.taskBar = (TaskBar) findViewById(R.id.fundframe_btnbar);
        
        this.needsRefresh = true;
        String tabTitle = new StringBuilder(String.valueOf(this.name)).append("(").append(getString(R.string.jzzs)).append(")").toString();
        this.trendView = new FundChartView(this);
        // The chart is created fresh on each call and added to the frame, so trendView is non-null
        // after the first call.
        mainFrame.addView(this.trendView);
        this.bottomButton = (BottomButton) findViewById(R.id.fundframe_button);
        this.taskBar.setLeftId(-1);
        this.taskBar.setRightId(5);
        // Bars are hidden at creation for non-portrait modes, the same way onConfigurationChanged
        // hides them.
        if (this.screenMode != 0) {
            this.bottomButton.setVisibility(4);
            this.taskBar.setVisibility(4);
        }
        requestTrend();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Each focus change resizes the chart to the current regionD.
        this.trendView.setRect(GlobalState.regionD);
        super.onWindowFocusChanged(hasFocus);
    }

    private void requestTrend() {
        PacketWriter[] writerArr = new PacketWriter[2];
        writerArr[0] = new PacketWriter(2310);
        writerArr[0].writeString(this.code);
        writerArr[1] = new PacketWriter(2311);
        writerArr[1].writeString(this.code);
        // Both packets go out in one RequestPacket, so handleResponseData can find 2310 and 2311
        // in the same reply.
        sendRequest(new RequestPacket(writerArr, this.screenId), true);
    }

    @Override
    public void refreshData() {
        if (this.trendView != null) {
            // postInvalidate schedules a redraw and may be called from a non-UI thread.
            this.trendView.postInvalidate();
        }
    }

    @Override
    public int getScreenId() {
        return this.screenId;
    }

    @Override
    public void showPopup() {
        setPopupData(GlobalState.screenWidth, (int) (2 * GlobalState.menuItemHeight * GlobalState.density) + 1, this.helper);
        super.showPopup();
    }

    @Override
    public void onPopupItemClick(int id) {
        Bundle bundle;
        switch (id) {
            case 0 /*0*/:
                finishAllExcept(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                startScreenWithBundle(StockListScreen.class, bundle);
                break;
            case 1 /*1*/:
                GlobalState.isLoggedIn = false;
                // bit 13 of readTime switches warningMuted on
                if (((int) ((GlobalState.readTime >>> 13) & 1)) == 1) {
                	GlobalState.isLoggedIn = true;
                }
                bundle = new Bundle();
                if (GlobalState.warningEnabled && GlobalState.isLoggedIn) {
                    bundle.putInt("screenId", 1001);
                } else if (!GlobalState.warningEnabled && GlobalState.isLoggedIn) {
                    bundle.putInt("screenId", 1003);
                } else if (GlobalState.warningEnabled && !GlobalState.isLoggedIn) {
                    bundle.putInt("screenId", 1004);
                } else {
                    bundle.putInt("screenId", 1002);
                }
                finishAllExcept(1000);
                startScreenWithBundle(DecisionSystem.class, bundle);
                break;
            case 2 /*2*/:
                finishAllExcept(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 4052);
                startScreenWithBundle(FiveMinuteListScreen.class, bundle);
                break;
            case 3 /*3*/:
                finishAllExcept(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 4100);
                bundle.putInt("datakey", 3001);
                startScreenWithBundle(MyFutruesScreen.class, bundle);
                break;
            case 5 /*5*/:
            	if (UrlRouter.isFeatureAllowed(1, this)) {
            		finishAllExcept(1000);
            		bundle = new Bundle();
            		bundle.putInt("screenId", 20109);
            		startScreenWithBundle(WorldMarketScreen.class, bundle);
            	}
            	break;
            case 6 /*6*/:
            	finishAllExcept(1000);
            	startScreen(HKMarketScreen.class);
            	break;
            case 7 /*7*/:
            	finishAllExcept(1000);
            	bundle = new Bundle();
            	bundle.putInt("screenId", 20013);
            	startScreenWithBundle(BondScreen.class, bundle);
            	break;
            default:
                break;
        }
    }

    @Override
    public void handleResponseData(ResponsePacket responsePacket) {
        try {
            byte[] data = responsePacket.getValue(2310);
            if (data != null) {
                DataStreamReader reader = new DataStreamReader(data);
                String code = reader.readString();
                String name = reader.readString();
                // The fields are read in stream order, so the code and name have to be consumed
                // before decimal and division. Only division is used.
                int decimal = reader.readByte();
                int division = reader.readByte();
                // The 2311 bytes reach the chart only when a 2310 header came in the same reply.
                // Any exception is dropped silently.
                byte[] taskBarKline = responsePacket.getValue(2311);
                if (taskBarKline != null) {
                    this.trendView.setData(taskBarKline, (byte) division);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.screenId == 2611) {
            int evtAction = event.getAction();
            // X is passed unchanged. Y is shifted by contentTop, e.g. a raw 300 with contentTop 80
            // gives 220.
            int nowX = 0 + ((int) event.getX());
            int nowY = ((int) event.getY()) - GlobalState.contentTop;
            // Actions 0, 1 and 2 are DOWN, UP and MOVE. Every touch returns true, so it counts as
            // consumed.
            switch (evtAction) {
                case 0 /*0*/:
                    if (this.screenId == 2611 && this.trendView != null) {
                        this.trendView.onTouchDown(nowX, nowY);
                    }
                    if (this.screenId == 2611) {
                    }
                    break;
                case 1 /*1*/:
                    if (this.screenId == 2611 && this.trendView != null) {
                        this.trendView.onTouchUp(nowX, nowY);
                    }
                    if (this.screenId == 2611) {
                    }
                    break;
                case 2 /*2*/:
                    if (this.screenId == 2611 && this.trendView != null) {
                        this.trendView.onTouchMove(nowX, nowY);
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    public void onRowClicked() {
        Vector<String> codeList = this.tableLayout.getCode();
        if (codeList != null) {
            int select = this.tableLayout.getSelection();
            int size = codeList.size();
            // An out-of-range selection, such as -1 when no row is selected, leaves code and name
            // unchanged.
            if (select >= 0 && select < size) {
                this.code = codeList.elementAt(select);
                // The name is column 0 of the selected row's String[] data.
                this.name = ((String[]) this.tableLayout.getData().elementAt(select))[0];
                if (this.screenId != 2601 && this.screenId == 2602) {
                }
            }
        }
    }

    @Override
    public void computeLayout() {
        // Computed once, while buttonBarHeight is still 0, e.g. height 40, offsetY 0.5 and scrollSpeed 1.5
        // give (int)(20 + 6) = 26.
        if (GlobalState.buttonBarHeight == 0) {
            // This is defaultRegion's height times textScale plus 4 dp, e.g. 30 × 1.0 + 4 × 1.5 =
            // 36.
            GlobalState.buttonBarHeight = (int) ((GlobalState.defaultRegion.getHeight() * GlobalState.textScale) + (4.0f * GlobalState.density));
        }
        // Portrait also subtracts bottomButtonHeight and buttonBarHeight; landscape subtracts only offsetB and the
        // tab height. subRect takes off 30% of chartTopMargin in integer math, e.g. 50 gives 15.
        if (this.screenMode == 0) {
            // Portrait takes the bottom button, button bar, title and tab height off the screen,
            // e.g. 800 - 60 - 36 - 50 - 50 = 604.
            GlobalState.tableRect = new ScreenRect(0, 0, GlobalState.screenWidth, ((GlobalState.screenHeight - GlobalState.bottomButtonHeight) - GlobalState.buttonBarHeight - GlobalState.titleHeight) - FundTabHost.tabHeight);
            // subRect starts below the title and takes off 30% of scalePercent in integer math,
            // e.g. 55 gives 16.
            this.subRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth, ((GlobalState.screenHeight - GlobalState.bottomButtonHeight) - GlobalState.buttonBarHeight - GlobalState.titleHeight) - ((GlobalState.scalePercent * 30) / 100));
        } else {
            // Landscape takes off only the title and tab height, e.g. 480 - 50 - 50 = 380.
            GlobalState.tableRect = new ScreenRect(0, 0, GlobalState.screenWidth, (GlobalState.screenHeight - GlobalState.titleHeight) - FundTabHost.tabHeight);
            this.subRect = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth, (GlobalState.screenHeight - GlobalState.titleHeight) - ((GlobalState.scalePercent * 30) / 100));
        }
        // The chart fills the tab's content, as the tables do.
        GlobalState.regionD = GlobalState.tableRect;
    }

    @Override
    public void handleError(Exception exception) {
    }

    @Override
    public void populateMenu(Menu menu) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracing starts only after the superclass has finished its own onCreate.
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
        // onStart and onStop report to the state monitor before the superclass runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
