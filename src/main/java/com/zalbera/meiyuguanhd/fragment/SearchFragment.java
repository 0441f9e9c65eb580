/*
 * Search screen with two grids. init fetches the hot keywords only while that list is empty; a
 * tapped keyword, or the trimmed text of the box when the search button is pressed, is sent as
 * keyword for page 1 of 20 results. Both requests go through request(), which sets this handler on
 * JsonParseService and shows the dialog; the handler hides it and refills whichever list the
 * reply's code names. A tapped result opens the resource detail with its name as title and its id
 * as argument.
 */
package com.zalbera.meiyuguanhd.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.activity.MainActivity;
import com.zalbera.meiyuguanhd.adapter.SearchResultAdapter;
import com.zalbera.meiyuguanhd.base.BaseFragment;
import com.zalbera.meiyuguanhd.bean.ResourceVO;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.service.JsonParseService;
import com.zalbera.meiyuguanhd.service.JsonRequestService;
import com.zalbera.meiyuguanhd.view.ViewIndex;

import java.util.ArrayList;

/**
 * Search: the server's hot keywords, a keyword box, and the works found; one opens 11. The lists
 * are fields, so back from 11 shows the same results.
 */
public class SearchFragment extends BaseFragment {

	@ViewInject(R.id.search_edit)
	private EditText searchEdit;
	@ViewInject(R.id.hotkey_gridview)
	private GridView hotKeyGridView;
	@ViewInject(R.id.result_gridview)
	private GridView resultGridView;

	/**
	 * Both lists are held by their adapters, so replies clear and refill them in place.
	 */
	private ArrayList<String> hotKeys = new ArrayList<String>();
	private ArrayList<ResourceVO> results = new ArrayList<ResourceVO>();
	private ArrayAdapter<String> hotKeyAdapter;
	private SearchResultAdapter resultAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_layout, container, false);
		ViewUtils.inject(this, view);
		hotKeyAdapter = new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, hotKeys);
		hotKeyGridView.setAdapter(hotKeyAdapter);
		hotKeyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The box shows the tapped keyword, so a later press of the search button repeats
				// the same search.
				searchEdit.setText(hotKeys.get(position));
				search(hotKeys.get(position));
			}
		});
		resultAdapter = new SearchResultAdapter(appContext, results);
		resultGridView.setAdapter(resultAdapter);
		resultGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_RESOURCE_DETAIL), results.get(position).getResourceName(), results.get(position).getResourceId());
			}
		});
		return view;
	}

	@Override
	public void init() {
		// A failed first fetch leaves the list empty, so the next init tries again.
		if (hotKeys.isEmpty()) {
			request(null, Constants.INTERFACE_SEARCH_HOTKEY, Constants.PARSE_SEARCH_HOTKEY);
		}
	}

	@OnClick(R.id.search_btn)
	public void onSearch(View v) {
		search(searchEdit.getText().toString().trim());
	}

	private void search(String keyword) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("keyword", keyword);
		// Only the first 20 results are asked for; no further page is requested.
		params.addQueryStringParameter("cpage", "1");
		params.addQueryStringParameter("pageSize", "20");
		request(params, Constants.INTERFACE_SEARCH_LIST, Constants.PARSE_SEARCH_RESULT);
	}

	/**
	 * Shared by both requests: the handler is set before the call so the reply reaches this
	 * screen.
	 */
	private void request(RequestParams params, String url, int code) {
		JsonParseService.getInstance().setHandler(handler);
		showDialog();
		JsonRequestService.commonHttpRequest(appContext, params, url, code);
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideDialog();
			switch (msg.what) {
			case Constants.HTTP_FAILURE:
				Toast.makeText(appContext, R.string.http_fail, Toast.LENGTH_SHORT).show();
				break;
			case Constants.PARSE_SEARCH_HOTKEY:
				hotKeys.clear();
				hotKeys.addAll((ArrayList<String>) msg.obj);
				hotKeyAdapter.notifyDataSetChanged();
				break;
			case Constants.PARSE_SEARCH_RESULT:
				results.clear();
				results.addAll((ArrayList<ResourceVO>) msg.obj);
				resultAdapter.notifyDataSetChanged();
				// An empty reply still clears the previous results before the toast.
				if (results.isEmpty()) {
					Toast.makeText(appContext, "无数据", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
}
