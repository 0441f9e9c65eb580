/*
 * Fills a grid with one cell per AuthorVO, each showing a portrait loaded from the server address
 * plus the author's name, nationality and year. The constructor fixes one image size for every
 * cell. getView inflates a cell only when no recycled view is passed, keeps the looked-up views in
 * a ViewHolder stored in the view's tag, and binds the text and image on every call.
 */
package com.zalbera.meiyuguanhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.bean.AuthorVO;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.utiles.BitmapHelp;
import com.zalbera.meiyuguanhd.utiles.Util;

import java.util.List;

/**
 * 艺术家列表
 * 
 */
public class ArtistAdapter extends BaseAdapter {

	/**
	 * Held as passed, with no copy and no null check, so it must be non-null.
	 */
	List<AuthorVO> list;
	BitmapUtils bitmapUtils;

	private int itemWidth;
	private int itemHeight;

	public ArtistAdapter(Context context, List<AuthorVO> list) {
		this.list = list;
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_artist);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_artist);
		// Three cells share the screen width less 50 dp, and the height is 220/190 of the width,
		// both rounded down by integer division: a 1280 px screen where 50 dp is 100 px gives 393
		// by 455 px.
		this.itemWidth = (Util.getDisplayWidth(context) - Util.dip2px(context,
				50)) / 3;
		this.itemHeight = itemWidth * 220 / 190;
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
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_home_artist_gridview, parent, false);
			ViewUtils.inject(mViewHolder, convertView);
			// FrameLayout params match the image's parent layout. They are set once per inflated
			// cell, and recycled cells keep that size.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					itemWidth, itemHeight);
			mViewHolder.img.setLayoutParams(layoutParams);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.name.setText(list.get(position).getAuthorName());
		mViewHolder.country.setText(list.get(position).getNationality());
		mViewHolder.time.setText(list.get(position).getPartYear());

		bitmapUtils.display(mViewHolder.img, Constants.SERVICE_URL
				+ list.get(position).getAuthorImgUrl());

		return convertView;

	}

	class ViewHolder {
		@ViewInject(R.id.home_artist_item_img)
		ImageView img;
		
		@ViewInject(R.id.home_artist_name_text)
		TextView name;

		@ViewInject(R.id.home_artist_country_text)
		TextView country;

		@ViewInject(R.id.home_artist_time_text)
		TextView time;

	}
}
