/*
 * Shows a form for choosing the date range of fund trade records. Both fields are prefilled from
 * TradeSession. On confirm, the handler checks both fields and then either opens FundBargainTable
 * with the dates in a Bundle under "sdate" and "edate", or shows a toast. initLayout wires the
 * click listener, so clicks work only after it has run. The lifecycle overrides report to the NBS
 * tracing agent around the superclass calls, and the other WindowsManager callbacks do nothing.
 */
package com.android.dazhihui.classic.trade;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 基金流程之成交信息
 */
@NBSInstrumented
public class FundBargainForm extends WindowsManager implements TraceFieldInterface {
    private EditText startDateEdit;
    private EditText endDateEdit;
    private Button confirmButton;

    @Override
    public void initLayout() {
        screenId = 3070;
        setContentView(R.layout.fundbargainform_layout);
        this.startDateEdit = (EditText) findViewById(R.id.bf_tx1);
        this.endDateEdit = (EditText) findViewById(R.id.bf_tx2);
        // The fields start with the session's stored range, so a user can confirm without typing.
        this.startDateEdit.setText(TradeSession.getStartDate());
        this.endDateEdit.setText(TradeSession.getEndDate());
        this.confirmButton = (Button) findViewById(R.id.tl_btn);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This enter call pairs with the exit call at the end of the handler, which runs
                // after every branch because the handler has no early return.
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Both dates are required and must be 8 digits (yyyyMMdd)
                if (startDateEdit.getText().toString().length() == 0
                        || endDateEdit.getText().toString().length() == 0) {
                    // The empty check runs first, so a blank field gets error type 0 even if the
                    // other field has 8 characters.
                    showInputError(0);
                } else if (startDateEdit.getText().toString().length() == 8
                        && endDateEdit.getText().toString().length() == 8) {
                    // Only the length is checked here, so any 8 characters pass. For example,
                    // "12345678" in both fields opens the table, while a 6-character start date
                    // falls through to error type 1.
                    Bundle bundle = new Bundle();
                    bundle.putString("sdate", startDateEdit.getText().toString());
                    bundle.putString("edate", endDateEdit.getText().toString());
                    // The table screen reads the range from this Bundle under the keys "sdate" and
                    // "edate".
                    startScreenWithBundle(FundBargainTable.class, bundle);
                } else {
                    showInputError(1);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public void populateMenu(Menu menu) {

    }

    @Override
    public void onMenuSelected(int errCode) {
    }

    @Override
    public void handleResponseData(ResponsePacket data) {

    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void handleError(Exception e) {

    }

    /**
     * Type 0 shows the message that both dates must be filled in. Any other value shows the
     * message that the dates are incomplete.
     */
    public void showInputError(int type) {
        Toast toast;
        if (type == 0) {
            toast = Toast.makeText(this, "　　起始日期和结束日期都必须填写。", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
            return;
        }
        toast = Toast.makeText(this, "　　起始日期、结束日期未填写完整。", 0);
        toast.setGravity(17, 0, 0);
        toast.show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        // The post-create event is recorded before the superclass handles the callback.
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
        // The agent is told the activity stopped before the superclass stop logic runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
