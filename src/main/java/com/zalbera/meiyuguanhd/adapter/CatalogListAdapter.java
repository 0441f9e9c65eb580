/*
 * Shows CatalogVO entries as cells with an image from the server and the catalog name, every image
 * sized alike. The main constructor substitutes an empty list for null, sets the default artist
 * drawable for loading and failure, and computes the cell image size. getView inflates and sizes a
 * cell only when no recycled view is passed, and binds image and name in both branches.
 */
package com.zalbera.meiyuguanhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.bean.CatalogVO;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.utiles.BitmapHelp;
import com.zalbera.meiyuguanhd.utiles.Util;

import java.util.ArrayList;

/**
 * 共用资源分类列表
 * 
 */
public class CatalogListAdapter extends BaseAdapter {
	private ArrayList<CatalogVO> list;

	private Context context;
	private LayoutInflater inflater;
	private BitmapUtils bitmap;

	private int itemWidth;
	private int itemHeight;

	public CatalogListAdapter(Context context, ArrayList<CatalogVO> list,
			int seeMoreCount) {
		this.list = (list != null) ? list : new ArrayList<CatalogVO>();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.bitmap = BitmapHelp.getBitmapUtils(context);
		bitmap.configDefaultLoadingImage(R.drawable.default_artist);
		bitmap.configDefaultLoadFailedImage(R.drawable.default_artist);

		// The screen width less 50 dp is split in three, with the height set to 220/190 of that
		// width and both rounded down: 1180 px of spare width gives an image 393 by 455 px.
		this.itemWidth = (Util.getDisplayWidth(context) - Util.dip2px(context,
				50)) / 3;
		this.itemHeight = itemWidth * 220 / 190;
	}

	private boolean isServerAvailable = true;

	public CatalogListAdapter(boolean isServerAvailable) {
		this.isServerAvailable = isServerAvailable;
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
					R.layout.item_resourcelist_gridview, parent, false);
			
			Util.applyFont(parent.getContext(), convertView);
			// LinearLayout params match the image's parent in this layout. They are applied once
			// at inflation, so recycled cells keep the size.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					itemWidth, itemHeight);
			ViewUtils.inject(mViewHolder, convertView);
			mViewHolder.img.setLayoutParams(layoutParams);
			bitmap.display(mViewHolder.img, Constants.SERVICE_URL
					+ list.get(position).getCatalogImg());
			mViewHolder.text.setText(list.get(position).getCatalogName());
			convertView.setTag(mViewHolder);
		} else {
			// A recycled view must carry the ViewHolder that was stored in its tag at inflation.
			ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
			bitmap.display(mViewHolder.img, Constants.SERVICE_URL
					+ list.get(position).getCatalogImg());

			mViewHolder.text.setText(list.get(position).getCatalogName());
		}

		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.item_img)
		ImageView img;

		@ViewInject(R.id.item_text)
		TextView text;

	}

}
