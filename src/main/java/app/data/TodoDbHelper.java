package app.data;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.lantatix.util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import app.todo.model.TodoItem;

/**
 * The todo store: todos with their repeat rules, the days on which a repeating todo was completed
 * or removed, the todo settings, recent searches and the emoji list.
 */
public class TodoDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "todo.db";
    private static final int DB_VERSION = 1;
    /**
     * The column order here fixes the cursor indices read in queryTodo (0 = _id … 12 =
     * create_date), so both must change together.
     */
    private static final String TODO_COLUMNS = "_id, title, memo, text_color, dday_date, repeat_cycle, repeat_option, repeat_end_count, repeat_end_date, complete, complete_date, order_index, create_date";

    private static TodoDbHelper instance;
    private final Context appContext;

    /** One store per application. */
    public static synchronized TodoDbHelper getInstance(Context context) {
        // A cached helper is reused while the application context is the same one. A different
        // application context gets a fresh helper.
        if (instance == null || instance.appContext != context.getApplicationContext())
            instance = new TodoDbHelper(context.getApplicationContext());
        return instance;
    }

    private TodoDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // save_calendar holds the calendar id a completion was saved to, or 0. getCompleteTodo
        // uses it to leave out entries that the calendar lists.
        db.execSQL("CREATE TABLE todo (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, memo TEXT, text_color INTEGER, dday_date TEXT,"
                + " repeat_cycle INTEGER DEFAULT 0, repeat_option TEXT, repeat_end_count INTEGER DEFAULT 0, repeat_end_date TEXT,"
                + " complete INTEGER DEFAULT 0, complete_date INTEGER DEFAULT 0, order_index INTEGER DEFAULT 0, create_date TEXT, save_calendar INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE repeat_complete (todo_id INTEGER, day TEXT, complete_time INTEGER, save_calendar INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE repeat_skip (todo_id INTEGER, day TEXT)");
        db.execSQL("CREATE TABLE settings (key TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE recent_search (word TEXT PRIMARY KEY, time INTEGER)");
        db.execSQL("CREATE TABLE emoji (position INTEGER PRIMARY KEY, emoji TEXT)");
        // Every setting starts as a row, so getSettingValue finds a value for these keys on a
        // fresh database. The booleans are stored as "0"/"1" text.
        String[][] defaults = {{"textSize", "16"}, {"textAlign", "0"}, {"isCompletedTodoShow", "1"}, {"sortAsc", "0"},
                {"isCalendarShow", "0"}, {"googleAccountName", ""}, {"isCompletedTodoSave", "0"}, {"completedTodoSaveId", "0"},
                {"completedTodoSaveAccount", ""}, {"isInvisibleAll", "0"}, {"isInvisibleComplete", "0"}};
        for (String[] d : defaults) {
            ContentValues values = new ContentValues();
            values.put("key", d[0]);
            values.put("value", d[1]);
            db.insert("settings", null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ----- settings

    public Object getSettingValue(String key) {
        // Returns the stored text, or null when the key has no row.
        try (Cursor c = getReadableDatabase().query("settings", new String[]{"value"}, "key = ?", new String[]{key}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public boolean updateSetting(ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        // Each key is an upsert on the primary key, so existing settings are replaced and new keys
        // added. Values are stored through toString, for example Integer 1 becomes "1".
        for (String key : values.keySet()) {
            ContentValues row = new ContentValues();
            row.put("key", key);
            Object value = values.get(key);
            row.put("value", value == null ? null : value.toString());
            db.insertWithOnConflict("settings", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        }
        return true;
    }

    // ----- todos

    /** Stores a new todo; it goes to the top of the list, or to the bottom when sortAsc is set. */
    public long insertTodo(TodoItem item) {
        SQLiteDatabase db = getWritableDatabase();
        boolean bottom = "1".equals(String.valueOf(getSettingValue("sortAsc")));
        int order = 0;
        try (Cursor c = db.rawQuery(bottom ? "SELECT MIN(order_index) - 1 FROM todo" : "SELECT MAX(order_index) + 1 FROM todo", null)) {
            if (c.moveToFirst() && !c.isNull(0))
                order = c.getInt(0);
        }
        ContentValues values = todoValues(item);
        values.put("order_index", order);
        values.put("create_date", dayText(Calendar.getInstance()));
        return db.insert("todo", null, values);
    }

    public boolean updateTodo(TodoItem item) {
        // True only when a row with the item's key exists.
        return getWritableDatabase().update("todo", todoValues(item), "_id = ?", new String[]{String.valueOf(item.getPrimaryKey())}) > 0;
    }

    public TodoItem getTodo(long pk) {
        ArrayList<TodoItem> list = queryTodo("_id = ?", new String[]{String.valueOf(pk)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Leaves out complete, complete_date, order_index and create_date, so updateTodo keeps those
     * columns as they are.
     */
    private ContentValues todoValues(TodoItem item) {
        ContentValues values = new ContentValues();
        values.put("title", item.getTitle());
        values.put("memo", item.getMemo());
        values.put("text_color", item.getTextColor());
        values.put("dday_date", item.getDdayDate());
        values.put("repeat_cycle", item.getRepeatCycle());
        values.put("repeat_option", item.getRepeatOption());
        values.put("repeat_end_count", item.getRepeatEndCount());
        values.put("repeat_end_date", item.getRepeatEndDate());
        return values;
    }

    private ArrayList<TodoItem> queryTodo(String selection, String[] args) {
        ArrayList<TodoItem> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT " + TODO_COLUMNS + " FROM todo WHERE " + selection, args)) {
            while (c.moveToNext()) {
                TodoItem item = new TodoItem();
                item.setPrimaryKey(c.getLong(0));
                item.setTitle(c.getString(1));
                item.setMemo(c.getString(2));
                item.setTextColor(c.getInt(3));
                item.setDdayDate(c.getString(4));
                item.setRepeatCycle(c.getInt(5));
                item.setRepeatOption(c.getString(6));
                item.setRepeatEndCount(c.getInt(7));
                item.setRepeatEndDate(c.getString(8));
                item.setCompleteDate(c.getLong(10));
                item.setOrderByIndex(c.getInt(11));
                if (c.getInt(9) == 1)
                    item.setViewType(4);
                else if (item.getRepeatCycle() != 0)
                    item.setViewType(3);
                else
                    item.setViewType(TextUtils.isEmpty(item.getDdayDate()) ? 0 : 1);
                list.add(item);
            }
        }
        return list;
    }

    /** One-off todos not yet completed. */
    public ArrayList<TodoItem> getRemainingTodoList() {
        return queryTodo("complete = 0 AND repeat_cycle = 0", null);
    }

    public ArrayList<TodoItem> getRemainingTodoList(String keyword) {
        ArrayList<TodoItem> list = queryTodo("complete = 0 AND (title LIKE ? OR memo LIKE ?)", likeArgs(keyword));
        for (TodoItem item : list)
            if (item.getRepeatCycle() != 0)
                item.setActiveTime(dayStart(0));
        return list;
    }

    /** The repeating todos due on the day dayOffset days from today, not completed or removed that day. */
    public ArrayList<TodoItem> getRepeatTodoList(int dayOffset) {
        Calendar day = Calendar.getInstance();
        // The day is at midnight, which matches parsed creation and end days for the before/after
        // checks.
        day.setTimeInMillis(dayStart(dayOffset));
        ArrayList<TodoItem> list = new ArrayList<>();
        for (TodoItem item : queryTodo("complete = 0 AND repeat_cycle != 0", null)) {
            // An occurrence is listed only if the rules put it on this day and it was neither
            // removed nor completed that day.
            if (isRepeatDay(item, day) && !hasDay("repeat_skip", item.getPrimaryKey(), day) && !hasDay("repeat_complete", item.getPrimaryKey(), day)) {
                item.setActiveTime(day.getTimeInMillis());
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Todos completed on the day dayOffset days from today: one-off ones and repeat occurrences, less those saved to the
     * calendar that TodoPageFragment.queryCompletedTodoList lists them from (completedTodoSaveId).
     */
    public ArrayList<TodoItem> getCompleteTodo(int dayOffset) {
        // One-off completions are matched by the millis range [start of day, start of next day).
        // Repeat completions are matched by day text.
        long start = dayStart(dayOffset);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(start);
        String listed = String.valueOf(getSettingValue("completedTodoSaveId"));
        // An entry is left out only when it was saved to the calendar that is set now. Entries
        // saved to another calendar, or to none (0), still show.
        ArrayList<TodoItem> list = queryTodo("complete = 1 AND complete_date >= ? AND complete_date < ? AND (save_calendar = 0 OR save_calendar != ?)",
                new String[]{String.valueOf(start), String.valueOf(dayStart(dayOffset + 1)), listed});
        list.addAll(repeatCompletes("c.day = ? AND (c.save_calendar = 0 OR c.save_calendar != ?)", new String[]{dayText(day), listed}));
        return list;
    }

    public ArrayList<TodoItem> getCompleteTodoList(String keyword) {
        ArrayList<TodoItem> list = queryTodo("complete = 1 AND (title LIKE ? OR memo LIKE ?)", likeArgs(keyword));
        list.addAll(repeatCompletes("(t.title LIKE ? OR t.memo LIKE ?)", likeArgs(keyword)));
        return list;
    }

    private ArrayList<TodoItem> repeatCompletes(String selection, String[] args) {
        ArrayList<TodoItem> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT t._id, c.day FROM repeat_complete c JOIN todo t ON t._id = c.todo_id WHERE " + selection, args)) {
            while (c.moveToNext()) {
                TodoItem item = getTodo(c.getLong(0));
                Calendar day = parseDay(c.getString(1));
                // Rows with an unreadable day are skipped rather than failing the whole list.
                if (item == null || day == null)
                    continue;
                item.setViewType(4);
                // The completion date becomes the occurrence's day at midnight, not the time it
                // was completed.
                item.setCompleteDate(day.getTimeInMillis());
                list.add(item);
            }
        }
        return list;
    }

    public boolean updateTodoComplete(long pk) {
        ContentValues values = new ContentValues();
        values.put("complete", 1);
        values.put("complete_date", System.currentTimeMillis());
        // Records which calendar the completion is tied to now, so a later change of calendar does
        // not hide it from getCompleteTodo.
        values.put("save_calendar", saveCalendar());
        return getWritableDatabase().update("todo", values, "_id = ?", new String[]{String.valueOf(pk)}) > 0;
    }

    /** Marks the occurrence on date ("yyyy-MM-dd") of a repeating todo as completed. */
    public boolean insertRepeatComplete(long pk, String date) {
        ContentValues values = new ContentValues();
        values.put("todo_id", pk);
        // The text must use the "yyyy-MM-dd" form that dayText writes, or hasDay and
        // deleteRepeatCompleteTodo will not find it.
        values.put("day", date);
        values.put("complete_time", System.currentTimeMillis());
        values.put("save_calendar", saveCalendar());
        return getWritableDatabase().insert("repeat_complete", null, values) != -1;
    }

    /** The calendar that TodoCalendarUtil.addCompleteTodo saves a completion to now, or 0. */
    private long saveCalendar() {
        // Saving needs both the setting turned on and the calendar write permission granted.
        // Otherwise the completion is stored with 0.
        boolean save = !"0".equals(String.valueOf(getSettingValue("isCompletedTodoSave")))
                && ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
        return save ? Long.parseLong(String.valueOf(getSettingValue("completedTodoSaveId"))) : 0;
    }

    public boolean deleteRepeatCompleteTodo(long pk, long completeDate) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(completeDate);
        // Only the day of completeDate is used, so any time within that day finds the row.
        return getWritableDatabase().delete("repeat_complete", "todo_id = ? AND day = ?", new String[]{String.valueOf(pk), dayText(day)}) > 0;
    }

    /** Whether the occurrence of the repeating todo on the given day (null: today) is completed. */
    public boolean checkRepeatComplete(long pk, Calendar calendar) {
        return hasDay("repeat_complete", pk, calendar == null ? Calendar.getInstance() : calendar);
    }

    public boolean deleteToDo(long pk) {
        return deleteRepeatTodo(pk);
    }

    /** Removes the occurrence on the day of dateMillis of a repeating todo. */
    public boolean deleteRepeatTodo(long id, long dateMillis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(dateMillis);
        ContentValues values = new ContentValues();
        values.put("todo_id", id);
        values.put("day", dayText(day));
        // The row itself stays; only that day's occurrence is hidden from getRepeatTodoList.
        return getWritableDatabase().insert("repeat_skip", null, values) != -1;
    }

    /** Removes the occurrence dayOffset days from today of a repeating todo. */
    public boolean deleteRepeatTodo(long id, int dayOffset) {
        // For example, -1 removes yesterday's occurrence and 1 removes tomorrow's.
        return deleteRepeatTodo(id, dayStart(dayOffset));
    }

    /** Removes a todo with all its occurrences. */
    public boolean deleteRepeatTodo(long id) {
        return deleteMultiTodo("(" + id + ")");
    }

    /** ids: "(1,2,3)". */
    public boolean deleteMultiTodo(String ids) {
        // "(1, 2,3)" becomes ["1","2","3"], which are bound as three "?" parameters.
        String[] parts = ids.replaceAll("[() ]", "").split(",");
        String marks = TextUtils.join(",", java.util.Collections.nCopies(parts.length, "?"));
        SQLiteDatabase db = getWritableDatabase();
        db.delete("repeat_complete", "todo_id IN (" + marks + ")", parts);
        db.delete("repeat_skip", "todo_id IN (" + marks + ")", parts);
        return db.delete("todo", "_id IN (" + marks + ")", parts) > 0;
    }

    /** Saves the order of the items the user moved. */
    public boolean swapTodoData(ArrayList<TodoItem> list) {
        SQLiteDatabase db = getWritableDatabase();
        for (TodoItem item : list) {
            // Only items flagged as moved by the user (userSort 1) with a non-negative key are
            // written. The others keep their stored order.
            if (item.getUserSort() != 1 || item.getPrimaryKey() < 0)
                continue;
            ContentValues values = new ContentValues();
            values.put("order_index", item.getOrderByIndex());
            db.update("todo", values, "_id = ?", new String[]{String.valueOf(item.getPrimaryKey())});
        }
        return true;
    }

    // ----- repeat rules

    private boolean isRepeatDay(TodoItem item, Calendar day) {
        Calendar start = parseDay(createDay(item.getPrimaryKey()));
        // The creation day itself can be an occurrence, since before() is false when the two days
        // are equal.
        if (start != null && day.before(start))
            return false;
        Calendar end = parseDay(item.getRepeatEndDate());
        // The end date is inclusive for the same reason.
        if (end != null && day.after(end))
            return false;
        if (!matchesCycle(item, day))
            return false;
        if (item.getRepeatEndCount() > 0 && start != null) {
            int count = 0;
            Calendar c = (Calendar) start.clone();
            while (!c.after(day)) {
                if (matchesCycle(item, c))
                    count++;
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            return count <= item.getRepeatEndCount();
        }
        return true;
    }

    private boolean matchesCycle(TodoItem item, Calendar day) {
        // A missing option is treated as empty, so the weekly, monthly and yearly cycles match no
        // day.
        String option = item.getRepeatOption() == null ? "" : item.getRepeatOption();
        switch (item.getRepeatCycle()) {
            // Cycle 1 repeats every day.
            case 1:
                return true;
            // The option lists Calendar weekday numbers (Sunday = 1 … Saturday = 7). For example,
            // "2,4" matches Mondays and Wednesdays.
            case 2:
                return optionList(option).contains(String.valueOf(day.get(Calendar.DAY_OF_WEEK)));
            // The option lists days of the month. For example, "1,31" matches the 1st every month
            // and the 31st only in months that have one.
            case 3:
                return optionList(option).contains(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            // Yearly: the option is a full "yyyy-MM-dd" date, and only its month and day are
            // compared.
            case 4:
                Calendar date = parseDay(option);
                return date != null && date.get(Calendar.MONTH) == day.get(Calendar.MONTH) && date.get(Calendar.DAY_OF_MONTH) == day.get(Calendar.DAY_OF_MONTH);
            default:
                return false;
        }
    }

    private static java.util.List<String> optionList(String option) {
        // Spaces are removed before splitting, so "2, 4" and "2,4" give the same list.
        return Arrays.asList(option.replace(" ", "").split(","));
    }

    private String createDay(long pk) {
        try (Cursor c = getReadableDatabase().query("todo", new String[]{"create_date"}, "_id = ?", new String[]{String.valueOf(pk)}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private boolean hasDay(String table, long pk, Calendar day) {
        // Compares day text, so a row matches whatever time of day the Calendar holds.
        try (Cursor c = getReadableDatabase().query(table, new String[]{"todo_id"}, "todo_id = ? AND day = ?", new String[]{String.valueOf(pk), dayText(day)}, null, null, null)) {
            return c.moveToFirst();
        }
    }

    // ----- recent searches

    public boolean insertResentData(String word) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("time", System.currentTimeMillis());
        // The word is the primary key, so searching it again replaces its row with the new time
        // and moves it to the front.
        return getWritableDatabase().insertWithOnConflict("recent_search", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public ArrayList<String> getResentList() {
        ArrayList<String> list = new ArrayList<>();
        // Newest search first.
        try (Cursor c = getReadableDatabase().query("recent_search", new String[]{"word"}, null, null, null, null, "time DESC")) {
            while (c.moveToNext())
                list.add(c.getString(0));
        }
        return list;
    }

    public boolean deleteResent(String word) {
        return getWritableDatabase().delete("recent_search", "word = ?", new String[]{word}) > 0;
    }

    public boolean deleteAllResent() {
        return getWritableDatabase().delete("recent_search", null, null) > 0;
    }

    // ----- emoji

    /** The user's emoji list, or null when it was never edited. */
    public ArrayList<String> getEmojiList() {
        ArrayList<String> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("emoji", new String[]{"emoji"}, null, null, null, null, "position")) {
            while (c.moveToNext())
                list.add(c.getString(0));
        }
        // An empty table means the user never saved a list. Saving an empty list also empties it
        // and leads back to null.
        return list.isEmpty() ? null : list;
    }

    public boolean updateEmojiList(ArrayList<String> list) {
        SQLiteDatabase db = getWritableDatabase();
        // The table is cleared and rewritten in list order, so position always runs 0..size-1.
        db.delete("emoji", null, null);
        for (int i = 0; i < list.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("position", i);
            values.put("emoji", list.get(i));
            db.insert("emoji", null, values);
        }
        return true;
    }

    // ----- dates

    private static String[] likeArgs(String keyword) {
        // The keyword is matched anywhere inside the title or memo.
        String like = "%" + keyword + "%";
        return new String[]{like, like};
    }

    /** Start (millis) of the day dayOffset days from today. */
    private static long dayStart(int dayOffset) {
        Calendar c = Calendar.getInstance();
        // Clears the time first, then moves by whole days. Calendar.add carries across month and
        // year ends, so -1 on the 1st gives the last day of the previous month.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        return c.getTimeInMillis();
    }

    private static String dayText(Calendar c) {
        // Formats in local time, matching dayStart and parseDay.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
    }

    private static Calendar parseDay(String text) {
        // Null or empty text means "no date", as with an unset end date.
        if (TextUtils.isEmpty(text))
            return null;
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(text));
            return c;
        } catch (ParseException e) {
            // Unparsable text is logged and treated as no date.
            LogUtil.printStackTrace(e);
            return null;
        }
    }
}
