package app.news;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Bitmap helpers for the hub's cards.
 */
public class BitmapUtil {
	/**
	 * Scales a loaded picture to the card's width (the screen's while the card is not laid out),
	 * keeping its aspect ratio; the source is recycled when a new bitmap is made.
	 */
	public static Bitmap getImage(Activity activity, Bitmap source, ImageView imageView) {
		// Before layout the view reports width 0, so the screen width is used instead.
		int width = imageView.getWidth() > 0 ? imageView.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
		if (width <= 0 || source.getWidth() <= 0) {
			return source;
		}
		// Long math keeps height*width from overflowing; 800x600 to width 1080 gives 810. At least
		// 1, as createScaledBitmap rejects 0.
		int height = Math.max(1, (int) ((long) source.getHeight() * width / source.getWidth()));
		Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
		// The source can come back unchanged, and recycling it then would kill the result.
		if (scaled != source) {
			source.recycle();
		}
		return scaled;
	}
}
