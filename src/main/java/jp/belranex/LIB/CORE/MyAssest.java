/*
 * Reads a text asset through BaseActivity.loadFromAssets line by line in the in_enc charset,
 * rejoins the lines with \n and returns the text encoded in out_enc. A missing asset or any read,
 * close or encoding failure is logged through MyLogWriter and gives null.
 */
package jp.belranex.LIB.CORE;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import jp.belranex.Entry.BaseActivity;

public class MyAssest {
	public static byte[] load(String filename, String in_enc, String out_enc) {
		boolean error1 = false;
		boolean error2 = false;
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		StringBuilder sb = null;
		
		try {
			is = BaseActivity.loadFromAssets(filename);		
			if (is != null) {
				isr = new InputStreamReader(is, in_enc);
				br = new BufferedReader(isr);
				sb = new StringBuilder();
				
				while (true) {
					String str = br.readLine();
					if (str == null) {
						br.close();
						br = null;
						
						isr.close();
						isr = null;
						
						is.close();
						is = null;
						break;
					}
					// readLine strips \r\n, \r or \n, so every line, the last one included, ends
					// in a single \n: "a\r\nb" becomes "a\nb\n".
					sb.append(str + "\n");
				}
			}
		} catch (IOException e) {
			MyLogWriter.expLog(e);
			error1 = true;
		}
		
		
		// Streams that are still non-null here were not closed by the loop, which happens only
		// when an exception ended it early.
		if (br != null) {
			try {
				br.close();
			} catch (IOException e) {
				MyLogWriter.expLog(e);
				error1 = true;
			}
		}
		if (isr != null) {
			try {
				isr.close();
			} catch (IOException e) {
				MyLogWriter.expLog(e);
				error1 = true;
			}
		}
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				MyLogWriter.expLog(e);
				error1 = true;
			}
		}
		
		
		byte[] data = null;
		if (sb != null) {
			try {
				String buf = sb.toString();
				data = buf.getBytes(out_enc);
			} catch (UnsupportedEncodingException e) {
				MyLogWriter.expLog(e);
				error2 = true;
			}
		}
		
		
		if (error1 || error2) {
			data = null;
		}
		
		return data;
	}

}
