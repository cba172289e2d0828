/*
 * Builds a bottom-sheet dialog that lists the grades of one weather or lifestyle index as
 * expandable rows, each with a title, a colour and usually a description. One of three show
 * methods fills the parallel lists of titles, descriptions and colours. It then builds one
 * ExpandableIndicesView per entry into the content container, marks the current grade in the
 * header and finally links every row to the shared row list. The constructor inflates the layout,
 * clears the container and registers a one-shot layout listener that opens the row at gradeInt on
 * the first layout pass. An optional favourite toggle writes the index id to WeatherSettingDb and
 * reports each successful add or remove to a FavoritesListener.
 */
package weather.dialog

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import app.weather.ColorResolver as LifeColorManager
import app.weather.ToastHelper
import app.weather.WeatherSettingDb
import app.weather.binding.LayoutIndicesPopupBinding
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import java.util.Locale
import app.weather.listener.FavoritesListener
import weather.detail.ExpandableIndicesView

/**
 * Every show method only appends to the lists below, and nothing in the class clears them. A
 * second show call on the same instance therefore adds its rows after the first set, and grade
 * positions then refer to the combined lists.
 */
class IndicesPopupView(context: Context)
    : WeatherBottomSheetDialog(context) {
    /**
     * Assigned in init before anything else touches it, so it is always set by the time any method
     * runs despite being lateinit.
     */
    lateinit var binding: LayoutIndicesPopupBinding
    /**
     * Resolves colours by resource name through getModeColor; every colour added to indicesColors
     * comes from here.
     */
    val modeColors: LifeColorManager
    /**
     * Rows in display order. Position i here matches position i in indicesTitles, indicesDescs and
     * indicesColors, and also the position value set on the row.
     */
    val indicesViews = ArrayList<ExpandableIndicesView>()
    /**
     * Titles, descriptions and colours are parallel lists: the build loops read all three at the
     * same index, so after a show method fills them they must have equal length or the loop throws
     * IndexOutOfBoundsException.
     */
    val indicesTitles = ArrayList<String>()
    val indicesDescs = ArrayList<String>()
    val indicesColors = ArrayList<Int>()
    /**
     * Zero-based position of the current grade in the row lists; a negative value means no grade
     * is highlighted and keeps the layout listener from opening any row. Example:
     * showUvPopupView(3) stores 2, the third row.
     */
    var gradeInt = 0
    /**
     * Only set through setOnFavoritesListener. While it is null, tapping the favourite icon flips
     * its selected state but writes nothing to the database.
     */
    var favoritesListener: FavoritesListener? = null
    init{
        // Fetched once per dialog and reused by every show method for all row and header colours.
        modeColors = LifeColorManager.getInstance(context)
        binding = LayoutIndicesPopupBinding.inflate(layoutInflater)
        // Deferred until the first global layout pass, so by then a show method has normally
        // filled indicesViews and gradeInt. The graded row's expanded state then overrides
        // whatever the show method opened.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed at once so the open/close pass runs only on the first layout, not on
                // every later relayout caused by expanding or collapsing rows.
                binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                try {
                    // Skips when no rows exist, when no grade applies (gradeInt is -1 for the
                    // allergy popup or grade ≤ 0), or when the grade lies past the last row.
                    // Example: gradeInt 5 with five rows returns here.
                    if (indicesViews.isEmpty() || gradeInt < 0 || indicesViews.size <= gradeInt) return
                    // Exactly one row ends open: the graded one is opened and all others are
                    // closed, both without animation since false is passed.
                    for (i in indicesViews.indices) {
                        if (i == gradeInt) {
                            indicesViews[i].open(false)
                        } else {
                            indicesViews[i].close(false)
                        }
                    }
                }catch (e:Exception){
                    // Any exception from opening or closing rows is logged and swallowed so the
                    // dialog still shows.
                    LogUtil.printStackTrace(e)
                }
            }
        })
        // Hands the inflated root to the bottom-sheet base class, which hosts it as the dialog
        // content.
        setDialogContentView(binding.root)
        loadTopAD()
        // Empties the container so that only the rows the show methods add appear in it.
        binding.llContentContainer.removeAllViews()
    }

    /**
     * Toggles the favourite state of index id. The view's selected flag is flipped first, and then
     * the database change that matches the new state is attempted. On failure the flag is flipped
     * back and a toast is shown. Example: selecting when insertFavorites returns false resets the
     * flag to unselected and shows the maximum-count message.
     */
    private fun onFavoriteClicked(popup: IndicesPopupView, id:String, v:View){
        // The new selected state decides the direction: selected means add, unselected means
        // remove.
        v.isSelected = !v.isSelected

        // Without a listener the method stops after the flip, so the icon changes but the stored
        // favourites do not.
        if(favoritesListener != null){
            if(v.isSelected) {
                // A null database instance makes the safe call yield null, which is not equal to
                // true, so it is handled the same as a failed insert.
                if(WeatherSettingDb.Companion.getInstance(context)?.insertFavorites(id) == true){
                    // The listener receives the header favourite icon, not the clicked view passed
                    // in as v.
                    favoritesListener?.onAdd(binding.ivIndicesFavorites, id)
                }else {
                    // Reverts the optimistic flip so the icon matches the unchanged database.
                    v.isSelected = false
                    ToastHelper(context).showToast(R.string.weatherlib_life_bookmark_toast_msg_max)
                }
            } else{
                // Same null handling as the insert: a missing database instance counts as a failed
                // delete.
                if(WeatherSettingDb.Companion.getInstance(context)?.deleteFavorites(id) == true){
                    favoritesListener?.onRemove(binding.ivIndicesFavorites, id)
                }else {
                    // Restores the selected look because the favourite could not be removed.
                    v.isSelected = true
                    ToastHelper(context).showToast(R.string.weatherlib_life_bookmark_toast_msg_min)
                }
            }

        }
    }

    /**
     * Call this before the user can tap the favourite icon. Otherwise taps only toggle the icon's
     * look without any database change (see onFavoriteClicked).
     */
    fun setOnFavoritesListener(listener: FavoritesListener) {
        favoritesListener = listener
    }

    /**
     * Fills the dialog with five fixed grade rows that have titles and colours but no
     * descriptions. The rows are built with false as the second ExpandableIndicesView argument,
     * where the other show methods pass true. No favourite icon is set up here.
     */
    fun showPopupAllergyView(title: String?, index: Int) {
        // -1 makes the layout listener in init return early, so no row is opened or closed
        // automatically in this popup.
        gradeInt = -1
        binding.tvIndicesPopupTitle.text = title
        // Five titles paired by position with the five colours below, giving equal-length lists
        // for the build loop.
        indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade1))
        indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade2))
        indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade3))
        indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade4))
        indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade5))
        // Colour i belongs to title i: row 1 uses weatherlib_life_sun_text_1 through row 5 with
        // weatherlib_life_sun_text_5.
        indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_1"))
        indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_2"))
        indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_3"))
        indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_4"))
        indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_5"))
        // index is one-based; values of 0 or below leave the header grade text unchanged. index
        // must not exceed 5, since 6 would read position 5 of five-entry lists and throw. Example:
        // index 3 shows the third title in the third colour.
        if (index > 0) {
            binding.tvIndicesPopupGrade.setTextColor(indicesColors[index - 1])
            binding.tvIndicesPopupGrade.text = indicesTitles[index - 1]
        }
        // One row per title; indicesDescs stays empty in this path and is never read here.
        for (i in indicesTitles.indices) {
            val indicesView = ExpandableIndicesView(context, false)
            indicesView.position = i
            indicesView.setIndicesTitle(indicesTitles[i])
            indicesView.setIndicesColor(indicesColors[i])
            indicesViews.add(indicesView)
            binding.llContentContainer.addView(indicesView)
        }
        // Must follow the loop so that every row receives the full list.
        linkGroupList()
    }

    /**
     * Builds a popup for the index named by id: id chooses the descriptions (and for some ids
     * titles and range bounds), mode and reverse choose the grade titles and colours, grade is the
     * one-based current grade and index is the numeric value shown beside it. The id and mode must
     * yield equally long title, description and colour lists (see the notes below), or the build
     * loop throws.
     */
    fun showPopupView(mode: Int, reverse: Boolean, id: String, title: String?, grade: Int, index: Float, showFavorites: Boolean, isFavorites: Boolean) {
        // Shadowed as a var so the WHO branches can overwrite it with the -100f sentinel.
        var index = index
        // Converts the one-based grade to a list position; grade 0 or below gives a negative
        // value, which hides the header grade and keeps the layout listener from opening a row.
        gradeInt = grade - 1
        // Lower bounds of the value range for each of four rows; stays null for ids without
        // numeric ranges, and then row titles are shown plain.
        var degreeStrArr: IntArray? = null
        // The favourite icon is only made visible and clickable when requested; otherwise its
        // layout default stays in place.
        if(showFavorites){
            binding.ivIndicesFavorites.visibility = View.VISIBLE
            // isFavorites only preselects; it is never used to clear a selection the layout may
            // already have.
            if(isFavorites) binding.ivIndicesFavorites.isSelected = true
            // Each tap runs onFavoriteClicked for this dialog's id, which updates the database and
            // the listener.
            binding.ivIndicesFavorites.setOnClickListener { v -> onFavoriteClicked(this@IndicesPopupView, id, v) }
        }
        binding.tvIndicesPopupTitle.text = title
        // The branches with ids ending in WhoIndex/WhoIndexs, plus airPollutionIndex,
        // foodPoisoningIndex and frozenIndex, add four titles and four descriptions; they need a
        // mode outside 0–3, whose else branch adds exactly four colours. The weatherlib_life_*
        // branches add five descriptions and no titles; they need mode 0–3 to add the five titles
        // and five colours. An id matching no branch adds nothing, leaving indicesDescs empty.
        when (id) {
            "skinWhoIndex" -> {
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade1))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_skin1))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade2))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_skin2))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade3))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_skin3))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade4))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_skin4))
                // -100f is a sentinel checked after the mode block: the header then shows only the
                // grade title, with no numeric value.
                index = -100f
            }

            "asthmaWhoIndex" -> {
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade1))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_asthma1))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade2))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_asthma2))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade3))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_asthma3))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade4))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_asthma4))
                index = -100f
            }

            "flowerWhoIndexs" -> {
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade1))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_flower1))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade2))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_flower2))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade3))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_flower3))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade4))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_flower4))
                index = -100f
            }

            "brainWhoIndex" -> {
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade1))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_brain1))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade2))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_brain2))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade3))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_brain3))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade4))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_brain4))
                index = -100f
            }

            "inflWhoIndex" -> {
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade1))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_flu1))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade2))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_flu2))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade3))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_flu3))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade4))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_flu4))
                index = -100f
            }

            "airPollutionIndex" -> {
                // Titles run from grade4 down to grade1 here, while all four rows share the same
                // description text.
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade4))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_air))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade3))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_air))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade2))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_air))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade1))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_air))
                // Range starts for the four rows; the build loop turns them into 0–25, 26–50,
                // 51–75 and 76–100, with the last row's upper bound fixed at 100.
                degreeStrArr = intArrayOf(0, 26, 51, 76)
            }

            "foodPoisoningIndex" -> {
                // The titles here use grade6, grade7, grade8 and then grade5, in that order,
                // paired with food descriptions 1 to 4.
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade6))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_food1))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade7))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_food2))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade8))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_food3))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade5))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_food4))
                // Gives rows of 0–54, 55–70, 71–85 and 86–100.
                degreeStrArr = intArrayOf(0, 55, 71, 86)
            }

            "frozenIndex" -> {
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade1))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_frozen1))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade2))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_frozen2))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade3))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_frozen3))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade4))
                indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_frozen4))
                // Same four ranges as airPollutionIndex: 0–25, 26–50, 51–75 and 76–100.
                degreeStrArr = intArrayOf(0, 26, 51, 76)
            }

            "weatherlib_life_hiking" -> {
                // Only descriptions are added for this and the following weatherlib_life_*
                // branches; the five titles come from the mode block below, so these ids rely on
                // mode 0–3.
                indicesDescs.add(context.getString(R.string.weatherlib_life_hiking_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_hiking_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_hiking_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_hiking_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_hiking_5))
            }

            "weatherlib_life_tennis" -> {
                indicesDescs.add(context.getString(R.string.weatherlib_life_tennis_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_tennis_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_tennis_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_tennis_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_tennis_5))
            }

            "weatherlib_life_fishing" -> {
                indicesDescs.add(context.getString(R.string.weatherlib_life_fishing_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_fishing_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_fishing_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_fishing_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_fishing_5))
            }

            "weatherlib_life_bbq" -> {
                indicesDescs.add(context.getString(R.string.weatherlib_life_bbq_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_bbq_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_bbq_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_bbq_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_bbq_5))
            }

            "weatherlib_life_running" -> {
                indicesDescs.add(context.getString(R.string.weatherlib_life_running_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_running_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_running_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_running_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_running_5))
            }

            "weatherlib_life_car" -> {
                indicesDescs.add(context.getString(R.string.weatherlib_life_car_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_car_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_car_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_car_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_car_5))
            }

            "weatherlib_life_dog" -> {
                indicesDescs.add(context.getString(R.string.weatherlib_life_dog_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_dog_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_dog_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_dog_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_dog_5))
            }

            "weatherlib_life_flu" -> {
                indicesDescs.add(context.getString(R.string.weatherlib_life_flu_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_flu_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_flu_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_flu_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_flu_5))
            }

            "weatherlib_life_ski" -> {
                indicesDescs.add(context.getString(R.string.weatherlib_life_ski_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_ski_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_ski_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_ski_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_ski_5))
            }

            "weatherlib_life_bike" -> {
                indicesDescs.add(context.getString(R.string.weatherlib_life_bike_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_bike_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_bike_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_bike_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_bike_5))
            }

            "weatherlib_life_headake" -> {
                indicesDescs.add(context.getString(R.string.weatherlib_life_headake_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_headake_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_headake_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_headake_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_headake_5))
            }

            "weatherlib_life_arthritis" -> {
                indicesDescs.add(context.getString(R.string.weatherlib_life_arthritis_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_arthritis_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_arthritis_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_arthritis_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_arthritis_5))
            }

            "weatherlib_life_cold" -> {
                indicesDescs.add(context.getString(R.string.weatherlib_life_cold_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_cold_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_cold_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_cold_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_cold_5))
            }

            "weatherlib_life_golf" -> {
                indicesDescs.add(context.getString(R.string.weatherlib_life_golf_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_golf_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_golf_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_golf_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_golf_5))
            }

            "weatherlib_life_schoolbus" -> {
                indicesDescs.add(context.getString(R.string.weatherlib_life_schoolbus_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_schoolbus_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_schoolbus_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_schoolbus_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_schoolbus_5))
            }

            "weatherlib_life_ship" -> {
                indicesDescs.add(context.getString(R.string.weatherlib_life_ship_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_ship_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_ship_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_ship_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_ship_5))
            }

            "weatherlib_life_airplane" -> {
                indicesDescs.add(context.getString(R.string.weatherlib_life_airplane_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_airplane_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_airplane_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_airplane_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_airplane_5))
            }

            "weatherlib_life_star" -> {
                indicesDescs.add(context.getString(R.string.weatherlib_life_star_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_star_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_star_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_star_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_star_5))
            }

            "weatherlib_life_mosquito" -> {
                indicesDescs.add(context.getString(R.string.weatherlib_life_mosquito_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_mosquito_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_mosquito_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_mosquito_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_mosquito_5))
            }

            "weatherlib_life_beach" -> {
                indicesDescs.add(context.getString(R.string.weatherlib_life_beach_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_beach_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_beach_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_beach_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_beach_5))
            }

            "weatherlib_life_skate" -> {
                indicesDescs.add(context.getString(R.string.weatherlib_life_skate_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_skate_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_skate_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_skate_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_skate_5))
            }

            "weatherlib_life_asthma" -> {
                indicesDescs.add(context.getString(R.string.weatherlib_life_asthma_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_asthma_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_asthma_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_asthma_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_asthma_5))
            }

            "weatherlib_life_noise" -> {
                indicesDescs.add(context.getString(R.string.weatherlib_life_noise_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_noise_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_noise_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_noise_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_noise_5))
            }

            "weatherlib_life_water" -> {
                indicesDescs.add(context.getString(R.string.weatherlib_life_water_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_water_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_water_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_water_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_water_5))
            }

            "weatherlib_life_heart" -> {
                indicesDescs.add(context.getString(R.string.weatherlib_life_heart_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_heart_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_heart_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_heart_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_heart_5))
            }

            "weatherlib_life_lungs" -> {
                indicesDescs.add(context.getString(R.string.weatherlib_life_lungs_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_lungs_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_lungs_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_lungs_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_lungs_5))
            }

            "weatherlib_life_grass" -> {
                indicesDescs.add(context.getString(R.string.weatherlib_life_grass_1))
                indicesDescs.add(context.getString(R.string.weatherlib_life_grass_2))
                indicesDescs.add(context.getString(R.string.weatherlib_life_grass_3))
                indicesDescs.add(context.getString(R.string.weatherlib_life_grass_4))
                indicesDescs.add(context.getString(R.string.weatherlib_life_grass_5))
            }
        }
        // Modes 0–3 each add five titles with five colours, and reverse flips the order of both
        // lists together so every title keeps its colour. Example: in mode 2, grade17 is paired
        // with weatherlib_life_sun_text_5 both at index 0 when reversed and at index 4 when not.
        // Because grade is a position, grade 1 points at the opposite end of the scale when
        // reverse is set.
        when (mode) {
            // Mode 0 is the only one that uses weatherlib_dust_2, at the fourth position when
            // reversed and the second when not.
            0 -> if (reverse) {
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade13))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade2))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade14))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade15))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade16))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_5"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_3"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_2"))
                indicesColors.add(modeColors.getModeColor("weatherlib_dust_2"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_1"))
            } else {
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade16))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade15))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade14))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade2))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade13))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_1"))
                indicesColors.add(modeColors.getModeColor("weatherlib_dust_2"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_2"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_3"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_5"))
            }
            // Mode 1 places grade2 in the middle position in both orders.
            1 -> if (reverse) {
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade9))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade10))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade2))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade11))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade12))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_5"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_4"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_3"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_2"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_1"))
            } else {
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade12))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade11))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade2))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade10))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade9))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_1"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_2"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_3"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_4"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_5"))
            }
            2 -> if (reverse) {
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade17))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade4))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade3))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade2))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade1))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_5"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_4"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_3"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_2"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_1"))
            } else {
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade1))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade2))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade3))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade4))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade17))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_1"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_2"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_3"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_4"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_5"))
            }
            // Mode 3 is the plain grade1–grade5 scale, reversed to grade5–grade1 when reverse is
            // true.
            3 -> if (reverse) {
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade5))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade4))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade3))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade2))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade1))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_5"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_4"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_3"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_2"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_1"))
            } else {
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade1))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade2))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade3))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade4))
                indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade5))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_1"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_2"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_3"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_4"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_5"))
            }
            else -> {
                // Any other mode adds no titles and four colours that skip
                // weatherlib_life_sun_text_3; this pairs with the ids above that add their own
                // four titles and four descriptions.
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_1"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_2"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_4"))
                indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_5"))
            }
        }
        // Sets the header grade only for a positive grade; gradeInt must also be below the list
        // size, or the read below throws.
        if (gradeInt >= 0) {
            binding.tvIndicesPopupGrade.setTextColor(indicesColors[gradeInt])
            val grade_str = indicesTitles[gradeInt]
            // Exact float comparison works here because the sentinel is assigned literally, not
            // computed.
            if (index == -100f) {
                binding.tvIndicesPopupGrade.text = grade_str
            } else {
                // Drops a zero fractional part: 42.0f is shown as "42" and 42.5f as "42.5".
                val degreeInt = index.toInt()
                val degreeStr = if ((index - degreeInt) == 0f) degreeInt.toString() else index.toString()
                // Formats with the device's default locale, so the number and text follow local
                // conventions wherever the format string applies them.
                binding.tvIndicesPopupGrade.text = String.format(Locale.getDefault(), context.getString(R.string.weatherlib_detail_popup_indices_grade_value2), grade_str, degreeStr)
            }
        }
        // Tracks the row with the longest description, so that it can be shown expanded when no
        // valid grade is highlighted.
        var longStrIdx = 0
        // Each row gets title, description and colour from the same position, so a shorter
        // indicesDescs or indicesColors throws here.
        for (i in indicesTitles.indices) {
            val indicesView = ExpandableIndicesView(context, true)
            indicesView.position = i
            // Ids without range bounds show the plain title; ids with bounds show the title with a
            // numeric range.
            if (degreeStrArr == null) {
                indicesView.setIndicesTitle(indicesTitles[i])
            } else {
                // The upper bound is one below the next row's start, except row 3, which is capped
                // at 100 because the bounds array has only four entries. Example for
                // foodPoisoningIndex, row 1: bounds 55 and 71 − 1 = 70.
                indicesView.setIndicesTitle(context.getString(R.string.weatherlib_detail_popup_indices_grade_value1, indicesTitles[i], degreeStrArr[i], if (i == 3) 100 else degreeStrArr[i + 1] - 1))
            }
            indicesView.setIndicesDesc(indicesDescs[i])
            indicesView.setIndicesColor(indicesColors[i])
            indicesViews.add(indicesView)
            binding.llContentContainer.addView(indicesView)
            // Strict > keeps the earliest row among equally long descriptions; the i != 0 test
            // only skips comparing row 0 with itself.
            if (i != 0 && indicesDescs[i].length > indicesDescs[longStrIdx].length) longStrIdx = i
        }
        // Opens the longest-description row without animation; if gradeInt is in range, the layout
        // listener from init later opens the graded row and closes this one.
        indicesViews[longStrIdx].open(false)
        // Called after every row is added so each shares the complete list.
        linkGroupList()
    }

    /**
     * Builds the fixed five-grade UV popup with title, description and colour per grade, where
     * index is the one-based current grade. There is no favourite icon or numeric value; the
     * header shows only the grade title.
     */
    fun showUvPopupView(index: Int) {
        // index 0 or below gives a negative value and hides the header grade; index must not
        // exceed 5, or the reads below throw.
        gradeInt = index - 1
        binding.tvIndicesPopupTitle.setText(R.string.weatherlib_detail_uv_title)
        // Each grade adds its title, description and colour together, keeping the three lists
        // equal in length by construction.
        indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade1))
        indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_uv1))
        indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_1"))
        indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade2))
        indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_uv2))
        indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_2"))
        indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade3))
        indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_uv3))
        indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_3"))
        indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade4))
        indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_uv4))
        indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_4"))
        indicesTitles.add(context.getString(R.string.weatherlib_detail_popup_indices_grade5))
        indicesDescs.add(context.getString(R.string.weatherlib_detail_popup_indices_desc_uv5))
        indicesColors.add(modeColors.getModeColor("weatherlib_life_sun_text_5"))
        // Example: index 4 gives gradeInt 3, showing the fourth title in
        // weatherlib_life_sun_text_4.
        if (gradeInt >= 0) {
            binding.tvIndicesPopupGrade.setTextColor(indicesColors[gradeInt])
            binding.tvIndicesPopupGrade.text = indicesTitles[gradeInt]
        }
        // Same longest-description rule as in showPopupView, applied to the five UV descriptions.
        var longStrIdx = 0
        for (i in indicesTitles.indices) {
            val indicesView = ExpandableIndicesView(context, true)
            indicesView.position = i
            indicesView.setIndicesTitle(indicesTitles[i])
            indicesView.setIndicesDesc(indicesDescs[i])
            indicesView.setIndicesColor(indicesColors[i])
            indicesViews.add(indicesView)
            binding.llContentContainer.addView(indicesView)
            if (i != 0 && indicesDescs[i].length > indicesDescs[longStrIdx].length) longStrIdx = i
        }
        // Expanded without animation; the layout listener in init overrides this when gradeInt
        // points at a valid row.
        indicesViews[longStrIdx].open(false)
        linkGroupList()
    }

    /**
     * Gives every row a reference to the same indicesViews list object rather than a copy, so each
     * row can reach all of its siblings. Rows added to the list afterwards are also visible
     * through it.
     */
    fun linkGroupList() {
        // With no rows there is nothing to link; the loop below would do nothing anyway.
        if (indicesViews.isEmpty()) return
        for (view in indicesViews) {
            view.groupList = indicesViews
        }
    }

}
