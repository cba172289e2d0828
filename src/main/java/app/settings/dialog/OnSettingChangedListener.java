package app.settings.dialog;

/**
 * Told by a settings dialog that it changed a setting, so the page can redraw.
 */
public interface OnSettingChangedListener {
	/**
	 * Carries no detail of which setting changed.
	 */
	void onSettingChanged();
}
