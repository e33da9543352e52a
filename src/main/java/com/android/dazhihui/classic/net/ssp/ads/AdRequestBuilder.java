/*
 * Assembles the JSON body of an ad request from app, device, network and slot descriptions. A
 * lazily created singleton builds media, device and client once in its constructor and reuses
 * them. buildRequestJson adds freshly built network, location and ad-slot objects on every call
 * before serializing with Gson. App version, OS version and screen size are cached after their
 * first computation, and getUserAgent caches the WebView user-agent string that MonitorRequest
 * sends as a header. Telephony and device-id lookups are wrapped so that a failing platform call
 * leaves that field unset instead of aborting the request.
 */
package com.android.dazhihui.classic.net.ssp.ads;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.android.dazhihui.classic.DzhApplication;
import com.android.dazhihui.classic.net.ssp.bean.Adslot;
import com.android.dazhihui.classic.net.ssp.bean.App;
import com.android.dazhihui.classic.net.ssp.bean.Client;
import com.android.dazhihui.classic.net.ssp.bean.Device;
import com.android.dazhihui.classic.net.ssp.bean.Device_Id;
import com.android.dazhihui.classic.net.ssp.bean.Location;
import com.android.dazhihui.classic.net.ssp.bean.Media;
import com.android.dazhihui.classic.net.ssp.bean.Network;
import com.android.dazhihui.classic.net.ssp.bean.RequestJSON;
import com.android.dazhihui.classic.net.ssp.bean.Size;
import com.android.dazhihui.classic.net.ssp.bean.Version;
import com.android.dazhihui.classic.net.ssp.config.AppConfig;
import com.android.dazhihui.classic.network2.AppInfoHelper;
import com.android.dazhihui.classic.network2.NetworkHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 构建广告请求
 */

@NBSInstrumented
public class AdRequestBuilder {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * volatile makes the fully constructed builder visible to other threads once getInstance
     * publishes it under the class lock.
     */
    private static volatile AdRequestBuilder instance;

    private Context context;
    private Media media;
    private Device device;
    private Version appVersion;
    private Version osVersion;
    private Size screenSize;
    private Client client;
    private Gson gson;
    private String userAgent;

    private AdRequestBuilder() {
        super();
        context = DzhApplication.getInstance();
        initDefaults();
    }

    /**
     * 初始化默认值
     */
    private void initDefaults() {
        // The null checks let this run again without rebuilding media, device or client; only the
        // Gson instance is replaced.
        gson = new GsonBuilder().create();
        if (media == null) {
            media = buildMedia();
        }
        if (device == null) {
            device = buildDevice();
        }
        if (client == null) {
            client = new Client();
        }
    }

    /**
     * Double-checked locking: the outer test skips the lock once the builder exists, and the inner
     * test keeps two threads that both saw null from building two builders.
     */
    public static AdRequestBuilder getInstance() {
        if (instance == null) {
            synchronized (AdRequestBuilder.class) {
                if (instance == null) {
                    instance = new AdRequestBuilder();
                }
            }
        }
        return instance;
    }

    /**
     * Built once in initDefaults, so the app version and channel captured here stay fixed for the
     * builder's lifetime.
     */
    private Media buildMedia() {
        Media media = new Media();
        media.type = 1;
        media.app = buildApp();
        return media;
    }

    /**
     * 构建app信息
     */
    private App buildApp() {
        App app = new App();
        app.app_version = buildAppVersion();
        app.channel_id = String.valueOf(AppInfoHelper.getInstance().getChannelId(context));
        return app;
    }

    /**
     * 构建app版本
     */
    private Version buildAppVersion() {
        // Rebuilds when nothing was parsed yet or major came out 0, for example after an earlier
        // failed parse.
        if (appVersion == null || appVersion.major == 0) {
            appVersion = new Version();
            String version = AppInfoHelper.getInstance().getVersionName(context);
            if (!TextUtils.isEmpty(version)) {
                // e.g. "8.2.1" gives 8, 2, 1, while "8.2" gives 8, 2 and takes micro from
                // AppInfoHelper.getMicroVersion. A non-numeric segment throws and stops parsing
                // there, keeping the fields already set.
                String[] segments = version.split("\\.");
                try {
                    if (segments != null) {
                        if (segments.length > 0) {
                            appVersion.major = Integer.parseInt(segments[0]);
                        }
                        if (segments.length > 1) {
                            appVersion.minor = Integer.parseInt(segments[1]);
                        }
                        if (segments.length > 2) {
                            appVersion.micro = Integer.parseInt(segments[2]);
                        } else {
                            appVersion.micro = AppInfoHelper.getInstance().getMicroVersion();
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return appVersion;
    }

    /**
     * 构建广告位
     */
    private Adslot buildAdslot(int pcode) {
        Adslot adslot = new Adslot();
        adslot.id = getAdslotId(pcode);
        adslot.adslot_size = getAdslotSize(pcode);
        return adslot;
    }

    /**
     * Only pcode 109 has a slot id, the configured AppConfig.appId; every other code sends a null
     * id.
     */
    private String getAdslotId(int pcode) {
        switch (pcode) {
            case 109:
                return getDefaultSlotId();
            default:
                break;
        }
        return null;
    }

    private String getDefaultSlotId() {
        return AppConfig.appId;
    }

    /**
     * 生成广告请求的json数据
     */
    public String buildRequestJson(int pcode) {
        // media, device and client are the shared cached objects, so the dzh_user assignment below
        // persists on the cached device for later requests as well.
        RequestJSON json = new RequestJSON();
        json.media = media;
        json.device = device;
        json.device.dzh_user = "";
        json.network = buildNetwork();
        json.client = client;
        json.location = buildLocation();
        json.adslot = buildAdslot(pcode);
        // gson is always set by initDefaults, so the instanceof test passes and serialization goes
        // through the NBS instrumentation wrapper.
        return gson instanceof Gson ? NBSGsonInstrumentation.toJson(gson, json) : gson.toJson(json);
    }

    /**
     * 根据广告位获取广告尺寸
     */
    private Size getAdslotSize(int pcode) {
        // pcode 109 uses the width and height reported by AppInfoHelper; all other codes fall back
        // to AppConfig.adSize.
        Size size;
        switch (pcode) {
            case 109:
                size = new Size(AppInfoHelper.getInstance().getAdWidth(), AppInfoHelper.getInstance().getAdHeight());
                break;
            default:
                size = AppConfig.adSize;
                break;
        }
        return size;
    }

    /**
     * 获取经纬度
     */
    private Location buildLocation() {
        // Coordinates and timestamp are always sent as 0.
        Location location = new Location();
        location.longitude = 0;
        location.latitude = 0;
        location.timestamp = 0;
        return location;
    }

    /**
     * 获取网络信息
     */
    private Network buildNetwork() {
        Network network = new Network();
        network.type = NetworkHelper.getInstance().getNetworkType(context).getValue();
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = null;
        // getSubscriberId can throw, for example a SecurityException without phone-state
        // permission; that is caught and imsi stays null.
        try {
            imsi = manager.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        network.imsi = imsi;
        // The first five IMSI characters are parsed as one integer, e.g. "46001..." gives 46001.
        // An IMSI of five characters or fewer, or a non-numeric prefix, leaves cellular_operator
        // unset.
        if (imsi != null && imsi.length() > 5) {
            String mcc = imsi.substring(0, 5);
            try {
                network.cellular_operator = Integer.parseInt(mcc);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        CellLocation cellLocation = null;
        try {
            cellLocation = manager.getCellLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // GSM cells report the cell id and CDMA cells the base station id; any other location type
        // leaves cellular_id unset.
        if (cellLocation != null) {
            if (cellLocation instanceof GsmCellLocation) {
                network.cellular_id = String.valueOf(((GsmCellLocation) cellLocation).getCid());
            } else if (cellLocation instanceof CdmaCellLocation) {
                network.cellular_id = String.valueOf(((CdmaCellLocation) cellLocation).getBaseStationId());
            }
        }
        return network;
    }

    /**
     * 构建设备信息
     */
    private Device buildDevice() {
        // Called once from initDefaults. Screen size and OS version are also cached in their own
        // fields, while density is read straight from the display metrics.
        Device device = new Device();
        device.type = 1;
        device.os_version = buildOsVersion();
        device.brand = Build.BRAND;
        device.model = Build.MODEL;
        device.screen_size = buildScreenSize();
        device.screen_density = getScreenDensity();
        device.ids = buildDeviceIds();
        return device;
    }

    /**
     * 构建设备id
     */
    private List<Device_Id> buildDeviceIds() {
        // Always three entries in this order: IMEI (type 1), serial (type 2) and Android ID (type
        // 4). An entry whose lookup threw is still added, with only its type set.
        List<Device_Id> ids = new ArrayList<Device_Id>();
        ids.add(buildImeiId());
        ids.add(buildSerialId());
        ids.add(buildAndroidIdId());
        return ids;
    }

    /**
     * 构建 Imei Id
     */
    private Device_Id buildImeiId() {
        Device_Id id = new Device_Id();
        id.type = 1;
        try {
            // getDeviceId can throw without permission; the exception is caught and the entry
            // keeps its type with no id.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                id.id = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 构建 Serial Id
     */
    private Device_Id buildSerialId() {
        Device_Id id = new Device_Id();
        id.type = 2;
        id.id = AppInfoHelper.getInstance().getSerialId();
        return id;
    }

    /**
     * 构建设备id
     */
    private Device_Id buildAndroidIdId() {
        Device_Id id = new Device_Id();
        id.type = 4;
        try {
            // Reads the ANDROID_ID key; any exception leaves id unset.
            id.id = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 获取密度
     */
    private double getScreenDensity() {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        return dm.density;
    }

    /**
     * 构建os版本
     */
    private Version buildOsVersion() {
        // Parsed once per builder. Each segment has its own try, so "4.4.2" gives 4, 4, 2 and "9"
        // sets only major. A non-numeric segment leaves just that field unset while the later
        // segments still parse.
        if (osVersion == null) {
            osVersion = new Version();
            String onversion = Build.VERSION.RELEASE;
            String[] segments = onversion.split("\\.");
            if (segments.length > 0) {
                if (segments.length > 0) {
                    try {
                        osVersion.major = Integer.parseInt(segments[0]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (segments.length > 1) {
                    try {
                        osVersion.minor = Integer.parseInt(segments[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (segments.length > 2) {
                    try {
                        osVersion.micro = Integer.parseInt(segments[2]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return osVersion;
    }

    /**
     * 获取屏幕尺寸
     */
    private Size buildScreenSize() {
        // Captured once, so later rotation or resizing does not change what requests report.
        if (screenSize == null) {
            screenSize = new Size();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenSize.height = dm.heightPixels;
            screenSize.width = dm.widthPixels;
        }
        return screenSize;
    }

    /**
     * 获取UA
     */
    public String getUserAgent() {
        // Cached only once it is non-empty: if WebView creation throws, userAgent stays null and
        // the next call tries again. The WebView is destroyed right away because only its settings
        // string is needed.
        if (TextUtils.isEmpty(userAgent)) {
            try {
                WebView view = new WebView(DzhApplication.getInstance());
                userAgent = view.getSettings().getUserAgentString();
                view.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userAgent;
    }
}
