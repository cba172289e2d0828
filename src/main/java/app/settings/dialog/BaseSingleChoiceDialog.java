package app.settings.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantatix.fineadscreensdk.util.ResourceLoader;

import database.SettingsDatabase;

/**
 * Base of the settings dialogs: a title ("tv_dialog_title") and one button ("btn_positive") in
 * the content view that the subclass sets; initViews runs when the dialog is created.
 */
public class BaseSingleChoiceDialog extends Dialog {
	public Context context;
	public ResourceLoader resLoader;
	public SettingsDatabase database;

	private String positiveText;
	private View.OnClickListener positiveListener;

	public BaseSingleChoiceDialog(@NonNull Context context) {
		// the alert overlay gives the window a phone dialog's minimum width
		super(context, android.R.style.ThemeOverlay_Material_Dialog_Alert);
		// Must run before any content view is set, which subclass constructors do next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		resLoader = ResourceLoader.createInstance(context);
		database = SettingsDatabase.getDatabase(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews runs first so its views exist when the button is wired.
		initViews();
		// Runs again here because setPositiveButton may come before the layout holds the button.
		applyPositiveButton();
	}

	/** Subclasses find and fill their views here. */
	public void initViews() {
	}

	public void setTitle(String title) {
		// Does nothing when the layout has no tv_dialog_title.
		TextView titleView = findViewById(resLoader.id.get("tv_dialog_title"));
		if (titleView != null) titleView.setText(title);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		positiveText = text;
		positiveListener = listener;
		applyPositiveButton();
	}

	private void applyPositiveButton() {
		TextView button = findViewById(resLoader.id.get("btn_positive"));
		// Text and listener are applied together. Without a listener the button keeps its layout
		// text.
		if (button != null && positiveListener != null) {
			button.setText(positiveText);
			button.setOnClickListener(positiveListener);
		}
	}
}
