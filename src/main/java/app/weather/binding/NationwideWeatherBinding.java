/*
 * Holds typed references to the twenty-eight child views of the nationwide layout, whose root is a
 * ConstraintLayout. They are three guidelines, a map image, twenty city item views, a container
 * and three text views. inflate builds the tree and delegates to bind, which looks up every id in
 * a fixed order and throws on the first one missing. The city items are separate named fields
 * rather than a collection, so code that updates every city must touch each field. Fields are
 * final and are set only by the private constructor.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.NationwideWeatherItemView;

/**
 * Binds the nationwide weather map (weatherlib_view_nationwide): twenty cities on a map of Korea and the now/day/night tabs.
 */
public final class NationwideWeatherBinding implements ViewBinding {
  /**
   * Private; getRoot hands it out typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guidelines are ConstraintLayout helpers that other views constrain against. Exposing them lets
   * code move those anchors at runtime, for example through their guide percent.
   */
  @NonNull
  public final Guideline guidelineBtnHorizontal;

  @NonNull
  public final Guideline guidelineBtnVertical;

  @NonNull
  public final Guideline guidelineMap;

  @NonNull
  public final ImageView ivKoreaMap;

  /**
   * Each city field has the type NationwideWeatherItemView, so the layout must use that class
   * under the matching id or the typed assignment in bind throws ClassCastException. The fields
   * and lookups follow alphabetical id order.
   */
  @NonNull
  public final NationwideWeatherItemView itemAndong;

  @NonNull
  public final NationwideWeatherItemView itemBusan;

  @NonNull
  public final NationwideWeatherItemView itemChangwon;

  @NonNull
  public final NationwideWeatherItemView itemCheongju;

  @NonNull
  public final NationwideWeatherItemView itemChuncheon;

  @NonNull
  public final NationwideWeatherItemView itemDaegu;

  @NonNull
  public final NationwideWeatherItemView itemDaejeon;

  @NonNull
  public final NationwideWeatherItemView itemGangneung;

  @NonNull
  public final NationwideWeatherItemView itemGwangju;

  @NonNull
  public final NationwideWeatherItemView itemHongseong;

  @NonNull
  public final NationwideWeatherItemView itemIncheon;

  @NonNull
  public final NationwideWeatherItemView itemJeju;

  @NonNull
  public final NationwideWeatherItemView itemJeonju;

  @NonNull
  public final NationwideWeatherItemView itemMokpo;

  @NonNull
  public final NationwideWeatherItemView itemPohang;

  @NonNull
  public final NationwideWeatherItemView itemSeoul;

  @NonNull
  public final NationwideWeatherItemView itemSuwon;

  @NonNull
  public final NationwideWeatherItemView itemUlleung;

  @NonNull
  public final NationwideWeatherItemView itemUlsan;

  @NonNull
  public final NationwideWeatherItemView itemYeosu;

  /**
   * Holds the three text views below. Each of them is also bound on its own, so callers need not
   * walk the container's children.
   */
  @NonNull
  public final LinearLayout llBtnContainer;

  @NonNull
  public final TextView tvCurrentBtn;

  @NonNull
  public final TextView tvDayBtn;

  @NonNull
  public final TextView tvNightBtn;

  /**
   * Takes twenty-nine parameters in a fixed order that must match the single constructor call in
   * bind. Because twenty of them share the type NationwideWeatherItemView, swapping two in either
   * place still compiles but binds the wrong city.
   */
  private NationwideWeatherBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guidelineBtnHorizontal, @NonNull Guideline guidelineBtnVertical, @NonNull Guideline guidelineMap, @NonNull ImageView ivKoreaMap, @NonNull NationwideWeatherItemView itemAndong, @NonNull NationwideWeatherItemView itemBusan, @NonNull NationwideWeatherItemView itemChangwon, @NonNull NationwideWeatherItemView itemCheongju, @NonNull NationwideWeatherItemView itemChuncheon, @NonNull NationwideWeatherItemView itemDaegu, @NonNull NationwideWeatherItemView itemDaejeon, @NonNull NationwideWeatherItemView itemGangneung, @NonNull NationwideWeatherItemView itemGwangju, @NonNull NationwideWeatherItemView itemHongseong, @NonNull NationwideWeatherItemView itemIncheon, @NonNull NationwideWeatherItemView itemJeju, @NonNull NationwideWeatherItemView itemJeonju, @NonNull NationwideWeatherItemView itemMokpo, @NonNull NationwideWeatherItemView itemPohang, @NonNull NationwideWeatherItemView itemSeoul, @NonNull NationwideWeatherItemView itemSuwon, @NonNull NationwideWeatherItemView itemUlleung, @NonNull NationwideWeatherItemView itemUlsan, @NonNull NationwideWeatherItemView itemYeosu, @NonNull LinearLayout llBtnContainer, @NonNull TextView tvCurrentBtn, @NonNull TextView tvDayBtn, @NonNull TextView tvNightBtn) {
    this.rootView = rootView;
    this.guidelineBtnHorizontal = guidelineBtnHorizontal;
    this.guidelineBtnVertical = guidelineBtnVertical;
    this.guidelineMap = guidelineMap;
    this.ivKoreaMap = ivKoreaMap;
    this.itemAndong = itemAndong;
    this.itemBusan = itemBusan;
    this.itemChangwon = itemChangwon;
    this.itemCheongju = itemCheongju;
    this.itemChuncheon = itemChuncheon;
    this.itemDaegu = itemDaegu;
    this.itemDaejeon = itemDaejeon;
    this.itemGangneung = itemGangneung;
    this.itemGwangju = itemGwangju;
    this.itemHongseong = itemHongseong;
    this.itemIncheon = itemIncheon;
    this.itemJeju = itemJeju;
    this.itemJeonju = itemJeonju;
    this.itemMokpo = itemMokpo;
    this.itemPohang = itemPohang;
    this.itemSeoul = itemSeoul;
    this.itemSuwon = itemSuwon;
    this.itemUlleung = itemUlleung;
    this.itemUlsan = itemUlsan;
    this.itemYeosu = itemYeosu;
    this.llBtnContainer = llBtnContainer;
    this.tvCurrentBtn = tvCurrentBtn;
    this.tvDayBtn = tvDayBtn;
    this.tvNightBtn = tvNightBtn;
  }

  /**
   * Covariant return, so callers get a ConstraintLayout without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NationwideWeatherBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NationwideWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching happens through addView, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.weatherlib_view_nationwide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing id throws while the new view stays attached to
    // parent.
    return bind(root);
  }

  @NonNull
  public static NationwideWeatherBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so it still holds the failing id after a break.
    int id;
    // The lookups run through the guidelines, the map image, the twenty cities, the container,
    // then the three text views, and a null at any step breaks out. Example: if only item_jeju is
    // missing, the fifteen lookups before it pass, id holds R.id.item_jeju, and jeonju onward are
    // never checked.
    missingId: {
      id = R.id.guideline_btn_horizontal;
      Guideline guidelineBtnHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBtnHorizontal == null) {
        break missingId;
      }

      id = R.id.guideline_btn_vertical;
      Guideline guidelineBtnVertical = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBtnVertical == null) {
        break missingId;
      }

      id = R.id.guideline_map;
      Guideline guidelineMap = ViewBindings.findChildViewById(rootView, id);
      if (guidelineMap == null) {
        break missingId;
      }

      id = R.id.iv_korea_map;
      ImageView ivKoreaMap = ViewBindings.findChildViewById(rootView, id);
      if (ivKoreaMap == null) {
        break missingId;
      }

      id = R.id.item_andong;
      NationwideWeatherItemView itemAndong = ViewBindings.findChildViewById(rootView, id);
      if (itemAndong == null) {
        break missingId;
      }

      id = R.id.item_busan;
      NationwideWeatherItemView itemBusan = ViewBindings.findChildViewById(rootView, id);
      if (itemBusan == null) {
        break missingId;
      }

      id = R.id.item_changwon;
      NationwideWeatherItemView itemChangwon = ViewBindings.findChildViewById(rootView, id);
      if (itemChangwon == null) {
        break missingId;
      }

      id = R.id.item_cheongju;
      NationwideWeatherItemView itemCheongju = ViewBindings.findChildViewById(rootView, id);
      if (itemCheongju == null) {
        break missingId;
      }

      id = R.id.item_chuncheon;
      NationwideWeatherItemView itemChuncheon = ViewBindings.findChildViewById(rootView, id);
      if (itemChuncheon == null) {
        break missingId;
      }

      id = R.id.item_daegu;
      NationwideWeatherItemView itemDaegu = ViewBindings.findChildViewById(rootView, id);
      if (itemDaegu == null) {
        break missingId;
      }

      id = R.id.item_daejeon;
      NationwideWeatherItemView itemDaejeon = ViewBindings.findChildViewById(rootView, id);
      if (itemDaejeon == null) {
        break missingId;
      }

      id = R.id.item_gangneung;
      NationwideWeatherItemView itemGangneung = ViewBindings.findChildViewById(rootView, id);
      if (itemGangneung == null) {
        break missingId;
      }

      id = R.id.item_gwangju;
      NationwideWeatherItemView itemGwangju = ViewBindings.findChildViewById(rootView, id);
      if (itemGwangju == null) {
        break missingId;
      }

      id = R.id.item_hongseong;
      NationwideWeatherItemView itemHongseong = ViewBindings.findChildViewById(rootView, id);
      if (itemHongseong == null) {
        break missingId;
      }

      id = R.id.item_incheon;
      NationwideWeatherItemView itemIncheon = ViewBindings.findChildViewById(rootView, id);
      if (itemIncheon == null) {
        break missingId;
      }

      id = R.id.item_jeju;
      NationwideWeatherItemView itemJeju = ViewBindings.findChildViewById(rootView, id);
      if (itemJeju == null) {
        break missingId;
      }

      id = R.id.item_jeonju;
      NationwideWeatherItemView itemJeonju = ViewBindings.findChildViewById(rootView, id);
      if (itemJeonju == null) {
        break missingId;
      }

      id = R.id.item_mokpo;
      NationwideWeatherItemView itemMokpo = ViewBindings.findChildViewById(rootView, id);
      if (itemMokpo == null) {
        break missingId;
      }

      id = R.id.item_pohang;
      NationwideWeatherItemView itemPohang = ViewBindings.findChildViewById(rootView, id);
      if (itemPohang == null) {
        break missingId;
      }

      id = R.id.item_seoul;
      NationwideWeatherItemView itemSeoul = ViewBindings.findChildViewById(rootView, id);
      if (itemSeoul == null) {
        break missingId;
      }

      id = R.id.item_suwon;
      NationwideWeatherItemView itemSuwon = ViewBindings.findChildViewById(rootView, id);
      if (itemSuwon == null) {
        break missingId;
      }

      id = R.id.item_ulleung;
      NationwideWeatherItemView itemUlleung = ViewBindings.findChildViewById(rootView, id);
      if (itemUlleung == null) {
        break missingId;
      }

      id = R.id.item_ulsan;
      NationwideWeatherItemView itemUlsan = ViewBindings.findChildViewById(rootView, id);
      if (itemUlsan == null) {
        break missingId;
      }

      id = R.id.item_yeosu;
      NationwideWeatherItemView itemYeosu = ViewBindings.findChildViewById(rootView, id);
      if (itemYeosu == null) {
        break missingId;
      }

      id = R.id.ll_btn_container;
      LinearLayout llBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBtnContainer == null) {
        break missingId;
      }

      id = R.id.tv_current_btn;
      TextView tvCurrentBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentBtn == null) {
        break missingId;
      }

      id = R.id.tv_day_btn;
      TextView tvDayBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvDayBtn == null) {
        break missingId;
      }

      id = R.id.tv_night_btn;
      TextView tvNightBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvNightBtn == null) {
        break missingId;
      }

      // Reached only when all twenty-eight lookups succeed; the cast then requires the root to be
      // a ConstraintLayout.
      return new NationwideWeatherBinding((ConstraintLayout) rootView, guidelineBtnHorizontal, guidelineBtnVertical, guidelineMap, ivKoreaMap, itemAndong, itemBusan, itemChangwon, itemCheongju, itemChuncheon, itemDaegu, itemDaejeon, itemGangneung, itemGwangju, itemHongseong, itemIncheon, itemJeju, itemJeonju, itemMokpo, itemPohang, itemSeoul, itemSuwon, itemUlleung, itemUlsan, itemYeosu, llBtnContainer, tvCurrentBtn, tvDayBtn, tvNightBtn);
    }
    // Converts the failing id into its resource name, so the exception reports the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
