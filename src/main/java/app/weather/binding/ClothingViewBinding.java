/*
 * Gives typed access to the views of one inflated card layout whose root is a
 * WeatherCommonCardView. A caller either inflates the layout through inflate, which passes the new
 * root to bind, or calls bind on a root it already has. bind finds the two images and two text
 * views by ID and builds an immutable holder, or throws an exception naming the first view it
 * could not find.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.WeatherCommonCardView;

public final class ClothingViewBinding implements ViewBinding {
  @NonNull
  public final WeatherCommonCardView rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivClothing;

  @NonNull
  public final TextView tvClothingDes;

  @NonNull
  public final TextView tvClothingList;

  public ClothingViewBinding(@NonNull WeatherCommonCardView rootView, @NonNull ImageView ivArrow,
      @NonNull ImageView ivClothing, @NonNull TextView tvClothingDes,
      @NonNull TextView tvClothingList) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.ivClothing = ivClothing;
    this.tvClothingDes = tvClothingDes;
    this.tvClothingList = tvClothingList;
  }

  @Override
  @NonNull
  public WeatherCommonCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ClothingViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. The root gets no layout params from a container and stays detached
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClothingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params for parent
    // without adding the view. When attachToParent is true, parent must be non-null, because
    // addView is then called on it.
    View root = inflater.inflate(R.layout.weatherlib_detail_view_clothing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClothingViewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the ID just tried,
    // so the message below names exactly that view. Lookups run in field order and stop at the
    // first miss.
    missingId: {
      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_clothing;
      ImageView ivClothing = ViewBindings.findChildViewById(rootView, id);
      if (ivClothing == null) {
        break missingId;
      }

      id = R.id.tv_clothing_des;
      TextView tvClothingDes = ViewBindings.findChildViewById(rootView, id);
      if (tvClothingDes == null) {
        break missingId;
      }

      id = R.id.tv_clothing_list;
      TextView tvClothingList = ViewBindings.findChildViewById(rootView, id);
      if (tvClothingList == null) {
        break missingId;
      }

      return new ClothingViewBinding((WeatherCommonCardView) rootView, ivArrow, ivClothing,
          tvClothingDes, tvClothingList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
