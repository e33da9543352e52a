/*
 * Collects a start and end date for a query, prefilled from TradeSession, and checks them when the
 * button is pressed. If both are non-empty and exactly eight characters long, it opens LuckyTable
 * with them in a Bundle under "sdate" and "edate". Otherwise showInputError shows a centered short
 * toast. The lifecycle overrides pair tracing calls with the matching super call.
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

@NBSInstrumented
public class LuckyForm extends WindowsManager implements TraceFieldInterface {
    private Button queryButton;
    private EditText startDateEdit;
    private EditText endDateEdit;

    @Override
    public void initLayout() {
        screenId = 3069;
        setContentView(R.layout.luckyform_layout);
        // Both fields are filled from TradeSession on every layout init, so any earlier entry is
        // replaced with the session defaults.
        this.startDateEdit = (EditText) findViewById(R.id.lf_tx1);
        this.endDateEdit = (EditText) findViewById(R.id.lf_tx2);
        this.startDateEdit.setText(TradeSession.getStartDate());
        this.endDateEdit.setText(TradeSession.getEndDate());
        this.queryButton = (Button) findViewById(R.id.lf_btn);
        this.queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three branches below ends with onClickEventExit, so every enter is
                // matched by one exit; a new branch needs the same call.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Emptiness is tested first, so a blank field always gets error 0 even if the
                // other field has the wrong length.
                if (LuckyForm.this.startDateEdit.getText().toString().length() == 0 || LuckyForm.this.endDateEdit.getText().toString().length() == 0) {
                    LuckyForm.this.showInputError(0);
                    NBSEventTraceEngine.onClickEventExit();
                } else if (LuckyForm.this.startDateEdit.getText().toString().length() != 8 || LuckyForm.this.endDateEdit.getText().toString().length() != 8) {
                    LuckyForm.this.showInputError(1);
                    NBSEventTraceEngine.onClickEventExit();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("sdate", LuckyForm.this.startDateEdit.getText().toString());
                    bundle.putString("edate", LuckyForm.this.endDateEdit.getText().toString());
                    // The strings are passed exactly as typed; LuckyTable reads them back by the
                    // keys "sdate" and "edate".
                    LuckyForm.this.startScreenWithBundle(LuckyTable.class, bundle);
                    NBSEventTraceEngine.onClickEventExit();
                }
            }
        });
    }

    /**
     * Position 0 selects the both-must-be-filled message, and any other value falls through to the
     * incomplete message.
     */
    public void showInputError(int position) {
        if (position == 0) {
            Toast toast = Toast.makeText(this, "　　起始日期和结束日期都必须填写。", 0);
            // Gravity 17 is CENTER, so the toast appears in the middle of the screen with no
            // offset.
            toast.setGravity(17, 0, 0);
            toast.show();
            return;
        }
        Toast toast2 = Toast.makeText(this, "　　起始日期、结束日期未填写完整。", 0);
        toast2.setGravity(17, 0, 0);
        toast2.show();
    }

    /**
     * The menu, refresh, release, error and response hooks are empty because this screen sends no
     * request of its own; the query runs in LuckyTable.
     */
    @Override
    public void populateMenu(Menu menu) {
    }

    @Override
    public void onMenuSelected(int id) {
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void handleError(Exception ex) {
    }

    @Override
    public void handleResponseData(ResponsePacket response) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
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
