/*
 * Shows a list of stations as rows with an address, two dust grades, a sky icon and a temperature,
 * and lets the user save the first row as a place or delete saved ones. The owner passes a list
 * through setListData and registers the listeners, then RecyclerView calls onCreateViewHolder and
 * onBindViewHolder. Each PlaceViewHolder both fills its views and handles their clicks. Adding
 * stores the place through mWeatherDBManager, fetches its weather and tells modifyListener, while
 * deleting first asks for confirmation. The shared helpers mWeatherUtil, mWeatherDBManager and
 * mWeatherToast serve both binding and clicks.
 */
package place.search.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.model.StationInfo
import app.model.WeatherData
import app.weather.AnalyticsLogger
import app.weather.binding.ItemPlaceBinding
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.activity.WeatherMapActivity
import database.SettingsDatabase
import app.weather.listener.PlaceModifyListener
import app.weather.listener.SheetItemClickListener
import app.weather.listener.WeatherDataListener
import app.weather.manager.WeatherLibraryManager
import kotlin.math.roundToInt

class PlaceListAdapter3(context: Context) : BaseRecyclerAdapter(context){
    /**
     * Read once when the adapter is built, so a later change to the stored standard only shows in
     * a new adapter. It is passed to both dust-grade lookups in bind.
     */
    private val defaultWho : Boolean = mWeatherDBManager.isDefaultWho()



    private var clickListener : SheetItemClickListener? = null
    private var modifyListener : PlaceModifyListener? = null
    /**
     * It is replaced, not copied, by setListData. onClick reads it by adapter position, so it must
     * match what RecyclerView has last been told.
     */
    private var listData : ArrayList<StationInfo> = ArrayList()


    /**
     * Keeps a reference to the caller's list and redraws every row. Later changes the caller makes
     * to that list show only after another notify call.
     */
    fun setListData(list : ArrayList<StationInfo>) {
        listData = list
        notifyDataSetChanged()
    }

    fun setOnListViewItemClickListener(listener : SheetItemClickListener?) {
        clickListener = listener
    }

    fun setOnPlaceModifyListener(listener : PlaceModifyListener?) {
        modifyListener = listener
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    /**
     * Every holder this adapter creates is a PlaceViewHolder, so the cast holds for every view
     * type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holderItem = listData[position]
        (holder as PlaceViewHolder).bind(holderItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PlaceViewHolder(ItemPlaceBinding.inflate(LayoutInflater.from(context),parent,false))
    }

    /**
     * One holder is the click listener for the row, the add button and the delete button, and
     * onClick tells them apart by view id.
     */
    inner class PlaceViewHolder(val binding: ItemPlaceBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener{

        fun bind(item: StationInfo) {
            // Height is set to wrap content, and padding to 22dp on the sides and 10dp at the
            // bottom, on every bind, so a recycled row never keeps another layout.
            val params = itemView.layoutParams as RecyclerView.LayoutParams
            params.height = RecyclerView.LayoutParams.WRAP_CONTENT
            itemView.layoutParams = params
            GraphicsUtil.setTypepace(itemView,mCustomTypeface)

            itemView.setPadding(
                mWeatherUtil.convertDpToPx(context,22f),
                0,
                mWeatherUtil.convertDpToPx(context,22f),
                mWeatherUtil.convertDpToPx(context,10f))

            itemView.setOnClickListener(this)
            binding.tvAddPlaceBtn.setOnClickListener(this)
            binding.tvDeleteBtn.setOnClickListener(this)
            var addPlaceId = ""

            // Only the row at adapter position 1 shows the title header.
            if (bindingAdapterPosition == 1) {
                binding.tvTitle.visibility = View.VISIBLE
            } else {
                binding.tvTitle.visibility = View.GONE

            }

            val address = item.stationName
            // When the name is null or blank the address view is left as it was, keeping whatever
            // a recycled row last showed.
            if (address != null && address.isNotBlank()) {
                if (!mWeatherUtil.isProbablyKorean(address)) {
                    binding.tvAddress.text = address.trim() // 한국어 아닐때 전체

                } else {
                    // The split is on single spaces, so runs of spaces leave empty pieces that
                    // still count toward the size. For "A B C D" the result is "C D", and "A B"
                    // stays "A B".
                    val addrs = address.split(" ").toTypedArray()
                    val addrLength = addrs.size

                    val resultName = StringBuilder()

                    if (addrLength == 1) {
                        resultName.append(addrs[0].trim())
                    } else if (addrLength == 2) {
                        resultName.append(addrs[0].trim()).append(" ").append(addrs[1].trim())
                    } else if (addrLength > 2) {
                        // 3 개 이상일 경우는 마지막 2개
                        resultName.append(addrs[addrLength - 2]).append(" ").append(addrs[addrLength - 1])
                    }
                    if (resultName.isNotEmpty()) {
                        binding.tvAddress.text = resultName.toString().trim()
                    }
                }
            }

            if (item.isCurrentLocation) {
                binding.tvRealTimeTag.visibility = View.VISIBLE
            } else {
                binding.tvRealTimeTag.visibility = View.GONE
            }
            // The add button appears only on the first row, and only when that row is not the
            // current location and no place is stored under "dustMap" plus the station name. For a
            // station "X" the lookup id is "dustMapX".
            if(!item.isCurrentLocation && bindingAdapterPosition == 0) {
                addPlaceId = "dustMap" + item.stationName
                if(mWeatherDBManager.getPlaceData(addPlaceId) == null) {
                    binding.tvAddPlaceBtn.visibility = View.VISIBLE
                }else {
                    binding.tvAddPlaceBtn.visibility = View.GONE
                }
            }else {
                binding.tvAddPlaceBtn.visibility = View.GONE
            }

            // Delete is offered on every row except the first, and never on the current-location
            // row.
            if (bindingAdapterPosition != 0 && !item.isCurrentLocation) {
                binding.tvDeleteBtn.visibility = View.VISIBLE
            } else {
                binding.tvDeleteBtn.visibility = View.GONE
            }


            val pm10Value = item.pm10Value
            // The shown grade is worked out from the raw value, the stored grade and the standard
            // flag together.
            val pm10Grade = mWeatherUtil.getDustGradePm10(pm10Value, item.pm10Grade, defaultWho)

            val pm25Value = item.pm25Value
            val pm25Grade = mWeatherUtil.getDustGradePm25(pm25Value, item.pm25Grade, defaultWho)

            // Each pollutant has its own try block. A failing lookup for PM10 still lets the PM2.5
            // views fill, and the failure is only logged.
            try {
                val pm10GradeString = mWeatherUtil.getDustGradeText(context, pm10Grade)
                val pm10Info = context.getString(R.string.weatherlib_weather_map_list_grade_text, pm10GradeString, pm10Value)
                val pm10GradeColor = mWeatherUtil.getGradeColor(context, pm10Grade)
                val pm10DrawableId = mWeatherUtil.getDustGradeDrawableId(pm10Grade)

                binding.tvGradePm10.text = pm10Info
                binding.tvGradePm10.setTextColor(pm10GradeColor)
                binding.ivGradePm10.setImageResource(pm10DrawableId)
                binding.ivGradePm10.setColorFilter(pm10GradeColor)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            try {
                val pm25GradeString = mWeatherUtil.getDustGradeText(context, pm25Grade)
                val pm25Info = context.getString(R.string.weatherlib_weather_map_list_grade_text, pm25GradeString, pm25Value)
                val pm25GradeColor = mWeatherUtil.getGradeColor(context, pm25Grade)
                val pm25DrawableId = mWeatherUtil.getDustGradeDrawableId(pm25Grade)

                binding.tvGradePm25.text = pm25Info
                binding.tvGradePm25.setTextColor(pm25GradeColor)
                binding.ivGradePm25.setImageResource(pm25DrawableId)
                binding.ivGradePm25.setColorFilter(pm25GradeColor)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            // The icon follows the dark-theme setting, which is read from SettingsDatabase on each
            // bind.
            val iconResId = mWeatherUtil.getSkyImageResInt(context, false, true, false, item.skyCode, -1, SettingsDatabase.getDatabase(context).isDarkTheme)
            binding.ivWeatherIcon.setImageDrawable(ContextCompat.getDrawable(context,iconResId))


            // Values strictly between -100 and 100 are shown rounded: 23.6 becomes "24" plus the
            // unit text, and -2.5 becomes "-2". Anything else, including exactly 100, shows the
            // null text.
            if (item.temperature > -100f && item.temperature < 100f) {
                val tempData = item.temperature.roundToInt().toString() + context.getString(R.string.weatherlib_temperature_unit_text)
                binding.tvTemp.text = tempData
            } else {
                binding.tvTemp.text = context.getString(R.string.weatherlib_null_text)
            }


        }

        override fun onClick(v: View) {
            val position = bindingAdapterPosition
            // A click can arrive after the row has left the adapter. NO_POSITION is ignored, so
            // listData is never read at -1.
            if (position == RecyclerView.NO_POSITION) return
            val selectItem: StationInfo = listData[position]

            when (v.id) {
                binding.tvAddPlaceBtn.id -> {
                    val placeName = selectItem.stationName
                    val placeLat = selectItem.lat
                    val placeLon = selectItem.lng
                    // The first two entries of the converted grid are stored with the place.
                    val gridPos = mWeatherUtil.convertXY(placeLat,placeLon)

                    // The stored key is used as the id when it is present. Otherwise the id is
                    // "dustMap" plus the name, the same form bind checks.
                    var placeId: String?

                    placeId = if(selectItem.key.isNullOrEmpty()) {
                        "dustMap"+ selectItem.stationName
                    }else {
                        selectItem.key
                    }

                    if (placeId != null) {
                        val resultCode = mWeatherDBManager.insertUserPlaceData(
                            placeId,
                            placeName,
                            placeLat,
                            placeLon,
                            gridPos[0],
                            gridPos[1],
                            "Asia/Seoul"
                        )


                        // Only code 0 stores the place and fetches its weather. Codes 2 and 3 only
                        // show their toasts, and any other code shows nothing.
                        when (resultCode) {
                            0 -> {
                                mWeatherToast.showToast(R.string.weatherlib_toast_text1)

                                val weatherLibraryManager = WeatherLibraryManager(context,true,placeId)

                                // onAddPlace fires whenever weather data comes back, even when
                                // success is false. It does not fire when the data is null.
                                weatherLibraryManager.setOnWeatherDataListener(object : WeatherDataListener {
                                    override fun onResponse(success: Boolean, weatherData: WeatherData?) {
                                        if (weatherData != null) {
                                            if ( modifyListener != null) {
                                                modifyListener!!.onAddPlace()
                                            }
                                        }
                                    }
                                })

                                weatherLibraryManager.getWeatherData(true)

                                // The mIsModifiedPlace flag is set only when the context is a
                                // WeatherMapActivity.
                                if (context is WeatherMapActivity){
                                    (context as WeatherMapActivity).mIsModifiedPlace = true
                                }
                                AnalyticsLogger(context).writeLog("LOCAL_ADD_MAP", null)

                            }

                            2 -> {
                                mWeatherToast.showToast(R.string.weatherlib_toast_text3)
                            }

                            3 -> {
                                mWeatherToast.showToast(R.string.weatherlib_toast_text4)

                            }
                        }

                    }
                }

                binding.tvDeleteBtn.id -> {
                    // No dialog is shown while the activity is finishing, and the click is then
                    // dropped.
                    if (!activity.isFinishing) {
                        val builder = AlertDialog.Builder(context,R.style.WeatherLibraryDialog2)
                        builder.setMessage(R.string.weatherlib_dialog_msg_text)
                            .setPositiveButton(R.string.weatherlib_dialog_btn_text1) { dialog, _ ->
                                val key = selectItem.key
                                // A row without a key is not deleted. With a key, both the saved
                                // place and its weather data are removed and modifyListener
                                // receives the item, since this adapter never changes listData
                                // itself.
                                if (key != null) {
                                    mWeatherDBManager.deleteUserPlaceData(key)
                                    mWeatherDBManager.deleteWeatherData(key)
                                    mWeatherToast.showToast(
                                        R.string.weatherlib_toast_text2
                                    )
                                    if (modifyListener != null) {
                                        modifyListener!!.onDeletePlace(selectItem)
                                    }

                                    // Both the place flag and the order flag are set here, while
                                    // the add path sets only the place flag.
                                    if (context is WeatherMapActivity){
                                        (context as WeatherMapActivity).mIsModifiedPlace = true
                                        (context as WeatherMapActivity).mIsModifiedOrder = true
                                    }
                                }
                            }
                            .setNegativeButton(R.string.weatherlib_dialog_btn_text2) { dialog, _ ->
                            }
                        builder.show()
                    }

                }

                else -> {
                    // A tap on the row itself passes the adapter position to clickListener.
                    if (clickListener != null){
                        clickListener!!.onClick(position)
                    }
                }
            }
        }
    }
}
