/*
 * Gives typed access to a forecast card: a container for forecast rows, a title text and a
 * base-time text. inflate builds the view tree and hands it to bind. bind looks up the three child
 * views by id and throws, naming the first absent one, if any is not found. The root
 * ConstraintLayout is exposed twice, as root and as relativeLayout2, and both fields refer to the
 * same object.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class WeatherMiddleForecastBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final LinearLayout llMiddleForecastContainer;

  /**
   * Holds the same object as root, because bind takes it from rootView rather than from a child
   * lookup.
   */
  @NonNull
  public final ConstraintLayout relativeLayout2;

  @NonNull
  public final TextView tvMiddleForecastBaseTime;

  @NonNull
  public final TextView tvMiddleForecastTitle;

  public WeatherMiddleForecastBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llMiddleForecastContainer,
      @NonNull ConstraintLayout relativeLayout2, @NonNull TextView tvMiddleForecastBaseTime,
      @NonNull TextView tvMiddleForecastTitle) {
    this.root = rootView;
    this.llMiddleForecastContainer = llMiddleForecastContainer;
    this.relativeLayout2 = relativeLayout2;
    this.tvMiddleForecastBaseTime = tvMiddleForecastBaseTime;
    this.tvMiddleForecastTitle = tvMiddleForecastTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static WeatherMiddleForecastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherMiddleForecastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the call returns the card's own root. The optional
    // attach to parent is done separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.weatherlib_detail_view_middle_forecast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherMiddleForecastBinding bind(@NonNull View rootView) {
    // Tracks the id of the most recent lookup, so the error path can name the view that was
    // missing.
    int id;
    // Leaving this block early means a required child was not found. Only a full pass reaches the
    // return statement.
    missingId: {
      id = R.id.ll_middle_forecast_container;
      LinearLayout llMiddleForecastContainer = ViewBindings.findChildViewById(rootView, id);
      if (llMiddleForecastContainer == null) {
        break missingId;
      }

      // No lookup happens and id is left unchanged. This cast throws ClassCastException, not the
      // missing-view error, if the root is not a ConstraintLayout.
      ConstraintLayout relativeLayout2 = (ConstraintLayout) rootView;

      id = R.id.tv_middle_forecast_base_time;
      TextView tvMiddleForecastBaseTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleForecastBaseTime == null) {
        break missingId;
      }

      id = R.id.tv_middle_forecast_title;
      TextView tvMiddleForecastTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleForecastTitle == null) {
        break missingId;
      }

      return new WeatherMiddleForecastBinding((ConstraintLayout) rootView,
          llMiddleForecastContainer, relativeLayout2, tvMiddleForecastBaseTime,
          tvMiddleForecastTitle);
    }
    // Reached only after a break. With the title missing, id holds R.id.tv_middle_forecast_title
    // and the message ends with id/tv_middle_forecast_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
