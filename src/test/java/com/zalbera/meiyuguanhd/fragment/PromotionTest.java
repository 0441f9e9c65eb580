/*
 * Checks the exhibitions tab and the paged works page of a single exhibition against the test
 * server. The list checks render cells through the adapter's getView. The paging check pulls the
 * grid to load the next page, going from 9 works to 12, and then pulls once more past the end. An
 * extra, unknown resource id added to the server data is removed in finally. The offline test
 * stops the server before each screen loads and brings it back with server() in between.
 */
package com.zalbera.meiyuguanhd.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zalbera.meiyuguanhd.AppTest;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.activity.DetailImageActivity;
import com.zalbera.meiyuguanhd.bean.ResourceVO;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The 今日展览 tab and the exhibition page (15). */
public class PromotionTest extends AppTest {

	/**
	 * Opens the tab and returns its grid once the adapter holds the 4 exhibitions of the test
	 * data.
	 */
	private AdapterView<?> tab() throws Exception {
		activity.findViewById(R.id.exhibition_layout).performClick();
		shown(PromotionFragment.class);
		AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.stadium_gridview);
		waitFor("4 exhibitions", () -> grid.getAdapter().getCount() == 4);
		return grid;
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void exhibitionsListedWithImageAndName() throws Exception {
		start();
		AdapterView<?> grid = tab();
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("千年丹青——中国古代绘画精品展", text(cell, R.id.channel_text));
		assertEquals("刀与版——东西方版画展", text(grid.getAdapter().getView(3, null, grid), R.id.channel_text));
	}

	@Test
	public void exhibitionOpensItsPagedWorks() throws Exception {
		start();
		// Position 0 is the exhibition with 12 works. The first page shows 9, and one pull brings
		// the remaining 3.
		tab().performItemClick(null, 0, 0); // 12 works
		assertEquals("千年丹青——中国古代绘画精品展", shown(PromotionDetailListFragment.class).getArguments().getString("title"));
		assertEquals("千年丹青——中国古代绘画精品展", text(activity.getWindow().getDecorView(), R.id.detail_title));
		AdapterView<?> works = filled(R.id.promotion_gridview, 9);
		pull(R.id.promotion_gridview);
		filled(R.id.promotion_gridview, 12);
		// settle lets any reply to this extra pull land before the count is checked to still be
		// 12.
		pull(R.id.promotion_gridview); // past the end: nothing more
		settle();
		assertEquals(12, works.getAdapter().getCount());
		works.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailImageActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(((ResourceVO) works.getAdapter().getItem(0)).getResourceId(),
				((ResourceVO) intent.getSerializableExtra("serializeArg")).getResourceId());
		// Back, then another exhibition on the same (cached) screen starts at its first page.
		back();
		// Id 9999 is appended to the second exhibition's list. The page must still show its 6
		// known works, so an id the server lacks does not empty the page.
		JSONArray ids = server().data().getJSONArray("promotions").getJSONObject(1).getJSONArray("resourceIdList");
		ids.add(9999); // a work the server does not have: the others still show
		try {
			tab().performItemClick(null, 1, 1); // 6 works
			shown(PromotionDetailListFragment.class);
			filled(R.id.promotion_gridview, 6);
		} finally {
			ids.remove(ids.size() - 1);
		}
	}

	@Test
	public void offlineBothScreensToastHttpFail() throws Exception {
		start();
		String fail = activity.getString(R.string.http_fail);
		stopServer();
		activity.findViewById(R.id.exhibition_layout).performClick();
		shown(PromotionFragment.class);
		waitFor("http_fail", () -> fail.equals(lastToast()));
		server();
		AdapterView<?> grid = tab();
		stopServer();
		// Toasts are reset so that the wait below can only match a toast raised by the detail
		// screen.
		ShadowToast.reset();
		grid.performItemClick(null, 3, 3);
		shown(PromotionDetailListFragment.class);
		waitFor("http_fail on 15", () -> fail.equals(lastToast()));
	}
}
