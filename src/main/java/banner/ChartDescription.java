package banner;

import android.content.Context;
import android.view.View;

import com.lantatix.finead.view.FineADView;

import action.AdPageView;

/**
 * Builds one native-ad page (an AdPageView) for the lock screen's news pager and puts the loaded
 * ad in it.
 */
public class ChartDescription {
	private final AdPageView pageView;

	public ChartDescription(Context context, boolean isCurrent) {
		pageView = new AdPageView(context, isCurrent);
	}

	/** The pager finds its pages by position tag. */
	public void setViewPositionTag(int position) {
		pageView.setTag(position);
	}

	public View getRootView() {
		return pageView;
	}

	public void addAdContentsView(FineADView adView) {
		pageView.addAdContentsView(adView);
	}
}
