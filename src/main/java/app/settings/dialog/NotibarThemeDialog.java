/*
 * Shows a dialog with two notification bar theme choices, each previewed by a notification layout
 * filled in from current weather data. The constructor loads the weather data first, because each
 * NotibarThemeItem builds its preview through buildPreview as it is created, then maps the stored
 * theme value to a list index. The adapter moves each item's single preview view into its row;
 * tapping a row updates selectedIndex and rebinds all rows. The apply button stores the theme
 * value behind selectedIndex, restarts the screen service, notifies the listener and logs the
 * choice before dismissing.
 */
package app.settings.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.service.EnglishScreenService;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.util.LogUtil;
import com.valdavia.weatherlibrary.data.WeatherNotiData;
import com.valdavia.weatherlibrary.util.WeatherNotiManager;

import java.util.ArrayList;

/**
 * 아래와 같은 메뉴에서 사용
 * - 알림바 테마 변경
 */
public class NotibarThemeDialog extends BaseSettingDialog {
	/**
	 * Loaded once in the constructor and read by every buildPreview call; it is null when loading
	 * throws or reports an error code from 1000 to 1999.
	 */
	public WeatherNotiData weatherData;
	/**
	 * Each item carries a theme value, which is what gets stored, while the list and selection
	 * work by index.
	 */
	public ArrayList<NotibarThemeItem> themes = new ArrayList<NotibarThemeItem>();
	public NotibarThemeAdapter themeAdapter;
	/**
	 * An index into themes, not a theme value: with values 0 and 2 the indexes are 0 and 1.
	 */
	public int selectedIndex = 0;
	
	/**
	 * 생성자
	 * 
	 * @param context {@link Context}
	 */
	public NotibarThemeDialog(@NonNull Context context) {
		super(context);
		
		// Must run before the items are created, since each item's constructor calls buildPreview,
		// which reads weatherData.
		weatherData = loadWeatherData();
		// buildPreview treats value 2 as the background theme and any other value as the default
		// layout.
		themes.add(new NotibarThemeItem(0));
		themes.add(new NotibarThemeItem(2));
		
		themeAdapter = new NotibarThemeAdapter();
		// Finds the index of the stored theme value, so a stored 2 gives index 1; if no item
		// matches, selectedIndex keeps 0, the first theme.
		int nNotiTheme = database.getNotibarTheme();
		for(int i = 0; i < themes.size(); i++){
			if(nNotiTheme == themes.get(i).themeId){
				selectedIndex = i;
				break;
			}
		}
		
		setPositiveButton(resLoader.getString("fassdk_apply"), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Converts the chosen index back to its theme value before saving, so index 1
					// stores 2.
					int themeId = themes.get(selectedIndex).themeId;
					database.setNotibarTheme(themeId);
					
					EnglishScreenService.startService(getContext(), true);
					
					if (listener != null)
						listener.onSettingChanged();
					
					// Only theme value 0 is logged as default; every other value is logged as the
					// weather theme.
					FirebaseAnalyticsHelper.getInstance(getContext()).writeLog(themeId == 0 ? "SETTING_NOTIBAR_THEME_DEFAULT" : "SETTING_NOTIBAR_THEME_WEATHER");
					
				} catch (Exception e) {
					LogUtil.printStackTrace(e);
				}
				
				// Reached after any caught exception too, so the dialog closes even if saving or
				// logging fails.
				dismiss();
			}
		});
	}
	
	@Override
	public void initViews() {
		super.initViews();
		
		try {
			setTitle(resLoader.getString("fassdk_setting_notibar_theme"));
			setCanceledOnTouchOutside(true);
			
			recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
			recyclerView.setAdapter(themeAdapter);
			
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}
	
	/**
	 * Inflates and fills a notification preview for a theme value, returning null when the weather
	 * data has an error code from 1000 to 1999. Option 2 picks the background layout and theme id
	 * 1 for the dust colour; any other value picks the default layout and theme id 0. An exception
	 * after inflation is logged and the view inflated so far is returned.
	 */
	public final View buildPreview(int themeOption){
		View preview = null;
		
		try {
			boolean isDarkTheme = database.isDarkTheme();

			int themeId = 0;
			String layoutName = "fassdk_notification_weather_info";
			if(themeOption == 2){
				themeId = 1;
				layoutName = "fassdk_notification_weather_info_bg_theme";
			}
			
			preview = resLoader.inflateLayout(layoutName);
			
			TextView temperatureView;
			TextView changeTempView;
			TextView dustView;
			TextView dustTitleView;

			// Repeats the error range check used by loadWeatherData; a code of 1500, for example,
			// makes the whole preview null.
			int errorCode = weatherData.getErrorCode();
			if(errorCode >= 1000 && errorCode < 2000) {
				LogUtil.e("NotibarThemeDialog", "WeatherNotiData is error occured ::: "+errorCode);
				return null;
			}
			
			/* 입력된 날씨 정보값으로 날씨정보 출력 */
			ImageView weatherIconView = (ImageView) resLoader.findViewById(preview, "iv_weather_icon");
			weatherIconView.setImageResource(resLoader.drawable.get(weatherData.getWeatherIconResName()));
			
			temperatureView = (TextView) resLoader.findViewById(preview, "tv_weather_degree");
			temperatureView.setText(weatherData.getCurTemp() + resLoader.getString("weatherlib_temperature_unit_text"));
			
			changeTempView = (TextView) resLoader.findViewById(preview, "tv_weather_info");
			changeTempView.setText(weatherData.getTempChangeStr());

			resLoader.findViewById(preview, "ll_refresh").setVisibility(View.GONE);

			dustTitleView = (TextView) resLoader.findViewById(preview, "tv_dust_title");
			
			// Dust fields sit in their own try block, so a failure there is logged without
			// dropping the rest of the preview.
			try {
				String dustString = weatherData.getDustText();
				int nDustColor = weatherData.getThemeDustColor(themeId);
				String dustTitle = weatherData.getDustTitleText();
				
				dustView = (TextView) resLoader.findViewById(preview, "tv_dust_info");
				dustView.setText(dustString);
				dustView.setTextColor(nDustColor);
				
				dustTitleView.setText(dustTitle);
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}
			
			// The dark text colour is used in dark mode and, regardless of mode, for option 2,
			// whose layout has a weather background.
			if(isDarkTheme || themeOption == 2){
				temperatureView.setTextColor(resLoader.getColor("weatherlib_box_title_text_dk"));
				changeTempView.setTextColor(resLoader.getColor("weatherlib_box_title_text_dk"));
				dustTitleView.setTextColor(resLoader.getColor("weatherlib_box_title_text_dk"));
			}
			
			LinearLayout ll_app = (LinearLayout) resLoader.findViewById(preview, "btn_app");
			
			// Option 2 gets the current weather image with rounded corners as background;
			// otherwise a fixed default or dark drawable is set and the area is made
			// non-clickable.
			if(ll_app != null){
				if(themeOption == 2){
					try{
						// The cast expects a bitmap drawable; any failure is caught here and
						// leaves the layout's own background in place.
						BitmapDrawable bd =  (BitmapDrawable)resLoader.getDrawable(weatherData.getWeatherBgResName());
						Bitmap bitmap = bd.getBitmap();
						ll_app.setBackground(roundBitmap(bitmap));
					}catch(Exception e){
						LogUtil.printStackTrace(e);
					}
				}else{
					ll_app.setBackgroundResource(isDarkTheme ? resLoader.drawable.get("fassdk_bg_setting_notification_dark") : resLoader.drawable.get("fassdk_bg_setting_notification_default"));
					ll_app.setClickable(false);
				}
			}
			
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		
		return preview;
	}
	
	/**
	 * Fetches notification weather data, returning null when the fetch throws or the result's
	 * error code is from 1000 to 1999.
	 */
	public final WeatherNotiData loadWeatherData() {
		try {
			WeatherNotiData notiData = WeatherNotiManager.getInstance().getWeatherNotiData(context, 1);
			int errorCode = notiData.getErrorCode();
			if(errorCode >= 1000 && errorCode < 2000) {
				LogUtil.e("NotibarThemeDialog", "WeatherNotiData is error occured ::: "+errorCode);
				return null;
			}
			
			return notiData;
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return null;
	}


	/**
	 * Wraps a bitmap in a drawable with the settings corner radius and anti-aliasing; a null
	 * bitmap or a failure while creating it gives null.
	 */
	public final RoundedBitmapDrawable roundBitmap(Bitmap bitmap){
		if(bitmap == null) return null;
		try{
			RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
			rounded.setCornerRadius(resLoader.getDimension("fassdk_setting_corner_radius"));
			rounded.setAntiAlias(true);
			return rounded;
		}catch(Exception e){
			LogUtil.printStackTrace(e);
		}
		return null;
	}
	
	public class NotibarThemeItem{
		public int themeId;
		public View preview;
		
		/**
		 * 생성자
		 */
		public NotibarThemeItem(int themeId) {
			this.themeId = themeId;
			// The preview is built once per item and reused on every bind, so weatherData must
			// already be loaded when an item is created.
			this.preview = buildPreview(themeId);
		}
	}
	
	public class NotibarThemeAdapter extends RecyclerView.Adapter<NotibarThemeViewHolder> {

		@Override
		public int getItemCount() {
			try {
				return themes.size();
			} catch (Exception e) {
				LogUtil.printStackTrace(e);
			}
			return 0;
		}

		@Override
		public void onBindViewHolder(@NonNull NotibarThemeViewHolder holder, int position) {
			NotibarThemeItem item = themes.get(position);
			String title = database.getNotibarThemeName(item.themeId);
			// The title is looked up by theme value, while the selected state compares the row
			// index with selectedIndex.
			holder.bind(position, item.preview, title, (position == selectedIndex));
		}

		@NonNull
		@Override
		public NotibarThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View v = resLoader.inflateLayout(context, "fassdk_view_setting_notibar_theme_item", parent, false);
			NotibarThemeViewHolder holder = new NotibarThemeViewHolder(v);
			holder.setIsRecyclable(false);
			return holder;
		}
		
	}
	
	public class NotibarThemeViewHolder extends RecyclerView.ViewHolder{
		
		public LinearLayout ll_contents;
		public TextView tv_title;
		public RadioButton rb_select;
		public int position;
		
		/**
		 * 생성자
		 * @param itemView
		 */
		public NotibarThemeViewHolder(View itemView) {
			super(itemView);
			ll_contents = (LinearLayout) itemView.findViewById(resLoader.id.get("ll_contents"));
			tv_title = (TextView) itemView.findViewById(resLoader.id.get("tv_title"));
			rb_select = itemView.findViewById(resLoader.id.get("rb_select"));
			rb_select.setClickable(false);
			
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// position is the one stored by the latest bind; rebinding all rows then
						// leaves only this row checked.
						selectedIndex = position;
						themeAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						LogUtil.printStackTrace(e);
					}
				}
			});
		}
		
		/**
		 * 데이터 바인딩
		 */
		public void bind(int position, View preview, String title, boolean isSelected){
			this.position = position;
			itemView.setSelected(isSelected);
			
			try {
				if(ll_contents != null){
					// Clears the container first so a rebind never stacks a second preview.
					ll_contents.removeAllViews();
				}
				
				// A view can have only one parent, so the shared preview is detached from any
				// earlier row before being added; when it has no parent, calling removeView on
				// null throws and that is ignored.
				if(preview != null){
					try {
						((ViewGroup)preview.getParent()).removeView(preview);
					} catch (Exception e) {
						// 부모 뷰가 없으면 무시
					}
					// -1 is MATCH_PARENT for both width and height, so the preview fills the
					// container.
					ll_contents.addView(preview, new LinearLayout.LayoutParams(-1, -1));
				}

				tv_title.setText(title);
				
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
