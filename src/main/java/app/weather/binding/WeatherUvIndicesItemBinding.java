/*
 * Wraps an inflated UV index item layout whose root is a LinearLayout, exposing its containers,
 * icons, divider and text views as final fields. inflate creates the layout without attaching, may
 * add it to the given parent, and always hands the root to bind. bind resolves 14 child ids in a
 * fixed order and either builds the object with all of them or throws a NullPointerException
 * naming the first id it could not find. The object keeps no state beyond these references.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class WeatherUvIndicesItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ConstraintLayout clUvTodayContainer;

    @NonNull
    public final ConstraintLayout clUvTomorrowContainer;

    /**
     * Typed as plain View, so any view class with this id satisfies bind; every other field needs
     * its id to resolve to the declared class or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final View divWeatherUv;

    @NonNull
    public final ImageView ivIndicesMoreBtn1;

    @NonNull
    public final ImageView ivIndicesMoreBtn2;

    @NonNull
    public final ImageView ivUvTodayIcon;

    @NonNull
    public final ImageView ivUvTomorrowIcon;

    @NonNull
    public final TextView tvUvDateTitle1;

    @NonNull
    public final TextView tvUvDateTitle2;

    @NonNull
    public final TextView tvUvIndicesTitle;

    @NonNull
    public final TextView tvUvIndicesTodayGrade;

    @NonNull
    public final TextView tvUvIndicesTodayInfo;

    @NonNull
    public final TextView tvUvIndicesTomorrowGrade;

    @NonNull
    public final TextView tvUvIndicesTomorrowInfo;

    /**
     * Parameters follow field declaration order, the same order bind passes them; several
     * neighbours share a type, so a swapped ImageView or TextView argument compiles and binds the
     * wrong view.
     */
    public WeatherUvIndicesItemBinding(@NonNull LinearLayout rootView,
            @NonNull ConstraintLayout clUvTodayContainer,
            @NonNull ConstraintLayout clUvTomorrowContainer, @NonNull View divWeatherUv,
            @NonNull ImageView ivIndicesMoreBtn1, @NonNull ImageView ivIndicesMoreBtn2,
            @NonNull ImageView ivUvTodayIcon, @NonNull ImageView ivUvTomorrowIcon,
            @NonNull TextView tvUvDateTitle1, @NonNull TextView tvUvDateTitle2,
            @NonNull TextView tvUvIndicesTitle, @NonNull TextView tvUvIndicesTodayGrade,
            @NonNull TextView tvUvIndicesTodayInfo, @NonNull TextView tvUvIndicesTomorrowGrade,
            @NonNull TextView tvUvIndicesTomorrowInfo) {
        this.rootView = rootView;
        this.clUvTodayContainer = clUvTodayContainer;
        this.clUvTomorrowContainer = clUvTomorrowContainer;
        this.divWeatherUv = divWeatherUv;
        this.ivIndicesMoreBtn1 = ivIndicesMoreBtn1;
        this.ivIndicesMoreBtn2 = ivIndicesMoreBtn2;
        this.ivUvTodayIcon = ivUvTodayIcon;
        this.ivUvTomorrowIcon = ivUvTomorrowIcon;
        this.tvUvDateTitle1 = tvUvDateTitle1;
        this.tvUvDateTitle2 = tvUvDateTitle2;
        this.tvUvIndicesTitle = tvUvIndicesTitle;
        this.tvUvIndicesTodayGrade = tvUvIndicesTodayGrade;
        this.tvUvIndicesTodayInfo = tvUvIndicesTodayInfo;
        this.tvUvIndicesTomorrowGrade = tvUvIndicesTomorrowGrade;
        this.tvUvIndicesTomorrowInfo = tvUvIndicesTomorrowInfo;
    }

    /**
     * Returns the LinearLayout given as rootView, the view a caller inserts into its container.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WeatherUvIndicesItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent and no attach: the root's layout_ attributes produce no LayoutParams until a
        // caller adds it with its own.
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true, since addView is called on it.
     */
    @NonNull
    public static WeatherUvIndicesItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so the returned view is the item root; attaching is done
        // separately below, so bind receives the same root in both cases.
        View root = inflater.inflate(R.layout.weatherlib_detail_view_indices_item_uv, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WeatherUvIndicesItemBinding bind(@NonNull View rootView) {
        // Setting id before each lookup keeps the failing id available after a break; because
        // lookups follow this order, with several views missing the message names the first,
        // starting from cl_uv_today_container.
        int id = R.id.cl_uv_today_container;
        // A break from any check jumps past the return to the exception below; only a full pass of
        // all 14 checks returns a binding.
        missingId: {
            ConstraintLayout clUvTodayContainer = ViewBindings.findChildViewById(rootView, id);
            if (clUvTodayContainer == null) {
                break missingId;
            }

            id = R.id.cl_uv_tomorrow_container;
            ConstraintLayout clUvTomorrowContainer = ViewBindings.findChildViewById(rootView, id);
            if (clUvTomorrowContainer == null) {
                break missingId;
            }

            id = R.id.div_weather_uv;
            View divWeatherUv = ViewBindings.findChildViewById(rootView, id);
            if (divWeatherUv == null) {
                break missingId;
            }

            id = R.id.iv_indices_more_btn1;
            ImageView ivIndicesMoreBtn1 = ViewBindings.findChildViewById(rootView, id);
            if (ivIndicesMoreBtn1 == null) {
                break missingId;
            }

            id = R.id.iv_indices_more_btn2;
            ImageView ivIndicesMoreBtn2 = ViewBindings.findChildViewById(rootView, id);
            if (ivIndicesMoreBtn2 == null) {
                break missingId;
            }

            id = R.id.iv_uv_today_icon;
            ImageView ivUvTodayIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivUvTodayIcon == null) {
                break missingId;
            }

            id = R.id.iv_uv_tomorrow_icon;
            ImageView ivUvTomorrowIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivUvTomorrowIcon == null) {
                break missingId;
            }

            id = R.id.tv_uv_date_title1;
            TextView tvUvDateTitle1 = ViewBindings.findChildViewById(rootView, id);
            if (tvUvDateTitle1 == null) {
                break missingId;
            }

            id = R.id.tv_uv_date_title2;
            TextView tvUvDateTitle2 = ViewBindings.findChildViewById(rootView, id);
            if (tvUvDateTitle2 == null) {
                break missingId;
            }

            id = R.id.tv_uv_indices_title;
            TextView tvUvIndicesTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvUvIndicesTitle == null) {
                break missingId;
            }

            id = R.id.tv_uv_indices_today_grade;
            TextView tvUvIndicesTodayGrade = ViewBindings.findChildViewById(rootView, id);
            if (tvUvIndicesTodayGrade == null) {
                break missingId;
            }

            id = R.id.tv_uv_indices_today_info;
            TextView tvUvIndicesTodayInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvUvIndicesTodayInfo == null) {
                break missingId;
            }

            id = R.id.tv_uv_indices_tomorrow_grade;
            TextView tvUvIndicesTomorrowGrade = ViewBindings.findChildViewById(rootView, id);
            if (tvUvIndicesTomorrowGrade == null) {
                break missingId;
            }

            id = R.id.tv_uv_indices_tomorrow_info;
            TextView tvUvIndicesTomorrowInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvUvIndicesTomorrowInfo == null) {
                break missingId;
            }

            // The cast of rootView to LinearLayout happens only after all children are found, so a
            // root of another type throws ClassCastException here instead of the missing-view
            // exception.
            return new WeatherUvIndicesItemBinding((LinearLayout) rootView, clUvTodayContainer,
                    clUvTomorrowContainer, divWeatherUv, ivIndicesMoreBtn1, ivIndicesMoreBtn2,
                    ivUvTodayIcon, ivUvTomorrowIcon, tvUvDateTitle1, tvUvDateTitle2, tvUvIndicesTitle,
                    tvUvIndicesTodayGrade, tvUvIndicesTodayInfo, tvUvIndicesTomorrowGrade,
                    tvUvIndicesTomorrowInfo);
        }
        // A missing tv_uv_indices_title, for example, yields its full package:type/entry resource
        // name in the message rather than the integer value of id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
