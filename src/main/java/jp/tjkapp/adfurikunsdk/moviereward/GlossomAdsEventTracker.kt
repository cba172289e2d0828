/*
 * Queues outgoing tracking events and sends them one at a time over HTTP on a single background
 * handler thread, retrying failures. Each event is a flat JSON object (sendType, url, pramString
 * body, uniqueId, bodyCompression, retry_interval) held in an "event" queue. sendNextEvent peeks
 * the head into currentEvent and sendCurrentEvent issues the request. The shared loader-finish
 * listener then either ends the event through onEventFinished or schedules a retry. Failures
 * without a retry interval are retried in place with a squared back-off whose count is kept in
 * preferences; failures with a positive interval are copied into a "retry_event" queue and fed
 * back once next_retry_time passes. initialize must run first, since it creates the queues and the
 * replacement map, and status (IDLE, RUNNING, PAUSE) keeps only one request in flight.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Handler
import android.os.HandlerThread
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object GlossomAdsEventTracker {
    /**
     * Callbacks for each event: onStartEvent before a request, onFinishEvent with the final
     * outcome (true only for a non-timeout success), and onRetryEvent before each in-place retry
     * with the persisted count, last response code and timeout flag.
     */
    interface GlossomAdsEventListener {
        fun onStartEvent(url: String?, uniqueId: String?)
        fun onFinishEvent(url: String?, result: Boolean, uniqueId: String?)
        fun onRetryEvent(url: String?, count: Int, responseCode: Int, isTimeout: Boolean, uniqueId: String?)
    }

    /**
     * RUNNING means a request is in flight or a back-off retry is pending, so sendNextEvent will
     * not start another; PAUSE blocks sending until onResume; IDLE lets the next event go.
     */
    enum class TrackerStat {
        IDLE,
        RUNNING,
        PAUSE
    }

    const val SEND_TYPE_GET = "GET"
    const val SEND_TYPE_POST = "POST"

    /**
     * Used only when a stored event has a blank sendType; initialize(String) changes it only to
     * "GET" or "POST".
     */
    private var defaultSendType = SEND_TYPE_GET
    /**
     * In-place retries allowed before the event is reported failed and dropped; compared with the
     * persisted count in scheduleRetry.
     */
    private var maxRetryCount = 5
    /**
     * Base back-off in seconds, multiplied in scheduleRetry by the square of the retry count.
     */
    private var retrySleepTime = 30
    /**
     * Time in ms of the last send attempt; sendNextEvent holds back a repeat of the same event
     * within 3000 ms of it, and clear resets it to 0.
     */
    private var lastSendTime = 0L

    private var handler: Handler? = null
    private var listener: GlossomAdsEventListener? = null
    private var queue: GlossomAdsFileBasedQueue? = null
    private var retryQueue: GlossomAdsFileBasedQueue? = null
    /**
     * The event being sent; it is only peeked, so it stays in queue until
     * removeCurrentEventFromQueue removes it after the final outcome.
     */
    private var currentEvent: JSONObject? = null
    /**
     * Head of retryQueue that retryEventTask is waiting on; set back to null once it has been
     * moved into queue.
     */
    private var currentRetryEvent: JSONObject? = null
    /**
     * Placeholder-to-value map applied to every URL in buildEventUrl; null until initialize, so
     * the set, add and remove methods below do nothing before then.
     */
    private var replaceParams: HashMap<String, String>? = null
    private var status: TrackerStat? = null
    private var loaderFinishListener: GlossomAdsLoader.OnLoaderFinishListener? = null

    /**
     * Time this object was created, used for the runtime statistic in attachStatistics.
     */
    private val startTime = System.currentTimeMillis()
    /**
     * Set just before a request so the finish listener can compute lastLatency.
     */
    private var startRequestTime = 0L

    /**
     * Figures reported by attachStatistics in the next sent body; the id, type and reason strings
     * are cleared once reported, while the two counts keep growing.
     */
    private var incrementCount = 0
    private var failedEventCount = 0
    private var lastLatency = 0f
    private var lastEventId = ""
    private var lastEventType = ""
    private var lastFailedEventId = ""
    private var lastFailedEventType = ""
    private var lastErrorReason = ""

    /**
     * Each task is a single instance so removeCallbacks in onPause and scheduleRetryEvents can
     * cancel it.
     */
    private val sendEventTask = Runnable { sendNextEvent() }

    private val retryTask = Runnable { retrySend() }

    /**
     * Drains retryQueue one event at a time. When the head's next_retry_time has passed, the event
     * is copied into queue, a resend info event is queued, and the task reposts itself for the
     * next one; otherwise it reposts itself after the remaining delay. Exceptions are swallowed so
     * the handler thread keeps running.
     */
    private val retryEventTask = object : Runnable {
        override fun run() {
            try {
                val retryQueue = retryQueue
                if (retryQueue == null || retryQueue.isEmpty()) {
                    return
                }
                if (currentRetryEvent == null) {
                    currentRetryEvent = retryQueue.peek()
                }
                val currentRetryEvent = currentRetryEvent ?: return

                val now = System.currentTimeMillis()
                val nextRetryTime =
                    currentRetryEvent.optString("next_retry_time", now.toString()).toLong()
                if (now >= nextRetryTime) {
                    // The failed event goes back into the main queue with its failed_time and
                    // last_error_reason, which attachStatistics later reports for the resend.
                    queue?.let {
                        it.add(currentRetryEvent)
                        getHandler()?.post(getSendEventTask())
                    }
                    // Receives the retry queue size before the removal below; sendResendEvent
                    // reads currentRetryEvent at once, so this call must come before the field is
                    // cleared.
                    sendResendEvent(retryQueue.size)
                    retryQueue.remove(currentRetryEvent)
                    this@GlossomAdsEventTracker.currentRetryEvent = null
                    getHandler()?.post(this)
                } else {
                    var delta = nextRetryTime - now
                    if (delta <= 0) {
                        delta = 0
                    }
                    getHandler()?.postDelayed(this, delta)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Any value other than "GET" or "POST" keeps the current default; the queues are then set up
     * by initialize().
     */
    fun initialize(defaultSendType: String) {
        if (defaultSendType.isNotBlank() && (SEND_TYPE_GET == defaultSendType || SEND_TYPE_POST == defaultSendType)) {
            this.defaultSendType = defaultSendType
        }
        initialize()
    }

    fun setGlossomAdsEventListener(listener: GlossomAdsEventListener?) {
        this.listener = listener
    }

    /**
     * Empties both queues but leaves currentEvent and the persisted retry count as they are.
     */
    fun clearEventData() {
        try {
            queue?.clear()
            retryQueue?.clear()
        } catch (e: Exception) {
        }
    }

    /**
     * Replaces the whole map; a null argument leaves it untouched. Values are URL-encoded by
     * applyReplaceParams, so they are passed unencoded.
     */
    fun setReplaceParam(params: HashMap<String, String>?) {
        if (params != null) {
            replaceParams?.clear()
            replaceParams?.putAll(params)
        }
    }

    fun addReplaceParam(key: String, value: String) {
        replaceParams?.put(key, value)
    }

    fun removeReplaceParam(key: String?) {
        replaceParams?.remove(key)
    }

    /**
     * Read on the next scheduleRetry call; no range check is made.
     */
    fun setMaxRetryCount(maxRetryCount: Int) {
        this.maxRetryCount = maxRetryCount
    }

    fun setRetrySleepTime(retrySleepTime: Int) {
        this.retrySleepTime = retrySleepTime
    }

    /**
     * Cancels the three pending tasks and sets PAUSE, which stops sendNextEvent, retrySend and
     * onEventFinished from starting new work. A request already in flight still completes and its
     * listener runs.
     */
    fun onPause() {
        getHandler()?.run {
            removeCallbacks(sendEventTask)
            removeCallbacks(retryTask)
            removeCallbacks(retryEventTask)
        }
        status = TrackerStat.PAUSE
    }

    /**
     * With a persisted retry count above zero it resumes the back-off for currentEvent instead of
     * sending a new event; otherwise it goes IDLE and posts the next send. The retry-queue drain
     * restarts in both cases.
     */
    fun onResume() {
        if (hasRetries()) {
            scheduleRetry()
        } else {
            status = TrackerStat.IDLE
            getHandler()?.post(sendEventTask)
        }
        scheduleRetryEvents()
    }

    /**
     * Resets status and starts an empty replacement map on every call, while the queues are
     * created once and reused. If a retry count survives, currentEvent is restored from the queue
     * head so onResume's scheduleRetry resends that event.
     */
    fun initialize() {
        status = TrackerStat.IDLE
        replaceParams = HashMap()
        if (queue == null) {
            queue = GlossomAdsFileBasedQueue.getInstance("event", AdfurikunSdk.getAppContext())
        }
        if (retryQueue == null) {
            retryQueue =
                GlossomAdsFileBasedQueue.getInstance("retry_event", AdfurikunSdk.getAppContext())
        }
        if (hasRetries()) {
            currentEvent = loadNextEvent()
        }
    }

    /**
     * Returns the event already in progress if there is one, else peeks the queue head without
     * removing it; null when nothing is queued.
     */
    @Synchronized
    fun loadNextEvent(): JSONObject? {
        return currentEvent ?: queue?.takeIf { it.size > 0 }?.peek()
    }

    /**
     * Ends the current event whatever its outcome: removes it, resets the persisted retry count,
     * response code and timeout flag, then posts the next send unless paused.
     */
    fun onEventFinished() {
        removeCurrentEventFromQueue()
        GlossomAdsPreferencesUtil.setInt(AdfurikunSdk.getAppContext(), "GlossomAdsLibrary", "eventRetry", 0)
        GlossomAdsPreferencesUtil.setInt(AdfurikunSdk.getAppContext(), "GlossomAdsLibrary", "response_code", -1)
        GlossomAdsPreferencesUtil.setBoolean(AdfurikunSdk.getAppContext(), "GlossomAdsLibrary", "is_timeout", false)
        if (TrackerStat.PAUSE == status) {
            return
        }
        status = TrackerStat.IDLE
        getHandler()?.post(getSendEventTask())
    }

    /**
     * With no current event the queue is not touched.
     */
    fun removeCurrentEventFromQueue() {
        currentEvent?.let { queue?.remove(it) }
        currentEvent = null
    }

    /**
     * Reads the count before incrementing it. With maxRetryCount 5 and retrySleepTime 30, counts 0
     * to 4 wait 0, 30, 120, 270 and 480 s; the call that reads 5 reports failure and drops the
     * event. RUNNING is set so no other event is sent while waiting.
     */
    fun scheduleRetry() {
        val context = AdfurikunSdk.getAppContext()
        if (!GlossomAdsUtils.isConnected(context)) {
            return
        }
        status = TrackerStat.RUNNING

        val retryCount = getRetryCount()
        incrementRetryCount()

        // The failed-event statistic grows only when the count reaches exactly maxRetryCount.
        if (retryCount == maxRetryCount && !getEventUrl().isNullOrBlank()) {
            failedEventCount++
        }

        // After the wait, retryTask runs retrySend on the handler thread.
        if (retryCount < maxRetryCount) {
            if (!GlossomAdsUtils.isConnected(context)) {
                return
            }
            // wait time grows with the square of the retry count
            val sleepTime = retryCount * retryCount * retrySleepTime * 1000
            LogUtil.detail("adfurikun", "wait before retry event(${sleepTime / 1000} sec)")
            GlossomAdsHandlerUtils.postDelayed(getHandler(), getRetryTask(), sleepTime.toLong())
        } else {
            listener?.let {
                val decodedUrl = GlossomAdsUtils.decode(getEventUrl())
                if (!decodedUrl.isNullOrBlank()) {
                    it.onFinishEvent(decodedUrl, false, getUniqueId())
                } else {
                    LogUtil.detail("adfurikun", "send finish event failed. decoded url is null")
                }
            }
            onEventFinished()
        }
    }

    /**
     * True while a back-off retry is pending; the count lives in preferences under eventRetry.
     */
    fun hasRetries(): Boolean {
        return getRetryCount() > 0
    }

    fun getRetryCount(): Int {
        return GlossomAdsPreferencesUtil.getInt(AdfurikunSdk.getAppContext(), "GlossomAdsLibrary", "eventRetry", 0)
    }

    /**
     * Read-modify-write of the persisted counter.
     */
    fun incrementRetryCount() {
        val retryCount = getRetryCount() + 1
        GlossomAdsPreferencesUtil.setInt(AdfurikunSdk.getAppContext(), "GlossomAdsLibrary", "eventRetry", retryCount)
    }

    fun getRetryTask(): Runnable {
        return retryTask
    }

    fun getSendEventTask(): Runnable {
        return sendEventTask
    }

    /**
     * Queues the JSON as a POST body with no unique id, compression or retry interval.
     */
    fun sendEvent(url: String?, json: JSONObject?) {
        sendEvent(url, json?.toString())
    }

    fun sendEvent(url: String?, json: JSONObject?, isDirect: Boolean, uniqueId: String? = null, compression: Int = 0, retryInterval: Long = 0L) {
        sendEvent(url, json?.toString(), isDirect, uniqueId, compression, retryInterval)
    }

    /**
     * Blank URLs are dropped. Placeholders are filled in now, so __SDK_TIME__ reflects the call,
     * not the later send. A direct send skips the queue and retries; a queued one is stored as
     * POST with the JSON under the pramString key.
     */
    fun sendEvent(url: String?, json: String?, isDirect: Boolean = false, uniqueId: String? = null, compression: Int = 0, retryInterval: Long = 0L) {
        if (url.isNullOrBlank()) {
            return
        }
        val eventUrl = buildEventUrl(url)
        if (isDirect) {
            sendEventDirect(SEND_TYPE_POST, eventUrl, json, compression)
        } else {
            postSendEvent(SEND_TYPE_POST, eventUrl, "pramString", json, uniqueId, compression, retryInterval)
        }
    }

    /**
     * Sends at once with its own listener and 60000 ms timeouts; the outcome only goes to
     * onFinishEvent and is never retried. getUniqueId here reads currentEvent, not this request.
     */
    fun sendEventDirect(method: String?, url: String?, jsonStr: String?, compression: Int) {
        listener?.onStartEvent(url, getUniqueId())
        val directListener = object : GlossomAdsLoader.OnLoaderFinishListener {
            override fun finishLoad(response: GlossomAdsResponse?) {
                val isSuccess = (response?.isSuccess ?: false) && !(response?.isTimeout ?: false)
                listener?.onFinishEvent(url, isSuccess, getUniqueId())
            }
        }
        val loader = if (SEND_TYPE_GET == method) {
            GlossomAdsDataLoader(directListener, url, GlossomAdsLoader.HttpMethod.GET, 60000, 60000, compression)
        } else {
            GlossomAdsDataLoader(directListener, url, GlossomAdsLoader.HttpMethod.POST, jsonStr, 60000, 60000, compression)
        }
        if (!loader.load()) {
            listener?.onFinishEvent(url, false, getUniqueId())
        }
    }

    /**
     * Builds the stored event on the handler thread, so queue access and sendNextEvent run on one
     * thread. The body is kept only for POST with a non-blank key and json; compression and
     * retry_interval are stored as strings. Example: retryInterval 0 sends a later failure to the
     * in-place back-off, 60000 to the retry queue.
     */
    fun postSendEvent(method: String?, url: String?, postKey: String?, json: String?, uniqueId: String?, compression: Int, retryInterval: Long) {
        getHandler()?.post(object : Runnable {
            override fun run() {
                try {
                    val queue = queue
                    if (queue != null) {
                        val params = HashMap<String, String?>()
                        params["sendType"] = method
                        params["url"] = url ?: ""
                        if (!uniqueId.isNullOrBlank()) {
                            params["uniqueId"] = uniqueId
                        }
                        if (SEND_TYPE_POST == method && !postKey.isNullOrBlank() && !json.isNullOrBlank()) {
                            params[postKey] = json
                        }
                        params["bodyCompression"] = compression.toString()
                        params["retry_interval"] = retryInterval.toString()
                        queue.add(JSONObject(params))
                    }
                } catch (e: Exception) {
                }
                // Runs even if storing failed, which just sends whatever is already queued.
                sendNextEvent()
            }
        })
    }

    /**
     * Issues the request for currentEvent while status is RUNNING, and the shared finish listener
     * handles the response. If load() returns false, the event stays current, status returns to
     * IDLE and a send is posted after 1000 ms, which picks the same event again because
     * loadNextEvent returns currentEvent.
     */
    fun sendCurrentEvent() {
        val url = getEventUrl()
        if (!url.isNullOrBlank()) {
            lastSendTime = System.currentTimeMillis()
        }

        val decodedUrl = getEventUrl()
        // Statistics are merged in only when the body parses as JSON with an event object.
        val json = attachStatistics(getEventParams())
        val compression = getBodyCompression()

        listener?.onStartEvent(decodedUrl, getUniqueId())

        // An event without a URL cannot be sent, so it is reported failed and removed.
        if (decodedUrl.isNullOrBlank()) {
            listener?.onFinishEvent("", false, getUniqueId())
            onEventFinished()
            return
        }

        val rawSendType = getEventSendType()
        // A blank stored sendType falls back to defaultSendType; any type other than GET is sent
        // as POST with the body.
        val sendType = if (rawSendType.isNullOrBlank()) defaultSendType else rawSendType
        if (AdfurikunSdk.getAppContext() == null) {
            return
        }

        if (!getEventUrl().isNullOrBlank()) {
            startRequestTime = System.currentTimeMillis()
        }

        val loader = if (SEND_TYPE_GET == sendType) {
            GlossomAdsDataLoader(getLoaderFinishListener(), decodedUrl, GlossomAdsLoader.HttpMethod.GET, 60000, 60000, compression)
        } else {
            GlossomAdsDataLoader(getLoaderFinishListener(), decodedUrl, GlossomAdsLoader.HttpMethod.POST, json, 60000, 60000, compression)
        }

        if (!loader.load()) {
            val safeListener = listener
            if (safeListener != null) {
                val safeUrl = GlossomAdsUtils.decode(decodedUrl)
                if (!safeUrl.isNullOrBlank()) {
                    safeListener.onFinishEvent(safeUrl, false, getUniqueId())
                } else {
                    LogUtil.detail("adfurikun", "send finish event failed. decoded url is null")
                }
            }

            loader.cancel()
            status = TrackerStat.IDLE
            GlossomAdsHandlerUtils.postDelayed(getHandler(), getSendEventTask(), 1000L)
        }
    }

    /**
     * Created once and shared by every queued request. Success ends the event. A failure with a
     * non-blank request URL either moves the event to the retry queue (positive retry_interval)
     * and ends it, or saves the response code and timeout flag and calls scheduleRetry. A failure
     * with a blank request URL is reported and ended.
     */
    fun getLoaderFinishListener(): GlossomAdsLoader.OnLoaderFinishListener? {
        if (loaderFinishListener == null) {
            loaderFinishListener = object : GlossomAdsLoader.OnLoaderFinishListener {
                override fun finishLoad(response: GlossomAdsResponse?) {
                    val requestUrl = response?.requestUrl ?: ""
                    val responseCode = response?.responseCode ?: 0
                    val isTimeout = response?.isTimeout ?: false
                    val isSuccess = response?.isSuccess ?: false

                    if (requestUrl.isNotBlank()) {
                        // Seconds since startRequestTime; example: 1500 ms gives 1.5.
                        lastLatency = (System.currentTimeMillis() - startRequestTime) / 1000f
                    }

                    // A timeout counts as a failure even when isSuccess is set.
                    if (!isTimeout && isSuccess) {
                        if (!requestUrl.isNullOrBlank()) {
                            // lastEventType holds the request URL; it and lastEventId are reported
                            // once in the next body.
                            incrementCount++
                            lastEventId = getEventId()
                            lastEventType = requestUrl
                        }

                        listener?.let {
                            val decodedUrl = GlossomAdsUtils.decode(requestUrl)
                            if (!decodedUrl.isNullOrBlank()) {
                                it.onFinishEvent(decodedUrl, true, getUniqueId())
                            } else {
                                LogUtil.detail("adfurikun", "send finish event failed. decoded url is null")
                            }
                        }
                        LogUtil.detail("adfurikun", "send event url = " + GlossomAdsUtils.decode(requestUrl))
                        onEventFinished()
                    } else {
                        val errorMessage = response?.errorMessage ?: ""
                        LogUtil.detail("adfurikun", "failed to send event url = " + GlossomAdsUtils.decode(requestUrl) + ", reason = " + errorMessage)

                        if (!requestUrl.isNullOrBlank()) {
                            lastErrorReason = errorMessage
                            lastFailedEventId = getEventId()
                            lastFailedEventType = requestUrl

                            val retryInterval = getRetryInterval()
                            if (retryInterval > 0) {
                                // Must come before onEventFinished, because setRetryEvent reads
                                // currentEvent and its compression synchronously before
                                // removeCurrentEventFromQueue sets it to null.
                                setRetryEvent(errorMessage, retryInterval)
                                onEventFinished()
                                return
                            }

                            // Saved so retrySend can pass them to onRetryEvent; onEventFinished
                            // resets both.
                            GlossomAdsPreferencesUtil.setInt(AdfurikunSdk.getAppContext(), "GlossomAdsLibrary", "response_code", responseCode)
                            GlossomAdsPreferencesUtil.setBoolean(AdfurikunSdk.getAppContext(), "GlossomAdsLibrary", "is_timeout", isTimeout)
                            scheduleRetry()
                        } else {
                            listener?.let {
                                val decodedUrl = GlossomAdsUtils.decode(requestUrl)
                                if (!decodedUrl.isNullOrBlank()) {
                                    it.onFinishEvent(decodedUrl, false, getUniqueId())
                                } else {
                                    LogUtil.detail("adfurikun", "send finish event failed. decoded url is null")
                                }
                            }
                            onEventFinished()
                        }
                    }
                }
            }
        }
        return loaderFinishListener
    }

    /**
     * Called when the queue is empty, so a later event is not held back by the 3000 ms same-event
     * check.
     */
    fun clear() {
        lastSendTime = 0L
        status = TrackerStat.IDLE
    }

    /**
     * GET events, or those with a blank type, match on URL alone; others need URL and pramString
     * body to match. False when either side is null.
     */
    fun isSameEvent(next: JSONObject?): Boolean {
        var same = false
        if (next != null && currentEvent != null) {
            val sendType = getEventSendType()
            val sameUrl = next.optString("url", "") == getEventUrl()
            if (sendType.isNullOrBlank() || SEND_TYPE_GET == sendType) {
                same = sameUrl
            } else if (sameUrl && next.optString("pramString", "") == getEventParams()) {
                same = true
            }
        }
        return same
    }

    fun setCurrentEvent(current: JSONObject?) {
        currentEvent = current
    }

    /**
     * These getters read string fields of currentEvent: null with no current event, empty string
     * when the field is missing.
     */
    fun getEventParams(): String? {
        return currentEvent?.optString("pramString", "")
    }

    fun getEventUrl(): String? {
        return currentEvent?.optString("url", "")
    }

    fun getEventSendType(): String? {
        return currentEvent?.optString("sendType", "")
    }

    fun getUniqueId(): String? {
        return currentEvent?.optString("uniqueId", "")
    }

    /**
     * Missing, blank or unparsable values give 0.
     */
    fun getBodyCompression(): Int {
        var compression = 0
        try {
            val compStr = currentEvent?.optString("bodyCompression", "0") ?: "0"
            if (!compStr.isNullOrBlank()) {
                compression = compStr.toInt()
            }
        } catch (e: Exception) {
        }
        return compression
    }

    /**
     * Missing or unparsable values give -1, which the finish listener treats as no retry interval.
     */
    fun getRetryInterval(): Long {
        var interval = -1L
        try {
            val intervalStr = currentEvent?.optString("retry_interval", "-1") ?: "-1"
            if (!intervalStr.isNullOrBlank()) {
                interval = intervalStr.toLong()
            }
        } catch (e: Exception) {
        }
        return interval
    }

    /**
     * Parses the stored body and returns its id field; empty when the body is missing or not JSON.
     */
    fun getEventId(): String {
        val params = currentEvent?.optString("pramString", "") ?: ""
        if (!params.isNullOrBlank()) {
            try {
                return JSONObject(params).optString("id", "") ?: ""
            } catch (e: JSONException) {
            }
        }
        return ""
    }

    /**
     * Adds status and statistics objects into the body's event object, returning the input
     * unchanged when it is blank, not JSON or has no event. Events resent from the retry queue
     * carry failed_time, so they report it, the seconds since it (failed at 1000, now 1060 gives
     * 60) and the stored error; others report the in-place retry count. The last-event fields are
     * cleared after writing.
     */
    fun attachStatistics(params: String?): String? {
        var json = params
        try {
            if (!params.isNullOrBlank()) {
                val paramsJson = JSONObject(params)
                val event = paramsJson.optJSONObject("event")
                if (event != null) {
                    val status = JSONObject()
                    val failedTime = getFailedTime()
                    if (failedTime > 0) {
                        status.put("failed_time", failedTime)
                        status.put("resend_interval", System.currentTimeMillis() / 1000 - failedTime)
                        status.put("last_error_reason", getLastErrorReason())
                    } else {
                        status.put("retry_count", getRetryCount())
                        status.put("last_error_reason", lastErrorReason)
                    }
                    event.put("status", status)

                    val statistics = JSONObject()
                    // Whole seconds since this object was created.
                    statistics.put("runtime", ((System.currentTimeMillis() - startTime) / 1000f).toInt())
                    statistics.put("increment_count", incrementCount)
                    statistics.put("failed_event_count", failedEventCount)
                    statistics.put("last_failed_event_id", lastFailedEventId)
                    statistics.put("last_failed_event_type", lastFailedEventType)
                    statistics.put("last_latency", lastLatency)
                    statistics.put("last_event_id", lastEventId)
                    statistics.put("last_event_type", lastEventType)
                    event.put("statistics", statistics)

                    lastFailedEventId = ""
                    lastFailedEventType = ""
                    lastEventId = ""
                    lastEventType = ""
                    lastErrorReason = ""
                    json = paramsJson.toString()
                }
            }
        } catch (e: JSONException) {
        }
        return json
    }

    /**
     * Seconds timestamp written by setRetryEvent; -1 when absent, which selects the retry_count
     * branch in attachStatistics.
     */
    fun getFailedTime(): Int {
        var failedTime = -1
        try {
            val timeStr = currentEvent?.optString("failed_time", "-1") ?: "-1"
            if (!timeStr.isNullOrBlank()) {
                failedTime = timeStr.toInt()
            }
        } catch (e: Exception) {
        }
        return failedTime
    }

    fun getLastErrorReason(): String {
        var reason = ""
        try {
            reason = currentEvent?.optString("last_error_reason", "") ?: ""
        } catch (e: Exception) {
        }
        return reason
    }

    /**
     * Removes any pending retryEventTask first so only one drain loop runs, then starts it if the
     * retry queue has entries.
     */
    fun scheduleRetryEvents() {
        getHandler()?.run {
            removeCallbacks(retryEventTask)
            val retryQueue = retryQueue
            if (retryQueue != null && !retryQueue.isEmpty()) {
                post(retryEventTask)
            }
        }
    }

    /**
     * Runs after the back-off wait. While paused or offline it does nothing and the event resumes
     * through onResume, which calls scheduleRetry while the count is above zero. Otherwise it
     * reports the persisted count, response code and timeout flag and resends currentEvent.
     */
    fun retrySend() {
        if (isSendBlocked()) {
            return
        }
        val retryCount = GlossomAdsPreferencesUtil.getInt(AdfurikunSdk.getAppContext(), "GlossomAdsLibrary", "eventRetry", 0)
        val responseCode = GlossomAdsPreferencesUtil.getInt(AdfurikunSdk.getAppContext(), "GlossomAdsLibrary", "response_code", -1)
        val isTimeout = GlossomAdsPreferencesUtil.getBoolean(AdfurikunSdk.getAppContext(), "GlossomAdsLibrary", "is_timeout", false)

        listener?.let {
            val decodedUrl = GlossomAdsUtils.decode(getEventUrl())
            if (!decodedUrl.isNullOrBlank()) {
                it.onRetryEvent(decodedUrl, retryCount, responseCode, isTimeout, getUniqueId())
            } else {
                LogUtil.detail("adfurikun", "retry event failed. decoded url is null")
            }
        }

        LogUtil.detail("adfurikun", "retry event request (url = " + GlossomAdsUtils.decode(getEventUrl()) + ", count = $retryCount)")
        sendCurrentEvent()
    }

    /**
     * Captures currentEvent and its compression now, since the caller ends the event right after.
     * The posted task stores a copy with failed_time in seconds and next_retry_time in ms.
     * Example: retryInterval 60000 at time T makes it due at T + 60000 ms.
     */
    fun setRetryEvent(errorMessage: String?, retryInterval: Long) {
        val failedEvent = currentEvent
        val failedCompression = getBodyCompression()
        getHandler()?.post(object : Runnable {
            override fun run() {
                try {
                    val event = failedEvent ?: return
                    val retryQueue = retryQueue ?: return

                    val params = HashMap<String, String?>()
                    val sendType = event.optString("sendType")
                    params["sendType"] = sendType
                    params["url"] = event.optString("url")

                    val uniqueId = event.optString("uniqueId")
                    if (!uniqueId.isNullOrBlank()) {
                        params["uniqueId"] = uniqueId
                    }

                    val pramString = event.optString("pramString")
                    if (SEND_TYPE_POST == sendType && !pramString.isNullOrBlank()) {
                        params["pramString"] = pramString
                    }

                    params["bodyCompression"] = failedCompression.toString()
                    params["retry_interval"] = retryInterval.toString()
                    params["last_error_reason"] = errorMessage ?: ""
                    params["failed_time"] = (System.currentTimeMillis() / 1000L).toString()
                    params["next_retry_time"] = (System.currentTimeMillis() + retryInterval).toString()
                    retryQueue.add(JSONObject(params))
                    scheduleRetryEvents()
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * Queues a separate POST info event whose body is the retried event's body plus sdk_time,
     * sdk_time_ms and an event object of type info carrying resend_event_count. currentRetryEvent
     * is captured before the caller clears it. A blank or non-JSON body makes JSONObject throw, so
     * nothing is queued.
     */
    fun sendResendEvent(resendEventCount: Int) {
        val retryEvent = currentRetryEvent
        getHandler()?.post(object : Runnable {
            override fun run() {
                try {
                    val resendEvent = retryEvent ?: return
                    val queue = queue ?: return

                    val params = HashMap<String, String?>()
                    val sendType = resendEvent.optString("sendType")
                    params["sendType"] = sendType
                    params["url"] = resendEvent.optString("url")

                    val uniqueId = resendEvent.optString("uniqueId")
                    if (!uniqueId.isNullOrBlank()) {
                        params["uniqueId"] = uniqueId
                    }

                    val pramString = resendEvent.optString("pramString", "")
                    val event = JSONObject(pramString)

                    if (SEND_TYPE_POST == sendType && event.toString().isNotBlank()) {
                        val currentTime = System.currentTimeMillis()
                        event.put("sdk_time", currentTime / 1000)
                        event.put("sdk_time_ms", currentTime)

                        val eventJson = JSONObject()
                        eventJson.put("type", "info")

                        val infoJson = JSONObject()
                        infoJson.put("information_type", "resend_event")

                        val subJson = JSONArray()
                        subJson.put(JSONObject().put("key", "resend_event_count").put("value", resendEventCount.toString()))
                        infoJson.put("information", subJson)

                        eventJson.put("ext", infoJson)
                        // Replaces any event object the copied body already had.
                        event.put("event", eventJson)
                        params["pramString"] = event.toString()
                    }

                    // These two values come from currentEvent, the main queue's event in progress,
                    // not from the retry event.
                    val retryInterval = currentEvent?.optString("retry_interval", "-1")?.toLong() ?: -1L
                    params["bodyCompression"] = getBodyCompression().toString()
                    params["retry_interval"] = retryInterval.toString()
                    queue.add(JSONObject(params))
                    sendNextEvent()
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * Starts a send only when not RUNNING, not paused and connected. currentEvent is replaced
     * first, so isSameEvent compares the new head with the previous event; if they match and the
     * last send was under 3000 ms ago, the send is retried in 3000 ms and status stays IDLE. An
     * empty queue calls clear.
     */
    fun sendNextEvent() {
        if (TrackerStat.RUNNING == status || isSendBlocked()) {
            return
        }
        val prevEvent = currentEvent
        currentEvent = loadNextEvent()
        val nextEvent = currentEvent
        if (nextEvent != null) {
            var shouldSend = true
            if (isSameEvent(prevEvent) && System.currentTimeMillis() < (lastSendTime + 3000L)) {
                shouldSend = false
                GlossomAdsHandlerUtils.postDelayed(getHandler(), getSendEventTask(), 3000)
            }
            if (shouldSend) {
                status = TrackerStat.RUNNING
                sendCurrentEvent()
            } else {
                status = TrackerStat.IDLE
            }
        } else {
            clear()
        }
    }

    fun isSendBlocked(): Boolean {
        return status == TrackerStat.PAUSE || !GlossomAdsUtils.isConnected(AdfurikunSdk.getAppContext())
    }

    /**
     * Lazily starts one HandlerThread; every task posted here runs on its looper in post order.
     */
    fun getHandler(): Handler? {
        if (handler == null) {
            val handlerThread = HandlerThread("glossomAdsLibraryEvent")
            handlerThread.start()
            handler = Handler(handlerThread.looper)
        }
        return handler
    }

    /**
     * Fills placeholders: first the caller's replaceParams, then fixed device and app tokens, each
     * value URL-encoded. Tokens that need the app context are left in place when there is none.
     */
    fun buildEventUrl(url: String?): String {
        @Suppress("NAME_SHADOWING")
        var url = url
        url = applyReplaceParams(url, replaceParams)
        url = url.replace("__SDK_TIME__", GlossomAdsUtils.encode((System.currentTimeMillis() / 1000L).toString()))
        url = url.replace("__USER_AGENT__", GlossomAdsUtils.encode(GlossomAdsDevice.getUserAgent(AdfurikunSdk.getAppContext(), false)))
        url = url.replace("__OS_VERSION__", GlossomAdsUtils.encode(GlossomAdsDevice.getOsVersion()))
        url = url.replace("__OS__", GlossomAdsUtils.encode(GlossomAdsDevice.getOsName()))
        url = url.replace("__MODEL__", GlossomAdsUtils.encode(GlossomAdsDevice.getModelName()))
        url = url.replace("__HARDWARE_VERSION__", GlossomAdsUtils.encode(1.toString()))
        url = url.replace("__MAKER__", GlossomAdsUtils.encode(GlossomAdsDevice.getMakerName()))
        val appContext = AdfurikunSdk.getAppContext()
        if (appContext != null) {
            url = url.replace("__LANGUAGE__", GlossomAdsUtils.encode(GlossomAdsDevice.getLocalLanguage(appContext)))
            url = url.replace("__DEVICE_TYPE__", GlossomAdsUtils.encode(GlossomAdsDevice.getDeviceType(appContext).toString()))
            url = url.replace("__COUNTRY__", GlossomAdsUtils.encode(GlossomAdsDevice.getCountryName(appContext)))
            url = url.replace("__CONNECTION_TYPE__", GlossomAdsUtils.encode(GlossomAdsDevice.getConnectionType(appContext).toString()))
            url = url.replace("__CARRIER_NAME__", GlossomAdsUtils.encode(GlossomAdsDevice.getCarrierName(appContext)))
            url = url.replace("__APP_VERSION__", GlossomAdsUtils.encode(GlossomAdsDevice.getAppVersionName(appContext)))
            url = url.replace("__APP_BUNDLE__", GlossomAdsUtils.encode(GlossomAdsDevice.getAppName(appContext)))
            url = url.replace("__IFA__", GlossomAdsUtils.encode(GlossomAdsDevice.getPreferencesAdvertisingId(appContext)))
        }
        return url
    }

    /**
     * Each key is replaced as a literal substring by its encoded value; a null or blank url gives
     * an empty string.
     */
    fun applyReplaceParams(url: String?, params: HashMap<String, String>?): String {
        if (url.isNullOrBlank()) {
            return ""
        }
        var replaceUrl: String = url
        if (params != null) {
            val iterator = params.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val replaceKey = entry.key
                val decodedKey = entry.value
                replaceUrl = replaceUrl.replace(replaceKey, GlossomAdsUtils.encode(decodedKey))
            }
        }
        return replaceUrl
    }
}
