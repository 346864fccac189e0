// Stand-in for the native chat engine (hello-jni, MyActivity.ToC); stubs/hello-jni.c hands every call here.
// It logs each call and keeps the sol dir, the saved user, the page stack, the token and the FIFO of commands to Java.
package hellojni;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Engine
{
	private static final String TAG = "hello-jni";
	private static final ArrayDeque<String> fifo = new ArrayDeque<String>();
	private static final ArrayList<String> pages = new ArrayList<String>();
	private static File solDir;
	private static String token = "";

	public static synchronized String ToC(String cmd, String val1, String val2)
	{
		Log.i(TAG, cmd + "," + val1 + "," + val2);
		try
		{
			switch (cmd)
			{
				case "setSolDir":
					solDir = new File(val2);
					break;
				case "xatInit":
					return new File(solDir, "user").exists() ? "1" : "0";
				case "LastActionHero":
					try (FileWriter out = new FileWriter(new File(solDir, "user")))
					{
						out.write(val1 + "\n" + val2);
					}
					break;
				case "SetPage":
					if (!val2.equals("pop"))
					{
						pages.add(val2);
					}
					else if (pages.size() > 1)
					{
						pages.remove(pages.size() - 1);
					}
					return pages.isEmpty() ? "" : pages.get(pages.size() - 1);
				case "xatTick":
				case "ReadToJavaFifo":
					return fifo.isEmpty() ? "" : fifo.remove();
				case "xatCommand":
					command(new JSONObject(val2));
					break;
				case "xatMessageReceived":
				case "xatURL":
				case "PushRecieved":
					// the message, the body, the push; #CONNECT_OK has only its name
					String text = val2.isEmpty() ? val1 : val2;
					toJava(5, "FifoNotification", new JSONArray().put("document.body.appendChild(document.createTextNode(" + JSONObject.quote(text) + "))").toString());
					break;
				case "ConnError":
					toJava(6, "Connection error", "");
					break;
				case "setToken":
					token = val2;
					break;
			}
		}
		catch (JSONException | IOException e)
		{
			Log.e(TAG, cmd + ": " + e);
		}
		return "";
	}

	private static void command(JSONObject json) throws JSONException
	{
		String command = json.optString("Command", "");
		switch (command)
		{
			case "LoadUrl":
				toJava(1, json.optString("Url", ""), json.optString("Post", ""));
				break;
			case "Send":
				toJava(2, "", json.optString("Data", ""));
				break;
			case "Close":
				toJava(3, "", "");
				break;
			case "Connect":
				toJava(4, json.optString("Host", ""), json.optString("Port", ""));
				break;
			case "SetMePage":
			case "SetChatsPage":
			case "SetBackPage":
				toJava(5, command, "");
				break;
			case "Alert":
				toJava(6, json.optString("Data", ""), "");
				break;
			case "Http":
				toJava(7, "", "");
				break;
		}
	}

	private static void toJava(int type, String cmd, String data) throws JSONException
	{
		fifo.add(new JSONObject().put("Type", type).put("Cmd", cmd).put("Data", data).toString());
	}
}
