// Stand-in for the Play-services availability check (obfuscated name common.a): the stand-in device has Play services.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class a
{
	// availability: 0, available
	public static int a(Context context)
	{
		return 0;
	}

	// whether the user can resolve the error: missing, update required, disabled, invalid
	public static boolean b(int resultCode)
	{
		return resultCode == 1 || resultCode == 2 || resultCode == 3 || resultCode == 9;
	}

	// error dialog
	public static Dialog a(int resultCode, Activity activity, int requestCode)
	{
		return new AlertDialog.Builder(activity).setMessage("Google Play services error " + resultCode).create();
	}
}
