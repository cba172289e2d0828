/*
 * Inflates or wraps one notify list row and exposes its four required children as final fields.
 * Both inflate overloads end in bind, which finds each child by id in a fixed order. It throws a
 * NullPointerException naming the first child it cannot find, so a binding returned from bind has
 * every field set.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * {@link ViewBinding} for the weatherlib_list_row_notify_item layout, whose root is a
 * {@link ConstraintLayout}.
 */
public final class NotifyItemBinding implements ViewBinding
{
	@NonNull
	public final ConstraintLayout root;

	@NonNull
	public final View div;

	@NonNull
	public final SwitchCompat switchNotify;

	@NonNull
	public final AppCompatTextView tvLocationName;

	@NonNull
	public final AppCompatTextView tvNotifyTime;

	public NotifyItemBinding(
			@NonNull ConstraintLayout root,
			@NonNull View div,
			@NonNull SwitchCompat switchNotify,
			@NonNull AppCompatTextView tvLocationName,
			@NonNull AppCompatTextView tvNotifyTime)
	{
		this.root = root;
		this.div = div;
		this.switchNotify = switchNotify;
		this.tvLocationName = tvLocationName;
		this.tvNotifyTime = tvNotifyTime;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot()
	{
		return root;
	}

	@NonNull
	public static NotifyItemBinding inflate(@NonNull LayoutInflater inflater)
	{
		return inflate(inflater, null, false);
	}

	@NonNull
	public static NotifyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent)
	{
		// Inflating with attachToRoot false and adding afterwards keeps the parent's layout params
		// and lets bind run after the add; parent must be non-null whenever attachToParent is
		// true.
		View root = inflater.inflate(R.layout.weatherlib_list_row_notify_item, parent, false);
		if (attachToParent)
		{
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static NotifyItemBinding bind(@NonNull View rootView)
	{
		// Holds the id of the view being looked up, so a missing one can be named in the exception
		int id;
		// Lookups stop at the first null, and id then names that child; if both text views are
		// missing, only tv_location_name is reported because it is looked up first.
		missingId:
		{
			id = R.id.div;
			View div = ViewBindings.findChildViewById(rootView, id);
			if (div == null)
			{
				break missingId;
			}

			id = R.id.switch_notify;
			SwitchCompat switchNotify = ViewBindings.findChildViewById(rootView, id);
			if (switchNotify == null)
			{
				break missingId;
			}

			id = R.id.tv_location_name;
			AppCompatTextView tvLocationName = ViewBindings.findChildViewById(rootView, id);
			if (tvLocationName == null)
			{
				break missingId;
			}

			id = R.id.tv_notify_time;
			AppCompatTextView tvNotifyTime = ViewBindings.findChildViewById(rootView, id);
			if (tvNotifyTime == null)
			{
				break missingId;
			}

			// The root is cast only once all four children are found, so a root that is not a
			// ConstraintLayout fails here with ClassCastException rather than the missing-view
			// error.
			return new NotifyItemBinding((ConstraintLayout) rootView, div, switchNotify, tvLocationName, tvNotifyTime);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
