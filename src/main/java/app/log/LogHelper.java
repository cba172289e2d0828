package app.log;

import android.util.Log;

import java.util.Locale;

/**
 * Which log levels are on, under the tag last given to useTag, and the message formatting that
 * TaggedLogger uses.
 */
public class LogHelper {
    /**
     * Shared by all callers: the tag from the last useTag applies to every level check that
     * follows.
     */
    public static String tag = "LogHelper";

    /** A null tag keeps the current one. */
    public static void useTag(String newTag) {
        if (newTag != null) {
            tag = newTag;
        }
    }

    public static boolean isDebugEnabled() {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public static boolean isErrorEnabled() {
        return Log.isLoggable(tag, Log.ERROR);
    }

    public static boolean isInfoEnabled() {
        return Log.isLoggable(tag, Log.INFO);
    }

    public static boolean isVerboseEnabled() {
        return Log.isLoggable(tag, Log.VERBOSE);
    }

    public static boolean isWarnEnabled() {
        return Log.isLoggable(tag, Log.WARN);
    }

    /** The message as given when there are no arguments, else String.format of it. */
    public static String format(String message, Object... args) {
        // Locale.US formats numbers the same way on every device, e.g. 1.5 and not 1,5. A message
        // with no arguments is returned unformatted, so a % in it is left as is.
        return args == null || args.length == 0 ? message : String.format(Locale.US, message, args);
    }
}
