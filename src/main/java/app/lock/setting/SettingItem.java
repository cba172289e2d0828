/*
 * Holds one row's data for the setting pages; a row gets a switch through setCheckOption,
 * otherwise it has only its click listener.
 */
package app.lock.setting;

import android.view.View;
import android.widget.CompoundButton;

/**
 * One settings row: title, description, option text, icon, and a click or a switch.
 */
public class SettingItem {
	public int id;
	public String title;
	public String description;
	public String option;
	public int resIcon;
	public View.OnClickListener onClickListener;
	public CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
	/**
	 * Stays false, with a null listener, until setCheckOption is called.
	 */
	public boolean bCheckValue;
	public boolean bShowRightArrow;
	public boolean isNew;

	/**
	 * Same as the full constructor with no right arrow.
	 */
	public SettingItem(int id, String title, String description, String option, int resIcon, View.OnClickListener onClickListener) {
		this(id, title, description, option, resIcon, false, onClickListener);
	}

	public SettingItem(int id, String title, String description, String option, int resIcon, boolean showRightArrow, View.OnClickListener onClickListener) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.option = option;
		this.resIcon = resIcon;
		this.bShowRightArrow = showRightArrow;
		this.onClickListener = onClickListener;
	}

	/** Gives the row a switch set to checked. */
	public void setCheckOption(boolean checked, CompoundButton.OnCheckedChangeListener listener) {
		bCheckValue = checked;
		onCheckedChangeListener = listener;
	}
}
