package com.lantatix.common.util;

import com.lantatix.util.LogUtil;

/**
 * LogUtil under the name that the ad and analytics code uses, with its log switch.
 */
public class Logger extends LogUtil {
    public Logger(String tag) {
        super(tag);
    }

    public static boolean isEnableLog() {
        return ENABLE_LOG;
    }
}
