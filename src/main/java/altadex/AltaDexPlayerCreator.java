/*
 * Turns a media-file scenario into a ready b_2 player wrapper, or into an error.
 * prepareVideoPlayer asks the preparer for a VideoPlayer and returns without waiting. The
 * preparer's callback goes through onPlayerPrepared to handlePlayerResult. That method tracks any
 * failure with a VAST error code and passes it on as the right side of an Either. On success it
 * checks the duration, sets the volume from the muted flag and passes the wrapper on as the left
 * side.
 */
package altadex;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.tracker.VisibilityTrackerCreator;
import com.smaato.sdk.core.util.Either;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.video.fi.NonNullConsumer;
import com.smaato.sdk.video.vast.model.MediaFile;
import com.smaato.sdk.video.vast.model.VastMediaFileScenario;
import com.smaato.sdk.video.vast.player.RepeatableActionFactory;
import com.smaato.sdk.video.vast.player.SkipButtonVisibilityManager;
import com.smaato.sdk.video.vast.player.VideoPlayer;
import com.smaato.sdk.video.vast.player.VideoPlayerPreparer;
import com.smaato.sdk.video.vast.player.VideoTimings;
import com.smaato.sdk.video.vast.player.VideoViewResizeManager;
import com.smaato.sdk.video.vast.player.b_2;
import com.smaato.sdk.video.vast.player.exception.MalformedVideoPlayerException;
import com.smaato.sdk.video.vast.player.exception.UnsupportedVideoPlayerException;
import com.smaato.sdk.video.vast.tracking.VastErrorTracker;
import com.smaato.sdk.video.vast.tracking.macro.PlayerState;

public class AltaDexPlayerCreator {

    /**
     * Asked once per prepareVideoPlayer call; it receives only the media file, not the whole
     * scenario.
     */
    @NonNull
    public final VideoPlayerPreparer videoPlayerPreparer;
    @NonNull
    public final VisibilityTrackerCreator visibilityTrackerCreator;
    @NonNull
    public final RepeatableActionFactory repeatableActionFactory;
    /**
     * Fixed at construction and applied to every player in handlePlayerResult, as volume 0 when
     * true and 1 otherwise.
     */
    public final boolean muted;

    public AltaDexPlayerCreator(
            @NonNull VideoPlayerPreparer videoPlayerPreparer,
            @NonNull VisibilityTrackerCreator visibilityTrackerCreator,
            @NonNull RepeatableActionFactory repeatableActionFactory,
            boolean muted
    ) {
        // Null arguments fail here at construction rather than later inside an asynchronous
        // callback.
        this.videoPlayerPreparer = Objects.requireNonNull(videoPlayerPreparer);
        this.visibilityTrackerCreator = Objects.requireNonNull(visibilityTrackerCreator);
        this.repeatableActionFactory = Objects.requireNonNull(repeatableActionFactory);
        this.muted = muted;
    }

    /**
     * The result is delivered to onPlayerCreatedConsumer only when the preparer calls back. The
     * scenario, tracker and timings are captured by the lambda until then.
     */
    public void prepareVideoPlayer(
            @NonNull Logger logger,
            @NonNull VastMediaFileScenario scenario,
            @NonNull VastErrorTracker vastErrorTracker,
            @NonNull NonNullConsumer<Either<b_2, Exception>> onPlayerCreatedConsumer,
            @NonNull VideoTimings videoTimings
    ) {
        Objects.requireNonNull(logger);
        Objects.requireNonNull(onPlayerCreatedConsumer);
        videoPlayerPreparer.prepareNewVideoPlayer(logger,
                scenario.mediaFile,
                videoPlayerResultEither -> this.onPlayerPrepared(scenario, vastErrorTracker, onPlayerCreatedConsumer, videoTimings, videoPlayerResultEither));
    }

    private void onPlayerPrepared(
            VastMediaFileScenario scenario,
            VastErrorTracker vastErrorTracker,
            NonNullConsumer<Either<b_2, Exception>> onPlayerCreated,
            VideoTimings videoTimings,
            Either<VideoPlayer, Exception> videoPlayerResultEither
    ) {
        handlePlayerResult(scenario, videoPlayerResultEither, vastErrorTracker, onPlayerCreated, videoTimings);
    }

    /**
     * Public so a prepared result can be fed in directly. Each path ends in exactly one call to
     * onPlayerCreated.
     */
    public final void handlePlayerResult(
            @NonNull VastMediaFileScenario scenario,
            @NonNull Either<VideoPlayer, Exception> videoPlayerResultEither,
            @NonNull VastErrorTracker vastErrorTracker,
            @NonNull NonNullConsumer<Either<b_2, Exception>> onPlayerCreated,
            @NonNull VideoTimings videoTimings
    ) {
        MediaFile mediaFile = scenario.mediaFile;

        // A non-null right side means preparation failed, and the left side is then not read.
        final Exception playerException = videoPlayerResultEither.right();

        if (playerException != null) {
            // map the failure type to a VAST error code
            try {
                // Rethrowing lets the catch clauses pick the error code by exception type. The
                // final catch takes every other Exception, so nothing escapes this block.
                throw playerException;
            } catch (UnsupportedVideoPlayerException | MalformedVideoPlayerException e) {
                // Both unsupported and malformed players are tracked with code 405.
                vastErrorTracker.track(new PlayerState.Builder()
                        .setErrorCode(405)
                        .build());
            } catch (Exception e) {
                vastErrorTracker.track(new PlayerState.Builder()
                        .setErrorCode(400)
                        .build());
            }
            // The consumer gets the original exception unchanged, after tracking has been done.
            onPlayerCreated.accept(Either.right(playerException));
            return;
        }

        // With no exception on the right, the left side must hold the player, or this throws.
        final VideoPlayer videoPlayer = Objects.requireNonNull(videoPlayerResultEither.left());

        // a duration off by more than three seconds from the scenario is rejected
        if (Math.abs(videoPlayer.getDuration() - scenario.duration) > 3000L) {
            // The check is strict: a player at 33000 against a scenario at 30000 differs by 3000
            // and passes, while 33001 differs by 3001 and lands here with code 202.
            vastErrorTracker.track(new PlayerState.Builder()
                    .setErrorCode(202)
                    .build());
            onPlayerCreated.accept(Either.right(new Exception("Video player expecting different duration")));
            return;
        }

        // A resize manager and a skip-button manager are built for each player, from the media
        // file and the timings.
        final VideoViewResizeManager videoViewResizeManager = VideoViewResizeManager.create(mediaFile);

        final SkipButtonVisibilityManager skipButtonVisibilityManager = SkipButtonVisibilityManager.create(videoTimings);

        videoPlayer.setVolume(muted ? 0F : 1F);
        // The wrapper bundles the player and scenario with both managers and the two factories
        // from the constructor.
        final b_2 v = new b_2(videoPlayer,
                scenario,
                videoViewResizeManager,
                skipButtonVisibilityManager,
                visibilityTrackerCreator,
                repeatableActionFactory
        );

        onPlayerCreated.accept(Either.left(v));
    }
}
