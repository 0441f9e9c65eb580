/*
 * Sets up process-wide state once at application start. It stores the device id and two asset
 * fonts in Constants fields that adapters and fragments read later. It also initializes the
 * TestinAgent and MobclickAgent SDKs.
 */
package com.zalbera.meiyuguanhd.base;

import android.app.Application;
import android.graphics.Typeface;

import com.lidroid.xutils.util.LogUtils;
import com.testin.agent.TestinAgent;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.utiles.Util;
import com.umeng.analytics.MobclickAgent;

public class MeiYuGuanApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.v(">>>>>>> MeiYuGuanApplication onCreate >>>");
		Constants.DEVICE_ID = Util.getDeviceId(getApplicationContext());
		Constants.TF_SIMFANG = Typeface.createFromAsset(getAssets(), "fonts/simfang.ttf");
		Constants.TF_SIMHEI = Typeface.createFromAsset(getAssets(), "fonts/simhei.ttf");
		TestinAgent.init(this, "YOUR_TESTIN_APP_KEY", "your channel ID");
		// Turns off MobclickAgent's automatic per-activity duration tracking.
		MobclickAgent.openActivityDurationTrack(false);
	}
}
