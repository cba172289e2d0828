/*
 * Static Android helpers for process and foreground queries, locale codes, comparator-based
 * collection membership, UTF-8 stream and file I/O, toasts, local broadcasts, URL launching and
 * view tweaks. Most helpers catch exceptions internally and fall back to null, false, an empty
 * string or doing nothing instead of throwing. The two toast helpers share currentToast, so each
 * one cancels the previous toast before showing its own.
 */
package app.ui2;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.util.ResourceLoader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class ViewUtils {
    /**
     * Shared by showToast and showCenterToast so that a new toast replaces the previous one rather
     * than queueing behind it.
     */
    public static Toast currentToast;

    /**
     * Scans running app processes for the one whose pid equals this process's pid; returns null if
     * no entry matches or if any step throws.
     */
    public static String getProcessName(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == android.os.Process.myPid()) {
                    return processInfo.processName;
                }
            }
        } catch (Exception e) {
            LogUtil2.printStackTrace(e);
        }
        return null;
    }

    /**
     * Adds each src item only when the comparator finds no dest element equal to it (compare
     * returns 0). Items added earlier in this same call count, so duplicates within src are
     * dropped too. Each item is checked by a linear scan of dest.
     */
    public static <T> void addAllDistinct(Collection<T> dest, Collection<T> src, Comparator<T> comparator) {
        for (T item : src) {
            if(contains(dest, item, comparator)==false) {
                dest.add(item);
            }
        }
    }

    public static void closeInputStream(InputStream inputStream) {
        closeStream(inputStream);
    }

    public static void closeOutputStream(OutputStream outputStream) {
        closeStream(outputStream);
    }

    /**
     * Null-tolerant close used by both typed wrappers; errors from close are printed rather than
     * thrown, so finally blocks can call it unconditionally.
     */
    public static void closeStream(Closeable stream) {
        try {
            if(stream!=null) {
                stream.close();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches by comparator rather than equals, calling compare(item, t) with the searched item
     * first.
     */
    public static <T> boolean contains(Collection<T> list, T item, Comparator<T> comparator) {
        for (T t : list) {
            if (comparator.compare(item, t) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing for null or empty text; the confirmation toast's text is the string resource
     * named libthm_clipboard, loaded through ResourceLoader.
     */
    public static void copyClipboard(Context context, String text) {
        try {
            if(TextUtils.isEmpty(text)==false) { // Check if text is not empty
                ResourceLoader apiClient = ResourceLoader.createInstance(context);
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, apiClient.getString("libthm_clipboard"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            LogUtil2.printStackTrace(e);
        }
    }

    public static int countOf(Collection<?> objects) {
        if(objects==null) {
            return 0;
        }

        return objects.size();
    }

    /**
     * A missing file counts as success; a null file throws inside the try and yields false.
     */
    public static boolean deleteFile(File file) {
        try {
            if(file.exists()) {
                file.delete();
            }
            return true;
        } catch (Exception e) {
            LogUtil2.printStackTrace(e);
            return false;
        }
    }

    /**
     * Lower-cased region code of the default locale, for example "us" for en_US; returns an empty
     * string if the lookup throws.
     */
    public static String getCountryCode() {
        String countryCode = "";

        try {
            countryCode = Locale.getDefault().getCountry().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return countryCode;
    }

    public static String getLanguageCode() {
        String languageCode = "";

        try {
            languageCode = Locale.getDefault().getLanguage().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return languageCode;
    }

    /**
     * new Handler() binds to the calling thread's looper and throws on a thread without one, so
     * checking myLooper first returns null there instead.
     */
    public static Handler getSafeHandler() {
        if(Looper.myLooper()!=null) {
            return new Handler();
        }
        return null;
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch(Exception e) {
            return "";
        }
    }

    public static void hideToast() {
        try {
            if (currentToast != null) {
                currentToast.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isEmpty(Collection<?> objects) {
        return countOf(objects)==0;
    }

    /**
     * Presence is signalled only by getPackageInfo not throwing NameNotFoundException; the
     * returned info is discarded.
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Locale.KOREA's language is "ko", so this is true for any default locale whose language is
     * Korean, whatever its region.
     */
    public static boolean isKoreanLocale() {
        return Locale.KOREA.getLanguage().equalsIgnoreCase(getLanguageCode());
    }

    /**
     * Compares the package of the most recent task's top activity with this app's package,
     * ignoring case; an empty task list or any failure yields false.
     */
    public static boolean isOnForeGround(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);

            if (!runningTaskInfo.isEmpty()) {
                ComponentName topActivity = runningTaskInfo.get(0).topActivity;
                String packageName = topActivity.getPackageName();

                if (context.getPackageName().equalsIgnoreCase(packageName)) {
                    // My App is on foreground
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil2.printStackTrace(e);
        }

        return false;
    }

    /**
     * Calls o.equals(object), so elements must be non-null, while a null object simply never
     * matches.
     */
    public static <T> boolean isOneOf(T object, Collection<? extends T> objects) {
        if(isEmpty(objects)==true) {
            return false;
        }

        for(T o : objects) {
            if(o.equals(object)==true)
                return true;
        }
        return false;
    }

    public static boolean isPowerSaveMode(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                return pm.isPowerSaveMode();
            } catch (Exception e) {
                LogUtil2.printStackTrace(e);
            }
        }
        return false;
    }

    public static boolean isRTL(Context context) {
        try {
            return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        } catch (Exception e) {
            LogUtil2.printStackTrace(e);
        }
        return false;
    }

    /**
     * Uses isInteractive on API 21 and above and the older isScreenOn below that; any exception
     * yields false.
     */
    public static boolean isScreenOn(Context context) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return pm.isInteractive();
            } else {
                return pm.isScreenOn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isValidEmailAddress(String emailAddress) {
        if(TextUtils.isEmpty(emailAddress)==true) {
            return false;
        }

        if(emailAddress.contains("@")==false || emailAddress.contains(".")==false) {
            return false;
        }
        return Pattern.matches("[\\w\\~\\-\\.]+@[\\w\\~\\-]+(\\.[\\w\\~\\-]+)+",emailAddress.trim());
    }

    /**
     * First probes with a data-only intent to see whether any activity resolves the URI, then
     * launches a separate ACTION_VIEW intent. NEW_TASK lets a non-activity context start it.
     * Returns false when nothing resolves or the launch throws.
     */
    public static boolean openCustomURL(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
            boolean isIntentSafe = activities != null && activities.size() > 0;
            if (isIntentSafe) {
                Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                browserIntent.setData(Uri.parse(url));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(browserIntent);
                return true;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Puts every given action into one filter, so the receiver gets all of them through a single
     * registration; pair it with unregisterLocalBroadcast.
     */
    public static void registerLocalBroadcast(Context context, BroadcastReceiver broadcast, String... actions) {
        IntentFilter intent = new IntentFilter();
        for(String action : actions) {
            intent.addAction(action);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcast, intent);
    }

    /**
     * Returns right after the first removal, so iteration never continues over the modified
     * collection; only the first comparator match is removed.
     */
    public static <T> boolean remove(Collection<T> list, T item, Comparator<T> comparator) {
        for (T t : list) {
            if (comparator.compare(item, t) == 0) {
                list.remove(t);
                return true;
            }
        }
        return false;
    }

    /**
     * Resets both the adapter position and, for a LinearLayoutManager, the offset to zero, so the
     * first item sits flush at the top. Any other layout manager fails the cast, and the inner
     * catch swallows the error.
     */
    public static void scrollToTop(Handler handler, RecyclerView recyclerView) {
        try {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (recyclerView != null) {
                            recyclerView.scrollToPosition(0);

                            LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                            if(layoutManager!=null) {
                                layoutManager.scrollToPositionWithOffset(0, 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // With no handler given, the view's own handler is used, which is null while the view
            // is detached; with neither, the scroll runs synchronously on the calling thread.
            if (handler == null && recyclerView != null) {
                handler = recyclerView.getHandler();
            }

            if (handler != null) {
                handler.post(runnable);
            } else {
                runnable.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendLocalBroadcast(Context context, String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Only on API 28 and above. A process name containing ':' becomes the suffix with ':' replaced
     * by '_', so "pkg:remote" gives "pkg_remote". An unknown name falls back to the package name
     * plus the context's class name. A name without ':' returns without setting any suffix.
     */
    public static void setDataDirectorySuffix(Context context) { // Gives WebView a separate data directory in secondary processes
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String data_surfix = "";
                String processName = ViewUtils.getProcessName(context);
                if (TextUtils.isEmpty(processName)) {
                    data_surfix = context.getPackageName() + "_" + context.getClass().getSimpleName();
                } else if (processName.contains(":") == true) {
                    data_surfix = processName.replace(":", "_");
                } else {
                    LogUtil2.e(null, "data_surfix: is not a process ::: return");
                    return;
                }

                LogUtil2.e(null, "data_surfix:" + data_surfix);
                try {
                    // setDataDirectorySuffix has to run before any WebView is created in the
                    // process; the inner catch keeps a failure here from reaching the outer
                    // handler.
                    WebView.setDataDirectorySuffix(data_surfix);
                } catch (Exception webViewError) {
                    LogUtil2.printStackTrace(webViewError);
                }
            }
        } catch (Exception e) {
            LogUtil2.printStackTrace(e);
        }
    }

    public static void setKeyboardFont(Context context, View view) {
    }

    /**
     * Recurses depth-first through ViewGroups. TextView subclasses are recolored too, and other
     * leaf views are left alone.
     */
    public static void setTextColorForAll(View view, int color) {
        if(view==null) {
            return;
        }

        if(view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if(view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)view;
            for(int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                setTextColorForAll(child, color);
            }
        }
    }

    /**
     * Unlike showToast, a null context only cancels the previous toast and shows nothing.
     */
    public static void showCenterToast(Context context, String message) {
        hideToast();

        if (context != null) {
            currentToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            try {
                // Any failure reaching the toast's message TextView is caught, so only the text
                // centering is skipped and the toast still shows.
                TextView view = currentToast.getView().findViewById(android.R.id.message);
                if (view != null) view.setGravity(Gravity.CENTER);
            } catch (Exception e) {
                e.printStackTrace();
            }

            currentToast.setGravity(Gravity.CENTER, 0, 0);
            currentToast.show();
        }
    }

    public static void showToast(Context context, String message) {
        hideToast();

        currentToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        try {
            TextView view = currentToast.getView().findViewById(android.R.id.message);
            if (view != null) view.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ResourceLoader apiClient = ResourceLoader.createInstance(context);
        // The bottom offset comes from a dimen resource looked up by name through ResourceLoader;
        // a null context is not guarded anywhere in this method.
        int yOffset = context.getResources().getDimensionPixelSize(apiClient.dimen.get("libthm_toast_y_offset"));
        currentToast.setGravity(Gravity.BOTTOM, 0, yOffset);
        currentToast.show();
    }

    /**
     * A missing file returns "" without opening anything; otherwise stringFromStream reads the
     * file and closes the stream.
     */
    public static String stringFromFile(String filePath) {
        File file = new File(filePath);
        if(file.exists()==false) {
            return "";
        }

        try {
            return stringFromStream(new FileInputStream(file));
        } catch(Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String stringFromStream(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        int readLength = 0;

        try {
            // read the whole inputStream and decode it as UTF-8
            while((readLength = inputStream.read(buffer, 0, buffer.length))>0) {
                outputStream.write(buffer, 0, readLength);
            }
            // Decoding happens once over all collected bytes, so a multi-byte UTF-8 character
            // split across two 1024-byte reads stays intact.
            return new String(outputStream.toByteArray(), "UTF-8");
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed on success and on failure, so callers must not reuse the
            // stream they passed in.
            closeInputStream(inputStream);
            closeOutputStream(outputStream);
        }

        return "";
    }

    public static boolean stringIntoFile(String filePath, String content, boolean isMakeNew) {
        FileOutputStream outputStream = null;

        try {
            File file = new File(filePath);
            if (isMakeNew == false) {
                // When appending, createNewFile creates the file if it is absent and does nothing
                // otherwise. With isMakeNew true, FileOutputStream creates or truncates the file
                // instead. So false adds content after the existing text, and true replaces it.
                file.createNewFile();
            }

            // The inverse of isMakeNew is passed as FileOutputStream's append flag.
            outputStream = new FileOutputStream(file, !isMakeNew);
            outputStream.write(content.getBytes("UTF-8"));
            outputStream.flush();
            return true;
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            closeOutputStream(outputStream);
        }
        return false;
    }

    public static void unregisterLocalBroadcast(Context context, BroadcastReceiver broadcast) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcast);
    }
}
