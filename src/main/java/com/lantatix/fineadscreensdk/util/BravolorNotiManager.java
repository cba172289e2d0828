/*
 * Singleton that reads notification data from the Bravolor data manager for the context most
 * recently passed to getInstance. checkIsSeeingList relies on the inherited checkIsSeeing, and
 * getBravolorModel sets the model's new flag from its date before returning it.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.Context;

import com.lantatix.fineadscreensdk.model.BravolorModel;

import bravolor.BravolorDataManager;
import bravolor.NewItemChecker;
import noti.NotiManagerBase;

public class BravolorNotiManager extends NotiManagerBase {
    /**
     * Static and overwritten by every getInstance call, so all callers share whichever context
     * came last.
     */
    private static Context mContext = null;

    private BravolorNotiManager() {
    }

    public static BravolorNotiManager getInstance(Context context) {
        mContext = context;
        return BravolorNotiManager.SingleTone.instance;
    }

    public int checkIsSeeingList() {
        return checkIsSeeing(mContext, BravolorDataManager.getInstance(mContext));
    }

    public BravolorModel getBravolorModel() {
        BravolorModel model = BravolorDataManager.getInstance(mContext).getNotiData();
        model.setNew(NewItemChecker.isUpdateNew(model.getDate()));

        return model;
    }

    public static class SingleTone {
        /**
         * Created when SingleTone is first accessed; class initialization guarantees this happens
         * once.
         */
        public static final BravolorNotiManager instance = new BravolorNotiManager();

        private SingleTone() {
        }
    }
}
