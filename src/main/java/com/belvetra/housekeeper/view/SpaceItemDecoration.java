/*
 * Spaces RecyclerView items evenly by giving every item the same offsets.
 */
package com.belvetra.housekeeper.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 条目之间的间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontal;
    private int vertical;

    public SpaceItemDecoration(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the right and bottom edges are set, so each gap falls after an item, including the
        // last one in a row or column.
        outRect.right = horizontal;
        outRect.bottom = vertical;
    }
}
