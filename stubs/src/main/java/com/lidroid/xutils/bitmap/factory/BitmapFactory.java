/* Stand-in for xUtils 2's bitmap factory type, written for this project from its callers: only declared as a field type, so it is empty. */
package com.lidroid.xutils.bitmap.factory;

public class BitmapFactory {
}
