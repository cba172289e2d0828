/*
 * Decides whether enough of a view is on screen. It first runs quick checks on window focus, size
 * and shown state, then compares the visible rectangle's area with the full view area times a
 * ratio.
 */
package visibility;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.smaato.sdk.core.util.Threads;
import com.smaato.sdk.core.util.fi.Supplier;

/**
 * Util class used to define whether a view is visible or not
 */
public final class ViewVisibility {

    /**
     * Checks if the passed view area is visible with comparison to minVisibleAreaRatio
     */
    @MainThread
    public static boolean isViewVisible(@NonNull View view, double minVisibleAreaRatio) {
        Threads.ensureMainThread();

        return isAreaVisible(view, minVisibleAreaRatio, Rect::new);
    }

    @VisibleForTesting
    public static boolean isAreaVisible(@NonNull View view, double minVisibleAreaRatio, @NonNull Supplier<Rect> rectSupplier) {
        // The quick checks return false before any Rect is requested from the supplier.
        if (!view.hasWindowFocus()) {
            return false;
        }

        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }

        if (!view.isShown()) {
            return false;
        }

        // The supplier lets tests provide the Rect that receives the visible bounds.
        final Rect rect = rectSupplier.get();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }

        final long visibleArea = rect.width() * rect.height();
        final long sumAllViewArea = view.getHeight() * view.getWidth();

        // Example: a 100x200 view with 100x100 visible and ratio 0.5 gives 10000 >= 20000 * 0.5,
        // so it counts as visible. A ratio of 0 passes any view that reached this line.
        return visibleArea >= sumAllViewArea * minVisibleAreaRatio;
    }
}
