package chart

/**
 * Hours and minutes of a battery time estimate (BatteryStatusData).
 */
class ChartView(val hour: Int, val minute: Int)
