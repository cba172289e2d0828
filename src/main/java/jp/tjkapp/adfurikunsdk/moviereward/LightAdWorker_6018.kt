/*
 * Connects the Five ad SDK to the LightAdWorker framework: it loads a native ad for one slot and
 * turns Five callbacks into the worker's notify calls. initWorker reads app_id and slot_id and
 * initializes the Five singleton once. preload resets the retry count and calls postPreload, which
 * retries every three seconds until the SDK is ready or the load timeout passes, then builds a
 * FiveAdNative on the UI thread with two lazily built listeners. Loaded ads are sent out as native
 * or rectangle info carrying the loader; isPrepared reads the loader's state, and destroy drops
 * the loader and listeners.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import com.five_corp.ad.CreativeType
import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdConfig
import com.five_corp.ad.FiveAdErrorCode
import com.five_corp.ad.FiveAdFormat
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdLoadListener
import com.five_corp.ad.FiveAdNative
import com.five_corp.ad.FiveAdState
import com.five_corp.ad.FiveAdViewEventListener
import java.util.EnumSet

class LightAdWorker_6018: LightAdWorker() {

    companion object

    /**
     * Read from the "slot_id" prop in initWorker; postPreload keeps retrying while it is null or
     * blank.
     */
    private var mSlotId: String? = null
    /**
     * Replaced whenever postPreload finds no load in progress and no loaded ad. Its state drives
     * isPrepared and the load-error check.
     */
    private var mFiveAdNativeAdLoader: FiveAdNative? = null

    /**
     * Backing fields for the getters below. They are built on first access, reused for every new
     * loader, and nulled by destroy, so the next access builds fresh ones.
     */
    private var mLoadListener: FiveAdLoadListener? = null
    private var mViewEventListener: FiveAdViewEventListener? = null
    private val loadListener: FiveAdLoadListener
        get() {
            if (mLoadListener == null) {
                mLoadListener = object : FiveAdLoadListener {
                    override fun onFiveAdLoad(fiveAdInterface: FiveAdInterface) {
                        val slotId = fiveAdInterface.getSlotId()
                        LogUtil.debug("adfurikun", getLogTag() + ": " + "FiveAdLoadListener.onFiveAdLoad slotId:" + slotId)
                        // isNativeAd chooses the wrapper: native info also records the creative
                        // type, while rectangle info does not. Both carry this worker and the
                        // current loader inside FiveParts.
                        if (isNativeAd()) {
                            val loadInfo =
                                AdfurikunNativeAdInfo(null, adNetworkKey, slotId, FiveParts(null, this@LightAdWorker_6018, mFiveAdNativeAdLoader))
                            val mediaType = fiveAdInterface.getCreativeType()
                            // MOVIE maps to Movie, IMAGE to Image and any other creative type to
                            // Unknown, stored by enum name.
                            loadInfo.mediaTypeStatus = when (mediaType) {
                                CreativeType.MOVIE -> AdNetworkWorkerCommon.MediaType.Movie.name
                                CreativeType.IMAGE -> AdNetworkWorkerCommon.MediaType.Image.name
                                else -> AdNetworkWorkerCommon.MediaType.Unknown.name
                            }
                            notifyLoadSuccess(loadInfo)
                        } else {
                            val loadInfo =
                                AdfurikunRectangleAdInfo(null, adNetworkKey, slotId, FiveParts(null, this@LightAdWorker_6018, mFiveAdNativeAdLoader))
                            notifyLoadSuccess(loadInfo)
                        }
                    }

                    override fun onFiveAdLoadError(
                        fiveAdInterface: FiveAdInterface,
                        errorCode: FiveAdErrorCode
                    ) {
                        LogUtil.debug(
                            "adfurikun",
                            getLogTag()
                                    + ": FiveAdLoadListener.onFiveAdLoadError slotId:" + fiveAdInterface.getSlotId() + ", errorCode: " + errorCode.value
                        )

                        // An error that arrives while the loader already holds a loaded ad is only
                        // logged, so a ready ad is not reported as failed.
                        if (mFiveAdNativeAdLoader?.state != FiveAdState.LOADED) {
                            notifyLoadFail(AdNetworkError(adNetworkKey, errorCode.value))
                        }
                    }
                }
            }
            return mLoadListener!!
        }

    private val viewEventListener: FiveAdViewEventListener
        get() {
            if (mViewEventListener == null) {
                mViewEventListener = object : FiveAdViewEventListener {
                    override fun onFiveAdClick(f: FiveAdInterface) {
                        LogUtil.debug("adfurikun", getLogTag() + ": " + "FiveAdViewEventListener.onFiveAdClick")
                        notifyClick()
                    }

                    override fun onFiveAdClose(f: FiveAdInterface) {
                        LogUtil.debug("adfurikun", getLogTag() + ": " + "FiveAdViewEventListener.onFiveAdClose")
                    }

                    override fun onFiveAdImpression(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug("adfurikun", getLogTag() + ": " + "FiveAdViewEventListener.onFiveAdImpression")
                        // The viewability checker is created at impression; pause and resume later
                        // stop and restart it.
                        createViewableChecker()
                    }

                    override fun onFiveAdPause(f: FiveAdInterface) {
                        LogUtil.debug("adfurikun", getLogTag() + ": " + "FiveAdViewEventListener.onFiveAdPause")
                    }

                    override fun onFiveAdRecover(f: FiveAdInterface) {
                        LogUtil.debug("adfurikun", getLogTag() + ": " + "FiveAdViewEventListener.onFiveAdRecover")
                    }

                    override fun onFiveAdReplay(f: FiveAdInterface) {
                        LogUtil.debug("adfurikun", getLogTag() + ": " + "FiveAdViewEventListener.onFiveAdReplay")
                        // This flag makes onFiveAdStart and onFiveAdViewThrough skip their notify
                        // calls, so a replayed video is not counted again.
                        setIsReplay(true)
                    }

                    override fun onFiveAdResume(f: FiveAdInterface) {
                        LogUtil.debug("adfurikun", getLogTag() + ": " + "FiveAdViewEventListener.onFiveAdResume")
                    }

                    override fun onFiveAdStall(f: FiveAdInterface) {
                        LogUtil.debug("adfurikun", getLogTag() + ": " + "FiveAdViewEventListener.onFiveAdStall")
                    }

                    override fun onFiveAdStart(f: FiveAdInterface) {
                        LogUtil.debug("adfurikun", getLogTag() + ": " + "FiveAdViewEventListener.onFiveAdStart: slotId:" + f.getSlotId())
                        if (!isReplay()) {
                            notifyStart()
                        }
                    }

                    override fun onFiveAdViewError(
                        fiveAdInterface: FiveAdInterface,
                        fiveAdErrorCode: FiveAdErrorCode
                    ) {
                        LogUtil.debug("adfurikun", getLogTag() + ": " + "FiveAdViewEventListener.onFiveAdViewError slotId:" + fiveAdInterface.getSlotId() + ", errorCode:" + fiveAdErrorCode.value)
                        // Errors raised while showing are reported through the same load-fail path
                        // as load errors.
                        notifyLoadFail(AdNetworkError(adNetworkKey, fiveAdErrorCode.value))
                    }

                    override fun onFiveAdViewThrough(f: FiveAdInterface) {
                        LogUtil.debug("adfurikun", getLogTag() + ": " + "FiveAdViewEventListener.onFiveAdViewThrough")
                        if (!isReplay()) {
                            notifyViewThrough(true)
                        }
                    }
                }
            }

            return mViewEventListener!!
        }

    private fun postPreload() {

        // Without an activity, nothing is scheduled and no failure is reported.
        val activity = getActivity()

        if (activity == null) {
            return
        }

        // With a load timeout of 10 s, calls at retry counts 0 to 3 compare 0, 3000, 6000 and 9000
        // ms against 10000 and reschedule; the call at count 4 compares 12000, fails and stops. A
        // timeout of 0 fails on the first call.
        if (!FiveAd.isInitialized() || mSlotId.isNullOrBlank()) {
            // 初期化待ち: 3秒ごとに再試行し、タイムアウトに達したら失敗を通知する
            if ((getRetryCount() * 3000L) >= (getLoadTimeoutSec() * 1000L)) {
                notifyLoadFail(
                    AdNetworkError(
                        adNetworkKey
                    )
                )
                LogUtil.detail("adfurikun", getLogTag() + ": " + "Retry Time Out")
            } else {
                setRetryCount(
                    getRetryCount() + 1
                )
                // The retry runs on the main thread after 3000 ms and clears mIsLoading before
                // entering postPreload again.
                AdfurikunSdk.runOnMainThread(object : Runnable {
                    override fun run() {
                        mIsLoading = false
                        postPreload()
                    }
                }, 3000L)
                LogUtil.detail("adfurikun", getLogTag() + ": " + "!isInitialized() Retry")
            }
            return
        }

        // Having no loader counts as NOT_LOADED, so the first call goes on to create one.
        val mediaType = mFiveAdNativeAdLoader?.state ?: FiveAdState.NOT_LOADED

        // A load in progress or an ad already loaded is kept, and the call returns without
        // replacing the loader.
        if (FiveAdState.LOADING == mediaType ||
            FiveAdState.LOADED == mediaType
        ) {
            return
        }

        try {
            // The listeners are set before loadAdAsync so that the load callbacks reach this
            // worker.
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    mFiveAdNativeAdLoader = FiveAdNative(activity, mSlotId)
                    mFiveAdNativeAdLoader?.apply {
                        setLoadListener(loadListener)
                        setViewEventListener(viewEventListener)
                        loadAdAsync()
                    }
                }
            })
        } catch (e: Exception) {
            // Reached only when posting to the UI thread throws; exceptions inside run() are
            // outside this try.
            notifyLoadFail(
                AdNetworkError(
                    adNetworkKey
                )
            )
        }

    }

    override fun changeAdSize(width: Int, height: Int) {
        // do nothing
    }

    /**
     * super.destroy runs first, then the loader and listeners are released; a later preload would
     * build a new loader with new listeners.
     */
    override fun destroy() {
        super.destroy()

        mFiveAdNativeAdLoader = null
        mLoadListener = null
        mViewEventListener = null
    }

    override fun getAdNetworkKey(): String {
        return "6018"
    }

    override fun getAdNetworkName(): String {
        return "Five Custom"
    }

    /**
     * No view is handed out here; the loader reaches callers through FiveParts in the load info.
     */
    override fun getAdView(): View? {
        return null
    }

    override fun initWorker() {

        LogUtil.debug("adfurikun", getLogTag() + ": " + "init")

        val activity = getActivity()

        if (activity == null) {
            return
        }

        val adProps = getAdProps()

        // Without app_id only an error is logged. Without a slot id the same happens, though
        // mSlotId still holds the value that was read.
        val appId = adProps?.getString("app_id")
        if (appId != null) {

            mSlotId = getAdProps()?.getString("slot_id")

            if (!mSlotId.isNullOrBlank()) {

                // Initialization and the version read are skipped when the Five singleton is
                // already initialized, which leaves mSdkVersion unchanged by this call.
                if (!FiveAd.isInitialized()) {
                    val config = FiveAdConfig(appId).apply {
                        formats = EnumSet.of(
                            FiveAdFormat.VIDEO_REWARD, // 動画インセンティブ広告 ＆ ポーズ広告
                            FiveAdFormat.W320_H180, // スタンダードサイズ動画インセンティブ ＆ ポーズ広告
                            FiveAdFormat.CUSTOM_LAYOUT) // カスタムレイアウト
                        // SDK-wide network test mode takes precedence over the worker's own
                        // mIsTestMode.
                        isTest = if (AdfurikunSdk.isAdNetworkTestMode()) true else mIsTestMode
                    }

                    FiveAd.initialize(activity, config)

                    val five = FiveAd.getSingleton()
                    mSdkVersion = "${five.version}"
                    LogUtil.debug("adfurikun", getLogTag() + ": " + ">>>>>> sdk_version:" + mSdkVersion)
                }

            } else {
                LogUtil.debug_e("adfurikun", getLogTag() + ": " + "init is failed. slot_id is empty")
            }
        } else {
            LogUtil.debug_e("adfurikun", getLogTag() + ": " + "init is failed. app_id is empty")
        }

        // Runs whatever the app_id and slot_id checks decided, as long as an activity exists.
        setPackageName(getAdProps()?.getString("package_name"))
    }

    override fun isCheckParams(adProps: Bundle?): Boolean {
        if (adProps == null) {
            return false
        }

        // Both app_id and slot_id must pass isAdNetworkParamsValid; a null bundle or an exception
        // while reading gives false.
        return try {
            (isAdNetworkParamsValid(adProps.getString("app_id"))
                    && isAdNetworkParamsValid(adProps.getString("slot_id")))
        } catch (e: Exception) {
            false
        }
    }

    override fun isPrepared(): Boolean {
        // Only a LOADED loader counts, so having no loader or any other state gives false.
        val isPrepared = (mFiveAdNativeAdLoader?.state == FiveAdState.LOADED)
        LogUtil.debug("adfurikun", getLogTag() + ": " + "try isPrepared: " + isPrepared)

        return isPrepared
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    override fun pause() {
        // The viewability checker is stopped before the base pause and started again after the
        // base resume.
        stopViewableChecker()
        super.pause()
    }

    override fun play() {
        // do nothing
    }

    override fun preload() {
        // Resetting the count gives each preload the full timeout before postPreload can report
        // failure.
        setRetryCount(0)
        postPreload()
    }

    override fun resume() {
        super.resume()
        startViewableChecker()
    }

}
