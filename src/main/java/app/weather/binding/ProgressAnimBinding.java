/*
 * Binds a small progress layout whose LinearLayout root holds a ProgressBar and a
 * LottieAnimationView. inflate creates the layout and passes its root to bind. bind finds both
 * children by ID and either returns the holder or throws naming the missing ID.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lantatix.fineadscreensdk.R;

public final class ProgressAnimBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LottieAnimationView weatherProgressLottie;

  public ProgressAnimBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar progress,
      @NonNull LottieAnimationView weatherProgressLottie) {
    this.rootView = rootView;
    this.progress = progress;
    this.weatherProgressLottie = weatherProgressLottie;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressAnimBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the view detached, with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressAnimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.weatherlib_progress_anim_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressAnimBinding bind(@NonNull View rootView) {
    int id;
    // The ProgressBar is checked first. If it is absent, id stays R.id.progress and the animation
    // view is never looked up.
    missingId: {
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.weather_progress_lottie;
      LottieAnimationView weatherProgressLottie = ViewBindings.findChildViewById(rootView, id);
      if (weatherProgressLottie == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout's root is of
      // another type.
      return new ProgressAnimBinding((LinearLayout) rootView, progress, weatherProgressLottie);
    }
    // Turns the failing ID into its package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
