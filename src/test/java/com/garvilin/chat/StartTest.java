/*
 * Checks the first page chosen at launch and the lifecycle calls the engine hears. A first launch
 * must land on actions.html. Once a page has reported LastActionHero, a later activity in the same
 * test must land on chats.html. The second test expects leaveBackground and viewWillDisappear at
 * start, webViewDidFinishLoad once a page finishes loading, and enterBackground after pause and
 * stop.
 */
package com.garvilin.chat;

import static com.garvilin.chat.AppDriver.engineLog;
import static com.garvilin.chat.AppDriver.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void newUserLandsOnProfileAndSavedUserOnChats() throws Exception
	{
		MyActivity first = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertEquals("file:///android_asset/www/actions.html", page(first));

		AppDriver.send(first, "{\"Page\":\"actions\",\"LastActionHero\":\"bob\",\"SavedId\":\"42\"}");
		// LastActionHero and SavedId must reach the engine as its first and second values, bob and
		// 42.
		assertTrue(engineLog().contains("LastActionHero,bob,42"));

		MyActivity next = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertEquals("file:///android_asset/www/chats.html", page(next));
	}

	@Test
	public void engineHearsPageLoadsAndBackgroundChanges() throws Exception
	{
		ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
		assertTrue(engineLog().contains("leaveBackground,,"));
		assertTrue(engineLog().contains("viewWillDisappear,,"));

		// from now on the WebView finishes each page it loads
		shadowOf(AppDriver.webView(controller.get())).performSuccessfulPageLoadClientCallbacks();
		AppDriver.send(controller.get(), "{\"Page\":\"actions\",\"Next\":\"friends\"}");
		// Going to friends makes a page finish loading, which the engine must hear.
		assertTrue(AppDriver.idleUntil(() -> engineLog().contains("webViewDidFinishLoad,,")));

		// Pausing and stopping puts the app in the background.
		controller.pause().stop();
		assertTrue(engineLog().contains("enterBackground,,"));
	}
}
