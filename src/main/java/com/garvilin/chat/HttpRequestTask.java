/*
 * Runs one HTTP or HTTPS request off the main thread: the first parameter is the URL, and a
 * non-empty second parameter makes it a POST of that text as a form field, otherwise a GET. The
 * response body, with line breaks removed, is passed to native code with the URL, or a connection
 * error is reported on any exception. The opened connection is disconnected in the finally block.
 */
package com.garvilin.chat;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

class HttpRequestTask extends AsyncTask<String, Void, String>
{

	final MyActivity activity;
	HttpURLConnection httpConnection = null;
	HttpsURLConnection httpsConnection = null;
	BufferedReader reader = null;
	boolean secure;

	HttpRequestTask(MyActivity activity)
	{
		super();
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	protected String request(String... params)
	{
		String json = null;
		BufferedInputStream bis;

		try
		{
			// url:params[0] post body:params[1] (empty for GET)
			this.secure = params[0].regionMatches(0, "https", 0, 5);

			URL urlObj = new URL(params[0]);
			if (secure)
			{
				this.httpsConnection = (HttpsURLConnection) urlObj.openConnection();
				// Read and connect timeouts are 4000 ms each; expiry throws and is reported as a
				// connection error below.
				this.httpsConnection.setReadTimeout(4000);
				this.httpsConnection.setConnectTimeout(4000);
			}
			else
			{
				this.httpConnection = (HttpURLConnection) urlObj.openConnection();
				this.httpConnection.setReadTimeout(4000);
				this.httpConnection.setConnectTimeout(4000);
			}

			String data;
			if (params[1].length() > 0)
			{
				Log.e("xatd", "USING POST:" + params[1].length());

				if (this.secure)
				{
					this.httpsConnection.setRequestMethod("POST");
					this.httpsConnection.setDoInput(true);
					this.httpsConnection.setDoOutput(true);
				}
				else
				{
					this.httpConnection.setRequestMethod("POST");
					this.httpConnection.setDoInput(true);
					this.httpConnection.setDoOutput(true);
				}

				// json is sent urlencoded as a form field
				data = "json=" + URLEncoder.encode(params[1], "UTF-8");

				// The writer is flushed and closed before the response code is read, so the whole
				// body is sent first.
				OutputStream os = this.secure ? this.httpsConnection.getOutputStream() : this.httpConnection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(data);
				writer.flush();
				writer.close();
				os.close();
			}
			else
			{
				if (this.secure)
				{
					this.httpsConnection.setRequestMethod("GET");
				}
				else
				{
					this.httpConnection.setRequestMethod("GET");
				}
			}

			// Non-success statuses are only logged; for a status of 400 or higher getInputStream
			// throws and the catch reports a connection error.
			int status = this.secure ? this.httpsConnection.getResponseCode() : this.httpConnection.getResponseCode();
			Log.e("xatd", "responseCode:" + status);

			bis = this.secure ? new BufferedInputStream(this.httpsConnection.getInputStream()) : new BufferedInputStream(this.httpConnection.getInputStream());

			this.reader = new BufferedReader(new InputStreamReader(bis));
			StringBuilder sb = new StringBuilder();
			String line;
			// readLine strips line terminators, so a body "a\nb" is delivered as "ab".
			while ((line = this.reader.readLine()) != null)
			{
				Log.e("xatd", line);
				sb.append(line);
			}

			// Native code receives the URL and body from this background thread before the string
			// is returned.
			this.activity.ToC("xatURL", params[0], sb.toString());
			json = sb.toString();
		}
		catch (Exception e)
		{
			Log.e("xatd", e.toString());
			this.activity.ToC("ConnError", "", "");
		}
		finally
		{
			// secure keeps the value set at the start of this call, so only the connection type
			// actually opened is disconnected.
			if (this.secure)
			{
				if (this.httpsConnection != null)
				{
					this.httpsConnection.disconnect();
				}
			}
			else
			{
				if (this.httpConnection != null)
				{
					this.httpConnection.disconnect();
				}
			}
		}

		return json;
	}

	@Override
	protected String doInBackground(String... params)
	{
		// Runs on the AsyncTask worker thread; execute is given the URL and the body.
		return this.request(params);
	}
}
