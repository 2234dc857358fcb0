/*
 * Reads area and price elements from a city XML document. Each area becomes a CityAreaEntity kept
 * both in aList and in the list given to the listener, while saleprice, totalprice and leaseprice
 * elements each start a CityPriceListEntity in pList that collects the price elements after it.
 */
package com.ixlezo.parse;

import com.ixlezo.entity.CityAreaEntity;
import com.ixlezo.entity.CityPriceEntity;
import com.ixlezo.entity.CityPriceListEntity;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CityInfoParser extends BaseXmlParser<CityAreaEntity> {

    /**
     * aList and pList keep the entries of earlier parses, since only the base class list is reset
     * by startDocument.
     */
    ArrayList<CityAreaEntity> aList = new ArrayList<CityAreaEntity>();
    ArrayList<CityPriceListEntity> pList = new ArrayList<CityPriceListEntity>();
    private CityPriceListEntity pListEntity = null;
    private CityAreaEntity aEntity = null;

    public String toString() {
        return "FytcityXmlParser [aList=" + aList + ", pList=" + pList + "]";
    }

    protected void startDocument(XmlPullParser parser) {
        super.startDocument(parser);
    };

    protected void endDocument(XmlPullParser parser) {
        super.endDocument(parser);
    };

    protected void startTag(XmlPullParser parser) {
        final String tagName = parser.getName();
        if (tagName == null) {
            return;
        }

        if (tagName.equalsIgnoreCase("area")) {
            aEntity = new CityAreaEntity();
            aList.add(aEntity);
            mInfoDataList.add(aEntity);
            aEntity.setmJm(parser.getAttributeValue(null, "jm"));
            aEntity.setmU(parser.getAttributeValue(null, "u"));

            try {
                // nextText reads the element's text and leaves the parser on its end tag, so the
                // following next() moves past that END_TAG and endTag is not called for it.
                aEntity.setmValue(parser.nextText());
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (tagName.equalsIgnoreCase("saleprice") || tagName.equalsIgnoreCase("totalprice")
                || tagName.equalsIgnoreCase("leaseprice")) {
            pListEntity = new CityPriceListEntity();
            pList.add(pListEntity);
            // The tag name is stored as it appears in the document, letter case included.
            pListEntity.setmPlType(tagName);
        } else if (tagName.equalsIgnoreCase("price")) {
            CityPriceEntity pEntity = new CityPriceEntity();
            pEntity.setmVal(parser.getAttributeValue(null, "val"));
            try {
                pEntity.setmValue(parser.nextText());
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A price is added to the most recently opened price list, so it has to come after a
            // saleprice, totalprice or leaseprice element.
            pListEntity.getmPList().add(pEntity);
        }

    };

    protected void endTag(XmlPullParser parser) {
        final String tagName = parser.getName();
        if (tagName == null) {
            return;
        }

    };
}
