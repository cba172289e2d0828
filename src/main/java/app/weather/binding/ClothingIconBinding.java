package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * Typed references for one clothing icon item; bind throws unless both the image and the label
 * exist under the root.
 */
public final class ClothingIconBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClothing;

  @NonNull
  public final TextView tvClothing;

  public ClothingIconBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClothing,
      @NonNull TextView tvClothing) {
    this.rootView = rootView;
    this.ivClothing = ivClothing;
    this.tvClothing = tvClothing;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClothingIconBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root that the caller has to add to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClothingIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.weatherlib_item_clothing_icon, parent, false);
    // Requires a non-null parent when true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClothingIconBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_clothing;
      ImageView ivClothing = ViewBindings.findChildViewById(rootView, id);
      if (ivClothing == null) {
        break missingId;
      }

      id = R.id.tv_clothing;
      TextView tvClothing = ViewBindings.findChildViewById(rootView, id);
      if (tvClothing == null) {
        break missingId;
      }

      // Unchecked cast: the root has to be a ConstraintLayout, else ClassCastException follows the
      // lookups that passed.
      return new ClothingIconBinding((ConstraintLayout) rootView, ivClothing, tvClothing);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Names the first missing ID, e.g. the label when only the image was found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
