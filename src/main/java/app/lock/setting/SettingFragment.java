/*
 * Builds the settings screen from three category lists: header and "other" items come from the
 * screen configurator, and content items are built here. It then appends an optional CPI ad card
 * and a version card to the main layout. onCreateView inflates everything once into rootView, and
 * setupVersionView wires the version card and compares the installed version with the server
 * version. update() later refreshes item texts and visibility through the shared categoryViews and
 * itemViews. Tap counters kept in fields let repeated taps on the update row or the version dialog
 * switch logging, forced ads or ad debug mode.
 */
package app.lock.setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantatix.common.util.Logger;
import com.lantatix.finead.FineAD;
import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADData;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.data.FineADRequest;
import com.lantatix.finead.view.FineADView;
import com.lantatix.finead.view.style.FineADCPIStyle;
import com.lantatix.fineadscreensdk.api.CustomSettingItem;
import com.lantatix.fineadscreensdk.api.FineScreenConfigurator;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.LibraryConfig;
import com.lantatix.fineadscreensdk.config.ScreenContentsManager;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.ScreenPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import config.AppSettings;
import app.screen.ContentsLoaderFactory;
import app.weather.AppPreferences;
import app.weather.WeatherSettingDb;
import dialog.DialogBuilder;

public class SettingFragment extends BaseSettingFragment{

	/**
	 * Category codes go to createMainView and come back into getSettingItems. update() reads a
	 * view's Integer tag and compares it with CATEGORY_HEADER to find the header section.
	 */
	public final static int	CATEGORY_HEADER 				= 0;	//타이틀 카테고리
	public final static int 	CATEGORY_CONTENTS 				= 1; 	//컨텐츠
	public final static int 	CATEGORY_OTHERS 				= 2;    //기타 설정 카테고리

	/**
	 * Cached by getConfigurator(), which also registers the purchase callback when it first fills
	 * this field.
	 */
	public FineScreenConfigurator configurator;

	/**
	 * The inflated CPI card. loadCpiAd takes its "adview" child as the ad container, and
	 * removeAdView takes the card out again when loading or showing fails.
	 */
	public View cpiView;
	/**
	 * Current ad instance; loadCpiAd destroys any previous one before building a new request.
	 */
	public FineAD fineAd;


	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view tree is built only on the first call, and later calls return the same rootView,
		// so items, the ad and the version card are not added twice.
		if(rootView == null)
		{
			// The order added here is the order of the sections on screen: header, contents,
			// others.
			ArrayList<Integer> categorys = new ArrayList<>();
			categorys.add(CATEGORY_HEADER);
			categorys.add(CATEGORY_CONTENTS);
			categorys.add(CATEGORY_OTHERS);
			rootView = createMainView(categorys);
			if(rootView != null)
			{
				LinearLayout mainLinearLayout = rootView.findViewById(getResourceLoader().id.get("ll_main"));
				if(mainLinearLayout!=null) {
					// CPI 광고표시
					if(ScreenPreference.getInstance(getContext()).isShowAd()) {
						cpiView = getResourceLoader().inflateLayout(themeContext, "fassdk_view_setting_cpi");
						mainLinearLayout.addView(cpiView);
						categoryViews.add(cpiView);
						loadCpiAd();
					}

					//버전업 View
					View viewVersion = getResourceLoader().inflateLayout(themeContext, "fassdk_view_setting_version");
					// In dark theme the version icon is tinted with a light color; a failure here
					// is only logged and the card is still added.
					try {
						if(darkTheme)
						{
							ImageView imageView = getResourceLoader().findViewById(viewVersion, "iv_icon");
							GraphicsUtil.setImageColorImageView(imageView, getResourceLoader().getColor("weatherlib_bg_light"));
						}
					} catch (Exception e) {
						LogUtil.printStackTrace(e);
					}
					mainLinearLayout.addView(viewVersion);
					categoryViews.add(viewVersion);
					// Must run after the version card is added, since setupVersionView finds
					// ll_version, ll_update and the text views through rootView.
					setupVersionView();
				}
			}
		}
		return rootView;
	}


	@Nullable
	@Override
	public ArrayList<SettingItem> getSettingItems(int category) {
		// Maps each category code to its item list; any other code returns null.
		if(category == CATEGORY_HEADER)
		{
			return getHeaderSettingItems();
		}
		else if(category == CATEGORY_CONTENTS)
		{
			return buildContentsSettingItems();
		}
		else if(category == CATEGORY_OTHERS)
		{
			return getNormalSettingItems();
		}
		return null;
	}

	/**
	 * Builds the contents section in this order: an optional section title, one item per selected
	 * content category that currently has settings, weather items when the first screen is the
	 * weather app, then the display, lock and convenience items. The item IDs 0, -1, 25, 32, 26,
	 * 27 and 28 are what update() switches on. Any exception outside the per-category loop makes
	 * the whole method return null.
	 */
	public final ArrayList<SettingItem> buildContentsSettingItems() {
		try {
			AppSettings appSettings = AppSettings.getInstance(getContext());
			ArrayList<SettingItem> items = new ArrayList<>();

			// Item ID 0; update() later fills its option text with the selected category names.
			if(appSettings.isSelectContents()) {
				SettingItem headerItemItem = new SettingItem(0, getResourceLoader().getString("fassdk_screen_contents_setting"), null, null, 0, this);
				items.add(headerItemItem);
			}

			ContentsLoaderFactory contentsLoaderFactory = new ContentsLoaderFactory(getContext());
			ConfigManager config = ConfigManager.getInstance(getContext());
			ArrayList<String> selectedContentsCategories = config.getSelectedContentsCategory();
			if(selectedContentsCategories != null && !selectedContentsCategories.isEmpty()) {
				for (final String categoryName : selectedContentsCategories) {
					// 카테고리에 현재 표시할 컨텐츠가 있을때 표시
					try {
						// A category whose loader throws or returns no settings is skipped, and
						// its error is logged without stopping the loop.
						final ArrayList<CustomSettingItem> contentsSetting = contentsLoaderFactory.getScreenContentsLoader(categoryName).getContenstSetting();
						if (contentsSetting != null && !contentsSetting.isEmpty()) {
							// 컨텐츠 카테고리 설정 항목 클릭 이벤트.
							View.OnClickListener onClickListener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									try {
										// For "album", the first custom setting's own listener
										// runs and the handler returns without opening a fragment.
										// If that call throws, control falls through to the
										// generic replaceFragment path below.
										if ("album".equalsIgnoreCase(categoryName)) {
											contentsSetting.get(0).clickListner.onCustomSettingClick(contentsSetting.get(0));
											return;
										}
									} catch (Exception e) {
										LogUtil.printStackTrace(e);
									}

									// Every other category, and album when its listener failed,
									// goes to the owner's replaceFragment with the category name.
									getOwner().replaceFragment(1, 0, categoryName);

									if ("todo".equals(categoryName)) {
										try {
											FirebaseAnalyticsHelper.getInstance(getContext()).writeLog("SETTING_CLICK_CATEGORY_TODO");
										} catch (Exception e) {
											LogUtil.printStackTrace(e);
										}
									}

								}
							};

							ScreenContentsManager contentsManager = ScreenContentsManager.getInstance(getContext());
							String title = contentsManager.getContentsSettingTitle(categoryName);
							String desc = contentsManager.getContentsSettingDesc(categoryName);
							int imageId = contentsManager.getContentsSettingIcon(categoryName);
							// A category without a title gets no item even if it has settings.
							if (!TextUtils.isEmpty(title)) {
								SettingItem settingItem = new SettingItem(-1, title, desc, null, imageId, true, onClickListener);
								items.add(settingItem);
							}
						}
					} catch (Exception e) {
						LogUtil.printStackTrace(e);
					}
				}
			}

			// The weather unit (ID 25) and weather notification (ID 32) items appear only when the
			// first screen is the weather app; update() later fills their option text from
			// WeatherSettingDb.
			if(AppSettings.getInstance(getContext()).isFirstScreenWeatherApp()) {
				SettingItem settingItemTemperature = new SettingItem(25, getResourceLoader().getString("weatherlib_unit_setting_weather_unit"), null, null, getResourceLoader().drawable.get("fassdk_set_contents_weather"), true, this);
				items.add(settingItemTemperature);

				SettingItem settingItemWeatherNoti = new SettingItem(32, getResourceLoader().getString("weatherlib_notify_setting_title"), null, null, getResourceLoader().drawable.get("fassdk_set_notice"), true, this);
				items.add(settingItemWeatherNoti);
			}

			SettingItem settingItemDisplay = new SettingItem(26, getResourceLoader().getString("fassdk_setting_display"), getResourceLoader().getString("fassdk_setting_display_desc"), null, getResourceLoader().drawable.get("fassdk_set_display"), true, this);
			items.add(settingItemDisplay);

			SettingItem settingItemLock = new SettingItem(27, getResourceLoader().getString("fassdk_setting_lock"), getResourceLoader().getString("fassdk_setting_lock_desc"), null, getResourceLoader().drawable.get("fassdk_set_screen"), true, this);
            items.add(settingItemLock);

            // The convenience description switches to a weather-specific string under the same
            // weather-app condition.
            String convinienceDesc = getResourceLoader().getString("fassdk_setting_convinience_desc");
            if(AppSettings.getInstance(getContext()).isFirstScreenWeatherApp()){
                convinienceDesc = getResourceLoader().getString("fassdk_setting_convinience_desc_weather");
            }
            SettingItem settingItemConvenience = new SettingItem(28, getResourceLoader().getString("fassdk_setting_convenience"), convinienceDesc, null, getResourceLoader().drawable.get("fassdk_set_conve"), true, this);
            items.add(settingItemConvenience);


			return items;
		}catch (Exception e){
			LogUtil.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Turns a dotted version into an int by removing the dots, e.g. "1.2.3" gives 123 and "2.0"
	 * gives 20. A null version or text that is not all digits after removing the dots makes the
	 * parse throw, which is logged and gives 0.
	 */
	public final int parseVersionCode(String version){
		try{
			int value = Integer.valueOf(version.replaceAll("\\.", ""));
			return value;
		}catch(Exception e){
			LogUtil.printStackTrace(e);
		}
		return 0;
	}


	//업데이트 가능여부
	public boolean updateAvailable = false;
	/**
	 * Tap state for the update row: firstClickTime opens a window of clickIntervalMs (10 s), and
	 * clickCount counts taps inside it.
	 */
	public long firstClickTime = 0;
	public long clickIntervalMs = 10 * 1000;
	public int clickCount = 0;

	/**
	 * The same scheme for taps on the version dialog body, with its own 10 s window;
	 * showVersionDialog resets both values each time it opens.
	 */
	public long debugFirstClickTime = 0;
	public long debugIntervalMs = 10 * 1000;
	public int debugClickCount = 0;

	/**
	 * Wires both rows of the version card and shows the current version. Unless the app is a
	 * third-party SDK build, it also reads the server version and sets updateAvailable and the
	 * status label. Returns early if the view tree was not built.
	 */
	public final void setupVersionView() {
		try {
			if(rootView == null)
				return;

			final String version = CommonUtil.getVersion(getContext());
            rootView.findViewById(getResourceLoader().id.get("ll_version")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The version row always passes false, so it shows the version dialog rather
                    // than the store.
                    openUpdateLink(false);
                }
            });


			//업데이트 클릭 처리
			rootView.findViewById(getResourceLoader().id.get("ll_update")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Opens the store only when updateAvailable was set true in setupVersionView;
					// otherwise it shows the dialog.
					openUpdateLink(updateAvailable);

					try {
						// Counting runs only while at least one of the two flags is off. The first
						// tap stores the time after curTime was read, so the difference is zero or
						// below and that tap counts. Taps within 10 s of the first increment
						// clickCount, and a later tap resets both fields without counting.
						// Reaching 5 sets ENABLE_FORCE_AD and reaching 10 sets ENABLE_LOG, so ten
						// taps inside 10 s pass 5 and then 10 and set both.
						if(!LibraryConfig.ENABLE_LOG || !LibraryConfig.ENABLE_FORCE_AD){
							long curTime = System.currentTimeMillis();
							if(firstClickTime == 0){
								firstClickTime = System.currentTimeMillis();
							}
							if((curTime-firstClickTime)<clickIntervalMs){
								clickCount++;
							} else{
								clickCount = 0;
								firstClickTime = 0;
							}
							if(clickCount == 10){
								LibraryConfig.ENABLE_LOG = true;
							}

							if(clickCount == 5){
								LibraryConfig.ENABLE_FORCE_AD = true;
							}
						}
					} catch (Exception e) {
                        e.printStackTrace();
					}

				}
			});

			TextView tvCurrent = rootView.findViewById(getResourceLoader().id.get("tv_current"));
			tvCurrent.setText(getResourceLoader().getString("fassdk_label_current_version") + " " + version);

			if(!AppSettings.getInstance(getContext()).isSdkFor3rdParty()) {
				//서버 버전 설정
				int serverVersion = parseVersionCode(ConfigManager.getInstance(getContext()).getCurrentVersion());
				if (serverVersion > 0) {
					updateAvailable = (serverVersion > parseVersionCode(version));
					TextView tvUpdate = (TextView) rootView.findViewById(getResourceLoader().id.get("tv_update"));
					tvUpdate.setVisibility(View.VISIBLE);
					if (updateAvailable) {
						tvUpdate.setTextColor(Color.parseColor("#ff6767"));
						tvUpdate.setText(getResourceLoader().getString("fassdk_go_update"));
					} else {
						tvUpdate.setTextColor(Color.parseColor("#a0a0a0"));
						tvUpdate.setText(getResourceLoader().getString("fassdk_use_recent_version"));
					}
				}
			}

		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * Joins the display names of all selected categories with ", " and then cuts the last two
	 * characters. For example, two categories give "A, B, " and then "A, B". An empty list returns
	 * "".
	 */
	public final String getSelectedContentsText() {
		ConfigManager config = ConfigManager.getInstance(getContext());
		ScreenContentsManager contentsManager = ScreenContentsManager.getInstance(getContext());
		ArrayList<String> contentsCategories = config.getSelectedContentsCategory();

		StringBuilder categoryText = new StringBuilder();

		for(String category : contentsCategories){
			categoryText.append(contentsManager.getContentsCategoryName(category)).append(", ");
		}

		if(categoryText.length() > 0)
			categoryText.delete(categoryText.length()-2, categoryText.length());

		return categoryText.toString();
	}

	/**
	 * Like getSelectedContentsText, but lists only categories whose loader returns at least one
	 * setting, and a loader error skips that category. Returns null rather than an empty string
	 * when nothing qualifies, and update() uses that to hide item 1.
	 */
	public final String getContentsSummary(){
		ScreenContentsManager contentsManager = ScreenContentsManager.getInstance(getContext());
		ContentsLoaderFactory contentsLoaderFactory = new ContentsLoaderFactory(getContext());
		ConfigManager config = ConfigManager.getInstance(getContext());
		ArrayList<String> selectedContentsCategories = config.getSelectedContentsCategory();
		StringBuilder categoryText = new StringBuilder();

		if(selectedContentsCategories != null)
		{
			for (String category : selectedContentsCategories) {
				try {
					List<CustomSettingItem> settingsItems = contentsLoaderFactory.getScreenContentsLoader(category).getContenstSetting();
					if(settingsItems != null && settingsItems.size()>0) {
                        categoryText.append(contentsManager.getContentsCategoryName(category)).append(", ");
                    }
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			if (categoryText.length() > 0)
				categoryText.delete(categoryText.length() - 2, categoryText.length());
		}
		if (categoryText.length() != 0)
			return categoryText.toString();
		return null;
	}


	/**
	 * Third-party SDK builds always get the version dialog. Otherwise withMarket chooses between a
	 * market details link for this package and the dialog, and a failure to open the link is only
	 * logged.
	 */
	public final void openUpdateLink(boolean withMarket){
		if(AppSettings.getInstance(getContext()).isSdkFor3rdParty()) {
			showVersionDialog(getContext());
		}else{
			if(withMarket) {
				try {
					Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
					CommonUtil.goLandingURL(getContext(), uri);
				} catch (Exception e) {
					LogUtil.printStackTrace(e);
				}
			}else{
				showVersionDialog(getContext());
			}
		}
	}

	public final void showVersionDialog(Context context){
		try {

			final DialogBuilder dialog = new DialogBuilder(context);
			dialog.setCustomContentsView("fassdk_view_setting_dialog_version");
			dialog.setIcon(getResourceLoader().getApplicationIcon());
			dialog.setCustomTitle(getResourceLoader().getApplicationName());
			View content = dialog.getContentView();
			if(content != null){
				debugFirstClickTime = 0;
				debugClickCount = 0;
				LinearLayout linearLayout = getResourceLoader().findViewById(content, "ll_content");
				linearLayout.setClickable(true);
				linearLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try{
							long curTime = System.currentTimeMillis();
							if(debugFirstClickTime == 0){
								debugFirstClickTime = System.currentTimeMillis();
							}
							if((curTime-debugFirstClickTime)<debugIntervalMs){
								debugClickCount++;
							} else{
								debugClickCount = 0;
								debugFirstClickTime = 0;
							}
							// Fifteen taps on the dialog content within the 10 s window set the ad
							// library's debug mode and logging together to the opposite of the
							// current debug state. Timing follows the same rules as the update-row
							// counter.
							if(debugClickCount == 15){
								boolean isDebug = FineAD.isDebugMode();
								FineAD.setDebugMode(!isDebug);
								FineAD.enableLog( !isDebug );
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			// versionName stays null if the package lookup fails.
			String versionName = null;
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = pInfo.versionName;
            }catch(Exception e){
                e.printStackTrace();
            }
			TextView textViewVersion = getResourceLoader().findViewById(content, "tv_version");
			textViewVersion.setText(getResourceLoader().getApplicationName() + " " + versionName);

			TextView textViewCopyright = getResourceLoader().findViewById(content, "tv_copyright");
			textViewCopyright.setText(String.format(getResourceLoader().getString("fassdk_firstscreen_copyright"), Calendar.getInstance().get(Calendar.YEAR)));
			textViewCopyright.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FineAD.showTestAD(getActivity());
				}
			});


			String privatePolicyUrl = null;
            try{
                // The configurator is fetched fresh here, and any error leaves the URL null.
                FineScreenConfigurator configurator = FineScreenConfigurator.getConfigurator(getActivity());
                if(configurator!=null){
                    privatePolicyUrl = configurator.getPrivatePolicyUrl();
                }
            } catch (Exception e){
                LogUtil.printStackTrace(e);
            }

            // The privacy link shows when a URL was supplied or the app is not a third-party SDK
            // build; in the second case an empty URL falls back to a built-in address. The link
            // label is Korean or English depending on the locale.
            if(!TextUtils.isEmpty(privatePolicyUrl) || !AppSettings.getInstance(getContext()).isSdkFor3rdParty()) {
				TextView textViewPrivacy = getResourceLoader().findViewById(content, "tv_privacy");
				textViewPrivacy.setVisibility(View.VISIBLE);
                textViewPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
                textViewPrivacy.setLinkTextColor(ResourceLoader.createInstance(getContext()).getColor("apps_theme_color"));
                //개인정보 처리방침
                if (TextUtils.isEmpty(privatePolicyUrl)) {
                    privatePolicyUrl = "https://policy.example/policy/privacy";
                }
				String htmlText = "<a href='"+privatePolicyUrl+"'>";
				htmlText+= (CommonUtil.isKoreanLocale()) ? "개인정보처리방침" : "Privacy Policy" ;
				htmlText+="</a>";
                CommonUtil.setHtmlString(textViewPrivacy, htmlText);
			}

			// The OK button only dismisses the dialog.
			dialog.setPositiveButton(getResourceLoader().getString("fassdk_btn_ok"), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(dialog != null) {
						dialog.dismiss();
					}
				}
			});
			dialog.show();


		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * Sets the header title text; a missing title view or resource is only logged.
	 */
	@Override
	public void setHeaderView(View root) {
		try {
			TextView tvTitle = root.findViewById(getResourceLoader().id.get("title"));
			tvTitle.setText(getResourceLoader().getString("fassdk_screen_menu_setting"));

		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}


	/**
	 * Refreshes the screen in two independent steps, each with its own catch. First it hides the
	 * header section when the configurator gives no header items. Then it rebuilds the contents
	 * section and refreshes item views by their setting ID.
	 */
	@Override
	public void update() {
		try {
			ArrayList<SettingItem> items = getHeaderSettingItems();
			if(items == null || items.isEmpty() ) {
				for (View view : categoryViews) {
					Object tag = view.getTag();
					if (tag != null && ((Integer) tag).intValue() == CATEGORY_HEADER) {
						view.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}


		try {

			if (itemViews != null && itemViews.size() > 0) {
				// The contents category is rebuilt before the loop reads itemViews.
				refreshCategory(CATEGORY_CONTENTS);

				for (View view : itemViews) {
					final SettingItemHolder holder = (SettingItemHolder) view.getTag();
					// ID 0 is the contents section title, which shows the selected category names.
					if (holder.settingItemID == 0) {
						setTextIfNotEmpty(holder.tv_otpion, getSelectedContentsText());
					} else if (holder.settingItemID == 1) {
						if (!TextUtils.isEmpty(getContentsSummary())) {
							holder.ll_item.setVisibility(View.VISIBLE);
							holder.tv_desc.setVisibility(View.VISIBLE);
							// Masking with 0xFFFFFF drops the alpha byte and %06X pads to six hex
							// digits, so 0xFF0A64C8 gives "#0A64C8". The format string then
							// receives this value for Html.fromHtml.
							String type_color = "#" + String.format("%06X", (0xFFFFFF & getResources().getColor(getResourceLoader().color.get("apps_theme_color"))));
							holder.tv_desc.setText(Html.fromHtml(String.format(getResourceLoader().getString("fassdk_setting_contents_setting"), type_color, getContentsSummary())));
						}else{
							holder.ll_item.setVisibility(View.GONE);
						}
					} else if (holder.settingItemID == 25) {
						// The "new" badge on the unit item shows until the unitSettingFirstRun
						// preference is true.
						if (AppPreferences.getInstance(getContext()).getPreferences().getBoolean("unitSettingFirstRun", false)) {
                            holder.iv_new.setVisibility(View.GONE);
                        }else {
                            holder.iv_new.setVisibility(View.VISIBLE);
                        }
                        holder.tv_otpion.setVisibility(View.VISIBLE);
						holder.tv_otpion.setText(WeatherSettingDb.getInstance(getContext()).getUnitSettingDesc());

					}else if (holder.settingItemID == 32) {
						holder.tv_otpion.setVisibility(View.VISIBLE);
						holder.tv_otpion.setText(WeatherSettingDb.getInstance(getContext()).getNotifyListDesc());
					}
				}
			}

		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}


	}


	/**
	 * Fetches the configurator for the current activity on first use and registers the purchase
	 * callback that one time. On purchase, the screen is refreshed and the owner's banner ad is
	 * hidden.
	 */
	public final FineScreenConfigurator getConfigurator(){
		if(configurator == null){
			configurator = FineScreenConfigurator.getConfigurator(getActivity());
			configurator.setOnFullversionCallback(new FineScreenConfigurator.FullversionCallback() {
				@Override
				public void onPurchase() {
					update();
					getOwner().hideBannerAD();
				}
			});
		}
		return configurator;
	}

	/**
	 * Converts the configurator's header items, or returns null when there is no configurator.
	 */
	public final ArrayList<SettingItem> getHeaderSettingItems(){
        FineScreenConfigurator configurator = getConfigurator();
		if(configurator != null) {
            return convertSettingItems(configurator.getHeaderSettingItem());
		}
		return null;
	}

    /**
     * The same for the other items, with exceptions logged and turned into null.
     */
    public final ArrayList<SettingItem> getNormalSettingItems(){

        try{
			FineScreenConfigurator configurator = getConfigurator();
			if(configurator != null) {
				return convertSettingItems(configurator.getNormalSettingItem());
			}
        }catch(Exception e){
            LogUtil.printStackTrace(e);
        }

        return null;
    }

	// CPI 광고 불러오기
	public final void loadCpiAd() {
		// Requests a CPI ad (placement "cpi", format 7) into the "adview" container of cpiView,
		// with dark mode taken from the settings database, and shows it once loaded. If loading or
		// showing fails, the card is removed.
		try {
			LogUtil.e("setCPI", "setCPI");

			// Destroying the previous instance first means repeated calls leave only one live ad.
			if(fineAd != null){
				fineAd.onDestroy();
			}

			FineADRequest.Builder fineADBuilder = new FineADRequest.Builder()
					.setADPlacement("cpi")
					.setADContainer((FineADView) getResourceLoader().findViewById(cpiView, "adview"))
					.setADFormat(7);
			fineADBuilder.setFineADStyle(new FineADCPIStyle.Builder(getContext())
					.setSupportDarkMode(getSettingsDatabase().isDarkTheme())
					.build());

			FineADRequest adRequest = fineADBuilder.build();
			fineAd = new FineAD.Builder(getActivity())
					.setADRequest(adRequest)
					.build();

			fineAd.load(new FineADListener.SimpleFineADListener() {

				@Override
				public void onADLoaded(FineADData fineAdData)
				{
					fineAd.show(getContext(), new FineADListener.SimpleFineADListener() {

						@Override
						public void onADFailed(FineADError fineADError) {
							removeAdView(cpiView);
						}

					});
				}

				@Override
				public void onADFailed(FineADError fineADError)
				{
					removeAdView(cpiView);
				}

			});
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	/**
	 * Removes the view from ll_main and from categoryViews, so later loops over categoryViews no
	 * longer see it; a null view is ignored.
	 */
	public final void removeAdView(View view){
		if(view != null) {
			try {
				LinearLayout mainLinearLayout = rootView.findViewById(getResourceLoader().id.get("ll_main"));
				if (mainLinearLayout != null) {
					mainLinearLayout.removeView(view);
					categoryViews.remove(view);
				}
			} catch (Exception e) {
				Logger.printStackTrace(e);
			}
		}
	}

}
