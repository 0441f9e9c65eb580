/* Stand-in for xUtils 2's BitmapDisplayConfig, written for this project from its callers: loading / failed drawables and the decode config of one display. */
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class BitmapDisplayConfig {
	private Drawable loading, failed;
	private Bitmap.Config config;

	public Drawable getLoadingDrawable() {
		return loading;
	}

	public void setLoadingDrawable(Drawable d) {
		loading = d;
	}

	public Drawable getLoadFailedDrawable() {
		return failed;
	}

	public void setLoadFailedDrawable(Drawable d) {
		failed = d;
	}

	public Bitmap.Config getBitmapConfig() {
		return config;
	}

	public void setBitmapConfig(Bitmap.Config c) {
		config = c;
	}
}
