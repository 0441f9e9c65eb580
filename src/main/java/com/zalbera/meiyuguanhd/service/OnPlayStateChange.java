package com.zalbera.meiyuguanhd.service;

/**
 * PlayService reports the player's state, the duration when playing starts and the position
 * every second.
 */
public interface OnPlayStateChange {

	void onStateChange(int state);

	void onStart(int duration);

	void onChange(int current);
}
