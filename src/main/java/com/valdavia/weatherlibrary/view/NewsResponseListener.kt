/*
 * Sets the news card's root visibility from the content hub response: hidden on failure, visible
 * on success, so a card hidden earlier can reappear.
 */
package com.valdavia.weatherlibrary.view

import android.view.View
import app.weather.binding.WeatherNewsCardBinding
import listener.CHubResponseListener

class NewsResponseListener(private val binding: WeatherNewsCardBinding): CHubResponseListener {

    override fun onFailure() {
        // view 숨김 처리
        binding.root.visibility = View.GONE
    }

    override fun onSuccess() {
        // view 표시 처리
        binding.root.visibility = View.VISIBLE
    }
}
