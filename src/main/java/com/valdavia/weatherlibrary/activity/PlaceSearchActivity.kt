/*
 * Hosts the place search screen. Text typed or submitted in the search field goes to
 * PlaceSearchManager, whose listener fills PlaceListAdapter with results. When the field is empty,
 * the same adapter shows the saved places, which can be opened or deleted after a confirmation
 * dialog, and it is also attached to an ItemTouchHelper. onCreate reads the launch extras into
 * mode flags, wires the search field, buttons and list, then refreshes weather for every saved
 * place before redrawing the list. The isModifiedPlace, isModifiedOrder, isScreenMenu and
 * isNotifySetting flags are set throughout and read by onPause to decide whether to relaunch the
 * weather screen through ScreenActivityLauncher.
 */
package com.valdavia.weatherlibrary.activity

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.ItemTouchHelper
import app.model.PlaceData
import app.model.WeatherData
import app.weather.AnalyticsLogger
import app.weather.ItemTouchCallback
import app.weather.PlaceSearchManager
import app.weather.ToastHelper
import app.weather.WeatherSettingDb
import app.weather.binding.PlaceDeleteDialogBinding
import app.weather.binding.PlacesSearchBinding
import com.lantatix.fineadscreensdk.service.ScreenWidgetProvider
import com.lantatix.util.LogUtil
import com.ralvarel.english.util.ScreenPreference
import app.weather.manager.ScreenActivityLauncher
import app.weather.manager.WeatherLibraryManager
import app.weather.listener.LocationCallback
import app.weather.listener.PlaceListListener
import app.weather.listener.WeatherDataListener
import place.search.ui.PlaceListAdapter
import weather.dialog.AlertDialog2
import config.AppSettings
import permission.PermissionCallback
import permission.PermissionChecker

class PlaceSearchActivity : WeatherBannerActivity() {
    /**
     * Assigned in onCreate before any listener is wired, so every listener and callback below can
     * read it without a null check.
     */
    lateinit var binding: PlacesSearchBinding

    // Reset and re-checked in onResume after returning from the app settings screen
    @JvmField
    var isOpenAppSetting = false
    /**
     * Set when a place is chosen, a place is deleted, or current location weather loads
     * successfully; onPause does nothing unless it is true.
     */
    var isModifiedPlace = false
    /**
     * Set only by a successful delete and cleared by choosing a place; in onPause it selects the
     * launcher call without a position, made only when a screen place key exists.
     */
    var isModifiedOrder = false
    /**
     * Comes from the widget path or the "isScreenMenu" extra; while true, onPause skips the
     * relaunch. Choosing a place or loading current location clears it so the relaunch happens.
     */
    var isScreenMenu = false
    /**
     * Read only from the launch extra and never cleared here, so when true it suppresses the
     * onPause relaunch for this instance's whole lifetime.
     */
    var isNotifySetting = false
    /**
     * Starts from the "position" extra and is overwritten by the tapped list position; onPause
     * passes it to ScreenActivityLauncher when the order was not changed.
     */
    var mDetailPagePosition = 0

    private var mPlaceListAdapter: PlaceListAdapter? = null
    private var mPlaceSearchHandler: PlaceSearchManager? = null

    /**
     * Updated on every non-empty edit and on every explicit search; the search success callback
     * drops results while it is null or empty.
     */
    private var mSearchString: String? = null
    /**
     * Countdown of outstanding weather responses started by loadUserPlaces; the list is redrawn
     * when it reaches 0.
     */
    private var mResultCount = 0

    /**
     * Stays 0 unless the first-screen weather app setting is on and the launch intent carries a
     * widget id; a value above 0 marks widget configuration mode for the back handlers.
     */
    private var mAppWidgetId = 0

    /**
     * True after a search submitted from the keyboard or the search button, false after any edit;
     * it chooses how a failed search is shown.
     */
    private var mRequestedSearch = false

    companion object {
        @JvmStatic
        fun startActivity(context: Context, currentPosition: Int) {
            val intent = Intent(context, PlaceSearchActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("position", currentPosition)
            context.startActivity(intent)
        }

        /**
         * Always adds NEW_TASK, so it can be called from any context; the extra makes onPause skip
         * the weather screen relaunch.
         */
        fun startActivityNotifySetting(context: Context) {
            val intent = Intent(context, PlaceSearchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("isNotifySetting", true)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startActivityScreenMenu(context: Context) {
            val intent = Intent(context, PlaceSearchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("isScreenMenu", true)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateStatusBarColor(false)
        // The theme is applied before the layout is inflated so the inflated views pick it up.
        applyTheme("WeatherTheme.LightMode", "WeatherTheme.DarkMode")

        binding = PlacesSearchBinding.inflate(layoutInflater)
        attachViewWithAds(binding.root, false)

        val bundle = intent.extras
        if (bundle != null) {
            // When the id is above 0, finishWithWidgetUpdate runs right away but only finishes if
            // a screen place key exists; setup below still runs either way, and isScreenMenu stops
            // onPause from relaunching.
            if (AppSettings.getInstance(this).isFirstScreenWeatherApp()) {
                mAppWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                if (mAppWidgetId > 0) {
                    finishWithWidgetUpdate()
                    isScreenMenu = true
                }
            }

            // An explicit extra overrides the value set by the widget path above, including back
            // to false.
            if (bundle.containsKey("isScreenMenu")) {
                isScreenMenu = bundle.getBoolean("isScreenMenu")
            }

            if (bundle.containsKey("position")) {
                mDetailPagePosition = bundle.getInt("position")
            }

            if (bundle.containsKey("isNotifySetting")) {
                isNotifySetting = bundle.getBoolean("isNotifySetting")
            }
        }

        updateRtlLayout()

        // Success results are shown only while mSearchString holds text. On failure, an explicit
        // search shows the adapter's empty state, while a search triggered by typing passes null
        // instead.
        mPlaceSearchHandler = PlaceSearchManager(this, object : PlaceListListener {
            override fun onSuccess(placeList: ArrayList<PlaceData>) {
                if (!mSearchString.isNullOrEmpty()) {
                    mPlaceListAdapter?.setSearchListData(placeList)
                }
            }

            override fun onFailure() {
                if (mRequestedSearch) {
                    mPlaceListAdapter?.setSearchListEmpty()
                } else {
                    mPlaceListAdapter?.setSearchListData(null)
                }
            }
        }, false)

        // The adapter is created in setupPlaceList before loadUserPlaces, whose empty-list branch
        // redraws the adapter immediately.
        setupSearchListeners()
        setupClickListeners()
        setupPlaceList()
        loadUserPlaces()
    }

    private fun updateRtlLayout() {
        // Mirrors the back arrow so it points the right way in right-to-left layouts.
        if (mWeatherUtil.isRtl()) {
            binding.ivPlaceBackBtn.setRotationY(180f)
        }
    }

    private fun setupSearchListeners() {
        binding.editPlaceSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}

            // Each non-empty edit starts a search as the user types: text that looks Korean goes
            // to onSearchTextChanged, anything else to searchFinePlace. Emptying the field hides
            // the clear button and restores the saved list. Clearing the field with setText("")
            // elsewhere also runs this branch.
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null) {
                    mRequestedSearch = false
                    if (editable.isNotEmpty()) {
                        mSearchString = editable.toString()

                        if (!binding.ivPlaceSearchDeleteBtn.isShown) {
                            binding.ivPlaceSearchDeleteBtn.visibility = View.VISIBLE
                        }

                        if (mWeatherUtil.isProbablyKorean(mSearchString!!)) {
                            mPlaceSearchHandler?.onSearchTextChanged(mSearchString!!)
                        } else {
                            mPlaceSearchHandler?.searchFinePlace(mSearchString!!)
                        }
                    } else {
                        binding.ivPlaceSearchDeleteBtn.visibility = View.GONE
                        mPlaceListAdapter?.setRecyclerData()
                    }
                }
            }
        })

        // Handles only the keyboard's search action and returns true to consume it, even for empty
        // text, which starts no search and leaves the keyboard open. Korean-looking text goes
        // through searchPlace rather than the as-you-type path.
        binding.editPlaceSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mRequestedSearch = true
                mSearchString = binding.editPlaceSearch.text.toString()
                if (mSearchString!!.isNotEmpty()) {
                    if (mWeatherUtil.isProbablyKorean(mSearchString!!)) {
                        mPlaceSearchHandler?.searchPlace(mSearchString!!, false)
                    } else {
                        mPlaceSearchHandler?.searchFinePlace(mSearchString!!)
                    }
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(binding.editPlaceSearch.windowToken, 0)
                }
                true
            } else {
                false
            }
        }
    }

    private fun setupClickListeners() {
        // In widget mode, finish is called after finishWithWidgetUpdate, so the screen closes even
        // when no screen place key let a result be set. Otherwise, in search mode the first press
        // clears the field and returns to the saved list instead of closing.
        binding.ivPlaceBackBtn.setOnClickListener {
            if (AppSettings.getInstance(this).isFirstScreenWeatherApp() && mAppWidgetId > 0) {
                finishWithWidgetUpdate()
                finish()
            } else if (mPlaceListAdapter == null) {
                finish()
            } else {
                if (mPlaceListAdapter?.mIsSearchMode == true) {
                    binding.editPlaceSearch.setText("")
                    mPlaceListAdapter?.setRecyclerData()
                } else {
                    finish()
                }
            }
        }

        // Mirrors the keyboard search action: it marks the search as explicit, routes by script,
        // and hides the keyboard only when there is text.
        binding.placeSearchBtn.setOnClickListener {
            mRequestedSearch = true
            mSearchString = binding.editPlaceSearch.text.toString()
            if (!TextUtils.isEmpty(mSearchString)) {
                if (mWeatherUtil.isProbablyKorean(mSearchString!!)) {
                    mPlaceSearchHandler?.searchPlace(mSearchString!!, false)
                } else {
                    mPlaceSearchHandler?.searchFinePlace(mSearchString!!)
                }
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(binding.editPlaceSearch.windowToken, 0)
            }
        }

        // setText("") already triggers afterTextChanged, which hides this button and reloads the
        // list; the two calls after it repeat that work.
        binding.ivPlaceSearchDeleteBtn.setOnClickListener {
            binding.editPlaceSearch.setText("")
            mPlaceListAdapter?.setRecyclerData()
            binding.ivPlaceSearchDeleteBtn.visibility = View.GONE
        }
    }

    private fun setupPlaceList() {
        mPlaceListAdapter = PlaceListAdapter(
            this,
            binding.editPlaceSearch,
            binding.placeListView
        )
        // A position of 0 or more means a place was chosen: the flags make onPause relaunch the
        // weather screen at that position, and the screen closes. A negative position reloads the
        // list and marks a change without closing.
        mPlaceListAdapter?.setOnItemClickListener { position ->
            if (position >= 0) {
                isModifiedPlace = true
                isModifiedOrder = false
                isScreenMenu = false
                mDetailPagePosition = position

                hideProgress()
                finish()
            } else {
                mPlaceListAdapter?.setRecyclerData()
                isModifiedPlace = true

                hideProgress()
            }
        }

        // Looks up the place, builds a confirmation dialog, and deletes only when the positive
        // button is pressed; any exception while building the dialog is logged and no dialog is
        // shown.
        mPlaceListAdapter?.setOnItemDeleteListener { position ->
            try {
                val changedPlaceData = mPlaceListAdapter?.getItem(position)

                if (changedPlaceData != null) {
                    val dialog = AlertDialog2(this, true)
                    if (changedPlaceData.isHome) {
                        val pDialogBinding: PlaceDeleteDialogBinding = PlaceDeleteDialogBinding.inflate(layoutInflater)
                        val address = changedPlaceData.address
                        // A null address throws here, and the outer catch logs it, so no dialog
                        // appears for a home place without an address.
                        val items = address!!.split(" ")
                        // Each branch picks the last space-separated token: "A B" gives "B", "A"
                        // gives "A", "A B C" gives "C"; split always returns at least one item.
                        var countryName = if (items.size == 2) items[1] else if (items.size < 2) items[0] else items[items.size - 1]
                        pDialogBinding.tvWeatherDialogDeleteMsg.setText(getString(com.lantatix.fineadscreensdk.R.string.weatherlib_detail_dialog_home_place_delete_msg1, countryName))
                        dialog.setAlertContentView(pDialogBinding.root)
                    } else {
                        val message = getString(com.lantatix.fineadscreensdk.R.string.weatherlib_dialog_msg_text)
                        dialog.setMessage(message)
                    }
                    val positiveButtonText = getString(com.lantatix.fineadscreensdk.R.string.weatherlib_dialog_btn_text1)
                    dialog.setPositiveButton(positiveButtonText) {
                        // The place row and its weather are removed first. A failure clearing the
                        // notification entry is only logged, so the delete still completes. A
                        // deleted home place then hands the home role to the current location key.
                        mWeatherDBManager.deleteUserPlaceData(changedPlaceData.key!!)
                        mWeatherDBManager.deleteWeatherData(changedPlaceData.key!!)
                        try {
                            WeatherSettingDb.getInstance(this).deleteNotifyItemPlace(changedPlaceData.key!!)
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }
                        if (changedPlaceData.isHome) {
                            //삭제된 item이 Home이었을 경우 curPlace로 Home을 변경하여 준다.
                            mWeatherDBManager.updateHome("curPlaceKey")
                        }

                        ToastHelper(this).showToast(com.lantatix.fineadscreensdk.R.string.weatherlib_toast_text2)
                        // Both flags are set, so onPause takes the order path and relaunches
                        // without a detail position.
                        mPlaceListAdapter?.setRecyclerData()
                        isModifiedPlace = true
                        isModifiedOrder = true

                        dialog.dismiss()
                    }
                    val negativeButtonText = getString(com.lantatix.fineadscreensdk.R.string.weatherlib_dialog_btn_text2)
                    dialog.setNegativeButton(negativeButtonText) {
                        dialog.dismiss()
                    }

                    dialog.show()
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }

        mPlaceListAdapter?.let { adapter ->
            val itemTouchHelper = ItemTouchHelper(ItemTouchCallback(adapter))
            itemTouchHelper.attachToRecyclerView(binding.placeListView)
            binding.placeListView.adapter = adapter
        }
    }

    private fun loadUserPlaces() {
        // With three saved places, the count goes 3, 2, 1, 0; the list is redrawn and progress
        // hidden on the last response, whether each one succeeded or not. If a response never
        // arrives, the list stays as it was. With no saved places, the list is drawn at once.
        val userPlaceDataList = mWeatherDBManager.getUserPlaceData()
        if (!userPlaceDataList.isNullOrEmpty()) {
            mResultCount = userPlaceDataList.size
            for (userPlaceData in userPlaceDataList) {

                val weatherLibraryManager = WeatherLibraryManager(this, true, userPlaceData.key)

                //API를 통해 적용된 결과를 받기위한 콜백객체
                weatherLibraryManager.setOnWeatherDataListener(object : WeatherDataListener {
                    override fun onResponse(isSuccess: Boolean, weatherData: WeatherData?) {
                        mResultCount--
                        if (mResultCount == 0) {
                            mPlaceListAdapter?.setRecyclerData()
                            hideProgress()
                        }
                    }
                })

                //API를 호출하는 명령
                weatherLibraryManager.getWeatherData(false)
            }
            // Logged once per screen open, and only when saved places exist.
            AnalyticsLogger(this).writeLog("OPEN_ADD_REGION", null)
        } else {
            mPlaceListAdapter?.setRecyclerData()
            hideProgress()
        }
    }

    private fun finishWithWidgetUpdate() {
        // Runs only when a screen place key exists. It rebuilds the widget's RemoteViews, pushes
        // them to the widget, returns RESULT_OK with the same id as the configuration result, and
        // finishes. With no key, nothing happens here.
        val key = mWeatherDBManager.getScreenPlaceKey()
        if (!key.isNullOrEmpty()) {
            val appWidgetManager = AppWidgetManager.getInstance(this)
            val views = ScreenWidgetProvider.buildWeatherRemoteViews(this, mAppWidgetId, "weather")
            appWidgetManager.updateAppWidget(mAppWidgetId, views)

            val resultValue = Intent()
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId)
            setResult(Activity.RESULT_OK, resultValue)
            finish()
        }
    }

    override fun onPause() {
        // Also runs when the screen is only covered, so the relaunch follows any pause after
        // isModifiedPlace is set. Screen-menu or notify-setting launches never relaunch. A delete
        // relaunches without a position, and only if a screen place key exists. Otherwise the
        // relaunch uses mDetailPagePosition.
        super.onPause()

        if (isModifiedPlace) {
            if (isScreenMenu || isNotifySetting) {

            } else {
                if (isModifiedOrder) {
                    val key = mWeatherDBManager.getScreenPlaceKey()
                    if (key.isNullOrEmpty()) {

                    } else {
                        ScreenActivityLauncher.startActivity(this, false)
                    }
                } else {
                    ScreenActivityLauncher.startActivity(this, mDetailPagePosition, false)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // After returning from the app settings screen, permission is checked again with isDenied
        // false, so a further denial does not reopen the permission dialog.
        if (isOpenAppSetting) {
            isOpenAppSetting = false
            val permissionChecker = PermissionChecker(this)
            requestLocationPermission(permissionChecker, false)
        }
    }

    /**
     * Hides the keyboard, shows progress, and checks whether the weather permission group was
     * permanently denied; that decides whether a denial below opens the permission dialog.
     */
    fun setCurLocationData() {
        try {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.editPlaceSearch.windowToken, 0)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        showProgress()

        val permissionChecker = PermissionChecker(this)
        val isDenied = ScreenPreference.getInstance(this).isDeniedPermissionPermanent(permissionChecker.getGroupPermissions("GROUP_WEATHER_PERMISSION"))
        requestLocationPermission(permissionChecker, isDenied)
    }

    private fun requestLocationPermission(permissionChecker: PermissionChecker, isDenied: Boolean) {
        // On grant, a current location fetch starts at once when the provider is enabled, and
        // checkedLocationOnOff is called in either case; its onSuccess starts another fetch for
        // the same key. Any successful response marks the change, clears isScreenMenu, and closes
        // the screen, so onPause relaunches the weather screen.
        permissionChecker.doCheck("GROUP_WEATHER_PERMISSION", object : PermissionCallback {
            override fun onPermissionGranted() {
                if (mWeatherUtil.isProviderEnabled(this@PlaceSearchActivity)) {
                    val weatherLibraryManager = WeatherLibraryManager(this@PlaceSearchActivity, false, "curPlaceKey")

                    weatherLibraryManager.setOnWeatherDataListener(object : WeatherDataListener {
                        override fun onResponse(isSuccess: Boolean, weatherData: WeatherData?) {
                            hideProgress()
                            if (isSuccess) {
                                isModifiedPlace = true
                                isScreenMenu = false
                                finish()
                            }
                        }
                    })

                    weatherLibraryManager.getWeatherData(false)
                } else {
                    hideProgress()
                }

                try {
                    val activity = this@PlaceSearchActivity
                    mWeatherUtil.checkedLocationOnOff(activity, object : LocationCallback {
                        override fun onSuccess() {
                            val weatherLibraryManager = WeatherLibraryManager(activity, false, "curPlaceKey")

                            weatherLibraryManager.setOnWeatherDataListener(object : WeatherDataListener {
                                override fun onResponse(isSuccess: Boolean, weatherData: WeatherData?) {
                                    hideProgress()
                                    if (isSuccess) {
                                        isModifiedPlace = true
                                        isScreenMenu = false
                                        finish()
                                    }
                                }
                            })

                            weatherLibraryManager.getWeatherData(false)
                        }

                        // A timeout only hides progress; any other failure shows the
                        // request-location dialog.
                        override fun onFailure(isTimeOut: Boolean) {
                            hideProgress()
                            if (!isTimeOut) {
                                mWeatherUtil.showRequestLocationDialog(activity)
                            }
                        }
                    })
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                    hideProgress()
                }
            }

            // Progress is always hidden, but the permission dialog appears only when the group was
            // found permanently denied before the request.
            override fun onPermissionDenied(isForceDenied: Boolean) {
                hideProgress()
                if (isDenied) {
                    mWeatherUtil.showRequestPermDialog(this@PlaceSearchActivity)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On RESULT_OK, current location is fetched only when no current place entry exists yet;
        // both outcomes are logged.
        if (requestCode == 30000) {
            when (resultCode) {
                RESULT_OK -> {
                    if (!mWeatherDBManager.isExistCurPlaces()) {
                        setCurLocationData()
                    }
                    AnalyticsLogger(this).writeLog("CLICK_GOOGLE_LOCATION_SERVICES_OK", null)
                }

                RESULT_CANCELED -> {
                    AnalyticsLogger(this).writeLog("CLICK_GOOGLE_LOCATION_SERVICES_CANCEL", null)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Mirrors the back button's widget branch: it tries to return the widget result, then
        // closes regardless.
        if (AppSettings.getInstance(this).isFirstScreenWeatherApp() && mAppWidgetId > 0) {
            finishWithWidgetUpdate()
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
