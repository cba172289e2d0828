/*
 * Wraps a list-row layout with a LinearLayout root and fifteen required child views: image views,
 * two LinearLayout containers and text views. inflate creates the row and passes its root to bind,
 * and an adapter or other caller may call bind on an existing root instead. bind checks the
 * fifteen ids one after another, stops at the first that is absent, and otherwise passes every
 * view positionally to the constructor. The object only stores references; any text, images or
 * listeners are set on these fields by code that uses the binding.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class ItemPlaceBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView ivGradePm10;

    @NonNull
    public final ImageView ivGradePm25;

    @NonNull
    public final ImageView ivWeatherIcon;

    @NonNull
    public final LinearLayout llPm10Container;

    /**
     * Filled from the ll_pm2_5_container id. The "2_5" in the resource names becomes "25" in the
     * field names, here and for the other Pm25 fields.
     */
    @NonNull
    public final LinearLayout llPm25Container;

    @NonNull
    public final TextView tvAddPlaceBtn;

    @NonNull
    public final TextView tvAddress;

    /**
     * Declared as ImageView despite its tv prefix, and bind looks it up with the same type.
     * Changing the widget in the layout means changing this type, the constructor parameter and
     * the lookup together.
     */
    @NonNull
    public final ImageView tvDeleteBtn;

    @NonNull
    public final TextView tvGradePm10;

    @NonNull
    public final TextView tvGradePm25;

    @NonNull
    public final TextView tvPm10Text;

    @NonNull
    public final TextView tvPm25Text;

    @NonNull
    public final TextView tvRealTimeTag;

    @NonNull
    public final TextView tvTemp;

    @NonNull
    public final TextView tvTitle;

    /**
     * Parameters are positional and many share the TextView type, so swapping two of them in a
     * call still compiles but stores views under the wrong fields.
     */
    public ItemPlaceBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivGradePm10,
            @NonNull ImageView ivGradePm25, @NonNull ImageView ivWeatherIcon,
            @NonNull LinearLayout llPm10Container, @NonNull LinearLayout llPm25Container,
            @NonNull TextView tvAddPlaceBtn, @NonNull TextView tvAddress,
            @NonNull ImageView tvDeleteBtn, @NonNull TextView tvGradePm10,
            @NonNull TextView tvGradePm25, @NonNull TextView tvPm10Text,
            @NonNull TextView tvPm25Text, @NonNull TextView tvRealTimeTag, @NonNull TextView tvTemp,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivGradePm10 = ivGradePm10;
        this.ivGradePm25 = ivGradePm25;
        this.ivWeatherIcon = ivWeatherIcon;
        this.llPm10Container = llPm10Container;
        this.llPm25Container = llPm25Container;
        this.tvAddPlaceBtn = tvAddPlaceBtn;
        this.tvAddress = tvAddress;
        this.tvDeleteBtn = tvDeleteBtn;
        this.tvGradePm10 = tvGradePm10;
        this.tvGradePm25 = tvGradePm25;
        this.tvPm10Text = tvPm10Text;
        this.tvPm25Text = tvPm25Text;
        this.tvRealTimeTag = tvRealTimeTag;
        this.tvTemp = tvTemp;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPlaceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPlaceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated with parent only for layout params and is added manually
        // afterwards. This keeps the returned view equal to the row root that bind searches. With
        // attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.weatherlib_list_row_map_dust, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup searches below rootView, not rootView itself. The root is used only for the
     * final cast to LinearLayout, which throws ClassCastException for any other root type.
     */
    @NonNull
    public static ItemPlaceBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            // The check order decides which id is reported when several are missing. The first
            // absent id in this sequence wins.
            id = R.id.iv_grade_pm10;
            ImageView ivGradePm10 = ViewBindings.findChildViewById(rootView, id);
            if (ivGradePm10 == null) {
                break missingId;
            }

            id = R.id.iv_grade_pm2_5;
            ImageView ivGradePm25 = ViewBindings.findChildViewById(rootView, id);
            if (ivGradePm25 == null) {
                break missingId;
            }

            id = R.id.iv_weather_icon;
            ImageView ivWeatherIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivWeatherIcon == null) {
                break missingId;
            }

            id = R.id.ll_pm10_container;
            LinearLayout llPm10Container = ViewBindings.findChildViewById(rootView, id);
            if (llPm10Container == null) {
                break missingId;
            }

            id = R.id.ll_pm2_5_container;
            LinearLayout llPm25Container = ViewBindings.findChildViewById(rootView, id);
            if (llPm25Container == null) {
                break missingId;
            }

            id = R.id.tv_add_place_btn;
            TextView tvAddPlaceBtn = ViewBindings.findChildViewById(rootView, id);
            if (tvAddPlaceBtn == null) {
                break missingId;
            }

            id = R.id.tv_address;
            TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
            if (tvAddress == null) {
                break missingId;
            }

            id = R.id.tv_delete_btn;
            // The generic lookup casts at assignment, so a view under tv_delete_btn that is not an
            // ImageView throws ClassCastException here instead of returning null.
            ImageView tvDeleteBtn = ViewBindings.findChildViewById(rootView, id);
            if (tvDeleteBtn == null) {
                break missingId;
            }

            id = R.id.tv_grade_pm10;
            TextView tvGradePm10 = ViewBindings.findChildViewById(rootView, id);
            if (tvGradePm10 == null) {
                break missingId;
            }

            id = R.id.tv_grade_pm2_5;
            TextView tvGradePm25 = ViewBindings.findChildViewById(rootView, id);
            if (tvGradePm25 == null) {
                break missingId;
            }

            id = R.id.tv_pm10_text;
            TextView tvPm10Text = ViewBindings.findChildViewById(rootView, id);
            if (tvPm10Text == null) {
                break missingId;
            }

            id = R.id.tv_pm2_5_text;
            TextView tvPm25Text = ViewBindings.findChildViewById(rootView, id);
            if (tvPm25Text == null) {
                break missingId;
            }

            id = R.id.tv_real_time_tag;
            TextView tvRealTimeTag = ViewBindings.findChildViewById(rootView, id);
            if (tvRealTimeTag == null) {
                break missingId;
            }

            id = R.id.tv_temp;
            TextView tvTemp = ViewBindings.findChildViewById(rootView, id);
            if (tvTemp == null) {
                break missingId;
            }

            // tv_title is the same R.id constant used in the past-weather binding. Since each
            // lookup is scoped to its own root, the shared id does not mix the two layouts.
            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order exactly; this call and the
            // constructor must change together.
            return new ItemPlaceBinding((LinearLayout) rootView, ivGradePm10, ivGradePm25,
                    ivWeatherIcon, llPm10Container, llPm25Container, tvAddPlaceBtn, tvAddress,
                    tvDeleteBtn, tvGradePm10, tvGradePm25, tvPm10Text, tvPm25Text, tvRealTimeTag,
                    tvTemp, tvTitle);
        }
        // For example, if only tv_address is absent, the seven checks before it pass and id is
        // left at R.id.tv_address. getResourceName turns it into a "package:id/tv_address" style
        // name, which the exception message carries.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
