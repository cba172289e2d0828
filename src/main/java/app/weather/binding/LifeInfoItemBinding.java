/*
 * Holds typed references to the views of one life-info item card: a CardView root, an icon frame,
 * three images and a name and value text pair. Callers either inflate the item layout through one
 * of the two inflate methods, which both end in bind, or call bind directly on a view they already
 * inflated. bind looks up each required child in a fixed order and either builds the holder or
 * throws naming the first absent id, so a returned instance refers to live views of one tree.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class LifeInfoItemBinding implements ViewBinding {
  /**
   * bind passes the same view here and as cardLifeInfoContainer, so these two fields hold one
   * object.
   */
  @NonNull
  public final CardView rootView;

  @NonNull
  public final CardView cardLifeInfoContainer;

  @NonNull
  public final FrameLayout flLifeWindIconContainer;

  @NonNull
  public final ImageView ivLifeInfoIcon;

  @NonNull
  public final ImageView ivLifeInfoWindBottomIcon;

  @NonNull
  public final ImageView ivLifeInfoWindCenterIcon;

  @NonNull
  public final AppCompatTextView tvLifeInfoName;

  @NonNull
  public final AppCompatTextView tvLifeInfoValue;

  public LifeInfoItemBinding(@NonNull CardView rootView, @NonNull CardView cardLifeInfoContainer,
      @NonNull FrameLayout flLifeWindIconContainer, @NonNull ImageView ivLifeInfoIcon,
      @NonNull ImageView ivLifeInfoWindBottomIcon, @NonNull ImageView ivLifeInfoWindCenterIcon,
      @NonNull AppCompatTextView tvLifeInfoName, @NonNull AppCompatTextView tvLifeInfoValue) {
    // Stores the references as given without checking them; only bind verifies that the views
    // exist.
    this.rootView = rootView;
    this.cardLifeInfoContainer = cardLifeInfoContainer;
    this.flLifeWindIconContainer = flLifeWindIconContainer;
    this.ivLifeInfoIcon = ivLifeInfoIcon;
    this.ivLifeInfoWindBottomIcon = ivLifeInfoWindBottomIcon;
    this.ivLifeInfoWindCenterIcon = ivLifeInfoWindCenterIcon;
    this.tvLifeInfoName = tvLifeInfoName;
    this.tvLifeInfoValue = tvLifeInfoValue;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LifeInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LifeInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build layout parameters
    // suited to it without adding the view; a null parent works when attachToParent is false.
    View root = inflater.inflate(R.layout.weatherlib_detail_view_life_info_item, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException, so a parent
    // is required in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LifeInfoItemBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // The root itself serves as the container card; this cast runs before any lookup, so a root
      // that is not a CardView fails with ClassCastException rather than the missing-view message.
      CardView cardLifeInfoContainer = (CardView) rootView;

      id = R.id.fl_life_wind_icon_container;
      FrameLayout flLifeWindIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (flLifeWindIconContainer == null) {
        break missingId;
      }

      id = R.id.iv_life_info_icon;
      ImageView ivLifeInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLifeInfoIcon == null) {
        break missingId;
      }

      id = R.id.iv_life_info_wind_bottom_icon;
      ImageView ivLifeInfoWindBottomIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLifeInfoWindBottomIcon == null) {
        break missingId;
      }

      id = R.id.iv_life_info_wind_center_icon;
      ImageView ivLifeInfoWindCenterIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLifeInfoWindCenterIcon == null) {
        break missingId;
      }

      id = R.id.tv_life_info_name;
      AppCompatTextView tvLifeInfoName = ViewBindings.findChildViewById(rootView, id);
      if (tvLifeInfoName == null) {
        break missingId;
      }

      id = R.id.tv_life_info_value;
      AppCompatTextView tvLifeInfoValue = ViewBindings.findChildViewById(rootView, id);
      if (tvLifeInfoValue == null) {
        break missingId;
      }

      return new LifeInfoItemBinding((CardView) rootView, cardLifeInfoContainer,
          flLifeWindIconContainer, ivLifeInfoIcon, ivLifeInfoWindBottomIcon,
          ivLifeInfoWindCenterIcon, tvLifeInfoName, tvLifeInfoValue);
    }
    // Reached only via break, with id holding the first id not found: if the icon frame exists but
    // iv_life_info_icon does not, the message names iv_life_info_icon and later ids are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
