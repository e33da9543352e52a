/*
 * Hosts a WebView that first opens the URL passed in the "nexturl" extra. The WebViewClient
 * catches each link tap: it saves the URL as currentUrl, sends tel links to the dialer, records
 * visits to known pages and passes most other links to UrlRouter. Page start and progress events
 * drive the ProgressCtrl strip and may set the title from the URL. The WebView is placed inside
 * GlobalState.regionC, which computeLayout fills, and onConfigurationChanged recomputes that
 * region and re-applies the layout after rotation. showPopup opens a grid of market shortcuts, and
 * the lifecycle hooks report to a tracing agent.
 */
package com.android.dazhihui.classic.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.MenuConfig;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.adapter.GridIconAdapter;
import com.android.dazhihui.classic.ctrl.ProgressCtrl;
import com.android.dazhihui.classic.net.NetConfig;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.net.UrlUtils;
import com.android.dazhihui.classic.widget.BottomButton;
import com.android.dazhihui.classic.widget.TaskBar;
import com.android.dazhihui.classic.widget.TitleView;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class BrowserScreen extends WindowsManager implements TraceFieldInterface {
    /**
     * Last URL this screen loaded or was asked to open. It starts as the "nexturl" extra and is
     * replaced on each intercepted link, so reloadCurrentUrl and the rotation layout follow the
     * most recent page.
     */
    private String currentUrl = "";
    private TitleView titleView;
    private FrameLayout progressContainer;
    private ProgressCtrl progressView;
    private WebView webView;
    /**
     * Icon grid built once in initLayout and handed to setPopupData each time showPopup runs.
     */
    private GridIconAdapter actionBar = null;
    /**
     * Title from the "names" extra; when it is absent the title bar keeps its layout default until
     * a page URL supplies one.
     */
    private String pageTitle;

    @Override
    public void handleError(Exception e) {
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void onInitData() {
    }

    @Override
    public void handleResponseData(ResponsePacket response) {
    }

    @Override
    public void releaseResources() {
    }

    /**
     * Computes GlobalState.regionC, the web content area. It starts at offsetB, and its height is
     * colorD minus bottomButtonHeight, buttonBarHeight and offsetB. With colorD 800, bottomButtonHeight 50, buttonBarHeight 60 and
     * offsetB 40, the area sits at y 40 with height 650.
     */
    @Override
    public void computeLayout() {
        // buttonBarHeight is derived only while it is still zero. Later calls, including those after
        // rotation, keep the first value.
        if (GlobalState.buttonBarHeight == 0) {
            // Example: a default region height of 20, textScale 1.5 and density 2 give (int)(30 +
            // 8) = 38; the cast drops any fraction.
            GlobalState.buttonBarHeight = ((int) ((GlobalState.defaultRegion.getHeight() * GlobalState.textScale) + (4.0f * GlobalState.density)));
        }
        // The area spans the full screenWidth, uses titleHeight as its top and measures its height
        // out of screenHeight, so a taller title bar both moves the area down and shrinks it by
        // the same amount.
        GlobalState.regionC = new ScreenRect(0, GlobalState.titleHeight, GlobalState.screenWidth, ((GlobalState.screenHeight - GlobalState.bottomButtonHeight) - GlobalState.buttonBarHeight) - GlobalState.titleHeight);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.browser_layout);
        screenId = 6000;
        this.actionBar = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS, MenuConfig.MENU_NAMES);
        // The intent must carry extras with "nexturl": getExtras is dereferenced at once, and
        // currentUrl is later tested with startsWith in this method and on rotation.
        Bundle bundle = getIntent().getExtras();
        this.currentUrl = bundle.getString("nexturl");
        this.pageTitle = bundle.getString("names");
        setFatherLayout(findViewById(R.id.browserview_relativelayout));
        this.titleView = (TitleView) findViewById(R.id.browser_upbar);
        if (this.pageTitle != null) {
            this.titleView.setTitle(this.pageTitle);
        }
        this.progressContainer = (FrameLayout) findViewById(R.id.browser_progress);
        this.progressView = new ProgressCtrl(this);
        this.progressContainer.addView(this.progressView);
        this.webView = (WebView) findViewById(R.id.browser_webview);
        // Height and top margin come from regionC, so computeLayout must already have filled it;
        // the web view then sits below the title bar and above the bottom bars.
        int d = GlobalState.regionC.getHeight();
        int b = GlobalState.regionC.getY();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, d);
        lp.setMargins(0, b, 0, 0);
        this.webView.setLayoutParams(lp);
        this.webView.setScrollBarStyle(33554432);
        // Password saving is turned off, while JavaScript and built-in zoom are turned on for the
        // loaded pages.
        this.webView.getSettings().setSavePassword(false);
        // The first load goes through NetConfig.localUrl, the same wrapper reloadCurrentUrl uses.
        this.webView.loadUrl(NetConfig.localUrl(this.currentUrl));
        // A zero color is fully transparent, so the layout behind the page shows until the content
        // draws.
        this.webView.setBackgroundColor(0);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // currentUrl is updated before the branches, so even a dialed phone link becomes
                // the URL that reloadCurrentUrl would load.
                BrowserScreen.this.currentUrl = url;
                String browser_tel = BrowserScreen.this.getString(R.string.browser_tel);
                BrowserScreen.this.getString(R.string.browserphonenumber);
                // Links that start with the browser_tel string open the dialer with the whole URL
                // and are not loaded in the page.
                if (url.startsWith(browser_tel)) {
                    BrowserScreen.this.startActivity(new Intent("android.intent.action.DIAL", Uri.parse(url)));
                } else {
                    BrowserScreen.this.reportPageVisit(url);
                    // The referer handed to UrlRouter is derived from the page's original URL, not
                    // from the tapped link.
                    String refferUrl = UrlUtils.getRefererUrl(view.getOriginalUrl());
                    // This one page loads straight into the WebView; every other non-tel link goes
                    // through UrlRouter, which gets this activity, the WebView, the link and the
                    // referer.
                    if (url.equals("http://community.example/vote/index/id/28")) {
                        BrowserScreen.this.webView.loadUrl(url);
                    } else {
                        UrlRouter.handleUrl(BrowserScreen.this, BrowserScreen.this.webView, url, refferUrl);
                    }
                }
                // Returning true stops WebView from loading the link by itself, so only the
                // branches above decide what happens.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                UrlRouter.logDebug("start ");
                // Each page start may retitle the screen from its URL and shows the progress strip
                // again, which onPageFinished hides.
                BrowserScreen.this.updateTitleFromUrl(url);
                BrowserScreen.this.progressView.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                UrlRouter.logDebug("end ");
                BrowserScreen.this.progressView.hide();
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                UrlRouter.logDebug("progress= " + progress);
                // The progress value is passed to the strip unchanged.
                BrowserScreen.this.progressView.setProgress(progress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The page's alert text becomes a toast rather than a dialog.
                Toast.makeText(BrowserScreen.this.getApplicationContext(), message, 1).show();
                // Cancelling the JsResult lets the page's alert call return, and returning true
                // keeps WebView from showing its own dialog.
                result.cancel();
                return true;
            }
        });
        BottomButton gobackBtn = (BottomButton) findViewById(R.id.browser_button);
        TaskBar taskBar = (TaskBar) findViewById(R.id.browser_btnbar);
        taskBar.setLeftId(14);
        taskBar.setRightId(5);
        GlobalState.tabIndex = 0;
        // The registration page runs full screen: the task bar, title and back button are hidden,
        // and the web view drops the size and top margin taken from regionC.
        if (this.currentUrl.startsWith("http://community.example/market/register")) {
            taskBar.setVisibility(View.GONE);
            this.titleView.setVisibility(View.GONE);
            gobackBtn.setVisibility(View.GONE);
            this.webView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            // With no title bar shown, the progress strip of height 6 moves up by titleHeight;
            // regionC y 40 with titleHeight 40 puts it at y 0.
            ScreenRect rect = new ScreenRect(GlobalState.regionC.x, GlobalState.regionC.y - GlobalState.titleHeight, GlobalState.regionC.width, 6);
            this.progressView.setRect(rect);
        } else {
            // On other pages the strip sits at the top edge of regionC and spans its width.
            ScreenRect rect = new ScreenRect(GlobalState.regionC.x, GlobalState.regionC.y, GlobalState.regionC.width, 6);
            this.progressView.setRect(rect);
        }
        // Shown at once so the strip is visible during the first load, before onPageStarted runs.
        this.progressView.show();
    }

    // Pages pass the title to show in their "dzhyduiname" URL parameter
    public void updateTitleFromUrl(String url) {
        // Any failure while decoding or slicing is swallowed and leaves the current title as it
        // is.
        try {
            // Decoding first lets a percent-encoded parameter name still be found.
            String decode = UrlRouter.decodeUrl(url, "UTF-8");
            int indexOf = UrlRouter.indexOfSubstring(decode, "dzhyduiname=");
            if (indexOf >= 0) {
                // The title is everything from the parameter to the end of the decoded URL:
                // "...?a=1&dzhyduiname=News" gives "News", while "...&dzhyduiname=News&x=2" gives
                // "News&x=2".
                String title = decode.substring(indexOf);
                getString(R.string.app_name);
                if (title.startsWith("dzhyduiname=")) {
                    applyTitle(title.substring("dzhyduiname=".length()));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Final step of updateTitleFromUrl, which passes in the text taken from the URL.
     */
    public void applyTitle(String title) {
        this.titleView.setTitle(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // screenMode is the configuration's orientation value minus one.
        screenMode = newConfig.orientation - 1;
        UrlRouter.logDebug("orientation = " + screenMode);
        // Runs the measuring and layout steps again, so regionC matches the new screen size before
        // the web view is resized below.
        measureScreen();
        onInitData();
        computeLayout();
        refreshData();
        int h = GlobalState.regionC.getHeight();
        int b = GlobalState.regionC.getY();
        RelativeLayout.LayoutParams lp;
        // Same split as initLayout: the registration page keeps no top margin, and other pages are
        // fitted again to the new regionC height and top.
        if (this.currentUrl.startsWith("http://community.example/market/register")) {
            lp = new RelativeLayout.LayoutParams(-2, -1);
            lp.setMargins(0, 0, 0, 0);
        } else {
            lp = new RelativeLayout.LayoutParams(-2, h);
            lp.setMargins(0, b, 0, 0);
        }
        this.webView.setLayoutParams(lp);
    }

    public void reloadPage() {
        // Reloads whatever the WebView currently shows, whereas reloadCurrentUrl builds a signed
        // URL from currentUrl.
        this.webView.reload();
    }

    public void reloadCurrentUrl() {
        if (this.currentUrl != null) {
            // The signed URL goes through NetConfig.localUrl before loading, as on the first load.
            String signedUrl = UrlRouter.buildSignedUrl(this.currentUrl);
            this.webView.loadUrl(NetConfig.localUrl(signedUrl));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the activity itself; touches on the web view are
        // handled by the view first.
        return true;
    }

    @Override
    public void onTapAt(MotionEvent event) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 first steps back through the WebView history. Only when there is none does it
        // close this screen, or show dialog 0 instead when this is the last screen on the stack.
        if (keyCode == 4) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
                return true;
            } else if (GlobalState.screenStack.size() <= 1) {
                showDialog(0);
            } else {
                // Removing this screen from screenStack before finish keeps the stack size tested
                // above in step with the screens that are open.
                GlobalState.screenStack.removeElement(this);
                finish();
            }
        } else if (keyCode == 82) {
            // Key code 82 opens the popup and 84 opens stock search; both paths still return
            // false.
            showPopup();
        } else if (keyCode == 84) {
            startScreen(SearchStockScreen.class);
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void populateMenu(Menu menu) {
    }

    @Override
    public void onMenuSelected(int flag) {
    }

    @Override
    public void showPopup() {
        // The popup is screen-wide and twice menuItemHeight tall, scaled by density, plus one:
        // menuItemHeight 40 at density 1.5 gives (int)(2 × 40 × 1.5) + 1 = 121.
        setPopupData(GlobalState.screenWidth, ((int) (2 * GlobalState.menuItemHeight * GlobalState.density)) + 1, this.actionBar);
        super.showPopup();
    }

    /**
     * Opens a market screen for a menu index; indexes outside 0–7 do nothing. Each branch calls
     * finishAllExcept(1000) before startScreen.
     */
    @Override
    public void onPopupItemClick(int screenIndex) {
        switch (screenIndex) {
            case 0:
                finishAllExcept(1000);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("screenId", 1110);
                startScreenWithBundle(StockListScreen.class, bundle1);
                return;
            case 1:
                Bundle bundle0;
                GlobalState.isLoggedIn = false;
                // Bit 13 of readTime marks the user as logged in: readTime 8192 sets the bit, 4096
                // does not.
                if (((int) ((GlobalState.readTime >>> 13) & 1)) == 1) {
                    GlobalState.isLoggedIn = true;
                }
                Bundle bundle = new Bundle();
                // Warning on and logged in gives 1001, warning off and logged in gives 1003. A
                // third test is reached only when isLoggedIn is false, so it reduces to warning
                // off and gives 1002; warning on and logged out gives 1004.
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
                Bundle bundle2 = new Bundle();
                bundle2.putInt("screenId", 4052);
                startScreenWithBundle(FiveMinuteListScreen.class, bundle2);
                return;
            case 3:
                finishAllExcept(1000);
                Bundle bundle3 = new Bundle();
                bundle3.putInt("screenId", 4100);
                bundle3.putInt("datakey", 3001);
                startScreenWithBundle(MyFutruesScreen.class, bundle3);
                return;
            case 4:
                finishAllExcept(1000);
                Bundle bundle4 = new Bundle();
                bundle4.putInt("screenId", 2601);
                bundle4.putBoolean("isStock", true);
                startScreenWithBundle(FundListScreen.class, bundle4);
                return;
            case 5:
                // The world market screen opens only when UrlRouter allows feature 1; otherwise no
                // screens are finished and nothing opens.
                if (UrlRouter.isFeatureAllowed(1, this)) {
                    finishAllExcept(1000);
                    bundle0 = new Bundle();
                    bundle0.putInt("screenId", 20109);
                    startScreenWithBundle(WorldMarketScreen.class, bundle0);
                    return;
                }
                return;
            case 6:
                finishAllExcept(1000);
                startScreen(HKMarketScreen.class);
                return;
            case 7:
                finishAllExcept(1000);
                bundle0 = new Bundle();
                bundle0.putInt("screenId", 20013);
                startScreenWithBundle(BondScreen.class, bundle0);
                return;
            default:
                return;
        }
    }

    public void reportPageVisit(String url) {
        // The first matching suffix wins and records its code with an empty first argument; URLs
        // that match no suffix record nothing.
        if (url.endsWith("wap/ui/ydui/index.html")) {
            UrlRouter.recordCodeFrequency("", 1011);
        } else if (url.endsWith("wap/ui/ydui/jcsj.html")) {
            UrlRouter.recordCodeFrequency("", 1012);
        } else if (url.endsWith("wap/ui/ydui/ssgs.html")) {
            UrlRouter.recordCodeFrequency("", 1013);
        } else if (url.endsWith("wap/ui/ydui/hgsj.html")) {
            UrlRouter.recordCodeFrequency("", 1014);
        } else if (url.endsWith("wap/news/news/gaoduan/zxzx.html")) {
            UrlRouter.recordCodeFrequency("", 1016);
        } else if (url.endsWith("wap/news/news/gaoduan/rmxw.html")) {
            UrlRouter.recordCodeFrequency("", 1017);
        } else if (url.endsWith("wap/news/news/gaoduan/jrgg/1.html")) {
            UrlRouter.recordCodeFrequency("", 1018);
        } else if (url.endsWith("wap/news/news/gaoduan/gsxw/1.html")) {
            UrlRouter.recordCodeFrequency("", 1019);
        } else if (url.endsWith("wap/news/news/gaoduan/jryw/1.html")) {
            UrlRouter.recordCodeFrequency("", 1020);
        } else if (url.endsWith("wap/news/news/gaoduan/chjy/1.html")) {
            UrlRouter.recordCodeFrequency("", 1021);
        } else if (url.endsWith("wap/news/news/gaoduan/yjbg/1.html")) {
            UrlRouter.recordCodeFrequency("", 1022);
        } else if (url.endsWith("wap/news/news/gaoduan/yzbw/1.html")) {
            UrlRouter.recordCodeFrequency("", 1023);
        } else if (url.endsWith("wap/news/news/gaoduan/zhyj/1.html")) {
            UrlRouter.recordCodeFrequency("", 1024);
        } else if (url.endsWith("wap/news/news/gaoduan/bgtd/1.html")) {
            UrlRouter.recordCodeFrequency("", 1025);
        } else if (url.endsWith("wap/news/news/gaoduan/qqsc/1.html")) {
            UrlRouter.recordCodeFrequency("", 1026);
        } else if (url.endsWith("http://community.example/market/index/")) {
            UrlRouter.recordCodeFrequency("", 1029);
        } else if (url.endsWith("http://community.example/roadshow")) {
            UrlRouter.recordCodeFrequency("", 1031);
        } else if (url.endsWith("http://community.example/roadshow/optionmine")) {
            UrlRouter.recordCodeFrequency("", 1032);
        } else if (url.endsWith("http://community.example/guess/index/id/1/")) {
            UrlRouter.recordCodeFrequency("", 1030);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Tracing starts after super.onCreate, while the post-create and post-resume events below
        // are reported before their super calls.
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        // Start and stop notices go to the agent's application state monitor before the superclass
        // code runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
