package com.lantatix.fineadscreensdk.screen.loader.todo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.view.FineADView;
import com.lantatix.fineadscreensdk.activity.ScreenSettingActivity;
import com.lantatix.fineadscreensdk.api.CustomSettingItem;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.config.LibraryConfig;
import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.todo.activity.BackupActivity;
import com.lantatix.fineadscreensdk.screen.loader.todo.activity.CompleteOptionActivity;
import com.lantatix.fineadscreensdk.screen.loader.todo.activity.GoogleCalendarSelectActivity;
import com.lantatix.fineadscreensdk.screen.loader.todo.activity.TodoDetailActivity;
import com.lantatix.fineadscreensdk.screen.loader.todo.activity.TodoInsertActivity;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenBottomData;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenMenu;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.TNotificationManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import app.adapter2.ThemePreviewPagerAdapter;
import app.adapter2.TodoListAdapter;

import app.weather.WeatherUtil;
import app.weather.ColorResolver;

import app.todo.model.TodoListItem;
import app.todo.model.TodoItem;
import app.todo.model.CalendarEventItem;

import app.todo.dialog.MessageDialog;
import app.todo.dialog.RepeatDialog;
import app.todo.dialog.DeleteTodoDialog;
import app.todo.dialog.TextSizeDialog;
import app.todo.dialog.TodoDisplayDialog;

import app.todo.ui.TodoPageFragment;

import app.todo.listener.FragmentEventListener;
import app.todo.listener.TodoListEventListener;
import app.todo.listener.DatePickCallback;

import app.data.TodoDbHelper;
import app.data.TodoItemTouchCallback;
import app.data.GuidePopupPrefs;
import app.data.TodoCalendarUtil;

import common.AdBannerView;

/**
 * Plugs into the screen host through the ScreenContentsLoader overrides below and receives
 * page-fragment events as a FragmentEventListener; the live pager adapter is built with this
 * instance so its fragments can report back.
 */
public class TodoContentsLoader extends ScreenContentsLoader implements FragmentEventListener {

    /**
     * Adapter of the live pager, built with this loader as its listener; it stays null until
     * setupListeners runs, and opTodoRefresh checks for that before refreshing.
     */
    public ThemePreviewPagerAdapter myPreviewPagerAdapter;
    /**
     * Adapter of the edit-mode list, replaced each time edit mode is entered; delete and
     * edit-complete both read its current data.
     */
    public TodoListAdapter myTodoListAdapter;
    public FragmentManager fragmentManager;
    public ImageButton refreshButton, editModeButton, prevButton, nextButton;
    public ImageView addWorkButton;
    public ViewPager2 todoPager;
    public RecyclerView editList;
    public FrameLayout bannerContainer;
    public ProgressBar editProgress;
    public TextView deleteButton, selectAllButton, headerTitle, editCompleteButton;
    public LinearLayout guidePopup;
    /**
     * Copy of today's list taken on entering edit mode; onEditCompleteClick compares it index by
     * index with the edited list to detect reordering.
     */
    public ArrayList<TodoListItem> originItems;
    /**
     * Items removed in edit mode but not yet deleted from storage; multiDelete persists them on
     * edit complete, and toggleEditMode empties the list on every switch.
     */
    public ArrayList<TodoListItem> deleteItems = new ArrayList<>();
    public ItemTouchHelper mItemTouchHelper;
    public MessageDialog completeDialog, deleteDialog, editConfirmDialog;
    public TodoDisplayDialog todoDisplayDialog;
    public RepeatDialog repeatDialog;
    public DeleteTodoDialog deleteTodoDialog;
    /**
     * The to-do last opened in the detail dialog; the dialog callbacks and mGoogleCalendarReceiver
     * act on whatever item this holds at the moment they run.
     */
    public TodoItem currentTodo;
    /**
     * Field initializers run after super(context) returns, so this sees mContext as it stands once
     * the base constructor is done.
     */
    public final ResourceLoader resourceLoader = ResourceLoader.createInstance(mContext);
    /**
     * needWideBanner blocks most actions while a wide banner is pending or shown, bannerShown
     * keeps the fade-in from running twice, and only toggleEditMode flips editMode.
     */
    public boolean showGuidePopup, deletedCompleteTodo, allSelectedDelete, bannerLoading, needWideBanner, bannerShown, editMode;
    public long mGoogleCalendarID;
    /**
     * Index of the selected pager page, kept in 0..14; 7 is today, so the day offset is selDate -
     * 7 (for example, 5 means two days ago).
     */
    public int selDate = 7;
    /**
     * Used when no textSize setting is stored; 16 is also the value that maps to the default size
     * option in the display settings.
     */
    public int textSize = 16;
    public int textAlign;
    public TextSizeDialog mTextSizeDialog;

    public TodoContentsLoader(Context context) {
        super(context);
    }


    /**
     * Passes an intent with the ACTION_SAVE_SCORE_AND_CLOSE action to the host through
     * doUnlockClick with the flag set to true, then logs the tap; an analytics failure is only
     * logged and cannot block the exit.
     */
    private void opExit(View view) {
        Intent intent = new Intent();
        intent.setAction("ACTION_SAVE_SCORE_AND_CLOSE");
        actionRequester.doUnlockClick(intent, true);
        /** Firebase log */
        try {
            FirebaseAnalyticsHelper.getInstance(mContext).writeLog("SCREEN_ACTIVITY_BTN_RIGHT");
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Opens the device calendar at the day shown in the pager. The time path under
     * CalendarContract.CONTENT_URI takes epoch milliseconds, and the date is today plus (current
     * page - 7) days at the current time of day, so page 9 opens two days ahead and page 7 opens
     * now.
     */
    private void openCalendar(View view) {
        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendPath("time");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, todoPager.getCurrentItem() - 7);
        long startMillis = calendar.getTimeInMillis();
        ContentUris.appendId(builder, startMillis);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(builder.build());
        actionRequester.doUnlockClick(intent, false);

        /** Firebase log */
        try {
            FirebaseAnalyticsHelper.getInstance(mContext).writeLog("CLICK_CALENDAR_OPEN_BTN", "screenButton");

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Side-menu action that opens the full to-do list screen and logs the tap.
     */
    private void opTodoDetail(View view) {
        TodoDetailActivity.startActivity(mContext);
        /** Firebase log */
        try {
            FirebaseAnalyticsHelper.getInstance(mContext).writeLog("CLICK_SCREEN_SIDE_MENU_DETAIL");

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Header-title tap, ignored while a wide banner is needed; otherwise it opens the detail
     * screen and closes the guide popup for this session only, leaving the stored preference
     * unchanged, unlike onGuideCloseClick.
     */
    private void showDateUpdate(View view) {
        if (needWideBanner)
            return;

        TodoDetailActivity.startActivity(mContext);
        if (guidePopup != null && guidePopup.isShown()) {
            guidePopup.setVisibility(View.GONE);
            showGuidePopup = false;
        }

        /** Firebase log */
        try {
            FirebaseAnalyticsHelper.getInstance(mContext).writeLog("CLICK_TODAY_BTN");

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Spins the refresh icon and reloads every page fragment; skipped before the pager adapter
     * exists or while a wide banner is needed.
     */
    private void opTodoRefresh(View view) {
        if (myPreviewPagerAdapter != null && !needWideBanner) {
            Animation mAnim = AnimationUtils.loadAnimation(mContext, resourceLoader.anim.get("fassdk_todo_refresh_anim"));
            refreshButton.startAnimation(mAnim);
            updateFragmentList();

            /** Firebase log */
            try {
                FirebaseAnalyticsHelper.getInstance(mContext).writeLog("CLICK_SCREEN_REFRESH_BTN");

            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    /**
     * Shows the text-size dialog, whose confirm callback opens screen settings; BadTokenException
     * is caught for the case where the dialog cannot attach to a window.
     */
    private void showTextSizeDialog(CustomSettingItem item) {
        mTextSizeDialog = new TextSizeDialog(mContext);
        mTextSizeDialog.setOnDialogConfirmListener(this::openScreenSettings);
        try {
            mTextSizeDialog.show();
        } catch (WindowManager.BadTokenException e) {
            LogUtil.printStackTrace(e);
        }
    }

    private void openScreenSettings() {
        ScreenSettingActivity.startActivity(mContext, 3);
    }

    /**
     * Backup row action: this overload takes a settings item and only launches BackupActivity; it
     * is separate from the detail-dialog overload further down.
     */
    private void showTodoDetailDialog(CustomSettingItem customSettingItem) {
        BackupActivity.startActivity(mContext);
    }

    /**
     * Marks left alignment as chosen by giving the selected button the theme colour and the other
     * the mode colour, then stores textAlign 0; the live list picks up the change in onResume.
     */
    private void selectLeftAlign(ImageButton leftButton, ImageButton centerButton, View view) {
        leftButton.setSelected(true);
        leftButton.setColorFilter(resourceLoader.getColor(mContext, "apps_theme_color"));
        centerButton.setSelected(false);
        centerButton.setColorFilter(ColorResolver.getInstance(mContext).getModeColor("fassdk_menu_bg_3", "_dark"));
        ContentValues values = new ContentValues();
        values.put("textAlign", 0);
        TodoDbHelper.getInstance(mContext).updateSetting(values);
    }

    /**
     * Mirror of selectLeftAlign that highlights the center button and stores textAlign 1.
     */
    private void selectCenterAlign(ImageButton leftButton, ImageButton centerButton, View view) {
        leftButton.setSelected(false);
        leftButton.setColorFilter(ColorResolver.getInstance(mContext).getModeColor("fassdk_menu_bg_3", "_dark"));
        centerButton.setSelected(true);
        centerButton.setColorFilter(resourceLoader.getColor(mContext, "apps_theme_color"));
        ContentValues values = new ContentValues();
        values.put("textAlign", 1);
        TodoDbHelper.getInstance(mContext).updateSetting(values);
    }

    /**
     * Stores isCompletedTodoShow as 1 or 0 from the switch state and logs an ON or OFF event to
     * match.
     */
    private void setShowCompletedTodo(boolean on) {
        ContentValues values = new ContentValues();
        if (on) {
            values.put("isCompletedTodoShow", 1);
        } else {
            values.put("isCompletedTodoShow", 0);
        }
        TodoDbHelper.getInstance(mContext).updateSetting(values);

        /** Firebase log */
        try {
            FirebaseAnalyticsHelper.getInstance(mContext).writeLog(on ? "SETTING_COMPLETE_TODO_SHOW_ON" : "SETTING_COMPLETE_TODO_SHOW_OFF");

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Stores sortAsc as 1 or 0; getContenstSetting reads it back, treating null as off and any
     * non-zero value as on.
     */
    private void setSortAscending(boolean ascending) {
        ContentValues values = new ContentValues();
        values.put("sortAsc", ascending ? 1 : 0);
        TodoDbHelper.getInstance(mContext).updateSetting(values);

        /** Firebase log */
        try {
            FirebaseAnalyticsHelper.getInstance(mContext).writeLog(ascending ? "SETTING_ADD_LIST_BOTTOM_ON" : "SETTING_ADD_LIST_BOTTOM_OFF");

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    private void openCalendarSelect(CustomSettingItem item) {
        GoogleCalendarSelectActivity.startActivity(mContext);
    }

    private void openCompleteOption(CustomSettingItem item) {
        CompleteOptionActivity.startActivity(mContext);
    }

    @Override
    public ArrayList<CustomSettingItem> getContenstSetting() {
        ArrayList<CustomSettingItem> settings = new ArrayList<>();
        settings.add(new CustomSettingItem(resourceLoader.getString("fassdk_str_set_fristscreen_todo_backup"), null,
                item -> showTodoDetailDialog(item), null, false));

        // The alignment row embeds a custom view; if anything fails while building it, only this
        // row is dropped and the rest of the list is still returned.
        try {
            CustomSettingItem alignItem = new CustomSettingItem(resourceLoader.getString("fassdk_str_set_fristscreen_todo_align"), null,
                    null, null, false, 1);
            View alignView = resourceLoader.inflateLayout(mContext, "fassdk_todo_view_setting_align");
            ImageButton leftButton = (ImageButton) resourceLoader.findViewById(alignView, "btn_align_left");
            if (WeatherUtil.getInstance().isRtl()) {
                // mirror the left-align icon for right-to-left layouts
                try {
                    Matrix matrix = new Matrix();
                    matrix.setScale(-1.0f, 1.0f);
                    // A scale of -1 on x flips the bitmap horizontally, and createBitmap applies
                    // the matrix over the full width and height of the source.
                    Bitmap bitmap = resourceLoader.drawableToBitmap(resourceLoader.getDrawable("fassdk_todo_align_left"));
                    leftButton.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false));
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }
            ImageButton centerButton = (ImageButton) resourceLoader.findViewById(alignView, "btn_align_center");
            leftButton.setOnClickListener(view -> selectLeftAlign(leftButton, centerButton, view));
            centerButton.setOnClickListener(view -> selectCenterAlign(leftButton, centerButton, view));
            // The initial highlight follows the stored textAlign: 0 selects left and any other
            // value selects center.
            if (Integer.parseInt(TodoDbHelper.getInstance(mContext).getSettingValue("textAlign").toString()) == 0) {
                leftButton.setSelected(true);
                leftButton.setColorFilter(resourceLoader.getColor(mContext, "apps_theme_color"));
                centerButton.setSelected(false);
                centerButton.setColorFilter(ColorResolver.getInstance(mContext).getModeColor("fassdk_menu_bg_3", "_dark"));
            } else {
                leftButton.setSelected(false);
                leftButton.setColorFilter(ColorResolver.getInstance(mContext).getModeColor("fassdk_menu_bg_3", "_dark"));
                centerButton.setSelected(true);
                centerButton.setColorFilter(resourceLoader.getColor(mContext, "apps_theme_color"));
            }
            alignItem.setOptionView(alignView);
            settings.add(alignItem);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        // This parse sits outside any try, so isCompletedTodoShow must hold a numeric value when
        // the settings are built; only exactly 1 counts as on.
        boolean showCompleted = Integer.parseInt(TodoDbHelper.getInstance(mContext).getSettingValue("isCompletedTodoShow").toString()) == 1;
        settings.add(new CustomSettingItem(resourceLoader.getString("fassdk_str_set_fristscreen_todo_complete_show"), null, null,
                on -> setShowCompletedTodo(on), showCompleted, 1));

        Object sortAsc = TodoDbHelper.getInstance(mContext).getSettingValue("sortAsc");
        // A null value becomes false here instead of reaching parseInt.
        boolean ascending = sortAsc != null && Integer.parseInt(sortAsc.toString()) != 0;
        settings.add(new CustomSettingItem(resourceLoader.getString("fassdk_str_set_fristscreen_todo_sort"), null, null,
                on -> setSortAscending(on), ascending, 1));

        String calendarSummary;
        try {
            // When calendar display is on but no account is selected, the summary falls back to
            // the off text and isCalendarShow is reset to 0 in storage.
            if (Integer.parseInt(TodoDbHelper.getInstance(mContext).getSettingValue("isCalendarShow").toString()) == 1) {
                String selectedAccountList = TodoCalendarUtil.getSelectedAccountList(mContext);
                if (TextUtils.isEmpty(selectedAccountList)) {
                    calendarSummary = resourceLoader.getString("fassdk_str_set_fristscreen_todo_calendar_summary_off");
                    ContentValues values = new ContentValues();
                    values.put("isCalendarShow", 0);
                    TodoDbHelper.getInstance(mContext).updateSetting(values);
                } else {
                    // Rejoins the comma-separated account names one per line, so a,b,c becomes
                    // a,\nb,\nc; the counter keeps the separator off the last entry.
                    String[] accounts = selectedAccountList.split(",");
                    StringBuilder builder = new StringBuilder();
                    int count = 0;
                    for (String account : accounts) {
                        count++;
                        builder.append(account);
                        if (count < accounts.length) {
                            builder.append(",\n");
                        }
                    }
                    calendarSummary = builder.toString();
                }
            } else {
                calendarSummary = resourceLoader.getString("fassdk_str_set_fristscreen_todo_calendar_summary_off");
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            // Any parse or lookup failure above shows the off text instead.
            calendarSummary = resourceLoader.getString("fassdk_str_set_fristscreen_todo_calendar_summary_off");
        }
        CustomSettingItem calendarItem = new CustomSettingItem(resourceLoader.getString("fassdk_str_set_fristscreen_todo_calendar_setting"),
                null, item -> openCalendarSelect(item), null, false, 2);
        calendarItem.setOptionValue(calendarSummary);
        settings.add(calendarItem);

        String completeSummary;
        try {
            // Summary for saving completed to-dos: it prefers the cached account name; if that is
            // empty it derives the name from completedTodoSaveId and caches it, and if no id
            // exists either it switches the feature off in storage.
            if (Integer.parseInt(TodoDbHelper.getInstance(mContext).getSettingValue("isCompletedTodoSave").toString()) == 1) {
                Object saveAccount = TodoDbHelper.getInstance(mContext).getSettingValue("completedTodoSaveAccount");
                completeSummary = saveAccount != null ? saveAccount.toString() : null;
                if (TextUtils.isEmpty(completeSummary)) {
                    Object saveId = TodoDbHelper.getInstance(mContext).getSettingValue("completedTodoSaveId");
                    if (saveId != null) {
                        completeSummary = TodoCalendarUtil.getCalendarAccountList(mContext, Integer.parseInt(saveId.toString()));
                        ContentValues values = new ContentValues();
                        values.put("completedTodoSaveAccount", completeSummary);
                        TodoDbHelper.getInstance(mContext).updateSetting(values);
                    } else {
                        completeSummary = resourceLoader.getString("fassdk_str_set_fristscreen_todo_calendar_summary_off");
                        ContentValues values = new ContentValues();
                        values.put("isCompletedTodoSave", 0);
                        TodoDbHelper.getInstance(mContext).updateSetting(values);
                    }
                }
            } else {
                completeSummary = resourceLoader.getString("fassdk_str_set_fristscreen_todo_calendar_summary_off");
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            completeSummary = resourceLoader.getString("fassdk_str_set_fristscreen_todo_calendar_summary_off");
        }
        CustomSettingItem completeItem = new CustomSettingItem(resourceLoader.getString("fassdk_todo_dialog_select_option_text"), null,
                item -> openCompleteOption(item), null, false, 2);
        completeItem.setOptionValue(completeSummary);
        settings.add(completeItem);
        return settings;
    }

    /**
     * The display settings hold only the text-size row. Its summary maps stored sizes 14, 18 and
     * 20 to options 1, 3 and 4; any other value, including a missing one (read as 16), maps to
     * option 2.
     */
    @Override
    public ArrayList<CustomSettingItem> getContenstSettingForDisplay() {
        ArrayList<CustomSettingItem> settings = new ArrayList<>();
        CustomSettingItem textSizeItem = new CustomSettingItem(resourceLoader.getString("fassdk_str_set_fristscreen_todo_text_size"), null,
                item -> showTextSizeDialog(item), null, false);
        Object size = TodoDbHelper.getInstance(mContext).getSettingValue("textSize");
        int currentSize;
        if (size != null) {
            // A non-numeric stored value throws here, because no try guards this parse.
            currentSize = Integer.parseInt(size.toString());
        } else {
            currentSize = 16;
        }
        String sizeOption;
        if (currentSize == 14) {
            sizeOption = resourceLoader.getString("fassdk_todo_setting_text_size_option1");
        } else if (currentSize == 18) {
            sizeOption = resourceLoader.getString("fassdk_todo_setting_text_size_option3");
        } else if (currentSize == 20) {
            sizeOption = resourceLoader.getString("fassdk_todo_setting_text_size_option4");
        } else {
            sizeOption = resourceLoader.getString("fassdk_todo_setting_text_size_option2");
        }
        textSizeItem.setOptionValue(sizeOption);
        settings.add(textSizeItem);
        return settings;
    }

    /**
     * Handles LIST_ITEM_CLICK from a page fragment, where position is that fragment's pager page;
     * other method names and a null value are ignored.
     */
    @Override
    public void onFragmentEvent(@NonNull String methodName, int position, Object value) {
        if ("LIST_ITEM_CLICK".equals(methodName)) {
            if (value == null)
                return;

            TodoListItem item = (TodoListItem) value;
            // View types 0, 1, 3 and 4 open the detail dialog with the day offset position - 7
            // (page 7 gives 0). Type 2 is a calendar event and is opened in the calendar app by
            // its event id. Other types do nothing.
            switch (item.getViewType()) {
                case 0:
                case 1:
                    int tmpDate = position;
                    tmpDate -= 7;
                    showTodoDetailDialog(item, tmpDate);
                    break;

                case 2: {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Builds the event URI by appending the event's id to the calendar provider's
                    // events path, for example .../events/42.
                    intent.setData(Uri.parse("content://com.android.calendar/events/" + ((CalendarEventItem) item).getId()));
                    mContext.startActivity(intent);

                    /** Firebase log */
                    try {
                        FirebaseAnalyticsHelper.getInstance(mContext).writeLog("CLICK_CALENDAR_OPEN_BTN", "list");

                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                    break;
                }

                case 3:
                case 4:
                    int tmp = position;
                    tmp -= 7;
                    showTodoDetailDialog(item, tmp);
                    break;

            }

        }
    }

    /**
     * Fills a theme preview: it inflates the same to-do layout into the preview container and
     * drives its pager with a preview adapter that has no event listener, opening at page selDate.
     */
    @Override
    public void setPreview(@NonNull ThemePreviewData themePreviewData) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;

        View view = resourceLoader.inflateLayout("fassdk_view_screen_todo");
        themePreviewData.parentsView.addView(view, params);

        // mContext must be an AppCompatActivity here, because both the cast and the support
        // fragment manager require it.
        AppCompatActivity activity = (AppCompatActivity) mContext;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        ThemePreviewPagerAdapter adapter = new ThemePreviewPagerAdapter(fragmentManager, activity.getLifecycle(), null, themePreviewData);

        ViewPager2 mPager = (ViewPager2) resourceLoader.findViewById(themePreviewData.parentsView, "pager_todo");
        if (mPager != null) {
            // With one page kept alive on each side, the neighbouring days are already built when
            // the user swipes to them.
            mPager.setOffscreenPageLimit(1);
            mPager.setAdapter(adapter);
            mPager.setCurrentItem(selDate, false);
        }
    }

    public final void updateFragmentList() {
        if (fragmentManager != null) {
            List<Fragment> fragmentList = fragmentManager.getFragments();
            for (Fragment fragment : fragmentList) {
                try {
                    // Each fragment has its own try, so a failure in one is logged and the
                    // remaining fragments still refresh.
                    if (fragment instanceof TodoPageFragment) {
                        ((TodoPageFragment) fragment).setUserTodoList();
                        ((TodoPageFragment) fragment).scrollToPositionTop();
                    }
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Confirm action of DeleteTodoDialog; list is the adapter's own data list, which is trimmed
     * and handed back so the edit list redraws, and the delete button is hidden.
     */
    private void removeDeletedItems(ArrayList list) {
        ArrayList<TodoListItem> batch = deleteTodoDialog.getDeleteData();
        // The dialog's confirmed set is added to the pending deletes, so the list drops
        // exactly the items confirmed in the dialog.
        deleteItems.addAll(batch);
        list.removeAll(batch);
        myTodoListAdapter.setListData(list);
        deleteButton.setVisibility(View.GONE);
    }

    private void onDeleteButtonClick(View view) {
        int analyticsType = 0;
        if (myTodoListAdapter != null) {
            ArrayList dataList = myTodoListAdapter.getListData();
            ArrayList array = new ArrayList();
            for (int i = 0; i < dataList.size(); i++) {
                TodoListItem data = (TodoListItem) dataList.get(i);
                if (!data.isDeleteChecked() || !(data instanceof TodoItem)) {
                    continue;
                }

                array.add((TodoItem) data);
                int viewType = data.getViewType();
                // Any checked item of view type 3 routes the whole batch through DeleteTodoDialog;
                // view type 4 only records that a completed to-do is in the batch, for later
                // analytics.
                if (viewType == 3) {
                    analyticsType = 3;
                } else if (viewType == 4) {
                    deletedCompleteTodo = true;
                }
            }
            if (analyticsType == 3) {
                deleteTodoDialog = new DeleteTodoDialog(mContext, array);
                deleteTodoDialog.setOnDialogConfirmListener(() -> removeDeletedItems(dataList));
                deleteTodoDialog.setOnDialogActionListener(new DatePickCallback() {

                    @Override
                    public void onCancel() {
                        // Cancelling drops this batch only, so edit-complete still sees
                        // earlier deletions.
                        array.clear();
                    }

                    @Override
                    public void onConfirm(int year, int month, int day) {

                    }
                });
                deleteTodoDialog.show();
            } else {
                deleteItems.addAll(array);
                dataList.removeAll(array);
                myTodoListAdapter.setListData(dataList);
                deleteButton.setVisibility(View.GONE);
            }
            // Records now whether every item was selected; edit complete logs this later.
            allSelectedDelete = myTodoListAdapter.isAllSelectedDelete();
        }
    }

    private void onSelectAllClick(View view) {
        if (myTodoListAdapter != null) {
            myTodoListAdapter.selectedAllTodo();
        }
    }

    /**
     * Closing the guide popup also clears the stored flag, so it stays hidden on later screens.
     */
    private void onGuideCloseClick(View view) {
        guidePopup.setVisibility(View.GONE);
        showGuidePopup = false;
        GuidePopupPrefs.getInstance(mContext).setShowGuidPopup(false);
    }

    /**
     * The header shows the today label when the page offset is 0; otherwise it shows today shifted
     * by selDate - 7 days in the MMMMddEEE pattern, so selDate 9 shows the date two days ahead.
     */
    public final void opCalendarHeader() {
        Calendar c = Calendar.getInstance();
        int tmpDate = selDate;
        tmpDate -= 7;
        c.add(Calendar.DATE, tmpDate);
        String today;
        if (tmpDate == 0) {
            today = resourceLoader.getString("fassdk_todo_today");
        } else {
            today = TodoCalendarUtil.getDatePatternText(c.getTime(), "MMMMddEEE");
        }
        headerTitle.setText(today);
    }

    public final void showTodoDetailDialog(TodoListItem todo, int pos) {
        if (todo instanceof TodoItem) {
            currentTodo = (TodoItem) todo;
            todoDisplayDialog = new TodoDisplayDialog(mContext, currentTodo, pos);

            todoDisplayDialog.setOnDialogButtonClickListener(new TodoDisplayDialog.ActionListener() {

                @Override
                public void onComplete() {
                    // Completing asks for confirmation first; the dialog is kept in completeDialog
                    // so dismissDialog can close it.
                    completeDialog = new MessageDialog(mContext, resourceLoader.getString("fassdk_todo_dialog_message2"));
                    completeDialog.setDialogView(true, null, resourceLoader.getString("fassdk_todo_dialog_btn_text_complete"), this::onCompleteConfirmed, false);
                    try {
                        completeDialog.show();
                    } catch (Exception ex) {
                        LogUtil.printStackTrace(ex);
                    }
                }


                private void onCompleteConfirmed(View view) {
                    // mGoogleCalendarReceiver is handed to completeTodoData; the pages and the
                    // notification refresh only when the call returns true, and the dialog closes
                    // either way.
                    if (TodoCalendarUtil.completeTodoData(mContext, currentTodo, mGoogleCalendarReceiver)) {
                        updateFragmentList();
                        TNotificationManager.updateNotification(mContext);
                    }
                    completeDialog.dismiss();
                }


                @Override
                public void onEdited() {
                    // Edit opens the insert screen for this to-do's primary key through the host;
                    // skipped when no actionRequester is set.
                    if (actionRequester != null)
                        actionRequester.doUnlockClick(TodoInsertActivity.getStartActivityIntent(mContext, currentTodo.getPrimaryKey()), false);
                }

                @Override
                public void onDelete() {
                    int viewType = currentTodo.getViewType();
                    // Non-repeating to-dos (repeat cycle 0) and view type 4 get a plain yes/no
                    // delete, while repeating ones go to RepeatDialog. viewType is captured now,
                    // so the analytics use the type the item had when the dialog opened.
                    if (currentTodo.getRepeatCycle() == 0 || viewType == 4) {
                        deleteDialog = new MessageDialog(mContext, resourceLoader.getString("fassdk_todo_dialog_message1"));
                        deleteDialog.setDialogView(true, null, resourceLoader.getString("fassdk_todo_dialog_btn_text_delete"), view -> onDeleteConfirmed(viewType, view), false);

                        try {
                            deleteDialog.show();
                        } catch (Exception ex) {
                            LogUtil.printStackTrace(ex);
                        }
                        return;
                    }

                    try {
                        repeatDialog = new RepeatDialog(mContext, currentTodo.getPrimaryKey(), pos, 0L, currentTodo.getTitle());
                        repeatDialog.setOnRepeatOptionListener((target, newMode) -> {
                            onRepeatConfirmed(target, newMode);
                        });
                        repeatDialog.show();
                    } catch (WindowManager.BadTokenException e) {
                        LogUtil.printStackTrace(e);
                    }
                }

                private void onDeleteConfirmed(int analyticsType, View view) {
                    // Refreshes and logs only on a successful delete; the confirm dialog is
                    // dismissed either way.
                    if (TodoCalendarUtil.deleteTodoData(mContext, currentTodo)) {
                        updateFragmentList();
                        TNotificationManager.updateNotification(mContext);

                        /** Firebase log */
                        if (analyticsType == 4) {
                            try {
                                FirebaseAnalyticsHelper.getInstance(mContext).writeLog("DELETE_COMPLETE_TODO_SCREEN");
                            } catch (Exception e) {
                                LogUtil.printStackTrace(e);
                            }
                        }
                    }
                    deleteDialog.dismiss();
                }

                private void onRepeatConfirmed(int target, String tag) {
                    // Only a target of 5 from RepeatDialog triggers a reload of the pages.
                    if (target == 5) {
                        updateFragmentList();
                    }
                }
            });

            try {
                todoDisplayDialog.show();
            } catch (WindowManager.BadTokenException e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    private void onEditModeClick(View view) {
        if (fragmentManager != null && !needWideBanner) {
            List<Fragment> fragmentList = fragmentManager.getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof TodoPageFragment && fragment.getTag() != null &&
                        Objects.equals(fragment.getTag().toLowerCase(), "f7")) {
                    ArrayList<TodoListItem> todayList = ((TodoPageFragment) fragment).getFragmentData();
                    if (todayList == null || todayList.isEmpty())
                        continue;

                    // The list is copied before the adapter can reorder it, so originItems keeps
                    // the order on entry for comparison at edit complete.
                    originItems = new ArrayList<>();
                    originItems.addAll(todayList);

                    // toggleEditMode runs before the new adapter is set, and it also clears any
                    // leftover deleteItems.
                    toggleEditMode();
                    // Day offset for the adapter; it is 0 when edit mode is entered from page 7.
                    int curClickPosition = selDate - 7;
                    myTodoListAdapter = new TodoListAdapter(mContext, true, curClickPosition, textSize, textAlign);
                    editList.setAdapter(myTodoListAdapter);
                    myTodoListAdapter.setListData(todayList);

                    // The touch helper provides drag reordering; the adapter's drag listener calls
                    // startItemDrag to begin a drag on the touched row.
                    TodoItemTouchCallback mItemTouchCallback = new TodoItemTouchCallback(myTodoListAdapter);
                    mItemTouchHelper = new ItemTouchHelper(mItemTouchCallback);
                    mItemTouchHelper.attachToRecyclerView(editList);
                    myTodoListAdapter.setTodoListOnStartDragListener(this::startItemDrag);

                    myTodoListAdapter.setOnTodoListEventListener(new TodoListEventListener() {

                        @Override
                        public void onItemDelete(int deletedCount) {
                            // Shows the delete button with the checked count formatted into its
                            // text, or hides it when the count is zero.
                            if (deleteButton != null) {
                                if (deletedCount > 0) {
                                    deleteButton.setVisibility(View.VISIBLE);
                                    deleteButton.setText(String.format(resourceLoader.getString("fassdk_todo_list_delete_btn_text"), deletedCount));
                                } else {
                                    deleteButton.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onItemClick(int position) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Back-press confirm: leaves edit mode, which drops pending deletes; nothing has been written
     * to storage, so reloading the pages brings back the stored order.
     */
    private void onEditExitClick(View view) {
        toggleEditMode();
        updateFragmentList();
        editConfirmDialog.dismiss();
    }

    /**
     * Does nothing once the touch helper has been detached at edit complete.
     */
    private void startItemDrag(RecyclerView.ViewHolder viewHolder) {
        if (mItemTouchHelper != null)
            mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Asks for confirmation only when rows were moved or deletions are pending; otherwise it
     * leaves edit mode and reloads straight away.
     */
    private void onEditDoneClick(View view) {
        if (myTodoListAdapter != null && (myTodoListAdapter.isMoveItem() || !deleteItems.isEmpty())) {
            editConfirmDialog = new MessageDialog(mContext, resourceLoader.getString("fassdk_todo_dialog_message5"));
            editConfirmDialog.setDialogView(true, null, resourceLoader.getString("fassdk_todo_dialog_btn_text_complete"), this::onEditCompleteClick, false);
            editConfirmDialog.show();
        } else {
            toggleEditMode();
            updateFragmentList();
        }
    }

    /**
     * The commit order matters: detach dragging, persist pending deletes, compare the order, write
     * it, reload the pages, then leave edit mode. Leaving edit mode empties deleteItems, so it
     * must come after multiDelete.
     */
    private void onEditCompleteClick(View view) {
        if (editProgress != null)
            editProgress.setVisibility(View.VISIBLE);

        if (mItemTouchHelper != null) {
            mItemTouchHelper.attachToRecyclerView(null);
            mItemTouchHelper = null;
        }

        boolean isAdapterDeleted = false;
        if (!deleteItems.isEmpty()) {
            // Deleted items also leave the snapshot, so originItems and the edited list line up
            // before the index comparison.
            originItems.removeAll(deleteItems);
            isAdapterDeleted = TodoCalendarUtil.multiDelete(mContext, deleteItems);

            // Deletion of a completed to-do is logged only when multiDelete reports success.
            if (deletedCompleteTodo && isAdapterDeleted) {
                /** Firebase log */
                try {
                    FirebaseAnalyticsHelper.getInstance(mContext).writeLog("DELETE_COMPLETE_TODO_SCREEN");

                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
            }
        }

        boolean isAdapterUpdated = false;
        ArrayList<TodoItem> dataList = new ArrayList<>();
        ArrayList<TodoListItem> tmpList = myTodoListAdapter.getListData();
        if (tmpList != null) {
            for (int i = 0; i < tmpList.size(); i++) {
                // Rows of view type 2 are neither compared nor saved. Every other row is compared
                // by primary key with the snapshot entry at the same index, and one mismatch
                // anywhere marks the order as changed; for example, snapshot keys [3,5,8] and
                // edited [5,3,8] differ at index 0.
                if (tmpList.get(i).getViewType() != 2) {
                    try {
                        TodoItem originItem = (TodoItem) originItems.get(i);
                        TodoItem tmp = (TodoItem) tmpList.get(i);
                        if (originItem.getPrimaryKey() != tmp.getPrimaryKey()) {
                            isAdapterUpdated = true;
                        }
                        dataList.add(tmp);
                    } catch (IndexOutOfBoundsException e) {
                        LogUtil.printStackTrace(e);
                    }
                }
            }
        }


        // The new order is written only when something moved and at least one to-do remains.
        if (isAdapterUpdated && dataList.size() > 0) {
            TodoDbHelper.getInstance(mContext).swapTodoData(dataList);
            try {
                Toast.makeText(mContext, resourceLoader.getString("fassdk_todo_toast_edit_complete"), Toast.LENGTH_SHORT).show();
            } catch (WindowManager.BadTokenException e) {
                LogUtil.printStackTrace(e);
            }
        }

        updateFragmentList();
        toggleEditMode();

        if (editProgress != null)
            editProgress.setVisibility(View.GONE);

        /** Firebase log */
        try {
            FirebaseAnalyticsHelper.getInstance(mContext).writeLog("CLICK_EDIT_COMPLETE_BTN");

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        // allSelectedDelete was set by the last press of the delete button.
        if (allSelectedDelete) {
            /** Firebase log */
            try {
                FirebaseAnalyticsHelper.getInstance(mContext).writeLog("DELETE_ALL_SELECTED_SCREEN");

            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
        editConfirmDialog.dismiss();
    }

    /**
     * Steps one day back; at the first page selDate stays 0 and the pager does not move. The
     * page-change callback then sets selDate and the header.
     */
    private void opCalendarPrev(View view) {
        selDate--;
        if (selDate < 0) {
            selDate = 0;
        } else {
            todoPager.setCurrentItem(selDate);
        }
    }

    /**
     * Steps one day forward, capped at page 14 in the same way.
     */
    private void opCalendarNext(View view) {
        selDate++;
        if (selDate > 14) {
            selDate = 14;
        } else {
            todoPager.setCurrentItem(selDate);
        }
    }

    /**
     * Opens the insert screen with -1 instead of an existing primary key; nothing happens while
     * the activity is finishing or a wide banner is needed.
     */
    private void onAddWorkClick(View view) {
        if (!((Activity) mContext).isFinishing()) {
            if (needWideBanner) {
                return;
            }

            actionRequester.doUnlockClick(TodoInsertActivity.getStartActivityIntent(mContext, -1L), false);

            /** Firebase log */
            try {
                FirebaseAnalyticsHelper.getInstance(mContext).writeLog("CLICK_TODO_INSERT_BTN");
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    /**
     * The bottom bar pairs the calendar icon with openCalendar and the unlock icon with opExit.
     */
    @Override
    public ScreenBottomData getScreenBottomData() {
        int calendarBtnId = resourceLoader.drawable.get("fassdk_btn_calender");
        return new ScreenBottomData(calendarBtnId, null, this::openCalendar
                , resourceLoader.drawable.get("fassdk_btn_unlock"), null, this::opExit);
    }

    /**
     * Single side-menu entry, which opens the full to-do list.
     */
    @Override
    public ArrayList<ScreenMenu> getScreenMenus() {
        ArrayList<ScreenMenu> menus = new ArrayList<>();
        menus.add(new ScreenMenu("fassdk_menu_icon_todo", resourceLoader.getString("fassdk_todo_nav_menu_title_view_all"), this::opTodoDetail, false));
        return menus;
    }

    /**
     * Always reports the contents as prepared.
     */
    @Override
    public boolean isPrepareContents() {
        return true;
    }

    /**
     * No asynchronous preparation is done, so the listener is called at once with 1.
     */
    @Override
    public void prepareContents(OnPreparedListener listener) {
        if (listener != null)
            listener.onPrepared(1);
    }


    /**
     * Builds the screen. needWideBanner is decided before binding so the listeners and buttons see
     * it. Stored text size and alignment are then loaded, keeping the defaults on a missing or bad
     * value, and the guide flag is read before the layout is inflated and bound.
     */
    @Override
    public void setView(LinearLayout layout) {
        needWideBanner = isNeedToShowWideBannerAD();

        try {
            Object size = TodoDbHelper.getInstance(mContext).getSettingValue("textSize");
            if (size != null) {
                textSize = Integer.parseInt(size.toString());
            }
        } catch (Exception ex) {
            LogUtil.printStackTrace(ex);
        }

        try {
            Object align = TodoDbHelper.getInstance(mContext).getSettingValue("textAlign");
            if (align != null) {
                textAlign = Integer.parseInt(align.toString());
            }
        } catch (Exception ex) {
            LogUtil.printStackTrace(ex);
        }

        try {
            showGuidePopup = GuidePopupPrefs.getInstance(mContext).isShowGuidPopup();
        } catch (Exception e) {
            showGuidePopup = false;
            LogUtil.printStackTrace(e);
        }
        bindViews(layout);
    }


    /**
     * Inflates the to-do layout into layout at full size and looks up each view by resource name
     * within the container; setupListeners wires them, so it must run after these assignments.
     */
    public final void bindViews(LinearLayout layout) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;

        View view = resourceLoader.inflateLayout(mContext, "fassdk_view_screen_todo");
        layout.addView(view, params);

        refreshButton = (ImageButton) resourceLoader.findViewById(layout, "btn_todo_refresh");
        headerTitle = (TextView) resourceLoader.findViewById(layout, "tv_todo_header_title");
        editModeButton = (ImageButton) resourceLoader.findViewById(layout, "btn_todo_edit_mode");
        editCompleteButton = (TextView) resourceLoader.findViewById(layout, "tv_todo_edit_mode_complete_btn");
        addWorkButton = (ImageView) resourceLoader.findViewById(layout, "btn_todo_add_work");
        todoPager = (ViewPager2) resourceLoader.findViewById(layout, "pager_todo");
        editList = (RecyclerView) resourceLoader.findViewById(layout, "list_todo_edit");
        prevButton = (ImageButton) resourceLoader.findViewById(layout, "btn_todo_prev");
        nextButton = (ImageButton) resourceLoader.findViewById(layout, "btn_todo_next");
        bannerContainer = (FrameLayout) resourceLoader.findViewById(layout, "layout_ad_wide_banner_container");
        editProgress = (ProgressBar) resourceLoader.findViewById(layout, "progress_todo_edit");
        deleteButton = (TextView) resourceLoader.findViewById(layout, "tv_todo_delete_btn");
        selectAllButton = (TextView) resourceLoader.findViewById(layout, "tv_todo_edit_mode_all_selected_btn");
        guidePopup = (LinearLayout) resourceLoader.findViewById(layout, "view_todo_guide_popup");

        setupListeners();
    }

    /**
     * Wires the clicks and creates the pager adapter. onResume calls this again when text size or
     * alignment changed, which builds a fresh adapter and registers another page-change callback
     * on the same pager.
     */
    public final void setupListeners() {
        // In right-to-left layouts the arrow images are swapped, so each button still points the
        // way it moves.
        if (WeatherUtil.getInstance().isRtl()) {
            prevButton.setImageDrawable(resourceLoader.getDrawable("fassdk_todo_next"));
            nextButton.setImageDrawable(resourceLoader.getDrawable("fassdk_todo_previous"));
        }

        headerTitle.setOnClickListener(this::showDateUpdate);
        refreshButton.setOnClickListener(this::opTodoRefresh);
        editModeButton.setOnClickListener(this::onEditModeClick);
        editCompleteButton.setOnClickListener(this::onEditDoneClick);
        if (addWorkButton != null)
            addWorkButton.setOnClickListener(this::onAddWorkClick);

        // mContext must be an AppCompatActivity for this cast and its support fragment manager.
        AppCompatActivity activity = (AppCompatActivity) mContext;
        fragmentManager = activity.getSupportFragmentManager();
        myPreviewPagerAdapter = new ThemePreviewPagerAdapter(fragmentManager, activity.getLifecycle(), this);
        todoPager.setOffscreenPageLimit(1);
        todoPager.setAdapter(myPreviewPagerAdapter);
        todoPager.setCurrentItem(selDate, false);
        todoPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The arrows hide at the ends of the 0..14 range, and the edit button shows only
                // on today's page 7.
                if (position == 0) {
                    prevButton.setVisibility(View.INVISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                } else if (position == 14) {
                    prevButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.INVISIBLE);
                } else {
                    prevButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                }

                if (position == 7) {
                    editModeButton.setVisibility(View.VISIBLE);
                } else {
                    editModeButton.setVisibility(View.INVISIBLE);
                }
                // selDate follows swipes as well as button steps, and the header is redrawn for
                // the new page.
                selDate = position;
                opCalendarHeader();
            }
        });
        // The callback was registered after the pager moved to selDate, so the header for the
        // starting page is set here.
        opCalendarHeader();
        prevButton.setOnClickListener(this::opCalendarPrev);
        nextButton.setOnClickListener(this::opCalendarNext);

        deleteButton.setOnClickListener(this::onDeleteButtonClick);
        selectAllButton.setOnClickListener(this::onSelectAllClick);
        guidePopup.setOnClickListener(this::onGuideCloseClick);

        // The guide popup shows only when enabled and no wide banner is needed; each ImageView
        // child gets the exclude_shadow tag set to true.
        if (!needWideBanner && showGuidePopup) {
            guidePopup.setVisibility(View.VISIBLE);
            try {
                for (int i = 0; i < guidePopup.getChildCount(); i++) {
                    View view = guidePopup.getChildAt(i);
                    if (view instanceof ImageView)
                        view.setTag(resourceLoader.id.get("exclude_shadow"), true);
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    /**
     * Receiver handed to completeTodoData; when a broadcast arrives it adds the completion for
     * currentTodo under mGoogleCalendarID and reloads the pages on success.
     */
    public final BroadcastReceiver mGoogleCalendarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TodoCalendarUtil.addCompleteTodo(mContext, currentTodo, mGoogleCalendarID)) {
                updateFragmentList();
            }
        }
    };

    /**
     * Removes the calendar receiver from LocalBroadcastManager; any exception is only logged.
     */
    public void unregisterCalendarReceiver() {
        try {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mGoogleCalendarReceiver);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Closes every dialog this loader may have open; each dismiss has its own try, so one failure
     * does not stop the rest.
     */
    public void dismissDialog() {
        try {
            if (todoDisplayDialog != null && todoDisplayDialog.isShowing()) {
                todoDisplayDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        try {
            if (completeDialog != null && completeDialog.isShowing()) {
                completeDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        try {
            if (deleteDialog != null && deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        try {
            if (repeatDialog != null && repeatDialog.isShowing()) {
                repeatDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        try {
            if (mTextSizeDialog != null && mTextSizeDialog.isShowing()) {
                mTextSizeDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        try {
            if (editConfirmDialog != null && editConfirmDialog.isShowing()) {
                editConfirmDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

    }

    /**
     * Teardown here only unregisters the calendar receiver.
     */
    @Override
    public void destroy() {
        unregisterCalendarReceiver();
    }

    /**
     * Runs only while the screen is on. It rebinds the listeners when the stored text size or
     * alignment changed, reloads the wide banner for free users when it is needed and not already
     * loading, or drops the banner for full-version users. It then reattaches this loader to any
     * page fragment without a listener.
     */
    @Override
    public void onResume() {
        if (LibraryConfig.isScreenOn(mContext)) {
            try {
                Object textSize = TodoDbHelper.getInstance(mContext).getSettingValue("textSize");
                if (textSize != null) {
                    // Comparing first means setupListeners runs only on an actual change.
                    if (this.textSize != Integer.parseInt(textSize.toString())) {
                        this.textSize = Integer.parseInt(textSize.toString());
                        setupListeners();
                    }
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }

            try {
                Object textAlign = TodoDbHelper.getInstance(mContext).getSettingValue("textAlign");
                if (textAlign != null) {
                    if (this.textAlign != Integer.parseInt(textAlign.toString())) {
                        this.textAlign = Integer.parseInt(textAlign.toString());
                        setupListeners();
                    }
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }

            if (!ScreenAPI.getInstance(mContext).isFullVersion()) {
                if (needWideBanner && !bannerLoading) {
                    loadNativeBanner();
                }
            } else {
                restoreMainViews();
            }

            try {
                if (fragmentManager != null) {
                    List<Fragment> fragments = fragmentManager.getFragments();
                    for (Fragment fragment : fragments) {
                        // Only fragments without a listener get this loader set, so existing
                        // listeners are left alone.
                        if (fragment instanceof TodoPageFragment) {
                            if (((TodoPageFragment) fragment).isNullEventListener()) {
                                ((TodoPageFragment) fragment).setOnFragmentEventListener(this);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    /**
     * The back key is never consumed here.
     */
    @Override
    public boolean handleBackey() {
        return false;
    }

    @Override
    public boolean canShowCurtainNews() {
        return true;
    }

    @Override
    public void onHomeKeyPressed() {
        try {
            dismissDialog();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Reports editMode, so the back key is treated as not unlocking while the list is being
     * edited.
     */
    @Override
    public boolean doNotUnlockBackKey() {
        return editMode;
    }

    /**
     * In edit mode, back either asks whether to discard pending moves and deletes or, when none
     * are pending, leaves edit mode directly; outside edit mode the base handling runs.
     */
    @Override
    public void onBackPressed() {
        if (editMode) {
            if (myTodoListAdapter != null && (myTodoListAdapter.isMoveItem() || !deleteItems.isEmpty())) {
                editConfirmDialog = new MessageDialog(mContext, resourceLoader.getString("fassdk_todo_dialog_message6"));
                editConfirmDialog.setDialogView(true, null, resourceLoader.getString("fassdk_todo_dialog_btn_text_end"), this::onEditExitClick, false);
                editConfirmDialog.show();
            } else {
                toggleEditMode();
                updateFragmentList();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A regular banner is allowed only when no wide banner is needed, which keeps the two apart.
     */
    @Override
    public boolean canShowBannerAD() {
        return !needWideBanner;
    }

    /**
     * Reloads the wide banner only while it is still needed.
     */
    @Override
    public void onNativeAdRefresh() {
        if (needWideBanner) {
            loadNativeBanner();
        }
    }

    /**
     * Asks the host to load a native ad into bannerContainer. bannerLoading stays true until the
     * banner is shown or restoreMainViews runs. On failure the main views return and the host
     * shows a regular banner instead.
     */
    public final void loadNativeBanner() {
        if (actionRequester != null) {
            bannerLoading = true;
            actionRequester.doLoadNativeBanner(bannerContainer, new FineADListener.SimpleFineADListener() {

                @Override
                public void onADFailed(FineADError adError) {
                    restoreMainViews();
                    actionRequester.doShowBannerAD();
                }

                @Override
                public void onADLoaded(FineADView mFineADView) {
                    // On success the ad is wrapped in an AdBannerView with a close button and
                    // replaces any previous banner; it fades in only if the screen is on.
                    // Exceptions fall back the same way as a load failure.
                    if (bannerContainer != null) {
                        try {
                            AdBannerView mAdBannerView = new AdBannerView(mContext);
                            mAdBannerView.addAdContentsView(mFineADView);
                            mAdBannerView.setCloseButtonListener(view -> onAdCloseClicked(mFineADView, view));

                            bannerContainer.removeAllViews();
                            bannerContainer.addView(mAdBannerView);

                            if (LibraryConfig.isScreenOn(mContext)) {
                                showWideBannerAnimated();
                            }
                        } catch (Exception e) {
                            restoreMainViews();
                            actionRequester.doShowBannerAD();
                            LogUtil.printStackTrace(e);
                        }
                    } else {
                        restoreMainViews();
                    }
                }

                // Closing destroys the ad view and brings back the main controls.
                private void onAdCloseClicked(FineADView mFineADView, View adCloseView) {
                    mFineADView.destroy();
                    restoreMainViews();
                }
            });
        }
    }


    /**
     * Clears both banner flags, so canShowBannerAD becomes true, then empties and hides the
     * container and shows the main controls again unless edit mode is on. The edit button and
     * arrows follow selDate: edit shows only at 7, and the arrows hide at 0 and 14.
     */
    public final void restoreMainViews() {
        bannerLoading = needWideBanner = false;
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
            bannerContainer.setVisibility(View.GONE);
        }

        if (refreshButton != null && !editMode)
            refreshButton.setVisibility(View.VISIBLE);
        if (editModeButton != null && !editMode)
            editModeButton.setVisibility(selDate == 7 ? View.VISIBLE : View.INVISIBLE);
        if (addWorkButton != null && !editMode)
            addWorkButton.setVisibility(View.VISIBLE);
        if (todoPager != null && !editMode)
            todoPager.setVisibility(View.VISIBLE);
        if (prevButton != null && !editMode)
            prevButton.setVisibility(selDate == 0 ? View.INVISIBLE : View.VISIBLE);
        if (nextButton != null && !editMode)
            nextButton.setVisibility(selDate == 14 ? View.INVISIBLE : View.VISIBLE);
        if (showGuidePopup && guidePopup != null) {
            guidePopup.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fades the banner in once, with bannerShown blocking repeats; bannerLoading is cleared even
     * when the fade is skipped.
     */
    public final void showWideBannerAnimated() {
        bannerLoading = false;
        if (bannerContainer != null && !bannerShown) {
            bannerContainer.setVisibility(View.VISIBLE);
            Animation fadeAnim = AnimationUtils.loadAnimation(mContext, resourceLoader.anim.get("fassdk_wide_banner_fade_in"));
            fadeAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    //Do nothing
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // isShown also checks the ancestors' visibility, so the controls stay if the
                    // container was hidden before the fade ended; otherwise the pager and its
                    // buttons leave the layout and the banner takes their place.
                    if (bannerContainer.isShown()) {
                        refreshButton.setVisibility(View.GONE);
                        editModeButton.setVisibility(View.GONE);
                        addWorkButton.setVisibility(View.GONE);
                        todoPager.setVisibility(View.GONE);
                        prevButton.setVisibility(View.GONE);
                        nextButton.setVisibility(View.GONE);
                    }
                    bannerShown = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    //Do nothing
                }
            });
            bannerContainer.startAnimation(fadeAnim);
        }
    }

    /**
     * Flips between the normal and edit layouts. Edit shows the list, the done and select-all
     * buttons, and hides the pager, arrows, header and action buttons. Leaving shows them all
     * again and hides the delete button. Either way pending deleteItems are dropped before
     * editMode is inverted.
     */
    public final void toggleEditMode() {
        if (editMode) {
            editCompleteButton.setVisibility(View.GONE);
            editList.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.GONE);
            headerTitle.setVisibility(View.VISIBLE);
            editModeButton.setVisibility(View.VISIBLE);
            addWorkButton.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            todoPager.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        } else {
            editCompleteButton.setVisibility(View.VISIBLE);
            editList.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.INVISIBLE);
            selectAllButton.setVisibility(View.VISIBLE);
            headerTitle.setVisibility(View.INVISIBLE);
            editModeButton.setVisibility(View.GONE);
            addWorkButton.setVisibility(View.GONE);
            prevButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            todoPager.setVisibility(View.GONE);
        }

        if (deleteItems != null)
            deleteItems.clear();
        editMode = !editMode;
    }

}
