/* Stand-in for the Facebook SDK's Util, which can't be had here: only showAlert, which this app calls. */
package com.facebook.android;

import android.app.AlertDialog;
import android.content.Context;

public final class Util {

	public static void showAlert(Context context, String title, String text) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(text).show();
	}
}
