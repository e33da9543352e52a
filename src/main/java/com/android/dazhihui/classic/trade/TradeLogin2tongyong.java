package com.android.dazhihui.classic.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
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
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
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
import com.android.dazhihui.classic.util.RandomIdGenerator;
import com.android.dazhihui.classic.widget.BottomButton;
import com.android.dazhihui.classic.widget.TaskBar;
import com.android.dazhihui.classic.widget.TitleView;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;

@NBSInstrumented
public class TradeLogin2tongyong extends WindowsManager implements TraceFieldInterface {
    public static String[] cachedListD;
    public static String[] cachedListE;
    public static String[] cachedListF;
    public static String[] cachedListG;
    public static String[] cachedListH;
    public static String[] cachedListI;
    public static String[] cachedListJ;
    public static String[] cachedListK;
    public static String[] cachedListL;
    public static String[] cachedListM;
    public static String[] cachedListN;
    public static String[] cachedListO;
    public static String[] cachedListP;
    public static String[] cachedListQ;
    public static String[] cachedListR;
    public static String[] cachedListS;
    public static String[] cachedListAh;
    public static String[] cachedListAi;
    public static String[] cachedListT;
    public static String[] cachedListU;
    public static String[] cachedListV;
    public static String[] cachedListW;
    public static String[] cachedListX;
    public static String[] cachedListY;
    public static String[] cachedListZ;
    public static String[] cachedListAa;
    public static String[] cachedListAb;
    public static String[] cachedListAc;
    public static String[] cachedListAd;
    public static String[] cachedListAe;
    public static String[] cachedListAf;
    public static String[] cachedListAg;
    public static String[] cachedListAj;
    public static String[] cachedListAk;
    public static String savedAccount;
    public static String savedPassword;
    public static int sessionLimit = -1;
    public static Integer resultFlag;
    String[] verifyTypeCodes = null;
    String[] verifyTypeLabels = null;
    private static WindowsManager parentWindow;
    private byte[] sessionKey;
    private String pendingAccount = null;
    private String overrideAccount = null;
    private String departCode = "";
    private String departName = "";
    public String riskDisclosure = "本着对投资者负责的态度,示例公司在此郑重提醒投资者,示例公司手机理财系统是指用户通过无线互联网络,用手机等无线终端进行行情浏览,自行下达证券交易指令,获取成交结果及其他相关资讯的一种服务方式.投资者在得到服务的同时存在以下风险:\n由于无线通信网、互联网上存在恶意攻击、感染病毒的可能性,无线通信网、互联网服务器可能会出现故障及其他不可预测的因素，交易指令可能会出现中断、停顿、延迟、数据错误等情况，行情信息及其他证券信息可能会出现错误或延迟；手机内的证券交易、资讯信息及相关信息可能被他人获知，投资者须谨慎保管手机和信息，如投资者由于丢失或泄露交易密码和资金密码可能导致投资者被仿冒身份从事交易等，由此带来的经济损失的风险；\n投资者的移动通信设备（手机）配置、性能或软件系统与所提供的交易系统不相匹配，无法下达委托或委托失败；\n如投资者不具备一定的网上委托、手机操作经验，可能因操作不当造成委托失败或委托失误；\n由其他不可抗拒原因导致投资者未能完成其移动证券委托指令的风险。\n证券监督管理机关认定的其它风险。\n手机理财仅需要投资者支付移动信号提供商收取的GPRS流量费，（建议客户使用流量包月）软件使用无需再支付使用费。\n本人已经阅读并充分了解上述风险，现申请开通手机理财并自愿承担开通此项业务后因上述风险引致的一切后果。\n";
    private EditText entrustNameEdit;
    private EditText departEdit;
    private EditText accountEdit;
    private Spinner accountTypeSpinner;
    private EditText passwordEdit;
    private Button loginButton;
    private Button deleteButton;
    private Spinner verifyTypeSpinner;
    private EditText verifyInputEdit;
    private Button loginSubmitButton;
    private int randomCode;
    private TextView randomCodeView;
    private String branchCode = "";
    private String branchKey = "";
    private String[] accountTypeCodes;
    private String[] accountTypeNames;
    private TaskBar taskBar;
    private BottomButton bottomButton;
    private TitleView titleView;
    private TradeDatabase tradeStore;
    ScrollView centerScroll;

    private boolean pendingAssetQuery = false;
    private boolean pendingVerifyQuery = false;
    private boolean pendingSecurityQuery = false;

    public static void setParentWindow(WindowsManager parent) {
        parentWindow = parent;
    }

    public void initViews() {
        setContentView(R.layout.framemain_layout);
        titleView = (TitleView) findViewById(R.id.mainmenu_upbar);
        titleView.setTitle("委托登录");
        taskBar = (TaskBar) findViewById(R.id.mainmenu_btnbar);
        taskBar.setLeftId(14);
        taskBar.setRightId(5);
        bottomButton = (BottomButton) findViewById(R.id.mainmenu_button);
    }

    @Override
    public void initLayout() {
        tradeStore = new TradeDatabase(this);
        tradeStore.close();
        screenId = 3002;
        Bundle extras = getIntent().getExtras();
        departCode = extras.getString("depart");
        departName = extras.getString("depart_hz");
        initViews();
        ((RelativeLayout) findViewById(R.id.table_center)).
                addView((RelativeLayout) inflateView(R.layout.account_login_layout2tongyong));
        centerScroll = (ScrollView) findViewById(R.id.scrollView_table_center);
        entrustNameEdit = (EditText) findViewById(R.id.entrust_name);
        departEdit = (EditText) findViewById(R.id.accountlogin_depart);
        accountEdit = (EditText) findViewById(R.id.accountlogin_sp1);
        accountTypeSpinner = (Spinner) findViewById(R.id.accountlogin_type);
        passwordEdit = (EditText) findViewById(R.id.accountlogin_password);
        loginButton = (Button) findViewById(R.id.accountlogin_denglu_button);
        deleteButton = (Button) findViewById(R.id.accountlogin_shanchu_button);
        verifyTypeSpinner = (Spinner) findViewById(R.id.accountlogin_yanzhengfs);
        verifyInputEdit = (EditText) findViewById(R.id.accountlogin_yanzhengsr);
        randomCodeView = (TextView) findViewById(R.id.tl_login);
        accountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                NBSEventTraceEngine.onItemSelectedEnter(view, pos, this);
                String type = ((TextView) view).getText().toString();
                if ("上海A股".equals(type)) {
                    accountEdit.setText("A");
                } else if ("上海B股".equals(type)) {
                    accountEdit.setText("C");
                } else {
                    accountEdit.setText("");
                }
                NBSEventTraceEngine.onItemSelectedExit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        String[][] rows = TradeSession.getVerifyMethods(GlobalState.selectedPosition);
        int length = rows.length;
        verifyTypeLabels = new String[length];
        verifyTypeCodes = new String[length];
        for (int i = 0; i < length; i++) {
            verifyTypeLabels[i] = rows[i][0];
            verifyTypeCodes[i] = rows[i][1];
        }
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, verifyTypeLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        verifyTypeSpinner.setAdapter(adapter);
        verifyTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                NBSEventTraceEngine.onItemSelectedEnter(view, pos, this);
                if (view != null && verifyTypeCodes != null) {
                    if (verifyTypeCodes[pos].equals("b")) {
                        randomCodeView.setVisibility(android.view.View.VISIBLE);
                        randomCode = new RandomIdGenerator().nextRandomId();
                        randomCodeView.setText(String.valueOf(randomCode));
                    } else {
                        randomCodeView.setVisibility(android.view.View.GONE);
                    }
                    if (verifyTypeCodes[pos].equals("n")) {
                        verifyInputEdit.setEnabled(false);
                    } else {
                        verifyInputEdit.setEnabled(true);
                    }
                    NBSEventTraceEngine.onItemSelectedExit();
                    return;
                }
                NBSEventTraceEngine.onItemSelectedExit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        randomCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                randomCode = new RandomIdGenerator().nextRandomId();
                randomCodeView.setText(String.valueOf(randomCode));
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        entrustNameEdit.setText(TradeSession.getEntrustName());
        departEdit.setText(departName);
        branchCode = TradeDatabase.branches[GlobalState.selectedPosition][0];
        branchKey = TradeDatabase.branches[GlobalState.selectedPosition][1];
        requestBranchInfo();
        loginSubmitButton = (Button) findViewById(R.id.accountlogin_button3);
        loginSubmitButton.setFocusable(true);
        loginSubmitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (passwordEdit.getText().toString().length() == 0) {
                    showLoginHint(LOGIN_HINT_MISSING_FIELDS);
                    NBSEventTraceEngine.onClickEventExit();
                } else if (accountTypeCodes == null || accountTypeSpinner.getSelectedItemPosition() < 0) {
                    NBSEventTraceEngine.onClickEventExit();
                } else {
                    String verifyCode = "";
                    if (verifyTypeCodes != null && verifyTypeCodes.length > 0 && verifyTypeCodes[verifyTypeSpinner.getSelectedItemPosition()].equals("b")) {
                        verifyCode = String.valueOf(randomCode);
                    } else {
                        verifyCode = verifyInputEdit.getText().toString();
                    }
                    if (verifyCode.equals(verifyInputEdit.getText().toString())) {
                        showLoginHint(LOGIN_HINT_CONNECTING);
                        overrideAccount = accountEdit.getText().toString();
                        sendLoginRequest();
                        NBSEventTraceEngine.onClickEventExit();
                    } else {
                        randomCode = new RandomIdGenerator().nextRandomId();
                        randomCodeView.setText(String.valueOf(randomCode));
                        showLoginHint(LOGIN_HINT_VERIFY_DIFF);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }
            }
        });
    }

    public void requestBranchInfo() {
        sendRequestWithId(new RequestPacket(new DataPacket[]{
                new DataPacket(new TradeResult("12010").put("1205", "13").put("1208", "0").toBytes())
        }, 21000, screenId), 4);
    }

    private void sendForcedLogin() {
        String account = accountEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        TradeResult request = new TradeResult("12120").put("1205", "13").put("1203", TradeDatabase.branches[GlobalState.selectedPosition][0]).put("1016", overrideAccount != null ? overrideAccount : account).put("1005", departCode == null ? "" : departCode).put("1030", password).put("1207", "0");
        sendRequestWithId(new RequestPacket(new DataPacket[]{new DataPacket(request.toBytes())}, 21000, screenId), 9);
    }

    private void sendLoginRequest() {
        String account = accountEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String verifyCodeInput = "";
        String verifyCodeType = "";
        if (!verifyTypeCodes[verifyTypeSpinner.getSelectedItemPosition()].equals("n") && !verifyTypeCodes[verifyTypeSpinner.getSelectedItemPosition()].equals("b")) {
            verifyCodeType = verifyTypeCodes[verifyTypeSpinner.getSelectedItemPosition()];
            verifyCodeInput = verifyInputEdit.getText().toString();
        }
        String deviceId = TradeDatabase.branchFlag;
        if (!TradeDatabase.currentEntrustName.equals(entrustNameEdit.getText().toString())) {
            deviceId = "";
        }
        TradeResult request = new TradeResult("11100")
                .put("1205", "13")
                .put("1203", TradeDatabase.branches[GlobalState.selectedPosition][0])
                .put("1016", overrideAccount == null ? account : overrideAccount)
                .put("1019", overrideAccount != null ? overrideAccount : account)
                .put("1005", departCode == null ? "" : departCode)
                .put("1030", password)
                .put("1324", verifyCodeInput)
                .put("1332", verifyCodeType)
                .put("1325", "17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075")
                .put("1329", deviceId)
                .put("1330", "1")
                .put("1021", accountTypeCodes[accountTypeSpinner.getSelectedItemPosition()]);
        sendRequestWithId(new RequestPacket(new DataPacket[]{new DataPacket(request.toBytes())}, 21000, screenId), 0);
    }

    public void requestAssets() {
        TradeResult request = TradeSession.newRequest("11154")
                .put("1206", "0")
                .put("1277", "40");
        sendRequestWithId(new RequestPacket(new DataPacket[]{new DataPacket(request.toBytes())}, 21000, screenId), 1);
    }

    public void requestVerifyCode() {
        accountEdit.getText().toString();
        TradeResult request = new TradeResult("13006")
                .put("2002", TradeDatabase.branches[GlobalState.selectedPosition][0])
                .put("2007", TradeDatabase.branches[GlobalState.selectedPosition][1])
                .put("1021", accountTypeTable[selectedTypeIndex][0])
                .put("1016", overrideAccount == null ? savedAccount : overrideAccount)
                .put("1019", overrideAccount == null ? savedAccount : overrideAccount)
                .put("1005", departCode);
        sendRequestWithId(new RequestPacket(new DataPacket[]{new DataPacket(request.toBytes())}, 21000, screenId), 2);
    }

    public void requestSecurityInfo() {
        clearCachedTables();
        TradeResult request = TradeSession.newRequest("12064")
                .put("1325", "17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075");
        sendRequestWithId(new RequestPacket(new DataPacket[]{new DataPacket(request.toBytes())}, 21000, screenId), 3);
    }

    public void clearCachedTables() {
        cachedListD = null;
        cachedListE = null;
        cachedListF = null;
        cachedListG = null;
        cachedListH = null;
        cachedListI = null;
        cachedListJ = null;
        cachedListK = null;
        cachedListL = null;
        cachedListM = null;
        cachedListN = null;
        cachedListO = null;
        cachedListP = null;
        cachedListQ = null;
        cachedListR = null;
        cachedListS = null;
        cachedListAh = null;
        cachedListAi = null;
        cachedListT = null;
        cachedListU = null;
        cachedListV = null;
        cachedListW = null;
        cachedListX = null;
        cachedListY = null;
        cachedListZ = null;
        cachedListAa = null;
        cachedListAb = null;
        cachedListAc = null;
        cachedListAd = null;
        cachedListAe = null;
        cachedListAf = null;
        cachedListAg = null;
        cachedListAj = null;
        cachedListAk = null;
    }

    @Override
    public void handleResponseData(ResponsePacket packet) {
        DataPacket[] response = packet.getEntrustments();
        if (packet.getMagic() != -1369) {
            if (response == null) {
                if (packet.getMagic() == 0) {
                    Toast toast = Toast.makeText(this, "　　连接失败，请重试!", 0);
                    toast.setGravity(17, 0, 0);
                    toast.show();
                    TradeSession.setLoginInfo((TradeResult) null);
                }
            } else {
                if (packet.getMagic() == 6) {
                    PacketReader reader = new PacketReader(response[0].getData());
                    boolean connected = reader.readBoolean();
                    byte[] auth = reader.readBytes(16);
                    byte[] enc = reader.readBytes(16);
                    int sequence = reader.readInt();
                    if (!connected) {
                        new AlertDialog.Builder(this).setTitle("验证失败").
                                setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int arg1) {
                                        TradeSession.logout(TradeLogin2tongyong.this);
                                        finish();
                                    }
                                }).
                                setOnCancelListener(new DialogInterface.OnCancelListener() {

                                    @Override
                                    public void onCancel(DialogInterface arg0) {
                                        TradeSession.logout(TradeLogin2tongyong.this);
                                        finish();
                                    }
                                }).show();
                    } else {
                        // key material: challenge + branch key + session key
                        byte[] materialA = branchKey.getBytes();
                        byte[] buf3 = new byte[auth.length + materialA.length + sessionKey.length];
                        System.arraycopy(auth, 0, buf3, 0, auth.length);
                        System.arraycopy(materialA, 0, buf3, auth.length, materialA.length);
                        System.arraycopy(sessionKey, 0, buf3, auth.length + materialA.length, sessionKey.length);
                        byte[] derivedKey = Md5Digest.digest(buf3);
                        if (!DataPacket.bytesEqual(auth, CryptoUtil.decrypt(enc, derivedKey))) {
                            new AlertDialog.Builder(this)
                                    .setTitle("　　通信密码错误。")
                                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface arg0,
                                                            int arg1) {
                                            TradeSession.logout(TradeLogin2tongyong.this);
                                            finish();
                                        }
                                    })
                                    .setOnCancelListener(
                                            new DialogInterface.OnCancelListener() {

                                                @Override
                                                public void onCancel(
                                                        DialogInterface arg0) {
                                                    TradeSession.logout(TradeLogin2tongyong.this);
                                                    finish();
                                                }
                                            }).show();
                        } else {
                            DataPacket.setKey(derivedKey, sequence);
                            Toast toast = Toast.makeText(this, "　　与服务器握手成功...",
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(17, 0, 0);
                            toast.show();
                        }
                    }
                }
                String responseText = PacketReader.toText(response[0].getData());
                TradeResult resultObj = TradeResult.parse(response[0].getData());
                if (packet.getMagic() == 9) {
                    String errorInfo = resultObj.get(0, "1208");
                    new AlertDialog.Builder(this).setTitle("提示信息")
                            .setMessage(errorInfo)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    accountEdit.setText("");
                                    passwordEdit.setText("");
                                }
                            }).create().show();
                }
                if (packet.getMagic() == 0) {
                    resultFlag = resultObj.getInt("1459");
                    if (resultObj.isSuccess()) {
                        GlobalState.nowMillis = System.currentTimeMillis();
                        GlobalState.lastPollTime = System.currentTimeMillis();
                        TradeSession.setLoginInfo(new TradeResult(null)
                                .put("21010",
                                        resultObj.get(0, "21010"))
                                .put("1205", "13")
                                .put("1207",
                                        resultObj.get(0, "1207"))
                                .put("1203",
                                        TradeDatabase.branches[GlobalState.selectedPosition][0])
                                .put("1005",
                                        resultObj.get(0, "1005"))
                                .put("1016",
                                        resultObj.get(0, "1016"))
                                .put("1030",
                                        passwordEdit.getText().toString()));
                        TradeSession.setMaxAccounts(
                                resultObj.get(0, "1215"),
                                resultObj.get(0, "1216"));
                        savedAccount = accountEdit.getText().toString();
                        savedPassword = passwordEdit.getText().toString();
                        departCode = resultObj.get(0, "1005");
                        String limitStr = resultObj.get(0, "1322");
                        if (limitStr != null && !limitStr.equals("")) {
                            sessionLimit = Integer.parseInt(limitStr);
                        }
                        String newToken = resultObj.get(0, "1329");
                        if (newToken != null && !(TradeDatabase.branchFlag).equals(newToken)) {
                            TradeDatabase tempDb = new TradeDatabase(getApplication());
                            tempDb.close();
                            TradeDatabase.branchFlag = newToken;
                            tempDb.save(29);
                            tempDb.close();
                        }
                        String profileStr = resultObj.get(0, "1331");
                        if (profileStr != null && profileStr.length() > 1) {
                            String multiFlag = profileStr.substring(1, 2);
                            if (!multiFlag.equals("1")) {
                                for (int idx = 0; idx < TradeDatabase.permissionIds.length; ++idx) {
                                    String fid = TradeDatabase.permissionIds[idx];
                                    String[] vals = TradeDatabase.permissionValues[idx];
                                    String[] labels = TradeDatabase.permissionLabels[idx];
                                    if (fid.equals("11133")) {
                                        TradeLogin1.dataValues11133 = vals;
                                        TradeLogin1.dataLabels11133 = labels;
                                    } else if (fid.equals("11105")) {
                                        TradeLogin1.dataValues11105 = vals;
                                        TradeLogin1.dataLabels11105 = labels;
                                    } else if (fid.equals("11147")) {
                                        TradeLogin1.dataValues11147 = vals;
                                        TradeLogin1.dataLabels11147 = labels;
                                    } else if (fid.equals("11135")) {
                                        TradeLogin1.dataValues11135 = vals;
                                        TradeLogin1.dataLabels11135 = labels;
                                    } else if (fid.equals("11141")) {
                                        TradeLogin1.dataValues11141 = vals;
                                        TradeLogin1.dataLabels11141 = labels;
                                    } else if (fid.equals("11143")) {
                                        TradeLogin1.dataValues11143 = vals;
                                        TradeLogin1.dataLabels11143 = labels;
                                    } else if (fid.equals("11149")) {
                                        TradeLogin1.dataValues11149 = vals;
                                        TradeLogin1.dataLabels11149 = labels;
                                    } else if (fid.equals("11151")) {
                                        TradeLogin1.dataValues11151 = vals;
                                        TradeLogin1.dataLabels11151 = labels;
                                    } else if (fid.equals("11165")) {
                                        TradeLogin1.dataValues11165 = vals;
                                        TradeLogin1.dataLabels11165 = labels;
                                    } else if (fid.equals("11125")) {
                                        TradeLogin1.dataValues11125 = vals;
                                        TradeLogin1.dataLabels11125 = labels;
                                    } else if (fid.equals("11927")) {
                                        TradeLogin1.dataValues11927 = vals;
                                        TradeLogin1.dataLabels11927 = labels;
                                    } else if (fid.equals("11917")) {
                                        TradeLogin1.dataValues11917 = vals;
                                        TradeLogin1.dataLabels11917 = labels;
                                    } else if (fid.equals("11909")) {
                                        TradeLogin1.dataValues11909 = vals;
                                        TradeLogin1.dataLabels11909 = labels;
                                    } else if (fid.equals("11913")) {
                                        TradeLogin1.dataValues11913 = vals;
                                        TradeLogin1.dataLabels11913 = labels;
                                    } else if (fid.equals("11907")) {
                                        TradeLogin1.dataValues11907 = vals;
                                        TradeLogin1.dataLabels11907 = labels;
                                    } else if (fid.equals("11137")) {
                                        TradeLogin1.dataValues11137 = vals;
                                        TradeLogin1.dataLabels11137 = labels;
                                    } else if (fid.equals("12075")) {
                                        TradeLogin1.dataValues12075 = vals;
                                        TradeLogin1.dataLabels12075 = labels;
                                    }
                                }
                                // the account row count is the value after the second "21000=" field
                                String payloadStr = responseText;
                                int payloadStart = payloadStr.indexOf("\u000121000=");
                                int payloadCount = 0;
                                if (payloadStart != -1) {
                                    int afterKey = payloadStart + "\u000121000=".length();
                                    int afterNext = payloadStr.indexOf("\u000121000=", afterKey) + "\u000121000=".length();
                                    int posAfterNext = payloadStr.indexOf("\u0001", afterNext);
                                    if (posAfterNext != -1 && posAfterNext > afterNext) {
                                        payloadCount = BitmapLoader.parseIntSafe(payloadStr.substring(afterNext, posAfterNext).trim());
                                    }
                                }
                                payloadCount = Math.max(0, Math.min(payloadCount, resultObj.getRowCount() - 1));
                                String[][] branchData = new String[payloadCount][3];
                                for (int i = 0; i < payloadCount; ++i) {
                                    branchData[i][0] = resultObj.get(i + 1, "1021");
                                    branchData[i][1] = resultObj.get(i + 1, "1019");
                                }
                                TradeSession.accounts = branchData;
                                saveAccountRecord();
                                TradeDatabase.currentEntrustName = entrustNameEdit.getText()
                                        .toString();
                                tradeStore.save(34);
                                tradeStore.close();
                                TradeSession.loggedIn = true;
                                TradeState.position = 0;
                                startScreen(TradeMenuNew.class);
                                finish();
                                finishScreenById(30021);
                                finishScreenById(3003);
                                finishScreenById(3004);
                                finishScreenById(30023);
                                if (parentWindow != null) {
                                    parentWindow.finish();
                                }
                                TradeTimeoutWatcher.getInstance().start(this);
                            } else {
                                // the account row count is the value after the second "21000=" field
                                int payloadStart = responseText.indexOf("\u000121000=");
                                int preLen = 0;
                                if (payloadStart != -1) {
                                    int afterKey = payloadStart + "\u000121000=".length();
                                    int afterNext = responseText.indexOf("\u000121000=", afterKey) + "\u000121000=".length();
                                    int posAfterNext = responseText.indexOf("\u0001", afterNext);
                                    if (posAfterNext != -1 && posAfterNext > afterNext) {
                                        preLen = BitmapLoader.parseIntSafe(responseText.substring(afterNext, posAfterNext).trim());
                                    }
                                }
                                preLen = Math.max(0, Math.min(preLen, resultObj.getRowCount() - 1));
                                int segLen = Math.max(0, resultObj.getRowCount() - preLen - 1);
                                TradeDatabase.permissionIds = new String[segLen];
                                TradeDatabase.permissionValues = new String[segLen][];
                                TradeDatabase.permissionLabels = new String[segLen][];
                                for (int i = 0; i < segLen; ++i) {
                                    // format: "<field id>,<count>,<label>=<key>:...,"
                                    String profileItem = resultObj.get(
                                            i + preLen + 1,
                                            "1326");
                                    int walkPos = profileItem.indexOf(",");
                                    String tag1 = walkPos < 0 ? profileItem : profileItem.substring(0, walkPos);
                                    profileItem = profileItem.substring(walkPos + 1);
                                    walkPos = profileItem.indexOf(",");
                                    int entryCount = walkPos < 0 ? 0 : Integer.parseInt(profileItem.substring(0, walkPos));
                                    profileItem = profileItem.substring(walkPos + 1);
                                    entryCount = Math.max(0, Math.min(entryCount, profileItem.length()));
                                    String[] entryKeys = new String[entryCount];
                                    String[] entryLabels = new String[entryCount];
                                    for (int e = 0; e < entryCount; ++e) {
                                        int eqIdx = profileItem.indexOf("=");
                                        int colonIdx = profileItem.indexOf(":");
                                        int commaIdx = profileItem.indexOf(",");
                                        entryKeys[e] = "";
                                        entryLabels[e] = "";
                                        if (eqIdx < 0 || colonIdx <= eqIdx) {
                                            continue;
                                        }
                                        String rawKey = profileItem.substring(0, eqIdx);
                                        entryKeys[e] = profileItem.substring(eqIdx + 1, colonIdx);
                                        entryLabels[e] = rawKey;
                                        profileItem = profileItem.substring(commaIdx + 1);
                                    }
                                    if (tag1.equals("11133")) {
                                        TradeLogin1.dataValues11133 = entryKeys;
                                        TradeLogin1.dataLabels11133 = entryLabels;
                                    } else if (tag1.equals("11105")) {
                                        TradeLogin1.dataValues11105 = entryKeys;
                                        TradeLogin1.dataLabels11105 = entryLabels;
                                    } else if (tag1.equals("11147")) {
                                        TradeLogin1.dataValues11147 = entryKeys;
                                        TradeLogin1.dataLabels11147 = entryLabels;
                                    } else if (tag1.equals("11135")) {
                                        TradeLogin1.dataValues11135 = entryKeys;
                                        TradeLogin1.dataLabels11135 = entryLabels;
                                    } else if (tag1.equals("11141")) {
                                        TradeLogin1.dataValues11141 = entryKeys;
                                        TradeLogin1.dataLabels11141 = entryLabels;
                                    } else if (tag1.equals("11143")) {
                                        TradeLogin1.dataValues11143 = entryKeys;
                                        TradeLogin1.dataLabels11143 = entryLabels;
                                    } else if (tag1.equals("11149")) {
                                        TradeLogin1.dataValues11149 = entryKeys;
                                        TradeLogin1.dataLabels11149 = entryLabels;
                                    } else if (tag1.equals("11151")) {
                                        TradeLogin1.dataValues11151 = entryKeys;
                                        TradeLogin1.dataLabels11151 = entryLabels;
                                    } else if (tag1.equals("11165")) {
                                        TradeLogin1.dataValues11165 = entryKeys;
                                        TradeLogin1.dataLabels11165 = entryLabels;
                                    } else if (tag1.equals("11125")) {
                                        TradeLogin1.dataValues11125 = entryKeys;
                                        TradeLogin1.dataLabels11125 = entryLabels;
                                    } else if (tag1.equals("11927")) {
                                        TradeLogin1.dataValues11927 = entryKeys;
                                        TradeLogin1.dataLabels11927 = entryLabels;
                                    } else if (tag1.equals("11917")) {
                                        TradeLogin1.dataValues11917 = entryKeys;
                                        TradeLogin1.dataLabels11917 = entryLabels;
                                    } else if (tag1.equals("11909")) {
                                        TradeLogin1.dataValues11909 = entryKeys;
                                        TradeLogin1.dataLabels11909 = entryLabels;
                                    } else if (tag1.equals("11913")) {
                                        TradeLogin1.dataValues11913 = entryKeys;
                                        TradeLogin1.dataLabels11913 = entryLabels;
                                    } else if (tag1.equals("11907")) {
                                        TradeLogin1.dataValues11907 = entryKeys;
                                        TradeLogin1.dataLabels11907 = entryLabels;
                                    } else if (tag1.equals("11137")) {
                                        TradeLogin1.dataValues11137 = entryKeys;
                                        TradeLogin1.dataLabels11137 = entryLabels;
                                    } else if (tag1.equals("12075")) {
                                        TradeLogin1.dataValues12075 = entryKeys;
                                        TradeLogin1.dataLabels12075 = entryLabels;
                                    }
                                    TradeDatabase.permissionIds[i] = tag1;
                                    TradeDatabase.permissionValues[i] = entryKeys;
                                    TradeDatabase.permissionLabels[i] = entryLabels;
                                }
                                tradeStore.save(30);
                                tradeStore.close();
                                tradeStore.save(31);
                                tradeStore.close();
                                tradeStore.save(32);
                                tradeStore.close();
                                String[][] branchData2 = new String[preLen][2];
                                for (int i = 0; i < preLen; ++i) {
                                    branchData2[i][0] = resultObj.get(i + 1, "1021");
                                    branchData2[i][1] = resultObj.get(i + 1, "1019");
                                }
                                TradeSession.accounts = branchData2;
                                saveAccountRecord();
                                TradeDatabase.currentEntrustName = entrustNameEdit.getText()
                                        .toString();
                                tradeStore.save(34);
                                tradeStore.close();
                                TradeSession.loggedIn = true;
                                TradeState.position = 0;
                                startScreen(TradeMenuNew.class);
                                finish();
                                finishScreenById(30021);
                                finishScreenById(3003);
                                finishScreenById(3004);
                                finishScreenById(30023);
                                if (parentWindow != null) {
                                    parentWindow.finish();
                                }
                                TradeTimeoutWatcher.getInstance().start(this);
                            }
                        } else {
                            pendingSecurityQuery = true;
                        }
                    } else if (resultFlag.intValue() == 1) {
                        showRetryDialog(resultObj.getMessage());
                    } else {
                        Toast toast = Toast.makeText(this, resultObj.getMessage(),
                                0);
                        toast.setGravity(17, 0, 0);
                        toast.show();
                        TradeSession.setLoginInfo((TradeResult) null);
                    }
                } else if (packet.getMagic() == 4) {
                    if (!resultObj.isSuccess()) {
                        Toast toast = Toast.makeText(this, resultObj.getMessage(), 0);
                        toast.setGravity(17, 0, 0);
                        toast.show();
                        accountTypeCodes = new String[accountTypeCodesDefault.length];
                        accountTypeNames = new String[accountTypeLabels.length];
                        accountTypeCodes = accountTypeCodesDefault;
                        accountTypeNames = accountTypeLabels;
                        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, accountTypeNames);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        accountTypeSpinner.setAdapter(adapter);
                    } else {
                        int count = resultObj.getRowCount();
                        accountTypeCodes = new String[count];
                        accountTypeNames = new String[count];
                        for (int i = 0; i < count; ++i) {
                            accountTypeCodes[i] = resultObj.get(i, "1021");
                            accountTypeNames[i] = labelForCode(accountTypeCodes[i]);
                        }
                        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, accountTypeNames);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        accountTypeSpinner.setAdapter(adapter);
                    }
                }
            }
        }
    }

    public void moveAccountToFront(String entrustName, String account) {
        TradeDatabase helper = new TradeDatabase(this);
        helper.close();
        String[][] reordered = new String[TradeDatabase.accounts.length][3];
        for (int oldIdx = 0; oldIdx < reordered.length; ++oldIdx) {
            if (entrustName.equals(TradeDatabase.accounts[oldIdx][0]) && account.equals(TradeDatabase.accounts[oldIdx][2])) {
                reordered[0] = TradeDatabase.accounts[oldIdx];
            }
        }
        int target = 1;
        for (int oldIdx = 0; oldIdx < reordered.length; ++oldIdx) {
            if (!entrustName.equals(TradeDatabase.accounts[oldIdx][0]) || !account.equals(TradeDatabase.accounts[oldIdx][2])) {
                reordered[target] = TradeDatabase.accounts[oldIdx];
                ++target;
            }
        }
        TradeDatabase.accounts = reordered;
        helper.save(39);
        helper.close();
    }

    public void saveAccountRecord() {
        if (TradeDatabase.accounts == null) {
            TradeDatabase helper = new TradeDatabase(this);
            helper.close();
            TradeDatabase.accounts = new String[1][6];
            TradeDatabase.accounts[0][0] = entrustNameEdit.getText().toString();
            TradeDatabase.accounts[0][1] = departCode;
            TradeDatabase.accounts[0][2] = accountEdit.getText().toString();
            TradeDatabase.accounts[0][3] = accountTypeCodes[accountTypeSpinner.getSelectedItemPosition()];
            TradeDatabase.accounts[0][4] = departName;
            TradeDatabase.accounts[0][5] = accountTypeNames[accountTypeSpinner.getSelectedItemPosition()];
            helper.save(39);
            helper.close();
        } else {
            for (int i = 0; i < TradeDatabase.accounts.length; ++i) {
                String entrustName = entrustNameEdit.getText().toString();
                if (accountEdit.getText().toString().equals(TradeDatabase.accounts[i][2])
                        && entrustName.equals(TradeDatabase.accounts[i][0])) {
                    moveAccountToFront(TradeDatabase.accounts[i][0], TradeDatabase.accounts[i][2]);
                    return;
                }
            }
            TradeDatabase helper = new TradeDatabase(this);
            helper.close();
            ArrayList<String[]> existing = new ArrayList<String[]>();
            for (int i = 0; i < TradeDatabase.accounts.length; ++i) {
                existing.add(TradeDatabase.accounts[i]);
            }
            TradeDatabase.accounts = new String[existing.size() + 1][6];
            for (int i = 0; i < existing.size() + 1; ++i) {
                if (i == 0) {
                    TradeDatabase.accounts[i][0] = entrustNameEdit.getText().toString();
                    TradeDatabase.accounts[i][1] = departCode;
                    TradeDatabase.accounts[i][2] = accountEdit.getText().toString();
                    TradeDatabase.accounts[i][3] = accountTypeCodes[accountTypeSpinner.getSelectedItemPosition()];
                    TradeDatabase.accounts[i][4] = departName;
                    TradeDatabase.accounts[i][5] = accountTypeNames[accountTypeSpinner.getSelectedItemPosition()];
                } else {
                    TradeDatabase.accounts[i] = existing.get(i - 1);
                }
            }
            helper.save(39);
            helper.close();
        }
    }

    public void showRetryDialog(String message) {
        new AlertDialog.Builder(this).setTitle("提示信息")
                .setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        sendForcedLogin();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        initLayout();
                    }
                }).show();
    }

    public void showLoginHint(int hintType) {
        if (hintType == LOGIN_HINT_MISSING_FIELDS) {
            Toast toast = Toast.makeText(this, "　　账号密码都必须填写。", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (hintType == LOGIN_HINT_NO_SERVER_IP) {
            Toast toast = Toast.makeText(this, "　　未读取到服务器IP。", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else if (hintType == LOGIN_HINT_VERIFY_DIFF) {
            Toast toast = Toast.makeText(this, "　　验证码输入错误。", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
        } else {
            Toast toast = Toast.makeText(this, "　　正在登录，请稍候……",
                    0);
            toast.setGravity(17, 0, 0);
            toast.show();
        }
    }

    private static final int LOGIN_HINT_CONNECTING = 1;
    private static final int LOGIN_HINT_MISSING_FIELDS = 0;
    private static final int LOGIN_HINT_VERIFY_DIFF = 2;
    private static final int LOGIN_HINT_NO_SERVER_IP = 3;


    private String[][] accountTypeTable = {
            {"0", "资金帐户"}, {"1", "客户号"}, {"3", "上海A股"}, {"5", "上海B股"},
            {"2", "深圳A股"}, {"4", "深圳B股"}, {"9", "A股特别转让"}, {"10", "B股特别转让"}
    };

    private String[] accountTypeLabels = {"资金帐户", "客户号", "上海A股", "上海B股", "深圳A股", "深圳B股",
            "A股特别转让", "B股特别转让"};

    private String[] accountTypeCodesDefault = {"0", "1", "3", "5", "2", "4", "9", "10"};

    public String labelForCode(String code) {
        String result = "无";
        for (int i = 0; i < accountTypeTable.length; ++i) {
            if (accountTypeTable[i][0].equals(code) || accountTypeTable[i][1].equals(code)) {
                result = accountTypeTable[i][1];
                break;
            }
        }
        return result;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void refreshData() {
        if (pendingAssetQuery) {
            requestAssets();
            pendingAssetQuery = false;
        }
        if (pendingVerifyQuery) {
            requestVerifyCode();
            pendingVerifyQuery = false;
        }
        if (pendingSecurityQuery) {
            requestSecurityInfo();
            pendingSecurityQuery = false;
        }
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void populateMenu(Menu menu) {
    }

    @Override
    public void handleError(Exception exception) {
    }

    @Override
    public void onMenuSelected(int type) {
    }

    private int selectedTypeIndex;

    @Override
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle paramBundle)
    {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(paramBundle);
    }

    @Override
    public void onPostResume()
    {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart()
    {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop()
    {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
