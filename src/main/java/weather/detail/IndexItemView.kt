/*
 * Renders one life-index entry as a FrameLayout that wraps an inflated item binding. setIndexData
 * picks a grade-label array and a color array of the same length by indexStringType. It then
 * builds either a combined, per-part colored text from the item's child elements (layoutType 2) or
 * a single label chosen by gradeId. It fills the grade text, icon and title, attaches the binding
 * root as its only child, and installs a click handler that opens IndicesPopupView. An empty title
 * hides the view instead. setFavorites works only after setIndexData has run, because it reads the
 * item stored there.
 */
package weather.detail

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.model.IndexItem
import app.model.IndicesFavorites
import app.weather.ColorResolver
import app.weather.JsonUtils
import app.weather.WeatherSettingDb
import app.weather.WeatherUtil
import app.weather.binding.IndicesItemBinding2 as IndicesItemBinding
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import app.weather.listener.FavoritesListener
import weather.dialog.IndicesPopupView

/**
 * IndexItemView
 * 생활지수 아이템 뷰
 */
class IndexItemView(context: Context) : FrameLayout(context) {

    /**
     * Inflated with no parent, so the view has no child until setIndexData adds this root.
     */
    var itemBinding: IndicesItemBinding = IndicesItemBinding.inflate(LayoutInflater.from(context))

    /**
     * Assigned only in setIndexData; reading it earlier, for example through setFavorites, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mIndicesItem: IndexItem

    /**
     * 즐겨찾기 변경
     */
    fun setFavorites(favorites: Boolean) {
        // Changes only the model; the popup handler keeps the isFavorites value captured when
        // setIndexData ran.
        mIndicesItem.setFavorites(favorites)
    }

    /**
     * 클릭 리스너 설정
     *
     * @param listener clickListener
     */
    fun setClickListener(listener: View.OnClickListener?) {
        // A null listener is ignored, so any listener already on the root stays in place.
        // setIndexData installs its own handler on the same root and replaces whatever was set
        // here, so call this afterwards to override the popup.
        listener?.let {
            itemBinding.root.setOnClickListener(listener)
        }
    }

    /**
     * 생활 지수 데이터 설정
     *
     * @param data 데이터
     * @param isFavorites 즐겨찾기 여부
     * @param listener 즐겨찾기 리스너
     */
    fun setIndexData(
        data: IndexItem,
        isFavorites: Boolean,
        listener: FavoritesListener?
    ) {
        // Kept in the field so setFavorites can reach the same item later.
        mIndicesItem = data

        val jsonUtils = JsonUtils.getInstance()

        val colorResolver = ColorResolver.getInstance(context)
        val indexId = mIndicesItem.id.toString()
        val title = mIndicesItem.title
        val imageResId = mIndicesItem.imageResId
        val indexStringType = mIndicesItem.indexStringType
        val isAllergyIndex = mIndicesItem.isAllergyIndex
        var isAscending = mIndicesItem.ascending
        // Passed to the popup as the current value, except in combined mode, where it is replaced
        // by -100f.
        var gradeInt = mIndicesItem.value.toFloat()
        // In combined mode this ends up as the last child's grade, which is what the allergy popup
        // receives.
        var gradeId = mIndicesItem.gradeId
        val layoutType = mIndicesItem.layoutType


        // An empty title skips all binding and click setup and collapses the item with GONE.
        if (title.isNotEmpty()) {
            visibility = VISIBLE
            val viewContext = context
            val colors: IntArray
            val grades: Array<String>
            // Every branch fills grades and colors with the same number of entries, 5 or 4, so one
            // index selects a label and its matching color.
            when (indexStringType) {
                1 -> {
                    // Multi-line label resources are flattened to one line by turning their line
                    // breaks into spaces.
                    grades = arrayOf(
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade12)
                            .replace("\n", " "),
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade11)
                            .replace("\n", " "),
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade2),
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade10)
                            .replace("\n", " "),
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade9)
                            .replace("\n", " "))
                    colors = intArrayOf(
                        colorResolver.getModeColor("weatherlib_life_sun_text_1"),
                        colorResolver.getModeColor("weatherlib_life_sun_text_2"),
                        colorResolver.getModeColor("weatherlib_life_sun_text_3"),
                        colorResolver.getModeColor("weatherlib_life_sun_text_4"),
                        colorResolver.getModeColor("weatherlib_life_sun_text_5"))
                }
                // 5단계 지수
                3 -> {
                    grades = arrayOf(
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade1),
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade2),
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade3),
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade4),
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade5))
                    colors = intArrayOf(
                        colorResolver.getModeColor("weatherlib_life_sun_text_1"),
                        colorResolver.getModeColor("weatherlib_life_sun_text_2"),
                        colorResolver.getModeColor("weatherlib_life_sun_text_3"),
                        colorResolver.getModeColor("weatherlib_life_sun_text_4"),
                        colorResolver.getModeColor("weatherlib_life_sun_text_5"))
                }
                2 -> {
                    grades = arrayOf(
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade1),
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade2),
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade3),
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade4),
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade17))
                    colors = intArrayOf(
                        colorResolver.getModeColor("weatherlib_life_sun_text_1"),
                        colorResolver.getModeColor("weatherlib_life_sun_text_2"),
                        colorResolver.getModeColor("weatherlib_life_sun_text_3"),
                        colorResolver.getModeColor("weatherlib_life_sun_text_4"),
                        colorResolver.getModeColor("weatherlib_life_sun_text_5"))
                }
                // 4단계 지수
                4 -> {
                    grades = arrayOf(
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade1),
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade2),
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade3),
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade4))
                    colors = intArrayOf(
                        colorResolver.getModeColor("weatherlib_life_sun_text_1"),
                        colorResolver.getModeColor("weatherlib_life_sun_text_2"),
                        colorResolver.getModeColor("weatherlib_life_sun_text_4"),
                        colorResolver.getModeColor("weatherlib_life_sun_text_5"))
                }
                6 -> {
                    grades = arrayOf(
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade6),
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade7),
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade8),
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade5))
                    colors = intArrayOf(
                        colorResolver.getModeColor("weatherlib_life_sun_text_1"),
                        colorResolver.getModeColor("weatherlib_life_sun_text_2"),
                        colorResolver.getModeColor("weatherlib_life_sun_text_4"),
                        colorResolver.getModeColor("weatherlib_life_sun_text_5"))
                }
                // 4단계 지수 (색상 역순)
                5 -> {
                    grades = arrayOf(
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade1),
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade2),
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade3),
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade4))
                    // Same labels as the 4-level scale, but the color order is reversed.
                    colors = intArrayOf(
                        colorResolver.getModeColor("weatherlib_life_sun_text_5"),
                        colorResolver.getModeColor("weatherlib_life_sun_text_4"),
                        colorResolver.getModeColor("weatherlib_life_sun_text_2"),
                        colorResolver.getModeColor("weatherlib_life_sun_text_1"))
                }
                else -> {
                    grades = arrayOf(
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade16),
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade15),
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade14),
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade2),
                        viewContext.getString(R.string.weatherlib_detail_popup_indices_grade13))
                    // The only scale that uses a dust color, at position 1.
                    colors = intArrayOf(
                        colorResolver.getModeColor("weatherlib_life_sun_text_1"),
                        colorResolver.getModeColor("weatherlib_dust_2"),
                        colorResolver.getModeColor("weatherlib_life_sun_text_2"),
                        colorResolver.getModeColor("weatherlib_life_sun_text_3"),
                        colorResolver.getModeColor("weatherlib_life_sun_text_5"))
                }
            }

            // The length of the chosen scale; it bounds valid grades to 1..maxIndex.
            val maxIndex = grades.size
            var txtColor = 0
            var gradeStr = ""
            var ssb: SpannableStringBuilder? = null
            var maxGradeInt = 0

            // Layout type 2 shows every child's grade in one spanned string instead of a single
            // label.
            if (layoutType == 2) {
                val childElements = mIndicesItem.childElements
                ssb = SpannableStringBuilder()
                var minGradeInt = 0
                var grayIdx = 0
                var startGrayIdx: Int
                // Each child's gradeInt is treated as 1-based; a value of 0 or above the grade
                // count gives an empty grade string, and that child is skipped.
                for (i in 0 until childElements.size()) {
                    val obj = childElements.get(i).asJsonObject
                    val childTitle = jsonUtils.getAsString(obj, "title")
                    val childGrade = jsonUtils.getAsInt(obj, "gradeInt")
                    gradeId = childGrade
                    // A 1-based grade maps to index grade-1, so gradeInt 3 on a 5-level scale
                    // takes grades[2] and colors[2].
                    txtColor = colors.getOrElse(childGrade - 1) { 0 }
                    gradeStr = grades.getOrElse(childGrade - 1) { "" }
                    // This counts children whose grade had no label too, so an out-of-range value
                    // can become the maximum passed to the popup.
                    if (childGrade > maxGradeInt) {
                        maxGradeInt = childGrade
                    }
                    if (childGrade > minGradeInt) {
                        minGradeInt = childGrade
                    }
                    if (!TextUtils.isEmpty(gradeStr)) {
                        ssb.append(childTitle)
                        ssb.append(" ")
                        ssb.append(gradeStr)
                        // The separator depends only on position in the list, not on whether later
                        // children are shown.
                        if (i < childElements.size() - 1) {
                            ssb.append(" / ")
                        }
                        // 등급 문자열 위치에만 색상 적용
                        startGrayIdx = if (grayIdx > 0) {
                            grayIdx + 3
                        } else {
                            grayIdx
                        }
                        startGrayIdx += childTitle.length + 1

                        grayIdx = startGrayIdx + gradeStr.length
                        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of a label does
                        // not take its color.
                        ssb.setSpan(ForegroundColorSpan(
                            txtColor),
                            startGrayIdx,
                            grayIdx,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
                // Marks combined mode for the popup in place of the item's own value.
                gradeInt = -100f
            } else {
                if (gradeId in 1..maxIndex) {
                    // 위치 반전 옵션 켜져 있을 경우
                    if (isAscending) {
                        // The scale is read from the other end. On a 5-level scale, gradeId 1
                        // gives index 4 and gradeId 5 gives index 0.
                        val idx = maxIndex - gradeId
                        txtColor = colors[idx]
                        gradeStr = grades[idx]
                    } else {
                        txtColor = colors[gradeId - 1]
                        gradeStr = grades[gradeId - 1]
                    }
                } else {
                    // A grade outside the scale shows no label and only sets a fallback color.
                    txtColor = colorResolver.getModeColor("weatherlib_life_ico")
                }
                // Stored as is, even when it was outside the scale.
                maxGradeInt = gradeId
            }

            try {
                // Mirrors the more-arrow in right-to-left layouts; any failure is only logged, and
                // binding continues.
                if (WeatherUtil.getInstance().isRtl()) {
                    itemBinding.ivIndicesMoreBtn.rotationY = 180f
                }
            } catch (ignore: Exception) {
                LogUtil.printStackTrace(ignore)
            }

            // Combined text takes precedence. setTextColor isn't called here, so titles and
            // separators keep the view's current text color.
            if (ssb != null && ssb.isNotEmpty()) {
                itemBinding.tvIndicesItemGrade.maxLines = 2
                // Passing SPANNABLE keeps the per-grade color spans on the displayed text.
                itemBinding.tvIndicesItemGrade.setText(ssb, TextView.BufferType.SPANNABLE)
            } else {
                if (gradeStr.isNotEmpty() && !TextUtils.isEmpty(gradeStr)) {
                    itemBinding.tvIndicesItemGrade.text = gradeStr
                    itemBinding.tvIndicesItemGrade.setTextColor(txtColor)
                } else {
                    // Clears text left over from an earlier call, since the same binding is
                    // reused.
                    itemBinding.tvIndicesItemGrade.text = ""
                }
            }

            itemBinding.ivIndicesItemIcon.setImageResource(imageResId)
            // The title is already known to be non-empty at this point, so this check always
            // passes.
            if (!TextUtils.isEmpty(title)) {
                itemBinding.tvIndicesItemTitle.text = title
            }

            // The binding root is the same instance on every call; detaching it first avoids the
            // IllegalStateException Android throws when adding a view that already has a parent.
            removeAllViews()

            addView(itemBinding.root)
            // The handler captures the values computed above at bind time; the popup sees later
            // changes only if setIndexData runs again.
            itemBinding.root.setOnClickListener { view ->
                val popup = IndicesPopupView(context)
                if (isAllergyIndex) {
                    // Allergy items skip the favorites lookup and pass only the title and grade.
                    popup.showPopupAllergyView(title, gradeId)
                } else {
                    var isFavorite = false
                    // Favorites are read from the database on each click and matched on the index
                    // id as a string. The !! throws NullPointerException if the instance or the
                    // list is null.
                    val db = WeatherSettingDb.getInstance(context)
                    val list: List<IndicesFavorites> = db?.getIndicesIndexFavorites()!!
                    for (item in list) {
                        if (item.indexId == indexId) {
                            isFavorite = true
                            break
                        }
                    }
                    // Passes both the isFavorites argument from bind time and isFavorite, freshly
                    // looked up in the database.
                    popup.showPopupView(
                        indexStringType,
                        isAscending,
                        indexId,
                        title,
                        maxGradeInt,
                        gradeInt,
                        isFavorites,
                        isFavorite)
                }
                if (listener != null) {
                    // Attached before show, so favorites changes made in the popup reach the
                    // caller's listener.
                    popup.setOnFavoritesListener(listener)
                }
                popup.show()
            }
        } else {
            visibility = GONE
        }
    }
}
