/*
 * Binds the places list row layout weatherlib_list_row_places_location_off, whose root is a
 * ConstraintLayout and which has one required child, iv_arrow. inflate creates the row and bind
 * checks for the child, so a layout without iv_arrow fails with a NullPointerException naming that
 * id.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class LocationOffRowBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView ivArrow;

  public LocationOffRowBinding(@NonNull ConstraintLayout root, @NonNull ImageView ivArrow) {
    this.root = root;
    this.ivArrow = ivArrow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LocationOffRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationOffRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the parent only supplies layout params. addView on parent runs
    // only when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.weatherlib_list_row_places_location_off, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationOffRowBinding bind(@NonNull View rootView) {

    int id;
    // Only one lookup can fail, so a break here always reports iv_arrow.
    missingId: {
      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      // The root is cast without a check. A root view that is not a ConstraintLayout throws
      // ClassCastException instead of the missing-view error.
      return new LocationOffRowBinding((ConstraintLayout) rootView, ivArrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
