/*
 * Supplies Gson the WeatherData2 type for reading that model from JSON.
 */
package com.valdavia.weatherlibrary.view

import app.model.WeatherData2
import com.google.gson.reflect.TypeToken

class WeatherDataTypeToken : TypeToken<WeatherData2>()
