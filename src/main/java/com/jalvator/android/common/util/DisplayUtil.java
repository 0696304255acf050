package com.jalvator.android.common.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DisplayUtil {
	protected static DisplayMetrics getDisplayMetrics() {
		Context ctx = ContextUtil.getContext();
		return ctx.getResources().getDisplayMetrics();
    }

    /**
     * Return the size of a dip in pixels.
     * @param dip dip size
     * @return pixel size
     */
    public static int toPixel(int dip) {
    	DisplayMetrics displayMetrics = getDisplayMetrics();
    	// Truncates toward zero, e.g. 10 dip at density 1.5 gives 15 px, and 1 dip at 0.75 gives
    	// 0.
    	return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics);
    }

    /**
     * Return the size of a pixel in dip.
     * @param pixel pixel size
     * @return dip size
     */
    public static int toDip(int pixel) {
    	DisplayMetrics displayMetrics = getDisplayMetrics();
    	// Zero and negative pixel values give 0; otherwise truncates, e.g. 25 px at density 2.0
    	// gives 12.
    	return pixel <= 0 ? 0 : (int)(pixel / displayMetrics.density);
    }

    /**
     * Return the screen's pixel width as an integer.
     * @return screen width
     */
    public static int getScreenWidthPixel() {
    	DisplayMetrics displayMetrics = getDisplayMetrics();
    	// Depending on the device, this size may leave out system bars, and it changes with
    	// orientation.
    	return displayMetrics.widthPixels;
    }

    /**
     * Return the screen's pixel height as an integer.
     * @return screen height
     */
    public static int getScreenHeightPixel() {
    	DisplayMetrics displayMetrics = getDisplayMetrics();
    	return displayMetrics.heightPixels;
    }

}
