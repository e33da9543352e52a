/*
 * Sets a held fund's dividend mode by sending the code and the selected spinner position, reusing
 * FundEntrust's form, validation and send. Only a tag 4 reply with data is handled here; anything
 * else goes to FundEntrust's handler.
 */
package com.android.dazhihui.classic.trade;

import android.widget.LinearLayout;
import android.widget.Spinner;

import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.trade.protocol.DataPacket;
import com.android.dazhihui.classic.trade.protocol.TradeResult;
import com.android.dazhihui.classic.trade.protocol.TradeSession;

/**
 * 分红方式, from FundMenu: a held fund's dividend mode (11920, 1090 fund, 1095 0 现金红利 / 1
 * 红利再投资); the reply names the fund and the mode now kept.
 */
public class FundDividend extends FundEntrust {
    /**
     * The index of each mode is the value sent as 1095, so the order must not change.
     */
    private static final String[] MODES = { "现金红利", "红利再投资" };
    private Spinner modeSpinner;

    @Override
    public void initLayout() {
        LinearLayout form = newForm("分红方式");
        modeSpinner = EntrustNew.addSpinner(form, MODES, 0);
        addSubmit(form, "设置");
    }

    @Override
    public void submitEntrust() {
        if (filled("　　基金代码必须填写。", codeInput)) {
            send(TradeSession.newRequest("11920").put("1090", codeInput.getText().toString())
                    .put("1095", String.valueOf(modeSpinner.getSelectedItemPosition())));
        }
    }

    @Override
    public void handleResponseData(ResponsePacket response) {
        DataPacket[] data = response.getEntrustments();
        // The parent's handler enables the button again and shows the connection-failure toast.
        if (response.getMagic() != 4 || data == null) {
            super.handleResponseData(response);
            return;
        }
        TradeResult result = TradeResult.parse(data[0].getData());
        if (result.isSuccess()) {
            // A reply 1095 of "1" names 红利再投资; any other value, missing included, names 现金红利.
            showToast("　　" + result.get(0, "1091") + "的分红方式：" + MODES["1".equals(result.get(0, "1095")) ? 1 : 0]);
            finish();
        } else {
            // Enabled only on refusal, since success closes the form.
            submit.setEnabled(true);
            showToast(result.getMessage());
        }
    }
}
