/*
 * Lets the user search for places, manage the saved place list (open, delete, and touch gestures
 * via PlaceItemTouchCallback) and add the current location, then hands control back to the weather
 * screens or to a home-screen widget. onCreate reads the launch extras, connects a PlaceSearcher
 * whose results go into the PlaceAdapter, and starts one weather request per saved place; the list
 * is shown once every request has answered. List clicks, deletions and location lookups set the
 * flags isModifiedPlace, isModifiedOrder, isScreenMenu and isNotifySetting, and onPause reads them
 * to decide whether and how to relaunch the weather screen. When started for a widget with a valid
 * id and the first-screen check passes, start-up and back navigation push the widget update and
 * return RESULT_OK with that id.
 */
package com.valdavia.weatherlibrary.kotlin.activity

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper

import util.AppLogger
import util.PlaceItemTouchCallback
import util.PlaceSearcher

import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.service.ScreenWidgetProvider
import com.lantatix.util.LogUtil
import com.ralvarel.english.util.ScreenPreference

import common.FirstScreenHelper
import permission.PermissionCallback
import permission.PermissionChecker

import databinding.ActivityPlaceSearchBinding
import databinding.WeatherDialogDeleteBinding

import weather.ActivityLauncher
import weather.WeatherDataRequest

import model.Place
import model.WeatherData

import dialog.CustomAlertDialog

import adapter.PlaceAdapter

import listener.LocationCheckListener
import listener.PlaceSearchListener
import listener.WeatherDataListener

import manager.IndicesFavoritesManager
import manager.ToastHelper

class PlaceSearchActivity : WeatherBannerActivity() {

    /**
     * Assigned in onCreate before any listener is wired; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityPlaceSearchBinding

    /**
     * When true, the next onResume clears it and re-runs the location permission check with the
     * permanent-denial dialog turned off.
     */
    private var isOpenAppSetting = false

    // 위치 변경 여부
    var isModifiedPlace = false

    // 순서 변경 여부
    var isModifiedOrder = false

    /**
     * While true, onPause never relaunches the weather screen; it is cleared when a row is picked
     * or a current-location lookup succeeds.
     */
    var isScreenMenu = false

    /**
     * Set only from the "isNotifySetting" extra; like isScreenMenu it stops onPause from
     * relaunching the weather screen.
     */
    var isNotifySetting = false

    /**
     * Page index handed to ActivityLauncher when a place change without reordering is committed;
     * it comes from the "position" extra or from the tapped row.
     */
    var mDetailPagePosition = 0

    private var placeAdapter: PlaceAdapter? = null
    private var placeSearcher: PlaceSearcher? = null

    /**
     * Last query; PlaceSearcher successes are dropped while it is null or empty.
     */
    private var searchText: String? = null
    /**
     * Count of outstanding requests from loadUserPlaces; it goes down on every response, success
     * or not, and the list is filled when it reaches zero.
     */
    private var pendingSearchCount = 0
    private var appWidgetId = 0
    /**
     * True after an explicit submit and false after any text edit; it picks how a search failure
     * is shown.
     */
    private var searching = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateStatusBarColor(false)
        applyTheme("WeatherTheme.LightMode", "WeatherTheme.DarkMode")

        binding = ActivityPlaceSearchBinding.inflate(layoutInflater)
        bindLayoutWithAd(binding.root, false)

        // Because of &&, the widget id is stored (through also) only when the first-screen check
        // passes; otherwise appWidgetId stays 0, which is AppWidgetManager.INVALID_APPWIDGET_ID,
        // so the later widget branches in back handling never fire.
        intent.extras?.let { extras ->
            if (FirstScreenHelper.getInstance(this).isFirstScreenWeatherApp() &&
                extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID).also { appWidgetId = it }
                > AppWidgetManager.INVALID_APPWIDGET_ID
            ) {
                updateWidgetAndFinish()
                isScreenMenu = true
            }
            // Read after the widget branch, so an explicit "isScreenMenu" extra overrides the true
            // set just above.
            if (extras.containsKey("isScreenMenu")) {
                isScreenMenu = extras.getBoolean("isScreenMenu")
            }
            if (extras.containsKey("position")) {
                mDetailPagePosition = extras.getInt("position")
            }
            if (extras.containsKey("isNotifySetting")) {
                isNotifySetting = extras.getBoolean("isNotifySetting")
            }
        }

        mirrorBackButtonForRtl()

        placeSearcher = PlaceSearcher(this,
            object : PlaceSearchListener {
                override fun onSuccess(placeList: ArrayList<Place>) {
                    if (!searchText.isNullOrEmpty()) {
                        placeAdapter?.setSearchListData(placeList)
                    }
                }

                // After a submit the adapter shows its empty-result state; while typing it gets
                // null instead.
                override fun onFailure() {
                    if (searching) {
                        placeAdapter?.setSearchListEmpty()
                    } else {
                        placeAdapter?.setSearchListData(null)
                    }
                }
            }, false
        )

        setupSearchInput()
        setupClickListeners()
        // setupPlaceList must run before loadUserPlaces: the load callbacks reach the adapter
        // through null-safe calls and would silently skip filling the list if it were still null.
        setupPlaceList()
        loadUserPlaces()
    }

    override fun onResume() {
        super.onResume()
        if (isOpenAppSetting) {
            isOpenAppSetting = false
            requestLocationPermission(PermissionChecker(this), false)
        }
    }

    /**
     * Example: deleting a place sets isModifiedPlace and isModifiedOrder, so the weather screen is
     * relaunched without a position, and only if a screen place key exists; tapping row 2 clears
     * isModifiedOrder and relaunches at page 2. Either way, nothing happens while isScreenMenu or
     * isNotifySetting is true.
     */
    override fun onPause() {
        super.onPause()
        if (isModifiedPlace) {
            if (!isScreenMenu && !isNotifySetting) {
                if (isModifiedOrder) { // 위치 순서 변경
                    if (!mWeatherDBManager.screenPlaceKey.isNullOrEmpty()) {
                        ActivityLauncher.startActivity(this, false)
                    }
                } else {
                    ActivityLauncher.startActivity(this, mDetailPagePosition, false)
                }
            }
        }
    }

    /**
     * In widget mode, finish() still runs when updateWidgetAndFinish did nothing because no screen
     * place key is stored, so the screen closes without setting a result.
     */
    private fun handleBackClick(v: View?) {
        if (FirstScreenHelper.getInstance(this).isFirstScreenWeatherApp() && appWidgetId > AppWidgetManager.INVALID_APPWIDGET_ID
        ) {
            updateWidgetAndFinish()
            finish()
        } else {
            placeAdapter?.let { adapter ->
                if (adapter.mIsSearchMode) {
                    // Clearing the text also fires afterTextChanged, which hides the delete button
                    // and restores the saved list; setRecyclerData then runs a second time.
                    binding.editPlaceSearch.setText("")
                    adapter.setRecyclerData()
                } else {
                    finish()
                }
            } ?: finish()
        }
    }

    /**
     * Text that isProbablyKorean goes to searchPlace, anything else to searchFinePlace; an empty
     * query starts no search and leaves the keyboard open.
     */
    private fun handleSearchClick(v: View?) {
        searching = true
        searchText = binding.editPlaceSearch.text.toString()
        if (!TextUtils.isEmpty(searchText)) {
            placeSearcher?.apply {
                if (mWeatherUtil.isProbablyKorean(searchText)) {
                    searchPlace(searchText, false)
                } else {
                    searchFinePlace(searchText)
                }
            }

            val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                binding.editPlaceSearch.windowToken, 0
            )
        }
    }

    /**
     * The delete button hides itself; afterTextChanged will hide it as well once the text is
     * empty.
     */
    private fun handleDeleteClick(v: View) {
        binding.editPlaceSearch.setText("")
        placeAdapter?.setRecyclerData()
        v.visibility = View.GONE
    }

    fun setupClickListeners() {
        binding.ivPlaceBackBtn.setOnClickListener { v -> handleBackClick(v) }
        binding.placeSearchBtn.setOnClickListener { v -> handleSearchClick(v) }
        binding.ivPlaceSearchDeleteBtn.setOnClickListener { v -> handleDeleteClick(v) }
    }

    fun setupSearchInput() {
        binding.editPlaceSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit resets searching, so a failure that arrives while typing is shown as null
            // data rather than the empty-result state. Non-empty text shows the delete button and
            // searches live; Korean-looking text goes through onSearchTextChanged rather than
            // searchPlace. Empty text hides the button and restores the saved list.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    searching = false
                    if (it.isNotEmpty()) {
                        searchText = it.toString()

                        if (!binding.ivPlaceSearchDeleteBtn.isShown) {
                            binding.ivPlaceSearchDeleteBtn.visibility = View.VISIBLE
                        }

                        if (mWeatherUtil.isProbablyKorean(searchText)) {
                            placeSearcher?.onSearchTextChanged(searchText)
                        } else {
                            placeSearcher?.searchFinePlace(searchText)
                        }
                    } else {
                        binding.ivPlaceSearchDeleteBtn.visibility = View.GONE
                        placeAdapter?.setRecyclerData()
                    }
                }
            }
        })

        binding.editPlaceSearch.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            handleSearchAction(v, actionId, event)
        }
    }

    /**
     * Does the same as the search button for the keyboard's search key; it returns true only for
     * IME_ACTION_SEARCH, so other editor actions keep their default handling.
     */
    private fun handleSearchAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searching = true
            searchText = binding.editPlaceSearch.text.toString()
            if (searchText!!.isNotEmpty()) {
                placeSearcher?.apply {
                    if (mWeatherUtil.isProbablyKorean(searchText)) {
                        searchPlace(searchText, false)
                    } else {
                        searchFinePlace(searchText)
                    }
                }

                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(binding.editPlaceSearch.windowToken, 0)
            }
            return true
        }
        return false
    }

    /**
     * Does nothing unless a non-empty screen place key is stored. Otherwise it builds the widget
     * views for appWidgetId, pushes them, and returns RESULT_OK with the id in EXTRA_APPWIDGET_ID
     * before finishing.
     */
    fun updateWidgetAndFinish() {
        mWeatherDBManager.screenPlaceKey?.let { placeKey ->
            if (placeKey.isNotEmpty()) {
                val appWidgetManager = AppWidgetManager.getInstance(this)
                val views = ScreenWidgetProvider.buildWeatherRemoteViews(this, appWidgetId, "weather")
                appWidgetManager.updateAppWidget(appWidgetId, views)
                val resultValue = Intent()
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                setResult(RESULT_OK, resultValue)
                finish()
            }
        }
    }

    /**
     * Example: with 3 saved places the counter starts at 3, each response takes off 1, and the
     * third fills the list and hides the progress. A null or empty list is shown at once and
     * writes no open-event log.
     */
    fun loadUserPlaces() {
        mWeatherDBManager.userPlaceData?.let { places ->
            if (places.isNotEmpty()) {
                pendingSearchCount = places.size
                for (place in places) {
                    WeatherDataRequest(this, true, place.key).apply {
                        setOnWeatherDataListener(object : WeatherDataListener {
                            override fun onResponse(success: Boolean, data: WeatherData?) {
                                pendingSearchCount--
                                if (pendingSearchCount == 0) {
                                    placeAdapter?.setRecyclerData()
                                    hideProgress()
                                }
                            }
                        })
                        getWeatherData(false)
                    }
                }

                AppLogger.getInstance(this).writeLog("OPEN_ADD_REGION", null)
            } else {
                placeAdapter?.setRecyclerData()
                hideProgress()
            }
        } ?: run {
            placeAdapter?.setRecyclerData()
            hideProgress()
        }
    }

    fun setupPlaceList() {
        placeAdapter = PlaceAdapter(this, binding.editPlaceSearch, binding.placeListView)
        placeAdapter?.apply {
            // A position of 0 or more commits the choice and closes, so onPause relaunches at that
            // page. A negative position refreshes the list and marks the places modified but keeps
            // the screen open.
            setOnItemClickListener { position ->
                if (position >= 0) {
                    isModifiedPlace = true
                    isModifiedOrder = false
                    isScreenMenu = false
                    mDetailPagePosition = position
                    hideProgress()
                    finish()
                } else {
                    placeAdapter?.setRecyclerData()
                    isModifiedPlace = true
                    hideProgress()
                }
            }

            // Inside apply, this is the PlaceAdapter, so the touch callback works directly on the
            // adapter.
            val placeItemTouchHelper = ItemTouchHelper(PlaceItemTouchCallback(this))
            placeItemTouchHelper.attachToRecyclerView(binding.placeListView)

            setOnItemDeleteListener { index ->
                try {
                    // An index with no item returns quietly without showing a dialog.
                    val place = getItem(index) ?: return@setOnItemDeleteListener

                    val dialog = CustomAlertDialog(this@PlaceSearchActivity, true)
                    if (place.isHome) {
                        val dialogBinding = WeatherDialogDeleteBinding.inflate(layoutInflater)
                        val address = place.address.split(" ")
                        val addressSize = address.size
                        // For any address of one or more words this takes the last word: "A B C"
                        // gives "C", "A B" gives "B" and "A" gives "A", because split always
                        // returns at least one element.
                        val mText = if (addressSize == 2) address[1] else if (addressSize < 2) address[0] else address[addressSize - 1]
                        val msg = getString(R.string.weatherlib_detail_dialog_home_place_delete_msg1, mText)
                        dialogBinding.tvWeatherDialogDeleteMsg.text = msg
                        dialog.setAlertContentView(dialogBinding.root)
                    } else {
                        dialog.setMessage(getString(R.string.weatherlib_dialog_msg_text))
                    }
                    dialog.setPositiveButton(
                        getString(R.string.weatherlib_dialog_btn_text1)
                    ) {
                        // Confirming removes the place and its cached weather. A failure to drop
                        // its notification entry is only logged, so the deletion still finishes.
                        mWeatherDBManager.deleteUserPlaceData(place.key)
                        mWeatherDBManager.deleteWeatherData(place.key)
                        try {
                            IndicesFavoritesManager.getInstance(this@PlaceSearchActivity)
                                ?.deleteNotifyItemPlace(place.key)
                        } catch (e: java.lang.Exception) {
                            LogUtil.printStackTrace(e)
                        }
                        if (place.isHome) {
                            // Deleting the home place moves the home flag to the "curPlaceKey"
                            // entry.
                            mWeatherDBManager.updateHome("curPlaceKey")
                        }
                        ToastHelper(this@PlaceSearchActivity).showToast(R.string.weatherlib_toast_text2)
                        placeAdapter?.setRecyclerData()
                        // Both flags are set, so onPause takes the reorder branch and relaunches
                        // without a page position.
                        isModifiedPlace = true
                        isModifiedOrder = true
                        dialog.dismiss()
                    }
                    dialog.setNegativeButton(
                        getString(R.string.weatherlib_dialog_btn_text2)
                    ) {
                        dialog.dismiss()
                    }
                    dialog.show()
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        }

        binding.placeListView.adapter = placeAdapter
    }

    /**
     * The system back key shares the widget path with the on-screen back button, but outside
     * widget mode it just closes and does not leave search mode first.
     */
    override fun onBackPressed() {
        if (FirstScreenHelper.getInstance(this).isFirstScreenWeatherApp() && appWidgetId > AppWidgetManager.INVALID_APPWIDGET_ID
        ) {
            updateWidgetAndFinish()
            finish()
        } else {
            super.onBackPressed()
        }
    }

    fun mirrorBackButtonForRtl() {
        if (mWeatherUtil.isRtl) {
            // A 180-degree Y rotation mirrors the back arrow horizontally for right-to-left
            // layouts.
            binding.ivPlaceBackBtn.rotationY = 180f
        }
    }

    /**
     * The progress is shown before the permission check; every callback path in
     * requestLocationPermission hides it again.
     */
    fun setCurLocationData() {
        try {
            val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                binding.editPlaceSearch.windowToken, 0
            )
        } catch (e: java.lang.Exception) {
            LogUtil.printStackTrace(e)
        }

        showProgress()

        val checker = PermissionChecker(this)
        // 디바이스 퍼미션 체크
        val permissionList = checker.getGroupPermissions("GROUP_WEATHER_PERMISSION")
        // A permission group recorded as permanently denied is what turns on the explanation
        // dialog for a later denial.
        val showPermissionDialog = ScreenPreference.getInstance(this).isDeniedPermissionPermanent(permissionList)
        requestLocationPermission(checker, showPermissionDialog)
    }

    fun requestLocationPermission(
        checker: PermissionChecker,
        showDialog: Boolean
    ) {
        // On grant, a current-location request starts at once if the location provider is enabled.
        // checkedLocationOnOff is then called as well, and its onSuccess issues another request
        // for the same key. Any successful response marks the places modified, clears isScreenMenu
        // and finishes.
        checker.doCheck(
            "GROUP_WEATHER_PERMISSION",
            object : PermissionCallback {
                override fun onPermissionGranted() {
                    if (mWeatherUtil.isProviderEnabled(this@PlaceSearchActivity)) {
                        val request = WeatherDataRequest(this@PlaceSearchActivity, false, "curPlaceKey")
                        request.setOnWeatherDataListener(object : WeatherDataListener {
                            override fun onResponse(success: Boolean, data: WeatherData?) {
                                hideProgress()
                                if (success) {
                                    isModifiedPlace = true
                                    isScreenMenu = false
                                    finish()
                                }
                            }
                        })

                        request.getWeatherData(false)
                    } else {
                        hideProgress()
                    }
                    try {
                        mWeatherUtil.checkedLocationOnOff(
                            this@PlaceSearchActivity,
                            object : LocationCheckListener {
                                override fun onSuccess() {
                                    val request = WeatherDataRequest(this@PlaceSearchActivity, false, "curPlaceKey")
                                    request.setOnWeatherDataListener(object : WeatherDataListener {
                                        override fun onResponse(success: Boolean, data: WeatherData?) {
                                            hideProgress()
                                            if (success) {
                                                isModifiedPlace = true
                                                isScreenMenu = false
                                                finish()
                                            }
                                        }
                                    })

                                    request.getWeatherData(false)
                                }

                                // The location dialog appears only when showImmediate is false.
                                override fun onFailure(showImmediate: Boolean) {
                                    hideProgress()
                                    if (!showImmediate) {
                                        mWeatherUtil.showRequestLocationDialog(this@PlaceSearchActivity)
                                    }
                                }
                            }
                        )
                    } catch (e: java.lang.Exception) {
                        LogUtil.printStackTrace(e)
                        hideProgress()
                    }
                }

                override fun onPermissionDenied(doNotShowAgain: Boolean) {
                    // The progress is hidden on every denial; the dialog depends only on
                    // showDialog, not on doNotShowAgain.
                    hideProgress()

                    if (showDialog) {
                        mWeatherUtil.showRequestPermDialog(this@PlaceSearchActivity)
                    }

                }
            });
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // location services settings request
            30000 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // After the user accepts, the lookup is retried only if no
                        // current-location place is stored yet; both outcomes are logged.
                        if (!mWeatherDBManager.isExistCurPlaces) {
                            setCurLocationData()
                        }
                        AppLogger.getInstance(this)
                            .writeLog("CLICK_GOOGLE_LOCATION_SERVICES_OK", null)
                    }

                    Activity.RESULT_CANCELED -> {
                        AppLogger.getInstance(this)
                            .writeLog("CLICK_GOOGLE_LOCATION_SERVICES_CANCEL", null)
                    }

                    else -> {}
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context, position: Int) {
            val intent = Intent(context, PlaceSearchActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("position", position)
            context.startActivity(intent)
        }

        /**
         * Always adds NEW_TASK and sets "isNotifySetting", so onPause will not relaunch the
         * weather screen.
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
}
