package com.zalbera.meiyuguanhd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import com.zalbera.meiyuguanhd.activity.MainActivity;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.server.ContentServer;
import com.zalbera.meiyuguanhd.view.ViewIndex;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: the content server on 127.0.0.1 at the JVM's proxy port (the proxy
 * setting sends the app's requests there) and the app started from its launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public abstract class AppTest {

	private static ContentServer server;

	protected MainActivity activity;

	/**
	 * The server of this test's class loader; one a test of another loader started is stopped
	 * first, through the Runnable it left in the system properties.
	 */
	protected static ContentServer server() throws Exception {
		if (server == null) {
			Runnable other = (Runnable) System.getProperties().remove("test.content.server");
			if (other != null) {
				other.run();
			}
			final ContentServer started = ContentServer.start(Integer.getInteger("http.proxyPort"));
			System.getProperties().put("test.content.server", new Runnable() {
				public void run() {
					started.stop();
				}
			});
			server = started;
		}
		return server;
	}

	/** Starts the app on fresh storage and waits until the home page has its replies. */
	protected MainActivity start() throws Exception {
		delete(new File(Constants.SDCARD_PATH + "/TWmeiyuguan"));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return activity;
	}

	protected static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	protected void waitFor(String what, Callable<Boolean> cond) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** Lets the replies of background requests arrive for about a second. */
	protected void settle() throws Exception {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(40);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	protected <T extends Fragment> T shown(final Class<T> type) throws Exception {
		waitFor(type.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				return type.isInstance(activity.getFragmentManager().findFragmentById(R.id.content));
			}
		});
		return (T) activity.getFragmentManager().findFragmentById(R.id.content);
	}

	/** The grid (or the grid in a pull-to-refresh grid) of id, once it shows count items. */
	protected AdapterView<?> filled(int id, final int count) throws Exception {
		View view = activity.findViewById(id);
		final AdapterView<?> grid = view instanceof PullToRefreshGridView ? ((PullToRefreshGridView) view).getRefreshableView()
				: (AdapterView<?>) view;
		waitFor(count + " items", new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == count;
			}
		});
		return grid;
	}

	protected static void click(AdapterView<?> grid, int position) {
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
	}

	/** What a pull past the end of the pull-to-refresh grid of id does: it refreshes, then calls its listener. */
	@SuppressWarnings("unchecked")
	protected void pull(int id) throws Exception {
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		PullToRefreshGridView grid = (PullToRefreshGridView) activity.findViewById(id);
		grid.setRefreshing(false);
		((PullToRefreshBase.OnRefreshListener<GridView>) listener.get(grid)).onRefresh(grid);
	}

	protected boolean refreshing(int id) {
		return ((PullToRefreshGridView) activity.findViewById(id)).isRefreshing();
	}

	protected String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The device's back key, as a user presses it. */
	protected void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected void stopServer() throws Exception {
		server();
		((Runnable) System.getProperties().remove("test.content.server")).run();
		server = null;
	}

	/** Starts the server, and forgets the screens of an earlier test's activity. */
	@Before
	public void serve() throws Exception {
		ViewIndex.clearCacheViews();
		server();
	}
}
