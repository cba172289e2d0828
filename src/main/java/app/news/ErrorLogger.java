/*
 * Routes log messages to Android's Log and stack traces to standard error, all gated by the static
 * ENABLE_LOG switch. Static methods take an explicit tag, while instances carry a fixed tag and
 * forward to the static ones, which all funnel into printLog.
 */
package app.news;

import android.text.TextUtils;
import android.util.Log;

public class ErrorLogger {
    /**
     * Global switch read on every call; setting it false silences all output from this class at
     * once.
     */
    public static boolean ENABLE_LOG = true;

    public final String tag;

    /**
     * Level codes map as 0 error, 1 debug, 2 info, 3 warn, and any other value verbose, so
     * printLog(7, ...) logs at verbose. A null or empty tag falls back to a fixed default tag.
     */
    public static void printLog(final int level, String tag, final String log){
        if(ErrorLogger.ENABLE_LOG){
            if(TextUtils.isEmpty(tag)){
                tag = "LANTATIX";
            }

            switch (level) {
                case 0: Log.e(tag, log);
                    break;
                case 1: Log.d(tag, log);
                    break;
                case 2: Log.i(tag, log);
                    break;
                case 3: Log.w(tag, log);
                    break;
                default: Log.v(tag, log);
                    break;
            }
        }
    }

    public static void i(String tag, String log) {
        printLog(2, tag, log);
    }

    public static void d(String tag, String log) {
        printLog(1, tag, log);
    }

    public static void e(String tag, String log) {
        printLog(0, tag, log);
    }

    public static void w(String tag, String log) {
        printLog(3, tag, log);
    }

    public static void v(String tag, String log) {
        printLog(4, tag, log);
    }

    /**
     * Null throwables are ignored, and anything thrown while printing is swallowed, so logging
     * never passes an error back to the caller.
     */
    public static void printStackTrace(final Exception e){
        try {
            if(!ErrorLogger.ENABLE_LOG){
                return;
            }

            if(e != null) {
                e.printStackTrace();
            }
        } catch(Exception ex) { }
    }

    /**
     * Java picks this overload over the Throwable one for a NoClassDefFoundError argument; the
     * behaviour is the same.
     */
    public static void printStackTrace(final NoClassDefFoundError e){
        try {
            if(!ErrorLogger.ENABLE_LOG){
                return;
            }

            if(e != null) {
                e.printStackTrace();
            }
        } catch(Exception ex) { }
    }

    public static void printStackTrace(final Throwable t){
        try {
            if(!ErrorLogger.ENABLE_LOG){
                return;
            }

            if(t != null) {
                t.printStackTrace();
            }
        } catch(Exception ex) { }
    }

    /**
     * The tag is fixed for the instance's lifetime and is used by every instance method below.
     */
    public ErrorLogger(String tag){
        this.tag = tag;
    }

    public void e(String log) {
        ErrorLogger.e(this.tag, log);
    }

    public void i(String log) {
        ErrorLogger.i(this.tag, log);
    }

    public void d(String log) {
        ErrorLogger.d(this.tag, log);
    }

    public void w(String log) {
        ErrorLogger.w(this.tag, log);
    }

    public void v(String log) {
        ErrorLogger.d(this.tag, log);
    }
}
