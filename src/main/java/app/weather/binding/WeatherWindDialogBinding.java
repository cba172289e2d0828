/*
 * Holds references to R.layout.weatherlib_dialog_standard_wind, whose root is a NestedScrollView,
 * and to five wind grade text views inside it. inflate passes the inflated root to bind. bind
 * casts the root, then finds the five text views by id in order. All five must be present, and the
 * first missing one ends bind with a NullPointerException naming its id.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class WeatherWindDialogBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  /**
   * Same object as rootView, because bind assigns the cast root to both. The scroll view is itself
   * the layout's root rather than a child found by id.
   */
  @NonNull
  public final NestedScrollView scrollPopupWind;

  @NonNull
  public final TextView tvPopupWindGrade1;

  @NonNull
  public final TextView tvPopupWindGrade2;

  @NonNull
  public final TextView tvPopupWindGrade3;

  @NonNull
  public final TextView tvPopupWindGrade4;

  @NonNull
  public final TextView tvPopupWindGrade5;

  public WeatherWindDialogBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView scrollPopupWind, @NonNull TextView tvPopupWindGrade1,
      @NonNull TextView tvPopupWindGrade2, @NonNull TextView tvPopupWindGrade3,
      @NonNull TextView tvPopupWindGrade4, @NonNull TextView tvPopupWindGrade5) {
    this.rootView = rootView;
    this.scrollPopupWind = scrollPopupWind;
    this.tvPopupWindGrade1 = tvPopupWindGrade1;
    this.tvPopupWindGrade2 = tvPopupWindGrade2;
    this.tvPopupWindGrade3 = tvPopupWindGrade3;
    this.tvPopupWindGrade4 = tvPopupWindGrade4;
    this.tvPopupWindGrade5 = tvPopupWindGrade5;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherWindDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the scroll view detached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherWindDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the view returned is the scroll view root that bind casts. If
    // attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.weatherlib_dialog_standard_wind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherWindDialogBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The root is taken as the scroll view without any id lookup, so it is outside the
      // missing-view check. A root of another type fails here with ClassCastException. id is still
      // unset at this point, but every break below comes after an assignment to it.
      NestedScrollView scrollPopupWind = (NestedScrollView) rootView;

      id = R.id.tv_popup_wind_grade1;
      TextView tvPopupWindGrade1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupWindGrade1 == null) {
        break missingId;
      }

      id = R.id.tv_popup_wind_grade2;
      TextView tvPopupWindGrade2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupWindGrade2 == null) {
        break missingId;
      }

      id = R.id.tv_popup_wind_grade3;
      TextView tvPopupWindGrade3 = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupWindGrade3 == null) {
        break missingId;
      }

      id = R.id.tv_popup_wind_grade4;
      TextView tvPopupWindGrade4 = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupWindGrade4 == null) {
        break missingId;
      }

      id = R.id.tv_popup_wind_grade5;
      TextView tvPopupWindGrade5 = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupWindGrade5 == null) {
        break missingId;
      }

      // Passes the same cast root twice, once as rootView and once as scrollPopupWind.
      return new WeatherWindDialogBinding((NestedScrollView) rootView, scrollPopupWind,
          tvPopupWindGrade1, tvPopupWindGrade2, tvPopupWindGrade3, tvPopupWindGrade4,
          tvPopupWindGrade5);
    }
    // Reports the first grade view that was missing, by its resource name, as the last value given
    // to id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
