/*
 * Logs any object at error level, turning null into the text "null".
 */
package com.dalsalor.common.utils;

import android.util.Log;

public class LogUtils {
	public static void e(String tag, Object msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
