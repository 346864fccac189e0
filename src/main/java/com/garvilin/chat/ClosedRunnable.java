/*
 * Logged by the handler once the connected socket's read loop or stream setup has ended.
 */
package com.garvilin.chat;

final class ClosedRunnable implements Runnable
{
	final SocketClientThread client;

	ClosedRunnable(SocketClientThread client)
	{
		this.client = client;
	}

	@Override
	public void run()
	{
		this.client.activity.logMessage("Connection closed.");
	}
}
