/*
 * Runs a screen with two tabs that switch one ListView between four adapters: the user's
 * price-warning settings and their alert history, or, when pageType is 2 or more, news for the
 * user's watched stocks and public messages. initLayout picks the first tab from the "type" extra,
 * builds the adapters and sends the first request. Responses come back through onHistoryResponse,
 * onPublicResponse and handleResponseData, which refill the lists and toggle the empty
 * placeholder. Deletions go through the shared pendingIds field: it is filled before showDialog,
 * and the dialog buttons consume it. The warning settings live in GlobalState.warningList, which
 * is shared with other screens.
 */
package com.android.dazhihui.classic.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.MenuConfig;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.adapter.GridIconAdapter;
import com.android.dazhihui.classic.adapter.MineStockAdapter;
import com.android.dazhihui.classic.model.WarnMessage;
import com.android.dazhihui.classic.model.PriceRecord;
import com.android.dazhihui.classic.news.NewsStock;
import com.android.dazhihui.classic.util.NotificationHelper;
import com.android.dazhihui.classic.util.Packet;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.widget.TitleView;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class MessageWarnScreen extends WindowsManager implements TraceFieldInterface {
	private TextView currentBtn;
	private TextView historyBtn;
	private ListView listView;
	private View addWarnView;
	private WarnSetAdapter warnSetAdapter;
	private HistoryMessageAdapter historyAdapter;
	private NewsItemAdapter publicAdapter;
	private MineStockAdapter newsAdapter;
	private RelativeLayout emptyLayout;
	private TextView emptyText;
	private TabClickListener tabClickListener;
	private WarnItemClickListener itemClickListener;
	private List<WarnMessage> historyList;
	private List<NewsStock> publicList;
	private List<NewsStock> newsList;
	/**
	 * Sent as the paging window in requestHistory; nothing in this class changes either value, so
	 * only the first 20 history rows are ever requested.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	/**
	 * Label prefixes from a string array resource; WarnSetAdapter uses indexes 0 to 5, so the
	 * array needs at least six entries.
	 */
	private String[] warnTypeNames = null;
	private GridIconAdapter adHelper = null;
	private TitleView titleView;
	private boolean isHistory = false;
	/**
	 * Taken from the "type" extra. Values below 2 pair the warning-set tab with the history tab;
	 * any other value pairs the stock-news tab with the public-message tab.
	 */
	private int pageType = 0;
	/**
	 * Ids waiting for delete confirmation. confirmDeleteAll or a row's delete button sets them
	 * before showing dialog 101 or 102, and either dialog button sets them back to null.
	 */
	private int[] pendingIds = null;

	@Override
	public void initLayout() {
		setContentView(R.layout.message_warn_layout);
		setFatherLayout(findViewById(R.id.message_warn_fatherlayout));
		Bundle bundle = getIntent().getExtras();
		// Without extras, isHistory stays false and pageType stays 0, so the warning-set tab
		// opens.
		if (bundle != null) {
			isHistory = bundle.getBoolean("isHistory");
			pageType = bundle.getInt("type");
		}
		titleView = (TitleView) findViewById(R.id.message_warn_upbar);
		warnTypeNames = getResources().getStringArray(R.array.message_warning_set);
		// Created here when missing so that WarnSetAdapter and confirmDeleteAll always have a list
		// to read.
		if (GlobalState.warningList == null)
			GlobalState.warningList = new ArrayList<PriceRecord>();
		historyList = new ArrayList<WarnMessage>();
		listView = ((ListView) findViewById(R.id.message_warn_listview));
		historyBtn = ((TextView) findViewById(R.id.message_warn_historybtn));
		currentBtn = ((TextView) findViewById(R.id.message_warn_currentbtn));
		emptyLayout = ((RelativeLayout) findViewById(R.id.notaCont));
		emptyText = ((TextView) findViewById(R.id.showNodata));
		tabClickListener = new TabClickListener();
		historyBtn.setOnClickListener(tabClickListener);
		currentBtn.setOnClickListener(tabClickListener);
		addWarnView = findViewById(R.id.add_warn_set);
		addWarnView.setOnClickListener(tabClickListener);
		warnSetAdapter = new WarnSetAdapter();
		historyAdapter = new HistoryMessageAdapter();
		publicList = new ArrayList<NewsStock>();
		newsList = new ArrayList<NewsStock>();
		// The adapter keeps this exact list instance, so onPublicResponse refills it in place
		// rather than replacing it.
		publicAdapter = new NewsItemAdapter(publicList);
		newsAdapter = new MineStockAdapter(newsList, this);
		titleView.setTitle(getString(R.string.gjyj));
		switch (pageType) {
		case 0:
			historyBtn.setBackgroundColor(0);
			currentBtn.setBackgroundResource(R.drawable.message_select);
			sendWarnList();
			titleView.setType(8);
			listView.setAdapter(warnSetAdapter);
			addWarnView.setVisibility(View.VISIBLE);
			break;
		case 1:
			listView.setAdapter(historyAdapter);
			titleView.setType(3);
			currentBtn.setBackgroundColor(0);
			historyBtn.setBackgroundResource(R.drawable.message_select);
			requestHistory();
			break;
		case 2:
			historyBtn.setText(R.string.ggyj);
			currentBtn.setText(R.string.zxgxx);
			historyBtn.setBackgroundColor(0);
			currentBtn.setBackgroundResource(R.drawable.message_select);
			titleView.setType(3);
			titleView.setTitle(getString(R.string.xxzx));
			listView.setAdapter(newsAdapter);
			// newsList was created a few lines above, so it is empty here and the request goes out
			// whenever there are watched items. For items a, b and c the body is "objs=a,b,c",
			// with no comma after the last one.
			if (newsList.size() == 0 && GlobalState.historyItems.size() > 0) {
				// 传送自选股股票列表到服务器
				StringBuffer sb = new StringBuffer();
				sb.append("objs=");
				for (int i = 0; i < GlobalState.historyItems.size(); i++) {
					if (i == GlobalState.historyItems.size() - 1) {
						sb.append(GlobalState.historyItems.get(i));
					} else {
						sb.append(GlobalState.historyItems.get(i) + ",");
					}
				}
				sendRawPacket(getResources().getString(R.string.url_zxg_message), 903, screenId,
						sb.toString().getBytes(), true);
			}
			break;
		// Only the history tab is highlighted; no adapter is set and no request is sent until a
		// tab is clicked.
		case 3:
			titleView.setType(3);
			currentBtn.setBackgroundColor(0);
			historyBtn.setBackgroundResource(R.drawable.message_select);
			break;
		default:
			break;
		}
		itemClickListener = new WarnItemClickListener();
		listView.setOnItemClickListener(itemClickListener);
		// Backs the grid shown by showPopup; onPopupItemClick receives the grid position.
		adHelper = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS,
				MenuConfig.MENU_NAMES);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 101) {
			return new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.delete_all_warnsets).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (pendingIds != null) {
								sendWarnRemove(pendingIds);
								pendingIds = null;
							}
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							pendingIds = null;
						}
					}).create();
		} else if (id == 102) {
			return new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.delete_this_warnset).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (pendingIds != null) {
								sendWarnRemove(pendingIds);
								pendingIds = null;
							}
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							pendingIds = null;
						}
					}).create();
		}
		// Any other id is handled by the superclass.
		return super.onCreateDialog(id);
	}

	public void refreshWarnList() {
		try {
			// Both notifications are sent: the changed call rebinds the visible rows, and the
			// invalidated call makes the list rebuild its views entirely.
			warnSetAdapter.notifyDataSetChanged();
			warnSetAdapter.notifyDataSetInvalidated();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Flips the adapter's editMode and sets the title type to match: 9 while editing, 8 otherwise.
	 * WarnSetAdapter uses the flag to show each row's delete button in place of its image.
	 */
	public void toggleEditMode() {
		if (warnSetAdapter.editMode) {
			warnSetAdapter.editMode = false;
			titleView.setType(8);
		} else {
			warnSetAdapter.editMode = true;
			titleView.setType(9);
		}
		warnSetAdapter.notifyDataSetChanged();
		warnSetAdapter.notifyDataSetInvalidated();
	}

	public void confirmDeleteAll() {
		// An empty or missing list shows no dialog, so pendingIds keeps its previous value.
		if (GlobalState.warningList == null || GlobalState.warningList.size() == 0) {
			// Nothing to delete
			return;
		}
		// Collects the ids of every record. For records with ids 5, 8 and 9, pendingIds becomes
		// {5, 8, 9}, and all three are sent only if the user confirms.
		pendingIds = new int[GlobalState.warningList.size()];
		for (int i = 0; i < GlobalState.warningList.size(); i++) {
			pendingIds[i] = GlobalState.warningList.get(i).getId();
		}
		showDialog(101);
	}

	/**
	 * Works out which tab is showing from the current adapter. The warning list is redrawn from
	 * local data, history is requested again, and for any other adapter (public or news) the
	 * public messages are requested again. Exceptions are swallowed, so a failure leaves the list
	 * unchanged.
	 */
	public void refreshCurrentList() {
		try {
			if (listView.getAdapter() == warnSetAdapter) {

				UrlRouter.logDebug("=======current");
				warnSetAdapter.notifyDataSetChanged();
				warnSetAdapter.notifyDataSetInvalidated();
			} else if (listView.getAdapter() == historyAdapter) {
				UrlRouter.logDebug("=======history");
				requestHistory();
			} else {
				requestPublicMessages();
			}
		} catch (Exception ex) {

		}
	}

	public void requestHistory() {
		// The 302 request is written into its own writer, wrapped with selectedColumn by Packet,
		// and its bytes are appended after the leading byte of the outer 3001 writer. The server
		// receives one nested frame.
		PacketWriter req = new PacketWriter(3001);
		req.writeByte(2);
		PacketWriter packet = new PacketWriter(302);
		// If either credential is empty, both are sent as empty strings, so half a login is never
		// sent.
		if (GlobalState.userName.length() == 0 || GlobalState.userPassword.length() == 0) {
			packet.writeString("");
			packet.writeString("");
		} else {
			packet.writeString(GlobalState.userName);
			packet.writeString(GlobalState.userPassword);
		}
		// A number with fewer than 11 characters is sent as an empty string.
		if (GlobalState.phoneNumber.length() < 11)
			packet.writeString("");
		else
			packet.writeString(GlobalState.phoneNumber);
		packet.writeString(GlobalState.userId);
		packet.writeString(GlobalState.getOwnerName());
		packet.writeByte(19);
		packet.writeString(GlobalState.versionName);
		packet.writeShort(startIndex);
		packet.writeShort(pageSize);
		Packet p = new Packet(packet, GlobalState.selectedColumn);
		req.writeRawBytes(p.getData());
		RequestPacket reqPack = new RequestPacket(req);
		sendRequest(reqPack, false);
	}

	/**
	 * Builds the same frame as requestHistory, but with type 312 and a fixed window of offset 0
	 * and 30 rows instead of startIndex and pageSize.
	 */
	private void requestPublicMessages() {
		PacketWriter req = new PacketWriter(3001);
		req.writeByte(2);
		PacketWriter packet = new PacketWriter(312);
		if (GlobalState.userName.length() == 0 || GlobalState.userPassword.length() == 0) {
			packet.writeString("");
			packet.writeString("");
		} else {
			packet.writeString(GlobalState.userName);
			packet.writeString(GlobalState.userPassword);
		}
		if (GlobalState.phoneNumber.length() < 11)
			packet.writeString("");
		else
			packet.writeString(GlobalState.phoneNumber);
		packet.writeString(GlobalState.userId);
		packet.writeString(GlobalState.getOwnerName());
		packet.writeByte(19);
		packet.writeString(GlobalState.versionName);
		packet.writeShort(0);
		packet.writeShort(30);
		Packet p = new Packet(packet, GlobalState.selectedColumn);
		req.writeRawBytes(p.getData());
		RequestPacket reqPack = new RequestPacket(req);
		sendRequest(reqPack, false);
	}

	/**
	 * The stream holds a total count and, only if that count is non-zero, a message count followed
	 * by that many records. Each record is an int type and three strings: code, name and text. The
	 * list is cleared first, so a reply with no records empties the history tab.
	 */
	public void onHistoryResponse(DataStreamReader pacReader) {
		int totalNum = pacReader.readUnsignedShort();
		if (historyList == null) {
			historyList = new ArrayList<WarnMessage>();
		} else {
			historyList.clear();
		}
		UrlRouter.logDebug("=======totalNum=" + totalNum);
		if (totalNum > 0) {
			int messNum = pacReader.readUnsignedShort();
			UrlRouter.logDebug("=======messNum=" + messNum);
			if (messNum > 0) {
				for (int i = 0; i < messNum; i++) {
					int type = pacReader.readRawInt();
					String code = pacReader.readString();
					String name = pacReader.readString();
					String mess = pacReader.readString();
					// Two lines are shown. Name "ABC" with code "X1" and text "hit" becomes
					// "ABC（X1）" on the first line and "hit" on the second.
					String message = name + "（" + code + "）" + "\n" + mess;
					// All four fields are read for every record whatever its type, which keeps the
					// reader in step. Only type 0 records are kept.
					if (type == 0) {
						WarnMessage em = new WarnMessage(type, code, name, message);
						historyList.add(em);
					}
					UrlRouter.logDebug("=======mess=" + message);
				}
			}
		}
		try {
			historyAdapter.notifyDataSetChanged();
			historyAdapter.notifyDataSetInvalidated();
			// The count is checked after the adapter refresh, so the placeholder shows the
			// no-history text exactly when the list is empty.
			if (historyAdapter.getCount() > 0) {
				setEmptyState(true, null);
			} else {
				setEmptyState(false, getResources().getString(R.string.no_history_msg));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The list is refilled in place so that publicAdapter, which holds the same instance, sees the
	 * new rows. A total of zero means the reply carries one string instead of records, and that
	 * string is shown as a toast unless it is blank.
	 */
	public void onPublicResponse(DataStreamReader pacReader) {
		int totalNum = pacReader.readUnsignedShort();
		if (publicList == null) {
			publicList = new ArrayList<NewsStock>();
		} else {
			publicList.clear();
		}
		if (totalNum <= 0) {// 没有数据
			String errMsg = pacReader.readString();
			if (errMsg != null && !"".equals(errMsg.trim())) {
				showToast(errMsg);
			}
			publicAdapter.notifyDataSetChanged();
			setEmptyState(false, getResources().getString(R.string.no_public_msg));

		} else {
			// Each record is read as an int id, a byte type, a url and a title. Only type 1
			// records open anything when clicked.
			int messNum = pacReader.readUnsignedShort();
			for (int i = 0; i < messNum; i++) {
				NewsStock stock = new NewsStock();
				stock.id = pacReader.readRawInt();
				stock.type = pacReader.readByte();
				stock.url = pacReader.readString();// url
				stock.title = pacReader.readString();// title
				publicList.add(stock);
			}
			try {
				publicAdapter.notifyDataSetChanged();
				publicAdapter.notifyDataSetInvalidated();
				if (publicAdapter.getCount() > 0) {
					setEmptyState(true, null);
				} else {
					setEmptyState(false, getResources().getString(R.string.no_public_msg));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The placeholder is made INVISIBLE rather than GONE, so it keeps its space in the layout. msg
	 * is only read when dataAvailable is false.
	 */
	private void setEmptyState(boolean dataAvailable, String msg) {
		if (dataAvailable) {
			emptyLayout.setVisibility(View.INVISIBLE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			emptyText.setText(msg);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			showPopup();
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back first leaves edit mode and consumes the key, so the screen closes only on a
			// second press.
			if (listView.getAdapter() == warnSetAdapter && warnSetAdapter.editMode) {
				toggleEditMode();
				return true;
			}
			// When this is the only screen left on the stack, MainScreen is started first so the
			// app does not end up with no screen. The screen is then removed from the stack and
			// closed, and the key still reaches super.onKeyDown.
			if (GlobalState.screenStack.size() <= 1) {
				startScreen(MainScreen.class);
			}
			GlobalState.screenStack.removeElement(this);
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void refreshScreenMetrics() {
		refreshCurrentList();
	}

	@Override
	public void showPopup() {
		// The popup height is two menu rows scaled by density, plus one pixel. With menuItemHeight
		// 48 and density 1.5 it is 2 × 48 × 1.5 + 1 = 145.
		int padding = (int) (2 * GlobalState.menuItemHeight * GlobalState.density) + 1;
		setPopupData(GlobalState.screenWidth, padding, adHelper);
		super.showPopup();
	}

	@Override
	public void onPopupItemClick(int i) {
		switch (i) {
		case 0:
			finishAllExcept(1000);
			Bundle flag = new Bundle();
			flag.putInt("screenId", 1110);
			startScreenWithBundle(StockListScreen.class, flag);
			break;
		case 1:
			GlobalState.isLoggedIn = false;
			// isLoggedIn is recomputed from bit 13 of readTime each time this item is chosen. The
			// previous value is overwritten.
			if ((int) (GlobalState.readTime >>> 13 & 1L) == 1) {
				GlobalState.isLoggedIn = true;
			}
			Bundle formular;
			formular = new Bundle();
			// The four combinations of warningEnabled and isLoggedIn each map to their own
			// screenId for DecisionSystem: both true gives 1001, only logged in gives 1003, only
			// enabled gives 1004, and neither gives 1002.
			if (GlobalState.warningEnabled && GlobalState.isLoggedIn) {
				formular.putInt("screenId", 1001);
			} else if (!GlobalState.warningEnabled && GlobalState.isLoggedIn) {
				formular.putInt("screenId", 1003);
			} else if (GlobalState.warningEnabled && !GlobalState.isLoggedIn) {
				formular.putInt("screenId", 1004);
			} else {
				formular.putInt("screenId", 1002);
			}
			finishAllExcept(1000);
			startScreenWithBundle(DecisionSystem.class, formular);
			break;
		case 2:
			finishAllExcept(1000);
			Bundle fiveMinuteBundle = new Bundle();
			fiveMinuteBundle.putInt("screenId", 4052);
			startScreenWithBundle(FiveMinuteListScreen.class, fiveMinuteBundle);
			break;
		case 3:
			finishAllExcept(1000);
			Bundle futuresBundle = new Bundle();
			futuresBundle.putInt("screenId", 4100);
			futuresBundle.putInt("datakey", 3001);
			startScreenWithBundle(MyFutruesScreen.class, futuresBundle);
			break;
		case 4:
			finishAllExcept(1000);
			Bundle fundBundle = new Bundle();
			fundBundle.putInt("screenId", 2601);
			fundBundle.putBoolean("isStock", true);
			startScreenWithBundle(FundListScreen.class, fundBundle);
			break;
		case 5:
			if (UrlRouter.isFeatureAllowed(1, this)) {
				finishAllExcept(1000);
				Bundle worldBundle = new Bundle();
				worldBundle.putInt("screenId", 20109);
				startScreenWithBundle(WorldMarketScreen.class, worldBundle);
			}
			break;
		case 6:
			finishAllExcept(1000);
			startScreen(HKMarketScreen.class);
			break;
		case 7:
			finishAllExcept(1000);
			Bundle bondBundle = new Bundle();
			bondBundle.putInt("screenId", 20013);
			startScreenWithBundle(BondScreen.class, bondBundle);
			break;
		default:
			break;
		}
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
	public void onMenuSelected(int index) {
	}

	@Override
	public void handleResponseData(ResponsePacket response) {
		// Only type 903 replies are handled here, and those come from the watched-stock news
		// request. The body is a JSON array, and only its first element is read, at data.dataXxdl.
		// Any parse error leaves newsList as it was and leaves the placeholder unchanged.
		if (response.getPacketType() == 903) {
			GlobalState.mode = 0;
			byte[] byData = response.getRawBody();
			String reqStr = new String(byData);// 返回json串
			UrlRouter.logDebug("====" + reqStr);
			try {
				JSONArray responseArray = NBSJSONArrayInstrumentation.init(reqStr);
				for (int i = 0; i < 1; i++) {
					JSONObject jsonObject = responseArray.getJSONObject(i);
					System.out.println("StockWarning reqStr:" + NBSJSONObjectInstrumentation.toString(jsonObject));
					JSONObject dataObject = jsonObject.getJSONObject("data");
					JSONArray array = dataObject.getJSONArray("dataXxdl");
					// The list is cleared just before the entries are parsed, so if the data path
					// is missing the old rows stay.
					newsList.clear();
					for (int j = 0; j < array.length(); j++) {
						// optString gives an empty string for a missing field, and a malformed
						// entry is skipped without stopping the rest.
						try {
							JSONObject object = array.getJSONObject(j);
							NewsStock stock = new NewsStock();
							stock.time = object.optString("otime");// 时间
							stock.stockCode = object.optString("stockCode");// 股票代码
							stock.stockName = object.optString("stockName");// 股票名称
							stock.title = object.optString("title");// 标题
							stock.url = object.optString("url");// 链接
							newsList.add(stock);
						} catch (Exception ex) {
						}
					}
					// The count is checked after setStocks, so an empty dataXxdl array shows the
					// no-stock placeholder.
					newsAdapter.setStocks(newsList);
					if (newsAdapter.getCount() > 0) {
						setEmptyState(true, null);
					} else {
						setEmptyState(false, getResources().getString(R.string.no_stock_msg));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void handleError(Exception exception) {
	}

	@Override
	public void onMenuAction(int actionId) {
		// The superclass handles the action first. Action 6 opens the warning search, 7 asks to
		// delete every warning, and 10, 11 and 15 all toggle edit mode.
		super.onMenuAction(actionId);
		if (actionId == 6) {
			startScreen(SearchStockWarnScreen.class);
		} else if (actionId == 7) {
			confirmDeleteAll();
		} else if (actionId == 11 || actionId == 10 || actionId == 15) {
			toggleEditMode();
		}
	}

	// ////////////////
	// EMBEDED CLASS//
	// ////////////////
	private class HistoryMessageAdapter extends BaseAdapter {
		/**
		 * Reads the outer historyList field directly. onHistoryResponse clears and refills that
		 * same list, so a refresh is all the adapter needs.
		 */
		public int getCount() {
			return historyList.size();
		}

		public Object getItem(int index) {
			return historyList.get(index);
		}

		public long getItemId(int index) {
			return index;
		}

		public View getView(int index, View view, ViewGroup parent) {

			TextView txt;
			if (view == null) {
				// The row is the platform's single-TextView layout, so a recycled view can be cast
				// back to TextView.
				txt = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
			} else {
				txt = (TextView) view;
			}
			txt.setText(historyList.get(index).getMessage());
			// counterG is divided by density and applied in DIP units, so the text renders at
			// counterG physical pixels.
			txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GlobalState.counterG / GlobalState.density);
			return txt;
		}
	}

	/**
	 * Displays only the title of each NewsStock, from the list passed in at construction.
	 */
	private class NewsItemAdapter extends BaseAdapter {
		private List<NewsStock> items = null;

		public NewsItemAdapter(List<NewsStock> items) {

			this.items = items;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int index) {
			return items.get(index);
		}

		public long getItemId(int index) {
			return index;
		}

		public View getView(int index, View view, ViewGroup parent) {
			TextView txt;
			if (view == null) {
				txt = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
			} else {
				txt = (TextView) view;
			}
			txt.setText(items.get(index).title);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, GlobalState.counterG / GlobalState.density);

			return txt;
		}
	}

	/**
	 * Binds GlobalState.warningList. The outer class reads and writes editMode directly. Every row
	 * has seven text slots: slot 0 holds the name and code, and the rest are filled in order with
	 * whichever optional conditions are set.
	 */
	class WarnSetAdapter extends BaseAdapter {
		private boolean editMode = false;
		private LayoutInflater mInflater;

		class WarnSetViewHolder {
			TextView[] textViews = new TextView[7];
			ImageView image;
			Button button;
		}

		public WarnSetAdapter() {
			mInflater = LayoutInflater.from(MessageWarnScreen.this);
		}

		public int getCount() {
			return GlobalState.warningList == null ? 0 : GlobalState.warningList.size();
		}

		public Object getItem(int position) {
			return GlobalState.warningList == null ? null : GlobalState.warningList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			WarnSetViewHolder holder;
			if (convertView == null) {
				// Inflating with a null parent means the item layout's root layout parameters are
				// not applied against the list.
				convertView = mInflater.inflate(R.layout.message_warn_listitem, null);
				holder = new WarnSetViewHolder();
				for (int i = 0; i < holder.textViews.length; i++) {
					// The slot views are found by name, message_warn_listitem_tv0 to tv6 in the
					// app package. A missing id would leave a null slot and fail at setTextSize.
					int resId = getResources().getIdentifier("message_warn_listitem_tv" + i, "id",
							"com.android.dazhihui.classic");
					holder.textViews[i] = (TextView) convertView.findViewById(resId);
					holder.textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, GlobalState.counterB
							/ GlobalState.density);
				}
				holder.image = (ImageView) convertView.findViewById(R.id.message_warnlist_image);
				holder.button = (Button) convertView.findViewById(R.id.message_warnlist_btn);
				convertView.setTag(holder);
			} else {
				holder = (WarnSetViewHolder) convertView.getTag();
			}
			PriceRecord record = GlobalState.warningList.get(position);
			holder.textViews[0].setText(record.getName() + "(" + UrlRouter.stripMarketPrefix(record.getCode()) + ")");
			int fix = record.getDecimals();
			int textIndex = 1;
			// A negative value means the condition is not set. The set conditions take consecutive
			// slots starting at 1. With only an upper price of 10.5 and a fall rate of 3 set, slot
			// 1 shows the upper price, slot 2 shows the fall rate, and slots 3 to 6 are hidden.
			if (record.getUpperPrice() >= 0) {
				// Prices are formatted with the record's own number of decimals, while percentages
				// below always use 2.
				holder.textViews[textIndex].setText(warnTypeNames[0] + UrlRouter.padFloatDecimals(record.getUpperPrice(), fix));
				holder.textViews[textIndex].setVisibility(View.VISIBLE);
				textIndex++;
			}
			if (record.getLowerPrice() >= 0) {
				holder.textViews[textIndex].setText(warnTypeNames[1] + UrlRouter.padFloatDecimals(record.getLowerPrice(), fix));
				holder.textViews[textIndex].setVisibility(View.VISIBLE);
				textIndex++;
			}
			if (record.getRiseRate() >= 0) {
				holder.textViews[textIndex].setText(warnTypeNames[2] + UrlRouter.padFloatDecimals(record.getRiseRate(), 2) + "%");
				holder.textViews[textIndex].setVisibility(View.VISIBLE);
				textIndex++;
			}
			if (record.getFallRate() >= 0) {
				holder.textViews[textIndex].setText(warnTypeNames[3] + UrlRouter.padFloatDecimals(record.getFallRate(), 2) + "%");
				holder.textViews[textIndex].setVisibility(View.VISIBLE);
				textIndex++;
			}
			if (record.getIndexValue() >= 0) {
				holder.textViews[textIndex].setText(warnTypeNames[4] + UrlRouter.padFloatDecimals(record.getIndexValue(), 2) + "%");
				holder.textViews[textIndex].setVisibility(View.VISIBLE);
				textIndex++;
			}

			// At most six conditions can follow the name, so textIndex reaches at most 7 and never
			// goes past the array.
			if (record.getNotifyFlag() == 1) {
				holder.textViews[textIndex].setText(warnTypeNames[5]);
				holder.textViews[textIndex].setVisibility(View.VISIBLE);
				textIndex++;
			}
			// Slots a recycled view filled for an earlier row are hidden here, so stale conditions
			// never show.
			for (; textIndex < 7; textIndex++) {
				holder.textViews[textIndex].setVisibility(View.GONE);
			}
			if (editMode) {
				holder.button.setVisibility(View.VISIBLE);
				holder.image.setVisibility(View.GONE);
			} else {
				holder.button.setVisibility(View.GONE);
				holder.image.setVisibility(View.VISIBLE);
			}
			// The listener is attached again on every bind so that it captures this row's id. A
			// recycled view would otherwise delete the record it first showed.
			final int warnId = record.getId();
			holder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NBSEventTraceEngine.onClickEventEnter(view, this);
					pendingIds = new int[] { warnId };
					showDialog(102);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			return convertView;
		}
	}

	@NBSInstrumented
	class TabClickListener implements View.OnClickListener {
		public void onClick(View view) {
			NBSEventTraceEngine.onClickEventEnter(view, this);
			switch (view.getId()) {
			case R.id.message_warn_currentbtn:
				// For the warning pair, the title is restored from editMode, which the history tab
				// does not reset, and the warnings are sent for again. For the news pair, news is
				// requested only while newsList is still empty and there are watched items;
				// otherwise the placeholder is simply hidden.
				if (pageType < 2) {
					setEmptyState(true, null);
					listView.setAdapter(warnSetAdapter);
					if (warnSetAdapter.editMode) {
						titleView.setType(9);
					} else {
						titleView.setType(8);
					}
					addWarnView.setVisibility(View.VISIBLE);
					sendWarnList();
				} else {
					addWarnView.setVisibility(View.GONE);
					listView.setAdapter(newsAdapter);
					if (newsList.size() == 0) {
						if (GlobalState.historyItems.size() > 0) {
							// 传送自选股股票列表到服务器
							StringBuffer sb = new StringBuffer();
							sb.append("objs=");
							for (int i = 0; i < GlobalState.historyItems.size(); i++) {
								if (i == GlobalState.historyItems.size() - 1) {
									sb.append(GlobalState.historyItems.get(i));
								} else {
									sb.append(GlobalState.historyItems.get(i) + ",");
								}
							}
							sendRawPacket(getResources().getString(R.string.url_zxg_message), 903,
									screenId, sb.toString().getBytes(), true);
						}
					} else {
						setEmptyState(true, null);
					}
				}

				currentBtn.setBackgroundResource(R.drawable.message_select);
				historyBtn.setBackgroundColor(0);
				break;
			case R.id.message_warn_historybtn:
				addWarnView.setVisibility(View.GONE);
				// Only the title changes here. warnSetAdapter.editMode keeps its value, so coming
				// back to the current tab while editing shows title type 9 again.
				if (titleView.getType() != 3) { // Leave
												// edit mode
												// if switch
												// to
												// history
												// page.
					titleView.setType(3);
				}
				if (pageType < 2) {
					listView.setAdapter(historyAdapter);
					requestHistory();
				} else {
					listView.setAdapter(publicAdapter);
					requestPublicMessages();
				}

				// The placeholder is hidden while the reply is pending. The response handler shows
				// it again if the result is empty.
				setEmptyState(true, null);

				historyBtn.setBackgroundResource(R.drawable.message_select);
				currentBtn.setBackgroundColor(0);
				break;
			case R.id.add_warn_set:
				startScreen(SearchStockWarnScreen.class);
				break;
			default:
				break;
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	@NBSInstrumented
	class WarnItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			NBSEventTraceEngine.onItemClickEnter(view, i, this);
			// Which adapter is current decides how position i is read, so i always indexes the
			// list behind the visible rows.
			if (listView.getAdapter() == warnSetAdapter) {
				Bundle b = new Bundle();
				b.putInt("screenId", 8002);
				b.putString("name", GlobalState.warningList.get(i).getName());
				b.putString("code", GlobalState.warningList.get(i).getCode());
				// The record is placed in GlobalState.currentWarning so AddWarningScreen can edit
				// it, along with the name, code and screenId 8002 extras.
				GlobalState.currentWarning = GlobalState.warningList.get(i);
				startScreenWithBundle(AddWarningScreen.class, b);
			} else if (listView.getAdapter() == historyAdapter) {
				int type = historyList.get(i).getType();
				if (type == 0) {
					GlobalState.warningLevel = 0;
					// The minute screen gets a one-element code list at level 0. Clearing
					// lastAlertText marks the pending alert as seen.
					GlobalState.warningNames = new String[1];
					GlobalState.warningNames[0] = historyList.get(i).getCode();
					Bundle b = new Bundle();
					b.putString("code", historyList.get(i).getCode());
					b.putString("name", historyList.get(i).getName());
					startScreenWithBundle(MinuteScreen.class, b);
					MinuteScreen.setSourceScreen(MessageWarnScreen.this);
					NotificationHelper.lastAlertText = null;
				} else if (type == 1) {
					String code = historyList.get(i).getCode();
					// The code is split after its first two characters to build the page path;
					// "AB1234" gives "AB" and "1234". A code shorter than two characters throws
					// here.
					String url = "http://mnews.example/wap/news/stock/" + code.substring(0, 2) + "/"
							+ code.substring(2, code.length()) + "/index_gaoduan.html";
					Bundle b = new Bundle();
					b.putString("nexturl", url);
					b.putString("names", historyList.get(i).getName());
					startScreenWithBundle(BrowserScreen.class, b);
				}
				// Any history click clears the stored codes and cancels both kinds of
				// notification, but only when fontSize plus lineWidth is positive.
				if (GlobalState.fontSize + GlobalState.lineWidth > 0) {
					GlobalState.notificationHelper.clearCodes();
					GlobalState.notificationHelper.cancelAlert();
					GlobalState.notificationHelper.cancelThunder();
				}

			} else if (listView.getAdapter() == publicAdapter) {
				// Public items of any type other than 1 do nothing when clicked.
				if (publicList.get(i).type == 1) {
					Bundle b = new Bundle();
					b.putString("nexturl", publicList.get(i).url);
					b.putString("names", "示例财经");
					startScreenWithBundle(BrowserScreen.class, b);
				}
			}else if (listView.getAdapter() == newsAdapter) {// 点击资讯信息事件
				Bundle bundle = new Bundle();
				bundle.putString("url", newsList.get(i).url);
				startScreenWithBundle(NewsDetailInfo.class, bundle);
			}
			NBSEventTraceEngine.onItemClickExit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Tracing starts after the platform's onCreate. The other lifecycle overrides below report
		// the event first and then call super.
		super.onCreate(savedInstanceState);
		NBSTraceEngine.startTracing(this.getClass().getName());
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onPostResume(){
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
