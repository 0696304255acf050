package com.jalvator.android.common.util;

import android.content.Context;

/**
 * Holds the application context so that static helpers can reach resources and storage.
 */
public class ContextUtil {
	private static Context ctx;


	/**
	 * 컨텍스트를 설정한다. 전달된 context의 application context를 설정한다. <br/>
	 * @param pContext 컨텍스트
	 */
	public static void setContext(Context pContext) {
		// Storing the application context rather than an activity avoids keeping that activity
		// alive; setContext must run before any helper that calls getContext.
		ctx = pContext.getApplicationContext();
	}

	/**
	 * 저장된 컨텍스트를 반환한다.
	 * @return Context
	 */
	public static Context getContext() {
		return ctx;
	}
}
