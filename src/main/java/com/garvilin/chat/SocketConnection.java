/*
 * Pairs an open socket with its writer so the activity can write to, and later close, both.
 */
package com.garvilin.chat;

import java.io.PrintWriter;
import java.net.Socket;

class SocketConnection
{
	Socket socket;
	PrintWriter writer;

	public SocketConnection(Socket socket, PrintWriter writer)
	{
		super();
		this.socket = socket;
		this.writer = writer;
	}

	public Socket getSocket()
	{
		return socket;
	}

	public PrintWriter getWriter()
	{
		return writer;
	}
}
