/*
 * Stores JSON text in hidden files named ".<key>.json" inside a ".dzh_cache" folder, on external
 * storage when it is mounted and under the app's data directory otherwise. saveJson creates the
 * file and its folders on the calling thread, then writes the text on a new thread, so a loadJson
 * made right after may read an empty or partial file. loadJson joins the lines without newlines,
 * trims the result and returns null for a missing file or any read error. getInstance creates the
 * single instance on first use.
 */
package com.android.dazhihui.classic.service;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class JsonFileCache {

	private boolean writing = false;

	private static JsonFileCache cache;

	private JsonFileCache() {
	}

	public static JsonFileCache getInstance() {
		if (cache == null) {
			cache = new JsonFileCache();
		}
		return cache;
	}

	public void saveJson(Context context, final String json, String key) {
		// Text shorter than two characters is not saved; "{}" is the shortest accepted value.
		if (key == null || key.length() < 0 || json == null
				|| json.length() < 2)
			return;

		String fileName = "." + key + ".json";

		final String path = getCacheFilePath(context, fileName);
		if (path == null)
			return;
		if (!fileExists(path)) {
			try {
				File file = new File(path);
				makeDirs(file.getParentFile());
				file.createNewFile();
			} catch (Exception ex) {
				ex.printStackTrace();
				return;
			}
		}
		// Each accepted call starts its own thread, which replaces the whole file content with the
		// new text.
		if (fileExists(path) && !writing) {
			new Thread() {
				@Override
				public void run() {
					FileWriter f = null;
					try {
						f = new FileWriter(new File(path));
						f.write(json);
						f.flush();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (f != null) {
							try {
								f.close();
							} catch (Exception ignored) {
							}
						}
					}
				}
			}.start();
		}
	}

	public String loadJson(Context context, String key) {
		if (key == null || key.length() < 0)
			return null;

		String fileName = "." + key + ".json";

		String path = getCacheFilePath(context, fileName);
		if (path == null || !fileExists(path))
			return null;

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(new File(
					path)));
			StringBuffer buf = new StringBuffer("");
			String strReading = null;
			// Line breaks are dropped, so the result is the file's lines joined end to end.
			while ((strReading = reader.readLine()) != null) {
				buf.append(strReading);
			}

			return buf.toString().trim();
		} catch (Exception e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ignored) {
				}
			}
		}
		return null;
	}

	/**
	 * Recurses up to the first ancestor that exists, then creates each level on the way back; with
	 * only /a present, a call for /a/b/c creates /a/b, then /a/b/c.
	 */
	private static void makeDirs(File file) {
		if (!file.getParentFile().exists())
			makeDirs(file.getParentFile());
		file.mkdir();
	}

	private String getCacheFilePath(Context context, String fileName) {
		if (isSdMounted())
			return Environment.getExternalStorageDirectory().getPath()
					+ File.separator
					+ ".dzh_cache" + File.separator + fileName;
		return "/data/data/"
				+ context.getPackageName() + File.separator
				+ ".dzh_cache" + File.separator + fileName;
	}

	private boolean isSdMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static boolean fileExists(String s) {
		return new File(s).exists();
	}

}
