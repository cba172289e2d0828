package com.lantatix.fineadscreensdk.screen.loader.bravolor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lantatix.fineadscreensdk.common.CommonContentsLoader;
import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener;
import com.lantatix.util.RManager;

import bravolor.BravolorDataManager;
import bravolor.BravolorScreenView;

/**
 * The bravolor page: one item of general knowledge (text or video) a page, swiped in the order of the list, from where the user stopped.
 */
public class BravolorContentsLoader extends CommonContentsLoader {

    public BravolorContentsLoader(Context context) {
        super(context);
    }

    @Override
    public void prepareContents(OnPreparedListener listener) {
        if (listener != null) listener.onPrepared(1);
    }

    @Override
    public void setView(LinearLayout container) {
        container.addView(RManager.getLayout(mContext, "fassdk_view_common_screen"), new LinearLayout.LayoutParams(-1, -1, 1));
        setContentsView(container);
        setHandler();
        setOnUserInterAction();
        BravolorDataManager dataManager = BravolorDataManager.getInstance(mContext);
        mListSize = dataManager.getListSize();
        mListIndex = dataManager.getOrderForCompare();
        setPagerAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mListSize;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup pager, int position) {
                BravolorScreenView page = new BravolorScreenView(mContext, position, actionRequester, mIsShowWideBanner, vp_common_screen);
                page.setTag(position);
                page.setOnUserInterAction(mOnUserInterAction);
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
        vp_common_screen.setCurrentItem(mListIndex, false);
        initOnpageChangeListener(dataManager);
        setOnPageChangeListener(dataManager);
    }

    @Override
    public void setPreview(@NonNull ThemePreviewData previewData) {
        setView(previewData.parentsView);
        if (previewData.previewListener != null) previewData.previewListener.onPreviewReady();
    }

    /** Back first leaves a full-screen video. */
    @Override
    public boolean handleBackey() {
        return getCurrentFragmet() instanceof BravolorScreenView && ((BravolorScreenView) getCurrentFragmet()).onBackPressed();
    }

    @Override
    public void onBackPressed() {
        handleBackey();
    }
}
