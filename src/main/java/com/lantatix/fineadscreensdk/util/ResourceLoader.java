/*
 * Resolves Android resources by their names at runtime instead of by compile-time IDs, and shares
 * the work through one instance built from the application context. Each IdLoader covers one
 * resource type and turns a name into an integer ID with Resources.getIdentifier against the app's
 * own package. The getters for strings, colors, dimensions, drawables and views first resolve the
 * ID through the matching loader, then call the platform API. Every layout-inflation overload ends
 * in inflateLayout(Context, int, ViewGroup, boolean), which inflates through a themed inflater.
 * getInstance returns null until createInstance has run once.
 */
package com.lantatix.fineadscreensdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.lantatix.util.LogUtil;

import java.lang.reflect.Field;

import permission.PermissionChecker;

public class ResourceLoader {
    /**
     * The shared instance; both static accessors read or write it only while holding
     * singletoneLock.
     */
    private static ResourceLoader singletone;
    private static Object singletoneLock = new Object();

    /**
     * Only the first call uses its context; later calls ignore the argument and return the
     * existing instance. Keeping the application context avoids holding on to an Activity.
     */
    public static ResourceLoader createInstance(Context context){
        synchronized (singletoneLock) {
            if (singletone == null) {
                singletone = new ResourceLoader(context.getApplicationContext());
            }
            return singletone;
        }
    }

    /**
     * Never creates the instance, so it returns null until createInstance has been called.
     */
    public static ResourceLoader getInstance(){
        synchronized (singletoneLock) {
            return singletone;
        }
    }

    public Resources mRes;
    public Context mContext;
    /**
     * One loader per resource type, each built with the type name that matches its field. A name
     * that does not resolve yields ID 0.
     */
    public IdLoader id;
    public IdLoader drawable;
    public IdLoader string;
    public IdLoader layout;
    public IdLoader color;
    public IdLoader dimen;
    public IdLoader array;
    public IdLoader raw;
    public IdLoader style;
    public IdLoader xml;
    public IdLoader styleable;
    public IdLoader anim;

    /**
     * Unlike createInstance, this constructor keeps the context exactly as given.
     */
    public ResourceLoader(Context context) {
        mContext = context;
        mRes = context.getResources();
        String packageName = mContext.getPackageName();
        id = new IdLoader("id", packageName, mRes);
        drawable = new IdLoader("drawable", packageName, mRes);
        string = new IdLoader("string", packageName, mRes);
        layout = new IdLoader("layout", packageName, mRes);
        color = new IdLoader("color", packageName, mRes);
        dimen = new IdLoader("dimen", packageName, mRes);
        array = new IdLoader("array", packageName, mRes);
        raw = new IdLoader("raw", packageName, mRes);
        style = new IdLoader("style", packageName, mRes);
        xml = new IdLoader("xml", packageName, mRes);
        styleable = new IdLoader("styleable", packageName, mRes);
        anim = new IdLoader("anim", packageName, mRes);
    }

    /**
     * A BitmapDrawable hands back its backing bitmap itself, not a new one. Any other drawable is
     * rendered at its intrinsic size, so a drawable with no intrinsic size (-1) makes createBitmap
     * throw.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw paints only inside the drawable's bounds, so without this the drawable would paint
        // nothing onto the bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    @Nullable
    public <T extends View> T findViewById(Activity activity, String name){
        return activity.findViewById(id.get(name));
    }

    public Drawable getApplicationIcon(){
        Drawable icon = null;
        try {
            icon = mContext.getPackageManager().getApplicationIcon(mContext.getPackageName());
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return icon;
    }

    public int getApplicationIconID(){
        int icon = 0;

        try {

            String pkgName = mContext.getPackageName();
            PackageManager packageManager = mContext.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            icon = appInfo.icon;

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return icon;
    }

    public String getApplicationName(){
        String appName = null;

        try {
            appName = getString("app_name");
            if(TextUtils.isEmpty(appName)) {
                final ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                appName = (String) mContext.getPackageManager().getApplicationLabel(applicationInfo);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return appName;
    }

    public int getColor(String name){
        return getColor(mContext, name);
    }

    public Context getContext(){
        return mContext;
    }

    public int getDimension(String name){
        // The name-based getters pass ID 0 on an unknown name, and the Resources call then throws
        // Resources.NotFoundException. Dimensions come back as whole pixels.
        return mRes.getDimensionPixelSize(dimen.get(name));
    }

    public Drawable getDrawable(String name){
        return mRes.getDrawable(drawable.get(name));
    }

    /**
     * Uses the theme declared for the given context's package in its manifest: a non-zero theme
     * wraps the context so inflated views take that theme. With no theme, the system inflater
     * comes from the stored application context, and the given context is ignored. The result is
     * null if both attempts fail.
     */
    @Nullable
    public LayoutInflater getLayoutInflater(Context context){
        LayoutInflater layoutInflater = null;
        int customTheme = 0;
        try {
            customTheme = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.theme;
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            if (customTheme != 0) {
                context = new ContextThemeWrapper(context, customTheme);
                layoutInflater = LayoutInflater.from(context);
            }else{
                layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return layoutInflater;
    }

    @SuppressLint("MissingPermission")
    public Bitmap getLockScreenWallpaper(){
        Bitmap bitmap = null;
        try{
            PermissionChecker permissionChecker = new PermissionChecker(mContext);
            if(permissionChecker.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(mContext);
                ParcelFileDescriptor pfd = wallpaperManager.getWallpaperFile(WallpaperManager.FLAG_LOCK);
                if (pfd != null) {
                    bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                    // The bitmap is fully decoded before this point, so closing the descriptor
                    // here does not affect the returned bitmap.
                    pfd.close();
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return bitmap;
    }

    /** get resource declare-styleable IntArray **/
    public int[] getResourceDeclareStyleableIntArray(String name) {
        try {
            // use reflection to access the resource class
            Class<?> r = Class.forName(mContext.getPackageName() + ".R$styleable");
            Field[] fields2 = r.getFields();
            // browse all fields
            for (Field f : fields2) {
                // pick matching field
                if (f.getName().equals(name)) {
                    // return as int array
                    int[] ret = (int[]) f.get(null);
                    return ret;
                }
            }

        } catch (final Throwable t) {
        }
        // on failure return null
        return null;
    }

    public String getString(String name){
        return mRes.getString(string.get(name));
    }

    /**
     * Returns null without permission, or when OutOfMemoryError or SecurityException is thrown;
     * any other exception reaches the caller.
     */
    public Drawable getWallpaper(){
        Drawable ret = null;

        PermissionChecker permissionChecker = new PermissionChecker(mContext);
        if(permissionChecker.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            try {
                WallpaperManager manager = WallpaperManager.getInstance(mContext);
                ret = manager.getDrawable();
            } catch (OutOfMemoryError e) {
                ret = null;
                e.printStackTrace();
            } catch (SecurityException e) {
                ret = null;
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Nullable
    public View inflateLayout(String name){
        return inflateLayout(layout.get(name));
    }

    @Nullable
    public <T extends View> T findViewById(View parents, String name) {
        return parents.findViewById(id.get(name));
    }

    public int getColor(Context context, String name){
        return ContextCompat.getColor(context, color.get(name));
    }

    /**
     * Without a parent, the layout_* attributes on the layout's root tag are not applied, because
     * LayoutInflater has no parent to build LayoutParams from.
     */
    @Nullable
    public View inflateLayout(int resource) {
        return inflateLayout(resource, null);
    }

    @Nullable
    public View inflateLayout(String name, ViewGroup parents, boolean attachToRoot){
        return inflateLayout(layout.get(name), parents, attachToRoot);
    }

    @Nullable
    public View inflateLayout(Context ctx, String name, ViewGroup parents, boolean attachToRoot){
        return inflateLayout(ctx, layout.get(name), parents, attachToRoot);
    }

    @Nullable
    public View inflateLayout(int resource, ViewGroup parents) {
        // Attaches only when a parent is given. For example, with a non-null parent, inflate adds
        // the view to it and returns the parent rather than the new view.
        return inflateLayout(resource, parents, (parents != null));
    }

    @Nullable
    public View inflateLayout(int resource, ViewGroup parents, boolean attachToRoot) {
        return inflateLayout(mContext, resource, parents, attachToRoot);
    }

    @Nullable
    public View inflateLayout(Context ctx, String name) {
        return inflateLayout(ctx, layout.get(name), null, false);
    }

    /**
     * Every inflateLayout overload ends here. A null inflater or any inflate failure, such as
     * resource 0 from an unknown layout name, is printed and gives null.
     */
    @Nullable
    public View inflateLayout(Context ctx, int resource, ViewGroup parents, boolean attachToRoot) {
        try {
            return getLayoutInflater(ctx).inflate(resource, parents, attachToRoot);
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps names of one resource type in one package to IDs, using the Resources given at
     * construction.
     */
    public static class IdLoader{

        private final String type;
        private final String packageName;
        private Resources res;

        public IdLoader(String type, String packageName, Resources res){
            this.type = type;
            this.packageName = packageName;
            this.res = res;
        }

        public int get(String name){
            // A null or empty name returns 0 without a lookup. Other names are trimmed first, so "
            // title " looks up "title", and getIdentifier returns 0 when nothing matches.
            if(TextUtils.isEmpty(name)){
                return 0;
            }
            return res.getIdentifier(name.trim(), this.type, this.packageName);
        }
    }
}
