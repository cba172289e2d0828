/*
 * Wraps a MoPub banner view as a rectangle ad worker. initWorker reads the ad unit id from the
 * network parameters and starts the MoPub SDK when it is not yet initialised. preload builds a
 * fresh MoPubView and starts one load, and the single shared banner listener reports the result
 * back to the base class. A successful load stores the view in rectangleView, and isPrepared,
 * getNativeAdView and play all depend on that field. Calls are expected in the order initWorker,
 * preload, play; without a non-blank ad unit id, preload does nothing.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView

class RectangleWorker_6020() : RectangleWorker() {
    companion object {
        /**
         * Bundle key read by both initWorker and isCheckParams.
         */
        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }

    /** 広告表示用View */
    private var rectangleView: MoPubView? = null

    override val adNetworkKey: String
        get() = "6020"

    override val adNetworkName: String
        get() = "MoPub"

    override val isProvideTestMode: Boolean
        get() = false

    /** アドネットワーク識別ID */
    private var adUnitId: String? = null

    /**
     * Cached listener, built on the first read of getBannerAdListener and then reused by every
     * MoPubView that preload creates.
     */
    private var bannerAdListener: MoPubView.BannerAdListener? = null

    /** 広告読み込み完了を通知するイベントリスナー */
    val getBannerAdListener : MoPubView.BannerAdListener?
        get() {
            if (bannerAdListener == null) {
                bannerAdListener = object : MoPubView.BannerAdListener {
                    override fun onBannerClicked(mopubView : MoPubView?) {
                        LogUtil.debug("adfurikun", "$logPrefix: BannerAdListener.onBannerClicked adUnitId=${mopubView?.adUnitId}")
                        this@RectangleWorker_6020.notifyClick()
                    }

                    override fun onBannerCollapsed(mopubView : MoPubView?) {
                        LogUtil.debug("adfurikun", "$logPrefix: BannerAdListener.onBannerCollapsed adUnitId=${mopubView?.adUnitId}")
                    }

                    override fun onBannerExpanded(mopubView : MoPubView?) {
                        LogUtil.debug("adfurikun", "$logPrefix: BannerAdListener.onBannerExpanded adUnitId=${mopubView?.adUnitId}")
                    }

                    // The error code's ordinal serves as the numeric code, falling back to 0 when
                    // no code is passed. The failure is sent through sendLoadError and also
                    // notified to the base class.
                    override fun onBannerFailed(mopubView : MoPubView?, errorCode: MoPubErrorCode?) {
                        LogUtil.debug("adfurikun", "$logPrefix: BannerAdListener.onBannerFailed adUnitId=${mopubView?.adUnitId}, errorCode=${errorCode?.name}")

                        sendLoadError(adNetworkKey, errorCode?.ordinal ?: 0, errorCode?.name)
                        notifyLoadFail(AdNetworkError(adNetworkKey, errorCode?.ordinal ?: 0, errorCode?.name))
                    }

                    override fun onBannerLoaded(mopubView : MoPubView) {
                        LogUtil.debug("adfurikun", "$logPrefix: BannerAdListener.onBannerLoaded adUnitId=${mopubView.adUnitId}")
                        // Only a view whose ad unit id matches the configured one is accepted.
                        // Otherwise the load is ignored and rectangleView stays null, so
                        // isPrepared stays false.
                        if (!adUnitId.isNullOrBlank() && adUnitId == mopubView.adUnitId) {
                            rectangleView = mopubView
                            notifyLoadSuccess(AdfurikunRectangleAdInfo(this@RectangleWorker_6020, adNetworkKey, mopubView.adUnitId))
                        }
                    }
                }
            }
            return bannerAdListener
        }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "$logPrefix: init")

        // With no current activity nothing is read, so adUnitId stays null and later preload calls
        // are no-ops.
        currentActivity?.let { activity ->
            val bundle = adNetworkParams
            // required parameters
            adUnitId = bundle?.getString(KEY_AD_UNIT_ID)

            if (adUnitId.isNullOrBlank()) {
                LogUtil.debug_e("adfurikun", "$logPrefix: init is failed. ad_unit_id is empty")
                // This return exits initWorker itself, since let is inline, so it skips SDK
                // initialisation and the version log.
                return
            }

            // SDK initialisation is skipped when MoPub reports it is already initialised. Here
            // adUnitId has already passed the non-blank check.
            if (!MoPub.isSdkInitialized()) {
                MoPub.initializeSdk(activity, SdkConfiguration.Builder(adUnitId ?: "").build(), object :
                    SdkInitializationListener {
                    override fun onInitializationFinished() {
                        LogUtil.debug("adfurikun", "$logPrefix: SdkInitializationListener.onInitializationFinished")
                    }
                })
            }
            /* 出力用ログ */
            mSdkVersion = "5.18.0"
            LogUtil.debug("adfurikun", "$logPrefix: >>>>>> sdk_version:$mSdkVersion")
        }
    }

    // -------------------------- Override Method ----------------------------------------
    public override fun destroy() {
        // The MoPub view is destroyed before the base class runs its own cleanup.
        rectangleView?.destroy()

        super.destroy()
    }

    override fun getNativeAdView(): View? {
        return rectangleView
    }

    override fun isCheckParams(bundle: Bundle?) : Boolean {
        // A null bundle, or any exception while reading it, yields false.
        return try {
            bundle?.let {
                isAdNetworkParamsValid(it.getString(KEY_AD_UNIT_ID))
            } ?: run {
                false
            }
        } catch (ex: Exception) {
            false
        }
    }

    /** true:広告取得済み / false:広告未取得 */
    public override val isPrepared: Boolean
        get() {
            // Readiness depends only on holding a loaded view, not on the playing state.
            val prepared = rectangleView != null

            LogUtil.debug("adfurikun", "$logPrefix: try isPrepared: $prepared")
            return prepared
        }

    /** 動画再生要求 */
    override fun play() {
        rectangleView?.let {
            // A repeated play while already playing does nothing. The first call marks the state
            // as playing and starts viewability checking.
            if (!isPlaying) {
                changePlayingState(true)
                createViewableChecker()
            }
        } ?: run {
            // Having no loaded view is reported as a playback failure, not a load failure.
            notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        }
    }

    /** 広告をロードする */
    override fun preload() {
        // This guard makes preload a no-op until initWorker has stored a non-blank ad unit id.
        if (!adUnitId.isNullOrBlank()) {
            currentActivity?.let { act ->
                super.preload()
                // The previous view is destroyed and dropped before the new load, so isPrepared
                // reads false until the new ad arrives.
                rectangleView?.let {
                    it.destroy()
                }

                rectangleView = null
                val mopubView = MoPubView(act)
                mopubView.adUnitId = adUnitId ?: ""
                mopubView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_250)
                mopubView.bannerAdListener = getBannerAdListener
                // Auto-refresh is off, so a new ad is requested only when preload is called again.
                mopubView.autorefreshEnabled = false
                mopubView.loadAd()
            }
        }
    }
}
