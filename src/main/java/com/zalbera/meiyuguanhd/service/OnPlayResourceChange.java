package com.zalbera.meiyuguanhd.service;

import com.zalbera.meiyuguanhd.bean.ResourceVO;

/**
 * PlayService reports a new play source.
 */
public interface OnPlayResourceChange {

	void onChange(ResourceVO resource);
}
