/*
 * Hooks a CPI ad into a drawer: each time the drawer opens, an ad request is built for the
 * "adview" container inside the drawer and loaded, and each time it closes the "ll_bottom_border"
 * view is hidden. The two-argument entry point delegates with useTitle set to false, and
 * loadCpiAdOnDrawer only forwards to loadCpiAd. After a successful load the ad is shown, the
 * border is revealed, and a click on the ad closes the drawers. Failures in view lookup or in the
 * ad calls are caught and logged rather than thrown.
 */
package ui.adlock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lantatix.util.GraphicsUtil;
import com.lantatix.common.util.Logger;
import com.lantatix.finead.FineAD;
import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADData;
import com.lantatix.finead.data.FineADRequest;
import com.lantatix.finead.view.FineADView;
import com.lantatix.finead.view.style.FineADCPIStyle;
import com.lantatix.finead.view.style.FineADTextStyle;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.LogUtil;

import database.SettingsDatabase;

/**
 * DrawerLayout 안의 CPI 광고 관리 클래스.
 */
public class DrawerCpiAds {

    /**
     * Entry point without a title style; it behaves like passing useTitle as false.
     */
    public static void addFineCPIViewOnDrawerLayout(final Context context, final DrawerLayout drawerLayout){
        addFineCPIViewOnDrawerLayout(context, drawerLayout, false);
    }
    /**
     * Builds a request for placement "cpi" with format 7, aimed at the FineADView found by name in
     * the drawer layout, styled from the stored dark-theme setting plus a 16dp title style when
     * useTitle is true, then loads it asynchronously. Any exception during setup, such as a
     * missing "adview" or a failed cast, is logged and no ad is requested.
     */
    public static void loadCpiAd(final Context context, final DrawerLayout drawerLayout, boolean useTitle){
        try {
            final ResourceLoader resourceLoader = ResourceLoader.createInstance(context);

            FineADRequest.Builder adRequestBuilder = new FineADRequest.Builder();
            adRequestBuilder.setADPlacement("cpi")
                    .setADContainer((FineADView) resourceLoader.findViewById(drawerLayout, "adview"))
                    .setADFormat(7);

            adRequestBuilder.addExtraData("KEY_CPI_ANIMATION", Boolean.toString(true));
            FineADCPIStyle.Builder adcpiStyle = new FineADCPIStyle.Builder(context);
            // Title 스타일
            if(useTitle) {
                adcpiStyle.setADTitle(
                        new FineADTextStyle.Builder().setTextSize(GraphicsUtil.dpToPixel(context, 16)).setTextColor(resourceLoader.getColor(context, "fassdk_screen_side_menu_text")).build()
                );
            }
            adcpiStyle.setSupportDarkMode(SettingsDatabase.getDatabase(context).isDarkTheme());
            adRequestBuilder.setFineADStyle(adcpiStyle.build());

            // Kept final so the load callback can call show on the same instance that was loaded.
            final FineAD fineAd = new FineAD.Builder(context).setADRequest(adRequestBuilder.build()).build();

            fineAd.load(new FineADListener.SimpleFineADListener(){
                @Override
                public void onADLoaded(FineADData fineADData) {
                    // Showing happens only from the loaded callback, and a click on the shown ad
                    // closes every open drawer.
                    fineAd.show(context, new FineADListener.SimpleFineADListener() {
                        @Override
                        public void onADClicked() {
                            drawerLayout.closeDrawers();
                        }
                    });
                    try{
                        // The border becomes visible only after an ad has loaded; onDrawerClosed
                        // hides it again on every close.
                        resourceLoader.findViewById(drawerLayout,"ll_bottom_border").setVisibility(View.VISIBLE);
                    }catch(Exception e){
                        Logger.printStackTrace(e);
                    }
                }

            });

        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * Returns early on a null layout. Every call registers one more listener, so calling this
     * twice on the same layout makes each open load two ads.
     */
    public static void addFineCPIViewOnDrawerLayout(final Context context, final DrawerLayout drawerLayout, boolean useTitle){
        if(drawerLayout ==  null){
            return;
        }
        try {
            drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    try{
                        ResourceLoader resourceLoader = ResourceLoader.createInstance(context);
                        resourceLoader.findViewById(drawerLayout,"ll_bottom_border").setVisibility(View.GONE);
                    }catch(Exception e){
                        Logger.printStackTrace(e);
                    }
                }
                @Override
                public void onDrawerOpened(@NonNull View drawerView) {
                    // A fresh request is built and loaded on every open; nothing is cached between
                    // opens.
                    loadCpiAdOnDrawer(context, drawerLayout, useTitle);
                }
            });
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

    }
    public static void loadCpiAdOnDrawer(final Context context, final DrawerLayout drawerLayout, boolean useTitle){
        loadCpiAd(context, drawerLayout, useTitle);
    }
}
