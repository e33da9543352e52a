// Stand-in answers for the own stocks (SearchStockScreen, SettingScreen's synchronising): 2943
// searches the data file's securities by code, name and pinyin initials (pinyin4j, every reading
// of a character counts); 3003 keeps each user's uploaded own-stock list here and returns it on
// download.
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;

final class MineCodes {
    // user name -> own stocks in the user's order, with the time of the last upload
    private static final Map<String, List<String>> lists = new HashMap<>();
    private static final Map<String, Long> updated = new HashMap<>();

    private MineCodes() {
    }

    /** Search {S text}: H n, n x (S code, S name, B type) of the securities whose code, name or initials match. */
    static byte[] r2943(Map<String, Map<String, Object>> securities, StandInServer.In in) {
        String text = in.str().trim().toUpperCase();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> q : securities.values()) {
            String code = StandInServer.str(q, "code");
            String name = StandInServer.str(q, "name");
            if (!text.isEmpty() && (code.substring(Math.min(2, code.length())).startsWith(text)
                    || code.startsWith(text) || name.contains(text) || initialsMatch(name, text))) {
                found.add(q);
            }
        }
        StandInServer.Out o = new StandInServer.Out();
        o.h(found.size());
        for (Map<String, Object> q : found) {
            o.str(StandInServer.str(q, "code"));
            o.str(StandInServer.str(q, "name"));
            o.b((int) StandInServer.num(q, "type"));
        }
        return o.bytes();
    }

    /** True when text is a prefix of the name's initials, any reading of each character allowed. */
    private static boolean initialsMatch(String name, String text) {
        if (text.length() > name.length()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!initials(name.charAt(i)).contains(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static Set<Character> initials(char c) {
        Set<Character> s = new LinkedHashSet<>();
        String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
        if (readings == null) {
            s.add(Character.toUpperCase(c));
        } else {
            for (String r : readings) {
                s.add(Character.toUpperCase(r.charAt(0)));
            }
        }
        return s;
    }

    /**
     * Own-stock sync {B 2, inner packet (H id, H 0, H length, body)}. 101 {S user, S password, B, B, B,
     * B type, S[] codes last first}: type 2 replaces the list, 1 removes the codes, others add them;
     * reply B 2, H 101, H 0, H 0, B 0, B, B, B, L time. 102 {S user, S password, B, B, L since}:
     * reply B 2, H 102, H 0, H 0, B 0, B, B, B, L time, S user, S[] codes.
     */
    static byte[] r3003(StandInServer.In in) {
        int kind = in.u8();
        int id = in.u16();
        in.u16();
        in.u16();
        String user = in.str();
        in.str();
        StandInServer.Out o = new StandInServer.Out();
        o.b(kind);
        o.h(id);
        o.h(0);
        o.h(0);
        synchronized (lists) {
            List<String> mine = lists.computeIfAbsent(user, k -> new ArrayList<String>());
            if (id == 101) {
                in.u8();
                in.u8();
                in.u8();
                int type = in.u8();
                List<String> codes = in.strs();
                java.util.Collections.reverse(codes); // sent last first
                if (type == 2) {
                    mine.clear();
                }
                for (String c : codes) {
                    if (type == 1) {
                        mine.remove(c);
                    } else if (!mine.contains(c)) {
                        mine.add(c);
                    }
                }
                updated.put(user, System.currentTimeMillis());
            }
            o.raw(new byte[] {0, 0, 0, 0});
            o.l(updated.containsKey(user) ? updated.get(user) : 0L);
            if (id == 102) {
                o.str(user);
                o.strs(mine);
            }
        }
        return o.bytes();
    }
}
