/*
 * Reacts to the news card's load result. On failure it hides the whole card. On success it
 * registers a response listener that controls visibility, applies title, article and date colours
 * for the current display mode, and makes the more button open the weather news category. The
 * click path starts that screen first and then logs an analytics event; a logging exception is
 * only printed.
 */
package com.valdavia.weatherlibrary.view

import android.view.View
import app.weather.ColorResolver as LifeColorManager
import app.weather.binding.WeatherNewsCardBinding
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper
import com.lantatix.finechubsdk.activity.CHubActivityV2
import com.lantatix.util.LogUtil
import listener.LoadCallback

class NewsLoadCallback(
    private val binding: WeatherNewsCardBinding,
    private val contentView: WeatherDetailContentView
): LoadCallback {

    private fun openWeatherNews(detailView: WeatherDetailContentView, view: View) {
        CHubActivityV2.startActivityCategory(detailView.context, "weather")
        //GA 처리
        try {
            FirebaseAnalyticsHelper.getInstance(detailView.context)
                .writeLog("WEATHER_NEWS_MORE_CLICK")
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

    }

    override fun onFailed() {
        // view 숨김 처리
        binding.root.visibility = View.GONE
    }

    override fun onLoaded() {
        // From here on, NewsResponseListener shows the card on a successful response and hides it
        // on failure.
        binding.weatherNewsLayout.setOnCHubResponseListener(NewsResponseListener(binding))
        // Colours are looked up by name for the current mode each time onLoaded runs.
        val titleColor = LifeColorManager.getInstance(contentView.context).getModeColor("weatherlib_box_title_text")
        val newsArticleColor = LifeColorManager.getInstance(contentView.context).getModeColor("weatherlib_life_info_text")
        val newsDateColor = LifeColorManager.getInstance(contentView.context).getModeColor("weatherlib_box_info_text")
        binding.weatherNewsLayout.setData(titleColor, newsArticleColor, newsDateColor)

        binding.tvBtnNewsMore.setOnClickListener {
            openWeatherNews(contentView, it)
        }
    }


}
