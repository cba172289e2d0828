/*
 * Holds the data for one custom setting entry: title, summary, icon resource id, category id,
 * click and change listeners, checked state, an optional view, an option string, a view height and
 * a new flag. Every constructor except the empty one goes through initialize, which sets the seven
 * core fields. The nested Builder gathers values through chained with-calls. Its build method
 * passes them to the six-argument constructor and then copies the view, option, new flag and
 * height, so a built item always ends up with categoryID 0.
 */
package com.lantatix.fineadscreensdk.api;

import android.text.TextUtils;
import android.view.View;

public class CustomSettingItem {
    public String title;
    public String summary;
    public OnCustomSettingClickListener clickListner;
    public OnCustomSettingChangeListener changeListner;
    public boolean isChecked;
    public int iconRcsID;
    public int categoryID;
    public View mCustomSettingView;
    public String option;
    /**
     * Stays 0 until setViewHeight, setItemViewHeight or the Builder assigns a height.
     */
    public int viewHeight = 0;
    public boolean isNew;

    public void setOptionView(View v){
        mCustomSettingView = v;
    }

    public void setOptionValue(String option){
        // Null or empty strings are ignored, so an existing option is kept. Clearing option needs
        // a direct field assignment.
        if (!TextUtils.isEmpty(option)) {
            this.option = option;
        }
    }

    /**
     * Because it is final, a subclass cannot override it, so the constructors always set the
     * fields this way.
     */
    public final void initialize(String title, String summary, int icon_resID, OnCustomSettingClickListener clickListner, OnCustomSettingChangeListener changeListner, boolean isChecked,int categoryID) {
        this.title = title;
        this.summary = summary;
        this.clickListner = clickListner;
        this.changeListner = changeListner;
        this.isChecked = isChecked;
        this.iconRcsID = icon_resID;
        this.categoryID = categoryID;
    }

    public CustomSettingItem() {
    }

    public CustomSettingItem(String title, String summary, OnCustomSettingClickListener clickListner, OnCustomSettingChangeListener changeListner, boolean isChecked) {

        // Calls without an icon or a category pass 0 for both, the same as the int field defaults.
        initialize(title, summary, 0, clickListner, changeListner, isChecked,0);
    }

    public CustomSettingItem(String title, String summary, OnCustomSettingClickListener clickListner, OnCustomSettingChangeListener changeListner, boolean isChecked,int categoryID) {

        initialize(title, summary, 0, clickListner, changeListner, isChecked,categoryID);
    }

    public CustomSettingItem(String title, String summary, int icon_resID, OnCustomSettingClickListener clickListner, OnCustomSettingChangeListener changeListner, boolean isChecked) {

        initialize(title, summary, icon_resID, clickListner, changeListner, isChecked,0);
    }

    public CustomSettingItem(String title, String summary, int icon_resID, OnCustomSettingClickListener clickListner, OnCustomSettingChangeListener changeListner, boolean isChecked,int categoryID) {

        initialize(title, summary, icon_resID, clickListner, changeListner, isChecked,categoryID);
    }

    public void setViewHeight(int height){
        viewHeight = height;
    }

    public int getViewHeight(){
        return viewHeight;
    }

    /**
     * Static form of setViewHeight. Builder.build uses it to apply the builder's height.
     */
    public static void setItemViewHeight(CustomSettingItem customSettingItem, int view_height) {
        customSettingItem.setViewHeight(view_height);
    }

    /**
     * Fields are public and stay set after build, so one Builder can produce several items, each
     * from its values at that moment.
     */
    public static final class Builder {
        public String title;
        public String summary;
        public OnCustomSettingClickListener clickListner;
        public OnCustomSettingChangeListener changeListner;
        public boolean isChecked;
        public int iconRcsID;
        public View customSettingView;
        public String option;
        public boolean isNew;
        public int viewHeight = 0;

        /**
         * Returns a builder with default values: null strings, listeners and view, false flags and
         * 0 numbers.
         */
        public static Builder aCustomSettingItem() {
            return new Builder();
        }

        public CustomSettingItem build() {
            // The Builder has no category field, so this six-argument constructor leaves
            // categoryID at 0.
            CustomSettingItem customSettingItem = new CustomSettingItem(title, summary, iconRcsID,
                    clickListner, changeListner, isChecked);
            customSettingItem.mCustomSettingView = customSettingView;
            // Assigned directly rather than through setOptionValue, so a null or empty option from
            // the builder is kept as is.
            customSettingItem.option = this.option;
            customSettingItem.isNew = this.isNew;
            setItemViewHeight(customSettingItem, viewHeight);
            return customSettingItem;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public Builder withClickListner(OnCustomSettingClickListener clickListner) {
            this.clickListner = clickListner;
            return this;
        }

        public Builder withChangeListner(OnCustomSettingChangeListener changeListner) {
            this.changeListner = changeListner;
            return this;
        }

        public Builder withIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
            return this;
        }

        public Builder withIconRcsID(int iconRcsID) {
            this.iconRcsID = iconRcsID;
            return this;
        }

        public Builder withMCustomSettingView(View mCustomSettingView) {
            this.customSettingView = mCustomSettingView;
            return this;
        }

        public Builder withOption(String option) {
            this.option = option;
            return this;
        }

        public Builder withIsNew(boolean isNew) {
            this.isNew = isNew;
            return this;
        }

        public Builder withView_height(int view_height) {
            this.viewHeight = view_height;
            return this;
        }
    }
}
