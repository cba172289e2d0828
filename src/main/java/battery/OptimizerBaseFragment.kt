/*
 * Base for the optimizer fragments: it looks up shared views by name through a ResourceLoader,
 * shows the app name, applies a typeface and shows or hides a wide banner ad. The lifecycle sets
 * the order: onAttach creates NR, onViewCreated binds the views with it, onActivityCreated fills
 * in the name, and each onResume reapplies the typeface and the ad state.
 */
package battery

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lantatix.finead.FineADListener
import com.lantatix.finead.data.FineADError
import com.lantatix.finead.util.FineADManager
import com.lantatix.fineadscreensdk.api.ScreenAPI
import com.lantatix.fineadscreensdk.util.ResourceLoader
import com.lantatix.util.GraphicsUtil

open class OptimizerBaseFragment : Fragment() {
    /**
     * Collapses the ad container when the banner fails, so no empty slot is left in the layout.
     */
    class HideOnFailListener(private val container: ViewGroup) : FineADListener.SimpleFineADListener() {
        override fun onADFailed(error: FineADError) {
            container.visibility = View.GONE
        }
    }

    lateinit var NR: ResourceLoader
    lateinit var appIcon: ImageView
    lateinit var appNameText: TextView
    var adContainer: ViewGroup? = null

    @SuppressLint("CutPasteId")
    fun bindAppViews(view: View) {
        // No !! here: a layout without this id leaves adContainer null, and updateAdVisibility
        // then returns early.
        adContainer = view.findViewById<ViewGroup>(NR.id.get("cv_battery_wide_ad"))
        appIcon = view.findViewById<ImageView>(NR.id.get("iv_optimizer_app_icon"))!!
        appNameText = view.findViewById<TextView>(NR.id.get("tv_optimizer_app_name"))!!
    }

    fun updateAdVisibility() {
        val container = adContainer ?: return
        val isFullVersion = ScreenAPI.getInstance(context).isFullVersion
        if (isFullVersion) {
            container.visibility = View.GONE
        } else {
            // This branch runs only when the app is not the full version, so showAd always gets
            // true here; the listener hides the container if loading fails.
            FineADManager.Builder(this).showAd(!isFullVersion).loadWideBannerAd(true)
                .setWideBannerListener(HideOnFailListener(container)).build()
        }

    }

    fun setAppName() {
        appNameText.text = NR.getApplicationName()
    }

    fun applyTypeface() {
        view?.let { GraphicsUtil.setTypepace(it) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setAppName()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach is the first callback with a Context, and every later lookup by name, including
        // the subclasses' lookups in onCreateView, needs NR.
        NR = ResourceLoader.createInstance(context)
    }

    override fun onResume() {
        super.onResume()
        applyTypeface()
        updateAdVisibility()
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        bindAppViews(v)
    }
}
