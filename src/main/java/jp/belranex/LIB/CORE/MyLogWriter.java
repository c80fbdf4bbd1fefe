/*
 * Sends exception traces and tagged messages to logcat when BaseActivity.logging() is on, and
 * writes them to exception.txt at the external storage root when BaseActivity.loggingFile() is on.
 * Both methods share _append and the same file, and each entry starts with a timestamp line.
 */
package jp.belranex.LIB.CORE;

import android.os.Environment;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import jp.belranex.Entry.BaseActivity;

//ログ管理
public class MyLogWriter {
	/**
	 * False until the first successful file open in this process, so that open truncates the file
	 * and every later open appends.
	 */
	private static boolean _append = false;

	public static void expLog(Exception e) {

		if (BaseActivity.logging()) {
			e.printStackTrace();
		}

		if (BaseActivity.loggingFile()) {
			FileOutputStream file = null;
			OutputStreamWriter stream = null;
			
			try {
				String path = Environment.getExternalStorageDirectory().getPath() + "/exception.txt"; 
				file = new FileOutputStream(path, _append);
				_append = true;
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			if (file != null) {
				 try {
					stream = new OutputStreamWriter(file, "UTF-8");
				} catch (UnsupportedEncodingException ioe) {
					 ioe.printStackTrace();
				}
			}
			
			
			if (file != null && stream != null) {

				Date now = new Date();
				PrintWriter printWriter = new PrintWriter(stream);
				// Date getters give years since 1900 and 0-based months, hence the offsets; the
				// fields are unpadded, so 9:05:03 prints as 9:5:3.
				printWriter.append((now.getYear() + 1900) + "/" + (now.getMonth() + 1) + "/" + now.getDate() + " " + now.getHours() + ":" + now.getMinutes() + ":" +now.getSeconds() + "\t" +'\n');
				
				
				e.printStackTrace(printWriter);
				
				
				// Closing the PrintWriter flushes the trace into the file.
				printWriter.close();
			}
	       
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			if (file != null) {
				try {
					file.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}	
		}
		
		
	}
	
	/**
	 * Handles the file the same way as expLog, but writes the tag and message joined by three
	 * underscores, with no line break after the message.
	 */
	public static void log(String tag, String mes) {
		
		if (BaseActivity.logging()) {
			// Logs at error level whatever the message's severity.
			Log.e(tag, mes);
		}

		if (BaseActivity.loggingFile()) {
			FileOutputStream file = null;
			OutputStreamWriter stream = null;
			
			try {
				String path = Environment.getExternalStorageDirectory().getPath() + "/exception.txt"; 
				file = new FileOutputStream(path, _append);
				_append = true;
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if (file != null) {
				 try {
					stream = new OutputStreamWriter(file, "UTF-8");
				} catch (UnsupportedEncodingException ioe) {
					 ioe.printStackTrace();
				}
			}

			if (file != null && stream != null) {
				try {
					Date now = new Date();
					stream.append((now.getYear() + 1900) + "/" + (now.getMonth() + 1) + "/" + now.getDate() + " " + now.getHours() + ":" + now.getMinutes() + ":" +now.getSeconds() + "\t" +'\n');
					
					stream.append(tag + "___" + mes);
					
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
	       
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			if (file != null) {
				try {
					file.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			
		}
	}	
	
	
	
}
