package action;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lantatix.finead.view.FineADView;

/**
 * A native-ad page of the lock screen's news pager: full while it is the centred page, dimmed
 * (like the side news pages) otherwise.
 */
public class AdPageView extends FrameLayout {
	public AdPageView(Context context, boolean isCurrent) {
		super(context);
		showAdView(isCurrent);
	}

	/**
	 * Only the alpha changes (1.0 or 0.3); the ad view stays attached and laid out either way.
	 */
	public void showAdView(boolean show) {
		setAlpha(show ? 1.0f : 0.3f);
	}

	public void addAdContentsView(FineADView adView) {
		// Clears any earlier ad first, so the page holds at most one view.
		removeAllViews();
		addView(adView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
