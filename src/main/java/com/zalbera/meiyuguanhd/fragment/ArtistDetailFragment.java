/*
 * Shows one author's details above a paged grid of that author's related resources. init reads the
 * AuthorVO from the arguments, fills the header views, then on a new thread clears the list and
 * requests page 1, after handing this fragment's handler to JsonParseService. The handler appends
 * each page it receives, or reacts to HTTP_FAILURE, and ends the pull refresh. Pulling past the
 * grid's end requests the next page, and cpage is stepped back when a page fails or comes back
 * empty, so the next pull retries it.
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
import com.zalbera.meiyuguanhd.bean.AuthorVO;
import com.zalbera.meiyuguanhd.bean.ResourceVO;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.service.JsonParseService;
import com.zalbera.meiyuguanhd.service.JsonRequestService;
import com.zalbera.meiyuguanhd.utiles.BitmapHelp;
import com.zalbera.meiyuguanhd.utiles.Util;
import com.zalbera.meiyuguanhd.view.ViewIndex;

import java.util.ArrayList;

public class ArtistDetailFragment extends BaseFragment {

	@ViewInject(R.id.artist_detail_thumb)
	private ImageView detailThumb;

	@ViewInject(R.id.artist_detail_intro)
	private TextView artistDetailIntro;

	@ViewInject(R.id.related_topic_gridview)
	private PullToRefreshGridView mRelatedTopicGridView;

	private AuthorVO authorObj;

	@ViewInject(R.id.artist_name_text)
	private TextView artistName;

	@ViewInject(R.id.artist_country_text)
	private TextView artistCountry;

	@ViewInject(R.id.artist_time_text)
	private TextView artistTime;

	@ViewInject(R.id.arrow_icon)
	private ImageView arrowIcon;

	private BitmapUtils bitmap;

	private int featurePosition = 0;

	/**
	 * Passed to the adapter and tested in the item click listener; at -1 the test compares against
	 * -2, which no row position matches.
	 */
	private int limitNum = -1;
	private int numColumn = 3;

	// loaded data
	ArrayList<ResourceVO> relatedList;

	ResourceListAdapter mAdapter;

	/**
	 * Last page number requested: set to 1 in init, raised before each pull, and lowered again in
	 * the handler on failure or an empty page.
	 */
	int cpage;
	
	/**
	 * Assigned right after the first request, for onRefresh to reuse for later pages.
	 */
	private int loadedAuthorId;
	
	/**
	 * Computed in onCreateView and used by loadArtist to size the author thumbnail.
	 */
	private int itemWidth;
	private int itemHeight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View detailLayout = inflater.inflate(R.layout.artist_detail_layout, container, false);
		ViewUtils.inject(this, detailLayout);
		introFlag = 1;

		relatedList = new ArrayList<ResourceVO>();
		// Only a pull past the end fires onRefresh, so a refresh here always means loading more.
		mRelatedTopicGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mRelatedTopicGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Page 1 comes from init(), so the first pull asks for page 2. loadedAuthorId holds
				// the author set in init().
				cpage += 1;
				loadRelatedResource(loadedAuthorId, cpage);
			}
		});
		// The adapter gets the same list object, so the handler's addAll followed by
		// notifyDataSetChanged is enough to show new rows.
		mAdapter = new ResourceListAdapter(appContext, relatedList, limitNum);
		mRelatedTopicGridView.setAdapter(mAdapter);
		mRelatedTopicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With limitNum at -1 this is position != -2, so every tap opens the resource
				// detail for the row at that position in relatedList.
				if (position != (limitNum - 1)) {
					MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_RESOURCE_DETAIL),
							relatedList.get(position).getResourceName(),
							relatedList.get(position).getResourceId());
				}
			}
		});

		// The same placeholder image is used while loading and after a failed load.
		bitmap = BitmapHelp.getBitmapUtils(appContext);
		bitmap.configDefaultLoadingImage(R.drawable.default_artist);
		bitmap.configDefaultLoadFailedImage(R.drawable.default_artist);
		// A third of the width plus 20dp. Example: a width of 1280 plus 20dp at density 2 (40px)
		// gives 1320 / 3 = 440.
		itemWidth = (Util.getDisplayWidth(appContext) + Util.dip2px(appContext, 20)) / 3;
		// Keeps a 190:220 width-to-height ratio; for example, 440 * 220 / 190 = 509 after integer
		// division.
		itemHeight = (itemWidth * 220)/190;
		return detailLayout;
	}

	/**
	 * 1 means the next arrow tap shows the intro, and 0 means it hides it; onCreateView resets it
	 * to 1 for each new view.
	 */
	int introFlag = 1;

	@OnClick({ R.id.arrow_icon })
	public void showDetailIntro(View v) {
		if (introFlag == 1) {
			artistDetailIntro.setVisibility(View.VISIBLE);
			arrowIcon.setImageResource(R.drawable.arrow_down_icon);
			introFlag = 0;
		} else {
			artistDetailIntro.setVisibility(View.GONE);
			arrowIcon.setImageResource(R.drawable.arrow_up_icon);
			introFlag = 1;
		}
	}

	@Override
	public void init() {
		// With no arguments, nothing loads. Otherwise the arguments must hold an AuthorVO under
		// TAG_SERIALIZE_ARG, since its id is read right after loadArtist.
		if (arguments != null) {
			authorObj = (AuthorVO) arguments.getSerializable(Constants.TAG_SERIALIZE_ARG);

			loadArtist(authorObj);

			// 加载艺术家相关作品
			final int authorId = authorObj.getAuthorId();
			JsonParseService.getInstance().setHandler(handler);
			// The handler calls hideDialog on every message, so a failure reply also closes the
			// dialog.
			showDialog();
			// The request runs on a new thread, not the thread that called init.
			new Thread() {
				@Override
				public void run() {
					try {
						// Clears the list (on the main thread, before the reply) and resets to
						// page 1, so a repeated init() starts over instead of appending.
						handler.post(new Runnable() {
							public void run() {
								relatedList.clear();
								mAdapter.notifyDataSetChanged();
							}
						});
						cpage = 1;
						loadRelatedResource(authorId, cpage);
						loadedAuthorId = authorId;
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();

		}
	}

	/**
	 * Does nothing for a null author. Each text is set only when non-empty, so an empty value
	 * leaves the view as it was, while the typefaces are applied either way. The image URL is
	 * SERVICE_URL followed by the author's relative image path.
	 */
	private void loadArtist(AuthorVO author) {
		if (author != null) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth,itemHeight);
			detailThumb.setLayoutParams(layoutParams);
			if (!TextUtils.isEmpty(author.getAuthorImgUrl())) {
				bitmap.display(detailThumb, Constants.SERVICE_URL + author.getAuthorImgUrl());
			}
			if (!TextUtils.isEmpty(author.getAuthorName()))
				artistName.setText(author.getAuthorName().trim());
			if (!TextUtils.isEmpty(author.getNationality())) {
				artistCountry.setText("国籍: " + author.getNationality().trim());
			}
			artistCountry.setTypeface(Constants.TF_SIMHEI);
			if (!TextUtils.isEmpty(author.getPartYear())) {
				artistTime.setText("年代: " + author.getPartYear().trim());
			}
			artistTime.setTypeface(Constants.TF_SIMHEI);
			if (!TextUtils.isEmpty(author.getAuthorDesc())) {
				// The description is parsed as HTML, and the four non-breaking spaces indent its
				// first line.
				artistDetailIntro.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;"+ author.getAuthorDesc()));
			}
			artistDetailIntro.setMovementMethod(ScrollingMovementMethod.getInstance());
		}
	}

	/**
	 * Asks for six items of the given page; any exception is printed and swallowed, so the caller
	 * carries on.
	 */
	private void loadRelatedResource(int authorId, int cpage) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("authorId", String.valueOf(authorId));
		params.addQueryStringParameter("cpage", String.valueOf(cpage));
		params.addQueryStringParameter("pageSize", "6");
		try {
			JsonRequestService.getAuthorRelateResources(appContext, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			hideDialog();
			switch (msg.what) {
			case Constants.HTTP_FAILURE:
				Toast.makeText(appContext, R.string.http_fail, Toast.LENGTH_SHORT).show();
				// The page that failed, or came back empty, is asked for again by the next pull.
				cpage--;
				mRelatedTopicGridView.onRefreshComplete();
				break;

			// msg.obj is cast without a check, so it must be an ArrayList of ResourceVO.
			case Constants.PARSE_RESOURCE_LIST:
				ArrayList<ResourceVO> relateResourceLists = (ArrayList<ResourceVO>) msg.obj;
				if (relateResourceLists == null || relateResourceLists.size() == 0) {
					Toast.makeText(appContext, "无数据", Toast.LENGTH_SHORT).show();
					cpage--;
					mRelatedTopicGridView.onRefreshComplete();
					return;
				}
				// Rows are added only while the list is shorter than msg.arg1. For example, 6 rows
				// with arg1 of 14 appends the page; 12 rows with arg1 of 12 drops it and shows the
				// no-more-data toast, without lowering cpage.
				if (relatedList.size() < msg.arg1) {
					relatedList.addAll(relateResourceLists);
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(appContext, "没有更多数据", Toast.LENGTH_SHORT).show();
				}
				mRelatedTopicGridView.onRefreshComplete();
				break;
			}
		};
	};

}
