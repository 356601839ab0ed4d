/*
 * Adds spacing around RecyclerView grid cells. Each item's column is its adapter position modulo
 * spanCount. The horizontal spacing is split between a cell's left and right so that every column
 * loses the same width. includeEdge chooses whether the outer edges get spacing too, and
 * fromHorizontal picks top or bottom spacing in that mode.
 */
package com.valranix.arif.mytalkeraac.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    boolean fromHorizontal;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge,boolean fromHorizontal) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.fromHorizontal = fromHorizontal;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // For example, position 7 with spanCount 3 is column 1.
        int column = position % spanCount; // item column


        if (includeEdge) {
            // With spacing 30 and spanCount 3 the sides are 30/10, 20/20 and 10/30. Each cell
            // loses 40, and neighbours add up to 10+20=30 per gap.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)


            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            // Only the first row (positions 0 to spanCount-1) gets a top offset, and it is
            // non-zero only when fromHorizontal is set.
            if (position < spanCount) { // top edge
                if (fromHorizontal)
                outRect.top = spacing;
                else
                    outRect.top =0;
            }
            // When not fromHorizontal, every item gets spacing below it, which makes the vertical
            // gaps between rows.
            if (fromHorizontal)
            outRect.bottom = 0;
            else outRect.bottom = spacing;
        } else {
            // With spacing 30 and spanCount 3 the sides are 0/20, 10/10 and 20/0, so the outer
            // edges stay flush and each inner gap is 30.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)

            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                // Rows after the first get half the spacing above them (30 gives 15), and no
                // bottom offset is set in this mode.
                outRect.top = spacing / 2; // item top
            }
        }

    }
}
