/*
 * Wraps an AdfurikunNativeAd as a MoPub StaticNativeAd so MoPub's native custom event flow can
 * load and show it. MoPubNative attaches its own load and video listeners to the Adfurikun ad when
 * it is constructed, and loadAd starts the load. A successful finish copies title and description,
 * starts playback and hands the wrapper to MoPub, while an error or null info becomes
 * NETWORK_NO_FILL. Clicks and play starts are later reported through the StaticNativeAd notify
 * methods.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import com.mopub.nativeads.CustomEventNative
import com.mopub.nativeads.NativeErrorCode
import com.mopub.nativeads.StaticNativeAd

class AdfurikunMoPubNativeAd : CustomEventNative() {

    val tag: String = AdfurikunMoPubNativeAd::class.java.simpleName

    companion object {

        const val CUSTOM_EVENT_KEY_WIDTH = "custom_event_width"
        const val CUSTOM_EVENT_KEY_HEIGHT = "custom_event_height"
    }

    /**
     * Inner, so the listeners can log the outer tag; with a null nativeAd no listeners are
     * attached, and loadAd, getNativeView and destroy do nothing.
     */
    inner class MoPubNative(nativeAd: AdfurikunNativeAd?, val mCustomEventNativeAdListener: CustomEventNativeListener) : StaticNativeAd() {

        var nativeAd : AdfurikunNativeAd?  = nativeAd
        var loadListener : AdfurikunNativeAdLoadListener? = null
        var videoListener : AdfurikunNativeAdVideoListener? = null
        var adInfo: AdfurikunNativeAdInfo? = null

        init {

            if (nativeAd != null) {

                LogUtil.debug("adfurikun", "${tag}: AdfurikunNativeAd init")

                // Registering in init puts both listeners in place before loadAd can run.
                nativeAd.setAdfurikunNativeAdLoadListener(getNativeAdLoadListener())
                nativeAd.setAdfurikunNativeAdVideoListener(getNativeAdVideoListener())
            }
        }

        fun getNativeAdLoadListener() : AdfurikunNativeAdLoadListener {

            // Created on first call and cached, so repeated calls return the same listener
            // instance.
            if (loadListener == null) {

                loadListener = object : AdfurikunNativeAdLoadListener {
                    override fun onNativeAdLoadError(errorCode: AdfurikunMovieError?, appId: String?) {
                        // debug
                        LogUtil.debug("adfurikun", "${tag}: AdfurikunNativeAdLoadListener.onNativeAdLoadError appId=$appId, errorCode~${errorCode?.errorCode}")

                        mCustomEventNativeAdListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL)
                    }

                    override fun onNativeAdLoadFinish(adInfo: AdfurikunNativeAdInfo?, appId: String?) {
                        LogUtil.debug("adfurikun", "${tag}: AdfurikunNativeAdLoadListener.onNativeAdLoadFinish appId=$appId")

                        if (adInfo != null) {

                            // Stored for isVideo, which reads the network key from it.
                            this@MoPubNative.adInfo = adInfo

                            title = adInfo.getTitle()
                            text = adInfo.getDescription()

                            // nativeAd is read as the wrapper's property here, so after destroy
                            // has nulled it, play is skipped but MoPub is still told the ad
                            // loaded.
                            nativeAd?.play()

                            mCustomEventNativeAdListener.onNativeAdLoaded(this@MoPubNative)
                        } else {
                            mCustomEventNativeAdListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL)
                        }
                    }
                }
            }
            return loadListener!!
        }

        fun getNativeAdVideoListener() : AdfurikunNativeAdVideoListener {

            if (videoListener == null) {

                videoListener = object : AdfurikunNativeAdVideoListener {
                    override fun onNativeAdViewClicked(appId: String?) {
                        // debug
                        LogUtil.debug("adfurikun", "${tag}: AdfurikunNativeAdVideoListener.onNativeAdViewClicked appId=$appId")

                        this@MoPubNative.notifyAdClicked()
                    }

                    override fun onNativeAdViewPlayFail(appId: String?, errorCode: AdfurikunMovieError?) {
                        // debug
                        LogUtil.debug("adfurikun", "${tag}: AdfurikunNativeAdVideoListener.onNativeAdViewPlayFail appId=$appId, errorCode=${errorCode?.errorCode}")

                        // 特に処理しない
                    }

                    override fun onNativeAdViewPlayFinish(appId: String?, isComplete: Boolean) {
                        // debug
                        LogUtil.debug("adfurikun", "${tag}: AdfurikunNativeAdVideoListener.onNativeAdViewPlayFinish appId=$appId")

                        // 特に処理しない
                    }

                    override fun onNativeAdViewPlayStart(appId: String?) {
                        // debug
                        LogUtil.debug("adfurikun", "${tag}: AdfurikunNativeAdVideoListener.onNativeAdViewPlayStart appId=$appId")

                        // Each play start is reported as an impression through StaticNativeAd.
                        this@MoPubNative.notifyAdImpressed()
                    }
                }
            }
            return videoListener!!
        }


        fun loadAd() {
            nativeAd?.load()
        }

        override fun destroy() {
            nativeAd?.remove()
            // Nulling the reference makes later loadAd, getNativeView and destroy calls no-ops;
            // adInfo is kept, so isVideo still answers from it.
            nativeAd = null
        }

        /**
         * clear and prepare are empty; click and impression reporting comes through the video
         * listener rather than through these hooks.
         */
        override fun clear(view: View) {
        }

        override fun prepare(view: View) {
        }

        fun getNativeView(): View? {
            return nativeAd?.getNativeAdView()
        }

        fun isVideo(): Boolean {
            val adNetworkKey = adInfo?.getAdNetworkKey()
            // Example: a network key "6001" counts as video, while "5001" or a missing adInfo
            // returns false.
            if (adNetworkKey != null && adNetworkKey.startsWith("6")) {
                return true
            }
            return false
        }
    }
}
