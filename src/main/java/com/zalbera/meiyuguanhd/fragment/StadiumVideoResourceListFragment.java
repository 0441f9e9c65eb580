/*
 * Shows a pull-up-to-load grid of video resources for one catalog and opens the player for a
 * tapped item. init registers the handler with JsonParseService, resets paging on a worker thread
 * and requests page 1. Each pull from the end raises cpage and requests the next page. Requests go
 * out through JsonRequestService with eight items per page, and their outcome comes back as
 * messages to the handler, which appends to videoList, the same list the adapter renders.
 */
package com.zalbera.meiyuguanhd.fragment;

import android.content.Intent;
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
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.activity.VideoPlayerActivity;
import com.zalbera.meiyuguanhd.adapter.ResourceListAdapter;
import com.zalbera.meiyuguanhd.base.BaseFragment;
import com.zalbera.meiyuguanhd.bean.ResourceVO;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.service.JsonParseService;
import com.zalbera.meiyuguanhd.service.JsonRequestService;
import com.zalbera.meiyuguanhd.utiles.BitmapHelp;

import java.util.ArrayList;

/**
 * 视频资源列表
 */
public class StadiumVideoResourceListFragment extends BaseFragment {
	private int catalogId;
	private BitmapUtils bitmap;
	@ViewInject(R.id.video_gridview)
	private PullToRefreshGridView mVideoResourceGridView;
	@ViewInject(R.id.title)
	private TextView catalogTitle;

	private int limitNum = -1;

	/**
	 * Page number last requested; written by the refresh listener, the init worker thread and the
	 * handler.
	 */
	int cpage;
	ArrayList<ResourceVO> videoList;
	ResourceListAdapter mAdapter;

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is hidden for every message, including kinds this switch
			// ignores.
			hideDialog();
			switch (msg.what) {
			case Constants.HTTP_FAILURE:
				Toast.makeText(appContext, R.string.http_fail, Toast.LENGTH_SHORT).show();
				// The page that failed, or came back empty, is asked for again by the next pull.
				cpage--;
				mVideoResourceGridView.onRefreshComplete();
				break;
			case Constants.PARSE_RESOURCE_LIST: // 相关作品
				ArrayList<ResourceVO> list = (ArrayList<ResourceVO>) msg.obj;
				if (list == null || list.size() == 0) {
					Toast.makeText(appContext, "没有相关作品", Toast.LENGTH_SHORT).show();
					cpage--;
					mVideoResourceGridView.onRefreshComplete();
				} else {
					// A page is added only while the list holds fewer items than msg.arg1;
					// otherwise the page is dropped and a no-more-data toast shows. With arg1 = 20
					// and 16 items held, the whole page of up to 8 is added.
					if (videoList.size() < msg.arg1) {
						videoList.addAll(list);
						mAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(appContext, "没有更多数据", Toast.LENGTH_SHORT).show();
					}
					mVideoResourceGridView.onRefreshComplete();
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 关联布局文件
		View detailLayout = inflater.inflate(R.layout.video_list_layout, container, false);

		// 注解初始化
		ViewUtils.inject(this, detailLayout);

		// This list instance is handed to the adapter below, so clear and addAll elsewhere change
		// what the grid shows once notifyDataSetChanged runs.
		videoList = new ArrayList<ResourceVO>();

		// 设置上拉刷新
		mVideoResourceGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mVideoResourceGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				cpage++;
				loadCatalog(cpage);
			}
		});

		// 设置适配器
		mAdapter = new ResourceListAdapter(appContext, videoList, limitNum);
		mVideoResourceGridView.setAdapter(mAdapter);

		// 为gridView注册监听
		mVideoResourceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
				// position indexes videoList directly, because the adapter was built over that
				// same list.
				intent.putExtra("id", videoList.get(position).getResourceId());
				startActivity(intent);
			}
		});

		bitmap = BitmapHelp.getBitmapUtils(appContext);

		return detailLayout;
	}

	@Override
	public void init() {
		if (arguments != null) {
			catalogTitle.setText(arguments.getString("title"));
			// The catalog comes from the base class's id field, not from the bundle; only the
			// title is read from arguments.
			catalogId = id;
			// The handler is registered before any request is sent, since replies are handled
			// there.
			JsonParseService.getInstance().setHandler(handler);
			showDialog();
			new Thread() {
				public void run() {
					// Paging restarts at page 1 with a list emptied on the main thread, before
					// the reply, each time init runs.
					cpage = 1;
					handler.post(new Runnable() {
						public void run() {
							videoList.clear();
							mAdapter.notifyDataSetChanged();
						}
					});
					loadCatalog(cpage);
				}
			}.start();
		}
	}

	/**
	 * 请求视频资源列表
	 * 
	 * @param cpage
	 */
	private void loadCatalog(int cpage) {
		RequestParams params = new RequestParams();
		// Every request asks for a page of 8 in this catalog; the reply is not returned here but
		// arrives at the handler.
		params.addQueryStringParameter("catalogId", catalogId + "");
		params.addQueryStringParameter("cpage", cpage + "");
		params.addQueryStringParameter("pageSize", "8");
		try {
			showDialog();
			JsonRequestService.getAuthorRelateResources(appContext, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
