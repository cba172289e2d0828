package app.ui2;

import android.content.Context;
import android.graphics.Color;

import com.lantatix.finead.data.FineADRequest;
import com.lantatix.finead.view.FineADView;

/**
 * Native-ad requests and ad-view styling for the news hub's list.
 */
public class FineAdHelper {
	public final FineADRequest lastFineADRequest;

	public FineAdHelper(FineADRequest request) {
		this.lastFineADRequest = request;
	}

	public FineADRequest getLastFineADRequest() {
		return lastFineADRequest;
	}

	/**
	 * A loaded native ad takes the list's card background.
	 */
	public static void setCustomFineADView(FineADView view) {
		// White matches the list's cards, so the ad reads as one of them.
		view.setBackgroundColor(Color.WHITE);
	}

	public static class FineAdRequestBuilder {
		public final Context context;

		public FineAdRequestBuilder(Context context) {
			this.context = context;
		}

		public FineAdHelper build() {
			// Every build makes a fresh request for the "native_news" placement.
			return new FineAdHelper(new FineADRequest.Builder().setADPlacement("native_news").build());
		}
	}
}
