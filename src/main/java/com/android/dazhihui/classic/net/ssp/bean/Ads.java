/*
 * Holds one ad from the server reply: its slot, its source and its material type. material_type is
 * METERIAL_TYPE_HTML or METERIAL_TYPE_NATIVE, matching html_snippet or native_material. toString
 * prints every field for logging.
 */
package com.android.dazhihui.classic.net.ssp.bean;

/**
 * 广告对象包含类
 */
public class Ads{
    public String adslot;
    /**
     * 素材类型：1-html，2-原生
     */
    public static final int METERIAL_TYPE_HTML = 1;
    public static final int METERIAL_TYPE_NATIVE = 2;
    public int material_type;
    public int ad_src;
    public String html_snippet;
    public Native_Material native_material;

    @Override
    public String toString() {
        return "Ads{" +
                "adslot='" + adslot + '\'' +
                ", material_type=" + material_type +
                ", ad_src=" + ad_src +
                ", html_snippet='" + html_snippet + '\'' +
                ", native_material=" + native_material +
                '}';
    }
}
