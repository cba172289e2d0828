/*
 * Renders one weather life-index row inside a FrameLayout. setIndexData reads an IndicesItem,
 * picks a label list and a matching color list by its string type, and turns the item's grade into
 * colored text. For composite items it uses each child's grade instead. It then fills the inflated
 * binding and attaches the binding root as the only child. A click opens an IndicesDetailPopup
 * with values captured during that call, so setIndexData must run before the row is shown or
 * setFavorites is called.
 */
package com.valdavia.weatherlibrary.kotlin.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import util.JsonHelper
import util.WeatherUtil
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import databinding.IndicesItemBinding
import popup.IndicesDetailPopup
import listener.OnFavoritesAddListener
import data.IndicesItem
import helper.ColorUtil
import helper.IndicesFavoritesManager

/**
 * 날씨 생활지수 항목 뷰
 */
class WeatherIndicesItemView(context: Context) : FrameLayout(context) {
    /**
     * Set only by setIndexData; because the property is lateinit, reading it earlier (as
     * setFavorites does) throws.
     */
    lateinit var mIndicesItem: IndicesItem
    /**
     * Inflated without a parent, so nothing appears on screen until setIndexData adds its root to
     * this layout.
     */
    var itemBinding: IndicesItemBinding = IndicesItemBinding.inflate(LayoutInflater.from(context))

    /**
     * A null listener leaves the current handler in place. A listener set before setIndexData is
     * later replaced by the popup handler, while one set afterwards replaces the popup handler.
     */
    fun setClickListener(listener: OnClickListener?) {
        if (listener != null) {
            itemBinding.root.setOnClickListener(listener)
        }
    }

    /**
     * Changes only the stored item and redraws nothing. The popup still receives the isFavorite
     * value that was passed to setIndexData.
     */
    fun setFavorites(isFavorite: Boolean) {
        mIndicesItem.setFavorites(isFavorite)
    }

    /**
     * Binds every view from data in a fixed order: labels and colors, grade text, icon and title,
     * then the click handler. It can be called again on the same view to rebind it.
     */
    fun setIndexData(data: IndicesItem, isFavorite: Boolean, onFavoritesListener: OnFavoritesAddListener?) {
        mIndicesItem = data

        val jsonHelper = JsonHelper.getInstance()
        val colorUtil = ColorUtil.getInstance(context)

        val id = mIndicesItem.id
        val titleStr: String = mIndicesItem.title
        val imageResId: Int = mIndicesItem.imageResId
        val indexStringType: Int = mIndicesItem.indexStringType
        val allergyIdxString: Boolean = mIndicesItem.isAllergyIndex
        // An empty title hides the whole row with GONE and skips all binding.
        if (titleStr.length > 0) {
            visibility = View.VISIBLE
            val isDecreaseData: Boolean = mIndicesItem.ascending
            var colorInfoValue: Float = mIndicesItem.value
            var gradeValue = mIndicesItem.gradeId
            val layoutType: Int = mIndicesItem.layoutType
            val gradeArray: Array<String>
            // Default five colors for types 1, 2 and 3. Every other branch replaces it with a list
            // whose length equals gradeArray's, which the single-grade index lookup below depends
            // on.
            var gradeColor = intArrayOf(0, 0, 0, 0, 0)

            // 텍스트 색상을 선언
            gradeColor[0] = colorUtil.getModeColor("weatherlib_life_sun_text_1")
            gradeColor[1] = colorUtil.getModeColor("weatherlib_life_sun_text_2")
            gradeColor[2] = colorUtil.getModeColor("weatherlib_life_sun_text_3")
            gradeColor[3] = colorUtil.getModeColor("weatherlib_life_sun_text_4")
            gradeColor[4] = colorUtil.getModeColor("weatherlib_life_sun_text_5")
            // A local copy of the view's context, used for the string lookups below.
            val context: Context = context
            when (indexStringType) {
                // Unless ascending is set, index n-1 holds the label for grade n. Line breaks in
                // some labels become spaces so they sit on one line.
                1 -> gradeArray = arrayOf<String>(
                    context.getString(R.string.weatherlib_detail_popup_indices_grade12).replace("\n", " "),
                    context.getString(R.string.weatherlib_detail_popup_indices_grade11).replace("\n", " "),
                    context.getString(R.string.weatherlib_detail_popup_indices_grade2),
                    context.getString(R.string.weatherlib_detail_popup_indices_grade10).replace("\n", " "),
                    context.getString(R.string.weatherlib_detail_popup_indices_grade9).replace("\n", " ")
                )
                2 -> gradeArray = arrayOf<String>(
                    context.getString(R.string.weatherlib_detail_popup_indices_grade1),
                    context.getString(R.string.weatherlib_detail_popup_indices_grade2),
                    context.getString(R.string.weatherlib_detail_popup_indices_grade3),
                    context.getString(R.string.weatherlib_detail_popup_indices_grade4),
                    context.getString(R.string.weatherlib_detail_popup_indices_grade17)
                )
                3 -> gradeArray = arrayOf<String>(
                    context.getString(R.string.weatherlib_detail_popup_indices_grade1),
                    context.getString(R.string.weatherlib_detail_popup_indices_grade2),
                    context.getString(R.string.weatherlib_detail_popup_indices_grade3),
                    context.getString(R.string.weatherlib_detail_popup_indices_grade4),
                    context.getString(R.string.weatherlib_detail_popup_indices_grade5)
                )
                4 -> {
                    gradeArray = arrayOf<String>(
                        context.getString(R.string.weatherlib_detail_popup_indices_grade1),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade2),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade3),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade4)
                    )
                    // Types 4 and 6 skip the middle color, so for example grade 3 of 4 takes
                    // text_4.
                    gradeColor = intArrayOf(
                        colorUtil.getModeColor("weatherlib_life_sun_text_1"),
                        colorUtil.getModeColor("weatherlib_life_sun_text_2"),
                        colorUtil.getModeColor("weatherlib_life_sun_text_4"),
                        colorUtil.getModeColor("weatherlib_life_sun_text_5")
                    )
                }
                5 -> {
                    gradeArray = arrayOf<String>(
                        context.getString(R.string.weatherlib_detail_popup_indices_grade1),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade2),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade3),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade4)
                    )
                    // Type 5 uses the same four colors in reverse order, so grade 1 takes text_5
                    // and grade 4 takes text_1.
                    gradeColor = intArrayOf(
                        colorUtil.getModeColor("weatherlib_life_sun_text_5"),
                        colorUtil.getModeColor("weatherlib_life_sun_text_4"),
                        colorUtil.getModeColor("weatherlib_life_sun_text_2"),
                        colorUtil.getModeColor("weatherlib_life_sun_text_1")
                    )
                }
                6 -> {
                    gradeArray = arrayOf<String>(
                        context.getString(R.string.weatherlib_detail_popup_indices_grade6),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade7),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade8),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade5)
                    )
                    gradeColor = intArrayOf(
                        colorUtil.getModeColor("weatherlib_life_sun_text_1"),
                        colorUtil.getModeColor("weatherlib_life_sun_text_2"),
                        colorUtil.getModeColor("weatherlib_life_sun_text_4"),
                        colorUtil.getModeColor("weatherlib_life_sun_text_5")
                    )
                }
                else -> {
                    gradeArray = arrayOf<String>(
                        context.getString(R.string.weatherlib_detail_popup_indices_grade16),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade15),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade14),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade2),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade13)
                    )
                    // The fallback type mixes a dust color into its five grades, at index 1.
                    gradeColor = intArrayOf(
                        colorUtil.getModeColor("weatherlib_life_sun_text_1"),
                        colorUtil.getModeColor("weatherlib_dust_2"),
                        colorUtil.getModeColor("weatherlib_life_sun_text_2"),
                        colorUtil.getModeColor("weatherlib_life_sun_text_3"),
                        colorUtil.getModeColor("weatherlib_life_sun_text_5")
                    )
                }
            }

            var spannableStringBuilder: SpannableStringBuilder? = null
            var gradeStr: String = ""
            var gradeColorIntTemp = 0
            // 팝업에 넘길 등급 (복합 지수는 하위 항목 중 최고 등급)
            var topGradeValue = 0
            // layoutType 2 is a composite item whose grade text comes from the child JSON array
            // rather than from gradeId. Each child adds "title grade", and only the grade part is
            // colored.
            if (layoutType == 2) {
                val childArray: JsonArray = mIndicesItem.childElements
                spannableStringBuilder = SpannableStringBuilder()
                var en = 0
                var st = 0
                var maxGradeId = 0
                for (idx in 0 until childArray.size()) {
                    val element: JsonElement = childArray.get(idx)
                    val subJson: JsonObject = element.asJsonObject
                    val subTitle = jsonHelper.getAsString(subJson, "title")
                    val gradeTemp = jsonHelper.getAsInt(subJson, "gradeInt")
                    // After the loop, gradeValue holds the last child's gradeInt, which is what
                    // the allergy popup receives. topGradeValue keeps the largest gradeInt
                    // instead.
                    gradeValue = gradeTemp
                    // gradeInt is used as a 1-based index into both arrays; a value of 0 or larger
                    // than the array size gives an empty grade string. Types 4, 5 and 6 have
                    // only four grades.
                    gradeColorIntTemp = gradeColor.getOrElse(gradeTemp - 1) { 0 }
                    gradeStr = gradeArray.getOrElse(gradeTemp - 1) { "" }
                    if (gradeTemp > topGradeValue) {
                        topGradeValue = gradeTemp
                    }
                    maxGradeId = maxOf(maxGradeId, gradeTemp)

                    if (!TextUtils.isEmpty(gradeStr)) {
                        spannableStringBuilder.append(subTitle)
                        spannableStringBuilder.append(" ")
                        spannableStringBuilder.append(gradeStr)
                        if (idx < childArray.size() - 1) {
                            spannableStringBuilder.append(" / ")
                        }
                        // Span offsets track the builder text: the first segment starts at 0,
                        // later ones start 3 past the previous end to skip the " / " separator.
                        // A child with an empty grade string is skipped and appends nothing, so
                        // the offsets follow only the appended segments.
                        st = if (en > 0) {
                            en + 3
                        } else {
                            0
                        }
                        st += subTitle.length + 1
                        en = st + gradeStr.length
                        // Example: children A/Good and BB/Bad build "A Good / BB Bad". The first
                        // span runs from 0+1+1=2 to 6; the second starts at 6+3+2+1=12 and ends at
                        // 15, covering exactly "Bad".
                        spannableStringBuilder.setSpan(ForegroundColorSpan(gradeColorIntTemp), st, en, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }

                // Composite items pass -100 to the popup in place of the item's own value.
                colorInfoValue = -100f
            } else {
                // An out-of-range value shows no grade text and falls back to the icon
                // color.
                if (gradeValue in 1..gradeArray.size) {
                    // With ascending set, the lookup is mirrored: in a five-grade list, gradeValue
                    // 1 reads index 4 and gradeValue 5 reads index 0. The color uses the same
                    // index, so text and color stay paired.
                    gradeStr = if (isDecreaseData) {
                        gradeArray[gradeArray.size - gradeValue] // 역순으로 조회
                    } else {
                        gradeArray[gradeValue - 1]
                    }
                    gradeColorIntTemp = if (isDecreaseData) {
                        gradeColor[gradeArray.size - gradeValue]
                    } else {
                        gradeColor[gradeValue - 1]
                    }
                } else {
                    gradeStr = ""
                    gradeColorIntTemp = colorUtil.getModeColor("weatherlib_life_ico")
                }
                // The popup receives the raw gradeValue, not the mirrored index.
                topGradeValue = gradeValue
            }

            // Mirrors the more arrow for right-to-left layouts. Any exception is logged and
            // binding continues.
            try {
                if (WeatherUtil.getInstance().isRtl()) {
                    itemBinding.ivIndicesMoreBtn.setRotationY(180f)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            if (spannableStringBuilder != null && spannableStringBuilder.length > 0) {
                // Composite text may wrap to two lines, and each grade keeps its own span color,
                // so no single text color is set here. The other branches leave max lines as they
                // were.
                itemBinding.tvIndicesItemGrade.setMaxLines(2)
                itemBinding.tvIndicesItemGrade.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE)
            } else if (!TextUtils.isEmpty(gradeStr)) {
                if (gradeStr.length > 0) {
                    // A single grade is drawn entirely in the color chosen above, or in the icon
                    // color if the grade was out of range.
                    itemBinding.tvIndicesItemGrade.setText(gradeStr)
                    itemBinding.tvIndicesItemGrade.setTextColor(gradeColorIntTemp)
                }
            } else {
                // Clears text left over from an earlier bind when no grade applies; the text color
                // is left unchanged.
                itemBinding.tvIndicesItemGrade.setText("")
            }

            itemBinding.ivIndicesItemIcon.setImageResource(imageResId)
            if (!TextUtils.isEmpty(titleStr)) {
                itemBinding.tvIndicesItemTitle.setText(titleStr)
            }

            // Clearing first lets repeated calls re-add the same root. Adding a view that already
            // has this parent would throw.
            removeAllViews()
            addView(itemBinding.root)
            // Replaces any listener set earlier through setClickListener.
            itemBinding.root.setOnClickListener(View.OnClickListener {
                val indicesDetailPopup = IndicesDetailPopup(context)
                if (allergyIdxString) {
                    // Allergy items use their own popup layout and get only the title and
                    // gradeValue.
                    indicesDetailPopup.showPopupAllergyView(titleStr, gradeValue)
                } else {
                    // Bookmark state is read at click time. A null manager or a null favorites
                    // list counts as not bookmarked.
                    val isBookmark = IndicesFavoritesManager.getInstance(context)?.getIndicesIndexFavorites()?.any { it.indexId == id } ?: false
                    // isFavorite and topGradeValue are the values captured when setIndexData ran,
                    // so a later setFavorites call does not change what the popup shows.
                    indicesDetailPopup.showPopupView(indexStringType, isDecreaseData, id, titleStr, topGradeValue, colorInfoValue, isFavorite, isBookmark)
                }
                if (onFavoritesListener != null) {
                    indicesDetailPopup.setOnFavoritesListener(onFavoritesListener)
                }
                indicesDetailPopup.show()
            })
        } else {
            // Hidden rows keep whatever they showed from an earlier bind, including their click
            // handler.
            visibility = View.GONE
        }
    }
}
