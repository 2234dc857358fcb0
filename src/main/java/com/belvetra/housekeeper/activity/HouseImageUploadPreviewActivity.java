/*
 * Previews one captured house photo. show puts a capture id in the intent, createByIntent or
 * onRestore recovers it, and initViewAfterDataIniter looks the capture up in the application's
 * estate list and passes its path to the inherited loadImage. From onResume to onStop the activity
 * listens to HouseImageUploadController, and each upload event rebuilds the title from the
 * capture's status and the controller's upload percent. A capture that is no longer in the list
 * shows the load-failed text in both the notice view and the title.
 */
package com.belvetra.housekeeper.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.controller.HouseImageUploadController;
import com.belvetra.housekeeper.core.CityreApplication;
import com.lib.camera.CaptureInfo;
import com.lib.framework_controller.Data.ExcuteInfo;
import com.lib.framework_controller.controller.ControlListenerEx;
import com.lib.framework_controller.controller.ControllerExt;
import com.lib.widgets.NoticeView;
import com.lib.widgets.ScaleableImageView;

/**
 * Shows one captured house picture, looked up by capture id, with its upload state in the title.
 */
public class HouseImageUploadPreviewActivity extends ImagePreviewActivity {

	private String captureId;
	private CaptureInfo capture;
	private TextView textTitle;
	private HouseImageUploadController controller;

	/**
	 * Registered in onResume and removed in onStop; its owner points to this activity only while
	 * it is registered.
	 */
	private ControlListenerEx uploadListener = new ControlListenerEx() {
		@Override
		public void onExcuteEvent(ControllerExt controller, ExcuteInfo info) {
			updateTitle();
		}
	};

	public static void show(Context context, String captureId) {
		show(context, captureId, 0);
	}

	/**
	 * flags are added to the intent unchanged; the two-argument form passes 0, which adds none.
	 */
	public static void show(Context context, String captureId, int flags) {
		Intent intent = new Intent(context, HouseImageUploadPreviewActivity.class);
		intent.putExtra("captureId", captureId);
		intent.addFlags(flags);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_capture);
	}

	@Override
	protected void createByIntent(Intent intent) {
		captureId = intent.getStringExtra("captureId");
	}

	@Override
	protected void onRestore(Bundle data) {
		super.onRestore(data);
		// Restores the id saved by onSaveStatus, so a recreated activity looks up the same
		// capture.
		captureId = data.getString("captureId");
	}

	@Override
	protected void onSaveStatus(Bundle data) {
		super.onSaveStatus(data);
		data.putString("captureId", captureId);
	}

	@Override
	protected void initViewAfterDataIniter(boolean isResumed, Bundle resumeData, Intent intent) {
		CityreApplication app = (CityreApplication) getApplication();
		// Null when no estate holds this id; every later use of capture checks for that.
		capture = app.getData().getEstateInfoList().getCaptureFromEstate(captureId);
		textTitle = (TextView) findViewById(R.id.titleText);
		findViewById(R.id.leftBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		// Passes a null path when the capture is missing, with the cache directory as the second
		// argument.
		loadImage(capture == null ? null : capture.path, getCacheDir().getPath());
		if (capture == null) {
			// The capture was deleted since its notice was shown.
			getNoticeView().showProgress(false);
			getNoticeView().setText(getImageLoadFailedText());
		}
	}

	private void updateTitle() {
		if (capture == null) {
			textTitle.setText(R.string.picLoadFailed);
			return;
		}
		String state = "";
		// -1 while no controller has been fetched, which makes status 4 show the waiting text
		// instead of a percent.
		int percent = controller == null ? -1 : controller.getUploadPercent(captureId);
		// status 0: uploaded, 4: waiting or uploading, 5: upload failed
		if (capture.status == 0) {
			state = getString(R.string.uploadSuccess);
		} else if (capture.status == 5) {
			state = getString(R.string.uploadFailed);
		} else if (capture.status == 4 && percent > 0) {
			state = getString(R.string.senddingPic) + " " + percent + "%";
		} else if (capture.status == 4) {
			state = getString(R.string.readyToSendPic);
		}
		// Any other status leaves state empty, so the title is a space plus the name, and a null
		// name adds nothing.
		textTitle.setText(state + " " + (capture.name == null ? "" : capture.name));
	}

	@Override
	protected void onResume() {
		super.onResume();
		CityreApplication app = (CityreApplication) getApplication();
		// Fetched again on each resume; calling updateTitle right after registering shows the
		// current state without waiting for an event.
		controller = (HouseImageUploadController) app.controllers.getController(HouseImageUploadController.class);
		uploadListener.owner = this;
		controller.addExcuteListenerEx(uploadListener);
		updateTitle();
	}

	@Override
	protected void onStop() {
		// Undoes both steps of onResume; the null check covers a stop that happens before any
		// controller was fetched.
		uploadListener.owner = null;
		if (controller != null)
			controller.removeListenerEx(uploadListener);
		super.onStop();
	}

	@Override
	protected Dialog createDialog(int id) {
		return null;
	}

	@Override
	protected ScaleableImageView getImageView() {
		return (ScaleableImageView) findViewById(R.id.img);
	}

	@Override
	protected NoticeView getNoticeView() {
		return (NoticeView) findViewById(R.id.noticeView);
	}

	@Override
	protected int getImageScaleWidth() {
		// Image decoding is bounded by the same width and height limits that CaptureActivity
		// defines.
		return CaptureActivity.MAX_WIDTH;
	}

	@Override
	protected int getImageScaledHeight() {
		return CaptureActivity.MAX_HEIGHT;
	}

	@Override
	protected String getImageLoaddingText() {
		return getString(R.string.picLoadding);
	}

	@Override
	protected String getImageLoadFailedText() {
		return getString(R.string.picLoadFailed);
	}
}
