/*
 * Drives the More tab of the running app: each test starts the app, opens the tab and checks one
 * of its screens against the content server that AppTest provides. The tests cover the About text,
 * clearing the file cache together with a cached image, the update check when a newer version
 * exists, when the app is current and when the server is down, and how Back behaves on a pushed
 * page and on a tab page. A test that edits the server's data puts the value back in a finally
 * block, so later tests see it unchanged.
 */
package com.zalbera.meiyuguanhd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.zalbera.meiyuguanhd.AppTest;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.utiles.BitmapHelp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/** The 更多 tab's about, settings and update check, and the back rule. */
public class MoreTest extends AppTest {

	/**
	 * Every test here starts from this point: a started app showing MoreFragment.
	 */
	private void more() throws Exception {
		start();
		activity.findViewById(R.id.more_layout).performClick();
		shown(MoreFragment.class);
	}

	@Test
	public void aboutShowsTheAboutText() throws Exception {
		more();
		activity.findViewById(R.id.about).performClick();
		shown(AboutFragment.class);
		assertEquals(activity.getString(R.string.about), ((TextView) activity.findViewById(R.id.desc)).getText().toString());
	}

	@Test
	public void settingsClearTheCacheAndTheImageCache() throws Exception {
		more();
		// This is the hot work's thumbnail URL. The test waits for it to reach the disk cache and
		// checks that the hotResourceLists file exists, so the checks after clearing prove that
		// something was removed.
		String hot = Constants.SERVICE_URL + "upload/res/1003_mobile_thumb.jpg";
		BitmapUtils bitmaps = BitmapHelp.getBitmapUtils(activity);
		waitFor("a cached image", () -> bitmaps.getBitmapFileFromDiskCache(hot) != null);
		assertTrue(new File(Constants.CACHE_PATH + "hotResourceLists").exists());
		activity.findViewById(R.id.settings).performClick();
		shown(SettingsFragment.class);
		activity.findViewById(R.id.clear_cache).performClick();
		assertEquals(0, new File(Constants.CACHE_PATH).listFiles().length);
		assertEquals(null, bitmaps.getBitmapFileFromDiskCache(hot));
		assertEquals("缓存已清除", lastToast());
	}

	@Test
	public void aNewerVersionOffersItsDownload() throws Exception {
		more();
		activity.findViewById(R.id.update).performClick();
		// Two taps in a row: the test expects the second tap to be answered with the 请稍后 toast
		// before the dialog appears.
		activity.findViewById(R.id.update).performClick();
		assertEquals("请稍后", lastToast());
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		String desc = server().data().getJSONObject("version").getString("desc");
		// The message only has to start with the server's version desc, so the dialog may add text
		// after it.
		assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().startsWith(desc));
		dialog.findViewById(R.id.positiveButton).performClick();
		ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		// Confirming queues exactly one download, for the APK URL in the test server's data.
		assertEquals("http://meiyu.example/upload/update.apk", shadowOf(downloads.getRequest(0)).getUri().toString());
	}

	@Test
	public void anUpToDateAppAndAFailedCheckSaySo() throws Exception {
		JSONObject version = server().data().getJSONObject("version");
		// With the server's versionCode at 1 the app counts as up to date. The finally block puts
		// back 2, the value that the newer-version test relies on.
		version.put("versionCode", 1);
		try {
			more();
			activity.findViewById(R.id.update).performClick();
			waitFor("up to date", () -> "已经是最新版本".equals(lastToast()));
		} finally {
			version.put("versionCode", 2);
		}
		// With the server stopped, the same button must report a network failure instead.
		stopServer();
		activity.findViewById(R.id.update).performClick();
		waitFor("failure", () -> "联网失败".equals(lastToast()));
	}

	@Test
	public void backPopsAPushedPageAndArmsTheExitAtATabPage() throws Exception {
		more();
		activity.findViewById(R.id.about).performClick();
		shown(AboutFragment.class);
		back();
		shown(MoreFragment.class);
		assertFalse(activity.isFinishing());
		// The first Back popped About without finishing. This second Back, on a tab page, only
		// toasts the exit warning and leaves one back-stack entry, and another tab can still be
		// opened afterwards.
		back();
		assertEquals("再按一次退出程序", lastToast());
		assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
		activity.findViewById(R.id.homepage_layout).performClick();
		shown(HomePageFragment.class);
	}
}
