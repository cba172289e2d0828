/*
 * Shows a single-choice dialog of three lock screen options and applies the chosen one when the
 * dialog is dismissed. initViews wires the list, the HTML subtitle and the dismiss and cancel
 * listeners; the OK button only dismisses, so dismissal is where applySetting runs. Index 1
 * records a disable date, index 2 disables the lock screen and restarts the screen service, and
 * index 0 or no selection writes nothing. The owner set through setOwner is notified after every
 * apply.
 */
package app.settings.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;

import java.util.ArrayList;

/**
 * 아래와 같은 메뉴에서 사용
 * - 잠금화면 설정
 */
public class SingleChoiceSettingDialog extends BaseSingleChoiceDialog {
	public SingleChoiceAdapter optionAdapter;
	public RecyclerView optionList;
	public TextView subtitleView;
	public ArrayList<SingleChoiceOption> options = new ArrayList<SingleChoiceOption>();
	/**
	 * Starts at -1 so no row is checked when the dialog opens; confirming without a tap reaches
	 * applySetting with -1, which writes nothing but still notifies the owner.
	 */
	public int selectedIndex = -1; // ui용 index
	
	public OnSettingChangedListener owner;

	/**
	 * Class constructor 
	 * @param context the context
	 */
	public SingleChoiceSettingDialog(@NonNull Context context) {
		super(context);
		
		// Insertion order fixes the indexes that applySetting acts on, so moving an option changes
		// what choosing it does.
		options.add(new SingleChoiceOption(0, resLoader.getString("fassdk_screen_option_continue"), resLoader.getString("fassdk_screen_option_continue_sub")));
		options.add(new SingleChoiceOption(1, resLoader.getString("fassdk_screen_option_today"), resLoader.getString("fassdk_screen_option_today_sub")));
		options.add(new SingleChoiceOption(2, resLoader.getString("fassdk_screen_option_forever"), resLoader.getString("fassdk_screen_option_title")));
		
		// initViews looks up tv_title_sub and rv_list inside this layout.
		setContentView(resLoader.inflateLayout(this.context, "fassdk_view_setting_dialog_single_choice"));
		
		// OK only closes the dialog; the selection is applied by the dismiss listener set in
		// initViews.
		setPositiveButton(resLoader.getString("fassdk_btn_ok"), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	
	/**
	 * Initialization views
	 */
	@Override
	public void initViews() {
		super.initViews();
		try {
			subtitleView = (TextView) findViewById(resLoader.id.get("tv_title_sub"));
			optionList = (RecyclerView)findViewById(resLoader.id.get("rv_list"));
			optionList.setLayoutManager(new LinearLayoutManager(getContext()));
			optionAdapter = new SingleChoiceAdapter();
			optionList.setAdapter(optionAdapter);
			
			setTitle(resLoader.getString("fassdk_screen_option_title"));
			if(subtitleView != null){
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					// The Html.fromHtml overload with a flags argument exists from API 24 (N);
					// older versions use the single-argument form.
					subtitleView.setText(Html.fromHtml(resLoader.getString("fassdk_screen_option_subtitle"), 0));
				}else {
					subtitleView.setText(Html.fromHtml(resLoader.getString("fassdk_screen_option_subtitle")));
				}
			}
			
			// Every dismissal applies the current selection, whether it comes from OK or from the
			// cancel listener below.
			setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					LogUtil.e("onDismiss", "onDismiss");
					applySetting();
				}
			});

			setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling, such as with a back press, resets to index 0, which applySetting
					// treats as no change, then dismisses so the dismiss listener still runs.
					selectedIndex = 0;
					dialog.dismiss();
				}
			});
			
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}
	
	
	// 실제 setting에 적용
	public final void applySetting() {
		// Only indexes 1 and 2 write settings; 0 and -1 go straight to the owner notification.
		if(selectedIndex == 1){
			database.setLockScreenDisableDate();
		}else if(selectedIndex == 2){
			database.enableLockScreen(false);
			// The service is restarted only in the branch that disables the lock screen.
			EnglishScreenService.startService(getContext(), true);
		}
		
		if(owner != null){
			owner.onSettingChanged();
		}
	}
	
	/**
	 * Set change listener 
	 * @param owner {@link OnSettingChangedListener}
	 */
	public void setOwner(OnSettingChangedListener owner) {
		this.owner = owner;
	}
	
	public class SingleChoiceOption{
		public int id;
		public String title;
		public String subtitle;

		public SingleChoiceOption(int id, String title, String subtitle) {
			super();
			this.id = id;
			this.title = title;
			this.subtitle = subtitle;
		}
		
		
	}
	
	public class SingleChoiceAdapter extends RecyclerView.Adapter<SingleChoiceViewHolder> {

		@Override
		public int getItemCount() {
			try {
				return options.size();
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}
			return 0;
		}

		@Override
		public void onBindViewHolder(@NonNull SingleChoiceViewHolder holder, int position) {
			SingleChoiceOption item = options.get(position);
			holder.bind(position, item, position == selectedIndex);
		}

		@NonNull
		@Override
		public SingleChoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			
			View v = resLoader.inflateLayout(context, "fassdk_view_setting_single_choice_item", parent, false);
			SingleChoiceViewHolder holder = new SingleChoiceViewHolder(v);
			holder.setIsRecyclable(false);
			return holder;
		}
		
	}
	
	public class SingleChoiceViewHolder extends RecyclerView.ViewHolder{
		
		public ImageView iv_icon;
		public TextView tv_title;
		public LinearLayout ll_option;
		public TextView tv_option;
		public RadioButton rb_select;
		public StateListDrawable themeDrawable;
		public int position;
		
		/**
		 * 생성자
		 * @param itemView
		 */
		public SingleChoiceViewHolder(View itemView) {
			super(itemView);
			
			tv_title = (TextView) itemView.findViewById(resLoader.id.get("tv_title"));
			tv_option = (TextView)itemView.findViewById(resLoader.id.get("tv_option"));
			ll_option = itemView.findViewById(resLoader.id.get("ll_option"));
			rb_select = itemView.findViewById(resLoader.id.get("rb_select"));
			rb_select.setClickable(false);
			// Uses the themed radio drawable when one is returned, otherwise the layout's own
			// button.
			themeDrawable = GraphicsUtil.getThemeRadioDrawable(getContext());
			if(themeDrawable != null)
				rb_select.setButtonDrawable(themeDrawable);
			
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// position is the one stored by the latest bind; rebinding all rows then
						// leaves only this row checked.
						selectedIndex = position;
						optionAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						LogUtil.printStackTrace(e);
					}
				}
			});
		}
		
		/**
		 * 데이터 바인딩
		 */
		public void bind(int position, SingleChoiceOption item, boolean isSelected){
			this.position = position;
			itemView.setSelected(isSelected);

			try {
				tv_title.setText(item.title);

				// An empty subtitle leaves tv_option's text as it was inflated.
				if(!TextUtils.isEmpty(item.subtitle))
					tv_option.setText(item.subtitle);

				if(isSelected){
					rb_select.setChecked(true);
					// The subtitle area is shown only for the selected option with a non-empty
					// subtitle, and every unselected row hides it.
					if(!TextUtils.isEmpty(item.subtitle))
						ll_option.setVisibility(View.VISIBLE);
				}else{
					rb_select.setChecked(false);
					ll_option.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}
		}
		
	}

}
