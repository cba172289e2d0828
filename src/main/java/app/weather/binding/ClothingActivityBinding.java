/*
 * Holds typed references to the clothing screen's views: its app bar, tab strip, pager, scroll
 * container, progress indicator and several ad slots. bind looks up fifteen children of the root
 * by ID in a fixed order. Two of them, wide_ad and wide_bottom_ad, are not stored as views. Each
 * is wrapped by a nested ad binding that runs its own lookups. The holder is built only when every
 * lookup, nested ones included, succeeds. Otherwise the first missing ID is reported in a
 * NullPointerException.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.ObservableScrollView;
import com.valdavia.weatherlibrary.view.WeatherCommonCardView;
import com.valdavia.weatherlibrary.view.WeatherProgress;

public final class ClothingActivityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Held as a plain View, so any widget type with this ID is accepted.
   */
  @NonNull
  public final View bannerAdContainer;

  @NonNull
  public final ImageView ivBackBtn;

  @NonNull
  public final LinearLayout llAppBar;

  @NonNull
  public final LinearLayout llClothingItemContainer;

  @NonNull
  public final LinearLayout llContentContainer;

  @NonNull
  public final LinearLayout llTabContainer;

  @NonNull
  public final ViewPager2 pagerClothing;

  @NonNull
  public final ObservableScrollView scrollView;

  @NonNull
  public final HorizontalScrollView tabScroll;

  @NonNull
  public final TextView tvClothingTitle;

  @NonNull
  public final TextView tvWideAdText;

  @NonNull
  public final WeatherProgress weatherProgress;

  /**
   * A nested binding for the included ad layout rather than a view. Its children were already
   * resolved when this holder was built.
   */
  @NonNull
  public final FineAdViewBinding wideAd;

  @NonNull
  public final WeatherCommonCardView wideAdContainer;

  @NonNull
  public final FineAdViewBinding wideBottomAd;

  /**
   * Only stores the references and checks nothing; the NonNull annotations are not enforced at
   * runtime, so callers other than bind must pass every view themselves.
   */
  public ClothingActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bannerAdContainer, @NonNull ImageView ivBackBtn,
      @NonNull LinearLayout llAppBar, @NonNull LinearLayout llClothingItemContainer,
      @NonNull LinearLayout llContentContainer, @NonNull LinearLayout llTabContainer,
      @NonNull ViewPager2 pagerClothing, @NonNull ObservableScrollView scrollView,
      @NonNull HorizontalScrollView tabScroll, @NonNull TextView tvClothingTitle,
      @NonNull TextView tvWideAdText, @NonNull WeatherProgress weatherProgress,
      @NonNull FineAdViewBinding wideAd, @NonNull WeatherCommonCardView wideAdContainer,
      @NonNull FineAdViewBinding wideBottomAd) {
    this.rootView = rootView;
    this.bannerAdContainer = bannerAdContainer;
    this.ivBackBtn = ivBackBtn;
    this.llAppBar = llAppBar;
    this.llClothingItemContainer = llClothingItemContainer;
    this.llContentContainer = llContentContainer;
    this.llTabContainer = llTabContainer;
    this.pagerClothing = pagerClothing;
    this.scrollView = scrollView;
    this.tabScroll = tabScroll;
    this.tvClothingTitle = tvClothingTitle;
    this.tvWideAdText = tvWideAdText;
    this.weatherProgress = weatherProgress;
    this.wideAd = wideAd;
    this.wideAdContainer = wideAdContainer;
    this.wideBottomAd = wideBottomAd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout attributes on the screen's root are not resolved against
   * any container.
   */
  @NonNull
  public static ClothingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches on its own; the view is added here only when attachToParent is
   * true, and then parent must be non-null.
   */
  @NonNull
  public static ClothingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.weatherlib_activity_clothing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClothingActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id, so breaking out leaves id naming the first absent
    // child; the final constructor call is reached only if all fifteen lookups succeed.
    missingId: {
      id = R.id.banner_ad_container;
      View bannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      id = R.id.iv_back_btn;
      // The typed assignment casts the found view, so a view with this ID but a different class
      // throws ClassCastException here rather than breaking to the missing-ID report.
      ImageView ivBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivBackBtn == null) {
        break missingId;
      }

      id = R.id.ll_app_bar;
      LinearLayout llAppBar = ViewBindings.findChildViewById(rootView, id);
      if (llAppBar == null) {
        break missingId;
      }

      id = R.id.ll_clothing_item_container;
      LinearLayout llClothingItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (llClothingItemContainer == null) {
        break missingId;
      }

      id = R.id.ll_content_container;
      LinearLayout llContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContentContainer == null) {
        break missingId;
      }

      id = R.id.ll_tab_container;
      LinearLayout llTabContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTabContainer == null) {
        break missingId;
      }

      id = R.id.pager_clothing;
      ViewPager2 pagerClothing = ViewBindings.findChildViewById(rootView, id);
      if (pagerClothing == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ObservableScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tab_scroll;
      HorizontalScrollView tabScroll = ViewBindings.findChildViewById(rootView, id);
      if (tabScroll == null) {
        break missingId;
      }

      id = R.id.tv_clothing_title;
      TextView tvClothingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvClothingTitle == null) {
        break missingId;
      }

      id = R.id.tv_wide_ad_text;
      TextView tvWideAdText = ViewBindings.findChildViewById(rootView, id);
      if (tvWideAdText == null) {
        break missingId;
      }

      id = R.id.weather_progress;
      WeatherProgress weatherProgress = ViewBindings.findChildViewById(rootView, id);
      if (weatherProgress == null) {
        break missingId;
      }

      // Found as a plain View because it is passed straight on to the nested binding below.
      id = R.id.wide_ad;
      View wideAd = ViewBindings.findChildViewById(rootView, id);
      if (wideAd == null) {
        break missingId;
      }
      // The nested bind does its own lookups inside the ad layout. A child missing there throws
      // from that call, before wide_ad_container is even checked.
      FineAdViewBinding binding_wideAd = FineAdViewBinding.bind(wideAd);

      id = R.id.wide_ad_container;
      WeatherCommonCardView wideAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (wideAdContainer == null) {
        break missingId;
      }

      id = R.id.wide_bottom_ad;
      View wideBottomAd = ViewBindings.findChildViewById(rootView, id);
      if (wideBottomAd == null) {
        break missingId;
      }
      // Same wrapping as for wide_ad; this is the last step that can fail before construction.
      FineAdViewBinding binding_wideBottomAd = FineAdViewBinding.bind(wideBottomAd);

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new ClothingActivityBinding((ConstraintLayout) rootView, bannerAdContainer, ivBackBtn,
          llAppBar, llClothingItemContainer, llContentContainer, llTabContainer, pagerClothing,
          scrollView, tabScroll, tvClothingTitle, tvWideAdText, weatherProgress, binding_wideAd,
          wideAdContainer, binding_wideBottomAd);
    }
    // Builds the message from the resource name of the ID left in id, for example one ending in
    // id/tab_scroll when only the tab strip is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
