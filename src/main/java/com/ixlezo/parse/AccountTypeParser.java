/*
 * Turns pull-parser events into VipInfo records. An item start tag opens a record, and each text
 * event writes to the field named by the latest start tag. The item end tag appends the record to
 * the inherited mInfoDataList. mTempItem and mTagName carry this state between calls, so the
 * events must come in document order from one parse.
 */
package com.ixlezo.parse;

import com.ixlezo.entity.VipInfo;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析会员信息：每个 &lt;item&gt; 是一条会员记录，子元素 user_type、end_time、city_code、district_id、ha_id、
 * lat、lon、deal_type、pr_pay_cost、single_pay（1 为单次付费）。
 */
public class AccountTypeParser extends BaseXmlParser<VipInfo> {
    private VipInfo mTempItem;
    private String mTagName;

    @Override
    protected void startTag(XmlPullParser parser) {
        mTagName = parser.getName();
        // A second item start before the first one ends replaces the open record, and that record
        // is never added.
        if ("item".equalsIgnoreCase(mTagName)) {
            mTempItem = new VipInfo();
        }
    }

    @Override
    protected void startText(XmlPullParser parser) {
        // Text outside any item, or text that follows an end tag, is ignored.
        if (mTempItem == null || mTagName == null) {
            return;
        }
        String text = parser.getText().trim();
        if (mTagName.equalsIgnoreCase("user_type")) {
            mTempItem.setmUser_type(text);
        } else if (mTagName.equalsIgnoreCase("end_time")) {
            mTempItem.setmEnd_time(text);
        } else if (mTagName.equalsIgnoreCase("city_code")) {
            mTempItem.setmCity_code(text);
        } else if (mTagName.equalsIgnoreCase("district_id")) {
            mTempItem.setmDistrictID(text);
        } else if (mTagName.equalsIgnoreCase("ha_id")) {
            mTempItem.setmHAID(text);
        } else if (mTagName.equalsIgnoreCase("lat")) {
            mTempItem.setLat(parseDouble(text));
        } else if (mTagName.equalsIgnoreCase("lon")) {
            mTempItem.setLon(parseDouble(text));
        } else if (mTagName.equalsIgnoreCase("deal_type")) {
            mTempItem.setmDealType(text);
        } else if (mTagName.equalsIgnoreCase("pr_pay_cost")) {
            mTempItem.setmPr_pay_cost(text);
        } else if (mTagName.equalsIgnoreCase("single_pay")) {
            mTempItem.setSinglePay("1".equals(text));
        }
    }

    @Override
    protected void endTag(XmlPullParser parser) {
        // Clearing the tag name keeps whitespace between elements from being written into the
        // field that just closed.
        mTagName = null;
        if ("item".equalsIgnoreCase(parser.getName()) && mTempItem != null) {
            mInfoDataList.add(mTempItem);
            mTempItem = null;
        }
    }

    private static double parseDouble(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
