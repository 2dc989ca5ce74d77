/*
 * Base activity for screens that need the shared image loader, a loading overlay and fan-out of
 * activity results to registered listeners. Listeners are either persistent or one-shot.
 * onActivityResult calls every persistent one in the order added, then each one-shot one from last
 * added to first, dropping it after its call. onExecCmdBefore looks up and stores the overlay that
 * onExecCmdAfterward hides, so they must be called in that order.
 */
package com.solrifen.wmci.basee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jpush.android.api.InstrumentedActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrifen.scut.R;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends InstrumentedActivity {

	/**
	 * Stays null until onExecCmdBefore runs, which is why onExecCmdAfterward checks it before
	 * hiding.
	 */
	private RelativeLayout rlBg;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void onResume() {
		super.onResume();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;

	}

	/** onActivityResult 回调监听列表，Once 列表中的监听只执行一次 **/
	private List<OnActivityResultListener> listOnActivityResultListener;
	private List<OnActivityResultListener> listOnActivityResultListenerOnce;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (listOnActivityResultListener != null) {
			// If a persistent listener throws, the later ones and all one-shot listeners miss this
			// result.
			for (OnActivityResultListener item : listOnActivityResultListener)
				item.onActivityResult(requestCode, resultCode, data);
		}
		if (listOnActivityResultListenerOnce != null) {
			// Walking backwards keeps remove(index) from shifting entries not yet visited; with
			// three listeners it calls index 2, then 1, then 0.
			for (int index = listOnActivityResultListenerOnce.size() - 1; index >= 0; index--) {
				OnActivityResultListener item = listOnActivityResultListenerOnce
						.get(index);
				try {
					item.onActivityResult(requestCode, resultCode, data);
				} finally {
					// Done in finally so a listener that throws is still removed, while the
					// one-shot listeners not yet called stay registered for the next result.
					listOnActivityResultListenerOnce.remove(index);
				}
			}
		}
	}

	public void addOnActivityResultListener(OnActivityResultListener listerer) {
		if (listOnActivityResultListener == null)
			listOnActivityResultListener = new ArrayList<OnActivityResultListener>();
		listOnActivityResultListener.add(listerer);
	}

	public void addOnActivityResultListenerExecOnce(
			OnActivityResultListener listerer) {
		if (listOnActivityResultListenerOnce == null)
			listOnActivityResultListenerOnce = new ArrayList<OnActivityResultListener>();
		listOnActivityResultListenerOnce.add(listerer);
	}

	public void removeOnActivityResultListener(OnActivityResultListener listerer) {
		if (listOnActivityResultListener != null)
			listOnActivityResultListener.remove(listerer);
	}

	public void clearOnActivityResultListener() {
		if (listOnActivityResultListener != null)
			listOnActivityResultListener.clear();
		if (listOnActivityResultListenerOnce != null)
			listOnActivityResultListenerOnce.clear();
	}

	public static interface OnActivityResultListener {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	public void onExecCmdBefore() {
		rlBg = (RelativeLayout) findViewById(R.id.rl_load_bg);
		rlBg.setVisibility(View.VISIBLE);
	}

	public void onExecCmdAfterward() {
		if (rlBg != null)
			rlBg.setVisibility(View.GONE);
	}

}
