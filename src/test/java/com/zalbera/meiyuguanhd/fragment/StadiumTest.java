/*
 * Walks the venue tab and everything it opens: catalogues, halls, paged work lists with an intro
 * toggle, the timeline with its inland and foreign epochs, video lists and the player, the library
 * and its entries, and each screen while offline. stadium() is the common start; it returns the
 * navigation grid of 6 catalogues plus the library cell. Server data that a test edits, such as a
 * removed catalogDesc, is restored in finally. The paging checks reach into TimelineSubFragment's
 * resourceList and handler to feed replies directly.
 */
package com.zalbera.meiyuguanhd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.zalbera.meiyuguanhd.AppTest;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.activity.MainActivity;
import com.zalbera.meiyuguanhd.activity.VideoPlayerActivity;
import com.zalbera.meiyuguanhd.bean.CatalogVO;
import com.zalbera.meiyuguanhd.bean.ResourceVO;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.utiles.BitmapHelp;
import com.zalbera.meiyuguanhd.view.ViewIndex;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The 场馆 tab and the screens it opens, on the content server's data. */
public class StadiumTest extends AppTest {

	/** Starts the app, opens the 场馆 tab and waits for its 6 catalogues and the library cell. */
	private AdapterView<?> stadium() throws Exception {
		start();
		activity.findViewById(R.id.stadium_navigation_layout).performClick();
		shown(StadiumNavigationFragment.class);
		return filled(R.id.stadium_gridview, 7);
	}

	@Test
	public void hallImageCatalogueIntroPagingLibraryAndWork() throws Exception {
		// Catalogue entry 7 loses its catalogDesc, kept in desc, so that the hall opened last
		// below shows no intro.
		JSONObject huaniao = server().data().getJSONArray("catalogs").getJSONObject(7);
		Object desc = huaniao.remove("catalogDesc");
		try {
			AdapterView<?> cells = stadium();
			assertEquals("中国画", ((CatalogVO) cells.getAdapter().getItem(0)).getCatalogName());
			// The seventh cell, at index 6, is the library, which comes after the six catalogues.
			assertEquals(Constants.CONST_STADIUM_LIBRARY_NAME, ((CatalogVO) cells.getAdapter().getItem(6)).getCatalogName());
			waitFor("catalogue image", () -> BitmapHelp.getBitmapUtils(activity)
					.getBitmapFileFromDiskCache(Constants.SERVICE_URL + "upload/catalog/1.jpg") != null);
			click(cells, 0);
			shown(StadiumCatalogFragment.class);
			// The first page shows 9 of this hall's works, and one pull loads the other 2.
			click(filled(R.id.hall_gridview, 3), 0); // 山水画: 11 works
			shown(ImageResourceListFragment.class);
			AdapterView<?> works = filled(R.id.catalog_gridview, 9);
			waitFor("title", () -> "山水画".equals(text(R.id.detail_title)));
			View intro = activity.findViewById(R.id.detail_intro);
			// Three taps: the intro is shown, then hidden, then shown again before the pulls
			// start.
			activity.findViewById(R.id.detail_intro_group).performClick();
			assertEquals(View.VISIBLE, intro.getVisibility());
			activity.findViewById(R.id.detail_intro_group).performClick();
			assertEquals(View.GONE, intro.getVisibility());
			activity.findViewById(R.id.detail_intro_group).performClick();
			stopServer(); // a failed pull, then the same page again
			pull(R.id.catalog_gridview);
			waitFor("http_fail", () -> activity.getString(R.string.http_fail).equals(lastToast()));
			// After the restart the server's data holds catalogDesc again, so it is removed once
			// more. huaniao is reassigned so that finally restores the live copy.
			huaniao = server().data().getJSONArray("catalogs").getJSONObject(7);
			huaniao.remove("catalogDesc");
			pull(R.id.catalog_gridview);
			filled(R.id.catalog_gridview, 11);
			pull(R.id.catalog_gridview);
			// A pull past the 11 works toasts 无数据. It must leave the grid not refreshing and the
			// count unchanged.
			waitFor("end of list", () -> "无数据".equals(lastToast()));
			assertFalse(refreshing(R.id.catalog_gridview));
			assertEquals(11, works.getAdapter().getCount());
			click(works, 10);
			assertEquals(((ResourceVO) works.getAdapter().getItem(10)).getResourceId(),
					shown(ImageResourceDetailFragment.class).getArguments().getInt("id"));
			back();
			waitFor("title", () -> "山水画".equals(text(R.id.detail_title)));
			activity.findViewById(R.id.detail_intro_group).performClick(); // the new view hides it: the first tap shows it
			assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_intro).getVisibility());
			activity.findViewById(R.id.transfer_library).performClick();
			StadiumLibraryFragment library = shown(StadiumLibraryFragment.class);
			// From the hall's work list, the library opens with the hall's id, 101, whose library
			// has 2 entries.
			assertEquals(101, library.getArguments().getInt("id"));
			ListView entries = (ListView) library.getView();
			waitFor("its 2 entries", () -> entries.getAdapter() != null && entries.getCount() == 2);
			// Two Backs leave the library and the work list, returning to the catalogue's halls.
			back();
			back();
			click(filled(R.id.hall_gridview, 3), 1); // 花鸟画 has no intro here
			waitFor("title", () -> "花鸟画".equals(text(R.id.detail_title)));
			activity.findViewById(R.id.detail_intro_group).performClick();
			assertEquals("该资源没有信息", lastToast());
		} finally {
			huaniao.put("catalogDesc", desc);
		}
	}

	@Test
	public void timelineEpochsAndPagedEpochScreen() throws Exception {
		click(stadium(), 0);
		shown(StadiumCatalogFragment.class);
		filled(R.id.hall_gridview, 3);
		activity.findViewById(R.id.timeline_btn).performClick();
		TimelineFragment timeline = shown(TimelineFragment.class);
		assertEquals("中国画时间轴", timeline.getArguments().getString("title"));
		// Every inland epoch grid must get a non-empty adapter before the 近现代 epoch is opened.
		for (AdapterView<?> grid : timeline.gridListInland) {
			waitFor("inland epoch", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		}
		timeline.more6.performClick(); // 近现代: 11 works
		TimelineSubFragment epoch = shown(TimelineSubFragment.class);
		assertEquals("近现代", text(R.id.title));
		AdapterView<?> works = filled(R.id.video_gridview, 9);
		pull(R.id.video_gridview);
		filled(R.id.video_gridview, 11);
		// The paging rule: a page is added only while the list is below the server's total.
		ArrayList<ResourceVO> page = new ArrayList<ResourceVO>(epoch.resourceList.subList(0, 1));
		// Message 102 with arg1 = 11: 11 is not below 11, so the one-work page is refused with
		// 没有更多数据. With arg1 = 12 it is added, giving 11 + 1 = 12.
		epoch.handler.obtainMessage(102, 11, 0, page).sendToTarget();
		waitFor("no more", () -> "没有更多数据".equals(lastToast()));
		assertEquals(11, works.getAdapter().getCount());
		epoch.handler.obtainMessage(102, 12, 0, page).sendToTarget();
		filled(R.id.video_gridview, 12);
		click(works, 0);
		assertEquals(epoch.resourceList.get(0).getResourceId(),
				shown(ImageResourceDetailFragment.class).getArguments().getInt("id"));
		// Two Backs leave the work and the epoch screen, landing on the timeline again.
		back();
		back();
		timeline = shown(TimelineFragment.class);
		timeline.foreignBtn.performClick();
		for (AdapterView<?> grid : timeline.gridListForeign) {
			waitFor("foreign epoch", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		}
		timeline.moreForeign3.performClick();
		Bundle args = shown(TimelineSubFragment.class).getArguments();
		assertEquals(1, args.getInt("isAbroad"));
		assertEquals(3, args.getInt("epoch"));
		filled(R.id.video_gridview, 1);
		// This time Back is sent as a raw key event through the activity instead of the back()
		// helper.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.getFragmentManager().executePendingTransactions(); // the foreign page again, its replies to come
		timeline = (TimelineFragment) activity.getFragmentManager().findFragmentById(R.id.content);
		timeline.inlandBtn.performClick(); // a quick switch leaves them on their own side
		for (AdapterView<?> grid : timeline.gridListForeign) {
			waitFor("foreign epoch after the switch", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		}
	}

	@Test
	public void videoCatalogueAndLibrary() throws Exception {
		click(stadium(), 3); // 壁画
		shown(StadiumCatalogFragment.class);
		click(filled(R.id.hall_gridview, 3), 2); // 壁画影像: 9 videos
		shown(StadiumVideoResourceListFragment.class);
		click(filled(R.id.video_gridview, 8), 0);
		assertEquals("壁画影像", text(R.id.title));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The tapped video is id 1060. The player activity, built from the same intent, must load
		// the tour video URL.
		assertEquals(1060, intent.getIntExtra("id", 0));
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		waitFor("video", () -> (Constants.SERVICE_URL + "upload/video/tour.mp4").equals(shadowOf(video).getVideoURIString()));

		activity.findViewById(R.id.stadium_navigation_layout).performClick();
		shown(StadiumNavigationFragment.class);
		// The library cell at index 6 opens the whole library, titled TITLE_LIB, with all 9
		// entries.
		click(filled(R.id.stadium_gridview, 7), 6);
		StadiumLibraryFragment library = shown(StadiumLibraryFragment.class);
		assertEquals(Constants.TITLE_LIB, library.getArguments().getString("title"));
		ListView entries = (ListView) library.getView();
		waitFor("all entries", () -> entries.getAdapter() != null && entries.getCount() == 9);
		click(entries, 0);
		JSONObject first = server().data().getJSONArray("knowledge").getJSONObject(0);
		// Tapping an entry shows an AlertDialog whose title and message come from the server's
		// first knowledge entry.
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(first.getString("knowledgeName"), dialog.getTitle().toString());
		assertEquals(first.getString("knowledgeDesc"), dialog.getMessage().toString());
	}

	@Test
	public void offlineScreensToastHttpFail() throws Exception {
		start();
		stopServer();
		String fail = activity.getString(R.string.http_fail);
		activity.findViewById(R.id.stadium_navigation_layout).performClick();
		waitFor("http_fail", () -> fail.equals(lastToast()));
		Bundle args = new Bundle();
		args.putInt("id", 1);
		args.putInt("catalogId", 1);
		args.putInt("epoch", 1);
		// Each number goes through ViewIndex.getView and is opened by MainActivity.changeView with
		// id, catalogId and epoch all 1. Toasts are reset first, so each wait matches only that
		// screen's http_fail.
		for (int screen : new int[] { 12, 13, 20, 22, 14, 23, 24, 19 }) {
			ShadowToast.reset();
			// Each screen gets its own copy of args, so none of them sees changes made by another.
			MainActivity.changeView(ViewIndex.getView(screen), "x", new Bundle(args));
			waitFor("http_fail on " + screen, () -> fail.equals(lastToast()));
		}
	}
}
