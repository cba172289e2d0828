/*
 * Process-wide registry that maps a group and unit id pair to the Subscriber receiving a
 * fullscreen ad's lifecycle events. Only the creation of the instance is synchronized; the map
 * itself has no locking and relies on main-thread use.
 */
package jp.lorlevik.fluctsdk.fullscreenads.internal;

import android.app.Activity;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

@MainThread
public class LorlevikRewardedVideoLorlevikEventBus {

    private static final Object LOCK = new Object();
    private static LorlevikRewardedVideoLorlevikEventBus instance = null;

    private final Map<String, Subscriber> subscribers = new HashMap<>();

    @NonNull
    private String generateKey(@NonNull String groupId, @NonNull String unitId) {
        // Same underscore format as FullscreenVideoAssetHolder, so both registries address a pair
        // by the same string.
        return groupId + '_' + unitId;
    }

    public static LorlevikRewardedVideoLorlevikEventBus getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new LorlevikRewardedVideoLorlevikEventBus();
            }

            return instance;
        }
    }

    @Nullable
    public Subscriber getSubscriber(@NonNull String groupId, @NonNull String unitId) {
        return subscribers.get(generateKey(groupId, unitId));
    }

    /**
     * Replaces any subscriber already held for the pair; nothing in this class removes entries.
     */
    public void subscribe(@NonNull String groupId, @NonNull String unitId, @NonNull Subscriber subscriber) {
        subscribers.put(generateKey(groupId, unitId), subscriber);
    }

    public interface Subscriber {
        void onStarted();

        void onFailedToPlay(@Nullable String adGroupId, @Nullable String adUnitId);

        void onClicked();

        void onOpened();

        void onClosed(@NonNull Activity activity);

        void onShouldReward();
    }
}
