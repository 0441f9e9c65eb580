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
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zalbera.meiyuguanhd.AppTest;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.activity.DetailImageActivity;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.service.PlayService;
import com.zalbera.meiyuguanhd.utiles.NetUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import uk.co.senab.photoview.PhotoView;

/** Issue 7: the work page, its related list, the image viewer with audio and download, My downloads. */
public class WorkTest extends AppTest {

	private AdapterView<?> grid(int id, int count) throws Exception {
		View view = activity.findViewById(id);
		AdapterView<?> grid = view instanceof PullToRefreshGridView ? ((PullToRefreshGridView) view).getRefreshableView()
				: (AdapterView<?>) view;
		waitFor(count + " items", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
		return grid;
	}

	private static void click(AdapterView<?> grid, int position) {
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	/** Opens the first hot work, 千里江山图 (1003, ten related works), from the home page. */
	private AdapterView<?> openWork() throws Exception {
		click(grid(R.id.home_hot_gridview, 9), 0);
		shown(ImageResourceDetailFragment.class);
		waitFor("the work", () -> "千里江山图".equals(text(R.id.detail_title)));
		return grid(R.id.related_topic_gridview, 9);
	}

	/** Runs the main looper's next second of (fake) time: frames, delayed posts. */
	private static void later() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The viewer the thumbnail opens. */
	private ActivityController<DetailImageActivity> viewer() {
		click(R.id.detail_left_ll);
		return Robolectric.buildActivity(DetailImageActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
	}

	@Test
	public void workPageKeepsMarkAndLikeAcrossReopenAndRestart() throws Exception {
		start();
		openWork();
		assertEquals("作者: 王希孟    年代: 北宋    地域: 中国", text(R.id.detail_text_ll).replace('\u00a0', ' '));
		assertEquals("标签: 山水,青绿,长卷", text(R.id.detail_tag_text_ll));
		View intro = activity.findViewById(R.id.detail_intro);
		click(R.id.detail_intro_ll);
		assertEquals(View.GONE, intro.getVisibility());
		click(R.id.detail_intro_ll);
		assertEquals(View.VISIBLE, intro.getVisibility());
		click(R.id.mark_ll);
		click(R.id.like_ll);
		click(R.id.like_ll);
		click(R.id.like_ll);
		assertEquals("已收藏", text(R.id.mark_tv));
		assertEquals("已点赞", text(R.id.like_tv));
		activity.getFragmentManager().popBackStackImmediate();
		openWork();
		assertEquals("已收藏", text(R.id.mark_tv));
		assertEquals("已点赞", text(R.id.like_tv));
		click(R.id.like_ll);
		start();
		openWork();
		assertEquals("已收藏", text(R.id.mark_tv));
		assertEquals("点赞", text(R.id.like_tv));
	}

	@Test
	public void relatedWorkShareAndMore() throws Exception {
		start();
		AdapterView<?> related = openWork();
		click(R.id.mark_ll);
		click(related, 7);
		waitFor("the related work", () -> "漓江胜境图".equals(text(R.id.detail_title)));
		assertEquals("收藏", text(R.id.mark_tv));
		click(R.id.detail_intro_ll);
		assertEquals("抱歉！该资源没有作品简介。", lastToast());
		click(R.id.share_ll);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("resourceId=1009'>"));
		click(R.id.more_ll);
		shown(ImageResourceDetailMoreFragment.class);
		grid(R.id.related_topic_gridview, 9);
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		PullToRefreshGridView pull = (PullToRefreshGridView) activity.findViewById(R.id.related_topic_gridview);
		((PullToRefreshBase.OnRefreshListener<GridView>) listener.get(pull)).onRefresh(pull);
		grid(R.id.related_topic_gridview, 10);
	}

	private static MediaPlayer player() throws Exception {
		Field real = PlayService.class.getDeclaredField("mRealPlayer");
		real.setAccessible(true);
		Object vitamio = real.get(PlayService.getInstance());
		if (vitamio == null) {
			return null;
		}
		Field p = vitamio.getClass().getDeclaredField("p");
		p.setAccessible(true);
		return (MediaPlayer) p.get(vitamio);
	}

	@Test
	public void viewerZoomDetailsAndAudioToggle() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constants.SERVICE_URL + "upload/audio/guide.mp3"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		start();
		AdapterView<?> related = openWork();
		ActivityController<DetailImageActivity> viewer = viewer();
		DetailImageActivity image = viewer.get();
		assertEquals("千里江山图", ((TextView) image.findViewById(R.id.detail_image_name)).getText().toString());
		PhotoView zoom = (PhotoView) image.findViewById(R.id.detail_img);
		waitFor("the image", () -> zoom.getDrawable().getIntrinsicWidth() == 64);
		later(); // the next frame lays it out, and 300 ms later the scales are set
		assertNotEquals(3f, zoom.getMaximumScale(), 0); // PhotoView's default
		image.findViewById(R.id.detail_arrow_layout).performClick();
		assertEquals(View.VISIBLE, image.findViewById(R.id.resource_detail_ll).getVisibility());
		View audio = image.findViewById(R.id.pop_audio_bt);
		audio.performClick();
		waitFor("playing", () -> player() != null && player().isPlaying());
		audio.performClick();
		assertFalse(player().isPlaying());
		viewer.pause().stop().destroy();
		assertEquals(null, player());
		// Another viewer of a work with the same audio plays it afresh.
		later(); // the thumbnail ignores a tap within 500 ms of the last
		{ Field f = com.zalbera.meiyuguanhd.utiles.Util.class.getDeclaredField("lastClickTime"); f.setAccessible(true); System.out.println("DBG " + f.get(null) + " " + System.currentTimeMillis()); }
		viewer().get().findViewById(R.id.pop_audio_bt).performClick();
		waitFor("playing again", () -> player() != null && player().isPlaying());
		// 庐山高图 has no audio.
		click(related, 8);
		waitFor("庐山高图", () -> "庐山高图".equals(text(R.id.detail_title)));
		later();
		assertEquals(View.GONE, viewer().get().findViewById(R.id.pop_audio_bt).getVisibility());
	}

	@Test
	public void downloadQueuesBothFilesAndToastsOnCompletion() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start();
		openWork();
		DetailImageActivity image = viewer().get();
		image.findViewById(R.id.detail_image_download_btn).performClick();
		ShadowDownloadManager manager = shadowOf((DownloadManager) image.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(2, manager.getRequestCount());
		assertEquals(new File(Constants.RESOURCE_DOWNLOAD_PATH, "千里江山图.jpg").getPath(),
				shadowOf(manager.getRequest(NetUtil.downloadId)).getDestination().getPath());
		image.findViewById(R.id.detail_image_download_btn).performClick();
		assertTrue(lastToast().contains("正在下载"));
		image.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
				NetUtil.downloadId));
		waitFor("下载完成", () -> lastToast().startsWith("下载完成"));
	}

	private static void write(String path) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(1);
		}
	}

	@Test
	public void myDownloadsListOpenAndDelete() throws Exception {
		start();
		write(Constants.RESOURCE_DOWNLOAD_PATH + "a.jpg");
		write(Constants.RESOURCE_DOWNLOAD_PATH + ".thumbnails/a.jpg");
		write(Constants.RESOURCE_DOWNLOAD_PATH + "b.jpg");
		click(R.id.more_layout);
		shown(MoreFragment.class);
		click(R.id.mydownload);
		shown(MyDownloadFragment.class);
		ListView list = (ListView) activity.findViewById(R.id.downloadList);
		waitFor("2 files", () -> list.getAdapter() != null && list.getChildCount() == 2);
		assertEquals(View.GONE, activity.findViewById(R.id.lab).getVisibility());
		int a = ((File) list.getItemAtPosition(0)).getName().equals("a.jpg") ? 0 : 1;
		click(list, a);
		assertEquals(new File(Constants.RESOURCE_DOWNLOAD_PATH, "a.jpg").getAbsolutePath(),
				shadowOf(activity).getNextStartedActivity().getStringExtra("imgpath"));
		list.getChildAt(a).findViewById(R.id.delete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.positiveButton).performClick();
		assertFalse(new File(Constants.RESOURCE_DOWNLOAD_PATH, "a.jpg").exists());
		assertFalse(new File(Constants.RESOURCE_DOWNLOAD_PATH, ".thumbnails/a.jpg").exists());
		assertEquals(1, list.getAdapter().getCount());
	}
}
