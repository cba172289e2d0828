/*
 * Builds the navigation drawer's rows. initMenu reads three settings (app kind, market, ad-free
 * purchase), rewrites the static MENU_* positions to match, and marks dropped entries as -1. It
 * then fills parallel titles and icons arrays in that same order and leaves the divider slot null.
 * getView inflates a new row each time and shows either the divider or a title with its icon.
 * initMenu must run before the list is shown; doUpdateMenu reruns it and notifies the view.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.util.ScreenPreference;

import config.AppSettings;

public class DrawerMenuAdapter extends BaseAdapter {

	/**
	 * These positions are static, so every instance and any caller reading them share the values
	 * that the last initMenu wrote.
	 */
	public static int MENU_MAIN = 0;
    public static int MENU_DIC = 1;
    public static int MENU_TRANS = 2;
    public static int MENU_NEWS = 3;
    public static int MENU_DIVIDER = 4;
    public static int MENU_FULLVERSION = 5;
    public static int MENU_ITEMSHOP = 6;
    public static int MENU_RECOMMEND = 7;
    public static int MENU_SETTING = 8;
    
    

	public Context context;
	public String[] titles;
	public Drawable[] icons;
	
	public DrawerMenuAdapter(Context context) {
		this.context = context;
	}
	
	public final void initMenu(){
		boolean bMenuMain = AppSettings.getInstance(context).isRalvaRelApp();
		
		// 7 rows is the case of the main app off the Google market: main, dic, trans, news,
		// divider, recommend 5, setting 6.
		int nArrayLength = 7;
		
		boolean bRemovesAd = ScreenPreference.getInstance(context).getFullVersion();
		boolean bGoogle = AppSettings.getInstance(context).isGoogleMarket();
		
			// Not the main app: five rows from dic 0 to setting 4, with the main, full-version,
			// item-shop and recommend entries set to -1.
			if(bMenuMain == false){
				MENU_MAIN = -1;
				MENU_FULLVERSION = -1;
				MENU_ITEMSHOP = -1;
				MENU_RECOMMEND = -1;
				MENU_DIC = 0;
				MENU_TRANS = 1;
				MENU_NEWS = 2;
				MENU_DIVIDER = 3;
				MENU_SETTING = 4;
				nArrayLength = 5;
			}else{
				if(!bGoogle){
					MENU_FULLVERSION = -1;
					MENU_ITEMSHOP = -1;
					MENU_RECOMMEND = 5;
					MENU_SETTING = 6;
				}else{
					// An ad-free Google build drops the full-version row: 8 rows with item shop at
					// 5. Without the purchase there are 9 rows, and the MENU_* values are not
					// reassigned.
					if(bRemovesAd){
						MENU_FULLVERSION = -1;
						MENU_ITEMSHOP = 5;
						MENU_RECOMMEND = 6;
						MENU_SETTING = 7;
						nArrayLength = 8;
					}else{
						nArrayLength = 9;
					}
				}
			}
	
		icons = new Drawable[nArrayLength];
		titles = new String[nArrayLength];
		
		// The fill order must match the MENU_* positions. Example for Google without the purchase:
		// main 0, dic 1, trans 2, news 3, divider 4, full version 5, item shop 6, recommend 7,
		// setting 8.
		int nPosition = 0;
		if(bMenuMain){
			titles[nPosition++] = RManager.getText(context, "fassdk_tab_main");
		}
		
		titles[nPosition++] = RManager.getText(context, "fassdk_tab_dic");
		titles[nPosition++] = RManager.getText(context, "fassdk_tab_trans");
		titles[nPosition++] = RManager.getText(context, "fassdk_tab_news");
		// the divider row has no title
		nPosition++;
		if(bMenuMain){
			if(bGoogle){
				if(bRemovesAd == false){
					titles[nPosition++] = RManager.getText(context, "fassdk_str_purchase_fullversion_no_ad");
				}
				titles[nPosition++] = RManager.getText(context, "fassdk_str_item_shop");
			}
			titles[nPosition++] = RManager.getText(context, "fassdk_str_share_app_friend");
		}
		titles[nPosition++] = RManager.getText(context, "fassdk_screen_menu_setting");
		
		nPosition = 0;
		if(bMenuMain){
			icons[nPosition++] = RManager.getDrawable(context, "fassdk_menu_icon_1");
		}
		icons[nPosition++] = RManager.getDrawable(context, "fassdk_menu_icon_2");
		icons[nPosition++] = RManager.getDrawable(context, "fassdk_menu_icon_3");
		icons[nPosition++] = RManager.getDrawable(context, "fassdk_menu_icon_4");
		// Skipping the divider slot leaves its icon null, just as its title is null.
		nPosition++;
		if(bMenuMain){
			if(bGoogle){
				if(bRemovesAd == false){
					icons[nPosition++] = RManager.getDrawable(context, "fassdk_menu_icon_7");
				}
				icons[nPosition++] = RManager.getDrawable(context, "fassdk_menu_icon_8");
			}
			icons[nPosition++] = RManager.getDrawable(context, "fassdk_menu_icon_9");
		}
		icons[nPosition++] = RManager.getDrawable(context, "fassdk_menu_icon_10");
	}
	
	/**
	 * Call this after a setting changes, for example after the ad-free purchase, so the row count
	 * and positions update before the list redraws.
	 */
	public void doUpdateMenu(){
		initMenu();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		try {
			// titles is null before initMenu; the exception is caught and the count becomes 0.
			return titles.length;
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		try {
			return titles[position];
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, and each call inflates a new row.
		View view = RManager.getLayout(context, "fassdk_drawer_list_item");
		try {
			LinearLayout llDivider = (LinearLayout) view.findViewById(RManager.getID(context, "ll_divider"));
			LinearLayout llItem = (LinearLayout) view.findViewById(RManager.getID(context, "ll_item"));
			// The divider is found by comparing with the static MENU_DIVIDER, so this depends on
			// initMenu having set it for the current layout.
			if ( MENU_DIVIDER == position) {
				llDivider.setVisibility(View.VISIBLE);
				llItem.setVisibility(View.GONE);
			} else {
				llDivider.setVisibility(View.GONE);
				llItem.setVisibility(View.VISIBLE);
			}

			LinearLayout llMenu = (LinearLayout) view.findViewById(RManager.getID(context, "ll_menu"));
			llMenu.setVisibility(View.VISIBLE);
			
			String strTitle = (String) getItem(position);
			ImageView imageView = (ImageView) view.findViewById(RManager.getID(context, "iv_icon"));
			// The divider slot has a null icon, so the image is hidden; the title there is null as
			// well.
			if(icons[position] != null){
				imageView.setImageDrawable(icons[position]);
			}else{
				imageView.setVisibility(View.INVISIBLE);
			}
			TextView textView = (TextView) view.findViewById(RManager.getID(context, "tv_title"));
			textView.setText(strTitle);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return view;
	}

}
