/*
 * Connects the Nend video SDK to the mediation worker. initWorker reads an API key and a numeric
 * spot id from adParams, creates an interstitial or rewarded video for the current activity, and
 * attaches a NendAdListener, the mediation name and user targeting. preload starts loading, and
 * the listener turns SDK callbacks into the base class notifications. play applies the sound
 * option, hooks a playing-state listener for NORMAL-type ads and shows the ad. adType, recorded on
 * load, decides how interstitials grant rewards, and destroy releases the ad.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle
import net.nend.android.NendAdInterstitialVideo
import net.nend.android.NendAdRewardItem
import net.nend.android.NendAdRewardedActionListener
import net.nend.android.NendAdRewardedVideo
import net.nend.android.NendAdUserFeature
import net.nend.android.NendAdVideo
import net.nend.android.NendAdVideoActionListener
import net.nend.android.NendAdVideoPlayingState
import net.nend.android.NendAdVideoPlayingStateListener
import net.nend.android.NendAdVideoType

/**
 * adNetworkKey is returned as the network key and is also the key used in load-failure reports.
 */
class AdNetworkWorker_Nend(private val adNetworkKey: String) : AdNetworkWorker() {

    /**
     * Null until initWorker succeeds and again after destroy; preload and play do nothing and
     * isPrepared returns false while it is null.
     */
    private var currentAd: NendAdVideo? = null
    /**
     * Stays at its previous value, possibly null, if reading the type in onLoaded throws; then
     * neither the NORMAL nor the PLAYABLE branch runs.
     */
    private var adType: NendAdVideoType? = null
    /**
     * Backing field for playingStateListener, so a single instance is reused across plays.
     */
    private var stateListener: NendAdVideoPlayingStateListener? = null

    /**
     * Age is set only when positive and gender only for MALE or FEMALE; any other value leaves
     * that field unset in the builder.
     */
    private fun buildUserFeature(): NendAdUserFeature {
        val builder = NendAdUserFeature.Builder()
        AdfurikunMovieOptions.let {
            if (it.commonUserAge > 0) {
                builder.setAge(it.commonUserAge)
            }
            if (AdfurikunSdk.Gender.MALE == it.commonUserGender) {
                builder.setGender(NendAdUserFeature.Gender.MALE)
            } else if (AdfurikunSdk.Gender.FEMALE == it.commonUserGender) {
                builder.setGender(NendAdUserFeature.Gender.FEMALE)
            }
        }
        return builder.build()
    }

    private val playingStateListener: NendAdVideoPlayingStateListener get() {
        if (stateListener == null) {
            stateListener = object : NendAdVideoPlayingStateListener {
                override fun onStarted(nendAdPlayableVideo: NendAdVideo) {
                    LogUtil.detail("adfurikun", "${logTag()}: NendAdVideoPlayingStateListener onStarted")
                }

                override fun onStopped(nendAdPlayableVideo: NendAdVideo) {
                    LogUtil.detail("adfurikun", "${logTag()}: NendAdVideoPlayingStateListener onStopped")
                }

                // Only NORMAL ads get this listener, so an interstitial NORMAL video counts as
                // rewarded when it finishes.
                override fun onCompleted(nendAdPlayableVideo: NendAdVideo) {
                    LogUtil.detail("adfurikun", "${logTag()}: NendAdVideoPlayingStateListener onCompleted")
                    if (isInterstitial) {
                        notifyReward()
                    }
                }
            }
        }
        return stateListener!!
    }

    /**
     * Implements both listener interfaces so the same class can be set on either ad kind.
     */
    inner class NendAdListener : NendAdVideoActionListener, NendAdRewardedActionListener {
        override fun onLoaded(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun", "${logTag()}: NendAdVideoListener onLoaded")
            try {
                // A failure here is ignored and prepare success is still reported.
                adType = nendAdVideo.type
            } catch (e: Exception) {
            }
            notifyPrepareSuccess()
        }

        override fun onShown(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun", "${logTag()}: NendAdVideoListener onShown")
            notifyShown()
        }

        override fun onClosed(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun", "${logTag()}: NendAdVideoListener onClosed")
            // Interstitial PLAYABLE ads get no playing-state listener, so their reward is granted
            // on close, before the close and play-finished notifications.
            if (isInterstitial && NendAdVideoType.PLAYABLE == adType) {
                notifyReward()
            }
            notifyClose()
            notifyPlayFinished()
        }

        override fun onFailedToLoad(nendAdVideo: NendAdVideo, errorCode: Int) {
            LogUtil.detail("adfurikun", "${logTag()}: NendAdVideoListener onFailedToLoad")
            // The failure is reported with its error code before the base class is told of the
            // load error.
            sendLoadFail(adNetworkKey, errorCode, null, true)
            notifyLoadError(AdNetworkError(adNetworkKey, errorCode))
        }

        override fun onFailedToPlay(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun", "${logTag()}: NendAdVideoListener onFailedToPlay")
            notifyFailedPlaying()
            notifyPlayFinished()
        }

        override fun onAdClicked(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun", "${logTag()}: NendAdVideoListener onAdClicked")
        }

        override fun onInformationClicked(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun", "${logTag()}: NendAdVideoListener InformationClicked")
        }

        override fun onRewarded(nendAdVideo: NendAdVideo, nendAdRewardItem: NendAdRewardItem) {
            LogUtil.detail("adfurikun", "${logTag()}: NendAdRewardedListener onRewarded")
            notifyReward()
        }
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun getAdNetworkKey(): String? {
        return adNetworkKey
    }

    override fun getAdNetworkName(): String? {
        return ADNETWORK_NAME
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logTag()}: init")
        val act = activity ?: return

        // A missing Bundle or key falls back to an empty string, which the blank check then
        // rejects.
        val apiKey = adParams?.getString(ADNETWORK_KEY_API) ?: ""
        val spotId = adParams?.getString(ADNETWORK_KEY_SPOT) ?: ""
        if (apiKey.isNullOrBlank() || spotId.isNullOrBlank()) {
            val message = "${logTag()}: init is failed. api_key or spot_id is empty"
            LogUtil.debug("adfurikun", message)
            logFailure(message)
            return
        }
        // toInt throws for a non-numeric spot id; isCheckParams rejects such values up front.
        val id = spotId.toInt()

        if (isInterstitial) {
            val ad = NendAdInterstitialVideo(act, id, apiKey)
            currentAd = ad
            (currentAd as? NendAdInterstitialVideo)?.setActionListener(NendAdListener())
        } else {
            val ad = NendAdRewardedVideo(act, id, apiKey)
            currentAd = ad
            (currentAd as? NendAdRewardedVideo)?.setActionListener(NendAdListener())
        }

        // Runs after either branch, so both ad kinds share the mediation name and targeting.
        currentAd?.run {
            setMediationName(MEDIATED_NAME)
            setUserFeature(buildUserFeature())
        }
    }

    override fun isCheckParams(parameter: Bundle?): Boolean {
        if (parameter == null) return false
        return try {
            // The spot id must parse as an Int: "12345" passes, while "abc" or a missing value
            // fails.
            isAdNetworkParamsValid(parameter.getString(ADNETWORK_KEY_API)) &&
                    parameter.getString(ADNETWORK_KEY_SPOT)?.toIntOrNull() != null
        } catch (e: Exception) {
            false
        }
    }

    override fun isPrepared(): Boolean {
        // A loaded ad that is currently playing is reported as not prepared.
        return (currentAd?.isLoaded == true && !isPlayingNow()).also {
            LogUtil.debug("adfurikun", "${logTag()}: try isPrepared: ${it}")
        }
    }

    override fun play() {
        // super.play runs even when no activity is available; in that case the ad is not shown and
        // isPlaying is not set.
        super.play()

        val act = activity ?: return

        currentAd?.let {
            // The cast yields null for rewarded videos, so the mute option reaches only
            // interstitials; any other sound status leaves the SDK default.
            if (AdfurikunMovieOptions.soundStatus == AdfurikunSdk.Sound.ENABLE) {
                (it as? NendAdInterstitialVideo)?.setMuteStartPlaying(false)
            } else if (AdfurikunMovieOptions.soundStatus == AdfurikunSdk.Sound.DISABLE) {
                (it as? NendAdInterstitialVideo)?.setMuteStartPlaying(true)
            }
            if (NendAdVideoType.NORMAL == adType) {
                it.playingState().setPlayingStateListener(playingStateListener)
            }
            it.showAd(act)
        }

        isPlaying = true
    }

    override fun preload() {
        // Skips the call while a load is in progress, so loads never overlap.
        if (mIsLoading) {
            LogUtil.detail("adfurikun", "${logTag()} : preload() already loading. skip")
            return
        }
        // super.preload and loadAd run only when an ad exists and is not loaded yet.
        currentAd?.takeIf { !it.isLoaded }?.let {
            super.preload()
            it.loadAd()
        }
    }

    override fun destroy() {
        super.destroy()
        currentAd?.releaseAd()
        // Clearing the reference makes later play, preload and isPrepared calls no-ops.
        currentAd = null
    }

    companion object {
        /**
         * These keys are read both from adParams in initWorker and from the Bundle in
         * isCheckParams.
         */
        internal const val ADNETWORK_KEY_API = "api_key"
        internal const val ADNETWORK_KEY_SPOT = "adspot_id"
        internal const val ADNETWORK_NAME = "Nend"
        private const val MEDIATED_NAME = "adfurikun"
    }
}
