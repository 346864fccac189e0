/*
 * Forwards WebView page events to the activity: a finished load is logged and reported to native
 * code, and each navigation the page tries goes to handleUrl.
 */
package com.garvilin.chat;

import android.webkit.WebView;

class ActivityWebViewClient extends LinkOpeningWebViewClient
{
	final MyActivity activity;

	ActivityWebViewClient(MyActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		activity.logMessage("onPageFinished 1");
		activity.ToC("webViewDidFinishLoad", "", "");
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		activity.logMessage("shouldOverrideUrlLoading=" + url);
		activity.handleUrl(url);
		// Returning true keeps the WebView from loading the URL itself.
		return true;
	}
}
