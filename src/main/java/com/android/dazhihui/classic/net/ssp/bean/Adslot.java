/*
 * Describes the requested ad slot by id, size and render flag.
 */
package com.android.dazhihui.classic.net.ssp.bean;

/**
 * 网络请求时：广告位相关数据包包含类
 */
public class Adslot {
    public String id;
    public Size adslot_size;
    /**
     * 是否需要渲染，默认为2
     */
    public int need_render = 2;
}
