/*
 * Gives typed access to the views of the bottom dialog layout weatherlib_dialog_base_bottom. The
 * inflate overloads build the view tree and hand its root to bind. bind looks up each required
 * child by id, checks that it is present, and passes all of them to the constructor, which only
 * stores them in public final fields. If a child is missing, no binding is created. Instead bind
 * throws a NullPointerException that names the first id it could not find.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.WeatherProgress;

public final class DialogBaseBottomBinding implements ViewBinding {
  /**
   * This is the same FrameLayout object as dialogOutsideLayout, because bind passes the cast root
   * view for both.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final FrameLayout btnSlide;

  @NonNull
  public final LinearLayout dialogContents;

  @NonNull
  public final FrameLayout dialogOutsideLayout;

  @NonNull
  public final ImageView ivBtnClose;

  @NonNull
  public final View layoutBottomAdContainer;

  @NonNull
  public final View layoutTopAdContainer;

  @NonNull
  public final LinearLayout llDialogContainer;

  @NonNull
  public final WeatherProgress weatherProgress;

  public DialogBaseBottomBinding(@NonNull FrameLayout root, @NonNull FrameLayout btnSlide,
      @NonNull LinearLayout dialogContents, @NonNull FrameLayout dialogOutsideLayout,
      @NonNull ImageView ivBtnClose, @NonNull View layoutBottomAdContainer,
      @NonNull View layoutTopAdContainer, @NonNull LinearLayout llDialogContainer,
      @NonNull WeatherProgress weatherProgress) {
    this.root = root;
    this.btnSlide = btnSlide;
    this.dialogContents = dialogContents;
    // There is no separate lookup for this view. It holds the root view itself, so changes made
    // through this field or through root affect the same view.
    this.dialogOutsideLayout = dialogOutsideLayout;
    this.ivBtnClose = ivBtnClose;
    this.layoutBottomAdContainer = layoutBottomAdContainer;
    this.layoutTopAdContainer = layoutTopAdContainer;
    this.llDialogContainer = llDialogContainer;
    this.weatherProgress = weatherProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogBaseBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed here, so the inflater has no ViewGroup from which to build layout params
    // for the root. The result is always left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBaseBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never allowed to attach the view, even when a parent is given. The parent is
    // used only to build layout params, and addView does the attaching. A caller that passes
    // attachToParent true must also pass a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.weatherlib_dialog_base_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBaseBottomBinding bind(@NonNull View rootView) {

    // id is set before every lookup, so when the block is left through break it still holds the id
    // that failed. For example, if btn_slide and dialog_contents are found but iv_btn_close is
    // not, id is R.id.iv_btn_close at the break. The lookups run in a fixed order, so only the
    // first missing view is reported.
    int id;
    missingId: {
      id = R.id.btn_slide;
      FrameLayout btnSlide = ViewBindings.findChildViewById(rootView, id);
      if (btnSlide == null) {
        break missingId;
      }

      id = R.id.dialog_contents;
      LinearLayout dialogContents = ViewBindings.findChildViewById(rootView, id);
      if (dialogContents == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches the children of rootView, not rootView itself, so
      // the outer layout comes from a direct cast. A root that is not a FrameLayout throws
      // ClassCastException here.
      FrameLayout dialogOutsideLayout = (FrameLayout) rootView;

      id = R.id.iv_btn_close;
      ImageView ivBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnClose == null) {
        break missingId;
      }

      id = R.id.layout_bottom_ad_container;
      View layoutBottomAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomAdContainer == null) {
        break missingId;
      }

      id = R.id.layout_top_ad_container;
      View layoutTopAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutTopAdContainer == null) {
        break missingId;
      }

      id = R.id.ll_dialog_container;
      LinearLayout llDialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (llDialogContainer == null) {
        break missingId;
      }

      id = R.id.weather_progress;
      WeatherProgress weatherProgress = ViewBindings.findChildViewById(rootView, id);
      if (weatherProgress == null) {
        break missingId;
      }

      return new DialogBaseBottomBinding((FrameLayout) rootView, btnSlide, dialogContents,
          dialogOutsideLayout, ivBtnClose, layoutBottomAdContainer, layoutTopAdContainer,
          llDialogContainer, weatherProgress);
    }
    // This line is reached only through a break. getResourceName turns the id into a
    // "package:id/name" string, so the message looks like "Missing required view with ID:
    // <package>:id/iv_btn_close".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
