/*
 * Reports whether the device has a connected Wi-Fi or mobile data network, asking the system
 * ConnectivityManager through the shared application context.
 */
package com.jalvator.android.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
	
	/**
	 * Only the Wi-Fi and mobile types are checked, so a device reachable solely through another
	 * network type gets false here.
	 */
	public static boolean availableNetwork() {
	    ConnectivityManager conectivityManager = 
	    	(ConnectivityManager)ContextUtil.getContext()
	    	.getSystemService(Context.CONNECTIVITY_SERVICE);
		
	    NetworkInfo wifiNetInfo =
	    	conectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    
	    NetworkInfo mobileNetInfo =
	    	conectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

	    // 해당 네트워크를 지원하지 않는 기기에서는 null 이 반환된다.
	    if((wifiNetInfo != null && wifiNetInfo.isConnected())
	    		|| (mobileNetInfo != null && mobileNetInfo.isConnected())) {
	        return true;
	    } else {
	        return false;
	    }
	    
	}
}
