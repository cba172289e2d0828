// Stands in for overscroll-decor's OverScrollDecoratorHelper (io.github.everythingme:
// overscroll-decor-android, on Maven Central but not in this build's offline cache): the bounce
// effect is a renderer detail, so this only lets the list show the platform's over-scroll edge.
package scroll;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class OverScrollHelper {
	public static final int ORIENTATION_VERTICAL = 0;
	public static final int ORIENTATION_HORIZONTAL = 1;

	public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
		// Orientation is ignored; overscroll-decor bounces along it.
		recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
	}
}
