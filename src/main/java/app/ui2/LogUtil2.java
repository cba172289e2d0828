package app.ui2;

import com.lantatix.util.LogUtil;

/**
 * LogUtil under the name that ViewUtils, ConfigDatabase and the news hub use.
 */
public class LogUtil2 extends LogUtil {
    /**
     * The tag is passed on to LogUtil unchanged.
     */
    public LogUtil2(String tag) {
        super(tag);
    }
}
