// Stand-in for Room 2.4's androidx.room.migration.AutoMigrationSpec (the build has Room 2.3.0),
// named by the hand-kept BatteryHistoryDB_Impl; that database declares no auto-migrations.
package androidx.room.migration;

/**
 * This stub declares no methods, unlike Room's interface, which has a default onPostMigrate hook.
 */
public interface AutoMigrationSpec {
}
