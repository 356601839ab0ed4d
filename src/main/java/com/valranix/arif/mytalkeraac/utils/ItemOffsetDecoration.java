/*
 * Gives every RecyclerView item the same offsets: mItemOffset on its left and right and
 * mItemOffsetHeight on its top and bottom. Because neighbours both add their offset, gaps between
 * items are twice each value. The second constructor reads both sizes from dimension resources as
 * pixels.
 */
package com.valranix.arif.mytalkeraac.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int mItemOffset;
    private int mItemOffsetHeight;

    public ItemOffsetDecoration(int itemOffset,int itemHeight) {
        mItemOffset = itemOffset;
        mItemOffsetHeight=itemHeight;
    }

    public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId,@DimenRes int itemHeightId) {
        this(context.getResources().getDimensionPixelSize(itemOffsetId),context.getResources().getDimensionPixelSize(itemHeightId));

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
      // For example, offsets 8 and 4 give 16 pixels between side-by-side items and 8 between
      // stacked ones.
      outRect.set(mItemOffset, mItemOffsetHeight, mItemOffset, mItemOffsetHeight);

    }
}
