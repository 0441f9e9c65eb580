/*
 * Plays a resource's first file full screen. onCreate builds a VideoView with playback controls,
 * sets this activity's handler on JsonParseService and asks the server for the detail of the
 * resource whose id arrives in the intent. The handler takes the parsed ResourceVO and streams its
 * first file from the service URL, or shows a failure toast; onStop ends playback.
 */
package com.zalbera.meiyuguanhd.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.lidroid.xutils.http.RequestParams;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.base.BaseActivity;
import com.zalbera.meiyuguanhd.bean.ResourceVO;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.service.JsonParseService;
import com.zalbera.meiyuguanhd.service.JsonRequestService;

/**
 * Plays the file of the video resource whose id comes in the extra "id".
 */
public class VideoPlayerActivity extends BaseActivity {

	VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android refuses window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		videoView = new VideoView(this);
		videoView.setMediaController(new MediaController(this));
		setContentView(videoView);

		JsonParseService.getInstance().setHandler(handler);
		RequestParams params = new RequestParams();
		// A missing extra sends resourceId 0.
		params.addQueryStringParameter("resourceId", String.valueOf(getIntent().getIntExtra("id", 0)));
		JsonRequestService.getResourceDetail(this, params);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ResourceVO resource = (ResourceVO) msg.obj;
			if (msg.what == Constants.PARSE_RESOURCE && resource != null && resource.getResourceFileList() != null
					&& resource.getResourceFileList().size() > 0) {
				// fileUrl is appended to Constants.SERVICE_URL to form the address that is
				// streamed.
				videoView.setVideoURI(Uri.parse(Constants.SERVICE_URL + resource.getResourceFileList().get(0).getFileUrl()));
				videoView.start();
			} else {
				// Any other message, a null resource or an empty file list ends here.
				Toast.makeText(VideoPlayerActivity.this, R.string.http_fail, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// stopPlayback stops and releases the player, so nothing keeps playing once the activity
		// is hidden.
		videoView.stopPlayback();
	}
}
