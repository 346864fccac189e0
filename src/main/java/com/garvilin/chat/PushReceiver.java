/*
 * Receives the app's notification broadcast from the push service and passes its MESSAGE text to
 * native code; the activity registers and unregisters it.
 */
package com.garvilin.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PushReceiver extends BroadcastReceiver
{

	final MyActivity activity;

	PushReceiver(MyActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String msg = intent.getStringExtra("MESSAGE");

		activity.logMessage("onReceive: " + msg);
		activity.ToC("PushRecieved", "", msg);
	}
}
