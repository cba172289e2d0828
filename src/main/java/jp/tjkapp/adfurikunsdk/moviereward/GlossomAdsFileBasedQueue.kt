/*
 * Keeps a named queue of JSON objects that survives restarts by mirroring it to a "<name>.q" file
 * in the app cache directory. getInstance hands out one shared queue per name, building it on
 * first request when a Context is given, and construction reloads the file line by line. After
 * add, offer, peek, poll and remove, flush rewrites the whole file; clear drops the contents and
 * deletes the file.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.InputStreamReader
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import org.json.JSONObject

/**
 * The constructor is private, so queues come only from getInstance; the init block reads any
 * existing file before the new instance is stored in the map.
 */
class GlossomAdsFileBasedQueue private constructor(name: String, dirPath: String): ConcurrentLinkedQueue<JSONObject>() {
    private var queueFile: File? = null
    init {
        queueFile = File(dirPath, "$name.q")
        if (queueFile!!.exists()) {
            try {
                // Each file line is parsed as one JSONObject; the first unreadable line or I/O
                // error ends loading silently, keeping the entries read so far. The queue's own
                // offer is bypassed, since its flush would rewrite the file being read.
                if (filePath.isNotBlank()) {
                    val fis = FileInputStream(filePath)
                    val reader = BufferedReader(InputStreamReader(fis))
                    var line = reader.readLine()
                    while (line != null) {
                        super.offer(JSONObject(line))
                        line = reader.readLine()
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Deletes the backing file instead of flushing, so a later flush recreates it from whatever
     * the queue then holds.
     */
    override fun clear() {
        super.clear()
        queueFile?.delete()
    }

    /*
        flush
         Writes the queue contents to its file synchronously, one JSON object a line, as init reads them.
         Call after any change that should be kept; a failed write is retried up to 3 times.
    */
    fun flush(cnt:Int = 0) {
        queueFile?.let {
            // Locking on this queue's File object serialises writers of the same queue; the lock
            // is reentrant, so the retry call below can take it again on the same thread.
            synchronized(it) {
                // when the file is not found
                if (!it.exists()) {
                    LogUtil.detail("adfurikun", "GlossomAdsFileBasedQueue file is not exists. make: ${it.path}")
                    it.parentFile?.let { parent ->
                        if (!parent.exists()) {
                            parent.mkdirs()
                        }
                    }
                    try {
                        it.createNewFile()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                try {
                    val fw = FileWriter(it)
                    // Each element becomes its compact JSON text, one per line: entries {"a":1}
                    // and {"b":2} give two lines with no trailing newline, and an empty queue
                    // leaves an empty file.
                    fw.write(joinToString("\n"))
                    fw.close()
                } catch (e: Exception) {
                    // cnt counts retries from 0, so one call makes at most four write attempts;
                    // the final log line runs on every failure, including ones whose retry later
                    // succeeds.
                    if(cnt < 3) {
                        LogUtil.detail("adfurikun", "GlossomAdsFileBasedQueue cannot write ${it.path}, retry: $cnt")
                        flush(cnt+1)
                    }
                    LogUtil.detail("adfurikun", "GlossomAdsFileBasedQueue cannot write ${it.path}")
                }
            }
        }
    }

    companion object {
        private var instancesByName: ConcurrentHashMap<String, GlossomAdsFileBasedQueue>? = null

        /**
         * Returns the queue cached for name, or builds and caches one under the Context's
         * application cache directory; with no cached queue and a null Context it returns null.
         */
        fun getInstance(name: String, cxt: Context?): GlossomAdsFileBasedQueue? {
            if (instancesByName == null) {
                instancesByName = ConcurrentHashMap()
            }
            val map = instancesByName
            if (map != null) {
                if (map.containsKey(name)) {
                    val ret = map[name]
                    if (ret != null) {
                        return ret
                    }
                }
                cxt?.let {
                    val path = it.applicationContext.cacheDir.absolutePath
                    val newGlossomAdsFileBasedQueue = GlossomAdsFileBasedQueue(name,path)
                    map[name] = newGlossomAdsFileBasedQueue
                    return newGlossomAdsFileBasedQueue
                }
            }
            return null
        }
    }
    val filePath: String
        get() = if (queueFile != null) queueFile!!.path else ""

    override val size: Int
        get() = super.size

    override fun add(element: JSONObject): Boolean {
        val ret = super.add(element)
        flush()
        return ret
    }

    override fun contains(element: JSONObject): Boolean {
        return super.contains(element)
    }

    override fun offer(element: JSONObject): Boolean {
        val ret = super.offer(element)
        flush()
        return ret
    }

    override fun peek(): JSONObject? {
        val ret = super.peek()
        flush()
        return ret
    }

    override fun poll(): JSONObject? {
        val ret = super.poll()
        flush()
        return ret
    }

    override fun remove(element: JSONObject): Boolean {
        val ret = super.remove(element)
        flush()
        return ret
    }

}
