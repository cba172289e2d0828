package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantatix.fineadscreensdk.util.ResourceLoader;

/**
 * A dialog built piece by piece: icon, title, message, a body layout named by the caller and up to
 * two buttons (layout fassdk_view_dialog_builder). Parts never set stay hidden.
 */
public class DialogBuilder extends Dialog {
	private final ResourceLoader res;
	private View contentView;

	public DialogBuilder(@NonNull Context context) {
		// the alert overlay gives the window a phone dialog's minimum width
		super(context, android.R.style.ThemeOverlay_Material_Dialog_Alert);
		// This must come before setContentView, because Android throws if a window feature is
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		res = ResourceLoader.createInstance(context);
		setContentView(res.inflateLayout(context, "fassdk_view_dialog_builder"));
	}

	/** Inflates the named layout as the dialog's body. */
	public void setCustomContentsView(String layoutName) {
		LinearLayout container = findViewById(res.id.get("ll_custom"));
		// Clearing first lets a second call replace the body instead of stacking a second one
		// below it.
		container.removeAllViews();
		contentView = res.inflateLayout(getContext(), layoutName);
		container.addView(contentView);
		container.setVisibility(View.VISIBLE);
	}

	/** The body set by setCustomContentsView, or null. */
	public View getContentView() {
		return contentView;
	}

	public void setIcon(Drawable icon) {
		ImageView iconView = findViewById(res.id.get("iv_icon"));
		iconView.setImageDrawable(icon);
		// A null icon hides the view, so it takes no space.
		iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
	}

	public void setCustomTitle(String title) {
		setText("tv_title", title);
	}

	public void setCustomMessage(String message) {
		setText("tv_message", message);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		setText("btn_positive", text);
		findViewById(res.id.get("btn_positive")).setOnClickListener(listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		setText("btn_negative", text);
		findViewById(res.id.get("btn_negative")).setOnClickListener(listener);
	}

	private void setText(String id, String text) {
		TextView view = findViewById(res.id.get(id));
		view.setText(text);
		// Null or empty text hides the view. A button given no text stays hidden, even when it has
		// a listener.
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
}
