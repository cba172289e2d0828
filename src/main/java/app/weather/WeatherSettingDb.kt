/*
 * Keeps the weather feature's settings in a four-table SQLite database: one units row, lifestyle
 * index bookmarks, notification settings and the list of notification times per place. A single
 * process-wide instance opens the database in its constructor and stores the handle in the
 * companion's db field. The query and update methods call reopenIfClosed first so that handle is
 * usable, and most of them are @Synchronized on the instance. Writes run in transactions that
 * commit only once setTransactionSuccessful is reached, and most methods log exceptions instead of
 * throwing them. onCreate and onUpgrade seed defaults through the initialize methods and pass
 * their own handle, because the companion field is not yet assigned while the constructor is still
 * opening the database.
 */
package app.weather

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.work.WorkManager
import app.data.TodoCalendarUtil
import app.model.IndicesFavorites
import app.model.NotifyItem
import app.weather.WeatherDbHelper as PlaceManager
import config.AppSettings
import com.lantatix.analytics.ABTestManager
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.CommonUtil
import com.lantatix.util.LogUtil
import database.SettingsDatabase
import java.util.Calendar
import kotlin.random.Random

/**
 * Schema version 8: a device at an older version is brought forward by onUpgrade, one step per
 * version.
 */
class WeatherSettingDb private constructor(val context: Context) :
    SQLiteOpenHelper(context, "weather_setting.db", null, 8) {

    companion object {

        /**
         * These values are stored in NotifySetting.notifyType. Specific-date (1) is the fallback
         * when no settings row exists.
         */
        const val WEATHER_NOTIFY_TYPE_EVERYDAY: Int = 0
        const val WEATHER_NOTIFY_TYPE_SPECIFIC_DATE: Int = 1

        const val UNIT_GROUP_METRIC = "metric"             // 단위 ℃
        const val UNIT_GROUP_METRIC_KM = "metric_km"       // 단위 ℃
        const val UNIT_GROUP_YARD_POUND = "yard_pound"     // 단위 ℉
        const val UNIT_GROUP_CUSTOM = "custom"             // 설정된 단위 표시

        /**
         * Holds the Context from the first getInstance call for the life of the process; later
         * calls ignore their context argument.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: WeatherSettingDb? = null

        @JvmStatic
        fun getInstance(context: Context): WeatherSettingDb {
            // Double-checked locking: the volatile read skips the lock once the instance is set,
            // and the second check inside synchronized keeps two threads racing on first use from
            // building two helpers.
            return instance ?: synchronized(this) {
                instance ?: WeatherSettingDb(context).also {
                    instance = it
                }
            }
        }

        /**
         * Set in init and replaced by reopenIfClosed. Reading it before the first constructor has
         * finished throws UninitializedPropertyAccessException, so code that runs during onCreate
         * and onUpgrade must use its own db parameter.
         */
        lateinit var db: SQLiteDatabase
    }

    val weatherUnitTable: String
    val lifestyleBookmarkTable: String
    val notifySettingTable: String
    val notifyListTable: String

    /**
     * Assigned only by initializeFavorites; reading it before that method has run throws.
     */
    lateinit var lifestyleBookmarkDefs: Array<String>

    init {
        // The table names are assigned before writableDatabase is requested. Opening the database
        // can run onCreate or onUpgrade synchronously, and both put these names into their SQL.
        weatherUnitTable = "WeatherUnitSetting"
        lifestyleBookmarkTable = "LifestyleIndexBookmark"
        notifySettingTable = "NotifySetting"
        notifyListTable = "NotifyList"

        // Opening or creating the file happens here, so the first getInstance call bears the cost
        // of any schema creation or migration.
        db = writableDatabase
    }

    /**
     * A handle that was closed elsewhere is swapped for a fresh writable one. Because this is
     * synchronized, two threads cannot both reopen at once.
     */
    @Synchronized
    fun reopenIfClosed() {
        if (!db.isOpen) {
            db = writableDatabase
        }
    }

    /**
     * 해당 지역, 시간에 켜진 알림이 있는지 확인
     */
    fun checkActivateNotify(placeKey: String, hour: Int, minute: Int): Boolean {
        try {
            reopenIfClosed()

            // hour, minute and isOn are bound as text, and SQLite applies the INTEGER column
            // affinity to them, so "6" matches a stored 6. Rows for the same time with isOn 0 are
            // not counted. Any failure returns false.
            if (DatabaseUtils.queryNumEntries(
                    db, notifyListTable, "placeKey = ? AND hour = ? AND minute = ? AND isOn = ?",
                    arrayOf(placeKey, hour.toString(), minute.toString(), "1")
                ) > 0
            ) {
                return true
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        return false
    }

    /**
     *  생활 지수 북마크 추가
     *  return 북마크가 7개 미만이어서 추가를 시도했으면 true, 아니면 false
     */
    @Synchronized
    fun insertFavorites(id: String): Boolean {
        var result = false

        reopenIfClosed()

        // Caps the table at seven rows: with six bookmarks one more is inserted, and with seven
        // the call returns false without touching the table.
        if (DatabaseUtils.queryNumEntries(db, lifestyleBookmarkTable) < 7) {
            result = true

            var cursor: Cursor? = null
            // MAX without GROUP BY returns exactly one row even on an empty table. The cursor is
            // opened before the transaction starts and closed after it ends.
            cursor = db.rawQuery("SELECT MAX(sortNo) FROM $lifestyleBookmarkTable", null)
            try {
                db.beginTransaction()

                if (cursor != null && cursor.count > 0) {
                    cursor.moveToFirst()

                    val num: Int = cursor.getInt(0)

                    val values = ContentValues()
                    values.put("indexId", id)
                    // The new bookmark goes after the current last one: a highest sortNo of 4
                    // gives 5.
                    values.put("sortNo", num + 1)

                    db.insert(lifestyleBookmarkTable, null, values)
                }

                db.setTransactionSuccessful()
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            } finally {
                db.endTransaction()
            }

            cursor?.close()
            // The place manager is notified after the transaction has ended, whether or not the
            // insert committed.
            PlaceManager.getInstance(context).changeIndicesFavorites()
        }

        return result
    }

    /**
     *  생활 지수 북마크 삭제
     *  return 북마크가 1개보다 많아서 삭제를 시도했으면 true, 아니면 false
     */
    @Synchronized
    fun deleteFavorites(id: String): Boolean {
        var result = false

        reopenIfClosed()

        // Keeps at least one bookmark: with two rows a delete is attempted, with one the call
        // returns false. True means a delete was attempted, not that a matching row existed, and
        // every row with that indexId is removed.
        if (DatabaseUtils.queryNumEntries(db, lifestyleBookmarkTable) > 1) {
            result = true

            try {
                db.beginTransaction()
                db.delete(lifestyleBookmarkTable, "indexId = ?", arrayOf(id))
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            } finally {
                db.endTransaction()
            }

            PlaceManager.getInstance(context).changeIndicesFavorites()
        }

        return result
    }

    /**
     * 북마크 정보 교체
     */
    @Synchronized
    fun updateFavorites(valuesArray: ArrayList<ContentValues>) {

        reopenIfClosed()

        try {
            // The delete and the re-inserts share one transaction, so an exception before
            // setTransactionSuccessful rolls the delete back too and the old bookmarks remain.
            // Rows are inserted in list order, each with whatever sortNo its ContentValues holds.
            db.beginTransaction()

            // 기존 데이터 삭제
            db.delete(lifestyleBookmarkTable, null, null)

            // 정렬된 순서대로 추가
            for (values in valuesArray) {
                db.insert(lifestyleBookmarkTable, null, values)
            }

            db.setTransactionSuccessful()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            db.endTransaction()
        }
    }

    /**
     * 사용자의 적정생활 지수 추가 활성화(북마크)된 데이터 리스트를 반환
     */
    @Synchronized
    fun getIndicesIndexFavorites(): ArrayList<IndicesFavorites> {
        // Returns an empty list when there are no bookmarks or the query fails.
        val list = ArrayList<IndicesFavorites>()

        var cursor: Cursor? = null

        reopenIfClosed()

        try {
            cursor = db.rawQuery("SELECT * FROM $lifestyleBookmarkTable ORDER BY sortNo ", null)
            if (cursor != null && cursor.count > 0) {
                while (cursor.moveToNext()) {
                    // Columns follow the CREATE TABLE order: 0 is _id, 1 is indexId, 2 is sortNo.
                    // IndicesFavorites takes sortNo first, then indexId.
                    val id = cursor.getString(1)
                    val num = cursor.getInt(2)
                    list.add(IndicesFavorites(num, id))
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        cursor?.close()
        return list
    }

    /**
     * Seeds the default bookmarks with sortNo counting from 0: three entries when the home region
     * is Korea, five otherwise. A non-null db (the handle from onCreate or onUpgrade) is written
     * directly, while null goes through the shared handle. No transaction is used and existing
     * rows are not checked.
     */
    @Synchronized
    fun initializeFavorites(db: SQLiteDatabase?) {
        try {
            // One ContentValues is reused, and each put overwrites the previous indexId and
            // sortNo.
            val values = ContentValues()

            lifestyleBookmarkDefs = if (PlaceManager.getInstance(context).isHomeKorea()) {
                arrayOf(
                    "weatherlib_life_heart",
                    "weatherlib_life_cold",
                    "weatherlib_life_fishing",
                )
            } else {
                arrayOf(
                    "weatherlib_life_heart",
                    "weatherlib_life_bike",
                    "weatherlib_life_dog",
                    "weatherlib_life_cold",
                    "weatherlib_life_fishing",
                )
            }

            for (i in lifestyleBookmarkDefs.indices) {
                values.put("indexId", lifestyleBookmarkDefs[i])
                values.put("sortNo", i)

                if (db != null) {
                    db.insert(lifestyleBookmarkTable, null, values)
                } else {
                    reopenIfClosed()
                    WeatherSettingDb.db.insert(lifestyleBookmarkTable, null, values)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        return
    }

    @Synchronized
    fun isSound(): Boolean {
        var isSound = false
        var cursor: Cursor? = null

        reopenIfClosed()

        try {
            // Reads the last row's isSound. With no settings row yet, or on error, the result is
            // false.
            cursor = db.rawQuery("SELECT isSound FROM $notifySettingTable", null)
            if (cursor != null && cursor.count > 0) {
                cursor.moveToLast()
                isSound = cursor.getInt(0) != 0
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        cursor?.close()

        return isSound
    }

    /**
     * 생활지수 알람 알림음 유무 변경
     */
    @Synchronized
    fun updateSettingSound(isSound: Boolean) {
        reopenIfClosed()

        db.beginTransaction()
        try {
            val values = ContentValues()
            values.put("isSound", if (isSound) 1 else 0)
            // Updates every settings row because there is no where clause. If no row exists yet,
            // nothing is stored and no analytics event is written, since the log depends on the
            // updated-row count.
            if (db.update(notifySettingTable, values, null, null) > 0) {
                if (isSound) {
                    AnalyticsLogger(context).writeLog("SETTING_NOTIFY_SOUND_VIBRATION_ON", null)
                } else {
                    AnalyticsLogger(context).writeLog("SETTING_NOTIFY_SOUND_VIBRATION_OFF", null)
                }
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            db.endTransaction()
        }
    }

    /**
     * 날씨 알림 유형
     *  */
    @Synchronized
    fun getNotifyType(): Int {
        // Specific-date is returned when the settings table is empty or the query fails.
        var type = WEATHER_NOTIFY_TYPE_SPECIFIC_DATE
        var cursor: Cursor? = null

        reopenIfClosed()

        try {
            cursor = db.rawQuery("SELECT notifyType FROM $notifySettingTable", null)
            if (cursor != null && cursor.count > 0) {
                cursor.moveToLast()
                type = cursor.getInt(0)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        cursor?.close()

        return type
    }

    /**
     * 날씨 알람 알림 유형 변경
     */
    @Synchronized
    fun updateSettingType(type: Int, typeChange: Boolean) {
        reopenIfClosed()

        // Once a typeChange=true call has set isTypeChange to 1 in the first row, later calls with
        // typeChange false return without writing. If this check itself fails, the code falls
        // through and the update still runs.
        if (!typeChange) {
            try {
                val cursor: Cursor? = db.rawQuery("SELECT isTypeChange FROM $notifySettingTable", null)
                if (cursor != null && cursor.count > 0) {
                    cursor.moveToFirst()
                    if (cursor.getInt(0) == 1) {
                        cursor.close()
                        return
                    }
                }
                cursor?.close()
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }

        db.beginTransaction()
        try {
            val values = ContentValues()
            values.put("notifyType", type)
            if (typeChange) {
                values.put("isTypeChange", 1)
            }
            // The analytics branch runs only when at least one row was updated. The AB event is
            // logged only for a switch to specific-date when newUserNotifyAB is set and
            // weather_noti_enabled still reads "every".
            if (db.update(notifySettingTable, values, null, null) > 0) {
                if (type == WEATHER_NOTIFY_TYPE_EVERYDAY) {
                    AnalyticsLogger(context).writeLog("SETTING_NOTIFY_EVERYDAY", null)
                } else if (type == WEATHER_NOTIFY_TYPE_SPECIFIC_DATE) {
                    AnalyticsLogger(context).writeLog("SETTING_NOTIFY_SPECIFIC_DATE", null)
                    if (AppPreferences.getInstance(context).getPreferences().getBoolean("newUserNotifyAB", false)) {
                        if (ABTestManager.getInstance().getRemoteConfig("weather_noti_enabled") == "every") {
                            AnalyticsLogger(context).writeLog("CHANGE_NOTIFICATION_TYPE_AB", null)
                        }
                    }
                }
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            db.endTransaction()
        }
    }

    @Synchronized
    fun insertNotifyItem(values: ContentValues?): Long {
        // -1 means nothing was inserted: values was null, a row for the same place and time
        // already exists, or the insert failed.
        var rowId = -1L

        if (values != null) {
            reopenIfClosed()

            try {
                // The duplicate check ignores isOn, so a switched-off 06:30 item for a place also
                // blocks a new 06:30 item there. If the check itself throws, the insert still goes
                // ahead.
                if (DatabaseUtils.queryNumEntries(
                        db, notifyListTable, "placeKey = ? AND hour = ? AND minute = ?",
                        arrayOf(
                            values.getAsString("placeKey"),
                            values.getAsString("hour"),
                            values.getAsString("minute")
                        )
                    ) > 0
                ) {
                    // 이미 요청 시간에 등록되어 있으면 추가하지 않음
                    return rowId
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            db.beginTransaction()
            try {
                rowId = db.insert(notifyListTable, null, values)
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            } finally {
                db.endTransaction()
            }
        }

        return rowId
    }

    fun updateNotifyItem(rowId: Long, value: ContentValues) {

        reopenIfClosed()

        db.beginTransaction()
        try {
            // Only the row whose _id equals rowId is changed, and only in the columns present in
            // value. An unknown id changes nothing and raises no error.
            db.update(notifyListTable, value, "_id = ?", arrayOf(rowId.toString()))

            db.setTransactionSuccessful()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            db.endTransaction()
        }
    }

    fun deleteNotifyItem(id: String) {

        reopenIfClosed()

        db.beginTransaction()
        try {
            // The toast and the delete analytics event appear only when a row was actually
            // removed.
            if (db.delete(notifyListTable, "_id = ?", arrayOf(id)) > 0) {
                ToastHelper(context).showToast(R.string.weatherlib_notify_toast_delete)
                AnalyticsLogger(context).writeLog("SETTING_NOTIFY_LIST_ITEM_DELETE", null)
            }

            db.setTransactionSuccessful()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            db.endTransaction()
        }
    }

    fun deleteNotifyItemPlace(placeKey: String) {

        reopenIfClosed()

        var cursor: Cursor? = null

        db.beginTransaction()
        try {
            // Work for each of the place's times is cancelled by tag before the rows are deleted.
            // A cancel failure is logged per row, so the remaining cancels and the delete still
            // run.
            cursor = db.rawQuery("SELECT hour, minute FROM $notifyListTable WHERE placeKey = ?", arrayOf(placeKey))
            while (cursor.moveToNext()) {
                try {
                    // The tag is placeKey, hour and minute joined by underscores with two-digit
                    // padding: hour 6, minute 5 for curPlaceKey gives curPlaceKey_06_05.
                    val hour = String.format("%02d", cursor.getInt(0))
                    val min = String.format("%02d", cursor.getInt(1))
                    val name = "${placeKey}_${hour}_${min}"

                    WorkManager.getInstance(context).cancelAllWorkByTag(name)
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
            db.delete(notifyListTable, "placeKey = ?", arrayOf(placeKey))

            db.setTransactionSuccessful()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            db.endTransaction()
        }

        cursor?.close()

    }

    /**
     * 알림 사용자 설정 리스트를 반환
     */
    fun getNotifyItemList(): ArrayList<NotifyItem> {
        // Returns an empty list when no notification rows exist or the query fails.
        val list = ArrayList<NotifyItem>()

        reopenIfClosed()

        var cursor: Cursor? = null
        try {
            // Sorted by hour, then minute, so 06:45 comes before 19:05. Column indexes follow the
            // CREATE TABLE order: _id, placeKey, hour, minute, isOn.
            cursor = db.rawQuery("SELECT * FROM $notifyListTable ORDER BY hour, minute", null)

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val id = cursor.getInt(0)
                    val placeKey = cursor.getString(1)
                    val hour = cursor.getInt(2)
                    val minute = cursor.getInt(3)
                    val isOn = cursor.getInt(4) == 1

                    list.add(NotifyItem(id, placeKey, hour, minute, isOn))
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        cursor?.close()

        return list
    }

    /**
     * 알람을 등록한 리스트 개발
     * 2개 까지 개행되도록 설계됨
     * */
    @Synchronized
    fun getNotifyListDesc(): String {
        reopenIfClosed()

        val sb = StringBuilder()

        var cursor: Cursor? = null

        try {
            cursor = db.rawQuery("SELECT * FROM $notifyListTable", null)

            if (cursor != null && cursor.count > 0) {
                // Builds at most two entries, with a newline before the second. When a third row
                // exists, "..." is appended and the loop stops, so three rows give place1(time), a
                // line break, then place2(time)...
                var index = 0
                while (cursor.moveToNext()) {
                    if (index == 1) {
                        sb.append("\n")
                    } else if (index == 2) {
                        sb.append("...")
                        break
                    }

                    val placeKey = cursor.getString(1)
                    // The marker key curPlaceKey shows the current-location label. Any other key
                    // shows the place's address, and if the place is not found only the bracketed
                    // time is written.
                    if (placeKey == "curPlaceKey") {
                        sb.append(context.getString(R.string.weatherlib_places_cur_text))
                    } else {
                        val placeData = PlaceManager.getInstance(context).getPlaceData(placeKey)
                        if (placeData != null) {
                            sb.append(placeData.address)
                        }
                    }

                    sb.append("(")

                    // Only hour and minute are set on a Calendar for now, so the date has no
                    // effect on the text. The pattern follows the 24-hour setting, giving for
                    // example 19:05 or the AM/PM form.
                    val cal = Calendar.getInstance()
                    cal.set(Calendar.HOUR_OF_DAY, cursor.getInt(2))
                    cal.set(Calendar.MINUTE, cursor.getInt(3))

                    val timeFormat =
                        if (SettingsDatabase.getDatabase(context).is24HoursMode) "HH:mm" else "aa hh:mm"
                    sb.append(TodoCalendarUtil.getDatePatternText(cal.time, timeFormat))

                    sb.append(")")

                    index++
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        cursor?.close()

        // An empty builder, from no rows or an exception before anything was appended, yields the
        // no-notifications text.
        return if (sb.isNotEmpty()) {
            sb.toString()
        } else {
            context.getString(R.string.weatherlib_notify_no_notifications_des)
        }
    }

    @Synchronized
    fun initializeNotifySetting(db: SQLiteDatabase) {
        try {
            val values = ContentValues()
            // Only isSound is set here. The listener adds notifyType and performs the insert when
            // its onComplete runs, so this method itself writes no row.
            values.put("isSound", 0)

            ABTestManager.getInstance()
                .loadRemoteConfig(NotifySettingInitListener(values, db, this))
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        return
    }

    @Synchronized
    fun initializeNotifyList(db: SQLiteDatabase?) {
        try {
            // 현재 위치가 있다면 현재 위치, 아니라면 자동차단 메인 화면의 지역으로 알람을 생성한다.
            val values = ContentValues()

            val placeManager = PlaceManager.getInstance(context)
            var placeKey = if (placeManager.isExistCurPlaces()) {
                // 현재 위치 설정
                "curPlaceKey"
            } else {
                // 자동차단에서 선택된 지역
                placeManager.getScreenPlaceKey()
            }

            // Without a usable place key, no notification rows are created and nothing is
            // scheduled.
            if (placeKey.isNullOrBlank()) {
                return
            }

            val list: ArrayList<NotifyItem> = ArrayList()

            // AM 6시, 분은 임의
            val minute: Int = Random.nextInt(60)
            // Random.nextInt(60) gives a minute from 0 to 59, so the morning item falls between
            // 06:00 and 06:59. The evening minute is drawn separately within the 19:00 hour.
            values.put("placeKey", placeKey)
            values.put("hour", 6)
            values.put("minute", minute)
            values.put("isOn", 1)
            // Inside onCreate or onUpgrade db is the helper's own handle, because the shared field
            // is not set at that point.
            if (db != null) {
                db.insert(notifyListTable, null, values)
            } else {
                reopenIfClosed()
                WeatherSettingDb.db.insert(notifyListTable, null, values)
            }
            // The in-memory items carry id -1 because the insert's row id is not kept.
            list.add(NotifyItem(-1, placeKey, 6, minute, true))

            // PM 7시, 분은 임의
            values.clear()
            val minute2: Int = Random.nextInt(60)
            values.put("placeKey", placeKey)
            values.put("hour", 19)
            values.put("minute", minute2)
            values.put("isOn", 1)
            if (db != null) {
                db.insert(notifyListTable, null, values)
            } else {
                reopenIfClosed()
                WeatherSettingDb.db.insert(notifyListTable, null, values)
            }
            list.add(NotifyItem(-1, placeKey, 19, minute2, true))

            try {
                // Scheduling errors are caught here, so the two inserted rows stay even if
                // enqueueing fails.
                NotifyScheduler().enqueueWorkManager(context, list)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        return
    }

    @Synchronized
    fun getUnitGroup(): String {
        reopenIfClosed()

        // metric is returned when the units table is empty or the read fails; otherwise the last
        // row's value is returned.
        var unitGroup = UNIT_GROUP_METRIC
        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery("SELECT unitGroup FROM $weatherUnitTable", null)
            if (cursor != null && cursor.count > 0) {
                cursor.moveToLast()
                unitGroup = cursor.getString(0)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        cursor?.close()

        return unitGroup
    }

    @Synchronized
    fun getTemperatureUnit(): String? {
        reopenIfClosed()

        var cursor: Cursor? = null
        var unit: String? = null
        try {
            cursor = db.rawQuery("SELECT temperatureUnit FROM $weatherUnitTable", null)
            if (cursor != null && cursor.count > 0) {
                cursor.moveToLast()
                unit = cursor.getString(0)

                // Stored bare symbols are mapped to the resource strings. Any other stored value
                // is returned as is, and null comes back when there is no row.
                if (unit == "℃") {
                    unit = context.getString(R.string.weatherlib_unit_setting_celsius)
                } else if (unit == "℉") {
                    unit = context.getString(R.string.weatherlib_unit_setting_fahrenheit)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        cursor?.close()

        return unit
    }

    @Synchronized
    fun getSpeedUnit(): String? {
        reopenIfClosed()

        var cursor: Cursor? = null
        var unit: String? = null
        try {
            cursor = db.rawQuery("SELECT speedUnit FROM $weatherUnitTable", null)
            if (cursor != null && cursor.count > 0) {
                cursor.moveToLast()
                unit = cursor.getString(0)

                // Only mi/h is translated; other speed units are returned exactly as stored.
                if (unit == "mi/h") {
                    unit = context.getString(R.string.weatherlib_unit_setting_mph)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        cursor?.close()

        return unit
    }

    /**
     *  국가/지역별 기본 풍속 단위
     */
    @Synchronized
    fun getDefSpeedUnit(): String {
        reopenIfClosed()

        // The m/s resource string is the fallback when no units row exists or the read fails.
        var unit = context.getString(R.string.weatherlib_unit_setting_mps)

        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery("SELECT defSpeedUnit FROM $weatherUnitTable", null)
            if (cursor != null && cursor.count > 0) {
                cursor.moveToLast()
                unit = cursor.getString(0)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        cursor?.close()

        return unit
    }

    @Synchronized
    fun getLengthUnit(): String? {
        reopenIfClosed()

        var cursor: Cursor? = null
        var unit: String? = null
        try {
            cursor = db.rawQuery("SELECT lengthUnit FROM $weatherUnitTable", null)
            if (cursor != null && cursor.count > 0) {
                cursor.moveToLast()
                unit = cursor.getString(0)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        cursor?.close()

        return unit
    }

    @Synchronized
    fun getDistanceUnit(): String? {
        reopenIfClosed()

        var cursor: Cursor? = null
        var unit: String? = null
        try {
            cursor = db.rawQuery("SELECT distanceUnit FROM $weatherUnitTable", null)
            if (cursor != null && cursor.count > 0) {
                cursor.moveToLast()
                unit = cursor.getString(0)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        cursor?.close()

        return unit
    }

    @Synchronized
    fun getAtmosphericPressureUnit(): String? {
        reopenIfClosed()

        var cursor: Cursor? = null
        var unit: String? = null
        try {
            cursor = db.rawQuery("SELECT atmosphericPressureUnit FROM $weatherUnitTable", null)
            if (cursor != null && cursor.count > 0) {
                cursor.moveToLast()
                unit = cursor.getString(0)
                // The comparison is case-sensitive, so only exactly hpa is replaced. The resource
                // string is written back through insertWeatherUnitSetting, so the next read needs
                // no conversion. That call re-enters this instance's monitor on the same thread,
                // which JVM monitors allow.
                if (unit.equals("hpa", ignoreCase = false)) {
                    // "hpa" 로 저장된 값을 리소스 문자열로 변경
                    unit = context.getString(R.string.weatherlib_unit_setting_hectopascal)

                    val cv = ContentValues()
                    cv.put("atmosphericPressureUnit", unit)
                    insertWeatherUnitSetting(cv)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        cursor?.close()

        return unit
    }

    /**
     *  국가/지역별 기본 기압 단위
     */
    @Synchronized
    fun getDefAtmosphericPressureUnit(): String {
        reopenIfClosed()

        var unit = context.getString(R.string.weatherlib_unit_setting_hectopascal)
        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery("SELECT defAtmosphericPressureUnit FROM $weatherUnitTable", null)
            if (cursor != null && cursor.count > 0) {
                cursor.moveToLast()
                unit = cursor.getString(0)

                try {
                    // The same hpa rewrite as for the current pressure unit, applied to the
                    // default column. If it fails, the raw stored value is returned.
                    if (unit.equals("hpa", ignoreCase = false)) {
                        // "hpa" 로 저장된 값을 리소스 문자열로 변경
                        unit = context.getString(R.string.weatherlib_unit_setting_hectopascal)

                        val cv = ContentValues()
                        cv.put("defAtmosphericPressureUnit", unit)
                        insertWeatherUnitSetting(cv)
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        cursor?.close()

        return unit
    }

    @Synchronized
    fun getUnitSettingDesc(): String {
        reopenIfClosed()

        var cursor: Cursor? = null
        val desc = StringBuilder()

        try {
            // Columns are read by position in CREATE TABLE order: 1 is unitGroup, and 2 to 6 are
            // temperature, speed, length, distance and pressure. The def columns are not included.
            cursor = db.rawQuery("SELECT * FROM $weatherUnitTable", null)
            if (cursor != null && cursor.count > 0) {
                cursor.moveToLast()

                val unitGroup = cursor.getString(1)
                if (unitGroup != null) {
                    // metric and metric_km share one title. An unknown group adds no title,
                    // leaving only the bracketed list, so the result reads title(temperature,
                    // speed, length, distance, pressure).
                    when (unitGroup) {
                        UNIT_GROUP_CUSTOM -> {
                            desc.append(context.getString(R.string.weatherlib_unit_setting_title_custom))
                        }

                        UNIT_GROUP_METRIC -> {
                            desc.append(context.getString(R.string.weatherlib_unit_setting_title_metric))
                        }

                        UNIT_GROUP_METRIC_KM -> {
                            desc.append(context.getString(R.string.weatherlib_unit_setting_title_metric))
                        }

                        UNIT_GROUP_YARD_POUND -> {
                            desc.append(context.getString(R.string.weatherlib_unit_setting_title_yard_pound))
                        }
                    }
                }

                desc.append("(")
                desc.append(cursor.getString(2))
                desc.append(", ")
                desc.append(cursor.getString(3))
                desc.append(", ")
                desc.append(cursor.getString(4))
                desc.append(", ")
                desc.append(cursor.getString(5))
                desc.append(", ")
                desc.append(cursor.getString(6))
                desc.append(")")
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        cursor?.close()

        return desc.toString()
    }

    @Synchronized
    fun insertWeatherUnitSetting(contentValues: ContentValues) {
        reopenIfClosed()

        var cursor: Cursor? = null

        // Upserts a single row: on an empty table the values are inserted, otherwise the last
        // returned row is updated by _id. Only the columns present in contentValues change.
        cursor = db.rawQuery("SELECT _id FROM $weatherUnitTable", null)

        db.beginTransaction()
        try {
            if (cursor == null || cursor.count == 0) {
                // insert
                db.insert(weatherUnitTable, null, contentValues)
            } else {
                cursor.moveToLast()

                val id = cursor.getInt(0)
                db.update(weatherUnitTable, contentValues, "_id=?", arrayOf("$id"))
            }

            db.setTransactionSuccessful()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            db.endTransaction()
        }

        cursor?.close()
    }

    override fun onCreate(db: SQLiteDatabase) {
        // Creates all four tables with every column in one step, whereas an upgraded database gets
        // them across the steps for versions 2, 4, 6 and 7.
        db.execSQL("CREATE TABLE $weatherUnitTable(_id INTEGER PRIMARY KEY AUTOINCREMENT, unitGroup TEXT, temperatureUnit TEXT, speedUnit TEXT, lengthUnit TEXT, distanceUnit TEXT, atmosphericPressureUnit TEXT, defSpeedUnit TEXT, defAtmosphericPressureUnit TEXT);")
        db.execSQL("CREATE TABLE $lifestyleBookmarkTable(_id INTEGER PRIMARY KEY AUTOINCREMENT, indexId TEXT, sortNo INTEGER);")
        db.execSQL("CREATE TABLE $notifySettingTable(_id INTEGER PRIMARY KEY AUTOINCREMENT, isSound INTEGER, notifyType INTEGER, isTypeChange INTEGER);")
        db.execSQL("CREATE TABLE $notifyListTable(_id INTEGER PRIMARY KEY AUTOINCREMENT, placeKey TEXT, hour INTEGER, minute INTEGER, isOn INTEGER);")

        val values = ContentValues()
        // 국가에 따른 생활정보 디폴트 값
        val countryCode = CommonUtil.getCountryCode()

        var unitGroup: String
        var speedUnit: String
        val atmosphericPressureUnit: String
        // A Korean locale selects metric with m/s; any other locale selects metric_km with km/h.
        val celsius = CommonUtil.isKoreanLocale() // 대한민국인지 아닌지

        if (celsius) {
            unitGroup = UNIT_GROUP_METRIC
            speedUnit = context.getString(R.string.weatherlib_unit_setting_mps)
        } else {
            unitGroup = UNIT_GROUP_METRIC_KM
            speedUnit = context.getString(R.string.weatherlib_unit_setting_kph)
        }

        // 국가에 따른 기압 단위
        if ("ru".equals(countryCode, true)) {
            // The country code ru gets mmHg; every other country gets hectopascal.
            atmosphericPressureUnit = context.getString(R.string.weatherlib_unit_setting_mmhg)
        } else {
            atmosphericPressureUnit = context.getString(R.string.weatherlib_unit_setting_hectopascal)
        }

        // These four countries override the locale choice with yard_pound, mph, Fahrenheit, inch
        // and mile. So a non-Korean locale in us ends with yard_pound, mph and hectopascal, while
        // in ru it keeps metric_km, km/h and mmHg.
        if (
            "us".equals(countryCode, true) ||
            "mm".equals(countryCode, true) ||
            "lr".equals(countryCode, true) ||
            "bz".equals(countryCode, true)
        ) {
            speedUnit = context.getString(R.string.weatherlib_unit_setting_mph)
            values.put("temperatureUnit", context.getString(R.string.weatherlib_unit_setting_fahrenheit)) // F
            values.put("lengthUnit", context.getString(R.string.weatherlib_unit_setting_inch))
            values.put("distanceUnit", context.getString(R.string.weatherlib_unit_setting_mile))
            unitGroup = UNIT_GROUP_YARD_POUND
        } else {
            values.put("temperatureUnit", context.getString(R.string.weatherlib_unit_setting_celsius)) // C
            values.put("lengthUnit", context.getString(R.string.weatherlib_unit_setting_millimeter))
            values.put("distanceUnit", context.getString(R.string.weatherlib_unit_setting_kilometer))
        }

        values.put("unitGroup", unitGroup)
        values.put("speedUnit", speedUnit)
        values.put("atmosphericPressureUnit", atmosphericPressureUnit)
        // The def columns record the same speed and pressure units and are read back by
        // getDefSpeedUnit and getDefAtmosphericPressureUnit.
        values.put("defSpeedUnit", speedUnit)
        values.put("defAtmosphericPressureUnit", atmosphericPressureUnit)

        // This is the table's only insert on creation. insertWeatherUnitSetting later updates this
        // row instead of adding another.
        db.insert(weatherUnitTable, null, values)

        // The callback's db is passed because, without it, initializeFavorites would use the
        // shared field, which is unset while the constructor is still opening the database.
        initializeFavorites(db)

        // Notification setup runs only when isFirstScreenWeatherApp is true; otherwise both notify
        // tables stay empty.
        if (AppSettings.getInstance(context).isFirstScreenWeatherApp()) {
            // 날씨 화면 노출인 경우 바로 노출 한다.
            initializeNotifySetting(db)
            initializeNotifyList(db)
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Step i migrates version i to i+1, and every step in between runs in order: an upgrade
        // from 5 to 8 runs steps 5, 6 and 7.
        for (i in oldVersion until newVersion) {
            when (i) {
                1 -> {
                    // 기압 단위를 hectopascal 리소스 문자열로 변경
                    var cursor: Cursor? = null

                    try {
                        // Only the last units row is considered, and a custom group keeps its
                        // chosen pressure unit.
                        cursor = db.query(weatherUnitTable, arrayOf("_id", "unitGroup"), null, null, null, null, null)
                        if (cursor != null && cursor.count > 0) {
                            cursor.moveToLast()
                            val unitGroup = cursor.getString(1)

                            // 커스텀으로 설정되지 않았다면 기압 단위를 변경해준다.
                            if (UNIT_GROUP_CUSTOM != unitGroup) {
                                val cv = ContentValues()
                                cv.put(
                                    "atmosphericPressureUnit",
                                    context.getString(R.string.weatherlib_unit_setting_hectopascal)
                                )

                                val strId = cursor.getInt(0).toString()
                                db.update(weatherUnitTable, cv, "_id=?", arrayOf(strId))
                            }
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                    cursor?.close()
                }

                2 -> {
                    // 추가기능 생활지수 기능 테이블 추가
                    try {
                        // A failure is logged, and the later steps still run.
                        db.execSQL("CREATE TABLE $lifestyleBookmarkTable(_id INTEGER PRIMARY KEY AUTOINCREMENT, indexId TEXT, sortNo INTEGER);")
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }

                3 -> {
                    // 북마크 삭제, 러시아 기압 국가일때는 mmhg 로 변경
                    var cursor: Cursor? = null

                    try {
                        // The bookmarks are cleared, and step 5 later seeds the defaults. The
                        // Russian pressure change again leaves custom groups alone.
                        db.delete(lifestyleBookmarkTable, null, null)

                        if ("ru".equals(CommonUtil.getCountryCode(), true)) {
                            cursor = db.query(weatherUnitTable, arrayOf("_id", "unitGroup"), null, null, null, null, null)
                            if (cursor != null && cursor.count > 0) {
                                cursor.moveToLast()
                                val unitGroup = cursor.getString(1)

                                if (UNIT_GROUP_CUSTOM != unitGroup) {
                                    val cv = ContentValues()
                                    cv.put(
                                        "atmosphericPressureUnit",
                                        context.getString(R.string.weatherlib_unit_setting_mmhg)
                                    )

                                    val strId = cursor.getInt(0).toString()
                                    db.update(weatherUnitTable, cv, "_id=?", arrayOf(strId))
                                }
                            }
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                    cursor?.close()
                }

                4 -> {
                    // 현재 단위를 디폴트 값으로 하는 컬럼 추가
                    var cursor: Cursor? = null

                    try {
                        cursor = db.query(weatherUnitTable, arrayOf("speedUnit", "atmosphericPressureUnit"), null, null, null, null, null)
                        if (cursor != null && cursor.count > 0) {
                            cursor.moveToLast()

                            // SQL 리터럴로 이스케이프 (null 은 NULL 그대로)
                            val speedUnit = cursor.getString(0)?.let { DatabaseUtils.sqlEscapeString(it) }
                            val atmosphericPressureUnit = cursor.getString(1)?.let { DatabaseUtils.sqlEscapeString(it) }

                            // SQLite fills the new column in existing rows with this DEFAULT, so
                            // the defaults match the units in use at upgrade time: a stored km/h
                            // becomes DEFAULT 'km/h'. Both ALTERs sit inside the row check and run
                            // only when a units row exists.
                            db.execSQL(
                                "ALTER TABLE $weatherUnitTable ADD COLUMN defSpeedUnit TEXT DEFAULT $speedUnit"
                            )
                            db.execSQL(
                                "ALTER TABLE $weatherUnitTable ADD COLUMN defAtmosphericPressureUnit TEXT DEFAULT $atmosphericPressureUnit"
                            )
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                    cursor?.close()
                }

                5 -> {
                    // 북마크 기본데이터 추가
                    initializeFavorites(db)
                }

                // The settings table is created here without isTypeChange, and step 7 adds that
                // column. Seeding follows the same first-screen condition as onCreate.
                6 -> {
                    // Support Daily Notification, Save How to Notify
                    db.execSQL("CREATE TABLE $notifySettingTable(_id INTEGER PRIMARY KEY AUTOINCREMENT, isSound INTEGER, notifyType INTEGER);")
                    db.execSQL("CREATE TABLE $notifyListTable(_id INTEGER PRIMARY KEY AUTOINCREMENT, placeKey TEXT, hour INTEGER, minute INTEGER, isOn INTEGER);")

                    if (AppSettings.getInstance(context).isFirstScreenWeatherApp()) {
                        // 날씨 화면 노출인 경우 바로 노출 한다.
                        initializeNotifySetting(db)
                        initializeNotifyList(db)
                    }
                }

                7 -> {
                    // DEFAULT 0 leaves existing settings rows open to type changes in
                    // updateSettingType.
                    db.execSQL("ALTER TABLE $notifySettingTable ADD COLUMN isTypeChange INTEGER DEFAULT 0")

                }
            }
        } // end for
    }

}
