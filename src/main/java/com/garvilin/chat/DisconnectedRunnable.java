/*
 * Logs on the handler's thread that the server closed the stream, ending the read loop normally.
 */
package com.garvilin.chat;

final class DisconnectedRunnable implements Runnable
{
	final SocketClientThread client;

	DisconnectedRunnable(SocketClientThread client)
	{
		this.client = client;
	}

	@Override
	public void run()
	{
		this.client.activity.logMessage("Client disconnected");
	}
}
