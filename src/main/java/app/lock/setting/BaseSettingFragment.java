/*
 * Base fragment for a settings screen built from category blocks of item rows. createMainView asks
 * getSettingItems for each category ID and turns each list into a block through createCategoryView
 * and createSettingItemView, recording blocks in categoryViews and rows in itemViews. A row click
 * reaches onItemClick, which reads the row's SettingItemHolder tag and either toggles its switch
 * or opens a screen, dialog or other fragment by item ID. Theme, resource loader, owner and
 * database are resolved lazily or in onCreate, which must run before any view is inflated, and
 * update() refreshes the screen on resume and whenever a dialog reports a change.
 */
package app.lock.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lantatix.fineadscreensdk.activity.RankingActivity;
import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.activity.ScreenSetLockActivity2;
import com.lantatix.fineadscreensdk.activity.ScreenThemeSelectActivityV2;
import com.lantatix.fineadscreensdk.api.CustomSettingItem;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.ToastManager;
import com.valdavia.weatherlibrary.activity.UnitSettingActivity;
import com.valdavia.weatherlibrary.activity.WeatherNotifySettingActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.settings.dialog.OnSettingChangedListener;
import app.settings.dialog.NotibarThemeDialog;
import app.settings.dialog.NotibarIconDialog;
import dialog.OneNewsCategoryDialog;
import dialog.ContentsDialog;
import database.SettingsDatabase;

public abstract class BaseSettingFragment extends Fragment implements View.OnClickListener, OnSettingChangedListener {
    /**
     * ITEM_ values are the IDs carried in SettingItemHolder.settingItemID and dispatched in
     * onItemClick; CATEGORY_DEFAULT and ITEM_CONTENTS_CUSTOM share the value -1, which is also the
     * ID given to every converted custom item.
     */
    public static final int CATEGORY_DEFAULT = -1;
    public static final int ITEM_BACKKEY = 9;
    public static final int ITEM_BATTERY_IGNORE = 29;
    public static final int ITEM_CLOCK_24 = 14;
    public static final int ITEM_CONTENTS = 0;
    public static final int ITEM_CONTENTS_CONVENIENCE = 28;
    public static final int ITEM_CONTENTS_CUSTOM = -1;
    public static final int ITEM_CONTENTS_DISPLAY = 26;
    public static final int ITEM_CONTENTS_LOCK = 27;
    public static final int ITEM_CONTENTS_SETTING = 1;
    public static final int ITEM_CURTAIN_NEWS = 15;
    public static final int ITEM_FONT = 4;
    public static final int ITEM_LOCK_METHOD = 8;
    public static final int ITEM_LOCK_PATTERN_VIBE = 24;
    public static final int ITEM_LOCK_PRIORITY = 12;
    public static final int ITEM_NOTIBAR = 17;
    public static final int ITEM_NOTIBAR_ICON = 20;
    public static final int ITEM_NOTIBAR_PRIORITY = 19;
    public static final int ITEM_NOTIBAR_THEME = 18;
    public static final int ITEM_ONE_NEWS = 30;
    public static final int ITEM_ONE_NEWS_CATEGORY = 31;
    public static final int ITEM_RELEASE_BTN = 13;
    public static final int ITEM_SCORE_RUN = 22;
    public static final int ITEM_SCORE_TOAST = 21;
    public static final int ITEM_SLIDE = 10;
    public static final int ITEM_SMART_LOCK = 16;
    public static final int ITEM_SYSTEM_LOCK = 11;
    public static final int ITEM_THEME = 3;
    public static final int ITEM_THEME_DARK = 23;
    public static final int ITEM_USE_LOCK = 7;
    public static final int ITEM_USE_SCREEN = 6;
    public static final int ITEM_VIEW_SCREEN = 5;
    public static final int ITEM_WEATHER_NOTIFY = 32;
    public static final int ITEM_WEATHER_UNIT = 25;
    /**
     * Set through setOwner or filled lazily by getOwner from the hosting activity; may stay null.
     */
    public SettingOwner owner;
    /**
     * Filled lazily by getSettingsDatabase, from the owner's activity when an owner is set and
     * from the fragment's context otherwise.
     */
    public SettingsDatabase database;
    /**
     * Built in onCreate from the dark-theme flag; every inflation goes through it, so rows pick up
     * the light or dark style.
     */
    public ContextThemeWrapper themeContext;
    public boolean darkTheme = false;
    public ResourceLoader resourceLoader = null;
    /**
     * Every row view created by createCategoryView, without duplicates; getHolderById searches it,
     * and refreshCategory removes the rows of a replaced block.
     */
    public ArrayList<View> itemViews = new ArrayList<>();
    public View rootView;
    public String category;
    /**
     * Category blocks in the order they were added to ll_main, so refreshCategory can reuse a
     * block's list index as its layout position.
     */
    public ArrayList<View> categoryViews = new ArrayList<>();

    /**
     * Maps custom items to SettingItem rows with ID -1 and returns null for a null or empty list
     * or when conversion throws; a list of two items gives a list of two rows in the same order.
     */
    public final ArrayList<SettingItem> convertSettingItems(List<CustomSettingItem> list) {
        try {
            if (list == null) {
                LogUtil.e("getConvertSettingItems", "mCustomitems == null");
            } else {
                LogUtil.e("getConvertSettingItems", "mCustomitems.size() == " + list.size());
            }
            if (list != null && list.size() > 0) {
                ArrayList<SettingItem> arrayList = new ArrayList<>();
                for (final CustomSettingItem customSettingItem : list) {
                    // A row click goes to the item's click listener when it has one; an item with
                    // only a change listener sends the click to onItemClick, whose ID -1 branch
                    // toggles the row's switch.
                    final SettingItem settingItem = new SettingItem(-1, customSettingItem.title, customSettingItem.summary, customSettingItem.option, customSettingItem.iconRcsID, new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            CustomSettingItem customSettingItem2 = customSettingItem;
                            if (customSettingItem2.clickListner != null) {
                                customSettingItem.clickListner.onCustomSettingClick(customSettingItem);
                            } else if (customSettingItem2.changeListner != null) {
                                // Switch-only items toggle their switch when the row is clicked
                                BaseSettingFragment.this.onItemClick(view);
                            }
                        }
                    });
                    settingItem.isNew = customSettingItem.isNew;
                    if (customSettingItem.changeListner != null) {
                        // Only items with a change listener get a check option.
                        settingItem.setCheckOption(customSettingItem.isChecked, new CompoundButton.OnCheckedChangeListener() {
                            @Override // android.widget.CompoundButton.OnCheckedChangeListener
                            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                                SettingItem settingItem2 = settingItem;
                                // The new state is stored in bCheckValue before the custom
                                // listener runs, so a row rebuilt later by createSettingItemView
                                // starts from the latest value.
                                settingItem2.bCheckValue = checked;
                                customSettingItem.changeListner.OnCustomSettingChange(checked);
                            }
                        });
                    }
                    arrayList.add(settingItem);
                }
                return arrayList;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        // Reached for null or empty input and after a caught exception.
        return null;
    }

    /**
     * Rebuilds the category block tagged with categoryId in place. The index counter keeps the new
     * block at the old block's position in both the layout and categoryViews. Returns right after the
     * first match, so removing from categoryViews during iteration is never followed by another
     * next() call. If the new block is empty, the old one is dropped and nothing replaces it.
     */
    public void refreshCategory(int categoryId) {
        int index = 0;
        Iterator<View> it = this.categoryViews.iterator();
        while (it.hasNext()) {
            View next = it.next();
            try {
                Object tag = next.getTag();
                // The tag is the Integer set by createCategoryView; a tag of another type throws,
                // the exception is logged inside the loop, and index still advances for the next
                // block.
                if (tag != null && categoryId == ((Integer) tag).intValue()) {
                    LinearLayout linearLayout = (LinearLayout) this.rootView.findViewById(getResourceLoader().id.get("ll_main"));
                    linearLayout.removeView(next);
                    this.categoryViews.remove(next);
                    // The old block's rows leave itemViews so getHolderById cannot return holders
                    // of views no longer shown.
                    LinearLayout oldList = (LinearLayout) next.findViewById(getResourceLoader().id.get("ll_list"));
                    for (int j = 0; j < oldList.getChildCount(); j++) {
                        this.itemViews.remove(oldList.getChildAt(j));
                    }
                    View createCategoryView = createCategoryView(categoryId, getSettingItems(categoryId));
                    if (createCategoryView != null) {
                        // Inserting at index is valid because the block just removed sat at that
                        // index.
                        linearLayout.addView(createCategoryView, index);
                        this.categoryViews.add(index, createCategoryView);
                    }
                    return;
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
            index++;
        }
    }

    public void doHighLightItem(int i) {
    }

    /**
     * Inflates through themeContext, so onCreate must have run before this is called.
     */
    public View getSettingItemView(String str) {
        return getResourceLoader().inflateLayout(this.themeContext, str);
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The dark-theme flag is read before the wrapper is built because the wrapper's style is
        // chosen from it.
        this.darkTheme = getSettingsDatabase().isDarkTheme();
        this.themeContext = new ContextThemeWrapper(getActivity(), this.darkTheme ? getResourceLoader().style.get("FirstScreenTheme.DarkMode") : getResourceLoader().style.get("FirstScreenTheme.LightMode"));
    }

    @Override // androidx.fragment.app.Fragment
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        LogUtil.e("onCreateView", "1");
        try {
            // rootView is built only once and the same view is returned on later calls.
            if (this.rootView == null) {
                ArrayList<Integer> arrayList = new ArrayList<>();
                // -1 is CATEGORY_DEFAULT, so the first build asks getSettingItems for that single
                // category.
                arrayList.add(-1);
                this.rootView = createMainView(arrayList);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        // Null if createMainView threw on the first build.
        return this.rootView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        onItemClick(view);
    }

    public void onHide() {
    }

    /**
     * The clicked view's tag must be a SettingItemHolder; a null or other tag throws and is logged
     * by the outer catch.
     */
    public void onItemClick(View view) {
        SettingItemHolder settingItemHolder;
        try {
            settingItemHolder = (SettingItemHolder) view.getTag();
            int i = settingItemHolder.settingItemID;
            // IDs in this set are plain switches and go to the final else, which flips the switch;
            // for example ID 7 (ITEM_USE_LOCK) toggles, while ID 3 (ITEM_THEME) falls into the
            // chain below.
            if (!(i == 6 || i == 7 || i == 9 || i == 10 || i == 12 || i == 13 || i == 14 || i == 15 || i == 16 || i == 17 || i == 19 || i == 21 || i == 23 || i == 29 || i == 30)) {
                if (i == 0) {
                    ContentsDialog contentsDialog = new ContentsDialog(getActivity());
                    contentsDialog.setOwner(this);
                    contentsDialog.show();
                } else {
                    if (i == 1) {
                        // The navigation branches call getOwner(); if no owner can be found, the
                        // call throws and the outer catch logs it.
                        getOwner().replaceFragment(1);
                    } else if (i == 3) {
                        if (getActivity() != null) {
                            ScreenThemeSelectActivityV2.startActivity(getActivity());
                            FirebaseAnalyticsHelper.getInstance(getContext()).writeLog("CLICK_CHANGE_THEME");
                        }
                        // The first-run theme flag is recorded even when no activity is attached
                        // to start the theme screen.
                        getSettingsDatabase().setFirstRunTheme(true);
                    } else if (i == 4) {
                        getOwner().replaceFragment(2, 3);
                        getSettingsDatabase().setFirstRunFont(true);
                        FirebaseAnalyticsHelper.getInstance(getContext()).writeLog("SETTING_FONT_CLICK");
                    } else if (i == 5) {
                        // The preview is opened only when the lock screen is enabled; otherwise a
                        // short toast (duration 0 is Toast.LENGTH_SHORT) is shown.
                        if (getSettingsDatabase().isLockScreenEnabled()) {
                            ScreenActivity.startActivityNoLock(getContext());
                            FirebaseAnalyticsHelper.getInstance(getContext()).writeLog("SETTING_VIEW_SCREEN");
                        } else {
                            Toast.makeText(getContext(), getResourceLoader().getString("fassdk_str_use_first_screen_noti"), 0).show();
                        }
                    } else if (i == 8) {
                        ScreenSetLockActivity2.startAcitvityForResult(getActivity(), 13425, 2, false);
                    } else if (i == 24) {
                        // ID 24 toggles its switch like the switch IDs above.
                        settingItemHolder.cb_option.setChecked(!settingItemHolder.cb_option.isChecked());
                    } else if (i == 11) {
                        // Standard Android action that opens the system screen for setting a
                        // device lock.
                        startActivity(new Intent("android.app.action.SET_NEW_PASSWORD"));
                        getSettingsDatabase().setFirstRunSystemLock(true);
                    } else if (i == 18) {
                        NotibarThemeDialog notibarThemeDialog = new NotibarThemeDialog(getActivity());
                        notibarThemeDialog.setOwner(this);
                        notibarThemeDialog.show();
                        getSettingsDatabase().setFirstRunNotibarTheme(true);
                        // The row's new badge is hidden at once (8 is View.GONE), without waiting
                        // for update().
                        settingItemHolder.iv_new.setVisibility(8);
                    } else if (i == 20) {
                        NotibarIconDialog notibarIconDialog = new NotibarIconDialog(getActivity());
                        notibarIconDialog.setOwner(this);
                        notibarIconDialog.show();
                        getSettingsDatabase().setFirstRunNotibarIcon(true);
                        settingItemHolder.iv_new.setVisibility(8);
                    } else if (i == 22) {
                        RankingActivity.startActivity(getContext());
                    } else if (i == -1 && settingItemHolder.settingItem.onCheckedChangeListener != null) {
                        settingItemHolder.cb_option.setChecked(!settingItemHolder.cb_option.isChecked());
                    } else if (i == 25) {
                        UnitSettingActivity.startActivity(getContext());
                    } else if (i == 26) {
                        getOwner().replaceFragment(3);
                        // The analytics call has its own catch, so a logging failure after
                        // navigation is only logged.
                        try {
                            FirebaseAnalyticsHelper.getInstance(getContext()).writeLog("SETTING_CLICK_CATEGORY_DISPLAY");
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                        }
                    } else if (i == 27) {
                        getOwner().replaceFragment(4);
                        try {
                            FirebaseAnalyticsHelper.getInstance(getContext()).writeLog("SETTING_CLICK_CATEGORY_LOCK");
                        } catch (Exception e2) {
                            LogUtil.printStackTrace(e2);
                        }
                    } else if (i == 28) {
                        getOwner().replaceFragment(5);
                        try {
                            FirebaseAnalyticsHelper.getInstance(getContext()).writeLog("SETTING_CLICK_CATEGORY_CONVENIENCE");
                        } catch (Exception e3) {
                            LogUtil.printStackTrace(e3);
                        }
                    } else if (i == 31) {
                        // The dialog receives this fragment as its OnSettingChangedListener owner.
                        OneNewsCategoryDialog oneNewsCategoryDialog = new OneNewsCategoryDialog(getActivity());
                        oneNewsCategoryDialog.setOwner(this);
                        oneNewsCategoryDialog.show();
                    } else if (i == 32) {
                        WeatherNotifySettingActivity.startActivity(getContext());
                    }
                }
            } else {
                // Switch items: clicking the row toggles the switch
                settingItemHolder.cb_option.setChecked(!settingItemHolder.cb_option.isChecked());
            }
        } catch (Exception e4) {
            LogUtil.printStackTrace(e4);
        }
    }

    public void onOkButtonClick() {
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        super.onPause();
        // Detaches switch listeners across the whole view tree; within this class, listeners are
        // attached only in createSettingItemView.
        clearSwitchListeners(this.rootView);
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // Refreshes the subclass's view of the settings each time the fragment returns to the
        // foreground.
        update();
    }

    public void onShow() {
    }

    @Override // dialog.OnSettingChangedListener
    public void onSettingChanged() {
        // Callback of OnSettingChangedListener; the dialogs opened in onItemClick are given this
        // fragment through setOwner.
        update();
    }

    public abstract void setHeaderView(View view);

    public void setOwner(SettingOwner settingOwner) {
        this.owner = settingOwner;
    }

    public void showToast(String str) {
        try {
            // Duration 1 is passed to the toast helper.
            ToastManager.showCenterToast(getContext(), str, 1);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    public abstract void update();

    /**
     * Walks the tree depth first; a SwitchCompat is handled before the ViewGroup check, and a null
     * view does nothing.
     */
    public void clearSwitchListeners(View view) {
        if (view != null) {
            if (view instanceof SwitchCompat) {
                try {
                    ((SwitchCompat) view).setOnCheckedChangeListener(null);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            } else if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    clearSwitchListeners(viewGroup.getChildAt(i));
                }
            }
        }
    }

    /**
     * Returns null for a null or empty list, and also when every row failed to build. The Integer
     * tag lets refreshCategory find the block again.
     */
    public View createCategoryView(int i, ArrayList<SettingItem> arrayList) {
        if (arrayList != null && arrayList.size() != 0) {
            View inflateLayout = getResourceLoader().inflateLayout(this.themeContext, "fassdk_view_setting_category");
            inflateLayout.setTag(Integer.valueOf(i));
            LinearLayout linearLayout = (LinearLayout) inflateLayout.findViewById(getResourceLoader().id.get("ll_list"));
            int size = arrayList.size();
            for (int index = 0; index < size; index++) {
                // Only the final row gets isLast, so with three items only the third hides its
                // divider.
                View createSettingItemView = createSettingItemView(arrayList.get(index), index == size - 1);
                if (createSettingItemView != null) {
                    linearLayout.addView(createSettingItemView);
                    // The contains check keeps itemViews free of duplicates; refreshCategory drops
                    // the rows of a replaced block from the list.
                    if (!this.itemViews.contains(createSettingItemView)) {
                        this.itemViews.add(createSettingItemView);
                    }
                }
            }
            // A block whose rows all failed is dropped instead of shown empty.
            if (linearLayout.getChildCount() > 0) {
                return inflateLayout;
            }
            return null;
        }
        return null;
    }

    @Nullable
    public View createSettingItemView(SettingItem settingItem, boolean isLast) {
        try {
            View settingItemView = getSettingItemView("fassdk_view_setting_main_item");
            // The holder carries the item's ID, which onItemClick and getHolderById read from the
            // view tag.
            SettingItemHolder settingItemHolder = new SettingItemHolder(settingItem.id, settingItem, settingItemView);
            settingItemView.setTag(settingItemHolder);
            // A resIcon of 0 means no icon, and the icon view is hidden with View.GONE (8);
            // otherwise it is shown with View.VISIBLE (0).
            if (settingItem.resIcon != 0) {
                try {
                    settingItemHolder.iv_icon.setVisibility(0);
                    settingItemHolder.iv_icon.setImageResource(settingItem.resIcon);
                    // In dark theme the icon is tinted; a failure here is logged and the row is
                    // still built.
                    if (this.darkTheme) {
                        GraphicsUtil.setImageColorImageView(settingItemHolder.iv_icon, getResourceLoader().getColor("weatherlib_bg_light"));
                    }
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            } else {
                settingItemHolder.iv_icon.setVisibility(8);
            }
            // Empty title, description or option leave the layout's own text and visibility
            // unchanged.
            if (!TextUtils.isEmpty(settingItem.title)) {
                settingItemHolder.tv_title.setText(settingItem.title);
            }
            if (!TextUtils.isEmpty(settingItem.description)) {
                settingItemHolder.tv_desc.setText(settingItem.description);
                settingItemHolder.tv_desc.setVisibility(0);
            }
            if (!TextUtils.isEmpty(settingItem.option)) {
                settingItemHolder.tv_otpion.setText(settingItem.option);
                settingItemHolder.tv_otpion.setVisibility(0);
            }
            if (settingItem.onClickListener != null) {
                settingItemHolder.ll_item.setOnClickListener(settingItem.onClickListener);
            }
            // The checked state is set before the listener is attached, so building the row does
            // not call the listener.
            if (settingItem.onCheckedChangeListener != null) {
                settingItemHolder.cb_option.setVisibility(0);
                settingItemHolder.cb_option.setChecked(settingItem.bCheckValue);
                settingItemHolder.cb_option.setOnCheckedChangeListener(settingItem.onCheckedChangeListener);
            }
            // The last item of a category hides its divider
            if (isLast) {
                // 4 is View.INVISIBLE, so the divider keeps its space.
                settingItemHolder.ll_divider.setVisibility(4);
            }
            // The arrow and new badge are always set, VISIBLE (0) or GONE (8), from the item's
            // flags.
            settingItemHolder.iv_arrow.setVisibility(settingItem.bShowRightArrow ? 0 : 8);
            settingItemHolder.iv_new.setVisibility(settingItem.isNew ? 0 : 8);
            return settingItemView;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            return null;
        }
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean onBackButtonClick() {
        return false;
    }

    /**
     * Created once and cached; the owner's activity is preferred over the fragment's own context.
     */
    public ResourceLoader getResourceLoader() {
        if (this.resourceLoader == null) {
            SettingOwner settingOwner = this.owner;
            if (settingOwner != null) {
                this.resourceLoader = ResourceLoader.createInstance(settingOwner.getActivity());
            } else {
                this.resourceLoader = ResourceLoader.createInstance(getContext());
            }
        }
        return this.resourceLoader;
    }

    /**
     * Falls back to the hosting activity when it implements SettingOwner; otherwise returns null.
     */
    public SettingOwner getOwner() {
        if (this.owner == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof SettingOwner) {
                this.owner = (SettingOwner) activity;
            }
        }
        return this.owner;
    }

    /**
     * Same lazy pattern as getResourceLoader: created once, from the owner's activity if an owner
     * is set.
     */
    public SettingsDatabase getSettingsDatabase() {
        if (this.database == null) {
            SettingOwner settingOwner = this.owner;
            if (settingOwner != null) {
                this.database = SettingsDatabase.getDatabase(settingOwner.getActivity());
            } else {
                this.database = SettingsDatabase.getDatabase(getContext());
            }
        }
        return this.database;
    }

    /**
     * Linear scan of itemViews that returns the first holder with a matching ID, in creation
     * order, or null if none matches.
     */
    public SettingItemHolder getHolderById(int i) {
        Iterator<View> it = this.itemViews.iterator();
        while (it.hasNext()) {
            SettingItemHolder settingItemHolder = (SettingItemHolder) it.next().getTag();
            if (settingItemHolder.settingItemID == i) {
                return settingItemHolder;
            }
        }
        return null;
    }

    /**
     * Sets the text and makes the view visible only for a non-null view and a non-empty string; a
     * view that is not a TextView throws and is logged.
     */
    public void setTextIfNotEmpty(View view, String str) {
        if (view != null && !TextUtils.isEmpty(str)) {
            try {
                ((TextView) view).setText(str);
                view.setVisibility(0);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    /**
     * Inflates the main layout and adds one block per category ID in list order, skipping
     * categories that produce no rows.
     */
    public View createMainView(ArrayList<Integer> arrayList) {
        View settingItemView = getSettingItemView("fassdk_view_setting_main");
        LinearLayout linearLayout = (LinearLayout) settingItemView.findViewById(getResourceLoader().id.get("ll_main"));
        Iterator<Integer> it = arrayList.iterator();
        while (it.hasNext()) {
            int intValue = it.next().intValue();
            View createCategoryView = createCategoryView(intValue, getSettingItems(intValue));
            if (createCategoryView != null) {
                linearLayout.addView(createCategoryView);
                this.categoryViews.add(createCategoryView);
            }
        }
        return settingItemView;
    }

    /**
     * Returns an empty list, so no block is built for any category unless a subclass overrides it.
     */
    public ArrayList<SettingItem> getSettingItems(int i) {
        return new ArrayList<>();
    }

    /**
     * Stores the value without changing what is displayed.
     */
    public void setCategory(String str) {
        this.category = str;
    }
}
