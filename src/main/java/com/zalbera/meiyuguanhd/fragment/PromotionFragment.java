/*
 * Shows exhibitions in a grid. Each init asks Constants.INTERFACE_PROMOTION_LIST for the list with
 * no query; the reply replaces promotionList and rebuilds catalogList with one Catalog per
 * exhibition, carrying its image URL and name, for CatalogAdapter to draw. A tap opens the
 * exhibition's detail list, titled with its name and given the whole PromotionVO.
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.activity.MainActivity;
import com.zalbera.meiyuguanhd.adapter.CatalogAdapter;
import com.zalbera.meiyuguanhd.base.BaseFragment;
import com.zalbera.meiyuguanhd.bean.Catalog;
import com.zalbera.meiyuguanhd.bean.PromotionVO;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.service.JsonParseService;
import com.zalbera.meiyuguanhd.service.JsonRequestService;
import com.zalbera.meiyuguanhd.view.ViewIndex;

import java.util.ArrayList;

/**
 * 今日展览: the exhibitions, image and name each; one opens its page (15).
 */
public class PromotionFragment extends BaseFragment {

	@ViewInject(R.id.stadium_gridview)
	private GridView mGridView;

	/**
	 * Replaced by each reply; its order matches catalogList, so a grid position indexes both.
	 */
	private ArrayList<PromotionVO> promotionList = new ArrayList<PromotionVO>();
	// The cells CatalogAdapter draws: one per exhibition.
	private ArrayList<Catalog> catalogList = new ArrayList<Catalog>();
	private CatalogAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.stadium_navigation_layout, container, false);
		ViewUtils.inject(this, view);
		// The adapter keeps catalogList itself, so the reply clears and refills it rather than
		// replacing it.
		mAdapter = new CatalogAdapter(appContext, catalogList, 0);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position is valid here because catalogList is built from promotionList
				// in the same order.
				PromotionVO promotion = promotionList.get(position);
				MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_PROMOTION_DETAIL_LIST), promotion.getPromotionName(), promotion);
			}
		});
		return view;
	}

	@Override
	public void init() {
		// The reply arrives through the handler set on JsonParseService, so it is set before the
		// request.
		JsonParseService.getInstance().setHandler(handler);
		showDialog();
		JsonRequestService.commonHttpRequest(appContext, null, Constants.INTERFACE_PROMOTION_LIST, Constants.PARSE_PROMOTION);
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideDialog();
			switch (msg.what) {
			case Constants.HTTP_FAILURE:
				Toast.makeText(appContext, R.string.http_fail, Toast.LENGTH_SHORT).show();
				break;
			case Constants.PARSE_PROMOTION:
				promotionList = (ArrayList<PromotionVO>) msg.obj;
				// Cleared first so a second reply does not double the cells.
				catalogList.clear();
				for (PromotionVO promotion : promotionList) {
					Catalog catalog = new Catalog();
					catalog.setCoverUrl(promotion.getPromotionImgUrl());
					catalog.setCatalogName(promotion.getPromotionName());
					catalogList.add(catalog);
				}
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
}
