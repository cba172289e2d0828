/*
 * Shows a list of StationInfo rows, each with a shortened place name, a live-location tag, PM10
 * and PM2.5 grade texts and colours, a sky icon and a temperature, and lets the user save or
 * remove places. The adapter reads the caller's mPagerData list directly. onCreateViewHolder makes
 * a PlaceViewHolder, and onBindViewHolder hands it the row, whose bind decides which buttons show.
 * Saving stores the place through mWeatherDBManager, then fetches weather in the background, and
 * only when that fetch answers does it append the row and call the PlaceModifyListener. Deleting
 * asks for confirmation first, removes the stored place and its weather, and hands the row to the
 * listener.
 */
package place.search.ui

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.model.StationInfo
import app.model.WeatherData
import database.SettingsDatabase
import app.weather.AnalyticsLogger
import app.weather.binding.ItemPlaceBinding
import app.weather.listener.PlaceModifyListener
import app.weather.listener.WeatherDataListener
import app.weather.manager.WeatherLibraryManager
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.activity.WeatherMapActivity
import kotlin.math.roundToInt

/**
 * Keeps the caller's list itself rather than a copy, so rows appended in addPlace count in
 * getItemCount and in binding at once, and the caller sees them too.
 */
class PlaceListAdapter2(context: Context, private val mPagerData: ArrayList<StationInfo>) : BaseRecyclerAdapter(context) {

    // 장소 추가/삭제 리스너
    private var placeModifyListener: PlaceModifyListener? = null

    // 데이터 수 리턴
    override fun getItemCount(): Int {
        return mPagerData.size
    }

    // 뷰홀더와 뷰를 연결해 주는 함수
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on onCreateViewHolder producing only PlaceViewHolder, whatever the
        // viewType.
        val item = mPagerData[position]

        (holder as PlaceViewHolder).bind(item)
    }

    // 아이템 레이아웃 설정하는 함수
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // attachToRoot is false because RecyclerView attaches the item view itself; parent is
        // passed only so the root's layout params are resolved.
        val binding = ItemPlaceBinding.inflate(LayoutInflater.from(context), parent, false)
        return PlaceViewHolder(binding)
    }

    // ViewHolder 클래스 정의 및 binding 객체 가져오기
    inner class PlaceViewHolder(private val binding: ItemPlaceBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Opens the yes/no dialog only while the hosting activity is not finishing, so no dialog
         * is shown on a window that is being torn down. Yes runs deletePlace with this holder; No
         * closes the dialog with no other effect.
         */
        private fun showDeleteConfirm(adapter: PlaceListAdapter2, holder: PlaceViewHolder, it: View) {
            if (!adapter.activity.isFinishing) {
                val builder = AlertDialog.Builder(adapter.context, R.style.WeatherLibraryDialog2)
                builder.setMessage(R.string.weatherlib_dialog_msg_text)
                builder.setPositiveButton(R.string.weatherlib_dialog_btn_text1) { dialog, which ->
                    deletePlace(adapter, holder, dialog, which)
                }
                builder.setNegativeButton(R.string.weatherlib_dialog_btn_text2) { dialog, which ->
                    onDeleteCancel(dialog, which)
                }
                builder.show()
            }
        }

        private fun deletePlace(adapter: PlaceListAdapter2, holder: PlaceViewHolder, dialog: DialogInterface, which: Int) {
            // Reads the row by its current adapter position, so the item deleted is the one shown
            // at tap time even if earlier rows moved; the row is not removed from mPagerData here,
            // only handed to onDeletePlace. A row unbound meanwhile (NO_POSITION) deletes nothing.
            val item = adapter.mPagerData.getOrNull(holder.bindingAdapterPosition) ?: return

            val key = item.key
            // A row without a key is left untouched, with no toast. Otherwise the stored place and
            // its cached weather are both removed by key before the listener is told. When the
            // context is the map activity, it is marked as having changed both its places and
            // their order.
            if (key != null) {
                adapter.mWeatherDBManager.deleteUserPlaceData(key)
                adapter.mWeatherDBManager.deleteWeatherData(key)

                adapter.mWeatherToast.showToast(R.string.weatherlib_toast_text2)

                adapter.placeModifyListener?.onDeletePlace(item)

                (adapter.context as? WeatherMapActivity)?.apply {
                    mIsModifiedPlace = true
                    mIsModifiedOrder = true
                }
            }
        }

        private fun onDeleteCancel(dialog: DialogInterface, which: Int) {
            // Do nothing.
        }

        /**
         * Stores the row as a user place under key, with the grid coordinates from convertXY and a
         * fixed Asia/Seoul time zone.
         */
        private fun addPlace(item: StationInfo, adapter: PlaceListAdapter2, key: String, view: View) {

            val latitude = item.lat
            val longitude = item.lng
            val xy = adapter.mWeatherUtil.convertXY(latitude, longitude)

            // Save user place list.
            val setResult = adapter.mWeatherDBManager.insertUserPlaceData(
                key,
                item.stationName,
                latitude,
                longitude,
                xy[0],
                xy[1],
                "Asia/Seoul"
            )
            // Result codes are handled case by case: 0 means saved, 2 and 3 each show their own
            // toast and add nothing, and any other value does nothing at all.
            when (setResult) {
                0 -> {
                    adapter.mWeatherToast.showToast(R.string.weatherlib_toast_text1)

                    // 백그라운드 날씨 정보 요청
                    val manager = WeatherLibraryManager(adapter.context, true, key)
                    // The row is appended to mPagerData and onAddPlace fires only after the
                    // background weather request answers, whether isError is true or not, so the
                    // list grows later than the success toast appears.
                    manager.setOnWeatherDataListener(object : WeatherDataListener {
                        override fun onResponse(isError: Boolean, weatherData: WeatherData?) {
                            adapter.mPagerData.add(item)
                            adapter.placeModifyListener?.onAddPlace()
                        }
                    })
                    manager.getWeatherData(true)

                    (adapter.context as? WeatherMapActivity)?.mIsModifiedPlace = true

                    AnalyticsLogger(adapter.context).writeLog("LOCAL_ADD_MAP", null)

                }
                2 -> {
                    adapter.mWeatherToast.showToast(R.string.weatherlib_toast_text3)
                }
                3 -> {
                    adapter.mWeatherToast.showToast(R.string.weatherlib_toast_text4)
                }
            }
        }

        fun bind(item: StationInfo) {
            // Names the outer adapter so the holder can reach its shared helpers (mWeatherUtil,
            // mWeatherDBManager, context) inside the nested lambdas below.
            val that = this@PlaceListAdapter2

            // 지역명(동) 표시
            item.stationName?.let { address ->

                if(!that.mWeatherUtil.isProbablyKorean(address)) {
                    // Names that are not Korean are shown whole, only trimmed.
                    that.mWeatherUtil.apply {
                        binding.tvAddress.text = address.trim()
                    }

                } else {
                    // 공백으로 나눈 지역명 중 최대 마지막 두 단어만 표시
                    val array = address.split(" ")
                    // Korean names are split on single spaces and only the last two pieces are
                    // kept: "A B C D" becomes "C D", "A B" stays "A B", and "A" stays "A".
                    val arraySize = array.count()
                    val addressTemp = StringBuilder()
                    if(arraySize == 1) {
                        addressTemp.append(array[0].trim())
                    } else if(arraySize == 2) {
                        addressTemp.append(array[0].trim())
                        addressTemp.append(" ")
                        addressTemp.append(array[1].trim())
                    } else if(arraySize > 2){
                        addressTemp.append(array[arraySize - 2])
                        addressTemp.append(" ")
                        addressTemp.append(array[arraySize - 1])
                    }

                    // A blank name splits into one empty piece, so nothing is appended and
                    // tvAddress keeps the text it had before; a null stationName likewise leaves
                    // it unchanged.
                    if(addressTemp.isNotEmpty()) {
                        binding.tvAddress.text = addressTemp.toString().trim()
                    }
                }
            }


            // 실시간 위치
            if (item.isCurrentLocation) {
                binding.tvRealTimeTag.visibility = View.VISIBLE
            } else {
                binding.tvRealTimeTag.visibility = View.GONE
            }


            // 추가/삭제 버튼
            val key = if (item.key.isNullOrEmpty()) "dustMap" + item.stationName else item.key
            // The add button can appear only on the first row, and only when that row is not the
            // live location. When the row has no key, the key falls back to "dustMap" plus the
            // station name.
            if (item.isCurrentLocation || bindingAdapterPosition != 0) {
                binding.tvAddPlaceBtn.visibility = View.GONE
            } else {
                if (key != null) {
                    // A place already saved under this key hides the button, so the same row is
                    // not offered for storing twice.
                    if (that.mWeatherDBManager.getPlaceData(key) == null) {
                        binding.tvAddPlaceBtn.visibility = View.VISIBLE
                        binding.tvAddPlaceBtn.setOnClickListener { view ->
                            addPlace(item = item, adapter = that, key = key, view = view)
                        }
                    } else {
                        binding.tvAddPlaceBtn.visibility = View.GONE
                    }
                }
            }

            // Delete is offered on every row except the first and the live-location row, the
            // reverse of the add rule above.
            if (bindingAdapterPosition != 0 && !item.isCurrentLocation) {
                binding.tvDeleteBtn.visibility = View.VISIBLE
                // 삭제 버튼 리스너
                binding.tvDeleteBtn.setOnClickListener {
                    showDeleteConfirm(adapter = that, holder = this, it = it)
                }
            } else {
                binding.tvDeleteBtn.visibility = View.GONE
            }

            // 미세먼지/초미세먼지 등급 계산
            val pm10Grade = that.mWeatherUtil.getDustGradePm10(
                aPm10Value = item.pm10Value,
                aPm10Grade = item.pm10Grade,
                dustSelectedStandard = that.mWeatherDBManager.isDefaultWho())

            // Both grades take the same standard flag from isDefaultWho, so changing that setting
            // changes how the same pm10Value and pm25Value are graded.
            val pm25Grade = that.mWeatherUtil.getDustGradePm25(
                aPm25Value = item.pm25Value,
                aPm25Grade = item.pm25Grade,
                dustSelectedStandard = that.mWeatherDBManager.isDefaultWho())

            // 미세먼지 그레이드(미세먼지) PM10
            try {
                // A failure while building the PM10 text, colour or icon is only logged; any view
                // not yet set keeps what it showed for its previous row.
                val gradeText1 = that.mWeatherUtil.getDustGradeText(that.context, pm10Grade)
                val dustPm10 = that.context.getString(R.string.weatherlib_weather_map_list_grade_text, gradeText1, item.pm10Value)
                val gradePm10Color = that.mWeatherUtil.getGradeColor(that.context, pm10Grade)
                val gradePm10Bg = that.mWeatherUtil.getDustGradeDrawableId(pm10Grade)

                binding.tvGradePm10.text = dustPm10
                binding.tvGradePm10.setTextColor(gradePm10Color)
                binding.ivGradePm10.setImageResource(gradePm10Bg)
                binding.ivGradePm10.setColorFilter(gradePm10Color)

            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            // 미세먼지 그레이드(초미세먼지) PM25
            try {
                // Guarded separately from the PM10 block, so a PM2.5 failure leaves the PM10 views
                // already set in place.
                val gradeText2 = that.mWeatherUtil.getDustGradeText(that.context, pm25Grade)
                val dustPm25 = that.context.getString(R.string.weatherlib_weather_map_list_grade_text, gradeText2, item.pm25Value)
                val gradePm25Color = that.mWeatherUtil.getGradeColor(that.context, pm25Grade)
                val gradePm25Bg = that.mWeatherUtil.getDustGradeDrawableId(pm25Grade)

                binding.tvGradePm25.text = dustPm25
                binding.tvGradePm25.setTextColor(gradePm25Color)
                binding.ivGradePm25.setImageResource(gradePm25Bg)
                binding.ivGradePm25.setColorFilter(gradePm25Color)
            } catch (e: java.lang.Exception) {
                LogUtil.printStackTrace(e)
            }

            // 날씨 아이콘
            val sky = that.mWeatherUtil.getSkyImageResInt(that.context, false, true, false, item.skyCode, -1,
                SettingsDatabase.getDatabase(that.context).isDarkTheme())

            // sky is a drawable resource id chosen from skyCode and the dark-theme setting read
            // from SettingsDatabase.
            binding.ivWeatherIcon.setImageDrawable(ContextCompat.getDrawable(that.context, sky))

            // 온도
            if (item.temperature > -100f && item.temperature < 100f) {
                // Only temperatures strictly between -100 and 100 are shown, rounded to the
                // nearest whole degree: 23.6 shows as 24 followed by the unit text. Values at or
                // beyond the limits, and NaN, which fails both comparisons, show the null text
                // instead.
                val temp = item.temperature.roundToInt().toString() + that.context.getString(R.string.weatherlib_temperature_unit_text)
                binding.tvTemp.text = temp
            } else {
                binding.tvTemp.text = that.context.getString(R.string.weatherlib_null_text)
            }
        }
    }

    // 장소 추가/삭제 리스너 설정
    fun setOnPlaceModifyListener(placeModifyListener: PlaceModifyListener?) {
        // Passing null stops add and delete notifications; only one listener is kept, so a later
        // call replaces the earlier one.
        this.placeModifyListener = placeModifyListener
    }
}
