/*
 * Follows a push from the GCM broadcast through GcmBroadcastReceiver, which starts
 * GcmIntentService under a wake lock, to the service's handling. receivePush delivers the
 * broadcast and returns the started service intent. handle then runs the service on that intent
 * and drains the main looper. A plain message must be notified, shown on the page and broadcast to
 * the app's own package. Error pushes must be notified without the notification broadcast. After
 * destruction, the activity must stop polling the engine and must not pass pushes on.
 */
package com.garvilin.chat;

import static com.garvilin.chat.AppDriver.engineLog;
import static com.garvilin.chat.AppDriver.idleUntil;
import static com.garvilin.chat.AppDriver.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	@Test
	public void gcmPushNotifiesAndReachesThePage() throws Exception
	{
		ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
		MyActivity activity = controller.get();
		// Registration is awaited, and its id must then have reached the engine through setToken.
		assertTrue(idleUntil(() -> activity.registrationId != null));
		assertFalse(activity.registrationId.isEmpty());
		assertTrue(engineLog().contains("setToken,," + activity.registrationId));

		Intent push = receivePush(null, "Bob: hello");
		// The lock taken by startWakefulService must still be held until the service has handled
		// the intent, and must be released after.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		handle(push);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		// latestNotification reads id 1, so these checks hold only while push notifications are
		// posted under that id.
		Notification notification = latestNotification();
		// The text Bob: hello must arrive as title Bob and body hello.
		assertEquals("Bob", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("hello", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue(idleUntil(() -> page(activity).contains("Bob: hello")));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(broadcast -> "com.garvilin.chat".equals(broadcast.getPackage())));

		// a destroyed activity stops polling the engine and hears no more pushes
		controller.pause().stop().destroy();
		// The pause gives the polling a moment to stop. The xatTick count taken here must not grow
		// during the next 300 ms, and Ann's push must not reach the engine.
		Thread.sleep(200);
		long ticks = engineLog().stream().filter(call -> call.startsWith("xatTick")).count();
		handle(receivePush(null, "Ann: later"));
		Thread.sleep(300);
		assertEquals(ticks, engineLog().stream().filter(call -> call.startsWith("xatTick")).count());
		assertFalse(engineLog().contains("PushRecieved,,Ann: later"));
	}

	@Test
	public void errorPushesNotifyAndBroadcastNothing() throws Exception
	{
		// No activity exists in this test. Each push type is set through the message_type extra,
		// and each must give its own notification title.
		handle(receivePush("send_error", "lost"));
		assertEquals("Send error", latestNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		handle(receivePush("deleted_messages", "gone"));
		assertEquals("Deleted messages on server", latestNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
		{
			assertFalse(broadcast.getAction().equals("com.garvilin.chat.notification"));
		}
	}

	// broadcasts the push as GCM would: GcmBroadcastReceiver starts GcmIntentService with this intent
	private static Intent receivePush(String type, String message)
	{
		Application app = RuntimeEnvironment.getApplication();
		// Leaving message_type out makes this a regular message rather than an error.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message);
		if (type != null)
		{
			push.putExtra("message_type", type);
		}
		app.sendBroadcast(push);
		// Idling delivers the broadcast to the receiver, which queues the service start that
		// getNextStartedService then takes.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull(started);
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		return started;
	}

	private static void handle(Intent intent)
	{
		// onHandleIntent is called directly, so the handling runs on the test thread before the
		// looper is drained.
		Robolectric.buildIntentService(GcmIntentService.class, intent).create().get().onHandleIntent(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Notification latestNotification()
	{
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(1);
	}
}
