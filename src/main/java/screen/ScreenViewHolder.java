package screen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.util.RManager;

/**
 * Looks up the parts of an inflated lock-screen layout (fassdk_activity_screen).
 */
public class ScreenViewHolder {
    private final Context context;
    private final View rootView;

    public ScreenViewHolder(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    /** The contents-hub (news) area "ll_contents_hub", taken out of its layout; null if none. */
    public View getContentsHubView() {
        // No layout means no hub view.
        if (rootView == null) return null;
        View view = rootView.findViewById(RManager.getID(context, "ll_contents_hub"));
        // Detached so the caller can add it to another parent. addView throws
        // IllegalStateException for a view that still has one.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Once detached, the view is no longer under rootView, so a second call finds nothing and
        // returns null.
        return view;
    }
}
