package app.todo.model;

/** A todo as stored by TodoDbHelper. Primary key -1000 marks a completed entry read from a calendar. */
public class TodoItem extends TodoListItem {
    /**
     * Starts at -1 until set, apart from the -1000 completed-calendar marker.
     */
    private long primaryKey = -1;
    private String memo;
    private int textColor;
    /**
     * Empty rather than null marks no D-day, so test emptiness and not only null.
     */
    private String ddayDate;
    private int repeatCycle;
    private String repeatOption;
    /**
     * Count and end date are separate fields. Zero and empty together mean the repeat never ends.
     */
    private int repeatEndCount;
    private String repeatEndDate;
    private long completeDate;
    /**
     * Sort position in the list. It is written back when userSort is 1.
     */
    private int orderByIndex;
    private int userSort;

    public long getPrimaryKey() { return primaryKey; }
    public void setPrimaryKey(long primaryKey) { this.primaryKey = primaryKey; }

    public String getMemo() { return memo; }
    public void setMemo(String memo) { this.memo = memo; }

    public int getTextColor() { return textColor; }
    public void setTextColor(int textColor) { this.textColor = textColor; }

    /** "yyyy-MM-dd", or empty when the todo has no D-day. */
    public String getDdayDate() { return ddayDate; }
    public void setDdayDate(String ddayDate) { this.ddayDate = ddayDate; }

    /** 0 none, 1 daily, 2 weekly, 3 monthly, 4 yearly. */
    public int getRepeatCycle() { return repeatCycle; }
    public void setRepeatCycle(int repeatCycle) { this.repeatCycle = repeatCycle; }

    public String getRepeatOption() { return repeatOption; }
    public void setRepeatOption(String repeatOption) { this.repeatOption = repeatOption; }

    /** Number of occurrences after which a repeat ends; 0 for no count. */
    public int getRepeatEndCount() { return repeatEndCount; }
    public void setRepeatEndCount(int repeatEndCount) { this.repeatEndCount = repeatEndCount; }

    /** Last day ("yyyy-MM-dd") of a repeat; empty for none. */
    public String getRepeatEndDate() { return repeatEndDate; }
    public void setRepeatEndDate(String repeatEndDate) { this.repeatEndDate = repeatEndDate; }

    public long getCompleteDate() { return completeDate; }
    public void setCompleteDate(long completeDate) { this.completeDate = completeDate; }

    public int getOrderByIndex() { return orderByIndex; }
    public void setOrderByIndex(int orderByIndex) { this.orderByIndex = orderByIndex; }

    /** 1 when the user moved the item, so its order is to be saved. */
    public int getUserSort() { return userSort; }
    public void setUserSort(int userSort) { this.userSort = userSort; }
}
