/*
 * Holds typed references to a time picker layout rooted at a LinearLayout: two AppCompatEditText
 * fields for hour and minute and three WheelPicker views for hour, minute and AM/PM. inflate
 * builds the layout and hands it to bind; bind fetches each child by id in order and throws on the
 * first one absent, so a built instance never carries a missing view.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.WheelPicker;

public final class TimePickerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText etHour;

  @NonNull
  public final AppCompatEditText etMinute;

  @NonNull
  public final WheelPicker wpAmPm;

  @NonNull
  public final WheelPicker wpHour;

  @NonNull
  public final WheelPicker wpMinute;

  public TimePickerBinding(@NonNull LinearLayout rootView, @NonNull AppCompatEditText etHour,
      @NonNull AppCompatEditText etMinute, @NonNull WheelPicker wpAmPm, @NonNull WheelPicker wpHour,
      @NonNull WheelPicker wpMinute) {
    this.rootView = rootView;
    this.etHour = etHour;
    this.etMinute = etMinute;
    this.wpAmPm = wpAmPm;
    this.wpHour = wpHour;
    this.wpMinute = wpMinute;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets parent supply layout parameters; the explicit addView below
    // then decides attachment and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.weatherlib_view_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimePickerBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // Lookups run the edit texts first, then the wheels in am/pm, hour, minute order; that order
      // decides which id is reported when several are absent.
      id = R.id.et_hour;
      AppCompatEditText etHour = ViewBindings.findChildViewById(rootView, id);
      if (etHour == null) {
        break missingId;
      }

      id = R.id.et_minute;
      AppCompatEditText etMinute = ViewBindings.findChildViewById(rootView, id);
      if (etMinute == null) {
        break missingId;
      }

      id = R.id.wp_am_pm;
      WheelPicker wpAmPm = ViewBindings.findChildViewById(rootView, id);
      if (wpAmPm == null) {
        break missingId;
      }

      id = R.id.wp_hour;
      WheelPicker wpHour = ViewBindings.findChildViewById(rootView, id);
      if (wpHour == null) {
        break missingId;
      }

      id = R.id.wp_minute;
      WheelPicker wpMinute = ViewBindings.findChildViewById(rootView, id);
      if (wpMinute == null) {
        break missingId;
      }

      // The root cast happens only after every lookup succeeds, so a root of another type with all
      // children present throws ClassCastException here.
      return new TimePickerBinding((LinearLayout) rootView, etHour, etMinute, wpAmPm, wpHour,
          wpMinute);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
