/*
 * Supplies a graph view with its vertex count, per-corner data keys and corner labels. Values come
 * from the attached FytBeta data source when one is set, and from the built-in tag arrays
 * otherwise. productType picks the label set: 11 uses the first arrays and any other value uses
 * the second ones.
 */
package com.belvetra.housekeeper.graphView;

import android.content.Context;
import android.util.AttributeSet;

import com.belvetra.housekeeper.lib.general.Data.graph.FytBeta;
import com.belvetra.housekeeper.util.LC;

public class BetaGraphView extends com.belvetra.housekeeper.lib.general.widget.graph.BetaGraphView {
    private String[] descTexts = { "面积", "室", "厅", "楼层", "楼高", "朝向" };
    private String[] tagTexts = { "bldgarea", "br", "lr", "floor", "bheight",
	    "face" };

    private String[] descTexts_2 = { "面积", "装修", "建筑年代", "楼层", "楼高", "朝向" };
    private String[] tagTexts_2 = { "bldgarea", "intdeco", "buildyear", "floor",
	    "bheight", "face" };

    /**
     * alldesc and alldesc2 line up index for index with alltag. They differ only at index 6, the
     * label for the "br" tag.
     */
    private String[] alldesc = { "面积", "装修", "建筑年代", "楼层", "楼高", "朝向",
	    "室", "厅", "建筑类型", "室内结构", "环境因素" };

    private String[] alldesc2 = { "面积", "装修", "建筑年代", "楼层", "楼高", "朝向",
	    "间", "厅", "建筑类型", "室内结构", "环境因素" };

    private String[] alltag = { "bldgarea", "intdeco", "buildyear", "floor",
	    "bheight", "face", "br", "lr", "bdgt", "stru", "hjys" };

    public BetaGraphView(Context context) {
	super(context);
	LC.i("BetaGraphView:1");
	setDescriptionTextColor(0xffd7d7d7);
    }

    public BetaGraphView(Context context, AttributeSet attr) {
	super(context, attr);
	LC.i("BetaGraphView:2");
	setDescriptionTextColor(0xffd7d7d7);
    }

    public BetaGraphView(Context context, AttributeSet attr, int defStyle) {
	super(context, attr, defStyle);
	LC.i("BetaGraphView:3");
	setDescriptionTextColor(0xffd7d7d7);
    }

    int productType = 11;

    public int getProductType() {
	return productType;
    }

    public void setProductType(int productType) {
	this.productType = productType;
    }

    @Override
    public int getVertexCount() {
	LC.i("BetaGraphView:getVertexCount");
	FytBeta beta = (FytBeta) this.getDataSource();

	if (beta != null) {
	    // With data the count is never below six: 4 items give 6 vertices and 9 items give 9.
	    // Without data both built-in sets hold six entries, so the count is 6 for either product
	    // type.
	    return Math.max(6, beta.size());
	} else {
	    if (productType == 11) {
		return descTexts.length;
	    } else {
		return descTexts_2.length;
	    }
	}
    }

    @Override
    public String getCornerDataName(int position) {
	LC.i("BetaGraphView:getCornerDataName");
	FytBeta beta = (FytBeta) this.getDataSource();
	// With data the key is the item's own name; without data it is the built-in tag at that
	// position for the current product type.
	if (beta != null) {
	    return beta.getItemAt(position).name;
	} else {
	    if (productType == 11) {
		return tagTexts[position];
	    } else {
		return tagTexts_2[position];

	    }
	}
    }

    @Override
    public String getCornerText(int position) {
	LC.i("BetaGraphView:getCornerText");
	FytBeta beta = (FytBeta) this.getDataSource();

	if (beta != null) {
	    String name = beta.getItemAt(position).name;

	    // The item name is matched against alltag ignoring case, so "FLOOR" finds index 3 and
	    // returns label 3 of the set chosen by productType.
	    for (int i = 0; i < alltag.length; i++) {
		if (alltag[i].equalsIgnoreCase(name)) {
		    if (productType == 11) {
			return alldesc[i];

		    } else {
			return alldesc2[i];
		    }

		}
	    }
	}

	// Empty text is returned when there is no data source or when the item name matches no known
	// tag.
	return "";
    }

    @Override
    public float getMaxValue() {
	LC.i("BetaGraphView:getMaxValue");
	// The scale bounds are fixed, with a maximum of 2 here and a base of 1 below, whatever the
	// data holds.
	return 2;
    }

    @Override
    public float getBaseValue() {
	LC.i("BetaGraphView:getBaseValue");
	return 1;
    }

}
