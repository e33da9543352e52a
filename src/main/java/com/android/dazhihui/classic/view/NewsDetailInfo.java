/*
 * Shows one news article fetched from the URL passed in the launching intent, rendered as HTML in
 * a web view, with a rotating advert strip at the bottom and a popup for picking the font size.
 * initLayout reads the extras, records a usage code chosen from the title, binds the views, builds
 * the font popup and then calls setupContent, which sends the article request with data key 903
 * and shows the advert for slot 5. handleResponseData parses the 903 reply into a NewsItem2 and
 * passes it to showNews, which keeps it in currentNews so that a later font change can render it
 * again. The advert fields (advInfo, advCount, advIndex, lastAdvTime, advSlot) are shared by
 * showAdvert, hasAdvertData, refreshData, onClick and onClose.
 */
package com.android.dazhihui.classic.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.MenuConfig;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.adapter.GridIconAdapter;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.news.IndexedStringCache;
import com.android.dazhihui.classic.news.ItemPage;
import com.android.dazhihui.classic.news.NewsItem2;
import com.android.dazhihui.classic.service.AdvLoadServer;
import com.android.dazhihui.classic.net.UrlUtils;
import com.android.dazhihui.classic.util.AdvHelper;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.widget.AdverView;
import com.android.dazhihui.classic.widget.MyWebVeiw;
import com.android.dazhihui.classic.widget.TitleView;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 资讯详细页面
 */
@NBSInstrumented
public class NewsDetailInfo extends WindowsManager implements AdverView.AdverCloseListener,
        TraceFieldInterface {
    /**
     * Comes from the "url" extra. loadNews sends no request when it is null or shorter than 5
     * characters, so the screen then stays empty.
     */
    private String newsUrl = null;
    /**
     * 标题
     */
    private String title;
    /**
     * 标题给用户显示
     */
    private TextView newsTitleView;
    /**
     * 详细内容(WebView)
     */
    private MyWebVeiw contentWebView;
    /**
     * 时间显示
     */
    private TextView timeView;
    /**
     * top bar
     */
    private TitleView titleBar;
    /**
     * 字号选择
     */
    private int fontSize = 2;// 1小，2中，3大
    /**
     * 当前选中新闻
     */
    private NewsItem2 currentNews;
    /**
     * 字号选择器层布局
     */
    private View fontPopupView;
    /**
     * 字号选择器
     */
    private PopupWindow fontPopup;
    /**
     * Top of the visible display frame, set in onWindowFocusChanged. It is added to the title bar
     * height to place the font popup vertically, and it is 0 until the first focus change.
     */
    private int windowTop;

    /**
     * Menu grid built in setupContent and handed to setPopupData by showPopup. It is null until
     * initLayout has run.
     */
    private GridIconAdapter bottomMenu = null;
    /**
     * 广告控件
     */
    private AdverView adverView;
    /**
     * 当前要显示的广告序号
     */
    private int advIndex;
    /**
     * 广告总数
     */
    private int advCount;
    /**
     * Advert data loaded by hasAdvertData for the last screen id it checked. onClick opens its
     * page at advIndex, and a null value makes clicks do nothing.
     */
    private IndexedStringCache advInfo;
    /**
     * Time in milliseconds when an advert was last displayed, or -1 when none is shown.
     * refreshData only rotates adverts when this is not -1.
     */
    private long lastAdvTime;
    /**
     * Screen id used for adverts on this screen. setupContent sets it to 5 and refreshData reuses
     * it for every rotation.
     */
    private int advSlot;
    /**
     * Its bottom margin is set to the advert height in onShowEnd and reset to 0 in onClose.
     */
    private LinearLayout contentLayout;

    /**
     * 字号按钮点击
     */
    @NBSInstrumented
    class FontSizeListener implements View.OnClickListener {
        /**
         * Maps the pressed button to fontSize 1, 2 or 3, and leaves it unchanged for any other
         * view id. It then renders the article again, because NewsItem2.getHtml takes the size,
         * and dismisses the popup.
         */
        @Override
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            switch (view.getId()) {
                case R.id.btn_font_small:
                    fontSize = 1;
                    break;
                case R.id.btn_font_middle:
                    fontSize = 2;
                    break;
                case R.id.btn_font_big:
                    fontSize = 3;
                    break;
                default:
                    break;
            }
            // Before the article has arrived, only the size is stored. It takes effect when
            // handleResponseData calls showNews.
            if (currentNews != null) {
                showNews(currentNews);
            }
            if (fontPopup != null) {
                fontPopup.dismiss();
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    /**
     * Holds the small, middle and big buttons in that order. updateFontButtons relies on indexes 0
     * to 2 following this order.
     */
    private ImageButton[] fontButtons;

    @Override
    public void initLayout() {
        // Set before setupContent, because loadNews puts screenId into the RequestPacket.
        screenId = 2617;

        setContentView(R.layout.layout_news_details);
        // Without extras, newsUrl stays null and no request is sent.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            newsUrl = b.getString("url");
            title = b.getString("title");
        }
        // A missing or blank title falls back to a string resource. This is needed because
        // title.trim() is called next and the title is shown in the title bar.
        if (title == null || "".equals(title.trim())) {
            title = getResources().getString(R.string.xwzx);
        }

        logTitleAction(title.trim());
        // findViews must run before setupContent, which uses titleBar and adverView.
        findViews();
        initFontPopup();
        setupContent();
    }

    /**
     * Compares the trimmed title with fixed labels and resource strings in order and records the
     * code of the first match. For example, "研报(个股)" records 1124.
     */
    private void logTitleAction(String str) {
        if (str.trim().equals("信息地雷(个股)")) {
            UrlRouter.recordCodeFrequency("", 1123);
        } else if (str.trim().equals("公司新闻(个股)")) {
            UrlRouter.recordCodeFrequency("", 1072);
        } else if (str.trim().equals("公司公告(个股)")) {
            UrlRouter.recordCodeFrequency("", 1071);
        } else if (str.trim().equals("研报(个股)")) {
            UrlRouter.recordCodeFrequency("", 1124);
        } else if (str.trim().equals(
                getResources().getString(R.string.ydqs))) {
            UrlRouter.recordCodeFrequency("", 1113);
        } else if (str.trim().equals(
                getResources().getString(R.string.ydqs))) {
            UrlRouter.recordCodeFrequency("", 1117);
        } else if (str.trim().equals(
                getResources().getString(R.string.txs))) {
            UrlRouter.recordCodeFrequency("", 1114);
        } else if (str.trim()
                .equals(getResources().getString(R.string.xwqd))) {
            UrlRouter.recordCodeFrequency("", 1115);
        } else if (str.trim()
                .equals(getResources().getString(R.string.zhgc))) {
            UrlRouter.recordCodeFrequency("", 1118);
        } else if (str.trim().equals(
                getResources().getString(R.string.hjnc))) {
            UrlRouter.recordCodeFrequency("", 1062);
        } else if (str.trim().equals(
                getResources().getString(R.string.xxpl))) {
            UrlRouter.recordCodeFrequency("", 1119);
        } else if (str.trim()
                .equals(getResources().getString(R.string.jrtt))) {
            UrlRouter.recordCodeFrequency("", 1091);
        } else if (str.trim().equals(
                getResources().getString(R.string.gdxw))) {
            UrlRouter.recordCodeFrequency("", 1116);
        } else if (str.trim()
                .equals(getResources().getString(R.string.zwb))) {
            UrlRouter.recordCodeFrequency("", 1093);
        } else if (str.trim().equals(
                getResources().getString(R.string.gsxw))) {
            UrlRouter.recordCodeFrequency("", 1019);
        } else if (str.trim().equals(
                getResources().getString(R.string.xgfx))) {
            UrlRouter.recordCodeFrequency("", 1095);
        } else if (str.trim().equals(
                getResources().getString(R.string.cjxw))) {
            UrlRouter.recordCodeFrequency("", 1096);
        } else if (str.trim().equals(
                getResources().getString(R.string.gsgg))) {
            UrlRouter.recordCodeFrequency("", 1097);
        } else if (str.trim().equals(
                getResources().getString(R.string.ssjp))) {
            UrlRouter.recordCodeFrequency("", 1064);
        } else if (str.trim().equals(
                getResources().getString(R.string.hjnc))) {
            UrlRouter.recordCodeFrequency("", 1062);
        } else if (str.trim().equals(
                getResources().getString(R.string.zjzb))) {
            UrlRouter.recordCodeFrequency("", 1100);
        } else if (str.trim().equals(
                getResources().getString(R.string.gpsc))) {
            UrlRouter.recordCodeFrequency("", 1101);
        } else if (str.trim().equals(
                getResources().getString(R.string.ggzx))) {
            UrlRouter.recordCodeFrequency("", 1120);
        } else if (str.trim().equals(
                getResources().getString(R.string.spqh))) {
            UrlRouter.recordCodeFrequency("", 1121);
        } else if (str.trim().equals(
                getResources().getString(R.string.otherMaket))) {
            UrlRouter.recordCodeFrequency("", 1122);
        } else if (str.trim().equals(
                getResources().getString(R.string.jryw))) {
            UrlRouter.recordCodeFrequency("", 1020);
        } else if (str.trim().equals(
                getResources().getString(R.string.yjbg))) {
            UrlRouter.recordCodeFrequency("", 1022);
        } else if (str.trim().equals(
                getResources().getString(R.string.zxzx))) {
            UrlRouter.recordCodeFrequency("", 1016);
        } else if (str.trim().equals(
                getResources().getString(R.string.rmxw))) {
            UrlRouter.recordCodeFrequency("", 1017);
        } else if (str.trim().equals(
                getResources().getString(R.string.jrgg))) {
            UrlRouter.recordCodeFrequency("", 1018);
        } else if (str.trim().equals(
                getResources().getString(R.string.chjy))) {
            UrlRouter.recordCodeFrequency("", 1021);
        } else if (str.trim().equals(
                getResources().getString(R.string.yzbw))) {
            UrlRouter.recordCodeFrequency("", 1023);
        } else if (str.trim().equals(
                getResources().getString(R.string.ggdl))) {
            UrlRouter.recordCodeFrequency("", 1071);
        } else if (str.trim().equals(
                getResources().getString(R.string.ggxw))) {
            UrlRouter.recordCodeFrequency("", 1072);
        } else if (str.trim().equals(
                getResources().getString(R.string.ggyb))) {
            UrlRouter.recordCodeFrequency("", 1124);
        } else if (str.trim().equals(
                getResources().getString(R.string.gggg))) {
            UrlRouter.recordCodeFrequency("", 1071);
        } else {
            // Any title that matches none of the branches above records this code.
            UrlRouter.recordCodeFrequency("", 1015);
        }
    }

    /**
     * 填充内容
     */
    private void setupContent() {
        // Built before any menu key press, because showPopup passes it to setPopupData.
        bottomMenu = new GridIconAdapter(this,
                2, MenuConfig.MENU_ICONS, MenuConfig.MENU_NAMES);
        titleBar.setTitle(title);
        // The data key 903 here is the packet type that handleResponseData checks for. forceSend
        // is true, so the request is sent each time the screen is laid out.
        loadNews(newsUrl, 903, true);
        // Keeps refreshData from rotating until showAdvert has actually displayed an advert.
        lastAdvTime = -1;
        // onClose sets the global flag to true, so once a user closes the advert, later screens of
        // this type start with it force-closed and showAdvert returns at once.
        adverView.setForceClose(GlobalState.toggleF);
        adverView.setOnAdverCloseListener(this);
        advSlot = 5;
        showAdvert(advSlot);
    }

    @Override
    public void onSelectionChanged(final int screenId) {
        super.onSelectionChanged(screenId);
        showAdvert(screenId);
    }

    /**
     * With no usable data for the slot, it asks AdvLoadServer to load it from the item page in
     * GlobalState.quoteMap and returns without showing anything; a later call displays it. With
     * data, it stamps the time, animates the view in if it is hidden and loads the image for
     * advIndex.
     */
    public void showAdvert(final int screenId) {
        if (adverView.isForceClose()) {
            return;
        }
        if (!hasAdvertData(screenId)) {// 判断是否有当前位置的广告
            // Setting -1 stops refreshData rotation while data is missing or stale.
            this.lastAdvTime = -1;
            ItemPage itemPage = GlobalState.quoteMap.get(screenId);
            AdvLoadServer instance = AdvLoadServer.getInstance();
            if (instance != null) {
                if (itemPage != null) {
                    instance.startLoading(itemPage.getItems(), itemPage.getPageSize(), screenId);
                }

            }
            return;
        }
        // Starts the 3-second rotation interval that refreshData measures.
        this.lastAdvTime = System.currentTimeMillis();
        if (!adverView.isShowing()) {
            adverView.startShowAnimation();
        }
        // advIndex is kept within [0, advCount) by the modulo in refreshData.
        adverView.setGifData(AdvHelper.loadImage(screenId, advIndex, NewsDetailInfo.this));
    }

    /**
     * 判断是否有相应的屏幕广告数据
     *
     * @param screenId
     */
    private boolean hasAdvertData(int screenId) {
        // The data counts as present only when saved JSON exists, it loads, an item page exists
        // and that page's size equals the saved current page. For example, a page size of 3
        // against a current page of 2 gives false, which triggers a reload. advInfo and advCount
        // are updated even when the result is false.
        boolean isHas = AdvHelper.hasJson(screenId, this);
        if (isHas) {
            advInfo = AdvHelper.loadJson(screenId, this);
            ItemPage itemPage = GlobalState.quoteMap.get(screenId);
            if (advInfo != null && itemPage != null) {
                advCount = advInfo.getCount();
                isHas = itemPage.getPageSize() == advInfo.getCurrentPage();
            } else {
                isHas = false;
            }

        }
        return isHas;
    }

    private void findViews() {
        contentLayout = (LinearLayout) findViewById(R.id.lp);
        newsTitleView = (TextView) findViewById(R.id.news_title);
        contentWebView = (MyWebVeiw) findViewById(R.id.myWeb);
        timeView = (TextView) findViewById(R.id.news_time);
        titleBar = (TitleView) findViewById(R.id.table_upbar);
        // 屏内布局
        setFatherLayout(findViewById(R.id.faterview));
        // Colour 0 is fully transparent, so the layout behind shows through the web view.
        contentWebView.setBackgroundColor(0);
        // 不跳转浏览器
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links that start with the telephone prefix resource open the dialer. Any other
                // link goes to UrlRouter with a referer derived from the page's original URL.
                // Returning true means the web view never navigates on its own.
                String phoneStr = getString(R.string.browser_tel);
                getString(R.string.browserphonenumber);
                if (url.startsWith(phoneStr)) {
                    // tel
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(it);
                } else {
                    String preUrl = view.getOriginalUrl();
                    String backUrl = UrlUtils.getRefererUrl(preUrl);
                    UrlRouter.handleUrl(NewsDetailInfo.this, null, url,
                            backUrl);
                }
                return true;
            }
        });

        // 广告控件
        adverView = (AdverView) findViewById(R.id.myAdvView);
    }

    /**
     * 加载新闻
     */
    public void loadNews(String url, int data_key, boolean forceSend) {
        // 新闻
        if (url == null || url.length() < 5) {
            // For example, a null URL or "abc" returns here without sending a request.
            return;
        }
        sendRequest(new RequestPacket(url, data_key, screenId), forceSend);
    }

    @Override
    public void onDestroy() {
        // Stops the animated advert before the base class tears the screen down.
        if (adverView != null) {
            adverView.stopGif();
        }
        super.onDestroy();
    }

    /**
     * 显示在WebView上
     *
     * @param news
     */
    public void showNews(NewsItem2 news) {
        // Stored so that FontSizeListener can render it again at a new size.
        currentNews = news;
        newsTitleView.setText(news.getTitle());
        timeView.setText(news.getTime());
        // The HTML is built for the current fontSize and loaded with no base URL.
        contentWebView.loadDataWithBaseURL(null, news.getHtml(fontSize),
                "text/html", "utf-8", null);
    }

    public void initFontPopup() {
        LayoutInflater inflater = LayoutInflater.from(NewsDetailInfo.this);
        // The layout holds the three size buttons. The popup is built once here and reused for
        // every menu action.
        fontPopupView = inflater.inflate(R.layout.news_pop_fontset, null);
        fontPopup = new PopupWindow(fontPopupView);
        // Giving the popup a background drawable, here fully transparent, lets it respond to
        // outside touches and the back key on older platform versions.
        fontPopup.setBackgroundDrawable(new ColorDrawable(0));
        fontButtons = new ImageButton[3];
        fontButtons[0] = (ImageButton) fontPopupView
                .findViewById(R.id.btn_font_small);
        fontButtons[1] = (ImageButton) fontPopupView
                .findViewById(R.id.btn_font_middle);
        fontButtons[2] = (ImageButton) fontPopupView
                .findViewById(R.id.btn_font_big);
        // One listener serves all three buttons and tells them apart by view id.
        FontSizeListener l = new FontSizeListener();
        for (int i = 0; i < fontButtons.length; i++) {
            fontButtons[i].setOnClickListener(l);
        }
    }

    /**
     * 更新Popup按钮图片
     */
    private void updateFontButtons() {
        // Marks the selected size with its "_down" image. Any value other than 1 or 3 highlights
        // the middle button.
        if (fontSize == 3) {
            fontButtons[0].setImageResource(R.drawable.font_small);
            fontButtons[1].setImageResource(R.drawable.font_middle);
            fontButtons[2].setImageResource(R.drawable.font_big_down);
        } else if (fontSize == 1) {
            fontButtons[0].setImageResource(R.drawable.font_small_down);
            fontButtons[1].setImageResource(R.drawable.font_middle);
            fontButtons[2].setImageResource(R.drawable.font_big);
        } else {
            fontButtons[0].setImageResource(R.drawable.font_small);
            fontButtons[1].setImageResource(R.drawable.font_middle_down);
            fontButtons[2].setImageResource(R.drawable.font_big);
        }
        // The size is set in pixels from dimension resources before each show.
        fontPopup.setWidth((int) (getResources()
                .getDimension(R.dimen.dip180)));
        fontPopup.setHeight((int) (getResources().getDimension(
                R.dimen.dip110)));
        // Focusable, so the popup takes touches and key events while it is open.
        fontPopup.setFocusable(true);
        // Anchored at the top right, 15dip in from the right edge. The y offset is windowTop plus
        // the title bar height; for example, 50 + 80 places it 130 pixels from the top.
        fontPopup.showAtLocation(getFatherLayout(), Gravity.TOP
                | Gravity.RIGHT, (int) (getResources().getDimension(
                R.dimen.dip15)), windowTop + GlobalState.titleBarHeight);
        fontPopup.update();
    }

    @Override
    public void onMenuAction(int viewId) {
        super.onMenuAction(viewId);
        // Menu action 2 opens the font size popup.
        if (viewId == 2) {
            updateFontButtons();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The top of the visible frame excludes the status bar, so the popup sits below it.
        Rect rect = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        windowTop = rect.top;
    }

    @Override
    public void refreshData() {
        // Rotation needs an advert on screen, at least 2 adverts and no force close. After more
        // than 3000 ms the index advances and wraps; for example, with advCount 3, index 2 becomes
        // 0.
        if (lastAdvTime != -1 && advCount >= 2 && !adverView.isForceClose()) {
            // 广告轮播间隔3秒
            if (System.currentTimeMillis() - this.lastAdvTime > 3000L) {
                advIndex++;
                advIndex = advIndex % advCount;
                // showAdvert checks the data again and restarts the timer.
                this.showAdvert(advSlot);
            }
        }
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void populateMenu(Menu menu) {
    }

    @Override
    public void onMenuSelected(int tick) {
    }

    @Override
    public void handleResponseData(ResponsePacket response) {
        if (response == null) {
            return;
        }
        // Only packet type 903, the article request sent by setupContent, is handled here.
        int action = response.getPacketType();
        if (action == 903) {// 新闻数据返回
            byte[] bytes = response.getRawBody();
            try {
                NewsItem2 item = new NewsItem2();
                String str = new String(bytes, "UTF-8");
                // The body is a JSON array, and only its first object is parsed. Any failure, such
                // as an empty array or a parse error, is printed and the screen stays as it was.
                JSONObject json = NBSJSONArrayInstrumentation.init(str).getJSONObject(0);
                item.parse(json);
                showNews(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleError(Exception e) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens the bottom menu popup instead of the platform menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showPopup();
            return true;
        }
        // The back key closes this screen. When it is the only window on the stack,
        // dialog 0 is shown instead of finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (GlobalState.screenStack.size() <= 1) {
                this.showDialog(0);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onShowEnd() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adverView.getLayoutParams();
        if (lp != null) {
            // The height scales with screen width at a 78 to 480 ratio. For example, a width of
            // 720 gives 720 × 78 / 480 = 117 pixels.
            lp.height = (int) (GlobalState.screenWidth * 78 / 480.0F);
            adverView.setLayoutParams(lp);
        }
        if (contentLayout != null && adverView != null) {
            RelativeLayout.LayoutParams cl = (RelativeLayout.LayoutParams) contentLayout
                    .getLayoutParams();
            // The bottom margin equals the advert's assigned height, so the advert does not cover
            // the end of the article.
            cl.setMargins(0, 0, 0, lp != null ? lp.height : adverView.getHeight());
            contentLayout.setLayoutParams(cl);
        }
    }

    @Override
    public void onClose() {
        // Setting the global flag makes later screens force-close the advert through setupContent.
        // The code 1112 records the close.
        GlobalState.toggleF = true;
        UrlRouter.recordCodeFrequency("", 1112);
        if (contentLayout != null && adverView != null) {
            RelativeLayout.LayoutParams cl = (RelativeLayout.LayoutParams) contentLayout
                    .getLayoutParams();
            // With the advert gone, the content takes back the space that onShowEnd reserved.
            cl.setMargins(0, 0, 0, 0);
            contentLayout.setLayoutParams(cl);
        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Clicks do nothing until hasAdvertData has loaded advert info.
        if (advInfo == null) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        AdvHelper.openUrl(advInfo.getPage(advIndex), this);
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void showPopup() {
        // The popup spans the screen width and is two menu rows high, plus 1 pixel. For example, a
        // row height of 50 at density 1.5 gives 151.
        setPopupData(GlobalState.screenWidth,
                (int) (2 * GlobalState.menuItemHeight * GlobalState.density) + 1,
                bottomMenu);
        super.showPopup();
    }

    @Override
    public void onPopupItemClick(int sel) {
        // Every case except 5 clears the windows other than 1000 and opens its screen. Case 5 does
        // so only when UrlRouter allows the feature, and values outside 0 to 7 are ignored.
        switch (sel) {
            case 0:
                finishAllExcept(1000);
                Bundle b = new Bundle();
                b.putInt("screenId", 1110);
                startScreenWithBundle(StockListScreen.class, b);
                break;
            case 1:
                GlobalState.isLoggedIn = false;
                // isLoggedIn is recomputed from bit 13 of readTime.
                if (((GlobalState.readTime >>> 13) & 1L) == 1) {
                    GlobalState.isLoggedIn = true;
                }

                int id;
                Bundle decisionId = new Bundle();
                // The four flag combinations map to screen ids: warning and logged in gives 1001,
                // logged in only gives 1003, warning only gives 1004, and neither gives 1002.
                if (GlobalState.warningEnabled && GlobalState.isLoggedIn) {
                    id = 1001;
                } else if (!GlobalState.warningEnabled && GlobalState.isLoggedIn) {
                    id = 1003;
                } else if (GlobalState.warningEnabled && !GlobalState.isLoggedIn) {
                    id = 1004;
                } else {
                    id = 1002;
                }
                decisionId.putInt("screenId", id);
                finishAllExcept(1000);
                startScreenWithBundle(DecisionSystem.class, decisionId);
                break;
            case 2:
                finishAllExcept(1000);
                Bundle bFive = new Bundle();
                bFive.putInt("screenId", 4052);
                startScreenWithBundle(FiveMinuteListScreen.class, bFive);
                break;
            case 3:
                finishAllExcept(1000);
                Bundle bFutrue = new Bundle();
                bFutrue.putInt("screenId", 4100);
                bFutrue.putInt("datakey", 3001);
                startScreenWithBundle(MyFutruesScreen.class, bFutrue);
                break;
            case 4:
                finishAllExcept(1000);
                Bundle bZammuhang = new Bundle();
                bZammuhang.putInt("screenId", 2601);
                bZammuhang.putBoolean("isStock", true);
                startScreenWithBundle(FundListScreen.class, bZammuhang);
                break;
            case 5:
                if (UrlRouter.isFeatureAllowed(1, this)) {
                    finishAllExcept(1000);
                    Bundle bJapan1 = new Bundle();
                    bJapan1.putInt("screenId", 20109);
                    startScreenWithBundle(WorldMarketScreen.class, bJapan1);
                }
                break;
            case 6:
                finishAllExcept(1000);
                Class<HKMarketScreen> hkClazz = HKMarketScreen.class;
                startScreen(hkClazz);
                break;
            case 7:
                finishAllExcept(1000);
                Bundle bBonds = new Bundle();
                bBonds.putInt("screenId", 20013);
                startScreenWithBundle(BondScreen.class, bBonds);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts a performance trace named after this class right after the base onCreate.
        NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Lifecycle events are reported to the monitoring agent before the base call.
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
        // Start and stop are reported to the application state monitor under this class name.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
