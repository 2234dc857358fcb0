/*
 * A vertical LinearLayout row that builds its own two TextViews, a 16sp title above a 13sp
 * subtitle. Callers fill the texts and the background through the setters. They can also attach a
 * SettingMyPhotoEntity, which stays with the row and is read back through getInfoData.
 */
package com.belvetra.housekeeper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.housekeeper.entity.SettingMyPhotoEntity;

/**
 * 我的上传列表的一行: 标题(小区名)和副标题, 背景图表示审核状态。
 */
public class SettingInternalItem extends LinearLayout {

    private TextView mTitleView;
    private TextView mSubTitleView;
    /**
     * A plain reference to the record given to setInfoData; it stays null until that is called.
     */
    private SettingMyPhotoEntity mInfoData;

    public SettingInternalItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(mTitleView);
        mSubTitleView = new TextView(context);
        mSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(mSubTitleView);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        mSubTitleView.setText(subTitle);
    }

    public void setBackgroundRes(int resId) {
        setBackgroundResource(resId);
    }

    public void setInfoData(SettingMyPhotoEntity infoData) {
        mInfoData = infoData;
    }

    public SettingMyPhotoEntity getInfoData() {
        return mInfoData;
    }
}
