package com.android.dazhihui.classic.util;

import com.android.dazhihui.classic.GlobalState;

public class DebugLog {
    public static void print(String str) {
        // Output is written only while GlobalState.warningSent is true.
        if (GlobalState.warningSent) {
            System.out.println(str);
        }
    }
}
