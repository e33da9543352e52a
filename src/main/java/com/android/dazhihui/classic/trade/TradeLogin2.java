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
    public void initLayout() {
        this.dbHelper = new TradeDatabase(this);
        this.dbHelper.close();
        this.screenId = 3002;
        UrlRouter.logDebug("Network.sSerTradeIP:" + NetConfig.tradeAddress);
        Bundle bundle = getIntent().getExtras();
        this.departCode = bundle.getString("depart");
        this.departName = bundle.getString("depart_hz");
        initViews();
        ((RelativeLayout) findViewById(R.id.table_center)).addView((RelativeLayout) inflateView(R.layout.account_login_layout2));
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
        this.nameEdit.setText(TradeSession.getEntrustName());
        this.departEdit.setText(this.departName);
        this.currentTypeCode = TradeDatabase.branches[GlobalState.selectedPosition][0];
        this.currentTypeName = TradeDatabase.branches[GlobalState.selectedPosition][1];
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
                int typePos = TradeLogin2.this.typeSpinner.getSelectedItemPosition();
                if (TradeLogin2.this.typeCodes == null || typePos < 0) {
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
        DataPacket[] packets = {new DataPacket(tradeResult.toBytes())};
        sendRequestWithId(new RequestPacket(packets, 21000, this.screenId), 4);
        requestInFlight = true;
    }

    private void requestLogin() {
        String obj = this.marketEdit.getText().toString();
        String obj2 = this.passwordEdit.getText().toString();
        String str = TradeDatabase.branchFlag;
        if (!TradeDatabase.currentEntrustName.equals(this.nameEdit.getText().toString())) {
            str = "";
        }
        TradeResult put = new TradeResult("11100").put("1205", "13").put("1203", TradeDatabase.branches[GlobalState.selectedPosition][0]).put("1016", this.accountInput == null ? obj : this.accountInput).put("1019", this.accountInput != null ? this.accountInput : obj).put("1005", this.departCode == null ? "" : this.departCode).put("1030", obj2).put("1325", "17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075").put("1329", str).put("1330", "1").put("1021", this.typeCodes[this.typeSpinner.getSelectedItemPosition()]);
        DataPacket[] packets = {new DataPacket(put.toBytes())};
        sendRequestWithId(new RequestPacket(packets, 21000, this.screenId), 0);
        requestInFlight = true;
    }

    public void requestEntrustLimit() {
        TradeResult put = TradeSession.newRequest("11154").put("1206", "0").put("1277", "40");
        DataPacket[] packets = {new DataPacket(put.toBytes())};
        sendRequestWithId(new RequestPacket(packets, 21000, this.screenId), 1);
    }

    public void requestAccountQuery() {
        this.marketEdit.getText().toString();
        TradeResult put = new TradeResult("13006").put("2002", TradeDatabase.branches[GlobalState.selectedPosition][0]).put("2007", TradeDatabase.branches[GlobalState.selectedPosition][1]).put("1021", this.typeTable[this.selectedTypeIndex][0]).put("1016", this.accountInput == null ? defaultAccount : this.accountInput).put("1019", this.accountInput == null ? defaultAccount : this.accountInput).put("1005", this.departCode);
        DataPacket[] packets = {new DataPacket(put.toBytes())};
        sendRequestWithId(new RequestPacket(packets, 21000, this.screenId), 2);
    }

    public void requestBankStatus() {
        clearTradeLogin1Cache();
        TradeResult put = TradeSession.newRequest("12064").put("1325", "17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075");
        DataPacket[] packets = {new DataPacket(put.toBytes())};
        sendRequestWithId(new RequestPacket(packets, 21000, this.screenId), 3);
    }

    public void clearTradeLogin1Cache() {
        TradeLogin1.dataValues11133 = null;
        TradeLogin1.dataLabels11133 = null;
        TradeLogin1.dataValues11105 = null;
        TradeLogin1.dataLabels11105 = null;
        TradeLogin1.dataValues11147 = null;
        TradeLogin1.dataLabels11147 = null;
        TradeLogin1.dataValues11135 = null;
        TradeLogin1.dataLabels11135 = null;
        TradeLogin1.dataValues11141 = null;
        TradeLogin1.dataLabels11141 = null;
        TradeLogin1.dataValues11143 = null;
        TradeLogin1.dataLabels11143 = null;
        TradeLogin1.dataValues11149 = null;
        TradeLogin1.dataLabels11149 = null;
        TradeLogin1.dataValues11151 = null;
        TradeLogin1.dataLabels11151 = null;
        TradeLogin1.dataValues11165 = null;
        TradeLogin1.dataLabels11165 = null;
        TradeLogin1.dataValues11125 = null;
        TradeLogin1.dataLabels11125 = null;
        TradeLogin1.dataValues11927 = null;
        TradeLogin1.dataLabels11927 = null;
        TradeLogin1.dataValues11917 = null;
        TradeLogin1.dataLabels11917 = null;
        TradeLogin1.dataValues11909 = null;
        TradeLogin1.dataLabels11909 = null;
        TradeLogin1.dataValues11913 = null;
        TradeLogin1.dataLabels11913 = null;
        TradeLogin1.dataValues11907 = null;
        TradeLogin1.dataLabels11907 = null;
        TradeLogin1.dataValues11137 = null;
        TradeLogin1.dataLabels11137 = null;
        TradeLogin1.dataValues12075 = null;
        TradeLogin1.dataLabels12075 = null;
    }

    @Override
    public void handleResponseData(ResponsePacket responsePacket) {
        DataPacket[] entrustments = responsePacket.getEntrustments();
        if (responsePacket.getMagic() == -1369) {
            return;
        }
        if (entrustments == null) {
            if (responsePacket.getMagic() == 0) {
                Toast makeText = Toast.makeText(this, "　　连接失败，请重试!", 0);
                makeText.setGravity(17, 0, 0);
                makeText.show();
                TradeSession.setLoginInfo((TradeResult) null);
                return;
            }
            return;
        }
        if (responsePacket.getMagic() == 6) {
            PacketReader packetReader2 = new PacketReader(entrustments[0].getData());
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
                if (!DataPacket.bytesEqual(readBytes, CryptoUtil.decrypt(readBytes2, digest))) {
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
                    DataPacket.setKey(digest, readInt);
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
        String readType = PacketReader.toText(entrustments[0].getData());
        TradeResult parse = TradeResult.parse(entrustments[0].getData());
        if (responsePacket.getMagic() == 4) {
            if (!parse.isSuccess()) {
                Toast makeText3 = Toast.makeText(this, parse.getMessage(), 0);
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
            int recordCount = parse.getRowCount();
            this.typeCodes = new String[recordCount];
            this.typeNames = new String[recordCount];
            for (int i4 = 0; i4 < recordCount; i4++) {
                this.typeCodes[i4] = parse.get(i4, "1021");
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
            int recordCount2 = parse.getRowCount();
            for (int i5 = 0; i5 < recordCount2; i5++) {
                // field layout: code,count,label=value:...,label=value:...
                String field = parse.get(i5, "1326");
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
                    TradeLogin1.dataValues11133 = strArr2;
                    TradeLogin1.dataLabels11133 = strArr3;
                } else if (substring.equals("11105")) {
                    TradeLogin1.dataValues11105 = strArr2;
                    TradeLogin1.dataLabels11105 = strArr3;
                } else if (substring.equals("11147")) {
                    TradeLogin1.dataValues11147 = strArr2;
                    TradeLogin1.dataLabels11147 = strArr3;
                } else if (substring.equals("11135")) {
                    TradeLogin1.dataValues11135 = strArr2;
                    TradeLogin1.dataLabels11135 = strArr3;
                } else if (substring.equals("11141")) {
                    TradeLogin1.dataValues11141 = strArr2;
                    TradeLogin1.dataLabels11141 = strArr3;
                } else if (substring.equals("11143")) {
                    TradeLogin1.dataValues11143 = strArr2;
                    TradeLogin1.dataLabels11143 = strArr3;
                } else if (substring.equals("11149")) {
                    TradeLogin1.dataValues11149 = strArr2;
                    TradeLogin1.dataLabels11149 = strArr3;
                } else if (substring.equals("11151")) {
                    TradeLogin1.dataValues11151 = strArr2;
                    TradeLogin1.dataLabels11151 = strArr3;
                } else if (substring.equals("11165")) {
                    TradeLogin1.dataValues11165 = strArr2;
                    TradeLogin1.dataLabels11165 = strArr3;
                } else if (substring.equals("11125")) {
                    TradeLogin1.dataValues11125 = strArr2;
                    TradeLogin1.dataLabels11125 = strArr3;
                } else if (substring.equals("11927")) {
                    TradeLogin1.dataValues11927 = strArr2;
                    TradeLogin1.dataLabels11927 = strArr3;
                } else if (substring.equals("11917")) {
                    TradeLogin1.dataValues11917 = strArr2;
                    TradeLogin1.dataLabels11917 = strArr3;
                } else if (substring.equals("11909")) {
                    TradeLogin1.dataValues11909 = strArr2;
                    TradeLogin1.dataLabels11909 = strArr3;
                } else if (substring.equals("11913")) {
                    TradeLogin1.dataValues11913 = strArr2;
                    TradeLogin1.dataLabels11913 = strArr3;
                } else if (substring.equals("11907")) {
                    TradeLogin1.dataValues11907 = strArr2;
                    TradeLogin1.dataLabels11907 = strArr3;
                } else if (substring.equals("11137")) {
                    TradeLogin1.dataValues11137 = strArr2;
                    TradeLogin1.dataLabels11137 = strArr3;
                } else if (substring.equals("12075")) {
                    TradeLogin1.dataValues12075 = strArr2;
                    TradeLogin1.dataLabels12075 = strArr3;
                }
            }
            this.hasFuturesData = true;
        }
        if (responsePacket.getMagic() == 0) {
            if (!parse.isSuccess()) {
                Toast makeText4 = Toast.makeText(this, parse.getMessage(), 0);
                makeText4.setGravity(17, 0, 0);
                makeText4.show();
                TradeSession.setLoginInfo((TradeResult) null);
                return;
            }
            GlobalState.nowMillis = System.currentTimeMillis();
            GlobalState.lastPollTime = System.currentTimeMillis();
            TradeSession.setLoginInfo(new TradeResult((String) null).put("21010", parse.get(0, "21010")).put("1205", "13").put("1207", parse.get(0, "1207")).put("1203", TradeDatabase.branches[GlobalState.selectedPosition][0]).put("1005", parse.get(0, "1005")).put("1016", parse.get(0, "1016")).put("1030", this.passwordEdit.getText().toString()));
            TradeSession.setMaxAccounts(parse.get(0, "1215"), parse.get(0, "1216"));
            TradeLogin1.accountNo = this.marketEdit.getText().toString();
            TradeLogin1.password = this.passwordEdit.getText().toString();
            this.departCode = parse.get(0, "1005");
            String field2 = parse.get(0, "1322");
            if (!(field2 == null || field2.equals(""))) {
                sessionType = Integer.parseInt(field2);
            }
            String field3 = parse.get(0, "1329");
            if (!(field3 == null || TradeDatabase.branchFlag.equals(field3))) {
                TradeDatabase tradeDatabase = new TradeDatabase(getApplication());
                tradeDatabase.close();
                TradeDatabase.branchFlag = field3;
                tradeDatabase.save(29);
                tradeDatabase.close();
            }
            String field4 = parse.get(0, "1331");
            if (field4 != null && field4.length() != 0) {
                if (!field4.substring(1, 2).equals("1")) {
                    for (int i7 = 0; i7 < TradeDatabase.permissionIds.length; i7++) {
                        String str = TradeDatabase.permissionIds[i7];
                        String[] strArr4 = TradeDatabase.permissionValues[i7];
                        String[] strArr5 = TradeDatabase.permissionLabels[i7];
                        if (str.equals("11133")) {
                            TradeLogin1.dataValues11133 = strArr4;
                            TradeLogin1.dataLabels11133 = strArr5;
                        } else if (str.equals("11105")) {
                            TradeLogin1.dataValues11105 = strArr4;
                            TradeLogin1.dataLabels11105 = strArr5;
                        } else if (str.equals("11147")) {
                            TradeLogin1.dataValues11147 = strArr4;
                            TradeLogin1.dataLabels11147 = strArr5;
                        } else if (str.equals("11135")) {
                            TradeLogin1.dataValues11135 = strArr4;
                            TradeLogin1.dataLabels11135 = strArr5;
                        } else if (str.equals("11141")) {
                            TradeLogin1.dataValues11141 = strArr4;
                            TradeLogin1.dataLabels11141 = strArr5;
                        } else if (str.equals("11143")) {
                            TradeLogin1.dataValues11143 = strArr4;
                            TradeLogin1.dataLabels11143 = strArr5;
                        } else if (str.equals("11149")) {
                            TradeLogin1.dataValues11149 = strArr4;
                            TradeLogin1.dataLabels11149 = strArr5;
                        } else if (str.equals("11151")) {
                            TradeLogin1.dataValues11151 = strArr4;
                            TradeLogin1.dataLabels11151 = strArr5;
                        } else if (str.equals("11165")) {
                            TradeLogin1.dataValues11165 = strArr4;
                            TradeLogin1.dataLabels11165 = strArr5;
                        } else if (str.equals("11125")) {
                            TradeLogin1.dataValues11125 = strArr4;
                            TradeLogin1.dataLabels11125 = strArr5;
                        } else if (str.equals("11927")) {
                            TradeLogin1.dataValues11927 = strArr4;
                            TradeLogin1.dataLabels11927 = strArr5;
                        } else if (str.equals("11917")) {
                            TradeLogin1.dataValues11917 = strArr4;
                            TradeLogin1.dataLabels11917 = strArr5;
                        } else if (str.equals("11909")) {
                            TradeLogin1.dataValues11909 = strArr4;
                            TradeLogin1.dataLabels11909 = strArr5;
                        } else if (str.equals("11913")) {
                            TradeLogin1.dataValues11913 = strArr4;
                            TradeLogin1.dataLabels11913 = strArr5;
                        } else if (str.equals("11907")) {
                            TradeLogin1.dataValues11907 = strArr4;
                            TradeLogin1.dataLabels11907 = strArr5;
                        } else if (str.equals("11137")) {
                            TradeLogin1.dataValues11137 = strArr4;
                            TradeLogin1.dataLabels11137 = strArr5;
                        } else if (str.equals("12075")) {
                            TradeLogin1.dataValues12075 = strArr4;
                            TradeLogin1.dataLabels12075 = strArr5;
                        }
                    }
                    int indexOf6 = readType.indexOf("\u000121000=");
                    int parseInt;
                    if (indexOf6 != -1) {
                        int i8 = indexOf6 + 7;
                        int indexOf7 = readType.indexOf("\u000121000=", i8) + 7;
                        int indexOf8 = readType.indexOf("\u0001", indexOf7);
                        parseInt = (indexOf8 == -1 || indexOf8 <= indexOf7) ? 0 : BitmapLoader.parseIntSafe(readType.substring(indexOf7, indexOf8).trim());
                    } else {
                        parseInt = 0;
                    }
                    parseInt = boundedCount(parseInt, parse.getRowCount() - 1);
                    int[] iArr2 = {parseInt, 3};
                    String strArr6[][] = (String[][]) Array.newInstance(String.class, iArr2);
                    for (int i9 = 0; i9 < parseInt; i9++) {
                        strArr6[i9][0] = parse.get(i9 + 1, "1021");
                        strArr6[i9][1] = parse.get(i9 + 1, "1019");
                    }
                    TradeSession.accounts = strArr6;
                    saveAccountRecord();
                    TradeDatabase.currentEntrustName = this.nameEdit.getText().toString();
                    this.dbHelper.save(34);
                    this.dbHelper.close();
                    TradeSession.loggedIn = true;
                    TradeState.position = 0;
                    startScreen(TradeMenuNew.class);
                    finish();
                    finishScreenById(30021);
                    finishScreenById(3003);
                    finishScreenById(3004);
                    finishScreenById(30023);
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
                        accountCount = (indexOf11 == -1 || indexOf11 <= indexOf10) ? 0 : BitmapLoader.parseIntSafe(readType.substring(indexOf10, indexOf11).trim());
                    } else {
                        accountCount = 0;
                    }
                    accountCount = boundedCount(accountCount, parse.getRowCount() - 1);
                    int tableCount = Math.max(0, parse.getRowCount() - accountCount - 1);
                    TradeDatabase.permissionIds = new String[tableCount];
                    TradeDatabase.permissionValues = new String[tableCount][];
                    TradeDatabase.permissionLabels = new String[tableCount][];
                    for (int i11 = 0; i11 < tableCount; i11++) {
                        String tableField = parse.get(i11 + accountCount + 1, "1326");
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
                            TradeLogin1.dataValues11133 = tableValues;
                            TradeLogin1.dataLabels11133 = tableLabels;
                        } else if (tableCode.equals("11105")) {
                            TradeLogin1.dataValues11105 = tableValues;
                            TradeLogin1.dataLabels11105 = tableLabels;
                        } else if (tableCode.equals("11147")) {
                            TradeLogin1.dataValues11147 = tableValues;
                            TradeLogin1.dataLabels11147 = tableLabels;
                        } else if (tableCode.equals("11135")) {
                            TradeLogin1.dataValues11135 = tableValues;
                            TradeLogin1.dataLabels11135 = tableLabels;
                        } else if (tableCode.equals("11141")) {
                            TradeLogin1.dataValues11141 = tableValues;
                            TradeLogin1.dataLabels11141 = tableLabels;
                        } else if (tableCode.equals("11143")) {
                            TradeLogin1.dataValues11143 = tableValues;
                            TradeLogin1.dataLabels11143 = tableLabels;
                        } else if (tableCode.equals("11149")) {
                            TradeLogin1.dataValues11149 = tableValues;
                            TradeLogin1.dataLabels11149 = tableLabels;
                        } else if (tableCode.equals("11151")) {
                            TradeLogin1.dataValues11151 = tableValues;
                            TradeLogin1.dataLabels11151 = tableLabels;
                        } else if (tableCode.equals("11165")) {
                            TradeLogin1.dataValues11165 = tableValues;
                            TradeLogin1.dataLabels11165 = tableLabels;
                        } else if (tableCode.equals("11125")) {
                            TradeLogin1.dataValues11125 = tableValues;
                            TradeLogin1.dataLabels11125 = tableLabels;
                        } else if (tableCode.equals("11927")) {
                            TradeLogin1.dataValues11927 = tableValues;
                            TradeLogin1.dataLabels11927 = tableLabels;
                        } else if (tableCode.equals("11917")) {
                            TradeLogin1.dataValues11917 = tableValues;
                            TradeLogin1.dataLabels11917 = tableLabels;
                        } else if (tableCode.equals("11909")) {
                            TradeLogin1.dataValues11909 = tableValues;
                            TradeLogin1.dataLabels11909 = tableLabels;
                        } else if (tableCode.equals("11913")) {
                            TradeLogin1.dataValues11913 = tableValues;
                            TradeLogin1.dataLabels11913 = tableLabels;
                        } else if (tableCode.equals("11907")) {
                            TradeLogin1.dataValues11907 = tableValues;
                            TradeLogin1.dataLabels11907 = tableLabels;
                        } else if (tableCode.equals("11137")) {
                            TradeLogin1.dataValues11137 = tableValues;
                            TradeLogin1.dataLabels11137 = tableLabels;
                        } else if (tableCode.equals("12075")) {
                            TradeLogin1.dataValues12075 = tableValues;
                            TradeLogin1.dataLabels12075 = tableLabels;
                        }
                        TradeDatabase.permissionIds[i11] = tableCode;
                        TradeDatabase.permissionValues[i11] = tableValues;
                        TradeDatabase.permissionLabels[i11] = tableLabels;
                    }
                    this.dbHelper.save(30);
                    this.dbHelper.close();
                    this.dbHelper.save(31);
                    this.dbHelper.close();
                    this.dbHelper.save(32);
                    this.dbHelper.close();
                    int[] iArr4 = {accountCount, 2};
                    String[][] accountRows = (String[][]) Array.newInstance(String.class, iArr4);
                    for (int i13 = 0; i13 < accountCount; i13++) {
                        accountRows[i13][0] = parse.get(i13 + 1, "1021");
                        accountRows[i13][1] = parse.get(i13 + 1, "1019");
                    }
                    TradeSession.accounts = accountRows;
                    saveAccountRecord();
                    TradeDatabase.currentEntrustName = this.nameEdit.getText().toString();
                    this.dbHelper.save(34);
                    this.dbHelper.close();
                    TradeSession.loggedIn = true;
                    TradeState.position = 0;
                    startScreen(TradeMenuNew.class);
                    finish();
                    finishScreenById(30021);
                    finishScreenById(3003);
                    finishScreenById(3004);
                    finishScreenById(30023);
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
                Toast makeText5 = Toast.makeText(this, parse.getMessage(), 0);
                makeText5.setGravity(17, 0, 0);
                makeText5.show();
                return;
            }
            int[] iArr3 = {parse.getRowCount(), 2};
            String[][] strArr8 = (String[][]) Array.newInstance(String.class, iArr3);
            for (int i12 = 0; i12 < iArr3[0]; i12++) {
                String field5 = parse.get(i12, "1021");
                String field6 = parse.get(i12, "1019");
                strArr8[i12][0] = field5;
                strArr8[i12][1] = field6;
            }
            TradeSession.accounts = strArr8;
            if (this.accountInput == null) {
                String str2 = this.typeTable[this.selectedTypeIndex][0];
                String charSequence = this.marketEdit.getText().toString();
                boolean z = false;
                for (int i13 = 0; i13 < TradeDatabase.accountHistory.length; i13++) {
                    if (str2.equals(TradeDatabase.accountHistory[i13][0]) && charSequence.equals(TradeDatabase.accountHistory[i13][1]) && this.departCode.equals(TradeDatabase.accountHistory[i13][2])) {
                        z = true;
                        break;
                    }
                }
                if (!z) {
                    String[][] strArr9 = new String[(TradeDatabase.accountHistory.length + 1)][];
                    System.arraycopy(TradeDatabase.accountHistory, 0, strArr9, 0, TradeDatabase.accountHistory.length);
                    strArr9[strArr9.length - 1] = new String[]{str2, charSequence, this.departCode};
                    TradeDatabase.accountHistory = strArr9;
                    this.dbHelper.save(25);
                }
                this.needBankQuery = true;
            } else {
                saveAccountRecord();
                TradeDatabase.currentEntrustName = this.nameEdit.getText().toString();
                this.dbHelper.save(34);
                this.dbHelper.close();
                TradeSession.loggedIn = true;
                TradeState.position = 0;
                startScreen(TradeMenuNew.class);
                finish();
                finishScreenById(30021);
                finishScreenById(3003);
                finishScreenById(3004);
                finishScreenById(30023);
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
        int[] dims = {TradeDatabase.accounts.length, 3};
        String[][] strArr = (String[][]) Array.newInstance(String.class, dims);
        for (int i = 0; i < strArr.length; i++) {
            if (str.equals(TradeDatabase.accounts[i][0]) && str2.equals(TradeDatabase.accounts[i][2])) {
                strArr[0] = TradeDatabase.accounts[i];
            }
        }
        int i2 = 1;
        for (int i3 = 0; i3 < strArr.length; i3++) {
            if (!str.equals(TradeDatabase.accounts[i3][0]) || !str2.equals(TradeDatabase.accounts[i3][2])) {
                strArr[i2] = TradeDatabase.accounts[i3];
                i2++;
            }
        }
        TradeDatabase.accounts = strArr;
        tradeDatabase.save(39);
        tradeDatabase.close();
    }

    public void saveAccountRecord() {
        if (TradeDatabase.accounts != null) {
            int i = 0;
            while (true) {
                if (i >= TradeDatabase.accounts.length) {
                    TradeDatabase tradeDatabase = new TradeDatabase(this);
                    tradeDatabase.close();
                    ArrayList arrayList = new ArrayList();
                    for (int i2 = 0; i2 < TradeDatabase.accounts.length; i2++) {
                        arrayList.add(TradeDatabase.accounts[i2]);
                    }
                    int[] iArr = {arrayList.size() + 1, 6};
                    TradeDatabase.accounts = (String[][]) Array.newInstance(String.class, iArr);
                    for (int i3 = 0; i3 < arrayList.size() + 1; i3++) {
                        if (i3 == 0) {
                            TradeDatabase.accounts[i3][0] = this.nameEdit.getText().toString();
                            TradeDatabase.accounts[i3][1] = this.departCode;
                            TradeDatabase.accounts[i3][2] = this.marketEdit.getText().toString();
                            TradeDatabase.accounts[i3][3] = this.typeCodes[this.typeSpinner.getSelectedItemPosition()];
                            TradeDatabase.accounts[i3][4] = this.departName;
                            TradeDatabase.accounts[i3][5] = this.typeNames[this.typeSpinner.getSelectedItemPosition()];
                        } else {
                            TradeDatabase.accounts[i3] = (String[]) arrayList.get(i3 - 1);
                        }
                    }
                    tradeDatabase.save(39);
                    tradeDatabase.close();
                    return;
                }
                String obj = this.nameEdit.getText().toString();
                if (this.marketEdit.getText().toString().equals(TradeDatabase.accounts[i][2]) && obj.equals(TradeDatabase.accounts[i][0])) {
                    removeAccountRecord(TradeDatabase.accounts[i][0], TradeDatabase.accounts[i][2]);
                    return;
                }
                i++;
            }
        } else {
            TradeDatabase tradeDatabase2 = new TradeDatabase(this);
            tradeDatabase2.close();
            int[] iArr2 = {1, 6};
            TradeDatabase.accounts = (String[][]) Array.newInstance(String.class, iArr2);
            TradeDatabase.accounts[0][0] = this.nameEdit.getText().toString();
            TradeDatabase.accounts[0][1] = this.departCode;
            TradeDatabase.accounts[0][2] = this.marketEdit.getText().toString();
            TradeDatabase.accounts[0][3] = this.typeCodes[this.typeSpinner.getSelectedItemPosition()];
            TradeDatabase.accounts[0][4] = this.departName;
            TradeDatabase.accounts[0][5] = this.typeNames[this.typeSpinner.getSelectedItemPosition()];
            tradeDatabase2.save(39);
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
            showPopup();
            return false;
        } else if (i != 84) {
            return super.onKeyDown(i, keyEvent);
        } else {
            startScreen(SearchStockScreen.class);
            return super.onKeyDown(i, keyEvent);
        }
    }

    @Override
    public void refreshData() {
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
    public void showPopup() {
        setPopupData(GlobalState.screenWidth, (int) (2 * GlobalState.menuItemHeight * GlobalState.density) + 1, this.requestManager);
        super.showPopup();
    }

    @Override
    public void onPopupItemClick(int i) {
        switch (i) {
            case 0:
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                startScreenWithBundle(StockListScreen.class, bundle);
                return;
            case 1:
                GlobalState.isLoggedIn = false;
                if (((int) ((GlobalState.readTime >>> 13) & 1)) == 1) {
                    GlobalState.isLoggedIn = true;
                }
                Bundle bundle2 = new Bundle();
                if (GlobalState.warningEnabled && GlobalState.isLoggedIn) {
                    bundle2.putInt("screenId", 1001);
                } else if (!GlobalState.warningEnabled && GlobalState.isLoggedIn) {
                    bundle2.putInt("screenId", 1003);
                } else if (GlobalState.warningEnabled && !GlobalState.isLoggedIn) {
                    bundle2.putInt("screenId", 1004);
                } else {
                    bundle2.putInt("screenId", 1002);
                }
                startScreenWithBundle(DecisionSystem.class, bundle2);
                return;
            case 2:
                Bundle bundle3 = new Bundle();
                bundle3.putInt("screenId", 4052);
                startScreenWithBundle(FiveMinuteListScreen.class, bundle3);
                return;
            case 3:
                Bundle bundle4 = new Bundle();
                bundle4.putInt("screenId", 4100);
                bundle4.putInt("datakey", 3001);
                startScreenWithBundle(MyFutruesScreen.class, bundle4);
                return;
            case 4:
                Bundle bundle5 = new Bundle();
                bundle5.putInt("screenId", 2601);
                bundle5.putBoolean("isStock", true);
                startScreenWithBundle(FundListScreen.class, bundle5);
                return;
            case 5:
                if (UrlRouter.isFeatureAllowed(1, this)) {
                    Bundle bundle6 = new Bundle();
                    bundle6.putInt("screenId", 20109);
                    startScreenWithBundle(WorldMarketScreen.class, bundle6);
                    return;
                }
                return;
            case 6:
                startScreen(HKMarketScreen.class);
                return;
            case 7:
                Bundle bundle7 = new Bundle();
                bundle7.putInt("screenId", 20013);
                startScreenWithBundle(BondScreen.class, bundle7);
                return;
            default:
                return;
        }
    }

    @Override
    public void populateMenu(Menu menu) {
    }

    @Override
    public void onMenuSelected(int i) {
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void handleError(Exception exc) {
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
