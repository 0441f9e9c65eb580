/* Stand-in for xUtils 2's LogUtils, written for this project from its callers: verbose logging under the tag "xUtils". */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	public static void v(String msg) {
		Log.v("xUtils", msg);
	}
}
