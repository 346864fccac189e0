/*
 * Checks back navigation through the engine's page stack. Two pages are opened from the menu, then
 * each back press must reload the page shown before it. Once only the first page is left, a
 * further back press must leave the shown page alone.
 */
package com.garvilin.chat;

import static com.garvilin.chat.AppDriver.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// its own class: the engine's page stack lives as long as the process
@RunWith(RobolectricTestRunner.class)
public class BackTest
{
	@Test
	public void backShowsThePageBeforeAndStaysAtTheFirst()
	{
		MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.action_friends);
		shadowOf(activity).clickMenuItem(R.id.action_visitors);

		activity.onBackPressed();
		assertEquals("file:///android_asset/www/friends.html", page(activity));
		activity.onBackPressed();
		assertEquals("file:///android_asset/www/actions.html", page(activity));

		// This load bypasses the engine's stack, which now holds only actions. The next back press
		// must therefore load nothing, and about:blank stays shown.
		AppDriver.webView(activity).loadUrl("about:blank");
		activity.onBackPressed();
		assertEquals("about:blank", page(activity));
	}
}
