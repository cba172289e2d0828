package app.todo.model;

/** An event of a device calendar shown on a todo page (view type 2). */
public class CalendarEventItem extends TodoListItem {
    private int id;
    /**
     * "HHmm" holds four digits. Check for empty, as all-day events have no time, before parsing.
     */
    private String startTime;
    private String tagText;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    /** "HHmm", or empty for an all-day event. */
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }

    public String getTagText() { return tagText; }
    public void setTagText(String tagText) { this.tagText = tagText; }
}
