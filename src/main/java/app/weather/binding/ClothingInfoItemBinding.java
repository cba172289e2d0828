/*
 * Binds the clothing info row layout, whose root is a ConstraintLayout. Inside it are a divider,
 * three clothing icons and two text views, one for the clothing text and one for the temperature.
 * The short inflate method passes a null parent and no attaching to the full one, and both end in
 * bind. bind resolves each child by id and stops at the first miss, so a holder always has all six
 * children set.
 */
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

public final class ClothingInfoItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Held as a plain View, so only View methods can be called on it without a cast.
   */
  @NonNull
  public final View divTemperature;

  @NonNull
  public final ImageView ivClothingIcon1;

  @NonNull
  public final ImageView ivClothingIcon2;

  @NonNull
  public final ImageView ivClothingIcon3;

  @NonNull
  public final TextView tvClothing;

  @NonNull
  public final TextView tvTemperature;

  public ClothingInfoItemBinding(@NonNull ConstraintLayout rootView, @NonNull View divTemperature,
      @NonNull ImageView ivClothingIcon1, @NonNull ImageView ivClothingIcon2,
      @NonNull ImageView ivClothingIcon3, @NonNull TextView tvClothing,
      @NonNull TextView tvTemperature) {
    this.rootView = rootView;
    this.divTemperature = divTemperature;
    this.ivClothingIcon1 = ivClothingIcon1;
    this.ivClothingIcon2 = ivClothingIcon2;
    this.ivClothingIcon3 = ivClothingIcon3;
    this.tvClothing = tvClothing;
    this.tvTemperature = tvTemperature;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClothingInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClothingInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by the addView below, not by the inflater. A true flag therefore
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.weatherlib_dialog_clothing_info_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClothingInfoItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to report its resource name.
    int id;
    // The lookup order is div_temperature, the three icons in numeric order, then tv_clothing and
    // tv_temperature. If both iv_clothing_icon2 and iv_clothing_icon3 are missing, only icon2 is
    // reported, because the search stops at the first miss.
    missingId: {
      id = R.id.div_temperature;
      View divTemperature = ViewBindings.findChildViewById(rootView, id);
      if (divTemperature == null) {
        break missingId;
      }

      id = R.id.iv_clothing_icon1;
      ImageView ivClothingIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (ivClothingIcon1 == null) {
        break missingId;
      }

      id = R.id.iv_clothing_icon2;
      ImageView ivClothingIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (ivClothingIcon2 == null) {
        break missingId;
      }

      id = R.id.iv_clothing_icon3;
      ImageView ivClothingIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (ivClothingIcon3 == null) {
        break missingId;
      }

      id = R.id.tv_clothing;
      TextView tvClothing = ViewBindings.findChildViewById(rootView, id);
      if (tvClothing == null) {
        break missingId;
      }

      id = R.id.tv_temperature;
      TextView tvTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperature == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all the
      // lookups succeeded.
      return new ClothingInfoItemBinding((ConstraintLayout) rootView, divTemperature,
          ivClothingIcon1, ivClothingIcon2, ivClothingIcon3, tvClothing, tvTemperature);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
