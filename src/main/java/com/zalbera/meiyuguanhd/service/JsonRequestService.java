/*
 * Builds GET requests for the content server's endpoints, runs each on a new thread and hands the
 * reply text to JsonParseService.parse with a parse code chosen per endpoint. Each public getter
 * only pairs an interface url with its parse code and delegates to commonHttpRequest. That method
 * captures the current handler, appends the encoded query and passes null on any failure, so the
 * parser sends Constants.HTTP_FAILURE instead. requestHeadHttp stands apart: it reaches no handler
 * and only logs.
 */
package com.zalbera.meiyuguanhd.service;

import android.content.Context;
import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.utiles.Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Requests to the content server. Each request runs on its own thread; JsonParseService sends the
 * reply to the handler that was set when the request was made.
 */
public class JsonRequestService {

	/**
	 * A HEAD request to the server, made once at start; a failure is only logged.
	 */
	public static void requestHeadHttp(Context context, RequestParams params) {
		// Runs on its own thread so the caller never waits on the connection.
		new Thread() {
			@Override
			public void run() {
				try {
					// getResponseCode sends the request; the status only goes to the log.
					HttpURLConnection conn = (HttpURLConnection) new URL(Constants.SERVICE_URL).openConnection();
					conn.setRequestMethod("HEAD");
					LogUtils.v("HEAD " + Constants.SERVICE_URL + " " + conn.getResponseCode());
					conn.disconnect();
				} catch (IOException e) {
					LogUtils.v("HEAD " + Constants.SERVICE_URL + " failed: " + e);
				}
			}
		}.start();
	}

	public static void getHomeCompetitive(Context context, RequestParams params) {
		commonHttpRequest(context, params, Constants.INTERFACE_HOME_COMPETITIVE, Constants.PARSE_HOME_COMPETITIVE);
	}

	public static void getHomeArtist(Context context, RequestParams params) {
		commonHttpRequest(context, params, Constants.INTERFACE_ARTIST, Constants.PARSE_HOME_ARTIST);
	}

	public static void getHomeHotResources(Context context, RequestParams params) {
		commonHttpRequest(context, params, Constants.INTERFACE_HOME_HOT, Constants.PARSE_HOME_HOT);
	}

	public static void getAuthorRelateResources(Context context, RequestParams params) {
		commonHttpRequest(context, params, Constants.INTERFACE_AUTHOR_RELATE_RESOURCE_LIST, Constants.PARSE_RESOURCE_LIST);
	}

	public static void getCatalog(Context context, RequestParams params) {
		commonHttpRequest(context, params, Constants.INTERFACE_CATALOG, Constants.PARSE_CATALOG);
	}

	public static void getResourceDetail(Context context, RequestParams params) {
		commonHttpRequest(context, params, Constants.INTERFACE_RESOURCE, Constants.PARSE_RESOURCE);
	}

	public static void getResourceRelateResources(Context context, RequestParams params) {
		commonHttpRequest(context, params, Constants.INTERFACE_RESOURCE_RELATE_RESOURCE_LIST, Constants.PARSE_RESOURCE_LIST);
	}

	/**
	 * GETs url with the query of params; the reply reaches the current handler as code.
	 */
	public static void commonHttpRequest(Context context, RequestParams params, final String url, final int code) {
		// The handler is read now, on the caller's thread, and not inside run(), so a setHandler
		// call made before the reply arrives does not redirect this reply.
		final Handler handler = JsonParseService.getInstance().getHandler();
		// For example, params holding page=2 and size=12 give url?page=2&size=12, with the pairs
		// in the map's iteration order.
		final String fullUrl = url + query(params);
		new Thread() {
			@Override
			public void run() {
				// get returns null on any failure, and parse turns that into a
				// Constants.HTTP_FAILURE message; parse sends nothing if the captured handler was
				// null.
				JsonParseService.getInstance().parse(handler, url, code, get(fullUrl));
			}
		}.start();
	}

	/**
	 * Returns an empty string when params is null or has no query parameters, so the url goes out
	 * as it is; the first pair gets '?' and later ones '&', and only the values are URL-encoded.
	 */
	private static String query(RequestParams params) {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			try {
				for (Map.Entry<String, String> param : params.getQueryStringParams().entrySet()) {
					query.append(query.length() == 0 ? "?" : "&").append(param.getKey()).append('=')
							.append(URLEncoder.encode(param.getValue(), "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				// The JVM must support UTF-8, so this is not expected to be reached.
				throw new IllegalStateException(e);
			}
		}
		return query.toString();
	}

	/**
	 * The reply's text, or null when the request fails.
	 */
	private static String get(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 10 s to connect and 20 s to read; a timeout raises an IOException and ends in null
			// like any other failure.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200 gives null, so the parser reports failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtils.v(url + " answered " + conn.getResponseCode());
				return null;
			}
			// inputStreamToByte reads to the end and closes the stream, returning null on a read
			// error. The body is decoded as UTF-8 whatever charset the server declares.
			byte[] data = Util.inputStreamToByte(conn.getInputStream());
			return data == null ? null : new String(data, "UTF-8");
		} catch (IOException e) {
			LogUtils.v(url + " failed: " + e);
			return null;
		}
	}
}
