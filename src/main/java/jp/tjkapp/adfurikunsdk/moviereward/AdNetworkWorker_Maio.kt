/*
 * Wraps the maio SDK as an ad network worker under a key given by the caller. initWorker reads
 * media_id and spot_id from the params bundle, reports init failure if either is missing, then
 * sets test mode, initializes maio with the shared listener and records its SDK version. preload
 * polls maio every 3 seconds until the spot can show or the retry timeout runs out. The single
 * listener turns maio callbacks into start, finish, failure and close notifications, and play
 * registers it again before showing the spot.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import jp.maio.sdk.android.FailNotificationReason
import jp.maio.sdk.android.MaioAds
import jp.maio.sdk.android.MaioAdsListener

/**
 * The key comes from the constructor and is what getAdNetworkKey returns, so one class can be
 * registered under several keys.
 */
internal open class AdNetworkWorker_Maio(private val adNetworkKey : String) : AdNetworkWorker() {

    internal companion object {
    }

    private var maioAdsListener: MaioAdsListener? = null
    /**
     * Set only in initWorker and only when media_id is present; while null or blank, isPrepared is
     * false and loadWithRetry does nothing.
     */
    private var spotId: String? = null

    private fun getMaioAdsListener(): MaioAdsListener {
        if (maioAdsListener == null ) {
            maioAdsListener = object : MaioAdsListener {
                override fun onInitialized() {
                    LogUtil.debug("adfurikun", logPrefix() + ": MaioAdsListener.onInitialized")
                }
                override fun onChangedCanShow(zoneEid: String, newValue: Boolean) {
                    LogUtil.debug("adfurikun", logPrefix() + ": MaioAdsListener.onChangedCanShow: zoneEid:$zoneEid, value:$newValue")
                }
                override fun onFailed(reason: FailNotificationReason, zoneEid: String) {
                    LogUtil.debug("adfurikun", logPrefix() + ": MaioAdsListener.onFailed: reason:" + reason.name + ", zoneEid:" + zoneEid)
                    // Failures are only reported while playing; a failure during loading is just
                    // logged and left to the retry loop.
                    if (isPlaying()) {
                        notifyPlayError(reason.ordinal, "")
                        afterPlaying()
                    }
                }
                override fun onStartedAd(zoneEid: String) {
                    LogUtil.debug("adfurikun", logPrefix() + ": MaioAdsListener.onStartedAd: zoneEid:$zoneEid")

                    notifyStart()
                }
                override fun onOpenAd(zoneEid: String) {
                    LogUtil.debug("adfurikun", logPrefix() + ": MaioAdsListener.onOpenAd: zoneEid:$zoneEid")
                }
                override fun onClickedAd(zoneEid: String) {
                    LogUtil.debug("adfurikun", logPrefix() + ": MaioAdsListener.onClickedAd: zoneEid:$zoneEid")
                }
                override fun onClosedAd(zoneEid: String) {
                    LogUtil.debug("adfurikun", logPrefix() + ": MaioAdsListener.onClosedAd: zoneEid:$zoneEid")

                    notifyAdClose()
                    afterPlaying()
                }
                override fun onFinishedAd(playtime: Int, skipped: Boolean, duration: Int, zoneEid: String) {
                    LogUtil.debug("adfurikun", logPrefix() + ": MaioAdsListener.onFinishedAd: zoneEid:$zoneEid")
                    // A skipped ad counts as a failure only when shouldFailOnSkip allows it;
                    // otherwise a skip reports nothing, and only a full view reports finish.
                    if (skipped && shouldFailOnSkip()) {
                        notifyFailedPlaying()
                    } else if (skipped.not()) {
                        notifyFinish()
                    }
                }
            }
        }
        return maioAdsListener!!
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", logPrefix() + ": maio init")

        // Without an activity the whole init is skipped and no failure is reported.
        getActivity()?.also { activity ->
            val mediaId = getParamsBundle()
                    ?.getString("media_id")
                    ?.also {
                        // spot_id is read only when media_id exists, so a missing media_id leaves
                        // spotId unset.
                        spotId = getParamsBundle()?.getString("spot_id")
                    }
            if (mediaId == null) {
                "${logPrefix()}: init is failed. media_id is empty".also {
                    LogUtil.debug("adfurikun", it)
                    notifyInitFailed(it)
                }
                return
            }
            if (spotId.isNullOrBlank()) {
                "${logPrefix()}: init is failed. spot_id is empty".also {
                    LogUtil.debug("adfurikun", it)
                    notifyInitFailed(it)
                }
                return
            }

            // The SDK-wide test switch forces maio test mode on; otherwise this worker's own flag
            // decides.
            MaioAds.setAdTestMode( if (AdfurikunSdk.isAdNetworkTestMode()) true else mIsTestMode )

            MaioAds.init(activity, mediaId, getMaioAdsListener())

            MaioAds.setMaioAdsListener(getMaioAdsListener())

            MaioAds.getSdkVersion().also {
                mSdkVersion = it
                LogUtil.debug("adfurikun", logPrefix() + ": >>>>>> sdk_version:$mSdkVersion")
            }
        }
    }

    override fun isCheckParams(bundle: Bundle?): Boolean {
        var result = false
        // Both IDs must pass isAdNetworkParamsValid; a null bundle or a thrown exception gives
        // false.
        bundle?.also{
            try {
                if (isAdNetworkParamsValid(it.getString("media_id"))
                    && isAdNetworkParamsValid(it.getString("spot_id"))) {
                    result = true
                }
            } catch (e: Exception) {
            }
        }
        return result
    }

    override fun isPrepared(): Boolean {
        val result = !spotId.isNullOrBlank()
                && MaioAds.canShow(spotId)
                && isPlaying().not()
        LogUtil.debug("adfurikun", logPrefix() + ": try isPrepared: $result")
        return result
    }

    override fun play() {
        super.play()
        // The same listener instance is set again so callbacks for this show reach this worker.
        MaioAds.setMaioAdsListener(getMaioAdsListener())
        MaioAds.show(spotId)
        setPlaying(true)
    }

    override fun preload() {
        setRetryCount(0)
        loadWithRetry()
    }

    // 読み込み成功状態でないことを確認したら3秒ごとに再度読み込み処理を行う
    private fun loadWithRetry() {
        if (mIsLoading) {
            LogUtil.detail("adfurikun", "${logPrefix()} : preload() already loading. skip")
            return
        }
        // A null or blank spot ID ends preload silently, with neither success nor failure
        // reported.
        spotId?.takeIf { it.isNullOrBlank().not() }?.also {
            super.preload()
            if (isPrepared()){
                notifyPrepareSuccess()
            } else {
                // タイムアウト時間を超えたら停止
                if ((getRetryCount() * 3000L) >= (getRetryTimeoutSec() * 1000L)) {
                    LogUtil.detail("adfurikun", logPrefix() + ": Retry Time Out")
                    sendLoadFail(getAdNetworkKey(), isTimeout = true)
                    AdNetworkError(getAdNetworkKey()).also {
                        notifyPrepareFailure(it)
                    }
                    return
                }
                setRetryCount(getRetryCount() + 1)
                AdfurikunSdk.runOnMainThread(Runnable {
                    // The loading flag is cleared so the already-loading guard at the top does not
                    // stop the retry.
                    mIsLoading = false
                    loadWithRetry()
                }, 3000L)
                LogUtil.detail("adfurikun", logPrefix() + ": !canShow() Retry")
            }
        }
    }

    override fun getAdNetworkKey(): String {
        return adNetworkKey
    }

    override fun getAdNetworkName(): String {
        return "Maio"
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }
}
