/*
 * Binds the map bottom sheet layout, whose root is a CoordinatorLayout. Inside it are a
 * RelativeLayout container, a ViewPager2, a RecyclerView and a FrameLayout slide button. The
 * inflate methods build the view tree and pass it to bind. bind finds the four children by id in
 * order, returns a holder only when all exist, and otherwise throws an exception naming the first
 * missing id.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.lantatix.fineadscreensdk.R;

public final class MapBottomSheetBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout bottomSheetContainer;

  @NonNull
  public final ViewPager2 bottomSheetPager;

  /**
   * The pager and the recycler are both bound, and the binding does not choose between them or set
   * adapters on either.
   */
  @NonNull
  public final RecyclerView bottomSheetRecycler;

  /**
   * Typed as a FrameLayout, not a button, so any click handling has to be attached to this
   * container.
   */
  @NonNull
  public final FrameLayout bottomSheetSlideBtn;

  public MapBottomSheetBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout bottomSheetContainer, @NonNull ViewPager2 bottomSheetPager,
      @NonNull RecyclerView bottomSheetRecycler, @NonNull FrameLayout bottomSheetSlideBtn) {
    this.rootView = rootView;
    this.bottomSheetContainer = bottomSheetContainer;
    this.bottomSheetPager = bottomSheetPager;
    this.bottomSheetRecycler = bottomSheetRecycler;
    this.bottomSheetSlideBtn = bottomSheetSlideBtn;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached by the inflater itself. When attachToParent is true, the
    // addView below does it, and a null parent then fails there.
    View root = inflater.inflate(R.layout.weatherlib_map_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapBottomSheetBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to report its resource name.
    int id;
    // Lookups go container, pager, recycler, slide button. If the pager is missing, the recycler
    // and slide button are not searched, and the error names bottom_sheet_pager.
    missingId: {
      id = R.id.bottom_sheet_container;
      RelativeLayout bottomSheetContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetContainer == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_pager;
      ViewPager2 bottomSheetPager = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetPager == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_recycler;
      RecyclerView bottomSheetRecycler = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetRecycler == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_slide_btn;
      FrameLayout bottomSheetSlideBtn = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetSlideBtn == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout makes this cast throw ClassCastException.
      return new MapBottomSheetBinding((CoordinatorLayout) rootView, bottomSheetContainer,
          bottomSheetPager, bottomSheetRecycler, bottomSheetSlideBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
