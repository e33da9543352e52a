/*
 * Shows a fund's text page in a scrolling TextView. initLayout reads the screen id, isStock flag,
 * code and name from the launching intent, sizes the scroll view and, for screen 2612 only, sends
 * one request keyed 2315 that carries the fund code. handleResponseData reads a string from the
 * 2315 reply, strips carriage returns and replaces the placeholder text. The menu key opens a grid
 * popup whose items close every screen except 1000 and then open another market screen, and the
 * back key pops this screen off the shared screen stack. The lifecycle overrides report to the
 * tracing agent around their super calls.
 */
package com.android.dazhihui.classic.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.adapter.GridIconAdapter;
import com.android.dazhihui.classic.MenuConfig;
import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.widget.TaskBar;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class FundTextScreen extends WindowsManager implements TraceFieldInterface{
    private String code;
    private String name;
    /**
     * Static, so every instance shares the one value that setListScreen stores.
     */
    private static FundListScreen listScreen;
    private TextView textView;
    private ScrollView scrollView;
    private TaskBar taskBar;
    /**
     * Built in initLayout and handed to the popup by showPopup.
     */
    private GridIconAdapter helper = null;
    private boolean isStock;
    private int[] tabScreenIds = new int[] {2612, 2614, 2615, 2616};
    private int[] otherScreenIds = new int[] {2611, 2613};

    @Override
    public void refreshData() {
    }

    @Override
    public void handleResponseData(ResponsePacket response) {
        try {
            // Only the 2315 entry is read. A reply without it leaves the text as it is, and a
            // parse failure is printed and swallowed, so the placeholder stays.
            byte[] buffer = response.getValue(2315);
            if (buffer != null) {
                DataStreamReader reader = new DataStreamReader(buffer);
                this.textView.setText(UrlRouter.stripCarriageReturns(reader.readString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleError(Exception exception) {
    }

    @Override
    public void initLayout() {
        // getExtras() is used without a null check, so this screen has to be started with a bundle
        // that holds these keys.
        Bundle bundle = getIntent().getExtras();
        this.screenId = bundle.getInt("screenId");
        this.isStock = bundle.getBoolean("isStock");
        this.code = bundle.getString("code");
        this.name = bundle.getString("name");
        setContentView(R.layout.fundtext_layout);
        setFatherLayout(findViewById(R.id.fundtext_layout));
        // Width -1 is MATCH_PARENT. The height is what is left of the screen after the bottom
        // button, title, button bar and fund tab rows, e.g. 800 - 60 - 50 - 40 - 50 = 600.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, (((GlobalState.screenHeight - GlobalState.bottomButtonHeight) - GlobalState.titleHeight) - GlobalState.buttonBarHeight) - FundTabHost.tabHeight);
        
        this.scrollView = (ScrollView) findViewById(R.id.fund_ScrollView);
        this.scrollView.setLayoutParams(params);
        this.textView = (TextView) findViewById(R.id.fund_TextView);
        // The placeholder stays until a 2315 reply arrives. Screens other than 2612 never send a
        // request, so they keep it.
        this.textView.setText(getString(R.string.nocontent));
        if (this.screenId == 2612) {
            new StringBuilder(String.valueOf(this.name)).append("(").append(getString(R.string.jbgk)).append(")").toString();
            requestText();
        } else if (this.screenId == 2616) {
            new StringBuilder(String.valueOf(this.name)).append("(").append(getString(R.string.xwgg)).append(")").toString();
        }
        this.helper = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS, MenuConfig.MENU_NAMES);
        this.taskBar = (TaskBar) findViewById(R.id.table3_btnbar);
        this.taskBar.setLeftId(-1);
        this.taskBar.setRightId(5);
    }

    /**
     * Builds one packet with id 2315 that holds the fund code and sends it tagged with this
     * screen's id. The writer is closed only after sendRequest has received the RequestPacket
     * built from it.
     */
    private void requestText() {
        PacketWriter writer = new PacketWriter(2315);
        writer.writeString(this.code);
        sendRequest(new RequestPacket(writer, this.screenId), true);
        writer.close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		UrlRouter.logDebug("keyCode=" + keyCode);
        // Every key returns false, so the event is reported as not handled, even after it has been
        // acted on.
        switch (keyCode) {
            // KEYCODE_BACK. When this is the only entry left on the stack, MainScreen is started
            // first. Then this screen leaves the stack and finishes.
            case 4 /*4*/:
                if (GlobalState.screenStack.size() <= 1) {
                    startScreen(MainScreen.class);
                }
                GlobalState.screenStack.removeElement(this);
                finish();
                break;
            // KEYCODE_MENU opens the grid popup, and KEYCODE_SEARCH (84) opens stock search.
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
    public void showPopup() {
        // The popup is two menu rows tall, scaled by density, plus one pixel, e.g. menuItemHeight
        // 48 and density 1.5 give (int)144 + 1 = 145.
        setPopupData(GlobalState.screenWidth, (int) (2 * GlobalState.menuItemHeight * GlobalState.density) + 1, this.helper);
        super.showPopup();
    }

    @Override
    public void onMenuSelected(int pageIndex) {
    }

    /**
     * Each target calls finishAllExcept(1000) before openScreen. Case 5 does nothing at all, not
     * even prepareSwitch, when feature 1 is not allowed. Id 4 and unknown ids are ignored.
     */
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
                // isLoggedIn is reset on each click and becomes true only when bit 13 of readTime
                // is set, e.g. readTime 8192 sets it and 4096 leaves it false.
                GlobalState.isLoggedIn = false;
                // bit 13 of readTime switches warningMuted on
                if (((int) ((GlobalState.readTime >>> 13) & 1)) == 1) {
                    GlobalState.isLoggedIn = true;
                }
                // The two flags pick the DecisionSystem screen: both true give 1001, logged in
                // only gives 1003, warning only gives 1004, and neither gives 1002.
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
                // Here the other screens are closed after the bundle is built, but still before
                // the new screen starts.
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
                // Only this target also receives a datakey extra.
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
            	// HKMarketScreen is the only target started without a bundle.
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
    public void populateMenu(Menu menu) {
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Sets the static field, which is shared by all instances.
     */
    public static void setListScreen(FundListScreen screen) {
        listScreen = screen;
    }

    @Override
    public void releaseResources() {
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
