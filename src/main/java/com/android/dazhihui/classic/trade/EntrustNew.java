/*
 * Builds the buy or sell order form and sends two kinds of request to the trade server, tagged so
 * replies can be told apart: a lookup whenever the code field holds exactly six characters (tag
 * 2), and the order itself on submit (tag 4). handleResponseData routes each reply by that tag.
 * The submit button stays disabled from sending an order until its reply or an error arrives. The
 * static helpers build the spinners, inputs and order-reply toast that the fund forms share.
 */
package com.android.dazhihui.classic.trade;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.classic.WindowsManagerTrade;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.trade.protocol.DataPacket;
import com.android.dazhihui.classic.trade.protocol.TradeResult;
import com.android.dazhihui.classic.trade.protocol.TradeSession;

/**
 * 买入 (screenId 0) / 卖出 (screenId 1): account, code, price and quantity, sent as an order
 * (12020, 1026 = buy or sell). "scode" and "saccount" fill the code and account in advance. A
 * whole code (6 digits) is looked up (11102, as Warrant does) to show the stock's name and price.
 */
public class EntrustNew extends WindowsManagerTrade {
    /**
     * Taken from the intent's screenId: 0 is labelled 买入 and any other value 卖出, and the raw
     * number is sent unchanged as field 1026.
     */
    private int type;
    private Spinner accountSpinner;
    private EditText codeInput;
    private EditText priceInput;
    private EditText amountInput;
    private TextView stockInfo;
    private Button submit;

    @Override
    public void initLayout() {
        Bundle extras = getIntent().getExtras();
        // With no extras at all the form defaults to a buy.
        type = extras == null ? 0 : extras.getInt("screenId");
        // Set after reading the intent's screenId into type, so this fixed value is what both
        // request packets carry.
        screenId = 3070;
        setTitle(type == 0 ? "买入" : "卖出");
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        // Preselects the account equal to "saccount"; with no match or a null extra the first
        // account is chosen.
        accountSpinner = addAccounts(form, extras == null ? null : extras.getString("saccount"));
        codeInput = addInput(form, "证券代码", InputType.TYPE_CLASS_NUMBER);
        stockInfo = new TextView(this);
        form.addView(stockInfo);
        codeInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable text) {
                // Cleared on every edit, so a code shorter or longer than six characters shows no
                // stale lookup.
                stockInfo.setText("");
                // Only an exact length of 6 triggers a lookup: typing "600000" sends one, and a
                // seventh digit sends nothing.
                if (text.length() == 6) {
                    TradeResult tr = TradeSession.newRequest("11102").put("1003", "0").put("1036", text.toString());
                    // Tag 2 marks this as a lookup, so its reply is not taken for an order reply
                    // (tag 4).
                    sendRequestWithId(new RequestPacket(new DataPacket[] { new DataPacket(tr.toBytes()) }, 21000, screenId), 2);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Set after the watcher is attached, so a six-character "scode" starts a lookup as soon as
        // the form opens.
        if (extras != null && extras.getString("scode") != null) {
            codeInput.setText(extras.getString("scode"));
        }
        priceInput = addInput(form, "委托价格", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountInput = addInput(form, "委托数量", InputType.TYPE_CLASS_NUMBER);
        submit = new Button(this);
        submit.setText(type == 0 ? "买入" : "卖出");
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitEntrust();
            }
        });
        form.addView(submit);
        setContentView(form);
    }

    /** Adds the holder accounts (type and account) as a spinner to the form, account chosen; the 场内 fund forms use it too. */
    static Spinner addAccounts(LinearLayout form, String account) {
        String[] accounts = new String[TradeSession.accounts.length];
        int selected = 0;
        for (int i = 0; i < accounts.length; i++) {
            accounts[i] = TradeSession.formatField1021(TradeSession.accounts[i][0]) + " " + TradeSession.accounts[i][1];
            // A null account never equals a stored one, so selected stays 0.
            if (TradeSession.accounts[i][1].equals(account)) {
                selected = i;
            }
        }
        return addSpinner(form, accounts, selected);
    }

    /** Adds a spinner of the items to the form, item selected chosen; FundDividend's modes use it too. */
    static Spinner addSpinner(LinearLayout form, String[] items, int selected) {
        Spinner spinner = new Spinner(form.getContext());
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(form.getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // selected must be a valid index into items.
        spinner.setSelection(selected);
        form.addView(spinner);
        return spinner;
    }

    /** Adds a text field with the hint and input type to the form; FundEntrust's form uses it too. */
    static EditText addInput(LinearLayout form, String hint, int inputType) {
        EditText input = new EditText(form.getContext());
        input.setHint(hint);
        input.setInputType(inputType);
        form.addView(input);
        return input;
    }

    public void submitEntrust() {
        String code = codeInput.getText().toString();
        String price = priceInput.getText().toString();
        String amount = amountInput.getText().toString();
        // The position is negative when there are no accounts to pick, which blocks the order like
        // an empty field does.
        if (accountSpinner.getSelectedItemPosition() < 0 || code.length() == 0 || price.length() == 0 || amount.length() == 0) {
            showToast("　　账号、代码、价格和数量都必须填写。");
            return;
        }
        String[] account = TradeSession.accounts[accountSpinner.getSelectedItemPosition()];
        TradeResult tr = TradeSession.newRequest("12020").put("1026", String.valueOf(type))
                .put("1021", account[0]).put("1019", account[1]).put("1036", code)
                .put("1041", price).put("1040", amount);
        // Disabled so a second tap cannot send a duplicate order; handleResponseData or
        // handleError enables it again.
        submit.setEnabled(false);
        sendRequestWithId(new RequestPacket(new DataPacket[] { new DataPacket(tr.toBytes()) }, 21000, screenId), 4);
    }

    @Override
    public void handleResponseData(ResponsePacket response) {
        DataPacket[] data = response.getEntrustments();
        // A lookup reply with no data falls through, fails the tag 4 check and is ignored.
        if (response.getMagic() == 2 && data != null) {
            TradeResult info = TradeResult.parse(data[0].getData());
            // Only the first result row is read.
            stockInfo.setText(info.isSuccess() ? info.get(0, "1037") + "  " + info.get(0, "1181") : info.getMessage());
            return;
        }
        if (response.getMagic() == 4) {
            // Enabled before the result is shown, so a refused order can be corrected and sent
            // again.
            submit.setEnabled(true);
            showOrderResult(this, data);
        }
    }

    @Override
    public void handleError(Exception e) {
        // Any failed request, lookup or order, enables the button again.
        submit.setEnabled(true);
    }

    /** Shows an order's reply: its contract number (1042) and closes the form, or the server's refusal. */
    static void showOrderResult(WindowsManagerTrade screen, DataPacket[] data) {
        // No reply data is treated as a connection failure.
        if (data == null) {
            screen.showToast("　　连接失败，请重试!");
            return;
        }
        TradeResult result = TradeResult.parse(data[0].getData());
        if (result.isSuccess()) {
            screen.showToast("　　委托请求提交成功。合同号为：" + result.get(0, "1042"));
            // The form closes only on success; after a refusal the entered values stay for another
            // try.
            screen.finish();
        } else {
            screen.showToast(result.getMessage());
        }
    }
}
