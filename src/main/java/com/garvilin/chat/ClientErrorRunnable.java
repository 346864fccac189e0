/*
 * Carries an exception message from the socket thread to the activity's handler, where it is
 * logged; posted when host lookup or connecting throws.
 */
package com.garvilin.chat;

final class ClientErrorRunnable implements Runnable
{
	final SocketClientThread client;
	final String error;

	ClientErrorRunnable(SocketClientThread client, String msg)
	{
		this.client = client;
		this.error = msg;
	}

	@Override
	public void run()
	{
		this.client.activity.logMessage("ClientThread run error=" + this.error);
	}
}
