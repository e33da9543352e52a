/*
 * Saves a string map as a serialized HashMap in one fixed file in the app's files dir and reads it
 * back, through a single lazily made instance. save and loadMap share only that file name.
 * Failures in either are printed and swallowed, so save reports nothing and loadMap gives null.
 */
package com.android.dazhihui.classic.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a map (the read news ids) across runs as a serialized file in the app's files dir.
 */
public class ObjectCache {
  private static final String FILE_NAME = "objectcache.dat";

  private static ObjectCache instance;

  private ObjectCache() {
  }

  public static ObjectCache getInstance() {
    if (instance == null) {
      instance = new ObjectCache();
    }
    return instance;
  }

  /**
   * A null map returns at once and leaves any earlier file untouched.
   */
  public void save(Map<String, String> map, Context context) {
    if (map == null) {
      return;
    }
    try (FileOutputStream fileOut = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME));
         ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
      // Copying into a HashMap means the file always holds a HashMap, whatever map type the caller
      // passed.
      out.writeObject(new HashMap<>(map));
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** Returns null when nothing was saved or the file can't be read. */
  @SuppressWarnings("unchecked")
  public Map<String, String> loadMap(Context context) {
    File file = new File(context.getFilesDir(), FILE_NAME);
    if (!file.exists()) {
      return null;
    }
    try (FileInputStream fileIn = new FileInputStream(file);
         ObjectInputStream in = new ObjectInputStream(fileIn)) {
      Map<String, String> map = (Map<String, String>) in.readObject();
      in.close();
      return map;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
