package com.lantatix.fineadscreensdk.screen.loader.todo;

import android.content.Context;
import android.text.TextUtils;

import com.lantatix.fineadscreensdk.screen.loader.todo.data.TodoNotiData;
import com.lantatix.fineadscreensdk.util.ResourceLoader;

import java.util.ArrayList;

import app.data.TodoDbHelper;
import app.todo.model.TodoItem;

/**
 * Today's todos for the notification bar and the widget, as the todo page lists them: the open
 * one-off todos, then the repeating ones due today.
 */
public class TodoNotiManager {
    public static TodoNotiManager instance;

    public static synchronized TodoNotiManager getInstance() {
        if (instance == null) instance = new TodoNotiManager();
        return instance;
    }

    /**
     * Title "N todos today" and the todos' titles, one a line; with none, a hint to add one.
     */
    public TodoNotiData getTodoNotiData(Context context) {
        TodoDbHelper db = TodoDbHelper.getInstance(context);
        ArrayList<TodoItem> todos = db.getRemainingTodoList();
        todos.addAll(db.getRepeatTodoList(0));
        ArrayList<String> titles = new ArrayList<>();
        for (TodoItem item : todos) {
            if (!TextUtils.isEmpty(item.getTitle())) titles.add(item.getTitle());
        }
        ResourceLoader res = ResourceLoader.createInstance(context);
        String title = String.format(res.getString("fassdk_todo_noti_title"), titles.size());
        // With no titles, the content is the hint to add one instead of blank text.
        String content = titles.isEmpty() ? res.getString("fassdk_todo_noti_empty") : TextUtils.join("\n", titles);
        return new TodoNotiData(title, content);
    }
}
