/*
 * Shows one photo from the personal profile, passed in as a SettingMyPhotoEntity under the Intent
 * extra "BundleKeySettingPersonalShowingPage". onCreate binds the views, wires the back button and
 * sets the title from the entity. onStart adds a centred, full-size NetworkImageView that loads
 * the entity's image URL, and the loading callbacks show and hide the progress bar through
 * showOrHideLoading.
 */
package com.belvetra.housekeeper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.entity.SettingMyPhotoEntity;
import com.belvetra.housekeeper.view.NetworkImageView;

/**
 * 用来显示个人资料中的照片
 * 
 */
public class SettingPagesShowingActivity extends BasicActivity{
	private TextView mTopbarTitleView;
	private ViewGroup mImageGroupView;
	private ProgressBar mLoadingView;
	private SettingMyPhotoEntity mPhotoEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 视图连接
		setContentView(R.layout.pages_showing_container);
		// 顶部标题栏
		mTopbarTitleView = (TextView) findViewById(R.id.tv_title);
		// group
		mImageGroupView = (ViewGroup) findViewById(R.id.pages_showing_container_id_image_group);
		// 图片加载刷新
		mLoadingView = (ProgressBar) findViewById(R.id.pages_showing_container_image_id_loading);

		// 返回
		View mBackView = findViewById(R.id.ll_back);
		if (mBackView != null) {
			mBackView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		// 获取传过来的参数
		Intent i = getIntent();
		// Without the extra, the title stays unset and onStart loads nothing.
		if (i != null) {
			mPhotoEntity = (SettingMyPhotoEntity) i
					.getSerializableExtra("BundleKeySettingPersonalShowingPage");
			if (mPhotoEntity != null) {
				mTopbarTitleView.setText(mPhotoEntity.getmR_ha_name());
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every start, and each run creates and adds a new image view.
		if (mPhotoEntity != null) {
			// 媒体框
			NetworkImageView iv = new NetworkImageView(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
			mImageGroupView.addView(iv, lp);

			iv.startLoadingWithUrl(mPhotoEntity.getmR_imageurl(),
					new NetworkImageView.IOnImageLoadingListener() {
						@Override
						public void onImageLoadingStart() {
							showOrHideLoading(true);
						}

						@Override
						public void onImageLoadingFinished(String absPath) {
							showOrHideLoading(false);
						}
					});
		}
	}

	/**
	 * The bar is VISIBLE while loading and GONE afterwards, so it takes no space once the image is
	 * shown.
	 */
	private void showOrHideLoading(boolean show) {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
