/*
 * Shows a check list of the hub's news categories and saves the ticked ones as the enabled set.
 * initViews builds an adapter over the categories list and the checked id list, then asks UiUtils
 * for all categories. The answer is posted to the list's thread, which refills categories, reloads
 * the ticks from the stored enabled list and redraws. Row taps toggle an id in checked, and the
 * Apply button hands checked to UiUtils.setEnableCategoryList, notifies the listener and closes
 * the dialog.
 */
package dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.util.LogUtil;

import java.util.ArrayList;

import app.news.UiUtils;
import listener.CategoryListener;
import app.settings.dialog.BaseSettingDialog;
import model.CategoryItem;

/**
 * The news hub's categories whose news the app shows: one check row per category the hub lists;
 * "Apply" stores the checked ones as the enabled categories and tells the owner.
 */
public class OneNewsCategoryDialog extends BaseSettingDialog {
	/**
	 * Rows shown, in the order the hub's list gives them; replaced whole on each category answer.
	 */
	public ArrayList<CategoryItem> categories = new ArrayList<>();
	/**
	 * Ids of the ticked categories. This list, not the CheckBox state, is what Apply saves.
	 */
	public ArrayList<String> checked = new ArrayList<>();
	public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

	public OneNewsCategoryDialog(@NonNull Context context) {
		super(context);
		setPositiveButton(resLoader.getString("fassdk_apply"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A throw while saving or notifying is logged, and the dialog still closes below.
				try {
					UiUtils.setEnableCategoryList(getContext(), checked);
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
		setTitle(resLoader.getString("fassdk_setting_one_news_category"));
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			@NonNull
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
				return new RecyclerView.ViewHolder(resLoader.inflateLayout(context, "fassdk_view_setting_multi_choice_item", parent, false)) {
				};
			}

			@Override
			public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
				// Captured final so the tap listener toggles the category this row was bound for.
				final String id = categories.get(position).getCategoryId();
				TextView title = resLoader.findViewById(holder.itemView, "tv_title");
				final CheckBox check = resLoader.findViewById(holder.itemView, "cb_select");
				title.setText(categories.get(position).getCategoryName());
				check.setChecked(checked.contains(id));
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggle by id: a tap on a ticked row removes it, otherwise adds it. The
						// box is then set from checked, so the two cannot drift apart.
						if (checked.contains(id)) checked.remove(id);
						else checked.add(id);
						check.setChecked(checked.contains(id));
					}
				});
			}

			@Override
			public int getItemCount() {
				return categories.size();
			}
		};
		recyclerView.setAdapter(adapter);
		// the hub's list, refreshed from the server when it answers, else as last stored
		UiUtils.getAllCategoryList(getContext(), new CategoryListener() {
			@Override
			public void onCategory(final ArrayList<CategoryItem> list) {
				// Posted to the RecyclerView so the lists change and the adapter redraws on its
				// thread, whichever thread delivered the answer.
				recyclerView.post(new Runnable() {
					@Override
					public void run() {
						categories.clear();
						categories.addAll(list);
						// ticked once the list is stored: on the first open the enabled ones come with it
						checked.clear();
						ArrayList<CategoryItem> enabled = UiUtils.getEnableCategoryList(getContext());
						// With no stored enabled list, every row starts unticked.
						if (enabled != null) {
							for (CategoryItem item : enabled) checked.add(item.getCategoryId());
						}
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
	}
}
