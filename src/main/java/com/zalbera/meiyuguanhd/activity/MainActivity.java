/*
 * Hosts the app's screens as fragments swapped into one container, with the tab buttons, the
 * search button and Back driving the switches. Every changeView overload is static and funnels
 * into the five-argument version, which uses the static fragmentManager set in init, so init must
 * run before any other class calls changeView. Tab switches clear the whole back stack and push
 * one entry, and search pushes on top of it. Back pops an entry, or at the last entry asks for a
 * second press within two seconds before the process exits.
 */
package com.zalbera.meiyuguanhd.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.base.BaseActivity;
import com.zalbera.meiyuguanhd.base.BaseFragment;
import com.zalbera.meiyuguanhd.fragment.ArtistFragment;
import com.zalbera.meiyuguanhd.fragment.StadiumNavigationFragment;
import com.zalbera.meiyuguanhd.service.JsonRequestService;
import com.zalbera.meiyuguanhd.view.ViewIndex;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {

	private static FragmentManager fragmentManager;
	@ViewInject(R.layout.home_page_layout)
	private View homePageLayout;
	@ViewInject(R.layout.stadium_navigation_layout)
	private View stadiumNavigationLayout;
	@ViewInject(R.layout.artist_layout)
	private View artistLayout;
	@ViewInject(R.id.artist_text)
	private TextView artistText;
	@ViewInject(R.id.btn_search)
	private ImageView searchButton;
	@ViewInject(R.id.back_button)
	private ImageView backButton;
	
	@ViewInject(R.id.stadium_navigation_layout)
	public RadioButton stadiumRadioButton;
	/**
	 * Set to 1 in every onStart.
	 */
	public int noNetworkAndCacheHomepageCount;
	// fragments
	private StadiumNavigationFragment stadiumNavigationFragment;
	private ArtistFragment artistFragment;
 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 初始化页面等工作
	 */
	private void init() {
		// Stored in a static field so the static changeView overloads can reach it without an
		// activity instance.
		fragmentManager = getFragmentManager();
		JsonRequestService.requestHeadHttp(getApplicationContext(), null);
		// Passing isClear and isBack as true leaves exactly one back stack entry, so a Back press
		// on the home page goes straight to the exit prompt.
		changeView(ViewIndex.getView(ViewIndex.VIEW_HOME), "首页", null, true, true);
	 
	}

	@OnClick(R.id.back_button)
	public void back(View view) {
		// With one entry or fewer, popping would leave the container empty, so the double-press
		// exit is used instead.
		if (fragmentManager.getBackStackEntryCount() <= 1) {
			exitBy2Click();
		} else {
			fragmentManager.popBackStack();
		}
	}

	@OnClick(R.id.homepage_layout)
	public void homePage(View view) {
		// Resetting isExit means a pending first Back press does not carry over to the new tab.
		isExit = false;
		changeView(ViewIndex.getView(ViewIndex.VIEW_HOME), "首页", null, true, true);
	}

	@OnClick(R.id.stadium_navigation_layout)
	public void stadiumNavigation(View view) {
		isExit = false;
		changeView(ViewIndex.getView(ViewIndex.VIEW_STADIUM_NAVIGATION), "场馆", null, true, true);

	}

	@OnClick(R.id.artist_layout)
	public void artist(View view) {
		isExit = false;
		changeView(ViewIndex.getView(ViewIndex.VIEW_ARTIST), "艺术家", null, true, true);

	}

	@OnClick(R.id.exhibition_layout)
	public void exhibition(View view) {
		isExit = false;
		changeView(ViewIndex.getView(ViewIndex.VIEW_PROMOTION), "今日展览", null, true,true);
	}

	@OnClick(R.id.more_layout)
	public void more(View view) {
		isExit = false;
		changeView(ViewIndex.getView(ViewIndex.VIEW_MORE), "更多", null, true, true);
	}

	@OnClick(R.id.btn_search)
	public void search(View view) {
		// isClear is false here, so the stack goes from one tab entry to two, and Back returns to
		// the tab.
		changeView(ViewIndex.getView(ViewIndex.VIEW_SEARCH_RESULT), "Search", null, true);
	}

	public static void changeView(BaseFragment fragment, String titleStr) {
		// The shorter overloads default isBack to true and isClear to false, and wrap an int id or
		// a Serializable in a new Bundle under "id" or "serializeArg".
		changeView(fragment, titleStr, null, true);
	}

	public static void changeView(BaseFragment fragment, String titleStr,
			int id) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		changeView(fragment, titleStr, bundle, true);
	}

	public static void changeView(BaseFragment fragment, String titleStr,
			Serializable arg) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("serializeArg", arg);
		changeView(fragment, titleStr, bundle, true);
	}

	public static void changeView(BaseFragment fragment, String titleStr,
			Bundle args) {
		changeView(fragment, titleStr, args, true);
	}

	public static void changeView(BaseFragment fragment, String titleStr,
			Bundle args, boolean isBack) {
		changeView(fragment, titleStr, args, isBack, false);
	}

	public static void changeView(BaseFragment fragment, String titleStr,
			Bundle args, boolean isBack, boolean isClear) {
		if (isClear) {
			// Popping with a null name and the inclusive flag removes every entry before the new
			// fragment is added.
			fragmentManager.popBackStackImmediate(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		if (args == null) {
			args = new Bundle();
		}
		// The title is always stored under "title", even when the caller passes no bundle.
		args.putString("title", titleStr);
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Arguments the fragment already has are merged with the new ones rather than replaced,
		// and keys in args overwrite matching keys.
		if (fragment.getArguments() != null) {
			fragment.getArguments().putAll(args);
		} else {
			fragment.setArguments(args);
		}
		fragmentTransaction.replace(R.id.content, fragment);
		if (isBack) {
			fragmentTransaction.addToBackStack(null);
		}
		fragmentTransaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fragmentManager.getBackStackEntryCount() <= 1) {
				exitBy2Click();
			} else {
				fragmentManager.popBackStack();
			}
		}
		// Returns false for every key after the Back handling above has run.
		return false;
	}

	/**
	 * Static, so it is shared with the TimerTask that clears it.
	 */
	private static Boolean isExit = false;

	@Override
	protected void onStart() {
		super.onStart();
		// View caches are cleared each time the activity becomes visible.
		ViewIndex.clearCacheViews();
		noNetworkAndCacheHomepageCount = 1 ;  
	}

	private void exitBy2Click() {
		if (!isExit) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer exitTimer = new Timer();
			// The timer clears isExit after 2000 ms, so two presses count as an exit only when
			// they fall within that window.
			exitTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 2秒后取消退出状态

		} else {
			finish();
			// finish alone would only close this activity; System.exit also ends the process.
			System.exit(0);
		}
	}
	
	
}
