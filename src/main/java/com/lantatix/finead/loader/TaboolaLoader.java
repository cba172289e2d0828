/*
 * Loads Taboola classic units for the close, banner and wide slots and shows them. Each load path
 * calls loadClassicUnit, which builds a unit from settings (page type, placement, mode, placement
 * type), wraps it in a white FrameLayout sized by getAdHeight and starts the fetch. The listener
 * reports success, failure and clicks back through the notify methods. The container and
 * classicUnit fields are shared state: showClose needs the container, and showBanner also needs a
 * child view and a unit, which a failed fetch clears. Empty settings fall back to fixed values
 * only in the AD tester project.
 */
package com.lantatix.finead.loader;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.lantatix.util.GraphicsUtil;
import com.lantatix.finead.FineAD;
import com.google.gson.JsonObject;
import com.taboola.android.TBLClassicUnit;
import com.taboola.android.TBLPublisherInfo;
import com.taboola.android.Taboola;
import com.taboola.android.listeners.TBLClassicListener;

/**
 * 타불라 광고 로더
 */
public class TaboolaLoader extends FineADLoader {
	
	/**
	 * Created anew by each loadClassicUnit call, holding the unit as its only child; showClose and
	 * showBanner check it before showing.
	 */
	public FrameLayout container;
	/**
	 * Set by loadClassicUnit and cleared to null by a failed fetch or by onDestroy.
	 */
	public TBLClassicUnit classicUnit;

    public TaboolaLoader(Context context, JsonObject loaderOption, String packageName) {
        super(context, loaderOption, packageName);


        // Initialised during construction, so the publisher id must already be resolvable from
        // settings; getPublisherId falls back only in the tester project.
        Taboola.init(new TBLPublisherInfo(getPublisherId()));
    }
    

    @Override
    public void loadClose() {

    	loadClassicUnit();
    }

    /**
     * Static so the anonymous listener can reset the field on its enclosing loader; it returns the
     * unit passed in, which is null on the fail path.
     */
    public static TBLClassicUnit attachClassicUnit(TaboolaLoader loader, TBLClassicUnit classicUnit){
    	loader.classicUnit = classicUnit;
    	return classicUnit;
	}

	@Override
	public void loadBanner() {

		loadClassicUnit();
	}
	
	@Override
	public void loadWide() {
		
		loadClassicUnit();
	}
	
	@Override
	public void showClose() {
		// Fails with code 12 when no load has run yet.
		if(container != null) {
			showCloseDialog(container);
			notifyADShow();
		} else {
			notifyResultFailed(12);
		}
	}
	
	@Override
	public void showBanner() {
		// All three must hold: a load has run, the unit was added to the container, and the fetch
		// has not failed (which nulls classicUnit).
		if(container != null && container.getChildCount() > 0 && classicUnit != null){
	        fineADView.setAdView(container);
		} else {
			notifyResultFailed(12);
		}
	}

	@Override
	public void onResume() {

	}
	@Override
	public void onPause() {


	}
	
	@Override
    public void onDestroy() {
		
		// Covers both the never-loaded and failed-fetch cases; clearing the field keeps showBanner
		// from reusing a destroyed unit.
		if(this.classicUnit != null){
			this.classicUnit.onDestroy();
			this.classicUnit = null;
		}
	}

	public int getAdHeight(){
		// -2 equals ViewGroup.LayoutParams.WRAP_CONTENT, so any size other than 0 or 1 lets the
		// container wrap the unit.
		int size = -2; // Dynamic Height

		if(mADSize == 0){
			String sVideoSize = getSettingValue("size");

			if("large_banner".equalsIgnoreCase(sVideoSize)){
				size = GraphicsUtil.dpToPixel(mContext, 100.0); // 100dp
			}else if("large_banner_70".equalsIgnoreCase(sVideoSize)){
				size = GraphicsUtil.dpToPixel(mContext, 70.0); // 70dp
			}else{
				// For any other or empty size setting the height is looked up by name, with a
				// separate name when the keyboard-top flag is set.
				if(isKeyboardTop) {
					size = NR.getDimension("finead_banner_keyboard_top_height");
				}else{
					size = NR.getDimension("finead_banner_height");
				}
			}
		}else if(mADSize == 1){
			// Size 1 ignores the size setting and uses a fixed 250dp.
			size = GraphicsUtil.dpToPixel(mContext, 250.0);
		}

		return size;
	}
	public final int getPlacementType(){
		String placement_type = getSettingValue("placement_type");
		int type_value = 0;
		// Tester defaults are applied first by size; anything still empty (non-tester project, or
		// tester with another size) becomes PAGE_MIDDLE.
		if(TextUtils.isEmpty(placement_type) && FineAD.isADTesterProject(getContext())) {
			if (mADSize == 0) {
				placement_type = "PAGE_BOTTOM";
			} else if (mADSize == 1) {
				placement_type = "PAGE_MIDDLE";
			}
		}
		if(TextUtils.isEmpty(placement_type)) {
			placement_type = "PAGE_MIDDLE";
		}

		log("placement_type : "+placement_type);
		// Case-insensitive match to codes 0 to 3; an unrecognised name such as "SIDEBAR" keeps the
		// initial 0, the same as PAGE_MIDDLE.
		if("PAGE_MIDDLE".equalsIgnoreCase(placement_type)){
			type_value = 0;
		}else if("PAGE_BOTTOM".equalsIgnoreCase(placement_type)){
			type_value = 1;
		}else if("FEED".equalsIgnoreCase(placement_type)){
			type_value = 2;
		}else if("STORIES".equalsIgnoreCase(placement_type)){
			type_value = 3;
		}

		log("tbl_placement_type : "+type_value);
		return type_value;
	}
	public final void loadClassicUnit(){

		// A fresh unit is built on every load call and replaces the field.
		classicUnit =
				Taboola.getClassicPage("<public-web-url-which-reflects-the-current-content>", getPageType())
				.build(mContext,getPlacementID(),getMode(),getPlacementType(),
						new TBLClassicListener() {
				@Override
				public void onResize(int height) {
					super.onResize(height);
				}
				@Override
				public void onAdReceiveSuccess() {
					super.onAdReceiveSuccess();

					// Success is reported only once content arrives, not when the unit is built.
					notifyResultSuccess();

				}
				@Override
				public void onAdReceiveFail(String description) {
					super.onAdReceiveFail(description);

					// Clearing the field before notifying makes a later showBanner fail even
					// though the container still holds the view.
					attachClassicUnit(TaboolaLoader.this, null);

					notifyResultFailed(1, description);

				}
				@Override
				public void onUpdateContentCompleted() {
					super.onUpdateContentCompleted();
				}
				@Override
				public boolean onItemClick(String productId, String placement, String itemUrl, boolean playVideo, final String clickUrl) {

					// The click is reported before the super call, whose return value decides how
					// the click is handled.
					notifyADClick();


					return super.onItemClick(productId,placement,itemUrl,playVideo,clickUrl);
				}
				@Override
				public void onEvent(int eventType, String message) {
					super.onEvent(eventType, message);
				}
				@Override
				public void onTaboolaWidgetOnTop() {
					super.onTaboolaWidgetOnTop();
				}
			});

			// Height is computed first so the same params size both the container and the unit
			// inside it.
			int adHeight = getAdHeight();

			container = new FrameLayout(mContext);
			container.setBackgroundColor(Color.WHITE);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,adHeight);

	        container.setLayoutParams(layoutParams);
	        container.addView(this.classicUnit, layoutParams);
	        // The fetch starts only after the unit is attached; results arrive through the
	        // listener above.
	        classicUnit.fetchContent();
	}
	
	/**
	 * An empty setting falls back to a fixed id only in the tester project; otherwise the empty
	 * value is returned unchanged.
	 */
	public final String getPublisherId(){
		String sValue = getSettingValue("publisher_id");

		if(TextUtils.isEmpty(sValue) && FineAD.isADTesterProject(getContext())) {
			sValue = "tnear-designkeyboard-android";
		}
		return sValue;
	}

	/**
	 * Tester fallbacks depend on size; any other size, or a non-tester project, returns the
	 * setting as is.
	 */
	public final String getMode(){
		String sValue = getSettingValue("mode");

		if(TextUtils.isEmpty(sValue) && FineAD.isADTesterProject(getContext())) {
			if(mADSize == 0){
				sValue = "thumbnails-stream-menu";
			}else if(mADSize == 1){
				sValue = "thumbnails-a";
			}
		}
		return sValue;
	}

	public final String getPlacementID(){
		String sValue = getSettingValue("placement_id");

		if(TextUtils.isEmpty(sValue) && FineAD.isADTesterProject(getContext())) {
			if (mADSize == 0) {
				sValue = "Above Menu Thumbnails";
			} else if (mADSize == 1) {
				sValue = "Photo Middle Thumbnails";
			}
		}
		return sValue;
	}

	public final String getPageType(){
		String sValue = getSettingValue("page_type");

		if(TextUtils.isEmpty(sValue) && FineAD.isADTesterProject(getContext())) {
			sValue = "category";
		}

		return sValue;
	}


}
