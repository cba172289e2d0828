/*
 * Answers visible-position, orientation and span-count queries for linear, grid and staggered
 * RecyclerView layouts through one interface. Each query resolves the layout manager afresh, so a
 * wrapper built from a RecyclerView follows later setLayoutManager calls, while one built from a
 * manager stays with it. Staggered grids report one position per span; these are reduced to the
 * smallest for "first" queries and the largest for "last" queries.
 */
package app.paging;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * LayoutManager wrapper class to use the LayoutInfo interface
 */
public class LayoutManagerWrapper implements LayoutInfo {
    /**
     * The RecyclerView constructor also fills this with the manager current at construction, but
     * once recyclerView is set, lookups never read it.
     */
    public RecyclerView.LayoutManager fallbackLayoutManager;
    public RecyclerView recyclerView;

    public LayoutManagerWrapper(RecyclerView recyclerView) {
        this(recyclerView.getLayoutManager());
        this.recyclerView = recyclerView;
    }

    public LayoutManagerWrapper(RecyclerView.LayoutManager layoutManager) {
        this.fallbackLayoutManager = layoutManager;
    }

    /**
     * Prefers the RecyclerView's current manager and falls back to the stored one only when the
     * wrapper was built from a manager.
     */
    public final RecyclerView.LayoutManager resolveLayoutManager() {
        return recyclerView != null ? recyclerView.getLayoutManager() : fallbackLayoutManager;
    }

    @Override
    public int findFirstCompletelyVisibleItemPosition() {
        RecyclerView.LayoutManager layoutManager = resolveLayoutManager();
        // Staggered layouts answer per span, and the loop keeps the lowest; with three spans
        // reporting [5, 2, 4], the result is 2.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager _layoutManager = ((StaggeredGridLayoutManager) layoutManager);
            int min = _layoutManager.findFirstCompletelyVisibleItemPositions(null)[0];
            for (int i = 1 ; i < getSpanCount() ; i++) {
                int v = _layoutManager.findFirstCompletelyVisibleItemPositions(null)[i];
                min = v < min ? v : min;
            }
            return min;
        }
        // Any other manager must be a LinearLayoutManager, which includes GridLayoutManager as a
        // subclass; other types fail this cast with ClassCastException.
        return ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
    }

    @Override
    public int findFirstVisibleItemPosition() {
        RecyclerView.LayoutManager layoutManager = resolveLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager _layoutManager = ((StaggeredGridLayoutManager) layoutManager);
            int min = _layoutManager.findFirstVisibleItemPositions(null)[0];
            for (int i = 1 ; i < getSpanCount() ; i++) {
                int v = _layoutManager.findFirstVisibleItemPositions(null)[i];
                min = v < min ? v : min;
            }
            return min;
        }
        return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
    }

    @Override
    public int findLastCompletelyVisibleItemPosition() {
        RecyclerView.LayoutManager layoutManager = resolveLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager _layoutManager = ((StaggeredGridLayoutManager) layoutManager);
            // For last positions the loop keeps the highest; spans reporting [7, 9, 8] give 9.
            int max = _layoutManager.findLastCompletelyVisibleItemPositions(null)[0];
            for (int i = 1 ; i < getSpanCount() ; i++) {
                int v = _layoutManager.findLastCompletelyVisibleItemPositions(null)[i];
                max = v > max ? v : max;
            }
            return max;
        }
        return ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
    }

    @Override
    public int findLastVisibleItemPosition() {
        RecyclerView.LayoutManager layoutManager = resolveLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager _layoutManager = ((StaggeredGridLayoutManager) layoutManager);
            int max = _layoutManager.findLastVisibleItemPositions(null)[0];
            for (int i = 1 ; i < getSpanCount() ; i++) {
                int v = _layoutManager.findLastVisibleItemPositions(null)[i];
                max = v > max ? v : max;
            }
            return max;
        }
        return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
    }

    @Override
    public int getOrientation() {
        RecyclerView.LayoutManager layoutManager = resolveLayoutManager();
        // GridLayoutManager also matches here as a LinearLayoutManager subclass; a manager of any
        // other type counts as vertical.
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).getOrientation();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getOrientation();
        } else {
            return RecyclerView.VERTICAL;
        }
    }

    @Override
    public int getSpanCount() {
        RecyclerView.LayoutManager layoutManager = resolveLayoutManager();
        // Linear layouts and any other type count as a single span.
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else {
            return 1;
        }
    }
}
