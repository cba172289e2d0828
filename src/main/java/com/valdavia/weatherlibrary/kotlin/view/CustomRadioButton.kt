/*
 * Shows settings radio options as two-line styled text: a 17sp title and an optional 13sp
 * description, colored for the dark or light theme stored in the settings database. setText maps
 * each of five known titles to a builder. Each builder picks its strings and passes them to
 * buildStyledText, and onMeasure fixes the height to fit both lines.
 */
package com.valdavia.weatherlibrary.kotlin.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat

import util.WeatherUtil

import database.SettingsDatabase as AppDatabase

import com.lantatix.fineadscreensdk.R

class CustomRadioButton(context: Context, attrs: AttributeSet): AppCompatRadioButton(context, attrs) {

    /**
     * Forces the height to EXACTLY the sum of the title size, a 7dp gap and the description size,
     * clamped by resolveSize. With a sum of 74px and a parent limit of AT_MOST 60px the height
     * becomes 60px, and under UNSPECIFIED it stays 74px. The width spec passes through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(resolveSize(
                WeatherUtil.getInstance().convertSpToPx(context, 17f) +
                    WeatherUtil.getInstance().convertDpToPx(context, 7f) +
                    WeatherUtil.getInstance().convertSpToPx(context, 13f), heightMeasureSpec), MeasureSpec.EXACTLY)
        )
    }

    /**
     * TextView routes its other setText overloads here, so every text change is filtered. Only the
     * five known titles are replaced by styled text; any other text leaves the current text
     * unchanged.
     */
    override fun setText(text: CharSequence, type: BufferType) {

        val spannable: SpannableStringBuilder? = when (text) {
            context.getString(R.string.weatherlib_unit_setting_title_metric) -> buildMetricUnitItem()
            context.getString(R.string.weatherlib_unit_setting_title_yard_pound) -> buildYardPoundUnitItem()
            context.getString(R.string.weatherlib_unit_setting_title_custom) -> buildCustomUnitItem()
            context.getString(R.string.weatherlib_notify_setting_everyday) -> buildEverydayNotifyItem()
            context.getString(R.string.weatherlib_notify_setting_specific_weather) -> buildSpecificWeatherItem()
            else -> null
        }

        if (WeatherUtil.getInstance().isRtl()) {
            gravity = Gravity.RIGHT
        }
        // A null result, from an unknown title or an empty one, skips the update. Calling super
        // avoids re-entering this override.
        spannable?.run {
            super.setText(this, BufferType.SPANNABLE)
        }
    }

    /**
     * The description depends on two unit settings. Hectopascal with km gives subtitle_metric2,
     * hectopascal without km gives subtitle_metric, and no hectopascal gives subtitle_metric3
     * whatever the km setting.
     */
    fun buildMetricUnitItem(): SpannableStringBuilder? {
        val title = context.getString(R.string.weatherlib_unit_setting_title_metric_desc).format(context.getString(R.string.weatherlib_unit_setting_title_metric))
        val desc = if (WeatherUtil.getInstance().isHectopascal(context)) {
            if (WeatherUtil.getInstance().isMetricUnitKm(context)) {
                context.getString(R.string.weatherlib_unit_setting_subtitle_metric2)
            } else {
                context.getString(R.string.weatherlib_unit_setting_subtitle_metric)
            }
        } else {
            context.getString(R.string.weatherlib_unit_setting_subtitle_metric3)
        }

        return buildStyledText(title, desc)
    }

    /**
     * Only the hectopascal setting matters here: on gives subtitle_yard_pound, off gives
     * subtitle_yard_pound2.
     */
    fun buildYardPoundUnitItem(): SpannableStringBuilder? {
        val title = context.getString(R.string.weatherlib_unit_setting_title_yard_pound_desc).format(context.getString(R.string.weatherlib_unit_setting_title_yard_pound))
        val desc = if (WeatherUtil.getInstance().isHectopascal(context)) {
            context.getString(R.string.weatherlib_unit_setting_subtitle_yard_pound)
        } else {
            context.getString(R.string.weatherlib_unit_setting_subtitle_yard_pound2)
        }

        return buildStyledText(title, desc)
    }

    /**
     * The custom and everyday items pass no description, so they render as a single title line.
     */
    fun buildCustomUnitItem(): SpannableStringBuilder? {
        val title = context.getString(R.string.weatherlib_unit_setting_title_custom)

        return buildStyledText(title, null)
    }

    fun buildEverydayNotifyItem(): SpannableStringBuilder? {
        val title = context.getString(R.string.weatherlib_notify_setting_everyday)

        return buildStyledText(title, null)
    }

    fun buildSpecificWeatherItem(): SpannableStringBuilder? {
        val title = context.getString(R.string.weatherlib_notify_setting_specific_weather)
        val desc = context.getString(R.string.weatherlib_notify_setting_specific_weather_des)

        return buildStyledText(title, desc)
    }

    /**
     * Returns null for a null or empty title, and reads the theme palette on each call. For a desc
     * of " ", only the title line is built, because blank descriptions are dropped.
     */
    fun buildStyledText(title: String?, desc: String?): SpannableStringBuilder? {
        if (TextUtils.isEmpty(title)) return null

        val primaryColor: Int
        val secondaryColor: Int
        if (AppDatabase.getDatabase(context).isDarkTheme()) {
            primaryColor = ContextCompat.getColor(context, R.color.fassdk_setting_list_text_dark)
            secondaryColor = ContextCompat.getColor(context, R.color.fassdk_setting_list_sub_text_dark)
        } else {
            primaryColor = ContextCompat.getColor(context, R.color.fassdk_setting_list_text)
            secondaryColor = ContextCompat.getColor(context, R.color.fassdk_setting_list_sub_text)
        }

        val spannable = SpannableStringBuilder()

        val spannableTitle = SpannableString(title).apply {
            // title!! holds because isEmpty returned false above. The spans cover the whole string
            // exclusively, so the newline appended later takes no title style.
            setSpan(ForegroundColorSpan(primaryColor), 0, title!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(WeatherUtil.getInstance().convertSpToPx(context, 17f)), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        spannable.append(spannableTitle)

        if (!desc.isNullOrBlank()) {
            spannable.append("\n")

            val spannableDesc = SpannableString(desc).apply {
                setSpan(ForegroundColorSpan(secondaryColor), 0, desc.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(AbsoluteSizeSpan(WeatherUtil.getInstance().convertSpToPx(context, 13f)), 0, desc.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            spannable.append(spannableDesc)
        }

        return spannable
    }
}
