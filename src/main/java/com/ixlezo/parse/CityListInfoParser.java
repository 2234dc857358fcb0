/*
 * Turns the city-list XML into ProvinceInfo items named by each province element's name attribute,
 * and along the way files every city under the first pinyin letter of its name in
 * CityListManager's shared map.
 */
package com.ixlezo.parse;

import com.ixlezo.entity.ProvinceInfo;
import com.ixlezo.manager.CityListManager;
import com.ixlezo.util.Pinyin;

import org.xmlpull.v1.XmlPullParser;

public class CityListInfoParser extends BaseXmlParser<ProvinceInfo> {
    private ProvinceInfo mTempItem;

    @Override
    protected void startTag(XmlPullParser parser) {
        super.startTag(parser);

        final String tagName = parser.getName();
        if (tagName == null) {
            return;
        }

        if (tagName.equalsIgnoreCase("province")) {
            mTempItem = new ProvinceInfo();
            mTempItem.setProvinceName(parser.getAttributeValue(null, "name"));
        } else if (tagName.equalsIgnoreCase("city")) {
            String jm = parser.getAttributeValue(null, "jm");
            String name = parser.getAttributeValue(null, "name");

            // Only the first character of the name decides the group key.
            String letter = "" + Pinyin.pinyinFirstLetter(name.charAt(0));

            CityListManager.getInstance().putCity(letter, jm, name);
        }
    }

    @Override
    protected void endTag(XmlPullParser parser) {
        super.endTag(parser);

        final String tagName = parser.getName();
        if (tagName == null) {
            return;
        }

        // The province is added at its closing tag; its cities are not attached to it, only to the
        // manager's map.
        if (tagName.equalsIgnoreCase("province")) {
            if (mTempItem != null) {
                mInfoDataList.add(mTempItem);
            }
        }
    }

    @Override
    protected void startText(XmlPullParser parser) {
        super.startText(parser);
    }

}
