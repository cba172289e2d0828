package com.lantatix.fineadscreensdk.screen.loader.idiom;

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

import idiom.IdiomDataManager;
import idiom.ui.IdiomScreenView;

/**
 * The idiom page: one idiom a page, swiped in the order of the list, from where the user stopped.
 */
public class IdiomContentsLoader extends CommonContentsLoader {

    public IdiomContentsLoader(Context context) {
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
        IdiomDataManager dataManager = IdiomDataManager.getInstance(mContext);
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
                IdiomScreenView page = new IdiomScreenView(mContext, position, actionRequester, mIsShowWideBanner);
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
}
