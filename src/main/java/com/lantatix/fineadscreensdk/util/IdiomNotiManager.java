/*
 * Provides one shared notification manager for IdiomModel data, which gets the seen-list check and
 * the notification data from IdiomDataManager using the Context most recently passed to
 * getInstance.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.Context;

import com.lantatix.fineadscreensdk.model.IdiomModel;

import noti.NotiManagerBase;
import idiom.IdiomDataManager;

public class IdiomNotiManager extends NotiManagerBase<IdiomModel> {

    private static Context mContext;
    @Override
    public int checkIsSeeingList() {
        return checkIsSeeing(mContext, IdiomDataManager.getInstance(mContext));
    }

    @Override
    public IdiomModel getIdiomModel() {
        return IdiomDataManager.getInstance(mContext).getNotiData();
    }

    /**
     * The holder's instance is created once, when the holder class is first accessed.
     */
    public static class SingleTone{
        public static final IdiomNotiManager instance = new IdiomNotiManager();

        private SingleTone(){}
    }

    private IdiomNotiManager(){}

    /**
     * Each call replaces the shared static Context, so both overrides use the Context passed most
     * recently.
     */
    public static IdiomNotiManager getInstance(Context context){
        mContext = context;
        return IdiomNotiManager.SingleTone.instance;
    }
}
