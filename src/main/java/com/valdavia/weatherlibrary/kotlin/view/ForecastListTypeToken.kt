/*
 * Gson type token that makes Gson build a list of forecast items.
 */
package com.valdavia.weatherlibrary.kotlin.view

import com.google.gson.reflect.TypeToken
import model.ForecastItem

internal class ForecastListTypeToken : TypeToken<ArrayList<ForecastItem?>?>()
