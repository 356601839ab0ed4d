/*
 * Lays out six 50-pixel tiles in a 300 by 300, three-column RecyclerView and compares, as text,
 * the offsets each decoration gives every tile. ItemOffsetDecoration should pad all tiles alike,
 * while GridSpacingItemDecoration should share a spacing of 30 so that each tile gets the same
 * horizontal padding.
 */
package com.valranix.arif.mytalkeraac.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valranix.arif.mytalkeraac.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ItemDecorationTest {

    /** A laid-out grid of six tiles in three columns. */
    private static RecyclerView grid() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View tile = new View(parent.getContext());
                tile.setLayoutParams(new RecyclerView.LayoutParams(50, 50));
                return new RecyclerView.ViewHolder(tile) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 6;
            }
        });
        // Measuring and laying out the grid creates the child views that offsets walks over.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 300);
        return grid;
    }

    /** left, top, right, bottom of each tile. */
    private static String offsets(RecyclerView.ItemDecoration decoration) {
        RecyclerView grid = grid();
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            Rect rect = new Rect();
            decoration.getItemOffsets(rect, grid.getChildAt(i), grid, new RecyclerView.State());
            // Each tile adds left,top,right,bottom and a space, and the last space is trimmed on
            // return.
            all.append(rect.left).append(',').append(rect.top).append(',').append(rect.right).append(',').append(rect.bottom).append(' ');
        }
        return all.toString().trim();
    }

    @Test
    public void itemOffsetPadsEveryTileAlike() {
        Context context = RuntimeEnvironment.getApplication();
        // The expected values come from the same dimension resources the decoration is given, so
        // the test holds at any density.
        int side = context.getResources().getDimensionPixelSize(R.dimen._8sdp);
        int height = context.getResources().getDimensionPixelSize(R.dimen._1sdp);
        String one = side + "," + height + "," + side + "," + height;

        String all = offsets(new ItemOffsetDecoration(context, R.dimen._8sdp, R.dimen._1sdp));

        assertEquals(String.join(" ", one, one, one, one, one, one), all);
    }

    @Test
    public void gridSpacingWithEdgesSharesTheGapsEvenly() {
        // With edges, four gaps of 30 around three tiles make 120, or 40 per tile, split as 30+10,
        // 20+20 and 10+30, so adjoining tiles again sum to 30.
        assertEquals("30,0,10,30 20,0,20,30 10,0,30,30 30,0,10,30 20,0,20,30 10,0,30,30",
                offsets(new GridSpacingItemDecoration(3, 30, true, false)));
        // With the last flag true, only the first row gets a top of 30 and no tile gets a bottom;
        // with it false, every tile has a bottom of 30.
        assertEquals("30,30,10,0 20,30,20,0 10,30,30,0 30,0,10,0 20,0,20,0 10,0,30,0",
                offsets(new GridSpacingItemDecoration(3, 30, true, true)));
    }

    @Test
    public void gridSpacingWithoutEdgesLeavesTheOuterSidesBare() {
        // Without edges, only the two inner gaps share 60, or 20 per tile, split as 0+20, 10+10
        // and 20+0, so the outer sides stay 0; second-row tiles get a top of 15, half the spacing.
        assertEquals("0,0,20,0 10,0,10,0 20,0,0,0 0,15,20,0 10,15,10,0 20,15,0,0",
                offsets(new GridSpacingItemDecoration(3, 30, false, false)));
    }
}
