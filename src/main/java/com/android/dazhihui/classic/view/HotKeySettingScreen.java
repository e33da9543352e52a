/*
 * Lets the user tick, untick and reorder one group of hot keys handed in through the launching
 * intent, and on the back key writes the result to shared global arrays and to the database.
 * initLayout reads three parallel arrays (titles, check states, ids) and a group number from the
 * extras and gives the arrays to HotKeyAdapter, which shows one checkbox row with up and down
 * images per entry. Row clicks, the select-all/invert button and the move buttons all change the
 * adapter's arrays in place, keeping the three aligned index by index. On back, the group number
 * picks which set of GlobalState arrays and which database keys receive copies of those arrays
 * before the screen leaves the shared stack.
 */
package com.android.dazhihui.classic.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.database.DatabaseHelper;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.widget.TitleView;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 热键设置页面
 */
@NBSInstrumented
public class HotKeySettingScreen extends WindowsManager implements TraceFieldInterface {

	private ListView listView; // 文本列表框
	private HotKeyAdapter hotKeyAdapter; // 热键列表适配器
	private DatabaseHelper hotKeyStore; // 存储数据库
	private Button selectButton; // 全选/反选按钮
	/**
	 * Written by the list's click and selection listeners and by each row's buttons; moveUp and
	 * moveDown shift it by one so it follows the moved entry.
	 */
	private int selectedIndex = 0; // 选中ITEM下标
	private String selectAllLabel = ""; // 全选文字
	private String clearAllLabel = ""; // 反选文字
	/**
	 * Only 0, 1 and 2 pick a storage set in onKeyDown; any other value saves nothing on back.
	 */
	private int hotKeyGroup; // 热键分组类型

	@Override
	public void handleResponseData(ResponsePacket packet) {
	}

	@Override
	public void handleError(Exception exception) {
	}

	@Override
	public void initLayout() {
		screenId = 0x2bc;
		selectAllLabel = getString(R.string.selectall);
		clearAllLabel = getString(R.string.noselect);
		// The extras must hold all four keys, and the three arrays must have matching lengths,
		// because getView indexes checked by positions counted from titles and each move swaps all
		// three arrays at the same index.
		Bundle bundle = this.getIntent().getExtras();
		String[] titles = bundle.getStringArray("hotkey");
		boolean[] checked = bundle.getBooleanArray("ishotkeycheck");
		byte[] ids = bundle.getByteArray("hotkeyid");
		hotKeyGroup = bundle.getInt("type");
		setContentView(R.layout.hotkeyset_layout);
		setFatherLayout(this.findViewById(R.id.hotkey_layout));
		TitleView titleView = (TitleView) this.findViewById(R.id.hotkey_upbar);
		titleView.setTitle(getString(R.string.zdsz));
		listView = (ListView) this.findViewById(R.id.hotkey_listview);
		// The adapter keeps these array references rather than copies of them, so its edits change
		// the arrays read from the extras.
		hotKeyAdapter = new HotKeyAdapter(titles, checked, ids);
		listView.setAdapter(hotKeyAdapter);
		hotKeyStore = new DatabaseHelper(this); // 存储数据库
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				selectedIndex = position;
				NBSEventTraceEngine.onItemClickExit();
			}
		});
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				NBSEventTraceEngine.onItemSelectedEnter(view, position, this);
				selectedIndex = position;
				NBSEventTraceEngine.onItemSelectedExit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		selectButton = (Button) this.findViewById(R.id.hotkey_btn3);
		selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// The button's current text decides the action. On the select-all label every row
				// is checked and the label flips; otherwise every state is inverted. For example,
				// after select-all the user unchecks row 2, giving [true,false,true], and the next
				// press gives [false,true,false] rather than all unchecked.
				if (selectButton.getText().toString().equals(selectAllLabel)) {
					hotKeyAdapter.selectAll();
					selectButton.setText(clearAllLabel);
				} else {
					hotKeyAdapter.toggleAll();
					selectButton.setText(selectAllLabel);
				}
				// Redraws the rows so the checkboxes match the changed array.
				hotKeyAdapter.notifyDataSetChanged();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	@Override
	public void onMenuSelected(int command) {
	}

	@Override
	public void populateMenu(Menu menu) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both handled cases fall through to return false, so the key is reported as not consumed.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Each group copies the adapter's arrays into its own GlobalState arrays and then
			// saves them. The copy length is the adapter's, so each GlobalState array must be at
			// least that long or arraycopy throws.
			if (hotKeyGroup == 0) {
				System.arraycopy(hotKeyAdapter.checked, 0, GlobalState.hotkeyChecks, 0,
						hotKeyAdapter.checked.length);
				System.arraycopy(hotKeyAdapter.titles, 0, GlobalState.hotkeyTitles, 0,
						hotKeyAdapter.titles.length);
				System.arraycopy(hotKeyAdapter.ids, 0, GlobalState.hotkeyIds, 0,
						hotKeyAdapter.ids.length);
				// Titles, check states and ids are stored under separate keys; the other groups
				// use the same keys with _2 and _3 appended.
				hotKeyStore.saveStringArray("HOTKEY_TITLE", GlobalState.hotkeyTitles);
				hotKeyStore.close();
				hotKeyStore.saveBooleanArray("HOTKEY_CHECK", GlobalState.hotkeyChecks);
				hotKeyStore.close();
				hotKeyStore.saveBytes("HOTKEY_ID", GlobalState.hotkeyIds);
				hotKeyStore.close();
			} else if (hotKeyGroup == 1) {
				System.arraycopy(hotKeyAdapter.checked, 0, GlobalState.hotkeyChecks2, 0,
						hotKeyAdapter.checked.length);
				System.arraycopy(hotKeyAdapter.titles, 0, GlobalState.hotkeyTitles2, 0,
						hotKeyAdapter.titles.length);
				System.arraycopy(hotKeyAdapter.ids, 0, GlobalState.hotkeyIds2, 0,
						hotKeyAdapter.ids.length);
				hotKeyStore.saveStringArray("HOTKEY_TITLE_2", GlobalState.hotkeyTitles2);
				hotKeyStore.close();
				hotKeyStore.saveBooleanArray("HOTKEY_CHECK_2", GlobalState.hotkeyChecks2);
				hotKeyStore.close();
				hotKeyStore.saveBytes("HOTKEY_ID_2", GlobalState.hotkeyIds2);
				hotKeyStore.close();
			} else if (hotKeyGroup == 2) {
				System.arraycopy(hotKeyAdapter.checked, 0, GlobalState.hotkeyChecks3, 0,
						hotKeyAdapter.checked.length);
				System.arraycopy(hotKeyAdapter.titles, 0, GlobalState.hotkeyTitles3, 0,
						hotKeyAdapter.titles.length);
				System.arraycopy(hotKeyAdapter.ids, 0, GlobalState.hotkeyIds3, 0,
						hotKeyAdapter.ids.length);
				hotKeyStore.saveStringArray("HOTKEY_TITLE_3", GlobalState.hotkeyTitles3);
				hotKeyStore.close();
				hotKeyStore.saveBooleanArray("HOTKEY_CHECK_3", GlobalState.hotkeyChecks3);
				hotKeyStore.close();
				hotKeyStore.saveBytes("HOTKEY_ID_3", GlobalState.hotkeyIds3);
				hotKeyStore.close();
			}
			// When this is the only screen on the shared stack, the main screen is started before
			// this one finishes, so a screen remains.
			if (GlobalState.screenStack.size() <= 1) {
				startScreen(MainScreen.class);
			}
			// Removes this screen from the shared stack whose size the check above reads.
			GlobalState.screenStack.removeElement(this);
			this.finish();
		}
			break;
		// The search key opens stock search without saving or finishing this screen.
		case KeyEvent.KEYCODE_SEARCH:
			startScreen(SearchStockScreen.class);
			break;
		}
		return false;
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void refreshData() {
	}

	/**
	 * These lifecycle overrides report each stage to the tracing agent and otherwise defer to the
	 * superclass.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		NBSTraceEngine.startTracing(getClass().getName());
	}

	@Override
	public void onPostCreate(Bundle bundle) {
		NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
		super.onPostCreate(bundle);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}

	/**
	 * Item数据适配器
	 */
	class HotKeyAdapter extends BaseAdapter {
		/**
		 * The three arrays are parallel: position i in each describes the same hot key, and every
		 * reorder swaps all three together.
		 */
		String[] titles = null;
		boolean[] checked = null;
		byte[] ids = null;

		/**
		 * 构造器
		 * 
		 * @param titles
		 *            字符串数组标题
		 * @param checked
		 *            布尔数组选中状态
		 * @param ids
		 *            字节数组编号
		 */
		public HotKeyAdapter(String[] titles, boolean[] checked, byte[] ids) {
			super();
			this.titles = titles;
			this.checked = checked;
			this.ids = ids;
			inflater = LayoutInflater.from(HotKeySettingScreen.this);
		}

		@Override
		public int getCount() {
			// The row count comes from titles alone.
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return titles[position];
		}

		@Override
		public long getItemId(int position) {
			// The item id is simply the row position.
			return position;
		}

		/**
		 * 所有数据项变为选中状态
		 */
		public void selectAll() {
			for (int i = 0; i < checked.length; i++) {
				this.checked[i] = true;
			}
		}

		/**
		 * 改变所有数据项为选中与否
		 */
		public void toggleAll() {
			for (int i = 0; i < checked.length; i++) {
				if (checked[i]) {
					checked[i] = false;
				} else {
					checked[i] = true;
				}
			}
		}

		/**
		 * 将指定索引值的数据项上移一位
		 * 
		 * @param index
		 */
		public void moveUp(int index) {
			// Index 0 is ignored because no row lies above it, so valid indexes run from 1 to
			// length-1. For example, index 2 of 4 swaps entries 2 and 1 in all three arrays and
			// lowers selectedIndex from 2 to 1.
			if (index > 0 && index < checked.length) {
				{
					boolean checkedTmp = this.checked[index];
					this.checked[index] = this.checked[index - 1];
					this.checked[index - 1] = checkedTmp;
				}
				{
					String titleTmp = this.titles[index];
					this.titles[index] = this.titles[index - 1];
					this.titles[index - 1] = titleTmp;
				}
				{
					byte idTmp = this.ids[index];
					this.ids[index] = this.ids[index - 1];
					this.ids[index - 1] = idTmp;
				}
				selectedIndex--;
			}
		}

		/**
		 * 将指定索引值的数据项下移一位
		 * 
		 * @param index
		 */
		public void moveDown(int index) {
			// The last index is ignored because no row lies below it. With 4 rows, index 3 does
			// nothing, while index 1 swaps with 2 and raises selectedIndex to 2.
			if (index >= 0 && index < (checked.length - 1)) {
				{
					boolean checkedTmp = this.checked[index];
					this.checked[index] = this.checked[index + 1];
					this.checked[index + 1] = checkedTmp;
				}
				{
					String titleTmp = this.titles[index];
					this.titles[index] = this.titles[index + 1];
					this.titles[index + 1] = titleTmp;
				}
				{
					byte idTmp = this.ids[index];
					this.ids[index] = this.ids[index + 1];
					this.ids[index + 1] = idTmp;
				}
				selectedIndex++;
			}
		}

		/**
		 * 寻找指定标题的数据项索引
		 * 
		 * @param title
		 * @return 找不到时返回-1
		 */
		public int indexOfTitle(String title) {
			// A linear search with equals that returns the first match, so duplicate titles
			// resolve to the earliest position; title must not be null because equals is called on
			// it.
			int index = -1;
			for (int i = 0; i < titles.length; i++) {
				if (title.equals(titles[i])) {
					index = i;
					break;
				}
			}
			return index;
		}

		// View对象
		class ViewHolder {
			/**
			 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
			 */
			CheckBox checkBox;
			ImageView upButton;
			ImageView downButton;
		}

		// 解析新的布局
		private LayoutInflater inflater;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder rowHolder;
			// A recycled row arrives as convertView and already carries its holder; a new row is
			// inflated only when it is null.
			View view = convertView;
			// get rowView and viewHolder
			if (view == null) {
				// inflate row
				view = (View) inflater.inflate(R.layout.list_item_multi_choice, null);
				// set rowHolder
				rowHolder = new ViewHolder();
				rowHolder.checkBox = ((CheckBox) view.findViewById(R.id.listitem_CheckBox));
				rowHolder.upButton = ((ImageView) view.findViewById(R.id.listitem_ImageUp));
				rowHolder.downButton = ((ImageView) view.findViewById(R.id.listitem_ImageDown));
				// view set rowHolder
				view.setTag(rowHolder);
			} else {
				// get rowHolder
				rowHolder = (ViewHolder) view.getTag();
			}
			// show the data and do event
			rowHolder.checkBox.setText(titles[position]);
			// Text and state are set again on every call because a recycled row may have shown
			// another entry.
			rowHolder.checkBox.setChecked(checked[position]);
			// Fixed width of GlobalState.screenWidth minus 100; for example, 480 gives the checkbox
			// 380.
			rowHolder.checkBox.setLayoutParams(new LinearLayout.LayoutParams(GlobalState.screenWidth - 100,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// Listeners are replaced on every bind. Each one finds its entry by the checkbox's
			// title text rather than by position, so it follows the row's current content after
			// moves.
			rowHolder.checkBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					selectedIndex = indexOfTitle(rowHolder.checkBox.getText().toString());
					// Flips only the stored state; the checkbox has already toggled itself on
					// screen, so no redraw is requested.
					checked[selectedIndex] = !checked[selectedIndex];
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			rowHolder.upButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					selectedIndex = indexOfTitle(rowHolder.checkBox.getText().toString());
					moveUp(selectedIndex);
					// Redraws so every row rebinds to the swapped arrays.
					notifyDataSetChanged();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			rowHolder.downButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					selectedIndex = indexOfTitle(rowHolder.checkBox.getText().toString());
					moveDown(selectedIndex);
					notifyDataSetChanged();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			return view;
		}
	}

}
