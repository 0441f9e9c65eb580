/*
 * Shows the sub-catalogues of a hall. init sends id as parentId to
 * Constants.INTERFACE_CATALOG_LIST; the reply replaces catalogList and gets a fresh
 * CatalogListAdapter. A tapped cell opens the video list when its type is "video" and the image
 * list otherwise, passing the catalogue's id, and the timeline button opens the timeline screen
 * with id in a Bundle under "catalogId".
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.activity.MainActivity;
import com.zalbera.meiyuguanhd.adapter.CatalogListAdapter;
import com.zalbera.meiyuguanhd.base.BaseFragment;
import com.zalbera.meiyuguanhd.bean.CatalogVO;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.service.JsonParseService;
import com.zalbera.meiyuguanhd.service.JsonRequestService;
import com.zalbera.meiyuguanhd.view.ViewIndex;

import java.util.ArrayList;

/**
 * 陈列, a hall: the sub-catalogues of catalogue id in a grid, and a button to the hall's timeline.
 */
public class StadiumCatalogFragment extends BaseFragment {

	@ViewInject(R.id.hall_gridview)
	private GridView hallGridView;

	/**
	 * Null until the first reply; each reply replaces it together with the adapter.
	 */
	private ArrayList<CatalogVO> catalogList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.stadium_catalog_layout, container, false);
		ViewUtils.inject(this, view);
		hallGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CatalogVO catalog = catalogList.get(position);
				// A catalogue of videos opens the video list, any other the image list.
				int screen = "video".equals(catalog.getCatalogType()) ? ViewIndex.VIEW_CATALOG_VIDEO : ViewIndex.VIEW_STADIUM_RESOURCE;
				// The catalogue id is the only argument the next screen receives.
				MainActivity.changeView(ViewIndex.getView(screen), catalog.getCatalogName(), catalog.getCatalogId());
			}
		});
		return view;
	}

	@OnClick(R.id.timeline_btn)
	public void showTimeline(View v) {
		Bundle args = new Bundle();
		args.putInt("catalogId", id);
		// The title extends this screen's own: a title "X" gives "X时间轴".
		MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_RESOURCE_BROWSE_TIMELINE), arguments.getString("title") + "时间轴", args);
	}

	@Override
	public void init() {
		// Set before the request so the catalogue list reply comes back to this handler.
		JsonParseService.getInstance().setHandler(handler);
		showDialog();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("parentId", id + "");
		JsonRequestService.commonHttpRequest(appContext, params, Constants.INTERFACE_CATALOG_LIST,
				Constants.PARSE_CATALOG_LIST);
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideDialog();
			switch (msg.what) {
			case Constants.PARSE_CATALOG_LIST:
				catalogList = (ArrayList<CatalogVO>) msg.obj;
				// A new adapter per reply, because the list reference itself changes.
				hallGridView.setAdapter(new CatalogListAdapter(appContext, catalogList, -1));
				break;
			case Constants.HTTP_FAILURE:
				// On failure the grid keeps whatever it showed before.
				Toast.makeText(appContext, R.string.http_fail, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
