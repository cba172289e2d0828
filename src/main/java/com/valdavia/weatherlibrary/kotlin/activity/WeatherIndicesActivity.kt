/*
 * Shows a place's weather indices and lets the user keep an ordered list of bookmarked indices. On
 * creation the activity asks the weather API for every index at the place's coordinates. The
 * response fills allIndices, then setupBookmarks matches the stored favorites against it to build
 * bookmarkedItems, the adapter and the drag helper, and showIndicesList draws the full list. While
 * in edit mode, additions, removals and drags change only the in-memory list. Leaving edit mode
 * writes that list back with each position as its sort number. Back press either asks about
 * unsaved edits or finishes with a result code that reflects whether bookmarks changed.
 */
package com.valdavia.weatherlibrary.kotlin.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.view.iterator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import common.WeatherApiManager
import app.weather.AppPreferences as WeatherPreferenceManager
import common.WeatherUtil

import com.lantatix.fineadscreensdk.R
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.valdavia.weatherlibrary.kotlin.view.WeatherDetailIndicesView
import com.valdavia.weatherlibrary.kotlin.view.WeatherIndicesItemView

import java.util.Collections
import java.util.Locale

import databinding.ActivityWeatherIndicesBinding

import customdialog.CustomAlertDialog

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import indicesdialog.IndicesSortDialog

import listener.ItemTouchAdapter
import listener.OnFavoritesAddListener

import data.FavoriteIndexData
import data.IndicesItem

import helper.IndicesFavoritesManager
import helper.ItemTouchCallback
import helper.WeatherToast

class WeatherIndicesActivity : WeatherBannerActivity() {

    companion object {
        /**
         * When the caller is an Activity the screen starts for a result with request code 30001,
         * so the caller can react to RESULT_OK or RESULT_CANCELED set in handleBackPress. Any
         * other Context just starts it and gets no result. SINGLE_TOP reuses an instance already
         * on top of the task.
         */
        fun startActivity(context: Context, placeKey: String?) {
            LogUtil.e("WeatherLibrary", "WeatherIndicesActivity >> startActivity")
            val i = Intent(context, WeatherIndicesActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("placeKey", placeKey)
            }
            if (context is Activity) context.startActivityForResult(
                i,
                30001
            ) else context.startActivity(i)
        }
    }

    lateinit var binding: ActivityWeatherIndicesBinding
    private var bookmarkAdapter: IndicesAdapter? = null
    private var indicesManager: IndicesFavoritesManager? = null
    private var touchHelper: ItemTouchHelper? = null
    private var placeKey: String? = null
    /**
     * Every index returned by the API. It stays null until a response with result code 0000 is
     * parsed.
     */
    private var allIndices: ArrayList<IndicesItem>? = null
    /**
     * Snapshot of the stored favorites from IndicesFavoritesManager, used as the baseline that
     * checkBookmarksChanged compares against.
     */
    private var favoriteIndexIds: ArrayList<FavoriteIndexData>? = null
    /**
     * Editable bookmark list. It is the same list object the adapter holds, so changes made here
     * are the adapter's data.
     */
    private var bookmarkedItems: ArrayList<IndicesItem>? = null

    private var editMode = false
    /**
     * Set to true by add, remove or a detected reorder and never cleared in this class. It decides
     * the result code on exit.
     */
    private var bookmarksChanged = false
    /**
     * Sort mode read from preferences, expected to be 1 to 3, and passed to the full-list view.
     */
    private var sortType = 0

    private lateinit var weatherToast : WeatherToast

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun onBackPressed() {
        handleBackPress()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initViews() {
        updateStatusBarColor(false)
        applyTheme("WeatherTheme.LightMode", "WeatherTheme.DarkMode")
        weatherToast = WeatherToast(this);
        binding = ActivityWeatherIndicesBinding.inflate(layoutInflater).also {
            bindLayoutWithAd(it.root, false)
        }
        indicesManager = IndicesFavoritesManager.getInstance(this)
        intent.extras?.let {
            placeKey = it.getString("placeKey")
        }
        // A missing or empty extra falls back to the "curPlaceKey" key.
        if (TextUtils.isEmpty(placeKey)) placeKey = "curPlaceKey"

        binding.btnBack.setOnClickListener { onBackPressed() }
        if (WeatherUtil.getInstance().isRtl) binding.btnBack.rotationY = 180f

        binding.tvEditBtn.setOnClickListener { view: View? ->
            if (editMode) {
                checkBookmarksChanged()
                try {
                    if (bookmarksChanged) {
                        bookmarkedItems?.let { bookmarks ->
                            val indices = ArrayList<ContentValues>()
                            var i = 0
                            val len = bookmarks.size
                            while (i < len) {
                                // The list position becomes sortNo. For example, bookmarks [A, B,
                                // C] are stored as (A, 0), (B, 1), (C, 2).
                                val cv = ContentValues().apply {
                                    put("indexId", bookmarks[i].id)
                                    put("sortNo", i)
                                }
                                indices.add(cv)
                                i++
                            }
                            indicesManager?.updateFavorites(indices)
                            mWeatherDBManager.changeIndicesFavorites()
                        }

                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
                (view as TextView).text = getString(R.string.weatherlib_life_edit_text)
                // A full rebind is needed because onBindViewHolder picks row controls from
                // editMode for every row.
                bookmarkAdapter?.notifyDataSetChanged()
                for (v in binding.llAllContainer) v.takeIf { it is WeatherDetailIndicesView }
                    ?.let { (it as WeatherDetailIndicesView).endEditMode() }
                binding.tvSortBtn.visibility = View.VISIBLE
                editMode = false
            } else {
                (view as TextView).text = getString(R.string.weatherlib_share_dialog_btn_text1)
                bookmarkAdapter?.notifyDataSetChanged()
                for (v in binding.llAllContainer) v.takeIf { it is WeatherDetailIndicesView }
                    ?.let { child ->
                        favoriteIndexIds?.let { ids -> (child as WeatherDetailIndicesView).startEditMode(ids, false) }
                    }
                binding.tvSortBtn.visibility = View.GONE
                editMode = true
            }
        }
        updateSortLabel()
        binding.tvSortBtn.setOnClickListener {
            val dialog = IndicesSortDialog(this)
            // The dialog is expected to store the choice in preferences. On dismiss the label is
            // read again and the list rebuilt with the new sortType.
            dialog.setOnDismissListener { updateSortLabel()
                showIndicesList()
            }
            dialog.show()
        }
        fetchIndices()
    }

    /**
     * Builds bookmarkedItems in stored-favorite order. For each favorite it takes the first index
     * with the same id, ignoring case. Favorites with no matching index are dropped.
     */
    private fun setupBookmarks() {
        try {
            favoriteIndexIds = indicesManager?.indicesIndexFavorites
            favoriteIndexIds?.let { favorites ->
                allIndices?.let { indices ->
                    val bookmarks = ArrayList<IndicesItem>()
                    for (idx in favorites) for (item in indices) if (item.id.equals(
                            idx.indexId,
                            ignoreCase = true
                        )
                    ) {
                        bookmarks.add(item)
                        // Flags the item so views that read IndicesItem.favorites show it as
                        // bookmarked.
                        item.favorites = true
                        break
                    }
                    bookmarkedItems = bookmarks
                }
                bookmarkAdapter = bookmarkedItems?.let { IndicesAdapter(it) }
                binding.rvBookmark.adapter = bookmarkAdapter

                touchHelper = bookmarkAdapter?.let { ItemTouchHelper(ItemTouchCallback(it)) }
                // Drags on the bookmark list go through ItemTouchCallback to the adapter's
                // onItemMove.
                touchHelper?.attachToRecyclerView(binding.rvBookmark)
            }
        }catch (e: Exception){
            LogUtil.printStackTrace(e)
        }finally {
            binding.svIndicesContainer.visibility = View.VISIBLE
            showIndicesList()
        }
    }

    /**
     * Removes the first bookmark whose id matches, ignoring case, and notifies that position. The
     * last remaining bookmark can't be removed, so at least one is always kept.
     */
    private fun removeBookmark(view: View, id: String) {
        bookmarkedItems?.let { bookmarks ->
            val bookmarkItemsLen = bookmarks.size
            if (bookmarkItemsLen > 1) {
                view.isSelected = false
                var i = 0
                for (item in bookmarks) {
                    if (item.id.equals(id, ignoreCase = true)) {
                        // The loop breaks right after this removal, so iterating the list it just
                        // changed does no further harm.
                        bookmarkedItems?.removeAt(i)
                        bookmarkAdapter?.notifyItemRemoved(i)
                        weatherToast.showToast(R.string.weatherlib_life_bookmark_toast_msg_remove)
                        break
                    }
                    i++
                }
                // The stored favorites are reloaded here, but nothing has been persisted yet, so
                // the baseline still matches the last saved state.
                favoriteIndexIds = indicesManager?.indicesIndexFavorites
            } else {
                weatherToast.showToast(R.string.weatherlib_life_bookmark_toast_msg_min)
            }
        }
    }

    /**
     * Appends the matching index to the end of the bookmarks and notifies the last position.
     */
    private fun addBookmark(view: View, id: String) {
        bookmarkedItems?.let { bookmarks ->
            // At most seven bookmarks are allowed
            if (bookmarks.size < 7 && allIndices != null) {
                view.isSelected = true
                for (item in allIndices!!) {
                    if (item.id.equals(id, ignoreCase = true)) {
                        item.favorites = true
                        bookmarkedItems?.add(item)
                        bookmarkAdapter?.notifyItemInserted(bookmarkedItems!!.size - 1)
                        weatherToast.showToast(R.string.weatherlib_life_bookmark_toast_msg_insert)
                        break
                    }
                }
                favoriteIndexIds = indicesManager?.indicesIndexFavorites
            } else {
                weatherToast.showToast(R.string.weatherlib_life_bookmark_toast_msg_max)
            }
        }
    }

    /**
     * In edit mode with pending changes, the confirm button recreates the activity. That refetches
     * and rebuilds from stored favorites, so unsaved edits are dropped. Cancel stays in edit mode.
     * Outside edit mode the activity finishes with a result code.
     */
    private fun handleBackPress() {
        if (editMode) {
            checkBookmarksChanged()
            if (bookmarksChanged){
                val dialog = CustomAlertDialog(this, true).apply {
                    setMessage(getString(R.string.weatherlib_dialog_life_edit_back_msg))
                    setPositiveButton(getString(R.string.weatherlib_dialog_btn_text5)) {
                        this.dismiss()
                        recreate()
                    }
                    setNegativeButton(getString(R.string.weatherlib_dialog_btn_text2)) {
                        this.dismiss()
                    }
                    setPositiveButtonTextColor(R.color.apps_theme_color)
                    show()
                }
            }
            else {
                binding.tvEditBtn.text = getString(R.string.weatherlib_life_edit_text)
                bookmarkAdapter?.notifyDataSetChanged()
                for (v in binding.llAllContainer) v.takeIf { it is WeatherDetailIndicesView }
                    ?.let { (it as WeatherDetailIndicesView).endEditMode() }
                editMode = false
            }
        } else {
            if (bookmarksChanged) setResult(RESULT_OK)
            else setResult(RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Compares stored favorites with the current list position by position, ignoring case. A size
     * difference or any mismatch sets bookmarksChanged. For example, stored [A, B] against current
     * [B, A] fails at index 0. The method is skipped if either list is null or empty, and it never
     * resets the flag to false.
     */
    private fun checkBookmarksChanged() {
        try {
            if (favoriteIndexIds != null && favoriteIndexIds!!.isNotEmpty()) {
                if (bookmarkedItems != null && bookmarkedItems!!.isNotEmpty()) {
                    if (favoriteIndexIds!!.size == bookmarkedItems!!.size) {
                        var i = 0
                        for (idx in favoriteIndexIds!!) {
                            if (!idx.indexId.equals(
                                    bookmarkedItems?.get(i++)?.id,
                                    ignoreCase = true
                                )
                            ) {
                                bookmarksChanged = true
                                break
                            }
                        }
                    } else {
                        bookmarksChanged = true
                    }
                }
            }
        }catch (e: Exception){
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Sends latitude, longitude, timezone and the device language and country as JSON. The
     * Retrofit callback is what continues into setupBookmarks.
     */
    private fun fetchIndices() {
        try {
            hideErrorView()
            showProgress()
            // If loading place data or building the request throws, the outer catch only logs it.
            val placeData =  mWeatherDBManager.getPlaceData(placeKey)
            val jsonParam = JsonObject()
            jsonParam.addProperty("lat", placeData.latitude)
            jsonParam.addProperty("lng", placeData.longitude)
            jsonParam.addProperty("timezone", placeData.timezone)
            jsonParam.addProperty("langCode", Locale.getDefault().language)
            jsonParam.addProperty("countryCode", Locale.getDefault().country)
            WeatherApiManager.getInstance().service.getIndicesAllGlobal(jsonParam).enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    try {
                        if (response.isSuccessful) {
                            val responseBody = response.body()
                            if (responseBody != null) {
                                val resultCode = responseBody["resultCode"].asString
                                // Only result code "0000" replaces allIndices. Any other code
                                // keeps the previous value, and the list is still rebuilt from it.
                                if (resultCode == "0000") {
                                    val indices = responseBody["indices"]
                                    // Gson reads the "indices" array into IndicesItem objects
                                    // through a TypeToken, because the generic list type can't be
                                    // inferred otherwise.
                                    val indicesArr = Gson().fromJson<ArrayList<IndicesItem>>(
                                        indices?.asJsonArray,
                                        object : TypeToken<List<IndicesItem>>() {}.type
                                    )
                                    allIndices = indicesArr
                                }
                            }
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    } finally {
                        setupBookmarks()
                    }
                }

                // A transport failure logs and then reaches setupBookmarks, so the progress
                // indicator is hidden by showIndicesList and the list stays empty.
                override fun onFailure(call: Call<JsonObject?>, throwable: Throwable) {
                    LogUtil.printStackTrace(throwable)
                    setupBookmarks()
                }

            })
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Replaces the container's only child with a new full-list view built with the current
     * sortType. With no indices nothing is drawn, but progress is still hidden.
     */
    private fun showIndicesList() {
        allIndices?.let {
            val allView = WeatherDetailIndicesView(this,null,it,null,sortType,FavoritesListener())
            allView.setOnFavoritesAddListener(FavoritesListener())
            binding.llAllContainer.removeAllViews()
            binding.llAllContainer.addView(allView)
        }
        hideProgress()
    }

    private fun updateSortLabel() {
        // Defaults to 1 when no preference is stored. Values outside 1 to 3 leave the label
        // unchanged.
        sortType = WeatherPreferenceManager.getInstance(this).preferences.getInt("lifestyleIndexSort", 1)
        when (sortType) {
            1 -> binding.tvSortBtn.setText(R.string.weatherlib_life_sort_item1)
            2 -> binding.tvSortBtn.setText(R.string.weatherlib_life_sort_item2)
            3 -> binding.tvSortBtn.setText(R.string.weatherlib_life_sort_item3)
        }
    }

    /**
     * Bridges favorite toggles from the item views to this activity. It marks the bookmarks as
     * changed even when addBookmark or removeBookmark refused the change.
     */
    internal inner class FavoritesListener : OnFavoritesAddListener {
        override fun onAdd(view: View, id: String) {
            addBookmark(view, id)
            bookmarksChanged = true
        }

        override fun onRemove(view: View, id: String) {
            removeBookmark(view, id)
            bookmarksChanged = true
        }
    }

    /**
     * Implements ItemTouchAdapter so drag moves reorder the shared bookmark list.
     */
    private inner class IndicesAdapter(val items: ArrayList<IndicesItem>) :
        RecyclerView.Adapter<IndicesAdapter.IndexViewHolder>(), ItemTouchAdapter {
        @Override
        override fun getItemCount(): Int {
            return items.size
        }

        @Override
        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            bookmarkedItems?.let { Collections.swap(it, fromPosition, toPosition) }
            notifyItemMoved(fromPosition, toPosition)
        }

        @Override
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndexViewHolder {
            val view: FrameLayout = WeatherIndicesItemView(this@WeatherIndicesActivity)
            view.setLayoutParams(
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            return IndexViewHolder(view)
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        override fun onBindViewHolder(holder: IndexViewHolder, position: Int) {
            val item = items[position]
            holder.bind(item)

            val v = holder.itemView
            val binding = (v as WeatherIndicesItemView).itemBinding
            if (editMode) {
                binding.groupIcon.visibility = View.GONE
                binding.ivIndicesFavorites.visibility = View.VISIBLE
                binding.ivIndicesFavorites.isSelected = true
                binding.ivIndicesMoveBtn.visibility = View.VISIBLE
                binding.root.isClickable = false
            } else {
                binding.groupIcon.visibility = View.VISIBLE
                binding.ivIndicesMoveBtn.visibility = View.INVISIBLE
                binding.ivIndicesFavorites.visibility = View.GONE
                binding.root.isClickable = true
            }
        }

        inner class IndexViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            @SuppressLint("ClickableViewAccessibility")
            fun bind(item: IndicesItem) {
                (itemView as WeatherIndicesItemView).setIndexData(item, true, FavoritesListener())
                (itemView as WeatherIndicesItemView).itemBinding.ivIndicesFavorites.setOnClickListener {
                    // Unbookmarking from the row is refused when only one bookmark remains. A
                    // deselect removes the row at its current adapter position and unchecks the
                    // same id in the full list.
                    val bookmarkedSize = bookmarkedItems?.size ?: 0
                    if (bookmarkedSize > 1) {
                        it.isSelected = !it.isSelected
                        if (!it.isSelected) {
                            val pos = bindingAdapterPosition
                            // A row that is being removed or laid out has no valid position, so
                            // the click is ignored.
                            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                            for (v in binding.llAllContainer) v.takeIf { it is WeatherDetailIndicesView }
                                ?.let { (it as WeatherDetailIndicesView).checkedFavorites(item.id, false) }
                            bookmarkedItems?.removeAt(pos)
                            notifyItemRemoved(pos)
                            weatherToast.showToast(R.string.weatherlib_life_bookmark_toast_msg_remove)
                        }
                    } else weatherToast.showToast(R.string.weatherlib_life_bookmark_toast_msg_min)
                }
                (itemView as WeatherIndicesItemView).itemBinding.ivIndicesMoveBtn.setOnTouchListener { v, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) touchHelper?.startDrag(this@IndexViewHolder)
                    false
                }

                // Applies the shared typeface to the row each time it is bound.
                GraphicsUtil.setTypepace(itemView)
            }
        }
    }
}
