/*
 * Plain mutable record of a kind, label, count and flag bits; each starts empty or zero.
 */
package com.android.dazhihui.classic.util;

public class DataRecord {

    public int kind;
    public String label;
    public int count;
    public int flags;

    public DataRecord() {
        kind = 0;
        label = "";
        count = 0;
        flags = 0;
    }
}
