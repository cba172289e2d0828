/*
 * Wraps the weather screen layout, a root FrameLayout holding two child containers, each wrapped
 * in its own nested binding. Both inflate overloads end in bind. bind looks up the two containers
 * in order and hands each to its nested bind before building the instance. It throws on the first
 * container it cannot find.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class FassdkWeatherScreenBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final GpsOffBinding layoutGpsOffContainer;

  @NonNull
  public final WeatherMainBinding layoutMainContainer;

  public FassdkWeatherScreenBinding(@NonNull FrameLayout rootView,
      @NonNull GpsOffBinding layoutGpsOffContainer,
      @NonNull WeatherMainBinding layoutMainContainer) {
    this.rootView = rootView;
    this.layoutGpsOffContainer = layoutGpsOffContainer;
    this.layoutMainContainer = layoutMainContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FassdkWeatherScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FassdkWeatherScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent supply layout params without adding the
    // view, so the attach decision stays in the branch below. Calling with attachToParent true and
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.fassdk_view_screen_weather, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FassdkWeatherScreenBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first container
    // not found. For example, if only layout_main_container is absent, the message names it.
    missingId: {
      id = R.id.layout_gps_off_container;
      View layoutGpsOffContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutGpsOffContainer == null) {
        break missingId;
      }
      // A view missing inside the GPS-off container is reported by GpsOffBinding.bind's own
      // exception, not by the message at the end of this method.
      GpsOffBinding binding_layoutGpsOffContainer = GpsOffBinding.bind(layoutGpsOffContainer);

      id = R.id.layout_main_container;
      View layoutMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutMainContainer == null) {
        break missingId;
      }
      WeatherMainBinding binding_layoutMainContainer = WeatherMainBinding.bind(layoutMainContainer);

      // The cast requires the inflated root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new FassdkWeatherScreenBinding((FrameLayout) rootView, binding_layoutGpsOffContainer,
          binding_layoutMainContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
