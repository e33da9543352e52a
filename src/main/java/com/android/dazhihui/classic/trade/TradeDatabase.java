package com.android.dazhihui.classic.trade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.dazhihui.classic.GlobalState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Trade store: each record id keeps one of the static fields below. Opening it loads every
 * record into the fields; save(id) writes that field back. Callers close it after each use.
 */
public class TradeDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "records";

    /** Record 39, saved logins: {entrust name, branch code, account, type code, branch name, type name}. */
    public static String[][] accounts = null;
    /** Record 19: {phone, "", extra} per broker, by GlobalState.accountIndex; empty until a number is registered. */
    public static String[][] accountTable;
    /** Record 25: accounts used before, {type, account, branch code}. */
    public static String[][] accountHistory = new String[0][];
    /** Record 29: branch flag the server gave with the last login (1329). */
    public static String branchFlag = "";
    /** Records 30 to 32: column sets of the last login, {function, values, labels}. */
    public static String[] permissionIds = new String[0];
    public static String[][] permissionValues = new String[0][];
    public static String[][] permissionLabels = new String[0][];
    /** Record 34: entrust name of the last login. */
    public static String currentEntrustName = "";
    /** Record 40: idle minutes before the login ends; 0 never. */
    public static int timeoutMinutes = 10;
    public static String accountExtra = "";

    /**
     * Brokers from GlobalState's list: {code, name, entrust name, server, "1" when the login needs
     * no check code}; serverAddresses and entrustNames follow the same order.
     */
    public static String[][] branches;
    public static String[][] serverAddresses;
    public static String[] entrustNames;

    static {
        int count = Math.min(GlobalState.brokerNames.length, GlobalState.brokerServers.length);
        branches = new String[count][];
        serverAddresses = new String[count][];
        entrustNames = new String[count];
        accountTable = new String[count][];
        for (int i = 0; i < count; i++) {
            branches[i] = new String[] { String.valueOf(i), GlobalState.brokerNames[i], GlobalState.brokerNames[i], GlobalState.brokerServers[i], GlobalState.brokerChecks[i] };
            serverAddresses[i] = new String[] { GlobalState.brokerServers[i] };
            entrustNames[i] = GlobalState.brokerNames[i];
            accountTable[i] = new String[] { "", "", "" };
        }
    }

    private static final int[] RECORDS = { 19, 25, 29, 30, 31, 32, 34, 39, 40 };

    public TradeDatabase(Context context) {
        super(context, "trade", null, 1);
        try {
            for (int i = 0; i < RECORDS.length; i++) {
                load(RECORDS[i]);
            }
        } catch (Exception e) {
            // Without a readable store the fields keep what they hold.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, value BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(int id) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            switch (id) {
            case 19: writeTable(out, accountTable); break;
            case 25: writeTable(out, accountHistory); break;
            case 29: out.writeUTF(branchFlag); break;
            case 30: writeRow(out, permissionIds); break;
            case 31: writeTable(out, permissionValues); break;
            case 32: writeTable(out, permissionLabels); break;
            case 34: out.writeUTF(currentEntrustName); break;
            case 39: writeTable(out, accounts); break;
            case 40: out.writeInt(timeoutMinutes); break;
            default: return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("value", bytes.toByteArray());
        getWritableDatabase().replace(TABLE, null, values);
    }

    /** Deletes every record and puts the fields back to their first values. */
    public void clear() {
        getWritableDatabase().delete(TABLE, null, null);
        accounts = null;
        accountTable = new String[branches.length][];
        for (int i = 0; i < accountTable.length; i++) {
            accountTable[i] = new String[] { "", "", "" };
        }
        accountHistory = new String[0][];
        branchFlag = "";
        permissionIds = new String[0];
        permissionValues = new String[0][];
        permissionLabels = new String[0][];
        currentEntrustName = "";
        timeoutMinutes = 10;
    }

    private void load(int id) throws IOException {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "value" }, "id=?",
                new String[] { String.valueOf(id) }, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(cursor.getBlob(0)));
            switch (id) {
            case 19: accountTable = readTable(in); break;
            case 25: accountHistory = readTable(in); break;
            case 29: branchFlag = in.readUTF(); break;
            case 30: permissionIds = readRow(in); break;
            case 31: permissionValues = readTable(in); break;
            case 32: permissionLabels = readTable(in); break;
            case 34: currentEntrustName = in.readUTF(); break;
            case 39: accounts = readTable(in); break;
            case 40: timeoutMinutes = in.readInt(); break;
            }
        } finally {
            cursor.close();
        }
    }

    // A row is its length (-1 for null) and each element as a null flag and modified UTF-8.
    private static void writeRow(DataOutputStream out, String[] row) throws IOException {
        out.writeInt(row == null ? -1 : row.length);
        for (int i = 0; row != null && i < row.length; i++) {
            out.writeBoolean(row[i] != null);
            if (row[i] != null) {
                out.writeUTF(row[i]);
            }
        }
    }

    private static String[] readRow(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        String[] row = new String[length];
        for (int i = 0; i < length; i++) {
            row[i] = in.readBoolean() ? in.readUTF() : null;
        }
        return row;
    }

    private static void writeTable(DataOutputStream out, String[][] table) throws IOException {
        out.writeInt(table == null ? -1 : table.length);
        for (int i = 0; table != null && i < table.length; i++) {
            writeRow(out, table[i]);
        }
    }

    private static String[][] readTable(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        String[][] table = new String[length][];
        for (int i = 0; i < length; i++) {
            table[i] = readRow(in);
        }
        return table;
    }
}
