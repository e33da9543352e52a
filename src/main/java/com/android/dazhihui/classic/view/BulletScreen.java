/*
 * Shows one notice dialog chosen by the "screenId" extra and sends the user on when it closes.
 * initLayout reads the id and title and opens the dialog. onCreateDialog builds an update prompt,
 * an agreement prompt or a plain notice around GlobalState.noticeText. Every button, key code 84
 * and cancel path there calls handleDialogResult, which for most id and result pairs finishes this
 * screen, sometimes after opening the next one through openNextScreen or a link. The update prompt
 * also saves its checkbox into needTipUpdate and the database.
 */
package com.android.dazhihui.classic.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.database.DatabaseHelper;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class BulletScreen extends WindowsManager implements TraceFieldInterface {
    /**
     * Dialog title, from the "title" extra or the notice string; the update dialogs overwrite it.
     */
    String title;
    /**
     * Dialog kind from the "screenId" extra. It hides the inherited screenId, which initLayout
     * sets to 101 through super, so the dialog logic reads only this field.
     */
    int screenId;

    @Override
    public void handleError(Exception e) {
    }

    @Override
    public void initLayout() {
        super.screenId = 101;
        setContentView(R.layout.bullet_layout);
        Bundle extras = getIntent().getExtras();
        // Without extras there is no dialog to show, so the screen only flags itself to finish.
        if (extras == null) {
            finishRequested = true;
            return;
        }
        this.screenId = extras.getInt("screenId");
        this.title = extras.getString("title");
        if (this.title == null) {
            this.title = getString(R.string.gonggao);
        }
        // Shown only on a fresh start, because after recreation the activity restores its managed
        // dialog, and showing it again would stack a second copy; the dialog id is the same value
        // as this.screenId.
        if (savedState == null) {
            showDialog(this.screenId);
        }
    }

    @Override
    public void handleResponseData(ResponsePacket response) {
    }

    @Override
    public void populateMenu(Menu menu) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void refreshData() {
    }

    /**
     * Button labels by id: 0 and 3 get confirm/quit, 1 and 2 also replace the title, and 10 gets
     * agree/quit. Any other id leaves both labels null. Every dialog's text comes from
     * GlobalState.noticeText.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        String yesString;
        String noString;
        switch (id) {
            case 0:
            case 3:
                yesString = getString(R.string.confirm);
                noString = getString(R.string.quit);
                break;
            case 1:
            case 2:
                this.title = getString(R.string.xtsjts);
                yesString = getString(R.string.xzsj);
                noString = getString(R.string.xczs);
                break;
            case 10:
                yesString = getString(R.string.agree);
                noString = getString(R.string.quit);
                break;
            default:
                noString = null;
                yesString = null;
                break;
        }
        String content = GlobalState.noticeText;
        // Ids 1 and 2 get a scrolling update view with the current and new version and the notice
        // text as update details.
        if (id == 1 || id == 2) {
            ScrollView view1 = (ScrollView) inflateView(R.layout.update_layout);
            final TextView nowVersionTextView = (TextView) view1.findViewById(R.id.update_tx01);
            final TextView newVersionTextView = (TextView) view1.findViewById(R.id.update_tx02);
            final TextView updateInfoTextView = (TextView) view1.findViewById(R.id.update_tx03);
            final CheckBox checkBox = (CheckBox) view1.findViewById(R.id.update_cb);
            // The checkbox starts from GlobalState.needTipUpdate. Every way out of this dialog (yes, no
            // or cancel) writes its state back to needTipUpdate and to "NEEDTIPUPDATE" in the database.
            if (GlobalState.needTipUpdate == 1) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            nowVersionTextView.setText(getString(R.string.nowversion) + GlobalState.versionName);
            newVersionTextView.setText(getString(R.string.newversion) + GlobalState.newVersion);
            updateInfoTextView.setText(content);
            DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Yes reports result 0 first and saves the checkbox afterwards; finish takes
                    // effect later, so the save still runs.
                    BulletScreen.this.handleDialogResult(0);
                    if (checkBox.isChecked()) {
                        GlobalState.needTipUpdate = 1;
                    } else {
                        GlobalState.needTipUpdate = 0;
                    }
                    DatabaseHelper m_databaseHelper = new DatabaseHelper(BulletScreen.this);
                    m_databaseHelper.saveInt("NEEDTIPUPDATE", GlobalState.needTipUpdate);
                    m_databaseHelper.close();
                }
            };
            DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (checkBox.isChecked()) {
                        GlobalState.needTipUpdate = 1;
                    } else {
                        GlobalState.needTipUpdate = 0;
                    }
                    DatabaseHelper m_databaseHelper = new DatabaseHelper(BulletScreen.this);
                    m_databaseHelper.saveInt("NEEDTIPUPDATE", GlobalState.needTipUpdate);
                    m_databaseHelper.close();
                    // Declining saves the checkbox first and then reports result 1.
                    BulletScreen.this.handleDialogResult(1);
                }
            };
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (checkBox.isChecked()) {
                        GlobalState.needTipUpdate = 1;
                    } else {
                        GlobalState.needTipUpdate = 0;
                    }
                    DatabaseHelper m_databaseHelper = new DatabaseHelper(BulletScreen.this);
                    m_databaseHelper.saveInt("NEEDTIPUPDATE", GlobalState.needTipUpdate);
                    m_databaseHelper.close();
                    BulletScreen.this.handleDialogResult(1);
                }
            };
            // The title is this.title, which the switch above replaced with the update title.
            return new AlertDialog.Builder(this).setTitle(this.title).setView(view1).setPositiveButton(yesString, yesListener).setNegativeButton(noString, noListener).setOnCancelListener(cancelListener).create();
        } else if (id == 10) {
            return new AlertDialog.Builder(this).setTitle(this.title).setMessage(content).setPositiveButton(yesString, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The first-warning flag is stored only when the screen was opened with id 10,
                    // the same value that chose this dialog in initLayout.
                    if (BulletScreen.this.screenId == 10) {
                        DatabaseHelper m_databaseHelper = new DatabaseHelper(BulletScreen.this);
                        m_databaseHelper.saveInt("FIRST_WARN", 1);
                        m_databaseHelper.close();
                    }
                    BulletScreen.this.handleDialogResult(0);
                }
            }).setNegativeButton(noString, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BulletScreen.this.handleDialogResult(1);
                }
            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Action 0 with key code 84 counts as declining; returning false leaves the
                    // key to the dialog's normal handling.
                    if (event.getAction() == 0 && keyCode == 84) {
                        BulletScreen.this.handleDialogResult(1);
                    }
                    return false;
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    BulletScreen.this.handleDialogResult(1);
                }
            }).create();
        } else {
            // Any other id shows a plain notice with the fixed notice title and one button. The
            // button, key code 84 and cancel all report result 0, and for ids other than 0 and 3
            // the button label is null.
            return new AlertDialog.Builder(this).setTitle(R.string.gonggao).setMessage(content).setPositiveButton(yesString, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BulletScreen.this.handleDialogResult(0);
                }
            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == 0 && keyCode == 84) {
                        BulletScreen.this.handleDialogResult(0);
                    }
                    return false;
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    BulletScreen.this.handleDialogResult(0);
                }
            }).create();
        }
    }

    public void handleDialogResult(int result) {
        // Result 0 means accept: ids 0 and 10 go on to the next screen, 1 and 2 open
        // GlobalState.serverName, 3 just closes, and any other id leaves this screen open.
        if (result == 0) {
            if (this.screenId == 0 || this.screenId == 10) {
                openNextScreen();
                finish();
                GlobalState.screenStack.remove(this);
            } else if (this.screenId == 1 || this.screenId == 2) {
                // serverName is parsed as a URI and opened with a view intent outside this screen.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(GlobalState.serverName)));
                finish();
                GlobalState.screenStack.remove(this);
            } else if (this.screenId == 3) {
                finish();
                GlobalState.screenStack.remove(this);
            }
        } else {
            // On any other result only id 1 still goes on to the next screen, and every id then
            // closes; removing the screen from screenStack keeps the stack in step with the
            // screens that are open.
            if (this.screenId == 1) {
                openNextScreen();
            }
            finish();
            GlobalState.screenStack.remove(this);
        }
    }

    @Override
    public void onMenuSelected(int flag) {
    }

    @Override
    public void releaseResources() {
    }

    /**
     * With firstWarn 0, the lead screen opens with "gallry" 1 and maxItems set to 1000. Otherwise
     * resultCount picks the screen: 1 stock mine list, 2 stock list 1110, 3 cash ranking, 4 stock
     * list 20101, 5 inland, 6 international, 7 news. Anything else, including 0 or negatives,
     * opens MainScreen.
     */
    public void openNextScreen() {
        Bundle bundle;
        if (GlobalState.firstWarn == 0) {
            // The limit is raised to 1000 before the lead screen opens.
            GlobalState.maxItems = 1000;
            bundle = new Bundle();
            bundle.putInt("gallry", 1);
            startScreenWithBundle(LeadScreen.class, bundle);
            return;
        }
        // Example: firstView 3 gives 4003 and opens CashRankingScreen, while firstView 9 gives
        // 4009 and falls through to MainScreen.
        int resultCountTmp = GlobalState.firstView + 4000;
        if (resultCountTmp == 4001) {
            startScreen(StockMineListScreen.class);
        } else if (resultCountTmp == 4003) {
            startScreenWithBundle(CashRankingScreen.class, new Bundle());
        } else if (resultCountTmp == 4004) {
            bundle = new Bundle();
            bundle.putInt("screenId", 20101);
            startScreenWithBundle(StockListScreen.class, bundle);
        } else if (resultCountTmp == 4002) {
            bundle = new Bundle();
            bundle.putInt("screenId", 1110);
            startScreenWithBundle(StockListScreen.class, bundle);
        } else if (resultCountTmp == 4005) {
            startScreen(InLandMarket.class);
        } else if (resultCountTmp == 4006) {
            startScreen(InternationMarket.class);
        } else if (resultCountTmp == 4007) {
            startScreen(NewsList.class);
        } else {
            startScreen(MainScreen.class);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Tracing starts after super.onCreate, while the post-create and post-resume events below
        // are reported before their super calls.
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
        // Start and stop notices go to the agent's application state monitor before the superclass
        // code runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
