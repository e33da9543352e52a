/*
 * Keeps each setting as a row keyed by name. Every typed save/load pair goes through save, which
 * inserts or replaces, and load, which returns a one-row cursor or null. Arrays are packed into a
 * blob before saving: a boolean array as one byte per element, a string array as a
 * DataOutputStream record.
 */
package com.android.dazhihui.classic.database;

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
 * Settings store: one key/value row per setting in GlobalState.databaseName. Callers close it
 * after each use and use it again later; the database reopens on the next load or save.
 * A missing key loads as 0 or null.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
  private static final String TABLE = "settings";

  public DatabaseHelper(Context context) {
    super(context, GlobalState.databaseName, null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // value has no declared type, so SQLite keeps whatever storage class was saved, whether
    // integer, text or blob.
    db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, value)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  private void save(String key, ContentValues values) {
    values.put("name", key);
    // replace acts on the name primary key, so saving an existing key overwrites its row instead
    // of adding a second one.
    getWritableDatabase().replace(TABLE, null, values);
  }

  private Cursor load(String key) {
    Cursor cursor = getWritableDatabase().query(TABLE, new String[] { "value" }, "name=?",
        new String[] { key }, null, null, null);
    // A key that is absent and a key saved with a null value both come back as null here; loadInt
    // and loadLong then give 0.
    if (cursor.moveToFirst() && !cursor.isNull(0)) {
      // The cursor is left open on the row; each caller reads column 0 and closes it.
      return cursor;
    }
    cursor.close();
    return null;
  }

  public void saveInt(String key, int value) {
    ContentValues values = new ContentValues();
    values.put("value", value);
    save(key, values);
  }

  public int loadInt(String key) {
    Cursor cursor = load(key);
    if (cursor == null) {
      return 0;
    }
    int value = cursor.getInt(0);
    cursor.close();
    return value;
  }

  public void saveLong(String key, long value) {
    ContentValues values = new ContentValues();
    values.put("value", value);
    save(key, values);
  }

  public long loadLong(String key) {
    Cursor cursor = load(key);
    if (cursor == null) {
      return 0L;
    }
    long value = cursor.getLong(0);
    cursor.close();
    return value;
  }

  public void saveString(String key, String value) {
    ContentValues values = new ContentValues();
    values.put("value", value);
    save(key, values);
  }

  public String loadString(String key) {
    Cursor cursor = load(key);
    if (cursor == null) {
      return null;
    }
    String value = cursor.getString(0);
    cursor.close();
    return value;
  }

  public void saveBytes(String key, byte[] value) {
    ContentValues values = new ContentValues();
    // A null array is stored as a NULL value, so the matching load returns null, not an empty
    // array.
    values.put("value", value);
    save(key, values);
  }

  public byte[] loadBytes(String key) {
    Cursor cursor = load(key);
    if (cursor == null) {
      return null;
    }
    byte[] value = cursor.getBlob(0);
    cursor.close();
    return value;
  }

  public void saveBooleanArray(String key, boolean[] value) {
    byte[] data = null;
    if (value != null) {
      data = new byte[value.length];
      for (int i = 0; i < value.length; i++) {
        data[i] = (byte) (value[i] ? 1 : 0);
      }
    }
    saveBytes(key, data);
  }

  public boolean[] loadBooleanArray(String key) {
    byte[] data = loadBytes(key);
    if (data == null) {
      return null;
    }
    boolean[] value = new boolean[data.length];
    for (int i = 0; i < data.length; i++) {
      // Any nonzero byte reads as true.
      value[i] = data[i] != 0;
    }
    return value;
  }

  /** Each element as a flag byte (null or not) and modified UTF-8. */
  public void saveStringArray(String key, String[] value) {
    byte[] data = null;
    if (value != null) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      try {
        // Layout is an int count, then for each element a boolean flag and, if true, the writeUTF
        // length and bytes. For example, {"a", null} takes 4 + 1 + 3 + 1 = 9 bytes.
        out.writeInt(value.length);
        for (String s : value) {
          out.writeBoolean(s != null);
          if (s != null) {
            out.writeUTF(s);
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
      data = bytes.toByteArray();
    }
    saveBytes(key, data);
  }

  public String[] loadStringArray(String key) {
    byte[] data = loadBytes(key);
    if (data == null) {
      return null;
    }
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
    try {
      // Reading mirrors that layout: the count sizes the array, and a false flag leaves that
      // element null.
      String[] value = new String[in.readInt()];
      for (int i = 0; i < value.length; i++) {
        value[i] = in.readBoolean() ? in.readUTF() : null;
      }
      return value;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }
}
