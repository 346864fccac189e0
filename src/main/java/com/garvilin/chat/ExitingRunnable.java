/*
 * Logs the host and port as the socket thread's final step, whether it connected or failed.
 */
package com.garvilin.chat;

final class ExitingRunnable implements Runnable
{
	final SocketClientThread client;

	ExitingRunnable(SocketClientThread client)
	{
		this.client = client;
	}

	@Override
	public void run()
	{
		this.client.activity.logMessage("ClientThread exiting " + this.client.host + " " + this.client.port);
	}
}
