/*
 * Drives the artist tab against the content server. It covers paging by pull up to the server's
 * total of 28, and the filter popup, whose choices reload page one and carry into later pages. It
 * also covers the artist page with its paged works, and the failure toasts when the server is
 * stopped part way through. The helpers open the tab, pick choices in the latest popup window and
 * read author names from the grid's adapter.
 */
package com.zalbera.meiyuguanhd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalbera.meiyuguanhd.AppTest;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.bean.AuthorVO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The 艺术家 tab, its filter (PopMenus) and the artist page (10). */
public class ArtistTest extends AppTest {

	/**
	 * Clicking the tab's layout swaps the content fragment; filled then waits for the first page,
	 * which is 12 items in these tests.
	 */
	private AdapterView<?> tab(int count) throws Exception {
		activity.findViewById(R.id.artist_layout).performClick();
		shown(ArtistFragment.class);
		return filled(R.id.artist_gridview, count);
	}

	/** Opens the filter, clicks the given choices and 确定. */
	private View choose(int... ids) {
		activity.findViewById(R.id.artist_filter_btn).performClick();
		// The filter shows as a popup window, so its views are reached through Robolectric's
		// latest popup and not through the activity.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int id : ids) {
			menu.findViewById(id).performClick();
		}
		// Confirm is clicked last, so with no ids given the current choices are simply confirmed
		// again.
		menu.findViewById(R.id.queding).performClick();
		return menu;
	}

	private static String name(AdapterView<?> grid, int position) {
		return ((AuthorVO) grid.getAdapter().getItem(position)).getAuthorName();
	}

	@Test
	public void artistsPagedToServerTotal() throws Exception {
		start();
		// The page size is 12: a pull gives 24, and the next gives 28 because the last page holds
		// only 4. One more pull finds nothing, toasts 没有更多数据 and leaves the count at 28.
		AdapterView<?> grid = tab(12);
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("顾恺之", ((TextView) row.findViewById(R.id.home_artist_name_text)).getText().toString());
		assertEquals("中国", ((TextView) row.findViewById(R.id.home_artist_country_text)).getText().toString());
		assertEquals("东晋", ((TextView) row.findViewById(R.id.home_artist_time_text)).getText().toString());
		pull(R.id.artist_gridview);
		filled(R.id.artist_gridview, 24);
		pull(R.id.artist_gridview);
		filled(R.id.artist_gridview, 28);
		pull(R.id.artist_gridview);
		waitFor("end", () -> "没有更多数据".equals(lastToast()));
		assertEquals(28, grid.getAdapter().getCount());
	}

	@Test
	public void filterReloadsWithChoicesAndAllGivesWholeList() throws Exception {
		start();
		tab(12);
		View menu = choose(R.id.foreign_cb);
		assertEquals(View.GONE, menu.findViewById(R.id.epochLayout).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.epochLayout2).getVisibility());
		AdapterView<?> grid = filled(R.id.artist_gridview, 11);
		assertEquals("雪舟", name(grid, 0));
		choose(R.id.inland_cb);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.epochLayout).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.epochLayout2).getVisibility());
		filled(R.id.artist_gridview, 12);
		pull(R.id.artist_gridview); // the next page keeps the filter
		// 17 is the 12 of the first filtered page plus 5 from page two.
		filled(R.id.artist_gridview, 17);
		// 国内, 近现代, 绘画, L-N
		choose(R.id.epoch_jinxiandai0_cb, R.id.paint_cb, R.id.lmn_cb);
		// These choices add to 国内 and leave two matches, 李可染 then 罗中立.
		filled(R.id.artist_gridview, 2);
		assertEquals("李可染", name(grid, 0));
		assertEquals("罗中立", name(grid, 1));
		choose(R.id.sculpture_cb); // 刘开渠
		filled(R.id.artist_gridview, 1);
		choose(R.id.calligraphy_cb);
		// A choice with no match toasts 无数据 and empties the grid instead of keeping the previous
		// page.
		waitFor("no match", () -> "无数据".equals(lastToast()));
		assertEquals(0, grid.getAdapter().getCount());
		// The three 全部 choices clear each filter group, so paging again runs 12, 24, 28 as on the
		// unfiltered tab.
		choose(R.id.country_all_cb, R.id.domain_all_cb, R.id.letter_all_cb);
		filled(R.id.artist_gridview, 12);
		pull(R.id.artist_gridview);
		filled(R.id.artist_gridview, 24);
		pull(R.id.artist_gridview);
		filled(R.id.artist_gridview, 28);
	}

	@Test
	public void confirmWithNothingChosenKeepsWholeList() throws Exception {
		start();
		tab(12);
		pull(R.id.artist_gridview);
		filled(R.id.artist_gridview, 24);
		choose(); // reloads page 1 of the whole list
		AdapterView<?> grid = filled(R.id.artist_gridview, 12);
		assertEquals("顾恺之", name(grid, 0));
		pull(R.id.artist_gridview);
		filled(R.id.artist_gridview, 24);
	}

	@Test
	public void artistOpensItsPageWithPagedWorks() throws Exception {
		start();
		AdapterView<?> grid = tab(12);
		assertEquals("齐白石", name(grid, 9));
		// A null view is enough for the click; the detail receives the AuthorVO under
		// serializeArg.
		grid.performItemClick(null, 9, 9);
		ArtistDetailFragment detail = shown(ArtistDetailFragment.class);
		assertEquals("齐白石", ((AuthorVO) detail.getArguments().getSerializable("serializeArg")).getAuthorName());
		waitFor("name", () -> "齐白石".equals(((TextView) activity.findViewById(R.id.artist_name_text)).getText().toString()));
		// The works grid pages 6 at a time: a pull brings the seventh work, and the next pull
		// finds nothing, toasts 无数据 and must leave the grid no longer refreshing.
		filled(R.id.related_topic_gridview, 6);
		pull(R.id.related_topic_gridview);
		AdapterView<?> works = filled(R.id.related_topic_gridview, 7);
		pull(R.id.related_topic_gridview);
		waitFor("end", () -> "无数据".equals(lastToast()));
		assertFalse(refreshing(R.id.related_topic_gridview));
		assertEquals(7, works.getAdapter().getCount());
	}

	@Test
	public void offlineBothScreensToastHttpFail() throws Exception {
		start();
		String fail = activity.getString(R.string.http_fail);
		// The home page loaded before the stop, so only the tab's first request fails with
		// http_fail.
		stopServer();
		activity.findViewById(R.id.artist_layout).performClick();
		shown(ArtistFragment.class);
		waitFor("http_fail", () -> fail.equals(lastToast()));
		server();
		AdapterView<?> grid = tab(12); // an empty tab loads again
		stopServer();
		// Toasts are reset before each step so a stale http_fail cannot satisfy the next wait.
		ShadowToast.reset();
		pull(R.id.artist_gridview);
		waitFor("http_fail on a pull", () -> fail.equals(lastToast()));
		ShadowToast.reset();
		// Position 0 is 顾恺之, whose page's first request also fails while the server is down.
		grid.performItemClick(null, 0, 0);
		shown(ArtistDetailFragment.class);
		waitFor("http_fail on 10", () -> fail.equals(lastToast()));
		ShadowToast.reset();
		pull(R.id.related_topic_gridview);
		waitFor("http_fail on a pull on 10", () -> fail.equals(lastToast()));
		assertFalse(refreshing(R.id.related_topic_gridview));
		server();
		pull(R.id.related_topic_gridview); // page 1, which failed twice: 顾恺之's one work
		filled(R.id.related_topic_gridview, 1);
	}
}
