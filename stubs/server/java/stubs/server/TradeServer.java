// Stand-in for the brokers' trade server of com.android.dazhihui.classic, which can't be had here
// (part of StandInServer, which starts it on its own port + 1, where NetConfig.setTradeAddress
// points tradeHost under the dzh.server setting). It speaks what the app's socket path writes and
// reads: a request is DataPacket.encode's blocks ('{', per block type, command and length as
// little-endian ints and the data, ':' between, '}'); a reply is FramedSocketClient's 22-byte header
// (CRC-32 of the rest of the header and the body, version, reserved, three ints, body length) and
// one block. Block type 13 is the login handshake; every other block is trade text: the function
// code, then \u0001key=value fields, rows in parts led by 21000=count. Every answer is computed from
// the data file trade.json (stubs/data): brokers, branches, accounts with passwords, stocks and
// their prices; each account's cash, holdings, orders and fills change as orders are placed.
package stubs.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class TradeServer {
    private static final String SEP = "\u0001";
    private static ServerSocket listener;
    private static Map<String, Object> data;
    /** login token (21010) -> account of trade.json, whose state the functions change */
    private static final Map<String, Map<String, Object>> sessions = new LinkedHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static int contract = 1000;
    private static int token = 0;

    private TradeServer() {
    }

    /** Starts on 127.0.0.1:port unless already running; the state of the accounts is kept. A busy port is reported. */
    public static synchronized void start(int port) throws IOException {
        if (listener != null && !listener.isClosed() && listener.getLocalPort() == port) {
            return;
        }
        stop();
        if (data == null) {
            load();
        }
        final ServerSocket ss;
        try {
            ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            System.err.println("stand-in: no trade server on port " + port + ": " + e); // the other servers go on
            return;
        }
        listener = ss;
        Thread t = new Thread(() -> {
            while (!ss.isClosed()) {
                try {
                    final Socket s = ss.accept();
                    Thread c = new Thread(() -> serve(s), "stand-in-trade-conn");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in-trade");
        t.setDaemon(true);
        t.start();
    }

    public static synchronized void stop() {
        try {
            if (listener != null) {
                listener.close();
            }
        } catch (IOException e) {
            // already closed
        }
        listener = null;
    }

    @SuppressWarnings("unchecked")
    private static void load() throws IOException {
        InputStream in = TradeServer.class.getResourceAsStream("/trade.json");
        if (in == null) {
            in = new FileInputStream(new File("stubs/data/trade.json"));
        }
        try (InputStream i = in) {
            data = (Map<String, Object>) Json.parse(new String(i.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ wire

    private static void serve(Socket s) {
        try (Socket sock = s) {
            InputStream in = new BufferedInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            for (List<byte[]> blocks; (blocks = readBlocks(in)) != null;) {
                byte[] reply;
                synchronized (TradeServer.class) {
                    reply = blocks.get(0) == null ? handshake(blocks.get(1)) : text(blocks.get(1));
                }
                out.write(frame(reply, blocks.get(0) == null ? 13 : 0));
                out.flush();
            }
        } catch (IOException | RuntimeException e) {
            // client went away or sent something unreadable
        }
    }

    /** The first block of one request: {null, data} for a handshake (type 13), else {empty, data}. */
    private static List<byte[]> readBlocks(InputStream in) throws IOException {
        int c = in.read();
        if (c < 0) {
            return null;
        }
        if (c != '{') {
            throw new IOException("request does not start with '{'");
        }
        List<byte[]> first = null;
        while (true) {
            int type = int32(in);
            int32(in); // command number handed out with the handshake
            byte[] d = in.readNBytes(int32(in));
            if (first == null) {
                first = Arrays.asList(type == 13 ? null : new byte[0], d);
            }
            int sep = in.read();
            if (sep == '}') {
                return first;
            }
            if (sep != ':') {
                throw new IOException("bad separator " + sep);
            }
        }
    }

    private static int int32(InputStream in) throws IOException {
        byte[] b = in.readNBytes(4);
        if (b.length < 4) {
            throw new EOFException();
        }
        return le(b, 0);
    }

    private static int le(byte[] b, int o) {
        return (b[o] & 255) | (b[o + 1] & 255) << 8 | (b[o + 2] & 255) << 16 | (b[o + 3] & 255) << 24;
    }

    private static void putLe(byte[] b, int o, int v) {
        for (int i = 0; i < 4; i++) {
            b[o + i] = (byte) (v >>> (8 * i));
        }
    }

    /**
     * Header and one block. DataPacket.decode starts at the first '{' of header and body, so the
     * header must hold none: the body gets a trailing byte when its length would show one, and the
     * sequence int is stepped until the checksum shows none.
     */
    private static byte[] frame(byte[] blockData, int type) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write('{');
        byte[] ints = new byte[12];
        putLe(ints, 0, type);
        putLe(ints, 8, blockData.length);
        b.write(ints, 0, 12);
        b.write(blockData, 0, blockData.length);
        b.write('}');
        byte[] body = b.toByteArray();
        if (hasBrace(body.length)) {
            body = Arrays.copyOf(body, body.length + 1);
        }
        byte[] packet = new byte[22 + body.length];
        packet[4] = 1; // version
        putLe(packet, 18, body.length);
        System.arraycopy(body, 0, packet, 22, body.length);
        for (int seq = 0;; seq++) {
            putLe(packet, 14, seq);
            CRC32 crc = new CRC32();
            crc.update(packet, 4, packet.length - 4);
            if (!hasBrace(seq) && !hasBrace((int) crc.getValue())) {
                putLe(packet, 0, (int) crc.getValue());
                return packet;
            }
        }
    }

    private static boolean hasBrace(int v) {
        for (int i = 0; i < 4; i++) {
            if ((v >>> (8 * i) & 255) == '{') {
                return true;
            }
        }
        return false;
    }

    /**
     * Handshake {session 20, 0, broker code 20, client random 16, time}: s is random, the key
     * MD5(s + broker name + client random), irnd s encrypted under it (one AES block), so that the
     * client's decrypt(irnd, key) gives s back. Reply {ok, s, irnd, command}.
     */
    private static byte[] handshake(byte[] d) {
        String code = new String(d, 24, 20, StandardCharsets.UTF_8).replace("\0", "");
        byte[] clientRandom = Arrays.copyOfRange(d, 44, 60);
        Map<String, Object> broker = find(StandInServer.list(data, "brokers"), "code", code);
        byte[] reply = new byte[37];
        if (broker != null) {
            byte[] s = new byte[16];
            random.nextBytes(s);
            byte[] name = StandInServer.str(broker, "name").getBytes(StandardCharsets.UTF_8);
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(s);
                md5.update(name);
                md5.update(clientRandom);
                Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
                aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5.digest(), "AES"));
                reply[0] = 1;
                System.arraycopy(s, 0, reply, 1, 16);
                System.arraycopy(aes.doFinal(s), 0, reply, 17, 16);
                putLe(reply, 33, 1 + random.nextInt(0x7ffffff));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return reply;
    }

    // ------------------------------------------------------------------ trade text

    private static byte[] text(byte[] d) {
        String[] f = new String(d, StandardCharsets.UTF_8).split(SEP, -1);
        Map<String, String> req = new LinkedHashMap<>();
        for (int i = 1; i < f.length; i++) {
            int eq = f[i].indexOf('=');
            if (eq > 0) {
                req.put(f[i].substring(0, eq), f[i].substring(eq + 1));
            }
        }
        Reply r = new Reply(f[0]);
        if (f[0].isEmpty()) {
            return r.bytes(); // keep-alive
        }
        if (f[0].equals("13030")) {
            return mobileLogin(r, req);
        }
        try {
            switch (f[0]) {
                case "12010": return TradeCodes.accountTypes(data, r, req);
                case "12056": return TradeCodes.branches(data, r, req);
                case "11100": return login(r, req);
                case "12120": return TradeCodes.open(data, r, req);
                case "13028": return TradeCodes.register(data, r, req);
                default: break;
            }
            Map<String, Object> acc = sessions.get(req.get("21010"));
            if (acc == null) {
                return r.error(message("session"));
            }
            switch (f[0]) {
                case "12064": return TradeCodes.columns(data, r);
                case "11154": return TradeCodes.holders(acc, r, req);
                case "13006": return TradeCodes.accountInfo(acc, r);
                case "11104": return TradeCodes.capital(data, acc, r);
                case "11146": return TradeCodes.holdings(data, acc, r, req);
                case "11134": return TradeCodes.orders(acc, r, req);
                case "11136": return TradeCodes.history(acc, r, req);
                case "11140": return TradeCodes.fills(acc, r, req, false);
                case "11142": return TradeCodes.fills(acc, r, req, true);
                case "11148": return TradeCodes.lucky(acc, r, req);
                case "11150": return TradeCodes.moneyFlow(acc, r, req);
                case "11164": return TradeCodes.moneyFlow(acc, r, req);
                case "11102": return TradeCodes.stockInfo(data, r, req);
                case "11122": return TradeCodes.transfer(acc, r, req);
                case "12020": return TradeCodes.order(data, acc, r, req);
                case "12022": return TradeCodes.cancel(acc, r, req);
                case "11916": return FundCodes.funds(data, r, req);
                case "11906": return FundCodes.holdings(data, acc, r, req);
                case "11926": return FundCodes.accounts(acc, r, req);
                case "11900": return FundCodes.order(data, acc, r, req);
                case "11908": return FundCodes.orders(data, acc, r, req);
                case "11912": return FundCodes.fills(data, acc, r, req);
                case "11902": return FundCodes.cancel(acc, r, req);
                case "11904": return FundCodes.redeem(data, acc, r, req);
                case "11914": return FundCodes.convert(data, acc, r, req);
                case "11920": return FundCodes.dividend(data, acc, r, req);
                default: return r.error(message("function"));
            }
        } catch (TradeCodes.Refused e) {
            return r.error(message(e.getMessage()));
        }
    }

    /** 11100: the account of the broker (1203) by 1016/1019 and its password 1030. */
    private static byte[] login(Reply r, Map<String, String> req) {
        Map<String, Object> acc = null;
        for (Map<String, Object> a : StandInServer.list(data, "accounts")) {
            if (StandInServer.str(a, "broker").equals(req.get("1203"))
                    && StandInServer.str(a, "account").equals(req.get("1016"))) {
                acc = a;
            }
        }
        if (acc == null) {
            return r.error(message("account"));
        }
        if (!StandInServer.str(acc, "password").equals(req.get("1030"))) {
            return r.error(message("password"));
        }
        if (Boolean.FALSE.equals(acc.get("mobile"))) {
            return new Reply("11100").head("1208", message("mobile")).head("1459", 1).bytes();
        }
        String t = "T" + (++token) + Long.toHexString(random.nextLong());
        sessions.put(t, acc);
        Map<String, Object> broker = find(StandInServer.list(data, "brokers"), "code", StandInServer.str(acc, "broker"));
        r.row("21010", t, "1005", StandInServer.str(acc, "branch"), "1016", StandInServer.str(acc, "account"),
                "1329", StandInServer.str(broker, "flag"), "1331", StandInServer.str(broker, "mask"));
        r.part();
        for (Object h : StandInServer.values(acc, "holders")) {
            r.row("1021", String.valueOf(((List<?>) h).get(0)), "1019", String.valueOf(((List<?>) h).get(1)));
        }
        return StandInServer.str(broker, "mask").startsWith("1", 1) ? TradeCodes.columns(data, r) : r.bytes();
    }

    /** The SMS code sent to each phone number, six random digits. */
    private static final Map<String, String> smsCodes = new LinkedHashMap<>();

    /** The code of the SMS the phone number got when InitVerifed registered it (13028); null for a number never registered. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Sends the registered phone number its SMS code, once. */
    static synchronized void sendSmsCode(String phone) {
        smsCodes.computeIfAbsent(phone, p -> String.format("%06d", random.nextInt(1000000)));
    }

    /** 13030 (MobileLogin): the phone number 2002 logs in with the code 1324 its SMS carried. */
    private static byte[] mobileLogin(Reply r, Map<String, String> req) {
        String phone = String.valueOf(req.get("2002"));
        if (smsCode(phone) == null || !smsCode(phone).equals(req.get("1324"))) {
            return r.error(message("sms"));
        }
        r.row("2002", phone);
        return r.bytes();
    }

    static String message(String key) {
        Map<String, Object> m = StandInServer.get(data, "messages", new LinkedHashMap<String, Object>());
        return m.containsKey(key) ? StandInServer.str(m, key) : key;
    }

    static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        for (Map<String, Object> m : list) {
            if (StandInServer.str(m, key).equals(value)) {
                return m;
            }
        }
        return null;
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    static String now() {
        return new SimpleDateFormat("HHmmss").format(new Date());
    }

    static synchronized String nextContract() {
        return String.valueOf(++contract);
    }

    static BigDecimal dec(Object v) {
        return new BigDecimal(String.valueOf(v)).setScale(2, RoundingMode.HALF_UP);
    }

    /** A reply text: header fields, then parts of rows. */
    static final class Reply {
        private final StringBuilder t;
        private boolean inPart;

        Reply(String code) {
            t = new StringBuilder(code);
        }

        Reply head(String key, Object value) {
            t.append(SEP).append(key).append('=').append(value);
            return this;
        }

        Reply part() {
            t.append(SEP).append("21000=");
            inPart = true;
            return this;
        }

        Reply row(String... kv) {
            if (!inPart) {
                part();
            }
            for (int i = 0; i < kv.length; i += 2) {
                t.append(SEP).append(kv[i]).append('=').append(kv[i + 1] == null ? "" : kv[i + 1]);
            }
            return this;
        }

        byte[] error(String message) {
            return new Reply(t.toString().split(SEP)[0]).head("1208", message).bytes();
        }

        /** The text with each part's 21000 carrying the count of its rows (the first key repeats per row). */
        byte[] bytes() {
            String[] f = t.toString().split(SEP, -1);
            StringBuilder out = new StringBuilder(f[0]);
            for (int i = 1; i < f.length; i++) {
                if (f[i].equals("21000=")) {
                    int rows = 0;
                    String first = null;
                    for (int j = i + 1; j < f.length && !f[j].startsWith("21000="); j++) {
                        String key = f[j].substring(0, f[j].indexOf('='));
                        if (first == null) {
                            first = key;
                        }
                        if (key.equals(first)) {
                            rows++;
                        }
                    }
                    out.append(SEP).append("21000=").append(rows);
                } else {
                    out.append(SEP).append(f[i]);
                }
            }
            return out.toString().getBytes(StandardCharsets.UTF_8);
        }
    }
}
