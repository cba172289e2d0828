/*
 * Holds a battery snapshot (raw status code, charger type, temperature in tenths of a degree,
 * voltage, level, remaining charge time) and turns it into localized text. The status predicates
 * classify the raw code, and every text method checks them in the same order: full, then charging,
 * then discharging. getBatteryTimeData reduces the snapshot to an hour and minute pair, using
 * chargingTimeRemaining while charging or the level and the capacity from BatteryStatusManager
 * while discharging. The string methods pick singular or plural resources from that pair and
 * return an empty string when both parts are zero.
 */
package com.lantatix.fineadscreensdk.screen.loader.optimizer.data

import android.content.Context

import chart.ChartView

import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.data.GSONData
import com.lantatix.fineadscreensdk.screen.loader.optimizer.util.BatteryStatusManager

class BatteryStatusData: GSONData() {
    /**
     * 배터리 상태
     */
    var batteryStatus: Int = 0
    /**
     * 충전기 타입
     */
    var chargingType: Int = 0
    /**
     * 온도 정보
     */
    var temperature: Int = 0
    /**
     * 전압
     */
    var batteryVoltage: Int = 0
    /**
     * 급속충전기 여부
     */
    var fastCharging: Boolean = false
    /**
     * 현재 배터리 레벨 (0~100)
     */
    var batteryLevel = 0
    /**
     * 충전 남은 시간 (ms)
     */
    var chargingTimeRemaining: Long = 0
    /**
     * 배터리온도(섭씨)
     * ex. 390 -> 39.0
     */
    var tempInCelsius: Float = 0f
        get() = temperature / 10.0f

    /**
     * Both parts stay 0 when the battery is full, already at level 100, or the status matches none
     * of the predicates.
     */
    private fun getBatteryTimeData(context: Context): ChartView {
        var hour = 0
        var minute = 0
        if (isBatteryFull()) {
        } else if (isBatteryCharging()) {
            if (batteryLevel != 100) {
                // Splits milliseconds into whole hours and leftover minutes, e.g. 5,400,000 ms
                // gives hour 1 and minute 30; anything under a minute yields 0 and 0.
                hour =
                    (chargingTimeRemaining / 1000 / 60 / 60).toInt()
                minute = (chargingTimeRemaining / 1000 / 60 % 60).toInt()
            }
        } else if (isBatteryDisCharging()) {
            val batteryManager = BatteryStatusManager.getInstance(context)
            val capacity = batteryManager.getCapacity()
            // Treats the product as seconds, dividing capacity by 10 first in integer arithmetic,
            // e.g. level 50 and capacity 3000 give 50 * 300 = 15,000 s, so hour 4 and minute 10.
            val remainingTime = batteryLevel * (capacity / 10)

            hour = remainingTime / 60 / 60
            minute = remainingTime / 60 % 60
        }
        return ChartView(hour, minute)
    }

    // 5: full, 2: charging, 3: discharging, 4: not charging
    fun isBatteryFull() : Boolean = (batteryStatus == 5)
    fun isBatteryCharging() : Boolean = (batteryStatus == 2)
    /**
     * Status 4 (not charging) is grouped with discharging, so it also gets a remaining-time
     * estimate.
     */
    fun isBatteryDisCharging() : Boolean = (batteryStatus == 3 || batteryStatus == 4)

    /**
     * Returns an empty string for any status outside the predicates; a charging battery at level
     * 100 is reported as full.
     */
    fun getBatteryStateForNotification(context: Context) : String {
        var status = ""
        if (isBatteryFull()) {
            status = context.getString(R.string.fassdk_optimizer_battery_status_full)
        } else if (isBatteryCharging()) {
            status = if (batteryLevel == 100) {
                context.getString(R.string.fassdk_optimizer_battery_status_full)
            } else {
                context.getString(R.string.fassdk_optimizer_battery_status_charging_ac)
            }
        } else if (isBatteryDisCharging()) {
            status = context.getString(R.string.fassdk_optimizer_battery_status_discharging)
        }

        return status
    }
    /**
     * 남은 배터리 시간 가져오기
     */
    fun getBatteryTime(context: Context): String {
        val chartView = getBatteryTimeData(context)
        // The combined text needs both parts above zero, so 2 h 0 min falls to the hour-only
        // branch and 0 h 0 min gives an empty string.
        return if (chartView.hour > 0 && chartView.minute > 0) {
            context.getString(R.string.fassdk_optimizer_hour_minute, chartView.hour, chartView.minute)
        } else if (chartView.hour > 0) {
            // Singular resources take no format argument; only the plural ones receive the count.
            if (chartView.hour == 1) {
                context.getString(R.string.fassdk_optimizer_1hour)
            } else {
                context.getString(R.string.fassdk_optimizer_hour, chartView.hour)
            }
        } else if (chartView.minute > 0) {
            if (chartView.minute == 1) {
                context.getString(R.string.fassdk_optimizer_1minute)
            } else {
                context.getString(R.string.fassdk_optimizer_minute, chartView.minute)
            }
        } else {
            ""
        }
    }

    /**
     * 남은 배터리 시간 가져오기 - 충전중
     * 방전중
     */
    fun getBatteryTimeWithState(context: Context): CharSequence {
        // Full status and charging at level 100 return the full text before the time is used;
        // discharging delegates to a method that computes its own time data.
        val chartView = getBatteryTimeData(context)
        return if (isBatteryFull()) {
            context.getString(R.string.fassdk_optimizer_battery_status_full)
        } else if (isBatteryCharging()) {
            if (batteryLevel == 100) {
                context.getString(R.string.fassdk_optimizer_battery_status_full)
            } else if (chartView.hour > 0 && chartView.minute > 0) {
                // When hour is 1 the singular resource is formatted with the minute only.
                if (chartView.hour == 1) {
                    context.getString(R.string.fassdk_optimizer_1hour_minute_to_full, chartView.minute)
                } else {
                    context.getString(R.string.fassdk_optimizer_hour_minute_to_full, chartView.hour, chartView.minute)
                }
            } else if (chartView.hour > 0) {
                if (chartView.hour == 1) {
                    context.getString(R.string.fassdk_optimizer_1hour_to_full)
                } else {
                    context.getString(R.string.fassdk_optimizer_hour_to_full, chartView.hour)
                }
            } else if (chartView.minute > 0) {
                if (chartView.minute == 1) {
                    context.getString(R.string.fassdk_optimizer_1minute_to_full)
                } else {
                    context.getString(R.string.fassdk_optimizer_minute_to_full, chartView.minute)
                }
            } else {
                ""
            }
        } else if (isBatteryDisCharging()) {
            getBatteryTimeWithStateIfisBatteryDisCharging(context)
        } else {
            ""
        }
    }

    /**
     * Does not check the status itself, so when called directly it formats whatever
     * getBatteryTimeData returned for the current state with the remaining-time resources.
     */
    fun getBatteryTimeWithStateIfisBatteryDisCharging(context: Context): String {
        val chartView: ChartView = this.getBatteryTimeData(context)
        return if (chartView.hour > 0 && chartView.minute > 0) {
            if (chartView.hour == 1) {
                context.getString(R.string.fassdk_optimizer_1hour_minute_remain, chartView.minute)
            } else {
                context.getString(
                    R.string.fassdk_optimizer_hour_minute_remain,
                    chartView.hour,
                    chartView.minute
                )
            }
        } else if (chartView.hour > 0) {
            if (chartView.hour == 1) {
                context.getString(R.string.fassdk_optimizer_1hour_remain)
            } else {
                context.getString(R.string.fassdk_optimizer_hour_remain, chartView.hour)
            }
        } else if (chartView.minute > 0) {
            if (chartView.minute == 1) {
                context.getString(R.string.fassdk_optimizer_1minute_remain)
            } else {
                context.getString(R.string.fassdk_optimizer_minute_remain, chartView.minute)
            }
        } else {
            ""
        }
    }
}
