/*
 * Hands one complete angle-bracketed socket message, on the handler's thread, to the activity for
 * delivery to native code.
 */
package com.garvilin.chat;

final class MessageRunnable implements Runnable
{
	final SocketClientThread client;
	final String message;

	MessageRunnable(SocketClientThread client, String msg)
	{
		this.client = client;
		this.message = msg;
	}

	@Override
	public void run()
	{
		this.client.activity.sendMessage(this.message);
	}
}
