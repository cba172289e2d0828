/*
 * Binds the unit settings screen layout weatherlib_activity_unit_setting to typed fields. The
 * screen has a back button, a banner container, a scroll view, an included finish button and
 * groups of radio buttons for temperature, speed, precipitation, visibility and atmospheric
 * pressure. It also has three CustomRadioButton choices: metric, yard-pound and custom. inflate
 * creates the views and bind resolves 25 required children in a fixed order, then passes them with
 * the root to the constructor. The first child that cannot be found stops bind with a
 * NullPointerException naming its id, so a partly bound instance is never returned.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.CustomRadioButton;

public final class UnitSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final View bannerAdContainer;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final CardView cardUnitItemSelectedContainer;

  @NonNull
  public final View divAtmosphericPressure;

  /**
   * This is a nested binding, not a raw View. bind finds the included finish_btn view and wraps it
   * with FinishButtonBinding.bind, so its inner views are reached through this object.
   */
  @NonNull
  public final FinishButtonBinding finishBtn;

  @NonNull
  public final LinearLayout llTitleContainer;

  /**
   * Pressure is the largest group, with items 1 to 5. Speed has 4 items, and temperature,
   * precipitation and visibility have 2 each. Each item is a separate required view, so adding or
   * removing an item in the layout also means changing bind and the constructor.
   */
  @NonNull
  public final AppCompatRadioButton radioUnitAtmosphericPressureItem1;

  @NonNull
  public final AppCompatRadioButton radioUnitAtmosphericPressureItem2;

  @NonNull
  public final AppCompatRadioButton radioUnitAtmosphericPressureItem3;

  @NonNull
  public final AppCompatRadioButton radioUnitAtmosphericPressureItem4;

  @NonNull
  public final AppCompatRadioButton radioUnitAtmosphericPressureItem5;

  /**
   * radioUnitCustom, radioUnitMetric and radioUnitYardPound use the library's CustomRadioButton.
   * The per-quantity items are AppCompatRadioButton.
   */
  @NonNull
  public final CustomRadioButton radioUnitCustom;

  @NonNull
  public final CustomRadioButton radioUnitMetric;

  @NonNull
  public final AppCompatRadioButton radioUnitPrecipitationItem1;

  @NonNull
  public final AppCompatRadioButton radioUnitPrecipitationItem2;

  @NonNull
  public final AppCompatRadioButton radioUnitSpeedItem1;

  @NonNull
  public final AppCompatRadioButton radioUnitSpeedItem2;

  @NonNull
  public final AppCompatRadioButton radioUnitSpeedItem3;

  @NonNull
  public final AppCompatRadioButton radioUnitSpeedItem4;

  @NonNull
  public final AppCompatRadioButton radioUnitTemperatureItem1;

  @NonNull
  public final AppCompatRadioButton radioUnitTemperatureItem2;

  @NonNull
  public final AppCompatRadioButton radioUnitVisibilityItem1;

  @NonNull
  public final AppCompatRadioButton radioUnitVisibilityItem2;

  @NonNull
  public final CustomRadioButton radioUnitYardPound;

  /**
   * The scroll view is looked up by id like the other children. It is not the root, which stays
   * the ConstraintLayout.
   */
  @NonNull
  public final ScrollView svUnitSetting;

  public UnitSettingBinding(@NonNull ConstraintLayout root, @NonNull View bannerAdContainer,
      @NonNull ImageView btnBack, @NonNull CardView cardUnitItemSelectedContainer,
      @NonNull View divAtmosphericPressure, @NonNull FinishButtonBinding finishBtn,
      @NonNull LinearLayout llTitleContainer,
      @NonNull AppCompatRadioButton radioUnitAtmosphericPressureItem1,
      @NonNull AppCompatRadioButton radioUnitAtmosphericPressureItem2,
      @NonNull AppCompatRadioButton radioUnitAtmosphericPressureItem3,
      @NonNull AppCompatRadioButton radioUnitAtmosphericPressureItem4,
      @NonNull AppCompatRadioButton radioUnitAtmosphericPressureItem5,
      @NonNull CustomRadioButton radioUnitCustom, @NonNull CustomRadioButton radioUnitMetric,
      @NonNull AppCompatRadioButton radioUnitPrecipitationItem1,
      @NonNull AppCompatRadioButton radioUnitPrecipitationItem2,
      @NonNull AppCompatRadioButton radioUnitSpeedItem1,
      @NonNull AppCompatRadioButton radioUnitSpeedItem2,
      @NonNull AppCompatRadioButton radioUnitSpeedItem3,
      @NonNull AppCompatRadioButton radioUnitSpeedItem4,
      @NonNull AppCompatRadioButton radioUnitTemperatureItem1,
      @NonNull AppCompatRadioButton radioUnitTemperatureItem2,
      @NonNull AppCompatRadioButton radioUnitVisibilityItem1,
      @NonNull AppCompatRadioButton radioUnitVisibilityItem2,
      @NonNull CustomRadioButton radioUnitYardPound, @NonNull ScrollView svUnitSetting) {
    // The constructor does no checks and no lookups. It stores its 26 arguments by position. Most
    // of them share the type AppCompatRadioButton, so swapped arguments still compile and would
    // silently bind the wrong buttons. The order here must match the call at the end of bind.
    this.root = root;
    this.bannerAdContainer = bannerAdContainer;
    this.btnBack = btnBack;
    this.cardUnitItemSelectedContainer = cardUnitItemSelectedContainer;
    this.divAtmosphericPressure = divAtmosphericPressure;
    this.finishBtn = finishBtn;
    this.llTitleContainer = llTitleContainer;
    this.radioUnitAtmosphericPressureItem1 = radioUnitAtmosphericPressureItem1;
    this.radioUnitAtmosphericPressureItem2 = radioUnitAtmosphericPressureItem2;
    this.radioUnitAtmosphericPressureItem3 = radioUnitAtmosphericPressureItem3;
    this.radioUnitAtmosphericPressureItem4 = radioUnitAtmosphericPressureItem4;
    this.radioUnitAtmosphericPressureItem5 = radioUnitAtmosphericPressureItem5;
    this.radioUnitCustom = radioUnitCustom;
    this.radioUnitMetric = radioUnitMetric;
    this.radioUnitPrecipitationItem1 = radioUnitPrecipitationItem1;
    this.radioUnitPrecipitationItem2 = radioUnitPrecipitationItem2;
    this.radioUnitSpeedItem1 = radioUnitSpeedItem1;
    this.radioUnitSpeedItem2 = radioUnitSpeedItem2;
    this.radioUnitSpeedItem3 = radioUnitSpeedItem3;
    this.radioUnitSpeedItem4 = radioUnitSpeedItem4;
    this.radioUnitTemperatureItem1 = radioUnitTemperatureItem1;
    this.radioUnitTemperatureItem2 = radioUnitTemperatureItem2;
    this.radioUnitVisibilityItem1 = radioUnitVisibilityItem1;
    this.radioUnitVisibilityItem2 = radioUnitVisibilityItem2;
    this.radioUnitYardPound = radioUnitYardPound;
    this.svUnitSetting = svUnitSetting;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static UnitSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnitSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached by the inflater. When attachToParent is true, parent must be
    // non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.weatherlib_activity_unit_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnitSettingBinding bind(@NonNull View rootView) {

    int id;
    // Every step sets id before its lookup, so a break leaves id naming the failed view. For
    // example, if everything up to div_atmospheric_pressure is found but finish_btn is missing,
    // the exception names finish_btn and none of the later views are looked up.
    missingId: {
      id = R.id.banner_ad_container;
      View bannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.card_unit_item_selected_container;
      CardView cardUnitItemSelectedContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardUnitItemSelectedContainer == null) {
        break missingId;
      }

      id = R.id.div_atmospheric_pressure;
      View divAtmosphericPressure = ViewBindings.findChildViewById(rootView, id);
      if (divAtmosphericPressure == null) {
        break missingId;
      }

      // The included layout's root is found as a plain View. It is checked for null like the
      // others before it is handed to the nested binding.
      id = R.id.finish_btn;
      View finishBtn = ViewBindings.findChildViewById(rootView, id);
      if (finishBtn == null) {
        break missingId;
      }
      // FinishButtonBinding.bind runs before the remaining lookups. Anything it throws leaves this
      // method at once, ahead of the ll_title_container check and the checks after it.
      FinishButtonBinding binding_finishBtn = FinishButtonBinding.bind(finishBtn);

      id = R.id.ll_title_container;
      LinearLayout llTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTitleContainer == null) {
        break missingId;
      }

      // The five pressure lookups run in item order 1 to 5. If items 1 and 2 exist but 3 does not,
      // the error names radio_unit_atmospheric_pressure_item_3.
      id = R.id.radio_unit_atmospheric_pressure_item_1;
      AppCompatRadioButton radioUnitAtmosphericPressureItem1 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitAtmosphericPressureItem1 == null) {
        break missingId;
      }

      id = R.id.radio_unit_atmospheric_pressure_item_2;
      AppCompatRadioButton radioUnitAtmosphericPressureItem2 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitAtmosphericPressureItem2 == null) {
        break missingId;
      }

      id = R.id.radio_unit_atmospheric_pressure_item_3;
      AppCompatRadioButton radioUnitAtmosphericPressureItem3 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitAtmosphericPressureItem3 == null) {
        break missingId;
      }

      id = R.id.radio_unit_atmospheric_pressure_item_4;
      AppCompatRadioButton radioUnitAtmosphericPressureItem4 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitAtmosphericPressureItem4 == null) {
        break missingId;
      }

      id = R.id.radio_unit_atmospheric_pressure_item_5;
      AppCompatRadioButton radioUnitAtmosphericPressureItem5 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitAtmosphericPressureItem5 == null) {
        break missingId;
      }

      // radio_unit_custom is checked before radio_unit_metric, and radio_unit_yard_pound much
      // later. This order, not the order of the fields, decides which missing CustomRadioButton is
      // reported first.
      id = R.id.radio_unit_custom;
      CustomRadioButton radioUnitCustom = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitCustom == null) {
        break missingId;
      }

      id = R.id.radio_unit_metric;
      CustomRadioButton radioUnitMetric = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitMetric == null) {
        break missingId;
      }

      id = R.id.radio_unit_precipitation_item_1;
      AppCompatRadioButton radioUnitPrecipitationItem1 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitPrecipitationItem1 == null) {
        break missingId;
      }

      id = R.id.radio_unit_precipitation_item_2;
      AppCompatRadioButton radioUnitPrecipitationItem2 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitPrecipitationItem2 == null) {
        break missingId;
      }

      id = R.id.radio_unit_speed_item_1;
      AppCompatRadioButton radioUnitSpeedItem1 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitSpeedItem1 == null) {
        break missingId;
      }

      id = R.id.radio_unit_speed_item_2;
      AppCompatRadioButton radioUnitSpeedItem2 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitSpeedItem2 == null) {
        break missingId;
      }

      id = R.id.radio_unit_speed_item_3;
      AppCompatRadioButton radioUnitSpeedItem3 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitSpeedItem3 == null) {
        break missingId;
      }

      id = R.id.radio_unit_speed_item_4;
      AppCompatRadioButton radioUnitSpeedItem4 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitSpeedItem4 == null) {
        break missingId;
      }

      id = R.id.radio_unit_temperature_item_1;
      AppCompatRadioButton radioUnitTemperatureItem1 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitTemperatureItem1 == null) {
        break missingId;
      }

      id = R.id.radio_unit_temperature_item_2;
      AppCompatRadioButton radioUnitTemperatureItem2 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitTemperatureItem2 == null) {
        break missingId;
      }

      id = R.id.radio_unit_visibility_item_1;
      AppCompatRadioButton radioUnitVisibilityItem1 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitVisibilityItem1 == null) {
        break missingId;
      }

      id = R.id.radio_unit_visibility_item_2;
      AppCompatRadioButton radioUnitVisibilityItem2 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitVisibilityItem2 == null) {
        break missingId;
      }

      id = R.id.radio_unit_yard_pound;
      CustomRadioButton radioUnitYardPound = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitYardPound == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the return below means all 25 children were found.
      id = R.id.sv_unit_setting;
      ScrollView svUnitSetting = ViewBindings.findChildViewById(rootView, id);
      if (svUnitSetting == null) {
        break missingId;
      }

      // The root cast assumes that the layout root is a ConstraintLayout, otherwise it throws
      // ClassCastException. The finish button is passed as its wrapped binding, not as the raw
      // View found above.
      return new UnitSettingBinding((ConstraintLayout) rootView, bannerAdContainer, btnBack,
          cardUnitItemSelectedContainer, divAtmosphericPressure, binding_finishBtn, llTitleContainer,
          radioUnitAtmosphericPressureItem1, radioUnitAtmosphericPressureItem2,
          radioUnitAtmosphericPressureItem3, radioUnitAtmosphericPressureItem4,
          radioUnitAtmosphericPressureItem5, radioUnitCustom, radioUnitMetric,
          radioUnitPrecipitationItem1, radioUnitPrecipitationItem2, radioUnitSpeedItem1,
          radioUnitSpeedItem2, radioUnitSpeedItem3, radioUnitSpeedItem4, radioUnitTemperatureItem1,
          radioUnitTemperatureItem2, radioUnitVisibilityItem1, radioUnitVisibilityItem2,
          radioUnitYardPound, svUnitSetting);
    }
    // This is reached only by break, with id set to the first missing child. getResourceName gives
    // a "package:id/name" form, for example "<package>:id/radio_unit_speed_item_4".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
