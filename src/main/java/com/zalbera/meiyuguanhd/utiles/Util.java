package com.zalbera.meiyuguanhd.utiles;

import android.content.Context;
import android.graphics.Typeface;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.zalbera.meiyuguanhd.common.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small helpers shared by the screens: fonts, sizes, the cache files and toasts.
 */
public class Util {

	private static long lastClickTime;

	/**
	 * Sets Constants.TF_SIMFANG on every TextView under root.
	 */
	public static void applyFont(Context context, View root) {
		applyFont(context, root, Constants.TF_SIMFANG);
	}

	/**
	 * Sets typeface on every TextView under root, root included.
	 */
	public static void applyFont(Context context, View root, Typeface typeface) {
		if (root instanceof TextView) {
			((TextView) root).setTypeface(typeface);
		} else if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				applyFont(context, group.getChildAt(i), typeface);
			}
		}
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Reads the stream to its end and closes it; null when it cannot be read.
	 */
	public static byte[] inputStreamToByte(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			LogUtils.v("read failed: " + e);
			return null;
		}
	}

	/**
	 * Writes data as UTF-8 into the file name under Constants.CACHE_PATH.
	 */
	public static void writeStringToDisk(String name, String data) {
		File dir = new File(Constants.CACHE_PATH);
		dir.mkdirs();
		try {
			OutputStream out = new FileOutputStream(new File(dir, name));
			out.write(data.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			LogUtils.v("cache " + name + " not written: " + e);
		}
	}

	/**
	 * 90061000 ms gives "25:01:01"; under an hour, "mm:ss".
	 */
	public static String getTimestrFromMilliseconds(int milliseconds) {
		int seconds = milliseconds / 1000;
		int hours = seconds / 3600;
		String minutesAndSeconds = String.format("%02d:%02d", seconds / 60 % 60, seconds % 60);
		return hours > 0 ? String.format("%02d:", hours) + minutesAndSeconds : minutesAndSeconds;
	}

	/**
	 * True for a click less than 500 ms after the last one that passed.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
