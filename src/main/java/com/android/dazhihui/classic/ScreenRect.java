/*
 * Mutable rectangle whose fields can be read directly or through the getters, and reset from
 * numbers or from another rectangle.
 */
package com.android.dazhihui.classic;

/** A screen area: left x, top y, width and height in pixels. */
public class ScreenRect {

    public int x;
    public int y;
    public int width;
    public int height;

    public ScreenRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Only the four values are copied; the two objects stay independent.
     */
    public void set(ScreenRect rect) {
        set(rect.x, rect.y, rect.width, rect.height);
    }

    public void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Right and bottom edges are excluded: with x 10 and width 5, px 10 to 14 are inside and 15 is
     * outside.
     */
    public boolean contains(int px, int py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }
}
