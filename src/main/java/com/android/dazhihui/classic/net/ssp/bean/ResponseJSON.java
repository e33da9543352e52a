/*
 * The ad server's reply, which SspAdRequest parses from JSON with Gson. It carries a success flag,
 * the list of ads, cache time, error code, time cost, a seid and the splash settings. toString
 * leaves out seid and splash_config.
 */
package com.android.dazhihui.classic.net.ssp.bean;

import java.util.List;

/**
 * 服务器返回广告包的格式
 */
public class ResponseJSON {
    public boolean success;
    public List<Ads> ad_data;
    public int ad_cache_time;
    public int err_code;
    public int time_cost;
    public String seid;
    public SplashConfig splash_config;

    @Override
    public String toString() {
        return "ResponseJSON{" +
                "success=" + success +
                ", ad_data=" + ad_data +
                ", ad_cache_time=" + ad_cache_time +
                ", err_code=" + err_code +
                ", time_cost=" + time_cost +
                '}';
    }
}
