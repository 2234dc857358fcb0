/*
 * Builds one DetailImgEntity per items element. startTag opens the entity or remembers the size
 * name, startText stores the text in the matching size field, and endTag adds the finished entity
 * to mInfoDataList.
 */
package com.belvetra.housekeeper.parser;

import com.belvetra.housekeeper.Data.parse.DetailImgEntity;
import com.ixlezo.parse.BaseXmlParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析小区图片：每组 &lt;items&gt; 是一张图，其中 &lt;item name="small|big|large"&gt; 为各尺寸的地址。
 */
public class HousingInfoDetailImageParser extends BaseXmlParser<DetailImgEntity> {
	private DetailImgEntity mItem;
	private String mSize;

	@Override
	protected void startTag(XmlPullParser parser) {
		if (parser.getName().equalsIgnoreCase("items")) {
			mItem = new DetailImgEntity();
		} else if (parser.getName().equalsIgnoreCase("item")) {
			mSize = parser.getAttributeValue(null, "name");
		}
	}

	@Override
	protected void startText(XmlPullParser parser) {
		// Text outside an items element or outside an item is ignored, and so is an unknown size
		// name.
		if (mItem == null || mSize == null) {
			return;
		}
		if (mSize.equalsIgnoreCase("small")) {
			mItem.setmItem_small(parser.getText());
		} else if (mSize.equalsIgnoreCase("big")) {
			mItem.setmItem_big(parser.getText());
		} else if (mSize.equalsIgnoreCase("large")) {
			mItem.setmItem_large(parser.getText());
		}
	}

	@Override
	protected void endTag(XmlPullParser parser) {
		// Cleared on every end tag so whitespace after a closing item is not written into the last
		// size.
		mSize = null;
		if (parser.getName().equalsIgnoreCase("items") && mItem != null) {
			mInfoDataList.add(mItem);
			mItem = null;
		}
	}
}
