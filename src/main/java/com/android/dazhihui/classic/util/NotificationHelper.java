/*
 * Posts and cancels five kinds of status-bar notification: price alerts, public messages, thunder
 * alerts, URL pushes and system messages. Each kind has its own reusable builder and a fixed
 * notification id from 1 to 5. The constructor picks channel-aware builders on Android O and
 * later, obtains the NotificationManager on both branches, and sets icon, time and defaults on
 * every builder. Each show method sets ticker, title, text and a PendingIntent that opens an
 * activity with the notification id and any stock or URL extras, then posts. Running counts live
 * in GlobalState and feed the titles, while alert codes collect in a local list that commitCodes
 * copies into GlobalState.
 */
package com.android.dazhihui.classic.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.PublicMessWarnActivity;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.service.StartMinuteActivity;

import java.util.ArrayList;
import java.util.List;

public class NotificationHelper {
    /**
     * Set on both constructor branches: directly before Android O, through createChannel on O and
     * later. Every show and cancel method relies on it.
     */
    private NotificationManager notificationManager;

    //普通通知 提示所有的预警信息
    private Notification.Builder priceBuilder;
    //公共信息通知
    private Notification.Builder publicBuilder;
    //地雷通知 提示特殊的预警信息
    private Notification.Builder thunderBuilder;

    //系统消息通知
    private Notification.Builder systemBuilder;

    //url通知
    private Notification.Builder urlBuilder;

    /**
     * Distinct alert codes in arrival order; addCode keeps duplicates out and commitCodes empties
     * it.
     */
    private List<String> messages;

    private int iconRes;//小图标ID

    /**
     * Position in messages of the most recently added or repeated code, or -1 when the list is
     * empty.
     */
    private int selectedIndex = -1;

    private Context context;
    /**
     * Static text of the newest price alert, shared by every instance.
     */
    public static String lastAlertText = null;

    private String code;//通知跳转的股票code

    private String name;//对应code的股票名称

    private String alertCode;//地雷通知跳转的股票code

    private String alertName;//对应地雷通知股票code的名称

    private String url;//url通知跳转的url

    //提示的格式：[appName]:消息内容
    private String appName;
    /**
     * android 8.0增加通知channel id
     * 如果不设置，app不会显示推送信息
     */
    private String channelId = "subscribe";
    /**
     * android 8.0增加通知channel name
     */
    private String channelName = "系统消息";
    /**
     * android 8.0增加通知等级
     */
    private int importance = NotificationManager.IMPORTANCE_DEFAULT;

    public NotificationHelper(Context context) {
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // createChannel also fills notificationManager on this branch, so it has to run before
            // any notification is posted.
            createChannel(context, channelId, channelName, importance);
            priceBuilder = new Notification.Builder(context, channelId);
            publicBuilder = new Notification.Builder(context, channelId);
            thunderBuilder = new Notification.Builder(context, channelId);
            urlBuilder = new Notification.Builder(context, channelId);
            systemBuilder = new Notification.Builder(context, channelId);
        } else {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            priceBuilder = new Notification.Builder(context);
            publicBuilder = new Notification.Builder(context);
            thunderBuilder = new Notification.Builder(context);
            urlBuilder = new Notification.Builder(context);
            systemBuilder = new Notification.Builder(context);
        }

        // initBuilders reads iconRes, so the icon must be set before that call.
        iconRes = R.drawable.icon;
        initBuilders();
        messages = new ArrayList<String>();
        appName = context.getString(R.string.app_name);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(Context context, String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setShowBadge(true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notificationManager = notificationManager;
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * 初始化Builder的一些属性，包括Icon以及when。
     */
    private void initBuilders() {
        // Defaults of -1 switch on every default flag (sound, vibration, lights). The when time
        // set here is replaced by each show method.
        priceBuilder.setSmallIcon(iconRes).setWhen(System.currentTimeMillis()).setDefaults(-1);
        publicBuilder.setSmallIcon(iconRes).setWhen(System.currentTimeMillis()).setDefaults(-1);
        thunderBuilder.setSmallIcon(iconRes).setWhen(System.currentTimeMillis()).setDefaults(-1);
        urlBuilder.setSmallIcon(iconRes).setWhen(System.currentTimeMillis()).setDefaults(-1);
        systemBuilder.setSmallIcon(iconRes).setWhen(System.currentTimeMillis()).setDefaults(-1);
    }

    public void showAlert(String name, String code, String message) {
        // Records the code before posting so that commitCodes can later hand the whole list and
        // the current position to GlobalState.
        addCode(code);
        this.code = code;
        this.name = name;
        // GlobalState.fontSize serves as the count of unread price alerts. clearCodes resets it to
        // 0; cancelAlert does not.
        ++GlobalState.fontSize;
        priceBuilder.setTicker(appName + ":" + message).setWhen(System.currentTimeMillis());
        String title = appName;
        // The count shows only from the second alert on, e.g. the third alert gives the app name
        // followed by （3条新预警信息）.
        if (GlobalState.fontSize > 1) {
            title += "（" + GlobalState.fontSize + "条新预警信息）";
        }
        lastAlertText = message;
        Intent intent = new Intent(context, StartMinuteActivity.class);
        intent.putExtra("notificationId", 1);
        intent.putExtra("code", code);
        intent.putExtra("name", name);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent, so a tap
        // opens the newest code and name rather than the first one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        priceBuilder.setContentIntent(pendingIntent);
        priceBuilder.setContentTitle(title);
        priceBuilder.setContentText(message);
        // Reusing id 1 replaces the previous alert instead of stacking a new one.
        notificationManager.notify(1, priceBuilder.build());
    }


    /**
     * 公共信息加1条
     */
    public void showPublicMessage(String params) {
        // The shared list is created lazily here and cancelPublic does not empty it, so the count
        // in the title keeps growing across cancels.
        if (GlobalState.recentList == null) {
            GlobalState.recentList = new ArrayList<String>();
        }
        GlobalState.recentList.add(params);
        String title = appName;
        if (GlobalState.recentList.size() > 1) {
            title += "（" + GlobalState.recentList.size() + "条新公共信息）";
        }
        publicBuilder.setTicker(appName + ":" + params).setWhen(System.currentTimeMillis());
        Intent intent = new Intent(context, PublicMessWarnActivity.class);
        intent.putExtra("notificationId", 2);
        // Request code 0 matches showAlert's, but the two intents target different activities, so
        // they do not share a PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        publicBuilder.setContentIntent(pendingIntent);
        publicBuilder.setContentTitle(title);
        publicBuilder.setContentText(params);
        notificationManager.notify(2, publicBuilder.build());
    }

    /**
     *系统消息
     */
    public void showSystemMessage(String params){
        String title=appName;
        systemBuilder.setTicker(appName+":"+params).setWhen(System.currentTimeMillis());
        Intent intent = new Intent(context, StartMinuteActivity.class);
        intent.putExtra("notificationId", 5);
        // Request code 5 keeps this PendingIntent apart from the alert one, which targets the same
        // activity. With a shared code, FLAG_UPDATE_CURRENT would overwrite the alert's code and
        // name extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        systemBuilder.setContentIntent(pendingIntent);
        systemBuilder.setContentTitle(title);
        systemBuilder.setContentText(params);
        notificationManager.notify(5, systemBuilder.build());
    }

    public void showUrl(String message, String url) {
        this.url = url;
        urlBuilder.setTicker(appName + ":" + message).setWhen(System.currentTimeMillis());
        Intent intent = new Intent(context, StartMinuteActivity.class);
        intent.putExtra("notificationId", 4);
        intent.putExtra("url", url);
        // Request code 2 likewise separates the URL intent from the alert and thunder intents
        // aimed at the same activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        urlBuilder.setContentIntent(pendingIntent);
        urlBuilder.setContentTitle(appName);
        urlBuilder.setContentText(message);
        notificationManager.notify(4, urlBuilder.build());
    }

    public void showThunder(String title, String alertCode, String name, String message) {
        // GlobalState.lineWidth counts thunder notices and is reset only by cancelThunder.
        ++GlobalState.lineWidth;
        String displayTitle = appName;
        if (GlobalState.lineWidth > 1) {
            displayTitle += "（" + GlobalState.lineWidth + "条信息地雷）";
        }
        // The title argument is stored as alertName and sent as the name extra, while the name
        // argument becomes the visible text.
        this.alertCode = alertCode;
        this.alertName = title;
        // Only the ticker carries the count; the content title stays the plain app name.
        thunderBuilder.setTicker(displayTitle + ":" + name).setWhen(System.currentTimeMillis());
        Intent intent = new Intent(context, StartMinuteActivity.class);
        intent.putExtra("notificationId", 3);
        intent.putExtra("code", alertCode);
        intent.putExtra("name", title);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        thunderBuilder.setContentIntent(pendingIntent);
        thunderBuilder.setContentTitle(appName);
        thunderBuilder.setContentText(name);
        notificationManager.notify(3, thunderBuilder.build());
    }

    /**
     * 取消通知栏信息
     */
    public void cancelAlert() {
        notificationManager.cancel(1);
    }

    /**
     * 取消公共信息通知
     */
    public void cancelPublic() {
        notificationManager.cancel(2);
    }

    /**
     * 取消系统消息通知
     */
    public void cancelSystem() {
        notificationManager.cancel(5);
    }

    /**
     * 取消地雷通知
     */
    public void cancelThunder() {
        // Resets the counter before cancelling, so the next thunder notice counts from one again.
        GlobalState.lineWidth = 0;
        notificationManager.cancel(3);
    }

    /**
     * 取消url通知
     */
    public void cancelUrl() {
        notificationManager.cancel(4);
    }

    /**
     * Null codes are ignored. A repeated code only moves selectedIndex to its existing slot, e.g.
     * after A and B, addCode(A) leaves the list as [A, B] and sets selectedIndex to 0.
     */
    public void addCode(String code) {
        if (code == null) {
            return;
        }
        for (int i = 0; i < messages.size(); ++i) {
            if (code.equals(messages.get(i))) {
                selectedIndex = i;
                return;
            }
        }
        messages.add(code);
        selectedIndex = messages.size() - 1;
    }

    public void clearCodes() {
        messages.clear();
        selectedIndex = -1;
        GlobalState.fontSize = 0;
    }

    /**
     * Copies the codes into a fresh GlobalState.warningNames array and the selected position into
     * warningLevel, then clears the local list and the alert count. It returns false and changes
     * nothing when no code is pending.
     */
    public boolean commitCodes() {
        boolean need = false;
        if (selectedIndex >= 0 && messages.size() > 0) {
            GlobalState.warningLevel = selectedIndex;
            GlobalState.warningNames = new String[messages.size()];
            for (int i = 0; i < messages.size(); ++i) {
                GlobalState.warningNames[i] = messages.get(i);
                UrlRouter.logDebug("=====i=" + i + "  " + GlobalState.warningNames[i]);
            }
            clearCodes();
            need = true;
        }
        return need;
    }


    /**
     * Code and name of the last price alert posted; both stay null until showAlert runs.
     */
    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getAlertCode() {
        return alertCode;
    }

    public String getAlertName() {
        return alertName;
    }

    public String getUrl() {
        return url;
    }
}
