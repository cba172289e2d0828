/*
 * Binds the views of the weatherlib_detail_content layout into one holder object, so callers reach
 * each weather card, ad slot and text view through a typed field instead of repeated lookups. Both
 * inflate overloads create the layout and pass its root to bind, and bind can also be called
 * directly on a root that was inflated elsewhere. bind looks up each required id below the root in
 * a fixed order and hands each included sub-layout to its own binding class. It builds the
 * instance only when every lookup has succeeded. The first lookup that returns null stops the
 * chain and throws a NullPointerException naming that id, so a partly bound object is never
 * returned.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.PastWeatherView;
import com.valdavia.weatherlibrary.view.WeatherAnimationView;
import com.valdavia.weatherlibrary.view.WeatherCommonCardView;
import com.valdavia.weatherlibrary.view.WeatherDetailFineDustView;
import com.valdavia.weatherlibrary.view.WeatherDetailMiddleForecastView;
import com.valdavia.weatherlibrary.view.WeatherLifeInfoView;

/**
 * weatherlib_detail_content 레이아웃 바인딩
 */
public final class WeatherDetailBinding implements ViewBinding {
    /**
     * This is the root of the inflated layout and the object that getRoot returns; bind stores the
     * same ConstraintLayout here and in activityMainContainer.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    
    /**
     * This view is not looked up by id: bind casts the root itself, so it is the same instance as
     * rootLayout.
     */
    @NonNull
    public final ConstraintLayout activityMainContainer;
    
    @NonNull
    public final WeatherCommonCardView wideAdContainer;     // wide_ad_container
    
    /**
     * wideAd, wideBottomAd and wideMiddleAd share the FineAdViewBinding type but wrap three
     * separate included views, found under wide_ad, wide_bottom_ad and wide_middle_ad.
     */
    @NonNull
    public final FineAdViewBinding wideAd;                 // wide_ad (include)
    
    @NonNull
    public final TextView tvOrigin;                        // tv_origin
    
    @NonNull
    public final TextView tvOriginDesc;                    // tv_origin_desc
    
    @NonNull
    public final WeatherDetailFineDustView dustContainer;          // dust_container
    
    @NonNull
    public final ShortForecastBinding shortForecast;               // short_forecast (include)
    
    @NonNull
    public final ClothingViewBinding clothingContainer;            // clothing_container (include)
    
    @NonNull
    public final WeatherDetailMiddleForecastView midForecastContainer;     // mid_forecast_container
    
    /**
     * Built by passing the view found under map_container to WeatherMapBinding.bind, the same way
     * as the other binding-typed fields.
     */
    @NonNull
    public final WeatherMapBinding mapContainer;                     // map_container
    
    @NonNull
    public final FineAdViewBinding wideBottomAd;                   // wide_bottom_ad (include)
    
    @NonNull
    public final WeatherCommonCardView middleWideAdContainer;   // middle_wide_ad_container
    
    @NonNull
    public final FineAdViewBinding wideMiddleAd;                   // wide_middle_ad (include)
    
    @NonNull
    public final WeatherNewsCardBinding newsContainer;           // news_container (include)
    
    @NonNull
    public final TextView tvWideAdText;                    // tv_wide_ad_text
    
    @NonNull
    public final WeatherLifeInfoView lifeInfo;                   // life_info
    
    @NonNull
    public final TextView tvMiddleAdText;                  // tv_middle_ad_text
    
    @NonNull
    public final WeatherAnimationView animationView;                // animation_view
    
    /**
     * filter and gradientBg are typed as plain View, so bind accepts any view class under those
     * ids.
     */
    @NonNull
    public final View filter;                              // filter
    
    @NonNull
    public final View gradientBg;                          // gradient_bg
    
    @NonNull
    public final BasicInfoBinding basicInfoContainer;                         // basic_info_container (include)
    
    @NonNull
    public final PastWeatherView pastWeatherContainer;         // past_weather_container
    
    /**
     * Found under ll_weather_logo, and bind requires that view to be a LinearLayout.
     */
    @NonNull
    public final LinearLayout llWeatherLogo;
    
    @NonNull
    public final WeatherIndicesBinding2 indexContainer;           // index_container (include)

    /**
     * The parameters come in a different order from the fields, mostly sorted by id name, and bind
     * must pass its arguments in exactly this order. Several parameters share a type: two
     * ConstraintLayout, four TextView, three FineAdViewBinding, two WeatherCommonCardView and two
     * View. A swapped pair of arguments therefore still compiles but binds the wrong view.
     */
    public WeatherDetailBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout activityMainContainer,
            @NonNull WeatherAnimationView animationView,
            @NonNull BasicInfoBinding basicInfoContainer,
            @NonNull ClothingViewBinding clothingContainer,
            @NonNull WeatherDetailFineDustView dustContainer,
            @NonNull View filter,
            @NonNull View gradientBg,
            @NonNull WeatherIndicesBinding2 indexContainer,
            @NonNull WeatherLifeInfoView lifeInfo,
            @NonNull LinearLayout llWeatherLogo,
            @NonNull WeatherMapBinding mapContainer,
            @NonNull WeatherDetailMiddleForecastView midForecastContainer,
            @NonNull WeatherCommonCardView middleWideAdContainer,
            @NonNull WeatherNewsCardBinding newsContainer,
            @NonNull PastWeatherView pastWeatherContainer,
            @NonNull ShortForecastBinding shortForecast,
            @NonNull TextView tvMiddleAdText,
            @NonNull TextView tvOrigin,
            @NonNull TextView tvOriginDesc,
            @NonNull TextView tvWideAdText,
            @NonNull FineAdViewBinding wideAd,
            @NonNull WeatherCommonCardView wideAdContainer,
            @NonNull FineAdViewBinding wideBottomAd,
            @NonNull FineAdViewBinding wideMiddleAd
    ) {
        // The constructor only stores references and does no lookups or null checks, so a caller
        // that skips bind must supply matching views itself.
        this.rootLayout = rootView;
        this.activityMainContainer = activityMainContainer;
        this.wideAdContainer = wideAdContainer;
        this.wideAd = wideAd;
        this.tvOrigin = tvOrigin;
        this.tvOriginDesc = tvOriginDesc;
        this.dustContainer = dustContainer;
        this.shortForecast = shortForecast;
        this.clothingContainer = clothingContainer;
        this.midForecastContainer = midForecastContainer;
        this.mapContainer = mapContainer;
        this.wideBottomAd = wideBottomAd;
        this.middleWideAdContainer = middleWideAdContainer;
        this.wideMiddleAd = wideMiddleAd;
        this.newsContainer = newsContainer;
        this.tvWideAdText = tvWideAdText;
        this.lifeInfo = lifeInfo;
        this.tvMiddleAdText = tvMiddleAdText;
        this.animationView = animationView;
        this.filter = filter;
        this.gradientBg = gradientBg;
        this.basicInfoContainer = basicInfoContainer;
        this.pastWeatherContainer = pastWeatherContainer;
        this.llWeatherLogo = llWeatherLogo;
        this.indexContainer = indexContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static WeatherDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, LayoutInflater has no container to build layout params for, so the
        // root's layout_ attributes take effect only once something adds it to a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WeatherDetailBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable android.view.ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflates with attachToParent false every time, so the call returns the layout's own root
        // rather than parent; parent is still passed so that the root gets layout params generated
        // for that container.
        android.view.View root = inflater.inflate(R.layout.weatherlib_detail_content, parent, false);
        // Attaching is done by hand afterwards, and attachToParent true with a null parent throws
        // NullPointerException here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WeatherDetailBinding bind(@NonNull View rootView) {
        int id;
        // In this labeled block, any failed lookup breaks out to the code after it, where id still
        // holds the identifier that was being searched for.
        missingId: {

            // A rootView that is not a ConstraintLayout fails here with ClassCastException, before
            // any id lookup runs.
            ConstraintLayout activityMainContainer = (ConstraintLayout) rootView;

            // id is assigned before each lookup, so the error path always reports the view that
            // was actually missing. The lookups run in alphabetical id order, so if both filter
            // and tv_origin are missing, filter is the one reported.
            id = com.lantatix.fineadscreensdk.R.id.animation_view;
            // findChildViewById searches the children of rootView and their subtrees, not rootView
            // itself. Its generic result is cast to the declared type, so a view of another class
            // under this id fails with ClassCastException rather than returning null.
            WeatherAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
            if (animationView == null) {
                break missingId;
            }

            id = com.lantatix.fineadscreensdk.R.id.basic_info_container;
            // Included layouts are fetched as a plain View first and wrapped only once found, so a
            // null never reaches the nested binding's bind.
            View basicInfoContainerView = ViewBindings.findChildViewById(rootView, id);
            if (basicInfoContainerView == null) {
                break missingId;
            }
            // Any lookups the nested binding performs happen inside its own bind, which runs
            // before the remaining ids here are checked.
            BasicInfoBinding basicInfoContainer = BasicInfoBinding.bind(basicInfoContainerView);

            id = com.lantatix.fineadscreensdk.R.id.clothing_container;
            View clothingView = ViewBindings.findChildViewById(rootView, id);
            if (clothingView == null) {
                break missingId;
            }
            ClothingViewBinding clothingContainer = ClothingViewBinding.bind(clothingView);

            id = com.lantatix.fineadscreensdk.R.id.dust_container;
            WeatherDetailFineDustView dustContainer = ViewBindings.findChildViewById(rootView, id);
            if (dustContainer == null) {
                break missingId;
            }

            id = com.lantatix.fineadscreensdk.R.id.filter;
            View filter = ViewBindings.findChildViewById(rootView, id);
            if (filter == null) {
                break missingId;
            }

            id = com.lantatix.fineadscreensdk.R.id.gradient_bg;
            View gradientBg = ViewBindings.findChildViewById(rootView, id);
            if (gradientBg == null) {
                break missingId;
            }

            id = com.lantatix.fineadscreensdk.R.id.index_container;
            View indexContainerView = ViewBindings.findChildViewById(rootView, id);
            if (indexContainerView == null) {
                break missingId;
            }
            WeatherIndicesBinding2 indexContainer = WeatherIndicesBinding2.bind(indexContainerView);

            id = com.lantatix.fineadscreensdk.R.id.life_info;
            WeatherLifeInfoView lifeInfo = ViewBindings.findChildViewById(rootView, id);
            if (lifeInfo == null) {
                break missingId;
            }

            id = com.lantatix.fineadscreensdk.R.id.ll_weather_logo;
            LinearLayout llWeatherLogo = ViewBindings.findChildViewById(rootView, id);
            if (llWeatherLogo == null) {
                break missingId;
            }

            id = com.lantatix.fineadscreensdk.R.id.map_container;
            View mapContainerView = ViewBindings.findChildViewById(rootView, id);
            if (mapContainerView == null) {
                break missingId;
            }
            WeatherMapBinding mapContainer = WeatherMapBinding.bind(mapContainerView);

            id = com.lantatix.fineadscreensdk.R.id.mid_forecast_container;
            WeatherDetailMiddleForecastView midForecastContainer = ViewBindings.findChildViewById(rootView, id);
            if (midForecastContainer == null) {
                break missingId;
            }

            id = com.lantatix.fineadscreensdk.R.id.middle_wide_ad_container;
            WeatherCommonCardView middleWideAdContainer = ViewBindings.findChildViewById(rootView, id);
            if (middleWideAdContainer == null) {
                break missingId;
            }

            id = com.lantatix.fineadscreensdk.R.id.news_container;
            View newsView = ViewBindings.findChildViewById(rootView, id);
            if (newsView == null) {
                break missingId;
            }
            WeatherNewsCardBinding newsContainer = WeatherNewsCardBinding.bind(newsView);

            id = com.lantatix.fineadscreensdk.R.id.past_weather_container;
            PastWeatherView pastWeatherContainer = ViewBindings.findChildViewById(rootView, id);
            if (pastWeatherContainer == null) {
                break missingId;
            }

            id = com.lantatix.fineadscreensdk.R.id.short_forecast;
            View shortForecastView = ViewBindings.findChildViewById(rootView, id);
            if (shortForecastView == null) {
                break missingId;
            }
            ShortForecastBinding shortForecast = ShortForecastBinding.bind(shortForecastView);

            id = com.lantatix.fineadscreensdk.R.id.tv_middle_ad_text;
            TextView tvMiddleAdText = ViewBindings.findChildViewById(rootView, id);
            if (tvMiddleAdText == null) {
                break missingId;
            }

            id = com.lantatix.fineadscreensdk.R.id.tv_origin;
            TextView tvOrigin = ViewBindings.findChildViewById(rootView, id);
            if (tvOrigin == null) {
                break missingId;
            }

            id = com.lantatix.fineadscreensdk.R.id.tv_origin_desc;
            TextView tvOriginDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvOriginDesc == null) {
                break missingId;
            }

            id = com.lantatix.fineadscreensdk.R.id.tv_wide_ad_text;
            TextView tvWideAdText = ViewBindings.findChildViewById(rootView, id);
            if (tvWideAdText == null) {
                break missingId;
            }

            id = com.lantatix.fineadscreensdk.R.id.wide_ad;
            View wideAdView = ViewBindings.findChildViewById(rootView, id);
            if (wideAdView == null) {
                break missingId;
            }
            // The same FineAdViewBinding.bind is applied to three different included roots, which
            // gives three independent binding objects.
            FineAdViewBinding wideAd = FineAdViewBinding.bind(wideAdView);

            id = com.lantatix.fineadscreensdk.R.id.wide_ad_container;
            WeatherCommonCardView wideAdContainer = ViewBindings.findChildViewById(rootView, id);
            if (wideAdContainer == null) {
                break missingId;
            }

            id = com.lantatix.fineadscreensdk.R.id.wide_bottom_ad;
            View wideBottomAdView = ViewBindings.findChildViewById(rootView, id);
            if (wideBottomAdView == null) {
                break missingId;
            }
            FineAdViewBinding wideBottomAd = FineAdViewBinding.bind(wideBottomAdView);

            id = com.lantatix.fineadscreensdk.R.id.wide_middle_ad;
            View wideMiddleAdView = ViewBindings.findChildViewById(rootView, id);
            if (wideMiddleAdView == null) {
                break missingId;
            }
            FineAdViewBinding wideMiddleAd = FineAdViewBinding.bind(wideMiddleAdView);

            // Reached only when all twenty-three lookups have succeeded. rootView is cast again
            // for the rootLayout parameter, which gives the same object as activityMainContainer.
            return new WeatherDetailBinding(
                    (ConstraintLayout) rootView,
                    activityMainContainer,
                    animationView,
                    basicInfoContainer,
                    clothingContainer,
                    dustContainer,
                    filter,
                    gradientBg,
                    indexContainer,
                    lifeInfo,
                    llWeatherLogo,
                    mapContainer,
                    midForecastContainer,
                    middleWideAdContainer,
                    newsContainer,
                    pastWeatherContainer,
                    shortForecast,
                    tvMiddleAdText,
                    tvOrigin,
                    tvOriginDesc,
                    tvWideAdText,
                    wideAd,
                    wideAdContainer,
                    wideBottomAd,
                    wideMiddleAd
            );
        }
        // Runs only after a break. getResourceName turns the numeric id into a package:type/entry
        // name, so a missing tv_origin shows up as a name ending in id/tv_origin.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here keeps the method's non-null contract: callers get either a fully populated
        // binding or this exception with the missing view's name appended.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
