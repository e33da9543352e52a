/*
 * Screen for sending an invitation to a friend's phone number. initLayout builds the view and
 * wires the send and cancel buttons. Send calls sendInvite only when the entered text is exactly
 * 11 characters long. sendInvite writes a type-2908 packet holding the user's own number and a
 * one-element array with the friend's number, and sends it under screenId 2003. handleResponseData
 * reads the leading int of the 2908 reply to pick a success or failure toast. The back key removes
 * the screen from GlobalState.screenStack.
 */
package com.android.dazhihui.classic.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.util.UrlRouter;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class ToldFriendScreen extends WindowsManager implements TraceFieldInterface {

    /**
     * Assigned in initLayout, so they are null until it has run.
     */
    private Button sendButton, cancelButton;
    /**
     * Read by SendClickListener and sendInvite, and cleared by handleResponseData on success.
     */
    private EditText phoneEdit;

    /**
     * Expects phoneEdit to hold 11 characters. The sender number is written before the recipient
     * array, so that order is the packet layout.
     */
    private void sendInvite() {
        PacketWriter pw = new PacketWriter(2908);
        // Fall back to a default code when the stored one is too short
        if (GlobalState.phoneNumber.length() < 11) {
            pw.writeString("400-00000000");
        } else {
            pw.writeString(GlobalState.phoneNumber);
        }
        pw.writeStringArray(new String[]{phoneEdit.getText().toString()});
        // Tags the request with screenId, which initLayout has already set to 2003.
        sendRequest(new RequestPacket(pw, screenId), true);
        pw.close();
    }

    @Override
    public void handleError(Exception e) {

    }

    @Override
    public void handleResponseData(ResponsePacket response) {
        DataStreamReader dateReader = null;
        // Null when the response has no 2908 entry; then nothing is shown at all.
        byte[] data = response.getValue(2908);
        if (data != null) {
            dateReader = new DataStreamReader(data);
            // The first int is the status: 0 means success, and any other value, negative
            // included, shows the failure toast.
            int i = dateReader.readInt();
            if (i == 0) {
                // The field is cleared only on success, so a number that failed stays in place for
                // another try.
                phoneEdit.setText("");
                Toast.makeText(this, getString(R.string.toldfriendsuccess), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.toldfriendfall), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.toldfriend_layout);
        // Must be set before any sendInvite call, because sendRequest uses it.
        screenId = 2003;
        setFatherLayout(findViewById(R.id.tf_layout));
        sendButton = (Button) findViewById(R.id.tf_btn1);
        cancelButton = (Button) findViewById(R.id.tf_btn2);
        phoneEdit = (EditText) findViewById(R.id.tf_et1);
        TextView stockeReminderUnifyExpound = (TextView) findViewById(R.id.tf_tv1);
        // The explanatory text comes from UrlRouter entry 5 rather than from the layout.
        stockeReminderUnifyExpound.setText(UrlRouter.getDfString(5));
        sendButton.setOnClickListener(new SendClickListener());
        cancelButton.setOnClickListener(new CancelClickListener());
        UrlRouter.recordCodeFrequency("", 1066);
    }

    @Override
    public void populateMenu(Menu menu) {

    }

    @Override
    public void onMenuSelected(int s) {

    }

    @Override
    public void releaseResources() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A stack size of one or less means this is the last screen, so MainScreen is
                // started before this one removes itself and finishes.
                if (GlobalState.screenStack.size() <= 1) {
                    startScreen(MainScreen.class);
                }
                GlobalState.screenStack.removeElement(this);
                finish();
                break;
        }
        // Returns false for every key, including back after it has been handled.
        return false;
    }

    @NBSInstrumented
    class SendClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // Counts characters, not digits. For example, a 10-character entry is ignored with no
            // message, and "12345abcdef" passes.
            if (phoneEdit.getText().toString().length() == 11) {
                sendInvite();
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    @NBSInstrumented
    class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // Finishes without removing this screen from GlobalState.screenStack, unlike the back
            // key path.
            finish();
            NBSEventTraceEngine.onClickEventExit();
        }
    }
    /** NBS Trace Agent Start **/

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Tracing starts only after the superclass has created the activity.
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(ToldFriendScreen.this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(ToldFriendScreen.this.getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        // The monitor is notified before the superclass handles the start, and onStop follows the
        // same order.
        NBSApplicationStateMonitor.getInstance().activityStarted(ToldFriendScreen.this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ToldFriendScreen.this.getClass().getName());
        super.onStop();
    }


    /** NBS Trace Agent end **/

}
