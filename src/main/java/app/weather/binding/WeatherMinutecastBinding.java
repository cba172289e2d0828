/*
 * Gives typed access to a short-term precipitation row: an icon, a title, a summary text, a
 * clickable button container holding an arrow, and a divider. inflate builds the view tree and
 * delegates to bind. bind finds each of the six children by id in a fixed order and either returns
 * a full binding or throws, naming the first view it could not find.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class WeatherMinutecastBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * Typed as a plain View, so any kind of view that carries the div id satisfies the lookup.
   */
  @NonNull
  public final View div;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llViewMinutecastBtn;

  @NonNull
  public final TextView tvMinutecast;

  @NonNull
  public final TextView tvTitle;

  public WeatherMinutecastBinding(@NonNull ConstraintLayout rootView, @NonNull View div,
      @NonNull ImageView ivArrow, @NonNull ImageView ivIcon,
      @NonNull LinearLayout llViewMinutecastBtn, @NonNull TextView tvMinutecast,
      @NonNull TextView tvTitle) {
    this.root = rootView;
    this.div = div;
    this.ivArrow = ivArrow;
    this.ivIcon = ivIcon;
    this.llViewMinutecastBtn = llViewMinutecastBtn;
    this.tvMinutecast = tvMinutecast;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static WeatherMinutecastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherMinutecastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the row's own root rather than the parent. Attaching is
    // done just below, and it needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.weatherlib_detail_view_minutecast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherMinutecastBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, on failure, it still names the view that came back
    // null.
    int id;
    // Any null lookup breaks out to the error path below. Because the checks run top to bottom, a
    // layout missing both iv_icon and tv_title reports iv_icon.
    missingId: {
      id = R.id.div;
      View div = ViewBindings.findChildViewById(rootView, id);
      if (div == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ll_view_minutecast_btn;
      LinearLayout llViewMinutecastBtn = ViewBindings.findChildViewById(rootView, id);
      if (llViewMinutecastBtn == null) {
        break missingId;
      }

      id = R.id.tv_minutecast;
      TextView tvMinutecast = ViewBindings.findChildViewById(rootView, id);
      if (tvMinutecast == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException instead of the missing-view error if the row's root is not a
      // ConstraintLayout.
      return new WeatherMinutecastBinding((ConstraintLayout) rootView, div, ivArrow, ivIcon,
          llViewMinutecastBtn, tvMinutecast, tvTitle);
    }
    // getResourceName turns the numeric id into a package-qualified name, so the message reads
    // like "Missing required view with ID: " followed by a name ending in id/tv_minutecast.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
