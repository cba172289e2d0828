/*
 * Renders MoPub native ads by inflating the layout whose id the ViewBinder holds and then placing
 * the ad's own native view inside it. createAdView inflates that layout. renderAdView finds or
 * builds a MoPubViewHolder for the view, caches it in a weak map keyed by that view, replaces the
 * holder's main view content with the ad's native view, makes it visible and binds the extras.
 * ViewBinder and its Builder carry the layout id and the map of extra keys to resource ids from
 * setup to rendering.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mopub.nativeads.BaseNativeAd
import com.mopub.nativeads.MoPubAdRenderer
import com.mopub.nativeads.NativeRendererHelper
import com.mopub.nativeads.StaticNativeAd
import java.util.HashMap
import java.util.WeakHashMap

class AdfurikunMoPubNativeRender(private val viewBinder: ViewBinder) : MoPubAdRenderer<AdfurikunMoPubNativeAd.MoPubNative> {

    /**
     * Holds one holder per inflated view, so rendering the same view again reuses its holder; weak
     * keys let an entry go once nothing else references the view.
     */
    private var mViewHolders: WeakHashMap<View, MoPubViewHolder>? = WeakHashMap()

    override fun createAdView(context: Context, parent: ViewGroup?): View {
        val inflater = LayoutInflater.from(context)
        // With attachToRoot false the parent only supplies layout params, and the view comes back
        // unattached.
        return inflater.inflate(viewBinder.layoutId, parent, false)
    }

    override fun supports(nativeAd: BaseNativeAd): Boolean {
        // Only this SDK's MoPubNative ads are accepted, which is the type renderAdView takes.
        return nativeAd is AdfurikunMoPubNativeAd.MoPubNative
    }

    override fun renderAdView(view: View, ad: AdfurikunMoPubNativeAd.MoPubNative) {
        LogUtil.debug("adfurikun", "AdfurikunMoPubNativeRender renderAdView")
        // On the first render of a view there is no cached holder yet; later renders of the same
        // view find it here.
        var mainHolder: MoPubViewHolder? = mViewHolders?.get(view)

        if (mainHolder == null) {
            try {
                // The holder's main view is the whole inflated view, and it is cached only when
                // building it succeeds.
                val holder = MoPubViewHolder().fromViewBinder(view, viewBinder)
                mainHolder = holder
                mViewHolders?.put(view, holder)
            } catch (e: Exception) {
                LogUtil.debug_e("adfurikun", "AdfurikunMoPubNativeRender renderAdView error", e)
                e.printStackTrace()
                MoPubViewHolder()
            }
        }

        // If building the holder threw, mainHolder stays null, so only the extras below get bound.
        if (mainHolder != null) {
            mainHolder.let {
                updateViews(it, ad)
                setHolderVisibility(it, View.VISIBLE)
            }
        }

        // Bind the extra views declared in the binder to the ad's extras.
        NativeRendererHelper.updateExtras(view, viewBinder.extras, (ad as StaticNativeAd).extras)
    }

    /**
     * Replaces the content of the holder's main view with the ad's native view.
     *
     * @param holder          The subviews to insert assets from the nativeAd.
     * @param customEventNativeAd The ad object to get assets from.
     */
    private fun updateViews(holder: MoPubViewHolder?, customEventNativeAd: AdfurikunMoPubNativeAd.MoPubNative) {
        LogUtil.debug("adfurikun", "AdfurikunMoPubNativeRender updateViews")

        if (holder != null) {
            // The main view is cast to ViewGroup and emptied before the ad's native view is added,
            // so a reused view shows only the current ad; a layout whose root is not a ViewGroup
            // throws ClassCastException.
            LogUtil.debug("adfurikun", "AdfurikunMoPubNativeRender updateViews video type:" + customEventNativeAd.isVideo())

            (holder.mainView as ViewGroup).removeAllViews()
            (holder.mainView as ViewGroup).addView(customEventNativeAd.getNativeView())
        } else {
            LogUtil.debug("adfurikun", "AdfurikunMoPubNativeRender updateViews failed")
        }
    }

    /**
     * Only the main view's visibility changes; a holder without a main view is left alone.
     */
    private fun setHolderVisibility(holder: MoPubViewHolder, visibility: Int) {
        if (holder.mainView != null) {
            holder.mainView?.visibility = visibility
        }
    }

    /**
     * A class that defines the layout of MoPub Native Ad Views.
     */
    class MoPubViewHolder {
        var mainView: View? = null

        /**
         * Returns a new holder rather than filling this one; if the view or binder is null, its
         * mainView stays null.
         */
        fun fromViewBinder(view: View?, viewBinder: ViewBinder?): MoPubViewHolder {
            LogUtil.debug("adfurikun", "MoPubViewHolder.fromViewBinder() status=> view:{${view != null}} binder:{${viewBinder != null}}")

            val holder = MoPubViewHolder()
            if (view != null && viewBinder != null) {
                try {
                    LogUtil.debug_e("adfurikun", "MoPubViewHolder init ")
                    holder.mainView = view
                } catch (exception: ClassCastException) {
                    LogUtil.debug_e("adfurikun", "Could not cast from id in ViewBinder to expected View type", exception)
                    return MoPubViewHolder()
                }
            }
            return holder
        }
    }

    /**
     * A class that you can use to specify the layout of your MoPub ads.
     */
    class ViewBinder(builder: Builder) {
        var layoutId: Int
        /**
         * Assigned the builder's own map in init, not a copy, so later addExtra calls on the same
         * builder also show in binders already built.
         */
        var extras: Map<String, Int>

        /**
         * A helper class to create a ViewBinder.
         *
         * @param layoutId               Your view resource layout.
         */
        data class Builder(var layoutId: Int) {
            // Starts empty, so a binder built with no extras binds none.
            var extras: MutableMap<String, Int> = HashMap()

            fun addExtra(key: String, resourceId: Int): Builder {
                // A repeated key overwrites the earlier resource id.
                this.extras[key] = resourceId
                return this
            }

            fun addExtras(resourceIds: Map<String, Int>): Builder {
                // Replaces every extra with a copy of the given map: addExtra("a", 1) followed by
                // addExtras(mapOf("b" to 2)) leaves only "b".
                this.extras = HashMap(resourceIds)
                return this
            }

            fun build(): ViewBinder {
                return ViewBinder(this)
            }
        }

        init {
            layoutId = builder.layoutId
            extras = builder.extras
        }
    }
}
