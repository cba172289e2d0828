package common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lantatix.finead.view.FineADView;

/**
 * Frame of a native banner on a lock-screen page: the ad's view with a close button over its
 * top end corner.
 */
public class AdBannerView extends FrameLayout {
    private final ImageView closeButton;

    public AdBannerView(Context context) {
        super(context);
        closeButton = new ImageView(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        addView(closeButton, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }

    /** Puts the ad's view under the close button; null leaves the frame empty. */
    public void addAdContentsView(FineADView adView) {
        if (adView == null) {
            return;
        }
        if (adView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) adView.getParent()).removeView(adView);
        }
        addView(adView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCloseButtonListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
