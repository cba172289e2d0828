/*
 * Models a response envelope: a result code and message around a data block listing forecast
 * entries, each with date, time, temperatures, icons and text.
 */
package com.valdavia.weatherlibrary.data

import androidx.annotation.Keep

@Keep
data class ClothingItem(
    val `data`: Data,
    val resultCode: String,
    val resultMsg: String
) {
    @Keep
    data class Data(
        val clothing: ArrayList<Clothing>
    ) {
        /**
         * Only the entries implement Serializable, so they alone can go through Java
         * serialization.
         */
        @Keep
        data class Clothing(
            val fcstDate: String,
            val fcstTime: String,
            val icons: ArrayList<String>,
            val isCurrent: Boolean,
            val maxTemperature: Double,
            val minTemperature: Double,
            val sensibleTemperature: Double,
            val temperature: Double,
            val temperatureChange: Double,
            val text: String,
            val weatherIcon: Int
        ) : java.io.Serializable
    }
}
