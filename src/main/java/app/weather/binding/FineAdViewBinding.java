/*
 * Wraps the ad layout, whose root element is itself the ad view, so there are no child lookups:
 * both inflate methods end in bind, which rejects null and casts the root.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lantatix.finead.view.FineADView;
import com.lantatix.fineadscreensdk.R;

/**
 * 광고뷰
 */
public final class FineAdViewBinding implements ViewBinding {
  @NonNull
  public final FineADView rootView;

  public FineAdViewBinding(@NonNull FineADView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FineADView getRoot() {
    return rootView;
  }

  @NonNull
  public static FineAdViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FineAdViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.weatherlib_view_fine_ad, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here on the addView call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FineAdViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type fails here with a ClassCastException rather than being
    // wrapped.
    return new FineAdViewBinding((FineADView) rootView);
  }
}
