/*
 * Hands out one shared AsyncHttpClient that is created on first use.
 */
package com.solrifen.wmci.utile;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 全局共用的网络请求客户端
 */
public class AsyncHttpCilentUtil {

	private static AsyncHttpClient asyncHttpClient;

	/**
	 * synchronized, so concurrent first calls still create only one client.
	 */
	public static synchronized AsyncHttpClient getInstance(Context context) {
		if (asyncHttpClient == null) {
			asyncHttpClient = new AsyncHttpClient();
		}
		return asyncHttpClient;
	}
}
