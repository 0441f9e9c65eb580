/* Stand-in for an update checker's Version, written for this project from its callers: fetches the latest-version JSON, tells the handler (4660 newer task or null, 4661 failure) and enqueues the download. */
package com.twsm.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.twsm.utils.entity.DownloadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Version {
	private final Context context;
	private final Handler handler;

	public Version(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void checkVersion(final String url) {
		new Thread(() -> {
			int what = 4661;
			DownloadTask task = null;
			try {
				HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
				con.setConnectTimeout(15000);
				con.setReadTimeout(30000);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try (InputStream in = con.getInputStream()) {
					if (con.getResponseCode() != 200) throw new IOException("HTTP " + con.getResponseCode());
					byte[] b = new byte[4096];
					for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
				} finally {
					con.disconnect();
				}
				DownloadTask t = JSON.parseObject(out.toString("UTF-8"), DownloadTask.class);
				int mine = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				if (t.getVersionCode() > mine) {
					t.setUrl(new URL(new URL(url), t.getUrl()).toString());
					task = t;
				}
				what = 4660;
			} catch (Exception e) {
				task = null;
			}
			handler.sendMessage(handler.obtainMessage(what, task));
		}).start();
	}

	public static void update(Context context, DownloadTask task) {
		Uri uri = Uri.parse(task.getUrl());
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		dir.mkdirs();
		DownloadManager.Request r = new DownloadManager.Request(uri);
		r.setDestinationUri(Uri.fromFile(new File(dir, uri.getLastPathSegment())));
		r.setTitle(task.getVersionName());
		((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(r);
	}
}
