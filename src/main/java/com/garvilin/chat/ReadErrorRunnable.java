/*
 * Logs on the handler's thread the exception message that ended the socket read loop.
 */
package com.garvilin.chat;

final class ReadErrorRunnable implements Runnable
{
	final SocketClientThread client;
	final String error;

	ReadErrorRunnable(SocketClientThread client, String msg)
	{
		this.client = client;
		this.error = msg;
	}

	@Override
	public void run()
	{
		this.client.activity.logMessage("Sock read error=" + this.error);
	}
}
