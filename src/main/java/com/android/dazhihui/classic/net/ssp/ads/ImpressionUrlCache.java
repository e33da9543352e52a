/*
 * Converts an ad-server response into the app's AdvertData model and gates impression reporting
 * per ad slot code. buildAdData is the entry point: it turns the qualifying ads of a successful
 * response into one AdvertData whose item list holds them, then stores their impression monitor
 * URLs under the slot code in two SparseArrays. reportImpression later fires the chosen ad's
 * impression URLs through MonitorRequest only while that slot's cached list is non-empty, then
 * clears the entry. As a result, each fetched response allows one report per slot. The singleton
 * is created lazily under the class lock.
 */
package com.android.dazhihui.classic.net.ssp.ads;

import android.text.TextUtils;
import android.util.SparseArray;

import com.android.dazhihui.classic.network.HttpTaskManager;
import com.android.dazhihui.classic.net.ssp.bean.Ads;
import com.android.dazhihui.classic.net.ssp.bean.Native_Material;
import com.android.dazhihui.classic.net.ssp.bean.ResponseJSON;
import com.android.dazhihui.classic.news.AdvertModels.AdItem;
import com.android.dazhihui.classic.news.AdvertModels.AdSource;
import com.android.dazhihui.classic.news.AdvertModels.AdvertData;
import com.android.dazhihui.classic.util.Md5;

import java.util.ArrayList;
import java.util.List;

public class ImpressionUrlCache {

    private static volatile ImpressionUrlCache instance = null;

    /**
     * Maps a slot code to the impression URLs of its last converted response; the entry is set to
     * null after a report so the slot cannot report twice.
     */
    private SparseArray<List<String>> impressionUrls;
    private SparseArray<List<String>> urlCache;

    private ImpressionUrlCache() {
        super();
        impressionUrls = new SparseArray<List<String>>();
        urlCache = new SparseArray<List<String>>();
    }

    public static ImpressionUrlCache getInstance() {
        if (instance == null) {
            synchronized (ImpressionUrlCache.class) {
                if (instance == null) {
                    instance = new ImpressionUrlCache();
                }
            }
        }
        return instance;
    }

    /**
     * Reuses the slot's existing list after clearing it, or creates one when a report left the
     * entry null. Items or materials without URLs are skipped, so the stored list may be empty. A
     * null adData leaves the previous entry untouched.
     */
    public void cacheImpressionUrls(int key, AdvertData adData) {
        if (adData == null) {
            return;
        }
        List<String> cacheUrls = impressionUrls.get(key);
        if (cacheUrls == null) {
            cacheUrls = new ArrayList<String>();
        } else {
            cacheUrls.clear();
        }
        if (adData.advList != null && adData.advList.size() > 0) {
            for (int i = 0; i < adData.advList.size(); i++) {
                AdItem item = adData.advList.get(i);
                if (item != null && item.adsData != null
                        && item.adsData.native_material != null
                        && item.adsData.native_material.impression_monitor_url != null) {
                    cacheUrls.addAll(item.adsData.native_material.impression_monitor_url);
                }
            }
        }
        impressionUrls.put(key, cacheUrls);
    }

    /**
     * Fills urlCache under the same key with the same URLs that cacheImpressionUrls collects.
     */
    private void cacheUrls(int key, AdvertData adData) {
        if (adData == null) {
            return;
        }
        List<String> cacheUrls = urlCache.get(key);
        if (cacheUrls == null) {
            cacheUrls = new ArrayList<String>();
        } else {
            cacheUrls.clear();
        }
        if (adData.advList != null && adData.advList.size() > 0) {
            for (int i = 0; i < adData.advList.size(); i++) {
                AdItem item = adData.advList.get(i);
                if (item != null && item.adsData != null
                        && item.adsData.native_material != null
                        && item.adsData.native_material.impression_monitor_url != null) {
                    cacheUrls.addAll(item.adsData.native_material.impression_monitor_url);
                }
            }
        }
        urlCache.put(key, cacheUrls);
    }

    /**
     * The cached list only acts as a gate: the URLs fired are the selected ad's own, not the
     * cached ones. Returns true only when a report was sent. It returns false for an ad lacking
     * material, slot or URLs, or for a slot already reported since the last buildAdData.
     */
    public boolean reportImpression(Ads selectedAd, int key) {
        if (selectedAd == null || selectedAd.native_material == null
                || selectedAd.adslot == null
                || selectedAd.native_material.impression_monitor_url == null) {
            return false;
        }
        List<String> cacheUrls = impressionUrls.get(key);
        if (cacheUrls != null && cacheUrls.size() > 0) {
            fireUrls(key, selectedAd.native_material.impression_monitor_url);
            impressionUrls.put(key, null);
            return true;
        }
        return false;
    }

    /**
     * Sends the URLs in list order; a null or empty list sends nothing.
     */
    private static void fireUrls(int pcode, List<String> urls) {
        if (urls != null && urls.size() != 0) {
            for (int i = 0; i < urls.size(); i++) {
                fireUrl(pcode, urls.get(i));
            }
        }
    }

    /**
     * Each non-empty URL becomes its own MonitorRequest with no callback, queued through
     * HttpTaskManager.
     */
    private static void fireUrl(int pcode, String url) {
        if (!TextUtils.isEmpty(url)) {
            MonitorRequest request = new MonitorRequest(url, null);
            HttpTaskManager.getInstance().send(request);
        }
    }

    /**
     * Returns null for a null or failed response, or when no ad in it qualifies. In those cases
     * the caches keep the slot's earlier entries.
     */
    AdvertData buildAdData(int pcode, ResponseJSON response) {
        AdvertData adData = null;
        if (response != null && response.success) {
            adData = convertAds(pcode, response);
            cacheImpressionUrls(pcode, adData);
            cacheUrls(pcode, adData);
        }
        return adData;
    }

    /**
     * The first ad that yields an AdvertData becomes its header item. For example, with
     * [non-qualifying X, A, B], X yields null, A creates the AdvertData and B is appended.
     * Non-qualifying ads after the header are dropped.
     */
    private AdvertData convertAds(int pcode, ResponseJSON response) {
        AdvertData adData = null;
        if (response.ad_data != null && response.ad_data.size() > 0) {
            for (int i = 0; i < response.ad_data.size(); i++) {
                Ads ads = response.ad_data.get(i);
                if (adData == null) {
                    adData = createAdData(pcode, ads, response);
                } else {
                    if (adData.advList == null) {
                        adData.advList = new ArrayList<AdItem>();
                    }
                    AdItem adItem = createAdItem(pcode, ads);
                    if (adItem != null) {
                        adData.advList.add(adItem);
                    }
                }
            }
        }
        return adData;
    }

    /**
     * Only ads with material_type 2 and native material qualify. Slot type, play style, intervals
     * and view type are fixed strings, whatever the pcode or ad.
     */
    private AdvertData createAdData(int pcode, Ads ads, ResponseJSON response) {
        if (ads == null || ads.material_type != 2
                || ads.native_material == null) {
            return null;
        }
        AdvertData adData = new AdvertData();
        adData.manageFlag = true;
        adData.pcode = String.valueOf(pcode);
        adData.closeType = getSlotTypeKey(pcode);
        adData.countId = getSlotExtra(pcode);
        adData.displayType = AdSource.SSP;
        adData.playStyle = getMaterialKey(ads);
        adData.intervals = getTargetKey(ads);
        adData.viewType = "1";

        AdItem adItem = createAdItem(pcode, ads);
        if (adItem != null) {
            adData.advList = new ArrayList<AdItem>();
            adData.advList.add(adItem);
        }
        // Runs while the list holds only the first ad, so vs covers that ad alone; ads appended
        // later by convertAds are not included.
        appendTrackingParams(adData, response);
        return adData;
    }

    private AdItem createAdItem(int pcode, Ads ads) {
        if (ads == null || ads.material_type != 2
                || ads.native_material == null) {
            return null;
        }
        AdItem item = new AdItem();
        item.ssp = true;
        item.adsData = ads;
        item.countId = getSlotExtra(pcode);
        return item;
    }

    private String getSlotTypeKey(int pcode) {
        return "1";
    }

    private String getSlotExtra(int pcode) {
        return null;
    }

    private String getMaterialKey(Ads ads) {
        return String.valueOf(1);
    }

    private String getTargetKey(Ads ads) {
        return String.valueOf(3);
    }

    /**
     * For one item this gives "&seid=S&image_url=I&logo_url=L". A string longer than 128
     * characters is replaced by its MD5 hex digest, and an empty item list leaves vs empty.
     */
    private void appendTrackingParams(AdvertData adData, ResponseJSON response) {
        adData.vs = "";
        if (adData.advList == null || adData.advList.size() <= 0) {
            return;
        }
        StringBuffer tag = new StringBuffer();
        if (response != null) {
            tag.append("&seid=").append(response.seid);
        }
        for (int i = 0; i < adData.advList.size(); i++) {
            AdItem item = adData.advList.get(i);
            if (item == null || item.adsData == null) continue;
            Native_Material material = item.adsData.native_material;
            if (material != null) {
                tag.append("&image_url=").append(material.image_url)
                        .append("&logo_url=").append(material.logo_url);
            }
        }
        // 过长的参数串以摘要代替
        adData.vs = tag.length() > 128 ? Md5.md5Hex(tag.toString()) : tag.toString();
    }
}
