/*
 * Downloads the bytes at a URL on a background thread, opening an HTTP GET connection and reading
 * the whole response body into memory. Any failure at any step is logged and yields null rather
 * than an exception.
 */
package jp.belranex.network;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import jp.belranex.LIB.CORE.MyLogWriter;

/**
 * ネットワークファイル取得用非同期タスククラス
 */
public class DownLoadFile extends AsyncTask<String, Void, byte[]>
{
	String _filename = null;

	public DownLoadFile(String filename)
	{
		_filename = filename;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute()
	{
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(byte[] result)
	{

	}

	@Override
	protected byte[] doInBackground(String... url)
	{
		// Only the first argument is used, and starting the task with no arguments throws here.
		return getByteArrayFromURL(url[0]);
	}

	/**
	 * ファイルダウンロードタスク
	 * 
	 * @param _filePath 取得するファイルのパス
	 * @return byte[]
	 */
	private byte[] getByteArrayFromURL(String _filePath)
	{
		URL url = null;
		HttpURLConnection con = null;
		InputStream is = null;
		byte[] return_bytes = null;

		try
		{
			url = new URL(_filePath);
		}
		catch (MalformedURLException e)
		{
			MyLogWriter.expLog(e);
			// return_bytes is still null at this point, so every early return hands back null.
			return return_bytes;
		}

		try
		{
			con = (HttpURLConnection) url.openConnection();
		}

		catch (IOException e)
		{
			MyLogWriter.expLog(e);
			return return_bytes;
		}
		try
		{
			con.setRequestMethod("GET");
		}
		catch (ProtocolException e1)
		{
			MyLogWriter.expLog(e1);
			// Disconnects before each later early return so the opened connection is released.
			con.disconnect();
			return return_bytes;
		}

		try
		{
			con.connect();
		}
		catch (IOException e1)
		{
			MyLogWriter.expLog(e1);
			con.disconnect();
			return return_bytes;
		}

		try
		{
			is = con.getInputStream();
		}
		catch (IOException e)
		{
			MyLogWriter.expLog(e);
			con.disconnect();
			return return_bytes;
		}

		try
		{
			// Reads 1024 bytes at a time; a 2500-byte body takes reads of 1024, 1024 and 452, then
			// -1.
			byte[] buffer = new byte[1024];
			int size = 0;
			ByteArrayOutputStream bo = new ByteArrayOutputStream();

			while (true)
			{
				size = is.read(buffer);

				// read returns -1 at end of stream, and a 0-byte read also ends the loop.
				if (size <= 0)
					break;
				bo.write(buffer, 0, size);
			}

			if (bo != null)
			{
				try
				{
					return_bytes = bo.toByteArray();
					bo.close();
				}
				catch (IOException e)
				{
					MyLogWriter.expLog(e);
				}
			}
		}

		catch (IOException e)
		{
			// A read error leaves return_bytes null, so data read before it is dropped.
			MyLogWriter.expLog(e);
		}

		// The stream and connection are closed after both successful and failed reads.
		try
		{
			if (is != null)
				is.close();
		}
		catch (IOException e)
		{
			MyLogWriter.expLog(e);
		}

		if (con != null)
			con.disconnect();

		return return_bytes;

	}
}
