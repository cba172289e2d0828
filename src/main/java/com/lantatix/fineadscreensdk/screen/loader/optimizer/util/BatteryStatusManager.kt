/*
 * Reads battery state from ACTION_BATTERY_CHANGED intents into BatteryStatusData. It maps levels
 * and temperatures to progress colours, estimates charge time and capacity, and can kill other
 * apps' background processes. Instances come through the LazyHolder companion because the
 * constructor is private. When this object observes a lifecycle, batteryStatsReceiver is
 * registered in onResume and unregistered in onPause, and it feeds batteryDataLiveData, which
 * observe exposes. Other receivers also call getBatteryData directly.
 */
package com.lantatix.fineadscreensdk.screen.loader.optimizer.util

import android.app.Activity
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.os.BatteryManager
import android.os.Build

import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

import com.lantatix.finead.util.BaseLifeCycleOwner
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.screen.loader.optimizer.data.BatteryStatusData
import com.lantatix.fineadscreensdk.util.ResourceLoader
import com.lantatix.util.LogUtil

import app.optimizer.LazyHolder
import app.optimizer.OptimizerPrefs

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BatteryStatusManager private constructor(val context: Context) : LifecycleObserver {

    private val tag = BatteryStatusManager::class.simpleName

    private val resourceLoader = ResourceLoader.createInstance(context)

    /**
     * Zero means the capacity has not been read yet or the read failed, so getCapacity retries the
     * reflection on every call until it gets a value.
     */
    private var cachedCapacity = 0

    companion object : LazyHolder<BatteryStatusManager, Context>(::BatteryStatusManager)

    /**
     * 고속 충전 판단 기준 전압(mV)
     */
    private val voltageThreshold = 5000

    private val batteryDataLiveData = MutableLiveData<BatteryStatusData>()
    private val batteryFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)

    /**
     * While registered, each battery broadcast is parsed and pushed into batteryDataLiveData;
     * setting value needs the main thread, where receivers registered without a handler are
     * called.
     */
    private val batteryStatsReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                batteryDataLiveData.value = getBatteryData(it)
            }
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity turns up; returns null for contexts, such as
     * the application context, that wrap none.
     */
    fun findActivity(context: Context): Activity? {
        return when (context) {
            is Activity -> context
            is ContextWrapper -> findActivity(context.baseContext)
            else -> null
        }
    }

    /**
     * 충전하는데 남은 시간 추정치(ms)를 가져옵니다.
     */
    private fun estimateChargeTimeRemaining(plugged: Int, voltage: Int, level: Int): Long {
        // From API 28 the platform's own estimate is returned as is, and the arguments are
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val bm = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
            return bm.computeChargeTimeRemaining()
        }

        // 현재 사용 가능한 API가 없으므로 직접 계산한다
        var ampsCurrentAva = 0.4f // Amps
        // Guessed average current: 0.4 A by default, 1 A on AC or wireless, or 2 A there when the
        // voltage is above 5000 mV.
        when (plugged) {
            BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_PLUGGED_WIRELESS -> {
                ampsCurrentAva = if (voltage > voltageThreshold) 2.0f else 1.0f
            }
        }
        val batteryAvgPowerWatts = 0.12f
        // Example: level 80 at 4200 mV on AC gives 20 × 0.12 / (4 × 1.0) × 3 600 000 = 2 160 000
        // ms. The voltage goes through integer division, so below 1000 mV the divisor is 0 and the
        // result becomes Long.MAX_VALUE.
        return ((100 - level) * batteryAvgPowerWatts / (voltage / 1000 * ampsCurrentAva) * 3600000).toLong()
    }

    /**
     * 특정 값 레벨에 따른 컬러 반환하기.
     */
    private fun getColorForLevel(
        warningValue: Float,
        dangerValue: Float,
        level: Float,
        reverse: Boolean,
        shapeMode: Int
    ): Int {
        // Without reverse, a value at or below a threshold trips it; with reverse, a value above
        // it does. warning is tested against dangerValue and danger against warningValue, and the
        // first flag that is true picks the colour.
        val warning = if (reverse) level > dangerValue else level <= dangerValue
        val danger = if (reverse) level > warningValue else level <= warningValue

        // Modes 1 to 3 return fixed ARGB ints; any other mode falls back to the theme colour in
        // the normal case.
        return when (shapeMode) {
            1 -> {
                if (warning) -2079933
                else if (danger) -864972
                else -7882174
            }
            2 -> {
                if (warning) -1820359
                else if (danger) -825754
                else -25444
            }
            3 -> {
                if (warning) -31139
                else if (danger) -542381
                else -7075
            }
            else -> {
                if (warning) -2079933
                else if (danger) -864972
                else ContextCompat.getColor(context, R.color.apps_theme_color)
            }
        }
    }

    /**
     * 라이프 사이클 콜백 리스너를 제거합니다.
     */
    fun removeLifecycleObserver() {
        // Only a ComponentActivity reachable from the held context can be detached; for any other
        // context nothing is removed.
        LogUtil.e(tag, "removeObserver")

        (findActivity(context) as? ComponentActivity)?.lifecycle?.removeObserver(this)
    }

    /**
     * 배터리 상태 데이터 얻기
     *
     * @param batteryStatus Intent 객체
     * @return 배터리 데이터
     */
    fun getBatteryData(batteryStatus: Intent): BatteryStatusData {
        // 배터리 기본 정보 받아오기
        val present = batteryStatus.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false)
        // This is -1 when the extra is missing; no plug constant matches -1, so the pre-API-28
        // estimate uses the 0.4 A default.
        val plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
        val scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

        val batteryState = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0)
        val level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)
        // Fast charging: the charger's maximum voltage (in microvolts; 0 when unplugged) above
        // 5000 mV.
        val isFastCharging = batteryStatus.getIntExtra("max_charging_voltage", 0) / 1000 > voltageThreshold
        val temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)

        // 배터리 현재 상태
        val chargingStatus = if (present && level >= 0 && scale > 0) {
            // Integer percentage: level 150 on a scale of 200 gives 75; a missing battery or
            // invalid extras give 0.
            level * 100 / scale
        } else 0

        // 배터리 상태 데이터 생성
        val batteryData = BatteryStatusData().apply {
            // 배터리 잔량(%)
            batteryLevel = chargingStatus
            // 배터리 상태
            this.batteryStatus = batteryState
            // 고속충전 여부
            fastCharging = isFastCharging
            // 배터리 전압
            batteryVoltage = voltage
            // 풀 충전까지 남은 시간
            chargingTimeRemaining = estimateChargeTimeRemaining(plugged, voltage, chargingStatus)
            // 배터리 온도(섭씨)
            this.temperature = temperature
            // 충전 타입
            chargingType = plugged
        }

        LogUtil.e(tag, "onReceive >>> data : $batteryData")

        return batteryData
    }

    /**
     * 배터리 용량 가져오기(mAh)
     */
    fun getCapacity(): Int {
        if (cachedCapacity == 0) {
            try {
                // Reads a hidden platform class by reflection; any failure, including a failed
                // Double cast, leaves the capacity at 0.
                val powerProfileClass = Class.forName("com.android.internal.os.PowerProfile")
                val powerProfile = powerProfileClass.getDeclaredConstructor(Context::class.java).newInstance(context)
                cachedCapacity = Math.round(
                    powerProfileClass
                        .getMethod("getBatteryCapacity")
                        .invoke(powerProfile) as Double
                ).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                cachedCapacity = 0
            }
        }

        return cachedCapacity
    }

    /**
     * 레벨에 따른 프로그레스 컬러 반환
     */
    fun getLevelProgressColor(level: Int, shapeMode: Int = 0): Int {
        // Example: level 10 is above 5 but at or below 15, so the mode's second colour is
        // returned; level 5 or lower gets the first.
        val dangerValue = 5f
        val warningValue = 15f
        return getColorForLevel(warningValue, dangerValue, level.toFloat(), false, shapeMode)
    }

    fun getProgressColor(): Int {
        // With both thresholds at -1 and a level of 0, neither flag trips, so this always returns
        // the normal colour for the saved shape mode.
        val dangerValue = -1f
        val warningValue = -1f
        return getColorForLevel(warningValue, dangerValue, 0f, false, OptimizerPrefs.getInstance(context).progressShapeMode)
    }

    /**
     * 기기 온도에 따른 프로그레스 색상 가져오기
     */
    fun getTemperatureProgressColor(temperature: Float): Int {
        // Reversed: 42 °C is above 40 but not above 45, so it gets the second colour; anything
        // above 45 gets the first.
        val dangerValue = 45f
        val warningValue = 40f

        return getColorForLevel(warningValue, dangerValue, temperature, true, OptimizerPrefs.getInstance(context).progressShapeMode)
    }

    /**
     * 기기 온도에 따른 프로그레스 색상 가져오기
     */
    fun getTemperatureProgressColor(temperature: Float, shapeMode:Int): Int {
        val dangerValue = 45f
        val warningValue = 40f

        return getColorForLevel(warningValue, dangerValue, temperature, true, shapeMode)
    }

    /**
     * 배터리 상태가 변화할 때 마다 호출됨
     */
    fun observe(observer: Observer<BatteryStatusData>) {
        // Each call passes a new BaseLifeCycleOwner, so the observer is bound to that owner and
        // not to the caller's lifecycle.
        batteryDataLiveData.observe(
            BaseLifeCycleOwner(), observer)
    }

    /**
     * 라이프 사이클 콜백(액티비티 또는 프래그먼트의 onDestroy에 도달할 때 호출)
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        LogUtil.e(tag, "onDestroy")
        removeLifecycleObserver()
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {

        LogUtil.e(tag, "onPause")

        try {
            // Unregistering a receiver that is not registered throws, and the exception is
            // swallowed so a pause without an earlier resume does not crash.
            context.unregisterReceiver(batteryStatsReceiver)
        } catch (e : Exception){

        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        LogUtil.e(tag, "onResume")
        try {
            // Pairs with the unregister in onPause, so updates flow only between resume and pause;
            // registration failures are swallowed.
            context.registerReceiver(batteryStatsReceiver,batteryFilter)
        } catch (e : Exception){

        }

    }

    /**
     * 백그라운드 프로세스를 정리하고 걸린 시간(ms)을 반환
     */
    suspend fun optimizer(): Long = suspendCoroutine { continuation ->
        CoroutineScope(Dispatchers.IO).launch {
            // The value handed back is the wall-clock time of the whole loop, in ms.
            val startTime = System.currentTimeMillis()
            val pm = context.packageManager

            val installedApps = pm.getInstalledApplications(0)

            val myPackageName = context.applicationContext.packageName

            val installedAppSize = installedApps.size

            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

            for(i in 0 until installedApps.size){
                // Skips apps flagged as system and this app itself; every other installed package
                // is asked to drop its background processes, whether it is running or not.
                if (installedApps[i].flags and ApplicationInfo.FLAG_SYSTEM != ApplicationInfo.FLAG_SYSTEM && installedApps[i].packageName != myPackageName){
                    am.killBackgroundProcesses(installedApps[i].packageName)
                }
            }

            LogUtil.e(tag, "optimizer >>> installed app size : $installedAppSize")
            LogUtil.e(tag, "optimizer >>> running app size : ${am.runningAppProcesses.size}")

            val endTime = System.currentTimeMillis()
            // Resumes the suspended caller from the IO coroutine with the elapsed milliseconds.
            continuation.resume(endTime - startTime)
        }
    }
}
