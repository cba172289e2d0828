/*
 * Gives typed access to the main weather screen: a close button, containers for a news line and a
 * wide banner, a loading bar, report title and description texts, a life-info view and an included
 * basic-info section. inflate creates the view tree and delegates to bind, which resolves every
 * required id under the root. It either returns a complete binding or throws, naming the first
 * absent view. The basic-info section is returned as its own nested binding rather than a raw
 * View, so its inner views are reached through layoutBasicInfo.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.WeatherLifeInfoView;

public final class WeatherMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageButton btnWeatherReportClose;

  @NonNull
  public final FrameLayout flLineNewsContainer;

  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final FrameLayout layoutAdWideBannerContainer;

  /**
   * Holds the nested binding for the included section, not the View it was found under.
   */
  @NonNull
  public final WeatherBasicInfoBinding layoutBasicInfo;

  @NonNull
  public final LinearLayout llWeatherReportContainer;

  @NonNull
  public final ProgressBar pbWeatherLoading;

  @NonNull
  public final TextView tvWeatherReportDescription;

  @NonNull
  public final TextView tvWeatherReportTitle;

  @NonNull
  public final WeatherLifeInfoView viewWeatherLifeInfo;

  public WeatherMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnWeatherReportClose, @NonNull FrameLayout flLineNewsContainer,
      @NonNull Guideline guidelineBottom, @NonNull FrameLayout layoutAdWideBannerContainer,
      @NonNull WeatherBasicInfoBinding layoutBasicInfo,
      @NonNull LinearLayout llWeatherReportContainer, @NonNull ProgressBar pbWeatherLoading,
      @NonNull TextView tvWeatherReportDescription, @NonNull TextView tvWeatherReportTitle,
      @NonNull WeatherLifeInfoView viewWeatherLifeInfo) {
    this.root = rootView;
    this.btnWeatherReportClose = btnWeatherReportClose;
    this.flLineNewsContainer = flLineNewsContainer;
    this.guidelineBottom = guidelineBottom;
    this.layoutAdWideBannerContainer = layoutAdWideBannerContainer;
    this.layoutBasicInfo = layoutBasicInfo;
    this.llWeatherReportContainer = llWeatherReportContainer;
    this.pbWeatherLoading = pbWeatherLoading;
    this.tvWeatherReportDescription = tvWeatherReportDescription;
    this.tvWeatherReportTitle = tvWeatherReportTitle;
    this.viewWeatherLifeInfo = viewWeatherLifeInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static WeatherMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so it returns the inflated ConstraintLayout rather than the
    // parent. bind then receives the same root whether or not the view is attached afterwards.
    View root = inflater.inflate(R.layout.fassdk_view_screen_weather_main, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherMainBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after an early exit from the block it still holds the id of
    // the view that was not found.
    int id;
    // Each break jumps past the return to the error path; only a pass where every lookup succeeds
    // builds the binding. Lookups run in field order, so when several views are absent the first
    // one in that order is reported. For example, if both fl_line_news_container and
    // tv_weather_report_title are missing, the message names fl_line_news_container.
    missingId: {
      id = R.id.btn_weather_report_close;
      ImageButton btnWeatherReportClose = ViewBindings.findChildViewById(rootView, id);
      if (btnWeatherReportClose == null) {
        break missingId;
      }

      id = R.id.fl_line_news_container;
      FrameLayout flLineNewsContainer = ViewBindings.findChildViewById(rootView, id);
      if (flLineNewsContainer == null) {
        break missingId;
      }

      id = R.id.guideline_bottom;
      Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.layout_ad_wide_banner_container;
      FrameLayout layoutAdWideBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdWideBannerContainer == null) {
        break missingId;
      }

      id = R.id.layout_basic_info;
      // Only the presence of the included section is checked here. Its inner views are resolved by
      // WeatherBasicInfoBinding.bind on the next line, and any exception from that call passes
      // straight out of this method.
      View layoutBasicInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutBasicInfo == null) {
        break missingId;
      }
      WeatherBasicInfoBinding layoutBasicInfoBinding = WeatherBasicInfoBinding.bind(layoutBasicInfo);

      id = R.id.ll_weather_report_container;
      LinearLayout llWeatherReportContainer = ViewBindings.findChildViewById(rootView, id);
      if (llWeatherReportContainer == null) {
        break missingId;
      }

      id = R.id.pb_weather_loading;
      ProgressBar pbWeatherLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbWeatherLoading == null) {
        break missingId;
      }

      id = R.id.tv_weather_report_description;
      TextView tvWeatherReportDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherReportDescription == null) {
        break missingId;
      }

      id = R.id.tv_weather_report_title;
      TextView tvWeatherReportTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherReportTitle == null) {
        break missingId;
      }

      id = R.id.view_weather_life_info;
      WeatherLifeInfoView viewWeatherLifeInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewWeatherLifeInfo == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new WeatherMainBinding((ConstraintLayout) rootView, btnWeatherReportClose,
          flLineNewsContainer, guidelineBottom, layoutAdWideBannerContainer, layoutBasicInfoBinding,
          llWeatherReportContainer, pbWeatherLoading, tvWeatherReportDescription,
          tvWeatherReportTitle, viewWeatherLifeInfo);
    }
    // getResourceName gives a package-qualified name in the form package:id/entry, so a missing
    // loading bar yields a message ending in id/pb_weather_loading.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks any bound id fails here, at bind time, instead of later when a field is
    // first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
