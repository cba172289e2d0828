package com.lantatix.fineadscreensdk.screen.loader;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lantatix.fineadscreensdk.api.CustomSettingItem;
import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenBottomData;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenMenu;

import java.util.ArrayList;

import requester.ActionRequester;

/**
 * Base of every content page on the screen. The screen prepares the contents, then gives the page
 * its container through setView and drives it with onResume, onPause and destroy; the theme editor
 * calls setPreview instead. The page reaches its host through actionRequester, which the screen
 * sets with setScreenContentsLoaderRequest.
 */
public abstract class ScreenContentsLoader {
    /**
     * Kept as given; it is not turned into the application context.
     */
    public Context mContext;
    /**
     * Null until setScreenContentsLoaderRequest is called, so pages check it before use.
     */
    public ActionRequester actionRequester;
    public String contentsCategory;

    public ScreenContentsLoader(Context context) {
        this.mContext = context;
    }

    /**
     * Subclasses shown here accept a null listener and skip the call.
     */
    public abstract void prepareContents(OnPreparedListener listener);

    public abstract void setView(LinearLayout container);

    public abstract void setPreview(ThemePreviewData previewData);

    /**
     * True by default; the base has no not-ready state.
     */
    public boolean isPrepareContents() {
        return true;
    }

    /**
     * These lifecycle and key hooks do nothing by default; a page overrides only those it needs.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
    }

    public void onBackPressed() {
    }

    public void onHomeKeyPressed() {
    }

    /**
     * True keeps the screen from unlocking on the back key, so onBackPressed can handle it.
     */
    public boolean doNotUnlockBackKey() {
        return false;
    }

    /**
     * True means the page has handled the back key itself.
     */
    public boolean handleBackey() {
        return false;
    }

    /**
     * True by default, letting the screen show its banner ad over this page.
     */
    public boolean canShowBannerAD() {
        return true;
    }

    /**
     * True by default, letting the screen show curtain news over this page.
     */
    public boolean canShowCurtainNews() {
        return true;
    }

    public void onNativeAdRefresh() {
    }

    /**
     * Whether the page should give its space to a wide native banner. No rule for it is known
     * here, so no page shows one unless this is overridden.
     */
    public boolean isNeedToShowWideBannerAD() {
        return false;
    }

    /**
     * Null keeps the screen's default bottom bar.
     */
    public ScreenBottomData getScreenBottomData() {
        return null;
    }

    /**
     * Null means the page adds no side menu rows.
     */
    public ArrayList<ScreenMenu> getScreenMenus() {
        return null;
    }

    /**
     * Null means the page adds no rows to the settings screen.
     */
    public ArrayList<CustomSettingItem> getContenstSetting() {
        return null;
    }

    /**
     * Null means the page adds no rows to the display settings.
     */
    public ArrayList<CustomSettingItem> getContenstSettingForDisplay() {
        return null;
    }

    /**
     * Null lets the screen show its own weather block at the right top.
     */
    public View getRightTopView() {
        return null;
    }

    public void setContentsCategory(String contentsCategory) {
        this.contentsCategory = contentsCategory;
    }

    public String getContentsCategory() {
        return contentsCategory;
    }

    public void setScreenContentsLoaderRequest(ActionRequester actionRequester) {
        this.actionRequester = actionRequester;
    }

    public ActionRequester getScreenContentsLoaderRequest() {
        return actionRequester;
    }
}
