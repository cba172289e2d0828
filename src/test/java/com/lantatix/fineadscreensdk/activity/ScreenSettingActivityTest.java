/*
 * These Robolectric tests walk ScreenSettingActivity's setting pages as a user would and check
 * what each row writes. The helpers page, click and row idle the main looper, so fragment
 * transactions and click handlers finish before the shown fragment is read. Every test builds the
 * activity into the shared field. The news tests use HubTestServer and wait on its replies, and
 * tickTechOff prepares the news-category state that two of them share.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.fineadscreensdk.screen.loader.news.NewsDataLoader;
import com.lantatix.finechubsdk.data.NewsContentData;
import com.pelrivik.todo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import app.lock.setting.BaseSettingFragment;
import app.lock.setting.ContentsSettingFragment;
import app.lock.setting.ConvenienceSettingFragment;
import app.lock.setting.DisplaySettingFragment;
import app.lock.setting.FontSettingFragment;
import app.lock.setting.LockScreenSettingFragment;
import app.lock.setting.SettingFragment;
import app.lock.setting.SettingItemHolder;
import database.SettingsDatabase;
import dialog.OneNewsCategoryDialog;
import news.HubTestServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenSettingActivityTest {
    private ScreenSettingActivity activity;

    private BaseSettingFragment page() {
        // Pending fragment transactions commit on this idle, so the lookup finds the page just
        // opened.
        shadowOf(Looper.getMainLooper()).idle();
        return (BaseSettingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_setting_container);
    }

    /** Clicks the row with this id on the page shown, as the user does. */
    private void click(int id) {
        page().getHolderById(id).ll_item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row with this title on the page shown. */
    private SettingItemHolder row(String title) {
        for (View view : page().itemViews) {
            SettingItemHolder holder = (SettingItemHolder) view.getTag();
            // Rows no longer attached, such as those replaced when a block is rebuilt, are passed
            // over.
            if (view.isAttachedToWindow() && title.equals(holder.settingItem.title)) return holder;
        }
        return null;
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void pagesOpenAndRowsChangeSettings() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsDatabase db = SettingsDatabase.getDatabase(app);
        activity = Robolectric.buildActivity(ScreenSettingActivity.class, new Intent(app, ScreenSettingActivity.class)).setup().get();
        assertTrue(page() instanceof SettingFragment);
        assertEquals("Settings", title());

        // the contents chooser: add news to todo
        click(BaseSettingFragment.ITEM_CONTENTS);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        // The dialog's list is measured and laid out by hand so its children exist for getChildAt.
        // 1000×2000 leaves room for every row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals(Arrays.asList("todo", "news"), ConfigManager.getInstance(activity).getSelectedContentsCategory());
        // the contents block was rebuilt: the page finds its shown row
        assertTrue(page().getHolderById(BaseSettingFragment.ITEM_CONTENTS).ll_item.isAttachedToWindow());

        // lock page: the lock screen switch writes the setting
        click(BaseSettingFragment.ITEM_CONTENTS_LOCK);
        assertTrue(page() instanceof LockScreenSettingFragment);
        click(BaseSettingFragment.ITEM_USE_SCREEN);
        assertTrue(db.isLockScreenEnabled());
        // Back returns from the lock page to the main settings page.
        activity.onBackPressed();

        // display page: the 24-hour clock
        click(BaseSettingFragment.ITEM_CONTENTS_DISPLAY);
        assertTrue(page() instanceof DisplaySettingFragment);
        assertEquals("Display", title());
        // The toggle is checked against the value read just before it, so the test does not depend
        // on the default.
        boolean clock24 = db.is24HoursMode();
        click(BaseSettingFragment.ITEM_CLOCK_24);
        assertEquals(!clock24, db.is24HoursMode());

        // font page, from the display page: a tap makes the font current
        click(BaseSettingFragment.ITEM_FONT);
        assertTrue(page() instanceof FontSettingFragment);
        row("Serif").ll_item.performClick();
        assertEquals("Serif", FineFontManager.getInstance(app).getCurrentFont().name);
        // The font page was opened from the display page, so two backs lead to the main page.
        activity.onBackPressed();
        activity.onBackPressed();

        // convenience page: the notification bar
        click(BaseSettingFragment.ITEM_CONTENTS_CONVENIENCE);
        assertTrue(page() instanceof ConvenienceSettingFragment);
        click(BaseSettingFragment.ITEM_NOTIBAR);
        assertTrue(db.isNotificationEnabled());
        // With news chosen, the convenience page also offers the news-category row.
        assertNotNull(page().getHolderById(BaseSettingFragment.ITEM_ONE_NEWS_CATEGORY));
        activity.onBackPressed();

        // a content's own settings: the todo row opens the todo page with the loader's rows
        assertTrue(page() instanceof SettingFragment);
        row("Todo").ll_item.performClick();
        assertTrue(page() instanceof ContentsSettingFragment);
        assertEquals("Todo", title());
        assertNotNull(row("Add new todos at the bottom"));
    }

    @Test
    public void lockSwitchExplainsTheStoragePermissionBeforeTheSystemAsks() {
        // lock page: the lock switch, storage never asked before → the explanation, whose OK asks the system
        Application app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(ScreenSettingActivity.class, new Intent(app, ScreenSettingActivity.class)).setup().get();
        click(BaseSettingFragment.ITEM_CONTENTS_LOCK);
        page().getHolderById(BaseSettingFragment.ITEM_USE_LOCK).cb_option.performClick();
        // Robolectric does not launch the started activity, so the test builds PermCheckActivity
        // from the intent the switch sent.
        PermCheckActivity check = Robolectric.buildActivity(PermCheckActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        // A recorded permission request shows that the explanation's OK went on to ask the system.
        assertNotNull(shadowOf(check).getLastRequestedPermission());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lockOffDialogShowsItsThreeChoicesInFullOnA320pxScreen() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsDatabase.getDatabase(app).enableLockScreen(true);
        activity = Robolectric.buildActivity(ScreenSettingActivity.class, new Intent(app, ScreenSettingActivity.class)).setup().get();
        // This asserts the 320 px screen width the line-count checks below rely on.
        assertEquals(320, app.getResources().getDisplayMetrics().widthPixels);

        // lock page: the lock screen switch off opens the dialog; each choice shows on one line
        click(BaseSettingFragment.ITEM_CONTENTS_LOCK);
        click(BaseSettingFragment.ITEM_USE_SCREEN);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView choice = list.getChildAt(i).findViewById(R.id.tv_title);
            // A choice counts only if its title fits on one line and its row ends within the list.
            if (choice.getLineCount() == 1 && list.getChildAt(i).getBottom() <= list.getHeight()) shown.add(choice.getText().toString());
        }
        assertEquals(Arrays.asList("Keep using", "Off for today", "Turn off"), shown);
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void contentsDialogApplyLiesInItsWindowAndATouchStoresBothCategories() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigManager.getInstance(app).setSelectedContentsCategory(new ArrayList<>(Arrays.asList("todo")));
        activity = Robolectric.buildActivity(ScreenSettingActivity.class, new Intent(app, ScreenSettingActivity.class)).setup().get();

        // Lock screen contents: Weather ticked beside Todo, then a touch at Apply's centre
        click(BaseSettingFragment.ITEM_CONTENTS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RecyclerView) dialog.findViewById(R.id.rv_list)).getChildAt(1).performClick();
        View apply = dialog.findViewById(R.id.btn_positive), window = dialog.getWindow().getDecorView();
        int[] at = new int[2];
        apply.getLocationInWindow(at);
        // Apply must lie wholly inside the dialog's window, top and bottom.
        assertTrue(at[1] >= 0 && at[1] + apply.getHeight() <= window.getHeight());
        float x = at[0] + apply.getWidth() / 2f, y = at[1] + apply.getHeight() / 2f;
        // A real down and up are sent through the window at Apply's centre, not performClick, so
        // the window's own hit test must find the button.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("todo", "weather"), ConfigManager.getInstance(app).getSelectedContentsCategory());
    }

    @Test
    public void themeChooserInDarkModeHasTextApartFromItsBackground() {
        // display page → the theme row opens the chooser, in the night mode that Dark mode sets
        Application app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(ScreenSettingActivity.class, new Intent(app, ScreenSettingActivity.class)).setup().get();
        click(BaseSettingFragment.ITEM_CONTENTS_DISPLAY);
        click(BaseSettingFragment.ITEM_THEME);
        ActivityController<ScreenThemeSelectActivityV2> controller = Robolectric.buildActivity(ScreenThemeSelectActivityV2.class, shadowOf(activity).getNextStartedActivity());
        // Night mode is set on the delegate before setup, so onCreate already inflates with night
        // resources.
        controller.get().getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        Activity chooser = controller.setup().get();
        TypedValue background = new TypedValue();
        chooser.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        int text = ((TextView) chooser.findViewById(R.id.tv_current)).getCurrentTextColor();
        // 4.5:1 is the WCAG AA contrast minimum for normal text.
        assertTrue(ColorUtils.calculateContrast(text, background.data) >= 4.5);
    }

    /** With todo and news chosen, the convenience page's News categories first lists the server's three, all ticked; Tech is tapped off and applied. */
    private void tickTechOff(Application app) throws Exception {
        ConfigManager.getInstance(app).setSelectedContentsCategory(new ArrayList<>(Arrays.asList("todo", "news")));
        activity = Robolectric.buildActivity(ScreenSettingActivity.class, new Intent(app, ScreenSettingActivity.class)).setup().get();
        click(BaseSettingFragment.ITEM_CONTENTS_CONVENIENCE);
        click(BaseSettingFragment.ITEM_ONE_NEWS_CATEGORY);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        HubTestServer.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The count is asserted again because nothing checks whether waitFor ended by timing out.
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
    }

    @Test
    public void twoChosenNewsCategoriesAreAllTheLockPageNewsAsksFor() throws Exception {
        HubTestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        tickTechOff(app);

        // the lock page's news: the newest of World and of Weather only
        AtomicReference<List<String>> titles = new AtomicReference<>();
        NewsDataLoader news = new NewsDataLoader(app);
        news.setOnNewsDataListener(new NewsDataLoader.OnNewsDataListener() {
            @Override public void onSuccess(ArrayList<NewsContentData> newsList) {
                List<String> shown = new ArrayList<>();
                for (NewsContentData item : newsList) shown.add(item.getTitle());
                titles.set(shown);
            }
            @Override public void onFailure() { titles.set(new ArrayList<>()); }
        });
        news.getNewsContent();
        HubTestServer.waitFor(() -> titles.get() != null);
        // Only the two ticked categories are asked for, so exactly one title comes from each.
        assertEquals(Arrays.asList("Harbour city opens new ferry line", "Cold wave to ease by the weekend"), titles.get());
    }

    @Test
    public void newsCategoryTickedOffStaysOffWhenTheLanguageChanges() throws Exception {
        HubTestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Locale before = Locale.getDefault();
        ArrayList<String> chosen = ConfigManager.getInstance(app).getSelectedContentsCategory();
        try {
            tickTechOff(app);

            // in Korean the hub names the categories anew; reopened, Tech (now "IT") is still off
            Locale.setDefault(Locale.KOREA);
            click(BaseSettingFragment.ITEM_ONE_NEWS_CATEGORY);
            OneNewsCategoryDialog dialog = (OneNewsCategoryDialog) ShadowDialog.getLatestDialog();
            // The wait ends only when the categories were fetched again and carry the Korean name.
            HubTestServer.waitFor(() -> dialog.categories.size() == 3 && "IT".equals(dialog.categories.get(1).getCategoryName()));
            assertEquals("IT", dialog.categories.get(1).getCategoryName());
            // The ticked list holds the keys "world" and "weather", not display names, so renaming
            // Tech leaves it off.
            assertEquals(Arrays.asList("world", "weather"), dialog.checked);
        } finally {
            Locale.setDefault(before);
            ConfigManager.getInstance(app).setSelectedContentsCategory(chosen);
        }
    }
}
