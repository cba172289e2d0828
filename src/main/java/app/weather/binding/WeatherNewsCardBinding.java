/*
 * Holds typed references to the weather news card, a layout whose root is a WeatherCommonCardView.
 * The card has a tab container, a "more" text button, a title and a WeatherNewsLayout that holds
 * the news content. bind looks up the four children by ID in order. It returns a holder only if
 * all four are present. Otherwise it throws a NullPointerException naming the first missing ID.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.finechubsdk.view.WeatherNewsLayout;
import com.valdavia.weatherlibrary.view.WeatherCommonCardView;

public final class WeatherNewsCardBinding implements ViewBinding {
  @NonNull
  public final WeatherCommonCardView rootView;

  /**
   * Typed as ConstraintLayout, so the view with this ID must be one or the lookup's assignment
   * throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout llWeatherMapTabContainer;

  @NonNull
  public final TextView tvBtnNewsMore;

  @NonNull
  public final TextView tvWeatherVideoNewsTitle;

  @NonNull
  public final WeatherNewsLayout weatherNewsLayout;

  /**
   * Only stores references and performs no checks; bind is the path that guarantees each view is
   * present.
   */
  public WeatherNewsCardBinding(@NonNull WeatherCommonCardView rootView,
      @NonNull ConstraintLayout llWeatherMapTabContainer, @NonNull TextView tvBtnNewsMore,
      @NonNull TextView tvWeatherVideoNewsTitle, @NonNull WeatherNewsLayout weatherNewsLayout) {
    this.rootView = rootView;
    this.llWeatherMapTabContainer = llWeatherMapTabContainer;
    this.tvBtnNewsMore = tvBtnNewsMore;
    this.tvWeatherVideoNewsTitle = tvWeatherVideoNewsTitle;
    this.weatherNewsLayout = weatherNewsLayout;
  }

  @Override
  @NonNull
  public WeatherCommonCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout attributes on the card's root are not resolved against any
   * container.
   */
  @NonNull
  public static WeatherNewsCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches; the card is added here only when attachToParent is true, which
   * requires a non-null parent.
   */
  @NonNull
  public static WeatherNewsCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.weatherlib_detail_view_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherNewsCardBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup means a break leaves the absent child's ID in it. For example,
    // a card lacking tv_btn_news_more passes the first lookup and stops at the second.
    missingId: {
      id = R.id.ll_weather_map_tab_container;
      ConstraintLayout llWeatherMapTabContainer = ViewBindings.findChildViewById(rootView, id);
      if (llWeatherMapTabContainer == null) {
        break missingId;
      }

      id = R.id.tv_btn_news_more;
      TextView tvBtnNewsMore = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnNewsMore == null) {
        break missingId;
      }

      id = R.id.tv_weather_video_news_title;
      TextView tvWeatherVideoNewsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherVideoNewsTitle == null) {
        break missingId;
      }

      id = R.id.weather_news_layout;
      WeatherNewsLayout weatherNewsLayout = ViewBindings.findChildViewById(rootView, id);
      if (weatherNewsLayout == null) {
        break missingId;
      }

      // The root must be a WeatherCommonCardView or this cast throws ClassCastException.
      return new WeatherNewsCardBinding((WeatherCommonCardView) rootView,
          llWeatherMapTabContainer, tvBtnNewsMore, tvWeatherVideoNewsTitle, weatherNewsLayout);
    }
    // Turns the leftover ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
