/*
 * Turns Adfurikun banner load results into MoPub load callbacks for the bound
 * AdfurikunMoPubBanner. The banner property must be set before any callback arrives, since every
 * method reads it and an unset lateinit throws. MoPub hears onAdLoaded only once a banner view
 * exists; every other outcome reports NO_FILL.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.mopub.mobileads.MoPubErrorCode

class AdfurikunMoPubBannerLoadListener : AdfurikunBannerLoadListener {

    lateinit var banner: AdfurikunMoPubBanner

    override fun onBannerLoadError(errorCode: AdfurikunMovieError?, appId: String?) {
        // debug
        LogUtil.debug("adfurikun", "${banner.tag}: AdfurikunBannerLoadListener.onBannerLoadError appId=$appId, errorCode=${errorCode?.errorCode}")

        banner.loadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
    }

    override fun onBannerLoadFinish(adInfo: AdfurikunBannerAdInfo?, appId: String?) {
        LogUtil.debug("adfurikun", "${banner.tag}: AdfurikunBannerLoadListener.onBannerLoadFinish appId=$appId")

        if (adInfo != null) {
            banner.banner?.play()

            val bannerView = banner.banner
            // Playback is started before this check, so when adInfo is non-null but the
            // AdfurikunBanner or its view is null, the code still falls through to NO_FILL below.
            if (bannerView?.getBannerView() != null) {
                banner.loadListener?.onAdLoaded()
                return
            }
        }
        banner.loadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
    }

}
