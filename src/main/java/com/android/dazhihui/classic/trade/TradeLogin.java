package com.android.dazhihui.classic.trade;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.util.BitmapLoader;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.net.NetConfig;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.trade.protocol.DataPacket;
import com.android.dazhihui.classic.trade.protocol.PacketReader;
import com.android.dazhihui.classic.trade.protocol.TradeResult;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.android.dazhihui.classic.trade.protocol.TradeTimeoutWatcher;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.lang.reflect.Array;

@NBSInstrumented
public class TradeLogin extends WindowsManager implements TraceFieldInterface{
	private String loginType = null;
	private String account = null;
	private Spinner accountSpinner;
	private EditText accountEdit;
	private EditText passwordEdit;
	private Button loginButton;
	private TradeDatabase configStore;
	private String departCode;
	private static WindowsManager parentWindow;
	private String[][] accountTypes = { { "0", "资金帐户" }, { "1", "客户号" }, { "3", "上海A股" },
			{ "5", "上海B股" }, { "2", "深圳A股" }, { "4", "深圳B股" }, { "9", "A股特别转让" },
			{ "10", "B股特别转让" } };
	private int selectedAccountIndex;
	public static int maxRecords = -1;
	public static String[] optionNames11133 = null;
	public static String[] optionValues11133 = null;
	public static String[] optionNames11105 = null;
	public static String[] optionValues11105 = null;
	public static String[] optionNames11147 = null;
	public static String[] optionValues11147 = null;
	public static String[] optionNames11135 = null;
	public static String[] optionValues11135 = null;
	public static String[] optionNames11141 = null;
	public static String[] optionValues11141 = null;
	public static String[] optionNames11143 = null;
	public static String[] optionValues11143 = null;
	public static String[] optionNames11149 = null;
	public static String[] optionValues11149 = null;
	public static String[] optionNames11151 = null;
	public static String[] optionValues11151 = null;
	public static String[] optionNames11125 = null;
	public static String[] optionValues11125 = null;
	public static String[] optionNames11927 = null;
	public static String[] optionValues11927 = null;
	public static String[] optionNames11917 = null;
	public static String[] optionValues11917 = null;
	public static String[] optionNames11909 = null;
	public static String[] optionValues11909 = null;
	public static String[] optionNames11913 = null;
	public static String[] optionValues11913 = null;
	public static String[] optionNames11907 = null;
	public static String[] optionValues11907 = null;
	public static String[] optionNames11137 = null;
	public static String[] optionValues11137 = null;
	public static String[] optionNames11165 = null;
	public static String[] optionValues11165 = null;
	public static String[] optionNames12075 = null;
	public static String[] optionValues12075 = null;
	private boolean pendingCapitalQuery = false;
	private boolean pendingSessionQuery = false;
	private boolean pendingStockQuery = false;

	@Override
	public void initLayout() {
		UrlRouter.logDebug("Network.sSerTradeIP:" + NetConfig.tradeAddress);
		screenId = 3002;
		Bundle extras = getIntent().getExtras();
		loginType = extras.getString("type");
		account = extras.getString("account");
		departCode = extras.getString("depart");
		setContentView(com.android.dazhihui.classic.R.layout.tradelogin_layout);
		accountSpinner = ((Spinner) findViewById(com.android.dazhihui.classic.R.id.tl_spinner));
		accountEdit = ((EditText) findViewById(com.android.dazhihui.classic.R.id.tl_account));
		passwordEdit = ((EditText) findViewById(com.android.dazhihui.classic.R.id.tl_et3));
		if (loginType != null) {
			String[] displayArray = new String[1];
			for (int z = 0; z < this.accountTypes.length; z++) {
				if (this.accountTypes[z][0].equals(loginType)) {
					this.selectedAccountIndex = z;
					displayArray[0] = this.accountTypes[z][1];
					break;
				}

			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, displayArray);
			accountSpinner.setVisibility(1);
			accountSpinner.setClickable(false);
			accountSpinner.setAdapter(adapter);
		} else {
			requestAccountTypes();
		}

		if (account != null) {
			accountEdit.setText(TradeSession.formatAccount(account));
			accountEdit.setFocusable(false);
		}

		loginButton = ((Button) findViewById(com.android.dazhihui.classic.R.id.tl_btn));
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {
				NBSEventTraceEngine.onClickEventEnter(paramAnonymousView, this);
				if ((accountEdit.getText().toString().length() == 0)
						|| (passwordEdit.getText().toString().length() == 0)) {
					showLoginHint(0);
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				showLoginHint(1);
				sendLoginRequest();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		configStore = new TradeDatabase(this);
		configStore.close();
	}

	protected int fillAccountField(int n, int AccountType) {
		if (n == 0) {
			String string = accountTypes[AccountType][1];
			String string2 = account == null ? "" : account;
			if ((string2.startsWith("A")) || (string2.startsWith("C"))) {
				string2 = string2.substring(1);
				accountEdit.setText(string2);
			}
			if (string.indexOf("上海A股") >= 0) {
				accountEdit.setText("A" + string2);
				accountEdit.setSelection(1);
			} else if (string.indexOf("上海B股") >= 0) {
				accountEdit.setText("C" + string2);
				accountEdit.setSelection(1);
			} else {
				accountEdit.setText("");
			}
		}
		return AccountType;
	}

	public void requestAccountTypes() {
		int n = 21000;
		TradeResult localTradeResult = new TradeResult("12010")
				.put("1205", "13").put("1208", "0");
		DataPacket[] arrayOfDataPacket = new DataPacket[1];
		arrayOfDataPacket[0] = new DataPacket(localTradeResult.toBytes());
		sendRequestWithId(new RequestPacket(arrayOfDataPacket, n, screenId), 4);
	}

	private void sendLoginRequest() {
		String acct = accountEdit.getText().toString();
		String pwd = passwordEdit.getText().toString();
		String optionList = "17," + "11105," + "11133," + "11135,"
				+ "11141," + "11143," + "11137," + "11147," + "11151,"
				+ "11125," + "11149," + "11917," + "11909," + "11913,"
				+ "11907," + "11165," + "11927," + "12075";

		TradeResult localTradeResult = new TradeResult("11100")
				.put("1205", "13")
				.put("1203",
						TradeDatabase.branches[GlobalState.selectedPosition][0])
				.put("1016", this.account == null ? acct : this.account)
				.put("1019", this.account == null ? acct : this.account)
				.put("1005", this.departCode == null ? "" : this.departCode)
				.put("1030", pwd).put("1325", optionList)
				.put("1329", TradeDatabase.branchFlag).put("1330", "1")
				.put("1021", this.accountTypes[this.selectedAccountIndex][0]);

		int n = 21000;
		DataPacket[] requestPacket = new DataPacket[1];
		requestPacket[0] = new DataPacket(localTradeResult.toBytes());
		sendRequestWithId(new RequestPacket(requestPacket, n, screenId), 0);
	}

	public void requestCapitalInfo() {
		int n = 21000;
		TradeResult localTradeResult = TradeSession.newRequest(
				"11154").put("1206", "0").put("1277", "40");
		DataPacket[] requestPacket = new DataPacket[1];
		requestPacket[0] = new DataPacket(localTradeResult.toBytes());
		sendRequestWithId(new RequestPacket(requestPacket, n, screenId), 1);
	}

	public void requestSessionQuery() {
		accountEdit.getText().toString();
		TradeResult localTradeResult = new TradeResult(
				"13006")
				.put("2002", TradeDatabase.branches[GlobalState.selectedPosition][0])
				.put("2007", TradeDatabase.branches[GlobalState.selectedPosition][1])
				.put("1021", this.accountTypes[this.selectedAccountIndex][0])
				.put("1016", this.account == null ? lastAccount : account)
				.put("1019", this.account == null ? lastAccount : account)
				.put("1005", departCode);

		int n = 21000;
		DataPacket[] requestPacket = new DataPacket[1];
		requestPacket[0] = new DataPacket(localTradeResult.toBytes());
		sendRequestWithId(new RequestPacket(requestPacket, n, screenId), 2);
	}

	public void requestStockList() {
		clearCachedLists();
		String optionList = "17," + "11105," + "11133," + "11135,"
				+ "11141," + "11143," + "11137," + "11147," + "11151,"
				+ "11125," + "11149," + "11917," + "11909," + "11913,"
				+ "11907," + "11165," + "11927," + "12075";

		TradeResult localTradeResult = TradeSession.newRequest(
				"12064").put("1325", optionList);
		int n = 21000;
		DataPacket[] requestPacket = new DataPacket[1];
		requestPacket[0] = new DataPacket(localTradeResult.toBytes());
		sendRequestWithId(new RequestPacket(requestPacket, n, screenId), 3);
	}

	public void clearCachedLists() {
		optionNames11133 = null;
		optionValues11133 = null;
		optionNames11105 = null;
		optionValues11105 = null;
		optionNames11147 = null;
		optionValues11147 = null;
		optionNames11135 = null;
		optionValues11135 = null;
		optionNames11141 = null;
		optionValues11141 = null;
		optionNames11143 = null;
		optionValues11143 = null;
		optionNames11149 = null;
		optionValues11149 = null;
		optionNames11151 = null;
		optionValues11151 = null;
		optionNames11165 = null;
		optionValues11165 = null;
		optionNames11125 = null;
		optionValues11125 = null;
		optionNames11927 = null;
		optionValues11927 = null;
		optionNames11917 = null;
		optionValues11917 = null;
		optionNames11909 = null;
		optionValues11909 = null;
		optionNames11913 = null;
		optionValues11913 = null;
		optionNames11907 = null;
		optionValues11907 = null;
		optionNames11137 = null;
		optionValues11137 = null;
		optionNames12075 = null;
		optionValues12075 = null;
	}

	@Override
	public void populateMenu(Menu menu) {
	}

	@Override
	public void onMenuSelected(int n) {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void handleError(Exception exception) {
	}

	public static String lastAccount;
	public static String lastPassword;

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

	@Override
	public void handleResponseData(ResponsePacket response) {
		DataPacket[] packets = response.getEntrustments();
		if (response.getMagic() == -1369){
		}else if (packets == null) {
			if (response.getMagic() == 0){
			Toast localToast = Toast.makeText(this,
					"　　连接失败，请重试!", 0);
			localToast.setGravity(17, 0, 0);
			localToast.show();
			TradeSession.setLoginInfo(null);
		   }
		} else {
			String resultString = PacketReader.toText(packets[0].getData());
			TradeResult tradeResult = TradeResult.parse(packets[0].getData());
			String msg;
			if (response.getMagic() == 2) {
				if (!tradeResult.isSuccess()) {
					msg=tradeResult.getMessage();
					Toast localToast1 = Toast.makeText(this,
							msg, 0);
					localToast1.setGravity(17, 0, 0);
					localToast1.show();
					TradeSession.setLoginInfo(null);
					return;
				}
				TradeSession.loggedIn = true;
				TradeState.position = 0;
				startScreen(TradeMenu.class);
				finish();
				if (parentWindow != null)
					parentWindow.finish();
				TradeTimeoutWatcher.getInstance().start(this);
			}
			if(response.getMagic() == 0) {
				if (!tradeResult.isSuccess()) {
					msg=tradeResult.getMessage();
					Toast localToast = Toast.makeText(this,
							msg, 0);
					localToast.setGravity(17, 0, 0);
					localToast.show();
					TradeSession.setLoginInfo(null);
				} else {
					GlobalState.nowMillis = System.currentTimeMillis();
					GlobalState.lastPollTime = System.currentTimeMillis();
					TradeSession.setLoginInfo(new TradeResult(
							null).put("21010", tradeResult.get(0, "21010"))
							.put("1205", "13")
							.put("1207", tradeResult.get(0, "1207"))
							.put("1203",
									TradeDatabase.branches[GlobalState.selectedPosition][0])
							.put("1005", tradeResult.get(0, "1005"))
							.put("1016", tradeResult.get(0, "1016"))
							.put("1030", passwordEdit.getText().toString()));
					TradeSession.setMaxAccounts(tradeResult.get(0, "1215"),
							tradeResult.get(0, "1216"));

					lastAccount = accountEdit.getText().toString();
					lastPassword = passwordEdit.getText().toString();
					departCode = tradeResult.get(0, "1005");
					String value = tradeResult.get(0, "1322");
					if ((value != null) && (!value.equals("")))
						maxRecords = Integer.parseInt(value);

					value = tradeResult.get(0, "1329");
					if ((value != null) && (!TradeDatabase.branchFlag.equals(value))) {
						TradeDatabase storage = new TradeDatabase(
								getApplication());
						storage.close();
						TradeDatabase.branchFlag = value;
						storage.save(29);
						storage.close();
					}

					String optionString = tradeResult.get(0, "1331");
					if ((optionString == null) || (optionString.length() == 0))
						pendingStockQuery = true;
					else if (!optionString.substring(1, 2).equals("1")) {
						// 使用本地保存的配置
						for (int i = 0; i < TradeDatabase.permissionIds.length; i++) {
							String key = TradeDatabase.permissionIds[i];
							String[] valueNames = TradeDatabase.permissionLabels[i];
							String[] valueValues = TradeDatabase.permissionValues[i];
							if (key.equals("11133")) {
								optionNames11133 = valueNames;
								optionValues11133 = valueValues;
							} else if (key.equals("11105")) {
								optionNames11105 = valueNames;
								optionValues11105 = valueValues;
							} else if (key.equals("11147")) {
								optionNames11147 = valueNames;
								optionValues11147 = valueValues;
							} else if (key.equals("11135")) {
								optionNames11135 = valueNames;
								optionValues11135 = valueValues;
							} else if (key.equals("11141")) {
								optionNames11141 = valueNames;
								optionValues11141 = valueValues;
							} else if (key.equals("11143")) {
								optionNames11143 = valueNames;
								optionValues11143 = valueValues;
							} else if (key.equals("11149")) {
								optionNames11149 = valueNames;
								optionValues11149 = valueValues;
							} else if (key.equals("11151")) {
								optionNames11151 = valueNames;
								optionValues11151 = valueValues;
							} else if (key.equals("11165")) {
								optionNames11165 = valueNames;
								optionValues11165 = valueValues;
							} else if (key.equals("11125")) {
								optionNames11125 = valueNames;
								optionValues11125 = valueValues;
							} else if (key.equals("11927")) {
								optionNames11927 = valueNames;
								optionValues11927 = valueValues;
							} else if (key.equals("11917")) {
								optionNames11917 = valueNames;
								optionValues11917 = valueValues;
							} else if (key.equals("11909")) {
								optionNames11909 = valueNames;
								optionValues11909 = valueValues;
							} else if (key.equals("11913")) {
								optionNames11913 = valueNames;
								optionValues11913 = valueValues;
							} else if (key.equals("11907")) {
								optionNames11907 = valueNames;
								optionValues11907 = valueValues;
							} else if (key.equals("11137")) {
								optionNames11137 = valueNames;
								optionValues11137 = valueValues;
							} else if (key.equals("12075")) {
								optionNames12075 = valueNames;
								optionValues12075 = valueValues;
							}
						}
						int i2 = resultString.indexOf("\u000121000=");
						int minRightsLength = 0;
						if (i2 != -1) {
							i2 += 7;
							i2 = resultString.indexOf("\u000121000=", i2) + 7;
							int terminator = resultString
									.indexOf("\u0001", i2);
							if ((terminator == -1) || (terminator <= i2))
								minRightsLength = 0;
							else
								minRightsLength = BitmapLoader
										.parseIntSafe(
												resultString.substring(i2,
														terminator)
														.trim());
						} else {
							minRightsLength = 0;
						}
						minRightsLength = boundedCount(minRightsLength,
								tradeResult.getRowCount() - 1);
						String[][] rightsArray = (String[][]) Array
								.newInstance(String.class, new int[] {
										minRightsLength, 2 });
						for (int j = 0; j < minRightsLength; j += 1) {
							rightsArray[j][0] = tradeResult.get(j + 1,
									"1021");
							rightsArray[j][1] = tradeResult.get(j + 1,
									"1019");
						}
						TradeSession.accounts = rightsArray;
						if (account == null) {
							String accType = accountTypes[selectedAccountIndex][0];
							String accNo = accountEdit.getText().toString();
							boolean found = false;
							for (int k = 0; k < TradeDatabase.accountHistory.length; k++) {
								if ((accType.equals(TradeDatabase.accountHistory[k][0]))
										&& (accNo.equals(TradeDatabase.accountHistory[k][1]))
										&& (departCode
												.equals(TradeDatabase.accountHistory[k][2]))) {
									found = true;
									break;
								}
							}
							if (!found) {
								String history[][] = new String[TradeDatabase.accountHistory.length + 1][];
								System.arraycopy(TradeDatabase.accountHistory, 0, history, 0,
										TradeDatabase.accountHistory.length);
								history[history.length - 1] = new String[] {
										accType, accNo, departCode };
								TradeDatabase.accountHistory = history;
								configStore.save(25);
							}
							pendingSessionQuery = true;
							return;
						}
						TradeSession.loggedIn = true;
						TradeState.position = 0;
						startScreen(TradeMenu.class);
						finish();
						if (parentWindow != null)
							parentWindow.finish();
						TradeTimeoutWatcher.getInstance().start(this);
					} else {
						//配置文件更新
						int firstIndex = resultString.indexOf("\u000121000=");
						int requestLen = 0;
						if (firstIndex != -1) {
							firstIndex += 7;
							firstIndex = resultString.indexOf("\u000121000=",
									firstIndex) + 7;
							int terminator = resultString
									.indexOf("\u0001", firstIndex);
							if ((terminator == -1) || (terminator <= firstIndex))
								requestLen = 0;
							else
								requestLen = BitmapLoader
										.parseIntSafe(
												resultString.substring(firstIndex,
														terminator)
														.trim());
						} else {
							requestLen = 0;
						}
						int i = 0;
						requestLen = boundedCount(requestLen,
								tradeResult.getRowCount() - 1);
						int totalOptions = tradeResult.getRowCount() - requestLen - 1;
						TradeDatabase.permissionIds = new String[totalOptions];
						TradeDatabase.permissionLabels = new String[totalOptions][];
						TradeDatabase.permissionValues = new String[totalOptions][];
						while (i < totalOptions) {
							String stringTemp = tradeResult.get(
									i + requestLen + 1, "1326");
							int Length = stringTemp.indexOf(",");
							String key = stringTemp.substring(0, Length);
							stringTemp = stringTemp.substring(Length + 1);
							Length = stringTemp.indexOf(",");
							int valuesLen = Integer.parseInt(stringTemp
									.substring(0, Length));
							stringTemp = stringTemp.substring(Length + 1);
							valuesLen = boundedCount(valuesLen, stringTemp.length());
							String[] valueNames = new String[valuesLen];
							String[] valueValues = new String[valuesLen];
							for (int z = 0; z < valuesLen; z++) {
								int valNamePos = stringTemp.indexOf("=");
								int valValPos = stringTemp.indexOf(":");
								int nextNamePos = stringTemp.indexOf(",");
								valueNames[z] = "";
								valueValues[z] = "";
								valueValues[z] = stringTemp.substring(0,
										valNamePos);
								valueNames[z] = stringTemp.substring(
										valNamePos + 1, valValPos);
								stringTemp = stringTemp
										.substring(nextNamePos + 1);
							}

							if (key.equals("11133")) {
								optionNames11133 = valueNames;
								optionValues11133 = valueValues;
							} else if (key.equals("11105")) {
								optionNames11105 = valueNames;
								optionValues11105 = valueValues;
							} else if (key.equals("11147")) {
								optionNames11147 = valueNames;
								optionValues11147 = valueValues;
							} else if (key.equals("11135")) {
								optionNames11135 = valueNames;
								optionValues11135 = valueValues;
							} else if (key.equals("11141")) {
								optionNames11141 = valueNames;
								optionValues11141 = valueValues;
							} else if (key.equals("11143")) {
								optionNames11143 = valueNames;
								optionValues11143 = valueValues;
							} else if (key.equals("11149")) {
								optionNames11149 = valueNames;
								optionValues11149 = valueValues;
							} else if (key.equals("11151")) {
								optionNames11151 = valueNames;
								optionValues11151 = valueValues;
							} else if (key.equals("11165")) {
								optionNames11165 = valueNames;
								optionValues11165 = valueValues;
							} else if (key.equals("11125")) {
								optionNames11125 = valueNames;
								optionValues11125 = valueValues;
							} else if (key.equals("11927")) {
								optionNames11927 = valueNames;
								optionValues11927 = valueValues;
							} else if (key.equals("11917")) {
								optionNames11917 = valueNames;
								optionValues11917 = valueValues;
							} else if (key.equals("11909")) {
								optionNames11909 = valueNames;
								optionValues11909 = valueValues;
							} else if (key.equals("11913")) {
								optionNames11913 = valueNames;
								optionValues11913 = valueValues;
							} else if (key.equals("11907")) {
								optionNames11907 = valueNames;
								optionValues11907 = valueValues;
							} else if (key.equals("11137")) {
								optionNames11137 = valueNames;
								optionValues11137 = valueValues;
							} else if (key.equals("12075")) {
								optionNames12075 = valueNames;
								optionValues12075 = valueValues;
							}
							TradeDatabase.permissionIds[i] = key;
							TradeDatabase.permissionLabels[i] = valueNames;
							TradeDatabase.permissionValues[i] = valueValues;
							i++;
						}
						configStore.save(30);
						configStore.close();
						configStore.save(31);
						configStore.close();
						configStore.save(32);
						configStore.close();
						int i2 = resultString.indexOf("\u000121000=");
						int rightCount = 0;
						if (i2 != -1) {
							i2 += 7;
							i2 = resultString.indexOf("\u000121000=", i2) + 7;
							int terminator = resultString
									.indexOf("\u0001", i2);
							if ((terminator == -1) || (terminator <= i2))
								rightCount = 0;
							else
								rightCount = BitmapLoader
										.parseIntSafe(
												resultString.substring(i2,
														terminator)
														.trim());
						} else {
							rightCount = 0;
						}
						rightCount = boundedCount(rightCount,
								tradeResult.getRowCount() - 1);
						String[][] rightsArray = (String[][]) Array
								.newInstance(String.class, new int[] {
										rightCount, 2 });

						for (int j = 0; j < rightCount; j += 1) {
							rightsArray[j][0] = tradeResult.get(j + 1,
									"1021");
							rightsArray[j][1] = tradeResult.get(j + 1,
									"1019");
						}

						TradeSession.accounts = rightsArray;
						if (account == null) {
							String accType = accountTypes[selectedAccountIndex][0];
							String accNo = accountEdit.getText().toString();
							boolean found = false;
							for (int k = 0; k < TradeDatabase.accountHistory.length; k++) {
								if ((accType.equals(TradeDatabase.accountHistory[k][0]))
										&& (accNo.equals(TradeDatabase.accountHistory[k][1]))
										&& (departCode
												.equals(TradeDatabase.accountHistory[k][2]))) {
									found = true;
									break;
								}
							}
							if (!found) {
								String history[][] = new String[TradeDatabase.accountHistory.length + 1][];
								System.arraycopy(TradeDatabase.accountHistory, 0, history, 0,
										TradeDatabase.accountHistory.length);
								history[history.length - 1] = new String[] {
										accType, accNo, departCode };
								TradeDatabase.accountHistory = history;
								configStore.save(25);
							}
							pendingSessionQuery = true;
							return;
						}
						TradeSession.loggedIn = true;
						TradeState.position = 0;
						startScreen(TradeMenu.class);
						finish();
						if (parentWindow != null)
							parentWindow.finish();
						TradeTimeoutWatcher.getInstance().start(this);
					}
				}
			} else if (response.getMagic() == 3) {
				if (!tradeResult.isSuccess()) {
					pendingCapitalQuery = true;
				} else {
					int responseCount = tradeResult.getRowCount();
					for (int i=0; i < responseCount; i += 1) {
						String stringTemp = tradeResult.get(i, "1326");
						int Length = stringTemp.indexOf(",");
						String key = stringTemp.substring(0, Length);
						stringTemp = stringTemp.substring(Length + 1);
						Length = stringTemp.indexOf(",");
						int valuesLen = Integer.parseInt(stringTemp.substring(0,
								Length));
						stringTemp = stringTemp.substring(Length + 1);
						valuesLen = boundedCount(valuesLen, stringTemp.length());
						String[] valueNames = new String[valuesLen];
						String[] valueValues = new String[valuesLen];
						for (int z = 0; z < valuesLen; z++) {
							int valNamePos = stringTemp.indexOf("=");
							int valValPos = stringTemp.indexOf(":");
							int nextNamePos = stringTemp.indexOf(",");
							valueNames[z] = "";
							valueValues[z] = "";
							valueValues[z] = stringTemp.substring(0, valNamePos);
							valueNames[z] = stringTemp.substring(
									valNamePos + 1, valValPos);
							stringTemp = stringTemp.substring(nextNamePos + 1);
						}
						if (key.equals("11133")) {
							optionNames11133 = valueNames;
							optionValues11133 = valueValues;
						} else if (key.equals("11105")) {
							optionNames11105 = valueNames;
							optionValues11105 = valueValues;
						} else if (key.equals("11147")) {
							optionNames11147 = valueNames;
							optionValues11147 = valueValues;
						} else if (key.equals("11135")) {
							optionNames11135 = valueNames;
							optionValues11135 = valueValues;
						} else if (key.equals("11141")) {
							optionNames11141 = valueNames;
							optionValues11141 = valueValues;
						} else if (key.equals("11143")) {
							optionNames11143 = valueNames;
							optionValues11143 = valueValues;
						} else if (key.equals("11149")) {
							optionNames11149 = valueNames;
							optionValues11149 = valueValues;
						} else if (key.equals("11151")) {
							optionNames11151 = valueNames;
							optionValues11151 = valueValues;
						} else if (key.equals("11165")) {
							optionNames11165 = valueNames;
							optionValues11165 = valueValues;
						} else if (key.equals("11125")) {
							optionNames11125 = valueNames;
							optionValues11125 = valueValues;
						} else if (key.equals("11927")) {
							optionNames11927 = valueNames;
							optionValues11927 = valueValues;
						} else if (key.equals("11917")) {
							optionNames11917 = valueNames;
							optionValues11917 = valueValues;
						} else if (key.equals("11909")) {
							optionNames11909 = valueNames;
							optionValues11909 = valueValues;
						} else if (key.equals("11913")) {
							optionNames11913 = valueNames;
							optionValues11913 = valueValues;
						} else if (key.equals("11907")) {
							optionNames11907 = valueNames;
							optionValues11907 = valueValues;
						} else if (key.equals("11137")) {
							optionNames11137 = valueNames;
							optionValues11137 = valueValues;
						} else if (key.equals("12075")) {
							optionNames12075 = valueNames;
							optionValues12075 = valueValues;
						}
					}
					pendingCapitalQuery = true;
					return;
				}

			} else if (response.getMagic() == 1) {
				if (!tradeResult.isSuccess()) {
					msg=tradeResult.getMessage();
					Toast localToast1 = Toast.makeText(this,msg, 0);
					localToast1.setGravity(17, 0, 0);
					localToast1.show();
				} else {
					int resultCount = tradeResult.getRowCount();
					String[][] accounts = (String[][]) Array.newInstance(
							String.class, new int[] { resultCount, 2 });
					for (int i = 0; i < resultCount; i++) {
						accounts[i][0] = tradeResult.get(i, "1021");
						accounts[i][1] = tradeResult.get(i, "1019");
					}
					TradeSession.accounts = accounts;
					if (account == null) {
						String accType = accountTypes[selectedAccountIndex][0];
						String accNo = accountEdit.getText().toString();
						boolean found = false;
						for (int k = 0; k < TradeDatabase.accountHistory.length; k++) {
							if ((accType.equals(TradeDatabase.accountHistory[k][0]))
									&& (accNo.equals(TradeDatabase.accountHistory[k][1]))
									&& (departCode.equals(TradeDatabase.accountHistory[k][2]))) {
								found = true;
								break;
							}
						}
						if (!found) {
							String history[][] = new String[TradeDatabase.accountHistory.length + 1][];
							System.arraycopy(TradeDatabase.accountHistory, 0, history, 0,
									TradeDatabase.accountHistory.length);
							history[history.length - 1] = new String[] {
									accType, accNo, departCode };
							TradeDatabase.accountHistory = history;
							configStore.save(25);
						}
						pendingSessionQuery = true;
						return;
					}
					TradeSession.loggedIn = true;
					TradeState.position = 0;
					startScreen(TradeMenu.class);
					finish();
					if (parentWindow != null) {
						parentWindow.finish();
					}
					TradeTimeoutWatcher.getInstance().start(this);
					return;
				}
			} else if (response.getMagic() == 4) {
				if (!tradeResult.isSuccess()) {
					String[] listsNo = new String[accountTypes.length];
					for (int t = 0; t < accountTypes.length; t++) {
						listsNo[t] = accountTypes[t][1];
					}
					accountSpinner.setPrompt("请选择一种帐户类型");
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this, android.R.layout.simple_spinner_item, listsNo);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					accountSpinner.setAdapter(adapter);
					accountSpinner.setVisibility(1);
					accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(
								AdapterView<?> paramAnonymousAdapterView,
								View paramAnonymousView,
								int paramAnonymousInt, long paramAnonymousLong) {
							
							NBSEventTraceEngine.onItemSelectedEnter(paramAnonymousView, paramAnonymousInt,
									this);
							selectedAccountIndex = paramAnonymousInt;
							fillAccountField(0, selectedAccountIndex);
							
							NBSEventTraceEngine.onItemSelectedExit();
						}

						@Override
						public void onNothingSelected(
								AdapterView<?> paramAnonymousAdapterView) {
						}
					});
				} else {
					int count = tradeResult.getRowCount();
					if (count <= 0) {
						String[] lists = new String[accountTypes.length];
						for (int s = 0; s < accountTypes.length; s++) {
							lists[s] = accountTypes[s][1];
						}
						accountSpinner.setPrompt("请选择一种帐户类型");
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								this, android.R.layout.simple_spinner_item,
								lists);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						accountSpinner.setAdapter(adapter);
						accountSpinner.setVisibility(1);
						accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(
									AdapterView<?> paramAnonymousAdapterView,
									View paramAnonymousView,
									int paramAnonymousInt, long paramAnonymousLong) {
								NBSEventTraceEngine.onItemSelectedEnter(paramAnonymousView, paramAnonymousInt,
										this);
								selectedAccountIndex = paramAnonymousInt;
								fillAccountField(0, selectedAccountIndex);
								NBSEventTraceEngine.onItemSelectedExit();

							}

							@Override
							public void onNothingSelected(
									AdapterView<?> paramAnonymousAdapterView) {
							}
						});
						return;
					}
					String[] types = new String[count];
					for (int i = 0; i < count; i++)
						types[i] = tradeResult.get(i, "1021");
					accountTypes = TradeSession.buildAccountTypes(types);
					String[] displayArray = new String[accountTypes.length];
					for (int i = 0; i < accountTypes.length; i += 1) {
						displayArray[i] = accountTypes[i][1];
					}
					accountSpinner.setPrompt("请选择一种帐户类型");
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this, android.R.layout.simple_spinner_item,
							displayArray);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					accountSpinner.setAdapter(adapter);
					accountSpinner.setVisibility(1);
					accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(
								AdapterView<?> paramAnonymousAdapterView,
								View paramAnonymousView, int paramAnonymousInt,
								long paramAnonymousLong) {
							NBSEventTraceEngine.onItemSelectedEnter(paramAnonymousView, paramAnonymousInt,
									this);
							selectedAccountIndex = paramAnonymousInt;
							fillAccountField(0, selectedAccountIndex);
							NBSEventTraceEngine.onItemSelectedExit();
						}

						@Override
						public void onNothingSelected(
								AdapterView<?> paramAnonymousAdapterView) {
						}
					});
					return;

				}
			}
		}

	}

	public void showLoginHint(int type) {
		Toast localToast;
		if (type == 0) {
			localToast = Toast.makeText(
					this, "　　交易帐号、交易密码都必须填写。", 0);
			localToast.setGravity(17, 0, 0);
			localToast.show();
			return;
		} else {
			localToast = Toast.makeText(this, "　　正在登录，请稍候……", 0);
			localToast.setGravity(17, 0, 0);
			localToast.show();
			return;
		}
	}

	private static int boundedCount(int count, int max) {
		return Math.max(0, Math.min(count, max));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
		if (keyCode == 4) {
			finish();
		}
		return false;
	}

	@Override
	public void refreshData() {
		if (pendingCapitalQuery) {
			requestCapitalInfo();
			pendingCapitalQuery = false;
		}
		if (pendingSessionQuery) {
			requestSessionQuery();
			pendingSessionQuery = false;
		}
		if (pendingStockQuery) {
			requestStockList();
			pendingStockQuery = false;
		}
	}

}
