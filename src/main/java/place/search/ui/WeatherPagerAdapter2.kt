/*
 * Feeds a ViewPager2 with one ClothingByTempFragment per clothing entry in the list it is given.
 */
package place.search.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.weather.notify.ClothingByTempFragment
import com.valdavia.weatherlibrary.data.ClothingItem
import java.util.ArrayList

class WeatherPagerAdapter2(fragmentManager: FragmentManager, lifecycle: Lifecycle, data: ArrayList<ClothingItem.Data.Clothing>) : FragmentStateAdapter(fragmentManager ,lifecycle ) {

  /**
   * The list is kept by reference, so the item count follows any later changes made to it.
   */
  val mPagerData: ArrayList<ClothingItem.Data.Clothing> = data

  override fun getItemCount(): Int {
    return mPagerData.size
  }

  /**
   * The position must lie within the list, or the lookup throws.
   */
  override fun createFragment( position: Int): Fragment {
    val  item = mPagerData[position]
    return ClothingByTempFragment(item)
  }
}
