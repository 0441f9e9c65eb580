/*
 * Lists knowledge entries by name. The ListView is built in code rather than inflated; init sends
 * id as catalogId to Constants.INTERFACE_KNOWLEDGE_LIST with this class's own reply code, and the
 * reply stores knowledgeList and sets an ArrayAdapter of the entries' names. A tapped row shows
 * that entry's name and description in an AlertDialog whose OK button only closes it.
 */
package com.zalbera.meiyuguanhd.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.base.BaseFragment;
import com.zalbera.meiyuguanhd.bean.KnowledgeVO;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.service.JsonParseService;
import com.zalbera.meiyuguanhd.service.JsonRequestService;

import java.util.ArrayList;

/**
 * 美术知识库: the knowledge entries of catalogue id (all of them for CONST_STADIUM_LIBRARY_ID); an
 * entry shows its description in a dialog.
 */
public class StadiumLibraryFragment extends BaseFragment {

	/** Message.what of the knowledge list reply. */
	private static final int PARSE_KNOWLEDGE_LIST = 16;

	/**
	 * Created in onCreateView and returned as the whole view, so nothing is injected.
	 */
	private ListView knowledgeListView;

	private ArrayList<KnowledgeVO> knowledgeList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		knowledgeListView = new ListView(appContext);
		knowledgeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				KnowledgeVO knowledge = knowledgeList.get(position);
				new AlertDialog.Builder(appContext).setTitle(knowledge.getKnowledgeName())
						.setMessage(knowledge.getKnowledgeDesc()).setPositiveButton(android.R.string.ok, null).show();
			}
		});
		return knowledgeListView;
	}

	@Override
	public void init() {
		JsonParseService.getInstance().setHandler(handler);
		showDialog();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("catalogId", id + "");
		// PARSE_KNOWLEDGE_LIST is passed as the reply code, so the parsed list arrives with that
		// what.
		JsonRequestService.commonHttpRequest(appContext, params, Constants.INTERFACE_KNOWLEDGE_LIST, PARSE_KNOWLEDGE_LIST);
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideDialog();
			switch (msg.what) {
			case PARSE_KNOWLEDGE_LIST:
				knowledgeList = (ArrayList<KnowledgeVO>) msg.obj;
				ArrayList<String> names = new ArrayList<String>();
				// Names follow knowledgeList's order, so a row position indexes knowledgeList
				// directly.
				for (KnowledgeVO knowledge : knowledgeList) {
					names.add(knowledge.getKnowledgeName());
				}
				// A fresh adapter each reply, over a names list rebuilt each time.
				knowledgeListView.setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, names));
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
