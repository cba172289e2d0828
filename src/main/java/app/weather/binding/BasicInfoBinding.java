/*
 * Builds a typed holder for the fourteen named child views of weatherlib_detail_view_basic_info.
 * inflate creates the layout and passes its root to bind, which looks up each child by id in a
 * fixed order. A holder is returned only when all fourteen are found, so every public field is
 * non-null. Otherwise the first absent id ends in a NullPointerException that names it. The root
 * must be a ConstraintLayout, which getRoot returns, and the title bar is looked up as the custom
 * WeatherDetailTitleBarView type.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.WeatherDetailTitleBarView;

/**
 * Binds the header of a weather detail page (weatherlib_detail_view_basic_info); bind throws when a view is missing.
 */
public final class BasicInfoBinding implements ViewBinding {
  /**
   * Kept private, and callers reach it through getRoot as ViewBinding requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flIconContainer;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final LinearLayout llPageMarker;

  @NonNull
  public final LinearLayout llReportContainer;

  /**
   * Typed as the custom title bar class rather than a plain View, so callers can use its own
   * members without a cast.
   */
  @NonNull
  public final WeatherDetailTitleBarView titleBarContainer;

  @NonNull
  public final TextView tvCurTemp;

  @NonNull
  public final TextView tvMaxTemp;

  @NonNull
  public final TextView tvMinTemp;

  @NonNull
  public final TextView tvReportDescription;

  @NonNull
  public final TextView tvReportTitle;

  @NonNull
  public final TextView tvSensibleTemp;

  @NonNull
  public final TextView tvTempCompare;

  @NonNull
  public final TextView tvTempUnit;

  @NonNull
  public final TextView tvWeatherText;

  /**
   * Reached only from bind, once every lookup has returned a view.
   */
  private BasicInfoBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flIconContainer, @NonNull ImageView ivArrow, @NonNull LinearLayout llPageMarker, @NonNull LinearLayout llReportContainer, @NonNull WeatherDetailTitleBarView titleBarContainer, @NonNull TextView tvCurTemp, @NonNull TextView tvMaxTemp, @NonNull TextView tvMinTemp, @NonNull TextView tvReportDescription, @NonNull TextView tvReportTitle, @NonNull TextView tvSensibleTemp, @NonNull TextView tvTempCompare, @NonNull TextView tvTempUnit, @NonNull TextView tvWeatherText) {
    this.rootView = rootView;
    this.flIconContainer = flIconContainer;
    this.ivArrow = ivArrow;
    this.llPageMarker = llPageMarker;
    this.llReportContainer = llReportContainer;
    this.titleBarContainer = titleBarContainer;
    this.tvCurTemp = tvCurTemp;
    this.tvMaxTemp = tvMaxTemp;
    this.tvMinTemp = tvMinTemp;
    this.tvReportDescription = tvReportDescription;
    this.tvReportTitle = tvReportTitle;
    this.tvSensibleTemp = tvSensibleTemp;
    this.tvTempCompare = tvTempCompare;
    this.tvTempUnit = tvTempUnit;
    this.tvWeatherText = tvWeatherText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BasicInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's XML layout parameters are not applied and the view stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BasicInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, and the root is added separately, so bind
    // always receives the layout's root. Attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.weatherlib_detail_view_basic_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BasicInfoBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so when a break leaves the block it names the missing view. When
    // several are missing, the first in this order is reported, so fl_icon_container is named
    // before tv_weather_text.
    int id;
    // Every failed lookup breaks out of this block, skipping the return and falling through to the
    // throw.
    missingId: {
      id = R.id.fl_icon_container;
      FrameLayout flIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (flIconContainer == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ll_page_marker;
      LinearLayout llPageMarker = ViewBindings.findChildViewById(rootView, id);
      if (llPageMarker == null) {
        break missingId;
      }

      id = R.id.ll_report_container;
      LinearLayout llReportContainer = ViewBindings.findChildViewById(rootView, id);
      if (llReportContainer == null) {
        break missingId;
      }

      id = R.id.title_bar_container;
      // A view with this id but of another type fails the generic cast on assignment with a
      // ClassCastException, before it reaches the null check.
      WeatherDetailTitleBarView titleBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleBarContainer == null) {
        break missingId;
      }

      id = R.id.tv_cur_temp;
      TextView tvCurTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvCurTemp == null) {
        break missingId;
      }

      id = R.id.tv_max_temp;
      TextView tvMaxTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxTemp == null) {
        break missingId;
      }

      id = R.id.tv_min_temp;
      TextView tvMinTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvMinTemp == null) {
        break missingId;
      }

      id = R.id.tv_report_description;
      TextView tvReportDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvReportDescription == null) {
        break missingId;
      }

      id = R.id.tv_report_title;
      TextView tvReportTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReportTitle == null) {
        break missingId;
      }

      id = R.id.tv_sensible_temp;
      TextView tvSensibleTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvSensibleTemp == null) {
        break missingId;
      }

      id = R.id.tv_temp_compare;
      TextView tvTempCompare = ViewBindings.findChildViewById(rootView, id);
      if (tvTempCompare == null) {
        break missingId;
      }

      id = R.id.tv_temp_unit;
      TextView tvTempUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTempUnit == null) {
        break missingId;
      }

      id = R.id.tv_weather_text;
      TextView tvWeatherText = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherText == null) {
        break missingId;
      }

      // All fourteen lookups succeeded here. Casting the root still fails with ClassCastException
      // if the layout's root is not a ConstraintLayout.
      return new BasicInfoBinding((ConstraintLayout) rootView, flIconContainer, ivArrow, llPageMarker, llReportContainer, titleBarContainer, tvCurTemp, tvMaxTemp, tvMinTemp, tvReportDescription, tvReportTitle, tvSensibleTemp, tvTempCompare, tvTempUnit, tvWeatherText);
    }
    // getResourceName turns the numeric id into its "package:type/entry" name, so the message
    // names the view, for example ending in "id/tv_temp_unit".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so a layout that lacks one of these views fails at bind
    // time rather than at a later use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
