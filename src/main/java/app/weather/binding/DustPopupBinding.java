/*
 * Gives typed, non-null access to the twenty child views of the dust popup layout, whose root is a
 * LinearLayout. Callers get an instance from inflate, which builds the view tree and then calls
 * bind, or from bind alone when the tree already exists. bind looks up every required id under the
 * root in a fixed order. It either returns a binding that holds all of them or throws on the first
 * id it cannot find. Once built, the instance only stores references and never reassigns them or
 * changes any view state.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lantatix.fineadscreensdk.R;

/**
 * Binds the fine-dust grade table popup (weatherlib_dialog_dust_popup): a tab for each standard over its grade rows.
 */
public final class DustPopupBinding implements ViewBinding {
  /**
   * Kept private; callers reach it only through getRoot, which returns the same object that was
   * passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both tab views are held as plain View, so any view class under these ids passes bind, and
   * callers get only View methods on them without a cast.
   */
  @NonNull
  public final View btnWeatherPopupDustTab1;

  @NonNull
  public final View btnWeatherPopupDustTab2;

  @NonNull
  public final View dustPopupTabDiv1;

  @NonNull
  public final View dustPopupTabDiv2;

  @NonNull
  public final TextView dustPopupTabText1;

  @NonNull
  public final TextView dustPopupTabText2;

  /**
   * Only the container itself is bound; views a caller adds inside it are not reachable through
   * this binding.
   */
  @NonNull
  public final LinearLayout llWeatherPopupDustWhoAdvisoryContainer;

  /**
   * Typed as the AndroidX NestedScrollView, so the layout must use that class under this id or the
   * typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final NestedScrollView scrollWeatherPopupDust;

  /**
   * The desc and indices views are numbered 1 to 5 with no array, so code that fills them must
   * address each field by name. Adding a sixth means a new field, a new constructor parameter and
   * a new lookup in bind.
   */
  @NonNull
  public final TextView tvWeatherPopupDustDesc1;

  @NonNull
  public final TextView tvWeatherPopupDustDesc2;

  @NonNull
  public final TextView tvWeatherPopupDustDesc3;

  @NonNull
  public final TextView tvWeatherPopupDustDesc4;

  @NonNull
  public final TextView tvWeatherPopupDustDesc5;

  @NonNull
  public final TextView tvWeatherPopupDustIndices1;

  @NonNull
  public final TextView tvWeatherPopupDustIndices2;

  @NonNull
  public final TextView tvWeatherPopupDustIndices3;

  @NonNull
  public final TextView tvWeatherPopupDustIndices4;

  @NonNull
  public final TextView tvWeatherPopupDustIndices5;

  @NonNull
  public final TextView tvWeatherPopupDustTitle;

  @NonNull
  public final TextView tvWeatherPopupDustWhoAdvisory;

  /**
   * Private, so bind is the only way to build an instance and every argument has already passed
   * its null check. The parameter order must match the single call at the end of bind.
   */
  private DustPopupBinding(@NonNull LinearLayout rootView, @NonNull View btnWeatherPopupDustTab1, @NonNull View btnWeatherPopupDustTab2, @NonNull View dustPopupTabDiv1, @NonNull View dustPopupTabDiv2, @NonNull TextView dustPopupTabText1, @NonNull TextView dustPopupTabText2, @NonNull LinearLayout llWeatherPopupDustWhoAdvisoryContainer, @NonNull NestedScrollView scrollWeatherPopupDust, @NonNull TextView tvWeatherPopupDustDesc1, @NonNull TextView tvWeatherPopupDustDesc2, @NonNull TextView tvWeatherPopupDustDesc3, @NonNull TextView tvWeatherPopupDustDesc4, @NonNull TextView tvWeatherPopupDustDesc5, @NonNull TextView tvWeatherPopupDustIndices1, @NonNull TextView tvWeatherPopupDustIndices2, @NonNull TextView tvWeatherPopupDustIndices3, @NonNull TextView tvWeatherPopupDustIndices4, @NonNull TextView tvWeatherPopupDustIndices5, @NonNull TextView tvWeatherPopupDustTitle, @NonNull TextView tvWeatherPopupDustWhoAdvisory) {
    this.rootView = rootView;
    this.btnWeatherPopupDustTab1 = btnWeatherPopupDustTab1;
    this.btnWeatherPopupDustTab2 = btnWeatherPopupDustTab2;
    this.dustPopupTabDiv1 = dustPopupTabDiv1;
    this.dustPopupTabDiv2 = dustPopupTabDiv2;
    this.dustPopupTabText1 = dustPopupTabText1;
    this.dustPopupTabText2 = dustPopupTabText2;
    this.llWeatherPopupDustWhoAdvisoryContainer = llWeatherPopupDustWhoAdvisoryContainer;
    this.scrollWeatherPopupDust = scrollWeatherPopupDust;
    this.tvWeatherPopupDustDesc1 = tvWeatherPopupDustDesc1;
    this.tvWeatherPopupDustDesc2 = tvWeatherPopupDustDesc2;
    this.tvWeatherPopupDustDesc3 = tvWeatherPopupDustDesc3;
    this.tvWeatherPopupDustDesc4 = tvWeatherPopupDustDesc4;
    this.tvWeatherPopupDustDesc5 = tvWeatherPopupDustDesc5;
    this.tvWeatherPopupDustIndices1 = tvWeatherPopupDustIndices1;
    this.tvWeatherPopupDustIndices2 = tvWeatherPopupDustIndices2;
    this.tvWeatherPopupDustIndices3 = tvWeatherPopupDustIndices3;
    this.tvWeatherPopupDustIndices4 = tvWeatherPopupDustIndices4;
    this.tvWeatherPopupDustIndices5 = tvWeatherPopupDustIndices5;
    this.tvWeatherPopupDustTitle = tvWeatherPopupDustTitle;
    this.tvWeatherPopupDustWhoAdvisory = tvWeatherPopupDustWhoAdvisory;
  }

  /**
   * Returns the root with its concrete LinearLayout type instead of the plain View declared by
   * ViewBinding.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root gets no layout params from a parent. A
   * caller that adds it to a parent later supplies its own.
   */
  @NonNull
  public static DustPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes the parent so the root gets layout params built for it, but always gives false to the
   * inflater and adds the view itself. This keeps root as the inflated layout rather than the
   * parent. attachToParent true with a null parent fails at addView with a NullPointerException.
   */
  @NonNull
  public static DustPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.weatherlib_dialog_dust_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing id throws while the new view stays attached to
    // parent.
    return bind(root);
  }

  @NonNull
  public static DustPopupBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id whose lookup
    // failed.
    int id;
    // Each lookup assigns id first and breaks out on null, so the return is reached only if all
    // twenty views are found. Example: if both tabs exist but dust_popup_tab_div1 does not, id is
    // left at R.id.dust_popup_tab_div1 and the later views are never looked up.
    missingId: {
      id = R.id.btn_weather_popup_dust_tab1;
      View btnWeatherPopupDustTab1 = ViewBindings.findChildViewById(rootView, id);
      if (btnWeatherPopupDustTab1 == null) {
        break missingId;
      }

      id = R.id.btn_weather_popup_dust_tab2;
      View btnWeatherPopupDustTab2 = ViewBindings.findChildViewById(rootView, id);
      if (btnWeatherPopupDustTab2 == null) {
        break missingId;
      }

      id = R.id.dust_popup_tab_div1;
      View dustPopupTabDiv1 = ViewBindings.findChildViewById(rootView, id);
      if (dustPopupTabDiv1 == null) {
        break missingId;
      }

      id = R.id.dust_popup_tab_div2;
      View dustPopupTabDiv2 = ViewBindings.findChildViewById(rootView, id);
      if (dustPopupTabDiv2 == null) {
        break missingId;
      }

      id = R.id.dust_popup_tab_text1;
      TextView dustPopupTabText1 = ViewBindings.findChildViewById(rootView, id);
      if (dustPopupTabText1 == null) {
        break missingId;
      }

      id = R.id.dust_popup_tab_text2;
      TextView dustPopupTabText2 = ViewBindings.findChildViewById(rootView, id);
      if (dustPopupTabText2 == null) {
        break missingId;
      }

      id = R.id.ll_weather_popup_dust_who_advisory_container;
      LinearLayout llWeatherPopupDustWhoAdvisoryContainer = ViewBindings.findChildViewById(rootView, id);
      if (llWeatherPopupDustWhoAdvisoryContainer == null) {
        break missingId;
      }

      id = R.id.scroll_weather_popup_dust;
      NestedScrollView scrollWeatherPopupDust = ViewBindings.findChildViewById(rootView, id);
      if (scrollWeatherPopupDust == null) {
        break missingId;
      }

      id = R.id.tv_weather_popup_dust_desc1;
      TextView tvWeatherPopupDustDesc1 = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherPopupDustDesc1 == null) {
        break missingId;
      }

      id = R.id.tv_weather_popup_dust_desc2;
      TextView tvWeatherPopupDustDesc2 = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherPopupDustDesc2 == null) {
        break missingId;
      }

      id = R.id.tv_weather_popup_dust_desc3;
      TextView tvWeatherPopupDustDesc3 = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherPopupDustDesc3 == null) {
        break missingId;
      }

      id = R.id.tv_weather_popup_dust_desc4;
      TextView tvWeatherPopupDustDesc4 = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherPopupDustDesc4 == null) {
        break missingId;
      }

      id = R.id.tv_weather_popup_dust_desc5;
      TextView tvWeatherPopupDustDesc5 = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherPopupDustDesc5 == null) {
        break missingId;
      }

      id = R.id.tv_weather_popup_dust_indices1;
      TextView tvWeatherPopupDustIndices1 = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherPopupDustIndices1 == null) {
        break missingId;
      }

      id = R.id.tv_weather_popup_dust_indices2;
      TextView tvWeatherPopupDustIndices2 = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherPopupDustIndices2 == null) {
        break missingId;
      }

      id = R.id.tv_weather_popup_dust_indices3;
      TextView tvWeatherPopupDustIndices3 = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherPopupDustIndices3 == null) {
        break missingId;
      }

      id = R.id.tv_weather_popup_dust_indices4;
      TextView tvWeatherPopupDustIndices4 = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherPopupDustIndices4 == null) {
        break missingId;
      }

      id = R.id.tv_weather_popup_dust_indices5;
      TextView tvWeatherPopupDustIndices5 = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherPopupDustIndices5 == null) {
        break missingId;
      }

      id = R.id.tv_weather_popup_dust_title;
      TextView tvWeatherPopupDustTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherPopupDustTitle == null) {
        break missingId;
      }

      id = R.id.tv_weather_popup_dust_who_advisory;
      TextView tvWeatherPopupDustWhoAdvisory = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherPopupDustWhoAdvisory == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout; any other root class throws
      // ClassCastException here, after every lookup has passed.
      return new DustPopupBinding((LinearLayout) rootView, btnWeatherPopupDustTab1, btnWeatherPopupDustTab2, dustPopupTabDiv1, dustPopupTabDiv2, dustPopupTabText1, dustPopupTabText2, llWeatherPopupDustWhoAdvisoryContainer, scrollWeatherPopupDust, tvWeatherPopupDustDesc1, tvWeatherPopupDustDesc2, tvWeatherPopupDustDesc3, tvWeatherPopupDustDesc4, tvWeatherPopupDustDesc5, tvWeatherPopupDustIndices1, tvWeatherPopupDustIndices2, tvWeatherPopupDustIndices3, tvWeatherPopupDustIndices4, tvWeatherPopupDustIndices5, tvWeatherPopupDustTitle, tvWeatherPopupDustWhoAdvisory);
    }
    // getResourceName turns the failing id into its full resource name, so the message names the
    // view rather than a bare integer. Only the first missing id is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
