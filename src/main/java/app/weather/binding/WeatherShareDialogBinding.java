/*
 * Holds typed references to a share dialog layout: a ConstraintLayout root with a close image,
 * save and share text buttons, a background image, a popup container and a WeatherProgress view.
 * inflate creates the dialog layout and passes it to bind, which finds the six children by id in
 * order and either returns a populated holder or throws an exception naming the first missing one.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.WeatherProgress;

public final class WeatherShareDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  /**
   * Save and share are bound as TextView, so the views under these ids must be TextView or a
   * subclass, or the lookup throws ClassCastException.
   */
  @NonNull
  public final TextView btnSave;

  @NonNull
  public final TextView btnShare;

  @NonNull
  public final ImageView ivBgView;

  @NonNull
  public final LinearLayout llSharePopup;

  @NonNull
  public final WeatherProgress weatherProgress;

  public WeatherShareDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClose, @NonNull TextView btnSave, @NonNull TextView btnShare,
      @NonNull ImageView ivBgView, @NonNull LinearLayout llSharePopup,
      @NonNull WeatherProgress weatherProgress) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnSave = btnSave;
    this.btnShare = btnShare;
    this.ivBgView = ivBgView;
    this.llSharePopup = llSharePopup;
    this.weatherProgress = weatherProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherShareDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherShareDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached with the parent used only for layout parameters; attachToParent true
    // then adds it and needs a non-null parent.
    View root = inflater.inflate(R.layout.weatherlib_dialog_weather_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherShareDialogBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // Close, save and share are checked before the background, popup and progress views; the
      // first null in that order is the one reported.
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_save;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_share;
      TextView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.iv_bg_view;
      ImageView ivBgView = ViewBindings.findChildViewById(rootView, id);
      if (ivBgView == null) {
        break missingId;
      }

      id = R.id.ll_share_popup;
      LinearLayout llSharePopup = ViewBindings.findChildViewById(rootView, id);
      if (llSharePopup == null) {
        break missingId;
      }

      id = R.id.weather_progress;
      WeatherProgress weatherProgress = ViewBindings.findChildViewById(rootView, id);
      if (weatherProgress == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after every child was found.
      return new WeatherShareDialogBinding((ConstraintLayout) rootView, btnClose, btnSave, btnShare,
          ivBgView, llSharePopup, weatherProgress);
    }
    // id still holds the failing lookup's value, which getResourceName turns into its package,
    // type and entry, for example the entry weather_progress when only the progress view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
