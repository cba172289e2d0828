package app.ui2;

import com.lantatix.util.GraphicsUtil;

/**
 * GraphicsUtil under the name that the news hub's lists use.
 */
public class ViewUtil extends GraphicsUtil {
}
