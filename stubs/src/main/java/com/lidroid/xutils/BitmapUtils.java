/* Stand-in for xUtils 2's BitmapUtils, written for this project from its callers: loads http(s) or file images off the main thread through a disk cache and shows them on views. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "xBitmap");
		t.setDaemon(true);
		return t;
	});
	/* The uri each view last asked for (touched on the main thread only). */
	private static final Map<View, String> WANTED = new WeakHashMap<>();

	private final Context context;
	private int loadingRes, failedRes;
	private Bitmap.Config bitmapConfig;
	private boolean diskCache = true;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingRes = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		failedRes = resId;
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
		return this;
	}

	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		diskCache = enabled;
		return this;
	}

	public File getBitmapFileFromDiskCache(String uri) {
		File f = uri == null ? null : cacheFile(uri);
		return f != null && f.isFile() ? f : null;
	}

	/* Empties the disk cache. */
	public void clearCache() {
		File[] files = new File(context.getCacheDir(), "xBitmapCache").listFiles();
		if (files != null) for (File f : files) f.delete();
	}

	public <T extends View> void display(T view, String uri) {
		display(view, uri, null, null);
	}

	public <T extends View> void display(T view, String uri, BitmapDisplayConfig config) {
		display(view, uri, config, null);
	}

	public <T extends View> void display(T view, String uri, BitmapLoadCallBack<T> callBack) {
		display(view, uri, null, callBack);
	}

	public <T extends View> void display(final T view, final String uri, BitmapDisplayConfig config, BitmapLoadCallBack<T> callBack) {
		if (view == null) return;
		final BitmapLoadCallBack<T> cb = callBack != null ? callBack : new DefaultBitmapLoadCallBack<T>();
		final BitmapDisplayConfig cfg = new BitmapDisplayConfig();
		cfg.setLoadingDrawable(config != null && config.getLoadingDrawable() != null ? config.getLoadingDrawable() : drawable(loadingRes));
		cfg.setLoadFailedDrawable(config != null && config.getLoadFailedDrawable() != null ? config.getLoadFailedDrawable() : drawable(failedRes));
		cfg.setBitmapConfig(config != null && config.getBitmapConfig() != null ? config.getBitmapConfig() : bitmapConfig);
		WANTED.put(view, uri);
		Drawable loading = cfg.getLoadingDrawable();
		if (loading != null) {
			if (view instanceof ImageView) ((ImageView) view).setImageDrawable(loading);
			else view.setBackground(loading);
		}
		cb.onLoadStarted(view, uri, cfg);
		if (uri == null || uri.length() == 0) {
			cb.onLoadFailed(view, uri, cfg.getLoadFailedDrawable());
			return;
		}
		POOL.execute(() -> {
			Bitmap bm = null;
			BitmapLoadFrom from = BitmapLoadFrom.URI;
			try {
				boolean remote = uri.startsWith("http://") || uri.startsWith("https://");
				File f = remote && diskCache ? cacheFile(uri) : null;
				byte[] data;
				if (f != null && f.isFile()) {
					from = BitmapLoadFrom.DISK_CACHE;
					data = read(new FileInputStream(f));
				} else if (remote) {
					HttpURLConnection con = (HttpURLConnection) new URL(uri).openConnection();
					con.setConnectTimeout(15000);
					con.setReadTimeout(30000);
					try {
						if (con.getResponseCode() / 100 != 2) throw new IOException("HTTP " + con.getResponseCode());
						data = read(con.getInputStream());
					} finally {
						con.disconnect();
					}
				} else {
					data = read(new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri));
				}
				BitmapFactory.Options o = new BitmapFactory.Options();
				if (cfg.getBitmapConfig() != null) o.inPreferredConfig = cfg.getBitmapConfig();
				bm = BitmapFactory.decodeByteArray(data, 0, data.length, o);
				if (bm != null && f != null && from == BitmapLoadFrom.URI) {
					File tmp = new File(f.getPath() + "." + Thread.currentThread().getId() + ".tmp");
					try (FileOutputStream out = new FileOutputStream(tmp)) {
						out.write(data);
					}
					if (!tmp.renameTo(f)) tmp.delete();
				}
			} catch (Exception e) {
				bm = null;
			}
			final Bitmap result = bm;
			final BitmapLoadFrom fromF = from;
			new Handler(Looper.getMainLooper()).post(() -> {
				if (!uri.equals(WANTED.get(view))) return;
				if (result != null) cb.onLoadCompleted(view, uri, result, cfg, fromF);
				else cb.onLoadFailed(view, uri, cfg.getLoadFailedDrawable());
			});
		});
	}

	private Drawable drawable(int resId) {
		return resId == 0 ? null : context.getResources().getDrawable(resId, context.getTheme());
	}

	private File cacheFile(String uri) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"));
			File dir = new File(context.getCacheDir(), "xBitmapCache");
			dir.mkdirs();
			return new File(dir, String.format("%032x", new BigInteger(1, md5)));
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		try (InputStream i = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = i.read(b)) > 0;) out.write(b, 0, n);
			return out.toByteArray();
		}
	}
}
