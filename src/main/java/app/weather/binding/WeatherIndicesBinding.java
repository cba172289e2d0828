/*
 * Binds the indices section of the weather detail screen: a ConstraintLayout root with a title, a
 * more button and a body LinearLayout. inflate builds the tree and bind looks up the three
 * children in order, throwing on the first one it cannot find with that view's resource name, so
 * callers holding a binding can use every field without null checks.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class WeatherIndicesBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * bind only locates this container; filling it with item rows is left to callers.
   */
  @NonNull
  public final LinearLayout llViewIndicesBody;

  @NonNull
  public final TextView tvMoreBtn;

  @NonNull
  public final TextView tvViewIndicesTitle;

  public WeatherIndicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llViewIndicesBody, @NonNull TextView tvMoreBtn,
      @NonNull TextView tvViewIndicesTitle) {
    this.rootView = rootView;
    this.llViewIndicesBody = llViewIndicesBody;
    this.tvMoreBtn = tvMoreBtn;
    this.tvViewIndicesTitle = tvViewIndicesTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherIndicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherIndicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes the root's layout params only; adding the root to parent happens in the
    // branch below when asked.
    View root = inflater.inflate(R.layout.weatherlib_detail_view_indices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherIndicesBinding bind(@NonNull View rootView) {
    // Example: if ll_view_indices_body is found but tv_more_btn is not, id is left as
    // R.id.tv_more_btn and the exception names that view; tv_view_indices_title is never looked
    // up.
    int id;
    missingId: {
      id = R.id.ll_view_indices_body;
      LinearLayout llViewIndicesBody = ViewBindings.findChildViewById(rootView, id);
      if (llViewIndicesBody == null) {
        break missingId;
      }

      id = R.id.tv_more_btn;
      TextView tvMoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreBtn == null) {
        break missingId;
      }

      id = R.id.tv_view_indices_title;
      TextView tvViewIndicesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvViewIndicesTitle == null) {
        break missingId;
      }

      return new WeatherIndicesBinding((ConstraintLayout) rootView, llViewIndicesBody, tvMoreBtn,
          tvViewIndicesTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
