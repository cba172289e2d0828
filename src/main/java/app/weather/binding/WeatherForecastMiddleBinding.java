/*
 * Holds typed references to the root ConstraintLayout of the middle forecast layout and thirteen
 * descendant views: two ImageViews, two LinearLayouts and nine TextViews, grouped by their ids
 * into morning, afternoon, date and temperature views. inflate creates the tree unattached unless
 * asked and delegates to bind. bind resolves every child in a fixed order and builds the binding
 * only when all thirteen are present, so an instance returned by bind holds no null field.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class WeatherForecastMiddleBinding implements ViewBinding {
  /**
   * Same object that getRoot returns; its runtime type is fixed by the cast in bind.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMiddleForecastAm;

  @NonNull
  public final ImageView ivMiddleForecastPm;

  @NonNull
  public final LinearLayout llDateContainer;

  @NonNull
  public final LinearLayout llTempContainer;

  @NonNull
  public final TextView slash;

  @NonNull
  public final TextView tvMiddleForecastAmPrecipitationProbability;

  @NonNull
  public final TextView tvMiddleForecastAmText;

  @NonNull
  public final TextView tvMiddleForecastDate;

  @NonNull
  public final TextView tvMiddleForecastDayofweek;

  @NonNull
  public final TextView tvMiddleForecastMaxTemp;

  @NonNull
  public final TextView tvMiddleForecastMinTemp;

  @NonNull
  public final TextView tvMiddleForecastPmPrecipitationProbability;

  @NonNull
  public final TextView tvMiddleForecastPmText;

  /**
   * Stores the references as given without checking them; bind is the path that guarantees each
   * one was found. Nine parameters share the TextView type, so swapping two in a call still
   * compiles but wires the wrong views, and any call must keep the declared order.
   */
  public WeatherForecastMiddleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivMiddleForecastAm, @NonNull ImageView ivMiddleForecastPm,
      @NonNull LinearLayout llDateContainer, @NonNull LinearLayout llTempContainer,
      @NonNull TextView slash, @NonNull TextView tvMiddleForecastAmPrecipitationProbability,
      @NonNull TextView tvMiddleForecastAmText, @NonNull TextView tvMiddleForecastDate,
      @NonNull TextView tvMiddleForecastDayofweek, @NonNull TextView tvMiddleForecastMaxTemp,
      @NonNull TextView tvMiddleForecastMinTemp,
      @NonNull TextView tvMiddleForecastPmPrecipitationProbability,
      @NonNull TextView tvMiddleForecastPmText) {
    this.rootView = rootView;
    this.ivMiddleForecastAm = ivMiddleForecastAm;
    this.ivMiddleForecastPm = ivMiddleForecastPm;
    this.llDateContainer = llDateContainer;
    this.llTempContainer = llTempContainer;
    this.slash = slash;
    this.tvMiddleForecastAmPrecipitationProbability = tvMiddleForecastAmPrecipitationProbability;
    this.tvMiddleForecastAmText = tvMiddleForecastAmText;
    this.tvMiddleForecastDate = tvMiddleForecastDate;
    this.tvMiddleForecastDayofweek = tvMiddleForecastDayofweek;
    this.tvMiddleForecastMaxTemp = tvMiddleForecastMaxTemp;
    this.tvMiddleForecastMinTemp = tvMiddleForecastMinTemp;
    this.tvMiddleForecastPmPrecipitationProbability = tvMiddleForecastPmPrecipitationProbability;
    this.tvMiddleForecastPmText = tvMiddleForecastPmText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherForecastMiddleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherForecastMiddleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. attachToParent true requires a non-null parent, since
    // addView is called on it directly.
    View root = inflater.inflate(R.layout.weatherlib_forecast_middle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherForecastMiddleBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that it survives the break and the failure path
    // can read it.
    int id;
    missingId: {
      // Lookups run in alphabetical order of the ids, and that order decides which id is reported
      // when several are missing. For example, with both slash and tv_middle_forecast_min_temp
      // absent, the message names slash, because the break comes before the later lookup runs.
      id = R.id.iv_middle_forecast_am;
      ImageView ivMiddleForecastAm = ViewBindings.findChildViewById(rootView, id);
      if (ivMiddleForecastAm == null) {
        break missingId;
      }

      id = R.id.iv_middle_forecast_pm;
      ImageView ivMiddleForecastPm = ViewBindings.findChildViewById(rootView, id);
      if (ivMiddleForecastPm == null) {
        break missingId;
      }

      id = R.id.ll_date_container;
      LinearLayout llDateContainer = ViewBindings.findChildViewById(rootView, id);
      if (llDateContainer == null) {
        break missingId;
      }

      id = R.id.ll_temp_container;
      LinearLayout llTempContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTempContainer == null) {
        break missingId;
      }

      id = R.id.slash;
      TextView slash = ViewBindings.findChildViewById(rootView, id);
      if (slash == null) {
        break missingId;
      }

      // Morning and afternoon precipitation views are separate ids, so a layout that provides only
      // one half still fails here or at the afternoon lookup.
      id = R.id.tv_middle_forecast_am_precipitation_probability;
      TextView tvMiddleForecastAmPrecipitationProbability = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleForecastAmPrecipitationProbability == null) {
        break missingId;
      }

      id = R.id.tv_middle_forecast_am_text;
      TextView tvMiddleForecastAmText = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleForecastAmText == null) {
        break missingId;
      }

      id = R.id.tv_middle_forecast_date;
      TextView tvMiddleForecastDate = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleForecastDate == null) {
        break missingId;
      }

      id = R.id.tv_middle_forecast_dayofweek;
      TextView tvMiddleForecastDayofweek = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleForecastDayofweek == null) {
        break missingId;
      }

      id = R.id.tv_middle_forecast_max_temp;
      TextView tvMiddleForecastMaxTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleForecastMaxTemp == null) {
        break missingId;
      }

      id = R.id.tv_middle_forecast_min_temp;
      TextView tvMiddleForecastMinTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleForecastMinTemp == null) {
        break missingId;
      }

      id = R.id.tv_middle_forecast_pm_precipitation_probability;
      TextView tvMiddleForecastPmPrecipitationProbability = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleForecastPmPrecipitationProbability == null) {
        break missingId;
      }

      id = R.id.tv_middle_forecast_pm_text;
      TextView tvMiddleForecastPmText = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleForecastPmText == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeeded; the cast requires the layout root to be
      // a ConstraintLayout, or it throws ClassCastException.
      return new WeatherForecastMiddleBinding((ConstraintLayout) rootView, ivMiddleForecastAm,
          ivMiddleForecastPm, llDateContainer, llTempContainer, slash,
          tvMiddleForecastAmPrecipitationProbability, tvMiddleForecastAmText, tvMiddleForecastDate,
          tvMiddleForecastDayofweek, tvMiddleForecastMaxTemp, tvMiddleForecastMinTemp,
          tvMiddleForecastPmPrecipitationProbability, tvMiddleForecastPmText);
    }
    // getResourceName gives the package-qualified name, in the form package:id/entry, which is
    // appended to the fixed message. Resources are consulted only after a miss, so successful
    // binds never touch them.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
