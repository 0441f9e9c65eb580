/*
 * A single shared audio player for one resource's list of files, built on the Vitamio media
 * player. Callers set an activity, a source and an index, then call play() or prepare(); these
 * post messages to mHandler, which loads the decoder once, creates the player and prepares the
 * chosen URL on a worker thread. When preparation finishes, playback starts and listeners get the
 * state and duration. A one-second timer reports the position while playing, and a finished file
 * moves on to the next index. The handler's dialog messages show and hide a wait dialog around
 * each start.
 */
package com.zalbera.meiyuguanhd.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.bean.ResourceVO;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.utiles.Util;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class PlayService {
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * Created lazily by initPlayer() and set back to null by destroyPlayer() or after a failed
	 * prepare; most methods treat null as "not started yet".
	 */
	private MediaPlayer mRealPlayer;
	/**
	 * URL of the current or last started file; playUrl() compares against it to decide between
	 * resuming and starting over.
	 */
	private String mCurPlayUrl = null;
	private OnPlayStateChange mListener;
	private Timer mTimer = new Timer();
	private ProgressTimerTask mTimerTask;
	private boolean isLocal = false;
	private int curPlayIndex;
	ResourceVO mPlaySource;
	private Activity mActivity;
	public static int PLAY_STATE_PLAYING =0;
	public static int PLAY_STATE_PAUSED =1;
	public static int PLAY_STATE_STOPPED =2;
	/**
	 * Keeps the progress task from being scheduled twice on one Timer; destroyPlayer() clears it
	 * so the next initPlayer() schedules a fresh task.
	 */
	private boolean isTimerScheduled = false;
	private OnPlayCompleteListener mPlayCompleteListener;
	private OnPlayResourceChange mResourceChangeListener;
	
	public int getCurPlayIndex(){
		return curPlayIndex;
	}
	public void setLocalPlay(boolean isLocal){
		this.isLocal = isLocal;
	}
	public void setContext(Activity ctx) {
		this.mActivity = ctx;
	}
	/**
	 * The holder class is loaded on the first call, so the instance, and with it mHandler, is
	 * created then, on the calling thread's looper.
	 */
	public static final PlayService getInstance() {
		return PlayerServiceHolder.mInstance;
	}
	
	private static class PlayerServiceHolder {
		private static PlayService mInstance = new PlayService();
	}
	
	public void setStateListener(OnPlayStateChange listener) {
		if (listener != null) {
			this.mListener = listener;
		}
	}
	public void setPlayCompleteListener(OnPlayCompleteListener lis) {
		this.mPlayCompleteListener = lis;
	}
	public void setResourceChangeListener(OnPlayResourceChange lis) {
		this.mResourceChangeListener = lis;
	}
	/**
	 * The change listener fires only for a first source or one whose id differs; the same id just
	 * replaces the stored object silently.
	 */
	public void setPlaySource(ResourceVO source) {
		if (source != null ) {
			if (this.mPlaySource == null || source.getResourceId() != this.mPlaySource.getResourceId()) {
				if (this.mResourceChangeListener != null) {
					mResourceChangeListener.onChange(source);
				}
			}
			this.mPlaySource = source;
		}
	}
	public ResourceVO getPlayResource() {
		return this.mPlaySource;
	}
	public void setPlayIndex(int index) {
		if (index >= 0) {
			this.curPlayIndex = index;
		}
	}
	/**
	 * Requires setContext() first, since the player and the volume stream both use mActivity. If
	 * creation throws, it returns before scheduling the timer.
	 */
	private void initPlayer() {
		if (mRealPlayer == null) {
			/* Create a new media player and set the listeners */
			try {
				mRealPlayer = new MediaPlayer(mActivity);
				mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				mRealPlayer.setOnBufferingUpdateListener(onBufferUpdate);
				mRealPlayer.setOnErrorListener(onPlayError);
				mRealPlayer.setOnCompletionListener(onPlayComplete);
			} catch (Exception e) {
				Log.e("PlayService", "Exception " + e.getMessage());
				return;
			}
			if(!this.isTimerScheduled){
				// destroyPlayer() cancels and drops both objects; a cancelled Timer or TimerTask
				// cannot be scheduled again, so new ones are built here.
				if (mTimer == null) {
					mTimer = new Timer();
				}
				if (mTimerTask == null) {
					mTimerTask = new ProgressTimerTask();
				}
				mTimer.schedule(mTimerTask, 0, 1000);
				isTimerScheduled = !isTimerScheduled;
			}
		}

	}
	public void seekToProgress(int progress) {
		// Only positions above 0 are passed on, so a request for 0 or less does nothing.
		if (mRealPlayer != null && progress > 0) {
			this.mRealPlayer.seekTo(progress);
		}
	}
	class ProgressTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's thread every 1000 ms and reports only while playing, so a paused
			// player sends no updates.
			if (mRealPlayer != null && mRealPlayer.isPlaying()) {
				if (mListener != null) {
					mListener.onChange((int) mRealPlayer.getCurrentPosition());
				}
			}
		}
	}
	MediaPlayer.OnBufferingUpdateListener onBufferUpdate = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {

		}
	};
	MediaPlayer.OnPreparedListener onPlayerPrepare = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// Time since the last preparePlay() or startPlay() set mStartTime, logged as raw and
			// formatted.
			long elapsedTime = System.currentTimeMillis() - mStartTime;
			String diff = Util.getTimestrFromMilliseconds((int)elapsedTime);
			Log.i(TAG, "On Preare called, escaped time=" + elapsedTime+"="+diff);
			mp.start();
			if (mListener != null) {
				mListener.onStateChange(PLAY_STATE_PLAYING);
				mListener.onStart((int)mp.getDuration());
			}

		}
	};
	MediaPlayer.OnCompletionListener onPlayComplete = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			Log.i(TAG, "Play complete, play next episode!");
			// playNext() runs first, so the listener receives the already advanced index:
			// finishing index 1 of 3 reports 2, finishing the last reports 0.
			playNext();
			if (mPlayCompleteListener != null) {
				mPlayCompleteListener.onPlayComplete(mPlaySource, curPlayIndex);
			}
		}
	};
	MediaPlayer.OnErrorListener onPlayError = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.e(TAG, "OnError what=" + what + ", extra=" + extra);
			return false;
		}
	};
	
	private final int MSG_SHOW_PROGRESS = 0;
	private final int MSG_HIDE_PROGRESS = 1;
	private final int MSG_START_PLAY = 2;
	private final int MSG_INIT_DECODER = 3;
	private final int MSG_INIT_PLAY = 4;
	private final int MSG_PREPARE_PLAY = 5;
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages run on the handler's looper; loading the decoder and starting playback are
			// pushed onto new threads.
			switch (msg.what) {
			case MSG_SHOW_PROGRESS:
				if (mActivity != null && !mActivity.isFinishing()) {
					showDialog(mActivity);
				}
				break;
			case MSG_HIDE_PROGRESS:
				hideDialog();
				break;
			case MSG_START_PLAY:
				new Thread() {
					public void run() {
						startPlay(mCurPlayUrl);
					};
				}.start();
				break;
			case MSG_INIT_DECODER:
				final Object url = msg.obj;
				new Thread(){
					public void run() {
						// Once the decoder is loaded, MSG_INIT_PLAY goes on with what asked for it:
						// prepare() with its URL, or play().
						Vitamio.initialize(mActivity, R.raw.libarm);
						isInitDecoder =true;
						mHandler.obtainMessage(MSG_INIT_PLAY, url).sendToTarget();
					};
				}.start();
				break;
			case MSG_INIT_PLAY:
				if (msg.obj != null) {
					prepare((String) msg.obj);
				} else {
					play();
				}
				break;
			case MSG_PREPARE_PLAY:
				// Uses mCurPlayUrl, which prepare() set just before posting this message.
				preparePlay(mCurPlayUrl);
			default:
				break;
			}
		}
	};
	protected Dialog waitDialog;
	private boolean isInitDecoder=false;
	
	public void showDialog(Context context) {
		// Built once with the first context given; later calls show that same dialog again.
		if (waitDialog == null) {
			waitDialog = new Dialog(context, R.style.waiting_dialog);
			waitDialog.setContentView(R.layout.progress_wait_view);
			waitDialog.getWindow().setBackgroundDrawableResource(R.color.color_transparent);
			waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			waitDialog.setCanceledOnTouchOutside(false);
		}
		if (waitDialog != null)
			waitDialog.show();
	}
	
	public void hideDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
	}
	
	private void preparePlay(String sourceUri) {
		try {
			// Unlike startPlay(), no prepared listener is set here, so what happens after
			// preparation depends on any listener set earlier.
			mStartTime = System.currentTimeMillis();
			mRealPlayer.reset();
			mRealPlayer.setDataSource(sourceUri);
			mRealPlayer.prepareAsync();
		} catch (IllegalStateException e) {
			// Release the failed player and build a fresh one. The progress dialog is still hidden,
			// so the screen does not wait for a prepare that will never finish.
			mRealPlayer.release();
			mRealPlayer = null;
			e.printStackTrace();
			this.initPlayer();
			mHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
		} catch (IOException e) {
			mRealPlayer.release();
			mRealPlayer = null;
			e.printStackTrace();
			this.initPlayer();
			mHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
		} catch (Exception e) {
			if (mRealPlayer != null) {
				mRealPlayer.release();
			}
			mRealPlayer = null;
			e.printStackTrace();
			this.initPlayer();
			mHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
		}
	}
	/**
	 * Synchronized because each MSG_START_PLAY runs on its own thread; back-to-back starts take
	 * turns resetting the player instead of interleaving.
	 */
	private synchronized void startPlay(String sourceUri) {
		// Wraps the shared prepared listener so the wait dialog is hidden only once preparation
		// has succeeded.
		MediaPlayer.OnPreparedListener onPlayerPrepareListener = new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				onPlayerPrepare.onPrepared(mp);
				mHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
			}
		};
		try {
			mStartTime = System.currentTimeMillis();
			mRealPlayer.reset();
			mRealPlayer.setDataSource(sourceUri);
			mRealPlayer.setOnPreparedListener(onPlayerPrepareListener);
			mRealPlayer.prepareAsync();
		} catch (IllegalStateException e) {
			mRealPlayer.release();
			mRealPlayer = null;
			e.printStackTrace();
			this.initPlayer();
			mHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
		} catch (Exception e) {
			if (mRealPlayer != null) {
				mRealPlayer.release();
			}
			mRealPlayer = null;
			e.printStackTrace();
			this.initPlayer();
			mHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
		}
	}
	private void playUrl(String sourceUrl) {
		if (!TextUtils.isEmpty(sourceUrl)) {
			/**
			 * 同一地址且未在播放时恢复播放，否则切换到新地址播放
			 */
			if (TextUtils.equals(mCurPlayUrl, sourceUrl)) {
				if (mRealPlayer != null && !this.mRealPlayer.isPlaying()) {
					this.switchPlayState();
				}
			} else {
				mCurPlayUrl = sourceUrl;
				// Runs startPlay() off the handler's thread because reset and setDataSource can
				// block.
				mHandler.sendEmptyMessage(MSG_START_PLAY);
			}
		}
	}
	public void stop() {
		if (mRealPlayer != null) {
			mRealPlayer.stop();
		}
		// A stopped player must be prepared again, so the next play sets its source again.
		mCurPlayUrl = null;
	}
	/**
	 * After this the next play() goes through initPlayer() again, which rebuilds the player and
	 * restarts the progress timer.
	 */
	public void destroyPlayer() {
		Log.e(TAG, "Call destroyPlayer");
		if (this.mRealPlayer != null) {
			this.mRealPlayer.stop();
			this.mRealPlayer.release();
			this.mRealPlayer = null;
		}
		// The next player starts idle, so the next play must set its source again.
		this.mCurPlayUrl = null;
		
		// 清理定时器
		if (this.mTimer != null) {
			this.mTimer.cancel();
			this.mTimer.purge();
			this.mTimer = null;
		}
		if (this.mTimerTask != null) {
			this.mTimerTask.cancel();
			this.mTimerTask = null;
		}
		this.isTimerScheduled = false;
	}
	/**
	 * The first call only posts MSG_INIT_DECODER with the URL; once the decoder is loaded,
	 * MSG_INIT_PLAY calls back here and the second pass prepares it.
	 */
	public void prepare(String url) {
		if (this.mPlaySource != null) {
			if(!this.isInitDecoder){
				mHandler.obtainMessage(MSG_INIT_DECODER, url).sendToTarget();
			}else{
				if (mRealPlayer == null) {
					this.initPlayer();
				}
				mCurPlayUrl = url;
				mHandler.sendEmptyMessage(MSG_PREPARE_PLAY);
			}
		}
	}
	/**
	 * Like prepare(), the first call loads the decoder and comes back through MSG_INIT_PLAY with
	 * no URL. The index check means an index past the list's end plays nothing.
	 */
	public void play() {
		if (this.mPlaySource != null) {
			if(!this.isInitDecoder){
				mHandler.sendEmptyMessage(MSG_INIT_DECODER);
			}else{
				if (mRealPlayer == null) {
					this.initPlayer();
				}
				if (this.curPlayIndex >= 0 && this.curPlayIndex < mPlaySource.getResourceFileList().size()) {
					this.playIndex(this.curPlayIndex);
				}
			}
			
			
		}
	}
	public void pause() {
		if (mRealPlayer != null && this.mRealPlayer.isPlaying()) {
			this.mRealPlayer.pause();
			if (mListener != null) {
				mListener.onStateChange(PLAY_STATE_PAUSED);
			}
		}
	}
	public void resume(){
		if(mRealPlayer!=null && !mRealPlayer.isPlaying()){
			this.mRealPlayer.start();
			if (mListener != null) {
				mListener.onStateChange(PLAY_STATE_PLAYING);
			}
		}
	}
	/**
	 * A missing player means playback never began, so it takes the full play() path; otherwise it
	 * toggles pause and start and reports the matching state.
	 */
	public void switchPlayState() {
		// 如果播放器状态为停止（播放前），开始播放
		if (mRealPlayer == null) {
			this.play();
		} else if (this.mRealPlayer.isPlaying()) {
			this.mRealPlayer.pause();
			if (mListener != null) {
				mListener.onStateChange(PLAY_STATE_PAUSED);
			}
		} else {
			this.mRealPlayer.start();
			if (mListener != null) {
				mListener.onStateChange(PLAY_STATE_PLAYING);
			}
		}

	}
	
	/**
	 * Needs a play source set; at index 0 it does nothing rather than wrapping.
	 */
	public void playPrevious() {
		if (mPlaySource.getResourceFileList() != null && mPlaySource.getResourceFileList().size() > 0) {
			if (this.curPlayIndex > 0) {
				this.curPlayIndex--;
				playIndex(this.curPlayIndex);
			}
		}
	}
	/**
	 * Wraps at the end: with 3 files, index 2 advances to 0 and index 0 to 1.
	 */
	public void playNext() {
		if (mPlaySource.getResourceFileList() != null && mPlaySource.getResourceFileList().size() > 0) {
			if (this.curPlayIndex < mPlaySource.getResourceFileList().size() - 1) {
				this.curPlayIndex++;
				playIndex(curPlayIndex);
			} else {
				curPlayIndex = 0;
				playIndex(curPlayIndex);
			}
		}
	}
	private void playIndex(int index) {
		Log.d(TAG, "Play Index=" + index);
		// The file's audio path is appended to the service base URL, so it must be relative to
		// that base.
		playUrl(Constants.SERVICE_URL + mPlaySource.getResourceFileList().get(index).getAudioUrl());
	}
	long mStartTime = 0;
}
