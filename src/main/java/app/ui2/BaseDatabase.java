package app.ui2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A SQLite database file at a given path. Subclasses open it and run their own statements on mDb.
 */
public class BaseDatabase {
    protected Context mContext;
    protected String mPath;
    protected SQLiteDatabase.CursorFactory mFactory;
    protected SQLiteDatabase mDb;

    public BaseDatabase(Context context, String path, SQLiteDatabase.CursorFactory factory) {
        mContext = context;
        mPath = path;
        mFactory = factory;
    }

    /** Opens (creating if needed) the database file; false when it cannot be opened. */
    public boolean open() {
        try {
            // Reuses an open handle, and reopens one that was closed.
            if (mDb == null || !mDb.isOpen()) {
                mDb = SQLiteDatabase.openOrCreateDatabase(mPath, mFactory);
            }
            return true;
        } catch (Exception e) {
            LogUtil2.printStackTrace(e);
            return false;
        }
    }

    public void execSQL(String sql) {
        // Errors are logged and swallowed. Call open first, since mDb is null until then.
        try {
            mDb.execSQL(sql);
        } catch (Exception e) {
            LogUtil2.printStackTrace(e);
        }
    }

    public static void closeCursor(Cursor cursor) {
        // Null or already-closed cursors are accepted, so this fits finally blocks.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
