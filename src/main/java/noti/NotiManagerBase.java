package noti;

import android.content.Context;

import base.DatabaseHelperBase;

/**
 * Base of the notification-bar data of the list contents; T is the model the bar shows.
 */
public class NotiManagerBase<T> {

    /**
     * How many items of the list are left to see; once all were seen, the list starts over.
     */
    public int checkIsSeeing(Context context, DatabaseHelperBase manager) {
        // Example: with 10 items and 10 shown, left is 0, so the table is rebuilt and 10 is
        // returned.
        int left = manager.getListSize() - manager.getShownCount();
        if (left <= 0) {
            manager.setIsSeeingAll(true);
            manager.createListTable();
            left = manager.getListSize();
        }
        return left;
    }

    public int checkIsSeeingList() {
        return 0;
    }

    public T getIdiomModel() {
        return null;
    }
}
