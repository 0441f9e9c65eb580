package com.zalbera.meiyuguanhd.utiles;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.zalbera.meiyuguanhd.common.Constants;

import java.io.File;

/**
 * Downloads through Android's DownloadManager.
 */
public class NetUtil {

	/**
	 * The id of the last download queued with flag true; its completion broadcast ends a download.
	 */
	public static long downloadId = -1;

	/**
	 * Queues url into Constants.RESOURCE_DOWNLOAD_PATH + subDir, as name plus the url's extension.
	 */
	public static void downloadHelper(Context context, String url, String subDir, String name, boolean flag) {
		File dir = new File(Constants.RESOURCE_DOWNLOAD_PATH + subDir);
		dir.mkdirs();
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(name);
		request.setDestinationUri(Uri.fromFile(new File(dir, name + url.substring(url.lastIndexOf('.')))));
		long id = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
		if (flag) {
			downloadId = id;
		}
	}
}
