/*
 * Holds non-null references to the four child views of the index popup layout plus its
 * LinearLayout root. inflate builds the layout and hands it to bind. bind finds the views in the
 * order favourites image, content container, grade, title, and throws naming the first id that is
 * absent. Instances only hold references and do no work on the views.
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
 * Binds the life-index popup (weatherlib_dialog_indices_popup): title, today's grade, favourite star and the grade rows.
 */
public final class LayoutIndicesPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIndicesFavorites;

  /**
   * Only the container is bound; views a caller places inside it are not reachable through this
   * binding.
   */
  @NonNull
  public final LinearLayout llContentContainer;

  @NonNull
  public final TextView tvIndicesPopupGrade;

  @NonNull
  public final TextView tvIndicesPopupTitle;

  private LayoutIndicesPopupBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIndicesFavorites, @NonNull LinearLayout llContentContainer, @NonNull TextView tvIndicesPopupGrade, @NonNull TextView tvIndicesPopupTitle) {
    this.rootView = rootView;
    this.ivIndicesFavorites = ivIndicesFavorites;
    this.llContentContainer = llContentContainer;
    this.tvIndicesPopupGrade = tvIndicesPopupGrade;
    this.tvIndicesPopupTitle = tvIndicesPopupTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIndicesPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIndicesPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attaching is done by addView below, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.weatherlib_dialog_indices_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIndicesPopupBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id still set to that view. For example, a layout lacking
    // tv_indices_popup_grade throws naming it, and the title is never looked up.
    missingId: {
      id = R.id.iv_indices_favorites;
      ImageView ivIndicesFavorites = ViewBindings.findChildViewById(rootView, id);
      if (ivIndicesFavorites == null) {
        break missingId;
      }

      id = R.id.ll_content_container;
      LinearLayout llContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContentContainer == null) {
        break missingId;
      }

      id = R.id.tv_indices_popup_grade;
      TextView tvIndicesPopupGrade = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicesPopupGrade == null) {
        break missingId;
      }

      id = R.id.tv_indices_popup_title;
      TextView tvIndicesPopupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicesPopupTitle == null) {
        break missingId;
      }

      // Requires the root itself to be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutIndicesPopupBinding((LinearLayout) rootView, ivIndicesFavorites, llContentContainer, tvIndicesPopupGrade, tvIndicesPopupTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
