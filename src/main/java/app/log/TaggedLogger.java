/*
 * Wraps android.util.Log so every message from one instance goes out under the tag given at
 * construction. Each level method first asks LogHelper whether that level is enabled, and only
 * then builds the text with LogHelper.format from the message and its arguments. This means
 * disabled levels cost no formatting. The Throwable overloads behave the same way, but hand the
 * exception to Log as its third argument.
 */
package app.log;

import android.util.Log;

/**
 * Logger which logs all messages with a single TAG.
 */
public class TaggedLogger {
    public String tag;

    public TaggedLogger(String tag) {
        this.tag = tag;
        LogHelper.useTag(null);
    }

    public void d(String message, Object... args) {
        if (LogHelper.isDebugEnabled()) {
            Log.d(tag, LogHelper.format(message, args));
        }
    }

    public void e(String message, Object... args) {
        if (LogHelper.isErrorEnabled()) {
            Log.e(tag, LogHelper.format(message, args));
        }
    }

    public void i(String message, Object... args) {
        if (LogHelper.isInfoEnabled()) {
            Log.i(tag, LogHelper.format(message, args));
        }
    }

    public void v(String message, Object... args) {
        if (LogHelper.isVerboseEnabled()) {
            Log.v(tag, LogHelper.format(message, args));
        }
    }

    public void w(String message, Object... args) {
        if (LogHelper.isWarnEnabled()) {
            Log.w(tag, LogHelper.format(message, args));
        }
    }

    /**
     * wtf is gated by the error level rather than a level of its own, so turning errors off also
     * silences wtf.
     */
    public void wtf(String message, Object... args) {
        if (LogHelper.isErrorEnabled()) {
            Log.wtf(tag, LogHelper.format(message, args));
        }
    }

    /**
     * The exception comes first so these overloads cannot be confused with the varargs ones, and
     * Log receives it after the formatted text.
     */
    public void e(Throwable ex, String message, Object... args) {
        if (LogHelper.isErrorEnabled()) {
            Log.e(tag, LogHelper.format(message, args), ex);
        }
    }

    public void w(Throwable ex, String message, Object... args) {
        if (LogHelper.isWarnEnabled()) {
            Log.w(tag, LogHelper.format(message, args), ex);
        }
    }

    public void wtf(Throwable ex, String message, Object... args) {
        if (LogHelper.isErrorEnabled()) {
            Log.wtf(tag, LogHelper.format(message, args), ex);
        }
    }
}
