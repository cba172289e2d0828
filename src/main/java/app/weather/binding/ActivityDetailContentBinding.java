/*
 * Inflates or wraps the detail content layout and exposes its four required children as final
 * fields, with the error sub-layout wrapped in its own binding. Both inflate overloads end in
 * bind. It finds every child by id or throws a NullPointerException that names the first id it
 * could not find.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.lantatix.fineadscreensdk.R;

/**
 * {@link ViewBinding} for the weatherlib_activity_detail_content layout, whose root is a
 * {@link ConstraintLayout}.
 */
public final class ActivityDetailContentBinding implements ViewBinding
{
	@NonNull
	public final ConstraintLayout root;

	@NonNull
	public final View bannerAdContainer;

	@NonNull
	public final ImageView ivShareFloating;

	/**
	 * Holds the binding built over the layout_error child, not that view itself, so the
	 * sub-layout's children are reached through it.
	 */
	@NonNull
	public final ErrorViewBinding layoutError;

	@NonNull
	public final ViewPager2 pagerWeatherActivity;

	public ActivityDetailContentBinding(
			@NonNull ConstraintLayout root,
			@NonNull View bannerAdContainer,
			@NonNull ImageView ivShareFloating,
			@NonNull ErrorViewBinding layoutError,
			@NonNull ViewPager2 pagerWeatherActivity)
	{
		this.root = root;
		this.bannerAdContainer = bannerAdContainer;
		this.ivShareFloating = ivShareFloating;
		this.layoutError = layoutError;
		this.pagerWeatherActivity = pagerWeatherActivity;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot()
	{
		return root;
	}

	@NonNull
	public static ActivityDetailContentBinding inflate(@NonNull LayoutInflater inflater)
	{
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ActivityDetailContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent)
	{
		// attachToRoot stays false and the view is added on the next lines instead, while parent
		// still lets the inflater build matching layout params; attachToParent true with a null
		// parent throws at addView.
		View root = inflater.inflate(R.layout.weatherlib_activity_detail_content, parent, false);
		if (attachToParent)
		{
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ActivityDetailContentBinding bind(@NonNull View rootView)
	{
		// Holds the id of the view being looked up, so a missing one can be named in the exception
		int id;
		// Any null lookup breaks out with id still set to that child's id, so reaching the code
		// after this block means a view was missing and later lookups were skipped.
		missingId:
		{
			id = R.id.banner_ad_container;
			View bannerAdContainer = ViewBindings.findChildViewById(rootView, id);
			if (bannerAdContainer == null)
			{
				break missingId;
			}

			id = R.id.iv_share_floating;
			ImageView ivShareFloating = ViewBindings.findChildViewById(rootView, id);
			if (ivShareFloating == null)
			{
				break missingId;
			}

			id = R.id.layout_error;
			View layoutError = ViewBindings.findChildViewById(rootView, id);
			if (layoutError == null)
			{
				break missingId;
			}
			ErrorViewBinding binding_layoutError = ErrorViewBinding.bind(layoutError);

			id = R.id.pager_weather_activity;
			ViewPager2 pagerWeatherActivity = ViewBindings.findChildViewById(rootView, id);
			if (pagerWeatherActivity == null)
			{
				break missingId;
			}

			return new ActivityDetailContentBinding((ConstraintLayout) rootView, bannerAdContainer, ivShareFloating, binding_layoutError, pagerWeatherActivity);
		}
		// For example, a missing iv_share_floating leaves id at R.id.iv_share_floating, which
		// getResourceName turns into its full package:type/entry name for the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
