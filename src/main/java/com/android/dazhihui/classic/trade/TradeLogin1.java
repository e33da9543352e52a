package com.android.dazhihui.classic.trade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.MenuConfig;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.adapter.GridIconAdapter;
import com.android.dazhihui.classic.net.NetConfig;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.newtrade.TradeOutsideScreen;
import com.android.dazhihui.classic.trade.protocol.CryptoUtil;
import com.android.dazhihui.classic.trade.protocol.DataPacket;
import com.android.dazhihui.classic.trade.protocol.Md5Digest;
import com.android.dazhihui.classic.trade.protocol.PacketReader;
import com.android.dazhihui.classic.trade.protocol.TradeResult;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.android.dazhihui.classic.trade.protocol.TradeTimeoutWatcher;
import com.android.dazhihui.classic.util.BitmapLoader;
import com.android.dazhihui.classic.util.RandomIdGenerator;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.view.BondScreen;
import com.android.dazhihui.classic.view.DecisionSystem;
import com.android.dazhihui.classic.view.FiveMinuteListScreen;
import com.android.dazhihui.classic.view.FundListScreen;
import com.android.dazhihui.classic.view.HKMarketScreen;
import com.android.dazhihui.classic.view.MyFutruesScreen;
import com.android.dazhihui.classic.view.SearchStockScreen;
import com.android.dazhihui.classic.view.StockListScreen;
import com.android.dazhihui.classic.view.WorldMarketScreen;
import com.android.dazhihui.classic.widget.BottomButton;
import com.android.dazhihui.classic.widget.TaskBar;
import com.android.dazhihui.classic.widget.TitleView;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class TradeLogin1 extends WindowsManager implements TraceFieldInterface {
	public static String accountNo; // 登录帐号
	public static String password; // 登录密码
	public static int sessionLimit = -1;
	public static String[] dataValues11133;
	public static String[] dataLabels11133;
	public static String[] dataValues11105;
	public static String[] dataLabels11105;
	public static String[] dataValues11147;
	public static String[] dataLabels11147;
	public static String[] dataValues11135;
	public static String[] dataLabels11135;
	public static String[] dataValues11141;
	public static String[] dataLabels11141;
	public static String[] dataValues11143;
	public static String[] dataLabels11143;
	public static String[] dataValues11149;
	public static String[] dataLabels11149;
	public static String[] dataValues11151;
	public static String[] dataLabels11151;
	public static String[] dataValues11165;
	public static String[] dataLabels11165;
	public static String[] dataValues11125;
	public static String[] dataLabels11125;
	public static String[] dataValues11927;
	public static String[] dataLabels11927;
	public static String[] dataValues11917;
	public static String[] dataLabels11917;
	public static String[] dataValues11909;
	public static String[] dataLabels11909;
	public static String[] dataValues11913;
	public static String[] dataLabels11913;
	public static String[] dataValues11907;
	public static String[] dataLabels11907;
	public static String[] dataValues11137;
	public static String[] dataLabels11137;
	public static String[] dataValues12075;
	public static String[] dataLabels12075;
	private static WindowsManager parentScreen;
	private String accountTypeCode = null; // 账号类别
	private String selectedAccountType = null; // 用户所选择的帐号
	private String[][] accountTypes = { { "0", "资金帐户" }, { "1", "客户号" },
			{ "3", "上海A股" }, { "5", "上海B股" }, { "2", "深圳A股" }, { "4", "深圳B股" },
			{ "9", "A股特别转让" }, { "10", "B股特别转让" } };
	private Button loginButton;
	private Button deleteButton;
	private Button loginSubmitButton;
	private TitleView titleView;
	private TaskBar taskBar;
	private BottomButton bottomButton;
	private EditText passwordInput;
	private EditText departInput;
	private EditText accountTypeInput;
	private Spinner entrustNameSpinner;
	private TradeDatabase tradeCache;
	private String accountName;
	private int selectedTypeIndex;
	private int verifyCode;
	private TextView verifyCodeView;
	private Spinner verifyMethodSpinner;
	private EditText verifyCodeInput;
	String[] verifyMethodNames = null;
	String[] verifyMethodCodes = null;
	private boolean needLimitQuery = false;
	private boolean needAccountQuery = false;
	private boolean needIpQuery = false;
	private String branchCode = ""; // 营业部代码
	private String branchName = ""; // 营业部名称
	private Spinner accountSpinner;
	private boolean needErrorToast = false;
	private boolean needSpinnerRefresh = false;
	ScrollView centerScroll;
	private GridIconAdapter screenHelper = null;

	private byte[] clientRandom;
	private boolean loginPending = false;

	public String getAccountTypeCode(String name) {
		for (int i = 0; i < accountTypes.length; i++) {
			if (accountTypes[i][0].equals(name)
					|| accountTypes[i][1].equals(name)) {
				return accountTypes[i][0];
			}
		}
		return "无";
	}

	public void initViews() {
		this.setContentView(R.layout.framemain_layout);
		titleView = (TitleView) this.findViewById(R.id.mainmenu_upbar); // 自定义标题
		titleView.setTitle("委托登录");

		taskBar = (TaskBar) this.findViewById(R.id.mainmenu_btnbar);
		taskBar.setLeftId(14);
		taskBar.setRightId(5);

		bottomButton = (BottomButton) this.findViewById(R.id.mainmenu_button);
		bottomButton.setSelectedIndex(3);
	}

	public boolean hasAccountEntry(String account) {
		boolean hasFlag = false;
		for (int i = 0; i < TradeDatabase.accounts.length; i++) {
			if (TradeDatabase.accounts[i][0].equals(account)) {
				hasFlag = true;
				break;
			}
		}
		return hasFlag;
	}

	public void fillAccountSpinners() {
		if (hasAccountEntry(TradeDatabase.currentEntrustName)) { // 获取当前已有的委托名称
			List<String> entrustNameList = new ArrayList<String>(); // 委托名称
			for (int cp1 = 0; cp1 < TradeDatabase.entrustNames.length; cp1++) {
				if (!TradeDatabase.entrustNames[cp1].equals(TradeDatabase.currentEntrustName)
						&& hasAccountEntry(TradeDatabase.entrustNames[cp1])) {
					entrustNameList.add(TradeDatabase.entrustNames[cp1]);
				}
			}
			String[] entrustNames = new String[entrustNameList.size() + 1];
			entrustNames[0] = TradeDatabase.currentEntrustName;
			for (int cp1 = 0; cp1 < entrustNameList.size(); cp1++) {
				entrustNames[cp1 + 1] = entrustNameList.get(cp1).toString();
			}

			// 绑定数据到跳转窗口的Spinner控件(委托名称)
			ArrayAdapter<String> aaJS = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, entrustNames);
			aaJS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			entrustNameSpinner.setAdapter(aaJS);

			// 当前默认委托名称选择相关的账号
			int df = 0;
			String[] jsCounts;

			for (int cp1 = 0; cp1 < TradeDatabase.accounts.length; cp1++) {
				if (TradeDatabase.currentEntrustName.equals(TradeDatabase.accounts[cp1][0])) {
					df += 1;
				}
			}
			jsCounts = new String[df];
			jsCounts[0] = TradeDatabase.accounts[0][2]; // 默认显示第一个委托名称
			// 保留其余的委托名称
			if (df > 1) {
				int count = 1;
				for (int cp1 = 1; cp1 < TradeDatabase.accounts.length; cp1++) {
					if (TradeDatabase.currentEntrustName.equals(TradeDatabase.accounts[cp1][0])) { // 只保留当前委托名称
						jsCounts[count] = TradeDatabase.accounts[cp1][2];
						count += 1;
					}
				}
			}
			departInput.setText(TradeDatabase.accounts[0][1]); // 当前委托名称的营业部

			// 当前默认委托名称选择相关的账号
			ArrayAdapter<String> aaAcc = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, jsCounts);
			aaAcc.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			accountSpinner.setAdapter(aaAcc);

			// 设置当前默认项的位置
			for (int cp1 = 0; cp1 < TradeDatabase.branches.length; cp1++) {
				if (TradeDatabase.branches[cp1][2].equals(TradeDatabase.currentEntrustName)) {
					GlobalState.selectedPosition = cp1;
				}
			}
		} else {
			// 归集后缓存中所有的委托名称
			List<String> entrustNameList = new ArrayList<String>(); // 委托名称
			for (int cp1 = 0; cp1 < TradeDatabase.entrustNames.length; cp1++) {
				if (!TradeDatabase.entrustNames[cp1].equals(TradeDatabase.currentEntrustName)
						&& hasAccountEntry(TradeDatabase.entrustNames[cp1])) {
					entrustNameList.add(TradeDatabase.entrustNames[cp1]);
				}
			}
			String[] entrustNames = new String[entrustNameList.size()];
			for (int cp1 = 0; cp1 < entrustNameList.size(); cp1++) {
				entrustNames[cp1] = entrustNameList.get(cp1).toString();
			}

			// 绑定数据到跳转窗口的Spinner控件(委托名称)
			ArrayAdapter<String> aaJS = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, entrustNames);
			aaJS.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			entrustNameSpinner.setAdapter(aaJS);

			// 当前默认委托名称选择相关的帐户
			int df = 0;
			String[] jsCounts;

			for (int cp1 = 0; cp1 < TradeDatabase.accounts.length; cp1++) {
				if (entrustNames[0].equals(TradeDatabase.accounts[cp1][0])) {
					df += 1;
				}
			}
			jsCounts = new String[df];
			jsCounts[0] = TradeDatabase.accounts[0][2]; // 默认显示第一个委托帐户
			// 保留其余的委托帐户
			if (df > 0) {
				int count = 0;
				for (int cp1 = 0; cp1 < TradeDatabase.accounts.length; cp1++) {
					if (entrustNames[0].equals(TradeDatabase.accounts[cp1][0])) { // 只保留当前委托名称

						jsCounts[count] = TradeDatabase.accounts[cp1][2];
						count += 1;
					}
				}
			}
			departInput.setText(TradeDatabase.accounts[0][1]); // 当前委托名称的营业部

			// 当前默认委托名称选择相关的帐户
			ArrayAdapter<String> aaAcc = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, jsCounts);
			aaAcc.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			accountSpinner.setAdapter(aaAcc);

			// 设置当前项的位置
			for (int cp1 = 0; cp1 < TradeDatabase.branches.length; cp1++) {
				if (TradeDatabase.branches[cp1][2].equals(entrustNames[0])) {
					GlobalState.selectedPosition = cp1;
				}
			}
		}
	}

	/**
	 * 设置登录地址并发送登录初始化包
	 */
	public void sendInitRequest() {
		branchCode = TradeDatabase.branches[GlobalState.selectedPosition][0];
		branchName = TradeDatabase.branches[GlobalState.selectedPosition][1];

		// 设置登录IP
		if (TradeDatabase.serverAddresses != null) {
			NetConfig.setTradeAddress(TradeDatabase.serverAddresses[GlobalState.selectedPosition][0]);
			String address = NetConfig.tradeAddress;
		} else {
			showMessage(3);
			return;
		}

		sendLoginPacket();

	}

	@Override
	public void initLayout() {
		tradeCache = new TradeDatabase(this);
		tradeCache.close();
		screenId = 30021;
		this.getIntent().getExtras();
		initViews();

		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.table_center);
		relativeLayout.addView((RelativeLayout) inflateView(R.layout.account_login_layout));

		centerScroll = (ScrollView) findViewById(R.id.scrollView_table_center);
		this.setFatherLayout(findViewById(R.id.mainmenu_layout));
		screenHelper = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS_ALT, MenuConfig.MENU_TITLES);

		entrustNameSpinner = (Spinner) this.findViewById(R.id.entrust_name);
		departInput = (EditText) this.findViewById(R.id.accountlogin_depart);
		accountTypeInput = (EditText) this.findViewById(R.id.accountlogin_type);
		accountSpinner = (Spinner) this.findViewById(R.id.accountlogin_sp1);
		passwordInput = (EditText) this.findViewById(R.id.accountlogin_password);
		loginButton = (Button) this.findViewById(R.id.accountlogin_denglu_button);
		deleteButton = (Button) this.findViewById(R.id.accountlogin_shanchu_button);
		verifyMethodSpinner = (Spinner) this.findViewById(R.id.accountlogin_yanzhengfs);
		verifyCodeInput = (EditText) this.findViewById(R.id.accountlogin_yanzhengsr);
		verifyCodeView = (TextView) this.findViewById(R.id.tl_login);
		// 绑定数据到登录窗口的Spinner控件
		if (!"".equals(TradeDatabase.currentEntrustName) && TradeDatabase.accounts != null
				&& TradeDatabase.accounts.length != 0) { // 存在委托名称
			try {
				fillAccountSpinners(); // 存在委托名称后填充相关数据
			} catch (Exception e) {
				showMessage(4); // 读取账号时出错
			}
		}

		// 帐号的侦听
		accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				passwordInput.setText("");
				TextView myView = (TextView) view;
				if (myView == null)
					return;
				selectedAccountType = myView.getText().toString();
				String name = "";
				String departname = "";
				for (int cp1 = 0; cp1 < TradeDatabase.accounts.length; cp1++) {
					if (entrustNameSpinner.getSelectedItem().toString().equals(TradeDatabase.accounts[cp1][0])
							&& selectedAccountType.equals(TradeDatabase.accounts[cp1][2])) {
						name = TradeDatabase.accounts[cp1][1];
						departname = TradeDatabase.accounts[cp1][4];
					}
				}
				departInput.setText(departname);
				accountName = name; // 登录名

				String type = "";
				// 根据选择的账号更改类别的值
				for (int cp1 = 0; cp1 < TradeDatabase.accounts.length; cp1++) {
					if (entrustNameSpinner.getSelectedItem().toString().equals(TradeDatabase.accounts[cp1][0])
							&& selectedAccountType.equals(TradeDatabase.accounts[cp1][2])) {
						accountTypeCode = TradeDatabase.accounts[cp1][3];
						type = TradeDatabase.accounts[cp1][5];
						accountTypeInput.setText(type);
					}
				}
				if (accountTypeCode == null || "".equals(accountTypeCode)) {
					accountTypeCode = getAccountTypeCode(type);
				}

			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 委托名称的侦听
		entrustNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				TextView myView = (TextView) view;
				if (myView == null)
					return;

				needSpinnerRefresh = true;
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 登录按钮
		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putInt("screenId", 5500);
				b.putInt("login1falg", 1);
				startScreenWithBundle(TradeOutsideScreen.class, b);
				finish();
			}
		});

		// 移除按钮
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startScreen(RemoveAccount.class);
				finish();
			}
		});

		loginSubmitButton = (Button) this.findViewById(R.id.accountlogin_button3);
		loginSubmitButton.setFocusable(true);
		loginSubmitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (accountSpinner.getSelectedItemPosition() < 0	|| passwordInput.getText().toString().length() == 0) {
					showMessage(0);
					return;
				}
				// 解析验证方式
				if (verifyMethodCodes != null && verifyMethodCodes.length > 0) {
					if (verifyMethodCodes[verifyMethodSpinner.getSelectedItemPosition()].equals("b")) { // 图片方式
						if (String.valueOf(verifyCode).equals(verifyCodeInput.getText().toString())) {
							// 验证码相同
						} else {
							// 验证码不同
							verifyCode = new RandomIdGenerator().nextRandomId();
							verifyCodeView.setText(String.valueOf(verifyCode));
							showMessage(2);
							return;
						}
					}
				}

				showMessage(6);
				InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				m.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
				sendInitRequest();
			}
		});
		if (entrustNameSpinner.getSelectedItemPosition() == -1) {
			entrustNameSpinner.setEnabled(false);
			accountSpinner.setEnabled(false);
			departInput.setEnabled(false);
			accountTypeInput.setEnabled(false);
			passwordInput.setEnabled(false);
			verifyMethodSpinner.setEnabled(false);
			verifyCodeInput.setEnabled(false);
			loginSubmitButton.setEnabled(false);
		}
	}

	/**
	 * 发新版登陆包
	 */
	private void sendLoginPacket() {
		TradeSession.reset(); // 登陆初始化
		clientRandom = DataPacket.randomBytes(16); // 生成一个16字节的随机序列
		PacketReader br = new PacketReader();
		br.writeBytes(DataPacket.toFixedBytes(TradeSession.getSessionId(), 20)); // 20个字节
		br.writeInt(0); // 初始值为0
		br.writeBytes(DataPacket.toFixedBytes(branchCode, 20)); // 营业部代码
		br.writeBytes(clientRandom);
		int time = DataPacket.timestamp(); // 时间戳
		int timeValue = 2139062143;
		try {
			// 时间戳中的零字节替换为1
			byte[] timeBytes = intToBytes(time);
			for (int i = 0; i < timeBytes.length; i++) {
				if (timeBytes[i] == 0) {
					timeBytes[i] = 1;
				}
			}
			timeValue = bytesToInt(timeBytes);
		} catch (Exception e) {
		}
		br.writeInt(timeValue);
		DataPacket[] data = new DataPacket[] { new DataPacket(13, br.toByteArray()) };
		RequestPacket dp = new RequestPacket(data, 20000, 3034);
		// 委托登陆通用请求
		sendRequestWithId(dp, 6);
		loginPending = true;
	}

	/**
	 * 小端表示 int 值
	 */
	public static int bytesToInt(byte[] bytes) {
		int addr = bytes[0] & 0xFF;
		addr |= ((bytes[1] << 8) & 0xFF00);
		addr |= ((bytes[2] << 16) & 0xFF0000);
		addr |= ((bytes[3] << 24) & 0xFF000000);
		return addr;
	}

	/**
	 * 将应答中的个数限制在 0 到 max 之间
	 */
	private static int boundedCount(int count, int max) {
		if (count > max) {
			count = max;
		}
		return count < 0 ? 0 : count;
	}

	public byte[] intToBytes(int a) {
		byte[] ret = new byte[4];
		ret[0] = (byte) (a & 0xFF);
		ret[1] = (byte) ((a & 0xFF00) >> 8);
		ret[2] = (byte) ((a & 0xFF0000) >> 16);
		ret[3] = (byte) ((a & 0xFF000000) >> 24);
		return ret;
	}

	/**
	 * 新版无验证登陆
	 */
	private void sendLoginRequest() {
		String account = accountSpinner.getSelectedItem().toString();
		String password = passwordInput.getText().toString();
		String branchFlag = TradeDatabase.branchFlag;
		if (TradeDatabase.currentEntrustName.equals((String) entrustNameSpinner.getSelectedItem()
				.toString())) {
			branchFlag = TradeDatabase.branchFlag;
		} else {
			branchFlag = "";
		}
		TradeResult tr = new TradeResult("11100").put("1205", "13")
				.put("1203", TradeDatabase.branches[GlobalState.selectedPosition][0]) // 营业部代码
				.put("1016",selectedAccountType == null ? account
								: selectedAccountType)
				.put("1019",
						selectedAccountType != null ? selectedAccountType
								: account)
				.put("1005", accountName == null ? "" : accountName) // 用户名称
				.put("1030", password) // 交易密码
				.put("1325",
						"17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075")
				.put("1329", branchFlag) // 分支机构标识
				.put("1330", "1")
				.put("1021", accountTypeCode);
		DataPacket[] data = new DataPacket[] { new DataPacket(tr.toBytes()) };
		RequestPacket dp = new RequestPacket(data, 21000, 3002);
		// 委托登陆通用请求
		sendRequestWithId(dp, 0);
		loginPending = true;
	}

	/**
	 * 验证图片输入后发送登录包
	 */
	private void sendVerifiedLogin() {
		String account = accountSpinner.getSelectedItem().toString();
		String password = passwordInput.getText().toString();
		String verifyCodeString = "";
		String verifyModelType = "";
		if (!verifyMethodCodes[verifyMethodSpinner.getSelectedItemPosition()].equals("n")
					&& !verifyMethodCodes[verifyMethodSpinner.getSelectedItemPosition()].equals("b")) {
			verifyModelType = verifyMethodCodes[verifyMethodSpinner.getSelectedItemPosition()];
			verifyCodeString = verifyCodeInput.getText().toString(); // 重新获取验证码
		}
		String branchFlag = TradeDatabase.branchFlag;
		if (TradeDatabase.currentEntrustName.equals((String) entrustNameSpinner.getSelectedItem()
				.toString())) {
			branchFlag = TradeDatabase.branchFlag;
		} else {
			branchFlag = "";
		}
		TradeResult tr = new TradeResult("11100").put("1205", "13")
				.put("1203", TradeDatabase.branches[GlobalState.selectedPosition][0]) // 营业部代码
				.put("1016",
						selectedAccountType == null ? account
								: selectedAccountType)
				.put("1019",
						selectedAccountType != null ? selectedAccountType
								: account)
				.put("1005", accountName == null ? "" : accountName) // 用户名称
				.put("1030", password) // 交易密码
				.put("1324", verifyCodeString) // 验证码
				.put("1332", verifyModelType) // 验证方式
				.put("1325",
						"17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075")
				.put("1329", branchFlag) // 分支机构标识
				.put("1330", "1").put("1021", accountTypeCode);
		DataPacket[] data = new DataPacket[] { new DataPacket(tr.toBytes()) };
		RequestPacket dp = new RequestPacket(data, 21000, 3002);
		// 委托登陆通用请求
		sendRequestWithId(dp, 0);
		loginPending = true;
	}

	// 请求委托帐户列表
	public void requestLimits() {
		TradeResult tr = TradeSession.newRequest("11154").put("1206", "0")
				.put("1277", "40")
		;
		DataPacket[] data = new DataPacket[] { new DataPacket(tr.toBytes()) };
		RequestPacket dp = new RequestPacket(data, 21000, screenId);
		sendRequestWithId(dp, 1);
	}

	// 请求帐户详情
	public void requestAccountInfo() {
		accountSpinner.getSelectedItem().toString();
		TradeResult tr = new TradeResult("13006").put("2002", TradeDatabase.branches[GlobalState.selectedPosition][0]) // 营业部代码
				.put("2007", TradeDatabase.branches[GlobalState.selectedPosition][1]) // 营业部名称
				.put("1021", accountTypes[selectedTypeIndex][0]) // 帐户类别
				.put("1016",
						selectedAccountType == null ? accountNo
								: selectedAccountType).put("1019",
						selectedAccountType == null ? accountNo
								: selectedAccountType)
				.put("1005", accountName); // 用户名称
		DataPacket[] data = new DataPacket[] { new DataPacket(tr.toBytes()) };
		RequestPacket dp = new RequestPacket(data,
				21000, screenId);
		sendRequestWithId(dp, 2);
	}

	// 请求权限信息
	public void requestIpAddress() {

		clearCachedData();
		TradeResult tr = TradeSession.newRequest("12064").put("1325",
				"17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075");
		DataPacket[] data = new DataPacket[] { new DataPacket(tr.toBytes()) };
		RequestPacket dp = new RequestPacket(data, 21000, screenId);
		sendRequestWithId(dp, 3);
	}

	public void clearCachedData() {
		// 清空权限缓存数据
		dataValues11133 = null;
		dataLabels11133 = null;
		dataValues11105 = null;
		dataLabels11105 = null;
		dataValues11147 = null;
		dataLabels11147 = null;
		dataValues11135 = null;
		dataLabels11135 = null;
		dataValues11141 = null;
		dataLabels11141 = null;
		dataValues11143 = null;
		dataLabels11143 = null;
		dataValues11149 = null;
		dataLabels11149 = null;
		dataValues11151 = null;
		dataLabels11151 = null;
		dataValues11165 = null;
		dataLabels11165 = null;
		dataValues11125 = null;
		dataLabels11125 = null;
		dataValues11927 = null;
		dataLabels11927 = null;
		dataValues11917 = null;
		dataLabels11917 = null;
		dataValues11909 = null;
		dataLabels11909 = null;
		dataValues11913 = null;
		dataLabels11913 = null;
		dataValues11907 = null;
		dataLabels11907 = null;
		dataValues11137 = null;
		dataLabels11137 = null;
		dataValues12075 = null;
		dataLabels12075 = null;
	}

	@Override
	public void handleResponseData(ResponsePacket response) {
		DataPacket[] data = response.getEntrustments();
		if (response.getMagic() == -1369) {
			return;
		}
		if (data == null) {
			if (response.getMagic() == 0) {
				Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				TradeSession.setLoginInfo(null);
			}
			return;
		}
		if (response.getMagic() == 6) { // 登陆初始化
			// 解包
			PacketReader br = new PacketReader(data[0].getData());
			boolean retuslt = br.readBoolean(); // 成功与否标志
			byte[] s = br.readBytes(16);
			byte[] irnd = br.readBytes(16); // irnd序列
			int cmd = br.readInt();
			if (retuslt) {
				byte[] session = branchName.getBytes();
				byte[] _temp = new byte[s.length + session.length
						+ clientRandom.length];
				System.arraycopy(s, 0, _temp, 0, s.length);
				System.arraycopy(session, 0, _temp, s.length, session.length);
				System.arraycopy(clientRandom, 0, _temp, s.length + session.length,
						clientRandom.length);
				byte[] key = Md5Digest.digest(_temp);
				if (!DataPacket.bytesEqual(s, CryptoUtil.decrypt(irnd, key))) {
					new AlertDialog.Builder(this)
							.setTitle("　　通信密码错误。")
							.setPositiveButton(
									R.string.confirm,
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											TradeSession.logout(TradeLogin1.this);
											finish();
										}
									})
							.setOnCancelListener(
									new DialogInterface.OnCancelListener() {

										public void onCancel(
												DialogInterface dialog) {
											TradeSession.logout(TradeLogin1.this);
											finish();
										}
									}).show();

				} else {
					DataPacket.setKey(key, cmd);
					// 判断此帐户是否需要验证
					if ("1".equals(TradeDatabase.branches[GlobalState.selectedPosition][4])) { // 不需要验证
						sendLoginRequest();
					} else {
						sendVerifiedLogin();
					}
					return;
				}
			} else {
				new AlertDialog.Builder(this)
						.setTitle("验证失败")
						.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										TradeSession.logout(TradeLogin1.this);
										finish();
									}
								})
						.setOnCancelListener(
								new DialogInterface.OnCancelListener() {

									public void onCancel(DialogInterface dialog) {
										TradeSession.logout(TradeLogin1.this);
										finish();
									}
								}).show();
			}
		}
		String errorText = PacketReader.toText(data[0].getData());
		TradeResult tr = TradeResult.parse(data[0].getData());
		if (response.getMagic() == 0) {
			if (tr.isSuccess()) {

				GlobalState.lastActionTime = System.currentTimeMillis(); // 用作自动退出计时使用
				GlobalState.loginTime = System.currentTimeMillis();
				TradeSession.setLoginInfo(new TradeResult(null)
						.put("21010", tr.get(0, "21010"))
						.put("1205", "13")
						.put("1207", tr.get(0, "1207"))
						.put("1203", TradeDatabase.branches[GlobalState.selectedPosition][0]) // 营业部代码
						.put("1005", tr.get(0, "1005")) // 用户名称
						.put("1016", tr.get(0, "1016"))
						.put("1030", passwordInput.getText().toString())); // 交易密码
				TradeSession.setMaxAccounts(tr.get(0, "1215"), tr.get(0, "1216"));

				// 上一次登录的帐号
				accountNo = accountSpinner.getSelectedItem().toString();
				password = passwordInput.getText().toString();
				accountName = tr.get(0, "1005");

				String limitCount = tr.get(0, "1322");
				if ((limitCount != null) && !limitCount.equals("")) {
					sessionLimit = Integer.parseInt(limitCount);
				}

				// 获取分支机构
				String branch = tr.get(0, "1329");
				if (branch != null && !TradeDatabase.branchFlag.equals(branch)) {
					TradeDatabase tradeCache = new TradeDatabase(getApplication());
					tradeCache.close();
					TradeDatabase.branchFlag = branch;
					tradeCache.save(29);
					tradeCache.close();
				}

				String permissionMask = tr.get(0,"1331");
				if (permissionMask == null || permissionMask.length() == 0) {
					needIpQuery = true;
				} else {
					if (!permissionMask.substring(1, 2).equals("1")) {
						for (int cp1 = 0; cp1 < TradeDatabase.permissionIds.length; cp1++) {
							String num = TradeDatabase.permissionIds[cp1];
							String[] values = TradeDatabase.permissionValues[cp1];
							String[] labels = TradeDatabase.permissionLabels[cp1];
							if (num.equals("11133")) {
								dataValues11133 = values;
								dataLabels11133 = labels;
							} else if (num.equals("11105")) {
								dataValues11105 = values;
								dataLabels11105 = labels;
							} else if (num.equals("11147")) {
								dataValues11147 = values;
								dataLabels11147 = labels;
							} else if (num.equals("11135")) {
								dataValues11135 = values;
								dataLabels11135 = labels;
							} else if (num.equals("11141")) {
								dataValues11141 = values;
								dataLabels11141 = labels;
							} else if (num.equals("11143")) {
								dataValues11143 = values;
								dataLabels11143 = labels;
							} else if (num.equals("11149")) {
								dataValues11149 = values;
								dataLabels11149 = labels;
							} else if (num.equals("11151")) {
								dataValues11151 = values;
								dataLabels11151 = labels;
							} else if (num.equals("11165")) {
								dataValues11165 = values;
								dataLabels11165 = labels;
							} else if (num.equals("11125")) {
								dataValues11125 = values;
								dataLabels11125 = labels;
							} else if (num.equals("11927")) {
								dataValues11927 = values;
								dataLabels11927 = labels;
							} else if (num.equals("11917")) {
								dataValues11917 = values;
								dataLabels11917 = labels;
							} else if (num.equals("11909")) {
								dataValues11909 = values;
								dataLabels11909 = labels;
							} else if (num.equals("11913")) {
								dataValues11913 = values;
								dataLabels11913 = labels;
							} else if (num.equals("11907")) {
								dataValues11907 = values;
								dataLabels11907 = labels;
							} else if (num.equals("11137")) {
								dataValues11137 = values;
								dataLabels11137 = labels;
							} else if (num.equals("12075")) {
								dataValues12075 = values;
								dataLabels12075 = labels;
							}
						}
						// 取出多组帐号的处理
						int accountNum1 = 0;
						int pos1 = errorText.indexOf("\u000121000=");
						if (pos1 != -1) {

							pos1 += 7;
							pos1 = errorText.indexOf("\u000121000=", pos1) + 7;
							int pos2 = errorText.indexOf("\u0001", pos1);
							if (pos2 != -1 && pos2 > pos1) {
								String num = errorText.substring(pos1, pos2)
										.trim();
								accountNum1 = boundedCount(BitmapLoader.parseIntSafe(num), tr.getRowCount() - 1);

							}
						}
						String[][] tempArray = new String[accountNum1][3];
						for (int cp1 = 0; cp1 < accountNum1; cp1++) {
							tempArray[cp1][0] = tr.get(cp1 + 1, "1021");
							tempArray[cp1][1] = tr.get(cp1 + 1, "1019");
						}
						TradeSession.accounts = tempArray;

						TradeSession.loggedIn = true; // 允许跳转
						TradeState.position = 0; // 设置初始位置
						startScreen(TradeMenuNew.class); // 跳转到子菜单

						// 保存当前委托名称和帐号到数据库
						saveAccountSelection();
						this.finish();
						if (parentScreen != null) {
							parentScreen.finish();
						}
						TradeTimeoutWatcher.getInstance().start(this);
					} else {
						// 取出多组帐号的处理
						int accountNum1 = 0;
						int pos1 = errorText.indexOf("\u000121000=");
						if (pos1 != -1) {
							pos1 += 7;
							pos1 = errorText.indexOf("\u000121000=", pos1) + 7;
							int pos2 = errorText.indexOf("\u0001", pos1);
							if (pos2 != -1 && pos2 > pos1) {
								String num = errorText.substring(pos1, pos2).trim();
								accountNum1 = boundedCount(BitmapLoader.parseIntSafe(num), tr.getRowCount() - 1);
							}
						}

						int size = boundedCount(tr.getRowCount() - accountNum1 - 1, tr.getRowCount());
						TradeDatabase.permissionIds = new String[size];
						TradeDatabase.permissionValues = new String[size][];
						TradeDatabase.permissionLabels = new String[size][];
						for (int i = 0; i < size; i++) {
							String info = tr.get(i + accountNum1 + 1, "1326");
							// 获取字段、权限个数
							int start = info.indexOf(",");
							String num = info.substring(0, start);
							info = info.substring(start + 1);
							start = info.indexOf(",");
							int accountNum2 = Integer.parseInt(info
									.substring(0, start));
							info = info.substring(start + 1);
							accountNum2 = boundedCount(accountNum2, info.length());
							String[] values = new String[accountNum2];
							String[] labels = new String[accountNum2];
							for (int j = 0; j < accountNum2; j++) {
								int valueStart = info.indexOf("=");
								int labelStart = info.indexOf(":");
								int start2 = info.indexOf(",");
								values[j] = "";
								labels[j] = "";
								String labelsTemp = info.substring(0, valueStart);
								values[j] = info.substring(valueStart + 1,
										labelStart);
								labels[j] = labelsTemp;
								info = info.substring(start2 + 1);
							}
							if (num.equals("11133")) {
								dataValues11133 = values;
								dataLabels11133 = labels;
							} else if (num.equals("11105")) {
								dataValues11105 = values;
								dataLabels11105 = labels;
							} else if (num.equals("11147")) {
								dataValues11147 = values;
								dataLabels11147 = labels;
							} else if (num.equals("11135")) {
								dataValues11135 = values;
								dataLabels11135 = labels;
							} else if (num.equals("11141")) {
								dataValues11141 = values;
								dataLabels11141 = labels;
							} else if (num.equals("11143")) {
								dataValues11143 = values;
								dataLabels11143 = labels;
							} else if (num.equals("11149")) {
								dataValues11149 = values;
								dataLabels11149 = labels;
							} else if (num.equals("11151")) {
								dataValues11151 = values;
								dataLabels11151 = labels;
							} else if (num.equals("11165")) {
								dataValues11165 = values;
								dataLabels11165 = labels;
							} else if (num.equals("11125")) {
								dataValues11125 = values;
								dataLabels11125 = labels;
							} else if (num.equals("11927")) {
								dataValues11927 = values;
								dataLabels11927 = labels;
							} else if (num.equals("11917")) {
								dataValues11917 = values;
								dataLabels11917 = labels;
							} else if (num.equals("11909")) {
								dataValues11909 = values;
								dataLabels11909 = labels;
							} else if (num.equals("11913")) {
								dataValues11913 = values;
								dataLabels11913 = labels;
							} else if (num.equals("11907")) {
								dataValues11907 = values;
								dataLabels11907 = labels;
							} else if (num.equals("11137")) {
								dataValues11137 = values;
								dataLabels11137 = labels;
							} else if (num.equals("12075")) {
								dataValues12075 = values;
								dataLabels12075 = labels;
							}
							// 保存权限到数据库
							TradeDatabase.permissionIds[i] = num;
							TradeDatabase.permissionValues[i] = values;
							TradeDatabase.permissionLabels[i] = labels;
						}

						// 更改数据库
						tradeCache.save(30);
						tradeCache.close();
						tradeCache.save(31);
						tradeCache.close();
						tradeCache.save(32);
						tradeCache.close();
						String[][] tempArray = new String[accountNum1][2];
						for (int cp1 = 0; cp1 < accountNum1; cp1++) {
							tempArray[cp1][0] = tr.get(cp1 + 1, "1021");
							tempArray[cp1][1] = tr.get(cp1 + 1, "1019");
						}
						TradeSession.accounts = tempArray;

						TradeSession.loggedIn = true; // 允许跳转
						TradeState.position = 0; // 设置初始位置
						startScreen(TradeMenuNew.class); // 跳转到子菜单

						// 保存当前委托名称和帐号到数据库
						saveAccountSelection();
						this.finish();
						if (parentScreen != null) {
							parentScreen.finish();
						}
						TradeTimeoutWatcher.getInstance().start(this);
					}
				}
			} else {
				Toast toast = Toast.makeText(this, tr.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				TradeSession.setLoginInfo(null);
				return;
			}

		}
		// 权限信息的应答
		else if (response.getMagic() == 3) {
			if (tr.isSuccess()) {
				int count = tr.getRowCount();
				for (int cp1 = 0; cp1 < count; cp1++) {
					String info = tr.get(cp1, "1326");
					// 获取字段、权限个数
					int start = info.indexOf(",");
					String num = info.substring(0, start);
					info = info.substring(start + 1);
					start = info.indexOf(",");
					int accountNum1 = Integer.parseInt(info.substring(0, start));
					info = info.substring(start + 1);
					accountNum1 = boundedCount(accountNum1, info.length());

					String[] values = new String[accountNum1];
					String[] labels = new String[accountNum1];
					for (int cp2 = 0; cp2 < accountNum1; cp2++) {
						int valueStart = info.indexOf("=");
						int labelStart = info.indexOf(":");
						int c = info.indexOf(",");
						values[cp2] = "";
						labels[cp2] = "";
						String labelsTemp = info.substring(0, valueStart);
						values[cp2] = info.substring(valueStart + 1, labelStart);
						labels[cp2] = labelsTemp;
						info = info.substring(c + 1);
					}

					if (num.equals("11133")) {
						dataValues11133 = values;
						dataLabels11133 = labels;
					} else if (num.equals("11105")) {
						dataValues11105 = values;
						dataLabels11105 = labels;
					} else if (num.equals("11147")) {
						dataValues11147 = values;
						dataLabels11147 = labels;
					} else if (num.equals("11135")) {
						dataValues11135 = values;
						dataLabels11135 = labels;
					} else if (num.equals("11141")) {
						dataValues11141 = values;
						dataLabels11141 = labels;
					} else if (num.equals("11143")) {
						dataValues11143 = values;
						dataLabels11143 = labels;
					} else if (num.equals("11149")) {
						dataValues11149 = values;
						dataLabels11149 = labels;
					} else if (num.equals("11151")) {
						dataValues11151 = values;
						dataLabels11151 = labels;
					} else if (num.equals("11165")) {
						dataValues11165 = values;
						dataLabels11165 = labels;
					} else if (num.equals("11125")) {
						dataValues11125 = values;
						dataLabels11125 = labels;
					} else if (num.equals("11927")) {
						dataValues11927 = values;
						dataLabels11927 = labels;
					} else if (num.equals("11917")) {
						dataValues11917 = values;
						dataLabels11917 = labels;
					} else if (num.equals("11909")) {
						dataValues11909 = values;
						dataLabels11909 = labels;
					} else if (num.equals("11913")) {
						dataValues11913 = values;
						dataLabels11913 = labels;
					} else if (num.equals("11907")) {
						dataValues11907 = values;
						dataLabels11907 = labels;
					} else if (num.equals("11137")) {
						dataValues11137 = values;
						dataLabels11137 = labels;
					} else if (num.equals("12075")) {
						dataValues12075 = values;
						dataLabels12075 = labels;
					}
				}
				needLimitQuery = true;
			} else {
				needLimitQuery = true;
				return;
			}
		} else if (response.getMagic() == 1) {
			if (!tr.isSuccess()) {
				Toast toast = Toast.makeText(this, tr.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			// 当前委托帐户的个数
			int sz = tr.getRowCount();
			// 保存变量
			String[][] tempArray = new String[sz][2];
			// 获取变量
			for (int cp1 = 0; cp1 < tempArray.length; cp1++) {
				tempArray[cp1][0] = tr.get(cp1, "1021");
				tempArray[cp1][1] = tr.get(cp1, "1019");
			}

			TradeSession.accounts = tempArray;

			TradeSession.loggedIn = true; // 允许跳转
			TradeState.position = 0; // 设置初始位置
			startScreen(TradeMenuNew.class); // 跳转到子菜单

			// 保存当前委托名称和帐号到数据库
			saveAccountSelection();
			this.finish();
			if (parentScreen != null) {
				parentScreen.finish();
			}
			TradeTimeoutWatcher.getInstance().start(this);

		}
		loginPending = false;
	}

	public void removeAccount(String entrustName, String accountName) {
		TradeDatabase tradeCache = new TradeDatabase(this);
		tradeCache.close();

		// 创建临时变量, 选中的帐号排在首位
		String[][] tempArray = new String[TradeDatabase.accounts.length][3];
		for (int cp1 = 0; cp1 < tempArray.length; cp1++) {
			if (entrustName.equals(TradeDatabase.accounts[cp1][0])
					&& accountName.equals(TradeDatabase.accounts[cp1][2])) {
				tempArray[0] = TradeDatabase.accounts[cp1];
			}
		}
		int ct = 1;
		for (int cp1 = 0; cp1 < tempArray.length; cp1++) {
			if (entrustName.equals(TradeDatabase.accounts[cp1][0])
					&& accountName.equals(TradeDatabase.accounts[cp1][2])) {
			} else {
				tempArray[ct] = TradeDatabase.accounts[cp1];
				ct += 1;
			}
		}
		TradeDatabase.accounts = tempArray;

		tradeCache.save(39);

		tradeCache.close();
	}

	public void showMessage(int type) {
		if (type == 1) {
			Toast toast = Toast.makeText(this, "  网络连接超时请重试......",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (type == 0) {
			Toast toast = Toast.makeText(this, "　　账号密码都必须填写。",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		if (type == 4) {
			Toast toast = Toast.makeText(this,
					"　　数据读取出现错误，请重新添加账号或者清空委托数据。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		if (type == 2) {
			Toast toast = Toast.makeText(this, "　　验证码输入错误。",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		if (type == 3) {
			Toast toast = Toast.makeText(this, "　　未读取到服务器IP。",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (type == 6) {
			Toast toast = Toast.makeText(this, "　　正在登录，请稍候……",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showPopup();
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			startScreen(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	public void saveAccountSelection() {
		// 写入数据库
		TradeDatabase tradeCache = new TradeDatabase(this);
		tradeCache.close();
		TradeDatabase.currentEntrustName = entrustNameSpinner.getSelectedItem()
				.toString(); // 委托名称
		tradeCache.save(34);
		tradeCache.close();
		// 将当前帐号+名称移到首位
		for (int cp1 = 0; cp1 < TradeDatabase.accounts.length; cp1++) {
			String entrustName = entrustNameSpinner.getSelectedItem()
					.toString();
			if (accountSpinner.getSelectedItem().toString()
					.equals(TradeDatabase.accounts[cp1][2])
					&& entrustName.equals(TradeDatabase.accounts[cp1][0])) {
				removeAccount(TradeDatabase.accounts[cp1][0], TradeDatabase.accounts[cp1][2]);
				break;
			}
		}
	}

	public void refreshAccountViews() {
		// 选择的委托帐户数量
		int df = 0;
		String[] jsCounts;

		for (int cp1 = 0; cp1 < TradeDatabase.accounts.length; cp1++) {
			if (entrustNameSpinner.getSelectedItem().toString()
					.equals(TradeDatabase.accounts[cp1][0])) {
				df += 1;
			}
		}
		jsCounts = new String[df];
		int count = 0;
		for (int cp1 = 0; cp1 < TradeDatabase.accounts.length; cp1++) {
			if (entrustNameSpinner.getSelectedItem().toString()
					.equals(TradeDatabase.accounts[cp1][0])) {

				jsCounts[count] = TradeDatabase.accounts[cp1][2];
				count += 1;
			}
		}
		departInput.setText(TradeDatabase.accounts[0][1]); // 当前委托名称的营业部
		ArrayAdapter<String> aaAcc = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, jsCounts);
		aaAcc.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setAdapter(aaAcc);

		// 设置当前项的位置
		for (int cp1 = 0; cp1 < TradeDatabase.branches.length; cp1++) {
			if (TradeDatabase.branches[cp1][2].equals(entrustNameSpinner
					.getSelectedItem().toString())) {
				GlobalState.selectedPosition = cp1;
			}
		}

		// 判断当前的资金账号是否需要验证
		if ("1".equals(TradeDatabase.branches[GlobalState.selectedPosition][4])) { // 不需要验证
			LinearLayout fangshi = (LinearLayout) this
					.findViewById(R.id.yanzhengfs_line);
			LinearLayout shuru = (LinearLayout) this
					.findViewById(R.id.yanzhengsr_line);
			View view1 = (View) this.findViewById(R.id.yanzhengfs_view);
			View view2 = (View) this.findViewById(R.id.yanzhengsr_view);
			fangshi.setVisibility(View.GONE);
			shuru.setVisibility(View.GONE);
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
		} else {
			LinearLayout fangshi = (LinearLayout) this
					.findViewById(R.id.yanzhengfs_line);
			LinearLayout shuru = (LinearLayout) this
					.findViewById(R.id.yanzhengsr_line);
			View view1 = (View) this.findViewById(R.id.yanzhengfs_view);
			View view2 = (View) this.findViewById(R.id.yanzhengsr_view);
			fangshi.setVisibility(View.VISIBLE);
			shuru.setVisibility(View.VISIBLE);
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
		}

		// 下拉列表的显示
		// 获取当前所选的Position
		String[][] temp = TradeSession
				.getVerifyMethods(GlobalState.selectedPosition);

		this.verifyMethodNames = new String[temp.length];
		this.verifyMethodCodes = new String[temp.length];
		for (int i = 0; i < temp.length; i++) {
			verifyMethodNames[i] = temp[i][0];
			verifyMethodCodes[i] = temp[i][1];
		}
		// 绑定数据
		ArrayAdapter<String> aaJs = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, verifyMethodNames);
		aaJs.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		verifyMethodSpinner.setAdapter(aaJs);

		verifyMethodSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						if (view == null) {
							return;
						}
						if (verifyMethodCodes == null) {
							return;
						}
						if (verifyMethodCodes[position].equals("b")) { // 图片验证
							verifyCodeView.setVisibility(View.VISIBLE);
							verifyCode = new RandomIdGenerator().nextRandomId();
							verifyCodeView.setText(String.valueOf(verifyCode));
						} else {
							verifyCodeView.setVisibility(View.GONE);
						}

						if (verifyMethodCodes[position].equals("n")) {
							verifyCodeInput.setEnabled(false);
						} else {
							verifyCodeInput.setEnabled(true);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		// 添加监听器
		verifyCodeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				verifyCode = new RandomIdGenerator().nextRandomId();
				verifyCodeView.setText(String.valueOf(verifyCode));
			}
		});

	}

	/**
	 * 迭代方法
	 */
	@Override
	public void refreshData() {
		if (needSpinnerRefresh) {
			refreshAccountViews(); // 刷新
			needSpinnerRefresh = false;
		}
		if (needErrorToast) {
			showMessage(1);
			needErrorToast = false;
		}
		if (needLimitQuery) {
			requestLimits();
			needLimitQuery = false;
		}
		if (needAccountQuery) {
			requestAccountInfo();
			needAccountQuery = false;
		}
		if (needIpQuery) {
			requestIpAddress();
			needIpQuery = false;
		}
	}

	// 重载父类方法

	@Override
	public void showPopup() {
		this.setPopupData(GlobalState.screenWidth, (int) (2 * GlobalState.menuItemHeight * GlobalState.density) + 1, screenHelper);
		super.showPopup();
	}

	@Override
	public void onPopupItemClick(int screenId) {
		switch (screenId) {
		case 0: {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1110);
			this.startScreenWithBundle(StockListScreen.class, bundle);
			break;
		}
		case 1: {
			// 智能导航
			GlobalState.brokerVersion = false;
			if ((int) (GlobalState.readTime >>> 13 & 1L) == 1) {
				GlobalState.brokerVersion = true;
			}
			Bundle bundle = new Bundle();
			if (GlobalState.customerServiceEnabled && GlobalState.brokerVersion) {
				bundle.putInt("screenId", 1001);
			} else if (GlobalState.customerServiceEnabled == false && GlobalState.brokerVersion == true) {
				bundle.putInt("screenId", 1003);
			} else if (GlobalState.customerServiceEnabled == true && GlobalState.brokerVersion == false) {
				bundle.putInt("screenId", 1004);
			} else {
				bundle.putInt("screenId", 1002);
			}
			this.startScreenWithBundle(DecisionSystem.class, bundle);
			break;
		}
		case 2: {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 4052);
			this.startScreenWithBundle(FiveMinuteListScreen.class, bundle);
			break;
		}
		case 3: {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 4100);
			bundle.putInt("datakey", 3001);
			this.startScreenWithBundle(MyFutruesScreen.class, bundle);
			break;
		}
		case 4: {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 2601);
			bundle.putBoolean("isStock", true);
			this.startScreenWithBundle(FundListScreen.class, bundle);
			break;
		}
		case 5: {
			// 世界市场
            if(UrlRouter.isFeatureAllowed(1, this)) {
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 20109);
                this.startScreenWithBundle(WorldMarketScreen.class, bundle);
            }
			break;
		}
		case 6: {
			// 港股市场
			this.startScreen(HKMarketScreen.class);
			break;
		}
		case 7: {
			// 债券
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 20013);
			this.startScreenWithBundle(BondScreen.class, bundle);
			break;
		}
		}
	}

	@Override
	public void populateMenu(Menu menu) {
	}

	@Override
	public void onMenuSelected(int action) {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void handleError(Exception e) {
		if (loginPending) {
			needErrorToast = true;
			loginPending = false;
		}
	}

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
