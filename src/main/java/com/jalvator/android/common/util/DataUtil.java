package com.jalvator.android.common.util;

import android.content.Context;
import android.os.Environment;

/**
 * Paths come from the stored application context or the external storage root.
 */
public class DataUtil {
	/* Checks if external storage is available to at least read */
	public static boolean isExternalStorageAvailable() {
	    String state = Environment.getExternalStorageState();

	    // Read-only mounts count as available for reading, but not for writing below.
	    return Environment.MEDIA_MOUNTED.equals(state)
	    		|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	/* Checks if external storage is available for read and write */
	public static boolean canExternalStorageWritable() {
	    String state = Environment.getExternalStorageState();

	    return Environment.MEDIA_MOUNTED.equals(state);
	}

	public static String getExternalDir() {
	   return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static String getDataDir() {
		// Needs ContextUtil.setContext first; otherwise ctx is null and this throws.
		Context ctx = ContextUtil.getContext();
		return ctx.getFilesDir().getAbsolutePath();
	}

	public static String getCacheDir() {
		Context ctx = ContextUtil.getContext();
		return ctx.getCacheDir().getAbsolutePath();
	}
}
