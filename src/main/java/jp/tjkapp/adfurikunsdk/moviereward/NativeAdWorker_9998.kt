/*
 * Loads in-house ads (network key "9998") from option-bundle settings: a per-country list of
 * content URLs, landing and privacy URLs, close delay, event interval and a daily playback limit.
 * preload checks the daily limit, resets the queue and starts processDownloadQueue, which takes
 * one URL at a time, reuses a valid cache entry or starts a download whose listener callback
 * advances the index and calls the queue again. When the index runs past the list, success is
 * reported only if some file was prepared and an activity exists. Each download outcome can be
 * sent as an "image_reward_download" event, and each movie start increments the stored daily count
 * that checkFrequency reads.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class NativeAdWorker_9998 : NativeAdWorker() {

    private var downloadManager: AdfurikunAdDownloadManager? = null
    private var inHouseAd: AdfurikunInHouseNativeAd? = null
    /**
     * Filled only from the list stored under the current country code; its order is the download
     * order, and if it stays empty no download manager is created.
     */
    val imageUrls = ArrayList<String>()
    var lpUrl = ""
    var privacyPolicyUrl = ""
    /**
     * Position in imageUrls of the entry being processed; reset to 0 by preload, at the end of the
     * queue and by destroy, and sent as "index" in download events.
     */
    private var downloadIndex = 0
    var closeSec = DEFAULT_CLOSE_SEC
    var playedEventInterval = 0
    var playbackFrequency = 0

    fun preparedAdList(): ArrayList<File> {
        // With no download manager this returns a fresh empty list, so clearing it in that case
        // changes nothing.
        return downloadManager?.prepareAdList ?: ArrayList<File>()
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

    override fun initWorker() {
        LogUtil.debug("adfurikun",  "${getLogName()}: init")

        // ImageListの設定
        mOptions?.getStringArrayList(Util.getCurrentCountryCode())?.let { imageList ->
            for(element in imageList){
                imageUrls.add(element)
            }
        }
        
        // LPURLの設定
        lpUrl = mOptions?.getString(KEY_LP_URL) ?: ""

        // PrivacyPolicyUrlの設定
        privacyPolicyUrl = mOptions?.getString(KEY_PRIVACY_POLICY_URL) ?: ""

        try {
            // A missing or non-numeric value such as "abc" gives null and so 5; "0" or "-3" parse
            // but are reset to 5 below.
            closeSec = mOptions?.getString(KEY_CLOSE_SEC)?.toIntOrNull() ?: DEFAULT_CLOSE_SEC
            if(closeSec <= 0) {
                closeSec = DEFAULT_CLOSE_SEC
            }
        } catch(e: Exception)  {
        }

        try {
            playedEventInterval = mOptions?.getString(KEY_PLAYED_EVENT_INTERVAL)?.toIntOrNull() ?: 0
        } catch(e: Exception) {
        }

        try {
            playbackFrequency = mOptions?.getString(KEY_PLAYBACK_FREQUENCY)?.toIntOrNull() ?: 0
        } catch (e: Exception) {
        }

        if(imageUrls.isNotEmpty()) {
            downloadManager = createAdDownloadManager()
        }
    }

    override fun isCheckParams(extras: Bundle?): Boolean {
        // Null extras or a missing country key count as size 0, so at least one URL for the
        // current country is required.
        return (extras?.getStringArrayList(Util.getCurrentCountryCode())?.size ?: 0) > 0
    }

    override fun isPrepared(): Boolean {
        return inHouseAd != null
    }

    override fun preload() {

        if(mIsLoading) {
            LogUtil.detail("adfurikun", "${getLogName()} : preload() already loading. skip")
            return
        }

        // At the daily limit a load failure is reported at once, before any cache check or
        // download.
        if(!checkFrequency()) {
            val err = AdNetworkError(getAdNetworkKey())
            notifyLoadFail(err)
            LogUtil.detail("adfurikun", "${getLogName()} : preload() frequency limit")
            return
        }

        // Without a manager (no URLs), preload neither downloads nor notifies any load result.
        downloadManager?.also {
            downloadIndex = 0
            preparedAdList().clear()
            processDownloadQueue()
        }
    }

    override fun play() {
        super.play()
        createViewableChecker()
    }

    fun checkFrequency(): Boolean {

        // A playbackFrequency of 0 disables the daily limit.
        if(playbackFrequency == 0) return true

        // Today is formatted as yyyyMMdd and compared with the stored last-impression date; with
        // playbackFrequency 3 and a stored count of 3 for today, 3 < 3 is false and loading is
        // blocked.
        val currentDate = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date()).toString()
        val lastDate = FileUtil.getInHouseAdLastImpDate()

        return if(currentDate == lastDate) {
            val cnt = FileUtil.getInHouseAdFrequency(mUserAdId)
            LogUtil.detail("adfurikun", "${getLogName()} : check frequency count ${cnt}, max: ${playbackFrequency}")
            cnt < playbackFrequency
        } else {
            // On a different date the stored date is removed and loading is allowed.
            FileUtil.removeInHouseAdLastImpDate()
            true
        }
    }

    private fun createAdDownloadManager(): AdfurikunAdDownloadManager {
        return AdfurikunAdDownloadManager().also {
            // Free-space and cache-count settings are null when any part of the ad info chain is
            // missing, and are passed to init as they are.
            val adInfoConfig = thisCommon?.mGetInfo?.getAdInfo()?.getAdInfoConfig()
            it.init(
                downloadListener,
                adInfoConfig?.getInhouseAdEnoughFreeSpace(),
                adInfoConfig?.getInhouseAdMaxCacheCount()
            )
        }
    }

    override fun getNativeAdView(): View? {
        return inHouseAd?.mainView
    }

    override fun changeAdSize(width: Int, height: Int) {
        inHouseAd?.mainView?.also {
            it.layoutParams = FrameLayout.LayoutParams(width, height)
        }
    }

    override fun resume() {
        inHouseAd?.resume()
        super.resume()
    }

    override fun pause() {
        inHouseAd?.pause()
        super.pause()
    }

    override fun setup(width: Int, height: Int) {
        // Resizes only once an ad view exists, like changeAdSize.
        if(isPrepared()) {
            inHouseAd?.mainView?.also {
                it.layoutParams = FrameLayout.LayoutParams(width, height)
            }
        }
    }

    override fun destroy() {
        super.destroy()
        imageUrls.clear()
        downloadIndex = 0
        downloadManager?.destroy()
        downloadManager = null
        // Nulling the backing field makes the getter build a new listener on its next access.
        downloadListener = null
        inHouseAd = null
    }


    /**
     * Created lazily by the getter. Every finished download reports cached, OK or NG, then
     * advances the index and continues the queue whatever the result, so a failed URL is skipped,
     * not retried.
     */
    private var downloadListener: AdfurikunAdDownloadManager.Listener?= null
        get() {
            if(field == null) {
                field = object: AdfurikunAdDownloadManager.Listener {
                    override fun onDownloadFinish(response: AdfurikunAdDownloadManager.Response) {
                        if(response.isCached) {
                            // キャッシュ済み
                            sendImageRewardDownloadCache(response.contentsUrl)
                        } else if(response.isSuccess) {
                            sendImageRewardDownloadSuccess(response)
                        } else {
                            sendImageRewardDownloadFailed(response)
                        }
                        downloadIndex++
                        processDownloadQueue()
                    }
                }
            }
            return field
        }

    fun sendImageRewardEvent(params: JSONArray) {
        val common = thisCommon ?: return
        val mGetInfo = common.mGetInfo ?: return
        val adInfo = mGetInfo.getAdInfo() ?: return
        // Events go out only at event level 1; a missing common, get-info or ad info drops the
        // event silently.
        if(adInfo.getEventLevel() != EVENT_RESPONSE_LEVEL_ALL) return

        AdfurikunEventTracker.sendInfo(common, "image_reward_download", params)
    }

    fun sendImageRewardDownloadCache(url: String) {
        val params = JSONArray()
        params.put(JSONObject().put("key", "result").put("value", "Cached"))
        params.put(JSONObject().put("key", "contents_url").put("value", url))
        sendImageRewardEvent(params)
    }

    fun sendImageRewardDownloadSuccess(response: AdfurikunAdDownloadManager.Response) {

        val params = JSONArray()
        params.put(JSONObject().put("key", "result").put("value", "OK"))
        params.put(JSONObject().put("key", "contents_url").put("value", response.contentsUrl))
        params.put(JSONObject().put("key", "contents_size").put("value", response.contentsSize.toString()))
        params.put(JSONObject().put("key", "elapsed_time").put("value", response.elapsedTime.toString()))
        params.put(JSONObject().put("key", "download_speed").put("value", response.downloadSpeed.toString()))
        // The listener increments downloadIndex only after this call, so the value is the position
        // of this URL.
        params.put(JSONObject().put("key", "index").put("value", downloadIndex.toString()))

        sendImageRewardEvent(params)
    }

    fun sendImageRewardDownloadFailed(response: AdfurikunAdDownloadManager.Response) {
        val params = JSONArray()
        params.put(JSONObject().put("key", "result").put("value", "NG"))
        params.put(JSONObject().put("key", "contents_url").put("value", response.contentsUrl))
        params.put(JSONObject().put("key", "contents_size").put("value", response.contentsSize.toString()))
        params.put(JSONObject().put("key", "elapsed_time").put("value", response.elapsedTime.toString()))
        params.put(JSONObject().put("key", "download_speed").put("value", response.downloadSpeed.toString()))
        params.put(JSONObject().put("key", "fail_reason").put("value", response.errorMessage))
        params.put(JSONObject().put("key", "downloaded_contents_size").put("value", response.downloadedContentsSize.toString()))
        params.put(JSONObject().put("key", "index").put("value", downloadIndex.toString()))

        sendImageRewardEvent(params)
    }

    /**
     * Synchronized on the worker, so calls from preload and from the download listener never run
     * this step concurrently.
     */
    @Synchronized
    fun processDownloadQueue() {

        if(imageUrls.size > downloadIndex) {
            downloadManager?.apply {

                val targetUrl = imageUrls[downloadIndex]
                // A cached entry recurses straight to the next index without downloading; with
                // three cached URLs the method recurses three times, then reaches the end branch.
                if(this.setupValidAdCache(targetUrl)) {
                    // キャッシュがあった場合
                    sendImageRewardDownloadCache(targetUrl)
                    downloadIndex++
                    processDownloadQueue()
                } else {
                    // キャッシュがない場合はダウンロード
                    this.startDownload(imageUrls[downloadIndex])
                }
            }
        } else {
            // Reaching the end needs at least one prepared file and a current activity for
            // success; if, for example, both of two URLs failed, the prepared list is empty and a
            // failure is reported.
            downloadIndex = 0

            if(preparedAdList().isNotEmpty()) {

                val info = AdfurikunNativeAdInfo(this, getAdNetworkKey(), mUserAdId)
                info.setMediaTypeStatus(AdNetworkWorkerCommon.MediaType.Movie.name)
                val activity = currentActivity
                if (activity != null) {
                    // The worker is stored in a static field before the ad view is constructed.
                    AdfurikunInHouseNativeAd.sAdNetworkWorker = this
                    inHouseAd = AdfurikunInHouseNativeAd(activity)
                    notifyLoadSuccess(info)
                    return

                }
            }
            notifyLoadFail(AdNetworkError(getAdNetworkKey()))
        }
    }

    override fun notifyMovieStart() {
        inHouseAd?.movieStart()

        // 本日の映像再生回数インクリメント
        FileUtil.incrementInHouseAdFrequency(mUserAdId)

        super.notifyMovieStart()
    }

    fun finishPlaying() {
        // Always reports the movie as fully completed.
        notifyMovieFinish(true)
    }

    fun failedPlaying() {
        notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
    }

    fun onClick() {
        notifyClick()
    }

    companion object {
        const val KEY_LP_URL = "lp_url"
        const val KEY_PRIVACY_POLICY_URL = "privacy_url"
        const val KEY_CLOSE_SEC = "close_sec"
        const val KEY_PLAYED_EVENT_INTERVAL = "played_event_interval"
        const val KEY_PLAYBACK_FREQUENCY = "playback_frequency"

        const val DEFAULT_CLOSE_SEC = 5

        private const val EVENT_RESPONSE_LEVEL_ALL = 1
    }
}
