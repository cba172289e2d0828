/*
 * Base for loaders that show a list one item per ViewPager page; subclasses supply the data
 * manager, the item count and the page factory. setView inflates the common screen into the
 * container and runs the inherited setup. It then builds an adapter over the stored count, jumps
 * to the saved order without animation, and registers the page-change listeners on the data
 * manager.
 */
package com.lantatix.fineadscreensdk.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener;
import com.lantatix.util.RManager;

import app.studytype.BaseScreenView;
import lifecolor.LifeColorManager;

/**
 * A swiped list page (idiom, chunjamun, bravolor): one item a page, in the order of the list,
 * from where the user stopped.
 */
public abstract class ListContentsLoader extends CommonContentsLoader {

    public ListContentsLoader(Context context) {
        super(context);
    }

    /** The list's data; it also counts the items. */
    protected abstract LifeColorManager getDataManager();

    protected abstract int getListSize();

    protected abstract BaseScreenView createPage(int position);

    @Override
    public void prepareContents(OnPreparedListener listener) {
        // Reports 1 at once with no loading, because the list is read later in setView.
        if (listener != null) listener.onPrepared(1);
    }

    @Override
    public void setView(LinearLayout container) {
        // -1, -1 means match_parent in both directions, with weight 1.
        container.addView(RManager.getLayout(mContext, "fassdk_view_common_screen"), new LinearLayout.LayoutParams(-1, -1, 1));
        setContentsView(container);
        setHandler();
        // These setup steps must come before the adapter, because instantiateItem hands
        // mOnUserInterAction to each new page.
        setOnUserInterAction();
        LifeColorManager dataManager = getDataManager();
        // The count is read once here and getCount returns the stored value, so later changes to
        // the list show only after setView runs again.
        mListSize = getListSize();
        // The pager starts at the manager's saved order; ViewPager clamps a value outside
        // 0..count-1.
        mListIndex = dataManager.getOrderForCompare();
        setPagerAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mListSize;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup pager, int position) {
                BaseScreenView page = createPage(position);
                page.setTag(position);
                page.setOnUserInterAction(mOnUserInterAction);
                // Each page is added to the pager and returned as its own key, which is why
                // isViewFromObject compares by identity.
                pager.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup pager, int position, @NonNull Object page) {
                pager.removeView((View) page);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object page) {
                return view == page;
            }
        });
        vp_common_screen.setAdapter(pagerAdapter);
        // false jumps to the saved page with no scroll animation.
        vp_common_screen.setCurrentItem(mListIndex, false);
        initOnpageChangeListener(dataManager);
        setOnPageChangeListener(dataManager);
    }

    @Override
    public void setPreview(@NonNull ThemePreviewData previewData) {
        // A preview builds the same view inside the preview's parent, then reports ready in the
        // same call.
        setView(previewData.parentsView);
        if (previewData.previewListener != null) previewData.previewListener.onPreviewReady();
    }
}
