/*
 * Checks LoadUrl against an HTTP server on the loopback address. For a GET, the reply body must
 * end up in the page. For a POST, the Post value must go out URL-encoded as a form field named
 * json. Once the server is stopped, an alert reading Connection error must appear. The server
 * handles requests on its own threads, so they are recorded in a thread-safe list.
 */
package com.garvilin.chat;

import static com.garvilin.chat.AppDriver.idleUntil;
import static com.garvilin.chat.AppDriver.page;
import static com.garvilin.chat.AppDriver.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// one activity per class: an activity left running keeps polling the engine's FIFO
@RunWith(RobolectricTestRunner.class)
public class HttpCommandTest
{
	@Test
	public void loadUrlShowsTheBodyOrRaisesAnAlert() throws Exception
	{
		List<String> requests = new CopyOnWriteArrayList<String>();
		// Port 0 lets the system pick a free port, and a backlog of 0 keeps the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange ->
		{
			// Each request is recorded as its method, a space and its body. This is the form the
			// POST check below compares against.
			requests.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			byte[] reply = ("reply to " + exchange.getRequestMethod()).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/chat";
		String get = new JSONObject().put("Page", "chats").put("Command", "LoadUrl").put("Url", url).toString();
		MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();

		send(activity, get);
		// The reply reaches the page only after the main looper runs what the fetch posted, so the
		// test idles until it does.
		assertTrue(idleUntil(() -> page(activity).contains("reply to GET")));

		String post = "{\"Name\":\"a b&c\"}";
		send(activity, new JSONObject().put("Page", "chats").put("Command", "LoadUrl").put("Url", url).put("Post", post).toString());
		assertTrue(idleUntil(() -> page(activity).contains("reply to POST")));
		// Index 1 is the POST because the GET came first. For example, the JSON {"Name":"a b&c"}
		// must arrive as json=%7B%22Name%22%3A%22a+b%26c%22%7D, with the space as + and the & as
		// %26.
		assertEquals("POST json=" + URLEncoder.encode(post, "UTF-8"), requests.get(1));

		// stop(0) closes at once, so the same GET can no longer connect and must end in an alert
		// instead of a page.
		server.stop(0);
		send(activity, get);
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Connection error", shadowOf(alert).getMessage().toString());
	}
}
