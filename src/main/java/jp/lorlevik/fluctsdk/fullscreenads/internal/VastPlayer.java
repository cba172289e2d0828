/*
 * Drives a SimpleExoPlayer through the life of one VAST linear ad and reports its milestones to a
 * Listener. prepare checks that the supplied player has not started, is not loading and sits at
 * position zero, then moves from INITIALIZED to LOADED, builds a progress tracker and announces
 * readiness; after that, play and pause toggle playback together with the tracker. Player
 * callbacks end the ad on STATE_ENDED, or release it and report a VAST error on failure, while
 * tracker callbacks are logged and passed straight to the Listener. release may run in any state
 * and leaves exoPlayer null, which the null checks elsewhere test for.
 */
package jp.lorlevik.fluctsdk.fullscreenads.internal;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.List;
import java.util.Locale;

import jp.lorlevik.fluctsdk.LorlevikInternalLog;
import jp.lorlevik.fluctsdk.LorlevikUtils;
import jp.lorlevik.fluctsdk.shared.vast.ErrorContainer;
import jp.lorlevik.fluctsdk.shared.vast.VastAd;
import jp.lorlevik.fluctsdk.shared.vast.models.VastHasOffsetTracking;

class VastPlayer {
    private static final String TAG = "VastPlayer";

    @NonNull
    private final PlayerView playerView;
    @NonNull
    private final Handler handler;
    @NonNull
    private final Listener listener;
    @NonNull
    private final VastAd vastAd;

    /**
     * Moves from INITIALIZED to LOADED in onReady, from LOADED to ENDED in onEnded, and from any
     * state to RELEASED in release; nothing moves back.
     */
    @NonNull
    private State state = State.INITIALIZED;
    /**
     * Null until onReady; play and pause use it only in LOADED, which is reached only after it is
     * built.
     */
    @Nullable
    private VastProgressTracker progressTracker;

    @NonNull
    private final VastProgressTracker.Listener progressListener = new VastProgressTracker.Listener() {
        @Override
        public void videoViewReachedComplete() {
            LorlevikInternalLog.d(TAG, "videoViewReachedComplete");
            listener.vastPlayerReachedComplete();
        }

        @Override
        public void videoViewReachedFirstQuartile() {
            LorlevikInternalLog.d(TAG, "videoViewReachedFirstQuartile");
            listener.vastPlayerReachedFirstQuartile();
        }

        @Override
        public void videoViewReachedMidpoint() {
            LorlevikInternalLog.d(TAG, "videoViewReachedMidpoint");
            listener.vastPlayerReachedMidpoint();
        }

        @Override
        public void videoViewReachedProgressOffset(@NonNull java.util.List<String> eventUris) {
            LorlevikInternalLog.d(TAG, "videoViewReachedProgressOffset");
            listener.vastPlayerReachedProgressOffset(eventUris);
        }

        @Override
        public void videoViewReachedThirdQuartile() {
            LorlevikInternalLog.d(TAG, "videoViewReachedThirdQuartile");
            listener.vastPlayerReachedThirdQuartile();
        }

        @Override
        public void videoViewStarted() {
            LorlevikInternalLog.d(TAG, "videoViewStarted");
            listener.vastPlayerStarted();
        }
    };

    @NonNull
    private final VastProgressTracker.VideoPlayer progressVideoPlayerDelegate = new VastProgressTracker.VideoPlayer() {
        @Override
        public long getCurrentPosition() {
            if (exoPlayer == null) {
                throw new IllegalStateException("Player already released");
            }

            return exoPlayer.getCurrentPosition();
        }
    };

    private SimpleExoPlayer exoPlayer;

    private final Player.EventListener eventListener = new Player.DefaultEventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
            LorlevikInternalLog.d(TAG, String.format(Locale.ROOT, "Timeline and/or manifest changed by reason of %d", reason));
        }

        // The second argument is the playback state: only STATE_ENDED acts, any other known state
        // is just logged, and an unknown value throws.
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int reason) {
            String message;
            switch (reason) {
                case Player.STATE_BUFFERING:
                    message = "Video Buffering";
                    break;
                case Player.STATE_ENDED:
                    onEnded();
                    return;
                case Player.STATE_IDLE:
                    message = "Video Idle";
                    break;
                case Player.STATE_READY:
                    message = "Video Ready";
                    break;
                default:
                    throw new IllegalStateException("Anomaly pattern detected!");
            }

            LorlevikInternalLog.d(TAG, message);
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Releases first, so state is RELEASED and the player is gone before the listener
            // hears of the error, which carries the ad's error URIs.
            release();

            listener.vastPlayerErrorOccurred(
                    new ErrorContainer(ErrorContainer.Code.VAST_ERROR_GENERAL_LINEAR_ERROR, error.getMessage()),
                    vastAd.errors);
        }
    };

    /**
     * Registers for player events, sets full volume and attaches the player to the view, but
     * leaves state INITIALIZED; prepare must succeed before play or pause do anything.
     */
    public VastPlayer(@NonNull PlayerView playerView, @NonNull SimpleExoPlayer exoPlayer, @NonNull Handler handler, @NonNull Listener listener, @NonNull VastAd vastAd) {
        this.playerView = playerView;
        this.exoPlayer = exoPlayer;
        this.handler = handler;
        this.listener = listener;
        this.vastAd = vastAd;

        exoPlayer.addListener(eventListener);
        setSoundState(SoundState.ON_FULL);
        playerView.setPlayer(this.exoPlayer);
    }

    private void configureProgressTracker() {
        // Reads the duration once prepare succeeds, then registers each offset tracking built from
        // the progress and timeSpentViewing event names as a custom progress point.
        progressTracker = new VastProgressTracker(progressListener, progressVideoPlayerDelegate, new HandlerDispatcher(handler), exoPlayer.getDuration());

        final List<VastHasOffsetTracking> offsetTrackings = LorlevikUtils.createList(
                vastAd.getOffsetTrackingEventUris("progress"),
                vastAd.getOffsetTrackingEventUris("timeSpentViewing")
        );

        for (VastHasOffsetTracking tracking : offsetTrackings) {
            progressTracker.addCustomProgress(tracking.offset, tracking.uri);
        }
    }

    private void onEnded() {
        // An end reported before prepare, a second end, or an end after release is logged and
        // ignored.
        if (state != State.LOADED) {
            LorlevikInternalLog.w(TAG, String.format(Locale.ROOT, "end is not permitted, current state is %s", state));
            return;
        }

        state = State.ENDED;
        listener.vastPlayerEnded();
    }

    private void onReady() {
        // Silently ignores a second prepare or a prepare after release.
        if (state != State.INITIALIZED) {
            return;
        }

        state = State.LOADED;
        configureProgressTracker();
        listener.vastPlayerBecameReady();
    }

    public long getCurrentTime() {
        if (exoPlayer == null) {
            // Returns 0 after release instead of throwing.
            return 0;
        }

        return exoPlayer.getCurrentPosition();
    }

    public boolean isEnded() {
        return state == State.ENDED;
    }

    public boolean isReleased() {
        return state == State.RELEASED;
    }

    public void pause() {
        // Ignored with a warning unless LOADED, so pausing after the end or after release does
        // nothing.
        if (state != State.LOADED) {
            LorlevikInternalLog.w(TAG, String.format(Locale.ROOT, "pause is not permitted, current state is %s", state));
            return;
        }

        if (exoPlayer == null) {
            throw new IllegalStateException("Player already released");
        }
        exoPlayer.setPlayWhenReady(false);
        progressTracker.stop();
    }

    public void play() {
        if (state != State.LOADED) {
            LorlevikInternalLog.w(TAG, String.format(Locale.ROOT, "play is not permitted, current state is %s", state));
            return;
        }

        if (exoPlayer == null) {
            throw new IllegalStateException("Player already released");
        }
        // Playback and position tracking start together, just as pause stops both.
        exoPlayer.setPlayWhenReady(true);
        progressTracker.start();
    }

    public void prepare() {
        // Rejects a reused player: one set to play, still loading, or past position 0 is reported
        // through vastPlayerFailedReady, and state stays INITIALIZED.
        if (exoPlayer.getPlayWhenReady()) {
            listener.vastPlayerFailedReady(new IllegalArgumentException("Started player instance not allowed"));
            return;
        }
        if (exoPlayer.isLoading()) {
            listener.vastPlayerFailedReady(new IllegalArgumentException("Uncompleted player instance not allowed"));
            return;
        }
        if (exoPlayer.getCurrentPosition() > 0) {
            listener.vastPlayerFailedReady(new IllegalArgumentException("Started player instance not allowed"));
            return;
        }
        onReady();
    }

    public void release() {
        // Can run more than once: later calls only stop the tracker and detach the view again,
        // because exoPlayer is already null.
        state = State.RELEASED;
        if (progressTracker != null) {
            progressTracker.stop();
        }
        playerView.setPlayer(null);

        if (exoPlayer != null) {
            exoPlayer.removeListener(eventListener);
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    public void setSoundState(SoundState state) {
        // Needs a player not yet released; exoPlayer is null afterwards.
        exoPlayer.setVolume(state.getVolume());
    }

    public interface Listener {
        void vastPlayerBecameReady();

        void vastPlayerEnded();

        void vastPlayerErrorOccurred(@NonNull ErrorContainer errorContainer, @NonNull List<String> errorUris);

        void vastPlayerFailedReady(Exception e);

        void vastPlayerReachedComplete();

        void vastPlayerReachedFirstQuartile();

        void vastPlayerReachedMidpoint();

        void vastPlayerReachedProgressOffset(List<String> eventUris);

        void vastPlayerReachedThirdQuartile();

        void vastPlayerStarted();
    }

    /**
     * Volumes are passed straight to setVolume, which takes 0 for silent up to 1 for full; ON_DUCK
     * plays at 0.3.
     */
    public enum SoundState {
        OFF(0f),
        ON_DUCK(0.3f),
        ON_FULL(1f);

        SoundState(float volume) {
            this.volume = volume;
        }

        private final float volume;

        public float getVolume() {
            return volume;
        }
    }

    /**
     * RELEASED is terminal; ENDED can still move to RELEASED.
     */
    public enum State {
        INITIALIZED,
        LOADED,
        ENDED,
        RELEASED
    }
}
