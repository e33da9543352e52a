/*
 * Runs the settings screen: one list view shows either the main settings list or one of four
 * sub-lists, and menuLevel (1001 for the main list, 1002 to 1005 for sub-lists) decides both the
 * labels shown and what a row click does. A row click may switch lists, open another screen or
 * WarnActivity, open a web address, or build an option dialog through showOptionDialog. Confirming
 * that dialog writes the choice into GlobalState and stores it through DatabaseHelper, with a
 * close() after each save. Some choices send request packets, and the server answers come back
 * through handleResponseData. The Back key leaves a sub-list for the main list before it finishes
 * the screen.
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
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WarnActivity;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.adapter.GridIconAdapter;
import com.android.dazhihui.classic.adapter.SettingListAdapter;
import com.android.dazhihui.classic.database.DatabaseHelper;
import com.android.dazhihui.classic.codec.ContentDecoder;
import com.android.dazhihui.classic.model.ItemConfig;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.newtrade.TradeOutsideScreen;
import com.android.dazhihui.classic.trade.TradeDatabase;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.widget.TaskBar;
import com.android.dazhihui.classic.widget.TitleView;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@NBSInstrumented
public class SettingScreen extends WindowsManager implements AdapterView.OnItemClickListener,TraceFieldInterface {
    /**
     * Created each time the refresh-time dialog is built and read again by that dialog's confirm
     * handler, so it holds the spinners of the latest such dialog.
     */
    private Spinner[] timeSpinners;
    /**
     * Five label arrays. Index 0 is the main list, and indexes 1 to 4 are the sub-lists. The
     * sub-list titles reuse main-list labels 0 to 3.
     */
    private String[][] menuTitles;
    /**
     * Per-list enable states read by loadMenuItems. A positive entry at index i enables row i. The
     * main list enables rows 0 to 2, and the sub-lists enable none.
     */
    private int[][] menuChecked;
    private ListView listView;
    /**
     * Replaced with a new list on each loadMenuItems call. The adapter only sees the new list
     * after setItems is called with it.
     */
    private List<ItemConfig> items;
    private SettingListAdapter adapter;
    /**
     * Selects the click branch in onItemClick and the Back behaviour in onKeyDown. Values 1002 to
     * 1005 match the cases of switchMenu.
     */
    private int menuLevel;
    private TitleView titleView;
    /**
     * 1-based id of the checked radio button in the open dialog, because button ids are i + 1. It
     * is reset to 0 each time a radio dialog is built.
     */
    private int selectedOption = -1;
    /**
     * Bit mask sent with request 2953 and kept here so that handleResponseData can store it once
     * the server accepts it.
     */
    private int pushFlags = 0;
    /**
     * Each of these three flags holds either its own bit value (1, 2 or 4) or 0, so ORing them in
     * sendSmsSetting rebuilds the mask.
     */
    private int smsFlag = 0;
    private int newsFlag = 0;
    private int tradeFlag = 0;

    /**
     * Minute values in spinner order, so index 2 means 20 minutes. minutesToIndex, indexToMinutes
     * and the spinner label array must keep this same order.
     */
    private int[] timeOptions = {5, 15, 20, 30, 60};
    /**
     * Working copy of GlobalState.messageBoxChoice while the message dialog is open.
     */
    private byte[] messageFlags;
    /**
     * Shared by every save in this screen, including those inside dialog callbacks.
     */
    private DatabaseHelper storage;
    /**
     * Chooses how a successful 2912 answer is handled in handleResponseData.
     */
    private int requestMode;
    /**
     * Only element 0 of the array passed to loadMenuItems is read. {9} marks row 9 visible if that
     * list has at least ten rows, and {0} never marks any row.
     */
    private int[][] selectedIndexes;
    /**
     * Four popup icons. The count also sets the popup height in showPopup, and the order has to
     * match the cases in onPopupItemClick.
     */
    private Integer[] menuIcons = {
            R.drawable.menu_broadcast, R.drawable.menu_community,
            R.drawable.menu_recommand, R.drawable.yjfk};
    private String[] popupTitles = null;

    /**
     * Builds the main list, sizes the list view to the screen and, if the caller asked for a
     * sub-list, switches to it.
     */
    @Override
    public void initLayout() {
        setContentView(R.layout.ui_setting_layout);
        // The starting list comes from the "type" extra. If extras exist without that key, getInt
        // gives 0, so switchMenu(0) falls to its default branch: the main labels stay but
        // menuLevel is 0, which onItemClick does not handle.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            menuLevel = extras.getInt("type");
        } else {
            menuLevel = 1001;
        }
        storage = new DatabaseHelper(this);

        setFatherLayout(findViewById(R.id.fatherId));
        listView = (ListView) findViewById(R.id.setting_list);
        titleView = (TitleView) findViewById(R.id.setting_upbar);
        TaskBar bottomBar = (TaskBar) findViewById(R.id.setting_btnbar);
        bottomBar.setLeftId(14);
        bottomBar.setRightId(-1);
        popupTitles = getResources().getStringArray(
                R.array.mainmenu_popwin_array_2);
        menuTitles = new String[5][];
        menuTitles[0] = getResources().getStringArray(R.array.settingList_main);
        menuTitles[1] = getResources().getStringArray(R.array.settinList_1);
        menuTitles[2] = getResources().getStringArray(R.array.settinList_2);
        menuTitles[3] = getResources().getStringArray(R.array.settinList_3);
        menuTitles[4] = getResources().getStringArray(R.array.settinList_4);
        menuChecked = new int[][] { { 1, 2, 3 }, { 0 }, { 0 }, { 0 }, { 0 } };
        selectedIndexes = new int[][] { { 9 }, { 0 }, { 0 } };
        // The main items have to exist before the adapter is built, because the adapter is
        // constructed with the items list.
        loadMenuItems(menuTitles[0], menuChecked[0], selectedIndexes[0]);
        adapter = new SettingListAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Computed only once and then cached in GlobalState: the default region height scaled by
        // textScale, plus 4 density-scaled pixels of padding.
        if (GlobalState.buttonBarHeight == 0) {
            GlobalState.buttonBarHeight = (int) ((GlobalState.defaultRegion
                    .getHeight() * GlobalState.textScale) + (4.0F * GlobalState.density));
        }
        // Example: colorD 800 minus buttonBarHeight 100, bottomButtonHeight 50 and offsetB 60 leaves 590. Margins of
        // 5 and 5 then give the list 580.
        int height = GlobalState.screenHeight - GlobalState.buttonBarHeight
                - GlobalState.bottomButtonHeight - GlobalState.titleHeight;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView
                .getLayoutParams();
        params.height = height - params.topMargin - params.bottomMargin;
        listView.setLayoutParams(params);
        // Runs after the adapter and title view are set, because switchMenu uses both.
        if (menuLevel != 1001) {
            switchMenu(menuLevel);
        }
    }

    /**
     * Builds a new item list from parallel arrays. A row is enabled only where states has a
     * positive entry at its index, so a states array shorter than labels leaves the extra rows
     * disabled. For example, main labels with states {1,2,3} enable rows 0 to 2. A row is visible
     * only when selMap[0] is positive and equals the row index. selMap must have at least one
     * entry.
     */
    public void loadMenuItems(String[] labels, int[] states, int[] selMap) {
        items = new ArrayList<ItemConfig>();
        for (int i = 0; i < labels.length; ++i) {
            ItemConfig item = new ItemConfig();
            item.setLabel(labels[i]);
            if (i < states.length && states[i] > 0) {
                item.setEnabled(true);
            } else {
                item.setEnabled(false);
            }
            if (selMap[0] > 0 && selMap[0] == i) {
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }
            items.add(item);
        }
    }

    /**
     * Dialog ids 5002 to 5005 are reached from the clear-data dialog (code 0), whose confirm calls
     * showDialog(selectedOption + 5001). Option 1 gives 5002, which clears history; 2 gives 5003,
     * account data; 3 gives 5004, trade data; and 4 gives 5005, all of these. Any other id goes to
     * the superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dlg = null;
        switch (id) {
        case 5002: {
            dlg = new AlertDialog.Builder(this)
                    .setTitle(R.string.warn)
                    .setMessage(getString(R.string.mainmenu_delall_1))
                    .setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                    // Both vectors are replaced with new empty ones before
                                    // sendWarnAdd(2) and the UrlRouter save calls run, so calls
                                    // that read these fields see empty lists.
                                    GlobalState.historyItems = new Vector<String>();
                                    GlobalState.searchHistory = new Vector<String>();
                                    sendWarnAdd(2);
                                    UrlRouter.saveFreeStocks();
                                    UrlRouter.saveRecentStocks();
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                }
                            }).create();
            break;
        }
        case 5003: {
            dlg = new AlertDialog.Builder(this)
                    .setTitle(R.string.warn)
                    .setMessage(getString(R.string.mainmenu_delall_2))
                    .setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                    // The GlobalState fields are reset first and then stored, so
                                    // memory and storage end up with the same empty values.
                                    // readTime is kept under the key "LIMITS", and synchroAuto is
                                    // reset to 0.
                                    GlobalState.phoneNumber = "";
                                    GlobalState.userId = "";
                                    GlobalState.userName = "";
                                    GlobalState.userPassword = "";
                                    GlobalState.userRanId = "";
                                    storage.saveString("PHONE_NUMBER", GlobalState.phoneNumber);
                                    storage.close();
                                    storage.saveString("USER_ID", GlobalState.userId);
                                    storage.close();
                                    storage.saveString("USER_NAME", GlobalState.userName);
                                    storage.close();
                                    storage.saveString("USER_PASSWORD", GlobalState.userPassword);
                                    storage.close();
                                    storage.saveString("USER_RANID", GlobalState.userRanId);
                                    storage.close();
                                    GlobalState.readTime = 0L;
                                    storage.saveLong("LIMITS", GlobalState.readTime);
                                    storage.close();
                                    GlobalState.synchroAuto = 0;
                                    storage.saveInt("SYNCHRO_AUTO", GlobalState.synchroAuto);
                                    storage.close();
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                }
                            }).create();
            break;
        }
        case 5004: {
            dlg = new AlertDialog.Builder(this)
                    .setTitle(R.string.warn)
                    .setMessage(getString(R.string.mainmenu_delall_3))
                    .setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                    // Clears the stored trade database and then resets the
                                    // in-memory trade session, so neither keeps the old data.
                                    new TradeDatabase(getApplication())
                                            .clear();
                                    TradeSession.reset();
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                }
                            }).create();
            break;
        }
        case 5005: {
            dlg = new AlertDialog.Builder(this)
                    .setTitle(R.string.warn)
                    .setMessage(getString(R.string.mainmenu_delall_4))
                    .setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                    // Combines the account reset of 5003, the trade reset of 5004
                                    // and the history reset of 5002, and also overwrites the
                                    // stored login info array.
                                    GlobalState.phoneNumber = "";
                                    GlobalState.userId = "";
                                    GlobalState.userName = "";
                                    GlobalState.userPassword = "";
                                    GlobalState.userRanId = "";
                                    // The login info is saved as a one-element array that holds
                                    // the literal text "null", not as an empty array.
                                    String[] weibos = { "null" };
                                    storage.saveString("PHONE_NUMBER", GlobalState.phoneNumber);
                                    storage.close();
                                    storage.saveString("USER_ID", GlobalState.userId);
                                    storage.close();
                                    storage.saveString("USER_NAME", GlobalState.userName);
                                    storage.close();
                                    storage.saveString("USER_PASSWORD", GlobalState.userPassword);
                                    storage.close();
                                    storage.saveString("USER_RANID", GlobalState.userRanId);
                                    storage.close();
                                    storage.saveStringArray("WEIBO_LOGIN_INFO", weibos);
                                    storage.close();
                                    GlobalState.readTime = 0L;
                                    storage.saveLong("LIMITS", GlobalState.readTime);
                                    storage.close();
                                    new TradeDatabase(getApplication())
                                            .clear();
                                    TradeSession.reset();
                                    GlobalState.historyItems = new Vector<String>();
                                    GlobalState.searchHistory = new Vector<String>();
                                    GlobalState.synchroAuto = 0;
                                    storage.saveInt("SYNCHRO_AUTO", GlobalState.synchroAuto);
                                    storage.close();
                                    UrlRouter.saveFreeStocks();
                                    UrlRouter.saveRecentStocks();
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                }
                            }).create();
            break;
        }
        default:
            dlg = super.onCreateDialog(id);
            break;
        }
        return dlg;
    }

    /**
     * Sends packet 2954 with two zero bytes. The answer is handled in the 2954 branch of
     * handleResponseData, which shows the returned text in WarnActivity.
     */
    public void requestSettings() {
        PacketWriter binding = new PacketWriter(2954);
        binding.writeByte(0);
        binding.writeByte(0);
        sendRequest(new RequestPacket(binding,
                screenId), true);
        // The writer is closed only after RequestPacket has been built from it and the request has
        // been handed to sendRequest.
        binding.close();
    }

    /**
     * Rebuilds the mask from the three flag fields. For example, SMS on, news off and trade on
     * give 1 | 0 | 4 = 5. The mask is sent as packet 2953 and stays in pushFlags until the answer
     * arrives.
     */
    public void sendSmsSetting() {
        pushFlags = smsFlag | newsFlag | tradeFlag;
        PacketWriter binding = new PacketWriter(2953);
        binding.writeInt(pushFlags);
        sendRequest(new RequestPacket(binding,
                screenId), true);
        binding.close();
    }

    @Override
    public void refreshData() {
    };

    @Override
    public void releaseResources() {
    };

    @Override
    public void populateMenu(Menu menu){}

    @Override
    public void onMenuSelected(int event) {
    };

    /**
     * Checks the keys 2954, 2912 and 2953 in that order. The 2954 branch falls through to the next
     * check, but the 2912 branch always returns, so an answer that also carries 2953 never reaches
     * the push-status branch.
     */
    @Override
    public void handleResponseData(ResponsePacket response) {
        byte[] data = response.getValue(2954);
        if (data != null) {
            DataStreamReader br = new DataStreamReader(data);
            // The leading int is read only to move past it, so the string read that follows lines
            // up with the packet layout.
            br.readInt();
            String news = br.readString();
            ContentDecoder decoder = new ContentDecoder(this);
            // getBytes uses the platform default charset to turn the text back into bytes for the
            // decoder.
            decoder.decode(news.getBytes());
            news = decoder.getText();
            // the decoded text starts with a prefix that is not shown
            String tmp = decoder.getPrefix();
            // If the decoded text were shorter than the prefix, substring would throw
            // StringIndexOutOfBoundsException.
            news = news.substring(tmp.length());
            Bundle bundle = new Bundle();
            bundle.putInt("type", 103);
            bundle.putString("body", news);
            bundle.putString("title", getString(R.string.fxts));
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, WarnActivity.class);
            // The caller is registered before startActivity so that WarnActivity can refer back to
            // this screen.
            WarnActivity.setCaller(this);
            startActivity(intent);
        }

        data = response.getValue(2912);
        if (data != null) {
            DataStreamReader br = new DataStreamReader(data);
            // Only flag 0 uses requestMode. Every non-zero flag leads to warning type 29.
            int flag = br.readByte();
            if (flag == 0) {
                // Mode 0 replaces the history with the returned codes, saves it, sends the update
                // and shows type 31. Mode 1 shows 30. Mode 2 merges the codes into the free stocks
                // and returns without a warning. Mode 3 shows 28. Any other mode shows 29.
                if (requestMode == 0) {
                    String[] codes = br.readStringArray();
                    // Starting from a new Vector means the returned codes fully replace the old
                    // history. An empty array leaves an empty history.
                    GlobalState.historyItems = new Vector<String>();
                    for (int i = 0; i < codes.length; ++i) {
                        GlobalState.historyItems.add(codes[i]);
                    }
                    UrlRouter.saveFreeStocks();
                    sendWarnStockUpdate(2, GlobalState.historyItems);
                    flag = 31;
                } else if (requestMode == 1) {
                    flag = 30;
                } else if (requestMode == 2) {
                    String[] codes = br.readStringArray();
                    for (int i = 0; i < codes.length; ++i) {
                        UrlRouter.addFreeStock(codes[i]);
                    }
                    UrlRouter.saveFreeStocks();
                    return;
                } else if (requestMode == 3) {
                    flag = 28;
                } else {
                    flag = 29;
                }
            } else if (flag == 1) {
                flag = 29;
            } else if (flag == 2) {
                flag = 29;
            } else if (flag == 3) {
                flag = 29;
            } else {
                flag = 29;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("type", flag);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, WarnActivity.class);
            WarnActivity.setCaller(this);
            startActivity(intent);
            return;
        }

        data = response.getValue(2953);
        if (data != null) {
            DataStreamReader br = new DataStreamReader(data);
            // Status 1, 2 and 3 map to warning types 22, 23 and 24. Any other non-zero status
            // keeps type 21, the same as success. For example, status 5 shows type 21 but does not
            // store the mask.
            int pushStatus = br.readShort();
            int type = 21;
            if (pushStatus == 0) {
                type = 21;
                // The new mask becomes the stored setting only when the server answers status 0.
                // Any other status leaves smsMessageBoxChoice as it was.
                GlobalState.smsMessageBoxChoice = pushFlags;
                storage.saveInt("SMSMESSAGEBOX_CHOICE", GlobalState.smsMessageBoxChoice);
                storage.close();
            } else if (pushStatus == 1) {
                type = 22;
            } else if (pushStatus == 2) {
                type = 23;
            } else if (pushStatus == 3) {
                type = 24;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, WarnActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void handleError(Exception response) {
    }

    /**
     * Reloads the items from the sub-list arrays and takes the title from main-list labels 0 to 3.
     * Levels outside 1002 to 1005 leave the list, the title and menuLevel as they were.
     */
    public void switchMenu(int level) {
        switch (level) {
        case 1002:
            loadMenuItems(menuTitles[1], menuChecked[1], selectedIndexes[0]);
            // setItems has to follow loadMenuItems, because loadMenuItems replaces the items field
            // and the adapter would otherwise keep the old list.
            adapter.setItems(items);
            menuLevel = 1002;
            titleView.setTitle(menuTitles[0][0]);
            break;
        case 1003:
            loadMenuItems(menuTitles[2], menuChecked[2], selectedIndexes[1]);
            adapter.setItems(items);
            menuLevel = 1003;
            titleView.setTitle(menuTitles[0][1]);
            break;
        case 1004:
            loadMenuItems(menuTitles[3], menuChecked[3], selectedIndexes[1]);
            adapter.setItems(items);
            menuLevel = 1004;
            titleView.setTitle(menuTitles[0][2]);
            break;
        case 1005:
            loadMenuItems(menuTitles[4], menuChecked[3], selectedIndexes[0]);
            adapter.setItems(items);
            menuLevel = 1005;
            titleView.setTitle(menuTitles[0][3]);
            break;
        default:
            break;
        }
    }

    /**
     * Dispatches first on menuLevel and then on the row position. The method has no return
     * statements, so the trace exit call at the end runs after every branch.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        boolean isLogin, isEnglish;
        Bundle bundle;
        String nexturl, names;
        if (menuLevel == 1001) {
            switch (position) {
            case 0: {
                switchMenu(1002);
                break;
            }
            case 1: {
                switchMenu(1003);
                break;
            }
            case 2:
                switchMenu(1005);
                break;
            case 3: {
                // On the main list, login only needs a non-empty userName and userPassword;
                // autoLoginMode is not checked. 0x01F8 is 504, the same screen id that row 0 of
                // the account sub-list passes.
                isLogin = (GlobalState.userName.length() != 0
                        && GlobalState.userPassword.length() != 0);
                if (!isLogin) {
                    bundle = new Bundle();
                    bundle.putInt("screenId", 0x01F8);
                    startScreenWithBundle(RegisterScreen.class, bundle);
                } else {
                    showOptionDialog(9,
                            getString(R.string.synchro_set));
                }
                break;
            }
            case 4: {
                showOptionDialog(15,
                        getString(R.string.zxg_msg_setting));
                break;
            }
            case 5: {
                bundle = new Bundle();
                bundle.putInt("gallry", 0);
                startScreenWithBundle(LeadScreen.class, bundle);
                break;
            }
            case 6: {
                // Compares the installed version string with the newest known one. A true result
                // shows the stored update notice with screen id 2; otherwise the screen gets id 3
                // and a fixed "already up to date" text that includes the installed version.
                nexturl = GlobalState.versionName.trim();
                names = GlobalState.newVersion.trim();
                isEnglish = isVersionNewer(nexturl, names);
                int newVersion = 2;
                if (isEnglish) {
                    newVersion = 2;
                    GlobalState.noticeText = GlobalState.updateNotice;
                } else {
                    newVersion = 3;
                    GlobalState.noticeText = "您当前版本为: "
                            + GlobalState.versionName + " " + "您已经是最新版本！";
                }
                bundle = new Bundle();
                bundle.putInt("screenId", newVersion);
                startScreenWithBundle(BulletScreen.class, bundle);
                break;
            }
            case 7:
                // Its answer comes back through the 2954 branch of handleResponseData.
                requestSettings();
                break;
            case 8: {
                bundle = new Bundle();
                bundle.putInt("type", 34);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(this, WarnActivity.class);
                startActivity(intent);
                break;
            }
            default:
                break;
            }
        } else if (menuLevel == 1002) {
            switch (position) {
            case 0: {
                bundle = new Bundle();
                bundle.putInt("screenId", 504);
                startScreenWithBundle(RegisterScreen.class, bundle);
                break;
            }
            case 1: {
                // Login here also requires autoLoginMode to differ from 1. When logged in,
                // WarnActivity opens with type 16; otherwise the register screen opens with id
                // 502.
                isLogin = (GlobalState.autoLoginMode != 1
                        && GlobalState.userName.length() != 0 && GlobalState.userPassword
                        .length() != 0);
                if (isLogin) {
                    WarnActivity.setCaller(this);
                    bundle = new Bundle();
                    bundle.putInt("type", 16);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(this, WarnActivity.class);
                    startActivity(intent);
                    break;
                } else {
                    bundle = new Bundle();
                    bundle.putInt("screenId", 502);
                    startScreenWithBundle(RegisterScreen.class, bundle);
                }
                break;
            }
            case 2: {
                names = "http://forum.example/market/register";
                nexturl = null;
                if (GlobalState.companyId != 0) {
                    // For example, companyId 7 gives ".../register/from/7/". A value of 0
                    // leaves the plain address.
                    names = names + "/from/" + GlobalState.companyId + "/";
                }
                UrlRouter.handleUrl(
                        this, null, names, null);
                break;
            }
            case 3: {
                nexturl = null;
                names = "http://forum.example/market/changepwd";
                UrlRouter.handleUrl(
                        this, null, names, null);
                break;
            }
            case 4: {
                isLogin = (GlobalState.autoLoginMode != 1
                        && GlobalState.userName.length() != 0 && GlobalState.userPassword
                        .length() != 0);
                if (isLogin) {
                    nexturl = null;
                    // The billing address carries userName as its query value. When the user is
                    // not logged in, warning type 33 is shown instead.
                    names = "http://billing.example/mpayx.jsp?a="
                            + GlobalState.userName;
                    UrlRouter.handleUrl(
                            this, null, names, null);
                    break;
                } else {
                    bundle = new Bundle();
                    bundle.putInt("type", 33);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(this, WarnActivity.class);
                    WarnActivity.setCaller(this);
                    startActivity(intent);
                }
                break;
            }
            case 5: {
                // Debug mode opens the register screen directly and skips the login checks.
                if (GlobalState.debugMode) {
                    bundle = new Bundle();
                    bundle.putInt("screenId", 503);
                    startScreenWithBundle(RegisterScreen.class, bundle);
                } else {
                    // This check is stricter than the others, which only test autoLoginMode != 1:
                    // here any non-zero mode fails. For example, autoLoginMode 2 passes the check
                    // in row 1 but fails here and shows type 33.
                    isLogin = (GlobalState.autoLoginMode == 0
                            && GlobalState.userName.length() > 0 && GlobalState.userPassword
                            .length() > 0);
                    // Login also needs both phoneNumber and userId before the type 35 warning
                    // is used; otherwise the register screen opens.
                    if (isLogin) {
                        boolean isChecked = (GlobalState.phoneNumber.length() > 0 && GlobalState.userId
                                .length() > 0);
                        if (isChecked) {
                            bundle = new Bundle();
                            bundle.putInt("type", 35);
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            intent.setClass(this, WarnActivity.class);
                            WarnActivity.setCaller(this);
                            startActivity(intent);
                        } else {
                            bundle = new Bundle();
                            bundle.putInt("screenId", 503);
                            startScreenWithBundle(RegisterScreen.class, bundle);
                        }
                    } else {
                        bundle = new Bundle();
                        bundle.putInt("type", 33);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(this, WarnActivity.class);
                        WarnActivity.setCaller(this);
                        startActivity(intent);
                    }
                }
                break;
            }
            case 6: {
                bundle = new Bundle();
                bundle.putInt("screenId", 5500);
                startScreenWithBundle(TradeOutsideScreen.class, bundle);
                break;
            }
            default:
                break;
            }
        } else if (menuLevel == 1003) {
            switch (position) {
            // Rows 0 to 4 open the option dialogs with codes 6 (refresh times), 3, 2, 1 and 0
            // (clear data).
            case 0:
                showOptionDialog(6, getString(R.string.mainmenu_setting_title_1));
                break;
            case 1:
                showOptionDialog(3, getString(R.string.mainmenu_setting_title_2));
                break;
            case 2:
                showOptionDialog(2, getString(R.string.mainmenu_setting_title_3));
                break;
            case 3:
                showOptionDialog(1, getString(R.string.mainmenu_setting_title_4));
                break;
            case 4:
                showOptionDialog(0, getString(R.string.mainmenu_setting_title_7));
                break;
            default:
                break;
            }
        } else if (menuLevel == 1004) {
            switch (position) {
            case 0: {
                // All three rows of this list act only when the user is not logged in, and then
                // show warning type 27. For a logged-in user these rows do nothing.
                isLogin = (GlobalState.autoLoginMode != 1 && GlobalState.userName
                        .length() != 0 && GlobalState.userPassword.length() != 0);
                if (!isLogin) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("type", 27);
                    Intent intent = new Intent();
                    intent.putExtras(bundle2);
                    intent.setClass(this, WarnActivity.class);
                    WarnActivity.setCaller(this);
                    startActivity(intent);
                }
                break;
            }
            case 1: {
                isLogin = (GlobalState.autoLoginMode != 1 && GlobalState.userName
                        .length() != 0 && GlobalState.userPassword.length() != 0);
                if (!isLogin) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("type", 27);
                    Intent intent = new Intent();
                    intent.putExtras(bundle2);
                    intent.setClass(this, WarnActivity.class);
                    WarnActivity.setCaller(this);
                    startActivity(intent);
                }
                break;
            }
            case 2:
                isLogin = (GlobalState.autoLoginMode != 1 && GlobalState.userName
                        .length() != 0 && GlobalState.userPassword.length() != 0);
                if (!isLogin) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("type", 27);
                    Intent intent = new Intent();
                    intent.putExtras(bundle2);
                    intent.setClass(this, WarnActivity.class);
                    WarnActivity.setCaller(this);
                    startActivity(intent);
                }
                break;
            default:
                break;
            }
        } else if (menuLevel == 1005) {
            switch (position) {
            case 0:
                startScreen(ToldFriendScreen.class);
                break;
            case 1: {
                // The feedback address carries the site, version, level and phone number as query
                // values and is opened through UrlRouter.
                String link = "http://forum.example/feedback/mobile/index.php?r=yjfk.show&platform="
                        + GlobalState.defaultSite
                        + "&version="
                        + GlobalState.versionName
                        + "&platname="
                        + GlobalState.defaultLevel
                        + "&phonenumber=" + GlobalState.phoneNumber;
                UrlRouter.handleUrl(this, null,
                        link, null);
                break;
            }
            case 2: {
                // Uses a plain ACTION_VIEW intent, so the address opens in whichever app handles
                // it rather than in this program.
                Uri uri = Uri
                        .parse("http://media.example/wap/news/jptj/android.html");
                Intent it = new Intent();
                it.setAction(Intent.ACTION_VIEW);
                it.setData(uri);
                this.startActivity(it);
                break;
            }
            default:
                break;
            }
        }
        NBSEventTraceEngine.onItemClickExit();
    }

    /**
     * Builds a dialog whose content depends on the code: radio buttons for codes below 4 and for
     * 9, 11 and 15; three checkboxes for 4 and 5; and time spinners for the other codes of 6 and
     * up. The confirm handler applies the choice for the same code. A radio code with no array
     * here, such as a negative one, leaves names null, so only the listed codes may be passed.
     */
    public void showOptionDialog(int hashcode, String title) {
        ScrollView scroll = new ScrollView(this);
        scroll.setLayoutParams(new TableRow.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout layout = new LinearLayout(SettingScreen.this);
        layout.setLayoutParams(new TableRow.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        if (hashcode < 4 || hashcode == 9 || hashcode == 11
                || hashcode == 15) {
            RadioGroup radios = new RadioGroup(this);
            radios.setLayoutParams(new TableRow.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            String[] names = null;
            if (hashcode == 0) {
                names = getResources().getStringArray(
                        R.array.mainmenu_sub_setting_array_1);
            } else if (hashcode == 1) {
                names = getResources().getStringArray(
                        R.array.mainmenu_sub_setting_array_2);
            } else if (hashcode == 2) {
                names = getResources().getStringArray(
                        R.array.mainmenu_sub_setting_array_3);
            } else if (hashcode == 3) {
                names = getResources().getStringArray(
                        R.array.mainmenu_sub_setting_array_4);
            } else if (hashcode == 9) {
                names = getResources().getStringArray(
                        R.array.mainmenu_sub_setting_array_9);
            } else if (hashcode == 11) {
                names = getResources().getStringArray(
                        R.array.mainmenu_sub_setting_array_11);
            } else if (hashcode == 15) {
                names = getResources().getStringArray(
                        R.array.mine_stock_msg_setting);
            }
            // Button ids start at 1 because id 0 would collide with the selectedOption value that
            // means "nothing chosen".
            RadioButton[] btns = new RadioButton[names.length];
            for (int i = 0; i < names.length; ++i) {
                btns[i] = new RadioButton(SettingScreen.this);
                btns[i].setLayoutParams(new TableRow.LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                btns[i].setText(names[i]);
                btns[i].setId(i + 1);
                radios.addView(btns[i]);
            }
            layout.addView(radios);
            // Code 0 never preselects a button, so confirming without picking one leaves 0, and
            // the confirm handler then shows no dialog.
            selectedOption = 0;
            // The current value preselects a button and sets selectedOption to match. For example,
            // tableF10 0 checks button 1 and confirming stores 1 - 1 = 0. Any non-zero tableF10
            // checks button 2, which stores 1.
            if (hashcode == 2) {
                if (GlobalState.tableF10 == 0) {
                    selectedOption = 1;
                    btns[0].setChecked(true);
                } else {
                    selectedOption = 2;
                    btns[1].setChecked(true);
                }
            } else if (hashcode == 3) {
                selectedOption = GlobalState.firstView + 1;
                // A negative firstView is clamped to 0 before it is used as an index. firstView
                // must also stay below the number of labels in the array.
                if (GlobalState.firstView < 0) {
                    GlobalState.firstView = 0;
                }
                btns[GlobalState.firstView].setChecked(true);
            } else if (hashcode == 1) {
                if (GlobalState.infoAutoShow == 0) {
                    selectedOption = 1;
                    btns[0].setChecked(true);
                } else {
                    selectedOption = 2;
                    btns[1].setChecked(true);
                }
            } else if (hashcode == 9) {
                // In this dialog synchroAuto 1 selects the first option. Confirming stores the
                // 1-based option itself, so the stored values are 1 or 2. The clear dialogs set it
                // to 0.
                if (GlobalState.synchroAuto == 1) {
                    selectedOption = 1;
                    btns[0].setChecked(true);
                } else {
                    selectedOption = 2;
                    btns[1].setChecked(true);
                }
            } else if (hashcode == 11) {
                // This dialog always opens with the third option checked, whatever was chosen
                // before.
                selectedOption = 3;
                btns[2].setChecked(true);
            } else if (hashcode == 15) {
                if (GlobalState.mineMsgFlag == 1) {
                    selectedOption = 1;
                    btns[0].setChecked(true);
                } else {
                    selectedOption = 2;
                    btns[1].setChecked(true);
                }
            }
            // The listener is attached after the initial setChecked calls, so preselection does
            // not fire it. That is why selectedOption is set by hand above.
            radios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        public void onCheckedChanged(RadioGroup group,
                                int checkedId) {
                            selectedOption = checkedId;
                        }
                    });
        } else {
            if (hashcode >= 6) {
                // The code below indexes spinners 0 to 2, so this title array must hold at least
                // three entries. All spinners share one adapter of minute labels.
                String[] titles = getResources().getStringArray(
                        R.array.mainmenu_sub_setting_array_6);
                timeSpinners = new Spinner[titles.length];
                String[] items = getResources().getStringArray(
                        R.array.mainmenu_sub_setting_array_5);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, items);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                for (int i = 0; i < titles.length; ++i) {
                    TextView text = new TextView(this);
                    text.setLayoutParams(new TableRow.LayoutParams(
                            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                    text.setText(titles[i]);
                    timeSpinners[i] = new Spinner(this);
                    timeSpinners[i]
                            .setLayoutParams(new TableRow.LayoutParams(
                                    LayoutParams.FILL_PARENT,
                                    LayoutParams.WRAP_CONTENT));
                    timeSpinners[i].setAdapter(adapter);
                    timeSpinners[i].setId(i + 1);
                    layout.addView(text);
                    layout.addView(timeSpinners[i]);
                }
                // A stored value outside the five options shows as the first entry. See
                // minutesToIndex.
                timeSpinners[0].setSelection(minutesToIndex(GlobalState.timeRank));
                timeSpinners[1].setSelection(minutesToIndex(GlobalState.timeMinute));
                timeSpinners[2].setSelection(minutesToIndex(GlobalState.timeKline));
            } else {
                // All boxes start checked. The code then unchecks those whose stored flag says
                // off, before any listener is attached.
                CheckBox[] ckbtns = new CheckBox[3];
                for (int i = 0; i < ckbtns.length; ++i) {
                    ckbtns[i] = new CheckBox(SettingScreen.this);
                    ckbtns[i].setId(i + 1);
                    ckbtns[i].setLayoutParams(new TableRow.LayoutParams(
                            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                    ckbtns[i].setChecked(true);
                    layout.addView(ckbtns[i]);
                }
                if (hashcode == 4) {
                    String[] smspush = getResources().getStringArray(
                            R.array.stockpond_smspush_array);
                    ckbtns[0].setText(smspush[0]);
                    ckbtns[1].setText(smspush[1]);
                    ckbtns[2].setText(smspush[2]);
                    // each box maps to one bit of the stored push flags
                    pushFlags = GlobalState.smsMessageBoxChoice;
                    // Each flag keeps its bit value rather than 0 or 1. For example, a stored
                    // choice of 5 gives sms 1, news 0 and trade 4, so only box 2 is unchecked.
                    smsFlag = GlobalState.smsMessageBoxChoice & 1;
                    newsFlag = GlobalState.smsMessageBoxChoice & 2;
                    tradeFlag = GlobalState.smsMessageBoxChoice & 4;
                    if (smsFlag == 0) {
                        ckbtns[0].setChecked(false);
                    }
                    if (newsFlag == 0) {
                        ckbtns[1].setChecked(false);
                    }
                    if (tradeFlag == 0) {
                        ckbtns[2].setChecked(false);
                    }
                    ckbtns[0]
                            .setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                                public void onCheckedChanged(CompoundButton button,
                                        boolean isChecked) {
                                    // Each listener writes the bit value of its box, 1, 2 or 4, so
                                    // sendSmsSetting can OR the three flags back into one mask.
                                    smsFlag = isChecked ? 1 : 0;
                                }
                            });
                    ckbtns[1]
                            .setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                                public void onCheckedChanged(CompoundButton button,
                                        boolean isChecked) {
                                    newsFlag = isChecked ? 2 : 0;
                                }
                            });
                    ckbtns[2]
                            .setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                                public void onCheckedChanged(CompoundButton button,
                                        boolean isChecked) {
                                    tradeFlag = isChecked ? 4 : 0;
                                }
                            });
                } else {
                    String[] checkboxItems = getResources().getStringArray(
                            R.array.stockpond_msgpush_array);
                    ckbtns[0].setText(checkboxItems[0]);
                    ckbtns[1].setText(checkboxItems[1]);
                    ckbtns[2].setText(checkboxItems[2]);
                    // a stored value of 1 means the message type is switched off
                    if (GlobalState.messageBoxChoice[0] == 1) {
                        ckbtns[0].setChecked(false);
                    }
                    if (GlobalState.messageBoxChoice[1] == 1) {
                        ckbtns[1].setChecked(false);
                    }
                    if (GlobalState.messageBoxChoice[2] == 1) {
                        ckbtns[2].setChecked(false);
                    }
                    // The dialog edits a private copy. GlobalState.messageBoxChoice changes only when
                    // confirm assigns the copy back, so cancel leaves it untouched. messageBoxChoice
                    // must hold at least three entries.
                    messageFlags = new byte[GlobalState.messageBoxChoice.length];
                    System.arraycopy(GlobalState.messageBoxChoice, 0,
                            messageFlags, 0, messageFlags.length);
                    ckbtns[0].setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                                public void onCheckedChanged(CompoundButton button,
                                        boolean isChecked) {
                                    // The stored value is the inverse of the box: checked writes 0
                                    // and unchecked writes 1.
                                    messageFlags[0] = (byte) (isChecked ? 0 : 1);
                                }
                            });
                    ckbtns[1].setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                                public void onCheckedChanged(CompoundButton button,
                                        boolean isChecked) {
                                    messageFlags[1] = (byte) (isChecked ? 0 : 1);
                                }
                            });
                    ckbtns[2].setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                                public void onCheckedChanged(CompoundButton button,
                                        boolean isChecked) {
                                    messageFlags[2] = (byte) (isChecked ? 0 : 1);
                                }
                            });
                }
            }
        }
        scroll.addView(layout);
        // The built dialog is assigned to dialog and shown at once. The confirm handler reads
        // fields set by the listeners above when the button is pressed.
        dialog = new AlertDialog.Builder(SettingScreen.this)
                .setTitle(title)
                .setView(scroll)
                .setPositiveButton(getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                switch (hashcode) {
                                case 0:
                                    // Maps option 1 to 4 onto dialog ids 5002 to 5005. For
                                    // example, option 2 gives 5003, which clears account data.
                                    // Activity keeps managed dialogs by id, so onCreateDialog
                                    // builds each one only once.
                                    if (selectedOption != 0) {
                                        showDialog(selectedOption + 5000
                                                + 1);
                                    }
                                    break;
                                case 1: {
                                    // Stores the 0-based option: option 1 stores 0 and option 2
                                    // stores 1.
                                    GlobalState.infoAutoShow = selectedOption - 1;
                                    storage.saveInt("INFO_AUTO_SHOW", GlobalState.infoAutoShow);
                                    storage.close();
                                    break;
                                }
                                case 2:
                                    GlobalState.tableF10 = selectedOption - 1;
                                    storage.saveInt("TABLE_F10", GlobalState.tableF10);
                                    storage.close();
                                    break;
                                case 3:
                                    GlobalState.firstView = selectedOption - 1;
                                    // Guards the case where no option was chosen, when
                                    // selectedOption 0 would give -1.
                                    if (GlobalState.firstView < 0) {
                                        GlobalState.firstView = 0;
                                    }
                                    storage.saveInt("FIRST_VIEW", GlobalState.firstView);
                                    storage.close();
                                    break;
                                case 4:
                                    // The mask is stored only when the 2953 answer reports
                                    // success.
                                    sendSmsSetting();
                                    break;
                                case 5:
                                    GlobalState.messageBoxChoice = messageFlags;
                                    storage.saveBytes("MESSAGEBOX_CHOICE", GlobalState.messageBoxChoice);
                                    storage.close();
                                    break;
                                case 6: {
                                    // Spinner positions are turned back into minutes. For example,
                                    // position 3 stores 30.
                                    GlobalState.timeRank = indexToMinutes(timeSpinners[0].getSelectedItemPosition());
                                    GlobalState.timeMinute = indexToMinutes(timeSpinners[1].getSelectedItemPosition());
                                    GlobalState.timeKline = indexToMinutes(timeSpinners[2].getSelectedItemPosition());
                                    storage.saveInt("TIME_RANK", GlobalState.timeRank);
                                    storage.close();
                                    storage.saveInt("TIME_MINUTE", GlobalState.timeMinute);
                                    storage.close();
                                    storage.saveInt("TIME_KLINE", GlobalState.timeKline);
                                    storage.close();
                                    break;
                                }
                                case 9: {
                                    // Picking the current option does nothing. Switching to option
                                    // 1 saves it and chains into the code 11 dialog; switching to
                                    // option 2 only saves it.
                                    boolean flag = GlobalState.synchroAuto != selectedOption;
                                    if (flag) {
                                        GlobalState.synchroAuto = selectedOption;
                                        storage.saveInt("SYNCHRO_AUTO", GlobalState.synchroAuto);
                                        storage.close();
                                        if (GlobalState.synchroAuto == 1) {
                                            showOptionDialog(11,
                                                    getString(R.string.synchro_set));
                                        }
                                    }
                                    break;
                                }
                                case 11:
                                    // Option 1 sends a warn add with 2, option 2 resets lastUpdate
                                    // to 0 before sending a warn query, and option 3 sends a warn
                                    // add with 0.
                                    if (selectedOption == 1) {
                                        sendWarnAdd(2);
                                    } else if (selectedOption == 2) {
                                        GlobalState.lastUpdate = 0L;
                                        sendWarnQuery();
                                    } else if (selectedOption == 3) {
                                        sendWarnAdd(0);
                                    }
                                    break;
                                case 15: {
                                    // If selectedOption is neither 1 nor 2, mineMsgFlag keeps its
                                    // old value but is still written back.
                                    if (selectedOption == 1) {
                                        GlobalState.mineMsgFlag = 1;
                                    } else if (selectedOption == 2) {
                                        GlobalState.mineMsgFlag = 2;
                                    }
                                    storage.saveInt("MINE_MSG_FLAG", GlobalState.mineMsgFlag);
                                    storage.close();
                                    break;
                                }
                                default:
                                    break;
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                    }
                }).show();
    }

    /**
     * Maps a minute value to its spinner position, following timeOptions. Any value not listed
     * gives 0, so 45 shows as 5 minutes, and confirming would then store 5.
     */
    public int minutesToIndex(int value) {
        int index = 0;
        if (value == 5) {
            index = 0;
        } else if (value == 15) {
            index = 1;
        } else if (value == 20) {
            index = 2;
        } else if (value == 30) {
            index = 3;
        } else if (value == 60) {
            index = 4;
        }
        return index;
    }

    public int indexToMinutes(int index) {
        // An out-of-range position, including -1 when nothing is selected, falls back to 15
        // minutes. For example, index 3 gives 30 and index 7 gives 15.
        return (index < 0 || index >= timeOptions.length) ? 15 : timeOptions[index];
    }

    /**
     * Back from a sub-list only returns to the main list. Back from the main list finishes this
     * screen and removes it from screenStack, starting MainScreen first when the stack holds one
     * screen or none.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (menuLevel != 1001) {
                resetToMainMenu();
            } else {
                if (GlobalState.screenStack.size() <= 1) {
                    startScreen(MainScreen.class);
                }
                finish();
                GlobalState.screenStack.remove(this);
            }
            break;
        case KeyEvent.KEYCODE_SEARCH:
            startScreen(SearchStockScreen.class);
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * The main-list title comes from a string resource, while sub-list titles come from
     * menuTitles[0]. The null check guards a call made before initLayout has built the adapter.
     */
    private void resetToMainMenu() {
        titleView.setTitle(getString(R.string.sz));
        loadMenuItems(menuTitles[0], menuChecked[0], selectedIndexes[0]);
        if (adapter != null && items != null) {
            adapter.setItems(items);
        }
        menuLevel = 1001;
    }

    // Compares two dotted version strings part by part.
    public boolean isVersionNewer(String version1, String version2) {
        // The loop runs one time more than the larger dot count, so both strings are split the
        // same number of times.
        char delimiter = ".".charAt(0);
        int level1 = UrlRouter.countChar(version1, delimiter);
        int level2 = UrlRouter.countChar(version2, delimiter);
        // For example, "3" against "3.1.2" gives dot counts 0 and 2, so three passes, and the
        // first string yields "3", "0" and "0".
        int maxLoops = (level1 <= level2) ? level2 : level1;
        String remain1 = version1;
        String remain2 = version2;
        // Each pass takes the leading segment and keeps the rest. An exhausted string or a
        // trailing dot leaves "0", so the shorter version is padded with zeros. For example, "5.2"
        // against "5.10" compares "5" with "5" and then "2" with "10".
        for (int i = maxLoops; i >= 0; --i) {
            String sub1 = null;
            int idx1 = UrlRouter.indexOfChar(remain1, delimiter);
            if (idx1 >= 0) {
                sub1 = remain1.substring(0, idx1);
                if (idx1 < remain1.length() - 1) {
                    remain1 = remain1.substring(idx1 + 1);
                } else {
                    remain1 = "0";
                }
            } else {
                sub1 = remain1;
                remain1 = "0";
            }
            String sub2 = null;
            int idx2 = UrlRouter.indexOfChar(remain2, delimiter);
            if (idx2 >= 0) {
                sub2 = remain2.substring(0, idx2);
                if (idx2 < remain2.length() - 1) {
                    remain2 = remain2.substring(idx2 + 1);
                } else {
                    remain2 = "0";
                }
            } else {
                sub2 = remain2;
                remain2 = "0";
            }
            // A result of 0 ends with true and 2 ends with false. Any other result moves to the
            // next segment, and if every pass gives such a result the method returns false.
            int result = UrlRouter.compareIntStrings(sub1, sub2);
            if (result == 0) {
                return true;
            }
            if (result == 2) {
                return false;
            }
        }
        return false;
    }

    @Override
    public void showPopup() {
        GridIconAdapter adapter = new GridIconAdapter(this, 2,
                menuIcons, popupTitles);
        int width = GlobalState.screenWidth;
        int count = menuIcons.length;
        // The row count is the number of icons divided by 4, rounded up, times the item height in
        // pixels, plus 1. For example, four icons give 1 row, so menuItemHeight * density + 1.
        // Five icons would give 2 rows.
        int height = (int) (((count % 4 == 0) ? (count / 4) : (count / 4 + 1))
                * GlobalState.menuItemHeight *GlobalState.density) + 1;
        // The popup data has to be set before super.showPopup displays the popup.
        setPopupData(width, height, adapter);
        super.showPopup();
    }

    @Override
    public void onPopupItemClick(int idx) {
        // Indexes follow the order of menuIcons and popupTitles. Items 0, 1 and 3 open
        // BrowserScreen with "nexturl" and "names" extras, and item 1's address first passes
        // through buildSignedUrl.
        switch (idx) {
        case 0: {
            String nexturl = "http://media.example/wap/html/1/market/zbxw/1.html";
            String names = getResources().getString(R.string.zjzb);
            Bundle bundle = new Bundle();
            bundle.putString("nexturl", nexturl);
            bundle.putString("names", names);
            startScreenWithBundle(BrowserScreen.class, bundle);
            break;
        }
        case 1: {
            String nexturl = UrlRouter
                    .buildSignedUrl("http://forum.example/market/");
            String names = getResources().getString(R.string.sq);
            Bundle bundle = new Bundle();
            bundle.putString("nexturl", nexturl);
            bundle.putString("names", names);
            startScreenWithBundle(BrowserScreen.class, bundle);
            break;
        }
        case 2:
            startScreen(ToldFriendScreen.class);
            break;
        case 3: {
            // Uses the same feedback address as row 1 of the 1005 list, but opens it in
            // BrowserScreen rather than through UrlRouter.handleUrl.
            String nexturl = "http://forum.example/feedback/mobile/index.php?r=yjfk.show&platform="
                    + GlobalState.defaultSite
                    + "&version="
                    + GlobalState.versionName
                    + "&platname="
                    + GlobalState.defaultLevel
                    + "&phonenumber="
                    + GlobalState.phoneNumber;
            String names = getResources().getString(R.string.yjfk);
            Bundle bundle = new Bundle();
            bundle.putString("nexturl", nexturl);
            bundle.putString("names", names);
            startScreenWithBundle(BrowserScreen.class, bundle);
            break;
        }
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Tracing starts after super.onCreate has run.
        NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // In this and the following overrides, the tracing call is made before the superclass
        // method runs.
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
