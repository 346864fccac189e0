/*
 * Drives a TCP session through the Connect, Send and Close commands against a loopback
 * ServerSocket. Incoming data is split on NUL bytes, and each complete chunk such as <hello> must
 * appear on the page. A trailing partial chunk must wait for the rest of its bytes. The leading
 * plain chunk must not reach the engine as a #MESSAGE with that text. A reader thread collects
 * what the app sends and opens its latch when the stream ends.
 */
package com.garvilin.chat;

import static com.garvilin.chat.AppDriver.engineLog;
import static com.garvilin.chat.AppDriver.idleUntil;
import static com.garvilin.chat.AppDriver.page;
import static com.garvilin.chat.AppDriver.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// one activity per class: an activity left running keeps polling the engine's FIFO
@RunWith(RobolectricTestRunner.class)
public class SocketCommandTest
{
	@Test
	public void connectSendAndCloseReachTheServer() throws Exception
	{
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// A backlog of 1 is enough for the app's single connection. The timeout makes accept fail
		// after ten seconds instead of hanging the test.
		server.setSoTimeout(10000);
		MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();

		send(activity, new JSONObject().put("Page", "chats").put("Command", "Connect").put("Host", "127.0.0.1").put("Port", server.getLocalPort()).toString());
		// #CONNECT_OK means the app is already connected, so accept returns the queued connection
		// at once.
		assertTrue(idleUntil(() -> page(activity).contains("#CONNECT_OK")));
		Socket peer = server.accept();

		StringBuffer received = new StringBuffer();
		CountDownLatch ended = new CountDownLatch(1);
		new Thread(() ->
		{
			try (InputStream in = peer.getInputStream())
			{
				for (int c = in.read(); c != -1; c = in.read())
				{
					received.append((char) c);
				}
			}
			catch (IOException e)
			{
			}
			ended.countDown();
		}).start();

		// <par is left without its NUL. It must show up only after t>\0 completes it as <part>.
		peer.getOutputStream().write("plain\0<hello>\0<par".getBytes("UTF-8"));
		assertTrue(idleUntil(() -> page(activity).contains("<hello>")));
		assertFalse(engineLog().contains("xatMessageReceived,#MESSAGE,plain"));
		peer.getOutputStream().write("t>\0".getBytes("UTF-8"));
		assertTrue(idleUntil(() -> page(activity).contains("<part>")));

		send(activity, new JSONObject().put("Page", "chats").put("Command", "Send").put("Data", "<m t=\"hi\" />").toString());
		// 13 is the twelve characters of <m t="hi" /> plus the NUL the app must append.
		assertTrue(idleUntil(() -> received.length() >= 13));
		assertEquals("<m t=\"hi\" />\0", received.toString());

		send(activity, new JSONObject().put("Page", "chats").put("Command", "Close").toString());
		// The reader loop ends on end of stream or a read error, so the latch opening shows the
		// app closed its socket.
		assertTrue(idleUntil(() -> ended.getCount() == 0));
		server.close();
	}
}
