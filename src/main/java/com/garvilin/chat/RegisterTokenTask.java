/*
 * Registers the device for push messages on an AsyncTask worker thread, stores the returned ID in
 * the activity and passes it to native code, then logs the outcome on the main thread.
 */
package com.garvilin.chat;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

// gcm
class RegisterTokenTask extends AsyncTask<Void, Void, String>
{
	final MyActivity activity;

	RegisterTokenTask(MyActivity activity)
	{
		super();
		this.activity = activity;
	}

	protected String register(Void... params)
	{
		String msg;
		try
		{
			// A null client is filled in from activity.appContext, which setupServices sets before
			// starting this task.
			if (activity.gcmClient == null)
			{
				activity.gcmClient = com.google.android.gms.c.a.a(activity.appContext);
			}
			activity.registrationId = activity.gcmClient.a(activity.senderId);
			msg = "Device registered, registration ID=" + activity.registrationId;
			activity.ToC("setToken", "", activity.registrationId);
			Log.i("GCM Demo", activity.registrationId);
		}
		catch (IOException ex)
		{
			// Only IOException is caught; on failure the stored ID and native token stay
			// unchanged.
			msg = "Error :" + ex.getMessage();
		}
		return msg;
	}

	protected void showResult(String msg)
	{
		activity.logMessage(msg);
	}

	@Override
	protected String doInBackground(Void... params)
	{
		return register(params);
	}

	@Override
	protected void onPostExecute(String msg)
	{
		showResult(msg);
	}
}
