/*
 * Binds the item layout for one area in the nationwide weather view: inflate creates a
 * FrameLayout-rooted tree and bind pulls out the weather icon, the text container, the area-name
 * label and the temperature label by ID. Lookups run in a fixed order and the first missing one
 * stops binding with an exception, so a returned binding always holds four non-null child views.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * 전국날씨 지역 아이템뷰
 */
public final class NationwideItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivWeatherIcon;

  @NonNull
  public final LinearLayout llTextContainer;

  @NonNull
  public final TextView tvAreaName;

  @NonNull
  public final TextView tvTemperature;

  public NationwideItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivWeatherIcon,
      @NonNull LinearLayout llTextContainer, @NonNull TextView tvAreaName,
      @NonNull TextView tvTemperature) {
    this.rootView = rootView;
    this.ivWeatherIcon = ivWeatherIcon;
    this.llTextContainer = llTextContainer;
    this.tvAreaName = tvAreaName;
    this.tvTemperature = tvTemperature;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NationwideItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NationwideItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root; attaching happens in the branch below,
    // where a true flag with a null parent fails on addView.
    View root = inflater.inflate(R.layout.weatherlib_view_nationwide_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NationwideItemBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so the error after the labeled block can name the view that
    // was missing.
    int id;
    missingId: {
      id = R.id.iv_weather_icon;
      ImageView ivWeatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherIcon == null) {
        break missingId;
      }

      id = R.id.ll_text_container;
      LinearLayout llTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTextContainer == null) {
        break missingId;
      }

      id = R.id.tv_area_name;
      TextView tvAreaName = ViewBindings.findChildViewById(rootView, id);
      if (tvAreaName == null) {
        break missingId;
      }

      id = R.id.tv_temperature;
      TextView tvTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperature == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; any other root type throws
      // ClassCastException here, after all four lookups have passed.
      return new NationwideItemBinding((FrameLayout) rootView, ivWeatherIcon, llTextContainer,
          tvAreaName, tvTemperature);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
