/*
 * Launches the fullscreen video activity at most once for a fragment and reports opening and
 * closing to the event-bus subscriber registered for the same group and unit id. The subscriber is
 * looked up once, when the delegate is built. The started flag is saved in the fragment's state,
 * so a recreated fragment does not launch the activity again.
 */
package jp.lorlevik.fluctsdk.fullscreenads.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.lorlevik.fluctsdk.LorlevikInternalLog;
import jp.lorlevik.fluctsdk.shared.fragment.FragmentWrapper;

class FullscreenVideoFragmentDelegate {
    private static final String TAG = FullscreenVideoFragmentDelegate.class.getSimpleName();

    /**
     * Matches the activity result to the launch made in onResumeTryStartingActivity.
     */
    private static final int REQUEST_CODE = 23724;
    private static final String STATE_ACTIVITY_STARTED = "FullscreenVideoFragmentDelegate.STATE_ACTIVITY_STARTED";
    @NonNull
    private final FragmentWrapper<?> self;
    @Nullable
    private final LorlevikRewardedVideoLorlevikEventBus.Subscriber eventBusSubscriber;
    @NonNull
    private final String groupId;
    @NonNull
    private final String unitId;
    private boolean isFullscreenVideoActivityStarted;

    public FullscreenVideoFragmentDelegate(@NonNull FragmentWrapper<?> self, @Nullable Bundle savedInstanceState, @NonNull String groupId, @NonNull String unitId) {
        // A subscriber registered after this point is not seen; a null lookup makes every resume
        // attempt return false.
        this(self, savedInstanceState, groupId, unitId, LorlevikRewardedVideoLorlevikEventBus.getInstance().getSubscriber(groupId, unitId));
    }

    public FullscreenVideoFragmentDelegate(
            @NonNull FragmentWrapper<?> self,
            @Nullable Bundle savedInstanceState,
            @NonNull String groupId,
            @NonNull String unitId,
            @Nullable LorlevikRewardedVideoLorlevikEventBus.Subscriber subscriber) {
        this.self = self;
        this.groupId = groupId;
        this.unitId = unitId;
        // Restored from saved state, so a recreation after the launch keeps the flag true; a fresh
        // fragment starts at false.
        this.isFullscreenVideoActivityStarted = savedInstanceState != null && savedInstanceState.getBoolean(STATE_ACTIVITY_STARTED);

        eventBusSubscriber = subscriber;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result for this request code counts as closing, and onClosed also needs
        // the fragment to still have an activity.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            if (eventBusSubscriber != null && self.getActivity() != null) {
                eventBusSubscriber.onClosed(self.getActivity());
            }
        }
    }

    public boolean onResumeTryStartingActivity() {
        if (eventBusSubscriber == null) {
            LorlevikInternalLog.d(TAG, "onResume: No subscriber found");
            return false;
        }
        if (isFullscreenVideoActivityStarted) {
            LorlevikInternalLog.d(TAG, "onResume: Already started");
            return false;
        }

        // Set before the context check, so even a call that throws below leaves later resumes
        // returning false.
        isFullscreenVideoActivityStarted = true;

        final Context context = self.getContext();
        if (context == null) {
            throw new IllegalStateException("Context already released.");
        }

        final Intent intent = LorlevikFullscreenVideoActivity.createIntent(context, groupId, unitId);
        self.startActivityForResult(intent, REQUEST_CODE);
        eventBusSubscriber.onOpened();

        return true;
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean(STATE_ACTIVITY_STARTED, isFullscreenVideoActivityStarted);
    }
}
