/*
 * Hosts the chat WebView and bridges it to a native library reached through ToC. Native code
 * drives the app through a queue polled every 100 ms: each queued JSON item becomes a
 * CommandRunnable posted to the main-thread handler, which can fetch URLs, open, write or close
 * TCP sockets, or change pages. Pages talk back by navigating to URLs that handleUrl decodes as
 * JSON, and navigatePage asks native code which page to show before loading a local asset or
 * remote page. Lifecycle callbacks report foreground and background changes to native code, and
 * setupServices starts push registration.
 */
package com.garvilin.chat;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyActivity extends Activity
{
	// Used to load the 'hello-jni' library on application startup.
	static { System.loadLibrary("hello-jni"); }

	/**
	 * Default socket target; a connect command overwrites host and port.
	 */
	String host = "203.0.113.10";
	int port = 10000;

	// gcm
	Context appContext;
	com.google.android.gms.c.a gcmClient;
	String registrationId;

	/**
	 * Created on the thread that builds the activity, so posted runnables run on the UI thread;
	 * socket threads and the poll timer use it to reach views and native code.
	 */
	Handler handler = new Handler();
	/**
	 * Open connections keyed host + "_" + port; filled by ConnectedRunnable and emptied by
	 * closeSockets, both on the handler thread.
	 */
	HashMap<String, SocketConnection> sockets = new HashMap<>();

	private WebView webView;
	private Timer pollTimer;
	/**
	 * Page name last returned by native code; navigatePage skips loading when it repeats.
	 */
	private String lastPage = "";
	private String lastActionHero = "";
	private String savedId = "";
	private Intent serviceIntent;
	/**
	 * JSON of the most recently handled URL; the captcha page is built from it, so it must be set
	 * before that page is chosen.
	 */
	private JSONObject lastPageData;
	private BroadcastReceiver notificationReceiver;

	/**
	 * Prefix for remote pages; command type 7 switches it to "http:".
	 */
	String scheme = "https:";

	// gcm constants
	// Replace with your project number
	String senderId = "YOUR_SENDER_ID";

	/**
	 * A native method that is implemented by the 'hello-jni' native library,
	 * which is packaged with this application.
	 */
	public native String ToC(String cmd, String val1, String val2);

	/**
	 * Lets pollFifo, which runs on the timer thread, hand work to the handler thread.
	 */
	private void postCommand(int type, String name, String data)
	{
		handler.post(new CommandRunnable(this, type, name, data));
	}

	final void sendToSocket(String name, String data)
	{
		Log.e("xatd", "xatSendJAVA=" + name + "," + data);
		// Each outgoing message ends with a NUL character, the same delimiter the read loop splits
		// incoming data on.
		data += "\0";

		try
		{
			// only the first socket is written to
			for (Map.Entry<String, SocketConnection> thisSocket : this.sockets.entrySet())
			{
				thisSocket.getValue().getWriter().print(data);
				thisSocket.getValue().getWriter().flush();
				break;
			}
		}
		catch (Exception e)
		{
			showAlert("xatSendJAVA catch:" + e.toString());
			Log.e("xatd", "xatSendJAVA catch:" + e.toString());
		}
	}

	final void handleNotify(String cmd, String data)
	{
		switch (cmd)
		{
			case "FifoNotification":
				try
				{
					// The data must be a JSON array of script strings; each runs in the page as a
					// javascript: URL, e.g. ["f()","g(1)"] runs f() then g(1). Any other JSON
					// value is ignored.
					Object tok = new JSONTokener(data).nextValue();
					if (tok instanceof JSONArray)
					{
						for (int i = 0; i < ((JSONArray) tok).length(); i++)
						{
							Log.e("xatd", "javascript:" + ((JSONArray) tok).get(i).toString());
							webView.loadUrl("javascript:" + ((JSONArray) tok).get(i).toString());
						}
					}
				}
				catch (Exception e)
				{
					Log.e("xatd", "FifoNotification catch:" + e.toString());
				}
				break;

			case "SetMePage":
				this.navigatePage("profile");
				break;
			case "SetChatsPage":
				this.navigatePage("chats");
				break;
			case "SetBackPage":
				this.navigatePage("pop");
				break;

			default:
				Log.e("xatd", "!!** DoNotify TODO **!!/" + cmd + "/");
				break;
		}
	}

	final void closeSockets()
	{
		// Writer and socket are closed in separate try blocks, so a failure closing one still
		// closes the other, and every entry is tried before the map is cleared.
		for (Map.Entry<String, SocketConnection> thisSocket : this.sockets.entrySet())
		{
			Log.e("xatd", "Closing socket:" + thisSocket.getKey());
			try
			{
				thisSocket.getValue().getWriter().close();
			}
			catch (Exception e)
			{
				Log.e("xatd", "SockWriter close catch:" + e.toString());
			}
			try
			{
				thisSocket.getValue().getSocket().close();
			}
			catch (Exception e)
			{
				Log.e("xatd", "socket close catch:" + e.toString());
			}
		}

		this.sockets.clear();
	}

	final void showAlert(String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setTitle("alert").setNeutralButton("OK", null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	final void handleUrl(String urlStr)
	{
		try
		{
			// The first six characters are dropped and the rest must be URL-encoded JSON: a
			// six-character prefix followed by %7B%22Page%22%3A%22x%22%7D decodes to {"Page":"x"}.
			// A shorter URL or bad JSON throws and is only logged.
			String json = URLDecoder.decode(urlStr.substring(6), "UTF-8");

			this.lastPageData = new JSONObject(json);
			// Trace messages stop here, before the page check, so they neither report to native
			// code nor navigate.
			if (this.lastPageData.optString("Type","").equals("xtrace"))
			{
				return;
			}

			String page = this.lastPageData.optString("Page", "");
			if (page.equals(""))
			{
				Log.e("xatd", "!!** No Page **!! " + urlStr);
				return;
			}

			String actionHero = this.lastPageData.optString("LastActionHero", "");
			String savedId = this.lastPageData.optString("SavedId", "");
			// A change in either value sends both to native code; unchanged values are not resent.
			if (!this.lastActionHero.equals(actionHero) || !this.savedId.equals(savedId))
			{
				this.lastActionHero = actionHero;
				this.savedId = savedId;
				this.ToC("LastActionHero", this.lastActionHero, this.savedId);
			}

			String next = this.lastPageData.optString("Next", "");
			String command = this.lastPageData.optString("Command", "");
			Log.e("xatd", "ZZZZZZZZZZZZ " + this.lastPageData.toString());
			// Empty and "NOP" commands are skipped; any other command is forwarded with the whole
			// JSON object.
			if (!(command.equals("") || command.equals("NOP")))
			{
				this.ToC("xatCommand", "", this.lastPageData.toString());
			}

			// An empty or missing Next makes navigatePage return at once.
			this.navigatePage(next);
		}
		catch (Exception e)
		{
			Log.e("xatd", "handleUrl catch:" + e.toString());
		}
	}

	/**
	 * The name passed in is only a request; the page loaded is the one native code returns, and a
	 * result equal to lastPage loads nothing.
	 */
	private void navigatePage(String nextP)
	{
		if (nextP.equals(""))
		{
			return;
		}

		String thisP = this.ToC("SetPage", "", nextP);
		if (thisP.equals(this.lastPage))
		{
			return;
		}

		this.lastPage = thisP;
		// A profile result is stored in lastPage as "profile" but loads the actions page; renaming
		// after lastPage is set means a second profile request is still seen as a repeat.
		if (thisP.equals("profile"))
		{
			thisP = "actions";
		}

		// Native code is told the current page is going away before the new URL loads.
		this.ToC("viewWillDisappear", "", "");

		switch (thisP)
		{
			case "captcha":
				String json = this.lastPageData.toString();
				try
				{
					// The captcha page gets the last page JSON URL-encoded as a query parameter;
					// if encoding throws, the raw JSON is sent.
					json = URLEncoder.encode(json, "UTF-8");
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				Log.e("xatd", " AYAH " + scheme + "//chat.example/web_gear/chat/AreYouaHuman.php?m=2&j=" + json);
				this.webView.loadUrl(scheme + "//chat.example/web_gear/chat/AreYouaHuman.php?m=2&j=" + json);
				break;
			case "help":
				this.webView.loadUrl(scheme + "//chat.example/help/index.html");
				break;
			default:
				// Any other name loads a bundled asset of that name, e.g. "chats" loads chats.html
				// from the www assets folder.
				this.webView.loadUrl("file:///android_asset/www/" + thisP + ".html");
				break;
		}
	}

	void logMessage(String msg)	{ Log.e("xatd", msg); }
	/**
	 * Socket events reach native code as one command with a marker as first value: a connect
	 * marker with empty text, or a message marker with the message text.
	 */
	void notifyConnected() { ToC("xatMessageReceived", "#CONNECT_OK", ""); }
	void sendMessage(String msg) { ToC("xatMessageReceived", "#MESSAGE", msg); }

	//////////////////////////////////////// Gcm

	private boolean checkPlayServices()
	{
		int resultCode = com.google.android.gms.common.a.a(this);

		// Any nonzero code returns false; when the second check on that code fails, the activity
		// is also finished.
		if (resultCode != 0)
		{
			if (com.google.android.gms.common.a.b(resultCode))
			{
				com.google.android.gms.common.a.a(resultCode, this, 9000).show();
			}
			else
			{
				Log.i("GCM Demo", "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}

	private void registerGcm()
	{
		// Registration runs on an AsyncTask worker thread and writes its result into this
		// activity's fields.
		new RegisterTokenTask(this).execute(null, null, null);
	}

	//////////////////////////////////////// Main

	public void setupServices()
	{
		// Stored before the check because RegisterTokenTask falls back to appContext when
		// gcmClient is null.
		appContext = getApplicationContext();
		if (checkPlayServices())
		{
			gcmClient = com.google.android.gms.c.a.a(this);
			registerGcm();
		}
		else
		{
			Log.i("GCM Demo", "No valid Google Play Services APK found.");
		}
	}

	@Override
	public void onBackPressed()
	{
		Log.e("xatd", "onBackPressed");
		// Back goes to native code as a "pop" request; super is not called, so the activity is not
		// finished.
		this.navigatePage("pop");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);

		this.serviceIntent = new Intent(this, GcmIntentService.class);

		notificationReceiver = new PushReceiver(this);
		// Registered here and unregistered in onDestroy; forwards the service's push broadcasts to
		// native code.
		registerReceiver(notificationReceiver, new IntentFilter("com.garvilin.chat.notification"));

		Log.e("xatd", "=========================onCreate===========================");

		this.webView = findViewById(R.id.activity_main_webview);
		this.webView.getSettings().setJavaScriptEnabled(true);
		JsInterface jsInterface = new JsInterface(this, this);
		this.webView.addJavascriptInterface(jsInterface, "JSInterface");
		// Set before the first page loads so every navigation from it reaches handleUrl.
		this.webView.setWebViewClient(new ActivityWebViewClient(this));

		// Native code gets the SDK level and files directory before its init call runs.
		this.ToC("SDK_INT", "", Integer.toString(Build.VERSION.SDK_INT));
		// set our filesDir as sol dir
		this.ToC("setSolDir", "", this.getFilesDir().getAbsolutePath());
		// An init result of "0" opens profile, anything else chats.
		if (this.ToC("xatInit", "", "").equals("0"))
		{
			this.navigatePage("profile");
		}
		else
		{
			this.navigatePage("chats");
		}
		if (!"".equals(""))
		{
			this.ToC("setContacts", "", "");
		}

		this.ToC("xatMain", "", "");
		Log.e("xatd", "Done xatMain");

		// timer to check for commands
		this.pollTimer = new Timer();
		// First poll runs at once, then every 100 ms on the timer's thread; pollFifo only posts
		// commands, so UI work still happens on the handler thread.
		this.pollTimer.schedule(new FifoPollTask(this), 0, 100);
		ActionBar actionBar = this.getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);

		// gcm
		this.setupServices();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.mainactionbar, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		Log.e("xatd", "onDestroy");
		// Cancelling the timer stops further polls before the receiver is removed.
		this.pollTimer.cancel();
		this.unregisterReceiver(this.notificationReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean res = true;
		// Handle item selection
		switch (item.getItemId())
		{
			// Two items, this and the chats item, open the same chats page.
			case R.id.action_buyxats:
				this.navigatePage("chats");
				break;
			case R.id.action_chats:
				this.navigatePage("chats");
				break;
			case R.id.action_profile:
				this.navigatePage("profile");
				break;
			case R.id.action_friends:
				this.navigatePage("friends");
				break;
			case R.id.action_visitors:
				this.navigatePage("visitors");
				break;
			case R.id.action_groups:
				this.navigatePage("groups");
				break;
			case R.id.action_store:
				this.navigatePage("store");
				break;
			case R.id.action_settings:
				this.navigatePage("settings");
				break;
			case R.id.action_help:
				this.navigatePage("help");
				break;
			default:
				// Unhandled items fall back to the framework's result.
				res = super.onOptionsItemSelected(item);
				break;
		}

		return res;
	}

	@Override
	protected void onPause()
	{
		Log.e("xatd", "onPause");
		super.onPause();
	}

	/**
	 * Drains the native queue on the timer thread: the first item comes from a tick call, later
	 * ones from reads, until an empty string. Each JSON object's Type, Cmd and Data become a
	 * posted command, e.g. {"Type":4,"Cmd":"h","Data":"10000"} posts a connect to h on port 10000;
	 * missing fields become 0 and "", and type 0 does nothing.
	 */
	final void pollFifo()
	{
		String js = this.ToC("xatTick", "", "");

		while (!js.equals(""))
		{
			try
			{
				Object tok = new JSONTokener(js).nextValue();
				if (tok instanceof JSONObject)
				{
					JSONObject data = (JSONObject)tok;
					int type = data.optInt("Type", 0);
					String cmd = data.optString("Cmd", "");
					String params = data.optString("Data", "");

					// return to java
					this.postCommand(type, cmd, params);
				}
			}
			catch (JSONException e)
			{
			}
			// The next item is read after every parse, good or bad, so malformed JSON is dropped
			// without stopping the loop.
			js = this.ToC("ReadToJavaFifo", "", "");
		}
	}

	@Override
	protected void onResume()
	{
		Log.e("xatd", "onResume");
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Log.e("xatd", "onStart");
		// Native code learns of foreground changes from onStart and onStop, not from onResume or
		// onPause.
		this.ToC("leaveBackground", "", "");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Log.e("xatd", "onStop");
		this.ToC("enterBackground", "", "");
	}
}
