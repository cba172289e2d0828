/*
 * Gives each grid cell left and right insets so every column loses the same total width, and adds
 * vertical gaps between rows, with the row rules flipped for reversed layouts.
 */
package app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int verticalSpacing;
    public final int spacing;
    public final int spanCount;
    public final boolean reverseLayout;

    public GridSpacingDecoration(int spacing, int verticalSpacing, int spanCount, boolean reverseLayout) {
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
        this.spanCount = spanCount;
        this.reverseLayout = reverseLayout;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        // Spacing between columns, then between rows
        if (reverseLayout) {
            outRect.right = spacing - (column * spacing / spanCount);
            outRect.left = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = verticalSpacing;
            }
            outRect.bottom = verticalSpacing;
        } else {
            // With spacing 30 and spanCount 3, the columns get left/right insets of 20/0, 10/10
            // and 0/20, so each cell loses 20 and adjacent cells sit 10 apart.
            outRect.right = (column) * spacing / spanCount;
            outRect.left = spacing - (column + 1) * spacing / spanCount;
            // Only rows after the first get top spacing here.
            if (position >= spanCount) {
                outRect.top = verticalSpacing;
            }
        }
    }
}
