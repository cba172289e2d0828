/*
 * Loads one native wide banner through NativeBannerLoader and reports to the caller a success flag
 * plus the ad data serialized as JSON. A context that is not an Activity fails at once; otherwise
 * the outcome arrives through the load callbacks. On success the returned view's tag is read as a
 * DableAD and turned into JSON with Gson; every failure path passes an empty string rather than
 * null.
 */
package com.ralvarel.english.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lantatix.lib.adhelperfs.data.AdConfig;
import com.lantatix.lib.adhelperfs.data.DableAD;
import com.lantatix.util.LogUtil;
import com.google.gson.Gson;

import adhelper.AdLoader;
import adhelper.NativeBannerLoader;

public class AdViewLoader {
    private static final String TAG = "AdViewLoader";

    public boolean isCheckPaidUser = false;

    public Context mContext ;

    public AdViewLoader(Context context){
        mContext = context;
    }

 //------------ dable ---------------------------------------------------------------------------
    /**Wide Banner view를 가져오는 methad
     * @param service_id dable에 등록한 요청할 광고가 있는 service id 
     * @param public_key dable에 등록한 요청할 광고가 있는 public key
     * */
    public void loadDableWideBanner(String service_id,String public_key,DableAdLoaderListener listener){
        // Dable is an inner class, so a new AdConfig instance is created only to host it.
        AdConfig.Dable dable = new AdConfig().new Dable() ;
        dable.service_id = service_id;
        dable.public_key = public_key;

        LogUtil.e(TAG,"loadDableWideBanner : service_id : " + service_id);
        LogUtil.e(TAG,"loadDableWideBanner : public_key : " + public_key);

        // NativeBannerLoader needs an Activity, so any other context reports failure
        // synchronously, before any load starts.
        if (!(mContext instanceof Activity))  {
            LogUtil.e(TAG,"loadDableWideBanner > loadNativeBanner > mContext is not an Activity");
            listener.onLoad(false,"");
            return;
        }
        NativeBannerLoader nativeBannerLoader = new NativeBannerLoader((Activity)mContext, "dable",dable,"screen_news");
        nativeBannerLoader.loadNativeBanner(0, 
                new AdLoader.LoadListener() {
                    @Override
                    public void onLoadAdFail() {
                        LogUtil.e(TAG,"loadDableWideBanner > loadNativeBanner > onLoadAdFail");
                        listener.onLoad(false,"");

                    }

                    // This variant only logs and never calls the listener; the caller hears back
                    // only through the two-argument success or through failure.
                    @Override
                    public void onLoadAdSuccess() {
                        LogUtil.e(TAG,"loadDableWideBanner > loadNativeBanner > onLoadAdSuccess");
                    }

                    @Override
                    public void onLoadAdSuccess(String s, Object o) {
                        try {
                            LogUtil.e(TAG,"loadDableWideBanner > loadNativeBanner > onLoadAdSuccess : "+s);
                            // A null result counts as failure; a view whose tag is not a DableAD
                            // throws ClassCastException, which the catch reports as failure.
                            if(o != null){
                                View view = (View) o;
                                DableAD dableAD = (DableAD) view.getTag();
                                // Gson writes the ad object's fields as a JSON string; a null tag
                                // would serialize to "null" and still be reported as success.
                                listener.onLoad(true, new Gson().toJson(dableAD));
                                return;
                            }
                            listener.onLoad(false,"");
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                            listener.onLoad(false,"");
                        }
                    }
                });
    }

}
