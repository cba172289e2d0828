/*
 * Binds the detail title bar, whose LinearLayout root contains a clock container and two text
 * views, one for the address and one for the clock. The inflate overloads inflate the layout and
 * always finish with bind. bind resolves the three children in their declared order and throws for
 * the first one it cannot find, naming it by resource name. Callers then write text into the two
 * TextViews through the final fields.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class TitleBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * This container is separate from tvTitleClock, so the clock area can be handled as a whole
   * apart from its text.
   */
  @NonNull
  public final LinearLayout llTitleClockContainer;

  @NonNull
  public final TextView tvTitleAddressTv;

  @NonNull
  public final TextView tvTitleClock;

  /**
   * The constructor accepts references without checking them. bind is the path that confirms they
   * exist.
   */
  public TitleBarBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llTitleClockContainer, @NonNull TextView tvTitleAddressTv,
      @NonNull TextView tvTitleClock) {
    this.rootView = rootView;
    this.llTitleClockContainer = llTitleClockContainer;
    this.tvTitleAddressTv = tvTitleAddressTv;
    this.tvTitleClock = tvTitleClock;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and attaching happens in the branch below.
    View root = inflater.inflate(R.layout.weatherlib_detail_view_title_bar, parent, false);
    if (attachToParent) {
      // Attaching with a null parent is not handled, so callers pass a parent whenever
      // attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleBarBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its id can be reported.
    int id;
    // Lookups run in the order container, address, clock. If both text views are absent, only
    // tv_title_address_tv is named.
    missingId: {
      id = R.id.ll_title_clock_container;
      LinearLayout llTitleClockContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTitleClockContainer == null) {
        break missingId;
      }

      id = R.id.tv_title_address_tv;
      TextView tvTitleAddressTv = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleAddressTv == null) {
        break missingId;
      }

      id = R.id.tv_title_clock;
      TextView tvTitleClock = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleClock == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, and any other root type throws a
      // ClassCastException.
      return new TitleBarBinding((LinearLayout) rootView, llTitleClockContainer, tvTitleAddressTv,
          tvTitleClock);
    }
    // The leftover id is turned into a name ending in ":id/" plus the missing view's id, which is
    // then used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
