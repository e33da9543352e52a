/*
 * Holds a native ad: its interaction kind, material type, texts, image and logo, click target, the
 * lists of tracking URLs, and app download details. It implements Parcelable so it can pass
 * through an Android Parcel. writeToParcel and the Parcel constructor handle the same fields in
 * the same order, and CREATOR rebuilds instances from that stream. image_size, logo_size,
 * deeplink_url, deeplink_action_url and requestDownloadDestUrl are not written. After a parcel
 * round trip they come back as null or false.
 */
package com.android.dazhihui.classic.net.ssp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 原生广告对象
 */
public class Native_Material implements Parcelable {
    public String id;
    /**
     * 交互类型：1-不可交互，2-网页浏览，3-APP下载
     */
    public static final int INTERACTION_TYPE_NO_INTERACT = 1;
    public static final int INTERACTION_TYPE_SURFING = 2;
    public static final int INTERACTION_TYPE_DOWNLOAD = 3;
    public static final int INTERACTION_TYPE_GDTDOWNLOAD = 4;
    public static final int INTERACTION_TYPE_DEEPLINK = 5;
    /**
     * Takes one of the INTERACTION_TYPE_* values, 1 to 5.
     */
    public int interaction_type;
    /**
     *  素材类型：1-图片，2-图文，3-文本
     */
    public static final int MATERIAL_TYPE_IMAGE = 1;
    public static final int MATERIAL_TYPE_IMAGE_TEXT = 2;
    public static final int MATERIAL_TYPE_TEXT = 3;
    public static final int TYPE_IMAGE_BIG = 1;
    public static final int TYPE_IMAGE_SMALL = 2;
    public int material_type;
    public String ad_logo;
    public String title;
    public String description;
    public String image_url;
    public Size image_size;
    public String logo_url;
    public Size logo_size;
    public String click_url;
    public List<String> impression_monitor_url;
    public List<String> click_monitor_url;
    //去下载远端页面的链接
    public String download_dest_url;
    public String deeplink_url;
    public List<String> deeplink_action_url;
    public List<String> dstart_monitor_url;
    public List<String> dend_monitor_url;
    public List<String> istart_monitor_url;
    public List<String> iend_monitor_url;
    public String app_name;
    public String app_pkg;
    public String app_size;
    /**
     * Not parceled, so a copy rebuilt from a Parcel always has false here.
     */
    public boolean requestDownloadDestUrl;

    /**
     * Creates an empty instance for code or JSON parsing to fill field by field.
     */
    public Native_Material(){
    }

    /**
     * Reads must follow writeToParcel's exact order and types. That order is id, two ints, six
     * strings, six string lists, then four strings. Any shift hands each later field its
     * neighbour's value.
     */
    protected Native_Material(Parcel in) {
        id = in.readString();
        interaction_type = in.readInt();
        material_type = in.readInt();
        ad_logo = in.readString();
        title = in.readString();
        description = in.readString();
        image_url = in.readString();
        logo_url = in.readString();
        click_url = in.readString();
        // A list written as null is read back as null rather than an empty list.
        impression_monitor_url = in.createStringArrayList();
        click_monitor_url = in.createStringArrayList();
        dstart_monitor_url = in.createStringArrayList();
        dend_monitor_url = in.createStringArrayList();
        istart_monitor_url = in.createStringArrayList();
        iend_monitor_url = in.createStringArrayList();
        app_name = in.readString();
        app_pkg = in.readString();
        app_size = in.readString();
        download_dest_url = in.readString();
    }

    @Override
    public String toString() {
        return "Native_Material{" +
                "id='" + id + '\'' +
                ", interaction_type=" + interaction_type +
                ", material_type=" + material_type +
                ", ad_logo='" + ad_logo + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", image_url='" + image_url + '\'' +
                ", image_size=" + image_size +
                ", logo_url='" + logo_url + '\'' +
                ", logo_size=" + logo_size +
                ", click_url='" + click_url + '\'' +
                ", impression_monitor_url=" + impression_monitor_url +
                ", click_monitor_url=" + click_monitor_url +
                ", dstart_monitor_url=" + dstart_monitor_url +
                ", dend_monitor_url=" + dend_monitor_url +
                ", istart_monitor_url=" + istart_monitor_url +
                ", iend_monitor_url=" + iend_monitor_url +
                ", app_name='" + app_name + '\'' +
                ", app_pkg='" + app_pkg + '\'' +
                ", app_size='" + app_size + '\'' +
                ", download_dest_url='" + download_dest_url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Kept in step with the Parcel constructor; adding a field means adding it at the same
        // position in both.
        dest.writeString(id);
        dest.writeInt(interaction_type);
        dest.writeInt(material_type);
        dest.writeString(ad_logo);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(image_url);
        dest.writeString(logo_url);
        dest.writeString(click_url);
        dest.writeStringList(impression_monitor_url);
        dest.writeStringList(click_monitor_url);
        dest.writeStringList(dstart_monitor_url);
        dest.writeStringList(dend_monitor_url);
        dest.writeStringList(istart_monitor_url);
        dest.writeStringList(iend_monitor_url);
        dest.writeString(app_name);
        dest.writeString(app_pkg);
        dest.writeString(app_size);
        dest.writeString(download_dest_url);
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<Native_Material> CREATOR = new Creator<Native_Material>() {
        @Override
        public Native_Material createFromParcel(Parcel in) {
            return new Native_Material(in);
        }

        @Override
        public Native_Material[] newArray(int size) {
            // Array slots start as null; the framework fills them.
            return new Native_Material[size];
        }
    };
}
