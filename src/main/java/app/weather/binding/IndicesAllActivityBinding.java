/*
 * Binds the full indices screen layout, including its back button, edit and sort buttons, bookmark
 * list, scroll container, progress view and an included error layout. inflate creates the root and
 * then calls bind, which resolves each child by id in order and throws at the first absent view.
 * One child is the root of an included layout. It is found as a plain View and then wrapped by
 * ErrorViewBinding.bind, so its inner views are reached through that nested binding.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.WeatherProgress;

public final class IndicesAllActivityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * This is typed as a plain View, so no particular container class is assumed for it.
   */
  @NonNull
  public final View bannerAdContainer;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final LinearLayout flTitleContainer;

  /**
   * This field holds the nested binding, not the raw view, and that binding is built from the view
   * found under layout_error.
   */
  @NonNull
  public final ErrorViewBinding layoutError;

  @NonNull
  public final LinearLayout llAllContainer;

  @NonNull
  public final LinearLayout llBookmarkContainer;

  /**
   * The binding only exposes this list. Setting its adapter and layout manager is left to the
   * caller.
   */
  @NonNull
  public final RecyclerView rvBookmark;

  @NonNull
  public final NestedScrollView svIndicesContainer;

  @NonNull
  public final TextView tvEditBtn;

  @NonNull
  public final TextView tvSortBtn;

  @NonNull
  public final WeatherProgress weatherProgress;

  /**
   * The constructor performs no checks. The references are known to be present only when the
   * instance comes from bind.
   */
  public IndicesAllActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bannerAdContainer, @NonNull ImageView btnBack,
      @NonNull LinearLayout flTitleContainer, @NonNull ErrorViewBinding layoutError,
      @NonNull LinearLayout llAllContainer, @NonNull LinearLayout llBookmarkContainer,
      @NonNull RecyclerView rvBookmark, @NonNull NestedScrollView svIndicesContainer,
      @NonNull TextView tvEditBtn, @NonNull TextView tvSortBtn,
      @NonNull WeatherProgress weatherProgress) {
    this.rootView = rootView;
    this.bannerAdContainer = bannerAdContainer;
    this.btnBack = btnBack;
    this.flTitleContainer = flTitleContainer;
    this.layoutError = layoutError;
    this.llAllContainer = llAllContainer;
    this.llBookmarkContainer = llBookmarkContainer;
    this.rvBookmark = rvBookmark;
    this.svIndicesContainer = svIndicesContainer;
    this.tvEditBtn = tvEditBtn;
    this.tvSortBtn = tvSortBtn;
    this.weatherProgress = weatherProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Only the root is returned. Its children are reached through the public fields.
    return rootView;
  }

  @NonNull
  public static IndicesAllActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndicesAllActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params here, and attaching happens below when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.weatherlib_activity_indices_all, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent reaches addView on null, so callers pass a parent
      // whenever they ask for attachment.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndicesAllActivityBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its id can be reported.
    int id;
    // id is updated before each lookup, so when a lookup breaks out of the block it still holds
    // the id of the failing view.
    missingId: {
      id = R.id.banner_ad_container;
      View bannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.fl_title_container;
      LinearLayout flTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (flTitleContainer == null) {
        break missingId;
      }

      id = R.id.layout_error;
      // The included layout's root is found first as a plain View. If it is absent, the normal
      // missing-id path reports layout_error.
      View layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }
      // This call runs before the remaining lookups, so anything it throws stops bind before those
      // lookups run.
      ErrorViewBinding binding_layoutError = ErrorViewBinding.bind(layoutError);

      id = R.id.ll_all_container;
      LinearLayout llAllContainer = ViewBindings.findChildViewById(rootView, id);
      if (llAllContainer == null) {
        break missingId;
      }

      id = R.id.ll_bookmark_container;
      LinearLayout llBookmarkContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBookmarkContainer == null) {
        break missingId;
      }

      id = R.id.rv_bookmark;
      RecyclerView rvBookmark = ViewBindings.findChildViewById(rootView, id);
      if (rvBookmark == null) {
        break missingId;
      }

      id = R.id.sv_indices_container;
      NestedScrollView svIndicesContainer = ViewBindings.findChildViewById(rootView, id);
      if (svIndicesContainer == null) {
        break missingId;
      }

      id = R.id.tv_edit_btn;
      TextView tvEditBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvEditBtn == null) {
        break missingId;
      }

      id = R.id.tv_sort_btn;
      TextView tvSortBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvSortBtn == null) {
        break missingId;
      }

      id = R.id.weather_progress;
      WeatherProgress weatherProgress = ViewBindings.findChildViewById(rootView, id);
      if (weatherProgress == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, so a different root type fails at this point
      // with a ClassCastException.
      return new IndicesAllActivityBinding((ConstraintLayout) rootView, bannerAdContainer, btnBack,
          flTitleContainer, binding_layoutError, llAllContainer, llBookmarkContainer, rvBookmark,
          svIndicesContainer, tvEditBtn, tvSortBtn, weatherProgress);
    }
    // The id left from the failed step is turned into its resource name, which ends in ":id/"
    // followed by that view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
