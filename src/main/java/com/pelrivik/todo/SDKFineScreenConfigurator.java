/*
 * Supplies the SDK with settings-screen header items and the store link by overriding two
 * configurator hooks. getHeaderSettingItem builds its list once and keeps it in a field, so every
 * later call returns the same list. The full-version purchase item goes into that list only when
 * the build is not the isOneStoreVersion variant, and it is dropped once the SDK reports the full
 * version. getMarketUrl picks the download URL resource by the same variant flag.
 */
package com.pelrivik.todo;

import config.AppSettings;

import android.content.Context;

import com.lantatix.fineadscreensdk.api.CustomSettingItem;
import com.lantatix.fineadscreensdk.api.FineScreenConfigurator;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.util.RManager;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 설정
 */
public class SDKFineScreenConfigurator extends FineScreenConfigurator {

    /**
     * Stays null until the first getHeaderSettingItem call; after that the same list object is
     * returned, so a removal made on one call persists.
     */
    private ArrayList<CustomSettingItem> mCustomHeaderSetting = null;
    /**
     * Kept as a field so it can later be removed from the list by identity; it stays null when the
     * list was built for the isOneStoreVersion variant.
     */
    private CustomSettingItem mFullversionSettingItem = null;

    public SDKFineScreenConfigurator(Context context) {
        super(context);
    }

    /***** 옵션 상단 영역 최상단 customHeader********/
    @Override
    public List<CustomSettingItem> getHeaderSettingItem() {
        // The list is built only once, so isOneStoreVersion is read only at that first call.
        if(mCustomHeaderSetting == null){
            mCustomHeaderSetting = new ArrayList<CustomSettingItem>();
            //풀버전 구매
            if(!AppSettings.getInstance(mContext).isOneStoreVersion()) {
                mFullversionSettingItem = new CustomSettingItem(mContext.getString(R.string.fassdk_str_purchase_fullversion),
                    mContext.getString(R.string.purchace_inapp_desc),
                    R.drawable.fassdk_icon_pro_todo, clickedItem -> purchase(), null, false);
                mCustomHeaderSetting.add(mFullversionSettingItem);
            }
        }
        // Checked on every call; once the full version is reported the item is removed and never
        // re-added. Repeat removals do nothing.
        if( mCustomHeaderSetting != null && mFullversionSettingItem != null && ScreenAPI.getInstance(mContext).isFullVersion()){
            mCustomHeaderSetting.remove(mFullversionSettingItem);
        }

        return mCustomHeaderSetting;
    }

    /* 마켓 관련된 업무 URL */
    @Override
    public String getMarketUrl(){
        // Default URL, replaced by the onestore resource when the variant flag is true.
        String storeUrl = RManager.getText(mContext, "app_download_url");

        if(AppSettings.getInstance(mContext).isOneStoreVersion())
            storeUrl = RManager.getText(mContext, "app_download_url_onestore");

        return storeUrl;
    }

}
