/*
 * Exercises the search page: hot keywords, typed keywords matched against a work's name, author or
 * label, the text of a result row, the no-match toast, opening a result and coming back, and the
 * offline case. open() and search() return a grid only once it holds the expected count, so the
 * reads that follow work on loaded data. row() joins five TextViews with '|', which lets a single
 * string compare a whole row.
 */
package com.zalbera.meiyuguanhd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbera.meiyuguanhd.AppTest;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.bean.ResourceVO;

import org.junit.Test;

/** The search page (hot keywords, a keyword, the results) and a result's page (11). */
public class SearchTest extends AppTest {

	/**
	 * Every test except the offline one starts here. The hot-keyword grid holds 7 keywords in the
	 * test data.
	 */
	private AdapterView<?> open() throws Exception {
		start();
		activity.findViewById(R.id.btn_search).performClick();
		shown(SearchFragment.class);
		return filled(R.id.hotkey_gridview, 7);
	}

	/**
	 * Types the keyword and taps search, then waits for the result grid to reach count. A count of
	 * 0 is used for a keyword that matches nothing.
	 */
	private AdapterView<?> search(String keyword, int count) throws Exception {
		((EditText) activity.findViewById(R.id.search_edit)).setText(keyword);
		activity.findViewById(R.id.search_btn).performClick();
		return filled(R.id.result_gridview, count);
	}

	private static ResourceVO item(AdapterView<?> grid, int position) {
		return (ResourceVO) grid.getAdapter().getItem(position);
	}

	/** The row texts of SearchResultAdapter: name, author, region, years, labels. */
	private static String row(AdapterView<?> grid, int position) {
		View row = grid.getAdapter().getView(position, null, grid);
		StringBuilder text = new StringBuilder();
		for (int id : new int[] { R.id.name, R.id.author, R.id.country, R.id.time, R.id.tag }) {
			text.append(((TextView) row.findViewById(id)).getText()).append('|');
		}
		return text.toString();
	}

	@Test
	public void hotKeywordSearchesIt() throws Exception {
		AdapterView<?> keys = open();
		// The first hot keyword is an author's name. Tapping it must fill the search box and list
		// that author's 7 works.
		assertEquals("齐白石", keys.getAdapter().getItem(0));
		keys.performItemClick(null, 0, 0);
		AdapterView<?> results = filled(R.id.result_gridview, 7); // his 7 works
		assertEquals("齐白石", ((EditText) activity.findViewById(R.id.search_edit)).getText().toString());
		for (int i = 0; i < 7; i++) {
			assertEquals("齐白石", item(results, i).getAuthorList().get(0).getAuthorName());
		}
	}

	@Test
	public void keywordMatchesNameAuthorOrLabel() throws Exception {
		open();
		assertEquals("星月夜|作者: 梵高|地域: 荷兰|年代: 1889|标签: 后印象派,星空|", row(search("星月夜", 1), 0));
		AdapterView<?> byAuthor = search("梵高", 3);
		for (int i = 0; i < 3; i++) {
			assertEquals("梵高", item(byAuthor, i).getAuthorList().get(0).getAuthorName());
		}
		AdapterView<?> byLabel = search("敦煌", 6);
		for (int i = 0; i < 6; i++) {
			assertTrue(item(byLabel, i).getLabel().contains("敦煌"));
		}
	}

	@Test
	public void rowWithoutAuthorOrYearShowsAnonymousAndBlank() throws Exception {
		open();
		// A work with no author shows 佚名, and a work with no year leaves the text after the years
		// label empty.
		assertEquals("庐山高图|作者: 佚名|地域: 中国|年代: |标签: 山水,庐山|", row(search("庐山", 1), 0));
	}

	@Test
	public void noMatchToastsNoData() throws Exception {
		open();
		search("星月夜", 1);
		search("无此作品", 0);
		waitFor("无数据", () -> "无数据".equals(lastToast()));
	}

	@Test
	public void resultOpensItsPageAndBackShowsResults() throws Exception {
		open();
		AdapterView<?> results = search("梵高", 3);
		SearchFragment page = shown(SearchFragment.class);
		int id = item(results, 1).getResourceId();
		results.performItemClick(null, 1, 1);
		assertEquals(id, shown(ImageResourceDetailFragment.class).getArguments().getInt("id"));
		settle();
		activity.findViewById(R.id.back_button).performClick();
		// Back must return the very same SearchFragment instance, with its 3 results in the same
		// order.
		assertSame(page, shown(SearchFragment.class));
		assertEquals(id, item(filled(R.id.result_gridview, 3), 1).getResourceId());
	}

	@Test
	public void offlineToastsHttpFail() throws Exception {
		start();
		stopServer();
		activity.findViewById(R.id.btn_search).performClick();
		shown(SearchFragment.class);
		String fail = activity.getString(R.string.http_fail);
		waitFor("http_fail", () -> fail.equals(lastToast()));
	}
}
