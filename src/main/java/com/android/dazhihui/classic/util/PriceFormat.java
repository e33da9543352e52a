package com.android.dazhihui.classic.util;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.classic.GlobalState;

/**
 * Quote number formatting, the red/green price colours and the chart text drawing.
 * Prices arrive as ints with a separate count of decimals: 12345 with 2 decimals is 123.45.
 * Anchors are bit sets: 1 horizontal centre, 2 vertical centre, 4 left, 8 right, 16 top, 32 bottom
 * (20 = top left, 24 = top right, 17 = top centre, 40 = bottom right).
 */
public class PriceFormat {

    /** The chart screens pick their price backgrounds by these exact values. */
    public static final int COLOR_UP = 0xFFDD0000;
    public static final int COLOR_DOWN = 0xFF00FF00;
    public static final int COLOR_EVEN = 0xFF989898;

    /** Chart text size in pixels. */
    public static int fontSize = 16;
    /** Height of one line of chart text. */
    public static int fontHeight = 18;
    /** Width of one Chinese character of chart text. */
    public static int charWidth = 16;
    /** Size of the larger chart text. */
    public static int largeFontSize = 20;

    /** Sets the chart font sizes from the screen metrics; runs once the screen is measured. */
    public static void init() {
        if (GlobalState.fontNormal > 0) {
            fontSize = GlobalState.fontNormal;
        }
        if (GlobalState.fontSizeLarge > 0) {
            largeFontSize = GlobalState.fontSizeLarge;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        fontHeight = (int) Math.ceil(fm.descent - fm.ascent);
        charWidth = (int) Math.ceil(paint.measureText("\u56fd"));
        BitmapLoader.textOffset = (int) Math.ceil(fm.descent);
    }

    /************************* Drawing ************************/

    /** Draws text in the chart font with the current colour of BitmapLoader.thirdPaint. */
    public static void drawText(Canvas canvas, String text, int x, int y, int anchor) {
        draw(canvas, text, x, y, anchor, fontSize);
    }

    public static void drawTextAligned(Canvas canvas, String text, int x, int y, int color, int anchor) {
        BitmapLoader.thirdPaint.setColor(color);
        draw(canvas, text, x, y, anchor, fontSize);
    }

    public static void drawLargeText(Canvas canvas, String text, int x, int y, int anchor) {
        draw(canvas, text, x, y, anchor, largeFontSize);
    }

    /** Draws at most maxChars characters of text. */
    public static void drawFittedString(Canvas canvas, String text, int x, int y, int anchor, int maxChars) {
        if (text != null && maxChars >= 0 && text.length() > maxChars) {
            text = text.substring(0, maxChars);
        }
        draw(canvas, text, x, y, anchor, fontSize);
    }

    private static void draw(Canvas canvas, String text, int x, int y, int anchor, int size) {
        if (text == null) {
            return;
        }
        Paint paint = BitmapLoader.thirdPaint;
        paint.setTextSize(size);
        paint.setStyle(Paint.Style.FILL);
        if ((anchor & 1) != 0) {
            paint.setTextAlign(Paint.Align.CENTER);
        } else if ((anchor & 8) != 0) {
            paint.setTextAlign(Paint.Align.RIGHT);
        } else {
            paint.setTextAlign(Paint.Align.LEFT);
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline;
        if ((anchor & 32) != 0) {
            baseline = y - fm.descent;
        } else if ((anchor & 2) != 0) {
            baseline = y - (fm.ascent + fm.descent) / 2;
        } else {
            baseline = y - fm.ascent;
        }
        canvas.drawText(text, x, baseline, paint);
    }

    /************************* Numbers ************************/

    private static long pow10(int n) {
        long p = 1;
        for (int i = 0; i < n; i++) {
            p *= 10;
        }
        return p;
    }

    private static String fixed(long value, int decimals) {
        if (decimals <= 0) {
            return String.valueOf(value);
        }
        long p = pow10(decimals);
        long abs = Math.abs(value);
        StringBuilder frac = new StringBuilder(String.valueOf(abs % p));
        while (frac.length() < decimals) {
            frac.insert(0, '0');
        }
        return (value < 0 ? "-" : "") + (abs / p) + "." + frac;
    }

    /** 12345 with 2 decimals gives "123.45". */
    public static String formatPrice(int value, int decimals) {
        return fixed(value, decimals);
    }

    public static String formatPrice(float value, int decimals) {
        if (decimals < 0) {
            decimals = 0;
        }
        return String.format(java.util.Locale.US, "%." + decimals + "f", value);
    }

    /** Change of cur against base in hundredths of a percent; 0 when base is 0. */
    private static long rate(long cur, long base) {
        if (base == 0) {
            return 0;
        }
        return (cur - base) * 10000L / base;
    }

    /** Percent change of cur against base with its sign, e.g. "+1.23%"; "-" without a base. */
    public static String formatChange(int cur, int base) {
        if (base == 0) {
            return "-";
        }
        long r = rate(cur, base);
        return (r > 0 ? "+" : "") + fixed(r, 2) + "%";
    }

    /** Percent change of cur against base as a bare number, e.g. "1.23" or "-1.23". */
    public static String formatChangeRate(int cur, int base) {
        if (base == 0) {
            return "-";
        }
        return fixed(rate(cur, base), 2);
    }

    /** Change of cur against base in price units with its sign, e.g. "+0.12". */
    public static String formatChange(int cur, int base, int decimals) {
        long d = (long) cur - base;
        return (d > 0 ? "+" : "") + fixed(d, decimals);
    }

    /** A rate in hundredths of a percent, e.g. calcChange's result 123 gives "1.23%". */
    public static String formatChange(int rateValue) {
        return fixed(rateValue, 2) + "%";
    }

    /** diff as a percent of base without a sign for rises, e.g. an amplitude "3.10%". */
    public static String formatAmplitude(int diff, int base) {
        if (base == 0) {
            return "-";
        }
        return fixed((long) diff * 10000L / base, 2) + "%";
    }

    /** a as a percent of b, e.g. (1, 8) gives "12.50%". */
    public static String formatRatio(long a, long b) {
        if (b == 0) {
            return "-";
        }
        return fixed(a * 10000L / b, 2) + "%";
    }

    /** A value in hundredths, e.g. 1234 gives "12.34". */
    public static String formatRate(int value) {
        return fixed(value, 2);
    }

    /** A whole number of hands or shares, e.g. "12345". */
    public static String formatVolume(long value) {
        return String.valueOf(value);
    }

    /**
     * Packed volume or amount field as sent by the quote server: an int from -2^30 up is the value
     * itself; below it (top bits 10) its low 30 bits count hundreds, for the volumes past an int,
     * such as an index's month. The packing is chosen here; the callers only show that an int
     * unpacks to a long.
     */
    public static long decodeLong(int packed) {
        return packed < -0x40000000 ? (packed & 0x3FFFFFFFL) * 100 : packed;
    }

    /** Sort key: a scaled to b in ten-thousandths (a price with 10^decimals, or a ratio to a base). */
    public static long toSortValue(int a, int b) {
        if (b == 0) {
            return 0;
        }
        return (long) a * 10000L / b;
    }

    /** Change of cur against prev in hundredths of a percent. */
    public static int calcChange(int cur, int prev) {
        return (int) rate(cur, prev);
    }

    /** Rounds a value kept with one extra decimal: 1235 gives 124. */
    public static int roundTenth(int value) {
        return (value + (value >= 0 ? 5 : -5)) / 10;
    }

    /** Decimal places of a beyond those of b (at least 0). */
    public static int getPrecision(String a, String b) {
        int p = decimalsOf(a) - decimalsOf(b);
        return p < 0 ? 0 : p;
    }

    private static int decimalsOf(String s) {
        if (s == null) {
            return 0;
        }
        int dot = s.indexOf('.');
        return dot < 0 ? 0 : s.length() - dot - 1;
    }

    /** hhmm, e.g. 930 gives "09:30". */
    public static String formatTime(int hhmm) {
        return two(hhmm / 100) + ":" + two(hhmm % 100);
    }

    /** yyyymmdd, e.g. 20121203 gives "2012-12-03". */
    public static String formatTradeDate(int yyyymmdd) {
        return (yyyymmdd / 10000) + "-" + two(yyyymmdd / 100 % 100) + "-" + two(yyyymmdd % 100);
    }

    public static String formatDateTime(int year, int month, int day, int hour, int minute, int second) {
        return year + "-" + two(month) + "-" + two(day) + " " + two(hour) + ":" + two(minute) + ":" + two(second);
    }

    static String two(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    /************************* Colours ************************/

    /** Red above base, green below, grey when equal. */
    public static int getPriceColor(int cur, int base) {
        if (cur > base) {
            return COLOR_UP;
        }
        if (cur < base) {
            return COLOR_DOWN;
        }
        return COLOR_EVEN;
    }

    /** Red for a positive value, green for a negative one, grey for 0. */
    public static int getSignColor(long value) {
        if (value > 0) {
            return COLOR_UP;
        }
        if (value < 0) {
            return COLOR_DOWN;
        }
        return COLOR_EVEN;
    }
}
