/*
 * Holds prepared fullscreen video assets between a put and a later one-time retrieval, keyed by
 * group and unit id. put bundles the VAST ad, targeting, media file, tracking session, event
 * tracker and player into an immutable Container. getAndDelete returns that Container and forgets
 * it, so a second lookup for the same pair yields null until put runs again. The shared instance
 * and the map have no locking and rely on main-thread use.
 */
package jp.lorlevik.fluctsdk.fullscreenads.internal;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.HashMap;
import java.util.Map;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.fullscreenads.internal.omsdk.IVideoOmsdkSession;
import jp.lorlevik.fluctsdk.shared.AdvertisingInfo;
import jp.lorlevik.fluctsdk.shared.PKV;
import jp.lorlevik.fluctsdk.shared.network.AdEventTracker;
import jp.lorlevik.fluctsdk.shared.vast.VastAd;
import jp.lorlevik.fluctsdk.shared.vast.models.VastMediaFile;

/**
 * This is a class that temporarily holds data.
 */
@MainThread
public class FullscreenVideoAssetHolder {
    /**
     * Keyed by generateKey; a second put for the same pair replaces the earlier Container.
     */
    private final Map<String, Container> map = new HashMap<>();

    /**
     * Created lazily by getInstance and kept in this static field from then on.
     */
    private static FullscreenVideoAssetHolder instance = null;

    @NonNull
    private String generateKey(@NonNull String groupId, @NonNull String unitId) {
        // Joins the ids with an underscore, so group g1 and unit u2 map to g1_u2.
        return groupId + '_' + unitId;
    }

    public static FullscreenVideoAssetHolder getInstance() {
        if (instance == null) {
            instance = new FullscreenVideoAssetHolder();
        }

        return instance;
    }

    /**
     * Returns null when nothing was put for the pair; either way the entry is gone afterwards.
     */
    public Container getAndDelete(@NonNull String groupId, @NonNull String unitId) {
        final String key = generateKey(groupId, unitId);
        final Container container = map.get(key);
        map.remove(key);

        return container;
    }

    /**
     * Stores a new Container under the pair, overwriting any Container not yet taken.
     */
    public void put(
            @NonNull String groupId,
            @NonNull String unitId,
            @NonNull VastAd vastAd,
            @Nullable LorlevikAdRequestTargeting targeting,
            @NonNull AdvertisingInfo adInfo,
            @NonNull VastMediaFile vastMediaFile,
            @NonNull PKV value,
            boolean isSkippable,
            @NonNull IVideoOmsdkSession session,
            @NonNull AdEventTracker adEventTracker,
            @NonNull SimpleExoPlayer simpleExoPlayer) {
        final Container container = new Container(vastAd, targeting, adInfo, vastMediaFile, value, isSkippable, session, adEventTracker, simpleExoPlayer);
        map.put(generateKey(groupId, unitId), container);
    }

    /**
     * Immutable bundle of one ad's playback assets; only targeting may be null.
     */
    public static class Container {

        @NonNull
        private final VastAd vastAd;
        @Nullable
        private final LorlevikAdRequestTargeting targeting;
        @NonNull
        private final AdvertisingInfo adInfo;
        @NonNull
        private final VastMediaFile vastMediaFile;
        @NonNull
        private final PKV pkv;
        private final boolean isSkippable;
        @NonNull
        private final IVideoOmsdkSession omSession;
        @NonNull
        private final AdEventTracker adEventTracker;
        @NonNull
        private final SimpleExoPlayer simpleExoPlayer;

        public VastAd getVastAd() {
            return vastAd;
        }

        public LorlevikAdRequestTargeting getTargeting() {
            return targeting;
        }

        public AdvertisingInfo getAdInfo() {
            return adInfo;
        }

        @NonNull
        public VastMediaFile getVastMediaFile() {
            return vastMediaFile;
        }

        @NonNull
        public PKV getPkv() {
            return pkv;
        }

        public boolean isSkippable() {
            return isSkippable;
        }

        @NonNull
        public IVideoOmsdkSession getOmSession() {
            return omSession;
        }

        @NonNull
        public AdEventTracker getAdEventTracker() {
            return adEventTracker;
        }

        @NonNull
        public SimpleExoPlayer getSimpleExoPlayer() {
            return simpleExoPlayer;
        }

        /**
         * Stores each argument as given, with no null checks; the getters return the same
         * references.
         */
        public Container(VastAd vastAd, LorlevikAdRequestTargeting targeting, AdvertisingInfo adInfo, VastMediaFile vastMediaFile, PKV pkv, boolean isSkippable, @NonNull IVideoOmsdkSession omSession, @NonNull AdEventTracker adEventTracker, @NonNull SimpleExoPlayer simpleExoPlayer) {
            this.vastAd = vastAd;
            this.targeting = targeting;
            this.adInfo = adInfo;
            this.vastMediaFile = vastMediaFile;
            this.pkv = pkv;
            this.isSkippable = isSkippable;
            this.omSession = omSession;
            this.adEventTracker = adEventTracker;
            this.simpleExoPlayer = simpleExoPlayer;
        }
    }
}
