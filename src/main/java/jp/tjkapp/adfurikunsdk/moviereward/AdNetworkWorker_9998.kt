/*
 * Serves an in-house image reward ad: it reads its settings from the params bundle, downloads the
 * current country's image list one URL at a time through the download manager, and counts as
 * prepared once that manager's prepared list has files and no load is running. initWorker must run
 * first, because it fills imageUrls and creates the download manager only when URLs exist, and
 * preload does nothing without that manager. downloadNextImage and the download listener hand
 * control back and forth through the shared downloadIndex until every URL is handled, then report
 * prepare success or failure. play opens AdfurikunRewardAd, whose calls back into startPlaying and
 * the other notify wrappers. A per-user daily play cap is checked by checkFrequency and counted up
 * by startPlaying.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Intent
import android.os.Bundle
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

internal class AdNetworkWorker_9998 : AdNetworkWorker() {

    internal companion object {
        /**
         * Fallback for close_sec when it is missing, not a number or not positive; for example
         * "0", "-3" and "abc" all end as 5, while "10" stays 10.
         */
        internal const val DEFAULT_CLOSE_SEC = 5

        /**
         * Bundle keys read in initWorker; every value is read as a string and numeric ones are
         * parsed to Int there.
         */
        const val KEY_LP_URL                            = "lp_url"
        const val KEY_PRIVACY_POLICY_URL                = "privacy_url"
        const val KEY_CLOSE_SEC                         = "close_sec"
        const val KEY_PLAYED_EVENT_INTERVAL             = "played_event_interval"
        const val KEY_CLICK_VALID_TIMING                = "click_valid_timing"
        const val KEY_AD_CLOSE_BEFORE_TRANSITION        = "ad_close_before_transition"
        const val KEY_PLAYBACK_FREQUENCY                = "playback_frequency"
    }

    /**
     * Only a parsed click_valid_timing of 1 selects ALWAYS; any other number, text or a missing
     * key gives FINISH.
     */
    internal enum class ClickValidTiming {
        FINISH,
        ALWAYS;
    }

    /**
     * Filled in initWorker from the bundle's string list stored under the current country code;
     * its order is the download order and the index reported in download events.
     */
    val imageUrls = ArrayList<String>()

    /**
     * Position in imageUrls of the image being handled; advanced by downloadNextImage on a cache
     * hit and by the listener after each download, and reset to 0 by preload, at the end of a pass
     * and by destroy.
     */
    private var downloadIndex = 0

    /**
     * Stays null when imageUrls was empty at init, and is nulled by destroy; preload then does
     * nothing and preparedAdList is empty.
     */
    private var downloadManager: AdfurikunAdDownloadManager? = null

    var lpUrl = ""

    var privacyPolicyUrl = ""

    var closeSec = DEFAULT_CLOSE_SEC

    var playedEventInterval = 0

    var clickValidTiming = ClickValidTiming.FINISH

    var adCloseBeforeTransition = 0

    var playbackFrequency = 0

    fun preparedAdList(): ArrayList<File> {
        // With no manager a new empty list is returned, so isPrepared reports false.
        return downloadManager?.prepareAdList ?: arrayListOf()
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logPrefix()}: init")

        // A missing bundle or missing list leaves imageUrls empty, so no download manager is
        // created below.
        getParamsBundle()?.getStringArrayList(Util.currentCountryCode)?.let {
            it.forEach { url -> imageUrls.add(url) }
        }

        lpUrl = getParamsBundle()?.getString(KEY_LP_URL) ?: ""
        privacyPolicyUrl = getParamsBundle()?.getString(KEY_PRIVACY_POLICY_URL) ?: ""

        try {
            closeSec = getParamsBundle()
                ?.getString(KEY_CLOSE_SEC)
                ?.toIntOrNull()
                ?: DEFAULT_CLOSE_SEC
            if (closeSec <= 0) {
                closeSec = DEFAULT_CLOSE_SEC
            }
        } catch (e: Exception) {
        }

        try {
            playedEventInterval = getParamsBundle()
                ?.getString(KEY_PLAYED_EVENT_INTERVAL)
                ?.toIntOrNull()
                ?: 0
        } catch (e: Exception) {
        }

        try {
            // let is applied even when parsing gives null, so a missing or non-numeric value sets
            // FINISH rather than leaving the field unchanged.
            getParamsBundle()
                ?.getString(KEY_CLICK_VALID_TIMING)
                ?.toIntOrNull()
                .let {
                    clickValidTiming = if (it == 1) {
                        ClickValidTiming.ALWAYS
                    } else {
                        ClickValidTiming.FINISH
                    }
                }
        } catch (e: Exception) {
        }

        try {
            getParamsBundle()
                ?.getString(KEY_AD_CLOSE_BEFORE_TRANSITION)
                ?.toIntOrNull()
                .let {
                    // Same rule as clickValidTiming: only 1 gives 1, so "2" or a missing key gives
                    // 0.
                    adCloseBeforeTransition = if (it == 1) {
                        1
                    } else {
                        0
                    }
                }
        } catch (e: Exception) {
        }

        if (imageUrls.isNotEmpty()) {
            downloadManager = AdfurikunAdDownloadManager().also {
                val adInfoConfig = getMediatorCommon()?.mGetInfo?.adInfo?.adInfoConfig
                // The manager gets this worker's single shared listener plus the free-space and
                // cache-count limits from the ad info config; both limits are null when that
                // config is absent.
                it.init(
                    getDownloadListener(),
                    adInfoConfig?.inhouseAdEnoughFreeSpace,
                    adInfoConfig?.inhouseAdMaxCacheCount
                )
            }
        }

        try {
            // 0, the value for a missing or non-numeric key, turns the daily cap off in
            // checkFrequency.
            playbackFrequency = getParamsBundle()
                ?.getString(KEY_PLAYBACK_FREQUENCY)
                ?.toIntOrNull()
                ?: 0
        } catch (e: Exception) {
        }
    }

    /**
     * Valid only when the bundle holds a non-empty URL list under the current country code; lists
     * under other codes do not count.
     */
    override fun isCheckParams(bundle: Bundle?): Boolean {
        val paramsSize = bundle?.getStringArrayList(Util.currentCountryCode)?.size ?: 0
        return paramsSize > 0
    }

    override fun isPrepared(): Boolean {
        // Also false while loading, so files gathered by a preload still in progress are not
        // reported as ready.
        val result = !preparedAdList().isEmpty() && !mIsLoading
        LogUtil.debug("adfurikun", "${logPrefix()}: try isPrepared: $result")
        return result
    }

    override fun preload() {
        if (mIsLoading) {
            LogUtil.detail("adfurikun", "${logPrefix()} : preload() already loading. skip")
            return
        }

        // The cap is checked before any download, so a reached cap fails the prepare at once
        // without touching the cache.
        if (checkFrequency().not()) {
            AdNetworkError(getAdNetworkKey()).also {
                notifyPrepareFailure(it)
            }
            LogUtil.detail("adfurikun", "${logPrefix()} : preload() frequency limit")
            return
        }

        // Runs only when a manager exists; index and prepared list are reset so each preload
        // starts again from the first URL.
        downloadManager?.also {
            super.preload()
            downloadIndex = 0
            preparedAdList().clear()
            downloadNextImage()
        }
    }

    // Downloads the images one by one; cached images are skipped
    @Synchronized
    private fun downloadNextImage() {
        // Trace with three URLs where only the first is cached: index 0 is a cache hit, so an
        // event is sent, index becomes 1 and this recurses; index 1 starts a download and returns;
        // the listener later moves to 2 and calls again; once the index reaches 3 the pass ends.
        if (imageUrls.size > downloadIndex) {
            downloadManager?.also {
                val url = imageUrls[downloadIndex]
                // A true result means a usable cached file exists for this URL, so no download is
                // started for it.
                if (it.setupValidAdCache(url)) {
                    sendImageRewardDownloadCache(url)
                    downloadIndex++
                    downloadNextImage()
                } else {
                    it.startDownload(imageUrls[downloadIndex])
                }
            }
        } else {
            downloadIndex = 0
            // The pass succeeds if at least one image ended up in the prepared list, even when
            // other downloads failed.
            if (preparedAdList().isEmpty()) {
                AdNetworkError(getAdNetworkKey()).also {
                    notifyPrepareFailure(it)
                }
            } else {
                notifyPrepareSuccess()
            }
        }
    }

    /**
     * Returns false only when a cap is set, the stored last-impression date is today and today's
     * count has reached the cap; for a cap of 3, a count of 3 gives false and 2 gives true.
     */
    fun checkFrequency(): Boolean {
        val mPlaybackFrequency = playbackFrequency
        if (mPlaybackFrequency == 0) {
            return true
        }
        var result = true
        val today = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
        // Dates are compared as yyyyMMdd strings; when the stored date is not today it is removed
        // and the result stays true.
        if (today == FileUtil.getInHouseAdLastImpDate()) {
            val count = FileUtil.getInHouseAdFrequency(mUserAdId)
            LogUtil.detail(
                "adfurikun",
                "${logPrefix()} : check frequency count $count, max: $mPlaybackFrequency"
            )
            if (count >= mPlaybackFrequency) {
                result = false
            }
        } else {
            FileUtil.removeInHouseAdLastImpDate()
        }
        return result
    }

    override fun play() {
        super.play()
        // Without a current activity nothing is launched and the playing flag is not set; the
        // static sAdNetworkWorker is how the launched activity reaches this worker.
        AdfurikunSdk.getCurrentActivity()?.also {
            AdfurikunRewardAd.sAdNetworkWorker = this

            val intent = Intent(it, AdfurikunRewardAd::class.java)
            it.startActivity(intent)
            setPlaying(true)
        }
    }

    override fun destroy() {
        super.destroy()
        imageUrls.clear()
        downloadIndex = 0
        downloadManager?.destroy()
        downloadManager = null

        // Dropping the listener makes getDownloadListener build a fresh one if the worker is
        // initialized again.
        downloadListener = null
    }

    private var downloadListener: AdfurikunAdDownloadManager.Listener? = null

    private fun getDownloadListener(): AdfurikunAdDownloadManager.Listener {
        // Built once and reused, so every download the manager reports goes through this same
        // callback.
        if (downloadListener == null) {
            downloadListener = object : AdfurikunAdDownloadManager.Listener {
                override fun onDownloadFinish(response: AdfurikunAdDownloadManager.Response) {
                    // Whatever the outcome, the index advances and the next URL is handled, so one
                    // failed download does not stop the rest.
                    if (response.isCached) {
                        sendImageRewardDownloadCache(response.contentsUrl)
                    } else {
                        if (response.isSuccess) {
                            sendImageRewardDownloadSuccess(response)
                        } else {
                            sendImageRewardDownloadFailed(response)
                        }
                    }

                    downloadIndex++
                    downloadNextImage()
                }
            }
        }
        return downloadListener!!
    }


    // #region Event

    private fun sendDownloadEvent(res: JSONArray) {
        getMediatorCommon()?.also { common ->
            common.mGetInfo?.adInfo?.eventLevel?.takeIf { it == 1 }?.also {
                AdfurikunEventTracker.sendInfo(common, "image_reward_download", res)
            }
        }
    }

    fun sendImageRewardDownloadCache(url: String) {
        val res = JSONArray()
        res.put(JSONObject().put("key", "result").put("value", "Cached"))
        res.put(JSONObject().put("key", "contents_url").put("value", url))
        sendDownloadEvent(res)
    }

    fun sendImageRewardDownloadSuccess(response: AdfurikunAdDownloadManager.Response) {
        val res = JSONArray()
        res.put(JSONObject().put("key", "result").put("value", "OK"))
        res.put(JSONObject().put("key", "contents_url").put("value", response.contentsUrl))
        res.put(JSONObject().put("key", "contents_size").put("value", response.contentsSize.toString()))
        res.put(JSONObject().put("key", "elapsed_time").put("value", response.elapsedTime.toString()))
        res.put(JSONObject().put("key", "download_speed").put("value", response.downloadSpeed.toString()))
        // The listener calls this before incrementing downloadIndex, so the index is the position
        // of the URL just downloaded.
        res.put(JSONObject().put("key", "index").put("value", downloadIndex.toString()))

        sendDownloadEvent(res)
    }

    fun sendImageRewardDownloadFailed(response: AdfurikunAdDownloadManager.Response) {
        val res = JSONArray()
        res.put(JSONObject().put("key", "result").put("value", "NG"))
        res.put(JSONObject().put("key", "contents_url").put("value", response.contentsUrl))
        res.put(JSONObject().put("key", "contents_size").put("value", response.contentsSize.toString()))
        res.put(JSONObject().put("key", "elapsed_time").put("value", response.elapsedTime.toString()))
        res.put(JSONObject().put("key", "download_speed").put("value", response.downloadSpeed.toString()))
        res.put(JSONObject().put("key", "fail_reason").put("value", response.errorMessage))
        res.put(JSONObject().put("key", "downloaded_contents_size").put("value", response.downloadedContentsSize.toString()))
        res.put(JSONObject().put("key", "index").put("value", downloadIndex.toString()))

        sendDownloadEvent(res)
    }

    fun sendApplicationStateEvent(isForegrand: Boolean) {
        val res = JSONArray()
        res.put(
            JSONObject().put("key", "result").put(
                "value",
                if (isForegrand) "foreground" else "background"
            )
        )
        // Unlike the download events, this and the events below are sent whatever the eventLevel.
        AdfurikunEventTracker.sendInfo(getMediatorCommon(), "application_state", res)
    }

    fun sendDisplayedCloseButtonEvent() {
        val res = JSONArray()
        res.put(JSONObject().put("key", "result").put("value", "displayed_close_button"))
        AdfurikunEventTracker.sendInfo(getMediatorCommon(), "image_reward_ui", res)
    }

    fun sendPlayedIntervalEvent(playedIntervalTime: Int) {
        val res = JSONArray()
        res.put(JSONObject().put("key", "time").put("value", playedIntervalTime.toString()))
        AdfurikunEventTracker.sendInfo(getMediatorCommon(), "played_interval", res)
    }

    //#endregion


    fun startPlaying() {
        // The play is counted toward today's cap before the start is reported; checkFrequency
        // reads this same count.
        FileUtil.incrementInHouseAdFrequency(mUserAdId)

        notifyStart()
    }

    fun failedPlaying() {
        notifyFailedPlaying()
    }

    fun finishPlaying() {
        notifyFinish()
    }

    fun onClick() {
        notifyClick()
    }

    fun adClose() {
        notifyAdClose()
    }

    override fun getAdNetworkKey(): String {
        return "9998"
    }

    override fun getAdNetworkName(): String {
        return "Own Company Ads"
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }
}
