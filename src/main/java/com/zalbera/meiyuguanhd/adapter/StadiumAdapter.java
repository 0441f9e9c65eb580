/*
 * Binds CatalogVO entries to a two-column grid of image-and-name cells. The constructor computes
 * one cell image size from the display width and builds a BitmapDisplayConfig that shows a
 * placeholder drawable while loading and on failure. getView recycles cells through the ViewHolder
 * tag. It then either shows a bundled drawable for the library catalog or loads the catalog image
 * from Constants.SERVICE_URL with that config. Names use the SimHei typeface that
 * MeiYuGuanApplication loads at start-up.
 */
package com.zalbera.meiyuguanhd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.factory.BitmapFactory;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.bean.CatalogVO;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.utiles.BitmapHelp;
import com.zalbera.meiyuguanhd.utiles.Util;

import java.util.ArrayList;

public class StadiumAdapter extends BaseAdapter {
	private String[] stadiumNameArr = { "中国画", "油画", "版画", "壁画", "素描速写", "水粉水彩" };
	private ArrayList<CatalogVO> list;
	private Context context;
	private LayoutInflater inflater;
	private BitmapUtils bitmap;
	private BitmapFactory bitmapFactory;
	private BitmapDisplayConfig bitmapConfig;
	private int itemWidth;
	private int itemHeight;

	public StadiumAdapter(Context appContext, ArrayList<CatalogVO> list, int limitNum) {
		this.list = list;
		context = appContext;
		inflater = LayoutInflater.from(context);
		bitmap = BitmapHelp.getBitmapUtils(appContext);
		bitmapConfig = new BitmapDisplayConfig();
		bitmapConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.default_stadium));
		bitmapConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.default_stadium));
		// Fits two cells across after 50dp of total margin; for example, a 1080px display where
		// 50dp is 100px gives (1080 - 100) / 2 = 490px wide.
		itemWidth = (Util.getDisplayWidth(appContext) - Util.dip2px(appContext, 50)) / 2;
		// Keeps a 344:231 width-to-height ratio with integer division, so 490px wide gives 113190
		// / 344 = 329px tall.
		itemHeight = itemWidth * 231 / 344;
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
		ViewHolder mViewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stadium_navigation_gridview,
					parent, false);
			ViewUtils.inject(mViewHolder, convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// One config object is shared by all cells, so this setting applies to every display call
		// that passes it.
		bitmapConfig.setBitmapConfig(Bitmap.Config.ARGB_8888);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
		mViewHolder.img.setLayoutParams(layoutParams);

		// The art library's cell uses a bundled drawable and is never loaded from the server.
		if (list.get(position).getCatalogId() == Constants.CONST_STADIUM_LIBRARY_ID) {
			mViewHolder.img.setImageResource(R.drawable.stadium_lib);
		} else {
			// The stored image path is appended to SERVICE_URL as is, with no thumbnail rewriting.
			bitmap.display(mViewHolder.img,
					Constants.SERVICE_URL + list.get(position).getCatalogImg(), bitmapConfig);
		}
		mViewHolder.text.setText(list.get(position).getCatalogName());
		// TF_SIMHEI is assigned in MeiYuGuanApplication.onCreate, so it is set before any adapter
		// runs.
		mViewHolder.text.setTypeface(Constants.TF_SIMHEI);
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.item_img)
		ImageView img;
		@ViewInject(R.id.item_text)
		TextView text;
	}
}
