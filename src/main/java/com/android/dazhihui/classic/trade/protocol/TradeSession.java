package com.android.dazhihui.classic.trade.protocol;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.trade.TradeDatabase;
import com.android.dazhihui.classic.trade.TradeLogin1;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

/**
 * The trade login: the fields every request repeats (session token 21010, branch, account,
 * password ...), the accounts of the login and the text forms of coded table fields.
 */
public class TradeSession {
    /** Shareholder accounts of the login: {type 1021, account 1019}. */
    public static String[][] accounts = new String[0][];
    public static String[] accountInfo = new String[0];
    /** Set once a login reaches the trade menu; cleared on leaving trade. */
    public static boolean loggedIn = false;

    private static TradeResult loginInfo = null;
    private static String maxAccounts = null;
    private static String maxRows = null;

    private static final String[][] ACCOUNT_TYPES = { { "0", "资金帐户" }, { "1", "客户号" },
            { "3", "上海A股" }, { "5", "上海B股" }, { "2", "深圳A股" }, { "4", "深圳B股" },
            { "9", "A股特别转让" }, { "10", "B股特别转让" } };
    private static final String[][] VERIFY_METHODS = { { "图片验证码", "b" }, { "不验证", "n" } };

    /** A request of the function carrying the login fields. */
    public static TradeResult newRequest(String code) {
        TradeResult request = new TradeResult(code);
        if (loginInfo != null) {
            for (Map.Entry<String, String> field : loginInfo.header.entrySet()) {
                request.put(field.getKey(), field.getValue());
            }
        }
        return request;
    }

    /** The login fields; null ends the login. */
    public static void setLoginInfo(TradeResult info) {
        loginInfo = info;
    }

    /** Limits handed out with the login (1215, 1216). */
    public static void setMaxAccounts(String accountLimit, String rowLimit) {
        maxAccounts = accountLimit;
        maxRows = rowLimit;
    }

    public static boolean isLoggedIn() {
        return loginInfo != null;
    }

    public static String getSessionId() {
        return loginInfo == null ? "" : loginInfo.getString("21010");
    }

    /** Forgets the login, its accounts and the handshake key. */
    public static void reset() {
        loginInfo = null;
        loggedIn = false;
        accounts = new String[0][];
        DataPacket.setKey(null, 0);
    }

    /** Ends the login and opens the login screen again from the screen. */
    public static void logout(WindowsManager screen) {
        reset();
        TradeTimeoutWatcher.getInstance().stop();
        screen.startScreen(TradeLogin1.class);
    }

    /**
     * Check methods offered at login for the broker: {name, code}; "b" is a picture code, "n" none.
     * A broker whose login needs no check (column 4 "1") offers only "n".
     */
    public static String[][] getVerifyMethods(int position) {
        return "1".equals(TradeDatabase.branches[position][4]) ? new String[][] { VERIFY_METHODS[1] } : VERIFY_METHODS;
    }

    /** Entrust name of the broker chosen last. */
    public static String getEntrustName() {
        return TradeDatabase.branches[GlobalState.selectedPosition][2];
    }

    /** Start of a date range query: a month ago, yyyyMMdd. */
    public static String getStartDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
    }

    /** End of a date range query: today, yyyyMMdd. */
    public static String getEndDate() {
        return new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
    }

    /** Quote code prefix of an account type or market 1003: Shanghai types 1, 3, 5 give "SH". */
    public static String getMarketPrefix(String market) {
        if ("1".equals(market) || "3".equals(market) || "5".equals(market)) {
            return "SH";
        }
        return "SZ";
    }

    public static String[][] buildAccountTypes(String[] codes) {
        String[][] types = new String[codes.length][];
        for (int i = 0; i < codes.length; i++) {
            types[i] = new String[] { codes[i], formatField1021(codes[i]) };
        }
        return types;
    }

    public static String formatAccount(String account) {
        return account == null ? "" : account.trim();
    }

    /** Account type name. */
    public static String formatField1021(String value) {
        for (int i = 0; i < ACCOUNT_TYPES.length; i++) {
            if (ACCOUNT_TYPES[i][0].equals(value)) {
                return ACCOUNT_TYPES[i][1];
            }
        }
        return value;
    }

    /** Buy or sell. */
    public static String formatField1026(String value) {
        if ("0".equals(value)) {
            return "买入";
        } else if ("1".equals(value)) {
            return "卖出";
        }
        return value;
    }

    /** Currency. */
    public static String formatField1028(String value) {
        if ("0".equals(value)) {
            return "人民币";
        } else if ("1".equals(value)) {
            return "美元";
        } else if ("2".equals(value)) {
            return "港币";
        }
        return value;
    }

    /** Shown as the server sends it. */
    public static String formatField1193(String value) {
        return value;
    }

    /** Shown as the server sends it. */
    public static String formatField1214(String value) {
        return value;
    }

    /** Text colour of a table cell. */
    public static int getCellColor(int row, int column) {
        return -1;
    }

    /** Red when the first price is above the second, green below, white equal or unreadable. */
    public static int comparePrice(String price, String base) {
        try {
            int cmp = new BigDecimal(price.trim()).compareTo(new BigDecimal(base.trim()));
            return cmp > 0 ? 0xFFFF0000 : cmp < 0 ? 0xFF00FF00 : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Product of two decimal texts; "0" when either is unreadable. */
    public static String calculate(String a, String b) {
        try {
            return new BigDecimal(a.trim()).multiply(new BigDecimal(b.trim())).toPlainString();
        } catch (Exception e) {
            return "0";
        }
    }

    /** A decimal text without trailing zeros. */
    public static String normalize(String value) {
        try {
            return new BigDecimal(value.trim()).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return "0";
        }
    }

    /** A price to three decimals. */
    public static String formatPrice(String value) {
        try {
            return new BigDecimal(value.trim()).setScale(3, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            return value;
        }
    }
}
