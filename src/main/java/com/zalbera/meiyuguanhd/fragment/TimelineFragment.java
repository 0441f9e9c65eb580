/*
 * Shows two swipeable pages of resource grids grouped by historical period, kept in step with a
 * pair of radio buttons: an inland page with six period grids and a foreign page with three. init
 * builds both pages, stores their grids in epoch order and, for the page shown, sends one timeline
 * request per period. Every reply reaches the handler, which puts a non-empty list into the grid
 * picked by its first item's isAbroad and epoch, and adjusts the foreign page's sections on an
 * empty one. The more buttons open a sub view for one period, passing catalogId, isAbroad and the
 * epoch number.
 */
package com.zalbera.meiyuguanhd.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.activity.MainActivity;
import com.zalbera.meiyuguanhd.adapter.ResourceListAdapter;
import com.zalbera.meiyuguanhd.base.BaseFragment;
import com.zalbera.meiyuguanhd.bean.ResourceVO;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.service.JsonParseService;
import com.zalbera.meiyuguanhd.service.JsonRequestService;
import com.zalbera.meiyuguanhd.utiles.Util;
import com.zalbera.meiyuguanhd.view.DisableMoveGridViewForScrollView;
import com.zalbera.meiyuguanhd.view.ViewIndex;

import java.util.ArrayList;
import java.util.List;

public class TimelineFragment extends BaseFragment {

	/**
	 * Period titles in epoch order: the array length sets how many requests a page sends, and
	 * index epoch - 1 gives the title for a more button.
	 */
	public String[] inlandTimelineArr = new String[] { "秦汉及以前", "魏晋南北朝", "隋唐", "五代十国宋元", "明清", "近现代" };
	public String[] foreignTimelineArr = new String[] { "史前及古代", "中世纪至文艺复兴", "近现代" };

	@ViewInject(R.id.timeline_pager)
	ViewPager mPager;
	LinearLayout linearLayout12;
	LinearLayout linearLayout3;
	Button more1;
	Button more2;
	Button more3;
	Button more4;
	Button more5;
	Button more6;

	Button moreForeign1;
	Button moreForeign2;
	Button moreForeign3;

	@ViewInject(R.id.linearlayout_add)
	LinearLayout linearLayoutAdd;

	List<View> viewList;
	List<DisableMoveGridViewForScrollView> gridListInland;
	List<DisableMoveGridViewForScrollView> gridListForeign;

	@ViewInject(R.id.inlandBtn)
	RadioButton inlandBtn;
	@ViewInject(R.id.foreignBtn)
	RadioButton foreignBtn;

	List<ResourceVO> resourceList;

	ResourceListAdapter resourceListAdapter;
	BitmapUtils bitmapUtils;

	/**
	 * Stays 1 when init finds no arguments.
	 */
	int catalogId = 1;
	/**
	 * Set only by the radio group and sent in each more-button bundle; the page loads pass 0 or 1
	 * to loadData directly instead.
	 */
	int isAbroad = 0;

	TextView noResourceTextView;

	/**
	 * Serves the two prebuilt pages in viewList, so viewList must be filled before setAdapter;
	 * each page's view is also its key object.
	 */
	class TimelineAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.timeline_viewpager, null);

		ViewUtils.inject(this, view);

		return view;
	}

	@Override
	public void init() {
		if (arguments != null) {
			catalogId = arguments.getInt("catalogId");
		}
		JsonParseService.getInstance().setHandler(handler);
		viewList = new ArrayList<View>();
		View timelineInlandView = LayoutInflater.from(appContext).inflate(R.layout.timeline_inland, null);
		View timelineForeignView = LayoutInflater.from(appContext).inflate(R.layout.timeline_foreign, null);
		// Both layouts reuse the ids time1_gridview to time3_gridview, so each lookup is scoped to
		// its own inflated page.
		DisableMoveGridViewForScrollView timeGridView1 = timelineInlandView.findViewById(R.id.time1_gridview);
		DisableMoveGridViewForScrollView timeGridView2 = timelineInlandView.findViewById(R.id.time2_gridview);
		DisableMoveGridViewForScrollView timeGridView3 = timelineInlandView.findViewById(R.id.time3_gridview);
		DisableMoveGridViewForScrollView timeGridView4 = timelineInlandView.findViewById(R.id.time4_gridview);
		DisableMoveGridViewForScrollView timeGridView5 = timelineInlandView.findViewById(R.id.time5_gridview);
		DisableMoveGridViewForScrollView timeGridView6 = timelineInlandView.findViewById(R.id.time6_gridview);

		DisableMoveGridViewForScrollView timeGridViewForeign1 = timelineForeignView.findViewById(R.id.time1_gridview);
		DisableMoveGridViewForScrollView timeGridViewForeign2 = timelineForeignView.findViewById(R.id.time2_gridview);
		DisableMoveGridViewForScrollView timeGridViewForeign3 = timelineForeignView.findViewById(R.id.time3_gridview);

		more1 = timelineInlandView.findViewById(R.id.more1_btn);
		more2 = timelineInlandView.findViewById(R.id.more2_btn);
		more3 = timelineInlandView.findViewById(R.id.more3_btn);
		more4 = timelineInlandView.findViewById(R.id.more4_btn);
		more5 = timelineInlandView.findViewById(R.id.more5_btn);
		more6 = timelineInlandView.findViewById(R.id.more6_btn);

		moreForeign1 = timelineForeignView.findViewById(R.id.more1_foreign_btn);
		moreForeign2 = timelineForeignView.findViewById(R.id.more2_foreign_btn);
		moreForeign3 = timelineForeignView.findViewById(R.id.more3_foreign_btn);

		// These sections and the no-resource text belong to the foreign page only; removeTitle
		// toggles them later.
		linearLayout12 = timelineForeignView.findViewById(R.id.linearlayout1_2);
		linearLayout3 = timelineForeignView.findViewById(R.id.linearlayout3);

		noResourceTextView = timelineForeignView.findViewById(R.id.no_resource);

		// List order is epoch order: loadTimelineResource picks grid epoch - 1, so epoch 3 lands
		// in timeGridView3.
		gridListInland = new ArrayList<DisableMoveGridViewForScrollView>();
		gridListForeign = new ArrayList<DisableMoveGridViewForScrollView>();

		gridListInland.add(timeGridView1);
		gridListInland.add(timeGridView2);
		gridListInland.add(timeGridView3);
		gridListInland.add(timeGridView4);
		gridListInland.add(timeGridView5);
		gridListInland.add(timeGridView6);

		gridListForeign.add(timeGridViewForeign1);
		gridListForeign.add(timeGridViewForeign2);
		gridListForeign.add(timeGridViewForeign3);

		// Each button gets its own listener, which tells the buttons apart by view id.
		more1.setOnClickListener(new ButtonListener());
		more2.setOnClickListener(new ButtonListener());
		more3.setOnClickListener(new ButtonListener());
		more4.setOnClickListener(new ButtonListener());
		more5.setOnClickListener(new ButtonListener());
		more6.setOnClickListener(new ButtonListener());

		moreForeign1.setOnClickListener(new ForeignButtonListener());
		moreForeign2.setOnClickListener(new ForeignButtonListener());
		moreForeign3.setOnClickListener(new ForeignButtonListener());

		Util.applyFont(appContext, timelineInlandView);
		Util.applyFont(appContext, timelineForeignView);

		viewList.add(timelineInlandView);
		viewList.add(timelineForeignView);

		// For catalog 2 the foreign page shows only the no-resource text; any other catalog starts
		// with both foreign sections visible.
		if (catalogId == 2) {
			noResourceTextView.setVisibility(View.VISIBLE);
			linearLayout12.setVisibility(View.GONE);
			linearLayout3.setVisibility(View.GONE);
		} else {
			linearLayout12.setVisibility(View.VISIBLE);
			linearLayout3.setVisibility(View.VISIBLE);
			noResourceTextView.setVisibility(View.GONE);
		}

		mPager.setAdapter(new TimelineAdapter());
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			// Selecting a page checks its radio button, which runs onCheckedChanged and sets
			// isAbroad, then requests every period of that page again: swiping to the foreign page
			// sends three requests with isAbroad 1 and epochs 1 to 3.
			@Override
			public void onPageSelected(int position) {

				if (position == 0) {
					inlandBtn.setChecked(true);
					for (int i = 1; i <= inlandTimelineArr.length; i++) {
						loadData(catalogId, 0, i);
					}
				} else {
					foreignBtn.setChecked(true);
					for (int i = 1; i <= foreignTimelineArr.length; i++) {
						loadData(catalogId, 1, i);
					}
				}

			}

		});

		// A new pager starts on item 0, so this normally sends the six inland requests, epochs 1
		// to 6.
		if (mPager.getCurrentItem() == 0) {
			for (int i = 1; i <= inlandTimelineArr.length; i++) {
				loadData(catalogId, 0, i);
			}
		} else {
			for (int i = 1; i <= foreignTimelineArr.length; i++) {
				loadData(catalogId, 1, i);
			}
		}

	}

	/**
	 * Bound to R.id.radioGroup by the ViewUtils.inject call in onCreateView; it moves the pager to
	 * the matching page and records which side the more buttons report.
	 */
	@OnRadioGroupCheckedChange(R.id.radioGroup)
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {
		case R.id.inlandBtn:
			mPager.setCurrentItem(0);
			// isAbroad is passed on by the more buttons.
			isAbroad = 0;
			break;
		case R.id.foreignBtn:
			mPager.setCurrentItem(1);
			isAbroad = 1;
			break;
		}
	}

	private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The bundle carries the catalog and the current isAbroad field, plus the epoch
			// matching the button; the sub view's title is inlandTimelineArr[epoch - 1].
			Bundle arg = new Bundle();
			arg.putInt("catalogId", catalogId);
			arg.putInt("isAbroad", isAbroad);

			switch (v.getId()) {
			case R.id.more1_btn:
				arg.putInt("epoch", 1);
				MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_RESOURCE_BROWSE_TIMELINE_SUB), inlandTimelineArr[0], arg);
				break;
			case R.id.more2_btn:
				arg.putInt("epoch", 2);
				MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_RESOURCE_BROWSE_TIMELINE_SUB), inlandTimelineArr[1], arg);
				break;
			case R.id.more3_btn:
				arg.putInt("epoch", 3);
				MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_RESOURCE_BROWSE_TIMELINE_SUB), inlandTimelineArr[2], arg);
				break;
			case R.id.more4_btn:
				arg.putInt("epoch", 4);
				MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_RESOURCE_BROWSE_TIMELINE_SUB), inlandTimelineArr[3], arg);
				break;
			case R.id.more5_btn:
				arg.putInt("epoch", 5);
				MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_RESOURCE_BROWSE_TIMELINE_SUB), inlandTimelineArr[4], arg);
				break;
			case R.id.more6_btn:
				arg.putInt("epoch", 6);
				MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_RESOURCE_BROWSE_TIMELINE_SUB), inlandTimelineArr[5], arg);
				break;
			}
		}
	}

	private class ForeignButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Bundle arg = new Bundle();
			arg.putInt("catalogId", catalogId);
			arg.putInt("isAbroad", isAbroad);
			// Same scheme as ButtonListener for the three foreign buttons, titled from
			// foreignTimelineArr; an unmatched id opens nothing.
			switch (v.getId()) {
			case R.id.more1_foreign_btn:
				arg.putInt("epoch", 1);
				MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_RESOURCE_BROWSE_TIMELINE_SUB), foreignTimelineArr[0], arg);
				break;
			case R.id.more2_foreign_btn:
				arg.putInt("epoch", 2);
				MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_RESOURCE_BROWSE_TIMELINE_SUB), foreignTimelineArr[1], arg);
				break;
			case R.id.more3_foreign_btn:
				arg.putInt("epoch", 3);
				MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_RESOURCE_BROWSE_TIMELINE_SUB), foreignTimelineArr[2], arg);
				break;
			}

		}
	}

	/**
	 * Runs on any empty reply, inland or foreign, and only changes the foreign page. Catalog 2
	 * shows just the no-resource text, catalogs 3, 13 and 14 keep only linearLayout3, and any
	 * other catalog shows both sections.
	 */
	private void removeTitle() {
		if (catalogId == 2) {
			noResourceTextView.setVisibility(View.VISIBLE);
			linearLayout12.setVisibility(View.GONE);
			linearLayout3.setVisibility(View.GONE);
			return;
		}

		if (catalogId == 14 || catalogId == 13 || catalogId == 3) {
			noResourceTextView.setVisibility(View.GONE);
			linearLayout12.setVisibility(View.GONE);
			linearLayout3.setVisibility(View.VISIBLE);
		} else {
			noResourceTextView.setVisibility(View.GONE);
			linearLayout12.setVisibility(View.VISIBLE);
			linearLayout3.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 根据朝代请求数据
	 * 
	 * @param catalogId
	 * @param isAbroad
	 * @param epoch
	 */
	private void loadData(int catalogId, int isAbroad, int epoch) {
		RequestParams params = new RequestParams();
		// The dialog is shown once per request, so a page load shows it six or three times; each
		// reply hides it in the handler.
		showDialog();
		// 目录ID
		params.addQueryStringParameter("catalogId", catalogId + "");
		// 是否国外
		params.addQueryStringParameter("isAbroad", isAbroad + "");
		// 朝代
		params.addQueryStringParameter("epoch", epoch + "");
		// Asks for PARSE_RESOURCE_LIST as the result kind, which is the case the handler reads;
		// nothing is returned here.
		JsonRequestService.commonHttpRequest(appContext, params, Constants.INTERFACE_TIME_LINE, Constants.PARSE_RESOURCE_LIST);
	}

	/**
	 * 加载时间轴资源
	 * 
	 * @param arrayList
	 * @param resultEpoch
	 */
	private void loadTimelineResource(final ArrayList<ResourceVO> arrayList, String resultEpoch) {
		// A non-numeric epoch string throws NumberFormatException here.
		int epoch = Integer.parseInt(resultEpoch);

		// Fallback when no grid matches: a foreign reply with epoch 4 fails the size check and
		// fills this GridView, which is not in any layout, so nothing appears.
		GridView timeGridView = new GridView(appContext);

		// Inland or foreign is taken from the reply's own items, so a response arriving after a tab
		// switch still fills its own side's grid.
		if ("0".equals(arrayList.get(0).getIsAbroad())) {
			// An inland epoch outside 1 to 6 makes get throw, since only the foreign branch checks
			// the size.
			timeGridView = gridListInland.get(epoch - 1);
		} else if (gridListForeign.size() >= epoch) {
			timeGridView = gridListForeign.get(epoch - 1);
		}

		if (timeGridView != null) {
			timeGridView.setAdapter(new ResourceListAdapter(appContext, arrayList, 3));

			timeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Opens the detail view titled with the tapped resource's name, passing its
					// resourceId; the final arrayList is captured, so position indexes the reply
					// list.
					MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_RESOURCE_DETAIL), arrayList.get(position).getResourceName(), arrayList.get(position).getResourceId());
				}
			});
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Hidden on every message, matching one showDialog per request.
			hideDialog();
			switch (msg.what) {
			case Constants.HTTP_FAILURE:
				Toast.makeText(appContext, R.string.http_fail, Toast.LENGTH_SHORT).show();
				break;
			case Constants.PARSE_RESOURCE_LIST: // 时间轴下所有资源
				ArrayList<ResourceVO> timelineResourceLists = (ArrayList<ResourceVO>) msg.obj;
				// An empty reply carries no epoch or side, so it cannot be matched to a grid;
				// removeTitle adjusts the foreign sections instead.
				if (timelineResourceLists == null || timelineResourceLists.size() <= 0) {
					removeTitle();
				} else {
					// Only the first item's epoch is read, and the whole list goes into that one
					// grid; a null epoch drops the reply.
					if (timelineResourceLists.get(0).getEpoch() != null) {
						loadTimelineResource(timelineResourceLists, timelineResourceLists.get(0).getEpoch());
					}
				}
				break;
			}
		}
	};
}
