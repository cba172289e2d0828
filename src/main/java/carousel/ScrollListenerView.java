/*
 * A horizontal scroll view that can ignore touch input and that reports every scroll change and
 * when the end of its content comes into view. Scrolling starts disabled until enableScroll(true)
 * is called. onScrollChanged measures the children of the single child container to find where the
 * last item ends.
 */
package carousel;

import app.logging.Logger2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.Nullable;

public class ScrollListenerView extends HorizontalScrollView {

    public static final String TAG = ScrollListenerView.class.getSimpleName();
    /**
     * Starts false, so touches are ignored until enableScroll(true) is called.
     */
    public boolean scrollEnabled = false;

    public interface ScrollVisibilityListener {
        void onLastItemVisible();
        void onSwipeOccurred();
    }

    @Nullable
    public ScrollVisibilityListener scrollListener;

    public ScrollListenerView(Context context) {
        super(context);
    }

    public void enableScroll(boolean enable) {
        scrollEnabled = enable;
    }

    /**
     * Reports a swipe on every scroll change, then sums child widths to find where the
     * second-to-last child starts. Example: 3 items give 8 children, so the loop runs i from 0 to
     * 6 and checks at i 6, the spacer after the last item. The callback fires on each scroll
     * change while that start lies left of scrollX plus the view width.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The scroll view's single child holds the carousel items
        ViewGroup view = (ViewGroup) getChildAt(0);
        if (view != null) {
            int diff = (view.getChildCount());


            if (scrollListener != null) {
                scrollListener.onSwipeOccurred();
            }

            int width = 0;
            for (int i = 0; i < diff - 1; i++) {
                float lastLoadingViewWidth = view.getChildAt(i).getWidth();
                if (i == diff - 2) {
                    // the second-to-last child counts as visible once its start lies before the right edge of the visible area
                    if (width < getScrollX() + getWidth()) {
                        Logger2.d(TAG, "last item visible");
                        if (scrollListener != null) {
                            scrollListener.onLastItemVisible();
                        }
                        break;
                    }

                }
                width += lastLoadingViewWidth;
            }

        } else {
            Logger2.e(TAG, "ChildScrollerContainer is null");
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When scrolling is disabled, returns true, so the touch counts as handled without
        // reaching the default handling, and the user cannot scroll.
        return scrollEnabled ? super.onTouchEvent(ev) : true;
    }

    public void setOnScrollVisibilityListener(ScrollVisibilityListener scrollVisibilityListener) {
        this.scrollListener = scrollVisibilityListener;
    }
}
