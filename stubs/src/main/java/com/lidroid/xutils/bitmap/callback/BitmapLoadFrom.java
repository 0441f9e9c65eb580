/* Stand-in for xUtils 2's BitmapLoadFrom, written for this project from its callers: where a displayed bitmap came from. */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	DISK_CACHE, URI
}
