/*
 * Builds one titled section of weather index rows from a list of IndexItem records. It fills each
 * item's title, icon and display type from its id, may sort the list, and adds one
 * WeatherIndicesItemView per item under the section body. All the building happens once in init:
 * an empty list leaves the view with no content and no binding, and an unknown id or any other
 * failure outside per-row creation hides the whole section. After construction, callers switch
 * rows between normal and edit presentation with startEditMode and endEditMode, and sync one row's
 * favorite mark with checkedFavorites; all three find rows by the view tag that holds the item id.
 * A favorite-icon tap in edit mode goes to the listener set through setOnFavoritesAddListener, not
 * the one passed to the constructor.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.iterator
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.activity.WeatherIndicesActivity
import viewbinding.WeatherDetailIndicesBinding
import model.FavoriteItem
import model.IndexItem
import listener.FavoritesListener
import java.util.Collections
import java.util.Comparator

/**
 * 날씨 상세 생활지수 뷰
 */
class WeatherDetailIndicesView(
    context: Context,
    title: String?,
    listData: ArrayList<IndexItem>,
    moreArg: String?,
    sortType: Int,
    listener: FavoritesListener?
) : FrameLayout(context) {

    /**
     * Assigned only when listData is non-empty, so every public method checks isInitialized before
     * touching it.
     */
    private lateinit var binding: WeatherDetailIndicesBinding
    /**
     * Receives the add and remove callbacks from onFavoriteClick; it stays null until set, and
     * while it is null, taps on the favorite icon do nothing.
     */
    var favoritesListener: FavoritesListener? = null



    init {

        // An empty list skips everything: no layout is inflated or attached, the view stays empty
        // and binding stays uninitialized.
        if(listData.size > 0){

            // Inflated without a parent and attached to this FrameLayout only at the end of the
            // try block, after all rows are added.
            binding = WeatherDetailIndicesBinding.inflate(LayoutInflater.from(context))

            // TextUtils.isEmpty treats both null and "" as empty, so a missing title hides the
            // header and the more button together.
            if(TextUtils.isEmpty(title)){
                binding.tvViewIndicesTitle.visibility = GONE
                binding.tvMoreBtn.visibility = GONE
            }else{
                binding.tvViewIndicesTitle.text = title
                // The more button is shown only when the title equals this one string resource;
                // for any other non-empty title its visibility stays as the layout declares it and
                // no click handler is set.
                if(title == context.getString(R.string.weatherlib_detail_indices_title1)){
                    binding.tvMoreBtn.visibility = VISIBLE
                    binding.tvMoreBtn.setOnClickListener { v -> openMoreActivity(context, moreArg, v) }
                }
            }

            try{

                // Fills each item in place, so the caller's objects get new titles, icons and
                // types; items with an empty id are skipped here but still get a row below, with
                // whatever fields they already had.
                for (item in listData) {
                    val id = item.id
                    if (id.isNotEmpty()) {
                        // Each known id sets the same three fields: a localized title, a drawable
                        // and an indexStringType handed on to the row view. An unknown id throws,
                        // which jumps to the outer catch and hides the whole section, so a new
                        // index id needs its own branch here.
                        when (id) {

                            // 생활지수
                            "frozenIndex" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_life_item_text3);
                                item.imageResId = R.drawable.weatherlib_life_freezing
                                item.indexStringType = 4
                            }
                            "foodPoisoningIndex" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_life_item_text2);
                                item.imageResId = R.drawable.weatherlib_life_food
                                item.indexStringType = 6
                            }
                            "airPollutionIndex" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_life_item_text1);
                                item.imageResId = R.drawable.weatherlib_life_air
                                item.indexStringType = 5
                            }

                            // 건강지수
                            "inflWhoIndex" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_health_item_text1);
                                // The influenza entry shares this drawable with the cold and flu
                                // entries further down.
                                item.imageResId = R.drawable.weatherlib_life_flu
                                item.indexStringType = 4
                            }
                            "skinWhoIndex" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_health_item_text2);
                                item.imageResId = R.drawable.weatherlib_life_skin
                                item.indexStringType = 4
                            }
                            "asthmaWhoIndex" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_health_item_text3);
                                item.imageResId = R.drawable.weatherlib_life_lungs
                                item.indexStringType = 4
                            }
                            "brainWhoIndex" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_health_item_text4);
                                item.imageResId = R.drawable.weatherlib_life_brain
                                item.indexStringType = 4
                            }
                            "flowerWhoIndexs" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_health_item_text5);
                                item.imageResId = R.drawable.weatherlib_life_flower
                                item.indexStringType = 4
                            }

                            // 글로벌 라이프
                            "weatherlib_life_tennis" -> {
                                // Every global-life entry except the airplane uses indexStringType
                                // 0; the airplane uses 1.
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_tennis);
                                item.imageResId = R.drawable.weatherlib_life_tennis
                                item.indexStringType = 0
                            }
                            "weatherlib_life_bike" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_bike);
                                item.imageResId = R.drawable.weatherlib_life_bike
                                item.indexStringType = 0
                            }
                            "weatherlib_life_golf" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_golf);
                                item.imageResId = R.drawable.weatherlib_life_golf
                                item.indexStringType = 0
                            }
                            "weatherlib_life_ski" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_ski);
                                item.imageResId = R.drawable.weatherlib_life_ski
                                item.indexStringType = 0
                            }
                            "weatherlib_life_beach" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_beach);
                                item.imageResId = R.drawable.weatherlib_life_beach
                                item.indexStringType = 0
                            }
                            "weatherlib_life_skate" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_skate);
                                item.imageResId = R.drawable.weatherlib_life_skate
                                item.indexStringType = 0
                            }
                            "weatherlib_life_ship" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_ship);
                                item.imageResId = R.drawable.weatherlib_life_ship
                                item.indexStringType = 0
                            }
                            "weatherlib_life_running" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_running);
                                item.imageResId = R.drawable.weatherlib_life_running
                                item.indexStringType = 0
                            }
                            "weatherlib_life_schoolbus" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_school_bus);
                                item.imageResId = R.drawable.weatherlib_life_schoolbus
                                item.indexStringType = 0
                            }
                            "weatherlib_life_fishing" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_fishing);
                                item.imageResId = R.drawable.weatherlib_life_fishing
                                item.indexStringType = 0
                            }
                            "weatherlib_life_grass" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_lawn_mowing);
                                item.imageResId = R.drawable.weatherlib_life_grass
                                item.indexStringType = 0
                            }
                            "weatherlib_life_bbq" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_bbq);
                                item.imageResId = R.drawable.weatherlib_life_bbq
                                item.indexStringType = 0
                            }
                            "weatherlib_life_star" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_star);
                                item.imageResId = R.drawable.weatherlib_life_star
                                item.indexStringType = 0
                            }
                            "weatherlib_life_hiking" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_hiking);
                                item.imageResId = R.drawable.weatherlib_life_hiking
                                item.indexStringType = 0
                            }
                            "weatherlib_life_heart" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_heart_health);
                                item.imageResId = R.drawable.weatherlib_life_heart
                                item.indexStringType = 0
                            }
                            "weatherlib_life_car" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_driving_trip);
                                item.imageResId = R.drawable.weatherlib_life_car
                                item.indexStringType = 0
                            }
                            "weatherlib_life_airplane" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_travel);
                                item.imageResId = R.drawable.weatherlib_life_airplane
                                item.indexStringType = 1
                            }
                            "weatherlib_life_dog" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_dog_walking);
                                item.imageResId = R.drawable.weatherlib_life_dog
                                item.indexStringType = 0
                            }

                            // 날씨 상세보기
                            "weatherlib_life_lungs" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_lungs);
                                item.imageResId = R.drawable.weatherlib_life_lungs
                                item.indexStringType = 3
                            }
                            "weatherlib_life_mosquito" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_mosquito);
                                item.imageResId = R.drawable.weatherlib_life_mosquito
                                item.indexStringType = 2
                            }
                            "weatherlib_life_water" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_thirst);
                                item.imageResId = R.drawable.weatherlib_life_water
                                item.indexStringType = 2
                            }
                            "weatherlib_life_noise" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_sinus_headache);
                                item.imageResId = R.drawable.weatherlib_life_noise
                                item.indexStringType = 3
                            }
                            "weatherlib_life_cold" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_cold);
                                item.imageResId = R.drawable.weatherlib_life_flu
                                item.indexStringType = 3
                            }
                            "weatherlib_life_flu" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_flu);
                                item.imageResId = R.drawable.weatherlib_life_flu
                                item.indexStringType = 3
                            }
                            "weatherlib_life_arthritis" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_arthritis);
                                item.imageResId = R.drawable.weatherlib_life_arthritis
                                item.indexStringType = 3
                            }
                            "weatherlib_life_headake" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_migraine);
                                item.imageResId = R.drawable.weatherlib_life_headake
                                item.indexStringType = 3
                            }
                            "weatherlib_life_asthma" -> {
                                item.title = context.getString(R.string.weatherlib_detail_indices_global_asthma);
                                item.imageResId = R.drawable.weatherlib_life_asthma
                                item.indexStringType = 3
                            }

                            "weatherlib_life_allergy_mugwort" -> {
                                item.title = context.getString(R.string.weatherlib_detail_allergy_mugwort);
                                item.imageResId = R.drawable.weatherlib_life_allergy_mugwort
                                item.indexStringType = 3
                                // Only the five allergy ids call setAllergyIndex(true); the other
                                // branches leave that flag untouched.
                                item.setAllergyIndex(true)
                            }
                            "weatherlib_life_allergy_grass" -> {
                                item.title = context.getString(R.string.weatherlib_detail_allergy_grass);
                                item.imageResId = R.drawable.weatherlib_life_allergy_grass
                                item.indexStringType = 3
                                item.setAllergyIndex(true)
                            }
                            "weatherlib_life_allergy_tree" -> {
                                item.title = context.getString(R.string.weatherlib_detail_allergy_tree);
                                item.imageResId = R.drawable.weatherlib_life_allergy_tree
                                item.indexStringType = 3
                                item.setAllergyIndex(true)
                            }
                            "weatherlib_life_allergy_virus" -> {
                                item.title = context.getString(R.string.weatherlib_detail_allergy_virus);
                                item.imageResId = R.drawable.weatherlib_life_allergy_virus
                                item.indexStringType = 3
                                item.setAllergyIndex(true)
                            }
                            "weatherlib_life_allergy_dust" -> {
                                item.title = context.getString(R.string.weatherlib_detail_allergy_dust);
                                item.imageResId = R.drawable.weatherlib_life_allergy_dust
                                item.indexStringType = 3
                                item.setAllergyIndex(true)
                            }

                            else -> throw IllegalStateException("Unexpected value: $id")

                        }
                    }
                }

                // Tells each row whether the list was reordered; it stays false for any sortType
                // other than 1, 2 or 3, which keeps the incoming order.
                var sortDone = false
                // Sorts the caller's list in place. Collections.sort is stable, so items that
                // compare equal keep their relative order, including pairs whose comparison failed
                // and returned 0.
                when (sortType) {
                    1 -> {
                        Collections.sort(listData, TitleComparator())
                        sortDone = true
                    }
                    2 -> {
                        Collections.sort(listData, GoodIndexAscComparator())
                        sortDone = true
                    }
                    3 -> {
                        Collections.sort(listData, GoodIndexDescComparator())
                        sortDone = true
                    }
                    else -> {
                    }
                }

                // Clears the body so that it ends up holding only the rows built below.
                binding.llViewIndicesBody.removeAllViews()
                for (indexItem in listData) {
                    // The nested try blocks confine a failure to one item: the error is logged and
                    // that row is skipped, while the remaining rows are still added.
                    try{
                        val key = indexItem.id
                        val itemView = WeatherIndicesItemView(context)
                        try {
                            // Receives the constructor's listener, not favoritesListener, along
                            // with the sort flag computed above.
                            itemView.setIndexData(indexItem, sortDone, listener)
                            // The tag holds the item id; checkedFavorites and startEditMode find
                            // rows by comparing against it.
                            itemView.tag = key
                            binding.llViewIndicesBody.addView(itemView)
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }

                // Applied to binding.root only after every row has been added, so whatever it does
                // to the tree reaches the rows too.
                GraphicsUtil.setTypepace(binding.root)
                // Attaching last means that a failure anywhere above leaves nothing attached.
                addView(binding.root)

            } catch (e: java.lang.Exception){
                // Reached on an unknown id or on any exception outside the per-row catches.
                // binding is already initialized by this point, so the public methods still run
                // against the detached layout.
                visibility = GONE
                LogUtil.printStackTrace(e)
            }

        }
    }

    /**
     * Passes moreArg, which may be null, to WeatherIndicesActivity.startActivity without change.
     */
    private fun openMoreActivity(context: Context, moreArg: String?, v: View?) {
        WeatherIndicesActivity.startActivity(context, moreArg)
    }

    /**
     * Chooses add or remove from the icon's current selected state, as set by startEditMode or
     * checkedFavorites: a selected icon means the item is already a favorite, so the tap asks to
     * remove it. isSelected is not flipped here, so the icon changes only when checkedFavorites is
     * called.
     */
    private fun onFavoriteClick(idTag: String, v: View) {
        if(v.isSelected){
            if(favoritesListener != null){
                favoritesListener!!.onRemove(v, idTag)
            }
        }else{
            if(favoritesListener != null){
                favoritesListener!!.onAdd(v, idTag)
            }
        }
    }

    /**
     * Sets the favorite mark on the first row whose tag equals id and then stops. With duplicate
     * ids, later rows are left unchanged; an id that matches no row does nothing.
     */
    fun checkedFavorites(id: String, checked : Boolean){
        if(!::binding.isInitialized) return
        for (child in binding.llViewIndicesBody) {
            if(child !is WeatherIndicesItemView){
                continue
            }
            if(child.tag.equals(id)){
                // Only the selected state changes here; the icon's visibility is left to
                // startEditMode and endEditMode.
                child.itemBinding.ivIndicesFavorites.isSelected = checked
                break
            }
        }
    }

    /**
     * Restores the normal look on every row: group icon shown, move and favorite icons hidden, and
     * the row made clickable again after startEditMode disabled it.
     */
    fun endEditMode(){
        if(!::binding.isInitialized) return
        for (childView in binding.llViewIndicesBody) {
            if(childView is WeatherIndicesItemView){
                val mBinding = childView.itemBinding
                mBinding.groupIcon.visibility = VISIBLE
                mBinding.ivIndicesMoveBtn.visibility = GONE
                mBinding.ivIndicesFavorites.visibility = GONE
                mBinding.root.isClickable = true;
            }
        }
    }


    /**
     * Used only by onFavoriteClick; the constructor's listener goes to the row views instead, so
     * the two may be different objects.
     */
    fun setOnFavoritesAddListener(listener: FavoritesListener){
        favoritesListener = listener
    }


    /**
     * Puts every row into edit presentation and marks as selected each row whose id appears among
     * favoritesData.
     */
    fun startEditMode(favoritesData : ArrayList<FavoriteItem>, drag: Boolean){
        if(!::binding.isInitialized) return
        for (childView in binding.llViewIndicesBody) {
            if(childView is WeatherIndicesItemView){
                val mBinding = childView.itemBinding
                val idTag = childView.tag.toString()
                mBinding.groupIcon.visibility = GONE
                mBinding.ivIndicesFavorites.visibility = VISIBLE
                // Reset first, so a row marked by an earlier call is cleared if it is no longer in
                // favoritesData.
                mBinding.ivIndicesFavorites.isSelected = false
                for (favoriteItem in favoritesData) {
                    // Compares the row's tag with indexId; the first match ends the scan for this
                    // row.
                    if(childView.tag.equals(favoriteItem.indexId)){
                        mBinding.ivIndicesFavorites.isSelected = true
                        // The move button is shown only for favorite rows and only when drag is
                        // true; otherwise its visibility stays as it was, for example hidden by
                        // endEditMode.
                        if(drag){
                            mBinding.ivIndicesMoveBtn.visibility = VISIBLE
                        }
                        break
                    }
                }
                // idTag is captured as a string when edit mode starts, so the click reports this
                // row's id; the handler is replaced on each call.
                mBinding.ivIndicesFavorites.setOnClickListener { v -> onFavoriteClick(idTag, v) }

                // Turns off row-level clicks while editing so that taps reach the icons;
                // endEditMode turns them back on.
                mBinding.root.isClickable = false;
            }
        }
    }


    /**
     * Orders items by title with String.compareTo, which compares character codes with no case
     * folding or locale rules; for example "Z" sorts before "a".
     */
    inner class TitleComparator : Comparator<IndexItem> {
        override fun compare(o1: IndexItem?, o2: IndexItem?): Int {
            try {
                // A null item or title raises an exception that is logged and turned into 0, so
                // the pair is treated as equal.
                return o1!!.title!!.compareTo(o2!!.title!!)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
            return 0
        }
    }

    /**
     * Highest goodIndex first: the arguments are swapped, so with goodIndex 7 and 3 the item with
     * 7 comes first.
     */
    inner class GoodIndexDescComparator : Comparator<IndexItem> {
        override fun compare(o1: IndexItem?, o2: IndexItem?): Int {
            try {
                return o2!!.goodIndex!!.compareTo(o1!!.goodIndex!!)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
            return 0
        }
    }

    /**
     * Lowest goodIndex first, for example 3 before 7; a null goodIndex is logged and the pair
     * treated as equal, as in the other comparators.
     */
    inner class GoodIndexAscComparator : Comparator<IndexItem> {
        override fun compare(o1: IndexItem?, o2: IndexItem?): Int {
            try {
                return o1!!.goodIndex!!.compareTo(o2!!.goodIndex!!)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
            return 0
        }
    }
}
