// Stand-in answers for the decision system (StockPondScreen's stock pools) and the funds
// (FundListScreen, FundTabHost's tabs), computed from market.json: "pondStocks" maps a pool's
// market code (the 2949 child code) to the stocks picked into it, each with the time
// ("yyyy-MM-dd HH:mm") and price of its pick; "funds" holds the funds (kind 0 stock, 1 bond), their
// net values [yyyymmdd, value] oldest first, returns, shares, holders, holdings and text;
// "attention" the attention of stocks (time hhmm of the latest, days [yyyymmdd, value, price]) and
// of the region they are shown against (InterestListScreen, InterestLevelScreen); "forecasts" the
// earnings forecasts of a stock (CsyExpectedDetailScreen's mgsy.json and detail.json).
package stubs.server;

import static stubs.server.StandInServer.at;
import static stubs.server.StandInServer.data;
import static stubs.server.StandInServer.head;
import static stubs.server.StandInServer.list;
import static stubs.server.StandInServer.num;
import static stubs.server.StandInServer.securities;
import static stubs.server.StandInServer.slice;
import static stubs.server.StandInServer.str;
import static stubs.server.StandInServer.values;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class DecisionCodes {
    private DecisionCodes() {
    }

    /** The picks of pool code whose stock is in the data. */
    private static List<Map<String, Object>> pool(int code) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> p : list(StandInServer.map(data, "pondStocks"), String.valueOf(code))) {
            if (securities.containsKey(str(p, "code"))) {
                r.add(p);
            }
        }
        return r;
    }

    /** "yyyy-MM-dd HH:mm[:ss]" packed as the app unpacks it: minute, hour << 6, year-2000 << 16, month << 23, day << 27. */
    static int packed(String time) {
        String[] t = time.split("[- :]");
        return Integer.parseInt(t[4]) | Integer.parseInt(t[3]) << 6 | (Integer.parseInt(t[0]) - 2000) << 16
                | Integer.parseInt(t[1]) << 23 | Integer.parseInt(t[2]) << 27;
    }

    /** The server's trading day yyyymmdd. */
    private static int today() {
        return Integer.parseInt(str(data, "time").substring(0, 10).replace("-", ""));
    }

    /**
     * Pool table {H market, H begin, H count}: H 0, H total, I date, H n, n x (S code, S name,
     * B type, B decimals, H unit, I prev, I open, I high, I low, I prev (the base of types 7 and 8), I last, I pick time, I pick price).
     */
    static byte[] r2950(StandInServer.In in) {
        List<Map<String, Object>> all = pool(in.u16());
        List<Map<String, Object>> page = slice(all, in.u16(), in.u16());
        StandInServer.Out o = new StandInServer.Out();
        o.h(0);
        o.h(all.size());
        o.i(today());
        o.h(page.size());
        for (Map<String, Object> p : page) {
            Map<String, Object> q = securities.get(str(p, "code"));
            head(o, q);
            o.ints(num(q, "prev"), num(q, "open"), num(q, "high"), num(q, "low"), num(q, "prev"), num(q, "last"),
                    packed(str(p, "time")), num(p, "price"));
        }
        return o.bytes();
    }

    /**
     * Pool charts {H market, H begin, H count, B, B}: H 0, H total, H n, I date, B 0, n x (S code,
     * S name, B type, B decimals, H unit, I prev, I open, I high, I low, I prev, I last, I 0,
     * H 1, (H market, I pick time, I pick price), B 1 minute line, H length, (I hhmm, I price) a minute).
     */
    static byte[] r2951(StandInServer.In in) {
        int market = in.u16();
        List<Map<String, Object>> all = pool(market);
        List<Map<String, Object>> page = slice(all, in.u16(), in.u16());
        StandInServer.Out o = new StandInServer.Out();
        o.h(0);
        o.h(all.size());
        o.h(page.size());
        o.i(today());
        o.b(0);
        for (Map<String, Object> p : page) {
            Map<String, Object> q = securities.get(str(p, "code"));
            head(o, q);
            o.ints(num(q, "prev"), num(q, "open"), num(q, "high"), num(q, "low"), num(q, "prev"), num(q, "last"), 0);
            o.h(1);
            o.h(market);
            o.ints(packed(str(p, "time")), num(p, "price"));
            List<Object> minutes = values(q, "minutes");
            o.b(1);
            o.h(minutes.size() * 8);
            for (Object m : minutes) {
                o.ints(at(m, 0), at(m, 1));
            }
        }
        return o.bytes();
    }

    private static List<Map<String, Object>> funds(int kind, Comparator<Map<String, Object>> order) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> f : list(data, "funds")) {
            if (num(f, "kind") == kind) {
                r.add(f);
            }
        }
        r.sort(order);
        return r;
    }

    private static Map<String, Object> fund(String code) {
        for (Map<String, Object> f : list(data, "funds")) {
            if (str(f, "code").equals(code)) {
                return f;
            }
        }
        return null;
    }

    /** The net value n days back (0 the latest). */
    private static long nav(Map<String, Object> f, int back) {
        List<Object> nav = values(f, "nav");
        return nav.size() <= back ? 0 : at(nav.get(nav.size() - 1 - back), 1);
    }

    /** Day change of the net value in hundredths of a percent. */
    private static long growth(Map<String, Object> f) {
        return nav(f, 1) == 0 ? 0 : (nav(f, 0) - nav(f, 1)) * 10000 / nav(f, 1);
    }

    /**
     * Stock funds by day growth {B 0, B list, H begin, H count}: H n, n x (S code, S name,
     * B decimals, I net value, I previous, I accumulated, I rank), H total.
     */
    static byte[] r2300(StandInServer.In in) {
        in.u8();
        in.u8();
        List<Map<String, Object>> all = funds(0, Comparator.comparingLong((Map<String, Object> f) -> growth(f)).reversed());
        return fundPage(all, in.u16(), in.u16(), false);
    }

    /**
     * Bond funds by one-year return {B 1, B list, H begin, H count}: H n, n x (S code, S name,
     * B decimals, I one year, I three years, I annualised, I net value, I rank), H total.
     */
    static byte[] r2301(StandInServer.In in) {
        in.u8();
        in.u8();
        List<Map<String, Object>> all = funds(1, Comparator.comparingLong((Map<String, Object> f) -> num(f, "oneYear")).reversed());
        return fundPage(all, in.u16(), in.u16(), true);
    }

    private static byte[] fundPage(List<Map<String, Object>> all, int begin, int count, boolean bond) {
        begin = Math.min(begin, all.size());
        List<Map<String, Object>> page = slice(all, begin, count);
        StandInServer.Out o = new StandInServer.Out();
        o.h(page.size());
        for (int i = 0; i < page.size(); i++) {
            Map<String, Object> f = page.get(i);
            o.str(str(f, "code"));
            o.str(str(f, "name"));
            o.b((int) num(f, "decimals"));
            if (bond) {
                o.ints(num(f, "oneYear"), num(f, "threeYear"), num(f, "annual"), nav(f, 0));
            } else {
                o.ints(nav(f, 0), nav(f, 1), num(f, "accNav"));
            }
            o.i(begin + i + 1);
        }
        o.h(all.size());
        return o.bytes();
    }

    /** Fund head {S code}: S code, S name, B decimals, B decimals (the chart's). */
    static byte[] r2310(StandInServer.In in) {
        Map<String, Object> f = fund(in.str());
        if (f == null) {
            return null;
        }
        StandInServer.Out o = new StandInServer.Out();
        o.str(str(f, "code"));
        o.str(str(f, "name"));
        o.b((int) num(f, "decimals"));
        o.b((int) num(f, "decimals"));
        return o.bytes();
    }

    /** Net-value trend {S code}: H n, n x (I yyyymmdd, I value). */
    static byte[] r2311(StandInServer.In in) {
        Map<String, Object> f = fund(in.str());
        if (f == null) {
            return null;
        }
        List<Object> nav = values(f, "nav");
        StandInServer.Out o = new StandInServer.Out();
        o.h(nav.size());
        for (Object d : nav) {
            o.ints(at(d, 0), at(d, 1));
        }
        return o.bytes();
    }

    /**
     * Rows of the fund's table key {S code}: H n, n rows of ints; holdings (2312) rows are
     * S code, S name (of the stock), then ints.
     */
    static byte[] fundRows(StandInServer.In in, String key) {
        Map<String, Object> f = fund(in.str());
        if (f == null) {
            return null;
        }
        List<Object> rows = values(f, key);
        StandInServer.Out o = new StandInServer.Out();
        o.h(rows.size());
        for (Object r : rows) {
            List<?> row = (List<?>) r;
            for (Object v : row) {
                if (v instanceof Number) {
                    o.i(((Number) v).intValue());
                } else {
                    o.str(String.valueOf(v));
                }
            }
        }
        return o.bytes();
    }

    /** Fund text {S code}: S text. */
    static byte[] r2315(StandInServer.In in) {
        Map<String, Object> f = fund(in.str());
        if (f == null) {
            return null;
        }
        StandInServer.Out o = new StandInServer.Out();
        o.str(str(f, "text"));
        return o.bytes();
    }

    private static Map<String, Object> attention() {
        return StandInServer.map(data, "attention");
    }

    /** The stocks with attention data, by the latest value, highest first. */
    private static List<String> attentionRanking() {
        Map<String, Object> stocks = StandInServer.map(attention(), "stocks");
        List<String> r = new ArrayList<>();
        for (String code : stocks.keySet()) {
            if (securities.containsKey(code)) {
                r.add(code);
            }
        }
        r.sort(Comparator.comparingLong((String c) -> latest(c, 1)).reversed());
        return r;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> attentionOf(String code) {
        return (Map<String, Object>) StandInServer.map(attention(), "stocks").get(code);
    }

    /** Field i of the stock's latest attention day. */
    private static long latest(String code, int i) {
        List<Object> days = values(attentionOf(code), "days");
        return days.isEmpty() ? 0 : at(days.get(days.size() - 1), i);
    }

    /**
     * Attention list {H begin, H count, B flag (1 latest first, 0 by value)}: H total, H begin,
     * H n, n x (S code, S name, I hhmm of the latest attention, I change in 0.01 %).
     */
    static byte[] r2959(StandInServer.In in) {
        int begin = in.u16();
        int count = in.u16();
        List<String> all = attentionRanking();
        if (in.u8() == 1) {
            all.sort(Comparator.comparingLong((String c) -> num(attentionOf(c), "time")).reversed());
        }
        begin = Math.min(begin, all.size());
        List<String> page = slice(all, begin, count);
        StandInServer.Out o = new StandInServer.Out();
        o.h(all.size());
        o.h(begin);
        o.h(page.size());
        for (String code : page) {
            Map<String, Object> q = securities.get(code);
            o.str(code);
            o.str(str(q, "name"));
            o.ints(num(attentionOf(code), "time"), StandInServer.rate(q));
        }
        return o.bytes();
    }

    private static void days(StandInServer.Out o, List<Object> days) {
        o.h(days.size());
        for (Object d : days) {
            o.ints(at(d, 0), at(d, 1), at(d, 2));
        }
    }

    /** A stock's attention {S code, H type}: B decimals, H rank from 0, H n, n x (I yyyymmdd, I value, I price). */
    static byte[] r2960(StandInServer.In in) {
        String code = in.str();
        if (attentionOf(code) == null) {
            return null;
        }
        StandInServer.Out o = new StandInServer.Out();
        o.b((int) num(securities.get(code), "decimals"));
        o.h(attentionRanking().indexOf(code));
        days(o, values(attentionOf(code), "days"));
        return o.bytes();
    }

    /** The region's attention {S code, H type}: S code, S name, B decimals, H n, n x (I yyyymmdd, I value, I price). */
    static byte[] r2962(StandInServer.In in) {
        Map<String, Object> region = StandInServer.map(attention(), "region");
        StandInServer.Out o = new StandInServer.Out();
        o.str(str(region, "code"));
        o.str(str(region, "name"));
        o.b((int) num(region, "decimals"));
        days(o, values(region, "days"));
        return o.bytes();
    }

    private static String price(long v, long decimals) {
        return java.math.BigDecimal.valueOf(v, (int) decimals).toPlainString();
    }

    private static String day(long yyyymmdd) {
        return String.format("%d-%02d-%02d", yyyymmdd / 10000, yyyymmdd / 100 % 100, yyyymmdd % 100);
    }

    /**
     * /wap/data/ipad/stock/SH/00/600000/mgsy.json or detail.json: the forecast graph (the stock's
     * daily closes and the two years' EPS estimates by day) or the forecast table; null when the
     * data has no forecast for the stock.
     */
    @SuppressWarnings("unchecked")
    static Object forecast(String path) {
        String[] p = path.split("/"); // "", wap, data, ipad, stock, SH, 00, 600000, file
        String code = p[5] + p[7];
        Map<String, Object> f = (Map<String, Object>) StandInServer.map(data, "forecasts").get(code);
        Map<String, Object> q = securities.get(code);
        if (f == null || q == null) {
            return null;
        }
        List<Object> years = values(f, "years");
        if (p[8].equals("mgsy.json")) {
            List<Object> prices = new ArrayList<>();
            for (Object d : values(q, "daily")) {
                prices.add(Json.obj("date", day(at(d, 0)), "income", price(at(d, 4), num(q, "decimals"))));
            }
            List<Object> eps1 = new ArrayList<>();
            List<Object> eps2 = new ArrayList<>();
            for (Object e : values(f, "epsTrend")) {
                eps1.add(Json.obj("date", day(at(e, 0)), "income", price(at(e, 1), 2)));
                eps2.add(Json.obj("date", day(at(e, 0)), "income", price(at(e, 2), 2)));
            }
            return Json.obj("description", Json.arr(Json.obj("stockprice", "股价", "mgsy2012", years.get(0) + "年每股收益",
                    "mgsy2013", years.get(1) + "年每股收益")), "stockprice", prices, "mgsy2012", eps1, "mgsy2013", eps2);
        }
        Map<String, Object> root = Json.obj("anames", "预测项目", "ycyear", years.get(0), "ycnextyear1", years.get(1),
                "ycnextyear2", years.get(2), "bqGrade", num(f, "grade"));
        String[][] rows = {{"mgsyMap", "mgsy", "eps", "每股收益(元)"}, {"jlrMap", "jlr", "netProfit", "净利润(亿元)"},
            {"yysrMap", "yysr", "income", "营业收入(亿元)"}, {"szbhlMap", "szbhl", "growth", "增长率(%)"}};
        for (String[] r : rows) {
            Map<String, Object> row = Json.obj("anames", r[3]);
            List<Object> v = values(f, r[2]);
            for (int i = 0; i < 3; i++) {
                row.put(r[1] + (i + 1), price(((Number) v.get(i)).longValue(), 2));
            }
            root.put(r[0], row);
        }
        return Json.arr(root);
    }
}
