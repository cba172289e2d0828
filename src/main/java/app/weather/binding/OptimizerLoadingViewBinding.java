/*
 * Binds the optimizer loading layout: a LinearLayout root with a FrameLayout container and four
 * LottieAnimationView instances. inflate builds the tree without attaching it and passes it to
 * bind. bind looks up the five children in alphabetical id order and throws with the first missing
 * id's name before the holder is created. The holder only stores references; nothing here starts
 * or stops the animations.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lantatix.fineadscreensdk.R;

public final class OptimizerLoadingViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The four animation fields are independent required views. bind does not check how they are
   * nested, only that each id exists somewhere below the root.
   */
  @NonNull
  public final LottieAnimationView lastAnimation;

  @NonNull
  public final LottieAnimationView loopAnimation;

  @NonNull
  public final LottieAnimationView mainAnimation;

  /**
   * Bound as a plain FrameLayout; a view with this id but another class throws ClassCastException
   * in bind.
   */
  @NonNull
  public final FrameLayout optimizerLoadingAnimationContainer;

  @NonNull
  public final LottieAnimationView subAnimation;

  public OptimizerLoadingViewBinding(@NonNull LinearLayout rootView,
      @NonNull LottieAnimationView lastAnimation, @NonNull LottieAnimationView loopAnimation,
      @NonNull LottieAnimationView mainAnimation,
      @NonNull FrameLayout optimizerLoadingAnimationContainer,
      @NonNull LottieAnimationView subAnimation) {
    this.rootView = rootView;
    this.lastAnimation = lastAnimation;
    this.loopAnimation = loopAnimation;
    this.mainAnimation = mainAnimation;
    this.optimizerLoadingAnimationContainer = optimizerLoadingAnimationContainer;
    this.subAnimation = subAnimation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptimizerLoadingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptimizerLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is the layout root, then adds it by hand;
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fassdk_optimizer_view_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptimizerLoadingViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then holds the id that was not found.
    int id;
    // Ids here are camel case, unlike the other layouts. They are checked in the order
    // lastAnimation, loopAnimation, mainAnimation, optimizerLoadingAnimationContainer,
    // subAnimation. If loopAnimation and subAnimation are both missing, only loopAnimation is
    // named.
    missingId: {
      id = R.id.lastAnimation;
      LottieAnimationView lastAnimation = ViewBindings.findChildViewById(rootView, id);
      if (lastAnimation == null) {
        break missingId;
      }

      id = R.id.loopAnimation;
      LottieAnimationView loopAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loopAnimation == null) {
        break missingId;
      }

      id = R.id.mainAnimation;
      LottieAnimationView mainAnimation = ViewBindings.findChildViewById(rootView, id);
      if (mainAnimation == null) {
        break missingId;
      }

      id = R.id.optimizerLoadingAnimationContainer;
      FrameLayout optimizerLoadingAnimationContainer = ViewBindings.findChildViewById(rootView, id);
      if (optimizerLoadingAnimationContainer == null) {
        break missingId;
      }

      id = R.id.subAnimation;
      LottieAnimationView subAnimation = ViewBindings.findChildViewById(rootView, id);
      if (subAnimation == null) {
        break missingId;
      }

      return new OptimizerLoadingViewBinding((LinearLayout) rootView, lastAnimation, loopAnimation,
          mainAnimation, optimizerLoadingAnimationContainer, subAnimation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
