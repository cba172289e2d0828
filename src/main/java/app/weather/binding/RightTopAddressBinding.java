/*
 * Binds the small layout that shows an address at the top right of the weather view: a
 * LinearLayout root holding one required TextView. Both inflate overloads funnel into bind, which
 * either returns a binding with that TextView set or throws naming its ID.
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

/**
 * 날씨뷰 상단 우측 주소표시
 */
public final class RightTopAddressBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvRightTopAddress;

  public RightTopAddressBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvRightTopAddress) {
    this.rootView = rootView;
    this.tvRightTopAddress = tvRightTopAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RightTopAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RightTopAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done below rather than by the inflater; a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fassdk_view_right_top_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RightTopAddressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_right_top_address;
      TextView tvRightTopAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvRightTopAddress == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout's root is not a LinearLayout, even though the
      // TextView was found.
      return new RightTopAddressBinding((LinearLayout) rootView, tvRightTopAddress);
    }
    // Reached only by the break above, so id is always tv_right_top_address here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
