/*
 * Builds the home-screen list of popular resources, where each cell shows a thumbnail from the
 * server, the resource name, and a rank label taken from the item's position. The constructor
 * replaces a null list with an empty one, sets the default resource drawable and fixes the frame
 * size. getView inflates, sizes and tags a cell only when no recycled view is passed, then binds
 * every field on each call.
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
import com.zalbera.meiyuguanhd.bean.ResourceVO;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.utiles.BitmapHelp;
import com.zalbera.meiyuguanhd.utiles.Util;

import java.util.ArrayList;

/**
 * 首页热门资源列表
 * 
 */
public class HomeHotAdapter extends BaseAdapter {
	private ArrayList<ResourceVO> list;
	
	private BitmapUtils bitmap;

	/**
	 * Rank labels are indexed by position and there are nine of them, so only positions 0 to 8 get
	 * a label. A list of ten or more items throws ArrayIndexOutOfBoundsException at position 9.
	 */
	private String hotLabelArr[] = { "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌",
			"玖" };

	private int itemWidth;
	private int itemHeight;
	
	public HomeHotAdapter(Context context, ArrayList<ResourceVO> list,
			int seeMoreCount) {
		this.list = (list != null) ? list : new ArrayList<ResourceVO>();
		this.bitmap = BitmapHelp.getBitmapUtils(context);
		bitmap.configDefaultLoadingImage(R.drawable.default_res);
		bitmap.configDefaultLoadFailedImage(R.drawable.default_res);
		
		// The frame is a third of the screen width less 50 dp, with the height at 220/190 of that
		// width: 1180 px of spare width gives 393 by 455 px.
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_home_hot_gridview, parent, false);
			
			Util.applyFont(parent.getContext(), convertView);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					itemWidth, itemHeight);
			
			ViewUtils.inject(mViewHolder, convertView);
			mViewHolder.imgFrame.setLayoutParams(layoutParams);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Every ".jpg" is replaced, so "a/b.jpg" loads "a/b_mobile_thumb.jpg". A URL without
		// ".jpg" loads unchanged; a null URL fails to load and shows the default image.
		bitmap.display(mViewHolder.img, (Constants.SERVICE_URL
				+ list.get(position).getResourceImgUrl()).replace(".jpg", "_mobile_thumb.jpg"));
		
		mViewHolder.text.setText(list.get(position).getResourceName());
		mViewHolder.label.setText(hotLabelArr[position]);
		
		// This runs on each bind, after applyFont, so the name ends up in SimHei whatever font
		// applyFont gave it.
		mViewHolder.text.setTypeface(Constants.TF_SIMHEI);
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.item_img)
		FrameLayout imgFrame;
		
		@ViewInject(R.id.home_hot_item_img)
		ImageView img;

		@ViewInject(R.id.home_hot_item_text)
		TextView text;

		@ViewInject(R.id.home_hot_item_lable)
		TextView label;

	}
}
