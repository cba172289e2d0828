/*
 * A settings dialog that lists the categories from the fassdk_contents_categories array as check
 * rows. Taps change only a working copy of the saved selection. "Apply" turns the working copy
 * into an ordered list and saves it through ConfigManager. An empty result shows a toast, and the
 * dialog stays open.
 */
package dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.ScreenContentsManager;
import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.lantatix.util.LogUtil;

import java.util.ArrayList;

import app.settings.dialog.BaseSettingDialog;

/**
 * The lock screen's contents: one check row per category the app offers (array
 * fassdk_contents_categories); "Apply" keeps the checked ones, in list order, as the selected
 * contents (at least one), refreshes the service's notification and tells the owner.
 */
public class ContentsDialog extends BaseSettingDialog {
	public ArrayList<String> categories = new ArrayList<>();
	/**
	 * Starts as a copy of the saved selection, so unchecking rows has no effect on the stored
	 * config until Apply.
	 */
	public ArrayList<String> checked;

	public ContentsDialog(@NonNull Context context) {
		super(context);
		// categories holds the array's entries in resource order. That order fixes both the rows
		// and the order of the saved selection.
		for (String category : context.getResources().getStringArray(resLoader.array.get("fassdk_contents_categories"))) {
			categories.add(category);
		}
		checked = new ArrayList<>(ConfigManager.getInstance(context).getSelectedContentsCategory());
		setPositiveButton(resLoader.getString("fassdk_apply"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> selected = new ArrayList<>();
				// The loop walks categories, not checked, so the saved order follows the array
				// rather than the tap order. It also drops any saved category the array no longer
				// lists. Example: array news, weather, english with english then news tapped saves
				// news, english.
				for (String category : categories) {
					if (checked.contains(category)) selected.add(category);
				}
				if (selected.isEmpty()) {
					Toast.makeText(getContext(), resLoader.getString("fassdk_setting_contents_min"), Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					ConfigManager.getInstance(getContext()).setSelectedContentsCategory(selected);
					EnglishScreenService.startService(getContext(), true);
					if (listener != null) listener.onSettingChanged();
				} catch (Exception e) {
					LogUtil.printStackTrace(e);
				}
				dismiss();
			}
		});
	}

	@Override
	public void initViews() {
		super.initViews();
		setTitle(resLoader.getString("fassdk_screen_contents_setting"));
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			@NonNull
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
				return new RecyclerView.ViewHolder(resLoader.inflateLayout(context, "fassdk_view_setting_multi_choice_item", parent, false)) {
				};
			}

			@Override
			public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
				final String category = categories.get(position);
				TextView title = resLoader.findViewById(holder.itemView, "tv_title");
				final CheckBox check = resLoader.findViewById(holder.itemView, "cb_select");
				title.setText(ScreenContentsManager.getInstance(getContext()).getContentsCategoryName(category));
				// Rows are recycled, so the check state is set again from checked on every bind
				// instead of kept in the view.
				check.setChecked(checked.contains(category));
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tap goes to the whole row. The box is then set from the list, which
						// keeps the box and checked in step.
						if (checked.contains(category)) checked.remove(category);
						else checked.add(category);
						check.setChecked(checked.contains(category));
					}
				});
			}

			@Override
			public int getItemCount() {
				return categories.size();
			}
		});
	}
}
