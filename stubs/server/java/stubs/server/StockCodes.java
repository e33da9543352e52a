// Stand-in answers for the screens of one stock (MinuteScreen, KlineScreen, StockDetailScreen):
// 2941 ticks, 2206 rising/flat/falling members of an index, 2933 big trades, and the bars of every
// 2944 period, all computed from market.json (the stock's minutes and daily bars, "history" and "ticks").
package stubs.server;

import static stubs.server.StandInServer.at;
import static stubs.server.StandInServer.list;
import static stubs.server.StandInServer.map;
import static stubs.server.StandInServer.num;
import static stubs.server.StandInServer.str;
import static stubs.server.StandInServer.values;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StockCodes {
    private static final int[] MINUTES = {0, 1, 5, 15, 30, 60}; // 2944 kinds 1..5

    private StockCodes() {
    }

    /**
     * Ticks {S code, I position (-1: the end), H signed step}: a negative step takes that many
     * ticks before the position, a positive one from it on. Reply: B 0, I index of the first tick
     * sent, H n, n x (I hhmm, I price with bit 31 set for a buy, I volume).
     */
    static byte[] r2941(Map<String, Object> data, Map<String, Object> q, StandInServer.In in) {
        if (q == null) {
            return null;
        }
        List<Object> ticks = values(map(data, "ticks"), str(q, "code"));
        int position = in.i32();
        int step = (short) in.u16();
        int n = ticks.size();
        int begin;
        int end;
        if (step < 0) {
            end = position < 0 ? n : Math.min(position, n);
            begin = Math.max(0, end + step);
        } else {
            begin = Math.max(0, Math.min(position, n));
            end = Math.min(n, begin + step);
        }
        StandInServer.Out o = new StandInServer.Out();
        o.b(0);
        o.i(begin);
        o.h(end - begin);
        for (Object t : ticks.subList(begin, end)) {
            o.ints(at(t, 0), at(t, 1) | at(t, 3) << 31, at(t, 2));
        }
        return o.bytes();
    }

    /**
     * Big trades {S code} of a stock, from the day's ticks: a trade of 300 hands or more is 特大, of
     * 150 大, of 50 中, smaller 小, and each size's share is taken of its side's volume (1/10000).
     * Reply (deflated, attr 2): I the day's volume, I buy trades, S hands per buy trade, I sell
     * trades, S hands per sell trade, H 12, I x 12 (中 大 特大 shares of the buys, the same of the
     * sells, 特大 buy and sell trades twice, 小 buy and sell shares), then H 7, S x 7: the 大 + 特大
     * net volume of today, of 5 days and of 20 days, the days of net inflow in a row and of the
     * last 10, today's net against the day's volume, the same over 60 days. A day before today
     * nets its bar's volume x (2 close - high - low) / (high - low).
     */
    static byte[] r2933(Map<String, Object> data, Map<String, Object> q) {
        if (q == null || num(q, "type") == 0) {
            return null;
        }
        long[][] volume = new long[2][4]; // [sell, buy][小 中 大 特大]
        long[] side = new long[2];
        int[] trades = new int[2];
        int[] huge = new int[2];
        for (Object t : values(map(data, "ticks"), str(q, "code"))) {
            int s = (int) at(t, 3);
            long v = at(t, 2);
            int size = v >= 300 ? 3 : v >= 150 ? 2 : v >= 50 ? 1 : 0;
            volume[s][size] += v;
            side[s] += v;
            trades[s]++;
            huge[s] += size / 3;
        }
        long[][] share = new long[2][4];
        for (int s = 0; s < 2; s++) {
            for (int size = 0; size < 4; size++) {
                share[s][size] = side[s] == 0 ? 0 : volume[s][size] * 10000 / side[s];
            }
        }
        List<long[]> days = new ArrayList<>(); // {net, volume}, oldest first, today last
        for (long[] b : bars(data, q, 7, 0, Integer.MAX_VALUE)) {
            days.add(new long[] {b[2] == b[3] ? 0 : b[5] * (2 * b[4] - b[2] - b[3]) / (b[2] - b[3]), b[5]});
        }
        days.add(new long[] {volume[1][2] + volume[1][3] - volume[0][2] - volume[0][3], num(q, "volume")});
        int n = days.size();
        int inRow = 0;
        while (inRow < n && days.get(n - 1 - inRow)[0] > 0) {
            inRow++;
        }
        int inTen = 0;
        long[] sixty = new long[2];
        for (int i = 0; i < n && i < 60; i++) {
            long[] d = days.get(n - 1 - i);
            inTen += i < 10 && d[0] > 0 ? 1 : 0;
            sixty[0] += d[0];
            sixty[1] += d[1];
        }
        StandInServer.Out o = new StandInServer.Out();
        o.i((int) num(q, "volume"));
        o.i(trades[1]);
        o.str(String.valueOf(trades[1] == 0 ? 0 : side[1] / trades[1]));
        o.i(trades[0]);
        o.str(String.valueOf(trades[0] == 0 ? 0 : side[0] / trades[0]));
        o.h(12);
        o.ints(share[1][1], share[1][2], share[1][3], share[0][1], share[0][2], share[0][3], huge[1], huge[0],
                huge[1], huge[0], share[1][0], share[0][0]);
        o.strs(List.of(String.format("%+d手", days.get(n - 1)[0]), String.format("%+d手", netOf(days, 5)),
                String.valueOf(inRow), String.valueOf(inTen), percent(days.get(n - 1)), percent(sixty),
                String.format("%+d手", netOf(days, 20))));
        return o.bytes();
    }

    private static long netOf(List<long[]> days, int last) {
        long net = 0;
        for (long[] d : days.subList(Math.max(0, days.size() - last), days.size())) {
            net += d[0];
        }
        return net;
    }

    private static String percent(long[] netAndVolume) {
        return String.format("%+.2f%%", netAndVolume[1] == 0 ? 0 : netAndVolume[0] * 100.0 / netAndVolume[1]);
    }

    /**
     * Index breadth {S code}: H rising, H unchanged, H falling stocks of the index's market (the
     * code's first two letters), then three ints the data has no values for (0). Stocks: no field.
     */
    static byte[] r2206(Map<String, Object> data, Map<String, Object> q) {
        if (q == null || num(q, "type") != 0) {
            return null;
        }
        String market = str(q, "code").substring(0, 2);
        int[] count = new int[3];
        for (Map<String, Object> stock : list(data, "stocks")) {
            if (str(stock, "code").startsWith(market)) {
                count[1 - Long.signum(num(stock, "last") - num(stock, "prev"))]++;
            }
        }
        StandInServer.Out o = new StandInServer.Out();
        o.h(count[0]);
        o.h(count[1]);
        o.h(count[2]);
        o.ints(0, 0, 0);
        return o.bytes();
    }

    /**
     * The bars of 2944 kind: 7 daily ("history" then the stock's daily), 8 weekly and 9 monthly
     * aggregated from them, 1..5 bars of 1, 5, 15, 30, 60 minutes from the minute points (date
     * packed as KlineView reads it: day << 27 | month << 23 | hour << 6 | minute). Each bar is
     * {date, open, high, low, close, volume, amount in yuan}, dated by its last day or minute, the
     * volume packed as the app's PriceFormat.decodeLong unpacks it (past an int: its hundreds
     * under the top bits 10). position 0 asks for the latest bars, a date for those before it;
     * max bars at most.
     */
    static List<long[]> bars(Map<String, Object> data, Map<String, Object> q, int kind, int position, int max) {
        List<long[]> days = new ArrayList<>();
        for (Object d : values(map(data, "history"), str(q, "code"))) {
            days.add(bar(d, 7));
        }
        for (Object d : values(q, "daily")) {
            days.add(bar(d, 7));
        }
        List<long[]> bars;
        if (kind >= 1 && kind <= 5) {
            if (position != 0) {
                return new ArrayList<>(); // the minute points are today's only
            }
            LocalDate today = LocalDate.parse(str(data, "time").substring(0, 10));
            long day = (long) today.getDayOfMonth() << 27 | (long) today.getMonthValue() << 23;
            long scale = StandInServer.pow10((int) num(q, "decimals"));
            List<long[]> minutes = new ArrayList<>();
            for (Object m : values(q, "minutes")) {
                long hhmm = at(m, 0);
                long price = at(m, 1);
                long period = MINUTES[kind];
                long slot = (hhmm / 100 * 60 + hhmm % 100 + period - 1) / period * period; // end of its period
                long date = (int) (day | slot / 60 << 6 | slot % 60);
                minutes.add(new long[] {date, price, price, price, price, at(m, 2), price * at(m, 2) * 100 / scale});
            }
            bars = merge(minutes, new LinkedHashMap<Long, long[]>(), b -> b[0]);
        } else if (kind == 8) {
            bars = merge(days, new LinkedHashMap<Long, long[]>(),
                    b -> LocalDate.parse(String.valueOf(b[0]), DateTimeFormatter.BASIC_ISO_DATE).with(DayOfWeek.MONDAY).toEpochDay());
        } else if (kind == 9) {
            bars = merge(days, new LinkedHashMap<Long, long[]>(), b -> b[0] / 100);
        } else {
            bars = days;
        }
        List<long[]> before = new ArrayList<>();
        for (long[] b : bars) {
            if (position == 0 || (int) b[0] < position) {
                b[5] = b[5] <= Integer.MAX_VALUE ? b[5] : 0x80000000L | b[5] / 100;
                before.add(b);
            }
        }
        return before.subList(Math.max(0, before.size() - max), before.size());
    }

    private static long[] bar(Object row, int n) {
        long[] b = new long[n];
        for (int i = 0; i < n; i++) {
            b[i] = at(row, i);
        }
        return b;
    }

    /** Joins consecutive bars of the same key: first open, highest high, lowest low, last close and date, sums. */
    private static List<long[]> merge(List<long[]> in, Map<Long, long[]> groups, java.util.function.ToLongFunction<long[]> key) {
        for (long[] b : in) {
            long[] g = groups.get(key.applyAsLong(b));
            if (g == null) {
                groups.put(key.applyAsLong(b), b.clone());
            } else {
                g[0] = b[0];
                g[2] = Math.max(g[2], b[2]);
                g[3] = Math.min(g[3], b[3]);
                g[4] = b[4];
                g[5] += b[5];
                g[6] += b[6];
            }
        }
        return new ArrayList<>(groups.values());
    }
}
