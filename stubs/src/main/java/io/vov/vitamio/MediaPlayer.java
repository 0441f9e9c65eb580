/* Stand-in for a native media library's MediaPlayer, written for this project from its callers: hands everything on to android.media.MediaPlayer. */
package io.vov.vitamio;

import android.content.Context;

import java.io.IOException;

/**
 * Wraps one android.media.MediaPlayer and forwards each call to it, so playback comes from
 * Android's own player, not the library's native one. Each listener is rewrapped so its callback
 * gets this wrapper rather than the inner player.
 */
public class MediaPlayer {
	private final android.media.MediaPlayer p = new android.media.MediaPlayer();

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public MediaPlayer(Context context) {
	}

	public void reset() {
		p.reset();
	}

	public void setDataSource(String path) throws IOException {
		p.setDataSource(path);
	}

	public void prepareAsync() {
		p.prepareAsync();
	}

	public void start() {
		p.start();
	}

	public void pause() {
		p.pause();
	}

	public void stop() {
		p.stop();
	}

	public void release() {
		p.release();
	}

	public boolean isPlaying() {
		return p.isPlaying();
	}

	public long getCurrentPosition() {
		return p.getCurrentPosition();
	}

	public long getDuration() {
		return p.getDuration();
	}

	public void seekTo(long ms) {
		p.seekTo((int) ms);
	}

	public void setOnBufferingUpdateListener(final OnBufferingUpdateListener l) {
		p.setOnBufferingUpdateListener(l == null ? null : (mp, percent) -> l.onBufferingUpdate(this, percent));
	}

	public void setOnPreparedListener(final OnPreparedListener l) {
		p.setOnPreparedListener(l == null ? null : mp -> l.onPrepared(this));
	}

	public void setOnCompletionListener(final OnCompletionListener l) {
		p.setOnCompletionListener(l == null ? null : mp -> l.onCompletion(this));
	}

	public void setOnErrorListener(final OnErrorListener l) {
		p.setOnErrorListener(l == null ? null : (mp, what, extra) -> l.onError(this, what, extra));
	}
}
