package com.lantatix.fineadscreensdk.screen.loader.todo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;

import app.adapter2.TodoDetailAdapter;
import app.data.TodoCalendarUtil;
import app.data.TodoDbHelper;
import app.data.TodoItemTouchCallback;
import app.todo.dialog.MessageDialog;
import app.todo.dialog.RepeatDialog;
import app.todo.dialog.TodoDisplayDialog;
import app.todo.listener.TodoListEventListener;
import app.todo.model.TodoItem;
import app.todo.model.TodoListItem;

/**
 * All todos: the remaining ones and the completed ones, each under a header that folds. A row
 * opens the todo popup; edit mode checks rows for deletion and drags them into a new order.
 */
public class TodoDetailActivity extends TodoBannerActivity {
    /**
     * Tags the insert screen's result; onActivityResult compares against this.requestCode because
     * its parameter has the same name.
     */
    public final int requestCode = 1000;
    public TodoDbHelper dbHelper;
    public RecyclerView listView;
    public TodoDetailAdapter adapter;
    public ItemTouchHelper touchHelper;
    public TextView editButton;
    public TextView deleteButton;
    public boolean editMode;
    public TodoItem selectedTodo;

    public final BroadcastReceiver calendarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            long calendarId = TodoCalendarUtil.getGoogleCalendarID(context);
            // The list is rebuilt only with a calendar id above 0 and a successful addCompleteTodo
            // for selectedTodo.
            if (calendarId > 0 && TodoCalendarUtil.addCompleteTodo(context, selectedTodo, calendarId))
                loadList();
        }
    };

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TodoDetailActivity.class);
        // NEW_TASK lets a non-activity context start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme("TodoTheme.LightMode", "TodoTheme.DarkMode");
        applyStatusBarColor();
        setContentLayoutWithAd("fassdk_todo_activity_detail", false);
        dbHelper = TodoDbHelper.getInstance(this);
        listView = resourceLoader.findViewById(this, "rv_todo_list");
        editButton = resourceLoader.findViewById(this, "tv_edit_btn");
        deleteButton = resourceLoader.findViewById(this, "tv_delete_btn");
        resourceLoader.findViewById(this, "iv_back_btn").setOnClickListener(v -> onBackPressed());
        resourceLoader.findViewById(this, "iv_search_btn").setOnClickListener(v -> TodoSearchActivity.startActivity(this));
        editButton.setOnClickListener(this::onEditClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
        loadList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a save on the insert screen (RESULT_OK) rereads the list; backing out of it changes
        // nothing.
        if (requestCode == this.requestCode && resultCode == RESULT_OK)
            loadList();
    }

    @Override
    public void onBackPressed() {
        // In edit mode, Back asks to leave edit mode instead of closing the screen. Confirming
        // skips saveOrder, so loadList rereads the stored order and any drags are dropped.
        if (editMode) {
            MessageDialog dialog = new MessageDialog(this, resourceLoader.getString("fassdk_todo_dialog_message6"));
            dialog.setDialogView(true, null, resourceLoader.getString("fassdk_todo_dialog_btn_text_confirm"), v -> {
                dialog.dismiss();
                setEditMode(false);
            }, false);
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /** The "all" section (remaining todos, highest order first), the completed section, and an ad row outside edit mode. */
    public final void loadList() {
        ArrayList<TodoListItem> list = new ArrayList<>();
        list.add(header(5));
        ArrayList<TodoItem> remaining = dbHelper.getRemainingTodoList("");
        // Descending by order index: indexes 3, 7, 5 are shown as 7, 5, 3.
        Collections.sort(remaining, (t1, t2) -> Integer.compare(t2.getOrderByIndex(), t1.getOrderByIndex()));
        list.addAll(remaining);
        list.add(header(6));
        list.addAll(dbHelper.getCompleteTodoList(""));
        if (!editMode) {
            TodoListItem ad = new TodoListItem();
            ad.setViewType(8);
            list.add(ad);
        }

        int align = 0;
        try {
            // A missing or non-numeric setting throws here and alignment stays 0.
            align = Integer.parseInt(dbHelper.getSettingValue("textAlign").toString());
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        adapter = new TodoDetailAdapter(this, false, editMode, align);
        adapter.setOnTodoListEventListener(new TodoListEventListener() {
            @Override
            public void onItemClick(int position) {
                if (!editMode && adapter.getItem(position) instanceof TodoItem && adapter.getItem(position).getViewType() < 5)
                    showTodo((TodoItem) adapter.getItem(position));
            }

            @Override
            public void onItemDelete(int count) {
                // count is the number of checked rows, formatted into the Delete label.
                deleteButton.setText(String.format(resourceLoader.getString("fassdk_todo_list_delete_btn_text"), count));
            }
        });
        // The old helper is detached before a new adapter goes in, so a previous drag helper never
        // stays on listView once edit mode ends.
        if (touchHelper != null)
            touchHelper.attachToRecyclerView(null);
        touchHelper = null;
        if (editMode) {
            touchHelper = new ItemTouchHelper(new TodoItemTouchCallback(adapter));
            touchHelper.attachToRecyclerView(listView);
            // A row's drag handle starts the drag through the current helper.
            adapter.setTodoListOnStartDragListener(touchHelper::startDrag);
        }
        listView.setAdapter(adapter);
        adapter.setListData(list);
    }

    private static TodoItem header(int type) {
        TodoItem header = new TodoItem();
        header.setViewType(type);
        return header;
    }

    public final void showTodo(TodoItem item) {
        selectedTodo = item;
        TodoDisplayDialog dialog = new TodoDisplayDialog(this, item, 0);
        dialog.setOnDialogButtonClickListener(new TodoDisplayDialog.ActionListener() {
            @Override
            public void onEdited() {
                // Edit opens the insert screen for a result, and onActivityResult reloads once it
                // is saved.
                startActivityForResult(TodoInsertActivity.getActivityResultIntent(context, item.getPrimaryKey()), requestCode);
            }

            @Override
            public void onComplete() {
                MessageDialog message = new MessageDialog(context, resourceLoader.getString("fassdk_todo_dialog_message2"));
                message.setDialogView(true, null, resourceLoader.getString("fassdk_todo_dialog_btn_text_complete"), v -> {
                    // The receiver is handed over for the calendar step; the list reloads only
                    // when completion succeeds.
                    if (TodoCalendarUtil.completeTodoData(context, item, calendarReceiver))
                        loadList();
                    message.dismiss();
                }, false);
                message.show();
            }

            @Override
            public void onDelete() {
                if (item.getRepeatCycle() != 0 && item.getViewType() != 4) {
                    RepeatDialog repeat = new RepeatDialog(context, item.getPrimaryKey(), 0, item.getActiveTime(), item.getTitle());
                    repeat.setOnRepeatOptionListener((cycle, option) -> loadList());
                    repeat.show();
                    return;
                }
                MessageDialog message = new MessageDialog(context, resourceLoader.getString("fassdk_todo_dialog_message1"));
                message.setDialogView(true, null, resourceLoader.getString("fassdk_todo_dialog_btn_text_delete"), v -> {
                    if (TodoCalendarUtil.deleteTodoData(context, item))
                        loadList();
                    message.dismiss();
                }, false);
                message.show();
            }
        });
        dialog.show();
    }

    public final void setEditMode(boolean on) {
        editMode = on;
        deleteButton.setVisibility(on ? View.VISIBLE : View.GONE);
        // The checked count restarts at 0 on every switch.
        deleteButton.setText(String.format(resourceLoader.getString("fassdk_todo_list_delete_btn_text"), 0));
        editButton.setText(resourceLoader.getString(on ? "fassdk_todo_dialog_btn_text_save" : "fassdk_todo_detail_edit"));
        // The rebuild applies the new mode to the adapter, the ad row and the drag helper.
        loadList();
    }

    private void onEditClick(View v) {
        if (!editMode) {
            setEditMode(true);
        } else if (adapter.isMoveItem()) {
            MessageDialog dialog = new MessageDialog(this, resourceLoader.getString("fassdk_todo_dialog_message5"));
            dialog.setDialogView(true, null, resourceLoader.getString("fassdk_todo_dialog_btn_text_save"), view -> {
                saveOrder();
                dialog.dismiss();
                setEditMode(false);
            }, false);
            dialog.show();
        } else {
            setEditMode(false);
        }
    }

    /** The moved rows take the order indexes of the places they now stand in. */
    private void saveOrder() {
        // Rows of types 0, 1 and 3 keep their displayed order and get their own indexes back,
        // sorted high to low. Example: displayed A(2), B(9), C(5) become A=9, B=5, C=2, so
        // loadList's descending sort shows A, B, C again. Every such row is marked with user sort
        // 1, not only the rows that moved.
        ArrayList<TodoItem> rows = new ArrayList<>();
        ArrayList<Integer> indexes = new ArrayList<>();
        for (TodoListItem row : adapter.getListData()) {
            int type = row.getViewType();
            if (type == 0 || type == 1 || type == 3) {
                rows.add((TodoItem) row);
                indexes.add(((TodoItem) row).getOrderByIndex());
            }
        }
        Collections.sort(indexes, Collections.reverseOrder());
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).setOrderByIndex(indexes.get(i));
            rows.get(i).setUserSort(1);
        }
        dbHelper.swapTodoData(rows);
    }

    private void onDeleteClick(View v) {
        ArrayList<TodoListItem> checked = new ArrayList<>();
        for (TodoListItem row : adapter.getListData())
            if (row.isDeleteChecked())
                checked.add(row);
        // With nothing checked there is no dialog and edit mode stays on.
        if (checked.isEmpty())
            return;
        MessageDialog dialog = new MessageDialog(this, resourceLoader.getString("fassdk_todo_dialog_message1"));
        dialog.setDialogView(true, null, resourceLoader.getString("fassdk_todo_dialog_btn_text_delete"), view -> {
            // The rows checked when Delete was tapped are removed; setEditMode(false) then reloads
            // the list.
            TodoCalendarUtil.multiDelete(context, checked);
            dialog.dismiss();
            setEditMode(false);
        }, false);
        dialog.show();
    }
}
