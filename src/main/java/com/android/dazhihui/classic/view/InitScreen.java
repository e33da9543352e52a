/*
 * Runs the startup screen: it restores saved settings into GlobalState, picks a quote server,
 * connects and logs in, measures the screen, and then routes to the next screen, often after a
 * five-second ad. refreshData drives a progress counter through three phases (start, loading,
 * done). In mode 0 a connect request goes out alone and its reply is awaited; in mode 1, chosen
 * when the saved server worked last time, connect and login travel as one batched request.
 * handleResponseData reads each reply section by its id, and the progress values it sets (62 and
 * 92) release the waits refreshData holds at 60 and 85. A 20-second silence or a network error
 * goes to handleError, which records the failure so the next start picks a fresh server, and
 * offers a network settings dialog.
 */
package com.android.dazhihui.classic.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.MenuConfig;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.RefreshManager;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.codec.ContentDecoder;
import com.android.dazhihui.classic.ctrl.ControlView;
import com.android.dazhihui.classic.database.DatabaseHelper;
import com.android.dazhihui.classic.net.ConnectionTask;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.net.NetConfig;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.net.ServerList;
import com.android.dazhihui.classic.net.ssp.ads.ImpressionUrlCache;
import com.android.dazhihui.classic.net.ssp.ads.SspAdRequest;
import com.android.dazhihui.classic.network.HttpTaskManager;
import com.android.dazhihui.classic.news.AdvertModels;
import com.android.dazhihui.classic.news.NewsTextPage;
import com.android.dazhihui.classic.service.JsonFileCache;
import com.android.dazhihui.classic.service.WarningService;
import com.android.dazhihui.classic.trade.TradeDatabase;
import com.android.dazhihui.classic.util.BitmapLoader;
import com.android.dazhihui.classic.util.ErrorLog;
import com.android.dazhihui.classic.util.ObjectCache;
import com.android.dazhihui.classic.util.Packet;
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.TextUtils2;
import com.android.dazhihui.classic.util.UrlRouter;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

import org.apache.http.util.EncodingUtils;

@NBSInstrumented
public class InitScreen extends WindowsManager implements View.OnClickListener, TraceFieldInterface {
   /**
    * Static and shared with every method here: initLayout assigns a new DatabaseHelper on each
    * start, while handleError creates one only when it is still null.
    */
   public static DatabaseHelper settingsStore;
   /**
    * The connect request started by sendConnectPacket; handleError cancels it and releaseResources
    * drops the reference.
    */
   private ConnectionTask connectionTask = null;
   /**
    * Decoded from the saved OPEN_ADS_PICTURE bytes in loadSavedSettings; it stays null when
    * nothing is stored or decoding fails.
    */
   private Drawable adDrawable;
   private RelativeLayout initLayout;
   /**
    * Progress counter advanced by refreshData. The exact values 60, 65, 85 and 95 act as
    * checkpoints, and handleResponseData jumps it to 62 or 92 to get past the waits.
    */
   private int progress;
   /**
    * The three phases of refreshData. phase moves only forward, from start to loading or done and
    * from loading to done, and returns to phaseStart only through initLayout.
    */
   private final int phaseStart = 0;
   private final int phaseLoading = 1;
   private final int phaseDone = 2;
   /**
    * Values taken by mode: 0 connects to a newly chosen server first, 1 reuses the saved server
    * and bundles the connect section into the login batch. The code compares mode with the
    * literals 0 and 1.
    */
   private final int modeNewServer = 0;
   private final int modeSavedServer = 1;
   private int phase = this.phaseStart;
   /**
    * Set when progress first reaches 95 in phaseDone, so the routing block in refreshData runs
    * once.
    */
   private boolean timeoutHandled = false;
   /**
    * The newVersionFlag byte from the 1000 reply; 1 means an update notice followed it, and
    * together with needTipUpdate 0 it routes to BulletScreen.
    */
   private int newVersionFlag = 0;
   /**
    * Backup server address loaded from SER_DIP; mode 0 uses it when CONN_FLAG is 1.
    */
   private String serverDip;
   /**
    * True from onPause until refreshScreenMetrics; while set, both the timeout check and the final
    * routing are held back.
    */
   private boolean paused;
   private int connFlag;
   private TelephonyManager telephonyManager;
   /**
    * 1 after a failed attempt (saved as CONNCET_SUCCESS by handleError), 0 after a successful
    * login; a 1 read back in initLayout forces mode 0.
    */
   private int connectResult;
   /**
    * The line number from TelephonyManager, or empty without permission; an 11-character value
    * selects phone verification type 1.
    */
   private String phoneNumber;
   private int mode = 0;
   /**
    * Time of the last phase change or reply. 0 means not started yet, which disables the 20-second
    * timeout until refreshData sets it.
    */
   private long lastActiveTime;
   private String bulletTitle;
   /**
    * Set by handleError so it reacts only once per attempt; onStart rebuilds the screen while it
    * is true, and initLayout clears it.
    */
   private boolean connectFailed = false;
   /**
    * Result of sendPhoneVerify: 0 when nothing was sent, 1 for a phone number, 2 for userRanId.
    */
   private int loginType;
   private final byte typeNormal = 0;
   private final byte typeAlt = 1;
   private boolean enabledFlag = true;
   private boolean loginPending = false;
   /**
    * Ten five-entry rows added by reference to GlobalState.menuIds in initMenuData; the row built
    * from a 2949 reply is appended after them in the same five-entry shape.
    */
   private int[][] menuItems = new int[][]{new int[]{11, 13, 12, 14, 15}, new int[]{11, 13, 12, 14, 15}, new int[]{3, 25, 10, 9, 4}, new int[]{11, 13, 16, 14, 15}, new int[]{11, 13, 16, 14, 15}, new int[]{19, 18, 14, 4, 9}, new int[]{15, 18, 14, 4, 9}, new int[]{6, 7, 8, 9, 10}, new int[]{19, 18, 12, 14, 15}, new int[]{20, 18, 12, 14, 15}};
   /**
    * Filled by readNetworkType: "wifi" on Wi-Fi, otherwise the network's extra info, empty when
    * absent.
    */
   private String networkExtra = "";
   private String networkType = "";
   /**
    * Guards the pre-draw listener so that measuring and menu setup run once per initLayout.
    */
   private boolean layoutReady;
   /**
    * Read from the launch extras; either flag sends the user straight to a stock or message screen
    * instead of the ad.
    */
   private boolean fromNotification = false;
   private boolean fromMineNotification = false;
   private boolean fromMessage = false;
   private String tag = "InitScreen";
   private String appName = "";
   /**
    * Default hotkey titles from resources. initLayout loads them before loadSavedSettings, which
    * copies them when no saved titles exist.
    */
   private String[] hotkeyTitles = null;
   /**
    * Fifteen default check states and fifteen default ids, copied into GlobalState when nothing is
    * saved.
    */
   private boolean[] hotkeyChecks = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true};
   private byte[] hotkeyIds = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
   private String mineUrl;
   /**
    * Set when the ad is requested; once true, refreshData does nothing on any later call.
    */
   private boolean navigated = false;
   /**
    * Stock code and name from the launch extras, passed to MinuteScreen when the screen was opened
    * from a stock notification.
    */
   private String stockCode;
   private String stockName;
   private boolean timeoutSuspended;
   private int tickInterval;
   private TextView skipTimeView;
   private TextView skipNextView;
   private LinearLayout countLayout;
   private ImageView adImage;
   /**
    * Seconds left on the ad countdown, shown in skipTimeView.
    */
   private int skipCountdown = 5;
   private DisplayImageOptions imageOptions;
   private AdvertModels.AdItem adItem;
   private Handler handler = new Handler();
   /**
    * Each run lowers skipCountdown by one and reposts itself one second later; the run that finds
    * 0 opens MainScreen. Starting from 5, the label shows 4, 3, 2, 1, 0, and MainScreen opens
    * about five seconds after the first run.
    */
   private Runnable countdownTask = new Runnable() {
      public void run() {
         if(InitScreen.this.skipCountdown > 0) {
            --InitScreen.this.skipCountdown;
            InitScreen.this.handler.postDelayed(InitScreen.this.countdownTask, 1000L);
            InitScreen.this.skipTimeView.setText("" + InitScreen.this.skipCountdown);
         } else {
            InitScreen.this.startScreenWithBundle(MainScreen.class, (Bundle)null);
            InitScreen.this.closeScreen();
         }

      }
   };
   /**
    * Uses only the first ad of the reply and loads its native image into adImage. The countdown
    * and skip controls start whether or not an ad came back, so an empty or null reply still leads
    * to MainScreen.
    */
   SspAdRequest.ResponseListener adListener = new SspAdRequest.ResponseListener() {
      @Override
      public void onResult(AdvertModels.AdvertData advertData) {
         if(advertData != null && advertData.advList != null && advertData.advList.size() != 0) {
            InitScreen.this.adItem = advertData.advList.get(0);
            String url = null;
            // Each link is checked because any level of the ad data may be missing; url stays null
            // in that case.
            if(InitScreen.this.adItem != null && InitScreen.this.adItem.adsData != null && InitScreen.this.adItem.adsData.native_material != null) {
               url = InitScreen.this.adItem.adsData.native_material.image_url;
            }

            ImageLoader.getInstance().displayImage(url, InitScreen.this.adImage, InitScreen.this.imageOptions, InitScreen.this.imageLoadListener);
         }

         InitScreen.this.countLayout.setVisibility(View.VISIBLE);
         // The first run is posted without delay, so the label drops to 4 at once.
         InitScreen.this.handler.post(InitScreen.this.countdownTask);
      }
   };
   /**
    * Only completion does anything: start, failure and cancellation are ignored, so an image that
    * fails to load reports no impression.
    */
   ImageLoadingListener imageLoadListener = new ImageLoadingListener() {
      @Override
      public void onLoadingStarted(String imageUri, View view) {
      }

      @Override
      public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
      }

      @Override
      public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
         // the ad image is shown: report the impression
         ImpressionUrlCache.getInstance().reportImpression(InitScreen.this.adItem.adsData, 109);
      }

      @Override
      public void onLoadingCancelled(String imageUri, View view) {
      }
   };

   /**
    * Removes this screen from GlobalState.screenStack before destroying and finishing it; callers
    * start the next screen first and then call this.
    */
   public void closeScreen() {
      GlobalState.screenStack.removeElement(this);
      this.onDestroy();
      this.finish();
   }

   @Override
   public void onIndex(int value) {
      this.progress = value;
   }

   @Override
   public void refreshData() {
      // Once navigated is set, this whole method is skipped, including the timeout check.
      if(!this.navigated) {
         // Timeout: 20 seconds without a phase change or reply, while not paused and after the
         // first call. Saving CONNCET_SUCCESS 1 and CONN_FLAG 0 makes the next initLayout choose
         // mode 0 with a random server rather than the saved or backup one.
         if(GlobalState.nowMillis - this.lastActiveTime >= 20000L && !timeoutSuspended && !this.paused && this.lastActiveTime != 0L) {
            // Resetting the clock keeps the check from firing again at once; handleError also
            // returns early after the first failure.
            this.lastActiveTime = GlobalState.nowMillis;
            this.handleError(new Exception("socketException!"));
            settingsStore.saveInt("CONNCET_SUCCESS", 1);
            settingsStore.saveInt("CONN_FLAG", 0);
            settingsStore.close();
         } else {
            // The first call starts the clock that the timeout above compares against.
            if(this.lastActiveTime == 0L) {
               this.lastActiveTime = System.currentTimeMillis();
            }

            // The phase blocks are checked in the order done, loading, start, so a phase entered
            // during this call waits for the next call before it advances.
            if(this.phase == this.phaseDone) {
               // Progress climbs to 85 and holds there until the login reply sets it to 92; it
               // then climbs to 95 and stays capped.
               if(this.progress < 85 || this.progress > 90) {
                  ++this.progress;
               }

               this.progress = this.progress >= 95?95:this.progress;
               // At 95 the screen routes once, checked in order: stock alert, mine-stock alert,
               // message, first warning, new version, and otherwise the ad.
               if(this.progress == 95 && !this.timeoutHandled && !this.paused) {
                  this.timeoutHandled = true;
                  this.lastActiveTime = GlobalState.nowMillis;
                  Bundle bundle;
                  // A stock notification opens MinuteScreen for that code with isWarn set.
                  if(this.fromNotification) {
                     bundle = new Bundle();
                     bundle.putString("code", stockCode);
                     bundle.putString("name", stockName);
                     bundle.putBoolean("isWarn", true);
                     this.startScreenWithBundle(MinuteScreen.class, bundle);
                     MinuteScreen.setSourceScreen(this);
                     this.closeScreen();
                     return;
                  }

                  // A mine-stock notification opens MessageWarnScreen with type 2.
                  if(this.fromMineNotification) {
                     bundle = new Bundle();
                     bundle.putInt("type", 2);
                     this.startScreenWithBundle(MessageWarnScreen.class, bundle);
                     this.closeScreen();
                     return;
                  }

                  if(this.fromMessage) {
                     bundle = new Bundle();
                     bundle.putInt("type", 2);
                     this.startScreenWithBundle(MessageWarnScreen.class, bundle);
                  } else {
                     // firstWarn 0 means sendLoginRequests asked for section 2954; BulletScreen
                     // opens with screenId 10 and the decoded title.
                     if(GlobalState.firstWarn == 0) {
                        bundle = new Bundle();
                        bundle.putInt("screenId", 10);
                        bundle.putString("title", this.bulletTitle);
                        this.startScreenWithBundle(BulletScreen.class, bundle);
                        this.closeScreen();
                        return;
                     }

                     // screenId 1 shows the update notice, which is copied into noticeText first.
                     if(GlobalState.needTipUpdate == 0 && this.newVersionFlag == 1) {
                        GlobalState.noticeText = GlobalState.updateNotice;
                        bundle = new Bundle();
                        bundle.putInt("screenId", 1);
                        this.startScreenWithBundle(BulletScreen.class, bundle);
                        this.closeScreen();
                        return;
                     }

                     // The ad path: navigated stops further calls, and the countdown started by
                     // adListener completes the move to MainScreen.
                     if(!this.navigated) {
                        this.navigated = true;
                        this.requestAd();
                     }
                  }
               }
            }

            if(this.phase == this.phaseLoading) {
               // Progress climbs to 60 and holds there until the 1000 reply sets it to 62, which
               // handleResponseData does only in mode 0.
               if(this.progress < 60 || this.progress > 60) {
                  ++this.progress;
               }

               this.progress = this.progress >= 95?95:this.progress;
               // At 65 the phone verification goes out. When none is needed, loginType stays 0 and
               // progress jumps to 95; otherwise it keeps climbing, since handleResponseData reads
               // no 2948 section and no reply is awaited here.
               if(this.progress == 65) {
                  this.sendPhoneVerify();
                  if(this.loginType == 0) {
                     this.progress = 95;
                  }
               } else if(this.progress == 95) {
                  this.lastActiveTime = GlobalState.nowMillis;
                  this.phase = this.phaseDone;
                  this.progress = 0;
                  this.sendLoginRequests();
               }
            }

            // First call after initLayout: load the company id if none is known yet, then branch
            // on mode.
            if(this.phase == this.phaseStart) {
               this.lastActiveTime = GlobalState.nowMillis;
               if(GlobalState.companyId == 0) {
                  this.loadCompanyId();
               }

               // Mode 0 sends the connect request alone and waits in phaseLoading; mode 1 goes
               // straight to phaseDone, where sendLoginRequests carries the connect section too.
               if(this.mode == 0) {
                  this.phase = this.phaseLoading;
                  this.progress = 0;
                  this.sendConnectPacket();
               } else {
                  this.phase = this.phaseDone;
                  this.progress = 0;
                  this.sendLoginRequests();
               }
            }
         }

      }
   }

   /**
    * Reads the whole compId.txt asset as UTF-8 and parses it as the company id, which is stored in
    * GlobalState and saved as COMPANY_ID. A missing asset leaves the text empty and the id 0; text
    * that is not a bare integer makes parseInt throw. refreshData calls this before
    * sendConnectPacket, so a newly built systemId starts with the loaded id.
    */
   public void loadCompanyId() {
      String companyId = "";

      try {
         InputStream inputStream = this.getResources().getAssets().open("compId.txt");
         byte[] buf = new byte[inputStream.available()];
         inputStream.read(buf);
         companyId = EncodingUtils.getString(buf, "UTF-8");
         inputStream.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      if(!"".equals(companyId)) {
         GlobalState.companyId = Integer.parseInt(companyId);

         if (settingsStore != null) {
            settingsStore = new DatabaseHelper(this);
         }

         settingsStore.saveInt("COMPANY_ID", GlobalState.companyId);
         settingsStore.close();

      } else {
         GlobalState.companyId = 0;
      }
   }

   /**
    * Builds the connect request (section 1000) with version name, system id, default site and VIP
    * byte, in that order, and starts it on a new ConnectionTask. handleResponseData reads the
    * reply's 1000 section and saves the system id and owner name.
    */
   public void sendConnectPacket() {
      // A connType of 0 becomes 1, so the login batch later maps it to wire value 0.
      if (NetConfig.connType == 0) {
         NetConfig.connType = 1;
      }
      PacketWriter writer = new PacketWriter(1000);
      writer.writeString(GlobalState.versionName);
      if (GlobalState.systemId == null || GlobalState.systemId.length() == 0) {
         GlobalState.systemId = buildSystemId(this.telephonyManager);
      }
      // ownerName is not written into this packet; it is filled here so the reply handler can save
      // it as DEVICE_ID.
      if (GlobalState.ownerName == null || GlobalState.ownerName.length() == 0) {
         GlobalState.ownerName = getDeviceIdentifier();
      }

      writer.writeString(GlobalState.systemId);
      writer.writeString(GlobalState.defaultSite);
      writer.writeByte(GlobalState.isVip);
      RequestPacket packet = new RequestPacket(writer, 100);
      this.connectionTask = new ConnectionTask(this, packet);
      this.connectionTask.start();
   }

   /**
    * 获取登录后的保存用的位一台唯一的设备识别码
    */
   private String getDeviceIdentifier() {
      // The fallbacks run in order: the telephony device id when READ_PHONE_STATE is granted, an
      // empty string without that permission, the Wi-Fi MAC when the result is still null, and
      // systemId last. Only null triggers a fallback, so the empty string is returned as it is.
      TelephonyManager telephonyManager = (TelephonyManager) this
              .getSystemService(Context.TELEPHONY_SERVICE);
      String deviceId = null;
      if (telephonyManager != null) {
         if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            deviceId = telephonyManager.getDeviceId();
         } else {
            deviceId = "";
         }
      }

      if (deviceId == null) {
         WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
         WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
         deviceId = wifiInfo.getMacAddress();
      }
      if (deviceId == null) {
         deviceId = GlobalState.systemId;
      }

      return deviceId;
   }

   /**
    * Builds companyId digits, then the device id padded with "0" until the whole buffer is 19
    * characters (or 16 random digits when there is no device id), then "R". With company id 7 and
    * a 15-character device id: 1 + 15 = 16 characters, three zeros bring it to 19, and the R makes
    * 20. handleResponseData strips the R before saving SYSTEM_ID.
    */
   public static String buildSystemId(TelephonyManager tm) {
      Random random = new Random();
      StringBuffer sb = new StringBuffer();
      sb.append(GlobalState.companyId);
      if (tm != null) {
         String deviceId = tm.getDeviceId();
         if (deviceId != null && deviceId.length() > 0) {
            sb.append(deviceId);
            while (sb.length() < 19) {
               sb.append("0");
            }
         } else {
            for (int i = 0; i < 16; i++) {
               sb.append(Math.abs(random.nextInt()) % 10);
            }
         }
      } else {
         for (int i = 0; i < 16; i++) {
            sb.append(Math.abs(random.nextInt()) % 10);
         }
      }
      sb.append("R");
      return sb.toString();
   }

   /**
    * Returns a randomly chosen entry of ServerList.addresses; the list must not be empty, or the
    * modulo divides by zero.
    */
   public String pickRandomServer() {
      UrlRouter.logDebug("search new ip");
      Random random = new Random();
      int index = Math.abs(random.nextInt()) % ServerList.addresses.length;
      return ServerList.addresses[index];
   }

   public void sendPhoneVerify() {
      this.loginType = 0;
      String loginUsername = "";
      // Verification applies only to users without a stored userId, meaning one shorter than 2
      // characters; an 11-character line number wins over a 33-character userRanId.
      if(GlobalState.userId.length() < 2) {
         if(this.phoneNumber.length() == 11) {
            this.loginType = 1;
            loginUsername = this.phoneNumber;
         } else if(GlobalState.userRanId.length() == 33) {
            this.loginType = 2;
            loginUsername = GlobalState.userRanId;
         }
      }

      if(this.loginType == 1 || this.loginType == 2) {
         // Section 2948 carries the type byte, then the phone number or userRanId.
         PacketWriter writer = new PacketWriter(2948);
         writer.writeByte(this.loginType);
         writer.writeString(loginUsername);
         RequestPacket packet = new RequestPacket(writer, 100);
         this.sendRequest(packet, false);
      }

   }

   /**
    * Sends one batched request. The writer count must match exactly the writers filled below: 4
    * fixed ones (2936, 2947, 2949, 3000), plus a leading 1000 in mode 1, plus a trailing 2954 when
    * firstWarn is 0. For example, mode 1 with firstWarn 0 needs 6.
    */
   public void sendLoginRequests() {
      int packetCount;
      if(this.mode == 1) {
         packetCount = 5;
      } else {
         packetCount = 4;
      }

      if(GlobalState.firstWarn == 0) {
         ++packetCount;
      }

      PacketWriter[] writers = new PacketWriter[packetCount];
      int index = 0;
      if(this.mode == 1) {
         // Mode 1 leads with the same connect fields as sendConnectPacket, so the saved server
         // gets connect and login in one round trip; here isVip is reduced to 1 or 0.
         writers[0] = new PacketWriter(1000);
         writers[0].writeString(GlobalState.versionName);
         if(GlobalState.systemId == null || GlobalState.systemId.length() == 0) {
            GlobalState.systemId = buildSystemId(this.telephonyManager);
         }

         if(GlobalState.ownerName == null || GlobalState.ownerName.length() == 0) {
            GlobalState.ownerName = this.getDeviceIdentifier();
         }

         writers[0].writeString(GlobalState.systemId);
         writers[0].writeString(GlobalState.defaultSite);
         int vipValue = GlobalState.isVip == 1?1:0;
         writers[0].writeByte(vipValue);
         ++index;
      }

      writers[index] = new PacketWriter(2936);
      // User ids shorter than 2 characters go out as 100000; any longer id must parse as an int.
      if(GlobalState.userId.length() < 2) {
         writers[index].writeInt(100000);
      } else {
         writers[index].writeInt(Integer.parseInt(GlobalState.userId));
      }

      if(GlobalState.phoneNumber.length() < 11) {
         writers[index].writeString("");
      } else {
         writers[index].writeString(GlobalState.phoneNumber);
      }

      // With autoLoginMode 1 the name and password are sent empty.
      if(GlobalState.autoLoginMode != 1 && GlobalState.userName.length() != 0) {
         writers[index].writeString(GlobalState.userName);
      } else {
         writers[index].writeString("");
      }

      if(GlobalState.autoLoginMode != 1 && GlobalState.userPassword.length() != 0) {
         writers[index].writeString(GlobalState.userPassword);
      } else {
         writers[index].writeString("");
      }

      ++index;
      // 2947 and 2949 carry no body; their replies fill the labels and the control menus in
      // handleResponseData.
      writers[index] = new PacketWriter(2947);
      ++index;
      writers[index] = new PacketWriter(2949);
      ++index;
      // Section 3000 holds a zero byte followed by a complete serialized 104 packet as raw bytes.
      writers[index] = new PacketWriter(3000);
      writers[index].writeByte(0);
      PacketWriter loginPacket = new PacketWriter(104);
      loginPacket.writeInt(0);
      if(GlobalState.userName.length() == 0) {
         loginPacket.writeString("");
      } else {
         loginPacket.writeString(GlobalState.userName);
      }

      if(GlobalState.phoneNumber.length() < 11) {
         loginPacket.writeString("");
      } else {
         loginPacket.writeString(GlobalState.phoneNumber);
      }

      // One trailing R or A is dropped from the system id sent at login; buildSystemId is the
      // source of the R.
      String loginCode = GlobalState.systemId;
      if(GlobalState.systemId.endsWith("R")) {
         loginCode = GlobalState.systemId.substring(0, GlobalState.systemId.length() - 1);
      }

      if(GlobalState.systemId.endsWith("A")) {
         loginCode = GlobalState.systemId.substring(0, GlobalState.systemId.length() - 1);
      }

      loginPacket.writeString(loginCode);
      loginPacket.writeString(GlobalState.defaultSite);
      loginPacket.writeString(GlobalState.phoneModel);
      loginPacket.writeString(GlobalState.versionName);
      // connType to wire value: 1 gives 0, 2 gives 1, 4 gives 2, and 3 or any other value gives 0.
      int connTypeValue = 1;
      if(NetConfig.connType == 1) {
         connTypeValue = 0;
      } else if(NetConfig.connType != 2) {
         connTypeValue = NetConfig.connType == 4 ? 2 : 0;
      }

      loginPacket.writeInt(connTypeValue);
      byte[] loginData = new Packet(loginPacket).getData();
      writers[index].writeRawBytes(loginData);
      ++index;
      // Added only when firstWarn is 0; the decoded text and title of its reply feed BulletScreen.
      if(GlobalState.firstWarn == 0) {
         writers[index] = new PacketWriter(2954);
         writers[index].writeShort(0);
         writers[index].writeShort(0);
      }

      RequestPacket packet = new RequestPacket(writers, 100);
      this.sendRequest(packet, false);
   }

   /**
    * The store is closed after every read, so each load stays paired with a close. A stored 0
    * counts as unset for the fields given defaults here: timeRank 15, timeKline 15, timeMinute 5,
    * serverChoice 2, smsMessageBoxChoice 1 and mineMsgFlag 2.
    */
   private void loadSavedSettings() {
      // These toggles, collections and flags are reset on every call, whatever is stored.
      GlobalState.toggleD = false;
      GlobalState.toggleE = false;
      GlobalState.toggleF = false;
      GlobalState.quoteMap = new HashMap<>();
      GlobalState.quoteList = new ArrayList<>();
      GlobalState.enabledB = true;
      GlobalState.enabledA = true;
      GlobalState.needTipUpdate = settingsStore.loadInt("NEEDTIPUPDATE");
      settingsStore.close();
      GlobalState.lastWarnId = settingsStore.loadInt("LastWarnId");
      settingsStore.close();
      GlobalState.lastMineStockWarnId = settingsStore.loadInt("LastMineStockWarnId");
      settingsStore.close();
      GlobalState.lastPublicWarnId = settingsStore.loadInt("LastPublicWarnId");
      settingsStore.close();
      // NEWVERSION may stay null; handleResponseData treats null as "no version seen yet".
      GlobalState.newVersion = settingsStore.loadString("NEWVERSION");
      settingsStore.close();
      GlobalState.tableStretch = settingsStore.loadInt("TABLE_STRETCH");
      settingsStore.close();
      // A null SYSTEM_ID or DEVICE_ID is rebuilt later by sendConnectPacket or sendLoginRequests.
      GlobalState.systemId = settingsStore.loadString("SYSTEM_ID");
      settingsStore.close();
      GlobalState.ownerName = settingsStore.loadString("DEVICE_ID");
      settingsStore.close();
      GlobalState.warningId = settingsStore.loadInt("WARNING_ID");
      settingsStore.close();
      GlobalState.stockPondId = settingsStore.loadInt("STOCKPOND_ID");
      settingsStore.close();
      GlobalState.isVip = settingsStore.loadInt("IS_VIP");
      settingsStore.close();
      GlobalState.tableF10 = settingsStore.loadInt("TABLE_F10");
      settingsStore.close();
      GlobalState.firstView = settingsStore.loadInt("FIRST_VIEW");
      settingsStore.close();
      GlobalState.infoAutoShow = settingsStore.loadInt("INFO_AUTO_SHOW");
      settingsStore.close();
      // A stored COMPANY_ID of 0 makes refreshData read the asset file instead.
      GlobalState.companyId = settingsStore.loadInt("COMPANY_ID");
      settingsStore.close();
      GlobalState.synchroAuto = settingsStore.loadInt("SYNCHRO_AUTO");
      settingsStore.close();
      GlobalState.timeRank = settingsStore.loadInt("TIME_RANK");
      if(GlobalState.timeRank == 0) {
         GlobalState.timeRank = 15;
      }

      settingsStore.close();
      GlobalState.timeKline = settingsStore.loadInt("TIME_KLINE");
      if(GlobalState.timeKline == 0) {
         GlobalState.timeKline = 15;
      }

      settingsStore.close();
      GlobalState.timeMinute = settingsStore.loadInt("TIME_MINUTE");
      if(GlobalState.timeMinute == 0) {
         GlobalState.timeMinute = 5;
      }

      settingsStore.close();
      NetConfig.serverChoice = settingsStore.loadInt("SERVER_CHOICE");
      settingsStore.close();
      if(NetConfig.serverChoice == 0) {
         NetConfig.serverChoice = 2;
      }

      GlobalState.shortcutChoice = settingsStore.loadBytes("SHORTCUT_CHOICE");
      settingsStore.close();
      // Missing byte arrays get fixed defaults: four shortcut entries here, and three zero bytes
      // for the message box below.
      if(GlobalState.shortcutChoice == null) {
         GlobalState.shortcutChoice = new byte[]{1, 3, 6, 8};
      }

      GlobalState.messageBoxChoice = settingsStore.loadBytes("MESSAGEBOX_CHOICE");
      if(GlobalState.messageBoxChoice == null) {
         GlobalState.messageBoxChoice = new byte[3];
      }

      settingsStore.close();
      GlobalState.smsMessageBoxChoice = settingsStore.loadInt("SMSMESSAGEBOX_CHOICE");
      if(GlobalState.smsMessageBoxChoice == 0) {
         GlobalState.smsMessageBoxChoice = 1;
      }

      settingsStore.close();
      // With no STOCK_FREE entry, the MenuConfig index codes are added as free stocks and saved,
      // and the current historyItems are sent with sendWarnStockUpdate(2, ...). With a saved
      // entry, the list replaces historyItems and is sent only when it is not empty.
      byte[] data = settingsStore.loadBytes("STOCK_FREE");
      settingsStore.close();
      if(data == null) {
         for(int i = 0; i < MenuConfig.INDEX_CODES.length; ++i) {
            UrlRouter.addFreeStock(MenuConfig.INDEX_CODES[i]);
         }

         UrlRouter.saveFreeStocks();
         this.sendWarnStockUpdate(2, GlobalState.historyItems);
      } else {
         GlobalState.historyItems = (new DataStreamReader(data)).readStringVector();
         if(GlobalState.historyItems.size() > 0) {
            this.sendWarnStockUpdate(2, GlobalState.historyItems);
         }
      }

      GlobalState.markName = settingsStore.loadInt("MARK_NAME");
      settingsStore.close();
      GlobalState.autoLoginMode = settingsStore.loadInt("AUTO_LOGIN");
      settingsStore.close();
      data = settingsStore.loadBytes("STOCK_LATER");
      settingsStore.close();
      // Without STOCK_LATER, the search history is reset to the two index codes.
      if(data != null) {
         GlobalState.searchHistory = (new DataStreamReader(data)).readStringVector();
      } else {
         GlobalState.searchHistory.removeAllElements();
         GlobalState.searchHistory.addElement("SZ399001");
         GlobalState.searchHistory.addElement("SH000001");
      }

      data = settingsStore.loadBytes("SHORTCUT_MENU");
      settingsStore.close();
      // Without SHORTCUT_MENU, columnWidths starts as 0 to 3 and is saved at once.
      if(data == null) {
         GlobalState.columnWidths = new int[]{0, 1, 2, 3};
         UrlRouter.saveShortcutMenu();
      } else {
         GlobalState.columnWidths = (new DataStreamReader(data)).readIntArray();
      }

      // These strings are forced to empty instead of null because sendPhoneVerify and
      // sendLoginRequests call length() on them.
      GlobalState.phoneNumber = settingsStore.loadString("PHONE_NUMBER");
      settingsStore.close();
      if(GlobalState.phoneNumber == null) {
         GlobalState.phoneNumber = "";
      }

      GlobalState.userId = settingsStore.loadString("USER_ID");
      settingsStore.close();
      if(GlobalState.userId == null) {
         GlobalState.userId = "";
      }

      GlobalState.userName = settingsStore.loadString("USER_NAME");
      settingsStore.close();
      if(GlobalState.userName == null) {
         GlobalState.userName = "";
      }

      GlobalState.userPassword = settingsStore.loadString("USER_PASSWORD");
      settingsStore.close();
      if(GlobalState.userPassword == null) {
         GlobalState.userPassword = "";
      }

      GlobalState.userRanId = settingsStore.loadString("USER_RANID");
      settingsStore.close();
      if(GlobalState.userRanId == null) {
         GlobalState.userRanId = "";
      }

      GlobalState.mineMsgFlag = settingsStore.loadInt("MINE_MSG_FLAG");
      if(GlobalState.mineMsgFlag == 0) {
         GlobalState.mineMsgFlag = 2;
      }

      // Decode failures are ignored and leave adDrawable as it was.
      data = settingsStore.loadBytes("OPEN_ADS_PICTURE");
      settingsStore.close();
      if (data != null) {
         try {
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
            adDrawable = new BitmapDrawable(bitmap);
         } catch (Exception e) {
         }
      }
      GlobalState.firstWarn = settingsStore.loadInt("FIRST_WARN");
      settingsStore.close();
      GlobalState.stockPondWarn = settingsStore.loadInt("STOCKPOND_WARN");
      settingsStore.close();
      GlobalState.firstEnterHKStock = settingsStore.loadInt("IS_First_Enter_HKStock");
      settingsStore.close();
      GlobalState.mineStockSum = settingsStore.loadInt("MINESTOCK_SUM");
      settingsStore.close();
      // Saved hotkey arrays win; otherwise each of the three sets gets its own new copy of the
      // instance defaults, so later changes to one set leave the others and the defaults
      // untouched. The title defaults must already have been loaded by initLayout.
      GlobalState.hotkeyTitles = settingsStore.loadStringArray("HOTKEY_TITLE");
      settingsStore.close();
      if(GlobalState.hotkeyTitles == null) {
         GlobalState.hotkeyTitles = new String[this.hotkeyTitles.length];
         System.arraycopy(this.hotkeyTitles, 0, GlobalState.hotkeyTitles, 0, this.hotkeyTitles.length);
      }

      GlobalState.hotkeyChecks = settingsStore.loadBooleanArray("HOTKEY_CHECK");
      settingsStore.close();
      if(GlobalState.hotkeyChecks == null) {
         GlobalState.hotkeyChecks = new boolean[this.hotkeyChecks.length];
         System.arraycopy(this.hotkeyChecks, 0, GlobalState.hotkeyChecks, 0, this.hotkeyChecks.length);
      }

      GlobalState.hotkeyIds = settingsStore.loadBytes("HOTKEY_ID");
      settingsStore.close();
      if(GlobalState.hotkeyIds == null) {
         GlobalState.hotkeyIds = new byte[this.hotkeyIds.length];
         System.arraycopy(this.hotkeyIds, 0, GlobalState.hotkeyIds, 0, this.hotkeyIds.length);
      }

      GlobalState.hotkeyTitles2 = settingsStore.loadStringArray("HOTKEY_TITLE_2");
      settingsStore.close();
      if(GlobalState.hotkeyTitles2 == null) {
         GlobalState.hotkeyTitles2 = new String[this.hotkeyTitles.length];
         System.arraycopy(this.hotkeyTitles, 0, GlobalState.hotkeyTitles2, 0, this.hotkeyTitles.length);
      }

      GlobalState.hotkeyChecks2 = settingsStore.loadBooleanArray("HOTKEY_CHECK_2");
      settingsStore.close();
      if(GlobalState.hotkeyChecks2 == null) {
         GlobalState.hotkeyChecks2 = new boolean[this.hotkeyChecks.length];
         System.arraycopy(this.hotkeyChecks, 0, GlobalState.hotkeyChecks2, 0, this.hotkeyChecks.length);
      }

      GlobalState.hotkeyIds2 = settingsStore.loadBytes("HOTKEY_ID_2");
      settingsStore.close();
      if(GlobalState.hotkeyIds2 == null) {
         GlobalState.hotkeyIds2 = new byte[this.hotkeyIds.length];
         System.arraycopy(this.hotkeyIds, 0, GlobalState.hotkeyIds2, 0, this.hotkeyIds.length);
      }

      GlobalState.hotkeyTitles3 = settingsStore.loadStringArray("HOTKEY_TITLE_3");
      settingsStore.close();
      if(GlobalState.hotkeyTitles3 == null) {
         GlobalState.hotkeyTitles3 = new String[this.hotkeyTitles.length];
         System.arraycopy(this.hotkeyTitles, 0, GlobalState.hotkeyTitles3, 0, this.hotkeyTitles.length);
      }

      GlobalState.hotkeyChecks3 = settingsStore.loadBooleanArray("HOTKEY_CHECK_3");
      settingsStore.close();
      if(GlobalState.hotkeyChecks3 == null) {
         GlobalState.hotkeyChecks3 = new boolean[this.hotkeyChecks.length];
         System.arraycopy(this.hotkeyChecks, 0, GlobalState.hotkeyChecks3, 0, this.hotkeyChecks.length);
      }

      GlobalState.hotkeyIds3 = settingsStore.loadBytes("HOTKEY_ID_3");
      settingsStore.close();
      if(GlobalState.hotkeyIds3 == null) {
         GlobalState.hotkeyIds3 = new byte[this.hotkeyIds.length];
         System.arraycopy(this.hotkeyIds, 0, GlobalState.hotkeyIds3, 0, this.hotkeyIds.length);
      }

      // Falls back to an empty map when ObjectCache returns nothing.
      GlobalState.settingsMap = ObjectCache.getInstance().loadMap(this);
      if(GlobalState.settingsMap == null) {
         GlobalState.settingsMap = new HashMap<>();
      }

      // A cached "newsjson" string is parsed into a new currentNewsPage; without one, the existing
      // page is left as it is.
      String newsJson = JsonFileCache.getInstance().loadJson(this, "newsjson");
      if(newsJson != null) {
         GlobalState.currentNewsPage = new NewsTextPage();
         GlobalState.currentNewsPage.parse(newsJson, true);
      }

   }

   /**
    * Returns "wifi" for a Wi-Fi network; otherwise it returns the network's extra info, and an
    * empty string when there is no active network, no extra info, or any exception.
    */
   public String readNetworkType() {
      try {
         ConnectivityManager connMgr = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo info = connMgr.getActiveNetworkInfo();
         if (info != null) {
            this.networkType = info.getTypeName().toLowerCase();
            if (this.networkType.equals("wifi")) {
               this.networkExtra = "wifi";
            } else {
               this.networkExtra = info.getExtraInfo();
               if (this.networkExtra == null) {
                  this.networkExtra = "";
               }
            }
         } else {
            this.networkExtra = "";
         }
      } catch (Exception e) {
         this.networkExtra = "";
      }

      return this.networkExtra;
   }

   /**
    * Sets NetConfig's connection type and proxy from the current network, then fixes netTimeout at
    * 30. On Wi-Fi the type is 4 and the proxy comes from the saved WIFI_PROXY and WIFI_PORT.
    */
   public void configureProxy() {
      this.readNetworkType();
      UrlRouter.logDebug("GprsGhoice" + NetConfig.connType);
      UrlRouter.logError("NetworkInfo APN", this.networkExtra);
      if(this.networkExtra.equals("wifi")) {
         NetConfig.connType = 4;
         String wifiProxy = settingsStore.loadString("WIFI_PROXY");
         settingsStore.close();
         int wifiPort = settingsStore.loadInt("WIFI_PORT");
         settingsStore.close();
         // An empty saved proxy means none at all; a null one also leaves the host null but keeps
         // the saved port.
         if(wifiProxy != null && wifiProxy.length() == 0) {
            NetConfig.proxyHost = null;
            NetConfig.proxyPort = 0;
         } else {
            NetConfig.proxyHost = wifiProxy;
            NetConfig.proxyPort = wifiPort;
         }
      }

      UrlRouter.logDebug("GprsGhoice+WIFI:" + NetConfig.connType);
      if(NetConfig.connType != 4) {
         NetConfig.proxyHost = Proxy.getDefaultHost();
         NetConfig.proxyPort = Proxy.getDefaultPort();
         if(NetConfig.proxyHost == null) {
            NetConfig.connType = 1;
            NetConfig.proxyPort = 0;
         } else if(this.isSameIp(NetConfig.proxyHost, "10.0.0.172")) {
            NetConfig.connType = 2;
         } else if(this.isSameIp(NetConfig.proxyHost, "10.0.0.200")) {
            NetConfig.connType = 3;
         } else {
            NetConfig.connType = 1;
            NetConfig.proxyHost = null;
            NetConfig.proxyPort = 0;
         }
      }

      GlobalState.netTimeout = 30;
   }

   private boolean isSameIp(String first, String second) {
      boolean result = false;
      if(first != null && second != null) {
         ArrayList<String> firstParts = TextUtils2.split(first, ".");
         ArrayList<String> secondParts = TextUtils2.split(second, ".");
         if(firstParts.size() == secondParts.size()) {
            for(int i = 0; i < firstParts.size(); ++i) {
               String firstPart = firstParts.get(i);
               String secondPart = secondParts.get(i);
               if(firstPart.length() > 3 || secondPart.length() > 3) {
                  return result;
               }

               try {
                  int firstValue = Integer.parseInt(firstPart);
                  int secondValue = Integer.parseInt(secondPart);
                  if(firstValue != secondValue) {
                     return result;
                  }
               } catch (Exception e) {
                  e.printStackTrace();
                  return result;
               }
            }

            result = true;
         }
      }

      return result;
   }

   @Override
   public void measureScreen() {
      this.getWindow().findViewById(android.R.id.content);
      Rect rect = new Rect();
      this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
      int statusBarHeight = rect.top;
      // contentTop is the content view's top in the window. A 0 falls back to the visible frame's
      // top, taken as the status bar height, with a title bar height of 0.
      GlobalState.contentTop = this.getWindow().findViewById(android.R.id.content).getTop();
      if (GlobalState.contentTop == 0) {
         GlobalState.contentTop = statusBarHeight;
         GlobalState.titleBarHeight = 0;
      } else {
         GlobalState.titleBarHeight = GlobalState.contentTop - statusBarHeight;
      }

      // The bottom bar height is measured only on builds whose incremental version contains that
      // marker, as display height minus the visible frame's bottom.
      if (Build.VERSION.INCREMENTAL.contains("Flyme")) {
         WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
         GlobalState.bottomBarHeight = wm.getDefaultDisplay().getHeight() - rect.bottom;
      }

      DisplayMetrics metrics = new DisplayMetrics();
      this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      GlobalState.screenWidth = metrics.widthPixels;
      // Usable height excludes the top area and that bottom bar.
      GlobalState.screenHeight = metrics.heightPixels - GlobalState.contentTop - GlobalState.bottomBarHeight;
      // 0 = portrait, 1 = landscape
      if (GlobalState.screenHeight >= GlobalState.screenWidth) {
         screenMode = 0;
      } else {
         screenMode = 1;
      }

      GlobalState.scaleX = 1.0F;
      GlobalState.scaleY = 1.0F;
      GlobalState.density = this.getResources().getDisplayMetrics().density;
      // Portrait scales against a 320 x 480 baseline, with fonts following the width: a 720 x 1280
      // display with contentTop 50 gives widthPercent 225, heightPercent 266, fontSizeLarge 45 and
      // fontSizeMedium 36.
      if (screenMode == 0) {
         GlobalState.widthPercent = GlobalState.screenWidth * 100 / 320;
         GlobalState.heightPercent = (GlobalState.screenHeight + GlobalState.contentTop) * 100 / 480;
         GlobalState.scalePercent = GlobalState.heightPercent;
         GlobalState.scaleX = GlobalState.screenWidth / 320.0F;
         GlobalState.scaleY = (GlobalState.screenHeight + GlobalState.contentTop) / 480.0F;
         GlobalState.scaleBase = GlobalState.scaleY;
         GlobalState.scaleUnit = 1.0F;
         GlobalState.fontSizeLarge = GlobalState.widthPercent * 20 / 100;
         GlobalState.fontSizeMedium = GlobalState.widthPercent * 16 / 100;
         GlobalState.fontSizeSmall = GlobalState.widthPercent * 12 / 100;
         GlobalState.fontSmaller = GlobalState.widthPercent * 12 / 100;
         GlobalState.fontSizeTitle = GlobalState.widthPercent * 18 / 100;
         GlobalState.fontHuge = GlobalState.widthPercent * 24 / 100;
         GlobalState.fontLabel = GlobalState.widthPercent * 15 / 100;
         GlobalState.fontNormal = GlobalState.widthPercent * 15 / 100;
         GlobalState.fontTiny = GlobalState.widthPercent * 10 / 100;
         GlobalState.rowHeightLarge = GlobalState.widthPercent * 54 / 100;
         // fontSizeLarge below 16 happens when widthPercent is below 80, that is, widths under 256
         // pixels; it selects bitmap cache size 2 instead of 4.
         if (GlobalState.fontSizeLarge < 16) {
            BitmapLoader.cachedSize = 2;
         } else {
            BitmapLoader.cachedSize = 4;
         }
      } else {
         // Landscape scales fonts by the full height over 320: a 1280 x 720 display with
         // contentTop 50 has screenHeight 670, scalePercent 225 and fontSizeLarge 45.
         GlobalState.widthPercent = GlobalState.screenWidth * 100 / 320;
         GlobalState.heightPercent = (GlobalState.screenHeight + GlobalState.contentTop) * 100 / 480;
         GlobalState.scalePercent = (GlobalState.screenHeight + GlobalState.contentTop) * 100 / 320;
         GlobalState.scaleX = GlobalState.screenWidth / 320.0F;
         GlobalState.scaleY = (GlobalState.screenHeight + GlobalState.contentTop) / 480.0F;
         GlobalState.scaleBase = (GlobalState.screenHeight + GlobalState.contentTop) / 320.0F;
         GlobalState.scaleUnit = 1.0F;
         GlobalState.fontSizeLarge = GlobalState.scalePercent * 20 / 100;
         GlobalState.fontSizeMedium = GlobalState.scalePercent * 16 / 100;
         GlobalState.fontSmaller = GlobalState.scalePercent * 13 / 100;
         GlobalState.fontSizeTitle = GlobalState.scalePercent * 18 / 100;
         GlobalState.fontHuge = GlobalState.scalePercent * 24 / 100;
         GlobalState.fontLabel = GlobalState.scalePercent * 18 / 100;
         GlobalState.fontNormal = GlobalState.scalePercent * 15 / 100;
         GlobalState.fontTiny = GlobalState.scalePercent * 10 / 100;
         GlobalState.rowHeightLarge = GlobalState.scalePercent * 54 / 100;
         if (GlobalState.fontSizeLarge < 16) {
            BitmapLoader.cachedSize = 2;
         } else {
            BitmapLoader.cachedSize = 4;
         }
      }

      // Title and bottom button heights use density (42 and 40 dp), not the 320-based scale.
      GlobalState.titleHeight = (int)(42.0F * GlobalState.density);
      GlobalState.bottomButtonHeight = (int)(40.0F * GlobalState.density);
      // rowHeight follows scalePercent, which equals heightPercent in portrait.
      GlobalState.rowHeight = GlobalState.scalePercent * 48 / 100;
      // itemHeight is two normal-font lines plus 10; itemContentHeight below takes 80 percent of
      // it.
      GlobalState.itemHeight = GlobalState.fontNormal * 2 + 10;
      // The text sizes the quote tables, tab strips, index bar, lists and trade tables read under their own names.
      GlobalState.counterA = GlobalState.counterB = GlobalState.counterC = GlobalState.counterF = GlobalState.counterG = GlobalState.listTextSize = GlobalState.cacheLimit = GlobalState.fontNormal;
      // The pool charts' bold price and their axis labels (StockTableView, LineChart, CandleChart).
      GlobalState.counterE = GlobalState.fontSizeLarge;
      GlobalState.counterH = GlobalState.fontSmaller;
      GlobalState.itemContentHeight = GlobalState.itemHeight * 80 / 100;
      GlobalState.headerHeight = 79;
   }

   /**
    * Must run after measureScreen, because computeLayout reads the screen size and fonts set
    * there; the pre-draw listener in initLayout keeps that order. The model plus release string is
    * cut to its first 20 characters.
    */
   public void initDeviceInfo() {
      GlobalState.phoneModel = Build.MODEL + "+" + Build.VERSION.RELEASE;
      UrlRouter.logDebug("DZH>>>>>>>>>" + GlobalState.phoneModel);
      if(GlobalState.phoneModel.length() > 20) {
         GlobalState.phoneModel = GlobalState.phoneModel.substring(0, 20);
      }

      this.computeLayout();
      this.onInitData();
      GlobalState.tenThousandText = this.getString(R.string.tenthousand);
      GlobalState.hundredMillionText = this.getString(R.string.hundredmillion);
      GlobalState.stockInfoMap.clear();
   }

   @Override
   public void onInitData() {
      // Cache sizes: 22 large (21 is MenuCtrl's HK icon) and 11 small bitmaps.
      GlobalState.largeBitmaps = new Bitmap[22];
      GlobalState.smallBitmaps = new Bitmap[11];
   }

   /**
    * menuIds gets the ten menuItems rows as the same array objects, not copies. The five sub-menu
    * arrays fill subMenuNames slots 0 to 4.
    */
   public void initMenuData() {
      GlobalState.menuIds = new Vector<>();

      int i;
      for(i = 0; i < this.menuItems.length; ++i) {
         GlobalState.menuIds.add(this.menuItems[i]);
      }

      String[] menuNames = this.getResources().getStringArray(R.array.minutekline_menu_name);
      GlobalState.subMenuNames = new Vector<>();
      GlobalState.mainMenuNames = new Vector<>();

      for(i = 0; i < menuNames.length; ++i) {
         GlobalState.mainMenuNames.add(menuNames[i]);
      }

      GlobalState.subMenuNames.add(this.getResources().getStringArray(R.array.minutekline_menu_array_1));
      GlobalState.subMenuNames.add(this.getResources().getStringArray(R.array.minutekline_menu_array_2));
      GlobalState.subMenuNames.add(this.getResources().getStringArray(R.array.minutekline_menu_array_3));
      GlobalState.subMenuNames.add(this.getResources().getStringArray(R.array.minutekline_menu_array_4));
      GlobalState.subMenuNames.add(this.getResources().getStringArray(R.array.minutekline_menu_array_5));
   }

   @Override
   public void computeLayout() {
      GlobalState.regionB = new ScreenRect(GlobalState.screenWidth / 2 + 25, 0, GlobalState.screenWidth / 2 - 25, 32);
      GlobalState.tableRect = new ScreenRect(0, 0, GlobalState.screenWidth, GlobalState.screenHeight - GlobalState.heightPercent * 70 / 100);
      GlobalState.gridRows = GlobalState.tableRect.getHeight() / (GlobalState.fontSizeLarge + 18);
      GlobalState.gridRows -= 1;
   }

   @Override
   public void handleResponseData(ResponsePacket response) {
      byte[] data = response.getValue(1000);
      if(data != null) {
         DataStreamReader reader = new DataStreamReader(data);
         // Only the first address of this array is used below; the second string array is read and
         // dropped.
         String[] servers = reader.readStringArray();
         reader.readStringArray();
         String text = reader.readString();
         GlobalState.noticeText = UrlRouter.stripCarriageReturns(text);
         UrlRouter.logDebug("\u934f\ue100\u61a1\u6dc7\u2103\u4f05 = " + text);
         String versionText = reader.readString();
         String newVersion = versionText.trim();
         UrlRouter.logDebug("\u93c2\u626e\u5897\u93c8\ue100\u5f7f = " + versionText);
         String infoText = reader.readString();
         GlobalState.serverName = infoText.trim();
         UrlRouter.logDebug("\u6d93\u5b2d\u6d47\u9366\u677f\u6f43 = " + infoText);
         // The fields after this flag are optional: a reply that ends early throws into the catch,
         // which sets toggleA true.
         this.newVersionFlag = reader.readByte();

         try {
            reader.readByte();
            int checkFlag = reader.readByte();
            reader.readByte();
            reader.readUnsignedShort();
            // A changed version resets needTipUpdate to 0, so refreshData shows the update notice
            // again. The first version ever seen is saved without touching the stored
            // NEEDTIPUPDATE.
            if(this.newVersionFlag == 1) {
               GlobalState.updateNotice = UrlRouter.stripCarriageReturns(reader.readString());
               if(GlobalState.newVersion == null) {
                  GlobalState.newVersion = newVersion;
                  GlobalState.needTipUpdate = 0;
                  settingsStore.saveString("NEWVERSION", newVersion);
                  settingsStore.close();
               } else if(!GlobalState.newVersion.equals(newVersion)) {
                  GlobalState.newVersion = newVersion;
                  GlobalState.needTipUpdate = 0;
                  settingsStore.saveInt("NEEDTIPUPDATE", GlobalState.needTipUpdate);
                  settingsStore.close();
                  settingsStore.saveString("NEWVERSION", newVersion);
                  settingsStore.close();
               }
            } else if(GlobalState.newVersion == null) {
               GlobalState.newVersion = newVersion;
            }

            if(checkFlag == 0) {
               GlobalState.toggleA = true;
            } else {
               GlobalState.toggleA = false;
            }

         } catch (Exception e) {
            GlobalState.toggleA = true;
         }

         // The address splits into host and numeric port. Mode 0 switches to that server, and
         // SERIP is saved in both modes so that a later start can use mode 1.
         String address = servers[0];
         String[] parts = UrlRouter.splitKeyValue(address);
         String host = parts[0];
         int port = Integer.parseInt(parts[1]);
         if(this.mode == 0) {
            NetConfig.serverAddress = address;
            NetConfig.serverHost = host;
            NetConfig.serverPort = port;
         }

         settingsStore.saveString("SERIP", address);
         settingsStore.close();
         // The R added by buildSystemId is removed before SYSTEM_ID is saved.
         if(GlobalState.systemId.endsWith("R")) {
            GlobalState.systemId = GlobalState.systemId.substring(0, GlobalState.systemId.length() - 1);
         }

         settingsStore.saveString("SYSTEM_ID", GlobalState.systemId);
         settingsStore.close();
         if(GlobalState.ownerName != null) {
            settingsStore.saveString("DEVICE_ID", GlobalState.ownerName);
            settingsStore.close();
         }

         GlobalState.loginKey = 0L;
         // In mode 0 this stops RefreshManager's net manager and sets progress to 62, which
         // releases refreshData's wait at 60, then sleeps the thread for 100 ms.
         if(this.mode == 0) {
            RefreshManager.getInstance().getNetManager().stop();
            this.progress = 62;

            try {
               Thread.sleep(100L);
            } catch (Exception e) {
            }
         }
      }

      data = response.getValue(2947);
      if(data != null) {
         DataStreamReader reader = new DataStreamReader(data);
         int count = reader.readUnsignedShort();
         GlobalState.labels = new String[count];

         for(int i = 0; i < count; ++i) {
            // Label indexes are 1-based on the wire, so a byte of 1 fills labels[0]. Out-of-range
            // entries are still read, which keeps the stream aligned, but are dropped.
            int labelIndex = reader.readByte() - 1;
            String label = reader.readString();
            if(labelIndex < GlobalState.labels.length && labelIndex >= 0) {
               GlobalState.labels[labelIndex] = UrlRouter.stripCarriageReturns(label);
            }
         }
      }

      data = response.getValue(2936);
      if(data != null) {
         // The connection type that reached the login step is saved as GPRS_CHOICE.
         settingsStore.saveInt("GPRS_CHOICE", NetConfig.connType);
         settingsStore.close();
         DataStreamReader reader = new DataStreamReader(data);
         int sign = reader.readByte();
         UrlRouter.logDebug("LOGIN sign = " + sign);
         // Signs 0, 7 and 10 carry a key, and trigger sendWarnQuery when synchroAuto is 1. Signs 6
         // and 9 carry a key too, and 9 also sets a fixed notice. Other signs carry no key: 8 sets
         // that notice, and a stored userId replaces it with a different fixed notice.
         if(sign != 0 && sign != 7 && sign != 10) {
            if(sign == 6) {
               GlobalState.loginKey = reader.readLong();
               UrlRouter.logDebug("key received");
            } else if(sign == 9) {
               GlobalState.loginKey = reader.readLong();
               GlobalState.noticeText = "\u704f\u5a43\u669a\u9428\u52ed\u6564\u93b4\u7a43n\u93ae\u3127\u6b91\u752f\u612d\u57db\u5bb8\u832c\u7ca1\u6769\u56e8\u6e61\u951b\u4e57n\u6fe1\u509b\u6e41\u9424\u6226\u68f6\u9471\u65c2\u90f4\u7039\u3221\u6e47\u951b\ufffd021-20219995 \u7487\u3224\u68f6\u934f\u8702\u7d8b\u9358\u71b7\u6d1c\u9286\ufffd";
            } else {

               if(sign == 8) {
                  GlobalState.noticeText = "\u704f\u5a43\u669a\u9428\u52ed\u6564\u93b4\u7a43n\u93ae\u3127\u6b91\u752f\u612d\u57db\u5bb8\u832c\u7ca1\u6769\u56e8\u6e61\u951b\u4e57n\u6fe1\u509b\u6e41\u9424\u6226\u68f6\u9471\u65c2\u90f4\u7039\u3221\u6e47\u951b\ufffd021-20219995 \u7487\u3224\u68f6\u934f\u8702\u7d8b\u9358\u71b7\u6d1c\u9286\ufffd";
               }

               if(GlobalState.userId != null && GlobalState.userId.length() > 0) {
                  GlobalState.noticeText = "\u704f\u5a43\u669a\u9428\u52ed\u6564\u93b4\u51e4\u7d1d\u93c8\ue101\ue0bc\u9427\u8bf2\u7d8d\u6fb6\u8fab\u89e6\u951b\u5c7e\u6e6d\u947e\u5cf0\u5f47\u9352\u7248\u504d\u9428\u5205IP\u93c9\u51ae\u6aba!\n\u7487\u75af\u4ec8\u7eef\u8bf2\ue179\u93c8\u5d8f\u7d30021-20219995 \u7487\u3224\u68f6\u934f\u8702\u7d8b\u9358\u71b7\u6d1c\u9286\u4fd3n\u93ae\u3125\u5f72\u6d60\u30e7\u6237\u7f01\ue161\u7e58\u934f\u30e4\u5a07\u9422\ue7d2\u7d1d\u6d63\u55d8\u69f8\u93c9\u51ae\u6aba\u6d93\u70d8\u6ad8\u95ab\u6c31\u6564\u93b4\u950b\u6f48\u95c4\u6129\ufffd\ufffd";
               }
            }
         } else {
            GlobalState.loginKey = reader.readLong();
            UrlRouter.logDebug("key received");
            if(GlobalState.synchroAuto == 1) {
               this.sendWarnQuery();
            }
         }

         // Only signs 0 and 7 count as VIP; the flag is saved either way.
         if(sign == 0 || sign == 7) {
            GlobalState.isVip = 1;
            settingsStore.saveInt("IS_VIP", GlobalState.isVip);
            settingsStore.close();
         } else {
            GlobalState.isVip = 0;
            settingsStore.saveInt("IS_VIP", GlobalState.isVip);
            settingsStore.close();
         }

         GlobalState.readTime = reader.readLong();
         UrlRouter.logDebug("Globe.limits = " + GlobalState.readTime);
         settingsStore.saveLong("LIMITS", GlobalState.readTime);
         settingsStore.close();
         GlobalState.bufferSizes = reader.readIntArray();
         // Progress 92 releases refreshData's wait at 85, and CONNCET_SUCCESS 0 lets the next
         // start reuse the saved server in mode 1.
         this.progress = 92;
         settingsStore.saveInt("CONNCET_SUCCESS", 0);
         settingsStore.close();
      }

      data = response.getValue(2949);
      if(data != null) {
         // Empty data turns warnings off. At most three controls are read, and warnings are on
         // only when the reply lists at least three.
         if(data.length == 0) {
            GlobalState.warningEnabled = false;
         }

         DataStreamReader reader = new DataStreamReader(data);
         int count = reader.readUnsignedShort();
         int[] menuIds = new int[5];
         GlobalState.controls = new ControlView[count];
         int menuIndex = 5;

         if(count >= 3) {
            count = 3;
            GlobalState.warningEnabled = true;
         } else {
            GlobalState.warningEnabled = false;
         }

         for (int i = 0; i < count; ++i) {
            String code = reader.readString();
            String name = reader.readString();
            int type = reader.readUnsignedShort();
            GlobalState.controls[i] = new ControlView(code, name, type, -1);
            // Control types 1 to 4 map to menu ids 2 to 5; any other type leaves the slot at 0.
            if (type == 1) {
               menuIds[i] = 2;
            } else if (type == 2) {
               menuIds[i] = 3;
            } else if (type == 3) {
               menuIds[i] = 4;
            } else if (type == 4) {
               menuIds[i] = 5;
            }

            int childCount = reader.readUnsignedShort();
            String[] childNames = null;
            if (childCount > 0) {
               // Child menus take subMenuNames slots from index 5 upward, after the five fixed
               // arrays added by initMenuData. An existing slot is replaced and a missing one
               // appended.
               GlobalState.controls[i].initChildren(childCount, menuIndex);
               childNames = new String[childCount];
            }

            for (int j = 0; j < childCount; ++j) {
               String childCode = reader.readString();
               String childName = reader.readString();
               int childType = reader.readUnsignedShort();
               int childFlag = reader.readByte();
               // The trailing int of each child entry is read and dropped.
               reader.readInt();
               childNames[j] = childName;
               GlobalState.controls[i].children[j] = new ControlView(childCode, childName, childType, childFlag);
            }

            if (childCount > 0) {
               if (GlobalState.subMenuNames.size() <= menuIndex) {
                  GlobalState.subMenuNames.add(childNames);
               } else {
                  GlobalState.subMenuNames.set(menuIndex, childNames);
               }

               ++menuIndex;
            }
         }

         // A full set of three controls appends one menu row: types 1, 3, 2 give {2, 4, 3, 0, 1}.
         if (count == 3) {
            menuIds[3] = 0;
            menuIds[4] = 1;
            GlobalState.menuIds.add(menuIds);
         }
      }

      data = response.getValue(2954);
      if(data != null) {
         DataStreamReader reader = new DataStreamReader(data);
         reader.readUnsignedShort();
         // A leading unsigned short is skipped; the content string goes through ContentDecoder,
         // whose text replaces noticeText.
         String content = reader.readString();
         ContentDecoder decoder = new ContentDecoder(this);
         decoder.decode(content.getBytes());
         String text = decoder.getText();
         // This title is later passed to BulletScreen when firstWarn is 0.
         this.bulletTitle = decoder.getTitle();
         GlobalState.noticeText = text;
      }

      // Any reply counts as activity and restarts the 20-second timeout in refreshData.
      this.lastActiveTime = System.currentTimeMillis();

   }

   @Override
   public void onStart() {
      NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
      super.onStart();
      UrlRouter.logError(this.toString(), "start windowsmannager");
      // After a failed attempt, for example on return from the settings opened by dialog 5001, the
      // refresh loop is stopped and the whole startup runs again from initLayout.
      if (this.connectFailed) {
         RefreshManager.getInstance().stop();
         this.initLayout();
      }

   }

   @Override
   public void refreshScreenMetrics() {
      // On resume the clock is reset so time spent paused does not count toward the timeout;
      // clearing paused then lets the timeout and routing run again.
      this.lastActiveTime = GlobalState.nowMillis;
      this.paused = false;
      super.refreshScreenMetrics();
   }

   @Override
   public void onPause() {
      this.paused = true;
      super.onPause();
   }

   @Override
   public Dialog onCreateDialog(int paramInt) {
      UrlRouter.logError(this.toString(), "onCreateDialog");
      Dialog dialog;
      // Dialog 5001 offers system settings or quitting. Quitting calls UrlRouter.finishAllScreens,
      // finishes this screen, stops both refresh loops, resets RefreshManager, releases resources
      // and kills the process.
      switch (paramInt) {
         default:
            dialog = super.onCreateDialog(paramInt);
            break;
         case 5001:
            dialog = new AlertDialog.Builder(this).setTitle(R.string.wlztts).setMessage(R.string.wlztsummery).setPositiveButton(R.string.szwl, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialogInterface, int which) {
                  Intent localIntent = new Intent("android.settings.SETTINGS");
                  InitScreen.this.startActivity(localIntent);
               }
            }).setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialogInterface, int which) {
                  UrlRouter.finishAllScreens();
                  InitScreen.this.finish();
                  RefreshManager.getInstance().getNetManager().stop();
                  RefreshManager.getInstance().stop();
                  RefreshManager.reset();
                  InitScreen.this.releaseResources();
                  android.os.Process.killProcess(android.os.Process.myPid());
               }
            }).create();
      }
      return dialog;
   }

   @Override
   public void handleError(Exception e) {
      // Only the first error of an attempt is handled; initLayout clears the flag on the next
      // attempt.
      if (this.connectFailed) {
         return;
      }
      if (this.connectionTask != null) {
         this.connectionTask.cancel();
      }
      this.connectFailed = true;
      // The top measurements are zeroed so measureScreen starts again from scratch when the layout
      // is rebuilt.
      GlobalState.contentTop = 0;
      GlobalState.titleBarHeight = 0;
      this.connectResult = 1;
      if (settingsStore == null) {
         settingsStore = new DatabaseHelper(this);
      }
      // Saving 1 makes the next initLayout pick mode 0 with a new server.
      settingsStore.saveInt("CONNCET_SUCCESS", this.connectResult);
      settingsStore.close();
      ErrorLog.log("InitScreen:httpException" + e.toString(), e);
      // The network dialog is shown for every error except the send-data socket message.
      if (!e.getMessage().equals("EXCEPTION_SOCKET_SENDDATA_EXCEPTION")) {
         showDialog(5001);
      }
   }

   @Override
   public void releaseResources() {
      this.adDrawable = null;
      this.connectionTask = null;
   }

   @Override
   public void initLayout() {
      this.hotkeyTitles = this.getResources().getStringArray(R.array.hotkey_init_array);
      this.layoutReady = false;
      this.connectFailed = false;
      this.paused = false;
      this.lastActiveTime = 0L;
      this.progress = 0;
      GlobalState.loginKey = 0L;
      this.phase = this.phaseStart;
      Bundle bundle = this.getIntent().getExtras();
      this.appName = this.getResources().getString(R.string.app_name);
      if (bundle != null) {
         this.fromNotification = bundle.getBoolean("isNotification");
         stockCode = bundle.getString("code");
         stockName = bundle.getString("name");
         this.fromMineNotification = bundle.getBoolean("isMineNotification");
         this.appName = bundle.getString("names");
         this.mineUrl = bundle.getString("MineUrl");
      }

      try {
         // Failures in reading the version name or starting WarningService are ignored.
         GlobalState.versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
         Intent intent = new Intent(this, WarningService.class);
         this.startService(intent);
      } catch (Exception e) {
      }

      // Resets the shared clock and the timeout base so the first refreshData call starts fresh.
      GlobalState.nowMillis = 0L;
      this.lastActiveTime = 0L;
      if (!RefreshManager.getInstance().running) {
         RefreshManager.getInstance().start();
      }

      tickInterval = 100;

      this.setContentView(R.layout.init_layout);
      this.adImage = (ImageView)this.findViewById(R.id.img_ad);
      this.adImage.setOnClickListener(this);
      this.skipTimeView = (TextView)this.findViewById(R.id.skipTime);
      this.skipNextView = (TextView)this.findViewById(R.id.skipNext);
      this.skipNextView.setOnClickListener(this);
      this.countLayout = (LinearLayout)this.findViewById(R.id.count_layout);
      this.setProgressBarVisibility(true);
      settingsStore = new DatabaseHelper(this);
      this.initLayout = (RelativeLayout)this.findViewById(R.id.init_layout);
      this.telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
      // Either phone permission allows reading the line number; a null result becomes empty so
      // that sendPhoneVerify can check its length.
      if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED ||
              ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
         String lineNumber = this.telephonyManager.getLine1Number();
         this.phoneNumber = lineNumber != null ? lineNumber : "";
      } else {
         this.phoneNumber = "";
      }

      NetConfig.serverAddress = settingsStore.loadString("SERIP");
      settingsStore.close();
      this.connectResult = settingsStore.loadInt("CONNCET_SUCCESS");
      settingsStore.close();
      this.connFlag = settingsStore.loadInt("CONN_FLAG");
      settingsStore.close();
      this.serverDip = settingsStore.loadString("SER_DIP");
      settingsStore.close();
      String[] address;
      // Mode 1 applies when the last attempt did not fail and a server was saved; otherwise mode 0
      // uses the backup SER_DIP when CONN_FLAG is 1, or a random server.
      if (this.connectResult != 1 && NetConfig.serverAddress != null) {
         this.mode = 1;
         address = UrlRouter.splitKeyValue(NetConfig.serverAddress);
         NetConfig.serverHost = address[0];
         NetConfig.serverPort = Integer.parseInt(address[1]);
      } else {
         this.mode = 0;
         if (this.connFlag == 1 && this.serverDip != null) {
            NetConfig.serverAddress = this.serverDip;
            GlobalState.usingBackupIp = true;
         } else {
            NetConfig.serverAddress = this.pickRandomServer();
         }

         try {
            address = UrlRouter.splitKeyValue(NetConfig.serverAddress);
            NetConfig.serverHost = address[0].trim();
            NetConfig.serverPort = Integer.parseInt(address[1].trim());
         } catch (Exception e) {
            settingsStore.saveInt("CONN_FLAG", 0);
            settingsStore.close();
            NetConfig.serverAddress = this.pickRandomServer();
            address = UrlRouter.splitKeyValue(NetConfig.serverAddress);
            NetConfig.serverHost = address[0].trim();
            NetConfig.serverPort = Integer.parseInt(address[1].trim());
         }
      }

      GlobalState.readTime = settingsStore.loadLong("LIMITS");
      settingsStore.close();
      new TradeDatabase(this).close();
      this.loadSavedSettings();
      this.initAdvertiseOptions();
      this.configureProxy();
      // Runs before each draw but does its work only once per initLayout, at the first draw with a
      // real height, since measureScreen needs the laid-out window; returning true lets the draw
      // go ahead.
      this.initLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
         public boolean onPreDraw() {
            if (InitScreen.this.initLayout.getHeight() > 0 && !InitScreen.this.layoutReady) {
               InitScreen.this.measureScreen();
               PriceFormat.init();
               InitScreen.this.initDeviceInfo();
               InitScreen.this.initMenuData();
               InitScreen.this.layoutReady = true;
            }

            return true;
         }
      });
   }

   private void initAdvertiseOptions() {
      // Ad images are cached both in memory and on disk.
      this.imageOptions = (new DisplayImageOptions.Builder()).cacheInMemory(true).cacheOnDisk(true).build();
   }

   /**
    * The reply goes to adListener, which loads the image and starts the countdown.
    */
   private void requestAd() {
      SspAdRequest adRequest = new SspAdRequest(109, this.adListener);
      HttpTaskManager.getInstance().send(adRequest);
   }

   @Override
   public ComponentName startService(Intent service) {
      // Each service start made through this screen first sets WarningService.destroyed to true.
      WarningService.destroyed = true;
      return super.startService(service);
   }

   @Override
   public void populateMenu(Menu menu) {
   }

   @Override
   public void onMenuSelected(int mode) {
   }

   @Override
   public boolean onKeyDown(int keycode, KeyEvent event) {
      // Key code 4 is KEYCODE_BACK: the screen leaves the stack and finishes. false is returned
      // for every key, so the key is never marked as handled here.
      if(keycode == 4) {
         GlobalState.screenStack.removeElement(this);
         this.finish();
      }

      return false;
   }

   @Override
   public boolean onKeyUp(int keycode, KeyEvent event) {
      return false;
   }

   @Override
   public void onClick(View view) {
      NBSEventTraceEngine.onClickEventEnter(view, this);
      switch (view.getId()) {
         case R.id.img_ad:
            if (adItem != null) {
               String url = null;
               if (adItem != null && adItem.adsData != null && adItem.adsData.native_material != null) {
                  url = adItem.adsData.native_material.click_url;
               }
               // Without a click URL the tap is ignored and the countdown keeps running.
               if (TextUtils.isEmpty(url)) {
                  NBSEventTraceEngine.onClickEventExit();
                  return;
               }
               // The countdown is cancelled first so it cannot open MainScreen on top of the web
               // view; WebviewScreen receives "mainScreen" as its next screen.
               handler.removeCallbacks(countdownTask);

               Intent intent = new Intent(InitScreen.this, WebviewScreen.class);
               intent.putExtra("url", url);
               intent.putExtra("title", adItem.adsData.native_material.title);
               intent.putExtra("nextScreen", "mainScreen");
               startActivity(intent);
               finish();
            }
            break;
         case R.id.skipNext:
            // Skipping cancels the countdown and goes to MainScreen at once.
            handler.removeCallbacks(countdownTask);
            startScreenWithBundle(MainScreen.class, null);
            closeScreen();
            break;
      }
      NBSEventTraceEngine.onClickEventExit();
   }

    @Override
    protected void onCreate(Bundle bundle) {
        // Starts NBS tracing after the base onCreate; onPostCreate, onPostResume and onStop below
        // only add trace events around their base calls.
        super.onCreate(bundle);
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
