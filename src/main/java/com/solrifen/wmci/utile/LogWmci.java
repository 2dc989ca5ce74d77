/*
 * Logs verbose and debug messages under the tag "wmci", silently dropping null or empty strings.
 */
package com.solrifen.wmci.utile;

import android.util.Log;

/**
 * 输出log系列
 *
 */
public class LogWmci {

	private static final boolean isLog = true;
	
	public static void v(String content) {
		if (content != null && !"".equals(content)) {
			Log.v("wmci", content);
		}
	}

	public static void d(String content) {
		if (content != null && !"".equals(content)) {
			Log.d("wmci", content);
		}
	}

}
