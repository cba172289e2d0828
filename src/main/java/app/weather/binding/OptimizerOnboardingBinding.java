/*
 * Binds the onboarding screen layout: inflate creates the tree from its layout resource and passes
 * the root to bind, which fetches the bottom container, main button, indicator container, skip
 * button and text view in that order. Each lookup that returns null breaks out of the labeled
 * block, and the shared id variable then still holds the ID that failed, which becomes part of the
 * exception message. A successful bind therefore returns a binding whose five child fields and
 * FrameLayout root are all set.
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

/**
 * 온보딩 뷰
 */
public final class OptimizerOnboardingBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout optimizerOnboardingBottomContainer;

  @NonNull
  public final TextView optimizerOnboardingButton;

  /**
   * Found by ID like the others; bind does not populate it, so any indicator children come from
   * the layout or from callers.
   */
  @NonNull
  public final LinearLayout optimizerOnboardingIndicatorContainer;

  @NonNull
  public final TextView optimizerOnboardingSkipButton;

  @NonNull
  public final TextView optimizerOnboardingText;

  public OptimizerOnboardingBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout optimizerOnboardingBottomContainer,
      @NonNull TextView optimizerOnboardingButton,
      @NonNull LinearLayout optimizerOnboardingIndicatorContainer,
      @NonNull TextView optimizerOnboardingSkipButton, @NonNull TextView optimizerOnboardingText) {
    this.rootView = rootView;
    this.optimizerOnboardingBottomContainer = optimizerOnboardingBottomContainer;
    this.optimizerOnboardingButton = optimizerOnboardingButton;
    this.optimizerOnboardingIndicatorContainer = optimizerOnboardingIndicatorContainer;
    this.optimizerOnboardingSkipButton = optimizerOnboardingSkipButton;
    this.optimizerOnboardingText = optimizerOnboardingText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptimizerOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptimizerOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lets the inflater size the root with the parent's layout params; the third argument
    // stays false so the root is added at most once, by the branch below.
    View root = inflater.inflate(R.layout.fassdk_optimizer_view_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptimizerOnboardingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order decides which ID is reported when several are missing: a layout lacking both
      // the bottom container and the text view reports optimizerOnboardingBottomContainer.
      id = R.id.optimizerOnboardingBottomContainer;
      LinearLayout optimizerOnboardingBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (optimizerOnboardingBottomContainer == null) {
        break missingId;
      }

      id = R.id.optimizerOnboardingButton;
      TextView optimizerOnboardingButton = ViewBindings.findChildViewById(rootView, id);
      if (optimizerOnboardingButton == null) {
        break missingId;
      }

      id = R.id.optimizerOnboardingIndicatorContainer;
      LinearLayout optimizerOnboardingIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (optimizerOnboardingIndicatorContainer == null) {
        break missingId;
      }

      id = R.id.optimizerOnboardingSkipButton;
      TextView optimizerOnboardingSkipButton = ViewBindings.findChildViewById(rootView, id);
      if (optimizerOnboardingSkipButton == null) {
        break missingId;
      }

      id = R.id.optimizerOnboardingText;
      TextView optimizerOnboardingText = ViewBindings.findChildViewById(rootView, id);
      if (optimizerOnboardingText == null) {
        break missingId;
      }

      return new OptimizerOnboardingBinding((FrameLayout) rootView,
          optimizerOnboardingBottomContainer, optimizerOnboardingButton,
          optimizerOnboardingIndicatorContainer, optimizerOnboardingSkipButton,
          optimizerOnboardingText);
    }
    // getResourceName turns the numeric ID back into its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
