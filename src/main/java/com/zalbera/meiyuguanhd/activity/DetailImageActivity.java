/*
 * Shows one artwork image in a zoomable view, either from a path passed in the intent or from the
 * first file of a resource, with a collapsible text introduction, an audio play/pause toggle and a
 * download action. onCreate wires the shared PlayService, the image loader and a download-complete
 * receiver; the loader's callback shows a wait dialog during loading and, once the bitmap arrives,
 * sets the zoom levels from the bitmap and view sizes. The audio toggle and the download guard
 * keep their state in integer flags, and the static downloaded flag is cleared on every resume.
 * The receiver is registered in onCreate and released in onDestroy.
 */
package com.zalbera.meiyuguanhd.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.bean.ResourceFileVO;
import com.zalbera.meiyuguanhd.bean.ResourceVO;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.service.OnPlayResourceChange;
import com.zalbera.meiyuguanhd.service.OnPlayStateChange;
import com.zalbera.meiyuguanhd.service.PlayService;
import com.zalbera.meiyuguanhd.utiles.NetUtil;
import com.zalbera.meiyuguanhd.utiles.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import uk.co.senab.photoview.PhotoView;

/**
 * The player callbacks from OnPlayStateChange and OnPlayResourceChange are accepted but left
 * empty, so the trumpet icon follows audioFlag alone.
 */
public class DetailImageActivity extends Activity implements
		OnPlayStateChange, OnPlayResourceChange {
	@ViewInject(R.id.detail_img)
	private PhotoView zoomImg;
	@ViewInject(R.id.detail_image_name)
	private TextView imageName;
	@ViewInject(R.id.back_button)
	private ImageButton backButton;
	@ViewInject(R.id.trumpet_btn)
	private ImageView trumpetButton;
	@ViewInject(R.id.pop_audio_bt)
	LinearLayout audioButton;
	@ViewInject(R.id.detail_desc)
	private TextView desc;
	@ViewInject(R.id.pop_arrow_icon)
	private ImageView arrowIcon;
	@ViewInject(R.id.resource_detail_ll)
	private LinearLayout detailIntro;

	@ViewInject(R.id.resource_detail_tv)
	private TextView resourceIntroTv;

	private BitmapUtils bitmap;
	/**
	 * Shared by both display calls in onCreate, so the wait dialog and the zoom setup apply to
	 * local paths and resource images alike.
	 */
	public BitmapLoadCallBack<ImageView> bitmapLoadCallBack;
	private PlayService mPlayService;

	protected Dialog waitDialog;
	ResourceVO mResource;
	String audioUrl;
	ResourceFileVO mResourceFile;
	@ViewInject(R.id.dealview)
	View dealview;
	/**
	 * 1 means the introduction panel is collapsed, 0 expanded.
	 */
	int introFlag = 1;
	/**
	 * 1 while audio is playing, 0 otherwise; playAudio toggles it and onStop resets it.
	 */
	int audioFlag = 0;
	/**
	 * Static, so it is shared by every instance of this screen; onResume sets it back to false and
	 * the download receiver sets it to true.
	 */
	public static boolean downloaded = false;
	public static boolean downloadStartFlag = false;
 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Transparent);
		setContentView(R.layout.detail_image_layout);
		ViewUtils.inject(this);
		Util.applyFont(this, findViewById(R.id.detail_image_layout));
		desc.setTypeface(Constants.TF_SIMHEI);

		// The play service is a single shared instance, so this screen takes over its listeners
		// and context each time it is created.
		mPlayService = PlayService.getInstance();
		mPlayService.setStateListener(this);
		mPlayService.setContext(this);
		mPlayService.setResourceChangeListener(this);

		// The loader is built with a placeholder image that is used both while loading and on
		// failure, so zoomImg is never left empty.
		if (bitmap == null) {
			bitmap = new BitmapUtils(getApplicationContext());
			bitmap.configDiskCacheEnabled(true); // 启用硬盘缓存
			bitmap.configDefaultLoadingImage(R.drawable.default_detail_img);
			bitmap.configDefaultLoadFailedImage(R.drawable.default_detail_img);
		}
		bitmapLoadCallBack = new DefaultBitmapLoadCallBack<ImageView>() {

			@SuppressLint("ShowToast")
			@Override
			public void onLoadStarted(ImageView container, String uri,
					BitmapDisplayConfig config) {
				super.onLoadStarted(container, uri, config);
				showDialog();
			}

			@SuppressLint("ShowToast")
			@Override
			public void onLoadCompleted(final ImageView container,
					String uri, final Bitmap bitmap,
					BitmapDisplayConfig config, BitmapLoadFrom from) {
				super.onLoadCompleted(container, uri, bitmap, config, from);
				hideDialog();
				// The sizes are read here because the layout listener below runs later and needs
				// the final values.
				final int bitmapHeight = bitmap.getHeight();
				final int bitmapWidth = bitmap.getWidth();
				zoomImg.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {
								
								// The 300 ms delay lets the view settle, so the measured sizes are
								// read after the layout has finished.
								zoomImg.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										final int layoutHeight = zoomImg.getMeasuredHeight();
										final int layoutWidth = zoomImg.getMeasuredWidth();
										final float widthScale = layoutWidth / (float) bitmapWidth;
										final float heightScale = layoutHeight / (float) bitmapHeight;
										
										//定义一个实际的缩放
										float endScale = heightScale < widthScale ? heightScale : widthScale;
										float endY = bitmapHeight * endScale;
										float endX = bitmapWidth * endScale;
										
										//定义一个最好的伸缩尺度
										float xMaxScale = layoutWidth / endX;
										float yMaxScale = layoutHeight / endY;
										// The larger ratio between the view and the fitted image
										// is the zoom that fills the view; in the 1000x400 example
										// xMaxScale is 1000/400 = 2.5 and yMaxScale is 1, so
										// endMaxScale is 2.5.
										float endMaxScale = xMaxScale > yMaxScale ? xMaxScale : yMaxScale;
										// Above 1.5 the example gets mid 2.5 and max 5; a 1000x800
										// view with the same bitmap gives 1.25, so it takes the
										// other branch with mid 1.875 and max 3.75.
										if(endMaxScale > 1.5){
											zoomImg.setMaxScale(endMaxScale * 2);
											zoomImg.setMidScale(endMaxScale);
										}else {
											zoomImg.setMaxScale(endMaxScale * 3);
											zoomImg.setMidScale(endMaxScale * 1.5f);
										}
									}
								},300);
							}
						});
			}

		};
		String imgpath = getIntent().getStringExtra("imgpath");
		// A local image path takes priority: its last path segment becomes the title, so
		// "/a/b.jpg" shows "b.jpg", and a path without a slash shows whole. The intro and audio
		// area is hidden on this branch.
		if (!TextUtils.isEmpty(imgpath)) {
			imageName.setText(imgpath.substring(imgpath.lastIndexOf("/") + 1));
			dealview.setVisibility(View.GONE);
			bitmap.display(zoomImg, imgpath, bitmapLoadCallBack);

		} else {
			mResource = (ResourceVO) getIntent().getSerializableExtra(
					"serializeArg");
			if (mResource != null) {
				dealview.setVisibility(View.VISIBLE);
				imageName.setText(mResource.getResourceName());
				if (!TextUtils.isEmpty(mResource.getResourceDesc())) {
					// The four non-breaking spaces indent the first line once the HTML is
					// rendered.
					resourceIntroTv.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;"+mResource.getResourceDesc()));	
				}				
				// Only the first file of the resource is used, both for the image and for the
				// audio.
				if (mResource.getResourceFileList() != null &&  mResource.getResourceFileList().size() != 0) {	
					mResourceFile = mResource.getResourceFileList().get(0);
					audioUrl = mResourceFile.getAudioUrl();
					if ( audioUrl == null) {
						audioButton.setVisibility(View.GONE);
					}else {
						audioButton.setVisibility(View.VISIBLE);
					}
					
					bitmap.display(zoomImg, Constants.SERVICE_URL + mResourceFile.getFileUrl(),
							bitmapLoadCallBack);
					// The player gets the resource and index 0 here, so playAudio only has to call
					// play or pause.
					mPlayService.setPlaySource(mResource);
					playIndex = 0;

					mPlayService.setPlayIndex(playIndex);
				}

			}
		}
		// The receiver is kept in a field so that onDestroy can unregister the same instance.
		completeReceiver = new CompleteReceiver();

		/** register download success broadcast **/
		registerReceiver(completeReceiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));

	}

	/* 作品介绍部分 */
	@OnClick(R.id.detail_arrow_layout)
	public void showDetailIntro(View view) {
		if (mResource != null && !TextUtils.isEmpty(mResource.getResourceDesc())){
		 // introFlag 1 means the intro is collapsed and 0 means expanded; each click toggles it.
		 if (introFlag == 1) {
				detailIntro.setVisibility(View.VISIBLE);
				arrowIcon.setImageResource(R.drawable.pop_arrow_up_icon);
				// 可滚动
				resourceIntroTv.setMovementMethod(ScrollingMovementMethod
						.getInstance());
				introFlag = 0;
			} else {
				detailIntro.setVisibility(View.GONE);
				arrowIcon.setImageResource(R.drawable.pop_arrow_down_icon);
				introFlag = 1;
			}
		}else{
			// A duration of 0 is the value of Toast.LENGTH_SHORT.
			Toast.makeText(getApplicationContext(), "抱歉！该资源没有作品详情。",0).show();
		}
			
	}

	private int playIndex;

	@OnClick(R.id.pop_audio_bt)
	public void playAudio(View view) {
		// The URL is read again from the file rather than from the audioUrl field, so a missing
		// file or a null URL always ends in the "no audio" toast.
		String audioUrl = mResourceFile == null ? null : mResourceFile.getAudioUrl();
		if (audioUrl == null) {
			trumpetButton.setImageResource(R.drawable.trumpet_icon_null);
			Toast.makeText(this, "没有可播放的音频", Toast.LENGTH_SHORT).show();
		} else if (audioFlag == 1) {
			trumpetButton.setImageResource(R.drawable.trumpet_icon_null);
			mPlayService.pause();
			audioFlag = 0;
		} else {
			mPlayService.play();
			trumpetButton.setImageResource(R.drawable.trumpet_icon);
			audioFlag = 1;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping and destroying the player when the screen leaves view, and resetting the icon
		// and flag, means the next tap on the audio button goes down the play branch.
		mPlayService.stop();
		mPlayService.destroyPlayer();
		trumpetButton.setImageResource(R.drawable.trumpet_icon_null);
		audioFlag = 0;

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		downloaded = false;
		MobclickAgent.onResume(this);
	}

	@OnClick(R.id.back_button)
	public void doBack(View view) {
		try {
			// Sends a Back key event through a shell command, so onKeyDown runs as if the hardware
			// key had been pressed.
			Runtime.getRuntime().exec("input keyevent " + KeyEvent.KEYCODE_BACK);
		} catch (IOException e) {
			Log.e("Exception when doBack", e.toString());
		}
	}
	
	/**
	 * -1 means no download was started, 0 means one is running and 1 means the receiver saw it
	 * complete.
	 */
	private int downloadCompleteFlag = -1;
	
	@OnClick(R.id.detail_image_download_btn)
	public void downloadImg(View view) {
		// Repeat taps are refused while a download is running or after one has completed during
		// this visit.
		if (downloaded) {
			Util.showToast(getApplicationContext(), "该资源已经下载，请在 \"更多->我的下载\" 中查看。");
			return;
		} else if (downloadCompleteFlag == 0) {
			Util.showToast(getApplicationContext(), "该资源正在下载，稍后请在 \"更多->我的下载\" 中查看。");
			return;
		}
		// 判断资源是否可以下载
		if (mResource == null || mResource.getResourceFileList() == null
				|| mResource.getResourceFileList().size() <= 0) {
			Toast.makeText(getApplicationContext(), "资源不可下载", Toast.LENGTH_SHORT).show();
			return;
		}
		// 开始下载
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {			
			// 下载缩略图
			downloadStartFlag = true;
			downloadCompleteFlag = 0;
			// The thumbnail URL is the image URL with ".jpg" replaced by "_mobile_thumb.jpg", so
			// ".../a.jpg" becomes ".../a_mobile_thumb.jpg"; String.replace changes every ".jpg" in
			// the URL, not just the last one.
			NetUtil.downloadHelper(
					this,
					(Constants.SERVICE_URL
							+ mResource.getResourceImgUrl()).replace(".jpg", "_mobile_thumb.jpg"),
					"/.thumbnails/", mResource.getResourceName(), false);
			// 下载资源
			NetUtil.downloadHelper(this, Constants.SERVICE_URL
					+ mResource.getResourceFileList().get(0).getFileUrl(), "",
					mResource.getResourceName(), true);
		} else {
			Toast.makeText(getApplicationContext(), "没有检测到SD卡", Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	public void onStart(int duration) {

	}

	@Override
	public void onChange(int current) {

	}

	@Override
	public void onStateChange(int state) {

	}

	@Override
	public void onChange(ResourceVO r) {

	}

	private CompleteReceiver completeReceiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(completeReceiver);
	}

	/**
	 * 接收download成功广播
	 *
	 */
	class CompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			long completeDownloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// Only the broadcast whose id matches NetUtil.downloadId marks this screen's download
			// complete; all other finished downloads are ignored.
			if (completeDownloadId == NetUtil.downloadId) {
				downloadCompleteFlag = 1;
				downloaded = true;
				Toast.makeText(getApplicationContext(),
						"下载完成，请在 \"更多->我的下载\" 中查看。", Toast.LENGTH_SHORT).show();
			}

		}
	}

	public void showDialog() {

		// The dialog is built once and reused, so repeated image loads only show and dismiss the
		// same instance.
		if (waitDialog == null) {
			waitDialog = new Dialog(DetailImageActivity.this,
					R.style.waiting_dialog);
			waitDialog.setContentView(R.layout.progress_wait_view);
			waitDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

				}
			});
		}
		waitDialog.show();

	}

	public void hideDialog() {

		// The null check makes hiding safe when no load ever started.
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
	}

}
