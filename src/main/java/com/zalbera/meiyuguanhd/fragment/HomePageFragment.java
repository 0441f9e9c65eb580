/*
 * Builds the home screen: a banner pager that advances on a timer with one dot per page, plus
 * artist and hot-resource grids. onCreateView sizes the pager from the screen width, registers
 * handler with the parse service and calls load(), which either requests the three lists or
 * redraws them from the Home object already held. Replies reach handler, which stores each list in
 * home, writes it to disk as JSON and builds its view; on HTTP failure it rebuilds from those disk
 * files when all three exist. init() starts the auto-advance loop in mHandler, touches restart its
 * timer, and onStop and onDestroyView cancel it.
 */
package com.zalbera.meiyuguanhd.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.activity.MainActivity;
import com.zalbera.meiyuguanhd.adapter.HomeArtistAdapter;
import com.zalbera.meiyuguanhd.adapter.HomeCompetitiveAdapter;
import com.zalbera.meiyuguanhd.adapter.HomeHotAdapter;
import com.zalbera.meiyuguanhd.base.BaseFragment;
import com.zalbera.meiyuguanhd.bean.AuthorVO;
import com.zalbera.meiyuguanhd.bean.Home;
import com.zalbera.meiyuguanhd.bean.ResourceVO;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.service.JsonParseService;
import com.zalbera.meiyuguanhd.service.JsonRequestService;
import com.zalbera.meiyuguanhd.utiles.BitmapHelp;
import com.zalbera.meiyuguanhd.utiles.Util;
import com.zalbera.meiyuguanhd.view.DisableMoveGridViewForScrollView;
import com.zalbera.meiyuguanhd.view.VerticalScrollView;
import com.zalbera.meiyuguanhd.view.ViewIndex;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 首页频道
 */
public class HomePageFragment extends BaseFragment {

	/** 广告内容显示区域的高度和宽度 */
	private int itemHeight;
	/**
	 * Both sizes are set once in onCreateView from the screen width and reused for every banner
	 * image built in loadCompetitive.
	 */
	private int itemWidth;

	/** 广告内容名称的宽和高 */
	private int competitiveNameWidth;
	/**
	 * Filled only by the global-layout listener in loadCompetitive, so it stays 0 until a banner
	 * name has been laid out.
	 */
	private int competitiveNameHeight;

	private BitmapUtils bitmap;

	@ViewInject(R.id.img)
	private ImageView competitiveImg;
	@ViewInject(R.id.name)
	private TextView competitiveName;
	@ViewInject(R.id.home_hot_gridview)
	private DisableMoveGridViewForScrollView homeHotGridView;
	@ViewInject(R.id.home_artist_gridview)
	private DisableMoveGridViewForScrollView homeArtistGridView;
	@ViewInject(R.id.competitive_pager)
	private ViewPager competitiveViewPager;
	@ViewInject(R.id.verticalSV)
	private VerticalScrollView verticalScrollView;

	@ViewInject(R.id.vpindicator)
	private LinearLayout viewIndicator;

	/** 页面的索引值,默认为0 */
	private int featurePosition = 0;

	/** 艺术家、热点宫格的显示数量限制 */
	private int limitNum = 10;

	/** 艺术家，热点GridView分成3列 */
	private int numColumn = 3;

	/**
	 * Root view, kept so load() can hide it while requests run and handler can show it again.
	 */
	View homePageLayout;

	/**
	 * One page view per banner; mHandler reads its size as the page count for wrap-around.
	 */
	private ArrayList<View> listViews = null;

	private final int AUTO_MSG = 1;
	/**
	 * Delay in milliseconds between automatic page turns.
	 */
	private final int DURATION = 4000;
	/**
	 * Auto-advance loop: each AUTO_MSG turns one page and posts the next AUTO_MSG, so it repeats
	 * until removeMessages cancels it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUTO_MSG:
				int totalcount = listViews == null ? 0 : listViews.size();
				int currentItem = competitiveViewPager.getCurrentItem();
				// Wraps to the first page after the last, e.g. with 5 pages, item 4 gives 4 + 1 ==
				// 5, so next is 0.
				int nextItem = currentItem + 1 == totalcount ? 0 : currentItem + 1;
				competitiveViewPager.setCurrentItem(nextItem, true);
				sendEmptyMessageDelayed(AUTO_MSG, DURATION);
				break;
			}
		}
	};

	/**
	 * Holds the three fetched lists; load() refetches all three if any of them is null.
	 */
	private Home home;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		homePageLayout = inflater.inflate(R.layout.home_page_layout, container, false);
		// Binds the @ViewInject fields to views in this layout, so it must run before the grids
		// and pager are touched below.
		ViewUtils.inject(this, homePageLayout);

		bitmap = BitmapHelp.getBitmapUtils(appContext);

		if (homeArtistGridView != null) {
			homeArtistGridView.setNumColumns(numColumn);
		}
		if (homeHotGridView != null) {
			homeHotGridView.setNumColumns(numColumn);
		}

		itemWidth = Util.getDisplayWidth(appContext);
		// Keeps the 750:382 banner ratio; multiplying before dividing keeps integer precision,
		// e.g. width 1500 gives 1500 * 382 / 750 = 764.
		itemHeight = itemWidth * 382 / 750;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
		competitiveViewPager.setLayoutParams(layoutParams);

		// Registered before load() sends the requests, so the parse results come back as messages
		// to handler.
		JsonParseService.getInstance().setHandler(handler);

		load();

		return homePageLayout;
	}

	public void load() {
		// A single missing part discards home and refetches all three lists; otherwise the views
		// are rebuilt from memory without network calls.
		if (home == null || home.getCompetitive() == null || home.getArtists() == null || home.getHotResources() == null) {
			home = new Home();
			showDialog();
			homePageLayout.setVisibility(View.GONE);
			try {
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("cpage", "1");
				params.addQueryStringParameter("pageSize", "6");

				RequestParams competitiveParams = new RequestParams();
				competitiveParams.addQueryStringParameter("cpage", "1");
				competitiveParams.addQueryStringParameter("pageSize", "5");

				RequestParams paramsHot = new RequestParams();
				paramsHot.addQueryStringParameter("cpage", "1");
				paramsHot.addQueryStringParameter("pageSize", "9");

				// Page sizes differ per list: 5 banners, 6 artists, 9 hot resources.
				JsonRequestService.getHomeCompetitive(appContext, competitiveParams);
				JsonRequestService.getHomeArtist(appContext, params);
				JsonRequestService.getHomeHotResources(appContext, paramsHot);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			loadCompetitive(home.getCompetitive(), true);
			loadArtist(home.getArtists());
			loadHotResource(home.getHotResources());
		}
	}

	/**
	 * Receives parsed lists or failure notices for the three home requests.
	 */
	public Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Runs on every message, so the first reply of the three ends the loading state.
			hideDialog();
			homePageLayout.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case Constants.PARSE_HOME_COMPETITIVE:
				ArrayList<ResourceVO> competitionList = (ArrayList<ResourceVO>) msg.obj;
				home.setCompetitive(competitionList);
				if (competitionList != null) {
					// Each successful list is written to its own cache name; the HTTP_FAILURE
					// branch reads the same names back.
					String competitiveCacheData = JSON.toJSONString(competitionList);
					Util.writeStringToDisk("competitiveLists", competitiveCacheData);
					loadCompetitive(competitionList, true);
				}

				break;
			case Constants.PARSE_HOME_HOT:
				ArrayList<ResourceVO> resourceList = (ArrayList<ResourceVO>) msg.obj;
				home.setHotResources(resourceList);
				if (resourceList != null) {
					String hotResourceCacheData = JSON.toJSONString(resourceList);
					Util.writeStringToDisk("hotResourceLists", hotResourceCacheData);
				}

				loadHotResource(resourceList);
				break;
			case Constants.PARSE_HOME_ARTIST:
				ArrayList<AuthorVO> authorList = (ArrayList<AuthorVO>) msg.obj;
				home.setArtists(authorList);
				if (authorList != null) {
					String artistCacheData = JSON.toJSONString(authorList);
					Util.writeStringToDisk("homeArtistLists", artistCacheData);
				}
				loadArtist(authorList);

				break;
			// Falls back to the disk cache, which is used only when all three cache files exist.
			case Constants.HTTP_FAILURE:
				Toast.makeText(appContext, R.string.http_fail, Toast.LENGTH_SHORT).show();
				ArrayList<ResourceVO> competitiveCache = null;
				ArrayList<AuthorVO> artistCache = null;
				ArrayList<ResourceVO> hotCache = null;

				File competitiveFile = new File(Constants.CACHE_PATH + "competitiveLists");
				File artistFile = new File(Constants.CACHE_PATH + "homeArtistLists");
				File hotFile = new File(Constants.CACHE_PATH + "hotResourceLists");

				if (competitiveFile.exists() && artistFile.exists() && hotFile.exists()) {
					try {
						InputStream competitiveStream = new FileInputStream(competitiveFile);
						InputStream artistStream = new FileInputStream(artistFile);
						InputStream hotStream = new FileInputStream(hotFile);

						if (competitiveStream != null) {
							byte[] competitiveData = Util.inputStreamToByte(competitiveStream);
							byte[] artistData = Util.inputStreamToByte(artistStream);
							byte[] hotData = Util.inputStreamToByte(hotStream);
							if (competitiveData != null && artistData != null && hotData != null) {
								String competitiveJson = new String(competitiveData, "utf-8");
								String artistJson = new String(artistData, "utf-8");
								String hotJson = new String(hotData, "utf-8");
								
								competitiveCache = (ArrayList<ResourceVO>) JSONArray.parseArray(competitiveJson, ResourceVO.class);
								artistCache = (ArrayList<AuthorVO>) JSONArray.parseArray(artistJson, AuthorVO.class);
								hotCache = (ArrayList<ResourceVO>) JSONArray.parseArray(hotJson, ResourceVO.class);
							}
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
				//首次进入界面且未打开过网络
				if(!competitiveFile.exists() && ((MainActivity) appContext).noNetworkAndCacheHomepageCount == 1){
					
					// With no banner cache and the counter at 1, the app switches to the stadium
					// tab; the increment keeps this branch from running again.
					MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_STADIUM_NAVIGATION), "场馆", null, true, true);
					((MainActivity) appContext).stadiumRadioButton.setChecked(true);
					
					((MainActivity) appContext).noNetworkAndCacheHomepageCount += 1;
				}
				// Cached banners pass isConnected false, so loadCompetitive always clears the old
				// dots first.
				if (competitiveCache != null) {
					loadCompetitive(competitiveCache, false);
				}
				if (artistCache != null) {
					loadArtist(artistCache);
				}
				if (hotCache != null) {
					loadHotResource(hotCache);
				}
				break;
			}
		}
	};

	/**
	 * Builds one inflated page per banner, sets the pager adapter, adds one dot per page and wires
	 * page-change and touch listeners; competitiveList must not be null.
	 */
	private void loadCompetitive(final ArrayList<ResourceVO> competitiveList, boolean isConnected) {
		listViews = new ArrayList<View>();
		for (int i = 0; i < competitiveList.size(); i++) {
			final View view = LayoutInflater.from(appContext).inflate(R.layout.item_home_competitive, null);
			Util.applyFont(appContext, view);
			// Rebinds competitiveImg and competitiveName to this page's views, so the lines after
			// it configure the page just inflated.
			ViewUtils.inject(this, view);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
			competitiveImg.setLayoutParams(layoutParams);

			bitmap.configDefaultLoadingImage(R.drawable.default_banner);
			bitmap.configDefaultLoadFailedImage(R.drawable.default_banner);
			if (!TextUtils.isEmpty(competitiveList.get(i).getBannerImgUrl())) {
				bitmap.display(competitiveImg, Constants.SERVICE_URL + competitiveList.get(i).getBannerImgUrl());
			} else {
				// Without a banner URL the resource image is used in its thumbnail form, e.g.
				// "a/b.jpg" becomes "a/b_mobile_thumb.jpg".
				bitmap.display(competitiveImg, (Constants.SERVICE_URL + competitiveList.get(i).getResourceImgUrl()).replace(".jpg", "_mobile_thumb.jpg"));
			}
			competitiveName.setText(competitiveList.get(i).getResourceName());

			// The listener removes itself after the first layout pass and records the measured
			// name size used for the dot margins.
			ViewTreeObserver vto = competitiveName.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout() {
					competitiveName.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					competitiveNameHeight = competitiveName.getMeasuredHeight();
					competitiveNameWidth = competitiveName.getMeasuredWidth();
				}
			});
			// Copies the loop counter into a final local so the click listener can capture this
			// page's index.
			final int index = i;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_RESOURCE_DETAIL), competitiveList.get(index).getResourceName(), competitiveList.get(index).getResourceId());
				}
			});
			listViews.add(view);
		}

		competitiveViewPager.setAdapter(new HomeCompetitiveAdapter(listViews));

		// Dots that an earlier reply added are cleared too, so there is one dot a page.
		if (!isConnected || viewIndicator.getChildCount() > 0) {
			viewIndicator.removeAllViews();
		}

		// Size and margins are in pixels; one params object is shared by every dot.
		LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(16, 16);
		// The bottom margin grows with the measured name height, which is 0 until a layout pass
		// has run.
		indicatorParams.setMargins(0, 0, 6, competitiveNameHeight + 6);
		for (int i = 0; i < competitiveList.size(); i++) {
			ImageView iv = new ImageView(appContext);
			if (i == 0) {
				iv.setBackgroundResource(R.drawable.dot_focused);
			} else {
				iv.setBackgroundResource(R.drawable.dot_normal);
			}
			iv.setLayoutParams(indicatorParams);
			viewIndicator.addView(iv);
		}

		competitiveViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageSelected(int position) {
				// Stores the selected page, then clears every dot and marks only the selected one.
				featurePosition = position;
				int len = viewIndicator.getChildCount();
				for (int i = 0; i < len; i++) {
					viewIndicator.getChildAt(i).setBackgroundResource(R.drawable.dot_normal);
				}

				// position must be below the dot count, which is one dot per page as built above.
				viewIndicator.getChildAt(position).setBackgroundResource(R.drawable.dot_focused);
			}

			public void onPageScrollStateChanged(int state) {
			}
		});

		competitiveViewPager.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Any touch removes the pending turn and schedules a new one DURATION later, so
				// the pager does not move right after a user swipe.
				mHandler.removeMessages(AUTO_MSG);
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, DURATION);
				return false;
			}
		});

	}

	/**
	 * Cancels the auto-advance loop so it does not run on a destroyed view.
	 */
	public void onDestroyView() {
		super.onDestroyView();
		mHandler.removeMessages(AUTO_MSG);
	}

	public void onStop() {
		super.onStop();
		// Stopping also ends the loop; it restarts only when init() is called again.
		mHandler.removeMessages(AUTO_MSG);
	};

	public void onStart() {
		super.onStart();
	};

	/**
	 * Shows at most limitNum artists in the grid; clicks open the artist's detail page.
	 */
	private void loadArtist(final ArrayList<AuthorVO> authorList) {
		if (homeArtistGridView != null) {
			homeArtistGridView.setAdapter(new HomeArtistAdapter(appContext, authorList, limitNum));

			homeArtistGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position limitNum - 1, the tenth cell, opens no detail page.
					if (position != limitNum - 1) {

						MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_ARTIST_DETAIL), Constants.TITLE_ARTIST, authorList.get(position));
					}
				}
			});
		}
	}

	/**
	 * Same pattern as loadArtist for hot resources, opening the resource detail page by name and
	 * id.
	 */
	private void loadHotResource(final ArrayList<ResourceVO> resourceList) {
		if (homeHotGridView != null) {
			homeHotGridView.setAdapter(new HomeHotAdapter(appContext, resourceList, limitNum));

			homeHotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position != limitNum - 1) {
						MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_RESOURCE_DETAIL), resourceList.get(position).getResourceName(), resourceList.get(position).getResourceId());
					}
				}
			});
		}
	}

	/**
	 * Starts the first auto-advance after DURATION and gives the pager focus; call it after the
	 * pager exists.
	 */
	public void init() {
		mHandler.sendEmptyMessageDelayed(AUTO_MSG, DURATION);
		competitiveViewPager.setFocusable(true);
		competitiveViewPager.setFocusableInTouchMode(true);
		competitiveViewPager.requestFocus();

	}
   @Override
    public void onResume() {
       super.onResume();
       // Starts page tracking for this fragment; onPause ends it under the same name.
       MobclickAgent.onPageStart("HomePageFragment"); //统计页面
   }
    @Override
   public void onPause() {
       super.onPause();
       // Ends the tracking started in onResume, so the two names must match.
       MobclickAgent.onPageEnd("HomePageFragment");
   }
}
