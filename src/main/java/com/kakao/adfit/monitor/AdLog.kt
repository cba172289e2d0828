/*
 * Sends every log message to two sinks in order: first an error-reporting sink that turns it into
 * a level-tagged event, then a swappable local sink that writes to Logcat under one fixed tag.
 * Each public level method goes through one of the two dispatch overloads, which differ only in
 * carrying a Throwable. The local sink starts as one that prints only info, warning and error. The
 * first call to initialize can swap it for a debug sink that prints every level with the caller's
 * file and line, but only if a specific package's signature hash matches a fixed constant.
 */
package com.kakao.adfit.monitor

import android.content.Context
import android.util.Log
import com.kakao.adfit.common.matrix.MatrixLevel
import com.kakao.adfit.report.ErrorReporter
import com.kakao.adfit.event.MatrixLogEvent

internal object AdLog {

    interface LogSink {
        fun log(priority: Int, tag: String, msg: String)
        fun log(priority: Int, tag: String, msg: String, tr: Throwable?)
    }

    interface MatrixLogSink {
        fun log(priority: Int, tag: String, msg: String?)
        fun log(priority: Int, tag: String, msg: String?, tr: Throwable?)
    }

    /**
     * Set on the first initialize call whatever the outcome, so later calls return at once and
     * never re-run the package check.
     */
    private var initialized = false

    /**
     * Replaced at most once, by initialize; until then verbose and debug messages reach Logcat
     * nowhere.
     */
    private var logSink: LogSink = LogcatSink()

    private val matrixSink: MatrixLogSink = MatrixLogSinkImpl()

    /**
     * Matrix sink runs for every priority, so debug("x") still reports a DEBUG event even though
     * the default Logcat sink prints nothing for it.
     */
    private fun dispatch(priority: Int, msg: String) {
        // Dispatch to Matrix first, then to local logger
        matrixSink.log(priority, "AdFit3.12.4", msg)
        logSink.log(priority, "AdFit3.12.4", msg)
    }

    private fun dispatch(priority: Int, msg: String, tr: Throwable?) {
        // Dispatch to Matrix first, then to local logger
        matrixSink.log(priority, "AdFit3.12.4", msg, tr)
        logSink.log(priority, "AdFit3.12.4", msg, tr)
    }

    @JvmStatic
    fun verbose(msg: String) {
        dispatch(Log.VERBOSE, msg)
    }

    @JvmStatic
    fun debug(msg: String) {
        dispatch(Log.DEBUG, msg)
    }

    @JvmStatic
    fun info(msg: String) {
        dispatch(Log.INFO, msg)
    }

    @JvmStatic
    fun warn(msg: String) {
        dispatch(Log.WARN, msg)
    }

    @JvmStatic
    fun error(msg: String) {
        dispatch(Log.ERROR, msg)
    }

    @JvmStatic
    fun warn(msg: String, tr: Throwable?) {
        dispatch(Log.WARN, msg, tr)
    }

    @JvmStatic
    fun error(msg: String, tr: Throwable?) {
        dispatch(Log.ERROR, msg, tr)
    }

    @JvmStatic
    fun debug(msg: String, tr: Throwable?) {
        dispatch(Log.DEBUG, msg, tr)
    }

    /**
     * Call order matters: messages logged before this runs always go through the default sink.
     */
    fun initialize(context: Context) {
        if (initialized) {
            return
        }
        if (isQaLibraryInstalled(context)) {
            if (logSink !is DebugLogcatSink) {
                logSink = DebugLogcatSink()
            }
        }
        initialized = true
    }

    private fun isQaLibraryInstalled(context: Context): Boolean {
        // Returns true only when the named package's signature hash equals this exact constant; a
        // missing package is expected to yield a different hash.
        val signatureHash = PackageUtils.getSignatureHash(context, "com.kakao.adfit.libraryqa")
        return signatureHash == -325445849
    }

    class MatrixLogSinkImpl : MatrixLogSink {
        override fun log(priority: Int, tag: String, msg: String?) {
            val level = toMatrixLevel(priority)
            val event = MatrixLogEvent.create(
                msg = msg,
                level = level
            )
            ErrorReporter.report(event)
        }

        override fun log(priority: Int, tag: String, msg: String?, tr: Throwable?) {
            val level = toMatrixLevel(priority)
            // String templates print null as "null", so msg "a" with tr null gives "a\nnull".
            val combinedMsg = "$msg\n$tr"
            val event = MatrixLogEvent.create(
                msg = combinedMsg,
                level = level
            )
            ErrorReporter.report(event)
        }

        /**
         * Priorities outside the five log levels map to null, and the event is still created and
         * reported with that null level.
         */
        private fun toMatrixLevel(priority: Int): MatrixLevel? {
            return when (priority) {
                Log.VERBOSE -> MatrixLevel.LOG
                Log.DEBUG -> MatrixLevel.DEBUG
                Log.INFO -> MatrixLevel.INFO
                Log.WARN -> MatrixLevel.WARNING
                Log.ERROR -> MatrixLevel.ERROR
                else -> null
            }
        }
    }

    /**
     * VERBOSE and DEBUG hit no branch in these when blocks, so they are silently dropped.
     */
    class LogcatSink : LogSink {
        override fun log(priority: Int, tag: String, msg: String) {
            when (priority) {
                Log.INFO -> Log.i(tag, msg)
                Log.WARN -> Log.w(tag, msg)
                Log.ERROR -> Log.e(tag, msg)
            }
        }

        override fun log(priority: Int, tag: String, msg: String, tr: Throwable?) {
            when (priority) {
                Log.INFO -> Log.i(tag, msg, tr)
                Log.WARN -> Log.w(tag, msg, tr)
                Log.ERROR -> Log.e(tag, msg, tr)
            }
        }
    }

    class DebugLogcatSink : LogSink {
        override fun log(priority: Int, tag: String, msg: String) {
            // frame of the code that called AdLog
            val ste = Throwable().stackTrace[3]
            val message = "(${ste.fileName}:${ste.lineNumber}) $msg"
            when (priority) {
                Log.VERBOSE -> Log.v(tag, message)
                Log.DEBUG -> Log.d(tag, message)
                Log.INFO -> Log.i(tag, message)
                Log.WARN -> Log.w(tag, message)
                Log.ERROR -> Log.e(tag, message)
            }
        }

        override fun log(priority: Int, tag: String, msg: String, tr: Throwable?) {
            // frame of the code that called AdLog
            val ste = Throwable().stackTrace[3]
            val message = "(${ste.fileName}:${ste.lineNumber}) $msg"
            when (priority) {
                Log.VERBOSE -> Log.v(tag, message, tr)
                Log.DEBUG -> Log.d(tag, message, tr)
                Log.INFO -> Log.i(tag, message, tr)
                Log.WARN -> Log.w(tag, message, tr)
                Log.ERROR -> Log.e(tag, message, tr)
            }
        }
    }

}
