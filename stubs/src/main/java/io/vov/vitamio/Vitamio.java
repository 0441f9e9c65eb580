/* Stand-in for a native media library's Vitamio entry, written for this project from its callers: no native code; initialize only checks the bundled raw resource can be read. */
package io.vov.vitamio;

import android.content.Context;

import java.io.InputStream;

public class Vitamio {
	public static boolean initialize(Context context, int rawResId) {
		try (InputStream in = context.getResources().openRawResource(rawResId)) {
			byte[] b = new byte[8192];
			while (in.read(b) > 0) {
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
