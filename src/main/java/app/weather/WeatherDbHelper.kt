/*
 * Caches weather, place, fine-dust map and nationwide data for the app in one SQLite database with
 * five tables, and turns rows into model objects. A single helper, obtained through getInstance,
 * opens the file once and keeps the handle in the shared companion field database. Every public
 * method is synchronized, calls ensureOpen first and then works through that handle; several of
 * them call one another on the same thread, which the reentrant lock allows. Writers build
 * ContentValues and, inside a transaction, either update the existing row for a placeKey or insert
 * a new one. Readers select by placeKey, take the last row the cursor returns and fall back to
 * defaults when nothing matches. Several methods report whether cached data is older than thirty
 * minutes, so callers know when to fetch again.
 */
package app.weather

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.text.TextUtils
import app.model.DetailWeatherData
import app.model.NotiWeatherData
import app.model.PlaceData
import app.model.StationInfo
import app.model.WeatherData
import com.lantatix.util.LogUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import java.util.Locale

class WeatherDbHelper : SQLiteOpenHelper {

    private val context: Context

    /**
     * 스크린 정보를 저장 할 테이블
     */
    private val screenWeatherTable = "WeatherDataScreen"

    /*
    * 디테일 정보를 저장 할 테이블
    */
    private val detailWeatherTable = "WeatherDataDetail"

    /**
     * 장소 정보를 저장 할 테이블
     */
    private val placesTable = "PlacesData"

    /**
     * 미세먼지 지도용 정보를 저장 할 테이블
     */
    private val dustMapTable = "DustMapData"

    /**
     * 전국 날씨 정보를 저장 할 테이블
     */
    private val nationwideTable = "NationwideData"

    /**
     * Passing DATABASE_VER makes SQLiteOpenHelper run onCreate for a new file, or onUpgrade for a
     * file stamped with a lower version, the first time the database is opened.
     */
    constructor(context: Context) : super(
        context,
        "weather_library_v2.db",
        null,
        DATABASE_VER
    ) {
        this.context = context

        // Reading writableDatabase here opens the file at once. Schema creation or migration
        // therefore happens during construction, and the shared companion handle is set before any
        // other method can use it.
        database = writableDatabase
    }

    @Synchronized
    fun ensureOpen() {
        // A shared handle closed elsewhere is opened again before any query uses it.
        if (!database.isOpen) {
            database = writableDatabase
        }
    }
    /**
     * onCreate 는 처음 DB가 만들어 질 때 호출 된다. 테이블을 구성한다.
     */
    override fun onCreate(db: SQLiteDatabase) {

        // 스크린 날씨 테이블 생성
        var query: String = ("CREATE TABLE $screenWeatherTable(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "curTemp REAL, minTemp INTEGER, maxTemp INTEGER, temperatureChange INTEGER, sky INTEGER, "
                + "pty INTEGER, skyCode INTEGER, skyText TEXT, pm10Value INTEGER, pm10Grade INTEGER, "
                + "pm25Value INTEGER, pm25Grade INTEGER, curWindSpeed REAL, curHumidity INTEGER, "
                + "curPrecipitation REAL, sunrise TEXT, sunset TEXT, lunAge INTEGER, specialWeather TEXT, "
                + "vec INTEGER, placeKey TEXT, renewalTime INTEGER, dfsX INTEGER, dfsY INTEGER, "
                + "chanceOfRain TEXT, uvIndex TEXT, minTempGlobal REAL, maxTempGlobal REAL, "
                + "tempChangeGlobal REAL, pressure REAL, dewPoint REAL, visibility REAL, "
                + "sensibleTemperature REAL, whiteNight TEXT);")

        // getScreenWeatherData reads this table with SELECT * by position, so the order here
        // matters. Index 1 is curTemp, 7 skyCode, 16 and 17 sunrise and sunset, 19 specialWeather,
        // 25 and 26 chanceOfRain and uvIndex, 27 to 29 the Global temperatures and 34 whiteNight.
        db.execSQL(query)

        // 디테일 날씨 테이블 생성
        query = ("CREATE TABLE " + detailWeatherTable + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "sunriseTomorrow TEXT, sunsetTomorrow TEXT, shortTermForecasts TEXT, " +
                "midTermForecasts TEXT, uvIndex TEXT, livingWeatherIndex TEXT, healthWeatherIndex TEXT, " +
                "sunriseDayAfterTomorrow TEXT, sunsetDayAfterTomorrow TEXT, placeKey TEXT, " +
                "renewalTime INTEGER, dfsX INTEGER, dfsY INTEGER, fineDustForecast TEXT, adText TEXT, " +
                "indices TEXT, allergies TEXT, minuteCast TEXT, whiteNightTomorrow TEXT, " +
                "humidityChange INTEGER, windSpeedChange REAL, healthIndices TEXT, seasonIndices TEXT, "
                + "clothing TEXT);")

        // getDetailWeatherData also reads by position. Index 1 and 2 are tomorrow's sunrise and
        // sunset, 8 and 9 those of the day after, 14 fineDustForecast, 19 whiteNightTomorrow and
        // 24 clothing. A new column added at the end keeps every existing index valid.
        db.execSQL(query)

        // 장소 관련 테이블 생성;
        query = ("CREATE TABLE " + placesTable + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "placeKey TEXT, address TEXT, latitude REAL, longitude REAL, dfsX INTEGER, " +
                "dfsY INTEGER, isDefaultWho INTEGER, isHome INTEGER, timezone TEXT);")

        // getPlaceData and getUserPlaceData read positions 0 to 9 in this order. isDefaultWho and
        // isHome are written only as 0 or 1 by the shown methods.
        db.execSQL(query)

        // 미세먼지 지도용 테이블 생성
        query = ("CREATE TABLE " + dustMapTable + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "placeKey TEXT, stations TEXT, renewalTime INTEGER);")

        // insertDustData writes only rows keyed curPlaceKey, and once such a row exists it updates
        // it instead of inserting. stations holds JSON array text that getFineDustData parses.
        db.execSQL(query)

        // 전국 날씨 테이블 생성
        query = ("CREATE TABLE " + nationwideTable + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "data TEXT, renewalTime INTEGER);")

        // This table has no placeKey. insertNationwideData keeps a single row by updating the last
        // _id it finds, and the readers take the first or last row without a filter.
        db.execSQL(query)
    }

    /**
     * 데이터 베이스의 버전이 올라 갔을 경우 불린다.(테이블 구조 변경 및 초기 데이터 추가등)
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

        // query is reassigned for each statement because SQLite's ALTER TABLE ADD COLUMN adds one
        // column per statement, so every new column needs its own execSQL call.
        var query: String

        // Each pass applies the step that moves the schema from version to version + 1. A file at
        // version 15 opened with DATABASE_VER 18 runs steps 15, 16 and 17, in that order. A later
        // schema change needs three things: a case numbered with the old version, a higher
        // DATABASE_VER, and the same column added to onCreate.
        for (version in oldVersion until newVersion) {
            when (version) {
                1 -> {
                    // Existing screen and detail rows receive placeKey 'curPlaceKey', so data
                    // saved before this step is found by the readers that default a blank key to
                    // that value.
                    query = "ALTER TABLE " + screenWeatherTable +
                            " ADD COLUMN vec INTEGER DEFAULT 0"
                    db.execSQL(query)

                    query = ("ALTER TABLE " + screenWeatherTable +
                            " ADD COLUMN placeKey TEXT DEFAULT 'curPlaceKey'")
                    db.execSQL(query)

                    query = ("ALTER TABLE " + detailWeatherTable +
                            " ADD COLUMN sunriseDayAfterTomorrow TEXT DEFAULT NULL")
                    db.execSQL(query)

                    query = ("ALTER TABLE " + detailWeatherTable +
                            " ADD COLUMN sunsetDayAfterTomorrow TEXT DEFAULT NULL")
                    db.execSQL(query)

                    query = ("ALTER TABLE " + detailWeatherTable +
                            " ADD COLUMN placeKey TEXT DEFAULT 'curPlaceKey'")
                    db.execSQL(query)

                    // 장소 관련 테이블 생성
                    query = ("CREATE TABLE " + placesTable + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "placeKey TEXT, address TEXT, latitude REAL, longitude REAL, dfsX INTEGER, dfsY INTEGER);")

                    // This first places table has only seven columns. Steps 4, 5 and 10 append
                    // isDefaultWho, isHome and timezone, which gives the same column order as
                    // onCreate once every step has run.
                    db.execSQL(query)
                }
                2 -> {
                    // The default renewalTime of 0 makes the staleness checks treat old rows as
                    // expired, so they are fetched again.
                    query = ("ALTER TABLE " + screenWeatherTable +
                            " ADD COLUMN renewalTime INTEGER DEFAULT 0")
                    db.execSQL(query)

                    query = ("ALTER TABLE " + detailWeatherTable +
                            " ADD COLUMN renewalTime INTEGER DEFAULT 0")
                    db.execSQL(query)
                }
                3 -> {
                    // getLastUpdateTime compares these grid columns with the place's dfsX and
                    // dfsY. The default of 0 differs from any nonzero place grid, so Asia/Seoul
                    // places refresh after this step.
                    query = ("ALTER TABLE " + screenWeatherTable +
                            " ADD COLUMN dfsX INTEGER DEFAULT 0")
                    db.execSQL(query)

                    query = ("ALTER TABLE " + screenWeatherTable +
                            " ADD COLUMN dfsY INTEGER DEFAULT 0")
                    db.execSQL(query)

                    query = ("ALTER TABLE " + detailWeatherTable +
                            " ADD COLUMN dfsX INTEGER DEFAULT 0")
                    db.execSQL(query)

                    query = ("ALTER TABLE " + detailWeatherTable +
                            " ADD COLUMN dfsY INTEGER DEFAULT 0")
                    db.execSQL(query)
                }
                4 -> {
                    query = ("ALTER TABLE " + placesTable +
                            " ADD COLUMN isDefaultWho INTEGER DEFAULT 0")
                    db.execSQL(query)
                }
                5 -> {
                    // After the column exists, the existing current-location row is marked as
                    // home, so getScreenPlaceKey and getScreenAddress still find a home place. A
                    // failure in this update is only logged, and the remaining steps still run.
                    val query = ("ALTER TABLE " + placesTable +
                            " ADD COLUMN isHome INTEGER DEFAULT 0")
                    db.execSQL(query)

                    try {
                        val values = ContentValues()
                        values.put("isHome", 1)
                        db.update(
                            placesTable,
                            values,
                            "placeKey=?",
                            arrayOf("curPlaceKey")
                        )
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }
                6 -> {
                    query = ("ALTER TABLE " + detailWeatherTable +
                            " ADD COLUMN fineDustForecast TEXT DEFAULT NULL")
                    db.execSQL(query)
                }
                7 -> {
                    query = ("ALTER TABLE " + detailWeatherTable +
                            " ADD COLUMN adText TEXT DEFAULT NULL")
                    db.execSQL(query)
                }
                8 -> {
                    query = ("ALTER TABLE " + screenWeatherTable +
                            " ADD COLUMN chanceOfRain TEXT DEFAULT NULL")
                    db.execSQL(query)

                    // 미세먼지 지도용 테이블 생성
                    query = ("CREATE TABLE " + dustMapTable + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + "placeKey TEXT, stations TEXT);")

                    db.execSQL(query)
                }
                9 -> {
                    // dustMapTable was created in step 8 without renewalTime. The default of 0
                    // makes getFineDustUpdateTime return true for the upgraded row.
                    query = ("ALTER TABLE " + dustMapTable +
                            " ADD COLUMN renewalTime INTEGER DEFAULT 0")
                    db.execSQL(query)
                }
                10 -> {
                    // Places that existed before this step get the Asia/Seoul timezone. The three
                    // Global REAL columns default to -100, and both readers treat -100 as unset
                    // and fall back to the older integer columns.
                    query = ("ALTER TABLE " + placesTable +
                            " ADD COLUMN timezone TEXT DEFAULT 'Asia/Seoul'")
                    db.execSQL(query)

                    query = ("ALTER TABLE " + screenWeatherTable +
                            " ADD COLUMN uvIndex TEXT DEFAULT NULL")
                    db.execSQL(query)

                    query = ("ALTER TABLE " + screenWeatherTable +
                            " ADD COLUMN minTempGlobal REAL DEFAULT -100")
                    db.execSQL(query)

                    query = ("ALTER TABLE " + screenWeatherTable +
                            " ADD COLUMN maxTempGlobal REAL DEFAULT -100")
                    db.execSQL(query)

                    query = ("ALTER TABLE " + screenWeatherTable +
                            " ADD COLUMN tempChangeGlobal REAL DEFAULT -100")
                    db.execSQL(query)

                    query = ("ALTER TABLE " + detailWeatherTable +
                            " ADD COLUMN indices TEXT DEFAULT NULL")
                    db.execSQL(query)

                    query = ("ALTER TABLE " + detailWeatherTable +
                            " ADD COLUMN allergies TEXT DEFAULT NULL")
                    db.execSQL(query)
                }
                11 -> {
                    // For these defaults, note that insertScreenWeatherData later writes the same
                    // kinds of values: -100 for pressure and dewPoint and -1 for visibility, when
                    // it receives -200 for an Asia/Seoul place.
                    query = ("ALTER TABLE " + screenWeatherTable +
                            " ADD COLUMN pressure REAL DEFAULT -1")
                    db.execSQL(query)

                    query = ("ALTER TABLE " + screenWeatherTable +
                            " ADD COLUMN dewPoint REAL DEFAULT -100")
                    db.execSQL(query)

                    query = ("ALTER TABLE " + screenWeatherTable +
                            " ADD COLUMN visibility REAL DEFAULT -1")
                    db.execSQL(query)
                }
                12 -> {
                    query = ("ALTER TABLE " + screenWeatherTable +
                            " ADD COLUMN sensibleTemperature REAL DEFAULT -100")
                    db.execSQL(query)
                }
                13 -> {
                    query = ("ALTER TABLE " + detailWeatherTable +
                            " ADD COLUMN minuteCast TEXT DEFAULT NULL")
                    db.execSQL(query)

                    query = ("ALTER TABLE " + detailWeatherTable +
                            " ADD COLUMN whiteNightTomorrow TEXT DEFAULT NULL")
                    db.execSQL(query)

                    query = ("ALTER TABLE " + screenWeatherTable +
                            " ADD COLUMN whiteNight TEXT DEFAULT NULL")
                    db.execSQL(query)
                }
                14 -> {
                    query = ("ALTER TABLE " + detailWeatherTable +
                            " ADD COLUMN humidityChange INTEGER DEFAULT -100")
                    db.execSQL(query)

                    query = ("ALTER TABLE " + detailWeatherTable +
                            " ADD COLUMN windSpeedChange REAL DEFAULT -100")
                    db.execSQL(query)
                }
                15 -> {
                    // This creates the nationwide table with the same definition onCreate uses, so
                    // fresh and upgraded files end up alike.
                    query = ("CREATE TABLE " + nationwideTable + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + "data TEXT, renewalTime INTEGER);")
                    db.execSQL(query)
                }
                16 -> {
                    query = ("ALTER TABLE " + detailWeatherTable +
                            " ADD COLUMN healthIndices TEXT DEFAULT NULL")
                    db.execSQL(query)

                    query = ("ALTER TABLE " + detailWeatherTable +
                            " ADD COLUMN seasonIndices TEXT DEFAULT NULL")
                    db.execSQL(query)

                    try {
                        val values = ContentValues()
                        // Zeroing renewalTime on every detail row makes getLastUpdateTime(true,
                        // key) return true for each place, so the next fetch fills the new
                        // healthIndices and seasonIndices columns.
                        values.put("renewalTime", 0)
                        db.update(detailWeatherTable, values, null, null)
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }
                17 -> {
                    // insertDetailWeatherData also checks for this column and adds it if it is
                    // absent, so a file missing it can still be written.
                    query = ("ALTER TABLE " + detailWeatherTable +
                            " ADD COLUMN clothing TEXT DEFAULT NULL")
                    db.execSQL(query)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Zeroes renewalTime on every detail row, so the next getLastUpdateTime(true, key) call
     * reports each place as expired. The update runs in a transaction that is rolled back if it
     * throws.
     */
    @Synchronized
    fun changeIndicesFavorites() {

        this.ensureOpen()

        val values = ContentValues()
        values.put("renewalTime", 0)

        database!!.beginTransaction()

        try {
            database!!.update(
                detailWeatherTable,
                values,
                null,
                null
            )
            database!!.setTransactionSuccessful()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            database!!.endTransaction()
        }
    }

    /**
     * minute is an epoch time in milliseconds, compared with System.currentTimeMillis(). The
     * threshold is 30 * 60 * 1000 = 1,800,000 ms. For example, saving at t and checking at t + 29
     * min (1,740,000 ms) gives false, and checking at t + 30 min gives true. A future timestamp
     * gives a negative diff and false.
     */
    private fun isExpired(minute: Long): Boolean {
        try {
            val diff = System.currentTimeMillis() - minute

            if (diff >= 30 * 60 * 1000) {
                return true
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            return true
        }

        return false
    }

    /**
     * Removes only the places row. The screen and detail weather rows cached for the same key stay
     * until deleteWeatherData is called with that key.
     */
    @Synchronized
    fun deleteUserPlaceData(placeKey: String) {

        this.ensureOpen()

        database!!.beginTransaction()
        try {
            database!!.delete(
                placesTable,
                "placeKey = ?",
                arrayOf(placeKey)
            )
            database!!.setTransactionSuccessful()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            database!!.endTransaction()
        }
    }

    /**
     * Both deletes share one transaction, so screen and detail rows for the key disappear together
     * or not at all. When updateCurPlaceData calls this inside its own open transaction, the
     * transaction here nests and commits only when the outer one is marked successful.
     */
    @Synchronized
    fun deleteWeatherData(placeKey: String) {

        this.ensureOpen()

        database!!.beginTransaction()
        try {
            database!!.delete(
                screenWeatherTable,
                "placeKey = ?",
                arrayOf(placeKey)
            )

            database!!.delete(
                detailWeatherTable,
                "placeKey = ?",
                arrayOf(placeKey)
            )
            database!!.setTransactionSuccessful()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            database!!.endTransaction()
        }
    }

    /**
     * Returns -100f when no screen row exists or the query fails. If several rows share the key,
     * the last row the cursor returns wins, which is the convention every reader here follows.
     */
    @Synchronized
    fun getCurTemp(placeKey: String): Float {

        this.ensureOpen()

        val query = ("SELECT curTemp FROM " + screenWeatherTable +
                " WHERE placeKey = ?")

        var cursor: Cursor? = null

        var curTemp = -100f

        try {
            cursor = database!!.rawQuery(query, arrayOf(placeKey))
            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToLast()
                    curTemp = cursor.getFloat(0)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        if (cursor != null) {
            cursor.close()
        }

        return curTemp
    }

    /**
     * Builds the result in two layers. It first copies fields from getScreenWeatherData, a nested
     * synchronized call on the same thread, and then overlays the detail row, read by position. A
     * missing screen or detail row only leaves those fields at their DetailWeatherData defaults;
     * the method never returns null.
     */
    @Synchronized
    fun getDetailWeatherData(placeKey: String): DetailWeatherData {

        this.ensureOpen()

        val detailWeatherData = DetailWeatherData()

        // 해당 장소의 스크린 정보를 가져오기
        val weatherData: WeatherData? = this.getScreenWeatherData(placeKey)

        // 디테일 데이터에 스크린 데이터를 넣어준다.
        if (weatherData != null) {
            detailWeatherData.curTemp = weatherData.curTemp
            detailWeatherData.minTemp = weatherData.minTemp
            detailWeatherData.maxTemp = weatherData.maxTemp
            detailWeatherData.temperatureChange = weatherData.temperatureChange
            detailWeatherData.weatherStateCode = weatherData.weatherStateCode
            detailWeatherData.pm10Value = weatherData.pm10Value
            detailWeatherData.pm10Grade = weatherData.pm10Grade
            detailWeatherData.pm25Value = weatherData.pm25Value
            detailWeatherData.pm25Grade = weatherData.pm25Grade
            detailWeatherData.curWindSpeed = weatherData.curWindSpeed
            detailWeatherData.curHumidity = weatherData.curHumidity
            detailWeatherData.curPrecipitation = weatherData.curPrecipitation
            detailWeatherData.sunrise = weatherData.sunrise
            detailWeatherData.sunset = weatherData.sunset
            detailWeatherData.lunAge = weatherData.lunAge
            detailWeatherData.weatherNotification = weatherData.weatherNotification
            detailWeatherData.vec = weatherData.vec
            detailWeatherData.chanceOfRain = weatherData.chanceOfRain
            detailWeatherData.dewPoint = weatherData.dewPoint
            detailWeatherData.pressure = weatherData.pressure
            detailWeatherData.visibility = weatherData.visibility
            detailWeatherData.sensibleTemperature = weatherData.sensibleTemperature
            detailWeatherData.whiteNight = weatherData.whiteNight
        }

        var cursor: Cursor? = null

        val query = "SELECT * FROM " + detailWeatherTable + " WHERE placeKey = ?"

        try {
            cursor = database!!.rawQuery(query, arrayOf(placeKey))
            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToLast()

                    // Tomorrow's sunrise and sunset are not inside a try of their own. A
                    // non-numeric hour or minute throws to the outer catch, and every later detail
                    // field then stays unset.
                    if (cursor.getString(1) != null) {
                        var sunriseTomorrow = cursor.getString(1).trim { it <= ' ' }

                        if (!TextUtils.isEmpty(sunriseTomorrow) && sunriseTomorrow.length >= 4) {
                            val newSunriseInt = sunriseTomorrow.substring(0, 2).toInt()
                            val newSunriseMinute = sunriseTomorrow.substring(2, 4).toInt()

                            // Times are strings that start with HHMM. A minute of 60 or more is
                            // rounded up to the next whole hour in six-digit form: "0660" becomes
                            // "070000", and "2360" becomes "000000" because 23 + 1 is not below
                            // 24. Minutes below 60 keep the trimmed string unchanged.
                            if (newSunriseMinute >= 60) {
                                if (newSunriseInt + 1 < 24) {
                                    val newSunriseHour =
                                        String.format(Locale.getDefault(), "%02d", newSunriseInt + 1)
                                    sunriseTomorrow = newSunriseHour + "0000"
                                } else {
                                    sunriseTomorrow = "000000"
                                }
                            }

                            detailWeatherData.sunriseTomorrow = sunriseTomorrow
                        }
                    }

                    if (cursor.getString(2) != null) {
                        var sunsetTomorrow = cursor.getString(2).trim { it <= ' ' }

                        if (!TextUtils.isEmpty(sunsetTomorrow) && sunsetTomorrow.length >= 4) {
                            val newSunsetInt = sunsetTomorrow.substring(0, 2).toInt()
                            val newSunsetMinute = sunsetTomorrow.substring(2, 4).toInt()

                            // Sunset uses the same rule as sunrise. For example, "1875" gives hour
                            // 18 and minute 75, which becomes "190000".
                            if (newSunsetMinute >= 60) {
                                if (newSunsetInt + 1 < 24) {
                                    val newSunsetHour =
                                        String.format(Locale.getDefault(), "%02d", newSunsetInt + 1)
                                    sunsetTomorrow = newSunsetHour + "0000"
                                } else {
                                    sunsetTomorrow = "000000"
                                }
                            }

                            detailWeatherData.sunsetTomorrow = sunsetTomorrow
                        }
                    }

                    // From here on, each column has its own try. A malformed JSON value logs and
                    // skips only that field, and the rest of the row is still read.
                    try {
                        val shortTermForecasts = cursor.getString(3)

                        if (!TextUtils.isEmpty(shortTermForecasts)) {
                            detailWeatherData.shortTermForecasts =
                                JsonUtils.getInstance().getStringFromJsonArray(shortTermForecasts)
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                    try {
                        val midTermForecasts = cursor.getString(4)

                        if (!TextUtils.isEmpty(midTermForecasts)) {
                            detailWeatherData.midTermForecasts =
                                JsonUtils.getInstance().getStringFromJsonObject(midTermForecasts)
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                    try {
                        val uvIndex = cursor.getString(5)

                        if (!TextUtils.isEmpty(uvIndex)) {
                            detailWeatherData.uvIndex =
                                JsonUtils.getInstance().getStringFromJsonObject(uvIndex)
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                    try {
                        val livingWeatherIndex = cursor.getString(6)

                        if (!TextUtils.isEmpty(livingWeatherIndex)) {
                            detailWeatherData.livingWeatherIndex =
                                JsonUtils.getInstance().getStringFromJsonObject(livingWeatherIndex)
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                    // The day-after-tomorrow values use the same minute-rollover rule as
                    // tomorrow's, but they sit inside a try, so a bad number here skips only this
                    // field.
                    try {
                        if (cursor.getString(8) != null) {
                            var sunriseDayAfterTomorrow = cursor.getString(8).trim { it <= ' ' }

                            if (!TextUtils.isEmpty(sunriseDayAfterTomorrow) && sunriseDayAfterTomorrow.length >= 4) {
                                val newSunriseInt = sunriseDayAfterTomorrow.substring(0, 2).toInt()
                                val newSunriseMinute =
                                    sunriseDayAfterTomorrow.substring(2, 4).toInt()

                                if (newSunriseMinute >= 60) {
                                    if (newSunriseInt + 1 < 24) {
                                        val newSunriseHour = String.format(
                                            Locale.getDefault(),
                                            "%02d",
                                            newSunriseInt + 1
                                        )
                                        sunriseDayAfterTomorrow = newSunriseHour + "0000"
                                    } else {
                                        sunriseDayAfterTomorrow = "000000"
                                    }
                                }

                                detailWeatherData.sunriseDayAfterTomorrow = sunriseDayAfterTomorrow
                            }
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                    try {
                        if (cursor.getString(9) != null) {
                            var sunsetDayAfterTomorrow = cursor.getString(9).trim { it <= ' ' }

                            if (!TextUtils.isEmpty(sunsetDayAfterTomorrow) && sunsetDayAfterTomorrow.length >= 4) {
                                val newSunsetInt = sunsetDayAfterTomorrow.substring(0, 2).toInt()
                                val newSunsetMinute = sunsetDayAfterTomorrow.substring(2, 4).toInt()

                                if (newSunsetMinute >= 60) {
                                    if (newSunsetInt + 1 < 24) {
                                        val newSunsetHour = String.format(
                                            Locale.getDefault(),
                                            "%02d",
                                            newSunsetInt + 1
                                        )
                                        sunsetDayAfterTomorrow = newSunsetHour + "0000"
                                    } else {
                                        sunsetDayAfterTomorrow = "000000"
                                    }
                                }

                                detailWeatherData.sunsetDayAfterTomorrow = sunsetDayAfterTomorrow
                            }
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                    try {
                        // Index 14 exists only after upgrade step 6 or in a fresh schema. Reading
                        // it by position assumes the detail columns are in the order listed in
                        // onCreate.
                        val fineDustForecast = cursor.getString(14)

                        if (!TextUtils.isEmpty(fineDustForecast)) {
                            detailWeatherData.fineDustForecast =
                                JsonUtils.getInstance().getStringFromJsonObject(fineDustForecast)
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                    try {
                        val adText = cursor.getString(15)

                        if (!TextUtils.isEmpty(adText)) {
                            detailWeatherData.adText = adText
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                    try {
                        val indices = cursor.getString(16)

                        if (!TextUtils.isEmpty(indices)) {
                            detailWeatherData.indices =
                                JsonUtils.getInstance().getStringFromJsonArray(indices)
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                    try {
                        val allergies = cursor.getString(17)

                        if (!TextUtils.isEmpty(allergies)) {
                            detailWeatherData.allergies =
                                JsonUtils.getInstance().getStringFromJsonArray(allergies)
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                    try {
                        val minuteCast = cursor.getString(18)

                        if (!TextUtils.isEmpty(minuteCast)) {
                            detailWeatherData.minuteCast =
                                JsonUtils.getInstance().getStringFromJsonObject(minuteCast)
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                    try {
                        // Index 19 is the whiteNightTomorrow column. It is assigned to
                        // detailWeatherData.whiteNight, replacing the value copied from the screen
                        // row above.
                        detailWeatherData.whiteNight = cursor.getString(19)
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                    try {
                        // Rows upgraded through step 14 hold -100 in humidityChange and
                        // windSpeedChange until insertDetailWeatherData writes a real value.
                        detailWeatherData.humidityChange = cursor.getInt(20)
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                    try {
                        detailWeatherData.windSpeedChange = cursor.getFloat(21)
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                    try {
                        val healthIndices = cursor.getString(22)

                        if (!TextUtils.isEmpty(healthIndices)) {
                            detailWeatherData.healthIndices =
                                JsonUtils.getInstance().getStringFromJsonArray(healthIndices)
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                    try {
                        val seasonIndices = cursor.getString(23)

                        if (!TextUtils.isEmpty(seasonIndices)) {
                            detailWeatherData.seasonIndices =
                                JsonUtils.getInstance().getStringFromJsonArray(seasonIndices)
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                    try {
                        val clothing = cursor.getString(24)

                        if (!TextUtils.isEmpty(clothing)) {
                            detailWeatherData.clothing =
                                JsonUtils.getInstance().getStringFromJsonObject(clothing)
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        if (cursor != null) {
            cursor.close()
        }

        return detailWeatherData
    }

    /**
     * Reads only the curPlaceKey row, takes the first one and parses its stations JSON array with
     * Gson. The anonymous TypeToken keeps the generic element type StationInfo at runtime. The
     * result is null when no row exists or parsing throws.
     */
    @Synchronized
    fun getFineDustData(): ArrayList<StationInfo>? {

        this.ensureOpen()

        val query = "SELECT stations FROM " + dustMapTable + " WHERE placeKey = ?"

        var cursor: Cursor? = null

        var stationList: ArrayList<StationInfo>? = null

        try {
            cursor = database!!.rawQuery(query, arrayOf("curPlaceKey"))

            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToFirst()

                    val stationArray = cursor.getString(0)

                    val typeToken = object : TypeToken<ArrayList<StationInfo>>() {}
                    val gson = Gson()
                    stationList = gson.fromJson(stationArray, typeToken.type)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        if (cursor != null) {
            cursor.close()
        }

        return stationList
    }

    /**
     * A true result means the dust map needs refreshing: no row, a renewalTime of 0, a failed
     * query, or data at least 30 minutes old.
     */
    @Synchronized
    fun getFineDustUpdateTime(): Boolean {

        this.ensureOpen()

        val query = ("SELECT renewalTime FROM " + dustMapTable +
                " WHERE placeKey = ?")

        var cursor: Cursor? = null

        var isExpired = true

        var updateTime = 0L

        try {
            cursor = database!!.rawQuery(query, arrayOf("curPlaceKey"))

            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToLast()
                    updateTime = cursor.getLong(0)
                    isExpired = isExpired(updateTime)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        if (cursor != null) {
            cursor.close()
        }

        // A zero timestamp, whether from a missing row or the column default, is reported as
        // expired regardless of the value isExpired produced.
        if (updateTime == 0L) {
            return true
        }

        return isExpired
    }

    /**
     * Returns true when the screen cache (isDetailTable false) or detail cache (true) for the key
     * needs refreshing. Only the screen branch replaces an empty key with curPlaceKey; the detail
     * branch binds placeKeyToCheck as given.
     */
    @Synchronized
    fun getLastUpdateTime(
        isDetailTable: Boolean,
        placeKeyToCheck: String?
    ): Boolean {

        this.ensureOpen()

        var placeKey = placeKeyToCheck

        var cursor: Cursor? = null

        var isExpired = true

        var updateTime = 0L
        var dfsX = 0
        var dfsY = 0

        try {
            if (!isDetailTable) {
                if (TextUtils.isEmpty(placeKey)) {
                    placeKey = "curPlaceKey"
                }

                val query = ("SELECT renewalTime, dfsX, dfsY FROM " + screenWeatherTable +
                        " WHERE placeKey = ?")

                cursor = database!!.rawQuery(query, arrayOf(placeKey))
            } else {
                val query = "SELECT renewalTime, dfsX, dfsY FROM " + detailWeatherTable +
                        " WHERE placeKey = ?"

                cursor = database!!.rawQuery(query, arrayOf(placeKey))
            }

            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToLast()
                    updateTime = cursor.getLong(0)
                    dfsX = cursor.getInt(1)
                    dfsY = cursor.getInt(2)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        if (cursor != null) {
            cursor.close()
        }

        // 한국 장소의 격자 좌표가 바뀌었으면 갱신이 필요하다.
        val newPlaceData = this.getPlaceData(placeKey)
        // getPlaceData receives the key after the screen-branch default. For an Asia/Seoul place
        // whose stored grid differs from the cached row, the method returns true before any age
        // check. For example, place grid (55,120) against cached (0,0), which is also what a
        // missing weather row leaves in dfsX and dfsY, returns true.
        if (newPlaceData != null) {
            if ("Asia/Seoul" == newPlaceData.timezone) {
                if (newPlaceData.dfsX != dfsX || newPlaceData.dfsY != dfsY) {
                    return true
                }
            }
        }

        // When no timestamp was read, isExpired keeps its initial value of true, so a place with
        // no cached row is always reported as expired.
        if (updateTime != 0L) {
            isExpired = isExpired(updateTime)
        }

        return isExpired
    }

    /**
     * Parses the first row's data column into a Gson JsonObject. The result is null when the table
     * is empty or the text does not parse as a JSON object.
     */
    @Synchronized
    fun getNationwideData(): JsonObject? {

        this.ensureOpen()

        val query = "SELECT data FROM " + nationwideTable

        var cursor: Cursor? = null

        var nationwideData: JsonObject? = null

        try {
            cursor = database!!.rawQuery(query, null)

            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToFirst()

                    val data = cursor.getString(0)

                    val gson = Gson()
                    nationwideData = gson.fromJson(data, JsonObject::class.java)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        if (cursor != null) {
            cursor.close()
        }

        return nationwideData
    }

    /**
     * Follows the same rule as getFineDustUpdateTime, but for the single nationwide row. The
     * result is false only when a nonzero renewalTime is less than 30 minutes old.
     */
    @Synchronized
    fun getNationwideUpdateTime(): Boolean {

        this.ensureOpen()

        val query = "SELECT renewalTime FROM " + nationwideTable

        var cursor: Cursor? = null

        var isExpired = true

        var updateTime = 0L

        try {
            cursor = database!!.rawQuery(query, null)

            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToLast()
                    updateTime = cursor.getLong(0)
                    isExpired = isExpired(updateTime)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        if (cursor != null) {
            cursor.close()
        }

        if (updateTime == 0L) {
            return true
        }

        return isExpired
    }

    /**
     * Returns null when no screen row exists for the key; a null or blank key becomes curPlaceKey.
     * The SELECT fixes the positions: 0 to 3 are the integer temperature columns after curTemp, 4
     * is skyCode, 6 to 9 are the dust values, 10 to 12 the Global temperatures and 13 uvIndex.
     */
    @Synchronized
    fun getNotiWeatherData(placeKeyToGet: String?): NotiWeatherData? {

        this.ensureOpen()

        var placeKey = placeKeyToGet

        if (placeKey == null || placeKey.isBlank()) {
            placeKey = "curPlaceKey"
        }

        var notiWeatherData: NotiWeatherData? = null

        var query = ("SELECT curTemp, minTemp, maxTemp, temperatureChange, "
                + "skyCode, lunAge, pm10Value, pm10Grade, pm25Value, "
                + "pm25Grade, minTempGlobal, maxTempGlobal, tempChangeGlobal, uvIndex "
                + "FROM " + screenWeatherTable + " WHERE placeKey = ?")

        var cursor: Cursor? = null

        try {
            cursor = database!!.rawQuery(query, arrayOf(placeKey))

            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToLast()

                    notiWeatherData = NotiWeatherData()
                    notiWeatherData.curTemp = cursor.getFloat(0)

                    var min = cursor.getFloat(10)
                    var max = cursor.getFloat(11)
                    var change = cursor.getFloat(12)

                    // 전역 값이 없으면 기존 정수 컬럼 값을 사용한다.
                    try {
                        // For example, minTempGlobal -100 (the upgrade default) with minTemp 3
                        // gives 3.0. A Global value of 12.5 is kept as is.
                        if (min <= -100f) {
                            min = cursor.getInt(1).toFloat()
                        }

                        if (max <= -100f) {
                            max = cursor.getInt(2).toFloat()
                        }

                        if (change <= -100f) {
                            change = cursor.getInt(3).toFloat()
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                    notiWeatherData.minTemp = min
                    notiWeatherData.maxTemp = max
                    notiWeatherData.tempChange = change

                    notiWeatherData.weatherStateCode = cursor.getInt(4)
                    notiWeatherData.lunAge = cursor.getInt(5)

                    notiWeatherData.pm10Value = cursor.getInt(6)
                    notiWeatherData.pm10Grade = cursor.getInt(7)
                    notiWeatherData.pm25Value = cursor.getInt(8)
                    notiWeatherData.pm25Grade = cursor.getInt(9)

                    try {
                        // getPlaceTimeZone is a nested synchronized call. A UV grade is filled
                        // only for places outside Asia/Seoul, from the "today" object in the
                        // uvIndex JSON. If that object is missing, the !! throws, the exception is
                        // logged, and uvGrade and uvGradeInt keep their defaults.
                        val timezone = getPlaceTimeZone(placeKey)

                        if ("Asia/Seoul" != timezone) {
                            val uvIndex = cursor.getString(13)

                            if (!TextUtils.isEmpty(uvIndex)) {
                                val jsonUtils = JsonUtils.getInstance()
                                notiWeatherData.uvGrade = jsonUtils.getAsString(
                                    jsonUtils.getAsJsonObject(jsonUtils.getStringFromJsonObject(uvIndex), "today")!!,
                                    "grade"
                                )
                                notiWeatherData.uvGradeInt = jsonUtils.getAsInt(
                                    jsonUtils.getAsJsonObject(jsonUtils.getStringFromJsonObject(uvIndex), "today")!!,
                                    "gradeInt"
                                )
                            }
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        if (cursor != null) {
            cursor.close()
        }

        return notiWeatherData
    }

    /**
     * 장소 키값으로 PlaceData 를 가져 온다.
     *
     * @return PlaceData
     */
    @Synchronized
    fun getPlaceData(placeKey: String?): PlaceData? {

        this.ensureOpen()

        val query = "SELECT * FROM " + placesTable + " WHERE placeKey = ?"

        // Returns null when no places row matches. Otherwise the row is read by position, then
        // enriched with temperature, sky code and dust values from the screen table; these stay at
        // PlaceData defaults when no weather is cached for the key.
        var placeData: PlaceData? = null
        var cursor: Cursor? = null
        var cursor2: Cursor? = null

        try {
            cursor = database!!.rawQuery(query, arrayOf(placeKey))

            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToLast()

                    placeData = PlaceData()
                    placeData.id = cursor.getInt(0)
                    placeData.key = cursor.getString(1)
                    placeData.address = cursor.getString(2)
                    placeData.latitude = cursor.getDouble(3)
                    placeData.longitude = cursor.getDouble(4)
                    placeData.dfsX = cursor.getInt(5)
                    placeData.dfsY = cursor.getInt(6)

                    // Only 0 and 1 are mapped. Any other stored value leaves the PlaceData default
                    // for isDefaultWho, and the same holds for isHome below.
                    if (cursor.getInt(7) == 0) {
                        placeData.isDefaultWho = false
                    } else if (cursor.getInt(7) == 1) {
                        placeData.isDefaultWho = true
                    }

                    if (cursor.getInt(8) == 0) {
                        placeData.isHome = false
                    } else if (cursor.getInt(8) == 1) {
                        placeData.isHome = true
                    }

                    placeData.timezone = cursor.getString(9)
                }
            }

            if (placeData != null) {
                val query2 = ("SELECT curTemp, skyCode, pm10Value, pm10Grade, pm25Value, pm25Grade "
                        + "FROM " + screenWeatherTable + " WHERE placeKey = ?")

                cursor2 = database!!.rawQuery(query2, arrayOf(placeKey))

                if (cursor2 != null) {
                    if (cursor2.count > 0) {
                        cursor2.moveToLast()

                        placeData.curTemp = cursor2.getFloat(0)
                        placeData.weatherStateCode = cursor2.getInt(1)
                        placeData.pm10Value = cursor2.getInt(2)
                        placeData.pm10Grade = cursor2.getInt(3)
                        placeData.pm25Value = cursor2.getInt(4)
                        placeData.pm25Grade = cursor2.getInt(5)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        if (cursor != null) {
            cursor.close()
        }

        if (cursor2 != null) {
            cursor2.close()
        }

        return placeData
    }

    /**
     * Returns the index of placeKey in the order the unfiltered SELECT returns the rows. With keys
     * [curPlaceKey, A, B], key B gives 2. An absent key gives 0, and a duplicated key gives its
     * last index.
     */
    @Synchronized
    fun getPlacePosition(placeKey: String?): Int {

        this.ensureOpen()

        val query = "SELECT placeKey FROM " + placesTable

        var cursor: Cursor? = null
        val placeKeyArray = ArrayList<String?>()

        var position = 0

        try {
            cursor = database!!.rawQuery(query, null)

            if (cursor != null) {
                if (cursor.count > 0) {
                    while (cursor.moveToNext()) {
                        placeKeyArray.add(cursor.getString(0))
                    }
                }
            }

            for (i in 0 until placeKeyArray.size) {
                if (placeKeyArray[i] == placeKey) {
                    position = i
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        if (cursor != null) {
            cursor.close()
        }

        return position
    }

    /**
     * Looks up the stored timezone, treating a null or blank key as curPlaceKey. It returns
     * "Asia/Seoul" when no row matches or the query fails.
     */
    @Synchronized
    fun getPlaceTimeZone(placeKeyToGet: String?): String {

        this.ensureOpen()

        val query = ("SELECT timezone FROM " + placesTable +
                " WHERE placeKey = ?")

        var placeKey = placeKeyToGet

        if (placeKey == null || placeKey.isBlank()) {
            placeKey = "curPlaceKey"
        }

        var cursor: Cursor? = null

        var timezone = "Asia/Seoul"

        try {
            cursor = database!!.rawQuery(query, arrayOf(placeKey))

            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToLast()
                    timezone = cursor.getString(0)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        if (cursor != null) {
            cursor.close()
        }

        return timezone
    }

    /**
     * 최상단 장소의 주소 가져오기
     */
    @Synchronized
    fun getScreenAddress(): String? {

        this.ensureOpen()

        // Uses the place flagged isHome = 1. LIMIT 1 returns a single address even if several rows
        // carry the flag, and the result is null when none does.
        val query = "SELECT address FROM " + placesTable + " WHERE isHome = 1 LIMIT 1"

        var cursor: Cursor? = null

        var address: String? = null

        try {
            cursor = database!!.rawQuery(query, null)

            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    address = cursor.getString(0)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        if (cursor != null) {
            cursor.close()
        }

        return address
    }

    /**
     * 최상단 장소의 placeKey 가져오기
     */
    @Synchronized
    fun getScreenPlaceKey(): String? {

        this.ensureOpen()

        // insertUserPlaceData and updateCurPlaceData call this to decide whether a new place
        // becomes home: a null or empty result means no home exists yet.
        val query = "SELECT placeKey FROM " + placesTable + " WHERE isHome = 1 LIMIT 1"

        var cursor: Cursor? = null

        var placeKey: String? = null

        try {
            cursor = database!!.rawQuery(query, null)

            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    placeKey = cursor.getString(0)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        if (cursor != null) {
            cursor.close()
        }

        return placeKey
    }

    /**
     * Returns null when no row exists. The WeatherData object is created before any field is
     * parsed, so an exception part-way through returns a partly filled object rather than null.
     */
    @Synchronized
    fun getScreenWeatherData(placeKey: String): WeatherData? {

        this.ensureOpen()

        var query = "SELECT * FROM " + screenWeatherTable + " WHERE placeKey = ?"

        var data: WeatherData? = null

        var cursor: Cursor? = null

        try {
            cursor = database!!.rawQuery(query, arrayOf(placeKey))

            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToLast()

                    data = WeatherData()
                    data.curTemp = cursor.getFloat(1)

                    // If a Global column still holds -100, the older integer column is used
                    // instead. For example, tempChangeGlobal -100 with temperatureChange -2 gives
                    // -2.0.
                    var min = cursor.getFloat(27)
                    var max = cursor.getFloat(28)
                    var change = cursor.getFloat(29)

                    // 전역 값이 없으면 기존 정수 컬럼 값을 사용한다.
                    try {
                        if (min <= -100f) {
                            min = cursor.getInt(2).toFloat()
                        }

                        if (max <= -100f) {
                            max = cursor.getInt(3).toFloat()
                        }

                        if (change <= -100f) {
                            change = cursor.getInt(4).toFloat()
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                    data.minTemp = min
                    data.maxTemp = max
                    data.temperatureChange = change

                    // skyCode is taken as stored. Unlike getWeatherStateCode, there is no fallback
                    // to sky and pty when it is -1.
                    data.weatherStateCode = cursor.getInt(7)

                    data.pm10Value = cursor.getInt(9)
                    data.pm10Grade = cursor.getInt(10)
                    data.pm25Value = cursor.getInt(11)
                    data.pm25Grade = cursor.getInt(12)

                    data.curWindSpeed = cursor.getFloat(13)
                    data.curHumidity = cursor.getInt(14)
                    data.curPrecipitation = cursor.getFloat(15)

                    // The same minute-rollover rule as in getDetailWeatherData applies here. It is
                    // not inside a per-field try, so a non-numeric value stops the remaining
                    // fields from being read.
                    if (cursor.getString(16) != null) {
                        var sunrise = cursor.getString(16).trim { it <= ' ' }

                        if (!TextUtils.isEmpty(sunrise) && sunrise.length >= 4) {
                            val sunriseInt = sunrise.substring(0, 2).toInt()
                            val sunriseMinute = sunrise.substring(2, 4).toInt()

                            if (sunriseMinute >= 60) {
                                if (sunriseInt + 1 < 24) {
                                    val sunriseHour =
                                        String.format(Locale.getDefault(), "%02d", sunriseInt + 1)
                                    sunrise = sunriseHour + "0000"
                                } else {
                                    sunrise = "000000"
                                }
                            }

                            data.sunrise = sunrise
                        }
                    }

                    if (cursor.getString(17) != null) {
                        var sunset = cursor.getString(17).trim { it <= ' ' }

                        if (!TextUtils.isEmpty(sunset) && sunset.length >= 4) {
                            val sunsetInt = sunset.substring(0, 2).toInt()
                            val sunsetMinute = sunset.substring(2, 4).toInt()

                            if (sunsetMinute >= 60) {
                                if (sunsetInt + 1 < 24) {
                                    val sunsetHour =
                                        String.format(Locale.getDefault(), "%02d", sunsetInt + 1)
                                    sunset = sunsetHour + "0000"
                                } else {
                                    sunset = "000000"
                                }
                            }

                            data.sunset = sunset
                        }
                    }

                    data.lunAge = cursor.getInt(18)

                    try {
                        // The specialWeather column is parsed into weatherNotification;
                        // insertScreenWeatherData writes that column from the same field.
                        val weatherNotification = cursor.getString(19)

                        if (!TextUtils.isEmpty(weatherNotification)) {
                            data.weatherNotification =
                                JsonUtils.getInstance().getStringFromJsonObject(weatherNotification)
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                    data.vec = cursor.getInt(20)

                    try {
                        val chanceOfRain = cursor.getString(25)

                        if (!TextUtils.isEmpty(chanceOfRain)) {
                            data.chanceOfRain =
                                JsonUtils.getInstance().getStringFromJsonObject(chanceOfRain)
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                    try {
                        val uvIndex = cursor.getString(26)

                        if (!TextUtils.isEmpty(uvIndex)) {
                            data.uvIndex =
                                JsonUtils.getInstance().getStringFromJsonObject(uvIndex)
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                    // Values stored by insertScreenWeatherData, such as -100 or -1 for pressure,
                    // dewPoint and visibility, are passed through unchanged.
                    data.pressure = cursor.getFloat(30)

                    data.dewPoint = cursor.getFloat(31)

                    data.visibility = cursor.getFloat(32)

                    data.sensibleTemperature = cursor.getFloat(33)

                    data.whiteNight = cursor.getString(34)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        if (cursor != null) {
            cursor.close()
        }

        return data
    }

    /**
     * 장소에 대한 일출 정보 가져오기
     *
     * @param placeKey 장소 키
     * @return 일출 값
     */
    @Synchronized
    fun getSunrise(placeKey: String): String? {

        this.ensureOpen()

        var sunrise: String? = null

        var query = ("SELECT sunrise FROM " + screenWeatherTable +
                " WHERE placeKey = ?")

        var cursor: Cursor? = null

        try {
            cursor = database!!.rawQuery(query, arrayOf(placeKey))

            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToLast()
                    sunrise = cursor.getString(0)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        if (cursor != null) {
            cursor.close()
        }

        if (sunrise != null && (sunrise.length == 6 || sunrise.length == 4)) {
            return sunrise
        }

        return null
    }

    /**
     * 장소에 대한 일몰 정보 가져오기
     *
     * @param placeKey 장소 키
     * @return 일몰 값
     */
    @Synchronized
    fun getSunset(placeKey: String): String? {

        this.ensureOpen()

        var sunset: String? = null

        var query = ("SELECT sunset FROM " + screenWeatherTable +
                " WHERE placeKey = ?")

        var cursor: Cursor? = null

        try {
            cursor = database!!.rawQuery(query, arrayOf(placeKey))

            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToLast()
                    sunset = cursor.getString(0)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        if (cursor != null) {
            cursor.close()
        }

        if (sunset != null && (sunset.length == 6 || sunset.length == 4)) {
            return sunset
        }

        return null
    }

    /**
     * 사용자 장소 정보를 가져 온다.
     *
     * @return 전체 장소리스트 반환
     */
    @Synchronized
    fun getUserPlaceData(): ArrayList<PlaceData> {

        // Returns every places row in cursor order, or an empty list when there are none or the
        // first query fails. Each place triggers its own screen-table query, and cursor2 is closed
        // at the end of each iteration before the next one opens.
        this.ensureOpen()

        val userPlaceData = ArrayList<PlaceData>()

        val query = "SELECT * FROM " + placesTable

        var cursor: Cursor? = null
        var cursor2: Cursor? = null

        try {
            cursor = database!!.rawQuery(query, null)

            if (cursor != null) {
                if (cursor.count > 0) {
                    while (cursor.moveToNext()) {
                        val placeData = PlaceData()
                        placeData.id = cursor.getInt(0)
                        placeData.key = cursor.getString(1)
                        placeData.address = cursor.getString(2)
                        placeData.latitude = cursor.getDouble(3)
                        placeData.longitude = cursor.getDouble(4)
                        placeData.dfsX = cursor.getInt(5)
                        placeData.dfsY = cursor.getInt(6)

                        if (cursor.getInt(7) == 0) {
                            placeData.isDefaultWho = false
                        } else if (cursor.getInt(7) == 1) {
                            placeData.isDefaultWho = true
                        }

                        if (cursor.getInt(8) == 0) {
                            placeData.isHome = false
                        } else if (cursor.getInt(8) == 1) {
                            placeData.isHome = true
                        }

                        placeData.timezone = cursor.getString(9)

                        val query2 = ("SELECT curTemp, skyCode, pm10Value, pm10Grade, "
                                + "pm25Value, pm25Grade, uvIndex FROM " + screenWeatherTable
                                + " WHERE placeKey = ?")

                        cursor2 =
                            database!!.rawQuery(query2, arrayOf(placeData.key))

                        if (cursor2 != null) {
                            if (cursor2.count > 0) {
                                cursor2.moveToLast()

                                placeData.curTemp = cursor2.getFloat(0)
                                placeData.weatherStateCode = cursor2.getInt(1)
                                placeData.pm10Value = cursor2.getInt(2)
                                placeData.pm10Grade = cursor2.getInt(3)
                                placeData.pm25Value = cursor2.getInt(4)
                                placeData.pm25Grade = cursor2.getInt(5)

                                try {
                                    // As in getNotiWeatherData, the UV grade is read only for
                                    // places outside Asia/Seoul. A failure there is logged and the
                                    // place is still added to the list.
                                    if ("Asia/Seoul" != placeData.timezone) {
                                        val uvIndex = cursor2.getString(6)

                                        if (!TextUtils.isEmpty(uvIndex)) {
                                            val jsonUtils = JsonUtils.getInstance()
                                            placeData.uvGrade = jsonUtils.getAsString(
                                                jsonUtils.getAsJsonObject(jsonUtils.getStringFromJsonObject(uvIndex), "today")!!,
                                                "grade"
                                            )
                                            placeData.uvGradeInt = jsonUtils.getAsInt(
                                                jsonUtils.getAsJsonObject(jsonUtils.getStringFromJsonObject(uvIndex), "today")!!,
                                                "gradeInt"
                                            )
                                        }
                                    }
                                } catch (e: Exception) {
                                    LogUtil.printStackTrace(e)
                                }
                            }
                        }

                        if (cursor2 != null) {
                            cursor2.close()
                        }

                        userPlaceData.add(placeData)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        if (cursor != null) {
            cursor.close()
        }

        return userPlaceData
    }

    /**
     * 장소에 대한 날씨 상태 코드
     *
     * @param placeKey 장소 키
     * @return 상태 코드
     * -1: 없음
     */
    @Synchronized
    fun getWeatherStateCode(placeKey: String): Int {

        // Returns -1 when no row exists or the query fails. If the stored skyCode is -1, a code is
        // derived by WeatherUtil from pty (index 1) and sky (index 0), passed in that order.
        this.ensureOpen()

        var stateCode: Int
        val query = ("SELECT sky, pty, skyCode FROM " + screenWeatherTable +
                " WHERE placeKey = ?")

        var cursor: Cursor? = null

        stateCode = -1
        try {
            cursor = database!!.rawQuery(query, arrayOf(placeKey))

            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToLast()

                    stateCode = cursor.getInt(2)

                    if (stateCode == -1) {
                        stateCode = WeatherUtil.getInstance().getWeatherStateCodeKr(
                            cursor.getInt(1),
                            cursor.getInt(0)
                        )
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        if (cursor != null) {
            cursor.close()
        }

        return stateCode
    }

    /**
     * 디테일 정보 Insert / Update
     *
     * @param data 디테일weather 값 세팅
     * @param placeKey 장소 키
     * @param dfsX 격자 X값
     * @param dfsY 격자 Y값
     */
    @Synchronized
    fun insertDetailWeatherData(
        data: DetailWeatherData,
        placeKey: String, dfsX: Int, dfsY: Int
    ) {

        // Upserts the detail row for placeKey. The lookup cursor is opened before the transaction
        // begins, and the last matching row is updated by _id; otherwise a new row is inserted
        // with placeKey. renewalTime is always set to now, which resets the 30-minute window used
        // by getLastUpdateTime(true, key).
        this.ensureOpen()

        val query = "SELECT * FROM " + detailWeatherTable + " WHERE placeKey = ?"

        val cursor = database!!.rawQuery(query, arrayOf(placeKey))
        database!!.beginTransaction()

        try {
            val values = ContentValues()
            val jsonUtils = JsonUtils.getInstance()
            values.put("adText", data.adText)
            values.put("sunriseTomorrow", data.sunriseTomorrow)
            values.put("sunsetTomorrow", data.sunsetTomorrow)
            values.put("sunriseDayAfterTomorrow", data.sunriseDayAfterTomorrow)
            values.put("sunsetDayAfterTomorrow", data.sunsetDayAfterTomorrow)
            // JSON fields are stored as text, or as NULL when jsonUtils reports them empty. An
            // update with an empty field therefore clears the previously stored value instead of
            // keeping it.
            values.put(
                "shortTermForecasts",
                if (!jsonUtils.isJsonEmpty(data.shortTermForecasts)) data.shortTermForecasts.toString() else null
            )
            values.put(
                "midTermForecasts",
                if (!jsonUtils.isJsonEmpty(data.midTermForecasts)) data.midTermForecasts.toString() else null
            )
            values.put(
                "uvIndex",
                if (!jsonUtils.isJsonEmpty(data.uvIndex)) data.uvIndex.toString() else null
            )
            values.put(
                "livingWeatherIndex",
                if (!jsonUtils.isJsonEmpty(data.livingWeatherIndex)) data.livingWeatherIndex.toString() else null
            )
            values.put(
                "fineDustForecast",
                if (!jsonUtils.isJsonEmpty(data.fineDustForecast)) data.fineDustForecast.toString() else null
            )
            values.put(
                "indices",
                if (!jsonUtils.isJsonEmpty(data.indices)) data.indices.toString() else null
            )
            values.put(
                "allergies",
                if (!jsonUtils.isJsonEmpty(data.allergies)) data.allergies.toString() else null
            )
            values.put(
                "minuteCast",
                if (!jsonUtils.isJsonEmpty(data.minuteCast)) data.minuteCast.toString() else null
            )
            values.put("humidityChange", data.humidityChange)
            values.put("windSpeedChange", data.windSpeedChange)

            val whiteNightTomorrow = data.whiteNightTomorrow

            // "NONE" explicitly clears the stored value, while an empty value puts nothing, so an
            // update leaves the old whiteNightTomorrow in place.
            if ("NONE" == whiteNightTomorrow) {
                values.put("whiteNightTomorrow", null as String?)
            } else if (!TextUtils.isEmpty(whiteNightTomorrow)) {
                values.put("whiteNightTomorrow", whiteNightTomorrow)
            }

            values.put(
                "healthIndices",
                if (!jsonUtils.isJsonEmpty(data.healthIndices)) data.healthIndices.toString() else null
            )
            values.put(
                "seasonIndices",
                if (!jsonUtils.isJsonEmpty(data.seasonIndices)) data.seasonIndices.toString() else null
            )
            values.put(
                "clothing",
                if (!jsonUtils.isJsonEmpty(data.clothing)) data.clothing.toString() else null
            )
            values.put("renewalTime", System.currentTimeMillis())

            // A grid value of -1 or lower is not written, so an update keeps the row's previous
            // dfsX or dfsY.
            if (dfsX > -1) {
                values.put("dfsX", dfsX)
            }

            if (dfsY > -1) {
                values.put("dfsY", dfsY)
            }

            LogUtil.e(
                "WeatherLibrary",
                "WeatherDBManager > insertDetailWeatherData > contentValues : $values"
            )

            // clothing 컬럼이 없으면 추가한다.
            try {
                // rowid 0 is never assigned to an AUTOINCREMENT row, so this query returns no rows
                // but still exposes the column names. getColumnIndex returning -1 therefore means
                // the clothing column is missing, and it is added before the write that puts a
                // clothing value.
                val cursor2 = database!!.rawQuery(
                    "SELECT * FROM " + detailWeatherTable + " WHERE rowid = " + 0,
                    null
                )

                if (cursor2 != null) {
                    if (cursor2.getColumnIndex("clothing") == -1) {
                        database!!.execSQL("ALTER TABLE " + detailWeatherTable + " ADD COLUMN clothing TEXT DEFAULT NULL")
                    }

                    cursor2.close()
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }


            // Only the last matching row is updated. If several rows share placeKey, the others
            // keep their old content.
            if (cursor != null && cursor.count != 0) {
                cursor.moveToLast()

                val id = cursor.getInt(0)

                database!!.update(
                    detailWeatherTable,
                    values,
                    "_id=?",
                    arrayOf(id.toString())
                )
            } else {
                values.put("placeKey", placeKey)

                database!!.insert(detailWeatherTable, null, values)
            }

            database!!.setTransactionSuccessful()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            database!!.endTransaction()
        }

        if (cursor != null) {
            cursor.close()
        }
    }

    /**
     * 미세먼지 지도용 정보 Insert / Update
     *
     * @param stationData 데이터 스트링
     */
    @Synchronized
    fun insertDustData(stationData: String?) {

        // An empty stationData returns without writing. Otherwise the single curPlaceKey row is
        // updated, or inserted when none exists, with the current time as renewalTime.
        this.ensureOpen()

        if (TextUtils.isEmpty(stationData)) {
            return
        }

        database!!.beginTransaction()

        try {
            val count = DatabaseUtils.queryNumEntries(
                database,
                dustMapTable,
                "placeKey = ?",
                arrayOf("curPlaceKey")
            )

            val values = ContentValues()
            values.put("placeKey", "curPlaceKey")
            values.put("stations", stationData)
            values.put("renewalTime", System.currentTimeMillis())

            if (count > 0) {
                database!!.update(
                    dustMapTable,
                    values,
                    "placeKey = ?",
                    arrayOf("curPlaceKey")
                )
            } else {
                database!!.insert(dustMapTable, null, values)
            }

            database!!.setTransactionSuccessful()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            database!!.endTransaction()
        }
    }

    @Synchronized
    fun insertNationwideData(nationwideData: String?) {

        // A null or empty nationwideData writes nothing and never starts a transaction. Otherwise
        // the last _id is updated, or the first row is inserted. The lookup cursor is opened
        // before beginTransaction.
        this.ensureOpen()

        var cursor: Cursor? = null

        try {
            if (!TextUtils.isEmpty(nationwideData)) {

                val query = "SELECT _id FROM " + nationwideTable

                cursor = database!!.rawQuery(query, null)

                val values = ContentValues()
                values.put("data", nationwideData)
                values.put("renewalTime", System.currentTimeMillis())

                database!!.beginTransaction()

                if (cursor != null && cursor.count > 0) {
                    cursor.moveToLast()

                    val id = cursor.getInt(0)

                    database!!.update(nationwideTable, values, "_id=?", arrayOf(id.toString()))
                } else {
                    database!!.insert(nationwideTable, null, values)
                }

                database!!.setTransactionSuccessful()
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            // 트랜잭션이 시작되지 않았으면 종료하지 않는다.
            if (database.inTransaction()) {
                database!!.endTransaction()
            }
        }

        if (cursor != null) {
            cursor.close()
        }
    }

    /**
     * 스크린 날씨 정보 Insert / Update
     *
     * @param data 장소 별 데이터 값 세팅 (현재 날씨 및 위치 정보)
     */
    @Synchronized
    fun insertScreenWeatherData(
        placeKey: String,
        data: WeatherData,
        dfsX: Int,
        dfsY: Int,
        timezoneToGetDefaultValue: String?
    ) {

        // Writes only the fields that pass their checks. On update, the skipped fields keep their
        // stored values; on insert, they take the column defaults. The temperatures go only to the
        // Global REAL columns, and the readers fall back from those to the integer columns.
        this.ensureOpen()

        val query = "SELECT _id FROM " + screenWeatherTable + " WHERE placeKey = ?"

        val cursor: Cursor? = database!!.rawQuery(query, arrayOf(placeKey))

        database!!.beginTransaction()

        try {
            val values = ContentValues()

            // A value of -100 or lower is not written. For example, curTemp -100f leaves the
            // stored curTemp unchanged, while 21.4f replaces it.
            if (data.curTemp > -100f) {
                values.put("curTemp", data.curTemp)
            }

            if (data.minTemp > -100f) {
                values.put("minTempGlobal", data.minTemp)
            }

            if (data.maxTemp > -100f) {
                values.put("maxTempGlobal", data.maxTemp)
            }

            if (data.temperatureChange > -100f) {
                values.put("tempChangeGlobal", data.temperatureChange)
            }

            if (data.weatherStateCode >= 0) {
                values.put("skyCode", data.weatherStateCode)
            }

            // A non-negative value is stored as is, and -200 is stored as -1. Any other negative
            // value is skipped, so the stored value stays: -1 as input writes nothing, while -200
            // writes -1.
            if (data.pm10Value >= 0) {
                values.put("pm10Value", data.pm10Value)
            } else if (data.pm10Value == -200) {
                values.put("pm10Value", -1)
            }

            if (data.pm10Grade >= 0) {
                values.put("pm10Grade", data.pm10Grade)
            } else if (data.pm10Grade == -200) {
                values.put("pm10Grade", -1)
            }

            if (data.pm25Value >= 0) {
                values.put("pm25Value", data.pm25Value)
            } else if (data.pm25Value == -200) {
                values.put("pm25Value", -1)
            }

            if (data.pm25Grade >= 0) {
                values.put("pm25Grade", data.pm25Grade)
            } else if (data.pm25Grade == -200) {
                values.put("pm25Grade", -1)
            }

            if (data.curWindSpeed >= 0) {
                values.put("curWindSpeed", data.curWindSpeed)
            }

            if (data.curHumidity >= 0) {
                values.put("curHumidity", data.curHumidity)
            }

            if (data.curPrecipitation >= 0) {
                values.put("curPrecipitation", data.curPrecipitation)
            }

            if (!TextUtils.isEmpty(data.sunrise)) {
                values.put("sunrise", data.sunrise)
            }

            if (!TextUtils.isEmpty(data.sunset)) {
                values.put("sunset", data.sunset)
            }

            if (data.lunAge >= 0) {
                values.put("lunAge", data.lunAge)
            }

            val jsonUtils = JsonUtils.getInstance()
            // specialWeather and chanceOfRain are always put, as NULL when empty, so an empty
            // update clears them. uvIndex below is put only when non-empty, so its old value
            // survives an empty update.
            values.put(
                "specialWeather",
                if (!jsonUtils.isJsonEmpty(data.weatherNotification)) data.weatherNotification.toString() else null
            )

            // vec, placeKey and renewalTime are written on every call. The fresh timestamp
            // restarts the 30-minute window used by getLastUpdateTime(false, key).
            values.put("vec", data.vec)
            values.put("placeKey", placeKey)
            values.put("renewalTime", System.currentTimeMillis())

            if (dfsX > -1) {
                values.put("dfsX", dfsX)
            }

            if (dfsY > -1) {
                values.put("dfsY", dfsY)
            }

            values.put(
                "chanceOfRain",
                if (!jsonUtils.isJsonEmpty(data.chanceOfRain)) data.chanceOfRain.toString() else null
            )

            if (!jsonUtils.isJsonEmpty(data.uvIndex)) {
                values.put("uvIndex", data.uvIndex.toString())
            }

            // -200 is replaced by a stored default only when timezoneToGetDefaultValue is
            // "Asia/Seoul": -100 for pressure and dewPoint, -1 for visibility. For any other
            // timezone, -200 writes nothing, so the previous value stays.
            if (data.pressure >= 0) {
                values.put("pressure", data.pressure)
            } else if (data.pressure == -200f) {
                if (timezoneToGetDefaultValue != null && "Asia/Seoul" == timezoneToGetDefaultValue) {
                    values.put("pressure", -100)
                }
            }

            if (data.dewPoint > -100f) {
                values.put("dewPoint", data.dewPoint)
            } else if (data.dewPoint == -200f) {
                if (timezoneToGetDefaultValue != null && "Asia/Seoul" == timezoneToGetDefaultValue) {
                    values.put("dewPoint", -100)
                }
            }

            if (data.visibility >= 0) {
                values.put("visibility", data.visibility)
            } else if (data.visibility == -200f) {
                if (timezoneToGetDefaultValue != null && "Asia/Seoul" == timezoneToGetDefaultValue) {
                    values.put("visibility", -1)
                }
            }

            // sensibleTemperature is written without a range check, so whatever the caller passes,
            // including -100, replaces the stored value.
            values.put("sensibleTemperature", data.sensibleTemperature)

            val whiteNight = data.whiteNight

            // "NONE" stores NULL, a non-empty value is stored as is, and an empty value leaves the
            // column untouched on update.
            if ("NONE" == whiteNight) {
                values.put("whiteNight", null as String?)
            } else if (!TextUtils.isEmpty(whiteNight)) {
                values.put("whiteNight", whiteNight)
            }

            LogUtil.e(
                "WeatherLibrary",
                "WeatherDBManager > insertScreenWeatherData > contentValues : $values"
            )

            // The cursor selected only _id, so index 0 is that id. The last matching row receives
            // the update.
            if (cursor == null || cursor.count == 0) {
                database!!.insert(screenWeatherTable, null, values)
            } else {
                cursor.moveToLast()

                val id = cursor.getInt(0)

                database!!.update(
                    screenWeatherTable,
                    values,
                    "_id=?",
                    arrayOf(id.toString())
                )
            }

            database!!.setTransactionSuccessful()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            database!!.endTransaction()
        }

        if (cursor != null) {
            cursor.close()
        }
    }

    /**
     * 장소 정보 저장
     *
     * @param placeKey 새로 추가할 장소 키
     */
    @Synchronized
    fun insertUserPlaceData(
        placeKey: String, address: String?, latitude: Double,
        longitude: Double, dfsX: Int, dfsY: Int,
        timezone: String?
    ): Int {

        this.ensureOpen()

        if (TextUtils.isEmpty(address)) {
            return 1 // 파라메터 오류
        }

        // The count covers every places row. More than 10 existing rows (11 or more) returns 3, so
        // an insert still proceeds when exactly 10 exist. A failing count is logged and the insert
        // continues.
        try {
            val count = DatabaseUtils.queryNumEntries(database, placesTable)

            if (count > 10) {
                return 3 // 장소 제한(10개) 오버
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        val query = "SELECT _id FROM " + placesTable + " WHERE placeKey = ?"
        val cursor = database!!.rawQuery(query, arrayOf(placeKey))

        var result = 1
        database!!.beginTransaction()

        try {
            // A new row copies the current isDefaultWho state, via a nested call that may itself
            // run updateDefaultWho inside this transaction. It becomes home only when
            // getScreenPlaceKey finds no home yet, so the first place added is home.
            if (cursor == null || cursor.count == 0) {
                val values = ContentValues()
                values.put("placeKey", placeKey)
                values.put("address", address)
                values.put("latitude", latitude)
                values.put("longitude", longitude)
                values.put("dfsX", dfsX)
                values.put("dfsY", dfsY)

                if (isDefaultWho()) {
                    values.put("isDefaultWho", 1)
                } else {
                    values.put("isDefaultWho", 0)
                }

                if (TextUtils.isEmpty(getScreenPlaceKey())) {
                    values.put("isHome", 1)
                } else {
                    values.put("isHome", 0)
                }

                values.put("timezone", timezone)

                database!!.insert(placesTable, null, values)
                result = 0
            } else {
                result = 2 // 이미 추가 되어 있는 장소
            }

            database!!.setTransactionSuccessful()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            // Any exception rolls the transaction back and reports 1, the same code used for an
            // empty address.
            result = 1
        } finally {
            database!!.endTransaction()
        }

        if (cursor != null) {
            cursor.close()
        }

        return result
    }

    /**
     * 기본 지역과 알람 설정여부 가져오기
     */
    @Synchronized
    fun isDefaultWho(): Boolean {

        // Returns true when at least one row has isDefaultWho = 1. If some rows have 1 and others
        // 0, every row is first set to 1. For example, two rows with 1 and one with 0 end as three
        // rows with 1, and the result is true. No rows, or only 0s, give false.
        this.ensureOpen()

        try {
            val countTrue = DatabaseUtils.queryNumEntries(
                database,
                placesTable,
                "isDefaultWho = 1"
            ).toInt()
            val countFalse = DatabaseUtils.queryNumEntries(
                database,
                placesTable,
                "isDefaultWho = 0"
            ).toInt()

            if (countTrue > 0) {
                if (countFalse > 0) {
                    updateDefaultWho(true)
                }

                return true
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        return false
    }

    /**
     * Unlike the other readers, this has no try, so a database exception reaches the caller.
     */
    @Synchronized
    fun isExistCurPlaces():Boolean {
        this.ensureOpen()
        return DatabaseUtils.queryNumEntries(
            database,
            placesTable,
            "placeKey = ?", arrayOf("curPlaceKey")
        ) > 0L
    }

    /**
     * Reads the home place's timezone and compares it with "Asia/Seoul" ignoring case. The result
     * is false when there is no home place, its timezone is NULL, or the query fails.
     */
    @Synchronized
    fun isHomeKorea(): Boolean {

        this.ensureOpen()

        var isKorea = false
        var curTimezone: String? = null

        val query = "SELECT timezone FROM " + placesTable + " WHERE isHome = 1 LIMIT 1"

        var cursor: Cursor? = null

        try {
            cursor = database!!.rawQuery(query, null)
            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    curTimezone = cursor.getString(0)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        if (cursor != null) {
            cursor.close()
        }

        if (curTimezone != null) {
            if (curTimezone.equals("Asia/Seoul", ignoreCase = true)) {
                isKorea = true
            }
        }

        return isKorea
    }

    /**
     * A null or empty list returns before the database is touched. Each entry overwrites every
     * column of the row whose _id equals its id, so an id absent from the table changes nothing.
     * All updates share one transaction.
     */
    @Synchronized
    fun swipePlaceData(placeDatas: ArrayList<PlaceData>?) {

        if (placeDatas == null || placeDatas.isEmpty()) {
            return
        }

        this.ensureOpen()

        database!!.beginTransaction()

        try {
            for (i in placeDatas.indices) {
                val values = ContentValues()
                values.put("placeKey", placeDatas[i].key)
                values.put("address", placeDatas[i].address)
                values.put("latitude", placeDatas[i].latitude)
                values.put("longitude", placeDatas[i].longitude)
                values.put("dfsX", placeDatas[i].dfsX)
                values.put("dfsY", placeDatas[i].dfsY)

                if (placeDatas[i].isDefaultWho) {
                    values.put("isDefaultWho", 1)
                } else {
                    values.put("isDefaultWho", 0)
                }

                if (placeDatas[i].isHome) {
                    values.put("isHome", 1)
                } else {
                    values.put("isHome", 0)
                }

                values.put("timezone", placeDatas[i].timezone)

                database!!.update(
                    placesTable, values, "_id = ?",
                    arrayOf(placeDatas[i].id.toString())
                )
            }

            database!!.setTransactionSuccessful()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            database!!.endTransaction()
        }
    }

    /**
     * 현재 장소 추가/업데이트
     */
    @Synchronized
    fun updateCurPlaceData(
        address: String?, latitude: Double,
        longitude: Double, dfsX: Int, dfsY: Int
    ) {

        // Timezone is computed from the coordinates for both branches. When no curPlaceKey row
        // exists, one is inserted with isDefaultWho 0, and it becomes home if no home exists. An
        // existing row is changed only when address is non-empty; otherwise the transaction is
        // never marked successful and nothing is written.
        this.ensureOpen()

        val query = "SELECT _id, timezone FROM " + placesTable + " WHERE placeKey=?"
        val cursor: Cursor? =
            database!!.rawQuery(query, arrayOf("curPlaceKey"))

        database!!.beginTransaction()

        try {
            val values = ContentValues()
            val timezone = TimezoneFinder.latLngToTimezoneString(latitude, longitude)

            values.put("timezone", timezone)

            if (cursor == null || cursor.count == 0) {
                values.put("placeKey", "curPlaceKey")
                values.put("address", address)
                values.put("latitude", latitude)
                values.put("longitude", longitude)
                values.put("dfsX", dfsX)
                values.put("dfsY", dfsY)

                values.put("isDefaultWho", 0)

                if (TextUtils.isEmpty(getScreenPlaceKey())) {
                    values.put("isHome", 1)
                } else {
                    values.put("isHome", 0)
                }

                database!!.insert(placesTable, null, values)
                database!!.setTransactionSuccessful()
            } else {
                if (!TextUtils.isEmpty(address)) {
                    cursor.moveToLast()
                    val id = cursor.getInt(0)

                    val oldTimeZone = cursor.getString(1)
                    // Cached weather is dropped only when an old timezone was stored and differs
                    // from the new one. For example, Asia/Seoul changing to Asia/Tokyo deletes the
                    // rows, while a NULL old value deletes nothing. The delete nests inside this
                    // transaction.
                    if (!TextUtils.isEmpty(oldTimeZone)) {
                        if (timezone != oldTimeZone) {
                            // 국가가 변경 됐을때는 기존 데이터 지움
                            deleteWeatherData("curPlaceKey")
                        }
                    }

                    values.put("placeKey", "curPlaceKey")
                    values.put("address", address)
                    values.put("latitude", latitude)
                    values.put("longitude", longitude)
                    values.put("dfsX", dfsX)
                    values.put("dfsY", dfsY)

                    // id comes from the cursor's integer _id column, so it is inserted into the
                    // where clause as a number.
                    database!!.update(placesTable, values, "_id=$id", null)
                    database!!.setTransactionSuccessful()
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            database!!.endTransaction()
        }

        if (cursor != null) {
            cursor.close()
        }
    }

    /**
     * 기본 지역 및 알람 설정 여부 업데이트
     */
    @Synchronized
    fun updateDefaultWho(isDefaultWho: Boolean) {

        // Sets the same flag on every places row, so afterwards isDefaultWho finds only 1s or only
        // 0s.
        this.ensureOpen()

        database!!.beginTransaction()

        try {
            val values = ContentValues()

            if (isDefaultWho) {
                values.put("isDefaultWho", 1)
            } else {
                values.put("isDefaultWho", 0)
            }

            database!!.update(placesTable, values, null, null)
            database!!.setTransactionSuccessful()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            database!!.endTransaction()
        }
    }

    /**
     * Two updates in one transaction leave exactly one home row when the key exists. For example,
     * with keys A, B and C and updateHome("B"), B gets 1 and A and C get 0. An unknown key leaves
     * every row at 0.
     */
    @Synchronized
    fun updateHome(placeKey: String) {

        this.ensureOpen()

        database!!.beginTransaction()

        try {
            val values = ContentValues()

            values.put("isHome", 1)

            database!!.update(
                placesTable,
                values,
                "placeKey = ?",
                arrayOf(placeKey)
            )

            values.clear()

            values.put("isHome", 0)

            database!!.update(
                placesTable,
                values,
                "placeKey != ?",
                arrayOf(placeKey)
            )

            database!!.setTransactionSuccessful()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            database!!.endTransaction()
        }
    }

    companion object {

        /**
         * This is the shared handle set by the constructor and reopened by ensureOpen. Because it
         * is lateinit, reading it before the first helper is constructed throws
         * UninitializedPropertyAccessException.
         */
        lateinit var database: SQLiteDatabase
            private set

        // 기기의 날씨데이터를 보관중인 데이터베이스 버전 번호..
        // 삭제 시에는 어펍데이트 관련 코드를 넣어줘야한다.
        private val DATABASE_VER = 18

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: WeatherDbHelper? = null

        @JvmStatic
        fun getInstance(context: Context): WeatherDbHelper {
            // This is double-checked locking: the fast path returns an existing helper, and only
            // the first creation takes the lock. The helper keeps the Context of that first
            // caller; contexts passed in later calls are ignored.
            return instance ?: synchronized(this) {
                return instance ?: WeatherDbHelper(context).also {
                    instance = it
                }
            }
        }
    }
}
