// Stand-in for the support library's WakefulBroadcastReceiver: starts a service holding a wake lock; a(Intent) releases it.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver
{
	private static final String EXTRA_WAKE_LOCK_ID = "android.support.content.wakelockid";
	private static final HashMap<Integer, PowerManager.WakeLock> wakeLocks = new HashMap<Integer, PowerManager.WakeLock>();
	private static int nextId = 1;

	public static ComponentName startWakefulService(Context context, Intent intent)
	{
		synchronized (wakeLocks)
		{
			int id = nextId++;
			intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
			ComponentName component = context.startService(intent);
			if (component != null)
			{
				PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + component.flattenToShortString());
				// Unlike the support library, this stub neither sets the lock
				// non-reference-counted before acquiring nor wraps nextId back to 1 on overflow.
				wakeLock.acquire(60 * 1000);
				wakeLocks.put(id, wakeLock);
			}
			return component;
		}
	}

	// completes the wakeful intent: releases the wake lock that startWakefulService took for it
	public static void a(Intent intent)
	{
		synchronized (wakeLocks)
		{
			PowerManager.WakeLock wakeLock = wakeLocks.remove(intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0));
			if (wakeLock != null)
			{
				wakeLock.release();
			}
		}
	}
}
