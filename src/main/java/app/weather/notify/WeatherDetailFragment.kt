/*
 * Shows one place's weather in a pull-to-refresh container that wraps a WeatherDetailContentView,
 * and passes pause, resume and view destruction on to that view. setWeatherLayout stores a place
 * and requests its data from a WeatherLibraryManager. The listener then fills the content view,
 * shows a wide ad and removes the host's splash or progress view, or it shows the host's error
 * when the response is null. A swipe runs refreshWeather, which reloads the stored place, first
 * going through the weather permission group when the place has no key or the current-place key.
 */
package app.weather.notify

import permission.PermissionCallback
import permission.PermissionChecker
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.model.PlaceData
import app.model.WeatherData
import app.weather.WeatherUtil
import app.weather.binding.WeatherDetailPagerItemBinding
import com.lantatix.util.LogUtil
import com.ralvarel.english.util.ScreenPreference
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity
import com.valdavia.weatherlibrary.view.WeatherDetailContentView
import app.weather.manager.WeatherLibraryManager
import app.weather.listener.WeatherDataListener

/**
 * 날씨 정보 표시용 fragment
 */
class WeatherDetailFragment : Fragment() {
    private var _binding: WeatherDetailPagerItemBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Outside that window the !! throws
     * NullPointerException, which the callbacks' try blocks catch and log.
     */
    val binding get() = _binding!!
    private var place: PlaceData? = null
    /**
     * Set when a swipe starts and cleared only when a non-null response arrives. While it is set,
     * that response stops the spinner, and the value is passed to getWeatherData.
     */
    private var refreshing = false

    val weatherContentView: WeatherDetailContentView
        get() {
            return binding.weatherDetailContent
        }

    companion object {
        /**
         * The position is read back when a response is shown and is passed to setWeatherDetail.
         */
        fun newInstance(position: Int, isDarkMode: Boolean): WeatherDetailFragment {
            val fragment = WeatherDetailFragment()
            val args = Bundle()
            args.putInt("position", position)
            args.putBoolean("isDarkMode", isDarkMode)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The fragment parameter is the one that gets reloaded, and initView passes this. Places keyed
     * "curPlaceKey" or with no key load only after the permission group is granted, while other
     * places reload at once.
     */
    private fun refreshWeather(fragment: WeatherDetailFragment) {
        refreshing = true
        try {
            // 현재 위치이거나 키가 없으면 위치 권한을 확인한다.
            if (place?.key.isNullOrEmpty() || "curPlaceKey" == place?.key) {
                val permissionChecker = PermissionChecker(context)
                // When ScreenPreference records the group as permanently denied, a denial also
                // shows WeatherUtil's permission request dialog. Otherwise, a denial only stops
                // the spinner.
                if (ScreenPreference.getInstance(context)
                        .isDeniedPermissionPermanent(
                            permissionChecker.getGroupPermissions("GROUP_WEATHER_PERMISSION")
                        )
                ) {
                    permissionChecker.doCheck("GROUP_WEATHER_PERMISSION",
                        object : PermissionCallback {
                            override fun onPermissionDenied(isPermanent: Boolean) {
                                try {
                                    WeatherUtil.getInstance().showRequestPermDialog(requireContext())
                                    binding.swipeWeatherActivity.isRefreshing = false
                                } catch (e: Exception) {
                                    LogUtil.printStackTrace(e)
                                }
                            }

                            override fun onPermissionGranted() {
                                try {
                                    fragment.setWeatherLayout(place)
                                } catch (e: Exception) {
                                    LogUtil.printStackTrace(e)
                                }
                            }
                        })
                } else {
                    permissionChecker.doCheck("GROUP_WEATHER_PERMISSION",
                        object : PermissionCallback {
                            override fun onPermissionDenied(isPermanent: Boolean) {
                                try {
                                    binding.swipeWeatherActivity.isRefreshing = false
                                } catch (e: Exception) {
                                    LogUtil.printStackTrace(e)
                                }
                            }

                            override fun onPermissionGranted() {
                                try {
                                    fragment.setWeatherLayout(place)
                                } catch (e: Exception) {
                                    LogUtil.printStackTrace(e)
                                }
                            }
                        })

                }
            } else {
                fragment.setWeatherLayout(place)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    @SuppressLint("JavascriptInterface")
    fun initView() {
        binding.swipeWeatherActivity.setOnRefreshListener {
            refreshWeather(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogUtil.e("WeatherLibrary", "WeatherDetailFragment > onCreateView")
        _binding = WeatherDetailPagerItemBinding.inflate(layoutInflater, container, false)
        initView()

        return binding.root
    }

    /**
     * The content view is destroyed before _binding is cleared, because binding cannot be read
     * once it is null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.e("WeatherLibrary", "WeatherDetailFragment > onDestroyView")
        binding.weatherDetailContent.destroyView()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        LogUtil.e("WeatherLibrary", "WeatherDetailFragment > onPause")
        binding.weatherDetailContent.pauseView()
    }

    override fun onResume() {
        super.onResume()
        LogUtil.e("WeatherLibrary", "WeatherDetailFragment > onResume")
        binding.weatherDetailContent.resumeView()
    }

    /**
     * A null place does nothing. A place with an empty key is still stored, but no request is made
     * for it. Otherwise, the content view is marked as loading and its calendar date is cleared
     * before the request.
     */
    fun setWeatherLayout(place: PlaceData?) {
        if (place != null) {
            this.place = place
            LogUtil.e(
                "WeatherLibrary", "WeatherDetailFragment > setWeatherLayout > placeKey : " + place.key
                        + ", Address : " + place.address + ", Latitude : " + place.latitude
                        + ", Longitude : " + place.longitude
            )
            if (TextUtils.isEmpty(place.key)) return
            binding.weatherDetailContent.isContentsLoading = true
            binding.weatherDetailContent.clearCalendarDate()

            // 날씨 정보를 요청한다.
            val libraryManager = WeatherLibraryManager(requireContext(), true, place.key)

            libraryManager.setOnWeatherDataListener(object : WeatherDataListener {
                override fun onResponse(isCache: Boolean, response: WeatherData?) {
                    try {
                        if (response != null) {
                            // Only a load started by a swipe stops the spinner and resets the
                            // flag, so a response to an ordinary load leaves the swipe state
                            // alone.
                            if (refreshing) {
                                binding.swipeWeatherActivity.isRefreshing = false
                                refreshing = false
                            }
                            // requireArguments throws for a fragment created without arguments,
                            // and the catch falls back to position 0.
                            binding.weatherDetailContent.setWeatherDetail(
                                place, response, try {
                                    requireArguments().getInt("position", 0)
                                } catch (e: Exception) {
                                    LogUtil.printStackTrace(e)
                                    0
                                }, binding.swipeWeatherActivity, isCache
                            )
                            // 광고를 표시한다.
                            binding.weatherDetailContent.showWideAd(this@WeatherDetailFragment)
                            binding.swipeWeatherActivity.visibility = View.VISIBLE
                            // 로딩 중인 뷰를 화면에서 제거한다.
                            try {
                                (activity as WeatherContentsActivity?)!!.apply {
                                    // If the host is still showing its splash, the splash is
                                    // hidden; otherwise its progress view is hidden. A detached
                                    // fragment makes the !! throw, and the catch only logs it.
                                    if (mIsSplashShow) {
                                        hideSplashView()
                                    } else {
                                        hideProgress()
                                    }
                                }
                            } catch (e: Exception) {
                                LogUtil.printStackTrace(e)
                            }
                        } else {
                            // A null response hides the whole swipe container and asks the host to
                            // show its error. If the fragment is detached, the outer catch logs
                            // the exception instead.
                            binding.swipeWeatherActivity.visibility = View.GONE
                            (activity as WeatherContentsActivity?)!!.showError()
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }
            })

            // Called after the listener is set, so any response is delivered to it. The current
            // refreshing value goes along with the request.
            libraryManager.getWeatherData(refreshing)
        }
    }
}
