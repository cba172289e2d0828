/*
 * Holds typed references to the basic weather information block: a ConstraintLayout root with two
 * Guideline views, temperature and status containers, an icon container and text views for the
 * current, max, min, sensible and compared temperatures, the unit and a weather text. The two
 * inflate overloads converge on one path that inflates the block's layout and passes the result to
 * bind. bind resolves the thirteen children by id in a fixed sequence; the first one not found
 * stops the sequence and becomes an exception that names it, so a returned instance holds a
 * non-null reference in every field.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.activity.view.ThinTextView;

public final class WeatherBasicInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout flTemperatureContainer;

  /**
   * Guidelines are bound like any other child, so the layout must keep both with their ids or bind
   * fails.
   */
  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final FrameLayout ivWeatherIconContainer;

  @NonNull
  public final LinearLayout llStatusContainer;

  @NonNull
  public final LinearLayout llTemperatureContainer;

  @NonNull
  public final TextView tvWeatherMaxTemperature;

  @NonNull
  public final TextView tvWeatherMinTemperature;

  @NonNull
  public final TextView tvWeatherSensibleTemperature;

  @NonNull
  public final ThinTextView tvWeatherTemperature;

  @NonNull
  public final TextView tvWeatherTemperatureCompare;

  @NonNull
  public final ThinTextView tvWeatherTemperatureUnit;

  @NonNull
  public final TextView tvWeatherText;

  /**
   * Takes the fourteen references in the same order as the fields; callers other than bind must
   * supply views from one tree themselves, since nothing here checks them.
   */
  public WeatherBasicInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout flTemperatureContainer, @NonNull Guideline guidelineCenter,
      @NonNull Guideline guidelineStart, @NonNull FrameLayout ivWeatherIconContainer,
      @NonNull LinearLayout llStatusContainer, @NonNull LinearLayout llTemperatureContainer,
      @NonNull TextView tvWeatherMaxTemperature, @NonNull TextView tvWeatherMinTemperature,
      @NonNull TextView tvWeatherSensibleTemperature,
      @NonNull ThinTextView tvWeatherTemperature,
      @NonNull TextView tvWeatherTemperatureCompare,
      @NonNull ThinTextView tvWeatherTemperatureUnit, @NonNull TextView tvWeatherText) {
    this.rootView = rootView;
    this.flTemperatureContainer = flTemperatureContainer;
    this.guidelineCenter = guidelineCenter;
    this.guidelineStart = guidelineStart;
    this.ivWeatherIconContainer = ivWeatherIconContainer;
    this.llStatusContainer = llStatusContainer;
    this.llTemperatureContainer = llTemperatureContainer;
    this.tvWeatherMaxTemperature = tvWeatherMaxTemperature;
    this.tvWeatherMinTemperature = tvWeatherMinTemperature;
    this.tvWeatherSensibleTemperature = tvWeatherSensibleTemperature;
    this.tvWeatherTemperature = tvWeatherTemperature;
    this.tvWeatherTemperatureCompare = tvWeatherTemperatureCompare;
    this.tvWeatherTemperatureUnit = tvWeatherTemperatureUnit;
    this.tvWeatherText = tvWeatherText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherBasicInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the view gets no parent-derived layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherBasicInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes layout parameters here; addView below needs it non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fassdk_view_screen_weather_basic_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherBasicInfoBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // Lookups follow the field order, so with both guidelines missing the message names
      // guideline_center, the earlier one.
      id = R.id.fl_temperature_container;
      LinearLayout flTemperatureContainer = ViewBindings.findChildViewById(rootView, id);
      if (flTemperatureContainer == null) {
        break missingId;
      }

      id = R.id.guideline_center;
      Guideline guidelineCenter = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.iv_weather_icon_container;
      FrameLayout ivWeatherIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherIconContainer == null) {
        break missingId;
      }

      id = R.id.ll_status_container;
      LinearLayout llStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (llStatusContainer == null) {
        break missingId;
      }

      id = R.id.ll_temperature_container;
      LinearLayout llTemperatureContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTemperatureContainer == null) {
        break missingId;
      }

      id = R.id.tv_weather_max_temperature;
      TextView tvWeatherMaxTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherMaxTemperature == null) {
        break missingId;
      }

      id = R.id.tv_weather_min_temperature;
      TextView tvWeatherMinTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherMinTemperature == null) {
        break missingId;
      }

      id = R.id.tv_weather_sensible_temperature;
      TextView tvWeatherSensibleTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherSensibleTemperature == null) {
        break missingId;
      }

      id = R.id.tv_weather_temperature;
      // findChildViewById is generic, so the found view is cast to ThinTextView at this
      // assignment; a view of another class under this id throws ClassCastException instead of the
      // missing-view exception.
      ThinTextView tvWeatherTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherTemperature == null) {
        break missingId;
      }

      id = R.id.tv_weather_temperature_compare;
      TextView tvWeatherTemperatureCompare = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherTemperatureCompare == null) {
        break missingId;
      }

      id = R.id.tv_weather_temperature_unit;
      ThinTextView tvWeatherTemperatureUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherTemperatureUnit == null) {
        break missingId;
      }

      id = R.id.tv_weather_text;
      TextView tvWeatherText = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherText == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout occurs only after all thirteen lookups succeed.
      return new WeatherBasicInfoBinding((ConstraintLayout) rootView, flTemperatureContainer,
          guidelineCenter, guidelineStart, ivWeatherIconContainer, llStatusContainer,
          llTemperatureContainer, tvWeatherMaxTemperature, tvWeatherMinTemperature,
          tvWeatherSensibleTemperature, tvWeatherTemperature, tvWeatherTemperatureCompare,
          tvWeatherTemperatureUnit, tvWeatherText);
    }
    // Only reached by a break, with id left at the failing lookup; getResourceName gives its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
