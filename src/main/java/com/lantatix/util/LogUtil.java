package com.lantatix.util;

import app.news.ErrorLogger;

/**
 * The SDK's log calls: ErrorLogger's levels and stack traces, plus debug and detail.
 */
public class LogUtil extends ErrorLogger {
    public LogUtil(String tag) {
        super(tag);
    }

    /**
     * debug logs at ErrorLogger's d level and detail at its v level.
     */
    public static void debug(String tag, String log) {
        d(tag, log);
    }

    public static void detail(String tag, String log) {
        v(tag, log);
    }
}
