/*
 * Holds the activity references for the object the WebView exposes to page scripts.
 */
package com.garvilin.chat;

import android.app.Activity;

public class JsInterface
{
	final MyActivity activity;
	private Activity activity2;

	public JsInterface(MyActivity activity, Activity activity2)
	{
		this.activity = activity;
		this.activity2 = activity2;
	}
}
