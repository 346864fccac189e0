/*
 * Handles incoming push intents on the service's worker thread. The message type is read from the
 * intent; error and deleted-message types only raise a notification, while a normal message is
 * also broadcast within the app's package to the activity's receiver, which forwards it to native
 * code. Notifications split the text at the first colon into title and body.
 */
package com.garvilin.chat;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ba;
import android.support.v4.app.bb;
import android.util.Log;

public class GcmIntentService extends IntentService
{
	private NotificationManager notificationManager;

	public GcmIntentService()
	{
		super("GcmIntentService");
	}

	private void showNotification(String msg)
	{
		// The limit of 2 keeps later colons in the body: "Send error: a: b" gives title "Send
		// error" and body "a: b"; text without a colon shows no notification.
		String[] parts = msg.split(":", 2);

		if (2 <= parts.length)
		{
			String message = parts[1].trim();

			notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MyActivity.class), 0);

			bb builder =
					new bb(this)
							.a(R.drawable.notifications)
							.a(parts[0].trim())
							.a(new ba().a(message))
							.b(message);

			builder.a(contentIntent);
			// Id 1 is fixed, so each new notification replaces the previous one.
			notificationManager.notify(1, builder.a());
		}
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Bundle extras = intent.getExtras();
		com.google.android.gms.c.a gcm = com.google.android.gms.c.a.a(this);
		String messageType = gcm.a(intent);

		// Intents with empty extras skip all handling and go straight to the final call.
		if (!extras.isEmpty())
		{  // has effect of unparcelling Bundle
			if ("send_error".equals(messageType))
			{
				showNotification("Send error: " + extras.toString());
			}
			else if ("deleted_messages".equals(messageType))
			{
				showNotification("Deleted messages on server: " + extras.toString());
			}
			else if ("gcm".equals(messageType))
			{
				Log.i("GCM Demo", "Completed work @ " + SystemClock.elapsedRealtime());
				Intent broadcastIntent = new Intent("com.garvilin.chat.notification");

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				{
					broadcastIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}

				broadcastIntent.setPackage(this.getPackageName());
				broadcastIntent.putExtra("MESSAGE", extras.getString("message"));
				sendBroadcast(broadcastIntent);
				showNotification(extras.getString("message"));
				Log.i("GCM Demo", "Received: " + extras.toString());
			}
		}

		GcmBroadcastReceiver.a(intent);
	}
}
