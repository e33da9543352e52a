// Stand-in answers for the market quote tables and rankings (StockListScreen, CashRankingScreen and
// the other list screens), computed from market.json: the securities, "lists" and "marketLists"
// (types the market menus name, with group = the MarketTypeConfig key).
package stubs.server;

import static stubs.server.StandInServer.data;
import static stubs.server.StandInServer.list;
import static stubs.server.StandInServer.num;
import static stubs.server.StandInServer.quoteRow;
import static stubs.server.StandInServer.rate;
import static stubs.server.StandInServer.securities;
import static stubs.server.StandInServer.values;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToLongFunction;

final class MarketCodes {
    private MarketCodes() {
    }

    /** List type 105: the sectors (securities with a "sector", the list type of their stocks). */
    static final int SECTORS = 105;

    private static byte[] row(Map<String, Object> q, int mask) {
        StandInServer.Out o = new StandInServer.Out();
        quoteRow(o, q, mask);
        return o.bytes();
    }

    /** Every list of the data: "lists", then "marketLists". */
    static List<Map<String, Object>> lists() {
        List<Map<String, Object>> all = new ArrayList<>(list(data, "lists"));
        all.addAll(list(data, "marketLists"));
        return all;
    }

    /**
     * Sort key of a 2955 column: 1 change rate, 2 volume, 3 amount, 4 last, 17 net inflow,
     * 20 volume ratio, 21 turnover, 22 amplitude, 23 bid volume, 24 ask volume, 25 five-minute
     * speed; others (26 carries no data) the change rate.
     */
    static ToLongFunction<Map<String, Object>> sortKey(int column) {
        switch (column) {
            case 2: return q -> num(q, "volume");
            case 3: return q -> num(q, "amount");
            case 4: return q -> num(q, "last");
            case 17: return q -> num(q, "inflow") - num(q, "outflow");
            case 20: return q -> q.containsKey("volRatio") ? num(q, "volRatio") : 100;
            case 21: return q -> num(q, "floatShares") == 0 ? 0 : num(q, "volume") * 1000000 / num(q, "floatShares");
            case 22: return q -> num(q, "prev") == 0 ? 0 : (num(q, "high") - num(q, "low")) * 10000 / num(q, "prev");
            case 23: return q -> book(q, true);
            case 24: return q -> book(q, false);
            case 25: return MarketCodes::speed;
            default: return StandInServer::rate;
        }
    }

    /**
     * Five-minute speed in hundredths of a percent: the last price against the price of the last
     * minute at least five minutes before the latest minute (0 without such a minute).
     */
    static long speed(Map<String, Object> q) {
        List<Object> minutes = values(q, "minutes");
        if (minutes.isEmpty()) {
            return 0;
        }
        long t = StandInServer.at(minutes.get(minutes.size() - 1), 0);
        long before = t % 100 >= 5 ? t - 5 : t - 45; // hhmm five minutes earlier
        long base = 0;
        for (Object m : minutes) {
            if (StandInServer.at(m, 0) <= before) {
                base = StandInServer.at(m, 1);
            }
        }
        return base == 0 ? 0 : (num(q, "last") - base) * 10000 / base;
    }

    /** Order ratio (委比) in hundredths of a percent: bid less ask volume of the book over their sum. */
    static long bidRatio(Map<String, Object> q) {
        long bids = book(q, true);
        long asks = book(q, false);
        return bids + asks == 0 ? 0 : (bids - asks) * 10000 / (bids + asks);
    }

    /**
     * FiveMinuteListScreen's rankings of the A-shares (list type 0): its request ids, which it
     * asks with the mask 0xA0 that no other screen sends, each the figure its tab's name
     * (cash_gallery_name) ranks by, negated where the name ranks from the lowest. Its 105
     * (快速涨跌) stays the sectors by the asked column, whose rows carry the list each opens. Null
     * for any other list.
     */
    static ToLongFunction<Map<String, Object>> ranking(int type, int mask) {
        if (mask != 0xA0) {
            return null;
        }
        switch (type) {
            case 102: return StandInServer::rate; // 涨幅榜
            case 101: return q -> -rate(q); // 跌幅榜
            case 0: return MarketCodes::speed; // 五分钟涨幅
            case 11: return q -> -speed(q); // 五分钟跌幅
            case 21: return sortKey(22); // 振幅榜
            case 25: return sortKey(20); // 量比榜
            case 28: return MarketCodes::bidRatio; // 委比前列
            case 29: return q -> -bidRatio(q); // 委比后列
            case 12: return sortKey(21); // 换手率
            case 22: return sortKey(3); // 成交额
            case 1: return sortKey(2); // 成交量
            case 14: return q -> num(q, "eps") == 0 ? 0 : num(q, "last") * 100 / num(q, "eps"); // 市盈率
            case 24: return q -> num(q, "last") * num(q, "totalShares"); // 总市值
            case 15: return q -> num(q, "last") * num(q, "floatShares"); // 流通市值
            case 16: return q -> num(q, "eps"); // 每股收益
            case 13: return q -> num(q, "netAssets"); // 净资产 (per share)
            case 23: return sortKey(17); // 资金流向
            default: return null;
        }
    }

    private static long book(Map<String, Object> q, boolean bids) {
        List<Object> book = values(q, "book");
        long sum = 0;
        for (int i = 0; i < book.size(); i++) {
            if (i < book.size() / 2 == bids) {
                sum += StandInServer.at(book.get(i), 1);
            }
        }
        return sum;
    }

    /**
     * Quote list. {H 106|107, H mask, S[] codes} lists those codes; {H type, H mask, B sortColumn,
     * B direction, H begin, H count} pages the list of that type (105: the sectors, each row with
     * H its list type after the fixed part), sorted by sortKey (column 0: as
     * listed), direction 0 descending, or by its ranking (type and mask of FiveMinuteListScreen:
     * the A-shares in the order its name says, direction 1 turning it); count 0 asks for the whole
     * list. Reply: H type, H mask,
     * H total, H n, rows (quoteRow).
     */
    static byte[] r2955(StandInServer.In in) {
        int type = in.u16();
        int mask = in.u16();
        List<Map<String, Object>> rows = new ArrayList<>();
        int total;
        if (type == 106 || type == 107) {
            for (String code : in.strs()) {
                if (securities.containsKey(code)) {
                    rows.add(securities.get(code));
                }
            }
            total = rows.size();
        } else {
            int column = in.u8();
            int direction = in.u8();
            int begin = in.u16();
            int count = in.u16();
            ToLongFunction<Map<String, Object>> ranking = ranking(type, mask);
            int listType = ranking == null ? type : 0;
            Set<Map<String, Object>> listed = new LinkedHashSet<>(); // a type may stand in several groups
            for (Map<String, Object> q : securities.values()) {
                if (type == SECTORS && q.containsKey("sector")) {
                    listed.add(q);
                }
            }
            for (Map<String, Object> l : type == SECTORS ? new ArrayList<Map<String, Object>>() : lists()) {
                if (num(l, "type") == listType) {
                    for (Object code : values(l, "codes")) {
                        if (securities.containsKey(code)) {
                            listed.add(securities.get(code));
                        }
                    }
                }
            }
            List<Map<String, Object>> all = new ArrayList<>(listed);
            if (column != 0 || ranking != null) {
                Comparator<Map<String, Object>> cmp = Comparator.comparingLong(ranking != null ? ranking : sortKey(column));
                all.sort(direction == 0 ? cmp.reversed() : cmp);
            }
            total = all.size();
            rows = StandInServer.slice(all, begin, count == 0 ? total : count);
        }
        StandInServer.Out o = new StandInServer.Out();
        o.h(type);
        o.h(mask);
        o.h(total);
        o.h(rows.size());
        for (Map<String, Object> q : rows) {
            if (type == SECTORS) { // the sector's list type goes between the fixed part and the masked fields
                byte[] fixed = row(q, 0);
                byte[] full = row(q, mask);
                o.raw(fixed);
                o.h((int) num(q, "sector"));
                o.raw(Arrays.copyOfRange(full, fixed.length, full.length));
            } else {
                quoteRow(o, q, mask);
            }
        }
        return o.bytes();
    }

    /**
     * Futures groups (data "futures" groups): H n, n x (S name, B, B, B, B, H items, items), an
     * item S name, B category, B type, B letter, B has children, H market id or child count, then
     * its children in the same form.
     */
    static byte[] r2981() {
        List<Map<String, Object>> groups = list(StandInServer.map(data, "futures"), "groups");
        StandInServer.Out o = new StandInServer.Out();
        o.h(groups.size());
        for (Map<String, Object> g : groups) {
            o.str(StandInServer.str(g, "name"));
            o.raw(new byte[4]);
            futureItems(o, list(g, "items"));
        }
        return o.bytes();
    }

    private static void futureItems(StandInServer.Out o, List<Map<String, Object>> items) {
        o.h(items.size());
        for (Map<String, Object> i : items) {
            List<Map<String, Object>> children = list(i, "children");
            o.str(StandInServer.str(i, "name"));
            o.b(0);
            o.b((int) num(i, "type"));
            o.b(StandInServer.str(i, "letter").charAt(0));
            o.b(children.isEmpty() ? 0 : 1);
            if (children.isEmpty()) {
                o.h((int) num(i, "market"));
            } else {
                futureItems(o, children);
            }
        }
    }

    /**
     * Futures quotes {H market, B direction, B column, H begin, H count}: the contracts of that
     * market sorted by column 1 change rate (against the previous settlement), 2 last, 3 volume,
     * 4 holding, 5 holding change (0: as listed), direction 0 descending. Reply: H total, H n,
     * n x (S code, S name, B decimals, H 0, I last, I prev close, I volume, I high, I low,
     * I settlement, I 0, I open, I previous settlement, I holding, I previous holding).
     */
    static byte[] r2938(StandInServer.In in) {
        int market = in.u16();
        int direction = in.u8();
        int column = in.u8();
        int begin = in.u16();
        int count = in.u16();
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> c : list(StandInServer.map(data, "futures"), "contracts")) {
            if (num(c, "market") == market) {
                all.add(c);
            }
        }
        if (column != 0) {
            ToLongFunction<Map<String, Object>> key = column == 2 ? c -> num(c, "last")
                    : column == 3 ? c -> num(c, "volume")
                    : column == 4 ? c -> num(c, "holding")
                    : column == 5 ? c -> num(c, "holding") - num(c, "prevHolding")
                    : c -> (num(c, "last") - num(c, "preSettle")) * 10000 / Math.max(1, num(c, "preSettle"));
            Comparator<Map<String, Object>> cmp = Comparator.comparingLong(key);
            all.sort(direction == 0 ? cmp.reversed() : cmp);
        }
        List<Map<String, Object>> rows = StandInServer.slice(all, begin, count);
        StandInServer.Out o = new StandInServer.Out();
        o.h(all.size());
        o.h(rows.size());
        for (Map<String, Object> c : rows) {
            o.str(StandInServer.str(c, "code"));
            o.str(StandInServer.str(c, "name"));
            o.b((int) num(c, "decimals"));
            o.h(0);
            o.ints(num(c, "last"), num(c, "prev"), num(c, "volume"), num(c, "high"), num(c, "low"), num(c, "settle"), 0,
                    num(c, "open"), num(c, "preSettle"), num(c, "holding"), num(c, "prevHolding"));
        }
        return o.bytes();
    }

    /**
     * Hong Kong connect (data "hkConnect"): I time in seconds since 1970 (of the data's Beijing
     * time), I buy and I sell reference rate (x10^4), I initial and I current quota (yuan).
     */
    static byte[] r2989() {
        Map<String, Object> hk = StandInServer.map(data, "hkConnect");
        long time = LocalDateTime.parse(StandInServer.str(data, "time").replace(' ', 'T')).toEpochSecond(ZoneOffset.ofHours(8));
        StandInServer.Out o = new StandInServer.Out();
        o.ints(time, num(hk, "buyRate"), num(hk, "sellRate"), num(hk, "quota"), num(hk, "balance"));
        return o.bytes();
    }
}
