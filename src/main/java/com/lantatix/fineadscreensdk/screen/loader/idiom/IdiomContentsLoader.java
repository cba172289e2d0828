package com.lantatix.fineadscreensdk.screen.loader.idiom;

import android.content.Context;

import com.lantatix.fineadscreensdk.common.ListContentsLoader;

import app.studytype.BaseScreenView;
import idiom.IdiomDataManager;
import idiom.ui.IdiomScreenView;
import lifecolor.LifeColorManager;

/**
 * The idiom page: one idiom a page, swiped in the order of the list, from where the user stopped.
 */
public class IdiomContentsLoader extends ListContentsLoader {

    public IdiomContentsLoader(Context context) {
        super(context);
    }

    @Override
    protected LifeColorManager getDataManager() {
        // Size and pages both come from IdiomDataManager, so positions 0 to getListSize() - 1
        // follow its list order.
        return IdiomDataManager.getInstance(mContext);
    }

    @Override
    protected int getListSize() {
        return IdiomDataManager.getInstance(mContext).getListSize();
    }

    @Override
    protected BaseScreenView createPage(int position) {
        // Each page takes the actionRequester and mIsShowWideBanner values they have when it is
        // created.
        return new IdiomScreenView(mContext, position, actionRequester, mIsShowWideBanner);
    }
}
