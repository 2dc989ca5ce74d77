/*
 * Static helpers that build the user agent string and read the device name and ID from the
 * platform.
 */
package com.solrifen.wmci.utile;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备相关信息
 */
public class WmciUtil {

	/**
	 * WebView 与网络请求使用的UA，标明是本客户端（androidphone）
	 */
	public static String getUserAgent() {
		// Built from the OS release and model, with a fixed suffix added at the end to mark this
		// client.
		return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") wmci/androidphone";
	}

	/**
	 * 设备型号
	 */
	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * 设备ID
	 */
	public static String getDeviceId(Context context) {
		// Reads ANDROID_ID from the secure system settings.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
