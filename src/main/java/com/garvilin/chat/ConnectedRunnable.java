/*
 * On the handler's thread, stores the connected socket and writer in the activity's map under the
 * key host + "_" + port, then logs and reports the connection to native code.
 */
package com.garvilin.chat;

final class ConnectedRunnable implements Runnable
{
	final SocketClientThread client;

	ConnectedRunnable(SocketClientThread client)
	{
		this.client = client;
	}

	@Override
	public void run()
	{
		this.client.activity.sockets.put(this.client.host + "_" + this.client.port, new SocketConnection(this.client.socket, this.client.writer));
		this.client.activity.logMessage("connected " + this.client.host + "_" + this.client.port);
		this.client.activity.notifyConnected();
	}
}
