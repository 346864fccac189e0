package com.garvilin.chat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

// Drives the app as a page, the main looper and a reader of the engine's log would.
final class AppDriver
{
	static WebView webView(MyActivity activity)
	{
		return (WebView) activity.findViewById(R.id.activity_main_webview);
	}

	static String page(MyActivity activity)
	{
		return shadowOf(webView(activity)).getLastLoadedUrl();
	}

	// a page loads app:// + the URL-encoded JSON
	static void send(MyActivity activity, String json) throws Exception
	{
		WebView webView = webView(activity);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "app://" + URLEncoder.encode(json, "UTF-8"));
	}

	// runs what other threads posted to the main looper until the condition holds, for ten seconds at most
	static boolean idleUntil(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 500; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
			{
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	static List<String> engineLog()
	{
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("hello-jni"))
		{
			calls.add(item.msg);
		}
		return calls;
	}
}
