/*
 * Shows one promotion's image, title and collapsible intro, along with a grid of its resources
 * that is paged in nine at a time. onCreateView sizes the header image, wires the grid through
 * loadResourceDetail, and then load() reads the PromotionVO from the arguments. load() registers
 * this fragment's handler with JsonParseService and requests each resource's details on a
 * background thread. The handler collects the replies into resourceDetailList and, once one reply
 * has come back per requested id, copies the first page into resourceList and refreshes the grid.
 * Pulling up from the end of the grid copies the next page.
 */
package com.zalbera.meiyuguanhd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import com.zalbera.meiyuguanhd.activity.DetailImageActivity;
import com.zalbera.meiyuguanhd.adapter.ResourceListAdapter;
import com.zalbera.meiyuguanhd.base.BaseFragment;
import com.zalbera.meiyuguanhd.bean.PromotionVO;
import com.zalbera.meiyuguanhd.bean.ResourceVO;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.service.JsonParseService;
import com.zalbera.meiyuguanhd.service.JsonRequestService;
import com.zalbera.meiyuguanhd.utiles.BitmapHelp;
import com.zalbera.meiyuguanhd.utiles.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题展览详情Fragment
 */
public class PromotionDetailListFragment extends BaseFragment {
	// 展览图片
	@ViewInject(R.id.detail_thumb)
	private ImageView detailThumb;
	/**
	 * Shared image loader, configured in onCreateView to use default_promotion for both loading
	 * and failure.
	 */
	private BitmapUtils bitmap;
	// 是否展开箭头图标
	@ViewInject(R.id.arrow_icon)
	private ImageView arrowIcon;
	// 展览标题
	@ViewInject(R.id.detail_title)
	private TextView detailTitle;
	// 展览介绍
	@ViewInject(R.id.detail_intro)
	private TextView detailIntro;
	private int promotionId;
	@ViewInject(R.id.promotion_gridview)
	private PullToRefreshGridView mGridView;
	private PromotionVO promotion;
	private int limitNum = -1;
	private int itemHeight;
	private int itemWidth;
	private int numColumn = 3;
	ResourceListAdapter mAdapter;
	List<Integer> resourceIdList;
	/**
	 * Every detail received so far, in the order the handler got them.
	 */
	List<ResourceVO> resourceDetailList;
	/**
	 * The list given to the grid adapter; getList appends pages from resourceDetailList to it.
	 */
	List<ResourceVO> resourceList;
	ResourceVO resourceDetail;
	/**
	 * Index of the last page copied; it starts at 0 and grows by one on each pull-up.
	 */
	int page = 0;
	/**
	 * Detail replies so far, failed ones included.
	 */
	int answered;
	int loadedId;
	// 是否展开简介的标志。1：收缩；0：展开
	int introFlag = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.promotion_detail_list_layout,
				container, false);
		ViewUtils.inject(this, view);
		introFlag = 0;
		bitmap = BitmapHelp.getBitmapUtils(appContext);
		bitmap.configDefaultLoadingImage(R.drawable.default_promotion);
		bitmap.configDefaultLoadFailedImage(R.drawable.default_promotion);
		// Half of the display width plus 10dp, with a 3:2 ratio; e.g. a 1280px width with 10dp as
		// 20px gives (1280+20)/2 = 650 wide and 650*200/300 = 433 high.
		itemWidth = (Util.getDisplayWidth(appContext) + Util.dip2px(appContext,
				10)) / 2;
		itemHeight = itemWidth * 200 / 300;
		resourceDetailList = new ArrayList<ResourceVO>();
		resourceList = new ArrayList<ResourceVO>();
		page = 0;
		answered = 0;
		// The adapter and listeners must exist before load() starts the requests, since the
		// handler refreshes mAdapter and mGridView when the replies are complete.
		loadResourceDetail();
		load();
		return view;
	}

	@OnClick(R.id.detail_arrow)
	public void showDetailIntro(View v) {
		// introFlag 1 means the intro is collapsed. Each tap flips the visibility, the arrow icon
		// and the flag together.
		if (introFlag == 1) {
			detailIntro.setVisibility(View.VISIBLE);
			arrowIcon.setImageResource(R.drawable.arrow_down_icon);
			introFlag = 0;
		} else {
			detailIntro.setVisibility(View.GONE);
			arrowIcon.setImageResource(R.drawable.arrow_up_icon);
			introFlag = 1;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		detailTitle.setTypeface(Constants.TF_SIMFANG);
	}

	@Override
	public void init() {
		// Reads the same "serializeArg" PromotionVO that load() uses and fills the header from it.
		if (arguments != null) {
			promotion = (PromotionVO) arguments
					.getSerializable("serializeArg");
			loadPromotion(promotion);
			resourceIdList = promotion.getResourceIdList();
			if (promotion != null)
				loadPromotion(promotion);
		}
	}

	private void load() {
		if (arguments != null) {
			promotion = (PromotionVO) arguments
					.getSerializable("serializeArg");
			resourceIdList = promotion.getResourceIdList();
			if (promotion != null)
				loadPromotion(promotion);
			// Replies are delivered to this fragment's handler, so it has to be registered before
			// the requests go out.
			JsonParseService.getInstance().setHandler(handler);
			showDialog();
			// Sends one resourceId request per id in order; any exception stops the loop for the
			// rest of the ids.
			new Thread() {
				@Override
				public void run() {
					try {
						for (int i = 0; i < resourceIdList.size(); i++) {
							RequestParams params = new RequestParams();
							params.addQueryStringParameter("resourceId",
									String.valueOf(resourceIdList.get(i)));
							JsonRequestService.getResourceDetail(appContext,
									params);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * 加载主题展览
	 */
	private void loadPromotion(PromotionVO promotion) {
		// 加载路径
		if (promotion.getPromotionImgUrl() != null) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			detailThumb.setLayoutParams(layoutParams);
			bitmap.display(detailThumb, Constants.SERVICE_URL
					+ promotion.getPromotionImgUrl());
		}
		// 名称
		detailTitle.setText(promotion.getPromotionName());
		// 描述
		detailIntro.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;"
				+ promotion.getPromotionDesc()));
		detailIntro.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	/**
	 * Runs the completion count: answered is compared against the number of ids requested, so each
	 * failure message must be counted too, or the grid would never be filled and the dialog never
	 * hidden.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.HTTP_FAILURE:
				Toast.makeText(appContext, R.string.http_fail,
						Toast.LENGTH_SHORT).show();
				// Falls through: a failed detail (obj null) is an answer too.
			case Constants.PARSE_RESOURCE:
				resourceDetail = (ResourceVO) msg.obj;
				// Null details are not added, but they count as answered.
				if (resourceDetail != null) {
					resourceDetailList.add(resourceDetail);
				}
				answered++;
				// 全部资源详情到齐后显示第一页
				if (resourceDetailList != null
						&& answered == resourceIdList
								.size()) {
					// Fills page 0 only once, when the final reply arrives; earlier replies are
					// just collected.
					getList(page, 9);
					mAdapter.notifyDataSetChanged();
					mGridView.onRefreshComplete();
					hideDialog();
				}
				break;
			}
		}
	};

	/**
	 * Sets the grid to pull-from-end only, so the refresh gesture serves as "load more" instead of
	 * a reload.
	 */
	public void loadResourceDetail() {
		mAdapter = new ResourceListAdapter(appContext, resourceList, limitNum);
		mGridView.setAdapter(mAdapter);
		mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// This runs without any range check; once past the last detail, getList adds
				// nothing and the grid stays unchanged.
				page++;
				getList(page, 9);
				mAdapter.notifyDataSetChanged();
				mGridView.onRefreshComplete();
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Fast repeated taps are ignored so that only one detail screen is opened.
				if (!Util.isFastDoubleClick()) {
					Intent intent = new Intent(getActivity(),
							DetailImageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("serializeArg",
							resourceList.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Appends the entries for one page, bounded by the list size; with 20 details and limitNum 9,
	 * page 0 adds 0–8, page 1 adds 9–17, page 2 adds 18–19, and page 3 adds nothing.
	 */
	private void getList(int page, int limitNum) {
		for (int i = limitNum * page; i < resourceDetailList.size()
				&& i < (page + 1) * limitNum; i++) {
			resourceList.add(resourceDetailList.get(i));
		}
	}
}
