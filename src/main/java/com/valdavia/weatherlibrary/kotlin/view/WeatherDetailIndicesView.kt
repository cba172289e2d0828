/*
 * Builds a vertical block of weather index rows from a list of IndicesItem and lets a caller
 * switch those rows into and out of a favorites edit mode. The constructor fills each item's
 * title, image and indexStringType from its id, optionally sorts the list, and adds one
 * WeatherIndicesItemView per item into the inflated body container, tagged with that id.
 * checkedFavorites, startEditMode and endEditMode later find rows through those tags, so they only
 * act once the constructor has inflated the layout. Favorite toggles report through the listener
 * set by setOnFavoritesAddListener, while the listener passed to the constructor goes to each row.
 */
package com.valdavia.weatherlibrary.kotlin.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.iterator
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.kotlin.activity.WeatherIndicesActivity
import databinding.IndicesItemBinding
import databinding.WeatherDetailIndicesBinding
import listener.OnFavoritesAddListener
import model.FavoriteIndexData
import model.IndicesItem
import java.util.Collections
import java.util.Comparator

/**
 * Holds the binding and favorites listener shared by the constructor and the edit-mode methods;
 * its only constructor takes list data directly, so it is built in code rather than inflated from
 * XML.
 */
class WeatherDetailIndicesView: FrameLayout {

    /**
     * Assigned only when listData is non-empty; each method that reads it checks isInitialized
     * first.
     */
    private lateinit var binding : WeatherDetailIndicesBinding

    /**
     * Used only by the favorite-toggle click handlers installed in startEditMode, and read at
     * click time. It is separate from favoritesListener, which goes to the rows.
     */
    private var listener : OnFavoritesAddListener? = null

    /**
     * Fills, sorts and renders listData in one pass. It writes title, imageResId, indexStringType
     * and sometimes allergyIndex into the caller's items and sorts the caller's list in place, so
     * the caller sees both changes afterwards.
     */
    constructor(context: Context, title: String?,                         //좌측 상단 타이틀
                listData:ArrayList<IndicesItem>,                    //이미지, 타이틀, 좋음 지수등이 포함된 데이터
                moreTag: String?, sortType: Int,                      //정렬 태그 (0, 지수순) (1, 가나다순) (2, 상>하 내림차순) (3, 상<하 오름차순)
                favoritesListener: OnFavoritesAddListener?): super(context){

        // With an empty list nothing is inflated and binding stays uninitialized, so
        // checkedFavorites, startEditMode and endEditMode do nothing on this instance in that case. The
        // view also stays empty with no child.
        if(listData.size > 0) {

            // Inflated with no parent, so the root is only attached by the addView near the end;
            // if an exception occurs before that, the binding exists but its rows are never shown.
            binding = WeatherDetailIndicesBinding.inflate(LayoutInflater.from(context))

            //타이틀 설정 없으면
            if (TextUtils.isEmpty(title)) {
                // Without a title, both the header text and the more button are hidden, whatever
                // moreTag holds.
                binding.tvViewIndicesTitle.visibility = View.GONE
                binding.tvMoreBtn.visibility = View.GONE
            } else {
                binding.tvViewIndicesTitle.text = title

                //전체 리스트 에서만 보여진다.
                if(title == context.getString(R.string.weatherlib_detail_indices_title1)) {
                    // The more button is shown only when the title equals this exact resource
                    // string; for any other title its visibility is left as the layout sets it.
                    binding.tvMoreBtn.visibility = View.VISIBLE
                    binding.tvMoreBtn.setOnClickListener {
                        // moreTag is passed through unchanged, even when null.
                        WeatherIndicesActivity.startActivity(context, moreTag)
                    }
                }

            }

            // One try covers mapping, sorting and rendering. Any uncaught exception, including an
            // unknown id, hides the whole view instead of showing a partial list.
            try {
                for (fd in listData) { //태그로 썸네일 이미지와 타이틀 변경

                    var tag = fd.id
                    // Items with an empty id skip the mapping and keep whatever title, image and
                    // type they arrived with; they are still sorted and rendered.
                    if (tag.length > 0) {

                        // Each known id sets a display title, a drawable and an indexStringType,
                        // which the row receives through setIndexData. Several ids share a
                        // drawable: inflWhoIndex, weatherlib_life_cold and weatherlib_life_flu all
                        // use weatherlib_life_flu, so only the title tells them apart. An id not
                        // listed here throws, and the outer catch turns that into a hidden view.
                        when (tag) {
                            "inflWhoIndex" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_health_item_text1)
                                fd.imageResId = R.drawable.weatherlib_life_flu
                                fd.indexStringType = 4
                            }
                            "skinWhoIndex" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_health_item_text2)
                                fd.imageResId = R.drawable.weatherlib_life_skin
                                fd.indexStringType = 4
                            }
                            "asthmaWhoIndex" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_health_item_text3)
                                fd.imageResId = R.drawable.weatherlib_life_lungs
                                fd.indexStringType = 4
                            }
                            "brainWhoIndex" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_health_item_text4)
                                fd.imageResId = R.drawable.weatherlib_life_brain
                                fd.indexStringType = 4
                            }
                            "flowerWhoIndexs" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_health_item_text5)
                                fd.imageResId = R.drawable.weatherlib_life_flower
                                fd.indexStringType = 4
                            }
                            "foodPoisoningIndex" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_life_item_text2)
                                fd.imageResId = R.drawable.weatherlib_life_food
                                fd.indexStringType = 6
                            }
                            "airPollutionIndex" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_life_item_text1)
                                fd.imageResId = R.drawable.weatherlib_life_air
                                fd.indexStringType = 5
                            }
                            "frozenIndex" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_life_item_text3)
                                fd.imageResId = R.drawable.weatherlib_life_freezing
                                fd.indexStringType = 4
                            }
                            "weatherlib_life_hiking" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_hiking)
                                fd.imageResId = R.drawable.weatherlib_life_hiking
                                fd.indexStringType = 0
                            }
                            "weatherlib_life_fishing" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_fishing)
                                fd.imageResId = R.drawable.weatherlib_life_fishing
                                fd.indexStringType = 0
                            }
                            "weatherlib_life_tennis" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_tennis)
                                fd.imageResId = R.drawable.weatherlib_life_tennis
                                fd.indexStringType = 0
                            }
                            "weatherlib_life_skate" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_skate)
                                fd.imageResId = R.drawable.weatherlib_life_skate
                                fd.indexStringType = 0
                            }
                            "weatherlib_life_golf" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_golf)
                                fd.imageResId = R.drawable.weatherlib_life_golf
                                fd.indexStringType = 0
                            }
                            "weatherlib_life_ski" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_ski)
                                fd.imageResId = R.drawable.weatherlib_life_ski
                                fd.indexStringType = 0
                            }
                            "weatherlib_life_car" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_driving_trip)
                                fd.imageResId = R.drawable.weatherlib_life_car
                                fd.indexStringType = 0
                            }
                            "weatherlib_life_schoolbus" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_school_bus)
                                fd.imageResId = R.drawable.weatherlib_life_schoolbus
                                fd.indexStringType = 0
                            }
                            "weatherlib_life_heart" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_heart_health)
                                fd.imageResId = R.drawable.weatherlib_life_heart
                                fd.indexStringType = 0
                            }
                            "weatherlib_life_airplane" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_travel)
                                fd.imageResId = R.drawable.weatherlib_life_airplane
                                fd.indexStringType = 1
                            }
                            "weatherlib_life_star" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_star)
                                fd.imageResId = R.drawable.weatherlib_life_star
                                fd.indexStringType = 0
                            }
                            "weatherlib_life_ship" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_ship)
                                fd.imageResId = R.drawable.weatherlib_life_ship
                                fd.indexStringType = 0
                            }
                            "weatherlib_life_headake" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_migraine)
                                fd.imageResId = R.drawable.weatherlib_life_headake
                                fd.indexStringType = 3
                            }
                            "weatherlib_life_cold" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_cold)
                                fd.imageResId = R.drawable.weatherlib_life_flu
                                fd.indexStringType = 3
                            }
                            "weatherlib_life_arthritis" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_arthritis)
                                fd.imageResId = R.drawable.weatherlib_life_arthritis
                                fd.indexStringType = 3
                            }
                            "weatherlib_life_bbq" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_bbq)
                                fd.imageResId = R.drawable.weatherlib_life_bbq
                                fd.indexStringType = 0
                            }
                            "weatherlib_life_bike" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_bike)
                                fd.imageResId = R.drawable.weatherlib_life_bike
                                fd.indexStringType = 0
                            }
                            "weatherlib_life_dog" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_dog_walking)
                                fd.imageResId = R.drawable.weatherlib_life_dog
                                fd.indexStringType = 0
                            }
                            "weatherlib_life_grass" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_lawn_mowing)
                                fd.imageResId = R.drawable.weatherlib_life_grass
                                fd.indexStringType = 0
                            }
                            "weatherlib_life_lungs" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_lungs)
                                fd.imageResId = R.drawable.weatherlib_life_lungs
                                fd.indexStringType = 3
                            }
                            "weatherlib_life_mosquito" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_mosquito)
                                fd.imageResId = R.drawable.weatherlib_life_mosquito
                                fd.indexStringType = 2
                            }
                            "weatherlib_life_beach" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_beach)
                                fd.imageResId = R.drawable.weatherlib_life_beach
                                fd.indexStringType = 0
                            }
                            "weatherlib_life_noise" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_sinus_headache)
                                fd.imageResId = R.drawable.weatherlib_life_noise
                                fd.indexStringType = 3
                            }
                            "weatherlib_life_water" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_thirst)
                                fd.imageResId = R.drawable.weatherlib_life_water
                                fd.indexStringType = 2
                            }
                            "weatherlib_life_asthma" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_asthma)
                                fd.imageResId = R.drawable.weatherlib_life_asthma
                                fd.indexStringType = 3
                            }
                            "weatherlib_life_flu" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_flu)
                                fd.imageResId = R.drawable.weatherlib_life_flu
                                fd.indexStringType = 3
                            }
                            "weatherlib_life_allergy_tree" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_allergy_tree)
                                fd.imageResId = R.drawable.weatherlib_life_allergy_tree
                                fd.indexStringType = 3
                                // Only the five allergy ids set allergyIndex; every other branch
                                // leaves it as the item already had it.
                                fd.allergyIndex = true
                            }
                            "weatherlib_life_allergy_grass" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_allergy_grass)
                                fd.imageResId = R.drawable.weatherlib_life_allergy_grass
                                fd.indexStringType = 3
                                fd.allergyIndex = true
                            }
                            "weatherlib_life_allergy_mugwort" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_allergy_mugwort)
                                fd.imageResId = R.drawable.weatherlib_life_allergy_mugwort
                                fd.indexStringType = 3
                                fd.allergyIndex = true
                            }
                            "weatherlib_life_allergy_dust" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_allergy_dust)
                                fd.imageResId = R.drawable.weatherlib_life_allergy_dust
                                fd.indexStringType = 3
                                fd.allergyIndex = true
                            }
                            "weatherlib_life_allergy_virus" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_allergy_virus)
                                fd.imageResId = R.drawable.weatherlib_life_allergy_virus
                                fd.indexStringType = 3
                                fd.allergyIndex = true
                            }
                            "weatherlib_life_running" -> {
                                fd.title = context.getString(R.string.weatherlib_detail_indices_global_running)
                                fd.imageResId = R.drawable.weatherlib_life_running
                                fd.indexStringType = 0
                            }
                            else -> throw IllegalStateException("Unexpected value: $tag")
                        }

                    }

                }


                //정렬 시켜보자
                var isEnabled = false
                // isEnabled becomes true only for sort types 1 to 3. Any other value keeps the
                // incoming order and passes false to every row.
                when (sortType) {
                    1 -> { //가나다순
                        // Runs after the mapping above, so mapped items are ordered by their
                        // resource titles. String.compareTo compares by character code, not by
                        // locale collation.
                        Collections.sort(listData, TitleComparator());
                        isEnabled = true
                    }
                    2 -> { //상>하 내림차순
                        // GoodIndexAscComparator orders by goodIndex in natural order, smaller
                        // first: goodIndex values 3, 1, 2 come out as 1, 2, 3.
                        Collections.sort(listData, GoodIndexAscComparator());
                        isEnabled = true
                    }
                    3 -> { //상<하 오름차순
                        // GoodIndexDescComparator swaps the operands, so the same values 3, 1, 2
                        // come out as 3, 2, 1.
                        Collections.sort(listData, GoodIndexDescComparator());
                        isEnabled = true
                    }
                }


                //화면에 뿌려주자
                binding.llViewIndicesBody.removeAllViews()
                // Rows are added in list order after sorting, so the on-screen order is the sorted
                // order. The removeAllViews above clears any children the inflated layout already
                // held.
                for (fd in listData) {
                    // A failure for one item is logged and that row is skipped; the remaining rows
                    // are still built.
                    try {
                        val Id = fd.id
                        var item = WeatherIndicesItemView(context)

                        try {
                            // Each row receives the item, whether a sort was applied, and the
                            // constructor's favoritesListener.
                            item.setIndexData(fd, isEnabled, favoritesListener)
                            // The tag is the item id, and the edit methods match rows through it.
                            // With duplicate ids, checkedFavorites updates only the first matching
                            // row, while startEditMode marks every matching row.
                            item.setTag(Id)
                            // Added only after setIndexData succeeds, so a row that fails setup is
                            // never shown half filled.
                            binding.llViewIndicesBody.addView(item)

                        } catch (ex: Exception) {
                            LogUtil.printStackTrace(ex)
                        }
                    } catch (ex: Exception) {
                        LogUtil.printStackTrace(ex)
                    }
                }


                // Applied once to the whole inflated tree after every row has been added, so the
                // rows are included.
                GraphicsUtil.setTypepace(binding.root)
                // Only this call puts the list inside this FrameLayout; before it, the view has no
                // child.
                this.addView(binding.root)


            } catch (ex : Exception) {
                //여기서 오류가 나면 차라리 보여지지 않는게 낫다.
                this.setVisibility(View.GONE);
                // The binding may already be set when this runs, so the edit-mode methods still
                // work on rows that are not attached to this view.
                LogUtil.printStackTrace(ex)
            }
        }

    }

    /**
     * Sets the favorite icon of the first row whose tag equals id. It does nothing before
     * inflation, for an unknown id, or on children that are not WeatherIndicesItemView. The click
     * handler from startEditMode never changes isSelected, so this call is what shows an add or
     * remove on screen.
     */
    fun checkedFavorites(id: String, checked: Boolean) {
        if (!::binding.isInitialized) return
        for (child in binding.llViewIndicesBody) {
            if (child is WeatherIndicesItemView) {
                if (child.tag.equals(id)) {
                    child.itemBinding.ivIndicesFavorites.isSelected = checked
                    break
                }
            }
        }
    }

    /**
     * Undoes startEditMode on every row: the icon group comes back, the move and favorite buttons
     * are hidden, and the row is clickable again. The favorite click handlers stay attached behind
     * the hidden buttons, and isSelected is left as it was.
     */
    fun endEditMode() {
        if (!::binding.isInitialized) return
        for (child in binding.llViewIndicesBody) {
            if (child is WeatherIndicesItemView) {
                child.itemBinding.groupIcon.visibility = View.VISIBLE
                child.itemBinding.ivIndicesMoveBtn.visibility = View.GONE
                child.itemBinding.ivIndicesFavorites.visibility = View.GONE
                child.itemBinding.root.isClickable = true
            }
        }
    }

    /**
     * Replaces any earlier listener without touching the rows; handlers already installed pick up
     * the new one on their next click.
     */
    fun setOnFavoritesAddListener(listener: OnFavoritesAddListener) {
        this.listener = listener
    }

    /**
     * Shows a favorite toggle on each row, selected only when its id appears as an indexId in
     * favoritesData, and makes the rows non-clickable. For example, with favoritesData holding
     * indexId weatherlib_life_golf and showDraggable true, the golf row gets a selected toggle and
     * a visible move button, and every other row gets an unselected toggle.
     */
    fun startEditMode(favoritesData: ArrayList<FavoriteIndexData>, showDraggable: Boolean) {
        if (!::binding.isInitialized) return
        for (child in binding.llViewIndicesBody) {
            if (child is WeatherIndicesItemView) {
                child.itemBinding.groupIcon.visibility = View.GONE
                child.itemBinding.ivIndicesFavorites.visibility = View.VISIBLE
                // Reset first, so a row dropped from favorites since an earlier call shows as
                // unselected.
                child.itemBinding.ivIndicesFavorites.isSelected = false
                // Captured as a string once per row, so the click handler reports this id without
                // reading the view's tag again.
                val tag = child.tag.toString()
                for (favoritesDatum in favoritesData) {
                    if (child.tag.equals(favoritesDatum.indexId)) {
                        child.itemBinding.ivIndicesFavorites.isSelected = true
                        // This method only makes the move button visible, and only for favorite
                        // rows; endEditMode is what hides it.
                        if(showDraggable) {
                            child.itemBinding.ivIndicesMoveBtn.visibility = View.VISIBLE
                        }
                        break
                    }
                }
                // Decides from the toggle's selection at click time: a selected toggle reports
                // onRemove, otherwise onAdd, both with the clicked view and the row id. If no
                // listener is set, the click does nothing.
                child.itemBinding.ivIndicesFavorites.setOnClickListener {
                    if(it.isSelected) {// 즐겨찾기 삭제
                        if (listener != null) {
                            listener?.onRemove(it, tag)
                        }
                    }else{
                        if (listener != null) {
                            listener?.onAdd(it, tag)
                        }
                    }
                }
                // Rows are set non-clickable for the edit session; endEditMode makes them
                // clickable again.
                child.itemBinding.root.isClickable = false
            }
        }
    }

    //********************************************************
    // 기본은 데이터 오는 순서, 가나다순 정렬, 상>하 내림차순, 상<하 오름차순
    //********************************************************
    inner class GoodIndexAscComparator : Comparator<IndicesItem?> {
        /**
         * Compares two items by goodIndex in natural order. A null item or null goodIndex throws
         * inside the try, is logged and yields 0, so that pair counts as equal. Collections.sort
         * is stable, so equal items keep their incoming relative order.
         */
        override fun compare(f: IndicesItem?, s: IndicesItem?): Int {
            var result = 0
            try{
                val f1= f?.goodIndex
                val s1= s?.goodIndex

                result =f1!!.compareTo(s1!!)
            }catch (ex:Exception){
                LogUtil.printStackTrace(ex)
            }
            return result
        }


    }

    inner class GoodIndexDescComparator : Comparator<IndicesItem?> {
        /**
         * Same null handling as GoodIndexAscComparator, with the operands reversed so the larger
         * goodIndex comes first: for 2 and 5, 5.compareTo(2) is positive, which places 5 ahead.
         */
        override fun compare(f: IndicesItem?, s: IndicesItem?): Int {
            var result = 0
            try{
                val f1= f?.goodIndex
                val s1= s?.goodIndex

                result =s1!!.compareTo(f1!!)
            }catch (ex:Exception){
                LogUtil.printStackTrace(ex)
            }
            return result
        }


    }

    inner class TitleComparator : Comparator<IndicesItem?> {
        override fun compare(f: IndicesItem?, s: IndicesItem?): Int {
            var result = 0
            try{
                // A null item or null title is logged and compared as equal (0). Otherwise titles
                // compare by String.compareTo, which is case-sensitive and goes by character code.
                result =f?.title!!.compareTo(s?.title!!)
            }catch (ex:Exception){
                LogUtil.printStackTrace(ex)
            }
            return result
        }


    }



}
