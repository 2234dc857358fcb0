/*
 * Takes a photo with the system camera, previews it, and asks the user what kind of picture it is.
 * startCapture launches this activity with a save path and a cache folder. On first start it opens
 * the camera. onActivityResult, onResume and onWindowFocusChanged then move the `stage` field
 * forward until the type popup is shown and the superclass loads and scales the image. Choosing a
 * type returns a CaptureInfo and the last GPS point to the caller. Cancelling deletes the photo
 * and its scaled copy. The GPS locator lives in application memory data under "capture_locator",
 * so it survives the activity being recreated while the camera is open.
 */
package com.belvetra.housekeeper.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.belvetra.housekeeper.R;
import com.lib.GPS.BDLocation;
import com.lib.GPS.GpsLocationLocator;
import com.lib.GUID;
import com.lib.camera.CaptureInfo;
import com.belvetra.housekeeper.MainApplication;
import com.lib.toolkit.GeneralToolkit;
import com.lib.toolkit.SystemFunctionToolkit;
import com.lib.widgets.AnimationPopupWindow;
import com.lib.widgets.NoticeView;
import com.lib.widgets.ScaleableImageView;

public class CaptureActivity extends ImagePreviewActivity {
	public static String RESULT_ACTION_CAP="CAP_ACTION";
	public static String RESULT_PICINFO="CAP_PICINFO";
	public static String RESULT_LOCATION="CAP_LOCATION";
	
	public static final short MAX_WIDTH=1280;
	public static final short MAX_HEIGHT=720;
	
	
	private final short STAGE_CAPTURE=0;
	private final short STAGE_CAPTURE_RETURN=1;
	private final short STAGE_SHOW_IMAGE_TYPE=2;
	private final short STAGE_CANCEL=3;

	
	/**
	 * Current step of the capture flow; it is saved and restored with the bundle so a recreated
	 * activity resumes at the right step instead of reopening the camera.
	 */
	private short stage=STAGE_CAPTURE;
	
	/**
	 * Set once the popup should appear; onWindowFocusChanged consumes it when the window gains
	 * focus and clears it, so the popup and image load happen only once per return.
	 */
	private boolean showPopupWhenResumed=false;
	
	private String title;
	private String path;
	private String cacheFloder;
	private int width;
	private int height;
	
	private TextView textTitle;
	
	private AnimationPopupWindow popupWnd;
	
	private GpsLocationLocator locator;

	
	@Override
	protected Dialog createDialog(int id) {
		return null;
	}

	@Override
	protected void onRestore(Bundle data) {
		super.onRestore(data);
		
		title=data.getString("title");
		path=data.getString("path");
		cacheFloder=data.getString("cachePath");
		width=data.getInt("width");
		stage=data.getShort("stage", STAGE_CAPTURE);
		if(width<=0){
			width=MAX_WIDTH;
		}
		height=data.getInt("height");
		if(height<=0){
			height=MAX_HEIGHT;
		}
	}

	@Override
	protected void onSaveStatus(Bundle data) {
		super.onSaveStatus(data);
		// When title is null it is not stored, so the restored value is null and
		// initViewAfterDataIniter shows the default capture title.
		if(title!=null){
			data.putString("title", title);
		}
		data.putString("path", path);
		data.putString("cachePath", cacheFloder);
		data.putInt("width", width);
		data.putInt("height",height);
		data.putShort("stage", stage);
	}

	@Override
	protected void createByIntent(Intent intent) {
		title=intent.getStringExtra("title");
		path=intent.getStringExtra("path");
		cacheFloder=intent.getStringExtra("cachePath");
		width=intent.getIntExtra("width", MAX_WIDTH);
		height=intent.getIntExtra("height", MAX_HEIGHT);
	}
	
	private void showImageTypeWnd(){
		// The popup is built once and reused. Its three type buttons map to the upload types
		// "prop", "ha" and "layout", and its cancel button behaves like Back.
		if(popupWnd==null){
			popupWnd=new AnimationPopupWindow(this, R.layout.popup_imgsize, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			View contentView=popupWnd.getContentView();
			popupWnd.setFocusable(false);
			
			View.OnClickListener listener=new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id=v.getId();
					if(id==R.id.btnPopHouseSource){
						commit("prop");
					}else if (id == R.id.btnPopHa) {
						commit("ha");
					}else if (id == R.id.btnPopApartment) {
						commit("layout");
					}else if (id == R.id.btnPopCancel) {
						cancel();
					}
				}
			};
			contentView.findViewById(R.id.btnPopHouseSource).setOnClickListener(listener);
			contentView.findViewById(R.id.btnPopHa).setOnClickListener(listener);
			contentView.findViewById(R.id.btnPopApartment).setOnClickListener(listener);
			contentView.findViewById(R.id.btnPopCancel).setOnClickListener(listener);
		}
		popupWnd.show(this, false);
	}
	
	/**
	 * 提交
	 * @param uploadType 这图片的类型，如layout、ha、prop等
	 */
	private void commit(String uploadType){
		// The scaled path and picture info come from the loaded image, so committing is refused
		// until loading finishes.
		if(isLoaddingImage()){
			Toast.makeText(this, getString(R.string.LoaddingPicPleaseWait), Toast.LENGTH_SHORT).show();
		}else{
			CaptureInfo info=null;
			BDLocation lastPoint=null;
			
			info=new CaptureInfo();
			info.id=GUID.getGUIDStringNoLine();
			info.uploadType=uploadType;
			info.path=getScaledImagePath();
			info.exif_src=getPicInfo();
			info.name=info.exif_src.name;
			
			// The shared locator is read from application memory before stopLocator removes it, so
			// the last point is taken while it is still available.
			locator=(GpsLocationLocator)((MainApplication)getApplication()).getMemoryData("capture_locator");
			if(locator!=null){
				lastPoint=locator.getLastPoint(false);
			}
			
			stopLocator();
			
			Intent intent=new Intent();
			intent.setAction(RESULT_ACTION_CAP);
			intent.putExtra(RESULT_PICINFO, info);
			if(lastPoint!=null){
				intent.putExtra(RESULT_LOCATION, lastPoint);
			}
			setResult(RESULT_OK,intent);
			// If onResume runs again before the activity finishes, this stage makes it exit rather
			// than show the popup again.
			stage=STAGE_CANCEL;
			exit();
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_capture);
		
		MainApplication application=(MainApplication)getApplication();
		// A locator is created and started only when none is stored, so a recreated activity keeps
		// using the one already running.
		locator=(GpsLocationLocator)application.getMemoryData("capture_locator");
		if(locator==null){
			locator=new GpsLocationLocator(this, 200, null);
			application.putMemoryData("capture_locator", locator);
			locator.start(this, 10000, 200);
		}
	}

	@Override
	protected void initViewAfterDataIniter(boolean isResumed,
			Bundle resumeData, Intent i) {
		textTitle=(TextView)findViewById(R.id.titleText);
		ImageButton btnBack=(ImageButton)findViewById(R.id.leftBtn);
		View.OnClickListener clickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id=v.getId();
				if(id==R.id.leftBtn){
					cancel();
				}
			}
		};
		
		
		if(title==null || title.length()==0){
			textTitle.setText(R.string.capture);
		}else{
			textTitle.setText(title);
		}
		
		btnBack.setOnClickListener(clickListener);
		
		// STAGE_CAPTURE_RETURN is not handled here because onResume turns it into
		// STAGE_SHOW_IMAGE_TYPE first.
		if(stage==STAGE_CAPTURE){	//如果是第一次启动，则启动系统拍照应用
			SystemFunctionToolkit.startCaptureActivity(this, path);
		}else if(stage==STAGE_SHOW_IMAGE_TYPE){	//如果是从系统拍照应用回到页面，则显示对话框
			showPopupWhenResumed=true;
			showLoadding();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(showPopupWhenResumed && hasFocus){
			showImageTypeWnd();
			loadImage(path, cacheFloder);
			showPopupWhenResumed=false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		// Back is consumed and treated as cancel; any other key goes to the superclass.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			cancel();
			result=true;
		}
		if(!result){
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void cancel(){
		stopLocator();				
		
		try {
			// Deletes both the original photo and its scaled copy. A failure is only printed, so
			// the result is still set and the activity exits.
			GeneralToolkit.deleteFile(path);
			GeneralToolkit.deleteFile(getScaledImagePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		setResult(RESULT_CANCELED);
		exit();
	}
	
	private void stopLocator(){
		try {
			// Removing the locator from application memory means the next capture session creates
			// and starts a fresh one in initView.
			locator=(GpsLocationLocator)((MainApplication)getApplication()).removeMemoryData("capture_locator");
			if(locator!=null){
				locator.stop();
			}
			locator=null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 启动拍照
	 * 
	 * @param activity		父活动
	 * @param title			页面标题
	 * @param path			照片保存路径
	 * @param cacheFloder	缓存目录
	 * @param picWidth		最大宽度，不大于0时使用默认最大宽度
	 * @param picHeight		最大高度，不大于0时使用默认最大高度
	 */
	public static void startCapture(Activity activity,String title,String path,String cacheFloder, int picWidth,int picHeight){
		// Empty path or cache folder arguments are rejected. Non-positive sizes are replaced with
		// 1280x720, e.g. picWidth -1 becomes 1280. Request code 0 is used.
		if(path==null || path.length()==0){
			throw new IllegalArgumentException("can not show CaptureActivity, param path is empty!");
		}
		if(cacheFloder==null || cacheFloder.length()==0){
			throw new IllegalArgumentException("can not show CaptureActivity, param cacheFloder is empty!");
		}
		Intent i=new Intent();
		i.setClass(activity, CaptureActivity.class);
		if(title!=null){
			i.putExtra("title", title);
		}
		i.putExtra("path", path);
		i.putExtra("cachePath", cacheFloder);
		if(picWidth>0){
			i.putExtra("width", picWidth);
		}else{
			i.putExtra("width", MAX_WIDTH);
		}
		if(picHeight>0){
			i.putExtra("height", picHeight);
		}else{
			i.putExtra("height", MAX_HEIGHT);
		}
		activity.startActivityForResult(i, 0);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, including the user backing out of the camera, sets
		// STAGE_CANCEL. Because onActivityResult runs before onResume, onResume then stops the
		// locator and exits.
		if (resultCode == RESULT_OK) {
			stage=STAGE_CAPTURE_RETURN;
		}else{
			stage=STAGE_CANCEL;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// A photo was just taken: the loading notice is shown and the popup is deferred until the
		// window has focus.
		if(stage==STAGE_CAPTURE_RETURN){
			stage=STAGE_SHOW_IMAGE_TYPE;
			showLoadding();
			showPopupWhenResumed=true;
		}else if(stage==STAGE_CANCEL){
			stopLocator();
			exit();
		}
	}


	@Override
	protected ScaleableImageView getImageView() {
		return (ScaleableImageView)findViewById(R.id.img);
	}

	@Override
	protected NoticeView getNoticeView() {
		return (NoticeView)findViewById(R.id.noticeView);
	}

	@Override
	protected int getImageScaleWidth() {
		return width;
	}

	@Override
	protected int getImageScaledHeight() {
		return height;
	}

	@Override
	protected String getImageLoaddingText() {
		return getString(R.string.picLoadding);
	}

	@Override
	protected String getImageLoadFailedText() {
		return getString(R.string.picLoadFailed);
	}
	
	@Override
	protected void onStart() {
		// The analytics session opens in onStart and closes in onStop, so it covers only the time
		// the activity is visible.
		FlurryAgent.onStartSession(this, getString(R.string.flurryKey));
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
