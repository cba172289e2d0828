/*
 * Holds typed references to the views of the base dialog layout, so callers can reach the two
 * buttons and the content containers without looking them up by id. Either inflate overload builds
 * the view tree and passes it to bind. bind looks up each required child and stops at the first
 * one missing. Only when all are found does it build the immutable holder. The root must be a
 * LinearLayout, and it is stored twice, as rootView and as dialogOutsideLayout.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class BaseDialogViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnDialogNegative;

  @NonNull
  public final Button btnDialogPositive;

  @NonNull
  public final CardView dialogContents;

  /**
   * Same object as rootView: bind casts the root itself into this field instead of searching for
   * it.
   */
  @NonNull
  public final LinearLayout dialogOutsideLayout;

  @NonNull
  public final FrameLayout flDialogContents;

  public BaseDialogViewBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnDialogNegative, @NonNull Button btnDialogPositive,
      @NonNull CardView dialogContents, @NonNull LinearLayout dialogOutsideLayout,
      @NonNull FrameLayout flDialogContents) {
    this.rootView = rootView;
    this.btnDialogNegative = btnDialogNegative;
    this.btnDialogPositive = btnDialogPositive;
    this.dialogContents = dialogContents;
    this.dialogOutsideLayout = dialogOutsideLayout;
    this.flDialogContents = flDialogContents;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseDialogViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater applies no layout params from the layout file to the root,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when the caller asked to attach, so the layout root
    // is returned, and adds it by hand below; parent still supplies layout params. With
    // attachToParent true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.weatherlib_dialog_view_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseDialogViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then holds the id that was not found.
    int id;
    missingId: {
      id = R.id.btn_dialog_negative;
      Button btnDialogNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogNegative == null) {
        break missingId;
      }

      id = R.id.btn_dialog_positive;
      Button btnDialogPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogPositive == null) {
        break missingId;
      }

      id = R.id.dialog_contents;
      CardView dialogContents = ViewBindings.findChildViewById(rootView, id);
      if (dialogContents == null) {
        break missingId;
      }

      // findChildViewById skips the root view, so the root itself fills this field; a root that is
      // not a LinearLayout throws ClassCastException here.
      LinearLayout dialogOutsideLayout = (LinearLayout) rootView;

      id = R.id.fl_dialog_contents;
      FrameLayout flDialogContents = ViewBindings.findChildViewById(rootView, id);
      if (flDialogContents == null) {
        break missingId;
      }

      return new BaseDialogViewBinding((LinearLayout) rootView, btnDialogNegative, btnDialogPositive,
          dialogContents, dialogOutsideLayout, flDialogContents);
    }
    // Resolves the int id to its resource name so the message names the absent view rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
