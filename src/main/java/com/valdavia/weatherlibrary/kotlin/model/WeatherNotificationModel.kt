/*
 * Holds a notification's title, body, icon, summary type and substitution entries, mapped by Gson.
 * @Keep stops shrinking from renaming or removing these classes.
 */
package com.valdavia.weatherlibrary.kotlin.model

import androidx.annotation.Keep

import com.google.gson.annotations.Expose

@Keep
data class WeatherNotificationModel(
    val body: String,
    val isDefaultType: Boolean,
    val substitutions: List<Substitution>,
    val summaryType: Int,
    val title: String,
    val weatherStatusIcon: Int
) {
    /**
     * Under Gson's excludeFieldsWithoutExposeAnnotation, only stringValue and value would map.
     */
    @Keep
    data class Substitution(
        val key: String,
        val type: String,
        @Expose val stringValue: String,
        @Expose val value: Value
    ) {
        @Keep
        data class Value(
            val celsius: Double,
            val fahrenheit: Int
        )
    }
}
