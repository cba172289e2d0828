/*
 * Holds typed references to one calendar row layout: its day label, weather icon, divider and
 * three value labels. Both inflate overloads build the view tree and pass it to bind. bind looks
 * up each child by ID in a fixed order and builds the holder only when all six are found, so a
 * caller gets either a complete binding or an exception.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class CalendarRowBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Held as a plain View, so any widget carrying this ID passes the lookup.
   */
  @NonNull
  public final View div;

  @NonNull
  public final ImageView ivWeatherIcon;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvMaxTemperature;

  @NonNull
  public final TextView tvMinTemperature;

  @NonNull
  public final TextView tvPrecipitation;

  public CalendarRowBinding(@NonNull ConstraintLayout rootView, @NonNull View div,
      @NonNull ImageView ivWeatherIcon, @NonNull TextView tvDay,
      @NonNull TextView tvMaxTemperature, @NonNull TextView tvMinTemperature,
      @NonNull TextView tvPrecipitation) {
    this.rootView = rootView;
    this.div = div;
    this.ivWeatherIcon = ivWeatherIcon;
    this.tvDay = tvDay;
    this.tvMaxTemperature = tvMaxTemperature;
    this.tvMinTemperature = tvMinTemperature;
    this.tvPrecipitation = tvPrecipitation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout attributes on the row's root are not resolved until the row
   * is added to some container.
   */
  @NonNull
  public static CalendarRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach; parent only supplies layout params. Attaching
   * happens here when attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static CalendarRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.weatherlib_list_row_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarRowBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so on a break id names the first child not found. For
    // example, a row lacking tv_day passes div and the icon, breaks at the third step, and reports
    // a name ending in id/tv_day.
    missingId: {
      id = R.id.div;
      View div = ViewBindings.findChildViewById(rootView, id);
      if (div == null) {
        break missingId;
      }

      id = R.id.iv_weather_icon;
      ImageView ivWeatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherIcon == null) {
        break missingId;
      }

      id = R.id.tv_day;
      TextView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.tv_max_temperature;
      TextView tvMaxTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxTemperature == null) {
        break missingId;
      }

      id = R.id.tv_min_temperature;
      TextView tvMinTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvMinTemperature == null) {
        break missingId;
      }

      id = R.id.tv_precipitation;
      TextView tvPrecipitation = ViewBindings.findChildViewById(rootView, id);
      if (tvPrecipitation == null) {
        break missingId;
      }

      // Assumes the inflated root is a ConstraintLayout; any other root type fails here with a
      // ClassCastException.
      return new CalendarRowBinding((ConstraintLayout) rootView, div, ivWeatherIcon, tvDay,
          tvMaxTemperature, tvMinTemperature, tvPrecipitation);
    }
    // getResourceName turns the leftover int ID into its full package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
