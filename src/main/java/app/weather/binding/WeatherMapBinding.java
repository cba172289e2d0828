/*
 * Binds the weather map card layout, whose root is a WeatherCommonCardView. It holds three tabs,
 * each made of a ConstraintLayout, a TextView and a plain View found by id, plus a tab row, a
 * contents FrameLayout, a full-mode LinearLayout and a more TextView. inflate leaves the tree
 * unattached unless asked and always finishes in bind. bind resolves thirteen descendants in order
 * and reuses the root as a fourteenth field. It either returns a binding with fourteen child
 * fields or throws naming the first id it could not find.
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
import com.valdavia.weatherlibrary.view.WeatherCommonCardView;

public final class WeatherMapBinding implements ViewBinding {
  /**
   * Once bind has run, this is the same instance as dustContainer, so a change made through either
   * field affects the one view.
   */
  @NonNull
  public final WeatherCommonCardView rootView;

  @NonNull
  public final View divWeatherMapFineDustTab;

  @NonNull
  public final View divWeatherMapNationwideTab;

  @NonNull
  public final View divWeatherMapWeatherTab;

  /**
   * Not looked up by id, so binding never fails for lack of a separate dust view; it only requires
   * the root itself to be a WeatherCommonCardView.
   */
  @NonNull
  public final WeatherCommonCardView dustContainer;

  @NonNull
  public final FrameLayout flWeatherMapContentsContainer;

  @NonNull
  public final LinearLayout llWeatherMapFullModeBtn;

  @NonNull
  public final LinearLayout llWeatherMapTabContainer;

  @NonNull
  public final ConstraintLayout rlWeatherMapFineDustTab;

  @NonNull
  public final ConstraintLayout rlWeatherMapNationwideTab;

  @NonNull
  public final ConstraintLayout rlWeatherMapWeatherTab;

  @NonNull
  public final TextView tvMoreBtn;

  @NonNull
  public final TextView tvWeatherMapFineDustTab;

  @NonNull
  public final TextView tvWeatherMapNationwideTab;

  @NonNull
  public final TextView tvWeatherMapWeatherTab;

  /**
   * Within each type group the parameters are interchangeable to the compiler: three Views, two
   * LinearLayouts, three ConstraintLayouts, four TextViews, and rootView with dustContainer.
   * Swapped arguments compile silently, so a call must keep the declared order that bind uses.
   */
  public WeatherMapBinding(@NonNull WeatherCommonCardView rootView,
      @NonNull View divWeatherMapFineDustTab, @NonNull View divWeatherMapNationwideTab,
      @NonNull View divWeatherMapWeatherTab, @NonNull WeatherCommonCardView dustContainer,
      @NonNull FrameLayout flWeatherMapContentsContainer,
      @NonNull LinearLayout llWeatherMapFullModeBtn,
      @NonNull LinearLayout llWeatherMapTabContainer,
      @NonNull ConstraintLayout rlWeatherMapFineDustTab,
      @NonNull ConstraintLayout rlWeatherMapNationwideTab,
      @NonNull ConstraintLayout rlWeatherMapWeatherTab, @NonNull TextView tvMoreBtn,
      @NonNull TextView tvWeatherMapFineDustTab, @NonNull TextView tvWeatherMapNationwideTab,
      @NonNull TextView tvWeatherMapWeatherTab) {
    this.rootView = rootView;
    this.divWeatherMapFineDustTab = divWeatherMapFineDustTab;
    this.divWeatherMapNationwideTab = divWeatherMapNationwideTab;
    this.divWeatherMapWeatherTab = divWeatherMapWeatherTab;
    this.dustContainer = dustContainer;
    this.flWeatherMapContentsContainer = flWeatherMapContentsContainer;
    this.llWeatherMapFullModeBtn = llWeatherMapFullModeBtn;
    this.llWeatherMapTabContainer = llWeatherMapTabContainer;
    this.rlWeatherMapFineDustTab = rlWeatherMapFineDustTab;
    this.rlWeatherMapNationwideTab = rlWeatherMapNationwideTab;
    this.rlWeatherMapWeatherTab = rlWeatherMapWeatherTab;
    this.tvMoreBtn = tvMoreBtn;
    this.tvWeatherMapFineDustTab = tvWeatherMapFineDustTab;
    this.tvWeatherMapNationwideTab = tvWeatherMapNationwideTab;
    this.tvWeatherMapWeatherTab = tvWeatherMapWeatherTab;
  }

  @Override
  @NonNull
  public WeatherCommonCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. attachToParent true requires a non-null parent, since
    // addView is called on it directly.
    View root = inflater.inflate(R.layout.weatherlib_detail_view_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherMapBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A miss on any of the three tab Views stops the scan before the contents container is
      // tried, so the message names only the earliest absent id in this sequence.
      id = R.id.div_weather_map_fine_dust_tab;
      View divWeatherMapFineDustTab = ViewBindings.findChildViewById(rootView, id);
      if (divWeatherMapFineDustTab == null) {
        break missingId;
      }

      id = R.id.div_weather_map_nationwide_tab;
      View divWeatherMapNationwideTab = ViewBindings.findChildViewById(rootView, id);
      if (divWeatherMapNationwideTab == null) {
        break missingId;
      }

      id = R.id.div_weather_map_weather_tab;
      View divWeatherMapWeatherTab = ViewBindings.findChildViewById(rootView, id);
      if (divWeatherMapWeatherTab == null) {
        break missingId;
      }

      // The root card view doubles as the dust container.
      WeatherCommonCardView dustContainer = (WeatherCommonCardView) rootView;

      // id still holds div_weather_map_weather_tab across the dust step, but nothing can break
      // there, so it is overwritten here before it could ever be reported.
      id = R.id.fl_weather_map_contents_container;
      FrameLayout flWeatherMapContentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (flWeatherMapContentsContainer == null) {
        break missingId;
      }

      id = R.id.ll_weather_map_full_mode_btn;
      LinearLayout llWeatherMapFullModeBtn = ViewBindings.findChildViewById(rootView, id);
      if (llWeatherMapFullModeBtn == null) {
        break missingId;
      }

      // The tab row and the three tab ConstraintLayouts are found independently by id from the
      // root, so the binding does not check that the tabs sit inside this container.
      id = R.id.ll_weather_map_tab_container;
      LinearLayout llWeatherMapTabContainer = ViewBindings.findChildViewById(rootView, id);
      if (llWeatherMapTabContainer == null) {
        break missingId;
      }

      id = R.id.rl_weather_map_fine_dust_tab;
      ConstraintLayout rlWeatherMapFineDustTab = ViewBindings.findChildViewById(rootView, id);
      if (rlWeatherMapFineDustTab == null) {
        break missingId;
      }

      id = R.id.rl_weather_map_nationwide_tab;
      ConstraintLayout rlWeatherMapNationwideTab = ViewBindings.findChildViewById(rootView, id);
      if (rlWeatherMapNationwideTab == null) {
        break missingId;
      }

      id = R.id.rl_weather_map_weather_tab;
      ConstraintLayout rlWeatherMapWeatherTab = ViewBindings.findChildViewById(rootView, id);
      if (rlWeatherMapWeatherTab == null) {
        break missingId;
      }

      id = R.id.tv_more_btn;
      TextView tvMoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreBtn == null) {
        break missingId;
      }

      id = R.id.tv_weather_map_fine_dust_tab;
      TextView tvWeatherMapFineDustTab = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherMapFineDustTab == null) {
        break missingId;
      }

      id = R.id.tv_weather_map_nationwide_tab;
      TextView tvWeatherMapNationwideTab = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherMapNationwideTab == null) {
        break missingId;
      }

      id = R.id.tv_weather_map_weather_tab;
      TextView tvWeatherMapWeatherTab = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherMapWeatherTab == null) {
        break missingId;
      }

      // The root is cast again with the same type as for dustContainer, so both fields hold one
      // object. A root of another type would already have thrown ClassCastException at the dust
      // step, before any later lookup ran, even if later ids were also missing.
      return new WeatherMapBinding((WeatherCommonCardView) rootView, divWeatherMapFineDustTab,
          divWeatherMapNationwideTab, divWeatherMapWeatherTab, dustContainer,
          flWeatherMapContentsContainer, llWeatherMapFullModeBtn, llWeatherMapTabContainer,
          rlWeatherMapFineDustTab, rlWeatherMapNationwideTab, rlWeatherMapWeatherTab, tvMoreBtn,
          tvWeatherMapFineDustTab, tvWeatherMapNationwideTab, tvWeatherMapWeatherTab);
    }
    // Reached only through a break, with id set to the missing view; the exception thrown is a
    // NullPointerException carrying the package-qualified resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
