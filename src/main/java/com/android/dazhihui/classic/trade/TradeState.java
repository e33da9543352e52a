package com.android.dazhihui.classic.trade;

/**
 * Position in the trade screens: the menu row, the page of a table, the login mode and the stock
 * code chosen last.
 */
public class TradeState {
    public static int position = 0;
    public static int pageIndex = 0;
    public static int mode = 0;
    public static String stockCode = "";
}
