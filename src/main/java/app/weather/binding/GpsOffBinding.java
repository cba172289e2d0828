/*
 * Binds the GPS-off layout, a ConstraintLayout root with two TextViews, to typed fields.
 * FassdkWeatherScreenBinding.bind reaches this class through its GPS-off container, and both
 * inflate overloads also finish in bind.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class GpsOffBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnLocationAdd;

  @NonNull
  public final TextView tvGpsOff;

  public GpsOffBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnLocationAdd,
      @NonNull TextView tvGpsOff) {
    this.rootView = rootView;
    this.btnLocationAdd = btnLocationAdd;
    this.tvGpsOff = tvGpsOff;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GpsOffBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GpsOffBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent is passed only so its layout params apply; adding the view to parent is left to the
    // attachToParent branch.
    View root = inflater.inflate(R.layout.fassdk_view_screen_weather_gps_off, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GpsOffBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. If both TextViews are absent, the exception names
    // btn_location_add, because the break happens before tv_gps_off is tried.
    missingId: {
      id = R.id.btn_location_add;
      TextView btnLocationAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnLocationAdd == null) {
        break missingId;
      }

      id = R.id.tv_gps_off;
      TextView tvGpsOff = ViewBindings.findChildViewById(rootView, id);
      if (tvGpsOff == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; another root type throws
      // ClassCastException here.
      return new GpsOffBinding((ConstraintLayout) rootView, btnLocationAdd, tvGpsOff);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
