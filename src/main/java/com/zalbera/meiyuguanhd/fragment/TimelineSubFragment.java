/*
 * Shows one epoch of a hall's timeline in a three-column grid. init puts the title from arguments,
 * empties the list and asks Constants.INTERFACE_TIME_LINE for page 1 of 9; each pull from the end
 * raises cpage and asks for the next page with the same catalogId, isAbroad and epoch. The handler
 * appends a page while fewer items are held than msg.arg1, shows a toast for an empty page or a
 * page not wanted, and ends the pull indicator after a page reply or a failure. A tapped work
 * opens the resource detail with its name and id.
 */
package com.zalbera.meiyuguanhd.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.activity.MainActivity;
import com.zalbera.meiyuguanhd.adapter.ResourceListAdapter;
import com.zalbera.meiyuguanhd.base.BaseFragment;
import com.zalbera.meiyuguanhd.bean.ResourceVO;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.service.JsonParseService;
import com.zalbera.meiyuguanhd.service.JsonRequestService;
import com.zalbera.meiyuguanhd.view.ViewIndex;

import java.util.ArrayList;

/**
 * One epoch of a hall's timeline ("catalogId", "isAbroad", "epoch"), 9 works a page, the next page
 * on a pull from the end.
 */
public class TimelineSubFragment extends BaseFragment {

	@ViewInject(R.id.title)
	private TextView titleView;
	@ViewInject(R.id.video_gridview)
	private PullToRefreshGridView resourceGridView;

	/**
	 * Last page asked for: set to 1 by init and raised by one before each pull's request.
	 */
	int cpage;
	/**
	 * Created in onCreateView and held by the adapter, so it is cleared and appended, never
	 * replaced.
	 */
	ArrayList<ResourceVO> resourceList;
	ResourceListAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.video_list_layout, container, false);
		ViewUtils.inject(this, view);
		resourceList = new ArrayList<ResourceVO>();
		// Three columns with nine works a page means each full page adds three rows.
		resourceGridView.getRefreshableView().setNumColumns(3);
		resourceGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		resourceGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// After init cpage is 1, so the first pull asks for page 2.
				cpage++;
				loadResource(cpage);
			}
		});
		mAdapter = new ResourceListAdapter(appContext, resourceList, -1);
		resourceGridView.setAdapter(mAdapter);
		resourceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ResourceVO resource = resourceList.get(position);
				MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_RESOURCE_DETAIL), resource.getResourceName(), resource.getResourceId());
			}
		});
		return view;
	}

	@Override
	public void init() {
		titleView.setText(arguments.getString("title"));
		JsonParseService.getInstance().setHandler(handler);
		// Only init shows the dialog; pulls show the pull indicator instead.
		showDialog();
		// Every init restarts at page 1 with an empty list.
		resourceList.clear();
		mAdapter.notifyDataSetChanged();
		cpage = 1;
		loadResource(cpage);
	}

	private void loadResource(int cpage) {
		RequestParams params = new RequestParams();
		// Bundle.getInt gives 0 for a missing key, so an absent value is sent as 0.
		params.addQueryStringParameter("catalogId", arguments.getInt("catalogId") + "");
		params.addQueryStringParameter("isAbroad", arguments.getInt("isAbroad") + "");
		params.addQueryStringParameter("epoch", arguments.getInt("epoch") + "");
		params.addQueryStringParameter("cpage", cpage + "");
		params.addQueryStringParameter("pageSize", "9");
		JsonRequestService.commonHttpRequest(appContext, params, Constants.INTERFACE_TIME_LINE,
				Constants.PARSE_RESOURCE_LIST);
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideDialog();
			switch (msg.what) {
			case Constants.PARSE_RESOURCE_LIST:
				ArrayList<ResourceVO> page = (ArrayList<ResourceVO>) msg.obj;
				// A null or empty page gives "无数据" even when earlier pages are already shown.
				if (page == null || page.size() == 0) {
					Toast.makeText(appContext, "无数据", Toast.LENGTH_SHORT).show();
				} else if (resourceList.size() < msg.arg1) {
					// A page is appended only while the list holds fewer than the server's total.
					resourceList.addAll(page);
					mAdapter.notifyDataSetChanged();
				} else {
					// Reached when a non-empty page comes while arg1 or more items are held; that
					// page is dropped.
					Toast.makeText(appContext, "没有更多数据", Toast.LENGTH_SHORT).show();
				}
				// Ends the pull indicator after every page reply, as the failure case does too.
				resourceGridView.onRefreshComplete();
				break;
			case Constants.HTTP_FAILURE:
				Toast.makeText(appContext, R.string.http_fail, Toast.LENGTH_SHORT).show();
				resourceGridView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
}
