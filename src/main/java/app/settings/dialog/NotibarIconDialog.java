/*
 * Shows a dialog listing two notification bar icon styles, weather and temperature, each previewed
 * with an icon taken from current weather data when that lookup succeeds. The constructor reads
 * the stored choice into selectedIcon and builds the two items and the adapter, and initViews
 * attaches that adapter to the list. Tapping a row writes its position into selectedIcon and
 * rebinds every row, so only that row's radio is checked. The apply button saves selectedIcon,
 * restarts the screen service, notifies the listener, logs the choice and closes the dialog.
 */
package app.settings.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.valdavia.weatherlibrary.data.WeatherNotiData;
import com.valdavia.weatherlibrary.util.WeatherNotiManager;
import database.SettingsDatabase;

import java.util.ArrayList;

/**
 * 아래와 같은 메뉴에서 사용
 * - 알림바 아이콘 설정
 */
public class NotibarIconDialog extends BaseSettingDialog {
	public NotibarIconAdapter iconAdapter;
	/**
	 * Holds a list position that is also the stored icon value, so it only lines up while items
	 * keeps weather at index 0 and temperature at index 1, matching ICON_TYPE_WEATHER and
	 * ICON_TYPE_TEMP.
	 */
	public int selectedIcon = 0;
	public ArrayList<NotibarIconItem> items = new ArrayList<NotibarIconItem>();;
	
	/**
	 * 생성자
	 * 
	 * @param context {@link Context}
	 */
	public NotibarIconDialog(@NonNull Context context) {
		super(context);
		
		selectedIcon = database.getNotibarWeatherIcon();
		
		// These fixed status bar icons are the preview if the weather lookup below throws; a value
		// already replaced before the exception is kept.
		int notibarweatherIcon = resLoader.drawable.get("fassdk_weather_statusbar_icon_001");
		int notibartempIcon = resLoader.drawable.get("fassdk_weather_statusbar_icon_002");

		try {
			WeatherNotiData weatherData = WeatherNotiManager.getInstance().getWeatherNotiData(this.context, 1);
			notibarweatherIcon = resLoader.drawable.get(weatherData.getStatusWeatherIconResName());
			notibartempIcon =  resLoader.drawable.get(weatherData.getStatusTempIconResName());
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		
		// Insertion order fixes the row order and must stay weather then temperature, because a
		// row's position is compared with selectedIcon and saved as it.
		items.add(new NotibarIconItem(NotibarIconItem.ICON_TYPE_WEATHER, notibarweatherIcon));
		items.add(new NotibarIconItem(NotibarIconItem.ICON_TYPE_TEMP, notibartempIcon));
		
		iconAdapter = new NotibarIconAdapter();
		
		setPositiveButton(resLoader.getString("fassdk_apply"), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					database.setNotibarWeatherIcon(selectedIcon);
					
					// Called after the new value is stored, so the restart happens with the
					// setting already saved.
					EnglishScreenService.startService(getContext(), true);
					
					if (listener != null)
						listener.onSettingChanged();
					
					// Any value other than 0 is logged as the temperature choice.
					FirebaseAnalyticsHelper.getInstance(getContext()).writeLog(selectedIcon == 0 ? "SETTING_NOTIBAR_ICON_WEATHER" : "SETTING_NOTIBAR_ICON_TEMP");
					
				} catch (Exception e) {
					LogUtil.printStackTrace(e);
				}
				
				// Placed after the try block, so the dialog closes even if saving, restarting or
				// logging throws.
				dismiss();
			}
		});
	}
	
	/**
	 * 뷰 초기화
	 */
	@Override
	public void initViews() {
		super.initViews();
		
		try {
			setTitle(resLoader.getString("fassdk_setting_notibar_icon"));
			setCanceledOnTouchOutside(true);
			
			recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
			recyclerView.setAdapter(iconAdapter);
			
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}
	
	public class NotibarIconItem{
		public static final int ICON_TYPE_WEATHER = 0;
		public static final int ICON_TYPE_TEMP = 1;
		
		public int themeId;
		public int iconRes;
		/**
		 * 생성자
		 * 
		 */
		public NotibarIconItem(int id, int res) {
			themeId = id;
			iconRes = res;
		}
	}
	
	public class NotibarIconAdapter extends RecyclerView.Adapter<NotibarIconViewHolder> {

		@Override
		public int getItemCount() {
			try {
				return items.size();
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}
			return 0;
		}

		@Override
		public void onBindViewHolder(@NonNull NotibarIconViewHolder holder, int position) {
			NotibarIconItem item = items.get(position);
			// A row counts as selected when its position equals selectedIcon; a stored value of 1,
			// for example, checks the second, temperature row.
			holder.bind(position, item, (position == selectedIcon));
		}

		@NonNull
		@Override
		public NotibarIconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View v = resLoader.inflateLayout(context, "fassdk_view_setting_notibar_icon_item", parent, false);
			NotibarIconViewHolder holder = new NotibarIconViewHolder(v);
			// Marked non-recyclable, so RecyclerView does not return this holder to its pool for
			// reuse.
			holder.setIsRecyclable(false);
			return holder;
		}
		
	}
	
	public class NotibarIconViewHolder extends RecyclerView.ViewHolder{
		
		public ImageView iv_icon;
		public TextView tv_title;
		public RadioButton rb_select;
		public int position;
		
		/**
		 * 생성자
		 * @param itemView
		 */
		public NotibarIconViewHolder(View itemView) {
			super(itemView);
			iv_icon = (ImageView) itemView.findViewById(resLoader.id.get("iv_icon"));
			tv_title = (TextView) itemView.findViewById(resLoader.id.get("tv_title"));
			rb_select = itemView.findViewById(resLoader.id.get("rb_select"));
			// The radio ignores taps itself; the row click listener changes the selection and bind
			// sets the checked state.
			rb_select.setClickable(false);
			
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// position is the value stored by the latest bind, so the tap selects the
						// row this holder currently shows; rebinding all rows then unchecks the
						// rest.
						selectedIcon = position;
						iconAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						LogUtil.printStackTrace(e);
					}
				}
			});
		}
		
		/**
		 * 데이터 바인딩
		 */
		public void bind(int position, NotibarIconItem item, boolean isSelected){
			this.position = position;
			itemView.setSelected(isSelected);
			
			try {
				iv_icon.setImageResource(item.iconRes);
				// Tints the icon with the settings sub-text colour right after the image is set.
				GraphicsUtil.setImageColorImageView(iv_icon, resLoader.getColor("fassdk_setting_list_sub_text"));
				
				// The title comes from the settings database by icon type, not from a string kept
				// in the item.
				tv_title.setText(SettingsDatabase.getDatabase(context).getNotibarWeatherIconName(item.themeId));
				
				if(isSelected){
					rb_select.setChecked(true);
				}else{
					rb_select.setChecked(false);
				}
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}
		}
		
	}

}
