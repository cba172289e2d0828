package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.taboola.android.TBLClassicUnit;
import com.taboola.android.listeners.TBLClassicListener;
import com.taboola.android.utils.TBLSdkDetailsHelper;

public class ClassicWebView extends WebView {

    public static final String TAG = ClassicWebView.class.getSimpleName();

    public Boolean progressBarEnabled;

    public float downX = 0, downY = 0, verticalDelta;
    public final int[] screenLocation = new int[2];
    public int scrollviewTopY = -1;
    public boolean shouldInterceptScroll = false;
    public boolean enableHorizontalScroll = false;
    public boolean shouldShowProgressBar = true;
    public boolean online = true;
    public boolean scrolledToTop;
    public View scrollviewParent;
    public TBLClassicListener classicListener;
    public TBLClassicUnit classicUnit = null;
    public GestureDirectionListener gestureListener = new GestureDirectionListener();
    public GestureDetector gestureDetector = new GestureDetector(getContext(), gestureListener);
    public boolean carouselTouching;
    public ViewTreeObserver.OnScrollChangedListener scrollListener;
    public ScrollChangeDispatcher scrollDispatcher;

    public ClassicWebView(Context context) {
        super(context);
    }

    public ClassicWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassicWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ClassicWebView(Context context, TBLClassicUnit tblClassicUnit) {
        super(context);
        classicUnit = tblClassicUnit;
    }

    /**
     * Marks that a touch started on a carousel
     */
    public void carouselTouchStart() {
        carouselTouching = true;
    }

    public void releaseResources() {
        gestureDetector = null;
        gestureListener = null;
        scrollListener = null;
        classicListener = null;
        if (scrollDispatcher != null) {
            scrollDispatcher.clearReference();
            scrollDispatcher = null;
        }
    }

    /**
     * Creates the scroll dispatcher only once, for the current scrollview parent
     */
    public final void ensureScrollDispatcher() {
        if (scrollDispatcher == null) {
            // The dispatcher is bound to whatever scrollviewParent is at this moment, and it is
            // not rebuilt if the parent changes later. A null parent would fail here.
            scrollDispatcher = new ScrollChangeDispatcher(scrollviewParent);
        }
    }

    /**
     * Measure if the swipe is horizontal - the gesture angle is horizontal-ish, the X total
     * delta is large enough and it is clearly larger than the Y total delta
     *
     * @param event the touch event
     * @return true if sure that the swipe is horizontal
     */
    public final boolean isHorizontalSwipe(MotionEvent event) {
        float horizontalDelta = Math.abs(downX - event.getX());
        // The gesture angle must be horizontal-ish, the X travel must exceed 120 pixels, and it
        // must be at least 1.4 times the Y travel. For example, 150 px horizontally beats 100 px
        // vertically, but not 110.
        return gestureListener.isHorizontalSwipe() && horizontalDelta > 120 && horizontalDelta >= Math.abs(verticalDelta) * 1.4f;
    }

    /***
     * @return true if you're both on the target scrollview and the user wanted to intercept scrolling
     */
    public final boolean shouldInterceptTouch() {
        // A negative scrollviewTopY means no parent scroll view has been located yet.
        return shouldInterceptScroll && scrollviewTopY > -1;
    }

    public Boolean getProgressBarEnabled() {
        return progressBarEnabled;
    }

    /***
     * @return the parent scrollview (or NULL if not found)
     */
    public View getScrollviewParent() {
        return scrollviewParent;
    }

    public TBLClassicListener getTBLClassicListener() {
        return classicListener;
    }

    public TBLClassicUnit getTBLClassicUnit() {
        return classicUnit;
    }

    /***
     * Check if the current position on the screen is on top of a target scrollview
     * Y screen position is at or above the upper bound of the assumed parent scrollview
     *
     * @return true if you're on a target scrollview and at the top area of it's height
     */
    public final boolean isOnScrollviewTop() {
        getLocationOnScreen(screenLocation);
        return screenLocation[1] <= scrollviewTopY;
    }

    public final void attachScrollListener() {
        if (null == scrollviewParent) {
            // try finding a scrollview
            scrollviewParent = TBLSdkDetailsHelper.getParentScrollView(classicUnit);
        }
        if (null != scrollviewParent) {
            // if found scrollview then get it's position on the screen
            int[] location = new int[2];
            scrollviewParent.getLocationOnScreen(location);

            scrollviewTopY = location[1];
            // progressBarEnabled is a Boolean that may be null; a null value counts as
            // disabled.
            if (shouldInterceptScroll && Boolean.TRUE.equals(progressBarEnabled) && online) {

                ensureScrollDispatcher();

                if (scrollListener == null) {
                    scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            if (null != scrollviewParent &&
                                    !scrollviewParent.canScrollVertically(+1) && (isScrolledToTop() || shouldShowProgressBar)) {
                                shouldShowProgressBar = false;
                                if (shouldInterceptScroll) showProgressBar();
                            }
                        }
                    };
                }
                scrollDispatcher.addListener(scrollListener);
            }
        }
    }

    public final void ensureGestureDetector() {
        if (gestureListener == null) {
            gestureListener = new GestureDirectionListener();
        }
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(), gestureListener);
        }
    }

    public boolean isEnableHorizontalScroll() {
        return enableHorizontalScroll;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isScrolledToTop() {
        return scrolledToTop;
    }

    public boolean isShouldInterceptScroll() {
        return shouldInterceptScroll;
    }

    public final void showProgressBar() {
        if (null != classicUnit) classicUnit.showProgressBar();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureGestureDetector();
        attachScrollListener();

        if (TBLSdkDetailsHelper.shouldRemoveFocus(ClassicWebView.this))
            setFocusable(false);

        if (classicUnit != null) {
            classicUnit.webViewAttachedToWindow(scrollviewParent);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Only the listener is removed. The dispatcher itself stays registered with the old
        // parent's observer until releaseResources runs.
        if (scrollDispatcher != null) {
            scrollDispatcher.removeListener(scrollListener);
            scrollListener = null;
        }

        // The parent is cleared so that reattaching looks up the scroll view again.
        this.scrollviewParent = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        scrolledToTop = (getScrollY() == 0);
        // The listener is told the widget reached its top only when scrolling upward or staying
        // still while at scroll position 0.
        if (scrolledToTop && (newY - oldY <= 0)) {
            // notify the listener that the widget reached its top
            if (null != classicListener) {
                classicListener.onTaboolaWidgetOnTop();
            }
        }

        super.onScrollChanged(newX, newY, oldX, oldY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (shouldInterceptTouch() && isOnScrollviewTop()) {
            boolean isHorizontalScroll = false;

            if (enableHorizontalScroll && gestureDetector != null) {
                gestureDetector.onTouchEvent(ev);
            }

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    downX = ev.getX();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (enableHorizontalScroll) carouselTouching = false;
                    break;
                case MotionEvent.ACTION_UP:
                    if (enableHorizontalScroll) {
                        // On touch up with a carousel, the parent is still kept from intercepting
                        // for the rest of this gesture.
                        requestDisallowInterceptTouchEvent(true);
                        carouselTouching = false;
                    }
                    return super.onTouchEvent(ev);
                case MotionEvent.ACTION_MOVE:
                    verticalDelta = downY - ev.getY();
                    // check if horizontal movement detected, if so the carousel is being swiped, let him be
                    if (enableHorizontalScroll) {
                        isHorizontalScroll = isHorizontalSwipe(ev);
                    }
                    break;
                default:
                    return super.onTouchEvent(ev);
            }

            // if horizontal movement detected and tracked to start on carousel, make sure the parent does not intercept
            if (isHorizontalScroll) {
                if (carouselTouching)
                    requestDisallowInterceptTouchEvent(true);
                else
                    requestDisallowInterceptTouchEvent(false);
            } else {
                // if web wants to scroll up, allow him to do so
                if (canScrollVertically(-1) || verticalDelta >= 0) {
                    requestDisallowInterceptTouchEvent(true);
                } else {
                    // if web wants to scroll down - let the parent deal
                    requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setEnableHorizontalScroll(boolean enableHorizontalScroll) {
        this.enableHorizontalScroll = enableHorizontalScroll;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setProgressBarEnabled(Boolean progressBarEnabled) {
        this.progressBarEnabled = progressBarEnabled;
    }

    public void setScrollviewParent(View scrollviewParent) {
        this.scrollviewParent = scrollviewParent;
    }

    public void setShouldInterceptScroll(boolean shouldInterceptScroll) {
        this.shouldInterceptScroll = shouldInterceptScroll;
    }

    public void setTBLClassicListener(TBLClassicListener classicListener) {
        this.classicListener = classicListener;
    }

    //#----------------------------------------------------------------------------------------------
    //# HELPER CLASS - Gesture Detector
    //#
    //#----------------------------------------------------------------------------------------------
    public static class GestureDirectionListener extends GestureDetector.SimpleOnGestureListener {

        public boolean horizontalSwipe;

        public GestureDirectionListener() {
        }

        public boolean isHorizontalSwipe() {
            return horizontalSwipe;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1 != null && e2 != null) {
                // The Y difference is inverted so the angle is measured with up as positive.
                // Angles within 45° of either horizontal direction count as horizontal.
                float diffAngle = (float) Math.toDegrees(Math.atan2(e1.getY() - e2.getY(), e2.getX() - e1.getX()));
                horizontalSwipe = (diffAngle > -45 && diffAngle <= 45) || (diffAngle >= 135 && diffAngle < 180) || (diffAngle < -135 && diffAngle > -180);
            }
            // Returning false leaves the scroll unconsumed, so this listener only observes the
            // gesture.
            return false;
        }
    }

}
