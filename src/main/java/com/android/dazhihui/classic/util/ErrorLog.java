/*
 * Appends timestamped messages, optionally followed by a stack trace, to log_dzh.txt at the root
 * of external storage. The mount state and the file are fixed once, when the class loads, so
 * nothing is logged if storage was unmounted at that moment. Write failures are printed and
 * otherwise ignored.
 */
package com.android.dazhihui.classic.util;

import android.os.Environment;
import android.text.format.DateFormat;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class ErrorLog{

	 private static File logFile = null;
	 private static boolean sdCardMounted = false;
	    
	 static {
		 sdCardMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); 
	        if (sdCardMounted ) {
	        	String sdCardRoot = Environment.getExternalStorageDirectory()
	            .getAbsolutePath();
	        	logFile = new File(sdCardRoot + "/log_dzh.txt");

	        }
	    }
	    
	 public static void log(String msg) {
	        try {

	            if (sdCardMounted) {
	                // Opens the file in append mode for each message and closes it afterwards.
	                DataOutputStream logWriter = new DataOutputStream(new FileOutputStream(logFile, true));
	                // writeChars writes each character as two bytes, high byte first.
	                logWriter.writeChars(DateFormat.format("yyyy-MM-dd hh:mm:ss", System.currentTimeMillis()) + "\n");
	                logWriter.writeChars(msg + "\n");
	                logWriter.close();
	            }

	        
	        } catch (Exception ex) {
	        	ex.printStackTrace();
	        }
	    }
	    
	 public static void log(String msg, Exception e) {
	        try {
	            if (sdCardMounted) {
	                DataOutputStream logWriter = new DataOutputStream(new FileOutputStream(logFile, true));
	                logWriter.writeChars(DateFormat.format("yyyy-MM-dd hh:mm:ss", System.currentTimeMillis()) + "\n");
	                logWriter.writeChars(msg + "\n");
	                PrintWriter pw = new PrintWriter(logWriter);
	                e.printStackTrace(pw);
	                // Flushes the PrintWriter's buffer so the trace reaches the file before the
	                // stream is closed.
	                pw.flush();
	                logWriter.close();
	            }

	         
	        } catch (Exception ex) {
	        	ex.printStackTrace();
	        }
	  }
	 
	   
}
