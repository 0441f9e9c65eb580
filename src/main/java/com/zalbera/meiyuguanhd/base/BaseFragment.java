/*
 * Base class for the app's fragments, holding the lifecycle wiring they share. onCreate captures
 * the host activity and the arguments, and onStart applies the app font to the fragment's view.
 * onResume wires an optional back button to the host's back handling, reads the "id" argument,
 * then calls setTitle and the subclass's init. Subclasses also get a lazily built wait dialog and
 * toast helpers.
 */
package com.zalbera.meiyuguanhd.base;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.activity.MainActivity;
import com.zalbera.meiyuguanhd.utiles.Util;

public abstract class BaseFragment extends Fragment {

	public Context appContext;
	public Bundle arguments;
	public int id;
	protected Dialog waitDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getActivity();
		arguments = getArguments();
	}

	@Override
	public void onResume() {
		super.onResume();
		// getView() must be non-null here, so subclasses have to return a view from onCreateView;
		// a layout without back_button simply gets no listener.
		ImageView backButton = getView().findViewById(R.id.back_button);
		if (backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) appContext).onBackPressed();
				}
			});
		}
		if (arguments != null) {
			// getInt yields 0 when the bundle has no "id" key.
			id = arguments.getInt("id");
		}
		setTitle();
		// init runs on every resume, not only the first, so its work repeats each time the
		// fragment comes back to the foreground.
		init();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void setTitle() {
		if (getArguments() != null) {
			String title = getArguments().getString("title");
		}
	}

	public void showDialog() {
		// The dialog is built once and reused by later calls; hideDialog does nothing if it was
		// never created.
		if (waitDialog == null) {
			waitDialog = new Dialog(appContext, R.style.waiting_dialog);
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
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
	}

	public void showToast(String str) {
		Toast.makeText(this.getActivity(), str, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resid) {
		Toast.makeText(this.getActivity(), resid, Toast.LENGTH_SHORT).show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public abstract void init();

	@Override
	public void onStart() {
		super.onStart();
		Util.applyFont(appContext, getView());
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
