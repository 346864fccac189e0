// Stand-in for the support library's big-text notification style (obfuscated name ba): hands on to Notification.BigTextStyle.
package android.support.v4.app;

import android.app.Notification;

public class ba
{
	final Notification.BigTextStyle style = new Notification.BigTextStyle();

	// big text
	public ba a(CharSequence text)
	{
		this.style.bigText(text);
		return this;
	}
}
