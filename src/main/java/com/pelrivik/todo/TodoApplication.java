/*
 * Runs the SDK application's base startup, then tags crash reports with the display name of the
 * device's default locale.
 */
package com.pelrivik.todo;

import com.lantatix.fineadscreensdk.FineScreenApplication;
import com.lantatix.util.LogUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

public class TodoApplication extends FineScreenApplication {
    @Override
    public void onCreate () {
        super.onCreate();

        // Wrapped so a Crashlytics failure is only logged and never stops app startup.
        try {
            FirebaseCrashlytics.getInstance().setCustomKey("Locale", Locale.getDefault().getDisplayName());
        }catch(Exception e){
            LogUtil.printStackTrace(e);
        }
    }
}
