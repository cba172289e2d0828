package entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One day's battery use (percentage points dropped) in battery_history.
 */
@Entity(tableName = "battery_history")
public class BatteryHistoryEntity {
    /** yyyy-MM-dd */
    @PrimaryKey
    @NonNull
    public String date = "";

    /**
     * Percentage points dropped over the day; for example, going from 100 to 60 gives 40.
     */
    @ColumnInfo(name = "battery_usage")
    public int batteryUsage;
}
