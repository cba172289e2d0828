/*
 * Adapts the SDK's rewarded movie ads to MoPub's BaseAd. load checks the context, stores the app
 * id, registers a MovieRewardListener under that id in Param and asks Adfurikun to prepare;
 * isReady and show then use the same id. The listener passes prepare results to mLoadListener and
 * playback events to mInteractionListener, but only while appId is non-blank, and playback events
 * only when their app id matches. onInvalidate unregisters the listener and clears appId, which
 * silences any later callbacks.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import com.mopub.common.LifecycleListener
import com.mopub.common.MoPubReward
import com.mopub.mobileads.AdData
import com.mopub.mobileads.BaseAd
import com.mopub.mobileads.MoPubErrorCode

class AdfurikunMoPubReward : BaseAd() {
    
    private val tag = AdfurikunMoPubReward::class.java.simpleName
    private var appId: String? = null

    override fun checkAndInitializeSdk(launcherActivity: Activity, adData: AdData): Boolean = false

    override fun getLifecycleListener(): LifecycleListener? = null

    override fun load(context: Context, param: AdData) {
        LogUtil.debug("adfurikun", "$tag: load")
        // Validation receives the context only when it is an Activity and null otherwise; a true
        // result fails the load with NOT_SUPPORTED.
        if ( Util.paramValidation("$tag: load", if(context is Activity) context else null) ) {
            if (mLoadListener != null) {
                mLoadListener?.onAdLoadFailed(MoPubErrorCode.NOT_SUPPORTED)
            }
            return
        }

        // This id is the key for registering the listener, preparing, checking readiness and
        // showing.
        appId = Util.getAppId()
        Param.setMovieRewardListener(appId, AdfurikunMoPubReward.MovieRewardListener(this))
        // Preparation needs an Activity; the context is cast to one here.
        Adfurikun.movieRewardPrepare(appId, context as Activity)
    }

    override fun onInvalidate() {
        // Runs only if load stored an id; afterwards the listener's checks on appId drop every
        // callback.
        appId?.let {
            Param.removeMovieRewardListener(it)
            appId = null
        }
    }

    override fun getAdNetworkId(): String {
        val param = AdfurikunMovieReward.HistoryManager.findDataById(appId)
        // Looks up the stored record for the app id and maps its credential to a network key; the
        // result is empty when there is no record or no matching network type.
        return if (param != null) AdNetworkManager.findAdNetworkType(param.credential)?.adNetworkKey.orEmpty() else ""
    }

    override fun isReady(): Boolean {
        return AdfurikunMovieReward.isPrepared(appId)
    }

    override fun show() {
        LogUtil.debug("adfurikun", "$tag: show")
        // Showing likewise needs mContext to be an Activity.
        Adfurikun.movieRewardShow(appId, mContext as Activity)
    }

    class MovieRewardListener(private val owner: AdfurikunMoPubReward) : AdfurikunMovieRewardListener {
        override fun onPrepareFailure(adfurikunMovieError: AdfurikunMovieError?) {
            LogUtil.debug("adfurikun", "${owner.tag}: AdfurikunMovieRewardListener.onPrepareFailure errorCode=${adfurikunMovieError?.errorCode}")

            // A null or blank appId, as after onInvalidate, means the adapter is no longer active,
            // so the failure is ignored.
            if (owner.appId is String && !owner.appId.isNullOrBlank()) {
                if (owner.mLoadListener != null) {
                    owner.mLoadListener?.onAdLoadFailed(MoPubErrorCode.NO_FILL)
                }
            }
        }

        override fun onPrepareSuccess(isTestMode: Boolean) {
            LogUtil.debug("adfurikun", "${owner.tag}: AdfurikunMovieRewardListener.onPrepareSuccess")

            if (owner.appId is String && !owner.appId.isNullOrBlank()) {
                if (owner.mLoadListener != null) {
                    owner.mLoadListener?.onAdLoaded()
                }
            }
        }

        override fun onStartPlaying(movieRewardData: MovieRewardData) {
            LogUtil.debug("adfurikun", "${owner.tag}: AdfurikunMovieRewardListener.onStartPlaying appId=${movieRewardData.adfurikunAppId}")

            if (owner.appId is String && !owner.appId.isNullOrBlank()) {
                // Only playback for this adapter's own app id is forwarded.
                if (owner.appId.equals(movieRewardData.adfurikunAppId)) {
                    // The start of playback is reported as both an impression and a show.
                    owner.mInteractionListener?.onAdImpression()
                    owner.mInteractionListener?.onAdShown()
                }
            }
        }

        override fun onFinishedPlaying(movieRewardData: MovieRewardData) {
            LogUtil.debug("adfurikun", "${owner.tag}: AdfurikunMovieRewardListener.onFinishedPlaying appId=${movieRewardData.adfurikunAppId}")

            if (owner.appId is String && !owner.appId.isNullOrBlank()) {
                if (owner.appId.equals(movieRewardData.adfurikunAppId)) {
                    // Completion always grants a reward with an empty label and an amount of 0.
                    val reward = MoPubReward.success("", 0)
                    owner.mInteractionListener?.onAdComplete(reward)
                }
            }
        }

        override fun onFailedPlaying(movieRewardData: MovieRewardData) {
            LogUtil.debug("adfurikun", "${owner.tag}: AdfurikunMovieRewardListener.onFailedPlaying appId=${movieRewardData.adfurikunAppId}")
            if (owner.appId is String && !owner.appId.isNullOrBlank()) {
                if (owner.appId.equals(movieRewardData.adfurikunAppId)) {
                    val errorCode = MoPubErrorCode.VIDEO_PLAYBACK_ERROR
                    // Any playback failure is reported as VIDEO_PLAYBACK_ERROR, whatever caused
                    // it.
                    owner.mInteractionListener?.onAdFailed(errorCode)
                }
            }
        }

        override fun onAdClose(movieRewardData: MovieRewardData) {
            LogUtil.debug("adfurikun", "${owner.tag}: AdfurikunMovieRewardListener.onAdClose appId=${movieRewardData.adfurikunAppId}")
            if (owner.appId is String && !owner.appId.isNullOrBlank()) {
                if (owner.appId.equals(movieRewardData.adfurikunAppId)) {
                    owner.mInteractionListener?.onAdDismissed()
                }
            }
        }
    }

    companion object
}
