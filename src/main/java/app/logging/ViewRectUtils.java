/*
 * Describes rectangles of the screen and of views as JSON, converting device pixels to
 * density-independent "CSS pixels" at 160 dpi per unit using the system display metrics. The two
 * rect getters build a Rect in those units and pass it to rectToJson; getVisiblePercent reports
 * how much of a view is on screen.
 */
package app.logging;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewRectUtils {

    public static final String logTag = "p";

    public static JSONObject rectToJson(Rect rect) {

        try {
            JSONObject rJson = new JSONObject();
            // All rect props are added; x and y repeat left and top
            rJson.put("bottom", rect.bottom);
            rJson.put("height", rect.height());
            rJson.put("left", rect.left);
            rJson.put("right", rect.right);
            rJson.put("top", rect.top);
            rJson.put("width", rect.width());
            rJson.put("x", rect.left);
            rJson.put("y", rect.top);

            return rJson;
        } catch (JSONException ex) {
            Logger2.e(logTag, "createRectJSON :: " + ex.toString());
            return new JSONObject();
        }
    }

    public static int convertCssPixelToPixel(int cssPixel) {
        int currentDensity = Resources.getSystem().getDisplayMetrics().densityDpi;
        // e.g. 100 CSS pixels at 480 dpi gives 100*480/160 = 300; integer math truncates.
        return cssPixel * currentDensity / 160;
    }

    public static int convertToCssPixel(int pixel) {
        int currentDensity = Resources.getSystem().getDisplayMetrics().densityDpi;
        // Inverse of convertCssPixelToPixel: 1080 px at 480 dpi gives 360; fractions are dropped.
        return pixel * 160 / currentDensity;
    }

    public static JSONObject getScreenJsonRect() {
        final int heightPx = ViewRectUtils.convertToCssPixel(Resources.getSystem().getDisplayMetrics().heightPixels);
        final int widthPx = ViewRectUtils.convertToCssPixel(Resources.getSystem().getDisplayMetrics().widthPixels);

        Rect screenRect = new Rect();
        // left and top stay 0, so width equals right and height equals bottom.
        screenRect.bottom = heightPx;
        screenRect.right = widthPx;

        return rectToJson(screenRect);
    }

    public static JSONObject getViewJsonRect(View view) {

        Rect viewRect = new Rect();
        int[] locationOnScreen = new int[2];
        view.getLocationOnScreen(locationOnScreen);
        // Each edge is converted separately from screen coordinates, so width and height come from
        // truncated edges and can differ by one from converting the size.
        viewRect.right = ViewRectUtils.convertToCssPixel(locationOnScreen[0] + view.getWidth());
        viewRect.left = ViewRectUtils.convertToCssPixel(locationOnScreen[0]);
        viewRect.top = ViewRectUtils.convertToCssPixel(locationOnScreen[1]);
        viewRect.bottom = ViewRectUtils.convertToCssPixel(locationOnScreen[1] + view.getHeight());

        return rectToJson(viewRect);
    }

    public static int getVisiblePercent(View v) {
        if (v.isShown()) {
            Rect r = new Rect();
            if (v.getGlobalVisibleRect(r)) {
                // e.g. a 100x100 view with 100x50 visible gives 5000*100.0/10000 = 50.
                int percent = (int) (r.width() * r.height() * 100.0 / (v.getWidth() * v.getHeight()));
                Logger2.d(logTag, "getVisiblePercent :: " + percent);
                return percent;
            }
        }

        // -1 when the view is not shown or has no visible part on screen.
        return -1;
    }
}
