package app.todo.model;

/**
 * One row of a todo list. The view type says what the row is: 0 todo, 1 todo with a D-day,
 * 2 calendar event, 3 repeating todo, 4 completed todo, 5/6 section headers, 7 empty row, 8 ad.
 */
public class TodoListItem {
    private int viewType;
    private boolean deleteChecked;
    private boolean removeTodayTodo;
    private long activeTime;
    private String title;

    public int getViewType() { return viewType; }
    public void setViewType(int viewType) { this.viewType = viewType; }

    public boolean isDeleteChecked() { return deleteChecked; }
    public void setDeleteChecked(boolean deleteChecked) { this.deleteChecked = deleteChecked; }

    /** Delete only the viewed day's occurrence of a repeating todo, not the whole series. */
    public boolean isRemoveTodayTodo() { return removeTodayTodo; }
    public void setRemoveTodayTodo(boolean removeTodayTodo) { this.removeTodayTodo = removeTodayTodo; }

    /** The day (millis) this row stands for: the occurrence of a repeating todo. */
    public long getActiveTime() { return activeTime; }
    public void setActiveTime(long activeTime) { this.activeTime = activeTime; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
