/*
 * Sets this app's background, content panel and QR-code drawables on the base capture, takes the
 * title and subtitle from string resources, and repeats the background instead of stretching it.
 */
package com.belvetra.housekeeper.toolkit;

import android.content.Context;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.widget.AssessGraphViewGroup;

/**
 * 切屏的定制显示
 * 
 */
public class FytDimensionViewCapture
        extends ViewDimensionlCodeCapture
{

    public FytDimensionViewCapture(AssessGraphViewGroup viewer)
    {
        super(viewer);
    }

    @Override
    protected void init(Context context)
    {
        super.init(context);
        backgroundRes = R.drawable.background;
        contentBackgroundRes = R.drawable.bg_dimenstion;
        dimensionPicRes = R.drawable.icon_dimension;

        titleText = context.getString(R.string.app_name);
        subTitleText = context.getString(R.string.dimensionSubTitile);

        // Set last so it overrides the base default of true.
        strechBackground(false);
    }
}
