/*
 * Builds one SettingMyPhotoEntity per r element and keeps the rl count attribute separately for
 * paging. startTag tracks the current tag and whether parsing is inside h, startText stores text
 * by tag, and endTag clears that state and adds the entity when r closes.
 */
package com.belvetra.housekeeper.parser;

import com.belvetra.housekeeper.entity.SettingMyPhotoEntity;
import com.ixlezo.parse.BaseXmlParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析我的上传列表 mylist：&lt;rl count="总数"&gt; 下每个 &lt;r&gt; 是一张照片，子元素 ha_code、ha_name、city_code、
 * city_name、street、imageurl、fag、check_reason、offer_time（yyyy-MM-dd HH:mm:ss）、check_time；
 * &lt;r&gt; 内 &lt;h&gt; 中的 ha_code 为上传时填写的小区编号。
 */
public class SettingMyPhotoParser extends BaseXmlParser<SettingMyPhotoEntity> {
	private String mRl_count;
	private SettingMyPhotoEntity mEntity;
	private boolean mInH;
	private String mTagName;

	/** 照片总数，用于分页 */
	public String getmRl_count() {
		return mRl_count;
	}

	@Override
	protected void startTag(XmlPullParser parser) {
		mTagName = parser.getName().toLowerCase();
		if (mTagName.equals("rl")) {
			mRl_count = parser.getAttributeValue(null, "count");
		} else if (mTagName.equals("r")) {
			mEntity = new SettingMyPhotoEntity();
		} else if (mTagName.equals("h")) {
			// mInH decides where ha_code goes: directly under r it fills the r field, and inside h
			// it fills the h field. The flag is reset when h closes.
			mInH = true;
		}
	}

	@Override
	protected void startText(XmlPullParser parser) {
		if (mEntity == null || mTagName == null) {
			// Text before the first r, including any under rl itself, is ignored.
			return;
		}
		String text = parser.getText();
		if (mTagName.equals("ha_code")) {
			if (mInH)
				mEntity.setmH_ha_code(text);
			else
				mEntity.setmR_ha_code(text);
		} else if (mTagName.equals("ha_name")) mEntity.setmR_ha_name(text);
		else if (mTagName.equals("city_code")) mEntity.setmR_city_code(text);
		else if (mTagName.equals("city_name")) mEntity.setmR_city_name(text);
		else if (mTagName.equals("street")) mEntity.setmR_street(text);
		else if (mTagName.equals("imageurl")) mEntity.setmR_imageurl(text);
		else if (mTagName.equals("fag")) mEntity.setmR_fag(text);
		else if (mTagName.equals("check_reason")) mEntity.setmR_check_reason(text);
		else if (mTagName.equals("offer_time")) mEntity.setmR_offer_time(text);
		else if (mTagName.equals("check_time")) mEntity.setmR_check_time(text);
	}

	@Override
	protected void endTag(XmlPullParser parser) {
		mTagName = null;
		String tag = parser.getName();
		if (tag.equalsIgnoreCase("h")) {
			mInH = false;
		} else if (tag.equalsIgnoreCase("r") && mEntity != null) {
			// The entity is added only at its closing r, and text after that goes nowhere until
			// the next r opens.
			mInfoDataList.add(mEntity);
			mEntity = null;
		}
	}
}
