/*
 * Gives typed access to the two child views of the radar layout under its RelativeLayout root.
 * inflate creates the tree and passes it to bind. bind checks the frame container and then the
 * back image in that order, and throws naming the first one that is absent.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lantatix.fineadscreensdk.R;

/**
 * Binds the rain-radar tab of the weather map (weatherlib_map_view_radar): the web map and a back button.
 */
public final class RadarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Only the frame is bound; anything a caller adds inside it must be reached through this
   * reference.
   */
  @NonNull
  public final FrameLayout flWebContainer;

  @NonNull
  public final ImageView weatherMapRadarBackBtn;

  private RadarBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout flWebContainer, @NonNull ImageView weatherMapRadarBackBtn) {
    this.rootView = rootView;
    this.flWebContainer = flWebContainer;
    this.weatherMapRadarBackBtn = weatherMapRadarBackBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent. The view is added before bind runs, so a
    // failing bind leaves it attached.
    View root = inflater.inflate(R.layout.weatherlib_map_view_radar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_web_container;
      FrameLayout flWebContainer = ViewBindings.findChildViewById(rootView, id);
      if (flWebContainer == null) {
        break missingId;
      }

      id = R.id.weather_map_radar_back_btn;
      ImageView weatherMapRadarBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (weatherMapRadarBackBtn == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout.
      return new RadarBinding((RelativeLayout) rootView, flWebContainer, weatherMapRadarBackBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
