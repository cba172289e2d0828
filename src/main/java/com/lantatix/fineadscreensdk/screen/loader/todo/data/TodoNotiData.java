package com.lantatix.fineadscreensdk.screen.loader.todo.data;

/**
 * What the notification bar and the widget show of the todos: a title line and the todos' text.
 */
public class TodoNotiData {
    private String title;
    private String content;

    /**
     * Both values are set only here and never change afterwards.
     */
    public TodoNotiData(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
