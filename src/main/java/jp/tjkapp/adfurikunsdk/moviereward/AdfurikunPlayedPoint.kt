/*
 * Measures how long an ad session stays on screen. It appends timestamped entries (start time,
 * foreground and background changes, periodic ticks) to a JSON information array and writes the
 * whole event envelope to preferences after every entry. setupPlayedPointInfo must run first: it
 * turns tracking on, builds the envelope and common info, and starts a repeating Timer.
 * setForeground and setBackground restart or stop that timer only for the activity recorded at
 * setup. sendPlayedPoint reads the cached envelope, adds the elapsed foreground time, sends it,
 * then clears the cache and resets all state.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import java.util.Timer
import java.util.TimerTask
import org.json.JSONArray
import org.json.JSONObject

object AdfurikunPlayedPoint {
    private var playedPointTimer: Timer? = null
    private var adNetworkKey = ""
    private var mediator: BaseMediatorCommon? = null
    private var isActive = false
    /**
     * Starts at -1, so the first timer tick increments it to 0 and writes the key played_point_0.
     */
    private var playedPoints = -1
    private var playedPointParent: JSONObject? = null
    private var commonInfo: JSONObject? = null
    private var informationArray: JSONArray? = null
    private var activityName: String? = null

    // 再生中経過時間(滞在時間)の計測開始
    fun setForeground(activity: String?) {
        // Lifecycle calls from any activity other than the one captured at setup are ignored, as
        // are all calls while tracking is inactive.
        if (activityName != null && activityName == activity && isActive) {
            startPlayedPointTask()
            val infoObj = JSONObject().put("key", "foreground").put("value", Util.getUNIXTime().toString())
            savePlayedPointInfo(infoObj)
        }
    }

    // 再生中経過時間(滞在時間)の計測停止
    fun setBackground(activity: String?) {
        if (activityName != null && activityName == activity && isActive) {
            stopPlayedPointTask()
            val infoObj = JSONObject().put("key", "background").put("value", Util.getUNIXTime().toString())
            savePlayedPointInfo(infoObj)
        }
    }

    // 再生中経過時間(滞在時間)の情報を保持
    // JSON形式でキャッシュとして保存し、送信時に取り出す
    fun savePlayedPointInfo(playedPointInfoObject: JSONObject) {
        // Nothing is recorded until setup has set isActive and built both playedPointParent and
        // commonInfo.
        if (isActive) {
            playedPointParent?.let { playedPointParent ->
                commonInfo?.let { commonInfo ->
                    val eventBodyObj = JSONObject()
                    eventBodyObj.put("type", AdInfoEvent.EventType.INFO.key)

                    val extJsonObject = JSONObject()
                    extJsonObject.put("information_type", "played_point")
                    extJsonObject.put("adnetwork_key", adNetworkKey)

                    // Entries accumulate in the shared array and the whole array is serialized
                    // again on each save, so the cache always holds the full history since setup.
                    informationArray?.let { informationArray ->
                        informationArray.put(playedPointInfoObject)
                        extJsonObject.put("information", informationArray)
                    }
                    eventBodyObj.put("ext", extJsonObject)
                    // The same commonInfo object is mutated in place; its event key is replaced on
                    // every call.
                    commonInfo.put("event", eventBodyObj)

                    // event_body is stored as a JSON string, not a nested object, so
                    // sendPlayedPoint has to parse it again.
                    playedPointParent.put("event_body", commonInfo.toString())
                    val saveStr = playedPointParent.toString()
                    savePlayedPointCache(saveStr)
                }
            }
        }
    }

    // 再生中経過時間(滞在時間)の情報をサーバへ送信
    fun sendPlayedPoint(isForeground: Boolean = true) {
        try {
            var appId: String
            var url: String
            var body: String
            var compressionFlag: Int
            var resendTime: Long
            // The cache is blank when nothing was saved since the last send or reset.
            val poppedStr = loadPlayedPointCache()
            if (poppedStr.isNotBlank()) {
                val poppedInfoObject = JSONObject(poppedStr)
                appId = poppedInfoObject.optString("app_id", "")
                url = poppedInfoObject.optString("event_url", "")
                body = poppedInfoObject.optString("event_body", "")
                compressionFlag = poppedInfoObject.optInt("body_compression", 0)
                resendTime = poppedInfoObject.optLong("resend_interval", 0)

                // isForegroundのときはinformationの項目にforeground経過時間を追加
                body = updateForegroundTime(body, isForeground)

                // If any of the three values is blank, nothing is sent and the cached data is
                // still discarded below.
                if (appId.isNotBlank() && url.isNotBlank() && body.isNotBlank()) {
                    AdfurikunEventTracker.sendDirect(
                        appId,
                        url,
                        AdInfoEvent.EventType.INFO.key,
                        body,
                        compressionFlag,
                        resendTime
                    )
                }
            }
        } catch (e: Exception) {
        }
        // This runs whether the send happened, was skipped or threw, so cached data gets one
        // attempt and is then dropped. The reset leaves tracking inactive until setup runs again.
        savePlayedPointCache("")
        resetPlayedPoint()
    }

    // 再生中経過時間(滞在時間)のキャッシュを保存
    fun savePlayedPointCache(cacheStr: String) {
        try {
            GlossomAdsPreferencesUtil.setString(AdfurikunSdk.filePreferences, "adf_played_point_cache", cacheStr)
        } catch (e: Exception) {
        }
    }

    // 再生中経過時間(滞在時間)のキャッシュを取得
    private fun loadPlayedPointCache(): String {
        try {
            return GlossomAdsPreferencesUtil.getString(AdfurikunSdk.filePreferences, "adf_played_point_cache", "") ?: ""
        } catch (e: Exception) {
        }
        return ""
    }

    // informationの先頭の時刻からの経過時間をforeground情報として追加
    private fun updateForegroundTime(event_body: String, isForeground: Boolean): String {
        if (isForeground) {
            try {
                val body = JSONObject(event_body)
                val event: JSONObject? = body.optJSONObject("event")
                event?.let {
                    val ext = event.optJSONObject("ext")
                    ext?.let {
                        val information = ext.optJSONArray("information")
                        information?.let {
                            if (information.length() > 0) {
                                val currentTime = Util.getUNIXTime()
                                // The first entry is normally the start_time saved at setup, whose
                                // value is a numeric string that optInt converts. For example,
                                // start "1000" and current time 1060 append a foreground entry
                                // with value "60". If the first item is not an object, the
                                // fallback uses the current time, which gives 0.
                                val infoItem = information.optJSONObject(0)
                                val foregroundTime = infoItem?.optInt("value") ?: currentTime
                                information.put(JSONObject().put("key", "foreground").put("value", (currentTime - foregroundTime).toString()))
                                // Only the modified copy is returned. If any level is missing or
                                // the array is empty, the original body is returned unchanged.
                                return body.toString()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
        return event_body
    }

    // 再生中経過時間(滞在時間)の初期設定
    fun setupPlayedPointInfo(appId: String, adNetworkKey: String, mediator: BaseMediatorCommon?) {
        // The interval becomes 0 when any link in the chain is null, which keeps tracking off.
        var playedPointInterval = mediator?.mGetInfo?.run {
            adInfo?.playedPointInterval
        } ?: 0L

        var url = ""
        var isValidUrl = 0
        mediator?.run {
            mGetInfo?.run {
                adInfo?.run {
                    adInfoEventMap?.get(AdInfoEvent.EventType.INFO.key)
                }
            }
        }?.let { adInfoEvent ->
            isValidUrl = adInfoEvent.isValid
            url = adInfoEvent.url
        }
        // All three conditions must hold; otherwise nothing is set up and no timer starts.
        if (playedPointInterval > 0L && url.isNotBlank() && isValidUrl == 1) {
            isActive = true

            // 収集・送信情報を保持
            val playedPointParent = JSONObject()
            playedPointParent.put("app_id", appId)
            playedPointParent.put("event_url", url)
            playedPointParent.put("body_compression", mediator?.mGetInfo?.adInfo?.eventBodyCompression ?: 0)
            playedPointParent.put("resend_interval", mediator?.mGetInfo?.adInfo?.resendInterval ?: 0L)
            this.playedPointParent = playedPointParent

            mediator?.run {
                mGetInfo?.let { getInfo ->
                    getInfo.adInfo?.let { adInfo ->
                        this@AdfurikunPlayedPoint.mediator = mediator
                        this@AdfurikunPlayedPoint.adNetworkKey = adNetworkKey

                        // Only this activity's foreground and background calls are honoured later.
                        activityName = AdfurikunSdk.currentActivityName

                        val appID = getInfo.appId
                        val gdpr = adInfo.alternate
                        val sessionId = getInfo.sessionId
                        val startTimeMsec = adInfo.serverTime
                        // bannerKind is used when it is present; otherwise adType is used.
                        val adType = getInfo.adInfo?.bannerKind ?: getInfo.adType
                        val commonInfo = AdfurikunEventTracker.createCommonInfo(appID, gdpr, sessionId, null, null, startTimeMsec, adType, AdInfoEvent.EventType.INFO.key, getInfo.mUserAgent, getInfo.trackingIdInfo)

                        this@AdfurikunPlayedPoint.commonInfo = commonInfo
                        this@AdfurikunPlayedPoint.informationArray = JSONArray()

                        // 計測開始時点の情報を設定
                        val infoObj = JSONObject().put("key", "start_time").put("value", Util.getUNIXTime().toString())
                        // The start_time entry is saved before the timer starts, so it is first in
                        // the array, where updateForegroundTime expects it.
                        savePlayedPointInfo(infoObj)
                        startPlayedPointTask()
                    }
                }
            }
        }
    }

    // 再生中経過時間(滞在時間)を一定間隔毎にカウント開始
    fun startPlayedPointTask() {
        try {
            // The interval is read through the mediator each time. After a reset the mediator is
            // null, the interval is 0, and nothing is scheduled.
            val playedPointInterval = mediator?.mGetInfo?.adInfo?.playedPointInterval ?: 0L

            if (playedPointInterval > 0L && isActive) {
                if (playedPointTimer == null) {
                    playedPointTimer = Timer()
                }
                // Ticks run on the Timer's own thread. The first comes after one interval, then
                // one every interval, so 10000 ms gives played_point_0 at 10 s and played_point_1
                // at 20 s.
                playedPointTimer?.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        playedPoints++
                        val infoObj = JSONObject().put("key", "played_point_${playedPoints}").put("value", Util.getUNIXTime().toString())
                        savePlayedPointInfo(infoObj)
                    }
                }, playedPointInterval, playedPointInterval)
            }
        } catch (e: Exception) {
        }
    }

    // 一定間隔毎にカウントするタイマーを停止
    fun stopPlayedPointTask() {
        try {
            // A cancelled Timer cannot schedule again, so the field is nulled and the next start
            // creates a new Timer.
            playedPointTimer?.cancel()
            playedPointTimer = null
        } catch (e: Exception) {
        }
    }

    // 再生中経過時間(滞在時間)を初期状態に戻す
    fun resetPlayedPoint() {
        adNetworkKey = ""
        mediator = null
        isActive = false
        playedPoints = -1
        playedPointParent = null
        commonInfo = null
        informationArray = null
        activityName = null
        // isActive is already false at this point, so a tick that is still running skips saving
        // its entry.
        stopPlayedPointTask()
    }
}
