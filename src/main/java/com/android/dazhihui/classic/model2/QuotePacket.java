/*
 * Decodes a quote record from bytes into five display strings. The constructor reads five raw ints
 * in a fixed order. It turns the first into a date-time with formatTime and passes the next two to
 * PriceFormat.formatPrice with 4. The last two go through PriceFormat.decodeLong and then
 * formatAmount, which scales them to 万 or 亿 units.
 */
package com.android.dazhihui.classic.model2;

import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.util.PriceFormat;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class QuotePacket extends BaseRecord {

    public String volume;

    public String symbol;

    public String marketCode;

    public String turnover;

    public String netAmount;

    // 构造方法，接收字节数组数据
    public QuotePacket(byte[] data) {
        // The read order decides which bytes land in which field; swapping two of these lines
        // moves values between fields.
        DataStreamReader stream = new DataStreamReader(data);
        volume = formatTime(stream.readRawInt());
        symbol = PriceFormat.formatPrice(stream.readRawInt(), 4);
        marketCode = PriceFormat.formatPrice(stream.readRawInt(), 4);
        turnover = formatAmount(PriceFormat.decodeLong(stream.readRawInt()));
        netAmount = formatAmount(PriceFormat.decodeLong(stream.readRawInt()));
    }

    /**
     * Uses 亿 from 100,000,000 and 万 from 10,000, so 56,789 gives "5.68万". Zero and negative
     * amounts print unchanged.
     */
    public String formatAmount(long amount) {
        String result;
        // Integer division picks the unit, so 150,000,000 gives "1.50亿", while 99,999,999 stays in
        // 万 and rounds to "10000.00万".
        if (amount / 100000000 > 0) {
            result = new DecimalFormat("0.00").format(((double) amount) / 1.0E8d) + "亿";
        } else if (amount / 10000 > 0) {
            result = new DecimalFormat("0.00").format(((double) amount) / 10000) + "万";
        } else {
            result = String.valueOf(amount);
        }
        return result;
    }

    /**
     * 格式化时间
     *
     * @param time: 秒级时间戳
     */
    public String formatTime(int time) {
        // Zero and negative seconds show as "- -" instead of a date.
        if (time < 1) {
            return "- -";
        }
        Calendar instance = Calendar.getInstance();
        instance.set(1970, 0, 1, 0, 0, 0);
        // Counts from local midnight on 1 January 1970 plus 28,800,000 ms (8 hours) plus the
        // seconds, so 60 formats as "01-01 08:01:00"; the year is not printed.
        instance.setTimeInMillis(instance.getTimeInMillis() + 28800000 + (time * 1000L));
        return new SimpleDateFormat("MM-dd HH:mm:ss").format(instance.getTime());
    }
}
