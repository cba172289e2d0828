package com.lantatix.fineadscreensdk.screen.loader.todo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvarel.english.util.TNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import app.data.TodoCalendarUtil;
import app.data.TodoDbHelper;
import app.todo.dialog.CalendarDialog;
import app.todo.dialog.EmojiEditDialog;
import app.todo.dialog.RepeatDialog;
import app.todo.dialog.RepeatEndDialog;
import app.todo.listener.DatePickCallback;
import app.todo.model.TodoItem;

/**
 * Add or edit a todo: its text and memo, an emoji, a colour, a D-day date, a repeat cycle and
 * where the repeat ends. Saving stores it and ends the screen with RESULT_OK.
 */
public class TodoInsertActivity extends TodoBannerActivity {
    /**
     * When this extra is absent, onCreate reads -1.
     */
    public static final String EXTRA_PK = "todo_pk";
    /**
     * Each name forms both a chip's view id and a colour name, e.g. "pink" gives
     * view_todo_color_pink and fassdk_todo_text_color_pink.
     */
    private static final String[] COLORS = {"white", "pink", "orange", "yellow", "green", "blue", "purple"};

    public TodoDbHelper dbHelper;
    public TodoItem todo;
    public EditText titleInput;
    public EditText memoInput;
    public TextView ddayText;
    public TextView repeatText;
    public TextView repeatEndText;

    /** Opens the screen from the lock screen or any context; pk -1 adds a new todo. */
    public static Intent getStartActivityIntent(Context context, long pk) {
        Intent intent = getActivityResultIntent(context, pk);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** For startActivityForResult: the caller learns through RESULT_OK that the todo was saved. */
    public static Intent getActivityResultIntent(Context context, long pk) {
        Intent intent = new Intent(context, TodoInsertActivity.class);
        intent.putExtra(EXTRA_PK, pk);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme("TodoTheme.LightMode", "TodoTheme.DarkMode");
        applyStatusBarColor();
        setContentLayoutWithAd("fassdk_todo_activity_insert", false);

        dbHelper = TodoDbHelper.getInstance(this);
        todo = dbHelper.getTodo(getIntent().getLongExtra(EXTRA_PK, -1L));
        if (todo == null) {
            todo = new TodoItem();
            todo.setTextColor(resourceLoader.getColor("fassdk_todo_text_color_white"));
        }

        titleInput = resourceLoader.findViewById(this, "et_todo_title");
        memoInput = resourceLoader.findViewById(this, "et_todo_memo");
        ddayText = resourceLoader.findViewById(this, "tv_todo_dday");
        repeatText = resourceLoader.findViewById(this, "tv_todo_repeat");
        repeatEndText = resourceLoader.findViewById(this, "tv_todo_repeat_end");
        titleInput.setText(todo.getTitle());
        memoInput.setText(todo.getMemo());

        resourceLoader.findViewById(this, "iv_back_btn").setOnClickListener(v -> finish());
        resourceLoader.findViewById(this, "tv_todo_save_btn").setOnClickListener(this::onSaveClick);
        ddayText.setOnClickListener(this::onDdayClick);
        repeatText.setOnClickListener(this::onRepeatClick);
        repeatEndText.setOnClickListener(this::onRepeatEndClick);
        for (String color : COLORS) {
            View chip = resourceLoader.findViewById(this, "view_todo_color_" + color);
            // A chip only changes the in-memory colour; the colour is stored on Save.
            chip.setOnClickListener(v -> todo.setTextColor(resourceLoader.getColor("fassdk_todo_text_color_" + color)));
        }
        bindEmoji();
        updateOptionTexts();
    }

    /** The emoji row: a tap adds the emoji to the text; the last cell edits the list. */
    public final void bindEmoji() {
        LinearLayout emojiRow = resourceLoader.findViewById(this, "ll_todo_emoji");
        // Clearing first lets bindEmoji run again after the emoji list is edited without
        // duplicating cells.
        emojiRow.removeAllViews();
        ArrayList<String> emojis = dbHelper.getEmojiList();
        // With no list in the database, the bundled emoji array is used.
        if (emojis == null)
            emojis = new ArrayList<>(Arrays.asList(getResources().getStringArray(resourceLoader.array.get("fassdk_todo_emoji_list"))));
        for (String emoji : emojis) {
            TextView cell = new TextView(this);
            cell.setText(emoji);
            cell.setTextSize(22);
            cell.setGravity(Gravity.CENTER);
            // The emoji goes in at the cursor, or at the start when getSelectionStart is negative.
            cell.setOnClickListener(v -> titleInput.getText().insert(titleInput.getSelectionStart() < 0 ? 0 : titleInput.getSelectionStart(), emoji));
            // Width 0 with weight 1 makes every cell equal: n emojis and the edit cell share the
            // row as n+1 parts.
            emojiRow.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        TextView edit = new TextView(this);
        edit.setText("✎");
        edit.setTextSize(22);
        edit.setGravity(Gravity.CENTER);
        edit.setOnClickListener(v -> {
            EmojiEditDialog dialog = new EmojiEditDialog(this);
            // Rebinding on dismiss shows the edited list.
            dialog.setOnDismissListener(d -> bindEmoji());
            dialog.show();
        });
        emojiRow.addView(edit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    private void onDdayClick(View v) {
        // With no D-day set, the picker opens on today.
        Calendar c = dayOf(todo.getDdayDate());
        CalendarDialog dialog = new CalendarDialog(this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0);
        dialog.setOnDialogActionListener(new DatePickCallback() {
            @Override
            public void onCancel() {
                // Cancel clears the D-day instead of keeping the old one.
                todo.setDdayDate(null);
                updateOptionTexts();
            }

            @Override
            public void onConfirm(int year, int month, int day) {
                // The dialog's month is 0-based, so month 0 is written as 01; year and day are
                // zero-padded to 4 and 2 digits.
                todo.setDdayDate(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
                updateOptionTexts();
            }
        });
        dialog.show();
    }

    private void onRepeatClick(View v) {
        RepeatDialog dialog = new RepeatDialog(this, false, todo.getRepeatCycle(), todo.getRepeatOption());
        dialog.setOnRepeatOptionListener((cycle, option) -> {
            todo.setRepeatCycle(cycle);
            todo.setRepeatOption(option);
            updateOptionTexts();
        });
        dialog.show();
    }

    private void onRepeatEndClick(View v) {
        Calendar end = dayOf(todo.getRepeatEndDate());
        RepeatEndDialog dialog = new RepeatEndDialog(this, todo.getRepeatCycle(), todo.getRepeatOption(), todo.getRepeatEndCount(),
                TextUtils.isEmpty(todo.getRepeatEndDate()) ? 0 : end.getTimeInMillis());
        dialog.setOnRepeatEndOptionListener((count, year, month, day) -> {
            todo.setRepeatEndCount(count);
            // A year of 0 from the dialog clears the end date.
            todo.setRepeatEndDate(year == 0 ? null : String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
            updateOptionTexts();
        });
        dialog.show();
    }

    public final void updateOptionTexts() {
        String dday = resourceLoader.getString("fassdk_todo_insert_dday");
        ddayText.setText(TextUtils.isEmpty(todo.getDdayDate()) ? dday : dday + "  " + todo.getDdayDate());
        String repeat = resourceLoader.getString("fassdk_todo_repeat_cycle_selection_title");
        todo.setViewType(todo.getRepeatCycle() == 0 ? 0 : 3);
        String tag = todo.getRepeatCycle() == 0 ? "" : TodoCalendarUtil.getTodoTagText(this, todo, 0);
        repeatText.setText(TextUtils.isEmpty(tag) ? repeat : repeat + "  " + tag);
        repeatEndText.setVisibility(todo.getRepeatCycle() == 0 ? View.GONE : View.VISIBLE);
        String end = resourceLoader.getString("fassdk_todo_insert_repeat_end");
        // An end count above 0 is shown in preference to an end date.
        if (todo.getRepeatEndCount() > 0)
            end += "  " + todo.getRepeatEndCount();
        else if (!TextUtils.isEmpty(todo.getRepeatEndDate()))
            end += "  " + todo.getRepeatEndDate();
        repeatEndText.setText(end);
    }

    private void onSaveClick(View v) {
        String title = titleInput.getText().toString().trim();
        // A title of only spaces is rejected with a toast and nothing is saved.
        if (title.isEmpty()) {
            Toast.makeText(this, resourceLoader.getString("fassdk_todo_insert_toast_empty"), Toast.LENGTH_SHORT).show();
            return;
        }
        todo.setTitle(title);
        todo.setMemo(memoInput.getText().toString().trim());
        boolean saved = todo.getPrimaryKey() < 0 ? dbHelper.insertTodo(todo) > 0 : dbHelper.updateTodo(todo);
        // If saving fails, the screen stays open and no message is shown.
        if (saved) {
            // The notification is refreshed before RESULT_OK tells the caller to reload.
            TNotificationManager.updateNotification(this);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Parses a year-month-day string into a Calendar, turning the 1-based month back to 0-based;
     * an empty or null string gives today. The time of day stays the current one.
     */
    private static Calendar dayOf(String date) {
        Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            String[] p = date.split("-");
            c.set(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
        }
        return c;
    }
}
