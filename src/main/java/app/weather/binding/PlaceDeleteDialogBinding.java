/*
 * Binds the place delete dialog layout, a LinearLayout root holding one message TextView. The
 * inflate methods create the view and call bind. bind requires that message view and fails with
 * its resource name if it is absent.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class PlaceDeleteDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvWeatherDialogDeleteMsg;

  public PlaceDeleteDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvWeatherDialogDeleteMsg) {
    this.rootView = rootView;
    this.tvWeatherDialogDeleteMsg = tvWeatherDialogDeleteMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceDeleteDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaceDeleteDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below, not by the inflater. So attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.weatherlib_dialog_place_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceDeleteDialogBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to report its resource name.
    int id;
    // Only one id is looked up, so a failure here always names tv_weather_dialog_delete_msg.
    missingId: {
      id = R.id.tv_weather_dialog_delete_msg;
      TextView tvWeatherDialogDeleteMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherDialogDeleteMsg == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a LinearLayout.
      return new PlaceDeleteDialogBinding((LinearLayout) rootView, tvWeatherDialogDeleteMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
