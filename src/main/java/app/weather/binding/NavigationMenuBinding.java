/*
 * Holds typed references to a navigation drawer layout whose root is a NavigationView. The drawer
 * has an ad view, a header, menu entry containers, a temperature unit group with two radio
 * buttons, and two menu labels. bind finds fifteen descendants by ID in a fixed order, stopping at
 * the first one absent and reporting its resource name. The root view itself is stored twice, as
 * rootView and as navView, so both fields refer to the same object.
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
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.finead.view.FineADView;
import com.lantatix.fineadscreensdk.R;
import com.google.android.material.navigation.NavigationView;

public final class NavigationMenuBinding implements ViewBinding {
  /**
   * Same instance as navView; getRoot returns this one.
   */
  @NonNull
  public final NavigationView rootView;

  @NonNull
  public final FineADView adview;

  @NonNull
  public final ImageView ivHeaderIcon;

  /**
   * Held as a plain View, so any widget type with this ID is accepted.
   */
  @NonNull
  public final View llBottomBorder;

  @NonNull
  public final LinearLayout navHeaderContainer;

  @NonNull
  public final LinearLayout navMenuBookmarkContainer;

  @NonNull
  public final LinearLayout navMenuFullContainer;

  @NonNull
  public final LinearLayout navMenuSettingContainer;

  @NonNull
  public final LinearLayout navMenuShareContainer;

  @NonNull
  public final LinearLayout navMenuTempUnit;

  @NonNull
  public final LinearLayout navMenuWeatherMapContainer;

  @NonNull
  public final LinearLayout navMenuWeatherNewsContainer;

  /**
   * Not looked up by ID; bind fills it by casting the root, so it is always the same object as
   * rootView.
   */
  @NonNull
  public final NavigationView navView;

  /**
   * Paired with the second radio button under the temperature unit container; the two are bound
   * independently and nothing here links them into a group.
   */
  @NonNull
  public final AppCompatRadioButton radioUnitTemperatureItem1;

  @NonNull
  public final AppCompatRadioButton radioUnitTemperatureItem2;

  @NonNull
  public final TextView tvMenuWeatherMap;

  @NonNull
  public final TextView tvMenuWeatherNews;

  /**
   * Only stores references; it does not check that rootView and navView match, which only bind
   * guarantees.
   */
  public NavigationMenuBinding(@NonNull NavigationView rootView, @NonNull FineADView adview,
      @NonNull ImageView ivHeaderIcon, @NonNull View llBottomBorder,
      @NonNull LinearLayout navHeaderContainer, @NonNull LinearLayout navMenuBookmarkContainer,
      @NonNull LinearLayout navMenuFullContainer, @NonNull LinearLayout navMenuSettingContainer,
      @NonNull LinearLayout navMenuShareContainer, @NonNull LinearLayout navMenuTempUnit,
      @NonNull LinearLayout navMenuWeatherMapContainer,
      @NonNull LinearLayout navMenuWeatherNewsContainer, @NonNull NavigationView navView,
      @NonNull AppCompatRadioButton radioUnitTemperatureItem1,
      @NonNull AppCompatRadioButton radioUnitTemperatureItem2, @NonNull TextView tvMenuWeatherMap,
      @NonNull TextView tvMenuWeatherNews) {
    this.rootView = rootView;
    this.adview = adview;
    this.ivHeaderIcon = ivHeaderIcon;
    this.llBottomBorder = llBottomBorder;
    this.navHeaderContainer = navHeaderContainer;
    this.navMenuBookmarkContainer = navMenuBookmarkContainer;
    this.navMenuFullContainer = navMenuFullContainer;
    this.navMenuSettingContainer = navMenuSettingContainer;
    this.navMenuShareContainer = navMenuShareContainer;
    this.navMenuTempUnit = navMenuTempUnit;
    this.navMenuWeatherMapContainer = navMenuWeatherMapContainer;
    this.navMenuWeatherNewsContainer = navMenuWeatherNewsContainer;
    this.navView = navView;
    this.radioUnitTemperatureItem1 = radioUnitTemperatureItem1;
    this.radioUnitTemperatureItem2 = radioUnitTemperatureItem2;
    this.tvMenuWeatherMap = tvMenuWeatherMap;
    this.tvMenuWeatherNews = tvMenuWeatherNews;
  }

  @Override
  @NonNull
  public NavigationView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout attributes on the drawer's root are not resolved against a
   * container.
   */
  @NonNull
  public static NavigationMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is done here, not by the inflater, and only when attachToParent is true, which then
   * requires a non-null parent.
   */
  @NonNull
  public static NavigationMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.weatherlib_detail_view_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationMenuBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so a break leaves it naming the missing child. For example, a
    // layout lacking nav_menu_temp_unit breaks at the ninth lookup and reports that name, and the
    // radio buttons are never searched.
    missingId: {
      id = R.id.adview;
      // The assignment casts to the declared type, so a view with this ID of another class throws
      // ClassCastException instead of reaching the missing-ID report.
      FineADView adview = ViewBindings.findChildViewById(rootView, id);
      if (adview == null) {
        break missingId;
      }

      id = R.id.iv_header_icon;
      ImageView ivHeaderIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderIcon == null) {
        break missingId;
      }

      id = R.id.ll_bottom_border;
      View llBottomBorder = ViewBindings.findChildViewById(rootView, id);
      if (llBottomBorder == null) {
        break missingId;
      }

      id = R.id.nav_header_container;
      LinearLayout navHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (navHeaderContainer == null) {
        break missingId;
      }

      id = R.id.nav_menu_bookmark_container;
      LinearLayout navMenuBookmarkContainer = ViewBindings.findChildViewById(rootView, id);
      if (navMenuBookmarkContainer == null) {
        break missingId;
      }

      id = R.id.nav_menu_full_container;
      LinearLayout navMenuFullContainer = ViewBindings.findChildViewById(rootView, id);
      if (navMenuFullContainer == null) {
        break missingId;
      }

      id = R.id.nav_menu_setting_container;
      LinearLayout navMenuSettingContainer = ViewBindings.findChildViewById(rootView, id);
      if (navMenuSettingContainer == null) {
        break missingId;
      }

      id = R.id.nav_menu_share_container;
      LinearLayout navMenuShareContainer = ViewBindings.findChildViewById(rootView, id);
      if (navMenuShareContainer == null) {
        break missingId;
      }

      id = R.id.nav_menu_temp_unit;
      LinearLayout navMenuTempUnit = ViewBindings.findChildViewById(rootView, id);
      if (navMenuTempUnit == null) {
        break missingId;
      }

      id = R.id.nav_menu_weather_map_container;
      LinearLayout navMenuWeatherMapContainer = ViewBindings.findChildViewById(rootView, id);
      if (navMenuWeatherMapContainer == null) {
        break missingId;
      }

      id = R.id.nav_menu_weather_news_container;
      LinearLayout navMenuWeatherNewsContainer = ViewBindings.findChildViewById(rootView, id);
      if (navMenuWeatherNewsContainer == null) {
        break missingId;
      }

      // Taken from the root by cast rather than by ID, so a non-NavigationView root throws
      // ClassCastException at this point, midway through the lookups.
      NavigationView navView = (NavigationView) rootView;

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

      id = R.id.tv_menu_weather_map;
      TextView tvMenuWeatherMap = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuWeatherMap == null) {
        break missingId;
      }

      id = R.id.tv_menu_weather_news;
      TextView tvMenuWeatherNews = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuWeatherNews == null) {
        break missingId;
      }

      // rootView is cast again and passed alongside navView, making both fields the same object.
      return new NavigationMenuBinding((NavigationView) rootView, adview, ivHeaderIcon,
          llBottomBorder, navHeaderContainer, navMenuBookmarkContainer, navMenuFullContainer,
          navMenuSettingContainer, navMenuShareContainer, navMenuTempUnit,
          navMenuWeatherMapContainer, navMenuWeatherNewsContainer, navView,
          radioUnitTemperatureItem1, radioUnitTemperatureItem2, tvMenuWeatherMap, tvMenuWeatherNews);
    }
    // Resolves the stored int ID to its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
