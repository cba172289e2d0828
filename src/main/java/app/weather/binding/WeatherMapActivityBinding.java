/*
 * Binds the weather map screen layout, whose root is a ConstraintLayout. It holds an included ad
 * container, two dividers, a tab row with three tab texts, a content FrameLayout and a
 * WeatherProgress view. bind resolves the children in declaration order and binds the ad container
 * through AdContainerBinding.bind as soon as it is found. An error can therefore come from either
 * class: the first missing outer id, or the first missing view inside the ad container.
 * relativeLayout3 is not looked up by id; bind sets it to the root itself.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.WeatherProgress;

public final class WeatherMapActivityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Holds the nested binding rather than a raw view. Its getRoot is the view found under
   * banner_ad_container.
   */
  @NonNull
  public final AdContainerBinding bannerAdContainer;

  @NonNull
  public final View divBanner;

  @NonNull
  public final View divTab;

  @NonNull
  public final LinearLayout llTabContainer;

  /**
   * When built through bind, this is the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout relativeLayout3;

  @NonNull
  public final FrameLayout weatherMapContentContainer;

  @NonNull
  public final TextView weatherMapTabDust;

  @NonNull
  public final TextView weatherMapTabNationwide;

  @NonNull
  public final TextView weatherMapTabRadar;

  @NonNull
  public final WeatherProgress weatherProgress;

  public WeatherMapActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdContainerBinding bannerAdContainer, @NonNull View divBanner, @NonNull View divTab,
      @NonNull LinearLayout llTabContainer, @NonNull ConstraintLayout relativeLayout3,
      @NonNull FrameLayout weatherMapContentContainer, @NonNull TextView weatherMapTabDust,
      @NonNull TextView weatherMapTabNationwide, @NonNull TextView weatherMapTabRadar,
      @NonNull WeatherProgress weatherProgress) {
    this.rootView = rootView;
    this.bannerAdContainer = bannerAdContainer;
    this.divBanner = divBanner;
    this.divTab = divTab;
    this.llTabContainer = llTabContainer;
    this.relativeLayout3 = relativeLayout3;
    this.weatherMapContentContainer = weatherMapContentContainer;
    this.weatherMapTabDust = weatherMapTabDust;
    this.weatherMapTabNationwide = weatherMapTabNationwide;
    this.weatherMapTabRadar = weatherMapTabRadar;
    this.weatherProgress = weatherProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherMapActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherMapActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. The addView below does, so attachToParent true with a
    // null parent fails there.
    View root = inflater.inflate(R.layout.weatherlib_activity_weather_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherMapActivityBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to report its resource name.
    int id;
    // id tracks the outer lookup in progress. For example, with div_tab missing,
    // banner_ad_container and div_banner are found, the ad container is bound, and the message
    // names div_tab.
    missingId: {
      id = R.id.banner_ad_container;
      View bannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }
      // Binding here means a missing child inside the ad layout throws from
      // AdContainerBinding.bind, naming that inner id. This happens before div_banner or any later
      // outer view is checked.
      AdContainerBinding bannerAdContainerBinding = AdContainerBinding.bind(bannerAdContainer);

      id = R.id.div_banner;
      View divBanner = ViewBindings.findChildViewById(rootView, id);
      if (divBanner == null) {
        break missingId;
      }

      id = R.id.div_tab;
      View divTab = ViewBindings.findChildViewById(rootView, id);
      if (divTab == null) {
        break missingId;
      }

      id = R.id.ll_tab_container;
      LinearLayout llTabContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTabContainer == null) {
        break missingId;
      }

      // The root is reused here instead of searched for. If it is not a ConstraintLayout, this
      // cast throws ClassCastException before the remaining lookups run.
      ConstraintLayout relativeLayout3 = (ConstraintLayout) rootView;

      id = R.id.weather_map_content_container;
      FrameLayout weatherMapContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (weatherMapContentContainer == null) {
        break missingId;
      }

      id = R.id.weather_map_tab_dust;
      TextView weatherMapTabDust = ViewBindings.findChildViewById(rootView, id);
      if (weatherMapTabDust == null) {
        break missingId;
      }

      id = R.id.weather_map_tab_nationwide;
      TextView weatherMapTabNationwide = ViewBindings.findChildViewById(rootView, id);
      if (weatherMapTabNationwide == null) {
        break missingId;
      }

      id = R.id.weather_map_tab_radar;
      TextView weatherMapTabRadar = ViewBindings.findChildViewById(rootView, id);
      if (weatherMapTabRadar == null) {
        break missingId;
      }

      id = R.id.weather_progress;
      WeatherProgress weatherProgress = ViewBindings.findChildViewById(rootView, id);
      if (weatherProgress == null) {
        break missingId;
      }

      // relativeLayout3 is passed twice, as the root and as its own field, so both fields refer to
      // the same view.
      return new WeatherMapActivityBinding(relativeLayout3, bannerAdContainerBinding,
          divBanner, divTab, llTabContainer, relativeLayout3, weatherMapContentContainer,
          weatherMapTabDust, weatherMapTabNationwide, weatherMapTabRadar, weatherProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
