/*
 * Runs one TCP connection on its own thread: it resolves the host, connects, wraps the streams,
 * then reads UTF-8 text until the server closes it. Each status change and each complete message
 * is posted to the activity's handler as a small Runnable, so activity work happens on that
 * handler's thread.
 */
package com.garvilin.chat;

import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

public class SocketClientThread implements Runnable
{
	final MyActivity activity;
	String host;
	int port;
	Socket socket;
	PrintWriter writer;

	public SocketClientThread(MyActivity activity, String host, int port)
	{
		this.activity = activity;
		this.socket = null;
		this.writer = null;
		this.host = host;
		this.port = port;
	}

	@Override
	public void run()
	{
		InputStreamReader reader;

		try
		{
			InetAddress serverAddr = InetAddress.getByName(this.host);

			this.activity.handler.post(new ConnectingRunnable(this));
			socket = new Socket(serverAddr, this.port);

			try
			{
				// Auto-flushing writer using the platform default charset, while input is read as
				// UTF-8.
				this.writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(this.socket.getOutputStream())), true);
				reader = new InputStreamReader(this.socket.getInputStream(), "UTF8");
				// Posted only after both streams exist, so the map receives a non-null writer.
				this.activity.handler.post(new ConnectedRunnable(this));

				try
				{
					int size = 1024;
					char[] buffer = new char[size];
					StringBuilder builder = new StringBuilder(size);

					for (;;)
					{
						int rsz = reader.read(buffer);
						if (rsz == -1)
						{
							break;
						}

						builder.append(buffer, 0, rsz);
						// When pending text exceeds the buffer size, the buffer grows by 1024
						// chars for later reads, e.g. 1030 pending chars make it 2048.
						if (builder.length() > size)
						{
							size += 1024;
							buffer = new char[size];
						}

						// messages are NUL-terminated; the last part is kept for the next read
						String[] vals = builder.toString().split("\0", -1);

						// The last element is the text after the final NUL: "<a/>\0<b" splits into
						// "<a/>" and "<b", so only "<a/>" is delivered now. Parts not starting
						// with '<' and ending with '>' are dropped.
						for (int i = 0; i < vals.length - 1; i++)
						{
							if (vals[i].length() != 0 && vals[i].charAt(0) == '<' && vals[i].charAt(vals[i].length() - 1) == '>')
							{
								this.activity.handler.post(new MessageRunnable(this, vals[i]));
							}
						}
						builder.setLength(0);
						builder.append(vals[vals.length - 1]);
					}

					this.activity.handler.post(new DisconnectedRunnable(this));

				}
				catch (Exception e)
				{
					this.activity.handler.post(new ReadErrorRunnable(this, e.getLocalizedMessage()));
				}

			}
			catch (Exception e)
			{
				this.activity.handler.post(new WriterErrorRunnable(this, e.getLocalizedMessage()));
			}

			// Reached after the read loop ends or a stream error, but not when resolving or
			// connecting fails.
			this.activity.handler.post(new ClosedRunnable(this));

		}
		catch (Exception e)
		{
			this.activity.handler.post(new ClientErrorRunnable(this, e.getLocalizedMessage()));
		}

		this.activity.handler.post(new ExitingRunnable(this));
	}

}
