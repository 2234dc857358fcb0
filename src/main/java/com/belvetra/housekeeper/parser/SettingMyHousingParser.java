/*
 * Reads one summary reply into a single SettingMyHousingItemEntity. The entity is created in
 * startDocument, each element's text is stored by its lowercased tag name, and the entity is added
 * to mInfoDataList in endDocument. The list therefore holds one entry even when the reply contains
 * none of the known tags.
 */
package com.belvetra.housekeeper.parser;

import com.belvetra.housekeeper.entity.SettingMyHousingItemEntity;
import com.ixlezo.parse.BaseXmlParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析我的上传统计 mystatus：整个文档是一项，元素 type、success（0 为成功）、error，
 * 图片计数 uploaded、confirmed、unconfirmed、refused、checkouted、uncheckout、payment、balance，
 * 以及加 ha 后缀的同名小区计数。
 */
public class SettingMyHousingParser extends BaseXmlParser<SettingMyHousingItemEntity> {
	private SettingMyHousingItemEntity mEntity;
	private String mTagName;

	@Override
	protected void startDocument(XmlPullParser parser) {
		super.startDocument(parser);
		// A fresh entity is created for each document, so parsing a second reply does not keep the
		// previous values.
		mEntity = new SettingMyHousingItemEntity();
	}

	@Override
	protected void startTag(XmlPullParser parser) {
		mTagName = parser.getName().toLowerCase();
	}

	@Override
	protected void startText(XmlPullParser parser) {
		// No tag is current between an end tag and the next start tag, so whitespace there is
		// skipped.
		if (mTagName == null) {
			return;
		}
		String text = parser.getText();
		// Matching is by whole name, so uploadedha never falls into uploaded, and any other tag is
		// ignored.
		if (mTagName.equals("type")) mEntity.setmType(text);
		else if (mTagName.equals("success")) mEntity.setmSuccess(text);
		else if (mTagName.equals("error")) mEntity.setmError(text);
		else if (mTagName.equals("uploaded")) mEntity.setmUploaded(text);
		else if (mTagName.equals("confirmed")) mEntity.setmConfirmed(text);
		else if (mTagName.equals("unconfirmed")) mEntity.setmUnconfirmed(text);
		else if (mTagName.equals("refused")) mEntity.setmRefused(text);
		else if (mTagName.equals("checkouted")) mEntity.setmCheckouted(text);
		else if (mTagName.equals("uncheckout")) mEntity.setmUncheckout(text);
		else if (mTagName.equals("payment")) mEntity.setmPayment(text);
		else if (mTagName.equals("balance")) mEntity.setmBalance(text);
		else if (mTagName.equals("uploadedha")) mEntity.setmUploadedha(text);
		else if (mTagName.equals("confirmedha")) mEntity.setmConfirmedha(text);
		else if (mTagName.equals("unconfirmedha")) mEntity.setmUnconfirmedha(text);
		else if (mTagName.equals("refusedha")) mEntity.setmRefusedha(text);
		else if (mTagName.equals("checkoutedha")) mEntity.setmCheckoutedha(text);
		else if (mTagName.equals("uncheckoutha")) mEntity.setmUncheckoutha(text);
		else if (mTagName.equals("paymentha")) mEntity.setmPaymentha(text);
		else if (mTagName.equals("balanceha")) mEntity.setmBalanceha(text);
	}

	@Override
	protected void endTag(XmlPullParser parser) {
		mTagName = null;
	}

	@Override
	protected void endDocument(XmlPullParser parser) {
		mInfoDataList.add(mEntity);
		super.endDocument(parser);
	}
}
