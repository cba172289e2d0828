/*
 * An item decoration that adds a fixed gap below each row of a RecyclerView. The gap is measured
 * in pixels.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even space below every row of a list.
 */
public class ChartDescription extends RecyclerView.ItemDecoration {
    private final int space;

    public ChartDescription(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the bottom offset is set, so the last row gets the gap too and the rows get no top
        // or side spacing.
        outRect.bottom = space;
    }
}
