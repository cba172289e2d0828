/*
 * Binds one search-result row, whose root is a LinearLayout with one text child for the place
 * address. inflate builds the row and calls bind, which checks that the child exists and otherwise
 * throws with its resource name. Its only required child is tv_place_search_address.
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

public final class PlaceSearchRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvPlaceSearchAddress;

  public PlaceSearchRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvPlaceSearchAddress) {
    this.rootView = rootView;
    this.tvPlaceSearchAddress = tvPlaceSearchAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceSearchRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaceSearchRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching, so the row can be sized correctly
    // before being added.
    View root = inflater.inflate(R.layout.weatherlib_list_row_place_search, parent, false);
    if (attachToParent) {
      // When attachToParent is true, the parent must be non-null, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceSearchRowBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its id can be reported.
    int id;
    // With only one lookup, any failure here reports tv_place_search_address.
    missingId: {
      id = R.id.tv_place_search_address;
      TextView tvPlaceSearchAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaceSearchAddress == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise the cast throws a ClassCastException before a
      // binding is made.
      return new PlaceSearchRowBinding((LinearLayout) rootView, tvPlaceSearchAddress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
