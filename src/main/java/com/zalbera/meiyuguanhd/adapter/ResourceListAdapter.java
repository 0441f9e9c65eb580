/*
 * Shows ResourceVO entries as grid cells, choosing for each row between an image layout and a
 * video layout based on that row's resource type. getCount caps the visible rows at limitNum.
 * getView recomputes the shared size fields and display config for each row, inflates the layout
 * that type needs, then loads a thumbnail from the server and shows the trimmed name. Rows are
 * never recycled, and any exception while binding is swallowed.
 */
package com.zalbera.meiyuguanhd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.bean.ResourceVO;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.utiles.BitmapHelp;
import com.zalbera.meiyuguanhd.utiles.Util;

import java.util.List;

/**
 * 共用资源列表
 * 
 */
public class ResourceListAdapter extends BaseAdapter {
	private List<ResourceVO> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts as "image" and is overwritten with the current row's type on each getView, so it only
	 * holds the type of the last row bound.
	 */
	private String resourceType;
	int limitNum;

	private BitmapUtils bitmap;
	/**
	 * Shared by all rows and reassigned in getView for each row, so these fields hold the size of
	 * whichever type was bound last.
	 */
	private int itemWidth;
	private int itemHeight;

	private BitmapDisplayConfig bitmapConfig;

	public ResourceListAdapter(Context context, List<ResourceVO> list,
			int limitNum) {
		this.list = list;
		this.limitNum = limitNum;
		this.context = context;
		inflater = LayoutInflater.from(context);
		resourceType = "image";

		bitmap = BitmapHelp.getBitmapUtils(context);
		bitmapConfig = new BitmapDisplayConfig();
	}

	private boolean isServerAvailable = true;

	public ResourceListAdapter(boolean isServerAvailable) {
		this.isServerAvailable = isServerAvailable;
	}

	@Override
	public int getCount() {
		// A null list gives 0 and a negative limit shows every row. Otherwise the result is the
		// smaller of size and limit: limit 6 with 10 items gives 6, with 4 items gives 4, and
		// limit 0 gives 0.
		return (list == null) ? 0 : ((limitNum < 0) ? list.size()
				: ((list.size() > limitNum) ? limitNum : list.size()));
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
		// A null name ends binding early; convertView is then returned as it was at that point.
		try {
			resourceType = list.get(position).getResourceType();
			// Each row gets its own config, so a pending load keeps its own type's drawables.
			bitmapConfig = new BitmapDisplayConfig();

			if (!"video".equals(resourceType)) {
				// Image cells take a third of the screen width less 50 dp, with the height at
				// 220/190 of that: 1180 px of spare width gives 393 by 455 px.
				itemWidth = (Util.getDisplayWidth(context) - Util.dip2px(
						context, 50)) / 3;
				itemHeight = itemWidth * 220 / 190;
				
				bitmapConfig.setLoadFailedDrawable(context.getResources()
						.getDrawable(R.drawable.default_res));
				bitmapConfig.setLoadingDrawable(context.getResources()
						.getDrawable(R.drawable.default_res));
				
			} else {
				// Video cells take half the spare width, with the height at 148/183 of it, rounded
				// down: 1180 px of spare width gives 590 by 477 px.
				itemWidth = (Util.getDisplayWidth(context) - Util.dip2px(
						context, 50)) / 2;
				itemHeight = itemWidth * 148 / 183;
				
				bitmapConfig.setLoadFailedDrawable(context.getResources()
						.getDrawable(R.drawable.default_promotion));
				bitmapConfig.setLoadingDrawable(context.getResources()
						.getDrawable(R.drawable.default_promotion));
			}
			// ALPHA_8 stores the decoded thumbnails at one byte per pixel.
			bitmapConfig.setBitmapConfig(Bitmap.Config.ALPHA_8);
			// A new view is inflated for every call, because image and video rows use different
			// layouts and holders. Every type other than video, none included, gets an image row.
			if (!"video".equals(resourceType)) {
				ImageResourceViewHolder mImageResourceViewHolder = new ImageResourceViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_resourcelist_gridview, parent, false);
				Util.applyFont(parent.getContext(), convertView, Constants.TF_SIMHEI);
				
				ViewUtils.inject(mImageResourceViewHolder, convertView);
				// LinearLayout params are used here and FrameLayout params in the video branch,
				// each matching the image's parent in its own layout.
				LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
				mImageResourceViewHolder.img.setLayoutParams(imageLayoutParams);
				
				convertView.setTag(mImageResourceViewHolder);

				bitmap.display(
						mImageResourceViewHolder.img,
						(Constants.SERVICE_URL
								+ list.get(position).getResourceImgUrl())
										.replace(".jpg", "_mobile_thumb.jpg"),
						bitmapConfig);
				// The thumbnail load starts before the name is set, so a row whose name is null
				// still shows its image.
				mImageResourceViewHolder.text.setText(list.get(position)
						.getResourceName().trim());
			} else {
				VideoResourceViewHolder mVideoResourceViewHolder = new VideoResourceViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_resourcelist_gridview, parent, false);
				Util.applyFont(parent.getContext(), convertView, Constants.TF_SIMHEI);
				
				ViewUtils.inject(mVideoResourceViewHolder, convertView);
				
				convertView.setTag(mVideoResourceViewHolder);
				
				FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
				mVideoResourceViewHolder.img.setLayoutParams(videoLayoutParams);

				bitmap.display(
						mVideoResourceViewHolder.img,
						(Constants.SERVICE_URL
								+ list.get(position).getResourceImgUrl())
										.replace(".jpg", "_mobile_thumb.jpg"),
						bitmapConfig);

				mVideoResourceViewHolder.text.setText(list.get(position)
						.getResourceName().trim());
			}
		} catch (Exception e) {

		}

		return convertView;
	}

	class ImageResourceViewHolder {
		@ViewInject(R.id.image_item_img)
		ImageView img;

		@ViewInject(R.id.image_item_text)
		TextView text;
	}
	class VideoResourceViewHolder {
		@ViewInject(R.id.video_item_img)
		ImageView img;

		@ViewInject(R.id.video_item_text)
		TextView text;
	}

}
