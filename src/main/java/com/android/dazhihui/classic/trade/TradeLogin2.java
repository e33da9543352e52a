package com.android.dazhihui.classic.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.android.dazhihui.classic.trade.protocol.CryptoUtil;
import com.android.dazhihui.classic.trade.protocol.DataPacket;
import com.android.dazhihui.classic.trade.protocol.Md5Digest;
import com.android.dazhihui.classic.trade.protocol.PacketReader;
import com.android.dazhihui.classic.trade.protocol.TradeResult;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.android.dazhihui.classic.trade.protocol.TradeTimeoutWatcher;
import com.android.dazhihui.classic.util.BitmapLoader;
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

import java.lang.reflect.Array;
import java.util.ArrayList;

@NBSInstrumented
public class TradeLogin2 extends WindowsManager implements TraceFieldInterface {
    private static WindowsManager parentManager;
    public static String defaultAccount = null;
    public static int sessionType = -1;
    ScrollView scrollView;
    private int selectedTypeIndex;
    private TradeDatabase dbHelper;
    private Button submitButton;
    private EditText nameEdit;
    private EditText departEdit;
    private Spinner typeSpinner;
    private EditText marketEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private Button deleteButton;
    private TaskBar taskBar;
    private BottomButton bottomButton;
    private TitleView titleView;
    private byte[] sessionKey;
    private String[] typeCodes;
    private String[] typeNames;
    private String loginName = null;
    private String accountInput = null;
    private String departCode = "";
    private String departName = "";
    private String[][] typeTable = {new String[]{"0", "资金帐户"}, new String[]{"1", "客户号"}, new String[]{"3", "上海A股"}, new String[]{"5", "上海B股"}, new String[]{"2", "深圳A股"}, new String[]{"4", "深圳B股"}, new String[]{"9", "A股特别转让"}, new String[]{"10", "B股特别转让"}};
    private String[] typeNameList = {"资金帐户", "客户号", "上海A股", "上海B股", "深圳A股", "深圳B股", "A股特别转让", "B股特别转让"};
    private String[] typeCodeList = {"0", "1", "3", "5", "2", "4", "9", "10"};
    private boolean hasFuturesData = false;
    private boolean needBankQuery = false;
    private boolean needSecurityQuery = false;
    private String currentTypeCode = "";
    private String currentTypeName = "";
    private boolean reconnectPending = false;
    private GridIconAdapter requestManager = null;
    private boolean requestInFlight = false;

    public String getTypeName(String key) {
        for (int i = 0; i < this.typeTable.length; i++) {
            if (this.typeTable[i][0].equals(key) || this.typeTable[i][1].equals(key)) {
                return this.typeTable[i][1];
            }
        }
        return "无";
    }

    public static void setParentManager(WindowsManager map) {
        parentManager = map;
    }

    public void initViews() {
        setContentView(R.layout.framemain_layout);
        this.titleView = (TitleView) findViewById(R.id.mainmenu_upbar);
        this.titleView.setTitle("委托登录");
        this.taskBar = (TaskBar) findViewById(R.id.mainmenu_btnbar);
        this.taskBar.setLeftId(14);
        this.taskBar.setRightId(5);
        this.bottomButton = (BottomButton) findViewById(R.id.mainmenu_button);
        this.bottomButton.setSelectedIndex(3);
    }

    @Override
    public void initData() {
        this.dbHelper = new TradeDatabase(this);
        this.dbHelper.close();
        this.screenId = 3002;
        UrlRouter.logDebug("Network.sSerTradeIP:" + NetConfig.tradeServerIp);
        Bundle bundle = getIntent().getExtras();
        this.departCode = bundle.getString("depart");
        this.departName = bundle.getString("depart_hz");
        initViews();
        ((RelativeLayout) findViewById(R.id.table_center)).addView((RelativeLayout) inflateLayout(R.layout.account_login_layout2));
        this.scrollView = (ScrollView) findViewById(R.id.scrollView_table_center);
        setFatherLayout(findViewById(R.id.mainmenu_layout));
        this.requestManager = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS_ALT, MenuConfig.MENU_TITLES);
        this.nameEdit = (EditText) findViewById(R.id.entrust_name);
        this.departEdit = (EditText) findViewById(R.id.accountlogin_depart);
        this.marketEdit = (EditText) findViewById(R.id.accountlogin_sp1);
        this.typeSpinner = (Spinner) findViewById(R.id.accountlogin_type);
        this.passwordEdit = (EditText) findViewById(R.id.accountlogin_password);
        this.loginButton = (Button) findViewById(R.id.accountlogin_denglu_button);
        this.deleteButton = (Button) findViewById(R.id.accountlogin_shanchu_button);
        this.typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                NBSEventTraceEngine.onItemSelectedEnter(view, i, this);
                TradeLogin2.this.passwordEdit.setText("");
                String obj = ((TextView) view).getText().toString();
                if ("上海A股".equals(obj)) {
                    TradeLogin2.this.marketEdit.setText("A");
                } else if ("上海B股".equals(obj)) {
                    TradeLogin2.this.marketEdit.setText("C");
                } else {
                    TradeLogin2.this.marketEdit.setText("");
                }
                NBSEventTraceEngine.onItemSelectedExit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        this.nameEdit.setText(TradeSession.getDefaultAccount());
        this.departEdit.setText(this.departName);
        this.currentTypeCode = TradeDatabase.accountTypes[GlobalState.accountTypeIndex][0];
        this.currentTypeName = TradeDatabase.accountTypes[GlobalState.accountTypeIndex][1];
        requestAccountTypes();
        this.submitButton = (Button) findViewById(R.id.accountlogin_button3);
        this.submitButton.setFocusable(true);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                if (TradeLogin2.this.marketEdit.getText().toString().length() == 0 || TradeLogin2.this.passwordEdit.getText().toString().length() == 0) {
                    TradeLogin2.this.showErrorToast(0);
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                TradeLogin2.this.showErrorToast(6);
                TradeLogin2.this.accountInput = TradeLogin2.this.marketEdit.getText().toString();
                ((InputMethodManager) TradeLogin2.this.getSystemService("input_method")).hideSoftInputFromWindow(TradeLogin2.this.passwordEdit.getWindowToken(), 0);
                TradeLogin2.this.requestLogin();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public void requestAccountTypes() {
        TradeResult tradeResult = new TradeResult("12010").put("1205", "13").put("1208", "0");
        DataPacket[] packets = {new DataPacket(tradeResult.build())};
        sendRequest(new RequestPacket(packets, 21000, this.screenId), 4);
        requestInFlight = true;
    }

    private void requestLogin() {
        String obj = this.marketEdit.getText().toString();
        String obj2 = this.passwordEdit.getText().toString();
        String str = TradeDatabase.sessionTag;
        if (!TradeDatabase.lastAccount.equals(this.nameEdit.getText().toString())) {
            str = "";
        }
        TradeResult put = new TradeResult("11100").put("1205", "13").put("1203", TradeDatabase.accountTypes[GlobalState.accountTypeIndex][0]).put("1016", this.accountInput == null ? obj : this.accountInput).put("1019", this.accountInput != null ? this.accountInput : obj).put("1005", this.departCode == null ? "" : this.departCode).put("1030", obj2).put("1325", "17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075").put("1329", str).put("1330", "1").put("1021", this.typeCodes[this.typeSpinner.getSelectedItemPosition()]);
        DataPacket[] packets = {new DataPacket(put.build())};
        sendRequest(new RequestPacket(packets, 21000, this.screenId), 0);
        requestInFlight = true;
    }

    public void requestEntrustLimit() {
        TradeResult put = TradeSession.createRequest("11154").put("1206", "0").put("1277", "40");
        DataPacket[] packets = {new DataPacket(put.build())};
        sendRequest(new RequestPacket(packets, 21000, this.screenId), 1);
    }

    public void requestAccountQuery() {
        this.marketEdit.getText().toString();
        TradeResult put = new TradeResult("13006").put("2002", TradeDatabase.accountTypes[GlobalState.accountTypeIndex][0]).put("2007", TradeDatabase.accountTypes[GlobalState.accountTypeIndex][1]).put("1021", this.typeTable[this.selectedTypeIndex][0]).put("1016", this.accountInput == null ? defaultAccount : this.accountInput).put("1019", this.accountInput == null ? defaultAccount : this.accountInput).put("1005", this.departCode);
        DataPacket[] packets = {new DataPacket(put.build())};
        sendRequest(new RequestPacket(packets, 21000, this.screenId), 2);
    }

    public void requestBankStatus() {
        clearTradeLogin1Cache();
        TradeResult put = TradeSession.createRequest("12064").put("1325", "17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075");
        DataPacket[] packets = {new DataPacket(put.build())};
        sendRequest(new RequestPacket(packets, 21000, this.screenId), 3);
    }

    public void clearTradeLogin1Cache() {
        TradeLogin1.values11133 = null;
        TradeLogin1.labels11133 = null;
        TradeLogin1.values11105 = null;
        TradeLogin1.labels11105 = null;
        TradeLogin1.values11147 = null;
        TradeLogin1.labels11147 = null;
        TradeLogin1.values11135 = null;
        TradeLogin1.labels11135 = null;
        TradeLogin1.values11141 = null;
        TradeLogin1.labels11141 = null;
        TradeLogin1.values11143 = null;
        TradeLogin1.labels11143 = null;
        TradeLogin1.values11149 = null;
        TradeLogin1.labels11149 = null;
        TradeLogin1.values11151 = null;
        TradeLogin1.labels11151 = null;
        TradeLogin1.values11165 = null;
        TradeLogin1.labels11165 = null;
        TradeLogin1.values11125 = null;
        TradeLogin1.labels11125 = null;
        TradeLogin1.values11927 = null;
        TradeLogin1.labels11927 = null;
        TradeLogin1.values11917 = null;
        TradeLogin1.labels11917 = null;
        TradeLogin1.values11909 = null;
        TradeLogin1.labels11909 = null;
        TradeLogin1.values11913 = null;
        TradeLogin1.labels11913 = null;
        TradeLogin1.values11907 = null;
        TradeLogin1.labels11907 = null;
        TradeLogin1.values11137 = null;
        TradeLogin1.labels11137 = null;
        TradeLogin1.values12075 = null;
        TradeLogin1.labels12075 = null;
    }

    @Override
    public void handleResponse(ResponsePacket responsePacket) {
        DataPacket[] entrustments = responsePacket.getEntrustments();
        if (responsePacket.getMagic() == -1369) {
            return;
        }
        if (entrustments == null) {
            if (responsePacket.getMagic() == 0) {
                Toast makeText = Toast.makeText(this, "　　连接失败，请重试!", 0);
                makeText.setGravity(17, 0, 0);
                makeText.show();
                TradeSession.setLastResult((TradeResult) null);
                return;
            }
            return;
        }
        if (responsePacket.getMagic() == 6) {
            PacketReader packetReader2 = new PacketReader(entrustments[0].getPayload());
            boolean readBoolean = packetReader2.readBoolean();
            byte[] readBytes = packetReader2.readBytes(16);
            byte[] readBytes2 = packetReader2.readBytes(16);
            int readInt = packetReader2.readInt();
            if (readBoolean) {
                byte[] bytes = this.currentTypeName.getBytes();
                byte[] bArr = new byte[(readBytes.length + bytes.length + this.sessionKey.length)];
                System.arraycopy(readBytes, 0, bArr, 0, readBytes.length);
                System.arraycopy(bytes, 0, bArr, readBytes.length, bytes.length);
                System.arraycopy(this.sessionKey, 0, bArr, readBytes.length + bytes.length, this.sessionKey.length);
                byte[] digest = Md5Digest.digest(bArr);
                if (!DataPacket.compareDigest(readBytes, CryptoUtil.decrypt(readBytes2, digest))) {
                    new AlertDialog.Builder(this).setTitle("　　通信密码错误。").setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            TradeSession.logout(TradeLogin2.this);
                            TradeLogin2.this.finish();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            TradeSession.logout(TradeLogin2.this);
                            TradeLogin2.this.finish();
                        }
                    }).show();
                } else {
                    DataPacket.applyCounter(digest, readInt);
                    Toast makeText2 = Toast.makeText(this, "　　与服务器握手成功...", 0);
                    makeText2.setGravity(17, 0, 0);
                    makeText2.show();
                }
            } else {
                new AlertDialog.Builder(this).setTitle("验证失败").setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        TradeSession.logout(TradeLogin2.this);
                        TradeLogin2.this.finish();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        TradeSession.logout(TradeLogin2.this);
                        TradeLogin2.this.finish();
                    }
                }).show();
            }
        }
        String readType = PacketReader.readType(entrustments[0].getPayload());
        TradeResult parse = TradeResult.parse(entrustments[0].getPayload());
        if (responsePacket.getMagic() == 4) {
            if (!parse.isSuccess()) {
                Toast makeText3 = Toast.makeText(this, parse.getErrorMessage(), 0);
                makeText3.setGravity(17, 0, 0);
                makeText3.show();
                this.typeCodes = new String[this.typeCodeList.length];
                this.typeNames = new String[this.typeNameList.length];
                this.typeCodes = this.typeCodeList;
                this.typeNames = this.typeNameList;
                ArrayAdapter arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.typeNames);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                this.typeSpinner.setAdapter(arrayAdapter);
                return;
            }
            int recordCount = parse.getRecordCount();
            this.typeCodes = new String[recordCount];
            this.typeNames = new String[recordCount];
            for (int i4 = 0; i4 < recordCount; i4++) {
                this.typeCodes[i4] = parse.getField(i4, "1021");
                this.typeNames[i4] = getTypeName(this.typeCodes[i4]);
            }
            ArrayAdapter arrayAdapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.typeNames);
            arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.typeSpinner.setAdapter(arrayAdapter2);
        }
        if (responsePacket.getMagic() == 3) {
            if (!parse.isSuccess()) {
                this.hasFuturesData = true;
                return;
            }
            int recordCount2 = parse.getRecordCount();
            for (int i5 = 0; i5 < recordCount2; i5++) {
                // field layout: code,count,label=value:...,label=value:...
                String field = parse.getField(i5, "1326");
                int indexOf = field.indexOf(",");
                String substring = field.substring(0, indexOf);
                String substring2 = field.substring(indexOf + 1);
                int indexOf2 = substring2.indexOf(",");
                String substring3 = substring2.substring(indexOf2 + 1);
                int parseInt2 = boundedCount(Integer.parseInt(substring2.substring(0, indexOf2)), substring3.length());
                String[] strArr2 = new String[parseInt2];
                String[] strArr3 = new String[parseInt2];
                for (int i6 = 0; i6 < parseInt2; i6++) {
                    int indexOf3 = substring3.indexOf("=");
                    int indexOf4 = substring3.indexOf(":");
                    int indexOf5 = substring3.indexOf(",");
                    strArr2[i6] = "";
                    strArr3[i6] = "";
                    String substring4 = substring3.substring(0, indexOf3);
                    strArr2[i6] = substring3.substring(indexOf3 + 1, indexOf4);
                    strArr3[i6] = substring4;
                    substring3 = substring3.substring(indexOf5 + 1);
                }
                if (substring.equals("11133")) {
                    TradeLogin1.values11133 = strArr2;
                    TradeLogin1.labels11133 = strArr3;
                } else if (substring.equals("11105")) {
                    TradeLogin1.values11105 = strArr2;
                    TradeLogin1.labels11105 = strArr3;
                } else if (substring.equals("11147")) {
                    TradeLogin1.values11147 = strArr2;
                    TradeLogin1.labels11147 = strArr3;
                } else if (substring.equals("11135")) {
                    TradeLogin1.values11135 = strArr2;
                    TradeLogin1.labels11135 = strArr3;
                } else if (substring.equals("11141")) {
                    TradeLogin1.values11141 = strArr2;
                    TradeLogin1.labels11141 = strArr3;
                } else if (substring.equals("11143")) {
                    TradeLogin1.values11143 = strArr2;
                    TradeLogin1.labels11143 = strArr3;
                } else if (substring.equals("11149")) {
                    TradeLogin1.values11149 = strArr2;
                    TradeLogin1.labels11149 = strArr3;
                } else if (substring.equals("11151")) {
                    TradeLogin1.values11151 = strArr2;
                    TradeLogin1.labels11151 = strArr3;
                } else if (substring.equals("11165")) {
                    TradeLogin1.values11165 = strArr2;
                    TradeLogin1.labels11165 = strArr3;
                } else if (substring.equals("11125")) {
                    TradeLogin1.values11125 = strArr2;
                    TradeLogin1.labels11125 = strArr3;
                } else if (substring.equals("11927")) {
                    TradeLogin1.values11927 = strArr2;
                    TradeLogin1.labels11927 = strArr3;
                } else if (substring.equals("11917")) {
                    TradeLogin1.values11917 = strArr2;
                    TradeLogin1.labels11917 = strArr3;
                } else if (substring.equals("11909")) {
                    TradeLogin1.values11909 = strArr2;
                    TradeLogin1.labels11909 = strArr3;
                } else if (substring.equals("11913")) {
                    TradeLogin1.values11913 = strArr2;
                    TradeLogin1.labels11913 = strArr3;
                } else if (substring.equals("11907")) {
                    TradeLogin1.values11907 = strArr2;
                    TradeLogin1.labels11907 = strArr3;
                } else if (substring.equals("11137")) {
                    TradeLogin1.values11137 = strArr2;
                    TradeLogin1.labels11137 = strArr3;
                } else if (substring.equals("12075")) {
                    TradeLogin1.values12075 = strArr2;
                    TradeLogin1.labels12075 = strArr3;
                }
            }
            this.hasFuturesData = true;
        }
        if (responsePacket.getMagic() == 0) {
            if (!parse.isSuccess()) {
                Toast makeText4 = Toast.makeText(this, parse.getErrorMessage(), 0);
                makeText4.setGravity(17, 0, 0);
                makeText4.show();
                TradeSession.setLastResult((TradeResult) null);
                return;
            }
            GlobalState.nowMillis = System.currentTimeMillis();
            GlobalState.lastPollTime = System.currentTimeMillis();
            TradeSession.setLastResult(new TradeResult((String) null).put("21010", parse.getField(0, "21010")).put("1205", "13").put("1207", parse.getField(0, "1207")).put("1203", TradeDatabase.accountTypes[GlobalState.accountTypeIndex][0]).put("1005", parse.getField(0, "1005")).put("1016", parse.getField(0, "1016")).put("1030", this.passwordEdit.getText().toString()));
            TradeSession.setSession(parse.getField(0, "1215"), parse.getField(0, "1216"));
            TradeLogin1.loginAccount = this.marketEdit.getText().toString();
            TradeLogin1.loginPassword = this.passwordEdit.getText().toString();
            this.departCode = parse.getField(0, "1005");
            String field2 = parse.getField(0, "1322");
            if (!(field2 == null || field2.equals(""))) {
                sessionType = Integer.parseInt(field2);
            }
            String field3 = parse.getField(0, "1329");
            if (!(field3 == null || TradeDatabase.sessionTag.equals(field3))) {
                TradeDatabase tradeDatabase = new TradeDatabase(getApplication());
                tradeDatabase.close();
                TradeDatabase.sessionTag = field3;
                tradeDatabase.runTask(29);
                tradeDatabase.close();
            }
            String field4 = parse.getField(0, "1331");
            if (field4 != null && field4.length() != 0) {
                if (!field4.substring(1, 2).equals("1")) {
                    for (int i7 = 0; i7 < TradeDatabase.cachedCodes.length; i7++) {
                        String str = TradeDatabase.cachedCodes[i7];
                        String[] strArr4 = TradeDatabase.cachedValues[i7];
                        String[] strArr5 = TradeDatabase.cachedLabels[i7];
                        if (str.equals("11133")) {
                            TradeLogin1.values11133 = strArr4;
                            TradeLogin1.labels11133 = strArr5;
                        } else if (str.equals("11105")) {
                            TradeLogin1.values11105 = strArr4;
                            TradeLogin1.labels11105 = strArr5;
                        } else if (str.equals("11147")) {
                            TradeLogin1.values11147 = strArr4;
                            TradeLogin1.labels11147 = strArr5;
                        } else if (str.equals("11135")) {
                            TradeLogin1.values11135 = strArr4;
                            TradeLogin1.labels11135 = strArr5;
                        } else if (str.equals("11141")) {
                            TradeLogin1.values11141 = strArr4;
                            TradeLogin1.labels11141 = strArr5;
                        } else if (str.equals("11143")) {
                            TradeLogin1.values11143 = strArr4;
                            TradeLogin1.labels11143 = strArr5;
                        } else if (str.equals("11149")) {
                            TradeLogin1.values11149 = strArr4;
                            TradeLogin1.labels11149 = strArr5;
                        } else if (str.equals("11151")) {
                            TradeLogin1.values11151 = strArr4;
                            TradeLogin1.labels11151 = strArr5;
                        } else if (str.equals("11165")) {
                            TradeLogin1.values11165 = strArr4;
                            TradeLogin1.labels11165 = strArr5;
                        } else if (str.equals("11125")) {
                            TradeLogin1.values11125 = strArr4;
                            TradeLogin1.labels11125 = strArr5;
                        } else if (str.equals("11927")) {
                            TradeLogin1.values11927 = strArr4;
                            TradeLogin1.labels11927 = strArr5;
                        } else if (str.equals("11917")) {
                            TradeLogin1.values11917 = strArr4;
                            TradeLogin1.labels11917 = strArr5;
                        } else if (str.equals("11909")) {
                            TradeLogin1.values11909 = strArr4;
                            TradeLogin1.labels11909 = strArr5;
                        } else if (str.equals("11913")) {
                            TradeLogin1.values11913 = strArr4;
                            TradeLogin1.labels11913 = strArr5;
                        } else if (str.equals("11907")) {
                            TradeLogin1.values11907 = strArr4;
                            TradeLogin1.labels11907 = strArr5;
                        } else if (str.equals("11137")) {
                            TradeLogin1.values11137 = strArr4;
                            TradeLogin1.labels11137 = strArr5;
                        } else if (str.equals("12075")) {
                            TradeLogin1.values12075 = strArr4;
                            TradeLogin1.labels12075 = strArr5;
                        }
                    }
                    int indexOf6 = readType.indexOf("\u000121000=");
                    int parseInt;
                    if (indexOf6 != -1) {
                        int i8 = indexOf6 + 7;
                        int indexOf7 = readType.indexOf("\u000121000=", i8) + 7;
                        int indexOf8 = readType.indexOf("\u0001", indexOf7);
                        parseInt = (indexOf8 == -1 || indexOf8 <= indexOf7) ? 0 : BitmapLoader.parseIntValue(readType.substring(indexOf7, indexOf8).trim());
                    } else {
                        parseInt = 0;
                    }
                    parseInt = boundedCount(parseInt, parse.getRecordCount() - 1);
                    int[] iArr2 = {parseInt, 3};
                    String strArr6[][] = (String[][]) Array.newInstance(String.class, iArr2);
                    for (int i9 = 0; i9 < parseInt; i9++) {
                        strArr6[i9][0] = parse.getField(i9 + 1, "1021");
                        strArr6[i9][1] = parse.getField(i9 + 1, "1019");
                    }
                    TradeSession.accountTable = strArr6;
                    saveAccountRecord();
                    TradeDatabase.lastAccount = this.nameEdit.getText().toString();
                    this.dbHelper.runTask(34);
                    this.dbHelper.close();
                    TradeSession.loggedIn = true;
                    TradeState.mode = 0;
                    openScreen(TradeMenuNew.class);
                    finish();
                    removeScreen(30021);
                    removeScreen(3003);
                    removeScreen(3004);
                    removeScreen(30023);
                    if (parentManager != null) {
                        parentManager.finish();
                    }
                    TradeTimeoutWatcher.getInstance().start(this);
                } else {
                    int indexOf9 = readType.indexOf("\u000121000=");
                    int accountCount;
                    if (indexOf9 != -1) {
                        int i10 = indexOf9 + 7;
                        int indexOf10 = readType.indexOf("\u000121000=", i10) + 7;
                        int indexOf11 = readType.indexOf("\u0001", indexOf10);
                        accountCount = (indexOf11 == -1 || indexOf11 <= indexOf10) ? 0 : BitmapLoader.parseIntValue(readType.substring(indexOf10, indexOf11).trim());
                    } else {
                        accountCount = 0;
                    }
                    accountCount = boundedCount(accountCount, parse.getRecordCount() - 1);
                    int tableCount = Math.max(0, parse.getRecordCount() - accountCount - 1);
                    TradeDatabase.cachedCodes = new String[tableCount];
                    TradeDatabase.cachedValues = new String[tableCount][];
                    TradeDatabase.cachedLabels = new String[tableCount][];
                    for (int i11 = 0; i11 < tableCount; i11++) {
                        String tableField = parse.getField(i11 + accountCount + 1, "1326");
                        int commaIndex = tableField.indexOf(",");
                        String tableCode = tableField.substring(0, commaIndex);
                        String rest = tableField.substring(commaIndex + 1);
                        int commaIndex2 = rest.indexOf(",");
                        String entries = rest.substring(commaIndex2 + 1);
                        int entryCount = boundedCount(Integer.parseInt(rest.substring(0, commaIndex2)), entries.length());
                        String[] tableValues = new String[entryCount];
                        String[] tableLabels = new String[entryCount];
                        for (int i12 = 0; i12 < entryCount; i12++) {
                            int equalsIndex = entries.indexOf("=");
                            int colonIndex = entries.indexOf(":");
                            int nextComma = entries.indexOf(",");
                            tableValues[i12] = "";
                            tableLabels[i12] = "";
                            String label = entries.substring(0, equalsIndex);
                            tableValues[i12] = entries.substring(equalsIndex + 1, colonIndex);
                            tableLabels[i12] = label;
                            entries = entries.substring(nextComma + 1);
                        }
                        if (tableCode.equals("11133")) {
                            TradeLogin1.values11133 = tableValues;
                            TradeLogin1.labels11133 = tableLabels;
                        } else if (tableCode.equals("11105")) {
                            TradeLogin1.values11105 = tableValues;
                            TradeLogin1.labels11105 = tableLabels;
                        } else if (tableCode.equals("11147")) {
                            TradeLogin1.values11147 = tableValues;
                            TradeLogin1.labels11147 = tableLabels;
                        } else if (tableCode.equals("11135")) {
                            TradeLogin1.values11135 = tableValues;
                            TradeLogin1.labels11135 = tableLabels;
                        } else if (tableCode.equals("11141")) {
                            TradeLogin1.values11141 = tableValues;
                            TradeLogin1.labels11141 = tableLabels;
                        } else if (tableCode.equals("11143")) {
                            TradeLogin1.values11143 = tableValues;
                            TradeLogin1.labels11143 = tableLabels;
                        } else if (tableCode.equals("11149")) {
                            TradeLogin1.values11149 = tableValues;
                            TradeLogin1.labels11149 = tableLabels;
                        } else if (tableCode.equals("11151")) {
                            TradeLogin1.values11151 = tableValues;
                            TradeLogin1.labels11151 = tableLabels;
                        } else if (tableCode.equals("11165")) {
                            TradeLogin1.values11165 = tableValues;
                            TradeLogin1.labels11165 = tableLabels;
                        } else if (tableCode.equals("11125")) {
                            TradeLogin1.values11125 = tableValues;
                            TradeLogin1.labels11125 = tableLabels;
                        } else if (tableCode.equals("11927")) {
                            TradeLogin1.values11927 = tableValues;
                            TradeLogin1.labels11927 = tableLabels;
                        } else if (tableCode.equals("11917")) {
                            TradeLogin1.values11917 = tableValues;
                            TradeLogin1.labels11917 = tableLabels;
                        } else if (tableCode.equals("11909")) {
                            TradeLogin1.values11909 = tableValues;
                            TradeLogin1.labels11909 = tableLabels;
                        } else if (tableCode.equals("11913")) {
                            TradeLogin1.values11913 = tableValues;
                            TradeLogin1.labels11913 = tableLabels;
                        } else if (tableCode.equals("11907")) {
                            TradeLogin1.values11907 = tableValues;
                            TradeLogin1.labels11907 = tableLabels;
                        } else if (tableCode.equals("11137")) {
                            TradeLogin1.values11137 = tableValues;
                            TradeLogin1.labels11137 = tableLabels;
                        } else if (tableCode.equals("12075")) {
                            TradeLogin1.values12075 = tableValues;
                            TradeLogin1.labels12075 = tableLabels;
                        }
                        TradeDatabase.cachedCodes[i11] = tableCode;
                        TradeDatabase.cachedValues[i11] = tableValues;
                        TradeDatabase.cachedLabels[i11] = tableLabels;
                    }
                    this.dbHelper.runTask(30);
                    this.dbHelper.close();
                    this.dbHelper.runTask(31);
                    this.dbHelper.close();
                    this.dbHelper.runTask(32);
                    this.dbHelper.close();
                    int[] iArr4 = {accountCount, 2};
                    String[][] accountRows = (String[][]) Array.newInstance(String.class, iArr4);
                    for (int i13 = 0; i13 < accountCount; i13++) {
                        accountRows[i13][0] = parse.getField(i13 + 1, "1021");
                        accountRows[i13][1] = parse.getField(i13 + 1, "1019");
                    }
                    TradeSession.accountTable = accountRows;
                    saveAccountRecord();
                    TradeDatabase.lastAccount = this.nameEdit.getText().toString();
                    this.dbHelper.runTask(34);
                    this.dbHelper.close();
                    TradeSession.loggedIn = true;
                    TradeState.mode = 0;
                    openScreen(TradeMenuNew.class);
                    finish();
                    removeScreen(30021);
                    removeScreen(3003);
                    removeScreen(3004);
                    removeScreen(30023);
                    if (parentManager != null) {
                        parentManager.finish();
                    }
                    TradeTimeoutWatcher.getInstance().start(this);
                }
            } else {
                this.needSecurityQuery = true;
            }
        }
        if (responsePacket.getMagic() == 1) {
            if (!parse.isSuccess()) {
                Toast makeText5 = Toast.makeText(this, parse.getErrorMessage(), 0);
                makeText5.setGravity(17, 0, 0);
                makeText5.show();
                return;
            }
            int[] iArr3 = {parse.getRecordCount(), 2};
            String[][] strArr8 = (String[][]) Array.newInstance(String.class, iArr3);
            for (int i12 = 0; i12 < iArr3[0]; i12++) {
                String field5 = parse.getField(i12, "1021");
                String field6 = parse.getField(i12, "1019");
                strArr8[i12][0] = field5;
                strArr8[i12][1] = field6;
            }
            TradeSession.accountTable = strArr8;
            if (this.accountInput == null) {
                String str2 = this.typeTable[this.selectedTypeIndex][0];
                String charSequence = this.marketEdit.getText().toString();
                boolean z = false;
                for (int i13 = 0; i13 < TradeDatabase.recentAccounts.length; i13++) {
                    if (str2.equals(TradeDatabase.recentAccounts[i13][0]) && charSequence.equals(TradeDatabase.recentAccounts[i13][1]) && this.departCode.equals(TradeDatabase.recentAccounts[i13][2])) {
                        z = true;
                        break;
                    }
                }
                if (!z) {
                    String[][] strArr9 = new String[(TradeDatabase.recentAccounts.length + 1)][];
                    System.arraycopy(TradeDatabase.recentAccounts, 0, strArr9, 0, TradeDatabase.recentAccounts.length);
                    strArr9[strArr9.length - 1] = new String[]{str2, charSequence, this.departCode};
                    TradeDatabase.recentAccounts = strArr9;
                    this.dbHelper.runTask(25);
                }
                this.needBankQuery = true;
            } else {
                saveAccountRecord();
                TradeDatabase.lastAccount = this.nameEdit.getText().toString();
                this.dbHelper.runTask(34);
                this.dbHelper.close();
                TradeSession.loggedIn = true;
                TradeState.mode = 0;
                openScreen(TradeMenuNew.class);
                finish();
                removeScreen(30021);
                removeScreen(3003);
                removeScreen(3004);
                removeScreen(30023);
                if (parentManager != null) {
                    parentManager.finish();
                }
                TradeTimeoutWatcher.getInstance().start(this);
            }
        }
        this.requestInFlight = false;
    }

    private static int boundedCount(int count, int limit) {
        return Math.max(0, Math.min(count, limit));
    }

    public void removeAccountRecord(String str, String str2) {
        TradeDatabase tradeDatabase = new TradeDatabase(this);
        tradeDatabase.close();
        int[] dims = {TradeDatabase.savedAccounts.length, 3};
        String[][] strArr = (String[][]) Array.newInstance(String.class, dims);
        for (int i = 0; i < strArr.length; i++) {
            if (str.equals(TradeDatabase.savedAccounts[i][0]) && str2.equals(TradeDatabase.savedAccounts[i][2])) {
                strArr[0] = TradeDatabase.savedAccounts[i];
            }
        }
        int i2 = 1;
        for (int i3 = 0; i3 < strArr.length; i3++) {
            if (!str.equals(TradeDatabase.savedAccounts[i3][0]) || !str2.equals(TradeDatabase.savedAccounts[i3][2])) {
                strArr[i2] = TradeDatabase.savedAccounts[i3];
                i2++;
            }
        }
        TradeDatabase.savedAccounts = strArr;
        tradeDatabase.runTask(39);
        tradeDatabase.close();
    }

    public void saveAccountRecord() {
        if (TradeDatabase.savedAccounts != null) {
            int i = 0;
            while (true) {
                if (i >= TradeDatabase.savedAccounts.length) {
                    TradeDatabase tradeDatabase = new TradeDatabase(this);
                    tradeDatabase.close();
                    ArrayList arrayList = new ArrayList();
                    for (int i2 = 0; i2 < TradeDatabase.savedAccounts.length; i2++) {
                        arrayList.add(TradeDatabase.savedAccounts[i2]);
                    }
                    int[] iArr = {arrayList.size() + 1, 6};
                    TradeDatabase.savedAccounts = (String[][]) Array.newInstance(String.class, iArr);
                    for (int i3 = 0; i3 < arrayList.size() + 1; i3++) {
                        if (i3 == 0) {
                            TradeDatabase.savedAccounts[i3][0] = this.nameEdit.getText().toString();
                            TradeDatabase.savedAccounts[i3][1] = this.departCode;
                            TradeDatabase.savedAccounts[i3][2] = this.marketEdit.getText().toString();
                            TradeDatabase.savedAccounts[i3][3] = this.typeCodes[this.typeSpinner.getSelectedItemPosition()];
                            TradeDatabase.savedAccounts[i3][4] = this.departName;
                            TradeDatabase.savedAccounts[i3][5] = this.typeNames[this.typeSpinner.getSelectedItemPosition()];
                        } else {
                            TradeDatabase.savedAccounts[i3] = (String[]) arrayList.get(i3 - 1);
                        }
                    }
                    tradeDatabase.runTask(39);
                    tradeDatabase.close();
                    return;
                }
                String obj = this.nameEdit.getText().toString();
                if (this.marketEdit.getText().toString().equals(TradeDatabase.savedAccounts[i][2]) && obj.equals(TradeDatabase.savedAccounts[i][0])) {
                    removeAccountRecord(TradeDatabase.savedAccounts[i][0], TradeDatabase.savedAccounts[i][2]);
                    return;
                }
                i++;
            }
        } else {
            TradeDatabase tradeDatabase2 = new TradeDatabase(this);
            tradeDatabase2.close();
            int[] iArr2 = {1, 6};
            TradeDatabase.savedAccounts = (String[][]) Array.newInstance(String.class, iArr2);
            TradeDatabase.savedAccounts[0][0] = this.nameEdit.getText().toString();
            TradeDatabase.savedAccounts[0][1] = this.departCode;
            TradeDatabase.savedAccounts[0][2] = this.marketEdit.getText().toString();
            TradeDatabase.savedAccounts[0][3] = this.typeCodes[this.typeSpinner.getSelectedItemPosition()];
            TradeDatabase.savedAccounts[0][4] = this.departName;
            TradeDatabase.savedAccounts[0][5] = this.typeNames[this.typeSpinner.getSelectedItemPosition()];
            tradeDatabase2.runTask(39);
            tradeDatabase2.close();
        }
    }

    public void showErrorToast(int i) {
        if (i == 1) {
            Toast makeText = Toast.makeText(this, "  网络连接超时请重试......", 0);
            makeText.setGravity(17, 0, 0);
            makeText.show();
        }
        if (i == 0) {
            Toast makeText2 = Toast.makeText(this, "　　账号密码都必须填写。", 0);
            makeText2.setGravity(17, 0, 0);
            makeText2.show();
        } else if (i == 3) {
            Toast makeText3 = Toast.makeText(this, "　　未读取到服务器IP。", 0);
            makeText3.setGravity(17, 0, 0);
            makeText3.show();
        } else if (i == 6) {
            Toast makeText4 = Toast.makeText(this, "　　正在登录，请稍候……", 0);
            makeText4.setGravity(17, 0, 0);
            makeText4.show();
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (i == 82) {
            onBackAction();
            return false;
        } else if (i != 84) {
            return super.onKeyDown(i, keyEvent);
        } else {
            openScreen(SearchStockScreen.class);
            return super.onKeyDown(i, keyEvent);
        }
    }

    @Override
    public void handlePendingRequests() {
        if (this.reconnectPending) {
            showErrorToast(1);
            this.reconnectPending = false;
        }
        if (this.hasFuturesData) {
            requestEntrustLimit();
            this.hasFuturesData = false;
        }
        if (this.needBankQuery) {
            requestAccountQuery();
            this.needBankQuery = false;
        }
        if (this.needSecurityQuery) {
            requestBankStatus();
            this.needSecurityQuery = false;
        }
    }

    @Override
    public void onBackAction() {
        showPopupMenu(GlobalState.colorC, (int) (2 * GlobalState.colorIndexAlt * GlobalState.scrollSpeed) + 1, this.requestManager);
        super.onBackAction();
    }

    @Override
    public void handleMenuItem(int i) {
        switch (i) {
            case 0:
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                openScreen(StockListScreen.class, bundle);
                return;
            case 1:
                GlobalState.warningMuted = false;
                if (((int) ((GlobalState.readTime >>> 13) & 1)) == 1) {
                    GlobalState.warningMuted = true;
                }
                Bundle bundle2 = new Bundle();
                if (GlobalState.warningEnabled && GlobalState.warningMuted) {
                    bundle2.putInt("screenId", 1001);
                } else if (!GlobalState.warningEnabled && GlobalState.warningMuted) {
                    bundle2.putInt("screenId", 1003);
                } else if (GlobalState.warningEnabled && !GlobalState.warningMuted) {
                    bundle2.putInt("screenId", 1004);
                } else {
                    bundle2.putInt("screenId", 1002);
                }
                openScreen(DecisionSystem.class, bundle2);
                return;
            case 2:
                Bundle bundle3 = new Bundle();
                bundle3.putInt("screenId", 4052);
                openScreen(FiveMinuteListScreen.class, bundle3);
                return;
            case 3:
                Bundle bundle4 = new Bundle();
                bundle4.putInt("screenId", 4100);
                bundle4.putInt("datakey", 3001);
                openScreen(MyFutruesScreen.class, bundle4);
                return;
            case 4:
                Bundle bundle5 = new Bundle();
                bundle5.putInt("screenId", 2601);
                bundle5.putBoolean("isStock", true);
                openScreen(FundListScreen.class, bundle5);
                return;
            case 5:
                if (UrlRouter.isFeatureAllowed(1, this)) {
                    Bundle bundle6 = new Bundle();
                    bundle6.putInt("screenId", 20109);
                    openScreen(WorldMarketScreen.class, bundle6);
                    return;
                }
                return;
            case 6:
                openScreen(HKMarketScreen.class);
                return;
            case 7:
                Bundle bundle7 = new Bundle();
                bundle7.putInt("screenId", 20013);
                openScreen(BondScreen.class, bundle7);
                return;
            default:
                return;
        }
    }

    @Override
    public void initMenu(Menu menu) {
    }

    @Override
    public void onTabSelected(int i) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onRequestError(Exception exc) {
        if (this.requestInFlight) {
            this.reconnectPending = true;
            this.requestInFlight = false;
        }
    }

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
}
