/*
 * Sends messages whose commands the engine hands back through its FIFO. It then idles the main
 * looper until their effects show. SetChatsPage and SetMePage must load chats and actions,
 * SetBackPage must return to the page before, Alert must show its Data in a dialog, and Http must
 * switch the help site from https to http.
 */
package com.garvilin.chat;

import static com.garvilin.chat.AppDriver.idleUntil;
import static com.garvilin.chat.AppDriver.page;
import static com.garvilin.chat.AppDriver.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// one activity per class: an activity left running keeps polling the engine's FIFO
@RunWith(RobolectricTestRunner.class)
public class PageCommandTest
{
	private static final String ASSETS = "file:///android_asset/www/";

	@Test
	public void engineCommandsNavigateAlertAndSwitchToHttp() throws Exception
	{
		MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();

		send(activity, "{\"Page\":\"actions\",\"Command\":\"SetChatsPage\"}");
		assertTrue(idleUntil(() -> page(activity).equals(ASSETS + "chats.html")));
		send(activity, "{\"Page\":\"chats\",\"Command\":\"SetMePage\"}");
		assertTrue(idleUntil(() -> page(activity).equals(ASSETS + "actions.html")));
		// The last page opened was actions, reached from chats, so going back must land on chats.
		send(activity, "{\"Page\":\"actions\",\"Command\":\"SetBackPage\"}");
		assertTrue(idleUntil(() -> page(activity).equals(ASSETS + "chats.html")));

		send(activity, new JSONObject().put("Page", "chats").put("Command", "Alert").put("Data", "Server says hi").toString());
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("Server says hi", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		send(activity, "{\"Page\":\"chats\",\"Command\":\"Http\"}");
		// The scheme changes only after the activity reads the command from the FIFO, hence the
		// wait.
		assertTrue(idleUntil(() -> activity.scheme.equals("http:")));
		shadowOf(activity).clickMenuItem(R.id.action_help);
		// The same help item expects https in NavigationTest. This check proves the Http command
		// changed the scheme the menu uses.
		assertEquals("http://chat.example/help/index.html", page(activity));
	}
}
