package jp.tjkapp.adfurikunsdk.moviereward

import com.mopub.mobileads.AdLifecycleListener
import com.mopub.mobileads.BaseAd

/**
 * MoPub banner adapter; the Adfurikun listener classes reach its load and interaction listeners
 * through the internal accessors below.
 */
class AdfurikunMoPubBanner : BaseAd() {

    val tag: String = AdfurikunMoPubBanner::class.java.simpleName

    /**
     * Must be set before a load result arrives, or load finish reports NO_FILL.
     */
    var banner: AdfurikunBanner? = null

    // Gives the Adfurikun listener classes access to the protected MoPub listeners
    internal val loadListener: AdLifecycleListener.LoadListener?
        get() = mLoadListener

    internal val interactionListener: AdLifecycleListener.InteractionListener?
        get() = mInteractionListener

    companion object
}
