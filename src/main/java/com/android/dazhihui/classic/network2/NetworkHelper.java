/*
 * Maps the active connection to a NetworkType whose integer code feeds the ad request, through one
 * lazily created instance. No connection or an unknown subtype gives UNKNOWN, and Wi‑Fi gives
 * WIFI. Other networks are bucketed by subtype into 2G or 4G, and anything else falls to 3G. Any
 * exception while querying also yields UNKNOWN.
 */
package com.android.dazhihui.classic.network2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The kind of the active network, for the ad request.
 */
public class NetworkHelper {
    private static NetworkHelper instance;

    public enum NetworkType {
        /**
         * getValue returns these codes, 0 to 4, which are what the request carries rather than the
         * enum ordinal.
         */
        UNKNOWN(0), WIFI(1), MOBILE_2G(2), MOBILE_3G(3), MOBILE_4G(4);

        private final int value;

        NetworkType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static synchronized NetworkHelper getInstance() {
        if (instance == null) {
            instance = new NetworkHelper();
        }
        return instance;
    }

    public NetworkType getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NetworkType.UNKNOWN;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.WIFI;
            }
            // Every connected non-Wi‑Fi network is judged by its subtype alone. Any subtype not
            // listed, such as UMTS or HSPA, lands in the default branch and counts as 3G.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return NetworkType.MOBILE_2G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                // NR is grouped with LTE because the enum has no value above MOBILE_4G.
                case TelephonyManager.NETWORK_TYPE_NR:
                    return NetworkType.MOBILE_4G;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return NetworkType.UNKNOWN;
                default:
                    return NetworkType.MOBILE_3G;
            }
        } catch (Exception e) {
            return NetworkType.UNKNOWN;
        }
    }
}
