package com.android.dazhihui.classic.trade;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.android.dazhihui.classic.WindowsManagerTrade;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.trade.protocol.DataPacket;
import com.android.dazhihui.classic.trade.protocol.TradeResult;
import com.android.dazhihui.classic.trade.protocol.TradeSession;

/**
 * 基金认购 (screenId 0) / 基金申购 (screenId 1): fund code and amount, sent as a fund order (11900,
 * 1026 0 subscription or 1 purchase); it then shows in the fund orders (11908). The other fund
 * forms (FundAtone, FundTransfer, FundDividend, IFundEntrust) are this form with their own fields
 * and request.
 */
public class FundEntrust extends WindowsManagerTrade {
    static final int DECIMAL = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    private static final String[] TITLES = { "基金认购", "基金申购" };
    int type;
    EditText codeInput;
    EditText amountInput;
    /** The shareholder account a 场内 form sends (1021, 1019); none for the open-end forms. */
    Spinner accountSpinner;
    Button submit;

    @Override
    public void initLayout() {
        type = getIntent().getIntExtra("screenId", 0);
        LinearLayout form = newForm(TITLES[type]);
        amountInput = EntrustNew.addInput(form, "委托金额", DECIMAL);
        addSubmit(form, TITLES[type]);
    }

    /** Shows the form titled title; its first field is the fund code, which "codes" fills in. */
    LinearLayout newForm(String title) {
        screenId = 3071;
        setTitle(title);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        codeInput = EntrustNew.addInput(form, "基金代码", InputType.TYPE_CLASS_NUMBER);
        codeInput.setText(getIntent().getStringExtra("codes"));
        setContentView(form);
        return form;
    }

    /** Adds the button, labelled label, that submits the form. */
    void addSubmit(LinearLayout form, String label) {
        submit = new Button(this);
        submit.setText(label);
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitEntrust();
            }
        });
        form.addView(submit);
    }

    /** Whether every input is filled; else shows the message. */
    boolean filled(String message, EditText... inputs) {
        for (EditText input : inputs) {
            if (input.getText().length() == 0) {
                showToast(message);
                return false;
            }
        }
        return true;
    }

    public void submitEntrust() {
        if (filled("　　基金代码和委托金额都必须填写。", codeInput, amountInput)) {
            send(TradeSession.newRequest("11900").put("1026", type == 1 ? "1" : "0")
                    .put("1090", codeInput.getText().toString()).put("1093", amountInput.getText().toString()));
        }
    }

    /** Sends the request, with the shareholder account of a 场内 form. */
    void send(TradeResult tr) {
        if (accountSpinner != null) {
            if (accountSpinner.getSelectedItemPosition() < 0) {
                showToast("　　没有股东账号。");
                return;
            }
            String[] account = TradeSession.accounts[accountSpinner.getSelectedItemPosition()];
            tr.put("1021", account[0]).put("1019", account[1]);
        }
        submit.setEnabled(false);
        sendRequestWithId(new RequestPacket(new DataPacket[] { new DataPacket(tr.toBytes()) }, 21000, screenId), 4);
    }

    @Override
    public void handleResponseData(ResponsePacket response) {
        if (response.getMagic() == 4) {
            submit.setEnabled(true);
            EntrustNew.showOrderResult(this, response.getEntrustments());
        }
    }

    @Override
    public void handleError(Exception e) {
        submit.setEnabled(true);
    }
}
