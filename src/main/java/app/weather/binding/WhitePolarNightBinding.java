/*
 * Binds the layout weatherlib_detail_view_white_polar_night, a LinearLayout root with one
 * ImageView and two TextViews, all of them required. It can be inflated on its own through the
 * inflate methods or bound to an already inflated root; WeatherIndicesBinding2 uses the latter for
 * a nested copy of this layout. bind fails with a NullPointerException naming the first missing
 * id.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * 백야/극야 표시 레이아웃 바인딩
 * 극지방 백야/극야 현상 표시용 레이아웃
 */
public final class WhitePolarNightBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivWhitePolarIcon;

  @NonNull
  public final TextView tvSunTitle;

  @NonNull
  public final TextView tvWhitePolar;

  public WhitePolarNightBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivWhitePolarIcon,
      @NonNull TextView tvSunTitle, @NonNull TextView tvWhitePolar) {
    this.rootView = rootView;
    this.ivWhitePolarIcon = ivWhitePolarIcon;
    this.tvSunTitle = tvSunTitle;
    this.tvWhitePolar = tvWhitePolar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WhitePolarNightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is attached with
   * parent.addView after being inflated without attaching.
   */
  @NonNull
  public static WhitePolarNightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.weatherlib_detail_view_white_polar_night, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WhitePolarNightBinding bind(@NonNull View rootView) {
    int id;
    // Checks run icon, title, then text. id is set before each lookup, so the error path below
    // reports whichever view was missing first.
    missingId: {
      id = R.id.iv_white_polar_icon;
      ImageView ivWhitePolarIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWhitePolarIcon == null) {
        break missingId;
      }

      id = R.id.tv_sun_title;
      TextView tvSunTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSunTitle == null) {
        break missingId;
      }

      id = R.id.tv_white_polar;
      TextView tvWhitePolar = ViewBindings.findChildViewById(rootView, id);
      if (tvWhitePolar == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, so callers binding a nested view must pass a view
      // of that type.
      return new WhitePolarNightBinding((LinearLayout) rootView, ivWhitePolarIcon, tvSunTitle,
          tvWhitePolar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
