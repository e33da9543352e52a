/*
 * Fetches the splash-screen ad configuration, picks one image entry for this screen and network,
 * and stores the config and the image bytes in the local database. requestOpenAds sends packet
 * type 951, and onAdsResponse routes a 951 reply through selectAdConfig and saves the merged
 * config. That method may in turn send a type 952 request, whose reply onAdsResponse stores as the
 * image. The wifi flag is static state that selectAdConfig refreshes through updateNetworkState
 * before choosing.
 */
package com.android.dazhihui.classic.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.database.DatabaseHelper;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开屏广告图片加载
 */
@NBSInstrumented
public class OpenAdsLoader {

    /**
     * 开屏广告配置请求函数
     */
    public static void requestOpenAds(WindowsManager windowsManager, int id) {
        String url = "http://mnews.example/wap/data/mobile/openimg.json";
        // Type 951 lets onAdsResponse tell a config reply from an image reply.
        RequestPacket request = new RequestPacket(url, 951, id);
        windowsManager.sendRequest(request, false);
    }

    /**
     * 请求广告数据
     */
    public static void requestAdsData(String url, WindowsManager windowsManager, int id) {
        // Type 952 marks image data, and its reply body is stored as it comes.
        RequestPacket request = new RequestPacket(url, 952, id);
        windowsManager.sendRequest(request, false);
    }

    /**
     * 开屏广告图片请求函数回调
     */
    public static void onAdsResponse(ResponsePacket res, WindowsManager windowsManager) {
        // Packets of any other type are ignored.
        switch (res.getPacketType()) {
            case 951:  //请求开屏广告配置
                byte[] ret = res.getRawBody();
                if (ret != null) {
                    String s = new String(ret);
                    String config = null;
                    DatabaseHelper databaseHelper = new DatabaseHelper(windowsManager);
                    try {
                        // Parse or read errors are caught below, which leaves the previously saved
                        // config in place.
                        config = selectAdConfig(s, databaseHelper, windowsManager);
                        if (config != null) {
                            databaseHelper.saveString("OPEN_ADS_PICTURE_CONFIG", config);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    databaseHelper.close();
                }
                break;

            case 952://请求广告数据

                byte[] rawdata = res.getRawBody();
                if (rawdata != null) {
                    DatabaseHelper databaseHelper = new DatabaseHelper(windowsManager);
                    // Overwrites any earlier image stored under the same key.
                    databaseHelper.saveBytes("OPEN_ADS_PICTURE", rawdata);
                    databaseHelper.close();
                }
                break;

        }
    }

    //是否连接wifi
    private static boolean networkConnected = false;

    //选择广告配置
    public static String selectAdConfig(String config, DatabaseHelper databaseHelper, WindowsManager windowsManager) throws JSONException, IOException {
        // Expects the reply to be a JSON array whose first object holds data[0].dzhcg, a list of
        // entries with pi as width*height, plat codes, vs and url.
        String localConfig = databaseHelper.loadString("OPEN_ADS_PICTURE_CONFIG");
        databaseHelper.close();
        JSONArray localAdsArray;
        // With no saved config, the downloaded list itself serves as the local one, so every entry
        // matches and only a missing image triggers a download.
        if (localConfig == null) {
            TextUtils2.readAssetText(windowsManager.getAssets(), "open_ads.txt");
            //没有本地配置时以下发的配置作为本地配置
            localAdsArray = NBSJSONArrayInstrumentation.init(config).getJSONObject(0).getJSONArray("data")
                    .getJSONObject(0).getJSONArray("dzhcg");
        } else {
            localAdsArray = NBSJSONArrayInstrumentation.init(localConfig);
        }


        JSONArray dzhcg = NBSJSONArrayInstrumentation.init(config).getJSONObject(0).getJSONArray("data")
                .getJSONObject(0).getJSONArray("dzhcg");
        // Screen sides without regard to orientation, e.g. 1080x1920 gives maxLen 1920, minLen
        // 1080 and a divisor of about 1.78.
        int maxLen = Math.max(GlobalState.displayWidth, GlobalState.displayHeight);
        int minLen = Math.min(GlobalState.displayWidth, GlobalState.displayHeight);
        int selectIndex = -1;
        float minDeltaDivisor = Float.MAX_VALUE;
        int minDelta = Integer.MAX_VALUE;
        float divisor = maxLen * 1f / minLen;
        //更新是否有wifi连接
        networkConnected = false;
        updateNetworkState(windowsManager);
        for (int i = 0; i < dzhcg.length(); i++) {
            JSONObject item = dzhcg.getJSONObject(i);
            JSONArray plats = item.getJSONArray("plat");
            boolean isAndroid = false;
            for (int j = 0; j < plats.length(); j++) {
                // Only entries whose plat list contains 1 are considered.
                if (plats.getInt(j) == 1) {
                    isAndroid = true;
                    break;
                }
            }
            if (!isAndroid) {
                continue;
            }
            String pi = item.getString("pi");
            // pi is split on *, giving width first and height second.
            String[] dimension = pi.split("\\*");
            //没有wifi连接
            if (!networkConnected) {
                // Off wifi, the entry whose height/width ratio is closest to the screen's wins,
                // and ties go to the smaller summed size gap. E.g. on 1080x1920, 720*1280 and
                // 1080*1920 both have a ratio gap of 0, but their size gaps are 1000 and 0, so
                // 1080*1920 is chosen.
                float deltaDivisor = Math.abs(Integer.parseInt(dimension[1]) * 1f / Integer.parseInt(dimension[0]) - divisor);
                //判定依据为 长宽比例最接近,如果长宽比例相同，就比较离屏幕尺寸的距离
                int delta = Math.abs(minLen - Integer.parseInt(dimension[0])) + Math.abs(maxLen - Integer.parseInt(dimension[1]));
                if (deltaDivisor < minDeltaDivisor) {
                    minDeltaDivisor = deltaDivisor;
                    minDelta = delta;
                    selectIndex = i;
                } else if (deltaDivisor == minDeltaDivisor) {
                    if (delta < minDelta) {
                        minDelta = delta;
                        selectIndex = i;
                    }
                }
            }
            //有wifi连接
            else {
                // On wifi, the first entry of width 640 wins; without one, the last eligible entry
                // stays selected.
                if (Integer.parseInt(dimension[0]) == 640) {
                    selectIndex = i;
                    break;
                } else {
                    selectIndex = i;
                }
            }
        }
        // If no entry lists platform 1, selectIndex stays -1 and this lookup throws JSONException,
        // which onAdsResponse catches without saving anything.
        JSONObject selectItem = dzhcg.getJSONObject(selectIndex);
        boolean hasSame = false;

        //遍历广告配置的版本号和本地配置的版本号，找到相同的广告配置项
        for (int i = 0; i < dzhcg.length(); i++) {
            JSONObject adConfigItem = dzhcg.getJSONObject(i);
            boolean same = false;
            for (int j = 0; j < localAdsArray.length(); j++) {
                JSONObject localConfigItem = localAdsArray.getJSONObject(j);
                //主要比较vs(Version String),vs相同，广告图片不用更新
                if (adConfigItem.getString("pi").equals(localConfigItem.getString("pi")) && adConfigItem.getInt("vs") == localConfigItem.getInt("vs")) {
                    dzhcg.put(i, localConfigItem);
                    same = true;
                }
            }
            // The identity check works because selectItem and adConfigItem were both read before
            // any replacement at this index. hasSame ends up true only when the chosen entry had
            // no local match.
            if (adConfigItem == selectItem) {
                hasSame = !same;
            }
        }

        //选中项在本地配置中没有相同项，或没有广告图片数据的时候，就请求数据
        if (hasSame || databaseHelper.loadBytes("OPEN_ADS_PICTURE") == null) {
            // onAdsResponse stores the reply to this 952 request as the new image.
            requestAdsData(selectItem.getString("url"), windowsManager, windowsManager.getScreenId());
        }
        databaseHelper.close();

        // Returns the merged list as JSON text for the caller to save.
        return !(dzhcg instanceof JSONArray) ? dzhcg.toString() : NBSJSONArrayInstrumentation.toString((JSONArray) dzhcg);
    }

    //更新是否有wifi连接
    public static void updateNetworkState(WindowsManager windowsManager) {
        ConnectivityManager connectivityManager = (ConnectivityManager) windowsManager.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
        // Connecting counts as connected, and a device with no wifi info counts as not connected.
        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            networkConnected = true;
        } else {
            networkConnected = false;
        }
    }


}
