package app.settings.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A settings dialog whose rows sit in one list (layout fassdk_view_setting_dialog_list); the
 * owner hears of a change.
 */
public class BaseSettingDialog extends BaseSingleChoiceDialog {
	public RecyclerView recyclerView;
	/**
	 * null until setOwner is called.
	 */
	public OnSettingChangedListener listener;

	public BaseSettingDialog(@NonNull Context context) {
		super(context);
		// The content view must be set before findViewById, or rv_list is not found.
		setContentView(resLoader.inflateLayout(context, "fassdk_view_setting_dialog_list"));
		recyclerView = findViewById(resLoader.id.get("rv_list"));
	}

	public void setOwner(OnSettingChangedListener owner) {
		listener = owner;
	}
}
