/*
 * Builds a typed holder for the eight views of the weatherlib_detail_view_appbar layout. inflate
 * creates the layout and hands its root to bind, which looks up each child by id. bind either
 * returns a holder whose fields are all non-null or throws, so callers don't need to null-check
 * the fields. The root must be a ConstraintLayout, and getRoot returns it.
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

/**
 * Binds the views of weatherlib_detail_view_appbar; bind throws when one is missing.
 */
public final class AppbarViewLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appbarAddressTv;

  @NonNull
  public final View appbarContentsBg;

  @NonNull
  public final View appbarContentsContainer;

  @NonNull
  public final ImageView appbarIconIv;

  @NonNull
  public final TextView appbarTempTv;

  @NonNull
  public final Group groupAppbar;

  @NonNull
  public final ImageView menuBtn;

  @NonNull
  public final ImageView searchBtn;

  /**
   * Only bind calls this, after every lookup has succeeded, so each argument is non-null.
   */
  private AppbarViewLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView appbarAddressTv, @NonNull View appbarContentsBg, @NonNull View appbarContentsContainer, @NonNull ImageView appbarIconIv, @NonNull TextView appbarTempTv, @NonNull Group groupAppbar, @NonNull ImageView menuBtn, @NonNull ImageView searchBtn) {
    this.rootView = rootView;
    this.appbarAddressTv = appbarAddressTv;
    this.appbarContentsBg = appbarContentsBg;
    this.appbarContentsContainer = appbarContentsContainer;
    this.appbarIconIv = appbarIconIv;
    this.appbarTempTv = appbarTempTv;
    this.groupAppbar = groupAppbar;
    this.menuBtn = menuBtn;
    this.searchBtn = searchBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppbarViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout parameters are not applied and the view is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppbarViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the root is added by hand, so bind gets the
    // layout's own root. Attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.weatherlib_detail_view_appbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppbarViewLayoutBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still holds the id of the first view that
    // was not found.
    int id;
    // The labeled block ends either by returning a full binding or by breaking out to the throw
    // below.
    missingId: {
      id = R.id.appbar_address_tv;
      TextView appbarAddressTv = ViewBindings.findChildViewById(rootView, id);
      if (appbarAddressTv == null) {
        break missingId;
      }

      id = R.id.appbar_contents_bg;
      View appbarContentsBg = ViewBindings.findChildViewById(rootView, id);
      if (appbarContentsBg == null) {
        break missingId;
      }

      id = R.id.appbar_contents_container;
      View appbarContentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (appbarContentsContainer == null) {
        break missingId;
      }

      id = R.id.appbar_icon_iv;
      ImageView appbarIconIv = ViewBindings.findChildViewById(rootView, id);
      if (appbarIconIv == null) {
        break missingId;
      }

      id = R.id.appbar_temp_tv;
      TextView appbarTempTv = ViewBindings.findChildViewById(rootView, id);
      if (appbarTempTv == null) {
        break missingId;
      }

      id = R.id.group_appbar;
      // A ConstraintLayout Group sets the visibility of the views it references, so this one field
      // can show or hide several appbar views together.
      Group groupAppbar = ViewBindings.findChildViewById(rootView, id);
      if (groupAppbar == null) {
        break missingId;
      }

      id = R.id.menu_btn;
      ImageView menuBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuBtn == null) {
        break missingId;
      }

      id = R.id.search_btn;
      ImageView searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root view is not a ConstraintLayout.
      return new AppbarViewLayoutBinding((ConstraintLayout) rootView, appbarAddressTv, appbarContentsBg, appbarContentsContainer, appbarIconIv, appbarTempTv, groupAppbar, menuBtn, searchBtn);
    }
    // getResourceName turns the numeric id into its full "package:id/name" form, so the message
    // ends in a name such as "id/search_btn".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
