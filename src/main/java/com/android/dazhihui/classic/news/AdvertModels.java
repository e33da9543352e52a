/*
 * Holds advert data in two classes with public fields. An AdvertData describes one advert slot and
 * keeps its AdItem entries in advList, while the AdSource enum tags which provider supplies the
 * slot. Callers fill both classes in directly. Their toString methods nest: printing an AdvertData
 * appends advList, and the list formatting calls each AdItem's toString in turn.
 */
package com.android.dazhihui.classic.news;

import com.android.dazhihui.classic.net.ssp.bean.Ads;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Advertisement data models.
 */
public class AdvertModels {

    /**
     * Four provider tags; an AdvertData starts as DZH until a caller sets another.
     */
    public enum AdSource {
        DZH, HY_DSY, TENCENT, SSP
    }

    public static class AdvertData {
        public String vs;
        public String pcode;
        /**
         * Defaults to "0", so a slot that is never given a close type still has a value rather
         * than null.
         */
        public String closeType = "0";
        /**
         * Defaults to "1" for the same reason; the other string fields stay null until they are
         * set.
         */
        public String viewType = "1";
        public String[] stocks;
        public String[] stocksGoto;
        public int showStockIndex;
        public String playStyle;
        public String intervals;
        public String preview;
        public String previewType;
        public String countId;
        public ArrayList<AdItem> advList;
        public long manageVs;
        public boolean manageFlag;
        public AdvertModels.AdSource displayType;

        /**
         * Only manageFlag and displayType are set here; the other fields keep the defaults from
         * their declarations, which are the two strings above, null references and zero numbers.
         */
        public AdvertData() {
            this.manageFlag = false;
            this.displayType = AdvertModels.AdSource.DZH;
        }

        @Override
        public String toString() {
            // Writes every field except manageFlag in a fixed order. Null strings and null arrays
            // print as "null", arrays go through Arrays.toString and advList goes through its own
            // list formatting.
            StringBuilder builder = new StringBuilder();
            builder.append("AdvertData{");
            builder.append("vs='").append(this.vs).append('\'');
            builder.append(", pcode='").append(this.pcode).append('\'');
            builder.append(", closetype='").append(this.closeType).append('\'');
            builder.append(", viewtype='").append(this.viewType).append('\'');
            builder.append(", stocks=").append(Arrays.toString(this.stocks));
            builder.append(", stocksGoto=").append(Arrays.toString(this.stocksGoto));
            builder.append(", showStockIndex=").append(this.showStockIndex);
            builder.append(", playstyle='").append(this.playStyle).append('\'');
            builder.append(", intervals='").append(this.intervals).append('\'');
            builder.append(", preview='").append(this.preview).append('\'');
            builder.append(", previewtype='").append(this.previewType).append('\'');
            builder.append(", countid='").append(this.countId).append('\'');
            builder.append(", advList=").append(this.advList);
            builder.append(", manageVs=").append(this.manageVs);
            builder.append(", displayType=").append(this.displayType);
            builder.append('}');
            return builder.toString();
        }
    }

    /**
     * One entry of an advert slot; besides its plain fields it can carry an Ads object in adsData,
     * and ssp starts as false.
     */
    public static class AdItem {
        public String countId;
        public String callType;
        public String text;
        public String appPackage;
        public String callUrl;
        public String colour;
        public ArrayList<String> imageUrls;
        public ArrayList<String> imageExtUrls;
        public ArrayList<String> imagePx;
        public boolean ssp;
        public Ads adsData;

        public AdItem() {
            this.ssp = false;
        }

        @Override
        public String toString() {
            // Lists all eleven fields; the three image lists and adsData are appended through
            // their own toString, so a null one shows as "null".
            StringBuilder builder = new StringBuilder();
            builder.append("AdvItem{");
            builder.append("countid='").append(this.countId).append('\'');
            builder.append(", calltype='").append(this.callType).append('\'');
            builder.append(", text='").append(this.text).append('\'');
            builder.append(", apppackage='").append(this.appPackage).append('\'');
            builder.append(", callurl='").append(this.callUrl).append('\'');
            builder.append(", colour='").append(this.colour).append('\'');
            builder.append(", img=").append(this.imageUrls);
            builder.append(", img_ext=").append(this.imageExtUrls);
            builder.append(", imgpx=").append(this.imagePx);
            builder.append(", ssp=").append(this.ssp);
            builder.append(", sspAdvertData=").append(this.adsData);
            builder.append('}');
            return builder.toString();
        }
    }
}
