// Stand-in answers for the price warnings (MessageWarnScreen, AddWarningScreen, WarningService):
// 3001 with its sub-commands, each user's warning sets (data "warn": "sets" by user, kept here as
// they are added, edited and deleted), the warnings that trigger against the data file's prices,
// the public messages, and the own-stock news POST (903).
package stubs.server;

import static stubs.server.StandInServer.list;
import static stubs.server.StandInServer.map;
import static stubs.server.StandInServer.num;
import static stubs.server.StandInServer.str;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WarnCodes {
    // user -> warning sets (id, code, the five conditions, flags), seeded from "warn"."sets"
    private static final Map<String, List<Map<String, Object>>> sets = new LinkedHashMap<>();
    private static Map<String, Object> seededFrom;
    private static int lastId;

    private WarnCodes() {
    }

    private static float flt(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? -1 : ((Number) v).floatValue();
    }

    /** The sets of one user; the seeded ones are copied in the first time (again after a reload). */
    private static List<Map<String, Object>> setsOf(Map<String, Object> data, String user) {
        if (seededFrom != data) {
            seededFrom = data;
            sets.clear();
            lastId = 0;
            Map<String, Object> seeded = map(map(data, "warn"), "sets");
            for (String u : seeded.keySet()) {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> s : list(seeded, u)) {
                    l.add(new LinkedHashMap<>(s));
                    lastId = Math.max(lastId, (int) num(s, "id"));
                }
                sets.put(u, l);
            }
        }
        return sets.computeIfAbsent(user, k -> new ArrayList<Map<String, Object>>());
    }

    /**
     * 3001 {B kind, inner packet: H id, H 0, H len, I session, body}. Every body starts with
     * S user, S password, S phone, S user id, S device, B 19, S version; the user (else the
     * device) names the warning sets. Replies: B 2 and the inner packet of the same id, or B 3
     * and one 304 packet per triggered warning, or B 0 when a heartbeat has nothing to report.
     */
    static synchronized byte[] r3001(Map<String, Object> data, Map<String, Map<String, Object>> securities,
            StandInServer.In in) {
        in.u8();
        int cmd = in.u16();
        in.u16();
        in.u16();
        int session = in.i32();
        String title = in.str();
        in.str();
        in.str();
        in.str();
        String device = in.str();
        in.u8();
        in.str();
        List<Map<String, Object>> mine = setsOf(data, title.isEmpty() ? device : title);
        Map<String, Object> warn = map(data, "warn");
        StandInServer.Out o = new StandInServer.Out();
        switch (cmd) {
            case 300: // new set {S code, conditions}: B 0, I id
            case 308: { // edit {I id, S code, conditions}: B 0
                int id = cmd == 308 ? in.i32() : ++lastId;
                Map<String, Object> s = conditions(in, id);
                if (!securities.containsKey(str(s, "code"))) {
                    o.b(1);
                    o.str("no such stock " + str(s, "code"));
                    break;
                }
                mine.removeIf(old -> num(old, "id") == id);
                mine.add(s);
                o.b(0);
                if (cmd == 300) {
                    o.i(id);
                }
                break;
            }
            case 301: { // delete {H n, n x I id}: B 0
                int n = in.u16();
                for (int i = 0; i < n; i++) {
                    int id = in.i32();
                    mine.removeIf(s -> num(s, "id") == id);
                }
                o.b(0);
                break;
            }
            case 302: { // history {H begin, H count}: H total, H n, n x (I type 0, S code, S name, S text)
                List<Map<String, Object>> fired = triggered(mine, securities);
                List<Map<String, Object>> page = StandInServer.slice(fired, in.u16(), in.u16());
                o.h(fired.size());
                o.h(page.size());
                for (Map<String, Object> s : page) {
                    o.i(0);
                    o.str(str(s, "code"));
                    o.str(str(securities.get(str(s, "code")), "name"));
                    o.str(str(s, "text"));
                }
                break;
            }
            case 305: { // heartbeat {I last warning id}: the sets triggered since that id
                int last = in.i32();
                StandInServer.Out w = new StandInServer.Out();
                for (Map<String, Object> s : triggered(mine, securities)) {
                    if (num(s, "id") > last) {
                        StandInServer.Out b = new StandInServer.Out();
                        b.i((int) num(s, "id"));
                        b.str(str(s, "code"));
                        b.str(str(securities.get(str(s, "code")), "name"));
                        b.str(str(s, "text"));
                        packet(w, 304, session, b.bytes());
                    }
                }
                byte[] fired = w.bytes();
                o.b(fired.length == 0 ? 0 : 3);
                o.raw(fired);
                return o.bytes();
            }
            case 307: { // list: B 0, H n, n x set
                o.b(0);
                o.h(mine.size());
                for (Map<String, Object> s : mine) {
                    Map<String, Object> q = securities.get(str(s, "code"));
                    o.i((int) num(s, "id"));
                    o.str(str(s, "code"));
                    o.str(str(q, "name"));
                    o.i(Float.floatToIntBits(flt(s, "upper")));
                    o.i(Float.floatToIntBits(flt(s, "lower")));
                    o.i(Float.floatToIntBits(flt(s, "rise")));
                    o.b((int) num(s, "flash"));
                    o.i(Float.floatToIntBits(flt(s, "fall")));
                    o.b((int) num(s, "flash"));
                    o.i(Float.floatToIntBits(flt(s, "turnover")));
                    o.b((int) num(s, "flash"));
                    o.b((int) num(s, "notify"));
                    o.b((int) num(q, "decimals"));
                }
                break;
            }
            case 312: { // public messages {H begin, H count}: H total, H n, n x (I id, B type, S url, S title)
                List<Map<String, Object>> all = list(warn, "public");
                List<Map<String, Object>> page = StandInServer.slice(all, in.u16(), in.u16());
                o.h(all.size());
                if (all.isEmpty()) {
                    o.str("");
                    break;
                }
                o.h(page.size());
                for (Map<String, Object> m : page) {
                    o.i((int) num(m, "id"));
                    o.b((int) num(m, "type"));
                    o.str(str(m, "url"));
                    o.str(str(m, "title"));
                }
                break;
            }
            case 315: // own stocks handed over
                o.b(0);
                break;
            case 317: { // sync {H n, n x (B kind, I last id, B 0)}: B 0, H n, public messages (kind 2) after the id
                int n = in.u16();
                long lastPublic = Long.MAX_VALUE;
                for (int i = 0; i < n; i++) {
                    int kind = in.u8();
                    int id = in.i32();
                    in.u8();
                    if (kind == 2) {
                        lastPublic = id;
                    }
                }
                List<Map<String, Object>> fresh = new ArrayList<>();
                for (Map<String, Object> m : list(warn, "public")) {
                    if (num(m, "id") > lastPublic) {
                        fresh.add(m);
                    }
                }
                o.b(0);
                o.h(fresh.size());
                for (Map<String, Object> m : fresh) {
                    o.b(2);
                    o.b((int) num(m, "type"));
                    o.i((int) num(m, "id"));
                    o.str("");
                    o.str("");
                    o.str(str(m, "url"));
                    o.str(str(m, "title"));
                }
                break;
            }
            case 318: // message count: B 0, B 0, B count of public messages
                o.b(0);
                o.b(0);
                o.b(Math.min(127, list(warn, "public").size()));
                break;
            default:
                return null;
        }
        StandInServer.Out r = new StandInServer.Out();
        r.b(2);
        packet(r, cmd, session, o.bytes());
        return r.bytes();
    }

    /** An inner packet as util/Packet writes it: H id, H 0, H length, I session, body. */
    private static void packet(StandInServer.Out o, int id, int session, byte[] body) {
        o.h(id);
        o.h(0);
        o.h(body.length);
        o.i(session);
        o.raw(body);
    }

    /** S code, F upper, F lower, F rise, B flash, F fall, B flash, F turnover, B flash, B notify (-1: not set). */
    private static Map<String, Object> conditions(StandInServer.In in, int id) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", (long) id);
        s.put("code", in.str());
        s.put("upper", (double) Float.intBitsToFloat(in.i32()));
        s.put("lower", (double) Float.intBitsToFloat(in.i32()));
        s.put("rise", (double) Float.intBitsToFloat(in.i32()));
        s.put("flash", (long) in.u8());
        s.put("fall", (double) Float.intBitsToFloat(in.i32()));
        in.u8();
        s.put("turnover", (double) Float.intBitsToFloat(in.i32()));
        in.u8();
        s.put("notify", (long) in.u8());
        return s;
    }

    /**
     * The sets one of whose conditions holds against the stock's prices (last against upper and
     * lower price, change against rise and fall in %, turnover in %), each with "text" naming it.
     */
    private static List<Map<String, Object>> triggered(List<Map<String, Object>> mine,
            Map<String, Map<String, Object>> securities) {
        List<Map<String, Object>> fired = new ArrayList<>();
        for (Map<String, Object> s : mine) {
            Map<String, Object> q = securities.get(str(s, "code"));
            if (q == null) {
                continue;
            }
            double scale = Math.pow(10, num(q, "decimals"));
            double last = num(q, "last") / scale;
            double prev = num(q, "prev") / scale;
            double rate = prev == 0 ? 0 : (last - prev) * 100 / prev;
            double turnover = num(q, "floatShares") == 0 ? 0 : num(q, "volume") * 100.0 * 100 / num(q, "floatShares");
            String text = null;
            if (flt(s, "upper") >= 0 && last >= flt(s, "upper")) {
                text = "股价上涨到" + fmt(last) + "，高于" + fmt(flt(s, "upper"));
            } else if (flt(s, "lower") >= 0 && last <= flt(s, "lower")) {
                text = "股价下跌到" + fmt(last) + "，低于" + fmt(flt(s, "lower"));
            } else if (flt(s, "rise") >= 0 && rate >= flt(s, "rise")) {
                text = "日涨幅" + fmt(rate) + "%，超过" + fmt(flt(s, "rise")) + "%";
            } else if (flt(s, "fall") >= 0 && -rate >= flt(s, "fall")) {
                text = "日跌幅" + fmt(-rate) + "%，超过" + fmt(flt(s, "fall")) + "%";
            } else if (flt(s, "turnover") >= 0 && turnover >= flt(s, "turnover")) {
                text = "换手率" + fmt(turnover) + "%，超过" + fmt(flt(s, "turnover")) + "%";
            }
            if (text != null) {
                Map<String, Object> f = new LinkedHashMap<>(s);
                f.put("text", text);
                fired.add(f);
            }
        }
        return fired;
    }

    private static String fmt(double v) {
        return String.format("%.2f", v);
    }

    /**
     * 903 own-stock news, POST "objs=code,code": [{"data":{"dataXxdl":[{otime, stockCode,
     * stockName, title, url}]}}] of the news in "warn"."stockNews" about those codes.
     */
    static Object ownStockNews(Map<String, Object> data, Map<String, Map<String, Object>> securities, byte[] body,
            String base) {
        String objs = new String(body, StandardCharsets.UTF_8);
        List<String> codes = java.util.Arrays.asList(objs.substring(objs.indexOf('=') + 1).split(","));
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> n : list(map(data, "warn"), "stockNews")) {
            if (codes.contains(str(n, "code"))) {
                items.add(Json.obj("otime", str(n, "otime"), "stockCode", str(n, "code"),
                        "stockName", str(securities.get(str(n, "code")), "name"), "title", str(n, "title"),
                        "url", base + "/wap/data/news/detail/" + str(n, "id") + ".json"));
            }
        }
        return Json.arr(Json.obj("data", Json.obj("dataXxdl", items)));
    }
}
