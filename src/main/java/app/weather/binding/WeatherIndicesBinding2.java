/*
 * Binds the layout weatherlib_detail_view_weather_index, whose root is a WeatherCommonCardView,
 * and builds it from four nested bindings plus one LinearLayout. For each nested layout, bind
 * first finds its root view by id and then hands it to that binding's own bind. The nested views
 * are therefore resolved before the outer lookup continues. The inflate methods inflate the layout
 * and end in bind. A missing id at either level ends in a NullPointerException, and no instance is
 * returned.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.WeatherCommonCardView;

/**
 * 상세 날씨 지수 레이아웃 바인딩
 * 자외선, 일출/일몰, 백야, 미니트캐스트 레이아웃을 포함
 */
public final class WeatherIndicesBinding2 implements ViewBinding {
  @NonNull
  public final WeatherCommonCardView rootView;

  /**
   * Nested bindings are exposed instead of their root views, so callers reach inner views through
   * fields such as layoutWeatherWhitePolarNight.tvWhitePolar.
   */
  @NonNull
  public final DetailSunTimeBinding layoutWeatherIndexSunTime;

  @NonNull
  public final WeatherMinutecastBinding layoutWeatherMinutecast;

  @NonNull
  public final WeatherUvIndicesItemBinding layoutWeatherUvIndices;

  @NonNull
  public final WhitePolarNightBinding layoutWeatherWhitePolarNight;

  @NonNull
  public final LinearLayout llWeatherIndicesContainer;

  public WeatherIndicesBinding2(@NonNull WeatherCommonCardView rootView,
      @NonNull DetailSunTimeBinding layoutWeatherIndexSunTime,
      @NonNull WeatherMinutecastBinding layoutWeatherMinutecast,
      @NonNull WeatherUvIndicesItemBinding layoutWeatherUvIndices,
      @NonNull WhitePolarNightBinding layoutWeatherWhitePolarNight,
      @NonNull LinearLayout llWeatherIndicesContainer) {
    this.rootView = rootView;
    this.layoutWeatherIndexSunTime = layoutWeatherIndexSunTime;
    this.layoutWeatherMinutecast = layoutWeatherMinutecast;
    this.layoutWeatherUvIndices = layoutWeatherUvIndices;
    this.layoutWeatherWhitePolarNight = layoutWeatherWhitePolarNight;
    this.llWeatherIndicesContainer = llWeatherIndicesContainer;
  }

  @Override
  @NonNull
  public WeatherCommonCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherIndicesBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must not be null because addView is called on it.
   */
  @NonNull
  public static WeatherIndicesBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.weatherlib_detail_view_weather_index, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherIndicesBinding2 bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order: sun time, minutecast, UV indices, white polar night, then the
    // container. The first absent id breaks out with id still set to it, and later ids are not
    // checked.
    missingId: {
      id = R.id.layout_weather_index_sun_time;
      View layoutWeatherIndexSunTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeatherIndexSunTime == null) {
        break missingId;
      }
      // This nested bind can throw its own NullPointerException naming an id inside the nested
      // layout. That happens before the outer lookups that follow, so the outer error path below
      // is skipped.
      DetailSunTimeBinding binding_layoutWeatherIndexSunTime = DetailSunTimeBinding.bind(layoutWeatherIndexSunTime);

      id = R.id.layout_weather_minutecast;
      View layoutWeatherMinutecast = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeatherMinutecast == null) {
        break missingId;
      }
      WeatherMinutecastBinding binding_layoutWeatherMinutecast = WeatherMinutecastBinding.bind(layoutWeatherMinutecast);

      id = R.id.layout_weather_uv_indices;
      View layoutWeatherUvIndices = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeatherUvIndices == null) {
        break missingId;
      }
      WeatherUvIndicesItemBinding binding_layoutWeatherUvIndices = WeatherUvIndicesItemBinding.bind(layoutWeatherUvIndices);

      id = R.id.layout_weather_white_polar_night;
      View layoutWeatherWhitePolarNight = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeatherWhitePolarNight == null) {
        break missingId;
      }
      // WhitePolarNightBinding.bind casts its root to LinearLayout and requires three children, so
      // the view found here must be a LinearLayout that contains them.
      WhitePolarNightBinding binding_layoutWeatherWhitePolarNight = WhitePolarNightBinding.bind(layoutWeatherWhitePolarNight);

      id = R.id.ll_weather_indices_container;
      LinearLayout llWeatherIndicesContainer = ViewBindings.findChildViewById(rootView, id);
      if (llWeatherIndicesContainer == null) {
        break missingId;
      }

      return new WeatherIndicesBinding2((WeatherCommonCardView) rootView, binding_layoutWeatherIndexSunTime,
          binding_layoutWeatherMinutecast, binding_layoutWeatherUvIndices,
          binding_layoutWeatherWhitePolarNight, llWeatherIndicesContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
