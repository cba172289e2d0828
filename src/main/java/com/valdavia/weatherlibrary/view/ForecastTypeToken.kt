package com.valdavia.weatherlibrary.view

import app.model.ForecastDay
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

/**
 * 날씨 예보 결과를 분석하기 위한 TypeToken 클래스
 */
class ForecastTypeToken : TypeToken<ArrayList<ForecastDay?>?>()
