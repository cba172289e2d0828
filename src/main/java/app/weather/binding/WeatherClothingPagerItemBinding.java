/*
 * Holds references to the FrameLayout root of R.layout.weatherlib_view_clothing_pager_item and
 * sixteen children: two guidelines, one image view, two linear layouts, eight text views and three
 * nested ClothingIconBinding objects. inflate builds the view tree and hands its root to bind.
 * bind finds each child by id in a fixed order and wraps each icon container in its own binding as
 * soon as it is found. The object is created only after every lookup succeeds. The first missing
 * id ends bind with a NullPointerException naming that id.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class WeatherClothingPagerItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Guidelines are found by id like any other child, so the layout must contain them, or bind
   * fails before any text view is looked up.
   */
  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final ImageView ivWeatherIcon;

  /**
   * The three icon fields hold bindings, not views. Each wraps the view found under
   * R.id.layout_icon1, R.id.layout_icon2 or R.id.layout_icon3 in turn.
   */
  @NonNull
  public final ClothingIconBinding layoutIcon1;

  @NonNull
  public final ClothingIconBinding layoutIcon2;

  @NonNull
  public final ClothingIconBinding layoutIcon3;

  @NonNull
  public final LinearLayout llStatusContainer;

  @NonNull
  public final LinearLayout llTemperatureContainer;

  @NonNull
  public final TextView tvClothingInfo;

  @NonNull
  public final TextView tvCurTemp;

  @NonNull
  public final TextView tvMaxTemp;

  @NonNull
  public final TextView tvMinTemp;

  @NonNull
  public final TextView tvSensibleTemp;

  @NonNull
  public final TextView tvTempCompare;

  @NonNull
  public final TextView tvTempUnit;

  @NonNull
  public final TextView tvWeatherText;

  /**
   * Assigns the references as given, with no checks. bind is the path that makes sure each one is
   * non-null and that each icon binding wraps the matching container.
   */
  public WeatherClothingPagerItemBinding(@NonNull FrameLayout rootView,
      @NonNull Guideline guidelineCenter, @NonNull Guideline guidelineStart,
      @NonNull ImageView ivWeatherIcon, @NonNull ClothingIconBinding layoutIcon1,
      @NonNull ClothingIconBinding layoutIcon2, @NonNull ClothingIconBinding layoutIcon3,
      @NonNull LinearLayout llStatusContainer, @NonNull LinearLayout llTemperatureContainer,
      @NonNull TextView tvClothingInfo, @NonNull TextView tvCurTemp, @NonNull TextView tvMaxTemp,
      @NonNull TextView tvMinTemp, @NonNull TextView tvSensibleTemp, @NonNull TextView tvTempCompare,
      @NonNull TextView tvTempUnit, @NonNull TextView tvWeatherText) {
    this.rootView = rootView;
    this.guidelineCenter = guidelineCenter;
    this.guidelineStart = guidelineStart;
    this.ivWeatherIcon = ivWeatherIcon;
    this.layoutIcon1 = layoutIcon1;
    this.layoutIcon2 = layoutIcon2;
    this.layoutIcon3 = layoutIcon3;
    this.llStatusContainer = llStatusContainer;
    this.llTemperatureContainer = llTemperatureContainer;
    this.tvClothingInfo = tvClothingInfo;
    this.tvCurTemp = tvCurTemp;
    this.tvMaxTemp = tvMaxTemp;
    this.tvMinTemp = tvMinTemp;
    this.tvSensibleTemp = tvSensibleTemp;
    this.tvTempCompare = tvTempCompare;
    this.tvTempUnit = tvTempUnit;
    this.tvWeatherText = tvWeatherText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherClothingPagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherClothingPagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the view returned is the FrameLayout root itself, then
    // attaches it by hand if asked. parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.weatherlib_view_clothing_pager_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherClothingPagerItemBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // The order of the lookups decides which id is reported. If both tv_cur_temp and
    // tv_weather_text are missing, only tv_cur_temp is named, because the block exits at the first
    // null.
    missingId: {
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

      id = R.id.iv_weather_icon;
      ImageView ivWeatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherIcon == null) {
        break missingId;
      }

      id = R.id.layout_icon1;
      // Icon containers are looked up as plain View. This null check covers only the container
      // itself, before it is passed to ClothingIconBinding.bind.
      View layoutIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutIcon1 == null) {
        break missingId;
      }
      // Binding right after each successful lookup means layoutIcon1 is already wrapped before
      // layout_icon2 is searched. The wrapped binding, not the raw view, is what the constructor
      // receives.
      ClothingIconBinding binding_layoutIcon1 = ClothingIconBinding.bind(layoutIcon1);

      id = R.id.layout_icon2;
      View layoutIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutIcon2 == null) {
        break missingId;
      }
      ClothingIconBinding binding_layoutIcon2 = ClothingIconBinding.bind(layoutIcon2);

      id = R.id.layout_icon3;
      View layoutIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutIcon3 == null) {
        break missingId;
      }
      ClothingIconBinding binding_layoutIcon3 = ClothingIconBinding.bind(layoutIcon3);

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

      id = R.id.tv_clothing_info;
      TextView tvClothingInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvClothingInfo == null) {
        break missingId;
      }

      id = R.id.tv_cur_temp;
      TextView tvCurTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvCurTemp == null) {
        break missingId;
      }

      id = R.id.tv_max_temp;
      TextView tvMaxTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxTemp == null) {
        break missingId;
      }

      id = R.id.tv_min_temp;
      TextView tvMinTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvMinTemp == null) {
        break missingId;
      }

      id = R.id.tv_sensible_temp;
      TextView tvSensibleTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvSensibleTemp == null) {
        break missingId;
      }

      id = R.id.tv_temp_compare;
      TextView tvTempCompare = ViewBindings.findChildViewById(rootView, id);
      if (tvTempCompare == null) {
        break missingId;
      }

      id = R.id.tv_temp_unit;
      TextView tvTempUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTempUnit == null) {
        break missingId;
      }

      id = R.id.tv_weather_text;
      TextView tvWeatherText = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherText == null) {
        break missingId;
      }

      // The FrameLayout cast needs the view passed to bind to be the layout's root type. A root of
      // another type throws ClassCastException rather than the missing-view error.
      return new WeatherClothingPagerItemBinding((FrameLayout) rootView, guidelineCenter,
          guidelineStart, ivWeatherIcon, binding_layoutIcon1, binding_layoutIcon2,
          binding_layoutIcon3, llStatusContainer, llTemperatureContainer, tvClothingInfo, tvCurTemp,
          tvMaxTemp, tvMinTemp, tvSensibleTemp, tvTempCompare, tvTempUnit, tvWeatherText);
    }
    // The name comes from the last value given to id, which is the first view in lookup order that
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
