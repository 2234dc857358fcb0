/*
 * Lets a logged-in user register a housing listing: a title, street, district and camera photos.
 * Photos come from the camera result in onActivityResult, and the mHandler message codes drive the
 * grid and the loading overlay. On upload, a GET request registers the listing first, and its
 * reply supplies the listing id. Each photo is then posted on its own. The shared counter
 * mPhotosListSize decides when the whole batch has finished and the success dialog appears.
 * District choices come from Util.provincelist, matched to the city code of the current location.
 */
package com.belvetra.housekeeper.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.MenuActivity;
import com.belvetra.housekeeper.entity.BasicInfo;
import com.belvetra.housekeeper.map.LocationManager;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.StringUtils;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.view.PhotosGridGroupView;
import com.belvetra.housekeeper.widget.Custom_Dialog;
import com.belvetra.housekeeper.widget.ProgressView;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.DistrictInfo;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.manager.LBM;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 发现中心界面
 */
public class FaXianActivity extends MenuActivity {
	/**
	 * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult
	 * to tell the camera request from the storage request.
	 */
	private final static int CODE_REQ_CAMRA_PERMISSION  = 666;
	private final static int CODE_REQ_WRITE_PERMISSION  = 667;
	private TextView mDistrictView, btn_upload;
	private TextView mStreetView;
	private EditText mHousingTitleView;
	private EditText mHousingDescriptionView;
	private RelativeLayout mPhotoButton;
	private PhotosGridGroupView mPhotosGroup;
	private ProgressView mLoadingView;
	private boolean mDisableUserInterface = false;
	/**
	 * Entry to the user's own upload records; onResume hides it while logged out.
	 */
	private RelativeLayout rl_shangchuanjilu;
	/**
	 * Parallel arrays filled by getDists: index k of mDistName is the display name for the code at
	 * index k of mDistCode, and the district dialog's item index selects from both.
	 */
	private String[] mDistName = null;
	private String[] mDistCode = null;
	/**
	 * Currently chosen district code and name, preset by getDists when the located district
	 * matches and changed through tlistner; distcode is sent as dist_code when the listing is
	 * registered.
	 */
	private String distcode = "";
	private String distname = "";
	/**
	 * Number of photo uploads still pending, set to the list size when a batch starts and
	 * decremented once per photo on every outcome; a new batch may start only while it is zero or
	 * below.
	 */
	private int mPhotosListSize = 0;
	/**
	 * One-shot flag so that only the first address broadcast fills the street field and stops GPS.
	 */
	private boolean isShowLocationAddress = true;

	/**
	 * Receives UI work posted through sendMessage, so network callbacks and the camera result
	 * change views only inside handleMessage, on the thread that created the handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 1012 adds a captured bitmap to the photo grid, and 1013 removes the thumbnail at the
			// position carried in obj.
			if (msg.what == 1012) {
				mPhotosGroup.updatePhotoGridWithBitmap((Bitmap)msg.obj);
			}
			else if (msg.what == 1013) {
				if (msg.obj != null) {
					mPhotosGroup.deleteThumbnailAt((Integer)msg.obj);
				}
			}
			else if (msg.what == 1015) {
				FaXianActivity.this.showOrHideLoading(true, getResources().getString(R.string.string_hint_deleting_file));
			}
			else if (msg.what == 1016) {
				FaXianActivity.this.showOrHideLoading(false, "");
				ToastUtil.show(getResources().getString(R.string.string_hint_has_deleted_a_photo));
			}
			else if (msg.what == 1017) {
				// 1017 (listing registration) and 1018 (photo upload) both block the form and show
				// the overlay; only 1018 shows a text.
				setDisableUserInterface(true);
				showOrHideLoading(true, "");
			}else if (msg.what == 1018) {
				setDisableUserInterface(true);
				showOrHideLoading(true, getResources().getString(R.string.string_hint_start_uploading_photo));
			}
			else if (msg.what == 1019) {
				// 1019 ends a successful batch; the dialog appears only when the response text is
				// present, and either button clears the form and photo list.
				setDisableUserInterface(false);
				FaXianActivity.this.showOrHideLoading(false, "");
				if (msg.obj != null) {
					Custom_Dialog customDialog = new Custom_Dialog(FaXianActivity.this);
					customDialog.setTitle("上传成功");
					customDialog.setMsg("点击确定查看附近行情，点击返回继续上传");
					customDialog.setConfirmText("确定");
					customDialog.setOnConfirm_dialogListener(new Custom_Dialog.onConfirm_DialogListener() {
						@Override
						public void confirm_dialog() {
							mPhotosGroup.clearHousingPhotoList(true);
							mPhotosGroup.setVisibility(View.GONE);
							mHousingTitleView.setText("");
							mHousingDescriptionView.setText("");
							Intent trend = new Intent(FaXianActivity.this,TrendActivity.class);
							// A clone of the listing built in onClick is handed to the trend
							// screen, so later changes to info do not reach it.
							trend.putExtra("info",(BasicInfo) info.clone());
							startActivity(trend);
						}
					});
					customDialog.setCancelVisble(View.VISIBLE);
					customDialog.setCancelText("返回");
					customDialog.setOnCancel_dialogListener(new Custom_Dialog.onCancel_DialogListener() {
						@Override
						public void cancel_dialog() {
							mPhotosGroup.clearHousingPhotoList(true);
							mPhotosGroup.setVisibility(View.GONE);
							mHousingTitleView.setText("");
							mHousingDescriptionView.setText("");
						}
					});
					customDialog.show();
				}
			}
			else if (msg.what == 1020) {
				// 1020 is the shared failure path: the overlay is hidden, the form is re-enabled
				// and obj, when present, is shown as the message.
				FaXianActivity.this.showOrHideLoading(false, "");
				setDisableUserInterface(false);
				if (msg.obj != null) {
					String message = (String)msg.obj;
					Toast.makeText(FaXianActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	private AddressBroadCastReceiver receiver_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views exist while the parent's onCreate
		// runs.
		setContentView(R.layout.activity_faxian);
		super.onCreate(savedInstanceState);

		// GPS starts here and stops in AddressBroadCastReceiver after the first address arrives.
		LocationManager.getInstance(this).startGPS();

		MobclickAgent.openActivityDurationTrack(false);


		mPhotoButton = (RelativeLayout) findViewById(R.id.new_housing_info_view_id_photo);
		mPhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The permissions are asked one at a time, camera first, then storage. Each grant
				// makes onRequestPermissionsResult click this button again, which runs this chain
				// again. With both granted the photo group handles the click, and below API 23 it
				// is reached directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(FaXianActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
						requestPermissions(new String[] {Manifest.permission.CAMERA}, CODE_REQ_CAMRA_PERMISSION);
					}else if (ContextCompat.checkSelfPermission(FaXianActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_DENIED) {
						requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_REQ_WRITE_PERMISSION);
					}else{
						mPhotosGroup.setClick();
					}
				}else {
					mPhotosGroup.setClick();
				}
			}
		});
		rl_shangchuanjilu = (RelativeLayout)findViewById(R.id.rl_shangchuanjilu);
		rl_shangchuanjilu.setOnClickListener(this);
		mDistrictView = (TextView) findViewById(R.id.new_housing_info_view_location_id_district);
		mDistrictView.setOnClickListener(this);
		mStreetView = (TextView) findViewById(R.id.new_housing_info_view_location_id_street);
		mHousingTitleView = (EditText) findViewById(R.id.new_housing_info_view_id_title);
		mHousingDescriptionView = (EditText) findViewById(R.id.new_housing_info_view_id_description);
		btn_upload = (TextView)findViewById(R.id.btn_upload);
		btn_upload .setOnClickListener(this);

		mPhotosGroup = (PhotosGridGroupView) findViewById(R.id.new_housing_info_id_photos_group);
		if (mPhotosGroup != null) {
			mPhotosGroup.setHousingParentView(this);
		}

		mLoadingView = (ProgressView) findViewById(R.id.new_housing_info_view_id_loading);
		// Fills the district arrays from the current location, which may still be empty on first
		// launch; in that case the district dialog stays unavailable.
		getDists();
		receiver_address = new AddressBroadCastReceiver();
		IntentFilter filter = new IntentFilter("broadcast.nearby.addr");
		LBM.registerReceiver(receiver_address, filter);
		tv_yiyi.setTextColor(getResources().getColor(R.color.basic));
		tv_yiyi.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.yiyi_p), null, null);
	}
	/**
	 * Registered through LBM for "broadcast.nearby.addr" in onCreate and unregistered in
	 * onDestroy.
	 */
	public class AddressBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isShowLocationAddress) {
				isShowLocationAddress = false;
				LocationManager.getInstance(FaXianActivity.this).stopGPS();
				mStreetView.setText(LocationManager.mLocationInfo.getAddr());
			}
		}

	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("发现主页");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver_address != null) {
			LBM.unregisterReceiver(receiver_address);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("发现主页");
		// INVISIBLE keeps the record entry's layout space while it is hidden from logged-out
		// users.
		if (!AccountManager.getInstance(this).isLogin()) {
			rl_shangchuanjilu.setVisibility(View.INVISIBLE);
		} else {
			rl_shangchuanjilu.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stores the form-locked state set by the handler's start and finish messages.
	 */
	public void setDisableUserInterface(boolean disableUserInterface) {
		mDisableUserInterface = disableUserInterface;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void showOrHideLoading(boolean show, String text) {
		if (mLoadingView != null) {
			if (show) {
				mLoadingView.startProgress(text);
			}
			else {
				mLoadingView.stopProgress();
			}
		}
	}

	/**
	 * Wraps identifier and obj in a message for mHandler; identifiers without a branch in
	 * handleMessage have no effect.
	 */
	public void sendMessage(int identifier, Object obj) {
		mHandler.obtainMessage(identifier, obj).sendToTarget();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// The photo group names the cache file the camera result is written to or read from.
			final String cache = mPhotosGroup.getmPhotoCacheFileName();
			if (requestCode == 1888) {
				// With extras present, the returned "data" bitmap is written as a JPEG at quality
				// 100 into the cache file. The file is decoded again for the grid only after the
				// stream has closed, so the thumbnail shows the saved file.
				if (data != null) {
					if (!TextUtils.isEmpty(cache)) {
						Bitmap photo = (Bitmap) data.getExtras().get("data");
						File file = new File(cache);
						FileOutputStream outputStream = null;
						try {
							file.createNewFile();
							outputStream = new FileOutputStream(file);
							photo.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
						}
						catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						catch (IOException e) {
							e.printStackTrace();
						}
						finally {
							if (outputStream != null) {
								try {
									outputStream.close();
									sendMessage(1012, BitmapFactory.decodeFile(cache));
								}
								catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
					mPhotosGroup.setVisibility(View.VISIBLE);

				}
				else {
					// Without extras, the picture is read straight from the cache path, which
					// needs an SD card.
					if (Util.hasSDCard()) {
						Bitmap photo = BitmapFactory.decodeFile(cache);
						mPhotosGroup.setVisibility(View.VISIBLE);
						sendMessage(1012, photo);
					}
					else {
						ToastUtil.show(R.string.string_tips_no_sdcard);
					}
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Context item 11 deletes the long-pressed photo; the adapter's row id is used as the grid
		// position.
		if (item.getItemId() == 11) {
			sendMessage(1013, (int) ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).id);
			return true;
		}
		else {
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * Scans every province's cities for the city code of the current location. It copies that
	 * city's districts into mDistCode and mDistName, and the district whose name equals the
	 * located one becomes the selection. For example, with districts "A" and "B" and a located
	 * "B", distcode becomes B's code. It returns early when there is no location or city code, and
	 * the list must hold more than one province.
	 */
	void getDists() {
		if (LocationManager.mLocationInfo == null
				|| Util.isEmpty(LocationManager.mLocationInfo.getCityCode())) {
			return;
		}
		// This local name shadows the field; the field is assigned through this.distname on a
		// match.
		final String distname = LocationManager.mLocationInfo.getDistName(); // 获取真实区域名
		if (Util.provincelist != null && Util.provincelist.size() > 1) {

			for (int i = 0; i < Util.provincelist.size(); i++) {
				ArrayList<CityInfo> citys = Util.provincelist.get(i).getCitys();
				for (int j = 0; j < citys.size(); j++) {
					if (citys
							.get(j)
							.getCityCode()
							.equalsIgnoreCase(
									LocationManager.mLocationInfo.getCityCode())) {

						ArrayList<DistrictInfo> dists = citys.get(j).getDists();

						int size = dists.size();
						mDistCode = new String[size];
						mDistName = new String[size];
						for (int k = 0; k < mDistCode.length; k++) {
							mDistCode[k] = dists.get(k).getDistCode();
							mDistName[k] = dists.get(k).getDistName();
							if(distname.equals(mDistName[k])){ //如果区域名相等
								distcode = mDistCode[k];
								this.distname = distname;
								mDistrictView.setText(distname);
							}
						}
					}
				}

			}

		}

	}

	/**
	 * Posts one image file as multipart form data to the city-specific upload service under
	 * listing id haid. The EXIF capture time goes along when it can be read. Every outcome
	 * decrements mPhotosListSize exactly once. For three photos the counter runs 3, 2, 1, 0, and
	 * only the reply that drops it to zero with status 200 completes the batch. A non-200 reply or
	 * failure reports an error at once.
	 */
	private void doUploadingAPhoto(String filePath, final String haid) {
		AsyncHttpClient client = new AsyncHttpClient();
		File file = new File(filePath);
		if (file.exists()) {
			try {
				RequestParams params = new RequestParams();

				try {
					ExifInterface exifInterface = new ExifInterface(filePath);
					String dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
					params.put("photo_time", dateTime);
				}
				catch (IOException e) {
					e.printStackTrace();
					LC.e(e);
				}

				UserInfo userInfo = AccountManager.getInstance(this)
						.getUserInfo();

				// 60 × 15 × 1000 = 900000 ms.
				client.setTimeout(60 * 15 * 1000); // 15分钟超时

				params.put("uid", userInfo.getUserId());
				params.put("key", Util.getAppKey());
				params.put("hacode", haid);
				params.put("imagefile", file, "application/octet-stream");
				String uploadport = "http://"
						+ LocationManager.getInstance(this)
								.getLocationInfo().getCityCode()
						+ ".listings.example/webservice/uploadimagefile_sec.html";
				LC.n(uploadport, params);

				client.post(uploadport, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						mPhotosListSize--;
						if (statusCode == HttpStatus.SC_OK) {
							if (mPhotosListSize <= 0) {
								onUploadingFinished(statusCode, new String(responseBody));
							}
						}
						else {
							onUploadingFinished(statusCode, null);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						mPhotosListSize--;
						FaXianActivity.this.sendMessage(1020,
								getResources().getString(R.string.string_request_failed));
					}
				});
			}
			catch (Exception e) {
				e.printStackTrace();
				LC.e(e);
				mPhotosListSize--;
				sendMessage(1020, getResources().getString(R.string.string_request_failed));
			}
		}
		else {
			mPhotosListSize--;
			sendMessage(1020, getResources().getString(R.string.string_request_failed));
		}
	}

     /**
      * Listing built when the upload is confirmed; it is cloned for the trend screen after
      * success.
      */
     private BasicInfo info;
	/**
	 * Positive codes are HTTP replies: 200 with the response text leads to the success dialog, and
	 * any other code gives "request failed". Zero or below is treated as a network error.
	 */
	public void onUploadingFinished(int statusCode, Object obj) {
		if (statusCode > 0) {
			if (statusCode == HttpStatus.SC_OK) {
				sendMessage(1019, obj);
			}
			else {
				sendMessage(1020,
						getResources().getString(R.string.string_request_failed));
			}
		}
		else {
			sendMessage(1020,
					getResources().getString(R.string.string_net_error));
		}
	}

	/**
	 * Shared by the district items and the cancel button; the cancel button reports a negative
	 * which, which the range check ignores, so only a real item changes the selection.
	 */
	DialogInterface.OnClickListener tlistner = new  DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(which >= 0 && which < mDistName.length){
				distcode = mDistCode[which];
				distname = mDistName[which];
				mDistrictView.setText(distname);
			}
		}
	};
	@Override
	public void onClick(View v) {
		// Any exception from the click handling is logged here and is not passed on.
		try {
			super.onClick(v);
			int id = v.getId();
			if(id == R.id.btn_upload){
				// Logged-out users are offered login and nothing is sent.
				if (!AccountManager.getInstance(this).isLogin()) {
					Custom_Dialog d = new Custom_Dialog(this);
					d.setTitle("没有权限");
					d.setMsg("登录用户才可关注房源");
					d.setConfirmText("登录");
					d.setOnConfirm_dialogListener(new Custom_Dialog.onConfirm_DialogListener() {
						@Override
						public void confirm_dialog() {
							NextActivity(LoginActivity.class);
						}
					});
					d.show();
					return;
				}

				String title = mHousingTitleView.getText().toString();
				String dist = (String) mDistrictView.getText();
				String street = mStreetView.getText().toString();

				String description = mHousingDescriptionView.getText().toString();

				// Title, street and at least one photo are required, checked in that order; the
				// first gap shows its hint and stops the upload.
				if(StringUtils.isEmpty(title)){
					ToastUtil.show(getResources().getString(R.string.string_hint_no_title));
					return;
				}else if(StringUtils.isEmpty(street)){
					ToastUtil.show(getResources().getString(R.string.string_hint_no_street));
					return;
				}else if(mPhotosGroup.getHousingPhotosList().size() <= 0){
					ToastUtil.show(getResources().getString(R.string.string_hint_no_photo));
					return ;
				}

				info = new BasicInfo();
				info.setHaname(title);
				info.setCitycode(LocationManager.getInstance(this).getLocationInfo().getCityCode());
				info.setRegioncode(distcode);
				info.setLatitude(LocationManager.getInstance(this).getLocationInfo().getLatitude());
				info.setLongitude(LocationManager.getInstance(this).getLocationInfo().getLongitude());
				sendMessage(1017,"正在上传");
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.put("haname",title); // 房源标题
				params.put("street",street); // 街道
				params.put("remark", description);
				params.put("haclcode","pa");
				params.put("dist_code",distcode); // 行政区代码
				params.put("key", Util.getAppKey());
				params.put("uid", AccountManager.getInstance(this).getUserInfo().getUserId());
				params.put("gps", "("
						+ LocationManager.getInstance(FaXianActivity.this).getLocationInfo().getLongitude()
						+ ","
						+ LocationManager.getInstance(FaXianActivity.this).getLocationInfo().getLatitude()
						+ ")");
				String url = "http://"
						+ LocationManager.getInstance(FaXianActivity.this)
						.getLocationInfo().getCityCode()
						+ ".listings.example/webservice/insertha_sec.html";
				LC.n(url, params);

				// The reply is expected as "code=value". Codes 0, 3050 and 3051 are accepted with
				// value as the new listing id. Any other code shows value as the error, and a
				// reply without "=" is shown whole. For example, "0=12345" starts the photo
				// uploads under id 12345.
				client.get(url, params, new AsyncHttpResponseHandler() { // 登记房源，照片另行上传
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						FaXianActivity.this.sendMessage(1020,
								getResources().getString(R.string.string_request_failed));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (responseBody == null) {
							return;
						}
						String response = new String(responseBody);
						String[] resp = response.split("=");
						if(resp.length < 2){ // 说明有出错提示
							FaXianActivity.this.sendMessage(1020, resp[0]);
							return;
						}
						if(resp[0].equals("0") || resp[0].equals("3050") || resp[0].equals("3051")){
							info.setHaid(resp[1]);
							final ArrayList<String> photoListWithId = mPhotosGroup.getHousingPhotosList();
							// Photos are uploaded only while no earlier batch is pending;
							// otherwise the user is told an upload is already running.
							if (photoListWithId != null && mPhotosListSize <= 0) {
								mPhotosListSize = photoListWithId.size();
								if (mPhotosListSize > 0) {
									FaXianActivity.this.sendMessage(1018, null);
									for (String string : photoListWithId) { // 逐个上传
										doUploadingAPhoto(string, resp[1]); // 上传所有照片
									}
								}
							}
							else {
								Toast.makeText(FaXianActivity.this,
										getResources().getString(R.string.string_hint_error_already_uploading),
										Toast.LENGTH_SHORT).show();
							}
						}else{
							FaXianActivity.this.sendMessage(1020, resp[1]);
						}


					}
				});

			}else if(id == R.id.new_housing_info_view_location_id_district){
				// The picker opens only when there is a real choice, more than one district.
				if(mDistName == null || mDistName.length <= 1)return;
				new AlertDialog.Builder(this).setTitle("行政区").setItems(mDistName, tlistner)
						.setNegativeButton("取消", tlistner).show();
			}else if(id == R.id.ll_back){
				FaXianActivity.this.finish();
			}else if(id == R.id.rl_shangchuanjilu){
				if (!AccountManager.getInstance(this).isLogin()) {
					NextActivity(LoginActivity.class);
				} else {
					NextActivity(MyPhotoActivity.class);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Both request codes are handled the same way: a grant clicks the photo button again so
		// the next permission or the camera follows, and a denial shows a toast.
		if (requestCode == CODE_REQ_CAMRA_PERMISSION) {
			if (grantResults != null && grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (mPhotoButton != null) {
						mPhotoButton.performClick();
					}
				}else {
					ToastUtil.show("获取权限失败，无法进行操作");
				}
			}
		}else if (requestCode == CODE_REQ_WRITE_PERMISSION) {
			if (grantResults != null && grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (mPhotoButton != null) {
						mPhotoButton.performClick();
					}
				}else {
					ToastUtil.show("获取权限失败，无法进行操作");
				}
			}
		}
	}
}
