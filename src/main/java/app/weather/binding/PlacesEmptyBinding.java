/*
 * Binds the layout weatherlib_list_row_places_empty, whose root is a LinearLayout holding one
 * required TextView. Both inflate methods end in bind, which looks up that single view and throws
 * if it is absent.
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

public final class PlacesEmptyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvPlaceEmpty;

  public PlacesEmptyBinding(@NonNull LinearLayout rootView, @NonNull TextView tvPlaceEmpty) {
    this.rootView = rootView;
    this.tvPlaceEmpty = tvPlaceEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlacesEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null. Inflating with false and then calling
   * addView attaches the root only when asked.
   */
  @NonNull
  public static PlacesEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.weatherlib_list_row_places_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlacesEmptyBinding bind(@NonNull View rootView) {
    int id = R.id.tv_place_empty;
    TextView tvPlaceEmpty = ViewBindings.findChildViewById(rootView, id);
    // Only one view is required, so no labeled block is needed. The id is turned into its resource
    // name for the exception message.
    if (tvPlaceEmpty == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new PlacesEmptyBinding((LinearLayout) rootView, tvPlaceEmpty);
  }
}
