/*
 * Ties the views of the sun-time detail layout to typed fields, so callers can reach them without
 * their own id lookups. Both inflate overloads end in bind, and bind can also be called on a view
 * inflated elsewhere. bind looks up every required child by id, in a fixed order, and stops at the
 * first one that is absent. If a view is absent it throws, and it builds the binding only when
 * every lookup succeeded. The binding's fields are final, so the view references never change
 * after construction.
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
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.SunTimeView;

/**
 * Holds references only, so a new instance is needed whenever the layout is inflated again.
 */
public final class DetailSunTimeBinding implements ViewBinding {
  /**
   * This is the same object as relativeLayout4, because bind passes the one cast root to both
   * parameters.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group applies visibility changes to every view it references, so the today
   * views can be shown or hidden through this one field.
   */
  @NonNull
  public final Group groupToday;

  @NonNull
  public final Group groupTomorrow;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final ImageView ivMoon;

  @NonNull
  public final LinearLayout llMoonContainer;

  /**
   * This is not looked up by id: bind fills it with the root view itself, cast to
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout relativeLayout4;

  @NonNull
  public final LinearLayout sunSunsetTimeTodayContainer;

  /**
   * This is a custom view type from the weather library, so it is typed exactly rather than as a
   * plain View, and its own methods can be called without a cast.
   */
  @NonNull
  public final SunTimeView sunViewLayout;

  @NonNull
  public final LinearLayout sunriseTimeTodayContainer;

  @NonNull
  public final LinearLayout sunriseTimeTomorrowContainer;

  @NonNull
  public final LinearLayout sunsetTimeTomorrowContainer;

  @NonNull
  public final TextView tvMoon;

  @NonNull
  public final TextView tvSunTitle;

  @NonNull
  public final TextView tvSunriseTimeToday;

  @NonNull
  public final TextView tvSunriseTimeTomorrow;

  @NonNull
  public final TextView tvSunsetTimeToday;

  @NonNull
  public final TextView tvSunsetTimeTomorrow;

  @NonNull
  public final TextView tvTodayDate;

  @NonNull
  public final TextView tvTodayText;

  @NonNull
  public final TextView tvTomorrowDate;

  @NonNull
  public final TextView tvTomorrowText;

  /**
   * This is declared as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View viewSunDiv;

  /**
   * The constructor stores the references without checking them, so only bind guarantees that they
   * belong to the same layout and that none is absent.
   */
  public DetailSunTimeBinding(@NonNull ConstraintLayout rootView, @NonNull Group groupToday,
      @NonNull Group groupTomorrow, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull ImageView ivMoon,
      @NonNull LinearLayout llMoonContainer, @NonNull ConstraintLayout relativeLayout4,
      @NonNull LinearLayout sunSunsetTimeTodayContainer, @NonNull SunTimeView sunViewLayout,
      @NonNull LinearLayout sunriseTimeTodayContainer,
      @NonNull LinearLayout sunriseTimeTomorrowContainer,
      @NonNull LinearLayout sunsetTimeTomorrowContainer, @NonNull TextView tvMoon,
      @NonNull TextView tvSunTitle, @NonNull TextView tvSunriseTimeToday,
      @NonNull TextView tvSunriseTimeTomorrow, @NonNull TextView tvSunsetTimeToday,
      @NonNull TextView tvSunsetTimeTomorrow, @NonNull TextView tvTodayDate,
      @NonNull TextView tvTodayText, @NonNull TextView tvTomorrowDate,
      @NonNull TextView tvTomorrowText, @NonNull View viewSunDiv) {
    this.rootView = rootView;
    this.groupToday = groupToday;
    this.groupTomorrow = groupTomorrow;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.ivMoon = ivMoon;
    this.llMoonContainer = llMoonContainer;
    this.relativeLayout4 = relativeLayout4;
    this.sunSunsetTimeTodayContainer = sunSunsetTimeTodayContainer;
    this.sunViewLayout = sunViewLayout;
    this.sunriseTimeTodayContainer = sunriseTimeTodayContainer;
    this.sunriseTimeTomorrowContainer = sunriseTimeTomorrowContainer;
    this.sunsetTimeTomorrowContainer = sunsetTimeTomorrowContainer;
    this.tvMoon = tvMoon;
    this.tvSunTitle = tvSunTitle;
    this.tvSunriseTimeToday = tvSunriseTimeToday;
    this.tvSunriseTimeTomorrow = tvSunriseTimeTomorrow;
    this.tvSunsetTimeToday = tvSunsetTimeToday;
    this.tvSunsetTimeTomorrow = tvSunsetTimeTomorrow;
    this.tvTodayDate = tvTodayDate;
    this.tvTodayText = tvTodayText;
    this.tvTomorrowDate = tvTomorrowDate;
    this.tvTomorrowText = tvTomorrowText;
    this.viewSunDiv = viewSunDiv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The return type is ConstraintLayout rather than View, so callers get the root's own type
    // without casting.
    return rootView;
  }

  @NonNull
  public static DetailSunTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout_ attributes on the layout's root element are not applied,
    // because there is no parent to create layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailSunTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so it only supplies layout params, and
    // attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.weatherlib_detail_view_suntime, parent, false);
    if (attachToParent) {
      // This branch needs a non-null parent whenever attachToParent is true, because addView is
      // called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailSunTimeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its id can be reported.
    int id;
    // Each step assigns id before its lookup, so after a break the variable still names the view
    // that failed. Because the checks run in order, only the first absent view is reported, even
    // if several are absent.
    missingId: {
      id = R.id.group_today;
      // findChildViewById searches the children of rootView for the id, so a view that sits
      // outside this hierarchy is reported as absent.
      Group groupToday = ViewBindings.findChildViewById(rootView, id);
      if (groupToday == null) {
        break missingId;
      }

      id = R.id.group_tomorrow;
      Group groupTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (groupTomorrow == null) {
        break missingId;
      }

      id = R.id.guideline_end;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.iv_moon;
      ImageView ivMoon = ViewBindings.findChildViewById(rootView, id);
      if (ivMoon == null) {
        break missingId;
      }

      id = R.id.ll_moon_container;
      LinearLayout llMoonContainer = ViewBindings.findChildViewById(rootView, id);
      if (llMoonContainer == null) {
        break missingId;
      }

      // There is no lookup here and so no break. A root that is not a ConstraintLayout fails with
      // a ClassCastException instead of the missing-id error.
      ConstraintLayout relativeLayout4 = (ConstraintLayout) rootView;

      id = R.id.sun_sunset_time_today_container;
      LinearLayout sunSunsetTimeTodayContainer = ViewBindings.findChildViewById(rootView, id);
      if (sunSunsetTimeTodayContainer == null) {
        break missingId;
      }

      id = R.id.sun_view_layout;
      SunTimeView sunViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (sunViewLayout == null) {
        break missingId;
      }

      id = R.id.sunrise_time_today_container;
      LinearLayout sunriseTimeTodayContainer = ViewBindings.findChildViewById(rootView, id);
      if (sunriseTimeTodayContainer == null) {
        break missingId;
      }

      id = R.id.sunrise_time_tomorrow_container;
      LinearLayout sunriseTimeTomorrowContainer = ViewBindings.findChildViewById(rootView, id);
      if (sunriseTimeTomorrowContainer == null) {
        break missingId;
      }

      id = R.id.sunset_time_tomorrow_container;
      LinearLayout sunsetTimeTomorrowContainer = ViewBindings.findChildViewById(rootView, id);
      if (sunsetTimeTomorrowContainer == null) {
        break missingId;
      }

      id = R.id.tv_moon;
      TextView tvMoon = ViewBindings.findChildViewById(rootView, id);
      if (tvMoon == null) {
        break missingId;
      }

      id = R.id.tv_sun_title;
      TextView tvSunTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSunTitle == null) {
        break missingId;
      }

      id = R.id.tv_sunrise_time_today;
      TextView tvSunriseTimeToday = ViewBindings.findChildViewById(rootView, id);
      if (tvSunriseTimeToday == null) {
        break missingId;
      }

      id = R.id.tv_sunrise_time_tomorrow;
      TextView tvSunriseTimeTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (tvSunriseTimeTomorrow == null) {
        break missingId;
      }

      id = R.id.tv_sunset_time_today;
      TextView tvSunsetTimeToday = ViewBindings.findChildViewById(rootView, id);
      if (tvSunsetTimeToday == null) {
        break missingId;
      }

      id = R.id.tv_sunset_time_tomorrow;
      TextView tvSunsetTimeTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (tvSunsetTimeTomorrow == null) {
        break missingId;
      }

      id = R.id.tv_today_date;
      TextView tvTodayDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTodayDate == null) {
        break missingId;
      }

      id = R.id.tv_today_text;
      TextView tvTodayText = ViewBindings.findChildViewById(rootView, id);
      if (tvTodayText == null) {
        break missingId;
      }

      id = R.id.tv_tomorrow_date;
      TextView tvTomorrowDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTomorrowDate == null) {
        break missingId;
      }

      id = R.id.tv_tomorrow_text;
      TextView tvTomorrowText = ViewBindings.findChildViewById(rootView, id);
      if (tvTomorrowText == null) {
        break missingId;
      }

      id = R.id.view_sun_div;
      View viewSunDiv = ViewBindings.findChildViewById(rootView, id);
      if (viewSunDiv == null) {
        break missingId;
      }

      // Execution reaches this line only after all 23 lookups have found their views.
      return new DetailSunTimeBinding((ConstraintLayout) rootView, groupToday, groupTomorrow,
          guidelineEnd, guidelineStart, ivMoon, llMoonContainer, relativeLayout4,
          sunSunsetTimeTodayContainer, sunViewLayout, sunriseTimeTodayContainer,
          sunriseTimeTomorrowContainer, sunsetTimeTomorrowContainer, tvMoon, tvSunTitle,
          tvSunriseTimeToday, tvSunriseTimeTomorrow, tvSunsetTimeToday, tvSunsetTimeTomorrow,
          tvTodayDate, tvTodayText, tvTomorrowDate, tvTomorrowText, viewSunDiv);
    }
    // getResourceName turns the numeric id into its full resource name. For the first check, the
    // message would end in ":id/group_today".
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws rather than returning null, so a caller never receives a binding in which
    // some fields are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
