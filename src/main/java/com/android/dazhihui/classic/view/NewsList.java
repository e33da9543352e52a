/*
 * Shows a screen that lists news briefs for one category, lets the user switch categories from a
 * popup grid, and rotates an ad banner under the content. initLayout wires the views and then
 * either requests the category menu (packet 907) or loads the first category's news (packet 905).
 * handleResponseData parses both replies: a menu reply refills GlobalState.quoteList, builds the
 * popup and loads the first category, and a news reply feeds newsPager into the adapter.
 * Categories whose URL ends in html or htm open in the WebView instead of the list. Pull-to-load
 * callbacks page through newsPager, and refreshData advances the ad page once at least 3000 ms
 * have passed since the last ad was shown.
 */
package com.android.dazhihui.classic.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.MenuConfig;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.adapter.GridIconAdapter;
import com.android.dazhihui.classic.adapter.IconGridAdapter;
import com.android.dazhihui.classic.ctrl.ProgressCtrl;
import com.android.dazhihui.classic.ctrl.WebPageController;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.news.ItemPage;
import com.android.dazhihui.classic.news.IndexedStringCache;
import com.android.dazhihui.classic.news.NewsBrief;
import com.android.dazhihui.classic.news.NewsPage;
import com.android.dazhihui.classic.news.QuoteInfo;
import com.android.dazhihui.classic.service.AdvLoadServer;
import com.android.dazhihui.classic.net.UrlUtils;
import com.android.dazhihui.classic.util.AdvHelper;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.util.UrlTimestamp;
import com.android.dazhihui.classic.widget.AdverView;
import com.android.dazhihui.classic.widget.AppendList;
import com.android.dazhihui.classic.widget.TaskBar;
import com.android.dazhihui.classic.widget.TitleView;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class NewsList extends WindowsManager implements
		AdverView.AdverCloseListener, AppendList.OnLoadingListener, TraceFieldInterface {

	private AppendList appendList;
	private NewsPage newsPager;
	private TitleView titleView;

	private WebView webView;
	private WebPageController webController;

	private NewsAdapter newsAdapter;

	private PopupWindow popupWindow;
	private View popupView;
	private String[] titles;

	private int selectedIndex;
	private IconGridAdapter iconGridAdapter;
	private Integer[] iconIds;
	private NewsItemClickListener itemClickListener;

	private GridIconAdapter listConfig = null;

	private TaskBar taskBar;

	/**
	 * Screen id returned by getScreenId; it is separate from super.screenId, which is sent with
	 * every request packet. It becomes 12 when the priority-11 category is picked and goes back to
	 * 13 on menu action 12.
	 */
	private int screenId = 13;

	// 广告
	private AdverView adverView;
	/**
	 * Time of the last shown ad in milliseconds, or -1 when no ad is showing; refreshData does not
	 * rotate ads while it is -1.
	 */
	private long lastAdvTime;
	/**
	 * Number of ad pages, taken from advState when one loads; the previous value is kept when the
	 * loaded state is null.
	 */
	private int pageCount;
	/**
	 * Current ad page; it wraps modulo pageCount in refreshData and is used by onClick to pick the
	 * page to open.
	 */
	private int pageIndex;
	private IndexedStringCache advState;
	/**
	 * Ad status used both for the first showAdver call and for every rotation in refreshData.
	 */
	private int refreshMode;

	private RelativeLayout contentLayout;

	private String currentUrl;

	/**
	 * Top of the window's visible frame, measured in onWindowFocusChanged and added to the title
	 * height when placing the category popup.
	 */
	private int topOffset;

	@Override
	public void initLayout() {
		// Set before any request is built, because loadNews and requestMenu pass super.screenId
		// into each RequestPacket.
		super.screenId = 6001;
		setContentView(R.layout.layout_news_list);

		initViews();
		// The popup needs a non-empty quote list; without one it is built later, after the menu
		// reply arrives in handleResponseData.
		if (GlobalState.quoteList != null && GlobalState.quoteList.size() > 0) {
			initPopupWindow();
		}
		initAdver();
	}

	private void initViews() {
		contentLayout = (RelativeLayout) findViewById(R.id.lp);
		titleView = (TitleView) findViewById(R.id.browser_upbar);
		Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
				R.drawable.dtriangle);
		titleView.setNameRightBitmap(bitmap);
		// This view is the anchor that showPopupWindow later gets back through getFatherLayout.
		setFatherLayout(findViewById(R.id.faterview));
		taskBar = (TaskBar) findViewById(R.id.browser_btnbar);
		taskBar.setLeftId(-1);
		appendList = (AppendList) findViewById(R.id.myAppendList);

		itemClickListener = new NewsItemClickListener();
		appendList.setOnItemClickListener(itemClickListener);
		appendList.setOnLoadingListener(this);

		appendList.setFootAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_run),
				AnimationUtils.loadAnimation(this, R.anim.rotate_back),
				R.id.hj_List_animView);
		appendList.setHeadAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_run),
				AnimationUtils.loadAnimation(this, R.anim.rotate_back),
				R.id.hj_List_TanimView);
		webView = (WebView) findViewById(R.id.myWeb);
		// Returning true keeps the WebView from loading any link itself. Telephone links open the
		// dialer; other links are counted by handleUrlAction, then one fixed vote page is loaded
		// straight into this WebView and every other link is routed through UrlRouter with a
		// referer built from the page's original URL.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				currentUrl = url;
				String telStartString = getString(R.string.browser_tel);
				getString(R.string.browserphonenumber);
				if (url.startsWith(telStartString)) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
				} else {
					handleUrlAction(url);
					String referer = UrlUtils.getRefererUrl(view.getOriginalUrl());
					if (url.equals("http://community.example/vote/index/id/28")) {
						webView.loadUrl(url);
					} else {
						UrlRouter.handleUrl(NewsList.this, webView, url, referer);
					}

				}
				return true;
			}
		});
		// The WebView stays hidden until a category with an html or htm URL is chosen in the
		// popup.
		webView.setVisibility(View.GONE);
		adverView = (AdverView) findViewById(R.id.myAdvView);
	}

	private void initAdver() {
		listConfig = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS,
				MenuConfig.MENU_NAMES);
		newsAdapter = new NewsAdapter();
		appendList.setAdapter(newsAdapter);
		appendList.setCacheColorHint(0);

		// With no categories yet, news loads only after the menu reply; otherwise the first
		// category's news is requested and its trimmed name becomes the title.
		if (GlobalState.quoteList == null || GlobalState.quoteList.size() == 0) {
			requestMenu();
		} else {
			loadNews(GlobalState.quoteList.get(0).getCode());
			titleView.setTitle(GlobalState.quoteList.get(0).getName().trim());
		}

		// Reset before showAdver so rotation waits until an ad has actually been shown.
		lastAdvTime = -1;
		// GlobalState.toggleE is set by onClose, so once the user closes an ad, later instances of
		// this screen start with the ad force-closed.
		adverView.setForceClose(GlobalState.toggleE);
		adverView.setOnAdverCloseListener(this);
		refreshMode = 4;
		showAdver(refreshMode);
	}

	private void requestMenu() {
		String url = getResources().getString(R.string.main_popMenu);
		url = UrlTimestamp.appendKeytime(url);
		// The request is sent only when the URL, after the key time is appended, is non-null and
		// at least 5 characters long.
		if (url != null && url.length() >= 5) {
			RequestPacket requestPacket = new RequestPacket(url, 907, super.screenId);
			sendRequest(requestPacket, false);
		}
	}

	@Override
	public void onSelectionChanged(int tabIndex) {
		super.onSelectionChanged(tabIndex);
		showAdver(tabIndex);
	}

	/**
	 * Does nothing while the ad is force-closed. When no matching ad data is cached, it clears
	 * lastAdvTime and asks AdvLoadServer to load the items of the ItemPage that
	 * GlobalState.quoteMap holds for this status. Otherwise it stamps the show time, plays the
	 * show animation if needed and sets the GIF data for the current pageIndex.
	 */
	public void showAdver(int status) {
		if (!adverView.isForceClose()) {
			boolean hasAdv = checkAdvStatus(status);
			if (!hasAdv) {
				lastAdvTime = -1;
				ItemPage item = GlobalState.quoteMap.get(status);
				AdvLoadServer server = AdvLoadServer.getInstance();
				if (server != null && item != null) {
					server.startLoading(item.getItems(), item.getPageSize(), status);
				}
			} else {
				lastAdvTime = System.currentTimeMillis();
				if (!adverView.isShowing()) {
					adverView.startShowAnimation();
				}
				adverView.setGifData(AdvHelper.loadImage(status, pageIndex, this));
			}
		}
	}

	/**
	 * Returns true only when ad JSON exists for the status, it loads into a non-null state, an
	 * ItemPage exists for the status, and that page's size equals the state's current page. For
	 * example, a page size of 3 against a current page of 2 gives false, which makes showAdver
	 * start a new load. As a side effect it stores advState and pageCount.
	 */
	private boolean checkAdvStatus(int status) {
		boolean hasAdv = AdvHelper.hasJson(status, this);
		if (hasAdv) {
			advState = AdvHelper.loadJson(status, this);
			pageCount = advState != null ? advState.getCount() : pageCount;
			ItemPage item = GlobalState.quoteMap.get(status);
			if (advState != null && item != null) {
				if (item.getPageSize() != advState.getCurrentPage()) {
					hasAdv = false;
				}
			} else {
				hasAdv = false;
			}
		}
		return hasAdv;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens the shared popup and returns false; other keys apart from back go to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showPopup();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key shows dialog 0 on the last window and closes this screen otherwise.
			if (GlobalState.screenStack.size() <= 1) {
				showDialog(0);
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * Creates the NewsPage on first use and always replaces its URL, so a category switch restarts
	 * paging from the given URL.
	 */
	private void loadNews(String url) {
		if (newsPager == null) {
			newsPager = new NewsPage();
		}
		newsPager.setUrl(url);

		RequestPacket requestPacket = new RequestPacket(url, 905, super.screenId);
		sendRequest(requestPacket, true);
	}

	/**
	 * On the first or last page, it resets the list's load state, shows a toast and keeps the
	 * stored URL; otherwise it stores the new URL. In every case it then sends a 905 request for
	 * the URL.
	 */
	private void loadPage(String url) {
		if (newsPager == null) {
			newsPager = new NewsPage();
			newsPager.setUrl(url);
		} else {
			if (newsPager.isFirstPage(url)) {
				setLoadingState(2100, 3001, false);
				Toast.makeText(
						this,
						getResources().getString(R.string.isFirstPage),
						2000).show();
			} else if (newsPager.isLastPage(url)) {
				setLoadingState(2200, 3001, false);
				Toast.makeText(
						this,
						getResources().getString(R.string.isLastPage),
						2000).show();
			} else {
				newsPager.setUrl(url);
			}
		}

		RequestPacket requestPacket = new RequestPacket(url, 905, super.screenId);
		sendRequest(requestPacket, true);
	}

	private void setLoadingState(int mode, int state, boolean isEnd) {
		if (appendList != null) {
			appendList.setLoadState(mode, state, isEnd);
		}
	}

	/**
	 * Builds one grid cell per quote entry. Entries whose index is below the length of
	 * MenuConfig.HOME_ICONS take the icon at their 1-based priority minus one, and later entries
	 * use the common icon. The grid height is one dip85 row per four entries, rounded up.
	 */
	public void initPopupWindow() {
		popupView = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_layout2, null);
		popupWindow = new PopupWindow(popupView);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		GridView popupGrid = (GridView) popupView
				.findViewById(R.id.popup_gridview);
		titles = new String[GlobalState.quoteList.size()];
		iconIds = new Integer[GlobalState.quoteList.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = GlobalState.quoteList.get(i).getName();
			if (i < MenuConfig.HOME_ICONS.length) {
				iconIds[i] = MenuConfig.HOME_ICONS[GlobalState.quoteList.get(i).getPriority() - 1];
			} else {
				iconIds[i] = R.drawable.icon_common;
			}
		}
		iconGridAdapter = new IconGridAdapter(this, 0, iconIds, titles, selectedIndex);
		popupGrid.setAdapter(iconGridAdapter);
		int lines = 0;
		// Row count is the ceiling of entries over 4: 6 entries give 6 / 4 = 1 plus 1 for the
		// remainder, so 2 rows.
		if (titles.length % 4 == 0) {
			lines = titles.length / 4;
		} else {
			lines = titles.length / 4 + 1;
		}

		popupGrid.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dip310), (int) (lines * getResources().getDimension(R.dimen.dip85))));

		popupGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each path through this handler calls onItemClickExit, so the trace enter and
				// exit calls stay paired.
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				selectedIndex = position;
				String url = GlobalState.quoteList.get(position).getCode();
				// A null URL or one shorter than 4 characters does nothing and leaves the popup
				// open.
				if (url != null && url.length() >= 4) {
					// The type is the text after the last dot; a URL with no dot yields the whole
					// string, which then goes down the news-list path.
					String type = url.substring(url.lastIndexOf(".") + 1).trim();
					if ("html".equals(type) || "htm".equals(type)) {
						webView.clearCache(true);
						webView.clearHistory();
						webView.getSettings().setBuiltInZoomControls(true);
						webView.getSettings().setJavaScriptEnabled(true);
						webView.setVisibility(View.VISIBLE);
						webView.setBackgroundColor(0);
						appendList.setVisibility(View.GONE);
						ProgressCtrl progressCtrl = new ProgressCtrl(
								NewsList.this);
						// Priority 11 records counter 1062, switches the reported screen id to 12
						// and routes a fixed page instead of the entry's own URL.
						if (GlobalState.quoteList.get(position).getPriority() == 11) {
							UrlRouter.recordCodeFrequency("", 1062);
							screenId = 12;
							String ref = "http://mnews.example/wap/news/news/gaoduan/index.html";
							ref = UrlUtils.getRefererUrl(ref);
							UrlRouter.handleUrl(
									NewsList.this, webView,
									"http://mnews.example/wap/news/news/gaoduan/l=1024&http://mnews.example/wap/news/hjnc/gaoduan/hjnc_cjkx.html", ref);
						} else {
							String temp = GlobalState.quoteList.get(position).getCode();
							webController = new WebPageController(NewsList.this, webView, progressCtrl, temp);
						}
					} else {
						// Non-web categories reload the list with the key time appended and swap
						// the WebView out for the list.
						String s = UrlTimestamp.appendKeytime(GlobalState.quoteList.get(position).getCode());
						loadNews(s);
						appendList.setVisibility(View.VISIBLE);
						webView.setVisibility(View.GONE);
					}
					titleView.setTitle(titles[position]);
					popupWindow.dismiss();
					NBSEventTraceEngine.onItemClickExit();
				} else {
					NBSEventTraceEngine.onItemClickExit();
				}
			}
		});
	}

	// 显示popupWindow
	private void showPopupWindow() {

		// Returns early until the popup has been built and the quote list is non-empty, so the
		// menu action is ignored before the menu reply has been handled.
		if (iconGridAdapter != null && GlobalState.quoteList != null
				&& GlobalState.quoteList.size() >= 1) {
			iconGridAdapter.setSelectedIndex(selectedIndex);
		} else {
			return;
		}

		popupWindow.setWidth((int) getResources().getDimension(R.dimen.dip310));
		int lines = 0;
		int s = GlobalState.quoteList.size();
		// Height uses the same rounded-up row count as initPopupWindow: 5 entries give 1 row plus
		// 1 for the remainder, times dip85.
		lines = s / 4;

		if (s % 4 != 0) {
			lines = lines + 1;
		}
		lines = lines * ((int) getResources().getDimension(R.dimen.dip85));
		popupWindow.setHeight(lines);
		popupWindow.setFocusable(true);// 获取焦点
		// Placed centred horizontally just below the title bar, offset by the visible frame's top
		// as measured in onWindowFocusChanged.
		popupWindow
				.showAtLocation(getFatherLayout(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
						GlobalState.titleHeight + topOffset);
		popupWindow.update();
	}

	@Override
	public void onMenuAction(int tabIndex) {
		super.onMenuAction(tabIndex);
		// Tab 3 opens the category popup; tab 12 restores the default screen id.
		if (tabIndex == 3) {
			showPopupWindow();
		} else if (tabIndex == 12) {
			screenId = 13;
		}
	}

	@Override
	public int getScreenId() {
		return screenId;
	}

	@Override
	public void refreshData() {
		// Rotates only while an ad is showing, there are at least 2 pages and the ad is not
		// force-closed.
		if (lastAdvTime != -1 && pageCount >= 2 && !adverView.isForceClose()) {
			long current = System.currentTimeMillis();
			// After 3000 ms the page advances and wraps: with pageCount 3, pageIndex 2 becomes 3 %
			// 3 = 0. showAdver sets lastAdvTime again, so the next step waits another 3000 ms.
			if (current - lastAdvTime > 3000L) {
				pageIndex += 1;
				pageIndex %= pageCount;
				showAdver(refreshMode);
			}
		}
	}

	@Override
	public void releaseResources() {

	}

	@Override
	public void onMenuSelected(int screenId) {
	}

	@Override
	public void populateMenu(Menu menu) {
	}

	@Override
	public void handleResponseData(ResponsePacket response) {
		// Packet 905 carries a news page. newsPager is already set at this point because loadNews
		// and loadPage create it before sending. Any decoding or parsing exception ends the
		// loading state with false.
		if (response.getPacketType() == 905) {

			byte[] responseData = response.getRawBody();
			try {
				String result = new String(responseData, "utf-8");
				newsPager.parse(result);
				newsAdapter.setItems(newsPager.getItems());
				setLoadingState(2100, 3001, true);
			} catch (Exception e) {
				e.printStackTrace();
				setLoadingState(2100, 3001, false);
			}
		} else if (response.getPacketType() == 907) {
			byte[] responseData = response.getRawBody();
			try {
				String result = new String(responseData, "utf-8");
				JSONArray re = NBSJSONArrayInstrumentation.init(result);
				JSONArray data = re.getJSONObject(0).getJSONObject("data").getJSONArray("homePage");
				GlobalState.stockNames = new ArrayList<String>();
				GlobalState.stockCodes = new ArrayList<String>();
				for (int i = 0; i < data.length(); ++i) {
					JSONObject jo = data.getJSONObject(i);
					GlobalState.stockNames.add(jo.getString("keyname").trim());
					GlobalState.stockCodes.add(jo.getString("keyurl").trim());
				}
				JSONArray data1 = re.getJSONObject(0).getJSONObject("data").getJSONArray("partPage");
				GlobalState.quoteList = new ArrayList<QuoteInfo>();
				for (int i = 0; i < data1.length(); ++i) {
					QuoteInfo quote = new QuoteInfo();
					JSONObject jo = data1.getJSONObject(i);
					quote.setName(jo.getString("keyname").trim());
					quote.setCode(jo.getString("keyurl").trim());
					quote.setPriority(jo.getInt("imgid"));
					GlobalState.quoteList.add(quote);
				}
				initPopupWindow();
				loadNews(GlobalState.quoteList.get(0).getCode());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void handleError(Exception e) {
		// Any request failure only ends the list's loading state with false.
		setLoadingState(2100, 3001, false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The frame top is the height above the visible window area, which showPopupWindow needs
		// to place the popup below the title bar.
		topOffset = frame.top;
	}

	class NewsItemClickListener implements AppendList.OnRowClickListener {
		@Override
		public void onRowClick(View view, View item, int rowindex, long itemid) {
			if (newsPager != null) {
				String url = ((NewsBrief) newsPager.getItems().get(rowindex)).getUrl();
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("title", titleView.getTitle());
				startScreenWithBundle(NewsDetailInfo.class, bundle);
				newsAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * List adapter that shows each NewsBrief's title and time, colouring titles by read state.
	 */
	private class NewsAdapter extends BaseAdapter {
		private List<NewsBrief> items = new ArrayList<NewsBrief>();

		public NewsAdapter() {
		}

		/**
		 * Keeps the given list itself, not a copy, and redraws the rows. A null list makes getCount throw.
		 */
		public void setItems(List<NewsBrief> list) {
			items = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A holder is made only when a row is inflated and is kept in the view's tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(NewsList.this);
				convertView = inflater.inflate(
						R.layout.ui_custom_stockitem, null);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.titleView.setText(items.get(position).getTitle());
			holder.timeView.setText(items.get(position).getTime());
			// Read rows get a grey title and unread rows a near-white one.
			if (items.get(position).isRead()) {
				// 已读
				holder.titleView.setTextColor(0xFFA6A6A6);
			} else {
				// 未读
				holder.titleView.setTextColor(0xFFEBEBEB);
			}

			return convertView;
		}

		class ViewHolder {
			TextView timeView;
			TextView titleView;
		}
	}

	@Override
	public void onDragging(View arg0, View arg1, int arg2) {
	}

	@Override
	public void onResetViews(View arg0, View arg1) {
		((ImageView) findViewById(R.id.hj_List_animView)).setImageResource(R.drawable.arrow1);
		((TextView) findViewById(R.id.hj_ListBot_tv)).setText(getResources().getString(R.string.drag_up_refresh));
		((ProgressBar) findViewById(R.id.hj_gress_bottom)).setVisibility(4);

		((ImageView) findViewById(R.id.hj_List_TanimView)).setImageResource(R.drawable.arrow);
		((TextView) findViewById(R.id.hj_ListTop_tv)).setText(getResources().getString(R.string.drag_down_refresh));
		((ProgressBar) findViewById(R.id.hj_gress_Top)).setVisibility(4);
	}

	@Override
	public void onRestoreText(View arg0, View arg1, int arg2) {
		// Mode 2200 refers to the bottom end of the list; any other mode refers to the top end.
		if (arg2 == 2200) {
			((TextView) findViewById(R.id.hj_ListBot_tv)).setText(getResources().getString(R.string.drag_up_refresh));
		} else {
			((TextView)findViewById(R.id.hj_ListTop_tv)).setText(getResources().getString(R.string.drag_down_refresh));
		}

	}

	@Override
	public void onLoading(View arg0, int arg1) {
		// Without a pager there is nothing to page, so loading ends at once with false.
		if (newsPager == null) {
			setLoadingState(arg1, 3001, false);
			return;
		}

		TextView leftTextView;
		ProgressBar progressBar;
		if (arg1 == 2200) {
			leftTextView = (TextView) findViewById(R.id.hj_ListBot_tv);
			progressBar = (ProgressBar) findViewById(R.id.hj_gress_bottom);
		} else {
			leftTextView = (TextView)findViewById(R.id.hj_ListTop_tv);
			progressBar = (ProgressBar) findViewById(R.id.hj_gress_Top);
		}
		progressBar.setVisibility(View.VISIBLE);
		leftTextView.setText(getResources().getString(R.string.data_isLoading));
		// Mode 2200 loads the next page and any other mode the previous one, through loadPage's
		// first and last page checks.
		String url = (arg1 == 2200) ? newsPager.getNextPageUrl() : newsPager.getPrePageUrl();
		loadPage(url);
	}

	@Override
	public void onLoadFinished(View arg0, View arg1, int arg2) {
		// Hides only the progress bar for the end that was loading.
		if (arg2 == 2200) {
			((ProgressBar) findViewById(R.id.hj_gress_bottom)).setVisibility(View.INVISIBLE);
		} else {
			((ProgressBar)findViewById(R.id.hj_gress_Top)).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onArrowStateChanged(View arg0, int arg1) {
		// The footer arrow is identified by its view id and anything else is treated as the
		// header. State 4000 shows the release prompt, while other states show the drag prompt.
		// The two ends use opposite arrow images for the same state.
		if (arg0.getId() == R.id.hj_List_animView) {
			TextView tv = (TextView) findViewById(R.id.hj_ListBot_tv);
			if (arg1 == 4000) {
				((ImageView) arg0).setImageResource(R.drawable.arrow1);
				tv.setText(getResources().getString(
						R.string.release_loaddata));
			} else {
				((ImageView) arg0).setImageResource(R.drawable.arrow);
				tv.setText(getResources().getString(
						R.string.drag_up_refresh));
			}
		} else {
			TextView tv = (TextView) findViewById(R.id.hj_ListTop_tv);
			if (arg1 == 4000) {
				((ImageView) arg0).setImageResource(R.drawable.arrow);
				tv.setText(getResources().getString(
						R.string.release_loaddata));
			} else {
				((ImageView) arg0).setImageResource(R.drawable.arrow1);
				tv.setText(getResources().getString(
						R.string.drag_down_refresh));
			}
		}
	}

	@Override
	public void onDestroy() {
		// The GIF is stopped before the superclass tears down the activity.
		if (adverView != null) {
			adverView.stopGif();
		}
		super.onDestroy();
	}

	@Override
	public void onShowEnd() {
		RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) adverView.getLayoutParams();
		if (lps != null) {
			// The ad height is 78/480 of GlobalState.screenWidth; for example 720 gives 117.
			lps.height = (int)(GlobalState.screenWidth * 78 / 480f);
			adverView.setLayoutParams(lps);
		}
		// When the ad has no layout params, the margin falls back to the ad view's current
		// measured height.
		if (contentLayout != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();

			if (lp != null) {
				// The bottom margin equals the ad's assigned height so the list is not drawn under
				// the ad; onClose sets it back to 0.
				lp.setMargins(0, 0, 0, lps != null ? lps.height : adverView.getHeight());
				contentLayout.setLayoutParams(lp);
			}
		}
	}

	@Override
	public void onClose() {
		// Marks ads as closed for later screens, records counter 1111 and gives the list back the
		// space the ad held.
		GlobalState.toggleE = true;
		UrlRouter.recordCodeFrequency("", 1111);
		if (contentLayout != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
			if (lp != null) {
				lp.setMargins(0, 0, 0, 0);
				contentLayout.setLayoutParams(lp);
			}
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Before any ad state has loaded, a click does nothing; otherwise it opens the ad page at
		// the current pageIndex.
		if (advState == null) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		AdvHelper.openUrl(advState.getPage(pageIndex), this);
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void showPopup() {
		// The popup spans the screen width and two menu rows scaled by density, plus 1 pixel: a
		// row height of 50 at density 1.5 gives 151.
		setPopupData(GlobalState.screenWidth, (int) (2 * GlobalState.menuItemHeight
				* GlobalState.density) + 1, listConfig);
		super.showPopup();
	}

	@Override
	public void onPopupItemClick(int position) {
		// Each handled position first clears the screen stack except for screen 1000 and then
		// starts its target screen; positions outside 0 to 7 do nothing.
		switch (position) {
			case 0:
				finishAllExcept(1000);
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 1110);
				startScreenWithBundle(StockListScreen.class, bundle);
				break;
			case 1:
				GlobalState.isLoggedIn = false;
				// Login state comes from bit 13 of readTime: a readTime of 8192 gives 8192 >>> 13
				// = 1, so the user counts as logged in.
				if (((GlobalState.readTime >>> 13) & 1) == 1) {
					GlobalState.isLoggedIn = true;
				}
				Bundle mBundle = new Bundle();
				// Warning enabled and logged in gives 1001, logged in only 1003, warning only
				// 1004, and neither 1002.
				if (GlobalState.warningEnabled && GlobalState.isLoggedIn) {
					mBundle.putInt("screenId", 1001);
				} else if (!GlobalState.warningEnabled && GlobalState.isLoggedIn) {
					mBundle.putInt("screenId", 1003);
				} else if (GlobalState.warningEnabled && !GlobalState.isLoggedIn) {
					mBundle.putInt("screenId", 1004);
				} else {
					mBundle.putInt("screenId", 1002);
				}
				finishAllExcept(1000);
				startScreenWithBundle(DecisionSystem.class, mBundle);
				break;
			case 2:
				finishAllExcept(1000);
				Bundle fiveBundle = new Bundle();
				fiveBundle.putInt("screenId", 4052);
				startScreenWithBundle(FiveMinuteListScreen.class, fiveBundle);
				break;
			case 3:
				finishAllExcept(1000);
				Bundle bundle2 = new Bundle();
				bundle2.putInt("screenId", 4100);
				bundle2.putInt("datakey", 3001);
				startScreenWithBundle(MyFutruesScreen.class, bundle2);
				break;
			case 4:
				finishAllExcept(1000);
				Bundle bundle3 = new Bundle();
				bundle3.putInt("screenId", 2601);
				bundle3.putBoolean("isStock", true);
				startScreenWithBundle(FundListScreen.class, bundle3);
				break;
			case 5:
				// When the feature check fails, nothing happens and the stack is left untouched.
				if (UrlRouter.isFeatureAllowed(1, this)) {
					finishAllExcept(1000);
					Bundle bundle4 = new Bundle();
					bundle4.putInt("screenId", 20109);
					startScreenWithBundle(WorldMarketScreen.class, bundle4);
				}
				break;
			case 6:
				finishAllExcept(1000);
				startScreen(HKMarketScreen.class);
				break;
			case 7:
				finishAllExcept(1000);
				Bundle bundle7 = new Bundle();
				bundle7.putInt("screenId", 20013);
				startScreenWithBundle(BondScreen.class, bundle7);
				break;
		}
	}
	/**
	 * Records a usage counter for known page suffixes. Only the first matching suffix is counted,
	 * and an unmatched URL records nothing.
	 */
	public void handleUrlAction(String url) {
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

	/**
	 * The lifecycle overrides below report the class name to the tracing agent. onCreate starts
	 * tracing after the superclass call, while the others report before calling the superclass.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
