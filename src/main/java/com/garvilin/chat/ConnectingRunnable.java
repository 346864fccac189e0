/*
 * Logs on the handler's thread the host and port the socket thread is about to connect to.
 */
package com.garvilin.chat;

final class ConnectingRunnable implements Runnable
{
	final SocketClientThread client;

	ConnectingRunnable(SocketClientThread client)
	{
		this.client = client;
	}

	@Override
	public void run()
	{
		this.client.activity.logMessage("Connecting to the server " + this.client.host + " " + this.client.port);
	}
}
