package com.lantatix.fineadscreensdk.external;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lantatix.util.LogUtil;

/**
 * The host app's "share this app" action. The host names its adapter in the manifest meta-data
 * "ExtShareAdapter" (a class with a (Context) constructor; a leading "." adds the package name).
 */
public abstract class ExtShareAdapter {
    public abstract void showShare();

    /** The host's adapter, or null when none is named or it can't be made. */
    public static ExtShareAdapter getShareAdapter(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String name = ai.metaData == null ? null : ai.metaData.getString("ExtShareAdapter");
            if (name == null) {
                return null;
            }
            if (name.startsWith(".")) {
                name = context.getPackageName() + name;
            }
            // A new adapter each call. getConstructor needs a public (Context) constructor, and
            // the cast needs an ExtShareAdapter subclass.
            return (ExtShareAdapter) Class.forName(name).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            // Any failure to find, build or cast the class gives null, so callers must check for
            // it.
            LogUtil.printStackTrace(e);
            return null;
        }
    }
}
