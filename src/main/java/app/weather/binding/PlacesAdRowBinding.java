/*
 * Binds an ad row in the places list, whose LinearLayout root holds one included ad layout. bind
 * finds that include by id as a plain View and passes it to FineAdViewBinding.bind. It then stores
 * the resulting nested binding, so the ad's inner views are reached through fineAdviewWideBanner.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class PlacesAdRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * This is a nested binding, not a View, so the included layout's own fields are reached through
   * it.
   */
  @NonNull
  public final FineAdViewBinding fineAdviewWideBanner;

  public PlacesAdRowBinding(@NonNull LinearLayout rootView,
      @NonNull FineAdViewBinding fineAdviewWideBanner) {
    this.rootView = rootView;
    this.fineAdviewWideBanner = fineAdviewWideBanner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlacesAdRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlacesAdRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated row is not attached during inflation. The parent only provides layout params.
    View root = inflater.inflate(R.layout.weatherlib_list_row_places_ad, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlacesAdRowBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      id = R.id.fine_adview_wide_banner;
      // The include's root is looked up as a plain View first, so an absent include is reported as
      // fine_adview_wide_banner before any nested binding is tried.
      View fineAdviewWideBanner = ViewBindings.findChildViewById(rootView, id);
      if (fineAdviewWideBanner == null) {
        break missingId;
      }
      // Anything this call throws propagates out of bind, and no PlacesAdRowBinding is built.
      FineAdViewBinding binding_fineAdviewWideBanner = FineAdViewBinding.bind(fineAdviewWideBanner);

      // The root must be a LinearLayout, or this cast fails with a ClassCastException.
      return new PlacesAdRowBinding((LinearLayout) rootView, binding_fineAdviewWideBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
