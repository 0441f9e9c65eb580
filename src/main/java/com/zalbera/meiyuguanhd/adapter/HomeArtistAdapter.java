/*
 * Builds home-screen artist cells from AuthorVO entries: a framed portrait from the server with
 * name, nationality and year text in the SimHei typeface. The constructor replaces a null list
 * with an empty one, sets the default artist drawable for loading and failure, and fixes one frame
 * size. getView inflates and sizes a cell only when no recycled view is passed. Both branches bind
 * the same four values, so a reused cell always shows the current row.
 */
package com.zalbera.meiyuguanhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.bean.AuthorVO;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.utiles.BitmapHelp;
import com.zalbera.meiyuguanhd.utiles.Util;

import java.util.ArrayList;

/**
 * 艺术家列表
 * 
 */
public class HomeArtistAdapter extends BaseAdapter {
	private ArrayList<AuthorVO> list;
	private LayoutInflater inflater;
	private BitmapUtils bitmap;

	private int itemWidth;
	private int itemHeight;

	public HomeArtistAdapter(Context context, ArrayList<AuthorVO> list,
			int seeMoreCount) {
		this.list = (list != null) ? list : new ArrayList<AuthorVO>();
		inflater = LayoutInflater.from(context);
		this.bitmap = BitmapHelp.getBitmapUtils(context);
		
		bitmap.configDefaultLoadingImage(R.drawable.default_artist);
		bitmap.configDefaultLoadFailedImage(R.drawable.default_artist);
		// The spare width is the screen less 50 dp, split three ways, with the height at 220/190
		// of the width: 1180 px of spare width gives 393 by 455 px, rounded down.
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
		if (convertView == null) {
			ViewHolder mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_home_artist_gridview, parent, false);
			
			// The font is applied once, at inflation, and recycled cells keep it.
			Util.applyFont(parent.getContext(), convertView, Constants.TF_SIMHEI);
			ViewUtils.inject(mViewHolder, convertView);
			// The size goes on the frame around the image rather than on the image itself, using
			// LinearLayout params to match the frame's parent.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					itemWidth, itemHeight);
			
			mViewHolder.imgFrame.setLayoutParams(layoutParams);
			
			bitmap.display(mViewHolder.img, Constants.SERVICE_URL
					+ list.get(position).getAuthorImgUrl());
			
			mViewHolder.name.setText(list.get(position).getAuthorName());
			mViewHolder.country.setText(list.get(position).getNationality());
			mViewHolder.time.setText(list.get(position).getPartYear());
			
			convertView.setTag(mViewHolder);
		} else {
			// The tag holds the ViewHolder stored when this cell was first inflated.
			ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
			
			bitmap.display(mViewHolder.img, Constants.SERVICE_URL
					+ list.get(position).getAuthorImgUrl());
			
			mViewHolder.name.setText(list.get(position).getAuthorName());
			mViewHolder.country.setText(list.get(position).getNationality());
			mViewHolder.time.setText(list.get(position).getPartYear());
			
		}

		return convertView;
	}


	class ViewHolder {
		@ViewInject(R.id.item_img)
		FrameLayout imgFrame;
		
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
