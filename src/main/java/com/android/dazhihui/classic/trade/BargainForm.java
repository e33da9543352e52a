/*
 * Shows a query form for historical trades, with its start and end date boxes filled from
 * TradeSession and locked against editing. The query button checks that both dates are present and
 * exactly eight characters long. If they are, it opens BargainTableH with the two dates in a
 * Bundle under "sdate" and "edate"; otherwise it shows a centred toast. The data, error, menu and
 * cleanup callbacks do nothing, because this screen sends no request of its own. The lifecycle
 * overrides report each stage to the NetworkBench agent and call the superclass.
 */
package com.android.dazhihui.classic.trade;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 按起止日期查询历史成交的输入界面
 */
public class BargainForm extends WindowsManager {

  /**
   * These boxes hold the session's default date range and are the only source of the dates sent on
   * to BargainTableH.
   */
  private EditText startDateBox;
  private EditText endDateBox;

  private Button queryButton;

  @Override
  public void initLayout() {
    screenId = 3068;
    this.setContentView(R.layout.bargainform_layout);

    startDateBox = (EditText) findViewById(R.id.bf_tx1);
    endDateBox = (EditText) findViewById(R.id.bf_tx2);
    startDateBox.setText(TradeSession.getStartDate());
    endDateBox.setText(TradeSession.getEndDate());

    // With both boxes disabled, the user cannot change the prefilled dates, so the check below
    // only tests what TradeSession supplied.
    startDateBox.setEnabled(false);
    endDateBox.setEnabled(false);

    queryButton = (Button) findViewById(R.id.bf_btn);
    queryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The empty test comes first, so an empty box reports code 0 even when the other box is
        // too short. Only the length is checked and not the characters: a 6-character value fails
        // with code 1, while any 8 characters pass.
        if(startDateBox.getText().toString().length() == 0 || endDateBox.getText().toString().length() == 0) {
          showInputError(0);
        } else if(startDateBox.getText().toString().length() != 8 || endDateBox.getText().toString().length() != 8) {
          showInputError(1);
        } else {
          // The dates go to the next screen as the raw strings from the boxes, with no further
          // parsing here.
          Bundle bundle = new Bundle();
          bundle.putString("sdate", startDateBox.getText().toString());
          bundle.putString("edate", endDateBox.getText().toString());

          startScreenWithBundle(BargainTableH.class, bundle);
        }
        NBSEventTraceEngine.onClickEventExit();
      }
    });
  }

  /**
   * Code 0 shows the message that both dates are required, and any other value shows the
   * incomplete-dates message. Both toasts are centred on screen.
   */
  public void showInputError(int errorCode) {
    if(errorCode == 0) {
      Toast toast = Toast.makeText(this, "\u3000\u3000起始日期和结束日期都必须填写。", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    } else {
      Toast toast = Toast.makeText(this, "\u3000\u3000起始日期、结束日期未填写完整。", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
  }

  @Override
  public void handleResponseData(ResponsePacket response) {

  }

  @Override
  public void handleError(final Exception e) {

  }

  @Override
  public void releaseResources() {

  }

  @Override
  public void refreshData() {

  }

  @Override
  public void populateMenu(Menu menu) {

  }

  @Override
  public void onMenuSelected(int code) {

  }

  /**
   * Tracing starts after the superclass has created the activity. The post-create, post-resume,
   * start and stop hooks below report to the agent before calling super.
   */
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
