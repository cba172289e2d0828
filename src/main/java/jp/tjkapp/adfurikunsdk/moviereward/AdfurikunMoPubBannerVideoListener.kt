/*
 * Forwards Adfurikun banner video events to the MoPub interaction listener of the bound
 * AdfurikunMoPubBanner: a click becomes onAdClicked and a play start becomes onAdImpression, while
 * play failure and play finish are only logged. The banner property must be assigned before the
 * first callback, because reading an unset lateinit throws.
 */
package jp.tjkapp.adfurikunsdk.moviereward

class AdfurikunMoPubBannerVideoListener : AdfurikunBannerVideoListener {

    lateinit var banner: AdfurikunMoPubBanner

    override fun onBannerViewClicked(appId: String?) {
        // debug
        LogUtil.debug("adfurikun", "${banner.tag}: AdfurikunBannerVideoListener.onBannerViewClicked appId=$appId")

        banner.interactionListener?.onAdClicked()
    }

    override fun onBannerViewPlayFail(appId: String?, errorCode: AdfurikunMovieError?) {
        // debug
        LogUtil.debug("adfurikun", "${banner.tag}: AdfurikunBannerVideoListener.onBannerViewPlayFail appId=$appId, errorCode=${errorCode?.errorCode}")

        // 特に処理しない
    }

    override fun onBannerViewPlayFinish(appId: String?, isComplete: Boolean) {
        // debug
        LogUtil.debug("adfurikun", "${banner.tag}: AdfurikunBannerVideoListener.onBannerViewPlayFinish appId=$appId")
        // 特に処理しない
    }

    override fun onBannerViewPlayStart(appId: String?) {
        // debug
        LogUtil.debug("adfurikun", "${banner.tag}: AdfurikunBannerVideoListener.onBannerViewPlayStart appId=$appId")

        // Each play-start callback issues its own onAdImpression call, with no check for an
        // earlier one.
        banner.interactionListener?.onAdImpression()
    }

}
