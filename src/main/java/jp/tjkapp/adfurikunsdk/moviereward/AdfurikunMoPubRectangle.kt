/*
 * Adapts the SDK's rectangle ad to MoPub's BaseAd. load builds an AdfurikunRectangle for the app
 * id, attaches a load listener and a video listener that both hold this adapter, and starts play.
 * The load listener reports loaded or NO_FILL through mLoadListener. The video listener forwards
 * clicks and play starts to mInteractionListener. onInvalidate destroys the rectangle and drops
 * it, so callbacks that arrive later find no rectangle.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import com.mopub.common.LifecycleListener
import com.mopub.mobileads.AdData
import com.mopub.mobileads.BaseAd
import com.mopub.mobileads.MoPubErrorCode

class AdfurikunMoPubRectangle : BaseAd() {

    private var rectangle: AdfurikunRectangle? = null
    private val tag = AdfurikunMoPubRectangle::class.java.simpleName

    /**
     * Returns false; this adapter runs no SDK initialisation step of its own.
     */
    override fun checkAndInitializeSdk(launcherActivity: Activity, adData: AdData): Boolean = false

    override fun getLifecycleListener(): LifecycleListener? = null

    override fun load(context: Context, param: AdData) {
        LogUtil.debug("adfurikun", "$tag: load")
        // A true result means the parameters were rejected, so loading fails with NOT_SUPPORTED
        // and no rectangle is created.
        if (Util.paramValidation("$tag: load", "0.0.0")) {
            LogUtil.debug("adfurikun", "$tag: Param is wrong!")
            mLoadListener?.onAdLoadFailed(MoPubErrorCode.NOT_SUPPORTED)
            return
        }

        rectangle = AdfurikunRectangle(context, Util.getAppId(), AdfLoadListener(this))
        // The video listener is set before play so that play-start and click events reach MoPub.
        rectangle?.run {
            setVideoListener(AdfVideoListener(this@AdfurikunMoPubRectangle))
            play()
        }
    }

    override fun onInvalidate() {
        rectangle?.destroy()
        // Once this is null, a load finish that arrives afterwards fails the check below and
        // reports NO_FILL.
        rectangle = null
    }

    class AdfLoadListener(private val owner: AdfurikunMoPubRectangle) : AdfurikunRectangleLoadListener {
        override fun onRectangleLoadError(adfurikunMovieError: AdfurikunMovieError?, appId: String?) {
            // Every load error becomes NO_FILL for MoPub; the SDK's error code is only logged.
            LogUtil.debug("adfurikun", "${owner.tag}: AdfurikunRectangleLoadListener.onRectangleLoadError appId=$appId, errorCode=${adfurikunMovieError?.errorCode}")
            if (owner.mLoadListener != null) {
                owner.mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
            }
        }

        override fun onRectangleLoadFinish(adInfo: AdfurikunRectangleAdInfo?, appId: String?) {
            LogUtil.debug("adfurikun", "${owner.tag}: AdfurikunRectangleLoadListener.onRectangleLoadFinish appId=$appId")

            if (adInfo != null) {
                owner.rectangle?.play()
                var isOnAdLoaded = false
                // Loaded is reported only when the rectangle and its view both exist and a load
                // listener is present; for example, adInfo present but rectangleView null gives
                // NO_FILL.
                if (owner.rectangle != null && owner.rectangle?.rectangleView != null) {
                    if (owner.mLoadListener != null) {
                        owner.mLoadListener?.onAdLoaded()
                        isOnAdLoaded = true
                    }
                }
                if (!isOnAdLoaded) {
                    if (owner.mLoadListener != null) {
                        owner.mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
                    }
                }
            } else {
                if (owner.mLoadListener != null) {
                    owner.mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
                }
            }
        }
    }

    override fun getAdNetworkId(): String {
        return if (rectangle != null) {
            ""
        } else {
            ""
        }
    }

    class AdfVideoListener(private val owner: AdfurikunMoPubRectangle) : AdfurikunRectangleVideoListener {
        override fun onRectangleViewClicked(appId: String?) {
            LogUtil.debug("adfurikun", "${owner.tag}: AdfurikunRectangleVideoListener.onRectangleViewClicked appId=$appId")
            owner.mInteractionListener?.onAdClicked()
        }

        /**
         * Play failure and play finish are only logged and are not passed on to MoPub.
         */
        override fun onRectangleViewPlayFail(appId: String?, adfurikunMovieError: AdfurikunMovieError?) {
            LogUtil.debug("adfurikun", "${owner.tag}: AdfurikunRectangleVideoListener.onRectangleViewPlayFail appId=$appId, errorCode=${adfurikunMovieError?.errorCode}")
        }

        override fun onRectangleViewPlayFinish(appId: String?, isNativeClick: Boolean) {
            LogUtil.debug("adfurikun", "${owner.tag}: AdfurikunRectangleVideoListener.onRectangleViewPlayFinish appId=$appId")
        }

        override fun onRectangleViewPlayStart(appId: String?) {
            LogUtil.debug("adfurikun", "${owner.tag}: AdfurikunRectangleVideoListener.onRectangleViewPlayStart appId=$appId")
            // The start of playback counts as the impression.
            owner.mInteractionListener?.onAdImpression()
        }
    }

    companion object
}
