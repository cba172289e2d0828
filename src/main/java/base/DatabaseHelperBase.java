package base;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;

import lifecolor.LifeColorManager;

/**
 * A contents DB file (tb_contents, downloaded into the databases folder) with the user's own DB
 * attached to it: the order the items are shown in (tb_list), bookmarks, study results and the
 * user's place in the list.
 */
public abstract class DatabaseHelperBase extends SQLiteOpenHelper implements LifeColorManager {
    public final Context mContext;
    public final String userDbName;
    public SQLiteDatabase db;

    public DatabaseHelperBase(Context context, String dbFileName, SQLiteDatabase.CursorFactory factory, int version, String userDbName) {
        super(context, dbFileName, factory, version);
        this.mContext = context;
        this.userDbName = userDbName;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.execSQL("ATTACH DATABASE ? AS user", new Object[]{mContext.getDatabasePath(userDbName).getPath()});
        db.execSQL("CREATE TABLE IF NOT EXISTS user.tb_list (position INTEGER PRIMARY KEY, id INTEGER, shown INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS user.tb_study (id INTEGER PRIMARY KEY, isCorrect INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS user.tb_bookmark (id INTEGER PRIMARY KEY, isBookmark INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS user.tb_info (key TEXT PRIMARY KEY, value INTEGER)");
    }

    public synchronized SQLiteDatabase opendatabase() {
        if (db == null || !db.isOpen()) db = getWritableDatabase();
        return db;
    }

    /** Reopens the file, as after a download replaced it. */
    public synchronized void opendatabase(boolean reopen) {
        if (reopen) close();
        opendatabase();
    }

    public Cursor getCursor(String sql, String... args) {
        try {
            return opendatabase().rawQuery(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void cursorClose(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) cursor.close();
    }

    public final long getLong(String sql, long defaultValue, String... args) {
        try {
            return DatabaseUtils.longForQuery(opendatabase(), sql, args);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public final int getInfo(String key, int defaultValue) {
        return (int) getLong("SELECT value FROM tb_info WHERE key = ?", defaultValue, key);
    }

    public final void setInfo(String key, int value) {
        opendatabase().execSQL("INSERT OR REPLACE INTO tb_info (key, value) VALUES (?, ?)", new Object[]{key, value});
    }

    /** Adds the contents' new items at the end of the list and drops the removed ones. */
    public void updateList() {
        try {
            SQLiteDatabase database = opendatabase();
            database.execSQL("INSERT INTO tb_list (id) SELECT id FROM tb_contents WHERE id NOT IN (SELECT id FROM tb_list) ORDER BY id");
            database.execSQL("DELETE FROM tb_list WHERE id NOT IN (SELECT id FROM tb_contents)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void createListTable() {
        try {
            opendatabase().execSQL("DELETE FROM tb_list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateList();
        setOrder(0);
    }

    public int getListSize() {
        if (getLong("SELECT COUNT(*) FROM tb_list", 0) == 0) updateList();
        return (int) getLong("SELECT COUNT(*) FROM tb_list", 0);
    }

    public int getShownCount() {
        return (int) getLong("SELECT COUNT(*) FROM tb_list WHERE shown = 1", 0);
    }

    /** The item id at a list position, -1 when there is none. */
    @Override
    public int getIdFromPosition(int position) {
        if (getListSize() == 0) return -1;
        return (int) getLong("SELECT id FROM tb_list ORDER BY position LIMIT 1 OFFSET ?", -1, String.valueOf(position));
    }

    @Override
    public void setShownData(int id, int shown) {
        opendatabase().execSQL("UPDATE tb_list SET shown = ? WHERE id = ?", new Object[]{shown, id});
    }

    @Override
    public int getOrderForCompare() {
        return getInfo("order", 0);
    }

    @Override
    public void setOrder(int order) {
        setInfo("order", order);
    }

    @Override
    public void setNotiData(int id) {
        setInfo("notiId", id);
    }

    /** The item the notification bar shows: the last one seen, else the first of the list. */
    public int getNotiDataID() {
        int id = getInfo("notiId", -1);
        return id != -1 ? id : getIdFromPosition(0);
    }

    @Override
    public void setIsChangedList(boolean isChangedList) {
        setInfo("isChangedList", isChangedList ? 1 : 0);
    }

    @Override
    public void setIsSeeingAll(boolean isSeeingAll) {
        setInfo("isSeeingAll", isSeeingAll ? 1 : 0);
    }

    /** Whether the explanation shows at once, without the cover to tap. */
    public boolean isExplainHide() {
        return getInfo("explainHide", 0) == 1;
    }

    public boolean isBookmark(int id) {
        return getLong("SELECT isBookmark FROM tb_bookmark WHERE id = ?", 0, String.valueOf(id)) == 1;
    }

    public void setBookmark(int id, boolean isBookmark) {
        opendatabase().execSQL("INSERT OR REPLACE INTO tb_bookmark (id, isBookmark) VALUES (?, ?)", new Object[]{id, isBookmark ? 1 : 0});
    }

    public LinkedHashMap<Integer, Boolean> getBookmarkHashMap() {
        LinkedHashMap<Integer, Boolean> map = new LinkedHashMap<>();
        Cursor cursor = getCursor("SELECT id, isBookmark FROM tb_bookmark ORDER BY rowid");
        try {
            while (cursor != null && cursor.moveToNext()) map.put(cursor.getInt(0), cursor.getInt(1) == 1);
        } finally {
            cursorClose(cursor);
        }
        return map;
    }

    public void setStudy(int id, boolean isCorrect) {
        opendatabase().execSQL("INSERT OR REPLACE INTO tb_study (id, isCorrect) VALUES (?, ?)", new Object[]{id, isCorrect ? 1 : 0});
    }
}
