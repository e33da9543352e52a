// Stand-in for the quote, news and ad servers of com.android.dazhihui.classic, which can't be had
// here. One port on 127.0.0.1 takes both ways the app sends: raw quote packets on a socket
// (SocketManager; they start with '{') and HTTP (quote packets POSTed to "/", JSON GETs by path,
// the SSP ad POST, images). Every answer is computed from the data file market.json (stubs/data);
// no reply bytes are canned. Rights: the login reply grants nothing paid unless a test calls grant.
// Usage: int port = StandInServer.start(); System.setProperty("dzh.server", "127.0.0.1:" + port);
// ... StandInServer.stop(). Or run main([port]).
package stubs.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public final class StandInServer {
    private static ServerSocket listener;
    private static int port;
    static Map<String, Object> data;
    static final Map<String, Map<String, Object>> securities = new LinkedHashMap<>();
    private static final Set<Socket> open = Collections.synchronizedSet(new HashSet<Socket>());
    // granted rights: bit of the 2936 limits -> expiry date yyyymmdd; vip selects login sign 0
    private static final TreeMap<Integer, Integer> rights = new TreeMap<>();
    private static boolean vip;

    private StandInServer() {
    }

    /**
     * Starts on 127.0.0.1 and returns the port; while running, later calls return the same port.
     * Without a wanted port it takes the port of an earlier start if that is free (the app reads
     * dzh.server once), else a free one.
     */
    public static int start() throws IOException {
        return start(0);
    }

    public static synchronized int start(int wantedPort) throws IOException {
        if (listener != null) {
            return port;
        }
        load();
        int tryPort = wantedPort != 0 ? wantedPort : port;
        ServerSocket bound;
        try {
            bound = new ServerSocket(tryPort, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            if (wantedPort != 0 || tryPort == 0) {
                throw e;
            }
            bound = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        }
        final ServerSocket ss = bound;
        listener = ss;
        port = ss.getLocalPort();
        TradeServer.start(port + 1); // the trade server, where NetConfig.setTradeAddress points
        Thread t = new Thread(() -> {
            while (!ss.isClosed()) {
                try {
                    final Socket s = ss.accept();
                    open.add(s);
                    Thread c = new Thread(() -> serve(s), "stand-in-conn");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in-server");
        t.setDaemon(true);
        t.start();
        return port;
    }

    /** Closes the port and every open connection, and takes back all grants. */
    public static synchronized void stop() {
        close(listener);
        listener = null;
        synchronized (open) {
            open.forEach(StandInServer::close);
            open.clear();
        }
        revokeAll();
    }

    private static void close(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    public static synchronized int port() {
        return port;
    }

    /** Grants right bit {@code right} (of the 2936 limits) until {@code untilDate} (yyyymmdd). */
    public static synchronized void grant(int right, int untilDate) {
        rights.put(right, untilDate);
    }

    /** Makes the next login reply say VIP (sign 0) instead of plain success (sign 10). */
    public static synchronized void grantVip() {
        vip = true;
    }

    public static synchronized void revokeAll() {
        rights.clear();
        vip = false;
    }

    public static void main(String[] args) throws Exception {
        int p = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server on 127.0.0.1:" + p + " (run the app with -Ddzh.server=127.0.0.1:" + p + ")");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ data

    /** market.json from -Ddzh.data, else the class path, else stubs/data/ under the working directory. */
    @SuppressWarnings("unchecked")
    private static void load() throws IOException {
        String path = System.getProperty("dzh.data");
        InputStream in = path != null ? new FileInputStream(path) : StandInServer.class.getResourceAsStream("/market.json");
        if (in == null) {
            in = new FileInputStream(new File("stubs/data/market.json"));
        }
        try (InputStream i = in) {
            data = (Map<String, Object>) Json.parse(new String(i.readAllBytes(), StandardCharsets.UTF_8));
        }
        securities.clear();
        for (Map<String, Object> q : list(data, "indices")) {
            q.putIfAbsent("type", 0L);
            securities.put(str(q, "code"), q);
        }
        List<Map<String, Object>> stocks = new ArrayList<>(list(data, "stocks"));
        stocks.addAll(list(data, "marketStocks"));
        for (Map<String, Object> q : stocks) {
            q.putIfAbsent("type", 1L);
            securities.put(str(q, "code"), q);
        }
    }

    /** The value under key, or the empty default when it is missing. */
    @SuppressWarnings("unchecked")
    static <T> T get(Map<String, Object> m, String key, T empty) {
        Object v = m.get(key);
        return v == null ? empty : (T) v;
    }

    static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        return get(m, key, new ArrayList<Map<String, Object>>());
    }

    static Map<String, Object> map(Map<String, Object> m, String key) {
        return get(m, key, new LinkedHashMap<String, Object>());
    }

    static List<Object> values(Map<String, Object> m, String key) {
        return get(m, key, new ArrayList<Object>());
    }

    static long num(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? 0 : ((Number) v).longValue();
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static long at(Object row, int i) {
        return ((Number) ((List<?>) row).get(i)).longValue();
    }

    /** Change of last against prev in hundredths of a percent. */
    static long rate(Map<String, Object> q) {
        long prev = num(q, "prev");
        return prev == 0 ? 0 : (num(q, "last") - prev) * 10000 / prev;
    }

    private static long amount10k(Map<String, Object> q) {
        return num(q, "amount") / 10000;
    }

    private static String base() {
        return "http://127.0.0.1:" + port;
    }

    // ------------------------------------------------------------------ connections

    private static void serve(Socket s) {
        try {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            in.mark(1);
            int first = in.read();
            in.reset();
            if (first == '{') {
                // socket path: one reply per request, in order (SocketManager matches them so)
                for (List<Sub> req; (req = readPacket(in)) != null;) {
                    out.write(answer(req));
                    out.flush();
                }
            } else if (first >= 0) {
                http(in, out);
            }
        } catch (IOException e) {
            // client went away or sent something unreadable
        } finally {
            open.remove(s);
            close(s);
        }
    }

    private static final class Sub {
        final int id;
        final byte[] payload;

        Sub(int id, byte[] payload) {
            this.id = id;
            this.payload = payload;
        }
    }

    /**
     * Reads one request as RequestPacket.encode writes it: '{', then sub-packets (id u16, attr u8,
     * 0, len u16, payload) separated by ':', then '}'. Returns null at end of stream.
     */
    private static List<Sub> readPacket(InputStream in) throws IOException {
        int c = in.read();
        if (c < 0) {
            return null;
        }
        if (c != '{') {
            throw new IOException("packet does not start with '{': " + c);
        }
        List<Sub> subs = new ArrayList<>();
        while (true) {
            int id = u16(in);
            in.read(); // attr: 2 for 2942/2944/2933/2951, 0x10 for 3000 carrying 104
            in.read();
            int len = u16(in);
            byte[] payload = in.readNBytes(len);
            if (payload.length < len) {
                throw new EOFException();
            }
            subs.add(new Sub(id, payload));
            int sep = in.read();
            if (sep == '}') {
                return subs;
            }
            if (sep != ':') {
                throw new IOException("bad separator " + sep);
            }
        }
    }

    private static int u16(InputStream in) throws IOException {
        int a = in.read();
        int b = in.read();
        if ((a | b) < 0) {
            throw new EOFException();
        }
        return a | b << 8;
    }

    /**
     * The reply as ResponsePacket.parse and SocketClient read it: '{', fields (id u16, attr u16,
     * len u16 or u32 when attr bit 8 is set, value) separated by ':', then '}'. 2942, 2944 and 2933 go
     * with attr 2, deflated as DataDecoder inflates them. Codes with no answer add no field; a
     * reply with none carries one empty field 0, which the app stores nowhere.
     */
    static byte[] answer(List<Sub> req) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write('{');
        int fields = 0;
        for (Sub sub : req) {
            if (sub.id == 2963 && sub.payload.length == 0 && req.stream().anyMatch(s -> s.id == 2963 && s.payload.length > 0)) {
                continue; // one field per id: StockListScreen's 2963 list goes before the clock
            }
            byte[] v;
            try {
                v = reply(sub.id, new In(sub.payload));
            } catch (RuntimeException e) {
                System.err.println("stand-in: cannot answer " + sub.id + ": " + e);
                v = null;
            }
            if (v == null) {
                continue;
            }
            int attr = 0;
            if (sub.id == 2942 || sub.id == 2944 || sub.id == 2933) {
                v = deflate(v);
                attr = 2;
            }
            if (fields++ > 0) {
                o.write(':');
            }
            field(o, sub.id, attr, v);
        }
        if (fields == 0) {
            field(o, 0, 0, new byte[0]);
        }
        o.write('}');
        return o.toByteArray();
    }

    private static void field(ByteArrayOutputStream o, int id, int attr, byte[] v) {
        Out f = new Out();
        boolean wide = v.length > 0xFFFF; // attr bit 8: a u32 length
        f.h(id);
        f.h(wide ? attr | 8 : attr);
        if (wide) {
            f.i(v.length);
        } else {
            f.h(v.length);
        }
        f.raw(v);
        byte[] b = f.bytes();
        o.write(b, 0, b.length);
    }

    private static byte[] deflate(byte[] plain) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(bo, new Deflater())) {
            d.write(plain);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bo.toByteArray();
    }

    // ------------------------------------------------------------------ quote codes

    private static byte[] reply(int id, In in) {
        switch (id) {
            case 1000: return r1000(in);
            case 2936: return r2936(in);
            case 2947: return r2947();
            case 2949: return r2949();
            case 2954: return r2954();
            case 3000: return r3000(in);
            case 2948: return r2948(in);
            case 2207: return r2207();
            case 2963: return in.atEnd() ? r2963() : MarketCodes.r2955(in);
            case 2955: return MarketCodes.r2955(in);
            case 2981: return MarketCodes.r2981();
            case 2938: return MarketCodes.r2938(in);
            case 2989: return MarketCodes.r2989();
            case 2939: return r2939(in);
            case 2940: return r2940(in);
            case 2942: return r2942(in);
            case 2944: return r2944(in);
            case 2941: return StockCodes.r2941(data, securities.get(in.str()), in);
            case 2206: return StockCodes.r2206(data, securities.get(in.str()));
            case 2933: return StockCodes.r2933(data, securities.get(in.str()));
            case 3001: return WarnCodes.r3001(data, securities, in);
            case 2943: return MineCodes.r2943(securities, in);
            case 3003: return MineCodes.r3003(in);
            case 2977: return r2977(in);
            case 2982: return r2982(in);
            case 2602: return NewsCodes.r2602(data, in);
            case 2950: return DecisionCodes.r2950(in);
            case 2951: return DecisionCodes.r2951(in);
            case 2959: return DecisionCodes.r2959(in);
            case 2960: return DecisionCodes.r2960(in);
            case 2962: return DecisionCodes.r2962(in);
            case 2300: return DecisionCodes.r2300(in);
            case 2301: return DecisionCodes.r2301(in);
            case 2310: return DecisionCodes.r2310(in);
            case 2311: return DecisionCodes.r2311(in);
            case 2312: return DecisionCodes.fundRows(in, "holdings");
            case 2313: return DecisionCodes.fundRows(in, "shares");
            case 2314: return DecisionCodes.fundRows(in, "holders");
            case 2315: return DecisionCodes.r2315(in);
            case 2903: return AccountCodes.r2903(in);
            case 2904: return AccountCodes.r2904(in);
            case 2910: return AccountCodes.r2910();
            case 2908: return AccountCodes.r2908(in);
            case 2953: return AccountCodes.r2953(in);
            default: return null; // 2925 key, 2946 session, 2952, 2602 and others: no field
        }
    }

    /** Version check: {S version, S systemId, S site, B vip} -> server list, notice, update info. */
    private static byte[] r1000(In in) {
        String version = in.str();
        Map<String, Object> v = map(data, "version");
        String latest = str(v, "latest");
        boolean update = !latest.isEmpty() && !latest.equals(version);
        Out o = new Out();
        o.strs(Collections.singletonList("127.0.0.1:" + port));
        o.strs(Collections.<String>emptyList());
        o.str(str(v, "notice"));
        o.str(update ? latest : version);
        o.str(str(v, "download"));
        o.raw(new byte[] {(byte) (update ? 1 : 0), 0, (byte) num(v, "check"), 0, 0, 0});
        if (update) {
            o.str(str(v, "update"));
        }
        return o.bytes();
    }

    /** Login {I userId, S phone, S user, S pwd} -> sign, key, limits, expiry dates of the granted rights. */
    private static byte[] r2936(In in) {
        int userId = in.i32();
        Out o = new Out();
        long limits = 0;
        List<Integer> dates = new ArrayList<>();
        synchronized (StandInServer.class) {
            o.b(vip ? 0 : 10);
            for (Map.Entry<Integer, Integer> e : rights.entrySet()) {
                limits |= 1L << e.getKey();
                dates.add(e.getValue());
            }
        }
        o.l(0x5354554200000000L | (userId & 0xFFFFFFFFL)); // session key: "STUB" and the user id
        o.l(limits);
        o.h(dates.size());
        for (int d : dates) {
            o.i(d);
        }
        return o.bytes();
    }

    /** Server texts: H n, n x (B index from 1, S text). */
    private static byte[] r2947() {
        List<Object> labels = values(data, "labels");
        Out o = new Out();
        o.h(labels.size());
        for (int i = 0; i < labels.size(); i++) {
            o.b(i + 1);
            o.str(String.valueOf(labels.get(i)));
        }
        return o.bytes();
    }

    /** Stock pond menus: H n, n x (S code, S name, H type, H m, m x (S code, S name, H type, B flag, I)). */
    private static byte[] r2949() {
        List<Map<String, Object>> menus = list(data, "pondMenus");
        Out o = new Out();
        o.h(menus.size());
        for (Map<String, Object> m : menus) {
            o.str(str(m, "code"));
            o.str(str(m, "name"));
            o.h((int) num(m, "type"));
            List<Map<String, Object>> children = list(m, "children");
            o.h(children.size());
            for (Map<String, Object> c : children) {
                o.str(str(c, "code"));
                o.str(str(c, "name"));
                o.h((int) num(c, "type"));
                o.b((int) num(c, "flag"));
                o.i(0);
            }
        }
        return o.bytes();
    }

    /** Notice: H 0, S text whose first line is the title (ContentDecoder reads it as UTF-8 text). */
    private static byte[] r2954() {
        Out o = new Out();
        o.h(0);
        o.str(str(data, "notice"));
        return o.bytes();
    }

    /** 3000 {B kind, inner packet 104 login record / 103 user actions}: echoes kind and the inner id, empty body. */
    private static byte[] r3000(In in) {
        int kind = in.u8();
        int inner = in.u16();
        Out o = new Out();
        o.b(kind);
        o.h(inner);
        o.ints(0);
        return o.bytes();
    }

    /** Phone check {B type, S phone}: type 1 -> S phone, I user id; otherwise (subscription) S "", I 0. */
    private static byte[] r2948(In in) {
        int type = in.u8();
        Out o = new Out();
        if (type == 1) {
            o.str(in.str());
            o.i((int) num(map(data, "user"), "userId"));
        } else {
            o.str("");
            o.i(0);
        }
        return o.bytes();
    }

    /** Index ticker: H n, n x (S name, B decimals, I last, I prev close, I amount in 10^4 yuan). */
    private static byte[] r2207() {
        List<Map<String, Object>> idx = list(data, "indices");
        Out o = new Out();
        o.h(idx.size());
        for (Map<String, Object> q : idx) {
            o.str(str(q, "name"));
            o.b((int) num(q, "decimals"));
            o.ints(num(q, "last"), num(q, "prev"), amount10k(q));
        }
        return o.bytes();
    }

    /** Server clock from "time" (yyyy-MM-dd HH:mm:ss): H year, B month, B day, B hour, B minute, B second. */
    private static byte[] r2963() {
        String[] t = str(data, "time").split("[- :]");
        Out o = new Out();
        o.h(Integer.parseInt(t[0]));
        for (int i = 1; i < 6; i++) {
            o.b(Integer.parseInt(t[i]));
        }
        return o.bytes();
    }

    /** One 2955 row: the fixed part, then the optional fields of each mask bit in bit order. */
    static void quoteRow(Out o, Map<String, Object> q, int mask) {
        o.str(str(q, "code"));
        o.str(str(q, "name"));
        o.b((int) num(q, "decimals"));
        o.b((int) num(q, "type"));
        o.ints(num(q, "prev"), num(q, "open"), num(q, "last"), num(q, "high"), num(q, "low"), amount10k(q));
        if ((mask & 1) != 0) {
            o.h(0);
            o.i((int) num(q, "volume"));
        }
        if ((mask & 1 << 3) != 0) {
            o.h(q.containsKey("volRatio") ? (int) num(q, "volRatio") : 100);
        }
        if ((mask & 1 << 4) != 0) { // turnover in 0.01 %
            long shares = num(q, "floatShares");
            o.h(shares == 0 ? 0 : (int) (num(q, "volume") * 100 * 10000 / shares));
        }
        if ((mask & 1 << 5) != 0) { // five-minute speed (0.01 %), then a signed short of unknown meaning
            o.h((int) MarketCodes.speed(q));
        }
        if ((mask & 1 << 6) != 0) {
            o.h(0);
        }
        if ((mask & 1 << 7) != 0) {
            o.b((int) num(q, "suspended"));
        }
        if ((mask & 1 << 8) != 0) { // bid and ask volume of the book
            List<Object> book = values(q, "book");
            long bid = 0;
            long ask = 0;
            for (int i = 0; i < book.size(); i++) {
                if (i < book.size() / 2) {
                    bid += at(book.get(i), 1);
                } else {
                    ask += at(book.get(i), 1);
                }
            }
            o.i((int) bid);
            o.i((int) ask);
        }
        if ((mask & 1 << 10) != 0) { // four rates and the Level-2 block (bit 11): no data for them
            o.ints(0, 0, 0, 0);
        }
        if ((mask & 1 << 11) != 0) {
            o.raw(new byte[18]);
        }
        if ((mask & 1 << 12) != 0) { // money flow: inflow, outflow (yuan), six more
            o.ints(num(q, "inflow"), num(q, "outflow"), 0, 0, 0, 0, 0, 0);
        }
    }

    /** A security's head: S code, S name, B type, B decimals, H 0. */
    static void head(Out o, Map<String, Object> q) {
        o.str(str(q, "code"));
        o.str(str(q, "name"));
        o.b((int) num(q, "type"));
        o.b((int) num(q, "decimals"));
        o.h(0);
    }

    /** Static quote {S code}: S code, S name, B type, B decimals, H, I prev, I limit up, I limit down, I float, I total (hands). */
    private static byte[] r2939(In in) {
        Map<String, Object> q = securities.get(in.str());
        if (q == null) {
            return null;
        }
        long prev = num(q, "prev");
        boolean stock = num(q, "type") != 0;
        Out o = new Out();
        head(o, q);
        o.ints(prev, stock ? (prev * 110 + 50) / 100 : 0, stock ? (prev * 90 + 50) / 100 : 0,
                num(q, "floatShares") / 100, num(q, "totalShares") / 100);
        return o.bytes();
    }

    /**
     * Dynamic quote {S code}: B 0, I last, I open, I high, I low, I volume (hands), I amount
     * (10^4 yuan), I inner volume, I last minute's volume, I average price, H volume ratio,
     * H n, n x (I price, I volume) of the book, asks first.
     */
    private static byte[] r2940(In in) {
        Map<String, Object> q = securities.get(in.str());
        if (q == null) {
            return null;
        }
        long volume = num(q, "volume");
        List<Object> minutes = values(q, "minutes");
        List<Object> book = values(q, "book");
        Out o = new Out();
        o.b(0);
        o.ints(num(q, "last"), num(q, "open"), num(q, "high"), num(q, "low"), volume, amount10k(q), num(q, "inner"),
                minutes.isEmpty() ? 0 : at(minutes.get(minutes.size() - 1), 2),
                volume == 0 ? num(q, "last") : num(q, "amount") * pow10((int) num(q, "decimals")) / (volume * 100));
        o.h(q.containsKey("volRatio") ? (int) num(q, "volRatio") : 100);
        o.h(book.size());
        for (int i = 0; i < book.size(); i++) { // asks from the farthest down to the best, then bids (ViewState.drawOrderBook)
            Object row = book.get(i < book.size() / 2 ? book.size() - 1 - i : i - book.size() / 2);
            o.ints(at(row, 0), at(row, 1));
        }
        return o.bytes();
    }

    static long pow10(int n) {
        long p = 1;
        for (int i = 0; i < n; i++) {
            p *= 10;
        }
        return p;
    }

    /**
     * Minute line {S code, H start}, plain layout before deflating: B 0, B 0, B 0, H start, H n,
     * B interval 1, H sessions, sessions x (H start hhmm, H end hhmm), n x (I hhmm, I price,
     * I cumulative volume, I average price), from point start on.
     */
    private static byte[] r2942(In in) {
        Map<String, Object> q = securities.get(in.str());
        if (q == null) {
            return null;
        }
        int start = in.u16();
        List<Object> minutes = values(q, "minutes");
        List<Object> sessions = values(data, "sessions");
        start = Math.min(start, minutes.size());
        Out o = new Out();
        o.raw(new byte[3]);
        o.h(start);
        o.h(minutes.size() - start);
        o.b(1);
        o.h(sessions.size());
        for (Object s : sessions) {
            o.h((int) at(s, 0));
            o.h((int) at(s, 1));
        }
        long cumVol = 0;
        long cumValue = 0;
        for (int i = 0; i < minutes.size(); i++) {
            Object m = minutes.get(i);
            cumVol += at(m, 2);
            cumValue += at(m, 1) * at(m, 2);
            if (i >= start) {
                o.ints(at(m, 0), at(m, 1), cumVol, cumVol == 0 ? at(m, 1) : cumValue / cumVol);
            }
        }
        return o.bytes();
    }

    /**
     * K line {S code, B kind, I position, H max}, plain layout before deflating: B 0, H n,
     * n x (I date, I open, I high, I low, I close, I volume, I amount 10^4 yuan), the last max
     * bars of that kind (StockCodes.bars) before position.
     */
    private static byte[] r2944(In in) {
        Map<String, Object> q = securities.get(in.str());
        if (q == null) {
            return null;
        }
        int kind = in.u8();
        int position = in.i32();
        int max = in.u16();
        List<long[]> bars = StockCodes.bars(data, q, kind, position, max);
        Out o = new Out();
        o.b(0);
        o.h(bars.size());
        for (long[] d : bars) {
            o.ints(d[0], d[1], d[2], d[3], d[4], d[5], d[6] / 10000);
        }
        return o.bytes();
    }

    /** Block trades {S market "SH"|"SZ", H begin, H count}: H total, H n, n x (S code, S name, B type, H hhmm, I volume). */
    private static byte[] r2977(In in) {
        String market = in.str();
        int begin = in.u16();
        int count = in.u16();
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> t : list(data, "blockTrades")) {
            if (str(t, "code").startsWith(market) && securities.containsKey(str(t, "code"))) {
                all.add(t);
            }
        }
        List<Map<String, Object>> page = slice(all, begin, count);
        Out o = new Out();
        o.h(all.size());
        o.h(page.size());
        for (Map<String, Object> t : page) {
            Map<String, Object> q = securities.get(str(t, "code"));
            o.str(str(q, "code"));
            o.str(str(q, "name"));
            o.b((int) num(q, "type"));
            o.h((int) num(t, "time"));
            o.i((int) num(t, "volume"));
        }
        return o.bytes();
    }

    /** Hot stocks {H begin, H count, B}: H total, H begin, H n, n x (S code, S name, I heat, I rate, B decimals, I last). */
    private static byte[] r2982(In in) {
        int begin = in.u16();
        int count = in.u16();
        List<Map<String, Object>> all = new ArrayList<>(list(data, "stocks"));
        all.sort(Comparator.comparingLong((Map<String, Object> q) -> num(q, "heat")).reversed());
        List<Map<String, Object>> page = slice(all, begin, count);
        Out o = new Out();
        o.h(all.size());
        o.h(begin);
        o.h(page.size());
        for (Map<String, Object> q : page) {
            o.str(str(q, "code"));
            o.str(str(q, "name"));
            o.ints(num(q, "heat"), rate(q));
            o.b((int) num(q, "decimals"));
            o.i((int) num(q, "last"));
        }
        return o.bytes();
    }

    // ------------------------------------------------------------------ HTTP

    private static final class Resp {
        final int status;
        final String type;
        final byte[] body;

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Resp json(Object v) {
            return new Resp(200, "application/json; charset=utf-8", Json.write(v).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void http(InputStream in, OutputStream out) throws IOException {
        String line = readLine(in);
        if (line == null || line.split(" ").length < 2) {
            return;
        }
        String method = line.split(" ")[0];
        String path = line.split(" ")[1];
        Map<String, String> headers = new LinkedHashMap<>();
        for (String h; (h = readLine(in)) != null && !h.isEmpty();) {
            int colon = h.indexOf(':');
            if (colon > 0) {
                headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
        }
        byte[] body = new byte[0];
        if (headers.containsKey("content-length")) {
            body = in.readNBytes(Integer.parseInt(headers.get("content-length")));
        } else if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0;) {
                b.write(in.readNBytes(n));
                readLine(in);
            }
            readLine(in);
            body = b.toByteArray();
        }
        if (path.startsWith("http://")) { // absolute form, as through a proxy
            int slash = path.indexOf('/', 7);
            path = slash < 0 ? "/" : path.substring(slash);
        }
        if (path.indexOf('?') >= 0) {
            path = path.substring(0, path.indexOf('?')); // ?keytime=... (UrlTimestamp)
        }
        Resp r;
        try {
            r = route(path, body);
        } catch (RuntimeException e) {
            System.err.println("stand-in: " + method + " " + path + ": " + e);
            r = new Resp(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        String head = "HTTP/1.1 " + r.status + (r.status == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: " + r.type + "\r\nContent-Length: " + r.body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(r.body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n';) {
            if (c < 0) {
                return b.size() == 0 ? null : b.toString("ISO-8859-1");
            }
            if (c != '\r') {
                b.write(c);
            }
        }
        return b.toString("ISO-8859-1");
    }

    private static Resp route(String path, byte[] body) throws IOException {
        if (body.length > 0 && body[0] == '{' && "/".equals(path)) { // quote packet by HTTP POST
            return new Resp(200, "application/octet-stream", answer(readPacket(new ByteArrayInputStream(body))));
        }
        switch (path) {
            case "/api/ad": return ssp(body);
            case "/wap/data/bkinfo.json": return bkinfo();
            case "/wap/data/mobile/openimg.json": return openImage();
            case "/wap/data/mobile/adv.json": return banner();
            case "/wap/data/mobile/popmenu.json": return popMenu();
            case "/wap/data/mobile/left.json": return leftNews();
            case "/wap/data/mobile/zxgmsg.json": return Resp.json(WarnCodes.ownStockNews(data, securities, body, base()));
            default: break;
        }
        String[] p = path.split("/"); // "", wap, data, news, a, b
        if (path.startsWith("/wap/data/news/list/") && p.length == 7) {
            return Resp.json(NewsCodes.listPage(data, base(), p[5], page(p[6])));
        }
        if (path.startsWith("/wap/data/news/feed/") && p.length == 7) {
            return feedPage(p[5], page(p[6]));
        }
        if (path.startsWith("/wap/data/news/detail/") && p.length == 6) {
            return newsDetail(p[5].replace(".json", ""));
        }
        if (path.startsWith("/wap/data/news/") && p.length == 6) {
            return channelPage(p[4], page(p[5]));
        }
        if (path.startsWith("/wap/data/ipad/stock/") && DecisionCodes.forecast(path) != null) {
            return Resp.json(DecisionCodes.forecast(path));
        }
        if (path.startsWith("/img/")) {
            return image(path);
        }
        if (path.startsWith("/ad/")) { // impression and click monitors
            return new Resp(200, "text/plain", new byte[0]);
        }
        byte[] html = NewsCodes.webPage(data, path);
        if (html != null) {
            return new Resp(200, "text/html; charset=utf-8", html);
        }
        return new Resp(404, "text/plain", ("no stand-in for " + path).getBytes(StandardCharsets.UTF_8));
    }

    private static int page(String name) {
        return Math.max(1, Integer.parseInt(name.replace(".json", "")));
    }

    /** 950 bkinfo.json: [{"data":[{group:[{name,type,state,vs}]}]}] from the lists that name a group. */
    private static Resp bkinfo() {
        Map<String, Object> groups = new LinkedHashMap<>();
        for (Map<String, Object> l : MarketCodes.lists()) {
            if (!str(l, "group").isEmpty()) {
                @SuppressWarnings("unchecked")
                List<Object> g = (List<Object>) groups.computeIfAbsent(str(l, "group"), k -> new ArrayList<Object>());
                g.add(Json.obj("name", str(l, "name"), "type", num(l, "type"), "state", g.isEmpty() ? 1 : 0,
                        "vs", num(l, "vs")));
            }
        }
        return Resp.json(Json.arr(Json.obj("data", Json.arr(groups))));
    }

    /** 951 openimg.json: one Android entry per size, each pointing at a placeholder picture (952). */
    private static Resp openImage() {
        Map<String, Object> ad = map(data, "openAd");
        List<Object> items = new ArrayList<>();
        for (Object size : values(ad, "sizes")) {
            items.add(Json.obj("plat", Json.arr(1L), "pi", size, "vs", num(ad, "vs"),
                    "url", base() + "/img/open-" + String.valueOf(size).replace('*', 'x') + ".png"));
        }
        return Resp.json(Json.arr(Json.obj("data", Json.arr(Json.obj("dzhcg", items)))));
    }

    /**
     * 906 banner: the reader looks the list and the version up under empty key names
     * (WindowsManager.handleResponse), so they are sent under "". adinfo is the picture, adlink the link.
     */
    private static Resp banner() {
        Map<String, Object> b = map(data, "banner");
        Map<String, Object> item = Json.obj("plat", "1", "itemid", num(b, "itemid"), "", num(b, "vs"),
                "Images", Json.arr(Json.obj("adlink", base() + "/ad/click", "adinfo", base() + "/img/banner-480x80.png")));
        return Resp.json(Json.arr(Json.obj("data", Json.obj("", Json.arr(item)))));
    }

    private static String channelUrl(String key, int page) {
        return base() + "/wap/data/news/" + key + "/" + page + ".json";
    }

    private static String detailUrl(Map<String, Object> n) {
        return base() + "/wap/data/news/detail/" + str(n, "id") + ".json";
    }

    /** 907 menu: homePage = the news channels (their first pages), partPage as in the data. */
    private static Resp popMenu() {
        List<Object> home = new ArrayList<>();
        for (Map<String, Object> c : list(data, "newsChannels")) {
            home.add(Json.obj("keyname", str(c, "name"), "keyurl", channelUrl(str(c, "key"), 1)));
        }
        return Resp.json(Json.arr(Json.obj("data", Json.obj("homePage", home, "partPage", data.get("partPage")))));
    }

    static List<Map<String, Object>> news(String key, String value) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> n : list(data, "news")) {
            if (str(n, key).equals(value)) {
                r.add(n);
            }
        }
        return r;
    }

    static <T> List<T> pageOf(List<T> all, int page, int size) {
        return slice(all, (page - 1) * size, size);
    }

    /** The count items from begin on, as far as the list goes. */
    static <T> List<T> slice(List<T> all, int begin, int count) {
        return all.subList(Math.min(begin, all.size()), Math.min(begin + count, all.size()));
    }

    static int pages(int count, int size) {
        return Math.max(1, (count + size - 1) / size);
    }

    /** 902 channel page: [{"data":{"textlist":[...]},"header":{first,last,pre,next}}]. */
    private static Resp channelPage(String key, int page) {
        List<Map<String, Object>> all = news("channel", key);
        int size = (int) Math.max(1, num(data, "newsPageSize"));
        int last = pages(all.size(), size);
        List<Object> text = new ArrayList<>();
        for (Map<String, Object> n : pageOf(all, page, size)) {
            text.add(Json.obj("title", str(n, "title"), "otime", str(n, "otime"), "url", detailUrl(n),
                    "summary", str(n, "summary"), "countid", str(n, "id")));
        }
        Map<String, Object> header = Json.obj("first", channelUrl(key, 1), "last", channelUrl(key, last),
                "pre", channelUrl(key, Math.max(1, page - 1)), "next", channelUrl(key, Math.min(last, page + 1)));
        return Resp.json(Json.arr(Json.obj("data", Json.obj("textlist", text), "header", header)));
    }

    private static List<Object> feedItems(String feed, int page) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> n : pageOf(news("feed", feed), page, (int) Math.max(1, num(data, "feedPageSize")))) {
            items.add(Json.obj("title", str(n, "title"), "summary", str(n, "summary"), "otime", str(n, "otime"),
                    "id", str(n, "id"), "url", detailUrl(n), "source", str(n, "source")));
        }
        return items;
    }

    private static final String[] FEEDS = {"txs", "xwqd", "gdxw", "gsxw"};

    /** 908 left news: the first page of the four feeds and, in header, where their pages lie and which comes next. */
    private static Resp leftNews() {
        Map<String, Object> page = new LinkedHashMap<>();
        Map<String, Object> header = new LinkedHashMap<>();
        for (String f : FEEDS) {
            page.put("data" + f, feedItems(f, 1));
            header.put("data" + f + "urlpath", base() + "/wap/data/news/feed/" + f + "/");
            header.put("data" + f + "url", Math.min(2, pages(news("feed", f).size(), (int) Math.max(1, num(data, "feedPageSize")))) + ".json"); // the page after the one sent
        }
        page.put("header", header);
        return Resp.json(Json.arr(page));
    }

    /** 909-912 feed page: [{"data":[...],"header":{"next":name}}]; the last page names itself as next. */
    private static Resp feedPage(String feed, int page) {
        int last = pages(news("feed", feed).size(), (int) Math.max(1, num(data, "feedPageSize")));
        return Resp.json(Json.arr(Json.obj("data", feedItems(feed, page),
                "header", Json.obj("next", Math.min(last, page + 1) + ".json"))));
    }

    /** 903 news detail: [{title, otime, source, content}]. */
    private static Resp newsDetail(String id) {
        List<Map<String, Object>> n = news("id", id);
        if (n.isEmpty()) {
            return new Resp(404, "text/plain", new byte[0]);
        }
        Map<String, Object> a = n.get(0);
        return Resp.json(Json.arr(Json.obj("title", str(a, "title"), "otime", str(a, "otime"),
                "source", str(a, "source"), "content", str(a, "content"))));
    }

    /**
     * SSP ad POST {device, network, adslot:{id,...}, ...}: one native picture ad for the slot asked,
     * with a placeholder image and an impression monitor here; unreadable requests get success false.
     */
    @SuppressWarnings("unchecked")
    private static Resp ssp(byte[] body) {
        Object slot;
        try {
            slot = ((Map<String, Object>) ((Map<String, Object>) Json.parse(new String(body, StandardCharsets.UTF_8)))
                    .get("adslot")).get("id");
        } catch (RuntimeException e) {
            return Resp.json(Json.obj("success", false, "err_code", 1L));
        }
        Map<String, Object> ad = map(data, "ad");
        Map<String, Object> material = Json.obj("id", "1", "material_type", 1L, "interaction_type", 2L,
                "title", str(ad, "title"), "description", str(ad, "description"),
                "image_url", base() + "/img/ad-" + str(ad, "size").replace('*', 'x') + ".png",
                "click_url", base() + "/ad/click", "impression_monitor_url", Json.arr(base() + "/ad/imp"));
        return Resp.json(Json.obj("success", true, "ad_data", Json.arr(Json.obj("adslot", slot, "material_type", 2L,
                "ad_src", 0L, "native_material", material)), "ad_cache_time", 0L, "err_code", 0L, "time_cost", 0L,
                "seid", "stand-in"));
    }

    /** A plain grey-blue PNG; "-WxH" in the file name gives its size (default 64x64). */
    private static Resp image(String path) {
        Matcher m = Pattern.compile("-(\\d+)x(\\d+)\\.png$").matcher(path);
        boolean sized = m.find();
        int w = sized ? Math.min(2048, Integer.parseInt(m.group(1))) : 64;
        int h = sized ? Math.min(2048, Integer.parseInt(m.group(2))) : 64;
        byte[] raw = new byte[(w * 3 + 1) * h];
        for (int i = 0; i < raw.length; i++) {
            int x = i % (w * 3 + 1); // 0: the row's filter byte (none), then R, G, B
            raw[i] = x == 0 ? 0 : (byte) (0x50 + 0x10 * (x % 3));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", deflate(raw));
        chunk(png, "IEND", new byte[0]);
        return new Resp(200, "image/png", png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] v) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(v);
        png.writeBytes(ByteBuffer.allocate(12 + v.length).putInt(v.length).put(t).put(v).putInt((int) crc.getValue()).array());
    }

    // ------------------------------------------------------------------ little-endian codec

    /** Reads a payload as PacketWriter writes it (little-endian; strings u16 byte count + UTF-8). */
    static final class In {
        private final byte[] b;
        private int p;

        In(byte[] b) {
            this.b = b;
        }

        boolean atEnd() {
            return p >= b.length;
        }

        int u8() {
            return b[p++] & 0xFF;
        }

        int u16() {
            return u8() | u8() << 8;
        }

        int i32() {
            return u16() | u16() << 16;
        }

        String str() {
            int n = u16();
            String s = new String(b, p, n, StandardCharsets.UTF_8);
            p += n;
            return s;
        }

        List<String> strs() {
            int n = u16();
            List<String> l = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                l.add(str());
            }
            return l;
        }
    }

    /** Writes a value as DataStreamReader reads it (little-endian; strings u16 byte count + UTF-8). */
    static final class Out {
        private final ByteArrayOutputStream o = new ByteArrayOutputStream();

        void b(int v) {
            o.write(v);
        }

        void h(int v) {
            o.write(v);
            o.write(v >>> 8);
        }

        void i(int v) {
            h(v);
            h(v >>> 16);
        }

        void ints(long... vs) {
            for (long v : vs) {
                i((int) v);
            }
        }

        void l(long v) {
            i((int) v);
            i((int) (v >>> 32));
        }

        void raw(byte[] v) {
            o.write(v, 0, v.length);
        }

        void str(String s) {
            byte[] v = s.getBytes(StandardCharsets.UTF_8);
            h(v.length);
            raw(v);
        }

        void strs(List<String> l) {
            h(l.size());
            for (String s : l) {
                str(s);
            }
        }

        byte[] bytes() {
            return o.toByteArray();
        }
    }
}
