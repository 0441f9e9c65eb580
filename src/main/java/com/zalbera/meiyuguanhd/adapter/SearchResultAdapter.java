/*
 * Binds a list of ResourceVO search results to grid cells, each showing a thumbnail and four
 * labelled text rows. The constructor fixes one cell image size from the display width and
 * configures a shared BitmapUtils. getView recycles cells through the ViewHolder tag and fills the
 * text with fallbacks for missing fields. It then asks BitmapUtils to load a mobile thumbnail URL
 * built from Constants.SERVICE_URL.
 */
package com.zalbera.meiyuguanhd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.bean.ResourceVO;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.utiles.BitmapHelp;
import com.zalbera.meiyuguanhd.utiles.Util;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
	private List<ResourceVO> list;
	private BitmapUtils bitmapUtils;
	private int itemWidth;
	private int itemHeight;

	public SearchResultAdapter(Context appContext, List<ResourceVO> list) {
		this.list = list;
		bitmapUtils = BitmapHelp.getBitmapUtils(appContext);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_res);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_res);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ALPHA_8);
		// Fits four cells across after 20dp of total margin; for example, a 1080px display where
		// 20dp is 40px gives (1080 - 40) / 4 = 260px wide.
		itemWidth = (Util.getDisplayWidth(appContext) - Util.dip2px(appContext, 20)) / 4;
		// Keeps a 190:220 width-to-height ratio with integer division, so 260px wide gives 57200 /
		// 190 = 301px tall.
		itemHeight = itemWidth * 220 / 190;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A recycled cell already holds its injected ViewHolder in its tag, so inflation, font
		// setup and injection run only for new cells.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false);
			Util.applyFont(parent.getContext(), convertView);
			ViewUtils.inject(mViewHolder, convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.name.setText(list.get(position).getResourceName());
		// Only the first author is shown; a null or empty author list gets a fixed placeholder
		// name instead.
		if (list.get(position).getAuthorList() != null && list.get(position).getAuthorList().size() > 0) {
			mViewHolder.author.setText("作者: " + list.get(position).getAuthorList().get(0).getAuthorName().trim());
		} else {
			mViewHolder.author.setText("作者: 佚名");
		}

		if (!TextUtils.isEmpty(list.get(position).getNationality())) {
			mViewHolder.country.setText("地域: " + list.get(position).getNationality().trim());
		} else {
			mViewHolder.country.setText("地域: ");
		}

		if (!TextUtils.isEmpty(list.get(position).getPartYear())) {
			String partYear = list.get(position).getPartYear().trim();
			// A year of just "/" is shown blank, the same as a missing year.
			if (!partYear.equals("/")) {
				mViewHolder.time.setText("年代: " + partYear);
			} else {
				mViewHolder.time.setText("年代: ");
			}
		} else {
			mViewHolder.time.setText("年代: ");
		}

		if (!TextUtils.isEmpty(list.get(position).getLabel())) {
			mViewHolder.tag.setText("标签: " + list.get(position).getLabel().trim());
		} else {
			mViewHolder.tag.setText("标签: ");
		}

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
		mViewHolder.img.setLayoutParams(layoutParams);

		// replace rewrites every ".jpg" in the full URL, so "x/a.jpg" becomes
		// "x/a_mobile_thumb.jpg", while a path without ".jpg" is requested unchanged.
		bitmapUtils.display(mViewHolder.img, (Constants.SERVICE_URL
				+ list.get(position).getResourceImgUrl()).replace(".jpg", "_mobile_thumb.jpg"));

		return convertView;
	}

	/**
	 * ViewUtils.inject fills these fields from the matching view ids in item_search_result.
	 */
	class ViewHolder {
		@ViewInject(R.id.detail_thumb)
		ImageView img;
		@ViewInject(R.id.name)
		TextView name;
		@ViewInject(R.id.author)
		TextView author;
		@ViewInject(R.id.country)
		TextView country;
		@ViewInject(R.id.time)
		TextView time;
		@ViewInject(R.id.tag)
		TextView tag;
	}
}
