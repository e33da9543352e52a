// Stand-in for the brokers' trade server (part of TradeServer): the open-end fund functions, each
// computed from trade.json's funds and the account's fund accounts, shares and fund orders. Paged
// as TradeCodes pages (1206, 1277, 1289).
package stubs.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FundCodes {
    private FundCodes() {
    }

    private static String s(Map<String, Object> m, String key) {
        return StandInServer.str(m, key);
    }

    private static Map<String, Object> fund(Map<String, Object> data, String code) {
        Map<String, Object> f = TradeServer.find(StandInServer.list(data, "funds"), "code", code);
        if (f == null) {
            throw new TradeCodes.Refused("fund");
        }
        return f;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> orders(Map<String, Object> acc) {
        return (List<Map<String, Object>>) acc.computeIfAbsent("fundOrders", k -> new ArrayList<Map<String, Object>>());
    }

    /** Cash held by the fund orders, until the fund confirms them. */
    static BigDecimal frozen(Map<String, Object> acc) {
        BigDecimal f = BigDecimal.ZERO;
        for (Map<String, Object> o : orders(acc)) {
            f = f.add(TradeServer.dec(o.get("amount")));
        }
        return f;
    }

    /** 11916: the funds, or the fund 1090 when given. */
    static byte[] funds(Map<String, Object> data, TradeServer.Reply r, Map<String, String> req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> f : StandInServer.list(data, "funds")) {
            if (req.get("1090") == null || req.get("1090").isEmpty() || req.get("1090").equals(s(f, "code"))) {
                rows.add(f);
            }
        }
        for (Map<String, Object> f : TradeCodes.page(r, req, rows)) {
            r.row("1090", s(f, "code"), "1091", s(f, "name"), "1123", s(f, "state"), "1323", s(f, "risk"),
                    "1094", s(f, "nav"), "1089", s(f, "company"), "1286", s(f, "method"), "1259", s(f, "total"));
        }
        return r.bytes();
    }

    /** 11906: the account's fund shares, valued at the fund's net value. */
    static byte[] holdings(Map<String, Object> data, Map<String, Object> acc, TradeServer.Reply r, Map<String, String> req) {
        for (Map<String, Object> h : TradeCodes.page(r, req, holdings(acc))) {
            Map<String, Object> f = fund(data, s(h, "code"));
            BigDecimal shares = TradeServer.dec(h.get("shares"));
            r.row("1090", s(f, "code"), "1091", s(f, "name"), "1092", shares.toPlainString(), "1098", shares.toPlainString(),
                    "1065", shares.multiply(new BigDecimal(s(f, "nav"))).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(),
                    "1123", s(f, "state"));
        }
        return r.bytes();
    }

    /** 11926: the account's fund accounts. */
    static byte[] accounts(Map<String, Object> acc, TradeServer.Reply r, Map<String, String> req) {
        for (Map<String, Object> a : TradeCodes.page(r, req, StandInServer.list(acc, "fundAccounts"))) {
            r.row("1089", s(a, "company"), "1114", s(a, "account"), "1020", s(a, "name"), "1288", s(a, "date"));
        }
        return r.bytes();
    }

    /**
     * 11900: a subscription (1026 0) or purchase (1026 1) of the fund 1090 for the amount 1093, out
     * of the available cash; the amount stays frozen while the order waits for the fund. Reply 1042.
     * With a shareholder account (1019) it is a listed fund's order, 场内认购 or 场内申购.
     */
    static byte[] order(Map<String, Object> data, Map<String, Object> acc, TradeServer.Reply r, Map<String, String> req) {
        Map<String, Object> f = fund(data, req.get("1090"));
        BigDecimal amount;
        try {
            amount = TradeServer.dec(req.get("1093").trim());
        } catch (RuntimeException e) {
            throw new TradeCodes.Refused("quantity");
        }
        if (amount.signum() <= 0) {
            throw new TradeCodes.Refused("quantity");
        }
        if (TradeServer.dec(acc.get("cash")).subtract(TradeCodes.frozen(acc)).compareTo(amount) < 0) {
            throw new TradeCodes.Refused("cash");
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("contract", TradeServer.nextContract());
        o.put("code", s(f, "code"));
        o.put("amount", amount.toPlainString());
        o.put("kind", listed(req) + ("1".equals(req.get("1026")) ? "申购" : "认购"));
        o.put("date", TradeServer.today());
        orders(acc).add(o);
        r.row("1042", s(o, "contract"));
        return r.bytes();
    }

    /** 11908: the fund orders of the days 1022 to 1023. */
    static byte[] orders(Map<String, Object> data, Map<String, Object> acc, TradeServer.Reply r, Map<String, String> req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : orders(acc)) {
            if (TradeCodes.inRange(o, req)) {
                rows.add(o);
            }
        }
        for (Map<String, Object> o : TradeCodes.page(r, req, rows)) {
            r.row("1042", s(o, "contract"), "1090", s(o, "code"), "1091", s(fund(data, s(o, "code")), "name"),
                    "1043", "已报", "1111", o.containsKey("shares") ? s(o, "shares") : "0.00", "1093", s(o, "amount"), "1283", s(o, "kind"), "1038", s(o, "date"));
        }
        return r.bytes();
    }

    /** 11912: the confirmed fund trades of the days 1022 to 1023 (the data file's; today's wait for confirmation). */
    static byte[] fills(Map<String, Object> data, Map<String, Object> acc, TradeServer.Reply r, Map<String, String> req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : StandInServer.list(acc, "fundHistory")) {
            if (TradeCodes.inRange(o, req)) {
                rows.add(o);
            }
        }
        for (Map<String, Object> o : TradeCodes.page(r, req, rows)) {
            r.row("1090", s(o, "code"), "1091", s(fund(data, s(o, "code")), "name"), "1045", TradeCodes.date(o),
                    "1112", s(o, "shares"), "1027", s(o, "kind"), "1287", TradeCodes.date(o));
        }
        return r.bytes();
    }

    /** 11902: cancels the fund order 1042 of the fund 1090, which frees its amount or gives its shares back; 1208 says so. */
    static byte[] cancel(Map<String, Object> acc, TradeServer.Reply r, Map<String, String> req) {
        Map<String, Object> o = TradeServer.find(orders(acc), "contract", String.valueOf(req.get("1042")));
        if (o == null || !s(o, "code").equals(req.get("1090"))) {
            throw new TradeCodes.Refused("cancel");
        }
        orders(acc).remove(o);
        if (o.containsKey("shares")) {
            addShares(acc, s(o, "code"), TradeServer.dec(o.get("shares")));
        }
        r.row("1042", s(o, "contract"), "1208", TradeServer.message("cancelled"));
        return r.bytes();
    }

    private static String listed(Map<String, String> req) {
        return req.get("1019") == null || req.get("1019").isEmpty() ? "" : "场内";
    }

    private static BigDecimal positive(String value, String refusal) {
        try {
            BigDecimal v = TradeServer.dec(value.trim());
            if (v.signum() > 0) {
                return v;
            }
        } catch (RuntimeException e) {
            // refused below
        }
        throw new TradeCodes.Refused(refusal);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> holdings(Map<String, Object> acc) {
        return (List<Map<String, Object>>) acc.computeIfAbsent("fundHoldings", k -> new ArrayList<Map<String, Object>>());
    }

    /** The shares 1092 of the request, refused with "shares" when the fund's holding has fewer. */
    private static BigDecimal shares(Map<String, Object> acc, String code, Map<String, String> req) {
        BigDecimal shares = positive(String.valueOf(req.get("1092")), "quantity");
        Map<String, Object> h = TradeServer.find(holdings(acc), "code", code);
        if (h == null || TradeServer.dec(h.get("shares")).compareTo(shares) < 0) {
            throw new TradeCodes.Refused("shares");
        }
        return shares;
    }

    /** Adds shares (negative: takes them off) to the fund's holding; a holding left with none goes. */
    private static void addShares(Map<String, Object> acc, String code, BigDecimal shares) {
        Map<String, Object> h = TradeServer.find(holdings(acc), "code", code);
        if (h == null) {
            h = new LinkedHashMap<>();
            h.put("code", code);
            h.put("shares", "0.00");
            holdings(acc).add(h);
        }
        BigDecimal now = TradeServer.dec(h.get("shares")).add(shares);
        h.put("shares", now.toPlainString());
        if (now.signum() == 0) {
            holdings(acc).remove(h);
        }
    }

    /**
     * 11904: redeems the shares 1092 of the fund 1090, taken off the holding at once; the order
     * waits for the fund in the fund orders (赎回, or 场内赎回 with a shareholder account 1019). Reply 1042.
     */
    static byte[] redeem(Map<String, Object> data, Map<String, Object> acc, TradeServer.Reply r, Map<String, String> req) {
        Map<String, Object> f = fund(data, req.get("1090"));
        BigDecimal shares = shares(acc, s(f, "code"), req);
        addShares(acc, s(f, "code"), shares.negate());
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("contract", TradeServer.nextContract());
        o.put("code", s(f, "code"));
        o.put("amount", "0.00");
        o.put("shares", shares.toPlainString());
        o.put("kind", listed(req) + "赎回");
        o.put("date", TradeServer.today());
        orders(acc).add(o);
        r.row("1042", s(o, "contract"));
        return r.bytes();
    }

    /**
     * 11914: converts the shares 1092 of the fund 1090 into the fund 1096: their value at the first
     * fund's net value buys the second's shares at its own. Reply 1042 and 1092, the shares got.
     */
    static byte[] convert(Map<String, Object> data, Map<String, Object> acc, TradeServer.Reply r, Map<String, String> req) {
        Map<String, Object> from = fund(data, req.get("1090"));
        Map<String, Object> into = fund(data, req.get("1096"));
        BigDecimal shares = shares(acc, s(from, "code"), req);
        BigDecimal got = shares.multiply(new BigDecimal(s(from, "nav")))
                .divide(new BigDecimal(s(into, "nav")), 2, java.math.RoundingMode.DOWN);
        addShares(acc, s(from, "code"), shares.negate());
        addShares(acc, s(into, "code"), got);
        r.row("1042", TradeServer.nextContract(), "1092", got.toPlainString());
        return r.bytes();
    }

    /** 11920: keeps the dividend mode 1095 (0 现金红利, 1 红利再投资) of the held fund 1090 and answers with it. */
    static byte[] dividend(Map<String, Object> data, Map<String, Object> acc, TradeServer.Reply r, Map<String, String> req) {
        Map<String, Object> f = fund(data, req.get("1090"));
        Map<String, Object> h = TradeServer.find(holdings(acc), "code", s(f, "code"));
        if (h == null) {
            throw new TradeCodes.Refused("shares");
        }
        h.put("dividend", "1".equals(req.get("1095")) ? "1" : "0");
        r.row("1090", s(f, "code"), "1091", s(f, "name"), "1095", s(h, "dividend"));
        return r.bytes();
    }
}
