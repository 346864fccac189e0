package com.garvilin.chat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// Starts the app under Robolectric, its host here, lets it run a few seconds, and prints its log and the page it
// shows. Not a test (surefire's default patterns skip it): run it with `mvn -B test -Dtest=Launch`.
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void start() throws Exception
	{
		MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
		for (int i = 0; i < 30; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
		{
			System.out.println(item.tag + ": " + item.msg);
		}
		WebView webView = (WebView) activity.findViewById(R.id.activity_main_webview);
		System.out.println("Page shown: " + shadowOf(webView).getLastLoadedUrl());
	}
}
