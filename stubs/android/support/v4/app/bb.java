// Stand-in for the support library's notification builder (obfuscated name bb): hands on to Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class bb
{
	private final Notification.Builder builder;

	public bb(Context context)
	{
		this.builder = new Notification.Builder(context);
	}

	// small icon
	public bb a(int icon)
	{
		this.builder.setSmallIcon(icon);
		return this;
	}

	// title
	public bb a(CharSequence title)
	{
		this.builder.setContentTitle(title);
		return this;
	}

	// style
	public bb a(ba style)
	{
		this.builder.setStyle(style.style);
		return this;
	}

	// text
	public bb b(CharSequence text)
	{
		this.builder.setContentText(text);
		return this;
	}

	// content intent
	public bb a(PendingIntent intent)
	{
		this.builder.setContentIntent(intent);
		return this;
	}

	// build
	public Notification a()
	{
		return this.builder.build();
	}
}
