/*
 * Loads Five native ads through FiveAdNative and reports the results to the NativeAdWorker base
 * class. initWorker reads app_id and slot_id from adParams and initializes the FiveAd singleton if
 * it is not already initialized. preload resets the retry counter and calls postPreload, which
 * waits for the SDK and then builds a FiveAdNative on the UI thread, attaches the two lazily built
 * listeners and starts an async load. The load listener wraps the ad as native or rectangle info
 * depending on isMovieAd, and the view listener forwards clicks, impressions, starts and
 * view-throughs. destroy drops the ad and both listeners, so the getters build fresh listeners
 * afterwards.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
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

class NativeAdWorker_6018: NativeAdWorker() {

    /**
     * Current ad object, replaced on each load started by postPreload; its state drives
     * isPrepared, the duplicate-load check and whether load errors are reported.
     */
    private var fiveAdNative: FiveAdNative? = null

    /**
     * Set in initWorker; if it stays null or blank, postPreload never loads and only retries until
     * the timeout.
     */
    private var slotId: String? = null
    private var loadListener: FiveAdLoadListener? = null
    /**
     * Built on first access and reused until destroy clears the backing field.
     */
    val getLoadListener: FiveAdLoadListener
        get() {
            if (loadListener == null) {
                loadListener = object : FiveAdLoadListener {
                    override fun onFiveAdLoad(fivead: FiveAdInterface) {
                        val slotId = fivead.slotId
                        LogUtil.debug("adfurikun", "${logPrefix}: FiveAdLoadListener.onFiveAdLoad slotId:${slotId}")
                        // Both branches wrap the same fiveAdNative in FiveParts; only the info
                        // type handed to notifyLoadSuccess differs.
                        if (isMovieAd) {
                            val nativeInfo = AdfurikunNativeAdInfo(
                                this@NativeAdWorker_6018,
                                adNetworkKey, slotId,
                                FiveParts(this@NativeAdWorker_6018, null, fiveAdNative)
                            )
                            // MOVIE and IMAGE map to their MediaType names; any other creative
                            // type is reported as Unknown.
                            nativeInfo.setMediaTypeStatus(
                                when (fivead.creativeType) {
                                    CreativeType.MOVIE -> AdNetworkWorkerCommon.MediaType.Movie.name
                                    CreativeType.IMAGE -> AdNetworkWorkerCommon.MediaType.Image.name
                                    else -> AdNetworkWorkerCommon.MediaType.Unknown.name
                                }
                            )
                            notifyLoadSuccess(nativeInfo)
                        } else {
                            val rectInfo = AdfurikunRectangleAdInfo(
                                this@NativeAdWorker_6018,
                                adNetworkKey, slotId,
                                FiveParts(this@NativeAdWorker_6018, null, fiveAdNative)
                            )
                            notifyLoadSuccess(rectInfo)
                        }
                    }

                    override fun onFiveAdLoadError(fivead: FiveAdInterface, errorCode: FiveAdErrorCode) {
                        val slotId = fivead.slotId
                        LogUtil.debug("adfurikun", "${logPrefix}: FiveAdLoadListener.onFiveAdLoadError slotId:${slotId}"
                                + ", errorCode: ${errorCode.value}")
                        // A load error is reported only while the current ad is not LOADED, so an
                        // error that arrives after a successful load produces no failure
                        // notification.
                        if (fiveAdNative?.state != FiveAdState.LOADED) {
                            // The same error code goes both to sendLoadFail and to the
                            // AdNetworkError passed to notifyLoadFail.
                            this@NativeAdWorker_6018.sendLoadFail(adNetworkKey, errorCode.value)
                            notifyLoadFail(AdNetworkError(adNetworkKey, errorCode.value))
                        }
                    }
                }
            }
            return loadListener!!
        }

    private var viewEventListener: FiveAdViewEventListener? = null
    val getViewEventListener: FiveAdViewEventListener
        get() {
            if (viewEventListener == null) {
                viewEventListener = object : FiveAdViewEventListener {
                    override fun onFiveAdClick(fivead: FiveAdInterface) {
                        LogUtil.debug("adfurikun", "${logPrefix}: FiveAdViewEventListener.onFiveAdClick")
                        notifyClick()
                    }

                    override fun onFiveAdClose(fivead: FiveAdInterface) {
                        LogUtil.debug("adfurikun", "${logPrefix}: FiveAdViewEventListener.onFiveAdClose")
                    }

                    override fun onFiveAdImpression(fivead: FiveAdInterface) {
                        LogUtil.debug("adfurikun", "${logPrefix}: FiveAdViewEventListener.onFiveAdImpression")
                        // Viewability tracking starts only once the SDK reports an impression.
                        createViewableChecker()
                    }

                    override fun onFiveAdPause(fivead: FiveAdInterface) {
                        LogUtil.debug("adfurikun", "${logPrefix}: FiveAdViewEventListener.onFiveAdPause")
                    }

                    override fun onFiveAdRecover(fivead: FiveAdInterface) {
                        LogUtil.debug("adfurikun", "${logPrefix}: FiveAdViewEventListener.onFiveAdRecover")
                    }

                    override fun onFiveAdReplay(fivead: FiveAdInterface) {
                        LogUtil.debug("adfurikun", "${logPrefix}: FiveAdViewEventListener.onFiveAdReplay")
                        // Only the replay flag is set here; the start and finish notifications
                        // below stay guarded by isMovieHandled.
                        isReplay = true
                    }

                    override fun onFiveAdResume(fivead: FiveAdInterface) {
                        LogUtil.debug("adfurikun", "${logPrefix}: FiveAdViewEventListener.onFiveAdResume")
                    }

                    override fun onFiveAdStall(fivead: FiveAdInterface) {
                        LogUtil.debug("adfurikun", "${logPrefix}: FiveAdViewEventListener.onFiveAdStall")
                    }

                    override fun onFiveAdStart(fivead: FiveAdInterface) {
                        LogUtil.debug("adfurikun", "${logPrefix}: FiveAdViewEventListener.onFiveAdStart: slotId:${fivead.slotId}")
                        // Skips the start notification when isMovieHandled is set.
                        if (!isMovieHandled) {
                            notifyMovieStart()
                        }
                    }

                    override fun onFiveAdViewError(fivead: FiveAdInterface, errorCode: FiveAdErrorCode) {
                        LogUtil.debug("adfurikun", "${logPrefix}: FiveAdViewEventListener.onFiveAdViewError slotId:${fivead.slotId}"
                                + ", errorCode:${errorCode.value}")
                        // View errors are sent through sendLoadFail only; notifyLoadFail is not
                        // called here.
                        this@NativeAdWorker_6018.sendLoadFail(adNetworkKey, errorCode.value)
                    }

                    override fun onFiveAdViewThrough(fivead: FiveAdInterface) {
                        LogUtil.debug("adfurikun", "${logPrefix}: FiveAdViewEventListener.onFiveAdViewThrough")
                        if (!isMovieHandled) {
                            // A view-through is reported as a finished movie with true, unless
                            // isMovieHandled is already set.
                            notifyMovieFinish(true)
                        }
                    }
                }
            }
            return viewEventListener!!
        }

    override val adNetworkKey: String
        get() = "6018"
    override val adNetworkName: String
        get() = "Five Custom"

    override val isProvideTestMode: Boolean
        get() = true

    fun postPreload() {
        getActivity()?.let { activity ->
            if (FiveAd.isInitialized() && !slotId.isNullOrBlank()) {
                // A missing ad counts as NOT_LOADED; loading is skipped while an ad is LOADING or
                // LOADED, so repeated preload calls do not start a second load.
                val fanState = fiveAdNative?.state ?: FiveAdState.NOT_LOADED
                if (fanState != FiveAdState.LOADING && fanState != FiveAdState.LOADED) {
                    try {
                        // The ad is created, wired and loaded inside a runnable posted to the UI
                        // thread.
                        activity.runOnUiThread {
                            fiveAdNative = FiveAdNative(activity, slotId)
                            fiveAdNative?.let {
                                // The base preload runs only after the new ad object exists, and
                                // before the listeners are attached and the load starts.
                                super.preload()
                                it.setLoadListener(getLoadListener)
                                it.setViewEventListener(getViewEventListener)
                                it.loadAdAsync()
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            } else if ((retryCount * 3000L) < (retryTimeout * 1000L)) {
                // SDK not ready yet: retry every 3 seconds until the timeout is reached
                retryCount++
                AdfurikunSdk.runOnMainThread(Runnable {
                    // The loading flag is cleared before postPreload runs again.
                    mIsLoading = false
                    postPreload()
                }, 3000L)
                // Example: with retryTimeout 10 the limit is 10000 ms; retryCount 0, 1, 2 and 3
                // give 0 to 9000, so four retries are scheduled, and at 4 (12000) the timeout
                // branch is taken.
                LogUtil.detail("adfurikun", "$logPrefix: !isInitialized() Retry")
            } else {
                // No further retry is scheduled, and no load failure is notified on this path.
                LogUtil.detail("adfurikun", "$logPrefix: Retry Time Out")
            }
        }
    }

    /**
     * The base cleanup runs first; clearing the listener fields makes the getters create new
     * listener objects on the next load.
     */
    override fun destroy() {
        super.destroy()
        fiveAdNative = null
        loadListener = null
        viewEventListener = null
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "$logPrefix: init")
        getActivity()?.let {
            // Without app_id nothing is initialized and isInitError records the reason; a missing
            // slot_id is handled the same way below.
            val appId = adParams?.getString("app_id")
            if (appId != null) {
                slotId = adParams?.getString("slot_id")
                if (!slotId.isNullOrBlank()) {
                    // Initialization is skipped when FiveAd is already initialized, so a later
                    // worker's app_id, formats and test flag do not change the existing
                    // configuration.
                    if (!FiveAd.isInitialized()) {
                        val config = FiveAdConfig(appId)
                        config.formats = EnumSet.of(FiveAdFormat.VIDEO_REWARD, FiveAdFormat.W320_H180, FiveAdFormat.CUSTOM_LAYOUT)
                        // The global ad network test mode forces test ads; otherwise this worker's
                        // own mIsTestMode is used.
                        config.isTest = if (AdfurikunSdk.isAdNetworkTestMode()) true else mIsTestMode
                        FiveAd.initialize(it, config)
                    }
                    // The version is read from the singleton even when it was initialized earlier.
                    mSdkVersion = FiveAd.getSingleton().getVersion().toString()
                    LogUtil.debug("adfurikun", "$logPrefix: >>>>>> sdk_version:$mSdkVersion")
                } else {
                    val initError = "$logPrefix: init is failed. slot_id is empty"
                    LogUtil.debug_e(
                        "adfurikun",
                        initError
                    )
                    isInitError = initError
                }
            } else {
                val initError = "$logPrefix: init is failed. app_id is empty"
                LogUtil.debug_e(
                    "adfurikun",
                    initError
                )
                isInitError = initError
            }
            // package_name is read whether or not initialization succeeded, but only when an
            // activity is available.
            packageName = adParams?.getString("package_name")
        }
    }

    /**
     * Both app_id and slot_id must pass isAdNetworkParamsValid; a null bundle or an exception
     * while reading yields false.
     */
    override fun isCheckParams(adNetworkParams: Bundle?): Boolean {
        var result = false
        adNetworkParams?.let {
            try {
                val appId = adNetworkParams.getString("app_id")
                val slotId = adNetworkParams.getString("slot_id")
                if (isAdNetworkParamsValid(appId) && isAdNetworkParamsValid(slotId)) {
                    result = true
                }
            } catch (e: Exception) {
            }
        }
        return result
    }

    override fun isPrepared(): Boolean {
        // Only the LOADED state counts as prepared; a null ad or one still loading returns false.
        val isPrepared = fiveAdNative?.state == FiveAdState.LOADED
        LogUtil.debug("adfurikun", "$logPrefix: try isPrepared: $isPrepared")
        return isPrepared
    }

    /**
     * No playback starts here; start and finish reach the base class through the view event
     * listener.
     */
    override fun play() {}

    /**
     * No view is exposed here; the ad reaches callers through the FiveParts inside the
     * load-success info.
     */
    override val nativeAdView: View?
        get() = null

    /**
     * Resetting retryCount gives every external preload call the full retry budget in postPreload.
     */
    override fun preload() {
        retryCount = 0
        postPreload()
    }

    /**
     * Size changes are ignored for this network.
     */
    override fun changeAdSize(width: Int, height: Int) {}

    companion object
}
