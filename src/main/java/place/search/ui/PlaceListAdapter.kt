/*
 * Backs a RecyclerView that shows either the user's saved places or place search results. Each
 * row's view type is the listType stamped on its PlaceData. setRecyclerData rebuilds the saved
 * list from the database, adding an optional location header, an empty tip, a footer and an ad
 * row. setSearchListData and setSearchListEmpty replace that list with search rows. Each of these
 * three sets mIsSearchMode and posts notifyDataSetChanged to the UI thread. Saved rows support
 * drag reordering through onItemMove, home selection, deletion and click callbacks. Search rows
 * insert the chosen place into the database, fetch its weather and close the activity. Saved-row
 * click positions passed to callers drop one when the location header is present.
 */
package place.search.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.model.PlaceData
import app.model.WeatherData
import database.SettingsDatabase
import app.weather.AnalyticsLogger
import app.weather.ColorResolver
import app.weather.manager.WeatherLibraryManager
import app.weather.binding.LocationOffRowBinding
import app.weather.binding.PlaceSearchRowBinding
import app.weather.binding.PlacesAdRowBinding
import app.weather.binding.PlacesEmptyBinding
import app.weather.binding.PlacesLocationOffTipBinding
import app.weather.binding.PlacesTipBinding
import app.weather.binding.SavedPlaceRowBinding
import app.weather.listener.ItemMoveListener
import app.weather.listener.WeatherDataListener
import com.lantatix.finead.FineADListener
import com.lantatix.finead.data.FineADError
import com.lantatix.finead.util.FineADManager
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.api.ScreenAPI
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.activity.PlaceSearchActivity
import com.valdavia.weatherlibrary.activity.WeatherMapActivity
import com.valdavia.weatherlibrary.util.WeatherNotiManager
import java.text.SimpleDateFormat
import java.util.SimpleTimeZone

/**
 * Takes the search field's EditText, which it focuses, enables or disables, and reads for the
 * empty-search message.
 */
class PlaceListAdapter(context: Context, editText: EditText) : BaseRecyclerAdapter(context), ItemMoveListener {


    /**
     * View type for saved-place rows; any type onCreateViewHolder does not match also inflates a
     * saved-place row.
     */
    private var typePlace = 0
    /**
     * True after setSearchListData or setSearchListEmpty, false after setRecyclerData;
     * EmptyTipViewHolder reads it to choose its text.
     */
    var mIsSearchMode = false

    private var itemClickListener: OnItemClickListener? = null
    private var itemDeleteListener: OnItemDeleteListener? = null

    /**
     * Number of saved places from the last setRecyclerData that found any. It drives the 10-place
     * limit and is handed to the activity as mDetailPagePosition.
     */
    private var placeCount = 0
    /**
     * View type constants compared with PlaceData.listType; getItemViewType returns that field
     * directly.
     */
    private val typeSearchResult = 1
    private val typeFooter = 2
    private val typeAd = 3
    private val typeLocation = 4
    private val typeEmpty = 5
    private val typeSearchEmpty = 6

    /**
     * Backing rows for every view type; filler rows are blank PlaceData objects that carry only a
     * listType.
     */
    private var items = ArrayList<PlaceData>()
    /**
     * True when hosted by PlaceSearchActivity, false in WeatherMapActivity; it gates every cast of
     * activity to PlaceSearchActivity.
     */
    private var isPlaceSearch = true

    private var searchEditText: EditText
    private var recyclerView: RecyclerView? = null

    /**
     * Read once in init and not refreshed afterwards: the WHO dust-grading choice, the
     * full-version flag, and whether a current-location place exists.
     */
    private var isDefaultWho = false
    private var isFullVersion = false
    /**
     * When false, a location header row sits at index 0, so saved-row click positions are reduced
     * by one.
     */
    private var hasCurPlaces = false

    /**
     * Reads settings once. If the host activity is neither known type, isPlaceSearch keeps its
     * default of true.
     */
    init {
        searchEditText = editText
        isDefaultWho = mWeatherDBManager.isDefaultWho()
        isFullVersion = ScreenAPI.getInstance(context).isFullVersion
        hasCurPlaces = mWeatherDBManager.isExistCurPlaces()

        if (activity is PlaceSearchActivity) {
            isPlaceSearch = true
        } else if (activity is WeatherMapActivity) {
            isPlaceSearch = false
        }

    }

    /**
     * Returns null rather than throwing for a bad position. A position at or past the end is
     * checked explicitly; a negative one throws inside the try and is swallowed.
     */
    fun getItem(position: Int): PlaceData? {
        var data : PlaceData? = null
        try {
            if (items.size > position) {
                data = items[position]
            }
        } catch (e : Exception) {
        }
        return data
    }

    /**
     * Secondary constructor that also keeps the RecyclerView whose background the set methods
     * recolor; without it those color calls do nothing.
     */
    constructor(context: Context, editText: EditText, recyclerView: RecyclerView?) : this(
        context, editText
    ) {

        this.recyclerView = recyclerView
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returns the row's listType, so items must be filled by one of the set methods before the
     * RecyclerView asks for it.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].listType
    }

    /**
     * Only saved, search, footer, ad and location rows have a bind step; the empty-tip and
     * empty-search rows show their inflated layouts unchanged.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            typePlace -> {
                val data = getItem(position)
                data?.run {
                    (holder as PlaceViewHolder).bind(this)
                }
            }

            typeSearchResult -> {
                val data = getItem(position)
                data?.run {
                    (holder as SearchViewHolder).bind(this)
                }
            }

            typeFooter -> {
                (holder as EmptyTipViewHolder).bind()
            }

            typeAd -> {
                (holder as AdViewHolder).bind()
            }

            typeLocation -> {
                (holder as LocationViewHolder).bind()
            }

        }
    }

    /**
     * Maps each view type to its binding and holder. typeFooter uses the tip layout, typeEmpty the
     * location-off tip and typeSearchEmpty the empty layout. Any other value, including typePlace,
     * inflates a saved-place row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val holder: ViewHolder

        if (viewType == typeSearchResult) {
            val binding =
                PlaceSearchRowBinding.inflate(inflater, parent, false)
            holder = SearchViewHolder(binding)
        } else if (viewType == typeFooter) {
            val binding = PlacesTipBinding.inflate(inflater, parent, false)
            holder = EmptyTipViewHolder(binding)
        } else if (viewType == typeAd) {
            val binding = PlacesAdRowBinding.inflate(inflater, parent, false)
            holder = AdViewHolder(binding)
        } else if (viewType == typeLocation) {
            val binding = LocationOffRowBinding.inflate(inflater, parent, false)
            holder = LocationViewHolder(binding)
        } else if (viewType == typeEmpty) {
            val binding = PlacesLocationOffTipBinding.inflate(inflater, parent, false)
            holder = DividerViewHolder(binding)
        } else if (viewType == typeSearchEmpty) {
            val binding = PlacesEmptyBinding.inflate(inflater, parent, false)
            holder = FooterViewHolder(binding)
        } else {
            val binding = SavedPlaceRowBinding.inflate(inflater, parent, false)
            holder = PlaceViewHolder(binding)
        }
        return holder
    }

    /**
     * Swaps two saved-place rows during a drag, and only when both ends are typePlace rows, so
     * headers, footers and ads never move.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        try {
            val fromDate = getItem(fromPosition)
            val toDate = getItem(toPosition)

            if (fromDate != null && toDate != null) {
                if (fromDate.listType == typePlace && toDate.listType == typePlace) {

                    val list = ArrayList<PlaceData>()

                    // The id fields act as sort order and are exchanged. Dragging the row with id
                    // 5 onto the row with id 7 leaves the dragged place with id 7 and the other
                    // with id 5.
                    val fromOrderId = fromDate.id
                    val toOrderId = toDate.id

                    fromDate.id = toOrderId
                    toDate.id = fromOrderId

                    list.add(fromDate)
                    list.add(toDate)

                    //db update
                    mWeatherDBManager.swipePlaceData(list)

                    // The list swap comes after the database write, so an exception there leaves
                    // the rows unchanged; notifyItemMoved animates the move without rebinding.
                    items[fromPosition] = toDate
                    items[toPosition] = fromDate

                    notifyItemMoved(fromPosition, toPosition)

                    // Flags the host that places and their order changed.
                    if (isPlaceSearch) {
                        (activity as PlaceSearchActivity).isModifiedPlace = true
                        (activity as PlaceSearchActivity).isModifiedOrder = true
                    }
                }
            }

        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Wraps a Kotlin lambda in the fun interface. Saved-row clicks pass a position already
     * adjusted for the location header; search-row clicks outside PlaceSearchActivity pass the raw
     * position.
     */
    fun setOnItemClickListener(listener: (Int) -> Unit) {
        this.itemClickListener = OnItemClickListener { position ->
            listener(position)
        }
    }

    /**
     * Delete callbacks receive the raw adapter position, which includes any location header
     * offset.
     */
    fun setOnItemDeleteListener(listener: (Int) -> Unit) {
        this.itemDeleteListener = OnItemDeleteListener { position ->
            listener(position)
        }
    }

    fun interface OnItemClickListener {
        fun onClick(position: Int)
    }

    fun interface OnItemDeleteListener {
        fun onDeleted(position: Int)
    }

    /**
     * Rebuilds the saved-place view from the database. Row order is the optional location header,
     * then either an empty tip or the places, a footer and, when not the full version and there
     * are more than two places, an ad. For example, three places, no current location and the free
     * version give location, p1, p2, p3, footer, ad: six rows.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setRecyclerData() {
        try {
            // The background is reset to transparent and only takes the settings color when the
            // empty tip is shown.
            recyclerView?.setBackgroundColor(Color.TRANSPARENT)
            items.clear()
            val list = mWeatherDBManager.getUserPlaceData()

            if (!hasCurPlaces) {
                val headerData = PlaceData()
                headerData.listType = typeLocation
                items.add(0, headerData)
            }

            // With no saved places the search field gets focus so the user can start typing.
            if (list.isEmpty()) {
                if (!hasCurPlaces) {
                    val emptyData = PlaceData()
                    emptyData.listType = typeEmpty
                    items.add(emptyData)

                    recyclerView?.setBackgroundColor(ColorResolver.getInstance(context).getModeColor("fassdk_setting_bg", "_dark"))
                }

                searchEditText.requestFocus()
            } else {

                // Every database row is restamped as typePlace, because getItemViewType relies on
                // it.
                placeCount = list.size
                for (i in 0 until placeCount) {
                    list[i].listType = typePlace
                }

                items.addAll(list)

                run {
                    val data = PlaceData()
                    data.listType = typeFooter
                    items.add(data)
                }

                if (!isFullVersion && list.size > 2) {
                    val data = PlaceData()
                    data.listType = typeAd
                    items.add(data)
                }
            }
            //기존 저장된 장소 = 10개 제한
            val parent = searchEditText.parent as ViewGroup
            // The limit hint is looked up as a sibling of the EditText, so tv_max_hint must share
            // its parent; if it is missing, the !! throws and the catch logs it.
            val maxHintView = parent.findViewById<TextView>(R.id.tv_max_hint)!!

            // With more than 10 places the hint is shown and the field disabled; with 10 or fewer,
            // searching stays enabled.
            if (placeCount > 10) {
                maxHintView.visibility = View.VISIBLE
                searchEditText.isEnabled = false
            } else {
                maxHintView.visibility = View.GONE
                searchEditText.isEnabled = true
            }
            mIsSearchMode = false
            // The refresh goes through runOnUiThread, which runs it at once when already on the UI
            // thread and posts it otherwise.
            activity.runOnUiThread { notifyDataSetChanged() }
        }  catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Replaces all rows with search results stamped as typeSearchResult; a null list leaves the
     * adapter empty but still in search mode.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSearchListData(list: ArrayList<PlaceData>?) {
        try {
            recyclerView?.setBackgroundColor(Color.TRANSPARENT)
            items.clear()
            list?.run {
                items.addAll(this)
                for (data in items) {
                    data.listType = typeSearchResult
                }
            }
            mIsSearchMode = true
            activity.runOnUiThread { notifyDataSetChanged() }
        }  catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Shows a single empty-search row and switches to search mode.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSearchListEmpty() {
        try {
            recyclerView?.setBackgroundColor(Color.TRANSPARENT)
            items.clear()

            val data = PlaceData()
            data.listType = typeSearchEmpty
            items.add(data)

            mIsSearchMode = true
            activity.runOnUiThread { notifyDataSetChanged() }
        }  catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }


    /**
     * Binds a saved place's name, weather icon, temperature, dust or UV grade and local time, and
     * handles home, delete and row clicks.
     */
    inner class PlaceViewHolder(val binding: SavedPlaceRowBinding) : ViewHolder(binding.getRoot()),
        View.OnClickListener {
        fun bind(item: PlaceData) {

            GraphicsUtil.setTypepace(itemView, mCustomTypeface)

            // The holder itself listens to the row and both buttons; onClick tells them apart by
            // view id.
            itemView.setOnClickListener(this)
            binding.ibtnSavePlacesHome.setOnClickListener(this)
            binding.btnSavePlacesDelete.setOnClickListener(this)

            binding.ibtnSavePlacesHome.setSelected(item.isHome)
            binding.tvSavePlacesName.visibility = View.VISIBLE

            val fullAddress = item.address ?: ""
            // The current-location entry, recognised by its key, shows a marker and has no delete
            // button.
            if ("curPlaceKey".equals(item.key, ignoreCase = true)) {
                binding.tvSavePlacesCur.visibility = View.VISIBLE
                binding.btnSavePlacesDelete.visibility = View.INVISIBLE
            } else {
                binding.tvSavePlacesCur.visibility = View.GONE
                binding.btnSavePlacesDelete.visibility = View.VISIBLE
            }

            //주소 예외처리(영어일때), "Asia/Seoul"
            val timezone = item.timezone
            // Only places in the Asia/Seoul zone get address shortening; other zones show the full
            // trimmed address.
            if ("Asia/Seoul" == timezone) {
                val isKorean = mWeatherUtil!!.isProbablyKorean(fullAddress)
                if (!isKorean) {
                    binding.tvSavePlacesName.setText(fullAddress.trim { it <= ' ' })
                } else {
                    if (!TextUtils.isEmpty(fullAddress)) {
                        // Splits on single spaces. One or two words are shown whole; longer
                        // addresses keep two words, the first two for the current location and the
                        // last two otherwise. For example, A B C D shows as C D for a saved place
                        // and A B for the current location.
                        val addArr = fullAddress.split(" ").toTypedArray()//주소 자르기
                        val addArrLength = addArr.size
                        val addressBuilder = StringBuilder()

                        if (addArrLength == 1) {
                            addressBuilder.append(addArr[0].trim { it <= ' ' })
                        } else if (addArrLength == 2) {
                            addressBuilder.append(addArr[0].trim { it <= ' ' }).append(" ")
                                .append(addArr[1].trim { it <= ' ' })
                        } else {
                            //구,군,동 보여주기
                            if ("curPlaceKey".equals(item.key, ignoreCase = true)) {
                                addressBuilder.append(addArr[0].trim { it <= ' ' }).append(" ")
                                    .append(addArr[1].trim { it <= ' ' })
                            } else {
                                addressBuilder.append(addArr[addArrLength - 2]).append(" ")
                                    .append(addArr[addArrLength - 1])
                            }
                        }
                        binding.tvSavePlacesName.setText(addressBuilder.toString().trim { it <= ' ' })
                    }
                }
            } else {
                binding.tvSavePlacesName.setText(fullAddress.trim { it <= ' ' })
            }


            //날씨 아이콘 이미지
            try {
                // The icon lookup needs a non-null key for night detection; any failure is only
                // logged.
                binding.ivSavePlacesWeatherIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        mWeatherUtil!!.getSkyImageResInt(
                            context,
                            false,
                            true,
                            mWeatherUtil!!.getIsNight(context, item.key!!),
                            item.weatherStateCode,
                            -1,
                            SettingsDatabase.getDatabase(context).isDarkTheme
                        )
                    )
                )
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }


            // -100 marks a missing temperature
            if (item.curTemp != -100.0f) {
                binding.tvSavePlacesTemperature.setText(
                    mWeatherUtil!!.convertWeatherUnitText(
                        context,
                        0,
                        item.curTemp
                    )
                )
            } else {
                binding.tvSavePlacesTemperature.setText(R.string.weatherlib_null_text)
            }

            // Dust is shown only in the Asia/Seoul zone. Its grade comes from PM10 and PM2.5
            // values and grades, on the scale chosen by isDefaultWho. Other zones show the UV
            // grade text in its grade color.
            if ("Asia/Seoul" == timezone) {
                //미세먼지 한국 위경도일경우만
                binding.tvSavePlacesDustTitle.setText(R.string.weatherlib_detail_fine_dust_pm10_short)
                val grade = mWeatherUtil!!.getDustGrade(
                    item.pm10Value,
                    item.pm25Value,
                    item.pm10Grade,
                    item.pm25Grade,
                    isDefaultWho
                )
                val dustText = mWeatherUtil!!.getDustGradeText(context, grade)
                val dustColor = mWeatherUtil!!.getGradeColor(context, grade)
                binding.tvSavePlacesDust.setText(dustText)
                binding.tvSavePlacesDust.setTextColor(dustColor)
            } else {
                //자외선
                binding.tvSavePlacesDustTitle.setText(R.string.weatherlib_uv_text)
                val uvGradeStr = item.uvGrade
                val uvGradeInt = item.uvGradeInt
                val uvColor = mWeatherUtil!!.getGradeColor(context, uvGradeInt)
                binding.tvSavePlacesDust.setText(uvGradeStr)
                binding.tvSavePlacesDust.setTextColor(uvColor)
            }


            //현재위치가 아니고 시간대가 다를 때만 시간 표시
            if (!"curPlaceKey".equals(item.key, ignoreCase = true) && (timezone != SimpleTimeZone.getDefault().id)) {
                // The time appears only for saved places whose zone id differs from the device
                // default. It is formatted as HH:mm in that zone at bind time and only changes
                // when the row rebinds.
                binding.tvSavePlacesTime.visibility = View.VISIBLE
                val trime: SimpleDateFormat = mWeatherUtil!!.getTimeZoneDateFormat("HH:mm", timezone)
                binding.tvSavePlacesTime.setText(trime.format(System.currentTimeMillis()))
            } else {
                binding.tvSavePlacesTime.visibility = View.GONE
            }
        }

        /**
         * Ignores clicks with no adapter position, where bindingAdapterPosition is negative.
         */
        override fun onClick(v: View) {
            var position = bindingAdapterPosition
            if (position >= 0) {
                // The home button acts only when the place is not already home. It then updates
                // the database, reloads all rows, shows a toast and refreshes the weather
                // notification.
                if (v.id == binding.ibtnSavePlacesHome.id) {
                    val item = getItem(position)!!
                    if (!item.isHome) {
                        //기존 홈표시 해제
                        mWeatherDBManager!!.updateHome(item.key!!)

                        setRecyclerData()

                        // The toast uses the displayed, possibly shortened, name; an empty name
                        // shows no toast for a saved place.
                        val address = binding.tvSavePlacesName.text.toString()
                        if (!"curPlaceKey".equals(item.key, ignoreCase = true)) {
                            if (address.isNotEmpty()) {
                                mWeatherToast!!.showToast(context.getString(R.string.weatherlib_places_toast_text, address))
                            }
                        } else {
                            mWeatherToast!!.showToast(R.string.weatherlib_places_cur_toast_text)
                        }

                        try {
                            WeatherNotiManager.getInstance()!!.updateWeatherNotiData(context)
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }

                        // The detail page index drops the header offset: position 3 with the
                        // location header present becomes 2.
                        if (isPlaceSearch) {
                            (activity as PlaceSearchActivity).isModifiedPlace = true
                            (activity as PlaceSearchActivity).mDetailPagePosition = if (hasCurPlaces) position else position - 1
                        }
                    }
                } else if (v.id == binding.btnSavePlacesDelete.id) {
                    if (itemDeleteListener != null) {
                        itemDeleteListener!!.onDeleted(position)
                    }
                } else {
                    // A row click applies the same offset, so callers get an index within the
                    // saved places.
                    if (hasCurPlaces) {
                        itemClickListener?.onClick(position)
                    } else {
                        itemClickListener?.onClick(position - 1)
                    }
                }
            }
        }
    }

    /**
     * Search result row. In PlaceSearchActivity a click saves the place; otherwise the raw
     * position goes to the click listener.
     */
    inner class SearchViewHolder(val binding: PlaceSearchRowBinding) : ViewHolder(binding.getRoot()),
        View.OnClickListener {

        fun bind(item: PlaceData) {
            binding.tvPlaceSearchAddress.text = item.fullAddress
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val position = bindingAdapterPosition
            if (position >= 0) {
                if (isPlaceSearch) {
                    (activity as PlaceSearchActivity).showProgress()
                    getItem(position)?.let { data ->
                        //key,Address,Latitude,Longitude,GridX,GridY,TimeZone
                        val convertXY = mWeatherUtil!!.convertXY(data.latitude, data.longitude)

                        val selectedKey = data.key!!
                        // Stores the place with its two converted grid values; key and address
                        // must be non-null. Result 0 fetches weather for the new key and closes
                        // the activity once data arrives. Results 2 and 3 hide the progress and
                        // show their own toasts.
                        val result = mWeatherDBManager!!.insertUserPlaceData(selectedKey, data.address!!, data.latitude, data.longitude, convertXY[0], convertXY[1], data.timezone)

                        when(result) {
                            0 -> {
                                val weatherLibraryManager =
                                    WeatherLibraryManager(context, true, selectedKey)

                                weatherLibraryManager.setOnWeatherDataListener(object: WeatherDataListener {
                                    override fun onResponse(isDataUpdated: Boolean, weatherData: WeatherData?) {
                                        weatherData?.let {
                                            mWeatherToast!!.showToast(R.string.weatherlib_toast_text1)

                                            // Host flags are set only when isNotifySetting is
                                            // false; mDetailPagePosition becomes the place count
                                            // from the last refresh.
                                            if (!(activity as PlaceSearchActivity).isNotifySetting) {
                                                (activity as PlaceSearchActivity).isModifiedPlace = true
                                                (activity as PlaceSearchActivity).isModifiedOrder = false
                                                (activity as PlaceSearchActivity).isScreenMenu = false
                                                (activity as PlaceSearchActivity).mDetailPagePosition = placeCount
                                            }

                                            // finish runs only when the weather response carries
                                            // non-null data.
                                            activity.finish()
                                        }
                                    }
                                })
                                weatherLibraryManager.getWeatherData(true)

                            }
                            2 -> {
                                (activity as PlaceSearchActivity).hideProgress()
                                mWeatherToast!!.showToast(R.string.weatherlib_toast_text3)
                            }
                            3 -> {
                                (activity as PlaceSearchActivity).hideProgress()
                                mWeatherToast!!.showToast(R.string.weatherlib_toast_text4)
                            }
                        }
                    }

                    //키보드 숨기기
                    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // The keyboard is hidden after every search click in PlaceSearchActivity,
                    // whatever the insert result.
                    imm.hideSoftInputFromWindow(searchEditText.windowToken, 0)
                } else {
                    itemClickListener?.onClick(position)
                }
            }
        }
    }

    /**
     * Footer row below the saved list. In search mode it puts the current search text into its
     * message; otherwise it shows the general tip.
     */
    inner class EmptyTipViewHolder(binding: PlacesTipBinding) : ViewHolder(binding.getRoot()) {
        val binding: PlacesTipBinding

        init {
            this.binding = binding
        }

        fun bind() {
            if (mIsSearchMode) {
                val word = searchEditText.getText().toString()

                binding.tvPlaceTip.setText(
                    context.getString(
                        R.string.weatherlib_places_search_empty_text,
                        word
                    )
                )

            } else {
                binding.tvPlaceTip.setText(R.string.weatherlib_places_tip_text)
            }
        }
    }

    /**
     * Requests a wide banner ad each time the row binds, and hides the banner container if loading
     * fails.
     */
    inner class AdViewHolder(val binding: PlacesAdRowBinding) : ViewHolder(binding.getRoot()) {
        fun bind() {
            FineADManager.Builder(binding.fineAdviewWideBanner.getRoot())
                .showAd(true)
                .loadWideBannerAd(
                    true,
                    "wide_sub",
                    object : FineADListener.SimpleFineADListener() {
                        override fun onADFailed(fineADError: FineADError) {
                            binding.fineAdviewWideBanner.getRoot().setVisibility(View.GONE)
                        }
                    }).build()
        }
    }

    /**
     * Header shown when no current-location place exists. A click logs an analytics event and, in
     * PlaceSearchActivity, sets the detail page to placeCount before asking the activity to add
     * the current location.
     */
    inner class LocationViewHolder(binding: LocationOffRowBinding) :
        ViewHolder(binding.getRoot()), View.OnClickListener {
        fun bind() {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            AnalyticsLogger(context).writeLog("CLICK_PLACE_LOCATION_OFF_BTN", null)
            if (isPlaceSearch) {
                (activity as PlaceSearchActivity).mDetailPagePosition = placeCount
                (activity as PlaceSearchActivity).setCurLocationData()
            }
        }
    }

    /**
     * Rows with no bind logic: the location-off tip shown for an empty saved list, and the
     * empty-search message.
     */
    inner class DividerViewHolder(binding: PlacesLocationOffTipBinding) :
        ViewHolder(binding.getRoot())

    inner class FooterViewHolder(binding: PlacesEmptyBinding) :
        ViewHolder(binding.getRoot())

}
