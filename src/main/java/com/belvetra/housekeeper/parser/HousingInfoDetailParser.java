/*
 * Fills one DetailHaEntity per ha element using three callbacks that share state. startTag
 * lowercases and remembers the tag, reads attributes and opens items; startText routes the text to
 * a setter by that tag; endTag clears the tag and adds the entity when ha closes. Tags before the
 * first ha, or between two ha elements, are ignored.
 */
package com.belvetra.housekeeper.parser;

import com.belvetra.housekeeper.Data.parse.DetailHaEntity;
import com.belvetra.housekeeper.Data.parse.DetailHaItemEntity;
import com.ixlezo.parse.BaseXmlParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析小区详情 fythadetail：每个 &lt;ha&gt; 一项，子元素 id、type、name、street（属性 id）、district（属性 id）、
 * incomehouse、imagecount、imageurl、phases、phasest、price、pricerise、leaseprice、leasepricerise、detail、
 * pageview、salesum、leasesum、location（"经度,纬度"）、cos、salephases、newprice，
 * 以及属性行 &lt;item name="用途"&gt;住宅&lt;/item&gt;。
 */
public class HousingInfoDetailParser extends BaseXmlParser<DetailHaEntity> {
	private DetailHaEntity mEntity;
	private DetailHaItemEntity mItem;
	private String mTagName;

	@Override
	protected void startTag(XmlPullParser parser) {
		// Lowercased here so the text routing below can use plain equals; endTag uses
		// equalsIgnoreCase instead.
		mTagName = parser.getName().toLowerCase();
		if (mTagName.equals("ha")) {
			mEntity = new DetailHaEntity();
		} else if (mEntity == null) {
			return;
		} else if (mTagName.equals("street")) {
			mEntity.setmStreetId(parser.getAttributeValue(null, "id"));
		} else if (mTagName.equals("district")) {
			mEntity.setmDistrictId(parser.getAttributeValue(null, "id"));
		} else if (mTagName.equals("item")) {
			mItem = new DetailHaItemEntity();
			mItem.setmName(parser.getAttributeValue(null, "name"));
			// The item is added to the list at once, so an item with no text stays in the list
			// with only its name set.
			mEntity.getmItemlist().add(mItem);
		}
	}

	@Override
	protected void startText(XmlPullParser parser) {
		if (mEntity == null || mTagName == null) {
			return;
		}
		String text = parser.getText();
		// A tag seen twice in one ha overwrites the earlier value, and any tag not listed here is
		// skipped.
		if (mTagName.equals("id")) mEntity.setmId(text);
		else if (mTagName.equals("type")) mEntity.setmType(text);
		else if (mTagName.equals("name")) mEntity.setmName(text);
		else if (mTagName.equals("street")) mEntity.setmStreetValue(text);
		else if (mTagName.equals("district")) mEntity.setmDistrict(text);
		else if (mTagName.equals("incomehouse")) mEntity.setmIncomehouse(text);
		else if (mTagName.equals("imagecount")) mEntity.setmImagecount(text);
		else if (mTagName.equals("imageurl")) mEntity.setmImageurl(text);
		else if (mTagName.equals("phases")) mEntity.setmPhases(text);
		else if (mTagName.equals("phasest")) mEntity.setmPhasesT(text);
		else if (mTagName.equals("price")) mEntity.setmPrice(text);
		else if (mTagName.equals("pricerise")) mEntity.setmPricerise(text);
		else if (mTagName.equals("leaseprice")) mEntity.setmLeaseprice(text);
		else if (mTagName.equals("leasepricerise")) mEntity.setmLeasepricerise(text);
		else if (mTagName.equals("detail")) mEntity.setmDetail(text);
		else if (mTagName.equals("pageview")) mEntity.setmPageview(text);
		else if (mTagName.equals("salesum")) mEntity.setmSalesum(text);
		else if (mTagName.equals("leasesum")) mEntity.setmLeasesum(text);
		else if (mTagName.equals("location")) mEntity.setmLocation(text);
		else if (mTagName.equals("cos")) mEntity.setmCos(text);
		else if (mTagName.equals("salephases")) mEntity.setmSalePhases(text);
		else if (mTagName.equals("newprice")) mEntity.setmNewPrice(text);
		else if (mTagName.equals("item") && mItem != null) mItem.setmValue(text);
	}

	@Override
	protected void endTag(XmlPullParser parser) {
		// Both are cleared on every end tag, so whitespace between elements matches no tag and
		// reaches no setter.
		mTagName = null;
		mItem = null;
		// Only the closing ha publishes the entity, so a document cut off before it adds nothing
		// for that last ha.
		if (parser.getName().equalsIgnoreCase("ha") && mEntity != null) {
			mInfoDataList.add(mEntity);
			mEntity = null;
		}
	}
}
