/*
 * Shows the about text in one TextView. onCreateView inflates the layout and injects desc, init
 * fills it from a string resource, and onStart applies the shared TF_SIMHEI typeface.
 */
package com.zalbera.meiyuguanhd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.base.BaseFragment;
import com.zalbera.meiyuguanhd.common.Constants;

public class AboutFragment extends BaseFragment {
	
	@ViewInject(R.id.desc)
	TextView desc;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.about_fragment, null);
		// desc stays null until this injection assigns it from the inflated view, so init and
		// onStart depend on it having run.
		ViewUtils.inject(this, v);
		
		return v;
	}
	
	@Override
	public void init() {
		desc.setText(getString(R.string.about));
	}
	
	@Override
	public void onStart() {
		super.onStart();
		desc.setTypeface(Constants.TF_SIMHEI);
	}

}
