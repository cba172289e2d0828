/*
 * Collects the views of the dust forecast detail layout into one immutable holder: a constraint
 * Barrier, four ImageViews, four LinearLayout containers and eight TextViews. inflate builds the
 * tree without attaching it and passes it to bind. bind looks up all 17 children in a fixed order
 * and stops at the first one missing, so the constructor is reached only when every view was
 * found. The ConstraintLayout root is cast last, when the holder is created.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class DustForecastViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A Barrier lays out no content of its own, yet it is required like every other view here, so a
   * layout without it fails bind.
   */
  @NonNull
  public final Barrier dateBarrier;

  /**
   * The four ImageViews, four containers and eight TextViews below share the
   * Tomorrow/AfterTomorrow and Pm10/Pm25 naming, and bind requires every one.
   */
  @NonNull
  public final ImageView ivDustAfterTomorrowPm10;

  @NonNull
  public final ImageView ivDustAfterTomorrowPm25;

  @NonNull
  public final ImageView ivDustTomorrowPm10;

  @NonNull
  public final ImageView ivDustTomorrowPm25;

  @NonNull
  public final LinearLayout llDustAfterTomorrowContainerPm10;

  @NonNull
  public final LinearLayout llDustAfterTomorrowContainerPm25;

  @NonNull
  public final LinearLayout llDustTomorrowContainerPm10;

  @NonNull
  public final LinearLayout llDustTomorrowContainerPm25;

  @NonNull
  public final TextView tvDustAfterTomorrowDate;

  @NonNull
  public final TextView tvDustAfterTomorrowPm10;

  @NonNull
  public final TextView tvDustAfterTomorrowPm25;

  @NonNull
  public final TextView tvDustTitlePm10;

  @NonNull
  public final TextView tvDustTitlePm25;

  @NonNull
  public final TextView tvDustTomorrowDate;

  @NonNull
  public final TextView tvDustTomorrowPm10;

  @NonNull
  public final TextView tvDustTomorrowPm25;

  /**
   * Stores its 18 arguments without checks; bind is the path that first confirms all 17 children
   * exist.
   */
  public DustForecastViewBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier dateBarrier,
      @NonNull ImageView ivDustAfterTomorrowPm10, @NonNull ImageView ivDustAfterTomorrowPm25,
      @NonNull ImageView ivDustTomorrowPm10, @NonNull ImageView ivDustTomorrowPm25,
      @NonNull LinearLayout llDustAfterTomorrowContainerPm10,
      @NonNull LinearLayout llDustAfterTomorrowContainerPm25,
      @NonNull LinearLayout llDustTomorrowContainerPm10,
      @NonNull LinearLayout llDustTomorrowContainerPm25,
      @NonNull TextView tvDustAfterTomorrowDate, @NonNull TextView tvDustAfterTomorrowPm10,
      @NonNull TextView tvDustAfterTomorrowPm25, @NonNull TextView tvDustTitlePm10,
      @NonNull TextView tvDustTitlePm25, @NonNull TextView tvDustTomorrowDate,
      @NonNull TextView tvDustTomorrowPm10, @NonNull TextView tvDustTomorrowPm25) {
    this.rootView = rootView;
    this.dateBarrier = dateBarrier;
    this.ivDustAfterTomorrowPm10 = ivDustAfterTomorrowPm10;
    this.ivDustAfterTomorrowPm25 = ivDustAfterTomorrowPm25;
    this.ivDustTomorrowPm10 = ivDustTomorrowPm10;
    this.ivDustTomorrowPm25 = ivDustTomorrowPm25;
    this.llDustAfterTomorrowContainerPm10 = llDustAfterTomorrowContainerPm10;
    this.llDustAfterTomorrowContainerPm25 = llDustAfterTomorrowContainerPm25;
    this.llDustTomorrowContainerPm10 = llDustTomorrowContainerPm10;
    this.llDustTomorrowContainerPm25 = llDustTomorrowContainerPm25;
    this.tvDustAfterTomorrowDate = tvDustAfterTomorrowDate;
    this.tvDustAfterTomorrowPm10 = tvDustAfterTomorrowPm10;
    this.tvDustAfterTomorrowPm25 = tvDustAfterTomorrowPm25;
    this.tvDustTitlePm10 = tvDustTitlePm10;
    this.tvDustTitlePm25 = tvDustTitlePm25;
    this.tvDustTomorrowDate = tvDustTomorrowDate;
    this.tvDustTomorrowPm10 = tvDustTomorrowPm10;
    this.tvDustTomorrowPm25 = tvDustTomorrowPm25;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DustForecastViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from the layout file and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DustForecastViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached even when attachToParent is true, so the returned view is the layout
    // root and not the parent. The root is added by hand below, and a null parent with
    // attachToParent true throws NullPointerException there.
    View root = inflater.inflate(R.layout.weatherlib_detail_view_dust_forecast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DustForecastViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then holds the id that was not found.
    int id;
    // Lookups run in alphabetical id order, so when several views are missing only the first is
    // reported; with both date_barrier and tv_dust_title_pm10 absent, only date_barrier is named.
    missingId: {
      id = R.id.date_barrier;
      // findChildViewById searches the root's descendants but not the root itself. Its generic
      // result is cast to the declared type, so a view with the right id but the wrong class
      // throws ClassCastException.
      Barrier dateBarrier = ViewBindings.findChildViewById(rootView, id);
      if (dateBarrier == null) {
        break missingId;
      }

      id = R.id.iv_dust_after_tomorrow_pm10;
      ImageView ivDustAfterTomorrowPm10 = ViewBindings.findChildViewById(rootView, id);
      if (ivDustAfterTomorrowPm10 == null) {
        break missingId;
      }

      id = R.id.iv_dust_after_tomorrow_pm25;
      ImageView ivDustAfterTomorrowPm25 = ViewBindings.findChildViewById(rootView, id);
      if (ivDustAfterTomorrowPm25 == null) {
        break missingId;
      }

      id = R.id.iv_dust_tomorrow_pm10;
      ImageView ivDustTomorrowPm10 = ViewBindings.findChildViewById(rootView, id);
      if (ivDustTomorrowPm10 == null) {
        break missingId;
      }

      id = R.id.iv_dust_tomorrow_pm25;
      ImageView ivDustTomorrowPm25 = ViewBindings.findChildViewById(rootView, id);
      if (ivDustTomorrowPm25 == null) {
        break missingId;
      }

      // Container lookups follow the image lookups; dropping any one container makes bind throw
      // even if the matching image and text views remain.
      id = R.id.ll_dust_after_tomorrow_container_pm10;
      LinearLayout llDustAfterTomorrowContainerPm10 = ViewBindings.findChildViewById(rootView, id);
      if (llDustAfterTomorrowContainerPm10 == null) {
        break missingId;
      }

      id = R.id.ll_dust_after_tomorrow_container_pm25;
      LinearLayout llDustAfterTomorrowContainerPm25 = ViewBindings.findChildViewById(rootView, id);
      if (llDustAfterTomorrowContainerPm25 == null) {
        break missingId;
      }

      id = R.id.ll_dust_tomorrow_container_pm10;
      LinearLayout llDustTomorrowContainerPm10 = ViewBindings.findChildViewById(rootView, id);
      if (llDustTomorrowContainerPm10 == null) {
        break missingId;
      }

      id = R.id.ll_dust_tomorrow_container_pm25;
      LinearLayout llDustTomorrowContainerPm25 = ViewBindings.findChildViewById(rootView, id);
      if (llDustTomorrowContainerPm25 == null) {
        break missingId;
      }

      id = R.id.tv_dust_after_tomorrow_date;
      TextView tvDustAfterTomorrowDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDustAfterTomorrowDate == null) {
        break missingId;
      }

      id = R.id.tv_dust_after_tomorrow_pm10;
      TextView tvDustAfterTomorrowPm10 = ViewBindings.findChildViewById(rootView, id);
      if (tvDustAfterTomorrowPm10 == null) {
        break missingId;
      }

      id = R.id.tv_dust_after_tomorrow_pm25;
      TextView tvDustAfterTomorrowPm25 = ViewBindings.findChildViewById(rootView, id);
      if (tvDustAfterTomorrowPm25 == null) {
        break missingId;
      }

      // Alphabetical order puts the title lookups between the AfterTomorrow and Tomorrow texts, so
      // a missing title is reported only if every AfterTomorrow view exists.
      id = R.id.tv_dust_title_pm10;
      TextView tvDustTitlePm10 = ViewBindings.findChildViewById(rootView, id);
      if (tvDustTitlePm10 == null) {
        break missingId;
      }

      id = R.id.tv_dust_title_pm25;
      TextView tvDustTitlePm25 = ViewBindings.findChildViewById(rootView, id);
      if (tvDustTitlePm25 == null) {
        break missingId;
      }

      id = R.id.tv_dust_tomorrow_date;
      TextView tvDustTomorrowDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDustTomorrowDate == null) {
        break missingId;
      }

      id = R.id.tv_dust_tomorrow_pm10;
      TextView tvDustTomorrowPm10 = ViewBindings.findChildViewById(rootView, id);
      if (tvDustTomorrowPm10 == null) {
        break missingId;
      }

      id = R.id.tv_dust_tomorrow_pm25;
      TextView tvDustTomorrowPm25 = ViewBindings.findChildViewById(rootView, id);
      if (tvDustTomorrowPm25 == null) {
        break missingId;
      }

      // Reached only when all 17 lookups succeeded. The ConstraintLayout cast happens here, so a
      // wrong root type is reported only when every child is present.
      return new DustForecastViewBinding((ConstraintLayout) rootView, dateBarrier,
          ivDustAfterTomorrowPm10, ivDustAfterTomorrowPm25, ivDustTomorrowPm10, ivDustTomorrowPm25,
          llDustAfterTomorrowContainerPm10, llDustAfterTomorrowContainerPm25,
          llDustTomorrowContainerPm10, llDustTomorrowContainerPm25, tvDustAfterTomorrowDate,
          tvDustAfterTomorrowPm10, tvDustAfterTomorrowPm25, tvDustTitlePm10, tvDustTitlePm25,
          tvDustTomorrowDate, tvDustTomorrowPm10, tvDustTomorrowPm25);
    }
    // Resource names rather than raw ints go into the message, so the failure identifies the view
    // in the layout file.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
