package app.weather

import java.util.TimeZone

/**
 * Offline lat/lng -> time zone id: the zones of a few regions by their bounding boxes, else the
 * whole-hour zone of the longitude ("Etc/GMT-9" is UTC+9).
 */
object TimezoneFinder {
    // south, north, west, east, zone id
    private val regions = arrayOf(
        arrayOf(33.0, 38.7, 124.5, 131.0, "Asia/Seoul"),
        arrayOf(24.0, 46.0, 129.0, 146.0, "Asia/Tokyo"),
        arrayOf(18.0, 54.0, 73.0, 135.0, "Asia/Shanghai"),
        arrayOf(49.5, 59.0, -8.5, 2.0, "Europe/London"),
        arrayOf(41.0, 51.5, -5.0, 8.0, "Europe/Paris"),
        arrayOf(47.0, 55.0, 6.0, 15.0, "Europe/Berlin"),
        arrayOf(24.0, 49.0, -80.0, -67.0, "America/New_York"),
        arrayOf(24.0, 49.0, -125.0, -114.0, "America/Los_Angeles")
    )

    fun latLngToTimezoneString(latitude: Double, longitude: Double): String {
        // Boxes overlap and the first match wins. Seoul's box lies inside Shanghai's, so it must
        // come first; 37.5, 127 gives Asia/Seoul.
        for (r in regions) {
            if (latitude >= r[0] as Double && latitude <= r[1] as Double
                && longitude >= r[2] as Double && longitude <= r[3] as Double) {
                return r[4] as String
            }
        }
        // Fifteen degrees per hour, clamped to the Etc range. Longitude 135 gives 9, and -75 gives
        // -5.
        val hours = Math.round(longitude / 15.0).toInt().coerceIn(-12, 14)
        // Etc signs are inverted: UTC+9 is "Etc/GMT-9" and UTC-5 is "Etc/GMT+5".
        val id = if (hours == 0) "Etc/GMT" else if (hours > 0) "Etc/GMT-$hours" else "Etc/GMT+${-hours}"
        return TimeZone.getTimeZone(id).id
    }
}
