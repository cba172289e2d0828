/*
 * Implements BatteryHistoryDao directly on a RoomDatabase, in the form Room generates. There is
 * one pooled read query and two reusable write statements. updateBatteryHistory opens an outer
 * transaction and calls the abstract class's version, which runs insertDay then addUsage. Each of
 * those opens its own nested transaction inside the outer one.
 */
package dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * BatteryHistoryDao for the hand-kept BatteryHistoryDB_Impl, in the form Room generates.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BatteryHistoryDaoImpl extends BatteryHistoryDao {
    private final RoomDatabase __db;
    // Each SharedSQLiteStatement compiles its SQL once and hands the same statement back through
    // acquire/release. The ? placeholders are bound again on every call.
    private final SharedSQLiteStatement __preparedStmtOfInsertDay;
    private final SharedSQLiteStatement __preparedStmtOfAddUsage;

    public BatteryHistoryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__preparedStmtOfInsertDay = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO battery_history (date, battery_usage) VALUES (?, 0)";
            }
        };
        this.__preparedStmtOfAddUsage = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE battery_history SET battery_usage = battery_usage + ? WHERE date = ?";
            }
        };
    }

    @Override
    public float getBatteryUsage(String date) {
        // The query object comes from Room's pool. It is released in the finally block after the
        // cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT battery_usage FROM battery_history WHERE date = ?", 1);
        _statement.bindString(1, date);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // No row for the date means moveToFirst is false, so a day never recorded reads as 0.
            return _cursor.moveToFirst() ? _cursor.getFloat(0) : 0f;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    void insertDay(String date) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfInsertDay.acquire();
        _stmt.bindString(1, date);
        __db.beginTransaction();
        try {
            // OR IGNORE makes this a no-op when the day's row already exists. The earlier total is
            // kept.
            _stmt.executeInsert();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfInsertDay.release(_stmt);
        }
    }

    @Override
    void addUsage(String date, int add) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfAddUsage.acquire();
        // The bind indexes follow the order of the placeholders: the amount is first (SET) and the
        // date second (WHERE).
        _stmt.bindLong(1, add);
        _stmt.bindString(2, date);
        __db.beginTransaction();
        try {
            // The update matches no row unless insertDay ran first for this date. That is why
            // updateBatteryHistory runs the insert before it.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfAddUsage.release(_stmt);
        }
    }

    @Override
    public void updateBatteryHistory(String date, int add) {
        // The nested transactions in insertDay and addUsage join this one. If either step throws,
        // the whole day's change is rolled back. Example: a first drop of 3 on a new day inserts
        // the row at 0 and then sets it to 3 in one commit.
        __db.beginTransaction();
        try {
            super.updateBatteryHistory(date, add);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed, because the DAO binds only strings and integers.
        return Collections.emptyList();
    }
}
