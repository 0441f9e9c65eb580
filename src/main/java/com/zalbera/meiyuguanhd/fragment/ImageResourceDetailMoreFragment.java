/*
 * Shows a grid of resources related to one resource, loaded nine at a time as the user pulls up
 * from the end of the grid. init reads the id from the arguments, points the shared parse service
 * at this fragment's handler and, on a background thread, empties the list when the id changed,
 * then asks for the current page. Replies reach handler, which appends each page to relatedList
 * and ends the pull. The page counter cpage is shared by the pull listener, the load thread and
 * the handler.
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
import com.lidroid.xutils.util.LogUtils;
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

public class ImageResourceDetailMoreFragment extends BaseFragment {

	@ViewInject(R.id.related_topic_gridview)
	private PullToRefreshGridView mRelatedTopicGridView;

	ArrayList<ResourceVO> relatedList;
	
	int cpage,loadedId;
	private int limitNum=-1;//默认全部显示
	ResourceListAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View detailLayout = inflater.inflate(R.layout.detail_more_layout_pad, container, false);
		ViewUtils.inject(this, detailLayout);
		relatedList = new ArrayList<ResourceVO>();
		cpage = 0;
		// 设置上滑刷新
		mRelatedTopicGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// 设置刷新事件监听
		mRelatedTopicGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// The page is advanced before the request, and handler steps it back when the
				// reply fails or is empty.
				cpage++;
				loadRelatedResource(cpage);
			}
		});
		mAdapter = new ResourceListAdapter(appContext, relatedList,limitNum);
		mRelatedTopicGridView.setAdapter(mAdapter);
		// 列表条目点击监听器
		mRelatedTopicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With limitNum at -1 this compares against -2, which no position matches, so each
				// tap opens the tapped resource's detail view.
				if(position!=limitNum-1){
					MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_RESOURCE_DETAIL), relatedList.get(position).getResourceName(), relatedList.get(position).getResourceId());
				}
			}
		});
		return detailLayout;
	}

	@Override
	public void init() {
		if (arguments != null) {
			id = arguments.getInt("id");
		}
		// Parsed replies come back through the handler set on the parse service, so it is set
		// before any request starts.
		JsonParseService.getInstance().setHandler(handler);
		showDialog();

		new Thread() {

			@Override
			public void run() {
				try {
					// 首次加载或切换了资源时从第一页重新加载
					if (cpage <= 1 || id != loadedId) {
						// After onCreateView cpage is 0, so the first init takes this branch and
						// asks for page 1. Returning to the same id with cpage at 3 skips the
						// clear and asks for page 3 again.
						cpage = 1;
						handler.post(new Runnable() {
							public void run() {
								relatedList.clear();
								mAdapter.notifyDataSetChanged();
							}
						});
					}
					loadRelatedResource(cpage);
					loadedId = id;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}



	/**
	 * 
	 * ****************************************************************************
	 * <p>
	 * Description:加载相关资源
	 * </p>
	 * 
	 * @param cpage
	 *            查询资源的页码
	 * @return void
	 *****************************************************************************
	 */
	private void loadRelatedResource(int cpage) {
		RequestParams params = new RequestParams();
		
		LogUtils.v(">>>>>>>>>>>>>>  detail more id: "+id);
		
		params.addQueryStringParameter("resourceId", id + "");
		params.addQueryStringParameter("cpage", cpage + "");
		params.addQueryStringParameter("pageSize", "9");

		try {
			showDialog();
			JsonRequestService.getResourceRelateResources(appContext, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * handler处理json数据请求返回
	 * </p>
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply closes the loading dialog, whatever its kind.
			hideDialog();
			switch (msg.what) {
			case Constants.PARSE_RESOURCE_LIST:
				ArrayList<ResourceVO> relateResourceLists = (ArrayList<ResourceVO>) msg.obj;

				if (relateResourceLists == null || relateResourceLists.size() == 0) {
					Toast.makeText(appContext, "抱歉！没有相关主题作品。", Toast.LENGTH_SHORT).show();
					cpage--;
					mRelatedTopicGridView.onRefreshComplete();
				} else {
					// msg.arg1 caps the list. A page is appended only while fewer than arg1 items
					// are shown, and otherwise it is dropped with a toast. For example, with arg1
					// at 20 and 18 shown, the next nine are appended to make 27, and any further
					// page is dropped.
					if (relatedList.size() < msg.arg1) {
						relatedList.addAll(relateResourceLists);
						mAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(appContext, "没有更多数据", Toast.LENGTH_SHORT).show();
					}
					mRelatedTopicGridView.onRefreshComplete();
				}
				break;
			case Constants.HTTP_FAILURE:
				Toast.makeText(appContext, R.string.http_fail, Toast.LENGTH_SHORT).show();
				// The page that failed, or came back empty, is asked for again by the next pull.
				cpage--;
				mRelatedTopicGridView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

}
