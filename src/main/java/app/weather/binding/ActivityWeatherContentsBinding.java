/*
 * Wraps a layout whose root is a DrawerLayout and holds typed references to that root and to two
 * nested bindings. The layout reaches bind in one of two ways: inflate builds it and passes the
 * new root along, or a caller hands an already inflated root straight to bind. bind finds the
 * appbar and navigation children by id and builds each one's binding with that class's own bind.
 * If either child is absent, it throws a NullPointerException naming the missing id.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class ActivityWeatherContentsBinding implements ViewBinding {
    @NonNull
    public final DrawerLayout rootView;

    @NonNull
    public final AppbarLayoutBinding appbarLayout;

    /**
     * Points to the same object as rootView, because bind assigns the cast root to both fields.
     */
    @NonNull
    public final DrawerLayout dlWeatherDetail;

    @NonNull
    public final NavigationMenuBinding navigationLayout;

    public ActivityWeatherContentsBinding(@NonNull DrawerLayout rootView,
            @NonNull AppbarLayoutBinding appbarLayout, @NonNull DrawerLayout dlWeatherDetail,
            @NonNull NavigationMenuBinding navigationLayout) {
        this.rootView = rootView;
        this.appbarLayout = appbarLayout;
        this.dlWeatherDetail = dlWeatherDetail;
        this.navigationLayout = navigationLayout;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWeatherContentsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWeatherContentsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attach set to false gives the root layout params suited to
        // parent, yet returns the root itself rather than parent, so bind searches below the right
        // view. When attachToParent is true, parent must be non-null or addView fails.
        View root = inflater.inflate(R.layout.weatherlib_activity_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWeatherContentsBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.appbar_layout;
            View appbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appbarLayout == null) {
                break missingId;
            }
            AppbarLayoutBinding binding_appbarLayout = AppbarLayoutBinding.bind(appbarLayout);

            // No lookup is needed here because the root serves as the drawer. The cast throws
            // ClassCastException if the root is another view type.
            DrawerLayout dlWeatherDetail = (DrawerLayout) rootView;

            id = R.id.navigation_layout;
            View navigationLayout = ViewBindings.findChildViewById(rootView, id);
            if (navigationLayout == null) {
                break missingId;
            }
            NavigationMenuBinding binding_navigationLayout = NavigationMenuBinding.bind(navigationLayout);

            return new ActivityWeatherContentsBinding((DrawerLayout) rootView, binding_appbarLayout,
                    dlWeatherDetail, binding_navigationLayout);
        }
        // id still holds the last id tried, so the message names the first missing view. For
        // example, if only the navigation child is absent, the name ends in
        // "id/navigation_layout".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
