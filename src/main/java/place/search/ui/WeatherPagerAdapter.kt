/*
 * Supplies one WeatherDetailFragment per PlaceData page to a ViewPager2, and keeps its own array
 * of those fragments so the host can reach each page's content view. The array is sized from
 * dataList when the adapter is created. init seeds it with fragments the FragmentManager already
 * holds, and createFragment fills the slots that remain empty. The other methods go through that
 * array to read background colors, check loading state, push layouts, switch map tabs, take map
 * snapshots, remove banners and change the dust standard. Each of them catches and logs its own
 * failures.
 */
package place.search.ui

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.model.PlaceData
import app.weather.notify.WeatherDetailFragment
import com.lantatix.util.LogUtil
import app.weather.listener.MapSnapshot

class WeatherPagerAdapter (
    fm : FragmentManager,
    lifecycle: Lifecycle,
    private val dataList : ArrayList<PlaceData>,
    private val defaultWho : Boolean
) :
    FragmentStateAdapter(fm,lifecycle) {

    /**
     * Slot i holds the fragment for page i, or null. The array's size does not follow later
     * changes to dataList.
     */
    private val fragments: Array<WeatherDetailFragment?> = arrayOfNulls(dataList.size)


    init {
        // Pick up detail fragments already held by the FragmentManager
        fm.fragments.apply {
            if(isNotEmpty()) {
                // The page position is read from the tag the adapter gives each page. A fragment
                // without such a tag, or outside the current range, is skipped.
                forEach{ fragment ->
                    val idx = fragment.tag?.takeIf { it.startsWith("f") }?.substring(1)?.toLongOrNull()
                    // For example, the tag "f3" gives 3, which is kept only if it lies in
                    // 0..size-1. With an empty list the range is 0..-1, so no fragment is kept.
                    if (fragment is WeatherDetailFragment && idx != null && idx in fragments.indices.first.toLong()..fragments.indices.last.toLong())  fragments[idx.toInt()] = fragment

                }
            }
        }

    }
    fun getCurrentPlaceData(position: Int):PlaceData{
       return dataList[position]
    }


    fun getFragmentBg(position: Int):Int {
        return try {
            // Any missing link makes the !! throw. The exception is caught and the method returns
            // 0.
            fragments[position]?.binding?.weatherDetailContent?.getBgEndColor()!!
        }catch (e : Exception){
            LogUtil.printStackTrace(e)
            0
        }
    }

    override fun getItemCount(): Int = dataList.size


    /**
     * Returns the cached fragment when one exists, so the same instance is handed out again.
     * Otherwise a new one is created with the position and defaultWho.
     */
    override fun createFragment(position: Int): WeatherDetailFragment {

        if(fragments[position] == null){
            fragments[position] = WeatherDetailFragment.newInstance(position,defaultWho)
        }
        return fragments[position]!!

    }

    // True when the page has no content view yet or its content is neither complete nor loading
    fun isFragmentLoading(pos: Int) : Boolean {

        // A missing fragment or content view falls through to true, and so does a thrown
        // exception.
        try {
            val content = fragments[pos]?.binding?.weatherDetailContent
            if (content != null) {
                return !content.isDataComplete && !content.isContentsLoading
            }
        }catch (e: Exception){
            LogUtil.printStackTrace(e)
        }
        return true
    }

    fun removeAd() {
        val size = itemCount

        // Pages whose view is not built yet are skipped by the safe calls.
        for (i in 0 until size) {
            try {
                fragments[i]?.binding?.weatherDetailContent?.apply {

                    removeWideBanner()
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    fun setFineDustGradeStandard(whoStandard: Boolean) {
        val size = itemCount

        for (i in 0 until size) {
            try {
                // The data flag is set in its own try block, so it is still updated for pages
                // whose fragment has no view yet.
                dataList[i].isDefaultWho = whoStandard
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
            try {
                fragments[i]?.binding?.weatherDetailContent?.apply {
                    changeFineDustStandard(whoStandard)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }


    fun setWeatherLayout(pos: Int) {
        LogUtil.e("WeatherLibrary","WeatherSlidePagerAdapter > setWeatherLayout")
        try {
            // The layout is pushed only while isFragmentLoading reports the page as unfinished. A
            // null fragment counts as loading, so it is created first.
            if (isFragmentLoading(pos)) {
                if (fragments[pos] == null) {
                    createFragment(pos)
                }

                fragments[pos]?.setWeatherLayout(getCurrentPlaceData(pos))
            } else {
                LogUtil.e("WeatherLibrary","WeatherSlidePagerAdapter > setWeatherLayout > Cancel")
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    fun setWeatherMapSelected(selected: Int) {
        val size = itemCount
        for (i in 0 until size) {
            try {
                fragments[i]?.binding?.weatherDetailContent?.apply {
                    setWeatherMapSelectedTab(selected)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }


    fun snapshotGoogleMap(pos: Int, listener: MapSnapshot,) {
        try {
            // With no content view, nothing happens and the listener is not called.
            fragments[pos]?.binding?.weatherDetailContent?.apply {
                snapshotGoogleMap(listener)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

}
