package com.lantatix.fineadscreensdk.external;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lantatix.util.LogUtil;

/**
 * The host app's source of the recommended-app icon that the notification bar shows to free users.
 * As with ExtShareAdapter, the host names its adapter in the manifest meta-data
 * "ExtGetNotificationCpiDataAdapter" (a class with a (Context) constructor); without one the
 * listener hears onFailure and the bar keeps its own icon.
 */
public abstract class ExtGetNotificationCpiDataAdapter {

    public interface ExtOnContentsDataListener {
        void onSuccess(String imgurl);

        void onFailure();
    }

    public abstract void getCpiData(ExtOnContentsDataListener listener);

    /**
     * Ends in onFailure on the caller's thread whenever no adapter can be made.
     */
    public static void getGetNotificationCpiDataAdapter(Context context, ExtOnContentsDataListener listener) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String name = ai.metaData == null ? null : ai.metaData.getString("ExtGetNotificationCpiDataAdapter");
            if (name != null) {
                // A leading "." is short for a class in the host's package, e.g. ".MyAdapter"
                // becomes "<package>.MyAdapter".
                if (name.startsWith(".")) {
                    name = context.getPackageName() + name;
                }
                ((ExtGetNotificationCpiDataAdapter) Class.forName(name).getConstructor(Context.class).newInstance(context)).getCpiData(listener);
                // The adapter calls the listener itself; returning here keeps onFailure from also
                // being called.
                return;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        listener.onFailure();
    }
}
