/*
 * Binds a main screen layout built from a ConstraintLayout root that holds an app bar with a
 * collapsing toolbar, a coordinator layout, a bottom navigation bar, a content container, an ad
 * banner slot and loading views. inflate creates the layout and passes its root to bind. bind
 * resolves each child by ID in a fixed order. The included loading section is wrapped in an
 * OptimizerLoadingViewBinding, while the banner slot stays a plain View. Construction either
 * yields a holder whose references are all non-null or fails with an exception naming the first
 * missing ID.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class OptimizerMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout ablOptimizer;

  @NonNull
  public final CoordinatorLayout clOptimizer;

  @NonNull
  public final CollapsingToolbarLayout ctlOptimizer;

  /**
   * Kept as plain View, so bind only checks that it is present and does not inspect its contents.
   */
  @NonNull
  public final View layoutAdBanner;

  /**
   * A nested binding whose root is the view with ID layoutOptimizerMainLoading. Its own children
   * are looked up when this binding is created.
   */
  @NonNull
  public final OptimizerLoadingViewBinding layoutOptimizerMainLoading;

  @NonNull
  public final BottomNavigationView optimizerBottomNavigation;

  /**
   * A separate loading container found directly under the root. It is not the nested loading
   * binding's root, which uses a different ID.
   */
  @NonNull
  public final ConstraintLayout optimizerLoading;

  @NonNull
  public final TextView optimizerLoadingText;

  @NonNull
  public final Toolbar optimizerMainToolbar;

  @NonNull
  public final RelativeLayout optimizerViewContainer;

  public OptimizerMainBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout ablOptimizer,
      @NonNull CoordinatorLayout clOptimizer, @NonNull CollapsingToolbarLayout ctlOptimizer,
      @NonNull View layoutAdBanner,
      @NonNull OptimizerLoadingViewBinding layoutOptimizerMainLoading,
      @NonNull BottomNavigationView optimizerBottomNavigation,
      @NonNull ConstraintLayout optimizerLoading, @NonNull TextView optimizerLoadingText,
      @NonNull Toolbar optimizerMainToolbar, @NonNull RelativeLayout optimizerViewContainer) {
    this.rootView = rootView;
    this.ablOptimizer = ablOptimizer;
    this.clOptimizer = clOptimizer;
    this.ctlOptimizer = ctlOptimizer;
    this.layoutAdBanner = layoutAdBanner;
    this.layoutOptimizerMainLoading = layoutOptimizerMainLoading;
    this.optimizerBottomNavigation = optimizerBottomNavigation;
    this.optimizerLoading = optimizerLoading;
    this.optimizerLoadingText = optimizerLoadingText;
    this.optimizerMainToolbar = optimizerMainToolbar;
    this.optimizerViewContainer = optimizerViewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptimizerMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the screen detached from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptimizerMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater derive layout params without adding the
    // view. attachToParent true requires a non-null parent, since addView is then called on it.
    View root = inflater.inflate(R.layout.fassdk_optimizer_activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptimizerMainBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup below either succeeds or breaks out with id holding the ID that failed. Nothing
    // after the first miss is looked up.
    missingId: {
      id = R.id.abl_optimizer;
      AppBarLayout ablOptimizer = ViewBindings.findChildViewById(rootView, id);
      if (ablOptimizer == null) {
        break missingId;
      }

      id = R.id.cl_optimizer;
      CoordinatorLayout clOptimizer = ViewBindings.findChildViewById(rootView, id);
      if (clOptimizer == null) {
        break missingId;
      }

      id = R.id.ctl_optimizer;
      CollapsingToolbarLayout ctlOptimizer = ViewBindings.findChildViewById(rootView, id);
      if (ctlOptimizer == null) {
        break missingId;
      }

      id = R.id.layout_ad_banner;
      View layoutAdBanner = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdBanner == null) {
        break missingId;
      }

      // The loading section must be present before it can be wrapped.
      id = R.id.layoutOptimizerMainLoading;
      View layoutOptimizerMainLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutOptimizerMainLoading == null) {
        break missingId;
      }
      // The nested bind runs its own lookups at this point. If one of its children is missing,
      // that call throws before any of the navigation, loading or container views below are
      // checked.
      OptimizerLoadingViewBinding binding_layoutOptimizerMainLoading = OptimizerLoadingViewBinding.bind(layoutOptimizerMainLoading);

      id = R.id.optimizerBottomNavigation;
      BottomNavigationView optimizerBottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (optimizerBottomNavigation == null) {
        break missingId;
      }

      id = R.id.optimizerLoading;
      ConstraintLayout optimizerLoading = ViewBindings.findChildViewById(rootView, id);
      if (optimizerLoading == null) {
        break missingId;
      }

      id = R.id.optimizerLoadingText;
      TextView optimizerLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (optimizerLoadingText == null) {
        break missingId;
      }

      id = R.id.optimizerMainToolbar;
      Toolbar optimizerMainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (optimizerMainToolbar == null) {
        break missingId;
      }

      id = R.id.optimizerViewContainer;
      RelativeLayout optimizerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (optimizerViewContainer == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout. Another root type throws
      // ClassCastException once all lookups have succeeded.
      return new OptimizerMainBinding((ConstraintLayout) rootView, ablOptimizer, clOptimizer,
          ctlOptimizer, layoutAdBanner, binding_layoutOptimizerMainLoading, optimizerBottomNavigation,
          optimizerLoading, optimizerLoadingText, optimizerMainToolbar, optimizerViewContainer);
    }
    // For example, if only optimizerViewContainer is missing, every earlier lookup passes and the
    // message ends with id/optimizerViewContainer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
