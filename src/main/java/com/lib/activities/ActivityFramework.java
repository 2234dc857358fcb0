/*
 * Abstract activity base that runs a fixed creation sequence for subclasses: hide the title bar,
 * call initView, fill data from the saved state or the intent, then call initViewAfterDataIniter.
 * It tracks one shown dialog id across saves, treats Back as a deliberate exit that skips saving
 * state, and reports resume and pause to Umeng analytics.
 */
package com.lib.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.lib.util.lc;
import com.umeng.analytics.MobclickAgent;

/**
 * Data comes from the intent, or from the saved bundle when the activity is restored. Exceptions in
 * these hooks are logged, never rethrown.
 */
public abstract class ActivityFramework extends Activity {

	/**
	 * Set only by exit; it makes onSaveInstanceState drop the saved data of this class and of the
	 * subclass.
	 */
	protected boolean isExist = false;
	/**
	 * -1 means no tracked dialog; the value is saved and restored under "lastDlg".
	 */
	protected int lastDlg = -1;
	private boolean createBySaveStatus = false;

	protected abstract void initView();

	protected abstract void initViewAfterDataIniter(boolean onSaveStatus, Bundle savedInstanceState, Intent intent);

	protected abstract void createByIntent(Intent intent);

	protected boolean isCreateByRestore() {
		return createBySaveStatus;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Window features must be requested before content is added, so this call comes before
			// initView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.initView();

			Intent intent = this.getIntent();
			if (savedInstanceState != null) {
				createBySaveStatus = true;
				this.restoreData(savedInstanceState);
			} else {
				this.createByIntent(intent);
			}
			this.initViewAfterDataIniter(createBySaveStatus, savedInstanceState, intent);

			lc.a("onCreate:" + this.getClass().getName());
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	protected abstract void onRestore(Bundle savedInstanceState);

	protected abstract void onSaveStatus(Bundle outState);

	protected void restoreData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// A missing key gives -1, so no dialog is tracked.
			lastDlg = savedInstanceState.getInt("lastDlg", -1);
			this.onRestore(savedInstanceState);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try {
			if (isExist) {
				outState.clear();
			} else {
				outState.putInt("lastDlg", lastDlg);
				onSaveStatus(outState);
			}
			super.onSaveInstanceState(outState);
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	public void exit() {
		try {
			isExist = true;
			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	protected synchronized void showStatusDialog(int id) {
		try {
			// Only one dialog is tracked: the previous one is removed before the new id is
			// recorded and shown.
			cancelLastDlg();
			lastDlg = id;
			showDialog(id);
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	protected void cancelLastDlg() {
		try {
			if (lastDlg != -1) {
				removeDialog(lastDlg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reset even when removal throws, so a stale id is not removed again.
		lastDlg = -1;
	}

	protected abstract Dialog createDialog(int id);

	@Override
	protected Dialog onCreateDialog(int id) {
		return createDialog(id);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rvalue;
		// 4 is Android's Back key code; consuming it sends Back through exit.
		if (keyCode == 4) {
			exit();
			rvalue = true;
		} else {
			rvalue = super.onKeyDown(keyCode, event);
		}
		return rvalue;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause for Umeng session tracking.
		MobclickAgent.onResume(this);

		lc.a("onResume:" + this.getClass().getName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		lc.a("onDestroy:" + this.getClass().getName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
