/*
 * Binds the dust detail layout: a ConstraintLayout root, tab containers with their labels and
 * dividers, two graph containers, an index image and text, button and tab rows, and a nested
 * forecast section. inflate creates the layout and hands its root to bind. bind looks up each
 * child in a fixed order, wraps the forecast section in its own DustForecastViewBinding, and
 * returns the finished holder. If any required view is absent, it throws an exception that names
 * the first one missing.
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

/**
 * Holds the root plus seventeen child references. One of them is a nested binding rather than a
 * view.
 */
public final class DustViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clDustTab1;

  @NonNull
  public final ConstraintLayout clDustTab2;

  /**
   * Typed as plain View, so only View methods can be used on it without a cast.
   */
  @NonNull
  public final View divDustTab;

  @NonNull
  public final View divDustTab1;

  @NonNull
  public final View divDustTab2;

  /**
   * This is a binding, not a view. Its root is the view found under R.id.dust_forecast, and that
   * section's children are reached through it.
   */
  @NonNull
  public final DustForecastViewBinding dustForecast;

  @NonNull
  public final FrameLayout flGraphViewContainer1;

  @NonNull
  public final FrameLayout flGraphViewContainer2;

  @NonNull
  public final ImageView ivDustIndex;

  @NonNull
  public final LinearLayout llDustForecast;

  @NonNull
  public final LinearLayout llDustIndexBtnContainer;

  @NonNull
  public final LinearLayout llDustTabContainer;

  @NonNull
  public final TextView tvDustIndex;

  @NonNull
  public final TextView tvDustTab1;

  @NonNull
  public final TextView tvDustTab2;

  @NonNull
  public final TextView tvDustTitle1;

  @NonNull
  public final TextView tvDustTitle2;

  /**
   * Stores the references as given, with no checks. Going through bind is what guarantees every
   * reference was actually found in the layout.
   */
  public DustViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clDustTab1, @NonNull ConstraintLayout clDustTab2,
      @NonNull View divDustTab, @NonNull View divDustTab1, @NonNull View divDustTab2,
      @NonNull DustForecastViewBinding dustForecast,
      @NonNull FrameLayout flGraphViewContainer1, @NonNull FrameLayout flGraphViewContainer2,
      @NonNull ImageView ivDustIndex, @NonNull LinearLayout llDustForecast,
      @NonNull LinearLayout llDustIndexBtnContainer, @NonNull LinearLayout llDustTabContainer,
      @NonNull TextView tvDustIndex, @NonNull TextView tvDustTab1,
      @NonNull TextView tvDustTab2, @NonNull TextView tvDustTitle1,
      @NonNull TextView tvDustTitle2) {
    this.rootView = rootView;
    this.clDustTab1 = clDustTab1;
    this.clDustTab2 = clDustTab2;
    this.divDustTab = divDustTab;
    this.divDustTab1 = divDustTab1;
    this.divDustTab2 = divDustTab2;
    this.dustForecast = dustForecast;
    this.flGraphViewContainer1 = flGraphViewContainer1;
    this.flGraphViewContainer2 = flGraphViewContainer2;
    this.ivDustIndex = ivDustIndex;
    this.llDustForecast = llDustForecast;
    this.llDustIndexBtnContainer = llDustIndexBtnContainer;
    this.llDustTabContainer = llDustTabContainer;
    this.tvDustIndex = tvDustIndex;
    this.tvDustTab1 = tvDustTab1;
    this.tvDustTab2 = tvDustTab2;
    this.tvDustTitle1 = tvDustTitle1;
    this.tvDustTitle2 = tvDustTitle2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DustViewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DustViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent to the inflater with attach false only supplies layout params. The view is
    // added by the next step, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.weatherlib_detail_view_dust, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DustViewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns each missing view into a single exit. id keeps the last ID tried, so
    // the code after the block can report it.
    missingId: {
      id = R.id.cl_dust_tab1;
      ConstraintLayout clDustTab1 = ViewBindings.findChildViewById(rootView, id);
      if (clDustTab1 == null) {
        break missingId;
      }

      id = R.id.cl_dust_tab2;
      ConstraintLayout clDustTab2 = ViewBindings.findChildViewById(rootView, id);
      if (clDustTab2 == null) {
        break missingId;
      }

      id = R.id.div_dust_tab;
      View divDustTab = ViewBindings.findChildViewById(rootView, id);
      if (divDustTab == null) {
        break missingId;
      }

      id = R.id.div_dust_tab1;
      View divDustTab1 = ViewBindings.findChildViewById(rootView, id);
      if (divDustTab1 == null) {
        break missingId;
      }

      id = R.id.div_dust_tab2;
      View divDustTab2 = ViewBindings.findChildViewById(rootView, id);
      if (divDustTab2 == null) {
        break missingId;
      }

      // The forecast section is first checked for presence like the other views.
      id = R.id.dust_forecast;
      View dustForecast = ViewBindings.findChildViewById(rootView, id);
      if (dustForecast == null) {
        break missingId;
      }
      // The nested bind then does its own lookups inside that section. A failure there throws from
      // this call before any of the later views in this method are checked, so its message names
      // the nested view instead.
      DustForecastViewBinding binding_dustForecast = DustForecastViewBinding.bind(dustForecast);

      id = R.id.fl_graph_view_container1;
      FrameLayout flGraphViewContainer1 = ViewBindings.findChildViewById(rootView, id);
      if (flGraphViewContainer1 == null) {
        break missingId;
      }

      id = R.id.fl_graph_view_container2;
      FrameLayout flGraphViewContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (flGraphViewContainer2 == null) {
        break missingId;
      }

      id = R.id.iv_dust_index;
      ImageView ivDustIndex = ViewBindings.findChildViewById(rootView, id);
      if (ivDustIndex == null) {
        break missingId;
      }

      id = R.id.ll_dust_forecast;
      LinearLayout llDustForecast = ViewBindings.findChildViewById(rootView, id);
      if (llDustForecast == null) {
        break missingId;
      }

      id = R.id.ll_dust_index_btn_container;
      LinearLayout llDustIndexBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (llDustIndexBtnContainer == null) {
        break missingId;
      }

      id = R.id.ll_dust_tab_container;
      LinearLayout llDustTabContainer = ViewBindings.findChildViewById(rootView, id);
      if (llDustTabContainer == null) {
        break missingId;
      }

      id = R.id.tv_dust_index;
      TextView tvDustIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvDustIndex == null) {
        break missingId;
      }

      id = R.id.tv_dust_tab1;
      TextView tvDustTab1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDustTab1 == null) {
        break missingId;
      }

      id = R.id.tv_dust_tab2;
      TextView tvDustTab2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDustTab2 == null) {
        break missingId;
      }

      id = R.id.tv_dust_title1;
      TextView tvDustTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDustTitle1 == null) {
        break missingId;
      }

      id = R.id.tv_dust_title2;
      TextView tvDustTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDustTitle2 == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout. A root of another type throws
      // ClassCastException here, but only after every lookup has succeeded.
      return new DustViewBinding((ConstraintLayout) rootView, clDustTab1, clDustTab2, divDustTab,
          divDustTab1, divDustTab2, binding_dustForecast, flGraphViewContainer1,
          flGraphViewContainer2, ivDustIndex, llDustForecast, llDustIndexBtnContainer,
          llDustTabContainer, tvDustIndex, tvDustTab1, tvDustTab2, tvDustTitle1,
          tvDustTitle2);
    }
    // getResourceName returns the package:type/entry form. For example, if only tv_dust_tab2 is
    // absent, every earlier lookup passes, id equals R.id.tv_dust_tab2, and the message ends in
    // id/tv_dust_tab2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
