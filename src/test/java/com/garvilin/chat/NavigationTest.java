/*
 * Checks the two ways a page is changed: the options menu and JSON messages sent from a page. Each
 * menu item must load its bundled asset page or the help site. A message with a Next value must
 * load that page, and one with a real command must also reach the engine as xatCommand. Messages
 * with Type xtrace, with no Page, or with the command NOP must change neither the page nor the
 * engine.
 */
package com.garvilin.chat;

import static com.garvilin.chat.AppDriver.engineLog;
import static com.garvilin.chat.AppDriver.page;
import static com.garvilin.chat.AppDriver.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import java.net.URLDecoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest
{
	private static final String ASSETS = "file:///android_asset/www/";

	@Test
	public void menuItemsOpenTheirPages()
	{
		MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
		// Index 0 and 1 both expect chats.html. Index 8, the last of the nine items, is checked
		// after the loop because it leaves the assets for the help site.
		String[] expected = { "chats.html", "chats.html", "actions.html", "friends.html", "visitors.html",
				"groups.html", "store.html", "settings.html" };
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertEquals(9, menu.size());
		for (int i = 0; i < expected.length; i++)
		{
			activity.onOptionsItemSelected(menu.getItem(i));
			// The item's title is the failure message, so a wrong page names the item that caused
			// it.
			assertEquals(menu.getItem(i).getTitle().toString(), ASSETS + expected[i], page(activity));
		}
		activity.onOptionsItemSelected(menu.getItem(8));
		assertEquals("https://chat.example/help/index.html", page(activity));
	}

	@Test
	public void pageMessagesNavigateAndReachTheEngine() throws Exception
	{
		MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
		send(activity, "{\"Page\":\"actions\",\"Next\":\"groups\"}");
		assertEquals(ASSETS + "groups.html", page(activity));

		send(activity, "{\"Type\":\"xtrace\",\"Page\":\"groups\",\"Next\":\"store\",\"Command\":\"Trace\"}");
		send(activity, "{\"Next\":\"store\",\"Command\":\"NoPage\"}");
		send(activity, "{\"Page\":\"groups\",\"Command\":\"NOP\"}");
		assertEquals(ASSETS + "groups.html", page(activity));
		for (String call : engineLog())
		{
			assertFalse(call, call.startsWith("xatCommand"));
		}

		String json = "{\"Page\":\"groups\",\"Command\":\"Join\",\"Next\":\"captcha\",\"Group\":\"a b&c\"}";
		send(activity, json);
		// The engine must receive the whole message unchanged as the second value, with the first
		// value empty.
		assertTrue(engineLog().contains("xatCommand,," + new JSONObject(json)));
		String prefix = "https://chat.example/web_gear/chat/AreYouaHuman.php?m=2&j=";
		assertTrue(page(activity).startsWith(prefix));
		// The captcha URL must carry the full message, URL-encoded, after j=. Reparsing both sides
		// compares content rather than escaping or spacing.
		String carried = URLDecoder.decode(page(activity).substring(prefix.length()), "UTF-8");
		assertEquals(new JSONObject(json).toString(), new JSONObject(carried).toString());
	}
}
