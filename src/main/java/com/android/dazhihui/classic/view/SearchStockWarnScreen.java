/*
 * Lets the user pick a stock to set a warning on. On open it requests the GlobalState.historyItems
 * list, two buttons switch between that list and GlobalState.searchHistory, and typed text is
 * searched once editing has paused. Replies reach handleResponseData, which refills the shared
 * codes, names and labels lists and posts a message to ResultHandler; the handler binds or updates
 * WarnStockAdapter and sets ready again. Sending a request clears ready, and row taps are ignored
 * until a result or error message sets it back. Tapping a row opens AddWarningScreen for that
 * stock and closes this screen.
 */
package com.android.dazhihui.classic.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.widget.SoftInput;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@NBSInstrumented
public class SearchStockWarnScreen extends WindowsManager implements TraceFieldInterface {
	private ListView stockList;
	/**
	 * Set by onTextChanged; refreshData only reads it after textDirty is set, and by then the
	 * watcher has assigned it.
	 */
	private CharSequence queryText;
	private WarnStockAdapter adapter;
	/**
	 * Together with names and codes, a parallel list: index i in all three refers to the same
	 * stock. The adapter holds references to labels and names, so refilling them changes what the
	 * list shows once it is notified.
	 */
	private List<String> labels;
	List<String> names;
	List<String> codes;
	private Button optionalButton;
	private Button newReadButton;
	private ItemClickListener itemListener;
	private ButtonClickListener buttonListener;
	/**
	 * False while a request is outstanding; row taps are ignored until ResultHandler sets it back
	 * to true.
	 */
	private boolean ready;
	private Looper looper;
	private ImageView cancelIcon;
	private ResultHandler resultHandler;
	private static String shanghaiIndexCode = "SH000001";
	private static String shenzhenIndexCode = "SZ399001";
	/**
	 * Written as the second short of every list request; nothing in this class changes it from 0.
	 */
	private int fieldMask = 0;
	private SoftInput softInput;
	/**
	 * textDirty and lastEditTime together delay searching until typing pauses; see refreshData.
	 */
	private boolean textDirty = false;
	private long lastEditTime;
	/**
	 * Upper-cased copy of the text most recently sent by searchStock.
	 */
	private String lastQuery = "";

	@Override
	public void initLayout() {
		setContentView(R.layout.searchstockwarn_layout);
		softInput = (SoftInput) findViewById(R.id.softInput);
		softInput.setActivity(SearchStockWarnScreen.this);
		stockList = (ListView) findViewById(R.id.searchstock_warn_listview);
		labels = new ArrayList<String>();
		names = new ArrayList<String>();
		codes = new ArrayList<String>();
		itemListener = new ItemClickListener();
		optionalButton = (Button) findViewById(R.id.searchstock_warn_optionalbtn);
		newReadButton = (Button) findViewById(R.id.searchstock_warn_newreadbtn);
		buttonListener = new ButtonClickListener();
		stockList.setOnItemClickListener(itemListener);
		optionalButton.setOnClickListener(buttonListener);
		newReadButton.setOnClickListener(buttonListener);
		cancelIcon = (ImageView) findViewById(R.id.searchstock_cancel);
		cancelIcon.setVisibility(View.GONE);
		cancelIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Clearing the box fires the TextWatcher, so textDirty is set; refreshData then
				// finds blank text and sends nothing.
				queryText = "";
				softInput.setText(queryText);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		softInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				textDirty = true;
				lastEditTime = System.currentTimeMillis();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				queryText = s;
			}
		});
		sendStockRequest(GlobalState.historyItems);// 最初调用自选股
		ready = true;
		// The handler is bound to the looper of the thread running initLayout, so handleMessage
		// touches the list view on that thread.
		looper = Looper.myLooper();
		resultHandler = new ResultHandler(looper);
	}

	/**
	 * 查找自选股或最近使用
	 */
	public void sendStockRequest(Vector<String> vecSelfItems) {
		ready = false;
		// Request layout: one PacketWriter with id 2955, then the short 106, the short fieldMask
		// and the string vector; its reply is read by the first branch of handleResponseData.
		PacketWriter wr = new PacketWriter(2955);
		wr.writeShort(106);
		wr.writeShort(fieldMask);
		wr.writeStringVector(vecSelfItems);
		RequestPacket rp = new RequestPacket(wr, screenId);
		sendRequest(rp, true);
		wr.close();
	}

	/**
	 * 查找股票
	 *
	 * @param text
	 */
	public void searchStock(String text) {
		ready = false;
		// Two sub-requests, 2939 and 2943, carry the same upper-cased text in one RequestPacket,
		// e.g. "pfyh" is sent as "PFYH".
		int count = 2;
		PacketWriter[] wr = new PacketWriter[count];
		wr[0] = new PacketWriter(2939);
		lastQuery = text.toUpperCase();
		wr[0].writeString(lastQuery);
		wr[1] = new PacketWriter(2943);
		wr[1].writeString(lastQuery);
		RequestPacket rp = new RequestPacket(wr, screenId);
		sendRequest(rp, false);
	}

	@Override
	public void refreshData() {
		// Searches only when the text changed and at least 500 ms have passed since the last edit:
		// with an edit at t=1000, a call at t=1400 does nothing and a call at t=1500 searches.
		if (textDirty && System.currentTimeMillis() >= lastEditTime + 500) {
			textDirty = false;
			// Blank text such as "  " clears the dirty flag but sends nothing, so the list keeps
			// its previous rows.
			if (!"".equals(queryText.toString().trim())) {
				this.searchStock(queryText.toString());
				// A search result belongs to neither list, so both list buttons are enabled again.
				optionalButton.setEnabled(true);
				newReadButton.setEnabled(true);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// 返回键
				if (GlobalState.screenStack.size() <= 1) {
					startScreen(MainScreen.class);
				}
				GlobalState.screenStack.removeElement(this);
				finish();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void releaseResources() {
		if (softInput != null) {
			softInput.closeKeyboard();
		}
	}

	@Override
	public void populateMenu(Menu menu) {
	}

	@Override
	public void onMenuSelected(int index) {
	}

	@Override
	public void handleResponseData(ResponsePacket response) {
		try {
			byte[] data = null;
			// Ids are checked in the order 2955, 2943, 2939 and only the first one present is
			// handled, so a search reply carrying both 2943 and 2939 is read from its 2943 part
			// alone.
			data = response.getValue(2955);
			if (data != null) {
				DataStreamReader reader = new DataStreamReader(data);
				int recordType = reader.readUnsignedShort();
				int dayHistory = reader.readUnsignedShort();
				int usShares = reader.readUnsignedShort();
				// The header holds four unsigned shorts; the fourth is the record count that
				// drives the loop.
				int count = reader.readUnsignedShort();
				codes.clear();
				labels.clear();
				names.clear();
				for (int i = 0, j = screenId == 1110 ? count - 1 : 0;
					 i < count; i++, j++) {
					final String code = reader.readString();
					final String name = reader.readString();
					final int stockType = reader.readByte();
					final int market = reader.readByte();
					// Each record carries six raw ints that must be read to move the stream to the
					// next record, even though only code and name are kept.
					int db = reader.readRawInt();
					int rs = reader.readRawInt();
					int capital = reader.readRawInt();
					int dc = reader.readRawInt();
					int rs2 = reader.readRawInt();
					int stockTypeEx = reader.readRawInt();
					// Records that fail UrlRouter.isStockMarketCode are dropped, so the lists can
					// be shorter than count; all three grow together, keeping their indexes
					// aligned.
					if (UrlRouter.isStockMarketCode(market, code)) {
						codes.add(code);
						names.add(name);
						labels.add(UrlRouter.stripMarketPrefix(code));
					}
				}
				// Message 1 makes ResultHandler bind or refresh the adapter on its own thread and
				// set ready.
				Message message = Message.obtain(resultHandler, 1);
				resultHandler.sendMessage(message);
				stockList.setOnItemClickListener(itemListener);
				return;
			}
			data = response.getValue(2943);
			if (data != null) {
				DataStreamReader reader = new DataStreamReader(data);
				int usCount = reader.readUnsignedShort();
				codes.clear();
				labels.clear();
				names.clear();
				for (int i = 0; i < usCount; i++) {
					final String code = reader.readString();
					final String name = reader.readString();
					final int stockType = reader.readByte();
					// In this reply the third field is a single byte, and it is passed where the
					// 2955 branch passes the market byte.
					if (UrlRouter.isStockMarketCode(stockType, code)) {
						codes.add(code);
						names.add(name);
						labels.add(UrlRouter.stripMarketPrefix(code));
					}
				}
				Message message = Message.obtain(resultHandler, 1);
				resultHandler.sendMessage(message);
				stockList.setOnItemClickListener(itemListener);
				return;
			}
			data = response.getValue(2939);
			if (data != null) {
				// The lists are not cleared here, so the previous rows stay; message 2 only sets
				// ready again.
				if (data.length == 0) {
					Message message = Message.obtain(resultHandler, 2);
					resultHandler.sendMessage(message);
					return;// 说明返回为空，无此数据。
				}
				DataStreamReader reader = new DataStreamReader(data);
				// A 2939 reply holds a single record: code, name and market byte.
				final String code = reader.readString();
				final String name = reader.readString();
				final int market = reader.readByte();
				codes.clear();
				labels.clear();
				names.clear();
				if (UrlRouter.isStockMarketCode(market, code)) {
					codes.add(code);
					names.add(name);
					labels.add(UrlRouter.stripMarketPrefix(code));
				}
				Message message = Message.obtain(resultHandler, 1);
				resultHandler.sendMessage(message);
				stockList.setOnItemClickListener(itemListener);
				return;
			}
		} catch (Exception e) {
			// The catch posts a 1 so the adapter rebinds whatever the lists now hold, and then
			// falls through to a 2 below, which only sets ready again.
			Message message = Message.obtain(resultHandler, 1);
			resultHandler.sendMessage(message);
		}

		// Reached when none of the three ids is present, or after the catch; it sets ready without
		// touching the adapter.
		Message message = Message.obtain(resultHandler, 2);
		resultHandler.sendMessage(message);
	}

	@Override
	public void handleError(Exception e) {
		// Sets ready again so rows are tappable after a failed request.
		Message message = Message.obtain(resultHandler, 2);
		resultHandler.sendMessage(message);
	}

	/**
	 * Shows labels in the first column and names in the second; getCount uses the names list,
	 * relying on both lists having the same length.
	 */
	class WarnStockAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<String> firstColumn;
		private List<String> secondColumn;

		public WarnStockAdapter(List<String> labels, List<String> names) {
			inflater = LayoutInflater.from(SearchStockWarnScreen.this);
			firstColumn = labels;
			secondColumn = names;
		}

		@Override
		public int getCount() {
			return secondColumn.size();
		}

		@Override
		public Object getItem(int position) {
			return secondColumn.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void update(List<String> labels, List<String> names) {
			this.firstColumn = labels;
			this.secondColumn = names;
			// Swaps the list references, then notifies so the ListView redraws from them.
			this.notifyDataSetChanged();
			this.notifyDataSetInvalidated();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled: a new row is inflated only when there is none to reuse, and
			// its text views are cached in a ViewHolder tag.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.searchstock_warn_listitem, null);
				holder = new ViewHolder();
				holder.firstText = (TextView) convertView.findViewById(R.id.search_warn_listitem_tv1);
				holder.secondText = (TextView) convertView.findViewById(R.id.search_warn_listitem_tv2);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.firstText.setText(firstColumn.get(position));
			holder.secondText.setText(secondColumn.get(position));
			// The size is listTextSize divided by density, e.g. 30 / 1.5 gives 20.
			holder.firstText.setTextSize(GlobalState.listTextSize / GlobalState.density);
			holder.secondText.setTextSize(GlobalState.listTextSize / GlobalState.density);
			return convertView;
		}

		class ViewHolder {
			public TextView firstText;
			public TextView secondText;
		}
	}

	@NBSInstrumented
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			NBSEventTraceEngine.onItemClickEnter(view, position, this);
			// Taps are ignored while a request is outstanding, since the lists may be in the
			// middle of being refilled.
			if (ready) {
				openStock(position);
			}
			NBSEventTraceEngine.onItemClickExit();
		}

	}

	/** Opens the row's stock: here the warning set for it (SearchStockScreen opens its chart). */
	void openStock(int position) {
		// A non-negative index from UrlRouter.indexOfStock selects screenId 8002 and picks
		// GlobalState.currentWarning from warningList at that index; otherwise screenId 8001 is
		// sent.
		Bundle b = new Bundle();
		final int index = UrlRouter.indexOfStock(codes.get(position));
		if (index >= 0) {
			b.putInt("screenId", 8002);
			GlobalState.currentWarning = GlobalState.warningList.get(index);
		} else {
			b.putInt("screenId", 8001);
		}
		b.putString("name", names.get(position));
		b.putString("code", codes.get(position));
		startScreenWithBundle(AddWarningScreen.class, b);
		finish();
	}

//	下面是点击“最近使用”和“自选股”二按钮触发的方法。

	@NBSInstrumented
	class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Each button clears non-blank text (refreshData then finds it blank and sends
			// nothing), disables itself, enables the other button and requests its list.
			NBSEventTraceEngine.onClickEventEnter(v, this);
			switch (v.getId()) {
				case R.id.searchstock_warn_newreadbtn:
					if(queryText == null || "".equals(queryText.toString().trim())){
					}else{
						softInput.setText("");
					}
					optionalButton.setEnabled(true);
					newReadButton.setEnabled(false);
					sendStockRequest(GlobalState.searchHistory);// 调用最近使用
					break;
				case R.id.searchstock_warn_optionalbtn:
					if(queryText == null || "".equals(queryText.toString().trim())){
					}else{
						softInput.setText("");
					}
					optionalButton.setEnabled(false);
					newReadButton.setEnabled(true);
					sendStockRequest(GlobalState.historyItems);// 调用自选股
					break;
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	}

	class ResultHandler extends Handler {

		public ResultHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Message 1 binds the lists; any other value only sets ready.
			if (msg.what == 1) {
				// The first result creates the adapter and attaches it, and later results reuse it
				// through update.
				if (adapter == null) {
					adapter = new WarnStockAdapter(labels, names);
					stockList.setAdapter(adapter);
				} else {
					adapter.update(labels, names);
				}
				ready = true;
			} else {
				ready = true;
			}
		}

	}

	/**
	 * This and the following lifecycle overrides only report to the tracing agent around the
	 * superclass call.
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
