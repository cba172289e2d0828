/*
 * Binds the bottom variant of the weather report layout: a FrameLayout root holding a scroll
 * container and a progress bar. bind finds both by ID in order and throws with the first missing
 * view's resource name, so a returned binding has both set.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class WeatherReportBottomBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * A NestedScrollView here, while the dialog binding's view with the same fl_web_container ID is
   * a FrameLayout, so code written against one binding's field does not fit the other.
   */
  @NonNull
  public final NestedScrollView flWebContainer;

  @NonNull
  public final ProgressBar progress;

  public WeatherReportBottomBinding(@NonNull FrameLayout rootView,
      @NonNull NestedScrollView flWebContainer, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.flWebContainer = flWebContainer;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherReportBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherReportBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.weatherlib_dialog_weather_report_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherReportBottomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id holds the current lookup so the message after the block names the view that was
      // missing.
      id = R.id.fl_web_container;
      NestedScrollView flWebContainer = ViewBindings.findChildViewById(rootView, id);
      if (flWebContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The cast fails unless the layout root is a FrameLayout.
      return new WeatherReportBottomBinding((FrameLayout) rootView, flWebContainer, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
