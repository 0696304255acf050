package com.jalvator.android.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AlertUtil {

	/**
	 * Shows the message in a dialog with a single button that closes it.
	 * @param activity owner of the dialog
	 * @param message text to show
	 * @param button label of the closing button
	 */
	public static void alert(Activity activity, String message, String button) {
		new AlertDialog.Builder(activity)
			.setMessage(message)
			.setPositiveButton(button, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
	}
}
