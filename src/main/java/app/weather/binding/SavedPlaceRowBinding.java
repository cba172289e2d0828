/*
 * Binds the layout weatherlib_list_row_places, exposing thirteen required child views under a
 * ConstraintLayout root: a Barrier, two ImageButtons, an ImageView, two LinearLayouts, six
 * TextViews and one plain View. Both inflate methods inflate that layout and pass the root to
 * bind, which can also be used on its own with a root inflated elsewhere. bind resolves each child
 * by id in a fixed order. It either returns a fully populated instance or throws a
 * NullPointerException naming the first id that was not found. Every field is final, so an
 * instance always refers to the views it was built with.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

public final class SavedPlaceRowBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The Barrier is looked up by id like any other child, so the layout must give it that id or
   * bind fails.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageButton btnSavePlacesDelete;

  /**
   * Typed as plain View, so only View methods are reachable through this field.
   */
  @NonNull
  public final View divSavePlaces;

  @NonNull
  public final ImageButton ibtnSavePlacesHome;

  @NonNull
  public final ImageView ivSavePlacesWeatherIcon;

  @NonNull
  public final LinearLayout llSavePlacesDustContainer;

  @NonNull
  public final LinearLayout llSavePlacesWeatherStateContainer;

  @NonNull
  public final TextView tvSavePlacesCur;

  @NonNull
  public final TextView tvSavePlacesDust;

  @NonNull
  public final TextView tvSavePlacesDustTitle;

  @NonNull
  public final TextView tvSavePlacesName;

  @NonNull
  public final TextView tvSavePlacesTemperature;

  @NonNull
  public final TextView tvSavePlacesTime;

  /**
   * Only stores the given references. Unlike bind, it performs no lookup or check, so callers
   * using it directly must supply the views themselves.
   */
  public SavedPlaceRowBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull ImageButton btnSavePlacesDelete, @NonNull View divSavePlaces,
      @NonNull ImageButton ibtnSavePlacesHome, @NonNull ImageView ivSavePlacesWeatherIcon,
      @NonNull LinearLayout llSavePlacesDustContainer,
      @NonNull LinearLayout llSavePlacesWeatherStateContainer, @NonNull TextView tvSavePlacesCur,
      @NonNull TextView tvSavePlacesDust, @NonNull TextView tvSavePlacesDustTitle,
      @NonNull TextView tvSavePlacesName, @NonNull TextView tvSavePlacesTemperature,
      @NonNull TextView tvSavePlacesTime) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.btnSavePlacesDelete = btnSavePlacesDelete;
    this.divSavePlaces = divSavePlaces;
    this.ibtnSavePlacesHome = ibtnSavePlacesHome;
    this.ivSavePlacesWeatherIcon = ivSavePlacesWeatherIcon;
    this.llSavePlacesDustContainer = llSavePlacesDustContainer;
    this.llSavePlacesWeatherStateContainer = llSavePlacesWeatherStateContainer;
    this.tvSavePlacesCur = tvSavePlacesCur;
    this.tvSavePlacesDust = tvSavePlacesDust;
    this.tvSavePlacesDustTitle = tvSavePlacesDustTitle;
    this.tvSavePlacesName = tvSavePlacesName;
    this.tvSavePlacesTemperature = tvSavePlacesTemperature;
    this.tvSavePlacesTime = tvSavePlacesTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SavedPlaceRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null because addView is called on it. Inflating
   * with false keeps the inflater from attaching the root, so the explicit addView is the only
   * attach.
   */
  @NonNull
  public static SavedPlaceRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.weatherlib_list_row_places, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SavedPlaceRowBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first writes its id to the shared variable, so any break leaves id naming the
    // view that failed. If the first lookup, barrier, fails, the message names barrier and none of
    // the twelve later ids are checked.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.btn_save_places_delete;
      ImageButton btnSavePlacesDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnSavePlacesDelete == null) {
        break missingId;
      }

      id = R.id.div_save_places;
      View divSavePlaces = ViewBindings.findChildViewById(rootView, id);
      if (divSavePlaces == null) {
        break missingId;
      }

      id = R.id.ibtn_save_places_home;
      ImageButton ibtnSavePlacesHome = ViewBindings.findChildViewById(rootView, id);
      if (ibtnSavePlacesHome == null) {
        break missingId;
      }

      id = R.id.iv_save_places_weather_icon;
      ImageView ivSavePlacesWeatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSavePlacesWeatherIcon == null) {
        break missingId;
      }

      id = R.id.ll_save_places_dust_container;
      LinearLayout llSavePlacesDustContainer = ViewBindings.findChildViewById(rootView, id);
      if (llSavePlacesDustContainer == null) {
        break missingId;
      }

      id = R.id.ll_save_places_weather_state_container;
      // A view that exists but has another widget type is not a missing-id case: the assignment
      // fails with a ClassCastException instead of reaching the error path.
      LinearLayout llSavePlacesWeatherStateContainer = ViewBindings.findChildViewById(rootView, id);
      if (llSavePlacesWeatherStateContainer == null) {
        break missingId;
      }

      id = R.id.tv_save_places_cur;
      TextView tvSavePlacesCur = ViewBindings.findChildViewById(rootView, id);
      if (tvSavePlacesCur == null) {
        break missingId;
      }

      id = R.id.tv_save_places_dust;
      TextView tvSavePlacesDust = ViewBindings.findChildViewById(rootView, id);
      if (tvSavePlacesDust == null) {
        break missingId;
      }

      id = R.id.tv_save_places_dust_title;
      TextView tvSavePlacesDustTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSavePlacesDustTitle == null) {
        break missingId;
      }

      id = R.id.tv_save_places_name;
      TextView tvSavePlacesName = ViewBindings.findChildViewById(rootView, id);
      if (tvSavePlacesName == null) {
        break missingId;
      }

      id = R.id.tv_save_places_temperature;
      TextView tvSavePlacesTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvSavePlacesTemperature == null) {
        break missingId;
      }

      id = R.id.tv_save_places_time;
      TextView tvSavePlacesTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSavePlacesTime == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all thirteen children are found, so a
      // missing child is reported before a wrong root type.
      return new SavedPlaceRowBinding((ConstraintLayout) rootView, barrier, btnSavePlacesDelete,
          divSavePlaces, ibtnSavePlacesHome, ivSavePlacesWeatherIcon, llSavePlacesDustContainer,
          llSavePlacesWeatherStateContainer, tvSavePlacesCur, tvSavePlacesDust,
          tvSavePlacesDustTitle, tvSavePlacesName, tvSavePlacesTemperature, tvSavePlacesTime);
    }
    // The id is turned into its resource name so the exception message shows a readable identifier
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
