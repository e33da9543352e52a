package com.android.dazhihui.classic.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.classic.DebugFlags;
import com.android.dazhihui.classic.DzhApplication;
import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.database.DatabaseHelper;
import com.android.dazhihui.classic.net.NetConfig;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.view.BrowserScreen;
import com.android.dazhihui.classic.view.MainScreen;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/** General helpers: logging, user actions, saved stock lists, rights, URLs and text. */
public class UrlRouter {

    private static final String TAG = "dzh";

    /************************* Logging ************************/

    public static void logDebug(String msg) {
        if (DebugFlags.DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void logError(String tag, String msg) {
        Log.e(tag == null ? TAG : tag, String.valueOf(msg));
    }

    /**
     * Counts one use of a function (action code) on a stock code; WindowsManager.sendUserAction
     * reports the counts to the server and clears them.
     */
    public static void recordCodeFrequency(String code, int action) {
        if (code == null) {
            code = "";
        }
        String key = action + ":" + code;
        DataRecord record = GlobalState.stockInfoMap.get(key);
        if (record == null) {
            record = new DataRecord();
            record.kind = action;
            record.label = code;
            GlobalState.stockInfoMap.put(key, record);
        }
        record.count++;
    }

    /************************* Screens ************************/

    public static void finishAllScreens() {
        Vector<WindowsManager> screens = GlobalState.screenStack;
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.elementAt(i).finish();
        }
        screens.removeAllElements();
    }

    public static void killApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** The open main screen, or null. */
    public static MainScreen findMainScreen() {
        Vector<WindowsManager> screens = GlobalState.screenStack;
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.elementAt(i) instanceof MainScreen) {
                return (MainScreen) screens.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Paid features are granted by bit `right` of the rights the login reply gives
     * (GlobalState.readTime). Without it the user is told the right is not open.
     */
    public static boolean isFeatureAllowed(int right, WindowsManager screen) {
        if (((GlobalState.readTime >>> right) & 1) == 1) {
            return true;
        }
        if (screen != null) {
            Toast.makeText(screen, R.string.rightnotopen, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /************************* Saved stock lists ************************/

    private static void saveBytes(String key, byte[] data) {
        Context context = DzhApplication.getInstance();
        if (context == null) {
            return;
        }
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.saveBytes(key, data);
        helper.close();
    }

    /** Saves the free-stock list (GlobalState.historyItems) and its size (mineStockSum, the rows the list screens hold). */
    public static void saveFreeStocks() {
        PacketWriter writer = new PacketWriter();
        writer.writeStringVector(GlobalState.historyItems);
        saveBytes("STOCK_FREE", writer.toBytes());
        GlobalState.mineStockSum = GlobalState.historyItems.size();
        Context context = DzhApplication.getInstance();
        if (context != null) {
            DatabaseHelper helper = new DatabaseHelper(context);
            helper.saveInt("MINESTOCK_SUM", GlobalState.mineStockSum);
            helper.close();
        }
    }

    /** Saves the recently viewed stocks (GlobalState.searchHistory). */
    public static void saveRecentStocks() {
        PacketWriter writer = new PacketWriter();
        writer.writeStringVector(GlobalState.searchHistory);
        saveBytes("STOCK_LATER", writer.toBytes());
    }

    /** Saves the shortcut menu choice (GlobalState.columnWidths). */
    public static void saveShortcutMenu() {
        PacketWriter writer = new PacketWriter();
        writer.writeIntArray(GlobalState.columnWidths);
        saveBytes("SHORTCUT_MENU", writer.toBytes());
    }

    /** The free-stock list holds at most 100 codes. */
    public static final int MAX_FREE_STOCKS = 100;

    /** Adds code to the end of the free-stock list; false when it is already there or the list is full. */
    public static boolean addFreeStock(String code) {
        if (code == null || GlobalState.historyItems.contains(code)
                || GlobalState.historyItems.size() >= MAX_FREE_STOCKS) {
            return false;
        }
        GlobalState.historyItems.addElement(code);
        return true;
    }

    public static void removeFreeStock(String code) {
        GlobalState.historyItems.removeElement(code);
        saveFreeStocks();
    }

    public static boolean containsFreeStock(String code) {
        return GlobalState.historyItems.contains(code);
    }

    /** Clears and saves the recently viewed stocks. */
    public static void clearHistory() {
        GlobalState.searchHistory.clear();
        saveRecentStocks();
    }

    /** Index of the price warning set on code in GlobalState.warningList, or -1. */
    public static int indexOfStock(String code) {
        if (GlobalState.warningList == null || code == null) {
            return -1;
        }
        for (int i = 0; i < GlobalState.warningList.size(); i++) {
            if (code.equals(GlobalState.warningList.get(i).getCode())) {
                return i;
            }
        }
        return -1;
    }

    /************************* Codes and strings ************************/

    /** "host:port" gives {"host", "port"}. */
    public static String[] splitKeyValue(String text) {
        int idx = text.indexOf(':');
        if (idx < 0) {
            return new String[] { text, "" };
        }
        return new String[] { text.substring(0, idx), text.substring(idx + 1) };
    }

    public static String stripCarriageReturns(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\r", "");
    }

    /** "SH600000" gives "600000"; what has no market prefix (two capital letters), such as "15000", stays whole. */
    public static String stripMarketPrefix(String code) {
        if (code == null || code.length() <= 2 || !code.substring(0, 2).matches("[A-Z]{2}")) {
            return code;
        }
        return code.substring(2);
    }

    /** The Shanghai/Shenzhen indexes and the index codes of the start list. */
    public static boolean isMainIndex(String code) {
        if (code == null) {
            return false;
        }
        if (code.startsWith("SH000") || code.startsWith("SZ399")) {
            return true;
        }
        for (int i = 0; i < com.android.dazhihui.classic.MenuConfig.INDEX_CODES.length; i++) {
            if (com.android.dazhihui.classic.MenuConfig.INDEX_CODES[i].equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** A Shanghai or Shenzhen stock (market type 0 is an index), which price warnings accept. */
    public static boolean isStockMarketCode(int market, String code) {
        return market != 0 && code != null && (code.startsWith("SH") || code.startsWith("SZ"))
                && !isMainIndex(code);
    }

    public static int indexOfSubstring(String text, String sub) {
        return text.indexOf(sub);
    }

    public static int indexOfChar(String text, char c) {
        return text.indexOf(c);
    }

    public static int countChar(String text, char c) {
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == c) {
                n++;
            }
        }
        return n;
    }

    /** 0 when a is larger, 1 when equal, 2 when b is larger; text that is no number counts as 0. */
    public static int compareIntStrings(String a, String b) {
        int x = BitmapLoader.parseIntSafe(a.trim());
        int y = BitmapLoader.parseIntSafe(b.trim());
        if (x > y) {
            return 0;
        }
        return x == y ? 1 : 2;
    }

    /** Server text number n (1-based, from the login reply), or "". */
    public static String getDfString(int n) {
        if (GlobalState.labels == null || n < 1 || n > GlobalState.labels.length || GlobalState.labels[n - 1] == null) {
            return "";
        }
        return GlobalState.labels[n - 1];
    }

    /************************* Formatting ************************/

    /** 1234 gives "1234", 123456 "12.35万", 1234567890 "12.35亿". */
    public static String formatLargeAmount(long value) {
        long abs = Math.abs(value);
        if (abs >= 100000000L) {
            return PriceFormat.formatPrice((float) (value / 100000000.0), 2) + "\u4ebf";
        }
        if (abs >= 10000L) {
            return PriceFormat.formatPrice((float) (value / 10000.0), 2) + "\u4e07";
        }
        return String.valueOf(value);
    }

    /** A whole number given as text, in the same units as formatLargeAmount. */
    public static String formatNumber(String digits) {
        try {
            return formatLargeAmount(Long.parseLong(digits.trim()));
        } catch (Exception e) {
            return digits;
        }
    }

    /** value with exactly decimals places, e.g. (12.5f, 2) gives "12.50". */
    public static String padFloatDecimals(float value, int decimals) {
        return PriceFormat.formatPrice(value, decimals);
    }

    /*
     * Packed date-time: year-2000 in bits 16-22, month in 23-26, day in 27-31 (the rights-date
     * layout), hour in bits 6-10 and minute in bits 0-5.
     */

    /** Date of a packed date-time, e.g. "2012-12-03" (formatTradeDate's form). */
    public static String formatPackedDate(int packed) {
        return ((packed >>> 16 & 0x7f) + 2000) + "-" + PriceFormat.two(packed >>> 23 & 0xf) + "-"
                + PriceFormat.two(packed >>> 27 & 0x1f);
    }

    /** Clock of a packed date-time, e.g. "09:30". */
    public static String formatPackedClock(int packed) {
        return PriceFormat.two(packed >>> 6 & 0x1f) + ":" + PriceFormat.two(packed & 0x3f);
    }

    /** Month, day and clock of a packed date-time, e.g. "12-03 09:30". */
    public static String formatPackedTime(int packed) {
        return PriceFormat.two(packed >>> 23 & 0xf) + "-" + PriceFormat.two(packed >>> 27 & 0x1f) + " "
                + formatPackedClock(packed);
    }

    /**
     * Sets texts[i] in colours[i], sizes[i] (px) and styles[i] (Typeface style) after each other
     * into one TextView.
     */
    public static void setStyledText(Resources res, TextView view, String[] texts, int[] colors, int[] sizes,
            int[] styles) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] == null) {
                continue;
            }
            int start = builder.length();
            builder.append(texts[i]);
            int end = builder.length();
            if (colors != null && i < colors.length) {
                builder.setSpan(new ForegroundColorSpan(colors[i]), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (sizes != null && i < sizes.length && sizes[i] > 0) {
                builder.setSpan(new AbsoluteSizeSpan(sizes[i]), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (styles != null && i < styles.length) {
                builder.setSpan(new StyleSpan(styles[i]), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(builder);
    }

    /** text in size (dip), coloured with colors[0] when given; null for no text. */
    public static SpannableString toSpannable(int size, String text, int[] colors) {
        if (text == null) {
            return null;
        }
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new AbsoluteSizeSpan(size, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (colors != null && colors.length > 0) {
            ss.setSpan(new ForegroundColorSpan(colors[0]), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /** Cuts text to what fits in `lines` lines of `width` px at text size `size`, ending in "...". */
    public static String ellipsizeText(String text, int width, int size, int lines) {
        if (text == null) {
            return "";
        }
        int room = width * lines;
        if (BitmapLoader.measureTextWidth(text, size) <= room) {
            return text;
        }
        int end = text.length();
        while (end > 0 && BitmapLoader.measureTextWidth(text.substring(0, end) + "...", size) > room) {
            end--;
        }
        return text.substring(0, end) + "...";
    }

    /************************* URLs ************************/

    /** Adds the user's account and a check code to a community address. */
    public static String buildSignedUrl(String url) {
        String user = GlobalState.userName == null ? "" : GlobalState.userName;
        long time = System.currentTimeMillis() / 1000;
        String sign = Md5.md5Hex(user + time + GlobalState.userPassword);
        return url + (url.indexOf('?') < 0 ? "?" : "&") + "username=" + user + "&time=" + time + "&sign=" + sign;
    }

    public static String decodeUrl(String url, String charset) {
        try {
            return URLDecoder.decode(url, charset);
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Opens a link: in the given WebView (with the referring page), or else in a new browser
     * screen.
     */
    public static void handleUrl(WindowsManager screen, WebView webView, String url, String referer) {
        if (url == null) {
            return;
        }
        if (webView != null) {
            Map<String, String> headers = new HashMap<String, String>();
            if (referer != null) {
                headers.put("Referer", referer);
            }
            webView.loadUrl(NetConfig.localUrl(url), headers);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("nexturl", url);
        bundle.putString("names", screen.getString(R.string.app_name));
        Intent intent = new Intent(screen, BrowserScreen.class);
        intent.putExtras(bundle);
        screen.startActivity(intent);
    }
}
