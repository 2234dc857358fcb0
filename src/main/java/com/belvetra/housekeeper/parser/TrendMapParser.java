/*
 * Turns drawsection elements into DrawSectionEntity trees. startTag creates the section, its table
 * and its poly or bar, plus their rows and data points, linking each to its parent at once.
 * startText stores text by the current tag into the innermost open object, and endTag closes those
 * objects, adding the section to mInfoDataList when it ends. drawpoly and drawbar fill the same
 * entity type.
 */
package com.belvetra.housekeeper.parser;

import com.belvetra.housekeeper.Data.parse.DrawDataEntity;
import com.belvetra.housekeeper.Data.parse.DrawPolyBarEntity;
import com.belvetra.housekeeper.Data.parse.DrawRowEntity;
import com.belvetra.housekeeper.Data.parse.DrawSectionEntity;
import com.belvetra.housekeeper.Data.parse.DrawTableEntity;
import com.belvetra.housekeeper.util.StringUtils;
import com.ixlezo.parse.BaseXmlParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析走势图数据，每个 drawsection 一项：
 * &lt;drawsection caption&gt; &lt;drawtable&gt;&lt;message/&gt;&lt;row&gt;&lt;col/&gt;...&lt;/row&gt;&lt;/drawtable&gt;
 * &lt;drawpoly|drawbar unit valid validata min max&gt;&lt;message/&gt;
 * &lt;data&gt;&lt;x/&gt;&lt;y1/&gt;&lt;y2/&gt;&lt;cont/&gt;&lt;proptype/&gt;&lt;bldgtype/&gt;&lt;/data&gt;...&lt;/drawpoly&gt; &lt;/drawsection&gt;。
 * 标签不区分大小写；形如 2024-05 的 x 读成日期，其他 x 保留文字。
 */
public class TrendMapParser extends BaseXmlParser<DrawSectionEntity> {
	private DrawSectionEntity mSection;
	private DrawTableEntity mTable;
	private DrawPolyBarEntity mPoly;
	private DrawRowEntity mRow;
	private DrawDataEntity mData;
	private String mTagName;

	@Override
	protected void startTag(XmlPullParser parser) {
		String tag = parser.getName();
		mTagName = tag;
		if (tag.equalsIgnoreCase("drawsection")) {
			mSection = new DrawSectionEntity();
			// A missing caption attribute is stored as null, since getAttributeValue returns null
			// for it.
			mSection.setmCaption(parser.getAttributeValue(null, "caption"));
		} else if (mSection == null) {
			return;
		} else if (tag.equalsIgnoreCase("drawtable")) {
			mTable = new DrawTableEntity();
			mSection.setmDrawTable(mTable);
		} else if (tag.equalsIgnoreCase("drawpoly") || tag.equalsIgnoreCase("drawbar")) {
			mPoly = new DrawPolyBarEntity();
			mSection.setmDrawPolyBar(mPoly);
			mPoly.setmUnit(parser.getAttributeValue(null, "unit"));
			mPoly.setmValid(parser.getAttributeValue(null, "valid"));
			mPoly.setmValidata(parser.getAttributeValue(null, "validata"));
			mPoly.setmMin(parser.getAttributeValue(null, "min"));
			mPoly.setmMax(parser.getAttributeValue(null, "max"));
		} else if (tag.equalsIgnoreCase("row") && mTable != null) {
			mRow = new DrawRowEntity();
			mTable.getmRowList().add(mRow);
		} else if (tag.equalsIgnoreCase("data") && mPoly != null) {
			mData = new DrawDataEntity();
			mPoly.getmDataList().add(mData);
		}
	}

	@Override
	protected void startText(XmlPullParser parser) {
		if (mTagName == null || mSection == null) {
			return;
		}
		String text = parser.getText();
		if (mTagName.equalsIgnoreCase("message")) {
			// 在 drawtable 内属于表格，否则属于其后的曲线或柱图
			if (mTable != null)
				mTable.setmMessage(text);
			else if (mPoly != null)
				mPoly.setmMessage(text);
		} else if (mTagName.equalsIgnoreCase("col")) {
			// col text outside an open row is dropped. Each col appends, so columns keep document
			// order.
			if (mRow != null)
				mRow.getmRow().add(text);
		} else if (mData == null) {
			// Every remaining tag belongs to a data point, so its text is ignored outside data.
			return;
		} else if (mTagName.equalsIgnoreCase("x")) {
			// 年月格式，分隔符为 - 或 .
			if (text.matches("^\\d{2,4}(-|\\.)\\d{1,2}$")) {
				String date = text.replace('.', '-');
				// Worked: 2024-05 is read as yyyy-MM. 24.05 becomes 24-05, whose dash sits at
				// index 2, so it is read as yy-MM. 2024.5 becomes 2024-5 and gets yyyy-MM.
				mData.setmX(StringUtils.strToDate(date, date.indexOf('-') == 2 ? "yy-MM" : "yyyy-MM"));
			} else
				mData.setmX(text);
		} else if (mTagName.equalsIgnoreCase("y1")) {
			mData.setmY1(text);
		} else if (mTagName.equalsIgnoreCase("y2")) {
			mData.setmY2(text);
		} else if (mTagName.equalsIgnoreCase("cont")) {
			mData.setmCont(text);
		} else if (mTagName.equalsIgnoreCase("proptype")) {
			mData.setmPropType(text);
		} else if (mTagName.equalsIgnoreCase("bldgtype")) {
			mData.setmBldgType(text);
		}
	}

	@Override
	protected void endTag(XmlPullParser parser) {
		mTagName = null;
		String tag = parser.getName();
		if (tag.equalsIgnoreCase("drawtable")) {
			// Clearing mTable ends the table's claim on message, so a message after drawtable
			// closes goes to the poly or bar instead.
			mTable = null;
		} else if (tag.equalsIgnoreCase("row")) {
			mRow = null;
		} else if (tag.equalsIgnoreCase("data")) {
			mData = null;
		} else if (tag.equalsIgnoreCase("drawsection") && mSection != null) {
			mInfoDataList.add(mSection);
			mSection = null;
			// mPoly has no end-tag branch of its own; it stays open until the section ends and is
			// cleared here with it.
			mPoly = null;
		}
	}
}
