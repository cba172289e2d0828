package com.lantatix.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * One Volley request queue for the whole process, made on the application context.
 */
public class VolleyHelper {
    private static VolleyHelper instance;

    private final RequestQueue requestQueue;

    private VolleyHelper(Context context) {
        // As Volley.newRequestQueue does, without its path for old Android's Apache HttpClient.
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
        requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        // Started once and never stopped, so it lives as long as the process.
        requestQueue.start();
    }

    public static synchronized VolleyHelper getInstace(Context context) {
        if (instance == null) {
            instance = new VolleyHelper(context);
        }
        return instance;
    }

    public <T> Request<T> addRequest(Request<T> request) {
        return requestQueue.add(request);
    }

    public <T> Request<T> addRequest(Request<T> request, boolean shouldCache) {
        // Set before the request is added, because the queue reads it when the request is queued.
        request.setShouldCache(shouldCache);
        return requestQueue.add(request);
    }
}
