/*
 * On ad load failure, hides the wide bottom ad's root view inside the detail content view; other
 * ad events use the inherited handling.
 */
package com.valdavia.weatherlibrary.view

import com.lantatix.finead.FineADListener
import com.lantatix.finead.data.FineADError
import android.view.View

class WideBottomAdListener(private val contentView : WeatherDetailContentView): FineADListener.SimpleFineADListener(){
    override fun onADFailed(fineADError: FineADError) {
        //광고 로딩 실패시 광고창 안보이게 처리
        contentView.binding.wideBottomAd.root.visibility = View.GONE
    }
}
