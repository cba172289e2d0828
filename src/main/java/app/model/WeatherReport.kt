package app.model

/**
 * A weather report (alert) shown as a banner: its id (remembered when closed), colours, text and
 * the detail page.
 */
class WeatherReport {
    var notificationId: Int = 0
    var buttonColor: String? = null
    var buttonColorDetail: String? = null
    var title: String? = null
    var contents: String? = null
    var detailUrl: String? = null
}
