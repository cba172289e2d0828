/*
 * Wraps a calendar-style layout with a ConstraintLayout root and twenty required children. These
 * are three guidelines, four image buttons, a NestedScrollView, a RecyclerView and thirteen text
 * views, seven of them day-of-week labels. inflate creates the tree and forwards its root to bind,
 * which callers may also use directly on an existing root. bind searches the whole subtree for
 * each id in a fixed alphabetical order and breaks out at the first miss with that id. Only when
 * all twenty are found does it pass them positionally to the constructor, together with the root
 * cast to ConstraintLayout.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class WeatherPastWeatherBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Guidelines are ConstraintLayout helper views, but they still have to exist under their ids,
     * since bind treats all three as required.
     */
    @NonNull
    public final Guideline guidelineCenter;

    @NonNull
    public final Guideline guidelineEnd;

    @NonNull
    public final Guideline guidelineStart;

    @NonNull
    public final ImageView ivMonthNextBtn;

    @NonNull
    public final ImageView ivMonthPrevBtn;

    @NonNull
    public final ImageView ivYearNextBtn;

    @NonNull
    public final ImageView ivYearPrevBtn;

    /**
     * Both this scroll view and the RecyclerView below are looked up from the root, not from each
     * other. Either can sit at any depth without changing bind.
     */
    @NonNull
    public final NestedScrollView nsvWeatherCalendar;

    @NonNull
    public final RecyclerView rvWeatherCalendar;

    @NonNull
    public final TextView tvCalendarInfo;

    /**
     * The seven day-of-week fields are declared, passed and checked in alphabetical order (fri,
     * mon, sat, sun, thu, tue, wed), not calendar order. Keep that in mind when matching
     * constructor arguments.
     */
    @NonNull
    public final TextView tvDayOfWeekFri;

    @NonNull
    public final TextView tvDayOfWeekMon;

    @NonNull
    public final TextView tvDayOfWeekSat;

    @NonNull
    public final TextView tvDayOfWeekSun;

    @NonNull
    public final TextView tvDayOfWeekThu;

    @NonNull
    public final TextView tvDayOfWeekTue;

    @NonNull
    public final TextView tvDayOfWeekWed;

    @NonNull
    public final TextView tvMonth;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvYear;

    /**
     * All parameters are positional, and thirteen share the TextView type. Swapping two day labels
     * in a call compiles silently and exchanges the views behind those fields.
     */
    public WeatherPastWeatherBinding(@NonNull ConstraintLayout rootView,
            @NonNull Guideline guidelineCenter, @NonNull Guideline guidelineEnd,
            @NonNull Guideline guidelineStart, @NonNull ImageView ivMonthNextBtn,
            @NonNull ImageView ivMonthPrevBtn, @NonNull ImageView ivYearNextBtn,
            @NonNull ImageView ivYearPrevBtn, @NonNull NestedScrollView nsvWeatherCalendar,
            @NonNull RecyclerView rvWeatherCalendar, @NonNull TextView tvCalendarInfo,
            @NonNull TextView tvDayOfWeekFri, @NonNull TextView tvDayOfWeekMon,
            @NonNull TextView tvDayOfWeekSat, @NonNull TextView tvDayOfWeekSun,
            @NonNull TextView tvDayOfWeekThu, @NonNull TextView tvDayOfWeekTue,
            @NonNull TextView tvDayOfWeekWed, @NonNull TextView tvMonth, @NonNull TextView tvTitle,
            @NonNull TextView tvYear) {
        this.rootView = rootView;
        this.guidelineCenter = guidelineCenter;
        this.guidelineEnd = guidelineEnd;
        this.guidelineStart = guidelineStart;
        this.ivMonthNextBtn = ivMonthNextBtn;
        this.ivMonthPrevBtn = ivMonthPrevBtn;
        this.ivYearNextBtn = ivYearNextBtn;
        this.ivYearPrevBtn = ivYearPrevBtn;
        this.nsvWeatherCalendar = nsvWeatherCalendar;
        this.rvWeatherCalendar = rvWeatherCalendar;
        this.tvCalendarInfo = tvCalendarInfo;
        this.tvDayOfWeekFri = tvDayOfWeekFri;
        this.tvDayOfWeekMon = tvDayOfWeekMon;
        this.tvDayOfWeekSat = tvDayOfWeekSat;
        this.tvDayOfWeekSun = tvDayOfWeekSun;
        this.tvDayOfWeekThu = tvDayOfWeekThu;
        this.tvDayOfWeekTue = tvDayOfWeekTue;
        this.tvDayOfWeekWed = tvDayOfWeekWed;
        this.tvMonth = tvMonth;
        this.tvTitle = tvTitle;
        this.tvYear = tvYear;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WeatherPastWeatherBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WeatherPastWeatherBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies only layout params during inflation. The root is attached afterwards
        // through addView, so the returned view stays the root that bind expects, and a true
        // attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.weatherlib_detail_view_past_weather, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The lookup order matches the field order, so when several views are missing the reported id
     * is the earliest one in the list.
     */
    @NonNull
    public static WeatherPastWeatherBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            // findChildViewById is generic, so every assignment below casts to its declared type.
            // A view of another type under the id throws ClassCastException here rather than being
            // treated as missing.
            id = R.id.guideline_center;
            Guideline guidelineCenter = ViewBindings.findChildViewById(rootView, id);
            if (guidelineCenter == null) {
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

            id = R.id.iv_month_next_btn;
            ImageView ivMonthNextBtn = ViewBindings.findChildViewById(rootView, id);
            if (ivMonthNextBtn == null) {
                break missingId;
            }

            id = R.id.iv_month_prev_btn;
            ImageView ivMonthPrevBtn = ViewBindings.findChildViewById(rootView, id);
            if (ivMonthPrevBtn == null) {
                break missingId;
            }

            id = R.id.iv_year_next_btn;
            ImageView ivYearNextBtn = ViewBindings.findChildViewById(rootView, id);
            if (ivYearNextBtn == null) {
                break missingId;
            }

            id = R.id.iv_year_prev_btn;
            ImageView ivYearPrevBtn = ViewBindings.findChildViewById(rootView, id);
            if (ivYearPrevBtn == null) {
                break missingId;
            }

            id = R.id.nsv_weather_calendar;
            NestedScrollView nsvWeatherCalendar = ViewBindings.findChildViewById(rootView, id);
            if (nsvWeatherCalendar == null) {
                break missingId;
            }

            // A RecyclerView found here is only referenced. Its adapter and layout manager must be
            // set by the code that uses this binding.
            id = R.id.rv_weather_calendar;
            RecyclerView rvWeatherCalendar = ViewBindings.findChildViewById(rootView, id);
            if (rvWeatherCalendar == null) {
                break missingId;
            }

            id = R.id.tv_calendar_info;
            TextView tvCalendarInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvCalendarInfo == null) {
                break missingId;
            }

            // For example, if tv_day_of_week_mon and tv_day_of_week_sun are both absent, the
            // Friday check passes and the Monday check fails first. The exception then names
            // tv_day_of_week_mon.
            id = R.id.tv_day_of_week_fri;
            TextView tvDayOfWeekFri = ViewBindings.findChildViewById(rootView, id);
            if (tvDayOfWeekFri == null) {
                break missingId;
            }

            id = R.id.tv_day_of_week_mon;
            TextView tvDayOfWeekMon = ViewBindings.findChildViewById(rootView, id);
            if (tvDayOfWeekMon == null) {
                break missingId;
            }

            id = R.id.tv_day_of_week_sat;
            TextView tvDayOfWeekSat = ViewBindings.findChildViewById(rootView, id);
            if (tvDayOfWeekSat == null) {
                break missingId;
            }

            id = R.id.tv_day_of_week_sun;
            TextView tvDayOfWeekSun = ViewBindings.findChildViewById(rootView, id);
            if (tvDayOfWeekSun == null) {
                break missingId;
            }

            id = R.id.tv_day_of_week_thu;
            TextView tvDayOfWeekThu = ViewBindings.findChildViewById(rootView, id);
            if (tvDayOfWeekThu == null) {
                break missingId;
            }

            id = R.id.tv_day_of_week_tue;
            TextView tvDayOfWeekTue = ViewBindings.findChildViewById(rootView, id);
            if (tvDayOfWeekTue == null) {
                break missingId;
            }

            id = R.id.tv_day_of_week_wed;
            TextView tvDayOfWeekWed = ViewBindings.findChildViewById(rootView, id);
            if (tvDayOfWeekWed == null) {
                break missingId;
            }

            id = R.id.tv_month;
            TextView tvMonth = ViewBindings.findChildViewById(rootView, id);
            if (tvMonth == null) {
                break missingId;
            }

            // tv_title is the same R.id constant used in the list-row binding. Each bind searches
            // only under its own root, so the shared id causes no clash.
            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_year;
            TextView tvYear = ViewBindings.findChildViewById(rootView, id);
            if (tvYear == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException
            // after all twenty lookups have succeeded.
            return new WeatherPastWeatherBinding((ConstraintLayout) rootView, guidelineCenter,
                    guidelineEnd, guidelineStart, ivMonthNextBtn, ivMonthPrevBtn, ivYearNextBtn,
                    ivYearPrevBtn, nsvWeatherCalendar, rvWeatherCalendar, tvCalendarInfo,
                    tvDayOfWeekFri, tvDayOfWeekMon, tvDayOfWeekSat, tvDayOfWeekSun, tvDayOfWeekThu,
                    tvDayOfWeekTue, tvDayOfWeekWed, tvMonth, tvTitle, tvYear);
        }
        // id holds the last id assigned before the break. For example, if only tv_year is missing,
        // every other lookup succeeds and the message ends with a "package:id/tv_year" style name
        // from getResourceName.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
