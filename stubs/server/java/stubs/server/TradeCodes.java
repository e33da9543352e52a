// Stand-in for the brokers' trade server (part of TradeServer): the trade functions, each computed
// from trade.json and the account's state. Paged queries take 1206 (first row) and 1277 (count)
// and give 1289 (all rows).
package stubs.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TradeCodes {
    private TradeCodes() {
    }

    /** A refusal; its message is the key of trade.json's messages. */
    static final class Refused extends RuntimeException {
        Refused(String key) {
            super(key);
        }
    }

    private static String s(Map<String, Object> m, String key) {
        return StandInServer.str(m, key);
    }

    private static Map<String, Object> broker(Map<String, Object> data, String code) {
        Map<String, Object> b = TradeServer.find(StandInServer.list(data, "brokers"), "code", code);
        if (b == null) {
            throw new Refused("broker");
        }
        return b;
    }

    private static int num(Map<String, String> req, String key, int empty) {
        try {
            return Integer.parseInt(req.get(key).trim());
        } catch (RuntimeException e) {
            return empty;
        }
    }

    /** The page of rows the request asks for, with 1289 in the header. */
    static <T> List<T> page(TradeServer.Reply r, Map<String, String> req, List<T> rows) {
        int from = Math.max(0, Math.min(num(req, "1206", 0), rows.size()));
        int count = num(req, "1277", rows.size());
        r.head("1289", rows.size());
        r.part();
        return rows.subList(from, Math.min(rows.size(), from + Math.max(0, count)));
    }

    /** 12010: the account types of the broker 1203, or without one those of the server. */
    static byte[] accountTypes(Map<String, Object> data, TradeServer.Reply r, Map<String, String> req) {
        Map<String, Object> b = req.containsKey("1203") ? broker(data, req.get("1203")) : data;
        r.part();
        for (Object t : StandInServer.values(b, "types")) {
            r.row("1021", String.valueOf(t));
        }
        return r.bytes();
    }

    /** 12056: the branches of the broker, {1005 code, 1006 name}. */
    static byte[] branches(Map<String, Object> data, TradeServer.Reply r, Map<String, String> req) {
        for (Map<String, Object> d : page(r, req, StandInServer.list(broker(data, req.get("1203")), "branches"))) {
            r.row("1005", s(d, "code"), "1006", s(d, "name"));
        }
        return r.bytes();
    }

    /**
     * 12120: opens mobile trading of the account 1016 at broker 1203, given its password 1030. The
     * reply's row carries 1208, the message the login form shows either way.
     */
    static byte[] open(Map<String, Object> data, TradeServer.Reply r, Map<String, String> req) {
        Map<String, Object> acc = null;
        for (Map<String, Object> a : StandInServer.list(data, "accounts")) {
            if (s(a, "broker").equals(req.get("1203")) && s(a, "account").equals(req.get("1016"))) {
                acc = a;
            }
        }
        String key = acc == null ? "account" : !s(acc, "password").equals(req.get("1030")) ? "password" : "opened";
        if (acc != null && key.equals("opened")) {
            acc.put("mobile", true);
        }
        r.row("1208", TradeServer.message(key));
        return r.bytes();
    }

    /** 13028: registers the mobile number 2002 for mobile trading and sends it its SMS code; the numbers are kept in "phones". */
    @SuppressWarnings("unchecked")
    static byte[] register(Map<String, Object> data, TradeServer.Reply r, Map<String, String> req) {
        ((List<Object>) data.computeIfAbsent("phones", k -> new ArrayList<Object>())).add(req.get("2002"));
        TradeServer.sendSmsCode(req.get("2002"));
        r.row("2002", req.get("2002"));
        return r.bytes();
    }

    /** 12064: the column sets, 1326 = "function,count,label=field:0,...". */
    static byte[] columns(Map<String, Object> data, TradeServer.Reply r) {
        Map<String, Object> sets = StandInServer.get(data, "columns", new LinkedHashMap<String, Object>());
        r.part();
        for (Map.Entry<String, Object> e : sets.entrySet()) {
            List<?> cols = (List<?>) e.getValue();
            StringBuilder v = new StringBuilder(e.getKey()).append(',').append(cols.size()).append(',');
            for (Object c : cols) {
                v.append(((List<?>) c).get(0)).append('=').append(((List<?>) c).get(1)).append(":0,");
            }
            r.row("1326", v.toString());
        }
        return r.bytes();
    }

    /** 11154: the shareholder accounts of the login, {1021 type, 1019 account}. */
    static byte[] holders(Map<String, Object> acc, TradeServer.Reply r, Map<String, String> req) {
        for (Object h : page(r, req, StandInServer.values(acc, "holders"))) {
            r.row("1021", String.valueOf(((List<?>) h).get(0)), "1019", String.valueOf(((List<?>) h).get(1)));
        }
        return r.bytes();
    }

    /** 13006: the holder of the login. */
    static byte[] accountInfo(Map<String, Object> acc, TradeServer.Reply r) {
        r.row("1016", s(acc, "account"), "1005", s(acc, "branch"));
        return r.bytes();
    }

    private static Map<String, Object> stock(Map<String, Object> data, String code) {
        Map<String, Object> q = TradeServer.find(StandInServer.list(data, "stocks"), "code", code);
        if (q == null) {
            throw new Refused("stock");
        }
        return q;
    }

    private static BigDecimal cash(Map<String, Object> acc) {
        return TradeServer.dec(acc.get("cash"));
    }

    /** Cash held by open buy orders and fund orders. */
    static BigDecimal frozen(Map<String, Object> acc) {
        BigDecimal f = FundCodes.frozen(acc);
        for (Map<String, Object> o : orders(acc)) {
            if ("0".equals(s(o, "bs")) && "open".equals(s(o, "state"))) {
                f = f.add(TradeServer.dec(o.get("price")).multiply(new BigDecimal(s(o, "qty"))));
            }
        }
        return f;
    }

    /** 11104: 1077 balance, 1078 available, 1065 market value, 1087 total, 1028 currency. */
    static byte[] capital(Map<String, Object> data, Map<String, Object> acc, TradeServer.Reply r) {
        BigDecimal value = BigDecimal.ZERO;
        for (Map<String, Object> h : StandInServer.list(acc, "holdings")) {
            value = value.add(TradeServer.dec(stock(data, s(h, "code")).get("price")).multiply(new BigDecimal(s(h, "qty"))));
        }
        r.row("1028", "0", "1077", cash(acc).toPlainString(), "1078", cash(acc).subtract(frozen(acc)).toPlainString(),
                "1065", value.setScale(2).toPlainString(), "1087", cash(acc).add(value).setScale(2).toPlainString());
        return r.bytes();
    }

    /** Shares held by open sell orders of the code. */
    private static long selling(Map<String, Object> acc, String code) {
        long n = 0;
        for (Map<String, Object> o : orders(acc)) {
            if ("1".equals(s(o, "bs")) && "open".equals(s(o, "state")) && code.equals(s(o, "code"))) {
                n += Long.parseLong(s(o, "qty"));
            }
        }
        return n;
    }

    /** 11146: holdings, filtered by 1019 and 1036 when given. */
    static byte[] holdings(Map<String, Object> data, Map<String, Object> acc, TradeServer.Reply r, Map<String, String> req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> h : StandInServer.list(acc, "holdings")) {
            if ((isEmpty(req.get("1019")) || req.get("1019").equals(s(h, "holder")))
                    && (isEmpty(req.get("1036")) || req.get("1036").equals(s(h, "code")))) {
                rows.add(h);
            }
        }
        for (Map<String, Object> h : page(r, req, rows)) {
            Map<String, Object> q = stock(data, s(h, "code"));
            BigDecimal price = TradeServer.dec(q.get("price"));
            BigDecimal qty = new BigDecimal(s(h, "qty"));
            BigDecimal cost = TradeServer.dec(h.get("cost"));
            r.row("1036", s(h, "code"), "1037", s(q, "name"), "1060", s(h, "qty"),
                    "1061", String.valueOf(Long.parseLong(s(h, "qty")) - selling(acc, s(h, "code"))),
                    "1181", price.toPlainString(), "1062", cost.toPlainString(),
                    "1064", price.subtract(cost).multiply(qty).setScale(2).toPlainString(),
                    "1065", price.multiply(qty).setScale(2).toPlainString(), "1019", s(h, "holder"), "1021", s(h, "type"));
        }
        return r.bytes();
    }

    private static boolean isEmpty(String v) {
        return v == null || v.isEmpty();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> orders(Map<String, Object> acc) {
        return (List<Map<String, Object>>) acc.computeIfAbsent("orders", k -> new ArrayList<Map<String, Object>>());
    }

    private static void orderRow(TradeServer.Reply r, Map<String, Object> o) {
        boolean filled = "filled".equals(s(o, "state"));
        r.row("1042", s(o, "contract"), "1036", s(o, "code"), "1037", s(o, "name"), "1026", s(o, "bs"),
                "1027", "0".equals(s(o, "bs")) ? "买入" : "卖出", "1043", filled ? "已成交" : "未成交",
                "1040", s(o, "qty"), "1041", s(o, "price"), "1047", filled ? s(o, "qty") : "0",
                "1048", filled ? s(o, "fillPrice") : "0.00", "1054", "0", "1019", s(o, "holder"),
                "1038", date(o), "1039", s(o, "time"));
    }

    /** The day of an order, fill or IPO result: its date, or daysAgo counted back from today. */
    static String date(Map<String, Object> o) {
        if (!o.containsKey("daysAgo")) {
            return s(o, "date");
        }
        return new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(System.currentTimeMillis()
                - StandInServer.num(o, "daysAgo") * 86400000L));
    }

    /** 11134: today's orders. */
    static byte[] orders(Map<String, Object> acc, TradeServer.Reply r, Map<String, String> req) {
        for (Map<String, Object> o : page(r, req, orders(acc))) {
            orderRow(r, o);
        }
        return r.bytes();
    }

    static boolean inRange(Map<String, Object> o, Map<String, String> req) {
        String date = date(o);
        return date.compareTo(String.valueOf(req.get("1022"))) >= 0 && date.compareTo(String.valueOf(req.get("1023"))) <= 0;
    }

    /** 11136: orders of the days 1022 to 1023, earlier ones from the data file. */
    static byte[] history(Map<String, Object> acc, TradeServer.Reply r, Map<String, String> req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : StandInServer.list(acc, "history")) {
            if (inRange(o, req)) {
                rows.add(o);
            }
        }
        for (Map<String, Object> o : orders(acc)) {
            if (inRange(o, req)) {
                rows.add(o);
            }
        }
        for (Map<String, Object> o : page(r, req, rows)) {
            orderRow(r, o);
        }
        return r.bytes();
    }

    /** 11140: today's fills; 11142 (history) those of the days 1022 to 1023, earlier ones from the data file. */
    static byte[] fills(Map<String, Object> acc, TradeServer.Reply r, Map<String, String> req, boolean history) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Map<String, Object>> all = new ArrayList<>(history ? StandInServer.list(acc, "history") : new ArrayList<>());
        all.addAll(orders(acc));
        for (Map<String, Object> o : all) {
            if ("filled".equals(s(o, "state")) && (!history || inRange(o, req))) {
                rows.add(o);
            }
        }
        for (Map<String, Object> o : page(r, req, rows)) {
            r.row("1042", s(o, "contract"), "1036", s(o, "code"), "1037", s(o, "name"), "1026", s(o, "bs"),
                    "1047", s(o, "qty"), "1048", s(o, "fillPrice"), "1045", date(o), "1046", s(o, "time"),
                    "1019", s(o, "holder"));
        }
        return r.bytes();
    }

    /**
     * 11150 money flow and 11164 statement: the cash moved by the fills and bank transfers of the days 1022 to 1023,
     * each with the cash left after it (counted back from the cash now).
     */
    static byte[] moneyFlow(Map<String, Object> acc, TradeServer.Reply r, Map<String, String> req) {
        List<Map<String, Object>> fills = new ArrayList<>(StandInServer.list(acc, "history"));
        fills.addAll(orders(acc));
        fills.removeIf(o -> !"filled".equals(s(o, "state")));
        fills.addAll(StandInServer.list(acc, "transfers"));
        fills.sort((a, b) -> (date(a) + s(a, "time")).compareTo(date(b) + s(b, "time")));
        List<String[]> rows = new ArrayList<>();
        BigDecimal left = cash(acc);
        for (int i = fills.size() - 1; i >= 0; i--) {
            Map<String, Object> o = fills.get(i);
            boolean buy = "0".equals(s(o, "bs"));
            boolean transfer = o.containsKey("flow");
            BigDecimal amount = transfer ? TradeServer.dec(o.get("flow")).abs()
                    : TradeServer.dec(o.get("fillPrice")).multiply(new BigDecimal(s(o, "qty")));
            BigDecimal flow = transfer ? TradeServer.dec(o.get("flow")) : buy ? amount.negate() : amount;
            if (inRange(o, req)) {
                rows.add(0, new String[] {"1045", date(o), "1046", s(o, "time"), "1083", transfer ? s(o, "kind") : buy ? "证券买入" : "证券卖出",
                        "1311", "人民币", "1080", flow.toPlainString(), "1081", left.toPlainString(),
                        "1077", left.toPlainString(), "1036", s(o, "code"), "1037", s(o, "name"), "1048", s(o, "fillPrice"),
                        "1047", s(o, "qty"), "1049", amount.toPlainString(), "1076", "0.00", "1070", "0.00", "1067", "0.00",
                        "1345", "0.00"});
            }
            left = left.subtract(flow);
        }
        for (String[] row : page(r, req, rows)) {
            r.row(row);
        }
        return r.bytes();
    }

    /**
     * 11122: moves the amount 1080 from the bank into the account (1026 0) or out of its available
     * cash to the bank (1026 1); the money flow lists it. Reply 1077, the cash after.
     */
    @SuppressWarnings("unchecked")
    static byte[] transfer(Map<String, Object> acc, TradeServer.Reply r, Map<String, String> req) {
        BigDecimal amount;
        try {
            amount = TradeServer.dec(req.get("1080").trim());
        } catch (RuntimeException e) {
            throw new Refused("amount");
        }
        boolean out = "1".equals(req.get("1026"));
        if (amount.signum() <= 0) {
            throw new Refused("amount");
        }
        if (out && cash(acc).subtract(frozen(acc)).compareTo(amount) < 0) {
            throw new Refused("cash");
        }
        BigDecimal flow = out ? amount.negate() : amount;
        acc.put("cash", cash(acc).add(flow).toPlainString());
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("kind", out ? "证券转银行" : "银行转证券");
        t.put("flow", flow.toPlainString());
        t.put("date", TradeServer.today());
        t.put("time", TradeServer.now());
        ((List<Map<String, Object>>) acc.computeIfAbsent("transfers", k -> new ArrayList<Map<String, Object>>())).add(t);
        r.row("1077", cash(acc).toPlainString());
        return r.bytes();
    }

    /** 11148: the IPO results of the days 1022 to 1023: shares won (LuckyTable_history), numbers given (LuckyTable). */
    static byte[] lucky(Map<String, Object> acc, TradeServer.Reply r, Map<String, String> req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : StandInServer.list(acc, "lucky")) {
            if (inRange(o, req)) {
                rows.add(o);
            }
        }
        for (Map<String, Object> o : page(r, req, rows)) {
            r.row("1037", s(o, "name"), "1047", s(o, "qty"), "1048", s(o, "price"), "1026", "0",
                    "1045", date(o), "1046", s(o, "time"), "1036", s(o, "code"),
                    "1057", s(o, "first"), "1058", s(o, "numbers"), "1056", date(o));
        }
        return r.bytes();
    }

    /**
     * 11102: the stock 1036, {1036, 1037 name, 1181 price, 1003 market: 1 Shanghai, 2 Shenzhen, 1021
     * the holder type of its market: 3 Shanghai A, 2 Shenzhen A, 1178 the shares one unit exercises: 1}.
     */
    static byte[] stockInfo(Map<String, Object> data, TradeServer.Reply r, Map<String, String> req) {
        Map<String, Object> q = stock(data, req.get("1036"));
        boolean shanghai = s(q, "code").startsWith("6");
        r.row("1036", s(q, "code"), "1037", s(q, "name"), "1181", TradeServer.dec(q.get("price")).toPlainString(),
                "1003", shanghai ? "1" : "2", "1021", shanghai ? "3" : "2", "1178", "1");
        return r.bytes();
    }

    private static Map<String, Object> holding(Map<String, Object> acc, String code) {
        return TradeServer.find(StandInServer.list(acc, "holdings"), "code", code);
    }

    /**
     * 12020: an order of the holder 1019 (type 1021) for 1036, price 1041, quantity 1040, 1026 0 buy
     * 1 sell. A buy needs the cash, a sell the free shares. It fills at once at the stock's price
     * when it crosses it, else stays open. Reply 1042, the contract number.
     */
    @SuppressWarnings("unchecked")
    static byte[] order(Map<String, Object> data, Map<String, Object> acc, TradeServer.Reply r, Map<String, String> req) {
        Map<String, Object> q = stock(data, req.get("1036"));
        long qty;
        BigDecimal price;
        try {
            qty = Long.parseLong(req.get("1040").trim());
            price = TradeServer.dec(req.get("1041").trim());
        } catch (RuntimeException e) {
            throw new Refused("quantity");
        }
        // Any positive quantity and price pass here. On the Shanghai and Shenzhen A-share markets
        // a buy must be in lots of 100 shares and the price must stay within the day's limit; this
        // stub checks neither.
        if (qty <= 0 || price.signum() <= 0) {
            throw new Refused("quantity");
        }
        boolean buy = !"1".equals(req.get("1026"));
        BigDecimal market = TradeServer.dec(q.get("price"));
        Map<String, Object> h = holding(acc, s(q, "code"));
        if (buy && cash(acc).subtract(frozen(acc)).compareTo(price.multiply(BigDecimal.valueOf(qty))) < 0) {
            throw new Refused("cash");
        }
        // Shares bought today already count as free to sell in this stub. Under the A-share
        // market's T+1 rule they can be sold only from the next trading day.
        if (!buy && (h == null || Long.parseLong(s(h, "qty")) - selling(acc, s(q, "code")) < qty)) {
            throw new Refused("holding");
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("contract", TradeServer.nextContract());
        o.put("code", s(q, "code"));
        o.put("name", s(q, "name"));
        o.put("bs", buy ? "0" : "1");
        o.put("qty", String.valueOf(qty));
        o.put("price", price.toPlainString());
        o.put("holder", req.get("1019"));
        o.put("type", req.get("1021"));
        o.put("date", TradeServer.today());
        o.put("time", TradeServer.now());
        o.put("state", "open");
        orders(acc).add(o);
        // The whole quantity fills at once, at the stock's one fixed price, as soon as the limit
        // crosses it. A real exchange matches the order against other orders, so it may fill in
        // part, later, or at a different price.
        if (buy ? price.compareTo(market) >= 0 : price.compareTo(market) <= 0) {
            o.put("state", "filled");
            o.put("fillPrice", market.toPlainString());
            BigDecimal amount = market.multiply(BigDecimal.valueOf(qty));
            // Cash moves by exactly the price times the quantity. Real trades also pay commission,
            // and A-share sells pay stamp duty; this stub charges neither.
            acc.put("cash", (buy ? cash(acc).subtract(amount) : cash(acc).add(amount)).toPlainString());
            if (h == null) {
                h = new LinkedHashMap<>();
                h.put("code", s(q, "code"));
                h.put("holder", req.get("1019"));
                h.put("type", req.get("1021"));
                h.put("qty", 0L);
                h.put("cost", market.toPlainString());
                ((List<Map<String, Object>>) acc.computeIfAbsent("holdings", k -> new ArrayList<Map<String, Object>>())).add(h);
            }
            long held = Long.parseLong(s(h, "qty"));
            long now = buy ? held + qty : held - qty;
            if (buy) {
                h.put("cost", TradeServer.dec(h.get("cost")).multiply(BigDecimal.valueOf(held)).add(amount)
                        .divide(BigDecimal.valueOf(now), 2, java.math.RoundingMode.HALF_UP).toPlainString());
            }
            if (now == 0) {
                StandInServer.list(acc, "holdings").remove(h);
            } else {
                h.put("qty", now);
            }
        }
        r.row("1042", s(o, "contract"));
        return r.bytes();
    }

    /** 12022: cancels the open order 1042; it leaves today's orders and frees its cash or shares. */
    static byte[] cancel(Map<String, Object> acc, TradeServer.Reply r, Map<String, String> req) {
        Map<String, Object> o = TradeServer.find(orders(acc), "contract", String.valueOf(req.get("1042")));
        if (o == null || !"open".equals(s(o, "state"))) {
            throw new Refused("cancel");
        }
        orders(acc).remove(o);
        r.row("1042", s(o, "contract"));
        return r.bytes();
    }
}
