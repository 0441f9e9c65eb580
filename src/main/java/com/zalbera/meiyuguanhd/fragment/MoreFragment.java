/*
 * A menu of four entries. About, settings and downloads open other views through
 * MainActivity.changeView, while update runs the version checker and shows the answer through
 * handler. isClicked blocks a second check until handler receives a message, which clears it
 * whatever the message is. onResume and onPause report the page to the analytics agent in pairs.
 */
package com.zalbera.meiyuguanhd.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.activity.MainActivity;
import com.zalbera.meiyuguanhd.base.BaseFragment;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.utiles.Util;
import com.zalbera.meiyuguanhd.view.ViewIndex;
import com.twsm.utils.Version;
import com.twsm.utils.entity.DownloadTask;
import com.umeng.analytics.MobclickAgent;

public class MoreFragment extends BaseFragment {
	/**
	 * True from the start of a version check until handler handles its next message.
	 */
	boolean isClicked;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View toolLayout = inflater.inflate(R.layout.more_layout, container, false);
		ViewUtils.inject(this, toolLayout);
		return toolLayout;
	}

	/**
	 * Nothing to load here, because every entry comes from the layout.
	 */
	@Override
	public void init() {

	}

	@OnClick({ R.id.mydownload, R.id.about, R.id.update, R.id.settings })
	public void onItemClick(View v) {
		switch (v.getId()) {
		case R.id.about:
			// 显示关于我们
			MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_ABOUT), "关于我们", null, true);
			break;
		case R.id.settings:
			// 跳转到设置
			MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_SETTINGS), "设置", null, true);
			break;
		case R.id.update:
			// A tap while a check is running gets a wait toast instead of a second request.
			if (!isClicked) {
				isClicked = true;
				//查询版本信息并弹出提醒
				Version version = new Version(this.appContext, handler);
				version.checkVersion(Constants.INTERFACE_VERSION);
			} else {
				Toast.makeText(this.appContext, "请稍后", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.mydownload:
			// 显示下载界面
			MainActivity.changeView(ViewIndex.getView(ViewIndex.VIEW_MYDOWNLOAD), "我的下载", null, true);
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cleared first, so any reply, even one with an unhandled code, frees the button.
			isClicked = false;
			switch (msg.what) {
			case 4660:
				//更新，下载最新
				if (msg.obj != null) {
					final DownloadTask task = (DownloadTask) msg.obj;

					final Dialog dialog = new Dialog(appContext, R.style.Transparent);
					View layout = LayoutInflater.from(appContext).inflate(R.layout.dialog_normal_layout, null);
					// Fonts are applied to the whole layout before its views are filled.
					Util.applyFont(appContext, layout);
					TextView title = layout.findViewById(R.id.title);
					TextView message = layout.findViewById(R.id.message);
					title.setText("更新提示");
					message.setText(task.getDesc() + "\r\n是否现在更新？");

					Button negativeButton = layout.findViewById(R.id.negativeButton);
					Button positiveButton = layout.findViewById(R.id.positiveButton);

					positiveButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog closes first, and then Version.update is handed the task.
							dialog.dismiss();

							//下载apk
							Version.update(appContext, task);
							Toast.makeText(appContext, "正在后台下载...", Toast.LENGTH_SHORT).show();
						}
					});
					negativeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//关闭对话框
							dialog.dismiss();
						}
					});

					dialog.setContentView(layout);
					dialog.show();
				} else {
					Toast.makeText(appContext, "已经是最新版本", Toast.LENGTH_SHORT).show();
				}
				break;
			case 4661:
				Toast.makeText(appContext, "联网失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MoreFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart under the same name, so each visit is reported as one page span.
		MobclickAgent.onPageEnd("MoreFragment");
	}

}
