package com.lantatix.fineadscreensdk.screen.view.data;

import android.view.View;

/**
 * A loader's bottom bar: the icon, label and click of the left and right buttons, and the middle
 * label with its click. An icon of 0 or less keeps the screen's default icon.
 */
public class ScreenBottomData {
    public int leftBtnIconRcsID;
    public String leftBtnLabel;
    public View.OnClickListener leftBtnClickListener;
    public int rightBtnIconRcsID;
    public String rightBtnLabel;
    public View.OnClickListener rightBtnClickListener;
    public String middleBtnLabel;
    public View.OnClickListener middleBtnClickListener;

    /**
     * The middle label and click are not set here and stay null until assigned.
     */
    public ScreenBottomData(int leftBtnIconRcsID, String leftBtnLabel, View.OnClickListener leftBtnClickListener,
                            int rightBtnIconRcsID, String rightBtnLabel, View.OnClickListener rightBtnClickListener) {
        this.leftBtnIconRcsID = leftBtnIconRcsID;
        this.leftBtnLabel = leftBtnLabel;
        this.leftBtnClickListener = leftBtnClickListener;
        this.rightBtnIconRcsID = rightBtnIconRcsID;
        this.rightBtnLabel = rightBtnLabel;
        this.rightBtnClickListener = rightBtnClickListener;
    }
}
