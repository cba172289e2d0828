/*
 * Drives a swipeable pager of study screens. setContentsView finds the pager and root layout, and
 * initOnpageChangeListener builds a listener that setOnPageChangeListener registers, so those
 * calls must come before any code that touches the pager. On each page selection the listener
 * notifies the current page view and updates the banner ad. It records newly reached items in a
 * LifeColorManager, and dragging past the last page jumps back to the first. The current page view
 * is found by a tag equal to its position. Two static handlers let other code ask for the current
 * page to receive the action requester, or for the pager to move to an index.
 */
package com.lantatix.fineadscreensdk.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.studytype.BaseScreenView;

import bravolor.TouchListener;

import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.bravolor.view.SwipeViewPager;
import com.lantatix.util.RManager;
import com.ralvarel.english.util.ScreenPreference;
import com.ralvarel.english.util.TNotificationManager;

import lifecolor.LifeColorManager;

import requester.ActionRequester;

public class CommonContentsLoader extends ScreenContentsLoader {
    /**
     * Mirrors the selected position; wrapToStart compares it with the last adapter index.
     */
    public int currentPage;
    public RelativeLayout rl_default_screen;
    public SwipeViewPager vp_common_screen;
    /**
     * Static, so the handlers are shared by all instances, and each setHandler call replaces them.
     */
    public static Handler mGetRequestHandler;
    public static Handler mMoveItemHandler;
    public PagerAdapter pagerAdapter = null;
    public TouchListener mOnUserInterAction;
    public ViewPager.OnPageChangeListener mOnPageChangeListener;
    /**
     * Updated after handleScrollIdle runs, so during that call it still holds the previous scroll
     * state.
     */
    public int scrollState;

    /**
     * mListIndex is the current position, mPreviousPosition the one selected before it, and
     * mLastPosition the furthest position already marked shown.
     */
    public int mListIndex = 0;
    public boolean mIsFirstItem = true;
    public boolean mIsShowWideBanner = false;
    public int mPreviousPosition = 0;
    public int mLastPosition = 0;
    public int mListSize = 0;
    public static int mFirstIndex;


    @Override
    public void setPreview(@NonNull ThemePreviewData previewData) {
    }

    public CommonContentsLoader(Context context) {
        super(context);
    }

    @Override
    public void prepareContents(OnPreparedListener preparedListener) {
    }

    public BaseScreenView getCurrentFragmet() {

        // Each page view must carry its Integer position as tag. findViewWithTag matches by
        // equals, so the boxed current item finds it, and null comes back if no view has that tag.
        if (vp_common_screen != null)
            return (BaseScreenView) vp_common_screen.findViewWithTag(vp_common_screen.getCurrentItem());
        else
            return null;
    }

    public void setSwipeOutAtEnd() {

    }

    public void setPagerAdapter(PagerAdapter adapter) {
        // After an adapter swap, the current index counts as the previous position, so selecting
        // it again is not treated as moving forward.
        this.mPreviousPosition = mListIndex;
        this.pagerAdapter = adapter;
    }

    public void setOnUserInterAction() {
        // Forwards touches to onUserInterAction, which is empty here and meant for subclasses.
        mOnUserInterAction = new TouchListener() {
            @Override
            public void onTouch() {
                onUserInterAction();
            }
        };
    }

    public void onUserInterAction() {

    }

    public void initOnpageChangeListener(final LifeColorManager lifeColorManager) {
        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Each getCurrentFragmet call searches the pager again, so the view is looked up
                // twice.
                if (getCurrentFragmet() != null)
                    getCurrentFragmet().onPageScrolled();
            }

            @Override
            public void onPageSelected(int position) {
                if (getCurrentFragmet() != null)
                    getCurrentFragmet().onPageSelected();

                mListIndex = position;
                currentPage = position;

                // Passing true lets each selection show the banner unless the page wants a wide
                // banner.
                updateBannerAd(true);

                // Only forward moves beyond the furthest reached item mark it shown. Example: with
                // previous 3 and last 3, selecting 4 marks item 4 and last becomes 4. Going back
                // to 3 and forward to 4 again gives 4 > 3 but not 4 > 4, so item 4 is not marked
                // twice.
                if (mListIndex > mPreviousPosition && mListIndex > mLastPosition) {
                    setShown(lifeColorManager);
                    mLastPosition = position;
                }
                mPreviousPosition = position;


            }

            /**
             *처음에는 스크롤되다가 , 사용자가 뷰를 손으로 잡고 있지 않으면서 자동으로 가장 가까운 페이지 위치까지 이동한다. 이때 마지막 페이지인지 판별
             */
            @Override
            public void onPageScrollStateChanged(int state) {
                handleScrollIdle(state);
                scrollState = state;
            }
        };
    }

    public final void updateBannerAd(final boolean doLoadAd) {
        // Deferred through the pager's message queue, so the current page lookup runs after the
        // ongoing callback finishes.
        vp_common_screen.post(new Runnable() {
            @Override
            public void run() {
                // Full version or no requester means the banner is neither shown nor hidden.
                if (actionRequester == null || ScreenPreference.getInstance(mContext).getFullVersion()) {
                    return;
                }

                if (getCurrentFragmet() == null) return;

                boolean isShowWideBanner = getCurrentFragmet().isShowWideBanner();
                // A normal page shows the banner only when doLoadAd is true, while a wide-banner
                // page always hides it.
                if (!isShowWideBanner) {
                    if (doLoadAd)
                        actionRequester.doShowBannerAD();
                } else
                    actionRequester.doHideBannerAD();
            }
        });

    }

    /**
     * 스크롤이 멈출때(스크롤을 했을때) 마지막 position에 도달했는지 검사한다.
     */
    public final void handleScrollIdle(int state) {
        // ViewPager goes from dragging straight to idle, with no settling between, when a drag
        // moved no page, such as pulling past the last page.
        if (state == ViewPager.SCROLL_STATE_IDLE) {

            /**
             * scrollState 가 SCROLL_STATE_DRAGGING 일때는 터치가 인식되어 페이지 이동이 되었을 때까지 SCROLL_STATE_IDLE 가 호출되지 않는다.
             * 즉 , 꽉차있는 화면을 보고 있다가 스크롤을 하면 페이지가 이동하는데 그때 판단되면 될것 같다.
             */
            if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                checkWrapAround();
            }
        }
    }

    public final boolean isSettling() {
        return scrollState == ViewPager.SCROLL_STATE_SETTLING;
    }

    public final void checkWrapAround() {
        if (!isSettling()) {
            wrapToStart();
        }
    }

    public final void wrapToStart() {
        // Requires an adapter. Example: with 5 pages, being on page 4 runs the setSwipeOutAtEnd
        // hook and then jumps to page 0 without animation.
        if (currentPage == vp_common_screen.getAdapter().getCount() - 1) {
            setSwipeOutAtEnd();
            vp_common_screen.setCurrentItem(0, false);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        resumeCurrentFragment();
    }


    public final void resumeCurrentFragment() {
        if (getCurrentFragmet() != null) {
            // On resume the current page also gets the requester again.
            getCurrentFragmet().onResume();
            getCurrentFragmet().setRequest(actionRequester);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    public void setHandler() {

        mGetRequestHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                requestCurrentFragment();

                return true;
            }
        });

        mMoveItemHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                Bundle bundle = msg.getData();
                // Reads "list_index" from the message data and falls back to 0. moveToPage ignores
                // indexes that are out of range.
                int index = bundle.getInt("list_index", 0);
                moveToPage(index);

                return true;
            }
        });

    }

    public static void setFirstIndex(int index) {
        mFirstIndex = index;
    }

    public static int getFirstIndex() {
        return mFirstIndex;
    }

    /**
     * Static accessors returning the inherited actionRequester; the Show and Hide variants return
     * the same object.
     */
    public static ActionRequester getBannerHelper(CommonContentsLoader target) {
        return target.actionRequester;
    }

    public static Context getContext(CommonContentsLoader target) {
        return target.mContext;
    }

    public static ActionRequester getBannerHelperForShow(CommonContentsLoader target) {
        return target.actionRequester;
    }

    public static ActionRequester getBannerHelperForHide(CommonContentsLoader target) {
        return target.actionRequester;
    }

    public static void setCurrentPage(CommonContentsLoader target, int value) {
        target.currentPage = value;
    }

    public static void setScrollState(CommonContentsLoader target, int value) {
        target.scrollState = value;
    }

    public static void updateBannerAdFor(CommonContentsLoader target, boolean doLoadAd) {
        target.updateBannerAd(doLoadAd);
    }

    public static void handleScrollStateChange(CommonContentsLoader target, int state) {
        target.handleScrollIdle(state);
    }

    public static void moveToItem(CommonContentsLoader target, int index) {
        target.moveToPage(index);
    }

    public final void moveToPage(int pos) {
        // Moves, with animation, only for 0 <= pos < mListSize, and ignores any other index.
        if (pos >= 0 && pos < mListSize) vp_common_screen.setCurrentItem(pos, true);
    }

    public final void requestCurrentFragment() {
        if (getCurrentFragmet() != null) {
            getCurrentFragmet().setRequest(actionRequester);
        }
    }

    public static void requestCurrentFragmentFor(CommonContentsLoader target) {
        target.requestCurrentFragment();
    }


    public void resetShown(final LifeColorManager lifeColorManager, String posText) {
        // The list table is rebuilt and the flags cleared before the index is read from
        // getOrderForCompare.
        lifeColorManager.setIsChangedList(false);
        lifeColorManager.setIsSeeingAll(false);
        lifeColorManager.createListTable();
        mListIndex = lifeColorManager.getOrderForCompare();
        setShown(lifeColorManager);
        // Setting both positions to the reset index means the next forward swipe marks the
        // following item.
        mLastPosition = mListIndex;
        mPreviousPosition = mListIndex;
        showToastForReset(mContext, posText);

    }

    public void setShown(LifeColorManager lifeColorManager) {
            // The pager position is mapped to a stored id. That id gets notification data and a
            // shown value of 1, the position is saved as the order, and the notification is
            // refreshed.
            int realIndex = lifeColorManager.getIdFromPosition(mListIndex);
            lifeColorManager.setNotiData(realIndex);
            lifeColorManager.setShownData(realIndex, 1);
            lifeColorManager.setOrder(mListIndex);
            TNotificationManager.updateNotification(mContext);
    }

    public void showToastForReset(final Context context, final String posText) {
        if (context != null) {
            // Posting to the main looper lets the toast show even when reset runs on another
            // thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // posText is formatted into a string resource looked up by name.
                    String message = context.getResources().getString(RManager.getStringID(context, "fassdk_common_reset_noti_swhipe"), posText);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void setOnPageChangeListener(LifeColorManager lifeColorManager) {
        vp_common_screen.addOnPageChangeListener(mOnPageChangeListener);
        // With false, the banner is only hidden for a wide-banner page and nothing is loaded.
        updateBannerAd(false);
    }

    public void removeOnPageChagneListener() {
        vp_common_screen.removeOnPageChangeListener(mOnPageChangeListener);
    }

    public void setContentsView(LinearLayout container) {
        rl_default_screen = (RelativeLayout) container.findViewById(RManager.getID(mContext, "rl_default_screen"));
        // Clears the background, since resource id 0 sets no drawable.
        rl_default_screen.setBackgroundResource(0);
        vp_common_screen = (SwipeViewPager) container.findViewById(RManager.getID(mContext, "vp_common_screen"));
    }


    @Override
    public void setView(LinearLayout container) {

    }

    public void initValue() {
        // Resetting both to 0 makes forward swipes from the start mark items as shown again.
        mPreviousPosition = 0;
        mLastPosition = 0;
    }


}
