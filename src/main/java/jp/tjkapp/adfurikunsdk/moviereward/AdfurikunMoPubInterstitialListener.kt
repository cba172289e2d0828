/*
 * Relays Adfurikun interstitial callbacks to the MoPub listeners of the bound
 * AdfurikunMoPubInterstitial. Every forwarding method first drops the event when that
 * interstitial's appId is null or blank. Prepare results are then passed on with no further check,
 * while close, click and play-start events must also carry an adfurikunAppId equal to that appId,
 * so events for other app IDs do not reach this MoPub ad. The interstitial property must be set
 * before any callback, as an unset lateinit throws.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.mopub.mobileads.MoPubErrorCode

class AdfurikunMoPubInterstitialListener : AdfurikunInterListener {

    lateinit var interstitial: AdfurikunMoPubInterstitial

    override fun onPrepareFailure(error: AdfurikunMovieError?) {
        // debug
        LogUtil.debug("adfurikun", "${interstitial.tag}: AdfurikunListener.onPrepareFailure errorCode=${error?.errorCode}")

        if (interstitial.appId.isNullOrBlank()) {
            return
        }

        // Any prepare failure maps to NO_FILL, whatever the Adfurikun error code was.
        interstitial.loadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
    }

    override fun onPrepareSuccess(isUsedCache: Boolean) {
        // debug
        LogUtil.debug("adfurikun", "${interstitial.tag}: AdfurikunListener.onPrepareSuccess")

        if (interstitial.appId.isNullOrBlank()) {
            return
        }

        // The isUsedCache flag is not read; a cached prepare and a fresh one both report
        // onAdLoaded.
        interstitial.loadListener?.onAdLoaded()
    }

    override fun onAdClose(data: InterData) {
        // debug
        LogUtil.debug("adfurikun", "${interstitial.tag}: AdfurikunListener.onAdClose appId=${data.adfurikunAppId}")

        if (interstitial.appId.isNullOrBlank()) {
            return
        }

        // Example: with appId "A", an onAdClose carrying adfurikunAppId "B" returns here, and
        // MoPub is not told of a dismissal.
        if (interstitial.appId != data.adfurikunAppId) {
            return
        }

        interstitial.interactionListener?.onAdDismissed()
    }

    override fun onClick(data: InterData) {
        // debug
        LogUtil.debug("adfurikun", "${interstitial.tag}: AdfurikunListener.onClick appId=${data.adfurikunAppId}")

        if (interstitial.appId.isNullOrBlank()) {
            return
        }

        if (interstitial.appId != data.adfurikunAppId) {
            return
        }

        interstitial.interactionListener?.onAdClicked()
    }

    override fun onFailedPlaying(data: InterData) {
        // debug
        LogUtil.debug("adfurikun", "${interstitial.tag}: AdfurikunListener.onFailedPlaying appId=${data.adfurikunAppId}")
    }

    override fun onFinishedPlaying(data: InterData) {
        // debug
        LogUtil.debug("adfurikun", "${interstitial.tag}: AdfurikunListener.onFinishedPlaying appId=${data.adfurikunAppId}")
    }

    override fun onStartPlaying(data: InterData) {
        // debug
        LogUtil.debug("adfurikun", "${interstitial.tag}: AdfurikunListener.onStartPlaying appId=${data.adfurikunAppId}")

        if (interstitial.appId.isNullOrBlank()) {
            return
        }

        if (interstitial.appId != data.adfurikunAppId) {
            return
        }

        // The start of playback counts as both shown and impression, reported in that order.
        interstitial.interactionListener?.onAdShown()
        interstitial.interactionListener?.onAdImpression()
    }

    override fun onStartShowing(data: InterData) {
        // debug
        LogUtil.debug("adfurikun", "${interstitial.tag}: AdfurikunListener.onStartShowing appId=${data.adfurikunAppId}")
    }
}
