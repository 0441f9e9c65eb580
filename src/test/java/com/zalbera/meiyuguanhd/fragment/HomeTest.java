/*
 * Checks the home page against the content server: the banner pager with one indicator dot per
 * page, the artist and hot grids, a hot item's thumbnail, and the screens those items open. It
 * then checks two offline starts. One follows a good start that left a cache, and the other comes
 * after storage was wiped.
 */
package com.zalbera.meiyuguanhd.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalbera.meiyuguanhd.AppTest;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class HomeTest extends AppTest {

	@Test
	public void homePageShowsTheServersSectionsAndOpensThem() throws Exception {
		start();
		HomePageFragment home = shown(HomePageFragment.class);
		final View page = home.getView();
		final ViewPager banner = (ViewPager) page.findViewById(R.id.competitive_pager);
		final GridView hot = (GridView) page.findViewById(R.id.home_hot_gridview);
		GridView artists = (GridView) page.findViewById(R.id.home_artist_gridview);
		// Five banner pages need five indicator children, one per page.
		assertEquals(5, banner.getAdapter().getCount());
		assertEquals(5, ((LinearLayout) page.findViewById(R.id.vpindicator)).getChildCount());
		assertEquals(6, artists.getAdapter().getCount());
		assertEquals(9, hot.getAdapter().getCount());
		final View ninth = hot.getAdapter().getView(8, null, hot);
		assertEquals("玖", ((TextView) ninth.findViewById(R.id.home_hot_item_lable)).getText().toString());
		// The thumbnail arrives after the row is built, so the test polls until the drawable's
		// bitmap is 32 pixels wide.
		waitFor("the hot thumbnail", new Callable<Boolean>() {
			public Boolean call() {
				ImageView img = (ImageView) ninth.findViewById(R.id.home_hot_item_img);
				return ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 32;
			}
		});

		// The ninth hot item opens the image detail screen, with the resource's title passed as
		// the argument "title".
		hot.performItemClick(ninth, 8, 8);
		assertEquals("维特鲁威人", shown(ImageResourceDetailFragment.class).getArguments().getString("title"));
		// Back returns to the home page, and the artist grid is looked up again from the fragment
		// now shown.
		back();
		HomePageFragment again = shown(HomePageFragment.class);
		GridView artistGrid = (GridView) again.getView().findViewById(R.id.home_artist_gridview);
		artistGrid.performItemClick(null, 0, 0);
		shown(ArtistDetailFragment.class);
	}

	@Test
	public void offlineWithACacheShowsTheLastGoodSections() throws Exception {
		start();
		stopServer();
		// A second activity on the same storage: start() left the cache files, so the three
		// sections come from them while the toast reports the failed requests.
		MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity = offline;
		settle();
		assertEquals(activity.getString(R.string.http_fail), lastToast());
		View page = shown(HomePageFragment.class).getView();
		assertEquals(5, ((ViewPager) page.findViewById(R.id.competitive_pager)).getAdapter().getCount());
		assertEquals(9, ((GridView) page.findViewById(R.id.home_hot_gridview)).getAdapter().getCount());
		assertEquals(6, ((GridView) page.findViewById(R.id.home_artist_gridview)).getAdapter().getCount());
	}

	@Test
	public void offlineWithoutACacheSwitchesToTheStadiumTabOnce() throws Exception {
		// The server is stopped before start(), which also wipes the app's storage, so there is
		// neither network nor cache.
		stopServer();
		start();
		shown(StadiumNavigationFragment.class);
		assertTrue(((RadioButton) activity.findViewById(R.id.stadium_navigation_layout)).isChecked());
		// The counter reads 2 once the stadium tab has been chosen.
		assertEquals(2, activity.noNetworkAndCacheHomepageCount);
	}
}
