/*
 * Executes one command read from the native queue on the activity's handler thread, picking the
 * action by numeric type: 1 fetches a URL, 2 writes to the socket, 3 closes sockets, 4 reconnects,
 * 5 routes a notification, 6 shows an alert, 7 switches remote pages to plain http. Other types do
 * nothing.
 */
package com.garvilin.chat;

import android.util.Log;

final class CommandRunnable implements Runnable
{
	final MyActivity activity;
	final int type;
	final String first;
	final String second;

	CommandRunnable(MyActivity activity, int type, String first, String second)
	{
		this.activity = activity;
		this.type = type;
		this.first = first;
		this.second = second;
	}

	@Override
	public void run()
	{
		switch (this.type)
		{
			case 1:
				Log.e("xatd", "LOADURL," + this.first + "," + this.second);
				HttpRequestTask reqTask = new HttpRequestTask(this.activity);
				reqTask.execute(this.first, this.second);
				break;
			case 2:
				Log.e("xatd", "SEND," + this.first + "," + this.second);
				this.activity.sendToSocket(this.first, this.second);
				break;
			case 3:
				Log.e("xatd", "CLOSE," + this.first + "," + this.second);
				this.activity.closeSockets();
				break;
			case 4:
				Log.e("xatd", "CONNECT," + this.first + "," + this.second);
				// Existing connections are closed and the map cleared before the new host and port
				// are stored.
				this.activity.closeSockets();
				this.activity.host = this.first;
				// A non-numeric port makes parseInt throw here, after the old sockets are already
				// closed and the host changed.
				this.activity.port = Integer.parseInt(this.second);
				SocketClientThread client = new SocketClientThread(this.activity, this.activity.host, this.activity.port);
				new Thread(client).start();
				break;
			case 5:
				this.activity.handleNotify(this.first, this.second);
				break;
			case 6:
				this.activity.showAlert(this.first);
				break;
			case 7:
				this.activity.scheme = "http:";
				break;
		}
	}
}
