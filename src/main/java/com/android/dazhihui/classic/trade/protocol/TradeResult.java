package com.android.dazhihui.classic.trade.protocol;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Trade text: the function code, then key=value fields each led by \u0001. Fields before the
 * first 21000 field are the header (a request holds only these). A 21000 field opens a part whose
 * value is its row count; inside a part a new row starts where a key repeats, as all rows of a
 * part carry the same keys. Rows of all parts count on from 0. A header 1208 field is the error
 * message of a failed reply; 1289 is the total row count of a paged query; 21010 is the session
 * token handed out at login.
 */
public class TradeResult {
    private static final String SEPARATOR = "\u0001";

    private String code;
    Map<String, String> header = new LinkedHashMap<String, String>();
    private Vector<Map<String, String>> rows = new Vector<Map<String, String>>();

    public TradeResult(String code) {
        this.code = code == null ? "" : code;
    }

    public static TradeResult parse(byte[] data) {
        String[] fields = PacketReader.toText(data).split(SEPARATOR, -1);
        TradeResult result = new TradeResult(fields[0]);
        boolean inPart = false;
        Map<String, String> row = null;
        for (int i = 1; i < fields.length; i++) {
            int eq = fields[i].indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = fields[i].substring(0, eq);
            String value = fields[i].substring(eq + 1);
            if (key.equals("21000")) {
                inPart = true;
                row = null;
            } else if (!inPart) {
                result.header.put(key, value);
            } else {
                if (row == null || row.containsKey(key)) {
                    row = new LinkedHashMap<String, String>();
                    result.rows.addElement(row);
                }
                row.put(key, value);
            }
        }
        return result;
    }

    public TradeResult put(String key, String value) {
        this.header.put(key, value == null ? "" : value);
        return this;
    }

    public TradeResult put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public byte[] toBytes() {
        StringBuilder text = new StringBuilder(this.code);
        append(text, this.header);
        // Each run of rows with the same keys goes out as one part.
        for (int i = 0; i < this.rows.size(); ) {
            int end = i + 1;
            while (end < this.rows.size() && this.rows.elementAt(end).keySet().equals(this.rows.elementAt(i).keySet())) {
                end++;
            }
            text.append(SEPARATOR).append("21000=").append(end - i);
            for (; i < end; i++) {
                append(text, this.rows.elementAt(i));
            }
        }
        return PacketReader.encode(text.toString());
    }

    private static void append(StringBuilder text, Map<String, String> fields) {
        for (Map.Entry<String, String> field : fields.entrySet()) {
            text.append(SEPARATOR).append(field.getKey()).append('=').append(field.getValue());
        }
    }

    public boolean isSuccess() {
        return !this.header.containsKey("1208");
    }

    public String getMessage() {
        return this.header.get("1208");
    }

    public int getRowCount() {
        return this.rows.size();
    }

    /** The field of the row, or null when the row or the field is missing. */
    public String get(int row, String key) {
        if (row < 0 || row >= this.rows.size()) {
            return null;
        }
        return this.rows.elementAt(row).get(key);
    }

    /** A header field, else the field of row 0. */
    public String getString(String key) {
        String value = this.header.get(key);
        return value != null ? value : get(0, key);
    }

    /** getString as a number; 0 when missing or not a number. */
    public int getInt(String key) {
        try {
            return Integer.parseInt(getString(key).trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
