package app.paging;

/**
 * The positions and shape of a list's layout, whatever LayoutManager lays it out.
 */
public interface LayoutInfo {
    /**
     * Lets paging code read positions without knowing the LayoutManager's type.
     */
    int findFirstCompletelyVisibleItemPosition();

    int findFirstVisibleItemPosition();

    int findLastCompletelyVisibleItemPosition();

    int findLastVisibleItemPosition();

    int getOrientation();

    int getSpanCount();
}
