/*
 * Backs a list of SettingMyPhotoEntity rows whose look depends on a page type. getView hands each
 * row to an inner factory, which reuses or inflates a SettingInternalItem and fills in its data
 * and title. The factory also picks the subtitle and background from the page type. Types 0 and 2
 * show the check time and 1 shows the offer time. Type 1 gets the pending background, 2 the
 * rejected one, and every other value the released one.
 */
package com.belvetra.housekeeper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.entity.SettingMyPhotoEntity;
import com.belvetra.housekeeper.view.SettingInternalItem;

import java.util.ArrayList;

public class SettingListAdapter extends BaseAdapter {

	/**
	 * May be null; getCount then reports 0.
	 */
	private ArrayList<SettingMyPhotoEntity> mHousingInfoData;

	/**
	 * Each adapter keeps the context passed to its own constructor.
	 * The factory's methods read it.
	 */
	private Context mContext;

	/**
	 * Read on every getView call; the factory maps it to a subtitle and a background.
	 */
	private int mPageType;

	@Override
	public int getCount() {
		return mHousingInfoData != null ? mHousingInfoData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mHousingInfoData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public SettingListAdapter(Context context, int pageType, ArrayList<SettingMyPhotoEntity> vector) {
		this.mHousingInfoData = vector;
		mContext = context;
		mPageType=pageType;
	}

	public int getmPageType() {
		return mPageType;
	}

	/**
	 * Takes effect on the next getView call; nothing is redrawn here, so visible rows keep the old
	 * type until they rebind.
	 */
	public void setmPageType(int mPageType) {
		this.mPageType = mPageType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh factory is made for each row; it holds no state of its own and only reads
		// mContext.
		return new SettingPageListItemFactory().makeListItem(convertView, mHousingInfoData.get(position),mPageType);
	}
	
	private class SettingPageListItemFactory{
		
		private View makeListItem(View v, SettingMyPhotoEntity settingMyPhotoEntity,int pageType){
			// convertView must be null or a SettingInternalItem; the casts also require
			// setting_internal_list_item to have a SettingInternalItem as its root.
			SettingInternalItem listItem = (SettingInternalItem)v;
			if(v == null){
				listItem =(SettingInternalItem) LayoutInflater.from(mContext).inflate(R.layout.setting_internal_list_item, null);
			}
			
			// With a null entity the row is returned unfilled.
			if (listItem != null && settingMyPhotoEntity != null) {
				listItem.setInfoData(settingMyPhotoEntity);
				listItem.setTitle(settingMyPhotoEntity.getmR_ha_name());
				listItem.setSubTitle(getSubTitle(pageType,settingMyPhotoEntity));
				listItem.setBackgroundRes(getImageIconRes(pageType));
			}
			return listItem;
		}
		
		/**
		 * 获取背景图片id
		 */
		private int getImageIconRes(int pageType){
			// The default covers page type 0 and any value not listed below.
			int png = R.drawable.selector_bg_released;
			
			switch(pageType){
			case 1:
				png = R.drawable.selector_bg_pending;
				break;
			case 2:
				png = R.drawable.selector_bg_rejected;
				break;
			}
			
			return png;
		}
		
		/**
		 * 获取subtitle
		 */
		private String getSubTitle(int pageType,SettingMyPhotoEntity settingMyPhotoEntity){
			if(settingMyPhotoEntity==null)
				return null;
			
			// Page types other than 0, 1 and 2 fall through to null, so the row's subtitle is set
			// to null.
			switch(pageType){
			case 0:
				return mContext.getResources().getString(R.string.string_format_setting_date_check, settingMyPhotoEntity.getmR_check_time());
				
			case 1:
				return mContext.getResources().getString(R.string.string_format_setting_date_create, settingMyPhotoEntity.getmR_offer_time());
				
			case 2:
				return mContext.getResources().getString(R.string.string_format_setting_date_check, settingMyPhotoEntity.getmR_check_time());
					  
			}
			return  null;
			
		}
	}
}
