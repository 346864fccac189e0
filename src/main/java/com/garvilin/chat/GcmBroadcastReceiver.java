package com.garvilin.chat;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// hand the push to GcmIntentService, holding a wake lock until it is done
		startWakefulService(context, intent.setClass(context, GcmIntentService.class));
	}
}
