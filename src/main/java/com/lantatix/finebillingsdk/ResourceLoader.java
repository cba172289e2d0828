/*
 * Looks up Android resource identifiers by resource name within the app's own package. One shared
 * ResourceLoader is built from the application context and keeps its Resources, and each IdLoader
 * binds a resource type and package name to those Resources. The loader for the "array" type is
 * kept in arrayIdLoader so callers can turn array names into ids.
 */
package com.lantatix.finebillingsdk;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

/**
 * Resources를 load한다.
 * 
 */
public class ResourceLoader
{
    public static class IdLoader
    {
        public final String type;
        public final String packageName;

        public Resources resources;
        public IdLoader(String t, String p, Resources r)
        {
            type = t;
            packageName = p;
            resources = r;
        }

        /**
         * Returns 0 for a null or empty name without querying Resources. Otherwise the trimmed
         * name is looked up, so " items " finds "items". getIdentifier also returns 0 when no
         * resource matches.
         */
        public int getId(final String name)
        {
            if(TextUtils.isEmpty(name)) {
                return 0;
            }

            return resources.getIdentifier(name.trim(), type, packageName);
        }
    }

    public static Object lock = new Object();
    public static ResourceLoader instance = null;

    public Context context;

    public Resources resources;

    public IdLoader arrayIdLoader;

    /**
     * The lock makes concurrent first calls create only one instance. The application context is
     * stored, so the singleton does not hold on to the calling activity. Later calls ignore their
     * context argument.
     */
    public static ResourceLoader getInstance(Context context)
    {
        synchronized (lock) {
            if (instance == null)
                instance = new ResourceLoader(context.getApplicationContext());
            return instance;
        }
    }

    public ResourceLoader(Context c)
    {
        context = c;
        resources = context.getResources();
        final String packageName = context.getPackageName();
        new IdLoader("id", packageName, resources);
        new IdLoader("drawable", packageName, resources);
        new IdLoader("string", packageName, resources);
        new IdLoader("layout", packageName, resources);
        new IdLoader("color", packageName, resources);
        new IdLoader("dimen", packageName, resources);
        arrayIdLoader = new IdLoader("array", packageName, resources);
        new IdLoader("raw", packageName, resources);
        new IdLoader("style", packageName, resources);
        new IdLoader("xml", packageName, resources);
        new IdLoader("styleable", packageName, resources);
        new IdLoader("anim", packageName, resources);
    }
}
