/*
 * Holds a pixel width and height; the no-argument constructor leaves both at zero.
 */
package com.android.dazhihui.classic.net.ssp.bean;

/**
 * 尺寸（像素）
 */
public class Size {
    public int width;
    public int height;

    public Size() {
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
