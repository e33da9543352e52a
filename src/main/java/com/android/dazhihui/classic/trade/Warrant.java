/*
 * Runs a warrant-exercise screen: it looks up a 6-digit code, fills in price, ratio and remaining
 * quantity, and submits an exercise order. A code, whether typed or passed in, sends an info
 * request (id 2). Its reply picks the spinner account, stores warrantId, fills price and ratio,
 * and sets pendingQuery, so the next refreshData sends the quantity request (id 3). The button
 * validates input, disables itself and sends the order (id 4), and the reply or handleError
 * re-enables it. handleResponseData receives every reply and branches on getMagic().
 */
package com.android.dazhihui.classic.trade;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.trade.protocol.TradeResult;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.android.dazhihui.classic.trade.protocol.DataPacket;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 权证行权
 */
@NBSInstrumented
public class Warrant extends WindowsManager implements TraceFieldInterface {
    /** 行权代码 */
    private EditText codeInput;
    /** 交割价格 */
    private EditText priceInput;
    /** 权证数量 */
    private EditText volumeInput;
    /** 行权比例 */
    private EditText ratioInput;
    /** 标的证券可委托数量 */
    private EditText remainingInput;
    /** 股东帐号 (TradeSession.accounts) */
    private Spinner accountSpinner;
    /** 证券代码 */
    private String stockCode = "";
    /** 下拉框选中的位置 */
    private int selectedIndex;
    /** 精度 */
    private int rateIndex = -1;
    /** 价格 */
    private String computedPrice = "";// 缓存的交割价
    /** 权证编号 */
    private String warrantId;
    /** 选中的股东帐号: {type 1021, account 1019} */
    private String[] selectedAccount;
    /** 传过来的行权证券代码 */
    private String initialCode = null;
    /** 是否手动填写交割价 */
    private boolean manualPrice = false;
    /** 是否需要再查询可委托数量 */
    private boolean pendingQuery = false;

    @Override
    public void populateMenu(Menu menu) {
    }

    @Override
    public void initLayout() {
        // screenId goes into every RequestPacket, so it must be set before any request, including
        // the one queryWarrantInfo may send below.
        screenId = 3089;

        // 布局
        setContentView(R.layout.warrant_layout);

        // 加载证券品种spinner
        String[] array = new String[TradeSession.accounts.length];
        // The spinner lists element [1] of each TradeSession.accounts row in the same order, so a
        // spinner position indexes straight back into TradeSession.accounts; getSelectedAccount
        // and the reply handler rely on this.
        for (int i = 0; i < array.length; i++) {
            array[i] = TradeSession.accounts[i][1];
        }
        ArrayAdapter<String> arr = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, array);
        arr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        accountSpinner = (Spinner) findViewById(R.id.warrant_spinner1);
        accountSpinner.setVisibility(1);
        accountSpinner.setAdapter(arr);
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemSelectedEnter(view, position, this);
                selectedIndex = position;
                NBSEventTraceEngine.onItemSelectedExit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // 行权确认
        Button button = (Button)findViewById(R.id.warrant_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Checks run in order: an empty code or volume gives tip 0. Otherwise a code
                // shorter than 6 gives tip 1, since the length filter rules out longer ones. Only
                // a full code reaches submit.
                if (codeInput.getText().length() == 0 || volumeInput.getText().length() == 0) {
                    showInputTip(0);
                } else {
                    if (codeInput.getText().length() != 6) {
                        showInputTip(1);
                    } else {
                        // The "submitting" toast is shown before the request is sent. The button
                        // stays disabled until the submit response or an error arrives.
                        showInputTip(2);
                        v.setEnabled(false);
                        // 提交委托
                        submitEntrust();
                    }
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        codeInput = (EditText) findViewById(R.id.warrant_et1);
        priceInput = (EditText) findViewById(R.id.warrant_et2);
        volumeInput = (EditText) findViewById(R.id.warrant_et3);
        ratioInput = (EditText) findViewById(R.id.warrant_et4);
        remainingInput = (EditText) findViewById(R.id.warrant_et5);

        // Caps the code at 6 characters, so the watcher's exact-6 check means the code is
        // complete.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        priceInput.setFocusable(false);
        ratioInput.setFocusable(false);
        remainingInput.setFocusable(false);

        // 传过来证券代码
        if (initialCode != null) {
            // This setText runs before the TextWatcher is attached below, so it does not fire
            // onTextChanged; the info query is therefore sent explicitly, and only once.
            codeInput.setText(initialCode);
            stockCode = initialCode;
            // 获取行权信息
            queryWarrantInfo();
        }

        // 输入证券代码
        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any other length, for example deleting one digit, clears warrantId and the
                // filled fields, so a stale warrant id is not reused; stockCode keeps its last
                // value.
                if (s.length() == 6) {
                    stockCode = s.toString();
                    // 查询行权信息
                    queryWarrantInfo();
                } else {
                    warrantId = null;
                    manualPrice = false;
                    // 清空交割价、行权比例、标的证券可委托数量
                    priceInput.setText("");
                    ratioInput.setText("");
                    remainingInput.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 提示语
     *
     * @param type
     *            0代码、数量都必须填写, 1行权代码须为完整 6 位, 其他为提交中
     */
    public void showInputTip(int type) {
        // Every tip is a short centred toast; any type other than 0 or 1 shows the submitting
        // message.
        if (type == 0) {
            Toast tip = Toast.makeText(this, "　　行权代码、数量都必须填写。", Toast.LENGTH_SHORT);
            tip.setGravity(Gravity.CENTER, 0, 0);
            tip.show();
        } else if (type == 1) {
            Toast tip = Toast.makeText(this, "　　行权代码须为完整 6 位。", Toast.LENGTH_SHORT);
            tip.setGravity(Gravity.CENTER, 0, 0);
            tip.show();
        } else {
            Toast tip = Toast.makeText(this, "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
            tip.setGravity(Gravity.CENTER, 0, 0);
            tip.show();
        }
    }

    /**
     * 获得spinner选中的股东帐号
     */
    private String[] getSelectedAccount() {
        // ArrayAdapter reports the position as the item id, so this indexes accounts by spinner
        // position; with no accounts it returns two empty strings so callers can still read [0]
        // and [1].
        int selectedId = (int) accountSpinner.getSelectedItemId();
        return TradeSession.accounts.length == 0 ? new String[] {"", ""} : TradeSession.accounts[selectedId];
    }

    /**
     * 获取行权信息
     */
    public void queryWarrantInfo() {
        // Sends the current stockCode with 1003 fixed at "0"; the reply is handled under magic 2.
        TradeResult tr = TradeSession.newRequest("11102").put("1003", "0").put("1036", stockCode);
        DataPacket[] data = new DataPacket[1];
        data[0] = new DataPacket(tr.toBytes());
        // 发送请求
        sendRequestWithId(new RequestPacket(data, 21000, screenId), 2);
    }

    /**
     * 查询标的证券可委托数量
     */
    public void queryWarrantDetail() {
        // Reads the account at send time, after the info reply may have moved the spinner, so the
        // quantity is asked for the matching account; the reply comes under magic 3.
        selectedAccount = getSelectedAccount();
        TradeResult tr = TradeSession.newRequest("11146").
                put("1019", selectedAccount[1]).
                put("1036", stockCode).
                put("1206", "0").
                put("1277", "1");
        DataPacket[] data = new DataPacket[1];
        data[0] = new DataPacket(tr.toBytes());
        // 发送请求
        sendRequestWithId(new RequestPacket(data, 21000, screenId), 3);
    }

    /**
     * 提交委托
     */
    public void submitEntrust() {
        // The click handler has only ensured a 6-character code and a non-empty volume; price may
        // still be empty if no info reply has arrived.
        String code = codeInput.getText().toString();// 证券代码
        String price = priceInput.getText().toString();// 委托价格
        String volume = volumeInput.getText().toString();// 委托数量
        selectedAccount = getSelectedAccount();
        // 发给服务器
        TradeResult tr = TradeSession.newRequest("12020").
                put("1021", selectedAccount[0]).
                put("1019", selectedAccount[1]).
                put("1003", warrantId == null ? "0" : warrantId).
                put("1036", code).
                put("1041", price).
                put("1040", volume);
        DataPacket[] data = new DataPacket[1];
        data[0] = new DataPacket(tr.toBytes());
        sendRequestWithId(new RequestPacket(data, 21000, screenId), 4);
    }

    @Override
    public void onMenuSelected(int newState) {
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void handleResponseData(ResponsePacket response) {
        DataPacket[] data = response.getEntrustments();
        // Re-enables the button for every magic-4 response before anything else, so it returns
        // even when the reply carries no data.
        if (response.getMagic() == 4) {
            findViewById(R.id.warrant_btn).setEnabled(true);
        }
        if (response.getMagic() != -1369) {
            // A missing payload shows a message only for the order reply; missing info or quantity
            // replies leave the form unchanged.
            if (data == null) {
                if (response.getMagic() == 4) {
                    Toast tip = Toast.makeText(this, "　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。", Toast.LENGTH_SHORT);
                    tip.setGravity(Gravity.CENTER, 0, 0);
                    tip.show();
                }
            } else {
                TradeResult tdr = TradeResult.parse(data[0].getData());
                if (response.getMagic() == 2) {
                    // 获取行权信息返回
                    if (!tdr.isSuccess()) {
                        Toast tip = Toast.makeText(this, "无此证券代码.", Toast.LENGTH_SHORT);
                        tip.setGravity(Gravity.CENTER, 0, 0);
                        tip.show();
                    }
                    if (tdr.getRowCount() != 0) {
                        // 由返回的1021定位下拉框
                        String accountType = tdr.get(0, "1021");
                        // The spinner moves only when the returned 1021 differs from the selected
                        // account's type; it takes the first matching row and stays put if none
                        // match.
                        if (TradeSession.accounts.length > 0 && !accountType.equals(TradeSession.accounts[(int) accountSpinner.getSelectedItemId()][0])) {
                            for (int i = 0; i < TradeSession.accounts.length; i++) {
                                if (accountType.equals(TradeSession.accounts[i][0])) {
                                    accountSpinner.setSelection(i);
                                    break;
                                }
                            }
                        }
                        // 存储权证编号1003
                        warrantId = tdr.get(0, "1003");
                        // 计算并缓存交割价
                        String strike = tdr.get(0, "1181");
                        String price = tdr.get(0, "1178");
                        // The delivery price is built in steps: a rate from 1181 and 1178,
                        // normalized, then combined with the normalized 1178 price; rateIndex
                        // records the result's precision against that price.
                        String rate = TradeSession.normalize(TradeSession.calculate(strike, price));
                        String zkPrice = TradeSession.normalize(price);
                        computedPrice = TradeSession.calculate(rate, zkPrice);
                        rateIndex = PriceFormat.getPrecision(computedPrice, zkPrice);
                        // 存储行权比例
                        ratioInput.setText(tdr.get(0, "1037"));
                        // 第二次请求
                        pendingQuery = true;
                        // computedPrice is cached either way but written to the field only while
                        // manualPrice is false; a code shorter than 6 resets that flag.
                        if (!manualPrice) {
                            // 如果没有手动改过交割价
                            priceInput.setText(TradeSession.formatPrice(computedPrice));
                        }
                    }
                } else if (response.getMagic() == 3) {
                    if (tdr.getRowCount() == 0) {
                        remainingInput.setText("0");
                    } else {
                        remainingInput.setText(tdr.get(0, "1061"));
                    }
                } else if (response.getMagic() == 4) {
                    // On success the contract number from 1042 is shown and the screen closes; on
                    // failure the server message is shown and the screen stays open with the
                    // button enabled.
                    if (tdr.isSuccess()) {
                        Toast tip = Toast.makeText(this, "　　委托请求提交成功。合同号为：" + tdr.get(0, "1042"), Toast.LENGTH_SHORT);
                        tip.setGravity(Gravity.CENTER, 0, 0);
                        tip.show();
                        // 关闭本界面
                        finish();
                    } else {
                        Toast tip = Toast.makeText(this, tdr.getMessage(), Toast.LENGTH_SHORT);
                        tip.setGravity(Gravity.CENTER, 0, 0);
                        tip.show();
                    }
                }
            }
        }
    }

    @Override
    public void refreshData() {
        // Clearing the flag after sending means each info reply triggers at most one quantity
        // query, however often refreshData runs.
        if (pendingQuery) {
            // 查询可委托数量
            queryWarrantDetail();
            pendingQuery = false;
        }
    }

    @Override
    public void handleError(Exception e) {
        // Any error re-enables the button so the user can retry; no message is shown.
        findViewById(R.id.warrant_btn).setEnabled(true);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Tracing starts after the superclass has created the activity; in the hooks below, the
        // tracing call runs before the super call.
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle arg0) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(arg0);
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
