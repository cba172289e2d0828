/*
 * Renders one row of a life-index list from an IndicesItem. setIndexData picks grade labels and
 * colors from a table chosen by the item's string type. It then maps either one grade or every
 * child element's grade to text and color, and fills the icon, title and grade views. On click it
 * opens an IndicesPopupView. setIndexData must run before setFavorites, because it is what assigns
 * mIndicesItem. It also replaces any root click listener given earlier through setClickListener.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import databinding.WeatherIndicesBinding
import listener.FavoritesListener
import model.IndicesItem
import popup.IndicesPopupView
import util.JsonUtil
import util.ModeColorUtil
import util.WeatherDataManager
import util.WeatherUtil

/**
 * 생활지수 목록 뷰
 */
class WeatherIndicesItemView(context: Context) : FrameLayout(context) {
    /**
     * Assigned only in setIndexData, so calling setFavorites before any bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mIndicesItem : IndicesItem
    /**
     * Inflated once with no parent; the root becomes this view's child only inside setIndexData,
     * after removeAllViews.
     */
    var itemBinding : WeatherIndicesBinding = WeatherIndicesBinding.inflate(LayoutInflater.from(context))

    /**
     * A null listener is ignored and leaves the current one in place. A later setIndexData call
     * installs its own listener on the same root and overrides this one.
     */
    fun setClickListener(clickListener: OnClickListener?) {
        clickListener?.let {
            itemBinding.root.setOnClickListener(it)
        }
    }

    /**
     * Only updates the bound item; the row is not redrawn and the popup keeps the isFavorite
     * captured at bind time.
     */
    fun setFavorites(isFavorite: Boolean) {
        mIndicesItem.setFavorites(isFavorite)
    }

    /**
     * An empty title hides the row and skips everything else, so no content is attached and no
     * click handler is set. gradeId is a var because the multi-item loop reassigns it. The click
     * listener reads it when clicked, so the allergy popup gets the last child's grade in that
     * layout.
     */
    fun setIndexData(indicesItem: IndicesItem, isFavorite: Boolean, listener: FavoritesListener?) {
        mIndicesItem = indicesItem
        val jsonUtil : JsonUtil = JsonUtil.getInstance()
        val modeColorUtil : ModeColorUtil = ModeColorUtil.getInstance(context)
        val indexId : String = mIndicesItem.getId()
        val title : String = mIndicesItem.getTitle()
        val imageResId : Int = mIndicesItem.getImageResId()
        val indexStringType : Int = mIndicesItem.getIndexStringType()
        val isAllergy : Boolean = mIndicesItem.isAllergyIndex()
        var gradeId : Int

        if (title.isNotEmpty()) {
            visibility = VISIBLE
            val ascending : Boolean = mIndicesItem.getAscending()
            var value : Float = mIndicesItem.getValue()
            val indexColors : IntArray
            val indexTexts : Array<String>
            gradeId = mIndicesItem.getGradeId()
            val layoutType : Int = mIndicesItem.getLayoutType()
            var multiIndexTextSpanned : SpannableStringBuilder? = null
            // Types 1, 2, 3 and the else case build five grade steps; types 4, 5 and 6 build four.
            // Labels and colors are matched by index.
            when (indexStringType) {
                1 -> {
                    // Line breaks in these labels become spaces so each fits on one line in the
                    // row.
                    val indexText1 : String = context.getString(R.string.weatherlib_detail_popup_indices_grade12).replace("\n", " ")
                    val indexText2 : String = context.getString(R.string.weatherlib_detail_popup_indices_grade11).replace("\n", " ")
                    val indexText3 : String = context.getString(R.string.weatherlib_detail_popup_indices_grade2)
                    val indexText4 : String = context.getString(R.string.weatherlib_detail_popup_indices_grade10).replace("\n", " ")
                    val indexText5 : String = context.getString(R.string.weatherlib_detail_popup_indices_grade9).replace("\n", " ")
                    indexTexts = arrayOf(indexText1, indexText2, indexText3, indexText4, indexText5)
                    indexColors = intArrayOf(modeColorUtil.getModeColor("weatherlib_life_sun_text_1"),
                        modeColorUtil.getModeColor("weatherlib_life_sun_text_2"),
                        modeColorUtil.getModeColor("weatherlib_life_sun_text_3"),
                        modeColorUtil.getModeColor("weatherlib_life_sun_text_4"),
                        modeColorUtil.getModeColor("weatherlib_life_sun_text_5"))
                }
                2 -> {
                    val indexText1 : String = context.getString(R.string.weatherlib_detail_popup_indices_grade1)
                    val indexText2 : String = context.getString(R.string.weatherlib_detail_popup_indices_grade2)
                    val indexText3 : String = context.getString(R.string.weatherlib_detail_popup_indices_grade3)
                    val indexText4 : String = context.getString(R.string.weatherlib_detail_popup_indices_grade4)
                    val indexText5 : String = context.getString(R.string.weatherlib_detail_popup_indices_grade17)
                    indexTexts = arrayOf(indexText1, indexText2, indexText3, indexText4, indexText5)
                    indexColors = intArrayOf(modeColorUtil.getModeColor("weatherlib_life_sun_text_1"),
                        modeColorUtil.getModeColor("weatherlib_life_sun_text_2"),
                        modeColorUtil.getModeColor("weatherlib_life_sun_text_3"),
                        modeColorUtil.getModeColor("weatherlib_life_sun_text_4"),
                        modeColorUtil.getModeColor("weatherlib_life_sun_text_5"))
                }
                3 -> {
                    val indexText1 : String = context.getString(R.string.weatherlib_detail_popup_indices_grade1)
                    val indexText2 : String = context.getString(R.string.weatherlib_detail_popup_indices_grade2)
                    val indexText3 : String = context.getString(R.string.weatherlib_detail_popup_indices_grade3)
                    val indexText4 : String = context.getString(R.string.weatherlib_detail_popup_indices_grade4)
                    val indexText5 : String = context.getString(R.string.weatherlib_detail_popup_indices_grade5)
                    indexTexts = arrayOf(indexText1, indexText2, indexText3, indexText4, indexText5)
                    indexColors = intArrayOf(modeColorUtil.getModeColor("weatherlib_life_sun_text_1"),
                        modeColorUtil.getModeColor("weatherlib_life_sun_text_2"),
                        modeColorUtil.getModeColor("weatherlib_life_sun_text_3"),
                        modeColorUtil.getModeColor("weatherlib_life_sun_text_4"),
                        modeColorUtil.getModeColor("weatherlib_life_sun_text_5"))
                }
                // run only scopes the locals; the four-step color table skips the third color.
                4 -> {
                    run {
                        val indexText1: String = context.getString(R.string.weatherlib_detail_popup_indices_grade1)
                        val indexText2: String = context.getString(R.string.weatherlib_detail_popup_indices_grade2)
                        val indexText3: String = context.getString(R.string.weatherlib_detail_popup_indices_grade3)
                        val indexText4: String = context.getString(R.string.weatherlib_detail_popup_indices_grade4)
                        indexTexts = arrayOf(indexText1, indexText2, indexText3, indexText4)
                        indexColors = intArrayOf(
                            modeColorUtil.getModeColor("weatherlib_life_sun_text_1"),
                            modeColorUtil.getModeColor("weatherlib_life_sun_text_2"),
                            modeColorUtil.getModeColor("weatherlib_life_sun_text_4"),
                            modeColorUtil.getModeColor("weatherlib_life_sun_text_5")
                        )
                    }
                }
                // Same four labels as type 4, but the colors run in reverse order.
                5 -> {
                    run {
                        val indexText1: String = context.getString(R.string.weatherlib_detail_popup_indices_grade1)
                        val indexText2: String = context.getString(R.string.weatherlib_detail_popup_indices_grade2)
                        val indexText3: String = context.getString(R.string.weatherlib_detail_popup_indices_grade3)
                        val indexText4: String = context.getString(R.string.weatherlib_detail_popup_indices_grade4)
                        indexTexts = arrayOf(indexText1, indexText2, indexText3, indexText4)
                        indexColors = intArrayOf(
                            modeColorUtil.getModeColor("weatherlib_life_sun_text_5"),
                            modeColorUtil.getModeColor("weatherlib_life_sun_text_4"),
                            modeColorUtil.getModeColor("weatherlib_life_sun_text_2"),
                            modeColorUtil.getModeColor("weatherlib_life_sun_text_1")
                        )
                    }
                }
                6 -> {
                    run {
                        val indexText1: String = context.getString(R.string.weatherlib_detail_popup_indices_grade6)
                        val indexText2: String = context.getString(R.string.weatherlib_detail_popup_indices_grade7)
                        val indexText3: String = context.getString(R.string.weatherlib_detail_popup_indices_grade8)
                        val indexText4: String = context.getString(R.string.weatherlib_detail_popup_indices_grade5)
                        indexTexts = arrayOf(indexText1, indexText2, indexText3, indexText4)
                        indexColors = intArrayOf(
                            modeColorUtil.getModeColor("weatherlib_life_sun_text_1"),
                            modeColorUtil.getModeColor("weatherlib_life_sun_text_2"),
                            modeColorUtil.getModeColor("weatherlib_life_sun_text_4"),
                            modeColorUtil.getModeColor("weatherlib_life_sun_text_5")
                        )
                    }
                }
                else -> {
                    // Any other type, including unknown values, uses this five-step table, with a
                    // dust color in second place.
                    val indexText1: String = context.getString(R.string.weatherlib_detail_popup_indices_grade16)
                    val indexText2: String = context.getString(R.string.weatherlib_detail_popup_indices_grade15)
                    val indexText3: String = context.getString(R.string.weatherlib_detail_popup_indices_grade14)
                    val indexText4: String = context.getString(R.string.weatherlib_detail_popup_indices_grade2)
                    val indexText5: String = context.getString(R.string.weatherlib_detail_popup_indices_grade13)
                    indexTexts = arrayOf(indexText1, indexText2, indexText3, indexText4, indexText5)
                    indexColors = intArrayOf(
                        modeColorUtil.getModeColor("weatherlib_life_sun_text_1"),
                        modeColorUtil.getModeColor("weatherlib_dust_2"),
                        modeColorUtil.getModeColor("weatherlib_life_sun_text_2"),
                        modeColorUtil.getModeColor("weatherlib_life_sun_text_3"),
                        modeColorUtil.getModeColor("weatherlib_life_sun_text_5")
                    )
                }
            }
            // Copies captured by the click listener so the popup gets the values from this bind.
            val finalTitle = title
            val indicesType = indexStringType
            var indicesIndexText = ""
            var gradeColor = 0
            val popupGradeId : Int
            // Layout type 2 shows several child grades on one line, each grade word in its own
            // color, instead of a single grade.
            if (layoutType == 2) {
                // 여러 항목의 등급을 한 줄에 색상별로 표시
                val sb : SpannableStringBuilder = SpannableStringBuilder()
                var selectedGradeColor = 0
                var selectedGradeText : String = ""
                var gradeIdMax = 0 // 단독 등급이 없으므로 일단 0으로 놓음
                var charPosition = 0
                // Each child is a JSON object read for "title" and a 1-based "gradeInt"; ascending
                // is not applied in this branch.
                val childElements = mIndicesItem.getChildElements()
                childElements.forEachIndexed { index, jsonElement ->
                    val titleItem = jsonElement.asJsonObject
                    val itemTitle = jsonUtil.getAsString(titleItem, "title")
                    gradeId = jsonUtil.getAsInt(titleItem, "gradeInt")
                    // A grade outside the table gives color 0 and empty text, so that child is
                    // left out of the line.
                    selectedGradeColor = indexColors.getOrElse(gradeId - 1) { 0 }
                    selectedGradeText = indexTexts.getOrElse(gradeId - 1) { "" }
                    gradeIdMax = gradeIdMax.coerceAtLeast(gradeId)
                    if (!TextUtils.isEmpty(selectedGradeText)) {
                        sb.append(itemTitle).append(" ").append(selectedGradeText)
                        if (index < childElements.size() - 1) {
                            sb.append(" / ") // 상위 타이틀에 대한 구분자를 붙여준다.
                        }
                        // charPosition tracks where the next grade word starts. The 3 accounts for
                        // the " / " the previous child added, and the 1 for the space after the
                        // title. For example, "A" graded "Good" puts the span at 2..6 in "A Good /
                        // ". Then "BB" graded "Great" moves to 6+3+2+1=12, spanning 12..17 in "A
                        // Good / BB Great".
                        if(charPosition > 0) {
                            charPosition += 3
                        }
                        charPosition = charPosition + itemTitle.length + 1
                        sb.setSpan(
                            ForegroundColorSpan(selectedGradeColor),
                            charPosition,
                            charPosition + selectedGradeText.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        charPosition += selectedGradeText.length
                    }
                }
                // After the loop, the plain text and color are those of the last child shown. The
                // popup gets the highest child grade, and value -100f replaces the item's value
                // for this layout.
                multiIndexTextSpanned = sb
                gradeColor = selectedGradeColor
                indicesIndexText = selectedGradeText
                popupGradeId = gradeIdMax
                value = -100f
            } else {
                // Grades run from 1 to the table size. When ascending, the table is read from the
                // end: with five steps, grade 1 maps to index 4 and grade 5 to index 0. Otherwise
                // grade 1 maps to index 0.
                if (gradeId in 1..indexTexts.size) {
                    val gradeIndex = if (ascending) indexTexts.size - gradeId else gradeId - 1
                    gradeColor = indexColors[gradeIndex]
                    indicesIndexText = indexTexts[gradeIndex]
                } else {
                    // An out-of-range grade leaves the text empty and only sets a neutral icon
                    // color.
                    gradeColor = modeColorUtil.getModeColor("weatherlib_life_ico")
                }
                popupGradeId = gradeId
            }

            // Mirrors the arrow in right-to-left layouts; any exception is logged so the rest of
            // the row still binds.
            try {
                if (WeatherUtil.getInstance().isRtl()) {
                    itemBinding.ivIndicesMoreBtn.rotationY = 180f
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            // The spanned multi-item text wins and may wrap to two lines. Its colors come from the
            // spans only, so no base text color is set here. Otherwise the single grade is shown
            // in its color, or the grade view is cleared.
            if (multiIndexTextSpanned != null && multiIndexTextSpanned.isNotEmpty()) {
                itemBinding.tvIndicesItemGrade.maxLines = 2
                itemBinding.tvIndicesItemGrade.setText(multiIndexTextSpanned, TextView.BufferType.SPANNABLE)
            } else if (indicesIndexText.isNotEmpty() && !TextUtils.isEmpty(indicesIndexText)) {
                itemBinding.tvIndicesItemGrade.text = indicesIndexText
                itemBinding.tvIndicesItemGrade.setTextColor(gradeColor)
            } else {
                itemBinding.tvIndicesItemGrade.text = ""
            }
            itemBinding.ivIndicesItemIcon.setImageResource(imageResId)
            if (!TextUtils.isEmpty(finalTitle)) itemBinding.tvIndicesItemTitle.text = finalTitle

            // Removing the children first lets setIndexData be called again on the same view.
            // Without it, re-adding the root, which would still have this view as parent, would
            // throw.
            removeAllViews()
            addView(itemBinding.root)

            // A new popup is built on each click; allergy indices use a separate popup that only
            // takes the title and grade.
            val detailClickListener: View.OnClickListener = object: View.OnClickListener {
                override fun onClick(v: View?) {
                    val indicesPopupView = IndicesPopupView(context)
                    if (!isAllergy) {
                        var hasIndex = false
                        // hasIndex becomes true when any stored favorite has the same indexId as
                        // this item.
                        WeatherDataManager.getInstance(context)?.indicesIndexFavorites!!.forEach {
                            if (it.indexId == indexId) hasIndex = true
                        }
                        // isFavorite is the flag passed to setIndexData, not a later value set
                        // through setFavorites.
                        indicesPopupView.showPopupView(
                            indicesType,
                            ascending,
                            indexId,
                            finalTitle,
                            popupGradeId,
                            value,
                            isFavorite,
                            hasIndex
                        )
                    } else {
                        indicesPopupView.showPopupAllergyView(finalTitle, gradeId)
                    }
                    // The favorites listener is attached after the content is set up and before
                    // the popup is shown.
                    listener?.let {
                        indicesPopupView.setOnFavoritesListener(listener)
                    }
                    indicesPopupView.show()
                }
            }
            // Overrides any listener installed with setClickListener on the same root.
            itemBinding.root.setOnClickListener {
                detailClickListener.onClick(it)
            }
        }
         else {
            // Content bound earlier stays in the binding; it is only hidden.
            visibility = GONE
        }
    }
}
