/*
 * Builds a titled block of weather index rows from a list of IndexItem records and supports an
 * edit mode for picking favorites. The constructor fills in each item's title, icon and index
 * string type from its id, may sort the list, and then adds one IndexItemView per item to the body
 * container, tagging each row with its id. checkedFavorites, startEditMode and endEditMode later
 * find rows through those tags, and they return at once if the constructor never inflated the
 * binding. Favorite taps go to favoritesListener, which only setOnFavoritesAddListener assigns.
 */
package weather.detail

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.iterator
import app.weather.listener.FavoritesListener
import app.model.IndexItem
import app.model.IndicesFavorites
import app.weather.binding.WeatherIndicesBinding
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.activity.WeatherIndicesActivity
import java.util.Collections
import java.util.Comparator

class WeatherIndicesView : FrameLayout {
    /**
     * Inflated only when the constructor gets a non-empty list; with an empty list it stays
     * uninitialized and the view has no children, which is why every public method checks
     * isInitialized first.
     */
    private lateinit var binding : WeatherIndicesBinding
    /**
     * Receives onAdd and onRemove from onFavoriteClicked. The constructor's parameter of the same
     * name is passed to each IndexItemView and is not stored here.
     */
    private var favoritesListener: FavoritesListener? = null

    /**
     * Nothing is built for an empty list. Any exception during setup, including an unknown id,
     * hides this whole view and skips adding the inflated root. The list passed in is changed in
     * place: its items get titles and icons, and it may be reordered.
     */
    constructor(context: Context, title: String?, listData: ArrayList<IndexItem>, category: String?, sortType: Int, favoritesListener: FavoritesListener?) : super(context){
        if(listData.size > 0) {
            // Inflated without a parent, so its root is attached only by the addView call at the
            // end of the try block.
            binding = WeatherIndicesBinding.inflate(LayoutInflater.from(context))
            // Becomes true only for sort types 1 to 3 and is passed to every row, so rows built
            // from an unsorted list get false.
            var isGood = false

            // An empty or null title hides both the title text and the more button.
            if(TextUtils.isEmpty(title)){
                binding.tvViewIndicesTitle.visibility = View.GONE
                binding.tvMoreBtn.visibility = View.GONE
            } else {
                binding.tvViewIndicesTitle.text = title
                // The more button appears only when the title matches this one string resource;
                // any other title keeps the button's visibility from the layout.
                if (title == context.getString(R.string.weatherlib_detail_indices_title1)) {
                    binding.tvMoreBtn.visibility = View.VISIBLE
                    binding.tvMoreBtn.setOnClickListener {
                        openMoreIndices(context, category, it)
                    }
                }
            }

            // One outer try covers the mapping, the sorting and the row building, so an exception
            // thrown in the mapping or sorting stops the whole build.
            try{
                // Each recognized id sets a localized title, a drawable and an indexStringType
                // code, which IndexItemView presumably reads. Several ids share a drawable; for
                // example, the cold and flu entries both use weatherlib_life_flu.
                for(data in listData){
                    when(data.id){
                        "airPollutionIndex"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_life_item_text1)
                            data.imageResId = R.drawable.weatherlib_life_air
                            data.indexStringType = 5
                        }
                        "frozenIndex"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_life_item_text3)
                            data.imageResId = R.drawable.weatherlib_life_freezing
                            data.indexStringType = 4
                        }
                        "asthmaWhoIndex"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_health_item_text3)
                            data.imageResId = R.drawable.weatherlib_life_lungs
                            data.indexStringType = 4
                        }
                        "skinWhoIndex"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_health_item_text2)
                            data.imageResId = R.drawable.weatherlib_life_skin
                            data.indexStringType = 4
                        }
                        "brainWhoIndex"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_health_item_text4)
                            data.imageResId = R.drawable.weatherlib_life_brain
                            data.indexStringType = 4
                        }
                        "inflWhoIndex"->{ // 독감지수(유행 지수)
                            data.title = context.getString(R.string.weatherlib_detail_indices_health_item_text1)
                            data.imageResId = R.drawable.weatherlib_life_flu
                            data.indexStringType = 4
                        }
                        "flowerWhoIndexs"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_health_item_text5)
                            data.imageResId = R.drawable.weatherlib_life_flower
                            data.indexStringType = 4
                        }
                        "foodPoisoningIndex"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_life_item_text2)
                            data.imageResId = R.drawable.weatherlib_life_food
                            data.indexStringType = 6
                        }
                        "weatherlib_life_allergy_tree"->{
                            data.title = context.getString(R.string.weatherlib_detail_allergy_tree)
                            data.imageResId = R.drawable.weatherlib_life_allergy_tree
                            data.indexStringType = 3
                            data.allergyIndex = true
                        }
                        "weatherlib_life_allergy_grass"->{
                            data.title = context.getString(R.string.weatherlib_detail_allergy_grass)
                            data.imageResId = R.drawable.weatherlib_life_allergy_grass
                            data.indexStringType = 3
                            data.allergyIndex = true
                        }
                        "weatherlib_life_allergy_mugwort"->{
                            data.title = context.getString(R.string.weatherlib_detail_allergy_mugwort)
                            data.imageResId = R.drawable.weatherlib_life_allergy_mugwort
                            data.indexStringType = 3
                            data.allergyIndex = true
                        }
                        "weatherlib_life_allergy_virus"->{
                            data.title = context.getString(R.string.weatherlib_detail_allergy_virus)
                            data.imageResId = R.drawable.weatherlib_life_allergy_virus
                            data.indexStringType = 3
                            data.allergyIndex = true
                        }
                        "weatherlib_life_allergy_dust"->{
                            data.title = context.getString(R.string.weatherlib_detail_allergy_dust)
                            data.imageResId = R.drawable.weatherlib_life_allergy_dust
                            data.indexStringType = 3
                            data.allergyIndex = true
                        }
                        "weatherlib_life_mosquito"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_mosquito)
                            data.imageResId = R.drawable.weatherlib_life_mosquito
                            data.indexStringType = 2
                        }
                        "weatherlib_life_cold"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_cold)
                            data.imageResId = R.drawable.weatherlib_life_flu
                            data.indexStringType = 3
                        }
                        "weatherlib_life_headake"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_migraine)
                            data.imageResId = R.drawable.weatherlib_life_headake
                            data.indexStringType = 3
                        }
                        "weatherlib_life_lungs"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_lungs)
                            data.imageResId = R.drawable.weatherlib_life_lungs
                            data.indexStringType = 3
                        }
                        "weatherlib_life_grass"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_lawn_mowing)
                            data.imageResId = R.drawable.weatherlib_life_grass
                            data.indexStringType = 0
                        }
                        "weatherlib_life_dog"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_dog_walking)
                            data.imageResId = R.drawable.weatherlib_life_dog
                            data.indexStringType = 0
                        }
                        "weatherlib_life_car"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_driving_trip)
                            data.imageResId = R.drawable.weatherlib_life_car
                            data.indexStringType = 0
                        }
                        "weatherlib_life_water"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_thirst)
                            data.imageResId = R.drawable.weatherlib_life_water
                            data.indexStringType = 2
                        }
                        "weatherlib_life_running"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_running)
                            data.imageResId = R.drawable.weatherlib_life_running
                            data.indexStringType = 0
                        }
                        "weatherlib_life_bike"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_bike)
                            data.imageResId = R.drawable.weatherlib_life_bike
                            data.indexStringType = 0
                        }
                        "weatherlib_life_hiking"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_hiking)
                            data.imageResId = R.drawable.weatherlib_life_hiking
                            data.indexStringType = 0
                        }
                        "weatherlib_life_skate"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_skate)
                            data.imageResId = R.drawable.weatherlib_life_skate
                            data.indexStringType = 0
                        }
                        "weatherlib_life_beach"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_beach)
                            data.imageResId = R.drawable.weatherlib_life_beach
                            data.indexStringType = 0
                        }
                        "weatherlib_life_golf"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_golf)
                            data.imageResId = R.drawable.weatherlib_life_golf
                            data.indexStringType = 0
                        }
                        "weatherlib_life_fishing"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_fishing)
                            data.imageResId = R.drawable.weatherlib_life_fishing
                            data.indexStringType = 0
                        }
                        "weatherlib_life_heart"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_heart_health)
                            data.imageResId = R.drawable.weatherlib_life_heart
                            data.indexStringType = 0
                        }
                        "weatherlib_life_star"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_star)
                            data.imageResId = R.drawable.weatherlib_life_star
                            data.indexStringType = 0
                        }
                        "weatherlib_life_bbq"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_bbq)
                            data.imageResId = R.drawable.weatherlib_life_bbq
                            data.indexStringType = 0
                        }
                        "weatherlib_life_ship"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_ship)
                            data.imageResId = R.drawable.weatherlib_life_ship
                            data.indexStringType = 0
                        }
                        "weatherlib_life_airplane"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_travel)
                            data.imageResId = R.drawable.weatherlib_life_airplane
                            data.indexStringType = 1
                        }
                        "weatherlib_life_schoolbus"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_school_bus)
                            data.imageResId = R.drawable.weatherlib_life_schoolbus
                            data.indexStringType = 0
                        }
                        "weatherlib_life_noise"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_sinus_headache)
                            data.imageResId = R.drawable.weatherlib_life_noise
                            data.indexStringType = 3
                        }
                        "weatherlib_life_asthma"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_asthma)
                            data.imageResId = R.drawable.weatherlib_life_asthma
                            data.indexStringType = 3
                        }
                        "weatherlib_life_flu"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_flu)
                            data.imageResId = R.drawable.weatherlib_life_flu
                            data.indexStringType = 3
                        }
                        "weatherlib_life_ski"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_ski)
                            data.imageResId = R.drawable.weatherlib_life_ski
                            data.indexStringType = 0
                        }
                        "weatherlib_life_arthritis"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_arthritis)
                            data.imageResId = R.drawable.weatherlib_life_arthritis
                            data.indexStringType = 3
                        }
                        "weatherlib_life_tennis"->{
                            data.title = context.getString(R.string.weatherlib_detail_indices_global_tennis)
                            data.imageResId = R.drawable.weatherlib_life_tennis
                            data.indexStringType = 0
                        }
                        else ->{
                            if(data.id.isNotEmpty()){
                                throw IllegalStateException("Unexpected value: " + data.id)
                            }
                        }
                    }
                }
                // Types 1 to 3 sort the caller's list in place and set isGood. Any other value
                // keeps the input order and leaves isGood false. For goodIndex values 3, 1, 2,
                // type 2 gives 1, 2, 3 and type 3 gives 3, 2, 1.
                when (sortType) {
                    1 -> { //sort by title
                        isGood = true
                        Collections.sort(listData, TitleComparator())
                    }
                    2 -> { //sort by good index, ascending
                        isGood = true
                        Collections.sort(listData, GoodIndexComparator())
                    }
                    3 -> { //sort by good index, descending
                        isGood = true
                        Collections.sort(listData, ReversedGoodIndexComparator())
                    }
                }
                // Clears the body first so that only the rows built below appear in it.
                binding.llViewIndicesBody.removeAllViews()
                // Rows are added in list order, so after sorting the screen order follows the
                // chosen comparator.
                for(data in listData){
                    // An item whose view fails to build is logged and skipped, and the remaining
                    // items are still added, so one bad record does not hide the whole block.
                    try {
                        // The id becomes the row's tag, which checkedFavorites and startEditMode
                        // compare against favorite ids.
                        val tag = data.id
                        val indexView = IndexItemView(context)
                        try {
                            indexView.setIndexData(data, isGood, favoritesListener)
                            indexView.tag = tag
                            binding.llViewIndicesBody.addView(indexView)
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }
                // Applied to the root after all rows exist, so it can reach the rows as well as
                // the title.
                com.lantatix.util.GraphicsUtil.setTypepace(binding.root)
                addView(binding.root)
            } catch (e : Exception){
                visibility = View.GONE
                LogUtil.printStackTrace(e)
            }
        }
    }
    /**
     * Starts WeatherIndicesActivity for the category given to the constructor; it is reachable
     * only through the more button.
     */
    private fun openMoreIndices(context: Context, category: String?, view: View){
        WeatherIndicesActivity.startActivity(context, category)
    }

    /**
     * A selected favorites icon means the index is already a favorite, so a tap asks the listener
     * to remove it, and an unselected icon asks it to add. The selected state is not changed here;
     * callers update it through checkedFavorites. With no listener set, a tap does nothing.
     */
    private fun onFavoriteClicked(idTag: String, view: View) {
        if(view.isSelected){
            if(favoritesListener != null)
                favoritesListener!!.onRemove(view, idTag)
        } else {
            if(favoritesListener != null)
                favoritesListener!!.onAdd(view, idTag)
        }
    }

    /**
     * Sets the favorites icon of the first row whose tag equals id and stops there. If no row has
     * that id, or the list was empty, nothing changes.
     */
    fun checkedFavorites(id: String, checked: Boolean){
        if(!::binding.isInitialized) return
        for(view in binding.llViewIndicesBody){
            if(view is IndexItemView){
                if(view.tag == id){
                    view.itemBinding.ivIndicesFavorites.isSelected = checked
                    break
                }
            }
        }
    }

    /**
     * Undoes startEditMode on every row: it shows the icon group again, hides the move and
     * favorites buttons and makes the row clickable again.
     */
    fun endEditMode() {
        if(!::binding.isInitialized) return
        for(view in binding.llViewIndicesBody){
            if(view is IndexItemView){
                view.itemBinding.run {
                    groupIcon.visibility = View.VISIBLE
                    ivIndicesMoveBtn.visibility = View.GONE
                    ivIndicesFavorites.visibility = View.GONE
                    root.isClickable = true
                }
            }
        }
    }

    /**
     * This is the only place the field is assigned, so the favorites icons set up in startEditMode
     * report taps only after this has been called.
     */
    fun setOnFavoritesAddListener(listener: FavoritesListener) {
        favoritesListener = listener
    }

    /**
     * For each row, the selection is reset to false and then set if the row's tag matches any
     * indexId in favoritesData, so passing an empty list clears every selection. The move button
     * is shown only for favorites and only when isGood is true. For rows that are not favorites,
     * its visibility is left as it was.
     */
    fun startEditMode(favoritesData: ArrayList<IndicesFavorites>, isGood: Boolean) {
        if(!::binding.isInitialized) return
        for(view in binding.llViewIndicesBody){
            if(view is IndexItemView){
                // Captured once per row so that each click listener reports its own row's id.
                val tagId = view.tag.toString()
                view.itemBinding.run {
                    groupIcon.visibility = View.GONE
                    ivIndicesFavorites.visibility = View.VISIBLE
                    ivIndicesFavorites.isSelected = false
                    for(favorites in favoritesData){
                        if(view.tag == favorites.indexId){
                            ivIndicesFavorites.isSelected = true
                            if(isGood)
                                ivIndicesMoveBtn.visibility = View.VISIBLE
                            break
                        }
                    }
                    ivIndicesFavorites.setOnClickListener {
                        onFavoriteClicked(tagId, it)
                    }
                    // Stops the row itself from taking taps while editing, so that taps go to the
                    // favorites icon; endEditMode turns this back on.
                    root.isClickable = false
                }
            }
        }
    }

    /**
     * Puts higher goodIndex first by swapping the operands. A null item or a null goodIndex throws
     * inside the try, which is logged, and the pair then counts as equal (returns 0).
     */
    private inner class ReversedGoodIndexComparator : Comparator<IndexItem> {
        override fun compare(o1: IndexItem?, o2: IndexItem?): Int {
            try{
                return o2?.goodIndex!!.compareTo(o1?.goodIndex!!)
            } catch (e : Exception){
                LogUtil.printStackTrace(e)
            }
            return 0
        }
    }
    /**
     * Puts lower goodIndex first. A null item or a null goodIndex is logged and treated as equal
     * to the other item, so it keeps no defined place in the order.
     */
    private inner class GoodIndexComparator : Comparator<IndexItem> {
        override fun compare(o1: IndexItem?, o2: IndexItem?): Int {
            try{
                return o1?.goodIndex!!.compareTo(o2?.goodIndex!!)
            } catch (e : Exception){
                LogUtil.printStackTrace(e)
            }
            return 0
        }
    }
    /**
     * Orders rows by the titles set in the mapping step, using String.compareTo, which is
     * case-sensitive and not locale-aware. An item whose title is still null is logged and
     * compares as equal.
     */
    private inner class TitleComparator : Comparator<IndexItem> {
        override fun compare(o1: IndexItem?, o2: IndexItem?): Int {
            try{
                return o1?.title!!.compareTo(o2?.title!!)
            } catch (e : Exception){
                LogUtil.printStackTrace(e)
            }
            return 0
        }
    }
}
