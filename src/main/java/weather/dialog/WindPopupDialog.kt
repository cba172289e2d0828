/*
 * Shows a wind popup listing five wind grades, each label formatted from a string resource and
 * converted speed values. All content is built once in init, right after the layout is set and
 * loadTopAD is called.
 */
package weather.dialog

import weather.dialog.WeatherBottomSheetDialog as BaseDialog
import android.content.Context

import com.lantatix.fineadscreensdk.R

import app.weather.binding.WeatherWindDialogBinding

class WindPopupDialog(context: Context) :
    BaseDialog(context) {
    init {
        // 최상단 레이아웃 설정
        val binding = WeatherWindDialogBinding.inflate(layoutInflater)
        setDialogContentView(binding.root)
        loadTopAD()


        // 5단계 Wind 정보
        binding.tvPopupWindGrade1.text = context.getString(
            R.string.weatherlib_detail_popup_wind_grade1,
            mWeatherUtil.convertWeatherUnitText(context, 1, 1f)
        )
        // Together with grade 1 above, the bounds run 1, 2–3, 4–8, 9–13 and 14. Grades 1 and 5 get
        // a single value, and the middle grades get a lower and an upper bound. Every call passes
        // 1 as the second argument. Lower bounds go through convertWeatherUnit, while each
        // string's last value goes through convertWeatherUnitText.
        binding.tvPopupWindGrade2.text = context.getString(
            R.string.weatherlib_detail_popup_wind_grade2,
            mWeatherUtil.convertWeatherUnit(context, 1, 2f),
            mWeatherUtil.convertWeatherUnitText(context, 1, 3f)
        )
        binding.tvPopupWindGrade3.text = context.getString(
            R.string.weatherlib_detail_popup_wind_grade3,
            mWeatherUtil.convertWeatherUnit(context, 1, 4f),
            mWeatherUtil.convertWeatherUnitText(context, 1, 8f)
        )
        binding.tvPopupWindGrade4.text = context.getString(
            R.string.weatherlib_detail_popup_wind_grade4,
            mWeatherUtil.convertWeatherUnit(context, 1, 9f),
            mWeatherUtil.convertWeatherUnitText(context, 1, 13f)
        )
        binding.tvPopupWindGrade5.text = context.getString(
            R.string.weatherlib_detail_popup_wind_grade5,
            mWeatherUtil.convertWeatherUnitText(context, 1, 14f)
        )
    }
}
