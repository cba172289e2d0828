/*
 * Creates one lock-screen input view and drives it, choosing the view by screen mode: 0 builds a
 * password view, 1 a pattern view, and any other value builds nothing. Building happens at
 * construction. When a password exists, it is pushed to the new view, which is then switched to
 * its mode 1. The listener receives the view through onInflateView so the caller can place it.
 * Later setters forward the password, the mode and the auto-hide seconds to whichever view matches
 * the current screen mode.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import screenlock.ui.ScreenLockListener;
import screenlock.ui.ScreenLockPassView;
import screenlock.ui.ScreenLockPatternView;

public class ScreenLockManager {

    /**
     * Source-retention marker that lists no allowed values, so it labels int parameters without
     * restricting them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Visibility{}

    private Context mContext;
    /**
     * 0 or 1 in practice; decides which of the two view fields is in use.
     */
    private @Visibility int mScreenMode;
    private ScreenLockPassView mScreenLockPassView;
    private ScreenLockPatternView mScreenLockPatternView;
    private String mCurrentPassword;
    private ScreenLockListener mScreenLockListener;

    public ScreenLockManager(Context context, @Visibility int mode, ScreenLockListener listener) {
        this(context, mode, null, listener);
    }

    /**
     * A null or empty currentPassword means no existing password, and the view keeps its default
     * mode.
     */
    public ScreenLockManager(Context context, @Visibility int mode, @Nullable String currentPassword, ScreenLockListener listener) {
        mContext = context;
        mScreenMode = mode;
        mCurrentPassword = currentPassword;
        mScreenLockListener = listener;
        init();
    }

    private void init(){
        inflateView();
    }

    // screen mode 0 uses the password view, 1 the pattern view
    private void inflateView(){
        if(mScreenMode == 0){
            mScreenLockPassView = new ScreenLockPassView(mContext);

            if (isExistPassword()) {
                mScreenLockPassView.setCurrentPassWord(mCurrentPassword);
                mScreenLockPassView.setMode(1);
            }

            // Without a listener the view is still built, but it is never handed to anyone.
            if(mScreenLockListener != null){
                mScreenLockPassView.setScreenLockListener(mScreenLockListener);
                mScreenLockListener.onInflateView(mScreenLockPassView);
            }
        }else if(mScreenMode == 1){
            mScreenLockPatternView = new ScreenLockPatternView(mContext);

            if (isExistPassword()) {
                mScreenLockPatternView.setCurrentPassWord(mCurrentPassword);
                mScreenLockPatternView.setMode(1);
            }

            if(mScreenLockListener != null){
                mScreenLockPatternView.setScreenLockListener(mScreenLockListener);
                mScreenLockListener.onInflateView(mScreenLockPatternView);
            }
        }
    }

    private boolean isExistPassword(){
        return !(TextUtils.isEmpty(mCurrentPassword));
    }

    public int getScreenMode() {
        return mScreenMode;
    }

    /**
     * Stores the password and forwards it only to the view for the current screen mode; with any
     * other mode it is stored but not forwarded.
     */
    public void setCurrentPassword(String password){
        mCurrentPassword = password;
        if(mScreenMode == 0){
            mScreenLockPassView.setCurrentPassWord(password);
        }else if(mScreenMode == 1){
            mScreenLockPatternView.setCurrentPassWord(password);
        }
    }

    /**
     * mode 0 clears the stored password and puts the view in mode 0. Any other value pushes the
     * stored password back and selects mode 1, so setMode(2) acts like setMode(1).
     */
    public void setMode(int mode){
        if(mScreenMode == 0){
            if(mode == 0) {
                mCurrentPassword = null;
                mScreenLockPassView.setMode(0);
            }else{
                mScreenLockPassView.setCurrentPassWord(mCurrentPassword);
                mScreenLockPassView.setMode(1);
            }
        }else if(mScreenMode == 1){
            if(mode == 0) {
                mCurrentPassword = null;
                mScreenLockPatternView.setMode(0);
            }else{
                mScreenLockPatternView.setCurrentPassWord(mCurrentPassword);
                mScreenLockPatternView.setMode(1);
            }
        }
    }

    /**
     * Rebuilds only when the mode actually changes. The stored password carries over, so the new
     * view starts in mode 1 if one exists, and the listener is notified again. The previous view
     * stays referenced in its own field.
     */
    public void setScreenMode(@Visibility int mode) {
        if(mScreenMode != mode){
            mScreenMode = mode;
            inflateView();
        }
    }

    /**
     * Passes the auto-hide seconds on to the view for the current screen mode only.
     */
    public void setVisibilityForSetting(int defAutoHideSeconds){
        if(mScreenMode == 0){
            mScreenLockPassView.setVisibilityForSetting(defAutoHideSeconds);
        }else if(mScreenMode == 1){
            mScreenLockPatternView.setVisibilityForSetting(defAutoHideSeconds);
        }
    }
}
