package com.zalbera.meiyuguanhd.base;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's activities: reports each resume and pause to the analytics agent.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
