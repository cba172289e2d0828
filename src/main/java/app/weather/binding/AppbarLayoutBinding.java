/*
 * Wraps a layout whose root is a ConstraintLayout and holds four required children: two included
 * sub-layouts wrapped in their own bindings and two custom views. inflate creates the tree and
 * hands its root to bind, and callers that already hold a root may call bind themselves. bind
 * looks each child up by id in a fixed order, binds the included layouts through their classes'
 * bind methods, and builds the object only when all four are present. A nested bind may throw on
 * its own for views missing inside its sub-layout.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.WeatherProgress;
import com.valdavia.weatherlibrary.view.WeatherSplashView;

public final class AppbarLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Built from the appbar_view_layout child by that class's bind, which checks its own required
     * views and throws for them separately.
     */
    @NonNull
    public final AppbarViewLayoutBinding appbarViewLayout;

    @NonNull
    public final ActivityDetailContentBinding contentLayout;

    @NonNull
    public final WeatherProgress weatherProgress;

    @NonNull
    public final WeatherSplashView weatherSplash;

    public AppbarLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppbarViewLayoutBinding appbarViewLayout,
            @NonNull ActivityDetailContentBinding contentLayout,
            @NonNull WeatherProgress weatherProgress, @NonNull WeatherSplashView weatherSplash) {
        this.rootView = rootView;
        this.appbarViewLayout = appbarViewLayout;
        this.contentLayout = contentLayout;
        this.weatherProgress = weatherProgress;
        this.weatherSplash = weatherSplash;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppbarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppbarLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated against parent for its layout params but never attached at this
        // point. Attaching happens only through addView, so a true attachToParent with a null
        // parent fails there.
        View root = inflater.inflate(R.layout.weatherlib_activity_detail_appbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppbarLayoutBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            // The checks run in this order. If several views are absent, the message names the
            // earliest one in this sequence.
            id = R.id.appbar_view_layout;
            View appbarViewLayout = ViewBindings.findChildViewById(rootView, id);
            if (appbarViewLayout == null) {
                break missingId;
            }
            AppbarViewLayoutBinding binding_appbarViewLayout = AppbarViewLayoutBinding.bind(appbarViewLayout);

            id = R.id.content_layout;
            View contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            ActivityDetailContentBinding binding_contentLayout = ActivityDetailContentBinding.bind(contentLayout);

            id = R.id.weather_progress;
            // findChildViewById is generic, so the cast to WeatherProgress happens at this
            // assignment. It throws ClassCastException if the layout places a different view type
            // under this id.
            WeatherProgress weatherProgress = ViewBindings.findChildViewById(rootView, id);
            if (weatherProgress == null) {
                break missingId;
            }

            id = R.id.weather_splash;
            WeatherSplashView weatherSplash = ViewBindings.findChildViewById(rootView, id);
            if (weatherSplash == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException after
            // every child has been found.
            return new AppbarLayoutBinding((ConstraintLayout) rootView, binding_appbarViewLayout,
                    binding_contentLayout, weatherProgress, weatherSplash);
        }
        // For example, if weather_splash alone is missing, the three earlier lookups succeed and
        // id is left at R.id.weather_splash. getResourceName then yields a
        // "package:id/weather_splash" style name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
