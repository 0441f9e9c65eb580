/*
 * Shows artists in a grid fed twelve at a time from Constants.INTERFACE_ARTIST. The first page
 * loads on init only when nothing is held; a pull from the end asks for the page after those held,
 * and the reply is appended to authorList, which the adapter draws directly. The filter button
 * opens one PopMenus that posts its choice to the same handler with what 2; that stores the
 * ArtistSelect, empties the list and reloads page 1 with the chosen fields as query parameters.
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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.activity.MainActivity;
import com.zalbera.meiyuguanhd.adapter.ArtistAdapter;
import com.zalbera.meiyuguanhd.base.BaseFragment;
import com.zalbera.meiyuguanhd.bean.ArtistSelect;
import com.zalbera.meiyuguanhd.bean.AuthorVO;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.service.JsonParseService;
import com.zalbera.meiyuguanhd.service.JsonRequestService;
import com.zalbera.meiyuguanhd.view.PopMenus;
import com.zalbera.meiyuguanhd.view.ViewIndex;

import java.util.ArrayList;

/**
 * 艺术家: the artists, a page at a time (the next one on a pull from the end), filtered by what
 * PopMenus chose.
 */
public class ArtistFragment extends BaseFragment {

	/**
	 * Sent as pageSize and also used to turn the count held into the next page number, so the two
	 * stay in step.
	 */
	private static final int PAGE_SIZE = 12;

	@ViewInject(R.id.artist_gridview)
	private PullToRefreshGridView mGridView;

	private ArrayList<AuthorVO> authorList = new ArrayList<AuthorVO>();
	private ArtistAdapter mAdapter;
	private PopMenus popMenus;
	// The filter of the list shown; null is the whole list.
	private ArtistSelect select;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.artist_layout, container, false);
		ViewUtils.inject(this, view);
		mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// With 24 artists held, 24 / 12 + 1 asks for page 3.
				load(authorList.size() / PAGE_SIZE + 1);
			}
		});
		// The adapter keeps this very list, so it is only cleared and appended, never replaced.
		mAdapter = new ArtistAdapter(appContext, authorList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_ARTIST_DETAIL), Constants.TITLE_ARTIST, authorList.get(position));
			}
		});
		return view;
	}

	@Override
	public void init() {
		// The pages loaded stay when the page comes back (from an artist, say).
		if (authorList.isEmpty()) {
			load(1);
		}
	}

	@OnClick(R.id.artist_filter_btn)
	public void filter(View v) {
		// One menu per page, so it keeps what was chosen.
		if (popMenus == null) {
			// The handler is passed in so the menu's choice comes back as a message here.
			popMenus = new PopMenus(appContext, 0, handler);
		}
		popMenus.showAsDropDown(v);
	}

	/**
	 * The reply arrives through the handler set on JsonParseService, so it is set before each
	 * request; the dialog shown here is hidden by the first message the handler gets.
	 */
	private void load(int cpage) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cpage", String.valueOf(cpage));
		params.addQueryStringParameter("pageSize", String.valueOf(PAGE_SIZE));
		if (select != null) {
			addParam(params, "isAbroad", select.getIsAbroad());
			addParam(params, "epoch", select.getEpoch());
			addParam(params, "field", select.getField());
			addParam(params, "initial", select.getInitial());
		}
		JsonParseService.getInstance().setHandler(handler);
		showDialog();
		JsonRequestService.commonHttpRequest(appContext, params, Constants.INTERFACE_ARTIST, Constants.PARSE_HOME_ARTIST);
	}

	/**
	 * Fields left null are not sent, so an unset part of the filter does not narrow the list.
	 */
	private static void addParam(RequestParams params, String name, String value) {
		if (value != null) {
			params.addQueryStringParameter(name, value);
		}
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message hides the dialog; the filter case then shows it again through load.
			hideDialog();
			switch (msg.what) {
			case Constants.HTTP_FAILURE:
				Toast.makeText(appContext, R.string.http_fail, Toast.LENGTH_SHORT).show();
				// Ends the pull indicator so another pull can start.
				mGridView.onRefreshComplete();
				break;
			case 2:
				// PopMenus' 确定: reload from page 1 with what it chose.
				select = (ArtistSelect) msg.obj;
				// Emptied before load so the page count restarts at zero and the reply's size
				// check sees an empty list.
				authorList.clear();
				mAdapter.notifyDataSetChanged();
				load(1);
				break;
			case Constants.PARSE_HOME_ARTIST:
				// msg.arg1 bounds the list: with arg1 30 and 24 held the page is appended; with 30
				// held it is not.
				if (authorList.size() < msg.arg1) {
					authorList.addAll((ArrayList<AuthorVO>) msg.obj);
					mAdapter.notifyDataSetChanged();
				} else {
					// An empty list gets "无数据", otherwise "没有更多数据".
					Toast.makeText(appContext, authorList.isEmpty() ? "无数据" : "没有更多数据", Toast.LENGTH_SHORT).show();
				}
				mGridView.onRefreshComplete();
				break;
			}
		}
	};
}
