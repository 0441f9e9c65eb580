/*
 * Tests the work detail page and everything attached to it: the info text; mark and like, which
 * must survive a reopen and a restart; the intro toggle; sharing; the paged related list; the
 * DetailImageActivity viewer with zoom, audio through PlayService and downloads through
 * DownloadManager; and the My downloads list. Most tests open the first hot work from the home
 * page with openWork(), then build the viewer activity from the intent that the page started.
 * Server data edited by a test is restored in finally, and the offline cases stop the server
 * before the request and bring it back with server().
 */
package com.zalbera.meiyuguanhd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalbera.meiyuguanhd.AppTest;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.activity.DetailImageActivity;
import com.zalbera.meiyuguanhd.bean.ResourceFileVO;
import com.zalbera.meiyuguanhd.bean.ResourceVO;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.service.OnPlayStateChange;
import com.zalbera.meiyuguanhd.service.PlayService;
import com.zalbera.meiyuguanhd.utiles.BitmapHelp;
import com.zalbera.meiyuguanhd.utiles.NetUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/** The work page, its related list, the image viewer with audio and download, My downloads. */
public class WorkTest extends AppTest {

	/**
	 * The download folder shared by the download tests. Files are written under it and under its
	 * .thumbnails subfolder.
	 */
	private static final String DIR = Constants.RESOURCE_DOWNLOAD_PATH;

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	/** Opens the first hot work, 千里江山图 (1003; ten related works: 1001..1011), from the home page. */
	private AdapterView<?> openWork() throws Exception {
		// Position 0 of the home hot grid is work 1003. Its related grid first fills 9 of its 10
		// related works.
		click(filled(R.id.home_hot_gridview, 9), 0);
		shown(ImageResourceDetailFragment.class);
		waitFor("the work", () -> "千里江山图".equals(text(R.id.detail_title)));
		return filled(R.id.related_topic_gridview, 9);
	}

	private void openWork(AdapterView<?> related, int position, String name) throws Exception {
		click(related, position);
		waitFor(name, () -> name.equals(text(R.id.detail_title)));
	}

	/** The viewer the thumbnail opens (the thumbnail ignores a tap within 500 ms of the last). */
	private ActivityController<DetailImageActivity> viewer() throws Exception {
		// The sleep keeps this tap outside the 500 ms guard that follows any earlier tap on the
		// thumbnail.
		Thread.sleep(500);
		click(R.id.detail_left_ll);
		// The page only starts the viewer's intent; the test builds and sets up
		// DetailImageActivity from that intent itself.
		return Robolectric.buildActivity(DetailImageActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
	}

	/** The Android player under PlayService's Vitamio stand-in, or null. */
	private static MediaPlayer player() throws Exception {
		// Reads PlayService's private mRealPlayer and that player's private field p by reflection.
		// A null result means there is no player, as after the viewer is destroyed.
		Field real = PlayService.class.getDeclaredField("mRealPlayer");
		real.setAccessible(true);
		Object vitamio = real.get(PlayService.getInstance());
		Field p = io.vov.vitamio.MediaPlayer.class.getDeclaredField("p");
		p.setAccessible(true);
		return vitamio == null ? null : (MediaPlayer) p.get(vitamio);
	}

	@Test
	public void workPageKeepsMarkAndLikeAcrossReopenAndRestart() throws Exception {
		start();
		openWork();
		// No-break spaces in the info text become plain spaces before the comparison.
		assertEquals("作者: 王希孟    年代: 北宋    地域: 中国", text(R.id.detail_text_ll).replace('\u00a0', ' '));
		assertEquals("标签: 山水,青绿,长卷", text(R.id.detail_tag_text_ll));
		waitFor("thumbnail", () -> BitmapHelp.getBitmapUtils(activity)
				.getBitmapFileFromDiskCache(Constants.SERVICE_URL + "upload/res/1003_mobile_thumb.jpg") != null);
		// The intro starts visible: the taps hide it, show it, and the third tap hides it again.
		click(R.id.detail_intro_ll);
		assertEquals(View.GONE, activity.findViewById(R.id.detail_intro).getVisibility());
		click(R.id.detail_intro_ll);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_intro).getVisibility());
		click(R.id.detail_intro_ll);
		click(R.id.mark_ll);
		click(R.id.like_ll);
		assertEquals("已收藏", text(R.id.mark_tv));
		assertEquals("已点赞", text(R.id.like_tv));
		// Popping the back stack and opening the work again must keep both the mark and the like.
		activity.getFragmentManager().popBackStackImmediate();
		openWork();
		assertEquals("已收藏", text(R.id.mark_tv));
		assertEquals("已点赞", text(R.id.like_tv));
		click(R.id.detail_intro_ll); // the new view shows the intro: the first tap hides it
		assertEquals(View.GONE, activity.findViewById(R.id.detail_intro).getVisibility());
		// The like is undone before the restart: after start() the mark persists but the like
		// reads 点赞 again.
		click(R.id.like_ll);
		start();
		openWork();
		assertEquals("已收藏", text(R.id.mark_tv));
		assertEquals("点赞", text(R.id.like_tv));
	}

	@Test
	public void relatedWorkShareAndPagedMore() throws Exception {
		start();
		// Related position 7 is 漓江胜境图, work 1009, which has no intro. The share text must link to
		// its imageDetail page.
		openWork(openWork(), 7, "漓江胜境图");
		click(R.id.detail_intro_ll); // this work has no intro
		assertEquals("抱歉！该资源没有作品简介。", lastToast());
		click(R.id.share_ll);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("imageDetail.do?resourceId=1009'>"));
		click(R.id.more_ll);
		shown(ImageResourceDetailMoreFragment.class);
		filled(R.id.related_topic_gridview, 9);
		stopServer();
		// An offline pull fails with http_fail. After server(), the next pull requests the same
		// page again and brings the list to 10.
		pull(R.id.related_topic_gridview);
		waitFor("http_fail", () -> activity.getString(R.string.http_fail).equals(lastToast()));
		server();
		pull(R.id.related_topic_gridview); // the failed page again
		filled(R.id.related_topic_gridview, 10);
		pull(R.id.related_topic_gridview); // past the end
		waitFor("end", () -> "抱歉！没有相关主题作品。".equals(lastToast()));
		// The end-of-list pull must also stop the refresh indicator.
		assertFalse(refreshing(R.id.related_topic_gridview));
		click(filled(R.id.related_topic_gridview, 10), 0);
		shown(ImageResourceDetailFragment.class);
		back(); // the list comes back from its first page
		shown(ImageResourceDetailMoreFragment.class);
		filled(R.id.related_topic_gridview, 9);
	}

	@Test
	public void offlineWorkPageIgnoresShareAndMoreAndEmptiesItsRelatedList() throws Exception {
		String fail = start().getString(R.string.http_fail);
		stopServer();
		click(filled(R.id.home_hot_gridview, 9), 0);
		shown(ImageResourceDetailFragment.class);
		waitFor("http_fail", () -> fail.equals(lastToast()));
		click(R.id.share_ll); // no work yet
		click(R.id.more_ll);
		// Offline, with no work loaded, share starts no activity and more pushes no page.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		shown(ImageResourceDetailFragment.class);
		server();
		back();
		AdapterView<?> related = openWork();
		stopServer();
		// Toasts are reset so that the http_fail matched below comes from opening the related
		// work.
		ShadowToast.reset();
		click(related, 7);
		waitFor("http_fail", () -> fail.equals(lastToast()));
		assertEquals(0, related.getCount()); // the grid is told that the list is empty
	}

	@Test
	public void viewerZoomDetailsAndAudioToggle() throws Exception {
		// Registers a 60 000 ms audio at the guide URL with Robolectric's media player, so
		// playback reports that length and reaches its end after a minute of looper time.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constants.SERVICE_URL + "upload/audio/guide.mp3"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		start();
		openWork();
		ActivityController<DetailImageActivity> viewer = viewer();
		DetailImageActivity image = viewer.get();
		assertEquals("千里江山图", ((TextView) image.findViewById(R.id.detail_image_name)).getText().toString());
		PhotoView zoom = (PhotoView) image.findViewById(R.id.detail_img);
		// The served image decodes 64 px wide. The idle then lets the layout and the delayed scale
		// setup run, so the maximum scale must differ from PhotoView's default of 3.
		waitFor("the image", () -> zoom.getDrawable().getIntrinsicWidth() == 64);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a layout, then the scales 300 ms on
		assertNotEquals(3f, zoom.getMaximumScale(), 0); // PhotoView's default
		image.findViewById(R.id.detail_arrow_layout).performClick();
		assertEquals(View.VISIBLE, image.findViewById(R.id.resource_detail_ll).getVisibility());
		final int[] duration = {0};
		// The listener records the duration passed to onStart, which must equal the 60 000 ms
		// registered above.
		PlayService.getInstance().setStateListener(new OnPlayStateChange() {
			public void onStart(int d) {
				duration[0] = d;
			}

			public void onChange(int current) {
			}

			public void onStateChange(int state) {
			}
		});
		View audio = image.findViewById(R.id.pop_audio_bt);
		audio.performClick();
		waitFor("playing", () -> player() != null && player().isPlaying());
		assertEquals(60000, duration[0]); // the listener hears the start
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // its end: the one file plays again
		assertTrue(player().isPlaying());
		audio.performClick();
		assertFalse(player().isPlaying());
		// Destroying the viewer must leave PlayService with no player.
		viewer.pause().stop().destroy();
		assertEquals(null, player());
		viewer().get().findViewById(R.id.pop_audio_bt).performClick(); // the same audio, afresh
		waitFor("playing again", () -> player() != null && player().isPlaying());
	}

	@Test
	public void downloadQueuesBothFilesAndToastsOnItsCompletion() throws Exception {
		// External storage is set as mounted, because the download button checks it, as the
		// no-storage test below shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start();
		openWork();
		DetailImageActivity image = viewer().get();
		image.findViewById(R.id.detail_image_download_btn).performClick();
		ShadowDownloadManager manager = shadowOf((DownloadManager) image.getSystemService(Context.DOWNLOAD_SERVICE));
		// One tap queues 2 requests: NetUtil.downloadId is the image's request, at id, and the
		// thumbnail's is the request just before it, at id - 1.
		assertEquals(2, manager.getRequestCount());
		long id = NetUtil.downloadId;
		assertEquals(new File(DIR, "千里江山图.jpg"), new File(shadowOf(manager.getRequest(id)).getDestination().getPath()));
		assertEquals(new File(DIR, ".thumbnails/千里江山图.jpg"),
				new File(shadowOf(manager.getRequest(id - 1)).getDestination().getPath()));
		// A second tap while the downloads are pending only toasts 正在下载; the final count of 2
		// shows that it queues nothing.
		image.findViewById(R.id.detail_image_download_btn).performClick();
		assertTrue(lastToast().contains("正在下载"));
		// Completions are broadcast by hand, the thumbnail's id first and then the image's id.
		image.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id - 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lastToast().contains("正在下载")); // the thumbnail's completion says nothing
		image.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		waitFor("下载完成", () -> lastToast().startsWith("下载完成"));
		// Once the image is done, a tap toasts 已经下载 and the request count stays at 2.
		image.findViewById(R.id.detail_image_download_btn).performClick();
		assertTrue(lastToast().contains("已经下载"));
		assertEquals(2, manager.getRequestCount());
	}

	/**
	 * Creates an empty file, making the parent folders first.
	 */
	private static void write(String path) throws Exception {
		new File(path).getParentFile().mkdirs();
		new FileOutputStream(path).close();
	}

	@Test
	public void myDownloadsListOpenAndDelete() throws Exception {
		start();
		// An image and its thumbnail are written before the list opens, and the list shows a
		// single row, for the image.
		write(DIR + "a.jpg");
		write(DIR + ".thumbnails/a.jpg");
		click(R.id.more_layout);
		shown(MoreFragment.class);
		click(R.id.mydownload);
		shown(MyDownloadFragment.class);
		ListView list = (ListView) activity.findViewById(R.id.downloadList);
		waitFor("the file", () -> list.getChildCount() == 1);
		assertEquals(View.GONE, activity.findViewById(R.id.lab).getVisibility());
		click(list, 0);
		assertEquals(new File(DIR, "a.jpg").getAbsolutePath(),
				shadowOf(activity).getNextStartedActivity().getStringExtra("imgpath"));
		// Deleting through the row's button and confirming removes both the image and its
		// thumbnail, empties the adapter and shows the lab view used for an empty list.
		list.getChildAt(0).findViewById(R.id.delete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否要删除a.jpg？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.positiveButton).performClick();
		assertFalse(new File(DIR, "a.jpg").exists());
		assertFalse(new File(DIR, ".thumbnails/a.jpg").exists());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lab).getVisibility());
	}

	@Test
	public void ownMarksNoAudioNoStorageAndNoDownloads() throws Exception {
		start();
		JSONObject first = server().data().getJSONArray("resources").getJSONObject(0); // 游春图, related 0
		// Removing resourceType and resourceImgUrl from the first resource, at related position 0,
		// makes its related cell a text row. Both are put back in finally once the page has
		// loaded.
		Object type = first.remove("resourceType"), url = first.remove("resourceImgUrl");
		AdapterView<?> related;
		try {
			related = openWork();
		} finally {
			first.put("resourceType", type);
			first.put("resourceImgUrl", url);
		}
		View cell = related.getAdapter().getView(0, null, related); // no type, no image: a row with its name
		assertEquals("游春图", ((TextView) cell.findViewById(R.id.image_item_text)).getText().toString());
		click(R.id.mark_ll);
		// Related position 8 is 庐山高图, a work without audio, so its viewer hides the audio button.
		openWork(related, 8, "庐山高图");
		assertEquals("收藏", text(R.id.mark_tv)); // a mark stays with its own work
		DetailImageActivity image = viewer().get();
		assertEquals(View.GONE, image.findViewById(R.id.pop_audio_bt).getVisibility()); // no audio
		ResourceVO none = new ResourceVO(); // no files: the audio button stays, and says so
		none.setResourceFileList(new ArrayList<ResourceFileVO>());
		Robolectric.buildActivity(DetailImageActivity.class, new Intent().putExtra("serializeArg", none)).setup().get()
				.findViewById(R.id.pop_audio_bt).performClick();
		assertEquals("没有可播放的音频", lastToast());
		image.findViewById(R.id.detail_image_download_btn).performClick(); // storage not mounted
		assertEquals("没有检测到SD卡", lastToast());
		write(new File(DIR).getPath()); // a file where the folder should be
		click(R.id.more_layout);
		shown(MoreFragment.class);
		click(R.id.mydownload);
		shown(MyDownloadFragment.class);
		// With a plain file at the download path, My downloads shows the lab view, just as it does
		// for an empty list.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lab).getVisibility());
	}
}
