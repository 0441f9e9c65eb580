/*
 * Shows one catalog: a header with its thumbnail, title and an intro the user can fold open, above
 * a grid of the catalog's resources paged nine at a time by pulling up from the end. When
 * arguments are present, init hooks the shared parse service to handler. On a background thread it
 * then asks for the catalog, empties the grid and asks for page 1. handler fills the header from
 * the catalog reply and appends each resource page, while the pull listener asks for the next
 * page. Both requests use the inherited id.
 */
package com.zalbera.meiyuguanhd.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.activity.MainActivity;
import com.zalbera.meiyuguanhd.adapter.ResourceListAdapter;
import com.zalbera.meiyuguanhd.base.BaseFragment;
import com.zalbera.meiyuguanhd.bean.CatalogVO;
import com.zalbera.meiyuguanhd.bean.ResourceVO;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.service.JsonParseService;
import com.zalbera.meiyuguanhd.service.JsonRequestService;
import com.zalbera.meiyuguanhd.utiles.BitmapHelp;
import com.zalbera.meiyuguanhd.utiles.Util;
import com.zalbera.meiyuguanhd.view.ViewIndex;

import java.util.ArrayList;

public class ImageResourceListFragment extends BaseFragment {

	@ViewInject(R.id.detail_thumb)
	private ImageView detailThumb;
	@ViewInject(R.id.detail_title)
	private TextView detailTitle;
	@ViewInject(R.id.detail_intro)
	private TextView detailIntro;
	@ViewInject(R.id.catalog_gridview)
	private PullToRefreshGridView mRelatedTopicGridView;
	@ViewInject(R.id.arrow_icon)
	private ImageView arrowIcon;

	private CatalogVO catalog;
	private BitmapUtils bitmap;

	/**
	 * This list backs the adapter. It is emptied only by the post in init and appended to only in
	 * handler.
	 */
	ArrayList<ResourceVO> relatedList;
	/**
	 * introFlag 1 means the intro is hidden and 0 means it is shown. It starts at 1, hidden.
	 */
	int cpage, catalogId, loadedId,introFlag=1;// flag值是用来计算显示和不显示文本内容

	private int itemWidth, itemHeight,limitNum=-1,numColumn = 3;
	ResourceListAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View detailLayout = inflater.inflate(R.layout.stadium_resource_layout, container, false);
		ViewUtils.inject(this, detailLayout);
		introFlag = 1;
		relatedList = new ArrayList<ResourceVO>();
		// 设置上滑刷新
		mRelatedTopicGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// 设置刷新事件监听
		mRelatedTopicGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// The page is advanced before the request, and a failed reply during a pull steps
				// it back.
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
				// limitNum-1 is -2 here, so every tap opens that resource's detail view.
				if(position!=limitNum-1){
					MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_RESOURCE_DETAIL), relatedList.get(position).getResourceName(), relatedList.get(position).getResourceId());
				}
			}
		});

		// xutils
		bitmap = BitmapHelp.getBitmapUtils(appContext);
		bitmap.configDefaultLoadingImage(R.drawable.default_stadium);
		bitmap.configDefaultLoadFailedImage(R.drawable.default_stadium);

		// 根据屏幕设置图片大小
		itemWidth = (Util.getDisplayWidth(appContext) - Util.dip2px(appContext, 6.0f)) / 2;
		// The header thumbnail is half the screen width less 6dp, at an aspect of 344 by 231. For
		// example, a 1280px screen where 6dp is 12px gives (1280-12)/2 = 634 wide and 634*231/344
		// = 425 high after integer division.
		itemHeight = itemWidth * 231 / 344;

		return detailLayout;
	}
	
	/**
	 * <p>
	 * Description:显示和隐藏简介
	 * </p>
	 * @param v
	 */
	@OnClick(R.id.detail_intro_group)
	public void showDetailIntro(View v){
		// Folding works only once the catalog reply has arrived with a description. Before that,
		// or with no description, the toast shows instead.
		if(catalog!=null && !TextUtils.isEmpty(catalog.getCatalogDesc())){
			if(introFlag==1){
				detailIntro.setVisibility(View.VISIBLE);
				arrowIcon.setImageResource(R.drawable.arrow_down_icon);
				introFlag=0;
			}else{
				// Hiding uses GONE, so the intro gives up its space in the layout.
				detailIntro.setVisibility(View.GONE);
				arrowIcon.setImageResource(R.drawable.arrow_up_icon);
				introFlag=1;
			}
			
		}else{
			Toast.makeText(appContext, "该资源没有信息", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * <p>Description:直接到资源库查看该作者的信息</p>
	 * @param v
	 */
	@OnClick(R.id.transfer_library)
	public void transferToLibrary(View v){
		// Passes the current catalog id, so the library view opens on the same id.
		MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_STADIUM_LIBRARY), Constants.TITLE_LIB,id);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The title font is set again on every start, and the intro gets the same typeface in
		// loadCatalog.
		detailTitle.setTypeface(Constants.TF_SIMFANG);// 设置字体为仿宋
	}

	@Override
	public void init() {
		if (arguments != null) {
			// Set before the requests, because replies are delivered to this handler.
			JsonParseService.getInstance().setHandler(handler);
			showDialog();
			new Thread() {
				@Override
				public void run() {
					try {
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("catalogId", id + "");
						// The catalog request goes first. Its reply reaches handler as
						// PARSE_CATALOG and fills the header.
						JsonRequestService.getCatalog(appContext, params);
						
						// Unlike the detail view, every init restarts at page 1 with a list
						// emptied on the main thread, before the reply.
						handler.post(new Runnable() {
							public void run() {
								relatedList.clear();
								mAdapter.notifyDataSetChanged();
							}
						});
						// Forced back to 1 after the clear, which drops whatever page a pull had
						// reached.
						cpage=1;
						loadRelatedResource(cpage);
						loadedId = id;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	private void loadCatalog(CatalogVO catalog) {
		// Without an image path the thumbnail is neither resized nor loaded.
		if(catalog.getCatalogImg()!=null){
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			detailThumb.setLayoutParams(layoutParams);
			// The image path is joined to the service base URL. While it loads, and if it fails,
			// default_stadium shows, as configured in onCreateView.
			bitmap.display(detailThumb, Constants.SERVICE_URL + catalog.getCatalogImg());
		}
		detailTitle.setText(catalog.getCatalogName());
		
		// Four non-breaking spaces indent the first line, and Html.fromHtml also renders any
		// markup in the description. An empty description leaves the intro text as it was.
		if(!TextUtils.isEmpty(catalog.getCatalogDesc()))
			detailIntro.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;"+catalog.getCatalogDesc()));
		// 设置字体
		detailIntro.setTypeface(Constants.TF_SIMFANG);
		// 设置支持滚动
		detailIntro.setMovementMethod(ScrollingMovementMethod.getInstance());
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
		params.addQueryStringParameter("catalogId", id + "");
		params.addQueryStringParameter("cpage", cpage + "");
		params.addQueryStringParameter("pageSize", "9");
		try {
			// Pages hold up to nine items. The result reaches handler as a message, not as a
			// return value, and unlike the detail view no dialog is shown here.
			JsonRequestService.getAuthorRelateResources(appContext, params);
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
			// Each reply hides the dialog, so the first of the two replies from init closes it.
			hideDialog();
			switch (msg.what) {
			case Constants.PARSE_CATALOG:
				// Kept so that showDetailIntro can check its description.
				catalog = (CatalogVO) msg.obj;
				loadCatalog(catalog);
				break;
			case Constants.PARSE_RESOURCE_LIST:
				ArrayList<ResourceVO> relateResourceLists = (ArrayList<ResourceVO>) msg.obj;

				if (relateResourceLists == null || relateResourceLists.size() == 0) {
					Toast.makeText(appContext, "无数据", Toast.LENGTH_SHORT).show();
					cpage--;
					mRelatedTopicGridView.onRefreshComplete();
				} else {
					// arg1 caps the list. Pages are appended while fewer than arg1 items are shown
					// and are dropped with a toast otherwise.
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
				// A pull's page that failed is asked for again by the next pull. Only a pull steps
				// back, because the catalog's reply fails as 0 too.
				if (mRelatedTopicGridView.isRefreshing()) {
					cpage--;
				}
				mRelatedTopicGridView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

}
