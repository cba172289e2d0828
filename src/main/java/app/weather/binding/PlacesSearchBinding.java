/*
 * Binds the layout weatherlib_activity_places_search and exposes its nine required child views as
 * final typed fields, among them an EditText, a RecyclerView and a WeatherProgress. The two
 * inflate methods inflate the layout and hand the root to bind, and bind can also be called alone
 * on a root inflated elsewhere. bind checks the children in a fixed order and stops at the first
 * missing one, throwing a NullPointerException that names it. The root itself must be a
 * ConstraintLayout because bind casts it.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.WeatherProgress;

public final class PlacesSearchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as plain View, so only View methods are available through this field without a cast.
   */
  @NonNull
  public final View bannerAdContainer;

  @NonNull
  public final EditText editPlaceSearch;

  @NonNull
  public final ImageView ivPlaceBackBtn;

  @NonNull
  public final ImageView ivPlaceSearchDeleteBtn;

  @NonNull
  public final View placeLine;

  @NonNull
  public final RecyclerView placeListView;

  @NonNull
  public final ImageView placeSearchBtn;

  @NonNull
  public final TextView tvMaxHint;

  @NonNull
  public final WeatherProgress weatherProgress;

  public PlacesSearchBinding(@NonNull ConstraintLayout rootView, @NonNull View bannerAdContainer,
      @NonNull EditText editPlaceSearch, @NonNull ImageView ivPlaceBackBtn,
      @NonNull ImageView ivPlaceSearchDeleteBtn, @NonNull View placeLine,
      @NonNull RecyclerView placeListView, @NonNull ImageView placeSearchBtn,
      @NonNull TextView tvMaxHint, @NonNull WeatherProgress weatherProgress) {
    this.rootView = rootView;
    this.bannerAdContainer = bannerAdContainer;
    this.editPlaceSearch = editPlaceSearch;
    this.ivPlaceBackBtn = ivPlaceBackBtn;
    this.ivPlaceSearchDeleteBtn = ivPlaceSearchDeleteBtn;
    this.placeLine = placeLine;
    this.placeListView = placeListView;
    this.placeSearchBtn = placeSearchBtn;
    this.tvMaxHint = tvMaxHint;
    this.weatherProgress = weatherProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlacesSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Requires a non-null parent whenever attachToParent is true, because addView is called on it
   * directly. With false, parent only supplies layout parameters during inflation.
   */
  @NonNull
  public static PlacesSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.weatherlib_activity_places_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlacesSearchBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below, where id
    // still holds the id that was being searched. If edit_place_search is missing, for instance,
    // the message names it and the seven later ids are not looked up.
    missingId: {
      id = R.id.banner_ad_container;
      View bannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      id = R.id.edit_place_search;
      EditText editPlaceSearch = ViewBindings.findChildViewById(rootView, id);
      if (editPlaceSearch == null) {
        break missingId;
      }

      id = R.id.iv_place_back_btn;
      ImageView ivPlaceBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaceBackBtn == null) {
        break missingId;
      }

      id = R.id.iv_place_search_delete_btn;
      ImageView ivPlaceSearchDeleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaceSearchDeleteBtn == null) {
        break missingId;
      }

      id = R.id.place_line;
      View placeLine = ViewBindings.findChildViewById(rootView, id);
      if (placeLine == null) {
        break missingId;
      }

      id = R.id.place_list_view;
      RecyclerView placeListView = ViewBindings.findChildViewById(rootView, id);
      if (placeListView == null) {
        break missingId;
      }

      id = R.id.place_search_btn;
      ImageView placeSearchBtn = ViewBindings.findChildViewById(rootView, id);
      if (placeSearchBtn == null) {
        break missingId;
      }

      id = R.id.tv_max_hint;
      TextView tvMaxHint = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxHint == null) {
        break missingId;
      }

      id = R.id.weather_progress;
      // The generic lookup result is checked against the declared type on assignment. A view with
      // this id but of another type therefore fails with a ClassCastException rather than being
      // reported as missing.
      WeatherProgress weatherProgress = ViewBindings.findChildViewById(rootView, id);
      if (weatherProgress == null) {
        break missingId;
      }

      return new PlacesSearchBinding((ConstraintLayout) rootView, bannerAdContainer, editPlaceSearch,
          ivPlaceBackBtn, ivPlaceSearchDeleteBtn, placeLine, placeListView, placeSearchBtn,
          tvMaxHint, weatherProgress);
    }
    // Reached only through a break. The resource name of the missing id is built into the message
    // of the NullPointerException thrown next.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
