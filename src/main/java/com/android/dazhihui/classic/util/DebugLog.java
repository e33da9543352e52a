package com.android.dazhihui.classic.util;

import com.android.dazhihui.classic.GlobalState;

public class DebugLog {
    public static void print(String str) {
        // Output is written only while GlobalState.debugMode is true.
        if (GlobalState.debugMode) {
            System.out.println(str);
        }
    }
}
