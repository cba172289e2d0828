/*
 * Holds direct references to the RelativeLayout root of R.layout.fassdk_optimizer_dialog_wide_ad
 * and six of its child views. Both inflate overloads end in bind, which finds each child by id in
 * a fixed order and builds the object only once every child is found. If any child is missing,
 * bind throws a NullPointerException naming its id, so a half-filled binding is never returned.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class OptimizerWideAdBinding implements ViewBinding {
  /**
   * Root of the layout; getRoot returns it, and bind gets it by casting the view it is given.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final CardView cvOptimizerWideAd;

  @NonNull
  public final ImageView ivOptimizerWideAdClose;

  @NonNull
  public final TextView optimizerWideAdExpalin;

  @NonNull
  public final TextView optimizerWideAdTitle;

  @NonNull
  public final RelativeLayout optimzierWideADContainer;

  @NonNull
  public final TextView tvOptimizerWideAdTag;

  public OptimizerWideAdBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cvOptimizerWideAd, @NonNull ImageView ivOptimizerWideAdClose,
      @NonNull TextView optimizerWideAdExpalin, @NonNull TextView optimizerWideAdTitle,
      @NonNull RelativeLayout optimzierWideADContainer, @NonNull TextView tvOptimizerWideAdTag) {
    this.rootView = rootView;
    this.cvOptimizerWideAd = cvOptimizerWideAd;
    this.ivOptimizerWideAdClose = ivOptimizerWideAdClose;
    this.optimizerWideAdExpalin = optimizerWideAdExpalin;
    this.optimizerWideAdTitle = optimizerWideAdTitle;
    this.optimzierWideADContainer = optimzierWideADContainer;
    this.tvOptimizerWideAdTag = tvOptimizerWideAdTag;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptimizerWideAdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not resolved against any container
    // and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptimizerWideAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches by hand, so the view returned is the layout's
    // own root, which bind needs, while parent still supplies layout params. When attachToParent
    // is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fassdk_optimizer_dialog_wide_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptimizerWideAdBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Lookups run in order and the first null one leaves this block with id still holding that
    // view's id. For example, if the close icon is missing, id is R.id.iv_optimizer_wide_ad_close
    // and the last four lookups never run.
    missingId: {
      id = R.id.cvOptimizerWideAd;
      CardView cvOptimizerWideAd = ViewBindings.findChildViewById(rootView, id);
      if (cvOptimizerWideAd == null) {
        break missingId;
      }

      id = R.id.iv_optimizer_wide_ad_close;
      ImageView ivOptimizerWideAdClose = ViewBindings.findChildViewById(rootView, id);
      if (ivOptimizerWideAdClose == null) {
        break missingId;
      }

      id = R.id.optimizerWideAdExpalin;
      TextView optimizerWideAdExpalin = ViewBindings.findChildViewById(rootView, id);
      if (optimizerWideAdExpalin == null) {
        break missingId;
      }

      id = R.id.optimizerWideAdTitle;
      TextView optimizerWideAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (optimizerWideAdTitle == null) {
        break missingId;
      }

      id = R.id.optimzierWideADContainer;
      RelativeLayout optimzierWideADContainer = ViewBindings.findChildViewById(rootView, id);
      if (optimzierWideADContainer == null) {
        break missingId;
      }

      id = R.id.tvOptimizerWideAdTag;
      TextView tvOptimizerWideAdTag = ViewBindings.findChildViewById(rootView, id);
      if (tvOptimizerWideAdTag == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The cast needs the view passed to bind to be a
      // RelativeLayout; any other type throws ClassCastException instead of the missing-view
      // error.
      return new OptimizerWideAdBinding((RelativeLayout) rootView, cvOptimizerWideAd,
          ivOptimizerWideAdClose, optimizerWideAdExpalin, optimizerWideAdTitle,
          optimzierWideADContainer, tvOptimizerWideAdTag);
    }
    // Turns the failing id into its resource name so the message identifies the view by its layout
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
