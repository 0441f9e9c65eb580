/*
 * Fragment that adds only an empty init() on top of BaseFragment.
 */
package com.zalbera.meiyuguanhd.fragment;

import com.zalbera.meiyuguanhd.base.BaseFragment;

/**
 * 弹出菜单
 */
public class PopUpMenuFragment extends BaseFragment {

	@Override
	public void init() {
	}

}
