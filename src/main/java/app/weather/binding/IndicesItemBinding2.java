/*
 * Binds one indices list item layout: inflate builds the view tree and hands it to bind, which
 * resolves each required child by ID in a fixed order and stores the views in final fields. The
 * first child that cannot be found aborts binding with an exception naming its resource ID, so a
 * layout that drops or renames one of these IDs fails at bind time rather than leaving a null
 * field. The root ConstraintLayout is stored twice, once as rootView and once as
 * llIndicesItemContainer.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class IndicesItemBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrierIcon;

  @NonNull
  public final Group groupIcon;

  @NonNull
  public final ImageView ivIndicesFavorites;

  @NonNull
  public final ImageView ivIndicesItemIcon;

  @NonNull
  public final ImageView ivIndicesMoreBtn;

  @NonNull
  public final ImageView ivIndicesMoveBtn;

  /**
   * Aliases rootView, so styling or listeners set through either field act on the same view.
   */
  @NonNull
  public final ConstraintLayout llIndicesItemContainer;

  @NonNull
  public final TextView tvIndicesItemGrade;

  @NonNull
  public final TextView tvIndicesItemTitle;

  public IndicesItemBinding2(@NonNull ConstraintLayout rootView, @NonNull Barrier barrierIcon,
      @NonNull Group groupIcon, @NonNull ImageView ivIndicesFavorites,
      @NonNull ImageView ivIndicesItemIcon, @NonNull ImageView ivIndicesMoreBtn,
      @NonNull ImageView ivIndicesMoveBtn, @NonNull ConstraintLayout llIndicesItemContainer,
      @NonNull TextView tvIndicesItemGrade, @NonNull TextView tvIndicesItemTitle) {
    this.rootView = rootView;
    this.barrierIcon = barrierIcon;
    this.groupIcon = groupIcon;
    this.ivIndicesFavorites = ivIndicesFavorites;
    this.ivIndicesItemIcon = ivIndicesItemIcon;
    this.ivIndicesMoreBtn = ivIndicesMoreBtn;
    this.ivIndicesMoveBtn = ivIndicesMoveBtn;
    this.llIndicesItemContainer = llIndicesItemContainer;
    this.tvIndicesItemGrade = tvIndicesItemGrade;
    this.tvIndicesItemTitle = tvIndicesItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndicesItemBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndicesItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can derive layout params for the root from the
    // parent's type; false here stops the inflater from adding it, and the branch below does that
    // instead, which needs a non-null parent.
    View root = inflater.inflate(R.layout.weatherlib_detail_view_indices_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndicesItemBinding2 bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so after any break it names the view that
    // was not found.
    int id;
    missingId: {
      // Barrier and Group are constraint helpers rather than content views, yet they are still
      // required: a layout without barrier_icon fails here first.
      id = R.id.barrier_icon;
      Barrier barrierIcon = ViewBindings.findChildViewById(rootView, id);
      if (barrierIcon == null) {
        break missingId;
      }

      id = R.id.group_icon;
      Group groupIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupIcon == null) {
        break missingId;
      }

      id = R.id.iv_indices_favorites;
      ImageView ivIndicesFavorites = ViewBindings.findChildViewById(rootView, id);
      if (ivIndicesFavorites == null) {
        break missingId;
      }

      id = R.id.iv_indices_item_icon;
      ImageView ivIndicesItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIndicesItemIcon == null) {
        break missingId;
      }

      id = R.id.iv_indices_more_btn;
      ImageView ivIndicesMoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivIndicesMoreBtn == null) {
        break missingId;
      }

      id = R.id.iv_indices_move_btn;
      ImageView ivIndicesMoveBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivIndicesMoveBtn == null) {
        break missingId;
      }

      // The item container is the root view itself
      ConstraintLayout llIndicesItemContainer = (ConstraintLayout) rootView;

      id = R.id.tv_indices_item_grade;
      TextView tvIndicesItemGrade = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicesItemGrade == null) {
        break missingId;
      }

      id = R.id.tv_indices_item_title;
      TextView tvIndicesItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicesItemTitle == null) {
        break missingId;
      }

      return new IndicesItemBinding2((ConstraintLayout) rootView, barrierIcon, groupIcon,
          ivIndicesFavorites, ivIndicesItemIcon, ivIndicesMoreBtn, ivIndicesMoveBtn,
          llIndicesItemContainer, tvIndicesItemGrade, tvIndicesItemTitle);
    }
    // Example: if every lookup before tv_indices_item_grade succeeds and that one returns null, id
    // still holds R.id.tv_indices_item_grade, and the message ends with its full resource name in
    // package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
