package jp.tjkapp.adfurikunsdk.moviereward

import com.mopub.mobileads.AdLifecycleListener
import com.mopub.mobileads.BaseAd

class AdfurikunMoPubInterstitial : BaseAd() {

    val tag: String = AdfurikunMoPubInterstitial::class.java.simpleName

    /**
     * While null or blank, every load and interaction callback in the listener is dropped.
     */
    var appId: String? = null

    // Gives the Adfurikun listener class access to the protected MoPub listeners
    internal val loadListener: AdLifecycleListener.LoadListener?
        get() = mLoadListener

    internal val interactionListener: AdLifecycleListener.InteractionListener?
        get() = mInteractionListener

    companion object
}
