package com.lantatix.fineadscreensdk.screen.loader.bravolor;

import android.content.Context;

import com.lantatix.fineadscreensdk.common.ListContentsLoader;

import app.studytype.BaseScreenView;
import bravolor.BravolorDataManager;
import bravolor.BravolorScreenView;
import lifecolor.LifeColorManager;

/**
 * The bravolor page: one item of general knowledge (text or video) a page, swiped in the order of the list, from where the user stopped.
 */
public class BravolorContentsLoader extends ListContentsLoader {

    public BravolorContentsLoader(Context context) {
        super(context);
    }

    @Override
    protected LifeColorManager getDataManager() {
        return BravolorDataManager.getInstance(mContext);
    }

    @Override
    protected int getListSize() {
        return BravolorDataManager.getInstance(mContext).getListSize();
    }

    @Override
    protected BaseScreenView createPage(int position) {
        // Each page gets the shared pager along with its list position.
        return new BravolorScreenView(mContext, position, actionRequester, mIsShowWideBanner, vp_common_screen);
    }

    /** Back first leaves a full-screen video. */
    @Override
    public boolean handleBackey() {
        // True only when the current page is a BravolorScreenView that consumed the key; otherwise
        // false leaves back to the screen.
        return getCurrentFragmet() instanceof BravolorScreenView && ((BravolorScreenView) getCurrentFragmet()).onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The result is ignored here.
        handleBackey();
    }
}
