/*
 * Wraps a layout whose root is a single TextView so callers reach it as a typed field. inflate
 * builds the view tree and passes it to bind, and bind is also called on its own when this button
 * sits inside a larger layout, as WeatherNotifyEditBinding does.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lantatix.fineadscreensdk.R;

public final class FinishButtonBinding implements ViewBinding {
  @NonNull
  public final TextView root;

  public FinishButtonBinding(@NonNull TextView rootView) {
    this.root = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return root;
  }

  @NonNull
  public static FinishButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FinishButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false here, so parent only supplies layout params and the call
    // returns the inflated root itself, not the parent. Attaching, if wanted, happens below.
    View root = inflater.inflate(R.layout.fassdk_view_set_finish_btn, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FinishButtonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookups are needed because the root is the only bound view. The cast throws
    // ClassCastException if the layout's root is not a TextView.
    return new FinishButtonBinding((TextView) rootView);
  }
}
