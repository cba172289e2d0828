package com.lantatix.fineadscreensdk.screen.loader.chunjamun;

import android.content.Context;

import com.lantatix.fineadscreensdk.common.ListContentsLoader;

import app.studytype.BaseScreenView;
import app.vocabulary.VocabularyDatabase;
import lifecolor.LifeColorManager;

/**
 * The chunjamun page: one character of the Thousand Character Classic a page, swiped in the order of the list, from where the user stopped.
 */
public class ChunjamunContentsLoader extends ListContentsLoader {

    public ChunjamunContentsLoader(Context context) {
        super(context);
    }

    @Override
    protected LifeColorManager getDataManager() {
        // The same database gives both the data and the list size, and each page reads it too.
        return VocabularyDatabase.getInstance(mContext);
    }

    @Override
    protected int getListSize() {
        return VocabularyDatabase.getInstance(mContext).getListSize();
    }

    @Override
    protected BaseScreenView createPage(int position) {
        // Unlike the bravolor page, no pager is passed to the page.
        return new ChunjamunScreenView(mContext, position, actionRequester, mIsShowWideBanner);
    }
}
