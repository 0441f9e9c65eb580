package com.zalbera.meiyuguanhd.service;

import com.zalbera.meiyuguanhd.bean.ResourceVO;

/**
 * PlayService reports that a file of the source has been played to its end.
 */
public interface OnPlayCompleteListener {

	void onPlayComplete(ResourceVO resource, int index);
}
