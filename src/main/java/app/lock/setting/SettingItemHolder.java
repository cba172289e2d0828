/*
 * Finds a row's child views once, through ResourceLoader ids looked up by name, and keeps them
 * together with the row's id and data. The update methods of the setting pages read settingItemID
 * from the holder stored as the view's tag to decide which control to bind.
 */
package app.lock.setting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.util.ResourceLoader;

/**
 * The views of one settings row (layout fassdk_view_setting_main_item, whose root is ll_item).
 */
public class SettingItemHolder {
	public int settingItemID;
	public SettingItem settingItem;
	public View itemView;
	public ImageView iv_icon;
	public TextView tv_title;
	public TextView tv_desc;
	public TextView tv_otpion;
	public LinearLayout ll_item;
	public View ll_divider;
	public CompoundButton cb_option;
	public ImageView iv_arrow;
	public ImageView iv_new;

	public SettingItemHolder(int id, SettingItem settingItem, View row) {
		this.settingItemID = id;
		this.settingItem = settingItem;
		this.itemView = row;
		// A ResourceLoader is made from the row's own context for each holder, so a holder needs
		// nothing but the inflated row.
		ResourceLoader res = ResourceLoader.createInstance(row.getContext());
		iv_icon = row.findViewById(res.id.get("iv_icon"));
		tv_title = row.findViewById(res.id.get("tv_title"));
		tv_desc = row.findViewById(res.id.get("tv_desc"));
		tv_otpion = row.findViewById(res.id.get("tv_option"));
		ll_item = row.findViewById(res.id.get("ll_item"));
		ll_divider = row.findViewById(res.id.get("ll_divider"));
		cb_option = row.findViewById(res.id.get("cb_option"));
		iv_arrow = row.findViewById(res.id.get("iv_arrow"));
		iv_new = row.findViewById(res.id.get("iv_new"));
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden row takes no space in its block.
	 */
	public void setVisible(boolean visible) {
		itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
