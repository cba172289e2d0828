/*
 * Binds the weather report dialog layout: a RelativeLayout root with a close TextView, a contents
 * LinearLayout, an outside RelativeLayout, a web container frame and a progress bar. inflate
 * creates the tree and bind resolves the five children by ID in that order, stopping at the first
 * missing one with an exception naming it.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class WeatherReportDialogBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView btnWeatherReportClose;

  @NonNull
  public final LinearLayout dialogContents;

  /**
   * Found beneath the root by ID, so it is a separate view from rootView even though both are
   * RelativeLayouts.
   */
  @NonNull
  public final RelativeLayout dialogOutsideLayout;

  /**
   * A FrameLayout here, whereas the bottom binding's view with the same ID is a NestedScrollView.
   */
  @NonNull
  public final FrameLayout flWebContainer;

  @NonNull
  public final ProgressBar progress;

  public WeatherReportDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnWeatherReportClose, @NonNull LinearLayout dialogContents,
      @NonNull RelativeLayout dialogOutsideLayout, @NonNull FrameLayout flWebContainer,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.btnWeatherReportClose = btnWeatherReportClose;
    this.dialogContents = dialogContents;
    this.dialogOutsideLayout = dialogOutsideLayout;
    this.flWebContainer = flWebContainer;
    this.progress = progress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherReportDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherReportDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params; the inflater never attaches, and the branch below adds
    // the root when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.weatherlib_dialog_weather_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherReportDialogBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after a break it is the ID whose view was null;
    // getResourceName then yields its full package:id/entry name.
    int id;
    missingId: {
      id = R.id.btn_weather_report_close;
      TextView btnWeatherReportClose = ViewBindings.findChildViewById(rootView, id);
      if (btnWeatherReportClose == null) {
        break missingId;
      }

      id = R.id.dialog_contents;
      LinearLayout dialogContents = ViewBindings.findChildViewById(rootView, id);
      if (dialogContents == null) {
        break missingId;
      }

      id = R.id.dialog_outside_layout;
      RelativeLayout dialogOutsideLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogOutsideLayout == null) {
        break missingId;
      }

      id = R.id.fl_web_container;
      FrameLayout flWebContainer = ViewBindings.findChildViewById(rootView, id);
      if (flWebContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout or this cast throws; the five children passed along are
      // all non-null.
      return new WeatherReportDialogBinding((RelativeLayout) rootView, btnWeatherReportClose,
          dialogContents, dialogOutsideLayout, flWebContainer, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
