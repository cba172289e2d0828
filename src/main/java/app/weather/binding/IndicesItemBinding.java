/*
 * Binds one item layout of an indices dialog: a title and a description, an arrow image, two line
 * views, and a ConstraintLayout Group. inflate creates the layout and passes its root to bind.
 * bind fetches the six children by ID in declaration order and either returns the holder or throws
 * with the name of the first missing ID.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class IndicesItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group is a helper view. Setting its visibility applies the same visibility
   * to every view it references, so it can show or hide several views with one call.
   */
  @NonNull
  public final Group groupDesc;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final TextView tvIndicesDesc;

  @NonNull
  public final TextView tvIndicesTitle;

  /**
   * Both line views are plain View, so only presence and View properties are available through
   * them.
   */
  @NonNull
  public final View viewDescLine;

  @NonNull
  public final View viewTitleLine;

  public IndicesItemBinding(@NonNull ConstraintLayout rootView, @NonNull Group groupDesc,
      @NonNull ImageView ivArrow, @NonNull TextView tvIndicesDesc,
      @NonNull TextView tvIndicesTitle, @NonNull View viewDescLine, @NonNull View viewTitleLine) {
    this.rootView = rootView;
    this.groupDesc = groupDesc;
    this.ivArrow = ivArrow;
    this.tvIndicesDesc = tvIndicesDesc;
    this.tvIndicesTitle = tvIndicesTitle;
    this.viewDescLine = viewDescLine;
    this.viewTitleLine = viewTitleLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndicesItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for building a detached item, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndicesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here. Attaching happens in the next step and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.weatherlib_dialog_standard_indices_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndicesItemBinding bind(@NonNull View rootView) {
    int id;
    // Any lookup that returns null breaks out with id still set to the ID that failed. For
    // example, a missing tv_indices_title leaves id equal to R.id.tv_indices_title, and the
    // lookups for the two line views never run.
    missingId: {
      id = R.id.group_desc;
      Group groupDesc = ViewBindings.findChildViewById(rootView, id);
      if (groupDesc == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.tv_indices_desc;
      TextView tvIndicesDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicesDesc == null) {
        break missingId;
      }

      id = R.id.tv_indices_title;
      TextView tvIndicesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicesTitle == null) {
        break missingId;
      }

      id = R.id.view_desc_line;
      View viewDescLine = ViewBindings.findChildViewById(rootView, id);
      if (viewDescLine == null) {
        break missingId;
      }

      id = R.id.view_title_line;
      View viewTitleLine = ViewBindings.findChildViewById(rootView, id);
      if (viewTitleLine == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException if the item layout's root
      // is of a different type.
      return new IndicesItemBinding((ConstraintLayout) rootView, groupDesc, ivArrow, tvIndicesDesc,
          tvIndicesTitle, viewDescLine, viewTitleLine);
    }
    // The resource name gives a readable package:id/entry string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
