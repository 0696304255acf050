/*
 * Restores a data package from the file URI the activity was launched with, then opens the main
 * screen. If the restore throws, it shows a save-error toast and closes.
 */
package com.jalvator.bbshoppingmate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.jalvator.android.common.data.DataManager;
import com.jalvator.android.common.util.ContextUtil;

public class DataRestoreActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		ContextUtil.setContext(this);
		
		restoreData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	void restoreData() {
		Log.d("gbs", "restoreData : " + getIntent().getData());
		
		Uri uri = getIntent().getData();
		// Without a data URI, nothing is restored and no other screen is started.
		if(uri != null) {
			String path = uri.getPath();
			Log.d("gbs", "path : " + path);
			DataManager dm = new DataManager();
			try {				
				dm.restoreDataPackage(path);
				
				Intent i = new Intent(this, BBShoppingMateActivity.class);
				startActivity(i);
				// Finishing keeps this screen out of the back stack behind the main screen.
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				// The user is told and goes back to where the file was opened.
				Toast.makeText(this, Util.getMessage(R.string.msg_error_save), Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}
}
