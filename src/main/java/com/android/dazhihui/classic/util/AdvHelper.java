/*
 * Caches ad data under a ".dzh_cache" folder and opens ad links. The cache sits on external
 * storage when it is mounted and under the app's data directory otherwise. getCacheFolder turns a
 * format code and an ad-slot type into a relative folder, and the image and JSON methods add a
 * file name to it. Writers resolve the path with getCachePath, which creates the file and its
 * parent folders; readers use findCachePath, which returns null for a missing file. I/O failures
 * are caught and printed, and the image and JSON readers then return null, so callers treat null
 * as "no cache".
 */
package com.android.dazhihui.classic.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.android.dazhihui.classic.news.IndexedStringCache;
import com.android.dazhihui.classic.view.BrowserScreen;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Writer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本地存储解析助手类
 */
@NBSInstrumented
public class AdvHelper 
{
	/**
	 * 把内存中的图片写入文件中
	 * @param index	
	 * @param cxt
	 */
	public static void saveImage(byte[] data, int type, int index, Context cxt)
	{
		// Format 211 is not 122, so images go under DATA_BMP; for type 1 and index 3 the relative
		// path becomes "JRTT/DATA_BMP_3.PIC".
		String folder = getCacheFolder(211, type);
		String path = folder	+ "_" +index+ ".PIC";
		File file = new File(AdvHelper.getCachePath(path, cxt));
		FileOutputStream output = null;
		try 
		{
			// getCachePath has already created an empty file, so this stream truncates and
			// rewrites it.
			output = new FileOutputStream(file);
			output.write(data);
			output.flush();
			output.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			// Removes a partly written file, so loadImage finds no file instead of returning
			// truncated bytes.
			file.delete();
		}
		finally
		{
			try
			{
				if (output != null)
					output.close();
			}
			catch (Exception e) 
			{
			}
		}
	}
	
	/**
	 * 把文件中的图片写入内存
	 * @param type
	 * @param index
	 * @param cxt
	 * @return byte[]
	 */
	public static byte[] loadImage(int type, int index, Context cxt)
	{
		String folder = getCacheFolder(211, type);
		String path = folder	+ "_" +index+ ".PIC";
		// findCachePath is used here rather than getCachePath, so looking up an image never
		// creates an empty file.
		path = findCachePath(path, cxt);
		byte[] content = null;
		if (path != null)
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			InputStream input = null;
			try
			{
				byte[] temp = new byte[1024];
				input = new FileInputStream(path);
				// Reads in 1 KB chunks until read returns -1 and keeps all bytes in memory.
				while (true)
				{
					int size = input.read(temp);
					if (size == -1)
					{
						break;
					}
					bos.write(temp, 0, size);
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				return null;
			}
			finally
			{
				try
				{
					if (input != null)
						input.close();
				}
				catch (Exception e) 
				{
				}
			}
			// An empty file, such as one left by getCachePath before any write, yields null just
			// like a missing one.
			content = bos.size() > 0 ? bos.toByteArray() : null;
		}
		return content;
	}
	
	/**
	 * 返回缓存目录的相对路径
	 * @param format
	 * @param type
	 * @return String
	 */
	public static String getCacheFolder(int format, int type)
	{
		String formatStr = null;
		String folder = null;
		// Only format 122 selects DATA_JSON; any other value, including the 211 used for images,
		// selects DATA_BMP.
		if (format == 122)
		{
			formatStr = "DATA_JSON";
		}
		else
		{
			formatStr = "DATA_BMP";
		}
		if (type == 0)
		{
			folder = "BMP_MAIN";
		}
		else if (type == 1)
		{
			folder = "BMP_JRTT";
		}
		else if (type == 2)
		{
			folder = "BMP_GDXW";
		}
		else if (type == 3)
		{
			folder = "BMP_ZWB";
		}
		else if (type == 4)
		{
			folder = "BMP_YJBG";
		}
		else if (type == 5)
		{
			folder = "BMP_JPZX";
		}
		else if (type == 6)
		{
			folder = "BMP_DETAIL";
		}
		if (formatStr != null)
		{
			// Keeps the text after the last underscore and appends the format folder, so type 2
			// with format 122 gives "GDXW" + separator + "DATA_JSON".
			folder = folder.substring(folder.lastIndexOf("_")+1) + File.separator + formatStr;
		}
		return folder;
	}
	
	/**
	 * 智能合成缓存的路径
	 * SD卡已挂载时使用sdcard，否则使用data/data
	 * @param path
	 * @return String
	 */
	public static String getCachePath(String path, Context cxt)
	{
		StringBuilder sb = new StringBuilder();
		// Both branches end in ".dzh_cache" plus the relative path; only the root differs, and it
		// is chosen by the mount state at the moment of the call.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			sb.append(Environment.getExternalStorageDirectory().getPath());
			sb.append(File.separator).append(".dzh_cache");
			sb.append(File.separator).append(path);
		}
		else
		{
			sb.append("/data/data/");
			sb.append(cxt.getPackageName());
			sb.append(File.separator).append(".dzh_cache");
			sb.append(File.separator).append(path);
		}
		String realPath = sb.toString();
		//检查本地缓存文件夹
		//如果不存在则创建
		File file = new File(realPath);
		// Creating the file here lets callers open it for writing right away; as a side effect, a
		// lookup through this method leaves an empty file behind.
		if (!file.exists())
		{
			try
			{
				ensureDir(file.getParentFile());// 创建多层目录
				file.createNewFile();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		return realPath;
	}
	
	/**
	 * 在指定的缓存路径中寻找文件
	 * @param path
	 * @param cxt
	 * @return String
	 */
	public static String findCachePath(String path, Context cxt)
	{
		StringBuilder sb = new StringBuilder();
		// Builds the same path as getCachePath but only checks that the file exists, returning
		// null instead of creating anything.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			sb.append(Environment.getExternalStorageDirectory().getPath());
			sb.append(File.separator).append(".dzh_cache");
			sb.append(File.separator).append(path);
		}
		else
		{
			sb.append("/data/data/");
			sb.append(cxt.getPackageName());
			sb.append(File.separator).append(".dzh_cache");
			sb.append(File.separator).append(path);
		}
		String realPath = sb.toString();
		File file = new File(realPath);
		if (!file.exists())
		{
			realPath = null;
		}
		return realPath;
	}
	
	/**
	 * 寻找当前广告位数据的json数据
	 * @param type
	 * @param cxt
	 * @return
	 */
	public static boolean hasJson(int type, Context cxt)
	{
		// Checks only that the file exists; an empty or unparsable file still counts as present.
		String folder = getCacheFolder(122, type);
		String path = folder + ".json";
		path = findCachePath(path, cxt);
		return path != null;
	}
	
	/**
	 * 读本地json文件的文本
	 * @param type
	 * @param cxt
	 * @return
	 */
	public static IndexedStringCache loadJson(int type, Context cxt)
	{
		IndexedStringCache page = new IndexedStringCache();
		String folder = getCacheFolder(122, type);
		String path = folder + ".json";
		path = findCachePath(path, cxt);
		if (path == null)
		{
			page = null;
		}
		else
		{
			BufferedReader br = null;
			try
			{
				File file = new File(path);
				FileReader reader = new FileReader(file);
				br = new BufferedReader(reader);
				String line;
				StringBuffer sb = new StringBuffer("");
				while ((line = br.readLine()) != null) 
				{
					sb.append(line);
				}
				// Expects an array whose first object holds an int "version" and a "data" array of
				// objects with an int "index" and a string "href". A missing key or malformed text
				// throws, and the method returns null.
				JSONArray jsonArr = NBSJSONArrayInstrumentation.init(sb.toString().trim());
				JSONObject obj = jsonArr.getJSONObject(0);
				page.setCurrentPage(obj.getInt("version"));
				JSONArray data = obj.getJSONArray("data");
				for (int i=0; i<data.length(); i++)
				{
					JSONObject info = data.getJSONObject(i);
					page.cachePage(info.getInt("index"), info.getString("href"));
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				// Any parse failure discards the partly filled cache instead of returning it.
				page = null;
			}
			finally
			{
				try
				{
					if (br != null)
						br.close();
				}
				catch (Exception e) 
				{
				}
			}
		}
		return page;
	}
	
	/**
	 * 保存当前广告位数据的json数据
	 * @param json
	 * @param type
	 * @param cxt
	 */
	public static void saveJson(String json, int type, Context cxt)
	{
		String folder = getCacheFolder(122, type);
		String path = folder + ".json";
		path = AdvHelper.getCachePath(path, cxt);
		Writer fw = null;
		try
		{
			File file = new File(path);
			// FileWriter without append replaces the previous JSON completely; write errors are
			// printed and otherwise ignored.
			fw = new FileWriter(file);
			fw.write(json);
			fw.close();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (fw != null)
					fw.close();
			}
			catch (Exception e) 
			{
			}
		}
	}
	
	/**
	 * 跳转转换
	 * @param href
	 */
	public static void openUrl(String href, Context cxt)
	{
		// A null href or one shorter than three characters does nothing.
		if (href != null && href.length() >= 3)
		{
			String target = href.substring(0, 3);
			// With a "33?" prefix, the prefix is removed and the rest is opened as a URI with
			// ACTION_VIEW. Every other href opens in BrowserScreen, with the whole string passed
			// as the "nexturl" extra.
			if (target.equals("33?"))
			{
				href = href.substring(3);
				
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(href));
				cxt.startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(cxt, BrowserScreen.class);
				Bundle extra = new Bundle();
				extra.putString("nexturl", href);
				intent.putExtras(extra);
				cxt.startActivity(intent);
			}
		}
	}
	
	/**
	 * 生成目录的方法
	 * @param dir
	 */
	private static void ensureDir(File dir) 
	{
		// Recurses up to the first existing ancestor, then creates each level on the way back
		// down; mkdir's result is ignored, so a folder that already exists causes no error.
		if (!dir.getParentFile().exists()) 
		{
			ensureDir(dir.getParentFile());
		}
		dir.mkdir();
	}
}
