/*
 * Shows a message dialog with a cancel button on the left and an OK button on the right; each
 * closes it and then tells the listener. onCreate inflates the layout and looks up the views.
 * setText, setOKText and setButtonBorderVisible therefore need the dialog created first, or the
 * fields they use are still null.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantatix.fineadscreensdk.util.ResourceLoader;

/**
 * A message with two buttons (left: cancel, right: OK), e.g. "allow it in the app settings".
 * Layout fassdk_dialog_setting.
 */
public class SettingDialog extends Dialog {
	public interface SettingDialogListener {
		void onClickLeftBtn();

		void onClickRightBtn();
	}

	private final SettingDialogListener listener;
	private final ResourceLoader res;
	private TextView tvText;
	private TextView btLeft;
	private TextView btRight;
	private View buttonBorder;

	public SettingDialog(@NonNull Context context, SettingDialogListener listener) {
		super(context);
		this.listener = listener;
		res = ResourceLoader.createInstance(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(res.inflateLayout(getContext(), "fassdk_dialog_setting"));
		// Back key and outside taps do not close it, so only one of the two buttons does.
		setCancelable(false);
		tvText = findViewById(res.id.get("tv_text"));
		btLeft = findViewById(res.id.get("bt_cancel"));
		btRight = findViewById(res.id.get("bt_ok"));
		buttonBorder = findViewById(res.id.get("ll_divider"));
		btLeft.setText(res.getString("fassdk_btn_cancel"));
		// Dismissed before the callback. A null listener just closes the dialog.
		btLeft.setOnClickListener(v -> {
			dismiss();
			if (listener != null) listener.onClickLeftBtn();
		});
		btRight.setOnClickListener(v -> {
			dismiss();
			if (listener != null) listener.onClickRightBtn();
		});
	}

	public void setText(String text) {
		tvText.setText(text);
	}

	public void setOKText(String text) {
		btRight.setText(text);
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden divider frees its space.
	 */
	public void setButtonBorderVisible(boolean visible) {
		buttonBorder.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
