/*
 * Settings screen whose one action, the clear-cache button, deletes the entries directly under
 * Constants.CACHE_PATH, clears the image cache of BitmapHelp's BitmapUtils and then shows a toast;
 * init has nothing to load.
 */
package com.zalbera.meiyuguanhd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.base.BaseFragment;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.utiles.BitmapHelp;

import java.io.File;

/**
 * 设置: clears the app's cache (the saved lists under Constants.CACHE_PATH and the image cache).
 */
public class SettingsFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settings_layout, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void init() {
	}

	@OnClick(R.id.clear_cache)
	public void clearCache(View v) {
		File[] files = new File(Constants.CACHE_PATH).listFiles();
		// listFiles returns null when the path is missing or not a directory, so nothing is
		// deleted then.
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		BitmapHelp.getBitmapUtils(appContext).clearCache();
		showToast("缓存已清除");
	}
}
