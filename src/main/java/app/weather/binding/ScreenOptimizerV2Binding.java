/*
 * Wraps an inflated optimizer screen layout and exposes each of its required child views as a
 * final, non-null field. Construction goes through inflate, which inflates the layout resource
 * without attaching and may then add it to a parent. Every path ends in bind, which looks up each
 * child by resource id under the root. bind checks the ids in a fixed order and stops at the first
 * one it cannot find, turning that id into its resource name for a NullPointerException message.
 * Once built, the object holds only these references and keeps no other state.
 */
package app.weather.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.screen.loader.optimizer.view.CircleProgressBar;
import com.lantatix.fineadscreensdk.screen.loader.optimizer.view.StepProgressBar;
import com.lantatix.fineadscreensdk.screen.loader.optimizer.view.rollinglayout.RollingLayout;

/**
 * ScreenOptimizerV2 레이아웃 ViewBinding
 */
public final class ScreenOptimizerV2Binding implements ViewBinding {
    /**
     * Top view of the bound tree; bind casts the view it is given to this type, so the root of the
     * layout must be a ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Unlike the other fields this holds a nested binding rather than a view: bind finds the
     * included child view by id and passes it to OptimizerLoadingViewBinding.bind, so that
     * layout's own children are reached through this object.
     */
    @NonNull
    public final OptimizerLoadingViewBinding layoutOptimizerScreenLoading;

    @NonNull
    public final FrameLayout screenOptimizerADContainer;

    @NonNull
    public final TextView screenOptimizerBatteryTime;

    @NonNull
    public final ConstraintLayout screenOptimizerBatterProgressContainer;

    @NonNull
    public final ConstraintLayout screenOptimizerDetailContainer;

    @NonNull
    public final ConstraintLayout screenOptimizerDeviceInfoContainer;

    /**
     * A ConstraintLayout helper rather than a visible widget, but it carries an id and is looked
     * up like any other child, so removing it from the layout makes bind fail.
     */
    @NonNull
    public final Barrier screenOptimizerInfoBarrier;

    @NonNull
    public final ConstraintLayout screenOptimizerMemoryInfoContainer;

    @NonNull
    public final LinearLayout screenOptimizerMemoryInfoInnerContainer;

    @NonNull
    public final AppCompatTextView screenOptimizerMemoryInfoPercent;

    @NonNull
    public final AppCompatTextView screenOptimizerMemoryInfoTitle;

    @NonNull
    public final ProgressBar screenOptimizerMemoryProgress;

    @NonNull
    public final TextView screenOptimizerProgressText;

    /**
     * This and the other custom view fields are filled through the generic findChildViewById,
     * whose result is cast to the declared local type on assignment, so the view with this id must
     * be of this class or bind throws ClassCastException.
     */
    @NonNull
    public final CircleProgressBar screenOptimizerProgressbar;

    @NonNull
    public final RollingLayout screenOptimizerRollingBatteryState;

    @NonNull
    public final AppCompatTextView screenOptimizerStorageInfo;

    @NonNull
    public final ConstraintLayout screenOptimizerStorageInfoContainer;

    @NonNull
    public final LinearLayout screenOptimizerStorageInfoInnerContainer;

    @NonNull
    public final AppCompatTextView screenOptimizerStorageInfoTitle;

    @NonNull
    public final ProgressBar screenOptimizerStorageProgressBar;

    @NonNull
    public final ConstraintLayout screenOptimizerTemperatureInfoContainer;

    @NonNull
    public final LinearLayout screenOptimizerTemperatureInfoInnerContainer;

    @NonNull
    public final StepProgressBar screenOptimizerTemperatureProgressBar;

    @NonNull
    public final AppCompatTextView screenOptimizerTempertureState;

    @NonNull
    public final AppCompatTextView screenOptimizerTempertureTitle;

    @NonNull
    public final FrameLayout screenOptimizerTimeInfoContainer;

    /**
     * Parameter order follows the argument list bind uses, which differs from the field
     * declaration order: the battery progress container comes before the battery time text here. A
     * direct caller must follow this order; the compiler catches that pair because the types
     * differ, but a swap among same-typed parameters such as the AppCompatTextView titles compiles
     * and binds the wrong views.
     */
    public ScreenOptimizerV2Binding(@NonNull ConstraintLayout rootView,
            @NonNull OptimizerLoadingViewBinding layoutOptimizerScreenLoading,
            @NonNull FrameLayout screenOptimizerADContainer,
            @NonNull ConstraintLayout screenOptimizerBatterProgressContainer,
            @NonNull TextView screenOptimizerBatteryTime,
            @NonNull ConstraintLayout screenOptimizerDetailContainer,
            @NonNull ConstraintLayout screenOptimizerDeviceInfoContainer,
            @NonNull Barrier screenOptimizerInfoBarrier,
            @NonNull ConstraintLayout screenOptimizerMemoryInfoContainer,
            @NonNull LinearLayout screenOptimizerMemoryInfoInnerContainer,
            @NonNull AppCompatTextView screenOptimizerMemoryInfoPercent,
            @NonNull AppCompatTextView screenOptimizerMemoryInfoTitle,
            @NonNull ProgressBar screenOptimizerMemoryProgress,
            @NonNull TextView screenOptimizerProgressText,
            @NonNull CircleProgressBar screenOptimizerProgressbar,
            @NonNull RollingLayout screenOptimizerRollingBatteryState,
            @NonNull AppCompatTextView screenOptimizerStorageInfo,
            @NonNull ConstraintLayout screenOptimizerStorageInfoContainer,
            @NonNull LinearLayout screenOptimizerStorageInfoInnerContainer,
            @NonNull AppCompatTextView screenOptimizerStorageInfoTitle,
            @NonNull ProgressBar screenOptimizerStorageProgressBar,
            @NonNull ConstraintLayout screenOptimizerTemperatureInfoContainer,
            @NonNull LinearLayout screenOptimizerTemperatureInfoInnerContainer,
            @NonNull StepProgressBar screenOptimizerTemperatureProgressBar,
            @NonNull AppCompatTextView screenOptimizerTempertureState,
            @NonNull AppCompatTextView screenOptimizerTempertureTitle,
            @NonNull FrameLayout screenOptimizerTimeInfoContainer) {
        // Only stores references; no view is checked or changed here, so the non-null contract
        // rests on the caller, which in bind means every lookup has already succeeded.
        this.rootView = rootView;
        this.layoutOptimizerScreenLoading = layoutOptimizerScreenLoading;
        this.screenOptimizerADContainer = screenOptimizerADContainer;
        this.screenOptimizerBatterProgressContainer = screenOptimizerBatterProgressContainer;
        this.screenOptimizerBatteryTime = screenOptimizerBatteryTime;
        this.screenOptimizerDetailContainer = screenOptimizerDetailContainer;
        this.screenOptimizerDeviceInfoContainer = screenOptimizerDeviceInfoContainer;
        this.screenOptimizerInfoBarrier = screenOptimizerInfoBarrier;
        this.screenOptimizerMemoryInfoContainer = screenOptimizerMemoryInfoContainer;
        this.screenOptimizerMemoryInfoInnerContainer = screenOptimizerMemoryInfoInnerContainer;
        this.screenOptimizerMemoryInfoPercent = screenOptimizerMemoryInfoPercent;
        this.screenOptimizerMemoryInfoTitle = screenOptimizerMemoryInfoTitle;
        this.screenOptimizerMemoryProgress = screenOptimizerMemoryProgress;
        this.screenOptimizerProgressText = screenOptimizerProgressText;
        this.screenOptimizerProgressbar = screenOptimizerProgressbar;
        this.screenOptimizerRollingBatteryState = screenOptimizerRollingBatteryState;
        this.screenOptimizerStorageInfo = screenOptimizerStorageInfo;
        this.screenOptimizerStorageInfoContainer = screenOptimizerStorageInfoContainer;
        this.screenOptimizerStorageInfoInnerContainer = screenOptimizerStorageInfoInnerContainer;
        this.screenOptimizerStorageInfoTitle = screenOptimizerStorageInfoTitle;
        this.screenOptimizerStorageProgressBar = screenOptimizerStorageProgressBar;
        this.screenOptimizerTemperatureInfoContainer = screenOptimizerTemperatureInfoContainer;
        this.screenOptimizerTemperatureInfoInnerContainer = screenOptimizerTemperatureInfoInnerContainer;
        this.screenOptimizerTemperatureProgressBar = screenOptimizerTemperatureProgressBar;
        this.screenOptimizerTempertureState = screenOptimizerTempertureState;
        this.screenOptimizerTempertureTitle = screenOptimizerTempertureTitle;
        this.screenOptimizerTimeInfoContainer = screenOptimizerTimeInfoContainer;
    }

    /**
     * Returns the same ConstraintLayout passed as rootView, the view a caller adds to a window or
     * container to show the whole screen.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScreenOptimizerV2Binding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and no attach, so the root's layout_ attributes have no parent to
        // produce LayoutParams from; the caller supplies those when it adds the root somewhere.
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: parent must be non-null when attachToParent is true, because addView is called
     * on it directly.
     */
    @NonNull
    public static ScreenOptimizerV2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed to false so the returned View is always the layout root rather
        // than parent; parent is still passed so the root gets LayoutParams matching it.
        View root = inflater.inflate(R.layout.fassdk_view_screen_optimizer_v2, parent, false);
        // Attaching happens after inflation, so the binding's root is the same view whether or not
        // it was added to parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing child id throws only after the root has already
        // been added to parent.
        return bind(root);
    }

    /**
     * Every field must resolve to a view under rootView; no view here is optional, so any missing
     * id is an error rather than a null field.
     */
    @NonNull
    public static ScreenOptimizerV2Binding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so that, when a check breaks out of the block, it
        // still holds the id that failed; the code after the block relies on this to name the
        // missing view.
        int id = R.id.layoutOptimizerScreenLoading;
        // Labelled block used as a single exit for all failures: a break skips the constructor
        // call and falls through to the exception, while success returns from inside the block.
        missingId: {
            // Looked up as a plain View first, since the included layout is wrapped in its own
            // binding in the next step rather than stored directly.
            View layoutOptimizerScreenLoading = ViewBindings.findChildViewById(rootView, id);
            if (layoutOptimizerScreenLoading == null) {
                break missingId;
            }
            // This nested bind runs before the remaining lookups, so anything it raises surfaces
            // before the ad container or later ids are checked.
            OptimizerLoadingViewBinding layoutOptimizerScreenLoadingBinding =
                    OptimizerLoadingViewBinding.bind(layoutOptimizerScreenLoading);

            // Checks run in this fixed order, so when several views are missing, the message names
            // only the first one in the sequence.
            id = R.id.screenOptimizerADContainer;
            FrameLayout screenOptimizerADContainer = ViewBindings.findChildViewById(rootView, id);
            if (screenOptimizerADContainer == null) {
                break missingId;
            }

            id = R.id.screenOptimizerBatterProgressContainer;
            ConstraintLayout screenOptimizerBatterProgressContainer = ViewBindings.findChildViewById(rootView, id);
            if (screenOptimizerBatterProgressContainer == null) {
                break missingId;
            }

            id = R.id.screenOptimizerBatteryTime;
            TextView screenOptimizerBatteryTime = ViewBindings.findChildViewById(rootView, id);
            if (screenOptimizerBatteryTime == null) {
                break missingId;
            }

            id = R.id.screenOptimizerDetailContainer;
            ConstraintLayout screenOptimizerDetailContainer = ViewBindings.findChildViewById(rootView, id);
            if (screenOptimizerDetailContainer == null) {
                break missingId;
            }

            id = R.id.screenOptimizerDeviceInfoContainer;
            ConstraintLayout screenOptimizerDeviceInfoContainer = ViewBindings.findChildViewById(rootView, id);
            if (screenOptimizerDeviceInfoContainer == null) {
                break missingId;
            }

            id = R.id.screenOptimizerInfoBarrier;
            Barrier screenOptimizerInfoBarrier = ViewBindings.findChildViewById(rootView, id);
            if (screenOptimizerInfoBarrier == null) {
                break missingId;
            }

            id = R.id.screenOptimizerMemoryInfoContainer;
            ConstraintLayout screenOptimizerMemoryInfoContainer = ViewBindings.findChildViewById(rootView, id);
            if (screenOptimizerMemoryInfoContainer == null) {
                break missingId;
            }

            id = R.id.screenOptimizerMemoryInfoInnerContainer;
            LinearLayout screenOptimizerMemoryInfoInnerContainer = ViewBindings.findChildViewById(rootView, id);
            if (screenOptimizerMemoryInfoInnerContainer == null) {
                break missingId;
            }

            id = R.id.screenOptimizerMemoryInfoPercent;
            AppCompatTextView screenOptimizerMemoryInfoPercent = ViewBindings.findChildViewById(rootView, id);
            if (screenOptimizerMemoryInfoPercent == null) {
                break missingId;
            }

            id = R.id.screenOptimizerMemoryInfoTitle;
            AppCompatTextView screenOptimizerMemoryInfoTitle = ViewBindings.findChildViewById(rootView, id);
            if (screenOptimizerMemoryInfoTitle == null) {
                break missingId;
            }

            id = R.id.screenOptimizerMemoryProgress;
            ProgressBar screenOptimizerMemoryProgress = ViewBindings.findChildViewById(rootView, id);
            if (screenOptimizerMemoryProgress == null) {
                break missingId;
            }

            id = R.id.screenOptimizerProgressText;
            TextView screenOptimizerProgressText = ViewBindings.findChildViewById(rootView, id);
            if (screenOptimizerProgressText == null) {
                break missingId;
            }

            id = R.id.screenOptimizerProgressbar;
            CircleProgressBar screenOptimizerProgressbar = ViewBindings.findChildViewById(rootView, id);
            if (screenOptimizerProgressbar == null) {
                break missingId;
            }

            id = R.id.screenOptimizerRollingBatteryState;
            RollingLayout screenOptimizerRollingBatteryState = ViewBindings.findChildViewById(rootView, id);
            if (screenOptimizerRollingBatteryState == null) {
                break missingId;
            }

            id = R.id.screenOptimizerStorageInfo;
            AppCompatTextView screenOptimizerStorageInfo = ViewBindings.findChildViewById(rootView, id);
            if (screenOptimizerStorageInfo == null) {
                break missingId;
            }

            id = R.id.screenOptimizerStorageInfoContainer;
            ConstraintLayout screenOptimizerStorageInfoContainer = ViewBindings.findChildViewById(rootView, id);
            if (screenOptimizerStorageInfoContainer == null) {
                break missingId;
            }

            id = R.id.screenOptimizerStorageInfoInnerContainer;
            LinearLayout screenOptimizerStorageInfoInnerContainer = ViewBindings.findChildViewById(rootView, id);
            if (screenOptimizerStorageInfoInnerContainer == null) {
                break missingId;
            }

            id = R.id.screenOptimizerStorageInfoTitle;
            AppCompatTextView screenOptimizerStorageInfoTitle = ViewBindings.findChildViewById(rootView, id);
            if (screenOptimizerStorageInfoTitle == null) {
                break missingId;
            }

            id = R.id.screenOptimizerStorageProgressBar;
            ProgressBar screenOptimizerStorageProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (screenOptimizerStorageProgressBar == null) {
                break missingId;
            }

            id = R.id.screenOptimizerTemperatureInfoContainer;
            ConstraintLayout screenOptimizerTemperatureInfoContainer = ViewBindings.findChildViewById(rootView, id);
            if (screenOptimizerTemperatureInfoContainer == null) {
                break missingId;
            }

            id = R.id.screenOptimizerTemperatureInfoInnerContainer;
            LinearLayout screenOptimizerTemperatureInfoInnerContainer = ViewBindings.findChildViewById(rootView, id);
            if (screenOptimizerTemperatureInfoInnerContainer == null) {
                break missingId;
            }

            id = R.id.screenOptimizerTemperatureProgressBar;
            StepProgressBar screenOptimizerTemperatureProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (screenOptimizerTemperatureProgressBar == null) {
                break missingId;
            }

            id = R.id.screenOptimizerTempertureState;
            AppCompatTextView screenOptimizerTempertureState = ViewBindings.findChildViewById(rootView, id);
            if (screenOptimizerTempertureState == null) {
                break missingId;
            }

            id = R.id.screenOptimizerTempertureTitle;
            AppCompatTextView screenOptimizerTempertureTitle = ViewBindings.findChildViewById(rootView, id);
            if (screenOptimizerTempertureTitle == null) {
                break missingId;
            }

            // Last of the 26 child lookups; once it passes, every constructor argument has a value
            // and the return below runs.
            id = R.id.screenOptimizerTimeInfoContainer;
            FrameLayout screenOptimizerTimeInfoContainer = ViewBindings.findChildViewById(rootView, id);
            if (screenOptimizerTimeInfoContainer == null) {
                break missingId;
            }

            // Reached only after all checks pass. The cast of rootView happens last, so a root of
            // the wrong type fails with ClassCastException only after every child has been found.
            return new ScreenOptimizerV2Binding((ConstraintLayout) rootView, layoutOptimizerScreenLoadingBinding,
                    screenOptimizerADContainer, screenOptimizerBatterProgressContainer, screenOptimizerBatteryTime,
                    screenOptimizerDetailContainer, screenOptimizerDeviceInfoContainer, screenOptimizerInfoBarrier,
                    screenOptimizerMemoryInfoContainer, screenOptimizerMemoryInfoInnerContainer,
                    screenOptimizerMemoryInfoPercent, screenOptimizerMemoryInfoTitle, screenOptimizerMemoryProgress,
                    screenOptimizerProgressText, screenOptimizerProgressbar, screenOptimizerRollingBatteryState,
                    screenOptimizerStorageInfo, screenOptimizerStorageInfoContainer, screenOptimizerStorageInfoInnerContainer,
                    screenOptimizerStorageInfoTitle, screenOptimizerStorageProgressBar, screenOptimizerTemperatureInfoContainer,
                    screenOptimizerTemperatureInfoInnerContainer, screenOptimizerTemperatureProgressBar,
                    screenOptimizerTempertureState, screenOptimizerTempertureTitle, screenOptimizerTimeInfoContainer);
        }
        // getResourceName turns the numeric id into its full package:type/entry name; a failure at
        // the barrier lookup, for example, reports the name of screenOptimizerInfoBarrier instead
        // of a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as NullPointerException, in line with the non-null fields, so a caller catching
        // failures from bind or inflate must expect this type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
