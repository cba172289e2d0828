/*
 * Shows every lifestyle index for one place, fetched from a remote API, above a reorderable
 * bookmark list built from the favorites saved in WeatherSettingDb. initLayout starts loadIndices;
 * its async callback always ends in setupFavoriteList, which orders the bookmarks by the saved
 * favorites, attaches the adapter and drag helper, then calls showIndices to rebuild the full list
 * view. The edit button switches editMode on and off, and leaving edit mode writes the working
 * list back with sortNo values. Back either asks before discarding unsaved edits or finishes with
 * a result that tells the caller whether favorites changed.
 */
package com.valdavia.weatherlibrary.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.iterator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.model.IndexItem
import app.model.IndicesFavorites
import app.weather.AppPreferences
import app.weather.ItemTouchCallback
import app.weather.ToastHelper
import app.weather.WeatherApiClient
import app.weather.WeatherSettingDb
import app.weather.binding.IndicesAllActivityBinding
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import app.weather.listener.FavoritesListener
import app.weather.listener.ItemMoveListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import weather.detail.IndexItemView
import weather.detail.WeatherIndicesView
import weather.dialog.AlertDialog2
import weather.dialog.SortDialog
import java.util.Collections
import java.util.Locale

class WeatherIndicesActivity : WeatherBannerActivity() {

    private lateinit var binding : IndicesAllActivityBinding
    private var favoriteManager: WeatherSettingDb? = null
    /**
     * Full list parsed from the API response; stays null unless the response is successful with
     * resultCode "0000". Its items' favorites flags are set in place.
     */
    private var indices: ArrayList<IndexItem>? = null
    /**
     * Favorites as last read from WeatherSettingDb, in saved order; checkFavoritesChanged compares
     * the working list against this.
     */
    private var favoriteIndexIds: ArrayList<IndicesFavorites>? = null
    /**
     * Working bookmark list; the adapter is built on this same instance, so add, remove and drag
     * edits show up in both.
     */
    private var selectedIndices: ArrayList<IndexItem>? = null

    private var editMode = false
    /**
     * Only ever set to true in this class, so once any edit happens the activity reports RESULT_OK
     * on exit.
     */
    private var favoritesChanged = false

    private var adapter: IndicesAdapter? = null
    private var itemTouchHelper: ItemTouchHelper? = null

    /**
     * Falls back to "curPlaceKey" when no key arrives in the intent.
     */
    private var placeKey: String? = null

    /**
     * Lifestyle sort value read from preferences and passed to WeatherIndicesView.
     */
    private var sortType = 0

    private lateinit var weatherToast: ToastHelper
    companion object {
        /**
         * From an Activity it starts for a result with request code 30001 so the caller can read
         * RESULT_OK or RESULT_CANCELED; from any other context the result is not delivered.
         */
        fun startActivity(context: Context, placeKey: String?) {
            LogUtil.e("WeatherLibrary", "WeatherIndicesActivity >> startActivity")
            var intent = Intent(context, WeatherIndicesActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("placeKey", placeKey)
            if (context is Activity) {
                context.startActivityForResult(intent, 30001)
            }else {
                context.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayout()
    }
    
    @SuppressLint("NotifyDataSetChanged")
    private fun initLayout() {
        updateStatusBarColor(false)
        applyTheme("WeatherTheme.LightMode", "WeatherTheme.DarkMode")
        weatherToast = ToastHelper(this)
        binding = IndicesAllActivityBinding.inflate(layoutInflater)
        attachViewWithAds(binding.root, false)

        favoriteManager = WeatherSettingDb.getInstance(this)

        intent.extras?.let {
            placeKey = it.getString("placeKey")
        }

        if (placeKey.isNullOrEmpty()) {
            placeKey = "curPlaceKey"
        }

        binding.btnBack.setOnClickListener {
            onBackPressed()
        }
        if (mWeatherUtil.isRtl()){
            binding.btnBack.rotationY = 180f
        }

        // Toggles edit mode; leaving it saves the bookmark order when it differs from what is
        // stored.
        binding.tvEditBtn.setOnClickListener { view ->
            val tv = view as TextView
            if (editMode) {
                // Must run before the save below, because it is what sets favoritesChanged when
                // only the order or size differs.
                checkFavoritesChanged()

                try {
                    if (favoritesChanged) {
                        selectedIndices?.let { list ->
                            val valuesList = arrayListOf<ContentValues>()
                            // sortNo follows list position, e.g. working list [A, B, C] is stored
                            // as (A,0), (B,1), (C,2).
                            var sortNo = 0
                            list.forEach {
                                val values = ContentValues()
                                values.put("indexId", it.id)
                                values.put("sortNo", sortNo)
                                valuesList.add(values)
                                sortNo++
                            }

                            favoriteManager?.let {
                                it.updateFavorites(valuesList)
                                // Re-reads the stored favorites so later comparisons use the order
                                // just saved.
                                favoriteIndexIds = it.getIndicesIndexFavorites()
                            }

                            mWeatherDBManager.changeIndicesFavorites()
                        }
                    }
                }catch (e:Exception){
                    LogUtil.printStackTrace(e)
                }

                tv.text = getString(R.string.weatherlib_life_edit_text)
                // RecyclerView rebinds on its next layout pass, which happens after editMode is
                // flipped at the end of this branch, so rows bind in non-edit form.
                adapter?.notifyDataSetChanged()
                for (item in binding.llAllContainer) {
                    if (item is WeatherIndicesView) {
                        item.endEditMode()
                    }
                }
                binding.tvSortBtn.visibility = View.VISIBLE
                editMode = false
            } else {
                tv.text = getString(R.string.weatherlib_share_dialog_btn_text1)
                adapter?.notifyDataSetChanged()
                for (item in binding.llAllContainer) {
                    if (item is WeatherIndicesView) {
                        // Edit mode on the full list is only entered when stored favorites have
                        // been loaded.
                        favoriteIndexIds?.let { item.startEditMode(it, false) }
                    }
                }
                // Sorting is hidden while editing.
                binding.tvSortBtn.visibility = View.GONE
                editMode = true
            }
        }

        updateSortLabel()
        // After the dialog closes, the preference is re-read and the full list is rebuilt with the
        // new sort value.
        binding.tvSortBtn.setOnClickListener { view ->
            SortDialog(this).let { sortDialog ->
                sortDialog.setOnDismissListener {
                    updateSortLabel()
                    showIndices()
                }
                sortDialog.show()
            }
        }

        loadIndices()
    }

    override fun onBackPressed() {
        exitOrCancelEdit()
    }

    /**
     * In edit mode with changes, asks before discarding; without changes just leaves edit mode.
     * Outside edit mode it finishes with a result.
     */
    private fun exitOrCancelEdit() {
        if (editMode) {
            checkFavoritesChanged()

            if (favoritesChanged) {
                AlertDialog2(this@WeatherIndicesActivity, true).let { dialog ->
                    val message = getString(R.string.weatherlib_dialog_life_edit_back_msg)
                    dialog.setMessage(message)
                    dialog.setPositiveButton(getString(R.string.weatherlib_dialog_btn_text5)) {
                        dialog.dismiss()

                        // Rebuilding the activity drops the unsaved in-memory edits and reloads
                        // the favorites from the database.
                        recreate()
                    }
                    dialog.setNegativeButton(getString(R.string.weatherlib_dialog_btn_text2)) {
                        dialog.dismiss()
                    }
                    dialog.setPositiveButtonTextColor(R.color.apps_theme_color)
                    dialog.show()
                }
            } else {
                binding.tvEditBtn.text = getString(R.string.weatherlib_life_edit_text)
                adapter?.notifyDataSetChanged()
                for (item in binding.llAllContainer) {
                    if (item is WeatherIndicesView) {
                        item.endEditMode()
                    }
                }
                binding.tvSortBtn.visibility = View.VISIBLE
                editMode = false
            }
        } else {
            // The result reports whether any add, remove or saved reorder happened during this
            // visit.
            if (favoritesChanged) {
                setResult(RESULT_OK)
            }else {
                setResult(RESULT_CANCELED)
            }
            finish()
        }
    }

    /**
     * Fetches all indices for the place's coordinates, timezone and device locale. When the place
     * is not found in the database, no request is sent.
     */
    private fun loadIndices() {
        try {
            hideErrorView()
            showProgress()

            val placeData = mWeatherDBManager.getPlaceData(placeKey)
            placeData?.let { place ->
                val item = JsonObject()
                item.addProperty("lat", place.latitude)
                item.addProperty("lng", place.longitude)
                item.addProperty("timezone", place.timezone)
                item.addProperty("langCode", Locale.getDefault().language)
                item.addProperty("countryCode", Locale.getDefault().country)

                WeatherApiClient.getInstance().service.getIndicesAllGlobal(item)
                    .enqueue(object : Callback<JsonObject> {
                        // On network failure setupFavoriteList still runs so the progress is
                        // hidden, as it is when parsing fails.
                        override fun onFailure(call: Call<JsonObject>, throwable: Throwable) {
                            LogUtil.printStackTrace(throwable)
                            setupFavoriteList()
                        }

                        override fun onResponse(
                            call: Call<JsonObject>,
                            response: Response<JsonObject>
                        ) {
                            try {
                                if (response.isSuccessful) {
                                    val result = response.body()
                                    result?.let { jsonObject ->
                                        if (jsonObject["resultCode"].asString == "0000") {
                                            val resultList = jsonObject["indices"]?.asJsonArray
                                            val type = object : TypeToken<List<IndexItem>>() {}.type
                                            indices = Gson().fromJson(resultList, type)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                LogUtil.printStackTrace(e)
                            }finally {
                                // Runs whether the response was an error, an unexpected body or a
                                // parse failure, so the screen always leaves the progress state.
                                setupFavoriteList()
                            }
                        }
                    })
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Builds selectedIndices in saved-favorite order by matching ids case-insensitively against
     * indices. E.g. saved [b, a] with indices [a, b, c] gives [b, a], and a and b get favorites =
     * true; saved ids with no match are dropped.
     */
    private fun setupFavoriteList() {
        try {
            favoriteIndexIds = favoriteManager?.getIndicesIndexFavorites()
            favoriteIndexIds?.let {
                // When indices is null, selectedIndices keeps its earlier value, which is null on
                // first load.
                if (indices != null) {
                    val indicesList = arrayListOf<IndexItem>()
                    it.forEach { item ->
                        val itemIndexId = item.indexId
                        indices?.let {
                            for (index in it) {
                                if (index.id.equals(itemIndexId, true)) {
                                    indicesList.add(index)
                                    index.favorites = true
                                    break
                                }
                            }
                        }
                    }
                    selectedIndices = indicesList
                }
                // No adapter and no drag helper are created when selectedIndices is null.
                adapter = selectedIndices?.let { IndicesAdapter(it) }
                binding.rvBookmark.adapter = adapter

                // The touch callback gets the adapter so drag moves reach onItemMove.
                itemTouchHelper = if (adapter == null) null else ItemTouchHelper(ItemTouchCallback(adapter!!))
                itemTouchHelper?.attachToRecyclerView(binding.rvBookmark)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }finally {
            // In the finally block so the container is shown and showIndices runs even when
            // favorites fail to load.
            binding.svIndicesContainer.visibility = View.VISIBLE
            showIndices()
        }
    }

    /**
     * Replaces the container's child with a new view on each call, so re-sorting discards the old
     * view.
     */
    private fun showIndices() {
        indices?.let {
            val indicesView = WeatherIndicesView(this, null, it, null, sortType, FavoritesChangeListener())
            indicesView.setOnFavoritesAddListener(FavoritesChangeListener())

            binding.llAllContainer.removeAllViews()
            binding.llAllContainer.addView(indicesView)
        }

        // Runs even when indices is null, so the progress is always hidden.
        hideProgress()
    }

    private fun updateSortLabel() {
        val pref = AppPreferences.getInstance(this).preferences
        // Defaults to 1; a stored value outside 1 to 3 still becomes sortType but leaves the label
        // text unchanged.
        val lifeIndexSort = pref.getInt("lifestyleIndexSort", 1)
        sortType = lifeIndexSort
        when (lifeIndexSort) {
            1 -> binding.tvSortBtn.setText(R.string.weatherlib_life_sort_item1)
            2 -> binding.tvSortBtn.setText(R.string.weatherlib_life_sort_item2)
            3 -> binding.tvSortBtn.setText(R.string.weatherlib_life_sort_item3)
        }
    }

    /**
     * Appends the matching index to the end of the bookmark list. E.g. with 7 bookmarks already,
     * the max toast is shown and nothing is added.
     */
    private fun addFavorite(view: View, indexId: String?) {
        selectedIndices?.let { it ->
            // at most 7 indices can be bookmarked
            val maxCount = 7
            val selectedCount = it.size

            val allIndices = indices
            if (selectedCount < maxCount && allIndices != null) {
                view.isSelected = true
                for (index in allIndices) {
                    if (index.id.equals(indexId, true)) {
                        index.favorites = true
                        selectedIndices?.add(index)
                        adapter?.notifyItemInserted(selectedIndices!!.size - 1)

                        weatherToast.showToast(R.string.weatherlib_life_bookmark_toast_msg_insert)
                        break
                    }
                }
                // Nothing is written here, so this re-read keeps the stored baseline that
                // checkFavoritesChanged compares against.
                favoriteIndexIds = favoriteManager?.getIndicesIndexFavorites()
            } else {
                weatherToast.showToast(R.string.weatherlib_life_bookmark_toast_msg_max)
            }
        }
    }

    /**
     * Removes the bookmark with the matching id, but never the last one; a list of size 1 only
     * shows the minimum toast.
     */
    private fun removeFavorite(view: View, indexId: String?) {
        selectedIndices?.let {
            if (it.size > 1) {
                view.isSelected = false
                // Tracks the loop position so the matching item can be removed by index; the break
                // right after removal stops iteration over the changed list.
                var delIndex = 0
                for (index in it) {
                    if (index.id.equals(indexId, true) ) {
                        selectedIndices?.removeAt(delIndex)
                        adapter?.notifyItemRemoved(delIndex)
                        weatherToast.showToast(R.string.weatherlib_life_bookmark_toast_msg_remove)
                        break
                    }
                    delIndex++
                }
                favoriteIndexIds = favoriteManager?.getIndicesIndexFavorites()
            } else {
                weatherToast.showToast(R.string.weatherlib_life_bookmark_toast_msg_min)
            }
        }
    }

    /**
     * Sets favoritesChanged when the working list differs from the stored favorites in size or
     * order; it never clears it. A null or empty stored list, or an empty working list, leaves the
     * flag as it is. E.g. stored [a, b] with working [b, a] sets it at the first position.
     */
    private fun checkFavoritesChanged() {
        try {
            if (favoriteIndexIds == null || favoriteIndexIds!!.isEmpty()) {
                return
            }
            selectedIndices?.let { indices ->
                if (indices.isEmpty()) {
                    return
                }
                favoriteIndexIds?.let { it ->
                    if (it.size != indices.size) {
                        favoritesChanged = true
                    } else {
                        var index = 0
                        it.forEach { item ->
                            val indexId = item.indexId
                            if (!indexId.equals(indices[index].id, true)) {
                                favoritesChanged = true
                                // This only skips to the next element; later mismatches set the
                                // same flag again, so the outcome is the same.
                                return@forEach
                            }
                            index++
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * items is the selectedIndices instance it was built from, so edits made through either
     * reference are the same edits.
     */
    inner class IndicesAdapter(val items: ArrayList<IndexItem>) :
        RecyclerView.Adapter<IndicesAdapter.IndicesViewHolder>(), ItemMoveListener {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndicesViewHolder {
            // Rows are created in code with full width and content height.
            IndexItemView(context = this@WeatherIndicesActivity).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                return IndicesViewHolder(this)
            }
        }

        override fun getItemCount(): Int = items.size

        /**
         * Rebinding switches each row between edit controls (favorite toggle and move handle) and
         * the normal icon, based on editMode at bind time.
         */
        @SuppressLint("ClickableViewAccessibility")
        override fun onBindViewHolder(holder: IndicesViewHolder, position: Int) {
            holder.bind(items[position])

            (holder.itemView as IndexItemView).itemBinding?.let {
                if (editMode) {
                    it.groupIcon.visibility = View.GONE
                    it.ivIndicesFavorites.visibility = View.VISIBLE
                    it.ivIndicesFavorites.isSelected = true
                    it.ivIndicesMoveBtn.visibility = View.VISIBLE
                    it.root.isClickable = false
                } else {
                    it.groupIcon.visibility = View.VISIBLE
                    it.ivIndicesMoveBtn.visibility = View.INVISIBLE
                    it.ivIndicesFavorites.visibility = View.GONE
                    it.root.isClickable = true
                }
            }
        }

        /**
         * Swaps the two positions in the working list, which is what the edit-mode save later
         * stores as sortNo order. A reorder alone does not set favoritesChanged;
         * checkFavoritesChanged detects it from the order.
         */
        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            selectedIndices?.let {
                Collections.swap(it, fromPosition, toPosition)
            }

            notifyItemMoved(fromPosition, toPosition)
        }

        inner class IndicesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            @SuppressLint("ClickableViewAccessibility")
            fun bind(item: IndexItem) {
                (itemView as IndexItemView).setIndexData(item, true, FavoritesChangeListener())

                val favoritesIv = (itemView as IndexItemView).itemBinding?.ivIndicesFavorites
                favoritesIv?.setOnClickListener {
                    // At least one bookmark must remain; with only one, the toggle is not flipped
                    // and only the minimum toast is shown.
                    val count = selectedIndices?.size ?: 0
                    if (count > 1) {
                        it.isSelected = !it.isSelected
                        if (!it.isSelected) {
                            val position: Int = bindingAdapterPosition
                            // The row may have been removed or not yet laid out, in which case no
                            // position is available.
                            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                            // Clears the matching checkmark in the full list so both views agree.
                            for (view in binding.llAllContainer) {
                                if (view is WeatherIndicesView) {
                                    view.checkedFavorites(item.id, false)
                                }
                            }

                            // Removes by adapter position, which matches the working-list position
                            // because the adapter is built on that same list.
                            selectedIndices?.removeAt(position)
                            this@IndicesAdapter.notifyItemRemoved(position)
                            weatherToast.showToast(R.string.weatherlib_life_bookmark_toast_msg_remove)
                        }
                    } else {
                        weatherToast.showToast(R.string.weatherlib_life_bookmark_toast_msg_min)
                    }
                }

                val moveBtn = (itemView as IndexItemView).itemBinding?.ivIndicesMoveBtn
                // A touch down on the handle starts a drag; returning false lets the touch
                // continue to other handlers.
                moveBtn?.setOnTouchListener { v, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        itemTouchHelper?.startDrag(this)
                    }
                    false
                }

                GraphicsUtil.setTypepace(itemView)
            }
        }
    }

    /**
     * Marks favorites as changed after each add or remove request, including ones refused because
     * of the maximum or minimum count.
     */
    inner class FavoritesChangeListener : FavoritesListener {
        override fun onAdd(view: View, id: String) {
            addFavorite(view, id)
            favoritesChanged = true
        }

        override fun onRemove(view: View, id: String) {
            removeFavorite(view, id)
            favoritesChanged = true
        }
    }
}
