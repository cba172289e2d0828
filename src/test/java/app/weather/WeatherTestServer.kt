package app.weather

import server.WeatherStandInServer

/** One weather stand-in server for the test JVM; the API clients read its address once. */
object WeatherTestServer {
    private var server: WeatherStandInServer? = null

    @Synchronized
    fun get(): WeatherStandInServer {
        server?.let { return it }
        val started = WeatherStandInServer.start(0)
        System.setProperty("weather.server.url", started.url(""))
        System.setProperty("place.server.url", started.url("place/"))
        server = started
        return started
    }
}
