/*
 * Groups helper types for a weather detail screen: Gson type tokens that keep generic element
 * types for JSON parsing, and listeners for news and ad load results. Once news is loaded, its
 * listener registers a response listener that shows or hides the binding root. It also passes
 * three mode colors to the news layout and makes the "more" button open the weather category. Ad
 * listeners hide their own containers on failure.
 */
package com.valdavia.weatherlibrary.kotlin.view

import android.view.View
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper
import com.lantatix.finead.FineADListener
import com.lantatix.finead.data.FineADError
import com.lantatix.finechubsdk.activity.CHubActivityV2
import com.lantatix.util.LogUtil
import com.google.gson.reflect.TypeToken
import callback.LoadResponseCallback
import callback.WeatherNewsLoadCallback
import binding.WeatherDetailBinding
import model.WeatherInfo
import data.IndicesItem
import util.ColorUtil

class WeatherDetailContentView {
    /**
     * JSON 파싱을 위한 TypeToken 클래스들
     */
    // 날씨 정보
    class WeatherDataTypeToken : TypeToken<WeatherInfo>()

    /**
     * Subclassing TypeToken keeps List<IndicesItem> available at runtime despite erasure. All four
     * tokens resolve to that same type and differ only by name.
     */
    class HourlyListTypeToken : TypeToken<List<IndicesItem>>()
    class DailyListTypeToken : TypeToken<List<IndicesItem>>()
    class AirQualityListTypeToken : TypeToken<List<IndicesItem>>()
    class AlertListTypeToken : TypeToken<List<IndicesItem>>()

    /**
     * 날씨 뉴스 로드 콜백 구현
     */
    class WeatherNewsLoadListener(private val binding: WeatherDetailBinding,private val binding2: WeatherDetailContentView) : WeatherNewsLoadCallback {
        /**
         * 날씨 뉴스 응답 콜백
         */
        class WeatherNewsResponseListener(private val binding: WeatherDetailBinding) : LoadResponseCallback {
            /**
             * Visibility is set on the whole binding root, not just the news layout, so a failed
             * response hides the entire news section.
             */
            override fun onSuccess() {
                binding.root.visibility = View.VISIBLE
            }

            override fun onFailure() {
                binding.root.visibility = View.GONE
            }

        }

        override fun onLoaded() {
            // The response listener gets the same binding, so its result controls this same root.
            binding.weatherNewsLayout.setOnCHubResponseListener(WeatherNewsResponseListener(binding))

            binding.weatherNewsLayout.setData(
                ColorUtil.getInstance(binding.root.context).getModeColor("weatherlib_box_title_text"),
                ColorUtil.getInstance(binding.root.context).getModeColor("weatherlib_life_info_text"),
                ColorUtil.getInstance(binding.root.context).getModeColor("weatherlib_box_info_text")
            )

            binding.tvBtnNewsMore.setOnClickListener {
                openWeatherNewsCategory(binding2,it)
            }
        }

        companion object{
            fun openWeatherNewsCategory(binding2: WeatherDetailContentView,view: View){
                CHubActivityV2.startActivityCategory(view.context, "weather")
                try {
                    // The activity has already been started here, so any exception from logging is
                    // only printed and navigation still happens.
                    FirebaseAnalyticsHelper.getInstance(view.context).writeLog("WEATHER_NEWS_MORE_CLICK")
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        }

        /**
         * A failed load hides the root, the same as a failed response.
         */
        override fun onFailed() {
            binding.root.visibility = View.GONE
        }

    }


    /**
     * 광고 로드 리스너들
     */
    class MiddleWideAdFailListener(private val contentView: WeatherDetailContentView) : FineADListener.SimpleFineADListener() {
        override fun onADFailed(error: FineADError) {
            // Only failure changes visibility; a successful ad leaves the container as it was.
            contentView.contentBinding.middleWideAdContainer.visibility = View.GONE
        }
    }

    class WideBottomAdFailListener(private val contentView: WeatherDetailContentView) : FineADListener.SimpleFineADListener() {
        override fun onADFailed(error: FineADError) {
            contentView.contentBinding.wideBottomAd.root.visibility = View.GONE
        }
    }
}
