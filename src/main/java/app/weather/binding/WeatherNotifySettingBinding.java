/*
 * Gives typed access to the notification settings screen: an add button, a radio group choosing
 * between an everyday option and a specific-weather option, a sound and vibration switch, and two
 * containers, one for an empty state and one for the list. inflate builds the tree and passes it
 * to bind, which finds each child by id and throws on the first one absent. The scrolling root is
 * exposed as both root and svNotifySetting. bind only resolves views; it sets no visibility,
 * checked state or listeners.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.CustomRadioButton;

public final class WeatherNotifySettingBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView root;

  @NonNull
  public final AppCompatTextView addBtn;

  /**
   * Both this and llListContainer must exist in the layout; bind checks only that they are
   * present, not which one is shown.
   */
  @NonNull
  public final LinearLayout llEmptyContainer;

  @NonNull
  public final LinearLayout llListContainer;

  /**
   * The radio buttons are looked up from the root like every other view, independently of
   * rgNotifyType, and are not reached through the group.
   */
  @NonNull
  public final CustomRadioButton radioEveryday;

  @NonNull
  public final CustomRadioButton radioSpecificWeather;

  @NonNull
  public final RadioGroup rgNotifyType;

  /**
   * Holds the same object as root, because bind takes it from rootView without a lookup.
   */
  @NonNull
  public final NestedScrollView svNotifySetting;

  @NonNull
  public final SwitchCompat switchSoundVibration;

  public WeatherNotifySettingBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatTextView addBtn, @NonNull LinearLayout llEmptyContainer,
      @NonNull LinearLayout llListContainer, @NonNull CustomRadioButton radioEveryday,
      @NonNull CustomRadioButton radioSpecificWeather, @NonNull RadioGroup rgNotifyType,
      @NonNull NestedScrollView svNotifySetting, @NonNull SwitchCompat switchSoundVibration) {
    this.root = rootView;
    this.addBtn = addBtn;
    this.llEmptyContainer = llEmptyContainer;
    this.llListContainer = llListContainer;
    this.radioEveryday = radioEveryday;
    this.radioSpecificWeather = radioSpecificWeather;
    this.rgNotifyType = rgNotifyType;
    this.svNotifySetting = svNotifySetting;
    this.switchSoundVibration = switchSoundVibration;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return root;
  }

  @NonNull
  public static WeatherNotifySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherNotifySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the result is the screen's own NestedScrollView. The optional attach that
    // follows requires a non-null parent.
    View root = inflater.inflate(R.layout.weatherlib_fragment_notify_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherNotifySettingBinding bind(@NonNull View rootView) {
    // Set before each lookup so the error path can name exactly the view that was not found.
    int id;
    // Only a pass in which all seven lookups succeed reaches the return statement. Any null result
    // breaks to the error path, and the order of the checks decides which missing view is reported
    // first.
    missingId: {
      id = R.id.add_btn;
      AppCompatTextView addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.ll_empty_container;
      LinearLayout llEmptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyContainer == null) {
        break missingId;
      }

      id = R.id.ll_list_container;
      LinearLayout llListContainer = ViewBindings.findChildViewById(rootView, id);
      if (llListContainer == null) {
        break missingId;
      }

      id = R.id.radio_everyday;
      CustomRadioButton radioEveryday = ViewBindings.findChildViewById(rootView, id);
      if (radioEveryday == null) {
        break missingId;
      }

      id = R.id.radio_specific_weather;
      CustomRadioButton radioSpecificWeather = ViewBindings.findChildViewById(rootView, id);
      if (radioSpecificWeather == null) {
        break missingId;
      }

      id = R.id.rg_notify_type;
      RadioGroup rgNotifyType = ViewBindings.findChildViewById(rootView, id);
      if (rgNotifyType == null) {
        break missingId;
      }

      // This step does no lookup and does not touch id, so a later failure on the switch still
      // reports switch_sound_vibration. The cast throws ClassCastException if the root is not a
      // NestedScrollView.
      NestedScrollView svNotifySetting = (NestedScrollView) rootView;

      id = R.id.switch_sound_vibration;
      SwitchCompat switchSoundVibration = ViewBindings.findChildViewById(rootView, id);
      if (switchSoundVibration == null) {
        break missingId;
      }

      // Passes rootView twice, once as root and once through svNotifySetting, so both fields end
      // up holding one object.
      return new WeatherNotifySettingBinding((NestedScrollView) rootView, addBtn, llEmptyContainer,
          llListContainer, radioEveryday, radioSpecificWeather, rgNotifyType, svNotifySetting,
          switchSoundVibration);
    }
    // Reached only after a break. For example, with radio_specific_weather absent, the message
    // ends with id/radio_specific_weather.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
