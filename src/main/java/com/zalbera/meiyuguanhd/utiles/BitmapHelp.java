package com.zalbera.meiyuguanhd.utiles;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * The one BitmapUtils of the application, so that all screens share its caches.
 */
public class BitmapHelp {

	private static BitmapUtils bitmapUtils;
	private static Context appContext;

	public static BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null || appContext != context.getApplicationContext()) {
			appContext = context.getApplicationContext();
			bitmapUtils = new BitmapUtils(appContext);
		}
		return bitmapUtils;
	}
}
