/* Stand-in for xUtils 2's DefaultBitmapLoadCallBack, written for this project from its callers: puts the bitmap, or the failed drawable, on the view. */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class DefaultBitmapLoadCallBack<T extends View> extends BitmapLoadCallBack<T> {
	@Override
	public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
		if (container instanceof ImageView) ((ImageView) container).setImageBitmap(bitmap);
		else container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
	}

	@Override
	public void onLoadFailed(T container, String uri, Drawable failedDrawable) {
		if (failedDrawable == null) return;
		if (container instanceof ImageView) ((ImageView) container).setImageDrawable(failedDrawable);
		else container.setBackground(failedDrawable);
	}
}
