/*
 * Shows the top catalogues as a grid. init sends an empty parameter set to
 * Constants.INTERFACE_CATALOG_LIST; the reply list gets one extra CatalogVO, built here with only
 * the library id and name and appended last, and is handed to a new StadiumAdapter. A tapped cell
 * whose id equals Constants.CONST_STADIUM_LIBRARY_ID opens the library screen titled
 * Constants.TITLE_LIB; any other opens the hall screen with its own name and id.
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
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.activity.MainActivity;
import com.zalbera.meiyuguanhd.adapter.StadiumAdapter;
import com.zalbera.meiyuguanhd.base.BaseFragment;
import com.zalbera.meiyuguanhd.bean.CatalogVO;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.service.JsonParseService;
import com.zalbera.meiyuguanhd.service.JsonRequestService;
import com.zalbera.meiyuguanhd.view.ViewIndex;

import java.util.ArrayList;

/**
 * 场馆: the top catalogues in a grid, followed by one cell for the art library.
 */
public class StadiumNavigationFragment extends BaseFragment {

	@ViewInject(R.id.stadium_gridview)
	private GridView stadiumGridView;

	/**
	 * The reply's list plus the library cell; grid positions index it directly.
	 */
	private ArrayList<CatalogVO> catalogList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.stadium_navigation_layout, container, false);
		ViewUtils.inject(this, view);
		stadiumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CatalogVO catalog = catalogList.get(position);
				// The choice is by id alone, so any cell carrying the library id opens the
				// library.
				if (catalog.getCatalogId() == Constants.CONST_STADIUM_LIBRARY_ID) {
					MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_STADIUM_LIBRARY), Constants.TITLE_LIB, Constants.CONST_STADIUM_LIBRARY_ID);
				} else {
					MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_STADIUM_HUIHUA), catalog.getCatalogName(), catalog.getCatalogId());
				}
			}
		});
		return view;
	}

	@Override
	public void init() {
		JsonParseService.getInstance().setHandler(handler);
		showDialog();
		// No parentId: the server answers the top catalogues.
		JsonRequestService.commonHttpRequest(appContext, new RequestParams(), Constants.INTERFACE_CATALOG_LIST,
				Constants.PARSE_CATALOG_LIST);
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideDialog();
			switch (msg.what) {
			case Constants.PARSE_CATALOG_LIST:
				catalogList = (ArrayList<CatalogVO>) msg.obj;
				// Added to each reply's own list, so one library cell follows each fresh list; its
				// image, description and type stay null.
				CatalogVO library = new CatalogVO();
				library.setCatalogId(Constants.CONST_STADIUM_LIBRARY_ID);
				library.setCatalogName(Constants.CONST_STADIUM_LIBRARY_NAME);
				catalogList.add(library);
				// A new adapter per reply, since the list reference changes.
				stadiumGridView.setAdapter(new StadiumAdapter(appContext, catalogList, -1));
				break;
			case Constants.HTTP_FAILURE:
				Toast.makeText(appContext, R.string.http_fail, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
