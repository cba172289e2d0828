/*
 * Listens for battery-changed broadcasts, refreshes a notification on each one, and writes how far
 * the level fell since the previous broadcast into the battery history database. One instance is
 * built on the application context and registers itself when it is constructed. onReceive turns
 * the intent into batteryData through BatteryStatusManager. recordLevelChange then compares
 * batteryData with previousData and moves previousData forward.
 */
package com.lantatix.fineadscreensdk.screen.loader.optimizer.old

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.lantatix.fineadscreensdk.screen.loader.optimizer.data.BatteryStatusData
import com.lantatix.fineadscreensdk.screen.loader.optimizer.database.BatteryHistoryDB
import com.lantatix.fineadscreensdk.screen.loader.optimizer.util.BatteryStatusManager
import com.lantatix.util.CommonUtil
import com.lantatix.util.LogUtil
import com.ralvarel.english.util.TNotificationManager
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Calendar

class BatteryBroadcastReceiver(private val context: Context): BroadcastReceiver() {

    private val tag = BatteryBroadcastReceiver::class.java.simpleName
    private var batteryData = BatteryStatusData()
    /**
     * Null until the first broadcast, so the first reading only seeds the comparison and records
     * nothing.
     */
    private var previousData : BatteryStatusData? = null

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var INSTANCE: BatteryBroadcastReceiver? = null

        @JvmStatic
        fun getInstance(context: Context): BatteryBroadcastReceiver =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: BatteryBroadcastReceiver(context.applicationContext).also {
                    INSTANCE = it
                }
            }
    }

    init {
        registerBatteryReceiver(context)
    }

    fun getBatteryStatusData(): BatteryStatusData {
        return this.batteryData
    }

    /**
     * 배터리 소모량 기록
     */
    fun recordLevelChange() {
        try {
            previousData?.run {
                // Previous minus current, so a fall from 80% to 78% gives 2, which goes to the DAO
                // under today's yyyy-MM-dd date; charging or an unchanged level gives zero or less
                // and writes nothing.
                val changedLevel = batteryLevel - batteryData.batteryLevel
                if (changedLevel > 0) {
                    val date =
                        SimpleDateFormat("yyyy-MM-dd", CommonUtil.getLocale(context))
                            .format(Calendar.getInstance().timeInMillis)
                    val dao = BatteryHistoryDB.getInstance(context).batteryHistoryDao()
                    dao.updateBatteryHistory(date, changedLevel)
                }
                LogUtil.e(tag, "changedLevel : $changedLevel")
            }

            // Runs after the comparison so the next broadcast is measured against this reading;
            // previousData is rebuilt by parsing batteryData's string form with Gson.
            previousData = Gson().fromJson(batteryData.toString(), BatteryStatusData::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // batteryData must be replaced before recordLevelChange runs, because that method measures
        // the new reading against previousData.
        batteryData = BatteryStatusManager.getInstance(context).getBatteryData(intent)

        TNotificationManager.updateNotification(context)

        recordLevelChange()
    }

    /**
     * 앱에서의 배터리 동작 브로드캐스트 등록
     *
     * @param context
     */
    fun registerBatteryReceiver(context: Context) {
        // With FLAG_NO_CREATE the call returns null when no matching PendingIntent exists; only in
        // that case is the receiver registered, otherwise it is unregistered.
        val isRunning = PendingIntent.getBroadcast(
            context,
            0,
            Intent(context, BatteryBroadcastReceiver::class.java),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        ) == null

        if (isRunning) {
            val intentFilter = IntentFilter()
            // 등록할 액션 등록
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
            // 리시버 등록(Context가 살아있을때 등록 가능)
            context.registerReceiver(this, intentFilter)
        } else {
            unregisterBatteryReceiver(context)
        }
    }

    /**
     * 앱에서의 배터리 동작 브로드캐스트 해제
     */
    fun unregisterBatteryReceiver(context: Context) {
        // unregisterReceiver throws IllegalArgumentException when this receiver is not registered;
        // that case is only printed.
        try {
            // 리시버 해제
            context.unregisterReceiver(this)
        } catch (ie: IllegalArgumentException) {
            ie.printStackTrace()
        }
    }


}
