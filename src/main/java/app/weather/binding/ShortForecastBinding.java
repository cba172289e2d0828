/*
 * Inflates or wraps the short forecast card layout and exposes its twenty-two required children as
 * final fields, one of them a nested binding over the popup sub-layout. Both inflate overloads
 * finish in bind, which looks the children up one by one in a fixed order and hands the popup
 * child to its own binding. Only then does it cast the root to the card type and build the
 * instance. A missing child stops the lookups at once and is reported by resource name in a
 * NullPointerException, so callers get either every field filled or no binding at all. The fields
 * are never reassigned after construction.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.ObservableHorizontalScrollView;
import com.valdavia.weatherlibrary.view.WeatherCommonCardView;
import com.valdavia.weatherlibrary.view.WeatherShortForecastGraphView;

/**
 * {@link ViewBinding} for the weatherlib_detail_view_short_forecast layout, whose root is a
 * {@link WeatherCommonCardView}.
 */
public final class ShortForecastBinding implements ViewBinding
{
	/**
	 * The card view the layout inflates to; bind fills it by casting the view it was given, so
	 * that view must be of this card type.
	 */
	@NonNull
	public final WeatherCommonCardView root;

	@NonNull
	public final ConstraintLayout btnShortForecastHumidity;

	@NonNull
	public final LinearLayout btnShortForecastMinutecast;

	@NonNull
	public final ConstraintLayout btnShortForecastWeather;

	@NonNull
	public final ConstraintLayout btnShortForecastWind;

	@NonNull
	public final TextView btnShortForecastWindIndex;

	@NonNull
	public final View divShortForecast2;

	@NonNull
	public final View divShortForecastHumidity;

	@NonNull
	public final View divShortForecastWeather;

	@NonNull
	public final View divShortForecastWind;

	@NonNull
	public final ObservableHorizontalScrollView hsvShortForecastContainer;

	@NonNull
	public final ImageView ivMinutecastBtn;

	@NonNull
	public final LinearLayout llShortForecastMinutecast;

	@NonNull
	public final ImageView llShortForecastRainIcon;

	@NonNull
	public final LinearLayout llShortForecastTabContainer;

	/**
	 * Holds the binding over the popup_short_forecast child, not that view, so the popup's own
	 * children are reached through this field.
	 */
	@NonNull
	public final ShortForecastPopupBinding popupShortForecast;

	@NonNull
	public final TextView tvShortForecastDate;

	@NonNull
	public final TextView tvShortForecastHumidity;

	@NonNull
	public final TextView tvShortForecastMinutecast;

	@NonNull
	public final TextView tvShortForecastWeather;

	@NonNull
	public final TextView tvShortForecastWind;

	@NonNull
	public final AppCompatTextView tvShortForecastYesterday;

	@NonNull
	public final WeatherShortForecastGraphView viewShortForecastGraph;

	/**
	 * Takes views that were already found and does no lookup or check itself; bind is the path
	 * that supplies views found under one root.
	 */
	public ShortForecastBinding(
			@NonNull WeatherCommonCardView root,
			@NonNull ConstraintLayout btnShortForecastHumidity,
			@NonNull LinearLayout btnShortForecastMinutecast,
			@NonNull ConstraintLayout btnShortForecastWeather,
			@NonNull ConstraintLayout btnShortForecastWind,
			@NonNull TextView btnShortForecastWindIndex,
			@NonNull View divShortForecast2,
			@NonNull View divShortForecastHumidity,
			@NonNull View divShortForecastWeather,
			@NonNull View divShortForecastWind,
			@NonNull ObservableHorizontalScrollView hsvShortForecastContainer,
			@NonNull ImageView ivMinutecastBtn,
			@NonNull LinearLayout llShortForecastMinutecast,
			@NonNull ImageView llShortForecastRainIcon,
			@NonNull LinearLayout llShortForecastTabContainer,
			@NonNull ShortForecastPopupBinding popupShortForecast,
			@NonNull TextView tvShortForecastDate,
			@NonNull TextView tvShortForecastHumidity,
			@NonNull TextView tvShortForecastMinutecast,
			@NonNull TextView tvShortForecastWeather,
			@NonNull TextView tvShortForecastWind,
			@NonNull AppCompatTextView tvShortForecastYesterday,
			@NonNull WeatherShortForecastGraphView viewShortForecastGraph)
	{
		this.root = root;
		this.btnShortForecastHumidity = btnShortForecastHumidity;
		this.btnShortForecastMinutecast = btnShortForecastMinutecast;
		this.btnShortForecastWeather = btnShortForecastWeather;
		this.btnShortForecastWind = btnShortForecastWind;
		this.btnShortForecastWindIndex = btnShortForecastWindIndex;
		this.divShortForecast2 = divShortForecast2;
		this.divShortForecastHumidity = divShortForecastHumidity;
		this.divShortForecastWeather = divShortForecastWeather;
		this.divShortForecastWind = divShortForecastWind;
		this.hsvShortForecastContainer = hsvShortForecastContainer;
		this.ivMinutecastBtn = ivMinutecastBtn;
		this.llShortForecastMinutecast = llShortForecastMinutecast;
		this.llShortForecastRainIcon = llShortForecastRainIcon;
		this.llShortForecastTabContainer = llShortForecastTabContainer;
		this.popupShortForecast = popupShortForecast;
		this.tvShortForecastDate = tvShortForecastDate;
		this.tvShortForecastHumidity = tvShortForecastHumidity;
		this.tvShortForecastMinutecast = tvShortForecastMinutecast;
		this.tvShortForecastWeather = tvShortForecastWeather;
		this.tvShortForecastWind = tvShortForecastWind;
		this.tvShortForecastYesterday = tvShortForecastYesterday;
		this.viewShortForecastGraph = viewShortForecastGraph;
	}

	/**
	 * Returns the card type rather than View, narrowing the ViewBinding return type so callers
	 * need no cast to reach card methods.
	 */
	@Override
	@NonNull
	public WeatherCommonCardView getRoot()
	{
		return root;
	}

	@NonNull
	public static ShortForecastBinding inflate(@NonNull LayoutInflater inflater)
	{
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ShortForecastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent)
	{
		// attachToRoot is false even when attaching: parent is used only so the inflater can build
		// matching layout params, and the add happens below, so attachToParent true with a null
		// parent throws at parent.addView.
		View root = inflater.inflate(R.layout.weatherlib_detail_view_short_forecast, parent, false);
		if (attachToParent)
		{
			parent.addView(root);
		}
		// bind runs after any addView, so if a child is missing the exception is thrown with the
		// view already attached to parent.
		return bind(root);
	}

	@NonNull
	public static ShortForecastBinding bind(@NonNull View rootView)
	{
		// Holds the id of the view being looked up, so a missing one can be named in the exception
		int id;
		// This labeled block is the only path that returns a binding; every failed lookup breaks
		// out with id naming the missing child, and the code after the block only reports it.
		missingId:
		{
			// Lookups run in this fixed order and stop at the first null, so when several children
			// are missing only the first in this order is named, and later ones are never looked
			// up.
			id = R.id.btn_short_forecast_humidity;
			ConstraintLayout btnShortForecastHumidity = ViewBindings.findChildViewById(rootView, id);
			if (btnShortForecastHumidity == null)
			{
				break missingId;
			}

			id = R.id.btn_short_forecast_minutecast;
			LinearLayout btnShortForecastMinutecast = ViewBindings.findChildViewById(rootView, id);
			if (btnShortForecastMinutecast == null)
			{
				break missingId;
			}

			id = R.id.btn_short_forecast_weather;
			ConstraintLayout btnShortForecastWeather = ViewBindings.findChildViewById(rootView, id);
			if (btnShortForecastWeather == null)
			{
				break missingId;
			}

			id = R.id.btn_short_forecast_wind;
			ConstraintLayout btnShortForecastWind = ViewBindings.findChildViewById(rootView, id);
			if (btnShortForecastWind == null)
			{
				break missingId;
			}

			// findChildViewById is generic, so assigning its result to TextView checks the type
			// here; a child under this id of an unrelated type throws ClassCastException instead
			// of reaching the null check.
			id = R.id.btn_short_forecast_wind_index;
			TextView btnShortForecastWindIndex = ViewBindings.findChildViewById(rootView, id);
			if (btnShortForecastWindIndex == null)
			{
				break missingId;
			}

			id = R.id.div_short_forecast2;
			View divShortForecast2 = ViewBindings.findChildViewById(rootView, id);
			if (divShortForecast2 == null)
			{
				break missingId;
			}

			id = R.id.div_short_forecast_humidity;
			View divShortForecastHumidity = ViewBindings.findChildViewById(rootView, id);
			if (divShortForecastHumidity == null)
			{
				break missingId;
			}

			id = R.id.div_short_forecast_weather;
			View divShortForecastWeather = ViewBindings.findChildViewById(rootView, id);
			if (divShortForecastWeather == null)
			{
				break missingId;
			}

			id = R.id.div_short_forecast_wind;
			View divShortForecastWind = ViewBindings.findChildViewById(rootView, id);
			if (divShortForecastWind == null)
			{
				break missingId;
			}

			id = R.id.hsv_short_forecast_container;
			ObservableHorizontalScrollView hsvShortForecastContainer = ViewBindings.findChildViewById(rootView, id);
			if (hsvShortForecastContainer == null)
			{
				break missingId;
			}

			id = R.id.iv_minutecast_btn;
			ImageView ivMinutecastBtn = ViewBindings.findChildViewById(rootView, id);
			if (ivMinutecastBtn == null)
			{
				break missingId;
			}

			id = R.id.ll_short_forecast_minutecast;
			LinearLayout llShortForecastMinutecast = ViewBindings.findChildViewById(rootView, id);
			if (llShortForecastMinutecast == null)
			{
				break missingId;
			}

			id = R.id.ll_short_forecast_rain_icon;
			ImageView llShortForecastRainIcon = ViewBindings.findChildViewById(rootView, id);
			if (llShortForecastRainIcon == null)
			{
				break missingId;
			}

			id = R.id.ll_short_forecast_tab_container;
			LinearLayout llShortForecastTabContainer = ViewBindings.findChildViewById(rootView, id);
			if (llShortForecastTabContainer == null)
			{
				break missingId;
			}

			// Looked up as a plain View because it is handed to ShortForecastPopupBinding.bind
			// below rather than stored directly.
			id = R.id.popup_short_forecast;
			View popupShortForecast = ViewBindings.findChildViewById(rootView, id);
			if (popupShortForecast == null)
			{
				break missingId;
			}
			// The popup binding is built before the remaining lookups, so any exception it raises
			// ends bind before tv_short_forecast_date and the lookups after it are checked.
			ShortForecastPopupBinding binding_popupShortForecast = ShortForecastPopupBinding.bind(popupShortForecast);

			id = R.id.tv_short_forecast_date;
			TextView tvShortForecastDate = ViewBindings.findChildViewById(rootView, id);
			if (tvShortForecastDate == null)
			{
				break missingId;
			}

			id = R.id.tv_short_forecast_humidity;
			TextView tvShortForecastHumidity = ViewBindings.findChildViewById(rootView, id);
			if (tvShortForecastHumidity == null)
			{
				break missingId;
			}

			id = R.id.tv_short_forecast_minutecast;
			TextView tvShortForecastMinutecast = ViewBindings.findChildViewById(rootView, id);
			if (tvShortForecastMinutecast == null)
			{
				break missingId;
			}

			id = R.id.tv_short_forecast_weather;
			TextView tvShortForecastWeather = ViewBindings.findChildViewById(rootView, id);
			if (tvShortForecastWeather == null)
			{
				break missingId;
			}

			id = R.id.tv_short_forecast_wind;
			TextView tvShortForecastWind = ViewBindings.findChildViewById(rootView, id);
			if (tvShortForecastWind == null)
			{
				break missingId;
			}

			id = R.id.tv_short_forecast_yesterday;
			AppCompatTextView tvShortForecastYesterday = ViewBindings.findChildViewById(rootView, id);
			if (tvShortForecastYesterday == null)
			{
				break missingId;
			}

			// This is the last lookup; once it passes, every local is non-null and the constructor
			// below can be called.
			id = R.id.view_short_forecast_graph;
			WeatherShortForecastGraphView viewShortForecastGraph = ViewBindings.findChildViewById(rootView, id);
			if (viewShortForecastGraph == null)
			{
				break missingId;
			}

			// The root is cast only after all lookups pass, so a root that is not a
			// WeatherCommonCardView fails here with ClassCastException rather than an error naming
			// an id.
			return new ShortForecastBinding((WeatherCommonCardView) rootView, btnShortForecastHumidity, btnShortForecastMinutecast, btnShortForecastWeather, btnShortForecastWind, btnShortForecastWindIndex, divShortForecast2, divShortForecastHumidity, divShortForecastWeather, divShortForecastWind, hsvShortForecastContainer, ivMinutecastBtn, llShortForecastMinutecast, llShortForecastRainIcon, llShortForecastTabContainer, binding_popupShortForecast, tvShortForecastDate, tvShortForecastHumidity, tvShortForecastMinutecast, tvShortForecastWeather, tvShortForecastWind, tvShortForecastYesterday, viewShortForecastGraph);
		}
		// Reached only through a break, so id holds the failed lookup's id; for example, a missing
		// hsv_short_forecast_container leaves id at R.id.hsv_short_forecast_container, and
		// getResourceName turns it into its package:type/entry name for the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
