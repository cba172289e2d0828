/*
 * Room database implementation for a single table, battery_history, keyed by a TEXT date and
 * holding an INTEGER usage value. createOpenHelper wires up a RoomOpenHelper delegate that
 * creates, drops, validates and opens the schema, and forwards those lifecycle events to any
 * registered callbacks. The invalidation tracker watches the same table so observers are told
 * about writes. The DAO is created lazily, once per database instance, and shared. clearAllTables
 * empties the table and then reclaims file space.
 */
package com.lantatix.fineadscreensdk.screen.loader.optimizer.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.BatteryHistoryDao;
import dao.BatteryHistoryDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BatteryHistoryDB_Impl extends BatteryHistoryDB {
    public volatile BatteryHistoryDao daoInstance;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's argument 1 is the schema version. The two strings passed after the
        // delegate are the identity hash and the legacy hash that RoomOpenHelper checks against
        // room_master_table when it opens an existing file.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // date is the primary key, so at most one row can exist per date string.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `battery_history` (`date` TEXT NOT NULL, `battery_usage` INTEGER NOT NULL, PRIMARY KEY(`date`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the same identity hash that is passed to RoomOpenHelper below, under the
                // fixed row id 42. INSERT OR REPLACE keeps it to a single row even if creation
                // runs again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b8a8d37dd74f0f20262fb054cec3e876')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs when Room recreates the schema destructively; registered callbacks are
                // notified after the table is dropped.
                _db.execSQL("DROP TABLE IF EXISTS `battery_history`");
                if (BatteryHistoryDB_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = BatteryHistoryDB_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        BatteryHistoryDB_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (BatteryHistoryDB_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = BatteryHistoryDB_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        BatteryHistoryDB_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase and the invalidation tracker are set before the callbacks are
                // notified, so callbacks that use the database find it already initialised.
                BatteryHistoryDB_Impl.this.mDatabase = _db;
                BatteryHistoryDB_Impl.this.internalInitInvalidationTracker(_db);
                if (BatteryHistoryDB_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = BatteryHistoryDB_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        BatteryHistoryDB_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Builds the expected schema: both columns are NOT NULL, date sits at primary-key
                // position 1, and battery_usage is at 0, meaning it is not part of the key. There
                // are no foreign keys or indices. Any difference from what TableInfo.read finds in
                // the live file fails validation, and the message includes both descriptions.
                final HashMap<String, TableInfo.Column> _columnsBatteryHistory = new HashMap<String, TableInfo.Column>(2);
                _columnsBatteryHistory.put("date", new TableInfo.Column("date", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBatteryHistory.put("battery_usage", new TableInfo.Column("battery_usage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBatteryHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBatteryHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBatteryHistory = new TableInfo("battery_history", _columnsBatteryHistory, _foreignKeysBatteryHistory, _indicesBatteryHistory);
                final TableInfo _existingBatteryHistory = TableInfo.read(_db, "battery_history");
                if (! _infoBatteryHistory.equals(_existingBatteryHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "battery_history(com.lantatix.fineadscreensdk.screen.loader.optimizer.data.BatteryHistoryData).\n"
                            + " Expected:\n" + _infoBatteryHistory + "\n"
                            + " Found:\n" + _existingBatteryHistory);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "b8a8d37dd74f0f20262fb054cec3e876", "8ec30e8b0e033bedf59a09d325605734");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so battery_history is the only tracked
        // table.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "battery_history");
    }

    @Override
    public void clearAllTables() {
        // Room's check throws here when called on the main thread, unless main-thread queries were
        // allowed.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `battery_history`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint flushes the deletion to the main
            // file. VACUUM runs only when no outer transaction is still open, because SQLite
            // rejects VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are declared, so both this list and the required spec set are empty.
        return Arrays.asList();
    }

    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Registers the converter classes the DAO implementation reports, so Room can verify they
        // were provided when the database is built.
        _typeConvertersMap.put(BatteryHistoryDao.class, BatteryHistoryDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public BatteryHistoryDao batteryHistoryDao() {
        // Uses double-checked locking. The volatile field allows a lock-free fast path, and the
        // re-check inside synchronized stops two threads from each creating a DAO.
        if (daoInstance != null) {
            return daoInstance;
        } else {
            synchronized(this) {
                if(daoInstance == null) {
                    daoInstance = new BatteryHistoryDaoImpl(this);
                }
                return daoInstance;
            }
        }
    }
}
