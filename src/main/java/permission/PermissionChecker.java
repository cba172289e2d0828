/*
 * Maps permission group names and content categories to Android runtime permissions and checks
 * whether they are granted. doCheck answers at once when the group is already granted. Otherwise
 * it registers a one-shot local receiver for "ACTION_PERM_CHECK", starts PermCheckActivity, and
 * re-checks the real grant state when the broadcast arrives. permCheckStatus combines the grant
 * check with ScreenPreference's record of permanent denials.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.ScreenPreference;

/**
 * Runtime permissions by group ("GROUP_..._PERMISSION"). Missing permissions are asked for through
 * PermCheckActivity, which reports back with the local broadcast "ACTION_PERM_CHECK".
 */
public class PermissionChecker {
    /**
     * The activity is started by class name, so this string must match its fully qualified name.
     */
    public static final String PERM_CHECK_ACTIVITY = "com.lantatix.fineadscreensdk.activity.PermCheckActivity";

    public Context context;

    public PermissionChecker(Context context) {
        this.context = context;
    }

    /**
     * Group names match case-insensitively; an unknown or null group yields an empty array.
     */
    public String[] getGroupPermissions(String group) {
        if ("GROUP_CAMERA_PERMISSION".equalsIgnoreCase(group)) {
            return new String[]{Manifest.permission.CAMERA};
        } else if ("GROUP_STORAGE_PERMISSION".equalsIgnoreCase(group) || "GROUP_ALBUM_PERMISSION".equalsIgnoreCase(group)
                || "GROUP_THEME_PERMISSION".equalsIgnoreCase(group)) {
            // On Android 13 (TIRAMISU) and later the image-media permission replaces the storage
            // read permission.
            return new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE};
        } else if ("GROUP_TODO_PERMISSION".equalsIgnoreCase(group)) {
            return new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        } else if ("GROUP_WEATHER_PERMISSION".equalsIgnoreCase(group)) {
            // isGranted needs every entry in the array, so this group counts as granted only when
            // both location permissions are.
            return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        } else if ("GROUP_LOCK_SCREEN_PERMISSION".equalsIgnoreCase(group)) {
            // the screen-off receiver reads the call state
            return new String[]{Manifest.permission.READ_PHONE_STATE};
        } else if ("GROUP_AUDIO_PERMISSION".equalsIgnoreCase(group)) {
            return new String[]{Manifest.permission.RECORD_AUDIO};
        }
        return new String[0];
    }

    /**
     * The group whose permissions a contents category needs, or null for none.
     */
    public String getPermGroupByCategory(String category) {
        if ("weather".equalsIgnoreCase(category)) {
            return "GROUP_WEATHER_PERMISSION";
        } else if ("todo".equalsIgnoreCase(category)) {
            return "GROUP_TODO_PERMISSION";
        } else if ("album".equalsIgnoreCase(category)) {
            return "GROUP_ALBUM_PERMISSION";
        }
        // Any other category, or null, maps to no group; passed on to isGrantedByGroup, null gives
        // an empty array, which counts as granted.
        return null;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first permission not granted; an empty array returns true.
     */
    public boolean isGranted(String[] permissions) {
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    public boolean isGrantedByGroup(String group) {
        return isGranted(getGroupPermissions(group));
    }

    /**
     * 1 granted, 2 denied for good, 0 not granted yet.
     */
    public int permCheckStatus(String group) {
        if (isGrantedByGroup(group)) {
            return 1;
        }
        // For example, an ungranted camera group that ScreenPreference records as permanently
        // denied gives 2; if it has no such record, the result is 0.
        return ScreenPreference.getInstance(context).isDeniedPermissionPermanent(getGroupPermissions(group)) ? 2 : 0;
    }

    public boolean isSetOverlayPermission() {
        // Below Android 6 (M) the overlay permission comes with installation, so it counts as set.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public boolean isLockScreenPermGranted() {
        return isGrantedByGroup("GROUP_LOCK_SCREEN_PERMISSION");
    }

    /**
     * Whether the app's manifest asks for the permission.
     */
    public boolean isDefinedPermission(String permission) {
        try {
            // GET_PERMISSIONS is what fills requestedPermissions; it stays null when the manifest
            // requests none.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String requested : info.requestedPermissions) {
                    if (requested.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the lookup is logged, and the method then reports the permission as
            // not defined.
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    public boolean needToWeatherPermission() {
        return !isGrantedByGroup("GROUP_WEATHER_PERMISSION");
    }

    public boolean isStoragePermissionGrant() {
        return isGrantedByGroup("GROUP_STORAGE_PERMISSION");
    }

    /**
     * The answer comes back to the activity's onActivityResult with requestCode.
     */
    public void requestStoragePermission(Activity activity, int requestCode) {
        Intent intent = new Intent().setClassName(activity, PERM_CHECK_ACTIVITY);
        // This path sends the group as a single string under "PARAM_PERM_CHECK_GROUP", whereas
        // doCheck sends an array under "PARAM_PERM_GROUPS".
        intent.putExtra("PARAM_PERM_CHECK_GROUP", "GROUP_STORAGE_PERMISSION");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Calls back at once when the group is granted; otherwise asks through PermCheckActivity and
     * calls back when it reports.
     */
    public void doCheck(final String group, final PermissionCallback callback) {
        // An already granted group calls back synchronously, with no activity and no receiver.
        if (isGrantedByGroup(group)) {
            if (callback != null) {
                callback.onPermissionGranted();
            }
            return;
        }
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        // The receiver is registered before the activity starts, so the report cannot arrive
        // before anyone is listening.
        broadcastManager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // Unregistering first makes the receiver fire only once, even if the callback is
                // null or more broadcasts follow.
                broadcastManager.unregisterReceiver(this);
                if (callback == null) {
                    return;
                }
                // The grant state is read again rather than taken from the broadcast, so the
                // callback reflects what the system actually holds.
                if (isGrantedByGroup(group)) {
                    callback.onPermissionGranted();
                } else {
                    // The permanent flag comes from the broadcast and defaults to false when the
                    // extra is absent.
                    callback.onPermissionDenied(intent.getBooleanExtra("INTENT_DATA_PERMANENT", false));
                }
            }
        }, new IntentFilter("ACTION_PERM_CHECK"));

        Intent intent = new Intent().setClassName(context, PERM_CHECK_ACTIVITY);
        intent.putExtra("PARAM_PERM_GROUPS", new String[]{group});
        if (!(context instanceof Activity)) {
            // Android requires a new task when an activity is started from a context that is not
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
