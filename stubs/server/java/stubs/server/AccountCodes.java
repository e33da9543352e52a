// Stand-in answers for registration and the account (RegisterScreen, ToldFriendScreen), computed
// from market.json: "user" (the user id a registration gets) and "account" (score and level).
// Registration is a sign-in service: a well-formed request is accepted plainly and grants no paid
// right (limits 0, no expiry dates); the SMS code is not checked beyond its six digits.
package stubs.server;

import static stubs.server.StandInServer.data;
import static stubs.server.StandInServer.map;
import static stubs.server.StandInServer.num;

import java.util.Map;

final class AccountCodes {
    private AccountCodes() {
    }

    private static boolean phone(String s) {
        return s.matches("\\d{11}");
    }

    /** SMS code request {S phone}: B sign, 0 for an 11-digit number, else 1. */
    static byte[] r2903(StandInServer.In in) {
        StandInServer.Out o = new StandInServer.Out();
        o.b(phone(in.str()) ? 0 : 1);
        return o.bytes();
    }

    /**
     * SMS code check {I code, S phone}: B sign 0, I user id, L limits 0, H 0 expiry dates for a
     * six-digit code and an 11-digit number; else B 2.
     */
    static byte[] r2904(StandInServer.In in) {
        int code = in.i32();
        String phone = in.str();
        StandInServer.Out o = new StandInServer.Out();
        if (code < 100000 || code > 999999 || !phone(phone)) {
            o.b(2);
            return o.bytes();
        }
        o.b(0);
        o.i((int) num(map(data, "user"), "userId"));
        o.l(0);
        o.h(0);
        return o.bytes();
    }

    /** Score {}: I score, I level. */
    static byte[] r2910() {
        Map<String, Object> a = map(data, "account");
        StandInServer.Out o = new StandInServer.Out();
        o.ints(num(a, "score"), num(a, "level"));
        return o.bytes();
    }

    /** Invitation {S from, H n, n x S number}: I 0 when every number has 11 digits, else I 1. */
    static byte[] r2908(StandInServer.In in) {
        in.str();
        boolean ok = true;
        for (String n : in.strs()) {
            ok &= phone(n);
        }
        StandInServer.Out o = new StandInServer.Out();
        o.i(ok ? 0 : 1);
        return o.bytes();
    }

    /** SMS push setting {I flags, bit 1 sms, 2 news, 4 trade}: H 0 (taken) for flags 0 to 7, else H 1. */
    static byte[] r2953(StandInServer.In in) {
        int flags = in.i32();
        StandInServer.Out o = new StandInServer.Out();
        o.h(flags >= 0 && flags <= 7 ? 0 : 1);
        return o.bytes();
    }
}
