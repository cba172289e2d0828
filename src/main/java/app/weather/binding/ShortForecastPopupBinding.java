/*
 * Binds the short forecast popup layout, a LinearLayout with one ImageView and one TextView. Both
 * inflate overloads create the view unattached and hand it to bind. bind resolves the two children
 * and either returns the binding or throws naming the absent id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class ShortForecastPopupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivShortForecastPopup;

  @NonNull
  public final TextView tvShortForecastPopup;

  public ShortForecastPopupBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivShortForecastPopup, @NonNull TextView tvShortForecastPopup) {
    this.rootView = rootView;
    this.ivShortForecastPopup = ivShortForecastPopup;
    this.tvShortForecastPopup = tvShortForecastPopup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShortForecastPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the inflated root gets no parent layout
    // params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShortForecastPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.weatherlib_forecast_short_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShortForecastPopupBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single exit for failures. Any null lookup breaks out with id still
    // set to that view, and the code after the block turns it into a resource name for the
    // message.
    missingId: {
      id = R.id.iv_short_forecast_popup;
      ImageView ivShortForecastPopup = ViewBindings.findChildViewById(rootView, id);
      if (ivShortForecastPopup == null) {
        break missingId;
      }

      id = R.id.tv_short_forecast_popup;
      TextView tvShortForecastPopup = ViewBindings.findChildViewById(rootView, id);
      if (tvShortForecastPopup == null) {
        break missingId;
      }

      // Reached only when both children were found; the cast requires the layout root to be a
      // LinearLayout.
      return new ShortForecastPopupBinding((LinearLayout) rootView, ivShortForecastPopup,
          tvShortForecastPopup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
