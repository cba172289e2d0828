/*
 * Replaces a radio button's plain label with a two-size, themed spannable when the label equals
 * one of five known setting titles, and fixes its height to fit a main line plus a subtitle line.
 * The init block picks a builder by comparing the inflated text with string resources; each
 * builder assembles a main text and an optional subtitle and passes them to buildStyledText, which
 * applies colour and pixel size to each part. onMeasure reserves the same two-line height whether
 * or not a subtitle exists.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import database.SettingsDatabase
import app.weather.WeatherUtil
import com.lantatix.fineadscreensdk.R

class CustomRadioButton(context: Context, attrs: AttributeSet) : AppCompatRadioButton(context, attrs) {

    private val unitHelper = WeatherUtil.getInstance()

    init {
        // Matching uses equality with the localized resource strings, so any other label takes the
        // else branch and keeps its original text.
        val styledText = when (text) {
            context.getString(R.string.weatherlib_unit_setting_title_metric) -> buildMetricUnitText()
            context.getString(R.string.weatherlib_unit_setting_title_yard_pound) -> buildYardPoundUnitText()
            context.getString(R.string.weatherlib_unit_setting_title_custom) -> buildCustomUnitText()
            context.getString(R.string.weatherlib_notify_setting_everyday) -> buildEverydayNotifyText()
            context.getString(R.string.weatherlib_notify_setting_specific_weather) -> buildSpecificWeatherText()
            else -> null
        }

        // Right-to-left layouts get right gravity whether or not the label was restyled.
        if (unitHelper.isRtl()) {
            this.gravity = Gravity.RIGHT
        }
        if (styledText != null) {
            setText(styledText, TextView.BufferType.SPANNABLE)
        }
    }

    /**
     * Build a spannable string that contains main text and an optional subtext
     * with different colors and sizes.
     */
    private fun buildStyledText(main: String, sub: String?): SpannableStringBuilder? {
        // A null result leaves the button's existing text in place.
        if (TextUtils.isEmpty(main)) return null

        val mainColor: Int
        val subColor: Int
        // Colours come from the dark theme setting at build time, so a later theme change is not
        // reflected until the view is created again.
        if (SettingsDatabase.getDatabase(context).isDarkTheme) {
            mainColor = ContextCompat.getColor(context, R.color.fassdk_setting_list_text_dark)
            subColor = ContextCompat.getColor(context, R.color.fassdk_setting_list_sub_text_dark)
        } else {
            mainColor = ContextCompat.getColor(context, R.color.fassdk_setting_list_text)
            subColor = ContextCompat.getColor(context, R.color.fassdk_setting_list_sub_text)
        }

        val spannable = SpannableStringBuilder()

        val mainSpannable = SpannableString(main)
        mainSpannable.setSpan(ForegroundColorSpan(mainColor), 0, main.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // AbsoluteSizeSpan takes pixels, so the 17 and 13 sp sizes are converted first and match
        // the heights reserved in onMeasure.
        val mainFontSize = unitHelper.convertSpToPx(context, 17f)
        mainSpannable.setSpan(AbsoluteSizeSpan(mainFontSize), 0, main.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.append(mainSpannable)

        // A null or blank subtitle adds no newline, giving a one-line label.
        if (!sub.isNullOrBlank()) {
            spannable.append("\n")
            val subSpannable = SpannableString(sub)
            subSpannable.setSpan(ForegroundColorSpan(subColor), 0, sub.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val subFontSize = unitHelper.convertSpToPx(context, 13f)
            subSpannable.setSpan(AbsoluteSizeSpan(subFontSize), 0, sub.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.append(subSpannable)
        }

        return spannable
    }

    private fun buildCustomUnitText(): SpannableStringBuilder? {
        val main = context.getString(R.string.weatherlib_unit_setting_title_custom)
        return buildStyledText(main, null)
    }

    private fun buildEverydayNotifyText(): SpannableStringBuilder? {
        val main = context.getString(R.string.weatherlib_notify_setting_everyday)
        return buildStyledText(main, null)
    }

    private fun buildMetricUnitText(): SpannableStringBuilder? {
        val main = String.format(
            context.getString(R.string.weatherlib_unit_setting_title_metric_desc),
            context.getString(R.string.weatherlib_unit_setting_title_metric)
        )
        // Hectopascal with km picks subtitle metric2, hectopascal alone picks metric, and any
        // other setting picks metric3.
        val sub = if (unitHelper.isHectopascal(context)) {
            if (unitHelper.isMetricUnitKm(context)) {
                context.getString(R.string.weatherlib_unit_setting_subtitle_metric2)
            } else {
                context.getString(R.string.weatherlib_unit_setting_subtitle_metric)
            }
        } else {
            context.getString(R.string.weatherlib_unit_setting_subtitle_metric3)
        }
        return buildStyledText(main, sub)
    }

    private fun buildSpecificWeatherText(): SpannableStringBuilder? {
        val main = context.getString(R.string.weatherlib_notify_setting_specific_weather)
        val sub = context.getString(R.string.weatherlib_notify_setting_specific_weather_des)
        return buildStyledText(main, sub)
    }

    private fun buildYardPoundUnitText(): SpannableStringBuilder? {
        val main = String.format(
            context.getString(R.string.weatherlib_unit_setting_title_yard_pound_desc),
            context.getString(R.string.weatherlib_unit_setting_title_yard_pound)
        )
        val sub = if (unitHelper.isHectopascal(context)) {
            context.getString(R.string.weatherlib_unit_setting_subtitle_yard_pound)
        } else {
            context.getString(R.string.weatherlib_unit_setting_subtitle_yard_pound2)
        }
        return buildStyledText(main, sub)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is 17 sp plus 7 dp plus 13 sp in pixels, e.g. 34 + 14 + 26 = 74 px at density
        // 2 and font scale 1; resolveSize caps it under AT_MOST or takes the parent's size under
        // EXACTLY, and the result is passed on as EXACTLY.
        val padding = unitHelper.convertDpToPx(context, 7f)
        val mainHeight = unitHelper.convertSpToPx(context, 17f)
        val subHeight= unitHelper.convertSpToPx(context, 13f)
        val height = mainHeight + padding + subHeight

        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(View.resolveSize(height, heightMeasureSpec), View.MeasureSpec.EXACTLY)
        )
    }
}
