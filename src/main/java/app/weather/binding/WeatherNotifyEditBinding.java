/*
 * Gives typed access to the notification-edit form: an add button, a card holding the location
 * list, a radio group for locations, a time picker and a finish button. inflate creates the tree
 * and calls bind. bind looks up each child by id. The finish button is wrapped in its own
 * FinishButtonBinding, so that nested bind also runs as part of this one. Any absent view ends in
 * a NullPointerException naming its id.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.WeatherNotifyTimePicker;

public final class WeatherNotifyEditBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView addBtn;

  @NonNull
  public final CardView cvLocationList;

  /**
   * Nested binding for the included finish button. Its text view is reached as finishBtn.root, not
   * through a direct field here.
   */
  @NonNull
  public final FinishButtonBinding finishBtn;

  @NonNull
  public final RadioGroup rgLocation;

  @NonNull
  public final WeatherNotifyTimePicker timePicker;

  public WeatherNotifyEditBinding(@NonNull LinearLayout rootView, @NonNull TextView addBtn,
      @NonNull CardView cvLocationList, @NonNull FinishButtonBinding finishBtn,
      @NonNull RadioGroup rgLocation, @NonNull WeatherNotifyTimePicker timePicker) {
    this.root = rootView;
    this.addBtn = addBtn;
    this.cvLocationList = cvLocationList;
    this.finishBtn = finishBtn;
    this.rgLocation = rgLocation;
    this.timePicker = timePicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static WeatherNotifyEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherNotifyEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the returned view is the form's own LinearLayout root. Attaching then
    // happens only if attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.weatherlib_fragment_notify_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherNotifyEditBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the error path can report which view was missing.
    int id;
    // Each failed lookup breaks to the error path. Views are checked in declaration order, so the
    // first missing one in that order is reported.
    missingId: {
      id = R.id.add_btn;
      TextView addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.cv_location_list;
      CardView cvLocationList = ViewBindings.findChildViewById(rootView, id);
      if (cvLocationList == null) {
        break missingId;
      }

      id = R.id.finish_btn;
      View finishBtn = ViewBindings.findChildViewById(rootView, id);
      if (finishBtn == null) {
        break missingId;
      }
      // The found view is already known to be non-null, so the null check inside
      // FinishButtonBinding.bind cannot fire here. Its cast to TextView throws ClassCastException
      // if the finish_btn view is any other type.
      FinishButtonBinding finishBtnBinding = FinishButtonBinding.bind(finishBtn);

      id = R.id.rg_location;
      RadioGroup rgLocation = ViewBindings.findChildViewById(rootView, id);
      if (rgLocation == null) {
        break missingId;
      }

      id = R.id.time_picker;
      WeatherNotifyTimePicker timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      // The cast requires the form's root to be a LinearLayout, or it throws ClassCastException.
      return new WeatherNotifyEditBinding((LinearLayout) rootView, addBtn, cvLocationList,
          finishBtnBinding, rgLocation, timePicker);
    }
    // Reached only after a break. If, say, time_picker is absent, id still holds R.id.time_picker
    // and the message ends with id/time_picker.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
