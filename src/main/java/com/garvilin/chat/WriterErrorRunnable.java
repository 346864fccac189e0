/*
 * Logs on the handler's thread an exception raised while setting up the socket's streams.
 */
package com.garvilin.chat;

final class WriterErrorRunnable implements Runnable
{
	final SocketClientThread client;
	final String error;

	WriterErrorRunnable(SocketClientThread client, String msg)
	{
		this.client = client;
		this.error = msg;
	}

	@Override
	public void run()
	{
		this.client.activity.logMessage("new PrintWriter=" + this.error);
	}
}
