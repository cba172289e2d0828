/*
 * Binds the dark mode dialog layout, whose root is a LinearLayout. It holds a card, a divider
 * line, a light and a dark radio button each inside its own LinearLayout container, a confirm
 * text, a description and a title. inflate builds the view tree and hands it to bind. bind
 * resolves all nine children by id in declaration order and builds the holder only when none is
 * missing. The class just keeps the references; which radio button is checked and what confirm
 * does are left to callers.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class DarkModeDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CardView cardContainer;

  /**
   * Typed only as View, so nothing beyond View methods is available without a cast.
   */
  @NonNull
  public final View popupLine;

  /**
   * The containers and their radio buttons are separate fields; the binding does not group the
   * buttons or keep them exclusive.
   */
  @NonNull
  public final LinearLayout radioContainerDark;

  @NonNull
  public final LinearLayout radioContainerLight;

  @NonNull
  public final AppCompatRadioButton radioDarkMode;

  @NonNull
  public final AppCompatRadioButton radioLightMode;

  @NonNull
  public final TextView tvDarkModeConfirmBtn;

  @NonNull
  public final TextView tvDes;

  @NonNull
  public final TextView tvTitle;

  public DarkModeDialogBinding(@NonNull LinearLayout rootView, @NonNull CardView cardContainer,
      @NonNull View popupLine, @NonNull LinearLayout radioContainerDark,
      @NonNull LinearLayout radioContainerLight, @NonNull AppCompatRadioButton radioDarkMode,
      @NonNull AppCompatRadioButton radioLightMode, @NonNull TextView tvDarkModeConfirmBtn,
      @NonNull TextView tvDes, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cardContainer = cardContainer;
    this.popupLine = popupLine;
    this.radioContainerDark = radioContainerDark;
    this.radioContainerLight = radioContainerLight;
    this.radioDarkMode = radioDarkMode;
    this.radioLightMode = radioLightMode;
    this.tvDarkModeConfirmBtn = tvDarkModeConfirmBtn;
    this.tvDes = tvDes;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DarkModeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DarkModeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView means the parent's layout params are used
    // either way. A null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.weatherlib_dialog_dark_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DarkModeDialogBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to report its resource name.
    int id;
    // The nine lookups run in declaration order, and the first null breaks out with id still set
    // to that view. For example, if tv_des is missing, the first seven succeed, tv_title is never
    // checked, and the message names tv_des.
    missingId: {
      id = R.id.card_container;
      CardView cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.popup_line;
      View popupLine = ViewBindings.findChildViewById(rootView, id);
      if (popupLine == null) {
        break missingId;
      }

      id = R.id.radio_container_dark;
      LinearLayout radioContainerDark = ViewBindings.findChildViewById(rootView, id);
      if (radioContainerDark == null) {
        break missingId;
      }

      id = R.id.radio_container_light;
      LinearLayout radioContainerLight = ViewBindings.findChildViewById(rootView, id);
      if (radioContainerLight == null) {
        break missingId;
      }

      id = R.id.radio_dark_mode;
      AppCompatRadioButton radioDarkMode = ViewBindings.findChildViewById(rootView, id);
      if (radioDarkMode == null) {
        break missingId;
      }

      id = R.id.radio_light_mode;
      AppCompatRadioButton radioLightMode = ViewBindings.findChildViewById(rootView, id);
      if (radioLightMode == null) {
        break missingId;
      }

      id = R.id.tv_dark_mode_confirm_btn;
      TextView tvDarkModeConfirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvDarkModeConfirmBtn == null) {
        break missingId;
      }

      id = R.id.tv_des;
      TextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the layout root is some other view
      // type.
      return new DarkModeDialogBinding((LinearLayout) rootView, cardContainer, popupLine,
          radioContainerDark, radioContainerLight, radioDarkMode, radioLightMode,
          tvDarkModeConfirmBtn, tvDes, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
