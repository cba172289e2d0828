package dao;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Transaction;

/**
 * Daily battery use: read one day, or add a drop to it.
 */
@Dao
public abstract class BatteryHistoryDao {
    /** 0 for a day with no row */
    @Query("SELECT battery_usage FROM battery_history WHERE date = :date")
    public abstract float getBatteryUsage(String date);

    @Query("INSERT OR IGNORE INTO battery_history (date, battery_usage) VALUES (:date, 0)")
    abstract void insertDay(String date);

    @Query("UPDATE battery_history SET battery_usage = battery_usage + :add WHERE date = :date")
    abstract void addUsage(String date, int add);

    @Transaction
    public void updateBatteryHistory(String date, int add) {
        insertDay(date);
        addUsage(date, add);
    }
}
