/*
 * Fills one clothing-advice page from a serialized ClothingItem.Data.Clothing record kept in the
 * fragment arguments. onCreateView inflates the binding and then runs initView, which writes the
 * weather icon and text, the current, low, high and feels-like temperatures, the change from
 * yesterday, the advice text and up to three clothing icons. Temperatures are converted and
 * formatted through WeatherUtil, and any temperature at or below -100 counts as having no value.
 * The host activity must be a ClothingByTempActivity, because its dark-mode flag is used to pick
 * the icon.
 */
package app.weather.notify

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.activity.ClothingByTempActivity
import com.valdavia.weatherlibrary.data.ClothingItem
import app.weather.WeatherUtil
import app.weather.binding.WeatherClothingPagerItemBinding
import java.util.Locale
import kotlin.math.abs

/**
 * 온도별 옷차림 정보 페이지
 */
class ClothingByTempFragment() : Fragment() {
    /**
     * Stores the record under the "data" key, which the data getter reads back. A page built
     * directly with the no-argument constructor has no arguments, so its first data access throws.
     */
    constructor(data: ClothingItem.Data.Clothing) : this() {
        arguments = bundleOf("data" to data)
    }

    /** Kept in the arguments, so a page that the system re-creates has its hour too. */
    val data get() = requireArguments().getSerializable("data") as ClothingItem.Data.Clothing

    /**
     * Set in onCreateView before initView runs, so reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: WeatherClothingPagerItemBinding
    private val weatherHelper: WeatherUtil = WeatherUtil.getInstance()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = WeatherClothingPagerItemBinding.inflate(layoutInflater, container, false);

        initView()

        return binding.root
    }

    fun initView() {
        GraphicsUtil.setTypepace(binding.root)

        // 날씨 정보 표시
        val isLeaf: Boolean =
            (data.weatherIcon == 11 || data.weatherIcon == 12 || data.weatherIcon == 13 ||
                    data.weatherIcon == 14 || data.weatherIcon == 15 || data.weatherIcon == 16)
        // Icon codes 11 through 16 set the isLeaf flag passed to getSkyImageResInt along with the
        // activity's dark-mode flag. A host that is not a ClothingByTempActivity makes this cast
        // throw ClassCastException.
        binding.ivWeatherIcon.setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(), weatherHelper.getSkyImageResInt(
                    requireContext(), false, true,
                    isLeaf, data.weatherIcon, -1, (activity as ClothingByTempActivity).isDarkMode
                )
            )
        )

        binding.tvWeatherText.text = weatherHelper.getWeatherStateText(requireContext(), data.weatherIcon)

        // 기온 표시
        if (data.temperature <= -100) {
            binding.tvCurTemp.setText(R.string.weatherlib_null_text)
        } else {
            // The converted value is truncated toward zero, so 21.7 shows as 21 and -3.4 shows as
            // -3.
            val temp =
                weatherHelper.convertWeatherUnit(
                    requireContext(),
                    0,
                    data.temperature.toFloat()
                ).toInt()
            // For an Arabic default locale, the number is formatted into a string resource and the
            // separate unit label is hidden. In every other locale, the bare number is shown next
            // to the visible unit label.
            if ("ar" == Locale.getDefault().language) {
                binding.tvTempUnit.visibility = View.GONE
                binding.tvCurTemp.setText(getString(R.string.weatherlib_temperature_unit_text2, temp))
            } else {
                binding.tvTempUnit.visibility = View.VISIBLE
                binding.tvCurTemp.setText(temp.toString())
            }
        }

        // 최저 기온 표시
        if (data.minTemperature <= -100) {
            binding.tvMinTemp.setText(R.string.weatherlib_null_text)
        } else {
            // The low and high values use convertWeatherUnitText, which returns ready text. The
            // current temperature, by contrast, is converted to a number and formatted here.
            binding.tvMinTemp.text = weatherHelper.convertWeatherUnitText(
                requireContext(),
                0,
                data.minTemperature.toFloat()
            )
        }

        // 최고 기온 표시
        if (data.maxTemperature <= -100) {
            binding.tvMaxTemp.setText(R.string.weatherlib_null_text)
        } else {
            binding.tvMaxTemp.text = weatherHelper.convertWeatherUnitText(
                requireContext(),
                0,
                data.maxTemperature.toFloat()
            )
        }

        // 체감온도 표시
        try {
            // A missing feels-like value leaves the view's layout text in place instead of showing
            // the null text. Any exception from conversion or formatting is logged, so the
            // sections after it still fill.
            if (data.sensibleTemperature > -100) {
                binding.tvSensibleTemp.text = getString(
                    R.string.weatherlib_sensible_temperature_text, weatherHelper.convertWeatherUnitText(
                        requireContext(),
                        0, data.sensibleTemperature.toFloat()
                    )
                )
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        // 어제와 기온차 표시
        if (data.temperatureChange <= -100) {
            binding.tvTempCompare.visibility = View.GONE
        } else {
            binding.tvTempCompare.visibility = View.VISIBLE
            // Today's temperature and yesterday's (temperature minus change) are converted
            // separately and then subtracted, so the difference is in the display unit. For
            // example, temperature 20 with change 3 gives yesterday 17; without unit scaling the
            // difference is 3, and the rise text shows 3.
            val temp =
                weatherHelper.convertWeatherUnit(requireContext(), 0, data.temperature.toFloat()).toFloat() -
                        weatherHelper.convertWeatherUnit(requireContext(), 0, (data.temperature - data.temperatureChange).toFloat()).toFloat()
            // Truncation toward zero turns any difference strictly between -1 and 1, such as -0.8,
            // into 0, which shows the no-change text.
            val compareTemp: Int = temp.toInt()
            if (compareTemp > 0) {
                binding.tvTempCompare.setText(
                    getString(R.string.weatherlib_temperature_change_text1, compareTemp)
                )
            } else if (compareTemp == 0) {
                binding.tvTempCompare.setText(R.string.weatherlib_temperature_change_text3)
            } else {
                binding.tvTempCompare.setText(
                    getString(R.string.weatherlib_temperature_change_text2, abs(compareTemp))
                )
            }
        }

        // 옷차림에 대한 설명 표시
        binding.tvClothingInfo.text = data.text

        // 옷차림에 대한 icon ( 최대 3개 )
        if (data.icons.isNotEmpty() && data.icons[0].isNotEmpty()) {
            // A slot is filled only when its string is non-empty, and the size checks stop shorter
            // lists from indexing past the end. Each filled slot gets a 62 dp square image and a
            // 13 sp label before setClothesIcon sets its content.
            binding.layoutIcon1.ivClothing.layoutParams.height = weatherHelper.convertDpToPx(requireContext(), 62f)
            binding.layoutIcon1.ivClothing.layoutParams.width = weatherHelper.convertDpToPx(requireContext(), 62f)
            binding.layoutIcon1.tvClothing.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
            weatherHelper.setClothesIcon(
                requireContext(), binding.layoutIcon1.ivClothing,
                binding.layoutIcon1.tvClothing, data.icons[0]
            )
        }
        if (data.icons.size > 1 && data.icons[1].isNotEmpty()) {
            binding.layoutIcon2.ivClothing.layoutParams.height = weatherHelper.convertDpToPx(requireContext(), 62f)
            binding.layoutIcon2.ivClothing.layoutParams.width = weatherHelper.convertDpToPx(requireContext(), 62f)
            binding.layoutIcon2.tvClothing.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
            weatherHelper.setClothesIcon(
                requireContext(), binding.layoutIcon2.ivClothing,
                binding.layoutIcon2.tvClothing, data.icons[1]
            )
        }
        if (data.icons.size > 2 && data.icons[2].isNotEmpty()) {
            binding.layoutIcon3.ivClothing.layoutParams.height = weatherHelper.convertDpToPx(requireContext(), 62f)
            binding.layoutIcon3.ivClothing.layoutParams.width = weatherHelper.convertDpToPx(requireContext(), 62f)
            binding.layoutIcon3.tvClothing.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
            weatherHelper.setClothesIcon(
                requireContext(), binding.layoutIcon3.ivClothing,
                binding.layoutIcon3.tvClothing, data.icons[2]
            )
        }
    }
}
