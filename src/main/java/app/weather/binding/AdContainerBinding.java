/*
 * Holds typed references to the ad container layout. The layout has a FrameLayout root, a banner
 * container view and an empty-state LinearLayout that contains a TextView. Callers either inflate
 * the layout through one of the inflate methods, or pass an already inflated root to bind. In both
 * cases bind looks up the three children by id in a fixed order, and it returns a holder only when
 * all three are found.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class AdContainerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final View adBannerContainer;

  @NonNull
  public final LinearLayout adEmpty;

  @NonNull
  public final TextView tvAdEmpty;

  public AdContainerBinding(@NonNull FrameLayout rootView, @NonNull View adBannerContainer,
      @NonNull LinearLayout adEmpty, @NonNull TextView tvAdEmpty) {
    this.rootView = rootView;
    this.adBannerContainer = adBannerContainer;
    this.adEmpty = adEmpty;
    this.tvAdEmpty = tvAdEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so a non-null parent only supplies layout params; the view
    // is added by hand below. Passing attachToParent true with a null parent fails at addView with
    // NullPointerException.
    View root = inflater.inflate(R.layout.weatherlib_ad_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdContainerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to report its resource name.
    int id;
    // id keeps the last id tried, so after a break it names the first missing child. For example,
    // with ad_empty absent the message ends in a resource name such as ...:id/ad_empty.
    missingId: {
      id = R.id.ad_banner_container;
      View adBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (adBannerContainer == null) {
        break missingId;
      }

      id = R.id.ad_empty;
      LinearLayout adEmpty = ViewBindings.findChildViewById(rootView, id);
      if (adEmpty == null) {
        break missingId;
      }

      id = R.id.tv_ad_empty;
      TextView tvAdEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvAdEmpty == null) {
        break missingId;
      }

      // If the root is not a FrameLayout, this cast throws ClassCastException even when every
      // child was found.
      return new AdContainerBinding((FrameLayout) rootView, adBannerContainer, adEmpty, tvAdEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
