// Stand-in for the Play-services push client (obfuscated name c.a): message types and a registration id computed here, no network.
package com.google.android.gms.c;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class a
{
	private final Context context;

	private a(Context context)
	{
		this.context = context;
	}

	// instance
	public static a a(Context context)
	{
		return new a(context.getApplicationContext());
	}

	// message type of a received push
	public String a(Intent intent)
	{
		String type = intent.getStringExtra("message_type");
		return type == null ? "gcm" : type;
	}

	// register: an id for these sender ids and this package
	public String a(String... senderIds) throws IOException
	{
		String key = this.context.getPackageName() + ":" + String.join(",", senderIds);
		return UUID.nameUUIDFromBytes(key.getBytes("UTF-8")).toString();
	}
}
