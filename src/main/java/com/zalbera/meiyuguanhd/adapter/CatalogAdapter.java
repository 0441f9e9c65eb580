/*
 * Shows Catalog entries as cells with a cover image from the server and the catalog name,
 * optionally cut down to a fixed count whose last slot is a "more" entry. The constructor settles
 * the final list once. getView inflates a cell only when no recycled view is passed, applies the
 * font to new views, and binds image and name in both branches.
 */
package com.zalbera.meiyuguanhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.bean.Catalog;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.utiles.BitmapHelp;
import com.zalbera.meiyuguanhd.utiles.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 共用资源分类列表
 * 
 */
public class CatalogAdapter extends BaseAdapter {
	private List<Catalog> list;

	private Context context;
	private LayoutInflater inflater;
	private BitmapUtils bitmap;
	
	public CatalogAdapter(Context context, ArrayList<Catalog> list,
			int seeMoreCount) {
		// A null list becomes empty, so getCount returns 0 instead of throwing.
		this.list = (list != null) ? list : new ArrayList<Catalog>();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.bitmap = BitmapHelp.getBitmapUtils(context);
		bitmap.configDefaultLoadingImage(R.drawable.default_artist);
		bitmap.configDefaultLoadFailedImage(R.drawable.default_artist);

		// 超出上限时截断列表，并在末尾加一个"更多"项
		if (seeMoreCount > 1 && (this.list.size() > seeMoreCount)) {
			// A copy of the first items, so the add below leaves the passed list as it was.
			this.list = new ArrayList<Catalog>(this.list.subList(0, seeMoreCount - 1));
			// The added entry carries only a name. With seeMoreCount 5 and 8 items, the first 4
			// are kept and the "more" entry makes 5. With exactly 5 items, or a seeMoreCount of 1
			// or less, the list stays whole.
			Catalog mCatalog = new Catalog();
			mCatalog.setCatalogName(context.getString(R.string.more));
			this.list.add(mCatalog);
		}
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
			ChannelHolder holder = new ChannelHolder();
			// Inflated without a parent, so the root layout attributes in the layout file are not
			// applied to the cell.
			convertView = inflater.inflate(R.layout.item_channel_1, null);
			Util.applyFont(parent.getContext(), convertView);
			
			ViewUtils.inject(holder, convertView);
			bitmap.display(holder.img, Constants.SERVICE_URL
					+ list.get(position).getCoverUrl());
			holder.name.setText(list.get(position).getCatalogName());
			convertView.setTag(holder);
		} else {
			ChannelHolder holder = (ChannelHolder) convertView.getTag();
			bitmap.display(holder.img, Constants.SERVICE_URL
					+ list.get(position).getCoverUrl());
			holder.name.setText(list.get(position).getCatalogName());
		}

		return convertView;
	}

	class ChannelHolder {
		@ViewInject(R.id.channel_img)
		ImageView img;

		@ViewInject(R.id.channel_text)
		TextView name;

	}

}
