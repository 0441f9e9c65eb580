package com.zalbera.meiyuguanhd.service;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.util.LogUtils;
import com.zalbera.meiyuguanhd.bean.AuthorVO;
import com.zalbera.meiyuguanhd.bean.CatalogVO;
import com.zalbera.meiyuguanhd.bean.KnowledgeVO;
import com.zalbera.meiyuguanhd.bean.PromotionVO;
import com.zalbera.meiyuguanhd.bean.ResourceVO;
import com.zalbera.meiyuguanhd.common.Constants;

import java.util.ArrayList;

/**
 * Turns the server's replies into beans and hands them to the handler that was set last. A list
 * reply is {"total": n, "list": [...]}; a one-item reply is the bean itself.
 */
public class JsonParseService {

	private static final JsonParseService instance = new JsonParseService();

	private Handler handler;

	public static JsonParseService getInstance() {
		return instance;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Sends the reply of url to target as code: obj is the bean, or an ArrayList of beans with
	 * arg1 the server's total. A missing or unreadable reply sends Constants.HTTP_FAILURE.
	 */
	public void parse(Handler target, String url, int code, String json) {
		if (target == null) {
			return;
		}
		Message msg = target.obtainMessage(Constants.HTTP_FAILURE);
		try {
			if (json != null) {
				if (url.equals(Constants.INTERFACE_CATALOG) || url.equals(Constants.INTERFACE_RESOURCE)) {
					msg.obj = JSON.parseObject(json, beanType(url));
				} else {
					JSONObject page = JSON.parseObject(json);
					msg.obj = new ArrayList<Object>(page.getJSONArray("list").toJavaList(beanType(url)));
					msg.arg1 = page.getIntValue("total");
				}
				msg.what = code;
			}
		} catch (RuntimeException e) {
			LogUtils.v("unreadable reply of " + url + ": " + e);
		}
		target.sendMessage(msg);
	}

	private static Class<?> beanType(String url) {
		if (url.equals(Constants.INTERFACE_CATALOG) || url.equals(Constants.INTERFACE_CATALOG_LIST)) {
			return CatalogVO.class;
		} else if (url.equals(Constants.INTERFACE_ARTIST)) {
			return AuthorVO.class;
		} else if (url.equals(Constants.INTERFACE_KNOWLEDGE_LIST)) {
			return KnowledgeVO.class;
		} else if (url.equals(Constants.INTERFACE_PROMOTION_LIST)) {
			return PromotionVO.class;
		} else if (url.equals(Constants.INTERFACE_SEARCH_HOTKEY)) {
			return String.class;
		}
		return ResourceVO.class;
	}
}
